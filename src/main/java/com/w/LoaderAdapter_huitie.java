/*
 * Binds the comments on a post to a ListView. The constructor stores a row count and twelve
 * parallel string arrays, and getView inflates or reuses a fatie_pl_list row, fills its views from
 * the arrays at that position and attaches click handlers. Tapping the avatar opens my_kongjian
 * with the row's userid, and tapping the reply count opens fatie_huifu with the row's idx. Both
 * textView8 and textView9 send the same add_fatie_ding request for idx on a new thread, then show
 * a toast on the UI thread. The Context given must be an Activity, because every handler casts it.
 */
package com.w;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;


public class LoaderAdapter_huitie extends BaseAdapter {
	
//////       得到数据 
	public String[] id;            ////楼

	/**
	 * Comment index per row: shown in the idx view, sent as the "idx" extra to fatie_huifu, and
	 * used as the id in the 顶 request.
	 */
	public String[] idx;           ////索引
	
	

	public String[] info;       ////回复内容
	
	
	public String[] username;            ////用户名  帐号
	public String[] times;            /////发布时间
	
	
	/**
	 * The row author's id, shown in the userid view and passed as "idx" to my_kongjian when the
	 * avatar is tapped.
	 */
	public String[] userid;                  ///楼主id
	public String[] myname;                  ////楼主名字
	
	public String[] yuanxi;                   ////楼主 院系
	
	public String[] photo;                   ////楼主头像
	
	/**
	 * Shown between "发表 " and "手机", so a value x displays as "发表 x手机".
	 */
	public String[] iptype;                 ///发表于？手机？电脑？
	
	
	/**
	 * Shown on textView9 as "顶(n)".
	 */
	public String[] counts;                ////顶的数量
	
	/**
	 * Shown on textView7 as "回复(n)".
	 */
	public String[] h_counts;               ////回复的数量


	

	// 构造方法
    public LoaderAdapter_huitie(int sdCount, Context context,String[] id_id,String[] idx_id,String[] info_id,String[] username_id,String[] times_id,String[] userid_id,String[] myname_id,String[] yuanxi_id,String[] photo_id,String[] iptype_id,String[] counts_id,String[] h_counts_id) 
    {
    
            // getCount() returns mCount unchecked, so every array except photo needs at least this
            // many entries, or getView throws ArrayIndexOutOfBoundsException.
            mCount = sdCount;                    ////得到 总数
            mContext = context;       

//***********数据

           id=id_id;                   /////楼
            
            idx=idx_id;                ////索引

            info=info_id;                ////回复内容
            
            username=username_id;            ////用户名  帐号
            
            
            times=times_id;                 /////发布时间
            

            userid=userid_id;               ////楼主id

            myname=myname_id;               ////TextView3 楼主名字
            
            yuanxi=yuanxi_id;             ////院系
            
            photo=photo_id;         ////头像
            
            
            iptype=iptype_id;          ///发表于？手机？电脑？

            counts=counts_id;                ////顶的数量
            
            h_counts=h_counts_id;            ////回复的数量
          
    
// 创建图片加载类            
            mImageLoader = new ImageLoader(mContext);
    }                                         ////构造方法 结束
	
	   private int mCount;

	    private Context mContext;

	    private ImageLoader mImageLoader;

	    private boolean mBusy = false;

	    private static final String TAG="LoaderAdapter_new";
	    
	   
	    
	    public void setFlagBusy(boolean busy) 
	    {
	            this.mBusy = busy;
	            
	    }
	    
	    
	

	    /**
	     * Returns the same ImageLoader instance that getView uses for the avatars.
	     */
	    public ImageLoader getImageLoader() 
	    {
	            return mImageLoader;
	            
	    }

	    /**
	     * @see android.widget.Adapter#getCount() 重写BaseAdapter
	     */
	    @Override
	    public int getCount() 
	    {
	        
	          return mCount;
	    }

	    ////得到item
	    
	    @Override
	    
	    public Object getItem(int position) 
	    {
	        
	            // Returns the position boxed as an Integer, not row data; the public arrays hold
	            // the values.
	            return position;
	            
	    }
	    
	    
	    ///// 得到Id   
	    @Override
	    public long getItemId(int position) 
	    {
	        
	            return position;
	    
	    }
	 
	    /**
	     * A single field shared by every getView call; each call reassigns it before use, so it
	     * holds the holder of the row bound most recently.
	     */
	    ViewHolder viewHolder = null;
	    
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {
	      
	    	
	    	  // Without a recycled row, the layout is inflated and all twelve text views and the
	    	  // image are looked up once; a recycled row brings its holder back through the tag.
	    	  if (convertView == null) 
	    	  {
	                 
	    		  convertView =LayoutInflater.from(mContext).inflate(R.layout.fatie_pl_list, null);
	    		  
	    		   viewHolder=new ViewHolder();
	  				
	    		  
	    		  viewHolder.userid=(TextView)convertView.findViewById(R.id.userid);   ////用户
	    		  
	    		  viewHolder.numberid=(TextView)convertView.findViewById(R.id.numberid);       ///// 位置  #1楼
	    		  
	    		  
	    		  viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);        ///// 用户名字
	    		  
	    		  viewHolder.textView6=(TextView)convertView.findViewById(R.id.textView6);        ///院系
	    		  
	    		  viewHolder.textView4=(TextView)convertView.findViewById(R.id.textView4);          ///帐号
	    		  
	    		  viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);   ///// 用户头像
	    		  
	    		  viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);    ////// 回复信息内容
	    		  
	    		  viewHolder.textView5=(TextView)convertView.findViewById(R.id.textView5);    ////// 发表设备
	    		  
	    		  viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);    ////// 时间
	    		  
	    		  viewHolder.textView9=(TextView)convertView.findViewById(R.id.textView9);    ////// 顶
	    		  
	    		  viewHolder.textView7=(TextView)convertView.findViewById(R.id.textView7);    ////// 回复
	    		  
	    		  viewHolder.textView8=(TextView)convertView.findViewById(R.id.textView8);    ////// 顶
	    		  
	    		  viewHolder.idx=(TextView)convertView.findViewById(R.id.idx);    ////// 索引
	    		  
	    		  // The tag is what the else branch reads when this view comes back as
	    		  // convertView.
	    		  convertView.setTag(viewHolder);
	                 
	          } 
	          else 
	          {
	               
	        	  viewHolder = (ViewHolder) convertView.getTag();
	                 
	          }
	    	  
	    	  
	          
	         
	//     获取photo
	           
	          final String url = photo[position % photo.length];    ////头像地址
	     

	          
	          
	    	  // The placeholder clears the avatar a recycled row still shows from its previous
	    	  // position; photo is indexed modulo its length, so with 4 URLs row 9 uses photo[1],
	    	  // and an empty photo array throws ArithmeticException.
	    	  viewHolder.imageView1.setImageResource(R.drawable.users_photo);      ////  默认头像
	    	  
	    	  mImageLoader.DisplayImage(url, viewHolder.imageView1,false);
	          
	          
	          ///////得到控件

	            viewHolder.numberid.setText("#"+id[position]+" 楼");        ////回复位置   #1楼
	            // This idx value is the one the reply and 顶 handlers below send for this row.
	            viewHolder.idx.setText(idx[position]);        ////索引
	           
	            viewHolder.textView3.setText(myname[position]);        ////楼主名字
	            viewHolder.textView6.setText(yuanxi[position]);        ////院系
	            
	           
	            // The account is prefixed with "ID:", so "u1" shows as "ID:u1".
	            viewHolder.textView4.setText("ID:"+username[position]);        ////帐号

	            
	            // Concatenating with "" turns a null entry into "null" instead of throwing, and
	            // two spaces follow the text.
	            viewHolder.textView1.setText(""+info[position]+"  ");    ////信息
	            
	            // A null entry shows as "发表 null手机", because string concatenation does not throw.
	            viewHolder.textView5.setText("发表 "+iptype[position]+"手机");    //////手机?电脑?
	            viewHolder.textView2.setText("发表于："+times[position]);     ////发表时间
	            
	            // The count is shown as received, so "7" displays as "顶(7)"; tapping the 顶 views
	            // does not change this text.
	            viewHolder.textView9.setText("顶("+counts[position]+")");     ////顶的数量
	    	    
	            viewHolder.textView7.setText("回复("+h_counts[position]+")");     ////回复的数量
	    	    
	            
	            // userid fills the userid view, and the avatar handler below reads it again when
	            // tapped.
	            viewHolder.userid.setText(userid[position]);     /////// 用户id
	            
	            
	            /////点击用户头像转跳

            viewHolder.imageView1.setOnClickListener(new OnClickListener() 

          {

                  // position is a final parameter so the anonymous listener can capture it. Each
                  // bind sets a new listener, replacing the one left by the row's previous
                  // position, so a recycled row opens the profile of the row it now shows.
                  @Override
          
                  public void onClick(View arg0)
          
                  {
                  
                    	
                    	// The intent is explicit, naming the target class, and requestCode 1 means
                    	// onActivityResult of the hosting Activity receives the result.
                    	Intent intent = new Intent();
                        
                        intent.setClass(mContext, my_kongjian.class);
                        // Under the key "idx" this handler sends the author's userid, not the
                        // comment index.
                        intent.putExtra("idx",userid[position]);
                        
                        ((Activity) mContext).startActivityForResult(intent, 1);
                  
                  }

          });


          
	            
	   //点击回复
            
            viewHolder.textView7.setOnClickListener(new OnClickListener() 

            {

                    // Opens fatie_huifu for this comment, passing idx[position] as "idx" and
                    // requesting a result with code 1.
                    @Override
            
                    public void onClick(View arg0)
            
                    {
                    
                      	
                      	Intent intent = new Intent();
                          
                          intent.setClass(mContext, fatie_huifu.class);
                          // The index is read when the tap happens, so it follows whatever the idx
                          // array holds at that moment.
                          intent.putExtra("idx",idx[position]);
                          
                          ((Activity) mContext).startActivityForResult(intent, 1);
                    
                    }

            });
            
            
	            
	  ////3 	 点击顶
	            
	            viewHolder.textView8.setOnClickListener(new OnClickListener() 

	            {

	                    @Override
	            
	                    public void onClick(View arg0)
	            
	                    {
	                      	
	                      	// textView8 and textView9 send this same request, with idx[position]
	                      	// as the id, on a worker thread; the toast follows the reply.
	                      	final String URL= BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_fatie_ding?id="+idx[position];
	                      	// The request runs on a new Thread because Android throws
	                      	// NetworkOnMainThreadException for network calls on the UI thread.
	                      	new Thread(new Runnable() {
	                      	public void run() {
	                      	// ok stays false unless a 200 response is read, so an exception or any
	                      	// other status leads to the failure toast.
	                      	boolean ok = false;
	                      	
		    		    	
	            		    	HttpGet request = new HttpGet(URL);
	        					
	        					// The client is built from empty BasicHttpParams, so no timeouts
	        					// are set here.
	        					HttpParams params = new BasicHttpParams();
	        				
	        					HttpClient httpClient = new DefaultHttpClient(params);
	        					
	        					try 
	        					
	        					{
	        						
	        						HttpResponse response = httpClient.execute(request);
	        						
	        						// Only status 200 counts as success; a 404 or 500 leaves ok
	        						// false.
	        						if (response.getStatusLine().getStatusCode() == 200) 
	        					
	        						{
	        							
	        							// The body is read and discarded; only the status code
	        							// decides which toast appears.
	        							EntityUtils.toString(response.getEntity());
	        							ok = true;
	        						
	        						} 
	        					
	        					}
	        					
	        					catch (Exception ex)
	        			
	        					{
	        						
	        						ex.printStackTrace();   	
	        					}
	        					
	        					
	        					finally
	        					
	        					{
	    
	        						// In finally, the client's connections are shut down whether
	        						// execute returned or threw.
	        						httpClient.getConnectionManager().shutdown();
	        					}
	                    
	                      	// Picks the success text " ^ ^ 顶+1" or the retry message from ok.
	                      	final String text = ok ? " ^ ^ 顶+1" : "顶失败，请重试！";
	                      	((Activity) mContext).runOnUiThread(new Runnable() {
	                      		public void run() {
	                      			// A Toast has to be shown on the UI thread, which is why this
	                      			// runs inside runOnUiThread.
	                      			Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
	                      		}
	                      	});
	                      	}
	                      	}).start();
                      	
	                    
	                    }

	            });

            
            
            //点击顶加1
            
            viewHolder.textView9.setOnClickListener(new OnClickListener() 

            {

                    // Same work as the textView8 handler: one request per tap on its own thread,
                    // with a toast on the UI thread afterwards.
                    @Override
            
                    public void onClick(View arg0)
            
                    {
                      	
                      	// The URL is built at tap time, so an idx of "42" ends the query with
                      	// "?id=42".
                      	final String URL= BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_fatie_ding?id="+idx[position];
	                      	new Thread(new Runnable() {
	                      	public void run() {
	                      	// Starts false and becomes true only after a 200 response body has
	                      	// been read.
	                      	boolean ok = false;
                      	
	    		    	
            		    	HttpGet request = new HttpGet(URL);
        					
        					HttpParams params = new BasicHttpParams();
        				
        					HttpClient httpClient = new DefaultHttpClient(params);
        					
        					try 
        					
        					{
        						
        						// execute blocks only this worker thread until the server answers
        						// or the call throws.
        						HttpResponse response = httpClient.execute(request);
        						
        						if (response.getStatusLine().getStatusCode() == 200) 
        					
        						{
        							
        							EntityUtils.toString(response.getEntity());
        							ok = true;
        						
        						} 
        					
        					}
        					
        					catch (Exception ex)
        			
        					{
        						
        						ex.printStackTrace();   	
        					}
        					
        					
        					finally
        					
        					{
    
        						// Shut down in finally, so the connections are released on every
        						// path, including after an exception.
        						httpClient.getConnectionManager().shutdown();
        					}
                    
	                      	// The text depends only on ok, so a tap on textView9 and a tap on
	                      	// textView8 give the same messages.
	                      	final String text = ok ? " ^ ^ 顶+1" : "顶失败，请重试！";
	                      	((Activity) mContext).runOnUiThread(new Runnable() {
	                      		public void run() {
	                      			Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
	                      		}
	                      	});
	                      	}
	                      	}).start();
                  	
                    
                    }

            });
		          
		            
		          // The same view that came in as convertView, or the newly inflated one, is
		          // returned with its new values and listeners.
		          return convertView;
	    }
	    
	    
	   
	   
	    
	    
	   /**
	    * One holder per inflated row: textView8 and textView9 both send the 顶 request, textView7
	    * opens the replies, and imageView1 opens the author's page.
	    */
	   static class ViewHolder
		{
			public TextView userid,numberid,textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8,textView9,idx;
			
			public ImageView imageView1;
			
		}

}
