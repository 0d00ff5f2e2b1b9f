/*
 * Feeds a ListView of replies to a post. The constructor stores a row count and parallel string
 * arrays, one array per field and one entry per row. For each row, getView inflates
 * fatie_huifu_list or reuses a recycled row, keeps the row's child views in a ViewHolder stored as
 * the view's tag, and fills them from the arrays at that position. Avatars go through an
 * ImageLoader created in the constructor, and a local placeholder is drawn before each load.
 */
package com.w;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

////发帖回复列表适配器

public class LoaderAdapter_huifu extends BaseAdapter {

//       得到数据 
	public String[] userid;       ////用户

	/**
	 * Floor number per row: "0" is shown as "#1 楼", and any other value n is shown as "#n 楼".
	 */
	public String[] numberid;    ////位置 #1楼


	public String[] myname;       ////用户名字

	public String[] photo;           ////用户头像

	public String[] times;      ////回复时间
	 
	
	public String[] username;   ////回复用户

	public String[] info;        ////回复信息


	public String[] idx;       ////回复索引

	

	//  构造方法
    public LoaderAdapter_huifu(int sdCount, Context context,String[] userid_id,String[] numberid_id,String[] myname_id,String[] photo_id,String[] times_id,String[] username_id,String[] info_id,String idx_id[]) 
    {
    
            // getCount() returns mCount and nothing checks it against the array lengths, so every
            // array except photo must hold at least this many entries or getView throws
            // ArrayIndexOutOfBoundsException.
            mCount = sdCount;                    ////得到 总数
            mContext = context;       

//***********数据

            userid=userid_id;              ////用户id
            
            numberid=numberid_id;          ////位置  #1楼
            

            myname=myname_id;              ////用户名字
            
            photo=photo_id;                ////用户头像

            times=times_id;          ///回复时间
            
            username=username_id;            ////回复用户

            info=info_id;     ///////回复信息
            
            
            idx=idx_id;           /////索引
           
    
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
	        
	            // Returns the position boxed as an Integer rather than row data; callers that need
	            // a row's values read the public arrays directly.
	            return position;
	            
	    }
	    
	    
	    ///// 得到Id   
	    @Override
	    public long getItemId(int position) 
	    {
	        
	            return position;
	    
	    }
	 
	    /**
	     * One field is shared by every getView call and reassigned before each use, so it only
	     * ever refers to the holder of the row bound most recently.
	     */
	    ViewHolder viewHolder = null;
	    
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {
	            
	    	  // A null convertView means the list has no recycled row to offer, so the layout is
	    	  // inflated and its views are looked up once; otherwise the holder saved in the tag
	    	  // spares the findViewById calls.
	    	  if (convertView == null) 
	    	  {
	                 
	    		  // With a null parent, the root's layout_* attributes in fatie_huifu_list are not
	    		  // applied when the row is inflated.
	    		  convertView =LayoutInflater.from(mContext).inflate(R.layout.fatie_huifu_list, null);
	                 
	    		  viewHolder=new ViewHolder();
	  				
	    		  viewHolder.userid=(TextView)convertView.findViewById(R.id.userid);   ////用户
	    		  
	    		  viewHolder.numberid=(TextView)convertView.findViewById(R.id.numberid);       ///// 位置  #1楼
	    		  
	    		  
	    		  viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);        ///// 用户名字
	    		  
	    		  viewHolder.textView6=(TextView)convertView.findViewById(R.id.textView6);        ////回复时间
	    		  
	    		  
	    		  viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);   ///// 用户头像
	    		  
	    		  viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);    ////// 回复信息内容
	    		  
	    		  viewHolder.idx=(TextView)convertView.findViewById(R.id.idx);    ////// 索引
	    		  
	    		  // Storing the holder as the tag is what lets the else branch get it back when
	    		  // this view returns as convertView.
	    		  convertView.setTag(viewHolder);
	                 
	          } 
	          else 
	          {
	               
	        	  viewHolder = (ViewHolder) convertView.getTag();
	                 
	          }
	    	  
	    	  
	          
	         
	//     获取photo
	           
	          final String url = photo[position % photo.length];    ////头像地址
	     

	          
	          
	    	  // The placeholder goes first because a recycled row still shows the previous row's
	    	  // avatar until the loader fills in this one; photo is indexed modulo its length, so
	    	  // with 3 URLs row 4 uses photo[1].
	    	  viewHolder.imageView1.setImageResource(R.drawable.users_photo);      ////  默认头像
	    	  
	    	  // Asks the shared loader to put the image at this row's URL into imageView1.
	    	  mImageLoader.DisplayImage(url, viewHolder.imageView1,false);
	          
	          
	          ///////得到控件

	            viewHolder.userid.setText(userid[position]);   ////********用户id
	            
	            // A "0" floor and a "1" floor both display as "#1 楼", while "5" displays as "#5
	            // 楼"; a null entry throws NullPointerException here.
	            if(numberid[position].equals("0"))
	            {
	            	viewHolder.numberid.setText("#1 楼");        
	            }
	            else
	            {
	            	viewHolder.numberid.setText("#"+numberid[position]+" 楼");        ////回复位置   #1楼
	            }
	            
	            
	            // The name is wrapped in 【】, so "abc" shows as "【abc】".
	            viewHolder.textView3.setText("【"+myname[position]+"】");        ////用户名字
	            

	            viewHolder.textView6.setText("发表于："+times[position]);        ////回复时间
	            
	    		
	            // Concatenating with "" turns a null entry into the text "null" instead of
	            // throwing, and two spaces are appended after the reply.
	            viewHolder.textView1.setText(""+info[position]+"  ");    ////回复信息内容
	            
	            
	            viewHolder.idx.setText(idx[position]);    ////索引
	    		
	    	
	          return convertView;
	    }
	    
	    
	  
	
	    
	    
	/**
	 * Holds one row's child views, found once when the row is inflated, so rebinding a recycled
	 * row only sets values.
	 */
	static class ViewHolder
	{
		public TextView userid;   ////用户
		
		public TextView numberid;   ////位置
		
		
		public TextView textView3;          ///////用户名字
		public TextView textView6;          ///////回复时间
		
		
		public TextView textView1;            /////回复信息
		
		public TextView idx;            /////索引
		
		
	    public ImageView imageView1;         ////  用户头像
	    
	}

}
