/*
 * Binds the list of posts. The constructor stores a row count and fourteen parallel arrays, and
 * for each row getView reuses or inflates fatie_list, loads the post image and the avatar through
 * one ImageLoader, fills the text, and hides the media area, the image or the voice button when
 * the value is "无". Tapping the row opens fatie_info, tapping the comment count opens huifu_list,
 * and tapping the avatar or nickname opens my_kongjian. The voice button streams spk_url through
 * one MediaPlayer shared by all rows, and a long press goes through confirmDelete, which deletes
 * the post and returns to school_main. The Context must be an Activity, because the handlers cast
 * it.
 */
package com.w;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.zalmevex.school_main;
import com.evnono.xq.R;

import java.io.IOException;

public class LoaderAdapter_my extends BaseAdapter 
{

	//       得到数据 
	
	public String[] number;                ////编号
	
	
	public String[] id;
	
	/**
	 * Post index per row: shown in the id view, passed as "idx" to fatie_info and huifu_list, and
	 * given to confirmDelete on a long press.
	 */
	public String[] idx;             ///////索引
	
	public String[] fatie_title;      ///////标题
	
	public String[] fatie_info;    ///////内容
	
	/**
	 * The value "无" means the post has no image, which hides imageView4.
	 */
	public String[] image_url;     ////图片路径
	
	/**
	 * The value "无" means no voice clip and hides button2; otherwise it is the source handed to
	 * MediaPlayer.setDataSource.
	 */
	public String[] spk_url;         ///语音路径
	
	public String[] photo;            /////头像
	
	public String[] myname;           ////用户名
	
	public String[] username;         /////用户帐号
	
	public String[] times;           ////发表时间
	
	public String[] userid;          ////发表用户id
	
	/**
	 * Shown on textView3 as "评论(n)".
	 */
	public String[] pinglun_count;       ////评论数量
	
	/**
	 * Shown on textView6 as "赞(n)".
	 */
	public String[] look;               ///喜欢数量

	
	// 构造方法
    public LoaderAdapter_my(int sdCount, Context context,String[] number_id,String[] id_id,String[] idx_id,String[] fatie_title_id,String[] fatie_info_id,String[] image_url_id,String[] spk_url_id,String[] photo_id,String[] myname_id,String[] username_id,String[] times_id,String[] userid_id,String[] pinglun_count_id,String[] look_id) 
    {
    
            // getCount() returns mCount unchecked, so the arrays that are indexed directly need at
            // least this many entries or getView throws ArrayIndexOutOfBoundsException.
            mCount = sdCount;                    ////得到 总数
            mContext = context;       

//***********数据

            number=number_id;
            
            id=id_id;

            idx=idx_id;

            fatie_title=fatie_title_id;

            fatie_info=fatie_info_id;
            
            image_url=image_url_id;
            
            spk_url=spk_url_id;

            photo=photo_id;
            
            myname=myname_id;
            
            username=username_id;
            
            times=times_id;
            
            userid=userid_id;
            
            pinglun_count=pinglun_count_id;

            look=look_id;
            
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
	     * Returns the same loader that getView uses for both the post image and the avatar.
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
	        
	            // Returns the position boxed as an Integer, not row data.
	            return position;
	            
	    }
	    
	    
	    ///// 得到Id   
	    @Override
	    public long getItemId(int position) 
	    {
	        
	            return position;
	    
	    }
	 
	    /**
	     * Shared by every getView call and reassigned before use, so it holds the holder of the
	     * row bound most recently.
	     */
	    ViewHolder viewHolder = null;
	    
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {
	            
	    	  // A recycled row reuses its holder through the tag; only a fresh row pays for
	    	  // inflation and the findViewById calls.
	    	  if (convertView == null) 
	    	  {
	                 
	    		  convertView =LayoutInflater.from(mContext).inflate(R.layout.fatie_list, null);
	                 
	    		  viewHolder=new ViewHolder();
	  				
	    		  
	    		  viewHolder.button1=(Button)convertView.findViewById(R.id.button1);        ///编号
	    		  
	    		  viewHolder.imageView4=(ImageView)convertView.findViewById(R.id.imageView4);   ///// 图片

	    		  viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);   ///// 头像
	    		  
	    		  viewHolder.textView4=(TextView)convertView.findViewById(R.id.textView4);          ///// 标题
	    		
	    		  viewHolder.textView5 =(TextView)convertView.findViewById(R.id.textView5);     /////内容
	    		  
	    		  viewHolder.relativeLayout3=(RelativeLayout)convertView.findViewById(R.id.relativeLayout3);   ///// 图片与语音区域
	    		
	    		  viewHolder.relativeLayout2=(RelativeLayout)convertView.findViewById(R.id.relativeLayout2);   ///// 进入帖子
	    		  
	    		  viewHolder.button2=(Button)convertView.findViewById(R.id.button2);          ///// 播放语音
	    		  

	    			viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);         ///// 发帖时间
	    		  
	    			viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);         ///// 用户昵称
	    		  
	    			viewHolder.textView6=(TextView)convertView.findViewById(R.id.textView6);         ///// 喜欢

	    			viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);         ///// 评论

	    			viewHolder.id=(TextView)convertView.findViewById(R.id.id);         ///// 索引
	    			viewHolder.userid=(TextView)convertView.findViewById(R.id.userid);         ///// 用户的id
	    		  
	    			viewHolder.spk_url=(TextView)convertView.findViewById(R.id.spk_url);         ///// 语音地址
	    		  

                convertView.setTag(viewHolder);               
                //mholder为实例，传入setTag  
	                 
	          } 
	          else 
	          {
	               
	        	  // The cast relies on the tag set in the branch above, which every row inflated
	        	  // here receives.
	        	  viewHolder = (ViewHolder) convertView.getTag();
	                 
	          }
	          
	          
	          // Both URLs are picked modulo their array lengths: with 4 photo URLs, row 6 uses
	          // photo[2], and an empty array throws ArithmeticException.
	          final String url = image_url[position % image_url.length];    ////图片地址
	     
	          final String url1 = photo[position % photo.length];    ////头像地址

	          
	    	  // Placeholders go first because a recycled row still shows the previous post's image
	    	  // and avatar until the loads complete.
	    	  viewHolder.imageView4.setImageResource(R.drawable.noimg);     ////  默认图片
	    	  viewHolder.imageView1.setImageResource(R.drawable.users_photo);
	    	  
	    	  // An image_url of "无" is still handed to the loader; the view is hidden further
	    	  // down.
	    	  mImageLoader.DisplayImage(url, viewHolder.imageView4,false);
	    	  mImageLoader.DisplayImage(url1, viewHolder.imageView1,false);

	 
	            viewHolder.button1.setText(number[position]);        ////编号
	            
	            viewHolder.textView4.setText(fatie_title[position]);        ////标题
	            
	            
	          
	            // Text longer than 40 chars is cut: a 55-char text shows its first 40 chars
	            // followed by "...", or 43 in all, while 40 chars or fewer are shown whole.
	            if(fatie_info[position].length()>40)       ////内容大于40个字符时截取
		        {
	            	viewHolder.textView5.setText(fatie_info[position].substring(0, 40)+"...");

		        }
		        
		        else
		        {
		        	viewHolder.textView5.setText(fatie_info[position]);
		        }
	            
	            // The URL is also written to the spk_url view, but the play handler reads it from
	            // the array.
	            viewHolder.spk_url.setText(spk_url[position]);        ////语音地址
	            
	            viewHolder.textView2.setText(times[position]);     ////时间
	            
	            viewHolder.textView1.setText(myname[position]);     ////用户呢称
	          
	            // The like count is shown as received, so "3" becomes "赞(3)".
	            viewHolder.textView6.setText("赞("+look[position]+")");       ////喜欢了多少个
	            
	            
	            viewHolder.textView3.setText("评论("+pinglun_count[position]+")");       ////评论的数量

	            
	            // userid and idx are written to views here and read again from the arrays by the
	            // click handlers.
	            viewHolder.userid.setText(userid[position]);
	            viewHolder.id.setText(idx[position]);
	    	    
	         //******************************    
	            
	            /////判断是否有 图片或语音
	            
	            if( image_url[position].equals("无")  &&   spk_url[position].equals("无")                   )
	            {
	            	// Both values "无" means the whole media area is hidden. Every branch sets the
	            	// visibility explicitly because a recycled row keeps whatever the previous
	            	// post left.
	            	viewHolder.relativeLayout3.setVisibility(View.GONE);
	            	
	            }
	            else
	            {
	            	viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
	            }
	            
	            
	            // The image view is hidden on its own, so a post with only a voice clip shows just
	            // the button; a null entry throws NullPointerException.
	            if(image_url[position].equals("无"))
			    	   {
			    		   viewHolder.imageView4.setVisibility(View.GONE);
			    	   }
			    	   else
			    	   {
			    		   viewHolder.imageView4.setVisibility(View.VISIBLE);
			    	   }
	            
	            // button2 appears only when a clip URL exists; a null entry throws
	            // NullPointerException here.
	            if(   spk_url[position].equals("无") )
		    	   {
		    		   viewHolder.button2.setVisibility(View.GONE);
		    	   }
		    	   else
		    	   {
		    		   viewHolder.button2.setVisibility(View.VISIBLE);
		    	   }

		       
    	//*********************进入话题
	            
	            viewHolder.relativeLayout2.setOnClickListener(new OnClickListener() 
	            {

		                  // Tapping the row body opens fatie_info for this post, with requestCode
		                  // 1.
		                  @Override
		          
		                  public void onClick(View arg0)
		          
		                  {
		                  
		                    	
		                    	Intent intent = new Intent();
		                        
		                        intent.setClass(mContext, fatie_info.class);
		                        // idx[position] is read at tap time and sent as "idx".
		                        intent.putExtra("idx",idx[position]);
		                        
		                        ((Activity) mContext).startActivityForResult(intent, 1);
		                  
		                  }

		          });
	            
	    	//*********************进入  评论话题
		            
		            viewHolder.textView3.setOnClickListener(new OnClickListener() 
		            {

			                  // The comment count opens huifu_list with the same post index.
			                  @Override
			          
			                  public void onClick(View arg0)
			          
			                  {
			                  
			                    	
			                    	Intent intent = new Intent();
			                        
			                        intent.setClass(mContext, huifu_list.class);
			                        intent.putExtra("idx",idx[position]);
			                        
			                        ((Activity) mContext).startActivityForResult(intent, 1);
			                  
			                  }

			          });
		            
	    	//*********************点击照片
			            
			            viewHolder.imageView1.setOnClickListener(new OnClickListener() 
			            {

				                  // The avatar and the nickname below both open my_kongjian with
				                  // the author's userid as "idx".
				                  @Override
				          
				                  public void onClick(View arg0)
				          
				                  {
				                  
				                    	
				                    	Intent intent = new Intent();
				                        
				                        intent.setClass(mContext, my_kongjian.class);
				                        intent.putExtra("idx",userid[position]);
				                        
				                        ((Activity) mContext).startActivityForResult(intent, 1);
				                  
				                  }

				          });
	    	
	    	//*********************点击  用户昵称
				            
				            viewHolder.textView1.setOnClickListener(new OnClickListener() 
				            {

					                  // Same target and extra as the avatar handler.
					                  @Override
					          
					                  public void onClick(View arg0)
					          
					                  {
					                  
					                    	
					                    	Intent intent = new Intent();
					                        
					                        intent.setClass(mContext, my_kongjian.class);
					                        intent.putExtra("idx",userid[position]);
					                        
					                        ((Activity) mContext).startActivityForResult(intent, 1);
					                  
					                  }

					          });
		            
		            
	   //点击播放语音 
	    	
	            viewHolder.button2.setOnClickListener(new OnClickListener() 
	            {

			                  // mediaPlayer is one field for the whole adapter, so a tap on any
			                  // row releases the player of the previous clip, which stops it,
			                  // before the new one starts.
			                  @Override
			          
			                  public void onClick(View arg0)
			          
			                  {
			                    	
			                    	//释放上一次的播放器
			                    	if (mediaPlayer != null)
			                    	{
			                    		mediaPlayer.release();
			                    	}

			                    	// A fresh player is created on every tap, because a released
			                    	// MediaPlayer cannot be used again.
			                    	mediaPlayer = new MediaPlayer(); 
			                    	  
			                    	
		                        	try 
		                        	  {      
		                                  		// prepareAsync() returns at once, and the clip at
		                                  		// spk_url starts once it is ready. Any of the
		                                  		// four exceptions is only printed.
		                                  		mediaPlayer.setDataSource(spk_url[position]);    

		                                  		// The listener is registered before prepareAsync, so
		                                  		// it is in place when preparation finishes and start
		                                  		// runs.
		                                  		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		                                  			public void onPrepared(MediaPlayer mp) {
		                                  				mp.start();
		                                  			}
		                                  		});
		                                  		// prepareAsync returns at once and may still fail
		                                  		// later; this block only catches the exceptions
		                                  		// thrown while the call is made.
		                                  		mediaPlayer.prepareAsync();
		                                  		
		                                  
		                          }catch (IllegalArgumentException e) 
		                          
		                            {  e.printStackTrace();  
		                            }catch (SecurityException e) {  
		                     
		                           	e.printStackTrace();  
		                            }catch (IllegalStateException e) {   
		                            
		                           	e.printStackTrace();     
		                            }catch (IOException e) {   
		                           	 e.printStackTrace();            }  
	 
			                  }

			          });

	    	//*********************长按删除帖子

	            viewHolder.relativeLayout2.setOnLongClickListener(new View.OnLongClickListener() 
	            {

			                  // The long-press listener sits on the same relativeLayout2 that
			                  // opens the post on a normal tap.
			                  @Override

			                  public boolean onLongClick(View arg0)

			                  {
			                  		// The post's index, not the user id, is what confirmDelete
			                  		// sends to del_fatie.
			                  		confirmDelete(idx[position]);
			                  		// Returning true consumes the long press, so the row's own
			                  		// click listener does not fire when the finger lifts.
			                  		return true;
			                  }

			          });
		 
        return convertView;
}
    
    
    /**
     * Asks before deleting the post with index id. The delete button calls del_fatie off the UI
     * thread; once it has been answered it opens school_main, finishes this Activity and fades
     * between them. The cancel button does nothing more than close the dialog.
     */
    public  void confirmDelete(final String id)
    
    {
		
    	
		// The dialog has two buttons; nothing happens until one of them is pressed.
		new AlertDialog.Builder(mContext).setTitle("确定要删除 "+"吗？")
		
		.setIcon(android.R.drawable.ic_dialog_info)
		
		.setPositiveButton("删除",                   
	    
	    						  new DialogInterface.OnClickListener() 
		{
			
	    		            // Pressing the positive button starts the delete on a worker thread,
	    		            // keeping the network call off the UI thread.
	    		            @Override
	    		            public void onClick(DialogInterface dialog, int which) 
	    		            {
	    
	    	        //	   	删除        
	    	    	
	    	    	             final school_main  model=new school_main();
	    	    	             new Thread(new Runnable() {
	    	    	                 public void run() {
	    	    	                     // del_fatie runs to completion on this thread before
	    	    	                     // anything is posted to the UI thread.
	    	    	                     model.del_fatie(id);
	    	    	                     ((Activity) mContext).runOnUiThread(new Runnable() {
	    	    	                         public void run() {
	    	    	                             //前进界面
	    	    	                             Intent intent = new Intent();
	    	    	                             // The Activity switch happens whatever the delete
	    	    	                             // returned; only the toast text depends on the
	    	    	                             // result.
	    	    	                             intent.setClass(mContext, school_main.class);
	    	    	                             ((Activity) mContext).startActivity(intent);
	    	    	                             ((Activity) mContext).finish();
	    	    	                             ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	    	    	                             // A non-null model.tx_rul after del_fatie selects
	    	    	                             // "删除成功！", and null selects the retry message.
	    	    	                             Toast.makeText(mContext, model.tx_rul != null ? "删除成功！" : "删除失败，请重试！", Toast.LENGTH_LONG).show();
	    	    	                         }
	    	    	                     });
	    	    	                 }
	    	    	             }).start();
		                   				
		                 }
	    		
	    		
	                })
	    
						.setNegativeButton("取消",                   
								
								new DialogInterface.OnClickListener()
								{
								   	// An empty handler, so the cancel button only closes the
								   	// dialog.
								   	@Override
									public void onClick(DialogInterface dialog, int which) 
									{
									}
							   
									}).show();
								
									
					}
            
	
	
    /**
     * Null until the first play tap; after that it holds the player of the latest clip, replaced
     * and released on the next tap.
     */
    private MediaPlayer mediaPlayer; 

    /**
     * One holder per inflated row: button1 shows the number, button2 plays the clip, and
     * relativeLayout2 takes both the tap and the long press.
     */
    static class ViewHolder
	{
		
		public Button button1,button2;
		
public ImageView imageView1,imageView4;

		public TextView textView1,textView2,textView3,textView4,textView5,textView6,spk_url,id,userid;
		
		public RelativeLayout relativeLayout3,relativeLayout2;
		
	}

}
