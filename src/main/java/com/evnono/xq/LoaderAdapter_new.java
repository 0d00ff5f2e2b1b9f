/*
 * Binds a help-request list from a List<bean>, one bean per row. getCount and getItem read that
 * list directly, which lets refresh swap it and redraw. Each bind reuses a cached ViewHolder and
 * loads the cover image and the poster's photo through ImageLoader. It hides the media block, the
 * cover or the voice button when the matching URL is the literal "无", and maps the zt status to a
 * label. Taps go to my_kongjian_bg for the poster, img_big for the cover or bang_maininfo for the
 * row details, and the voice button streams the clip with one MediaPlayer shared by all rows.
 */
package com.evnono.xq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnetor.bang_maininfo;
import com.ralnetor.bean;
import com.ralnetor.img_big;
import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;

import java.io.IOException;
import java.util.List;

public class LoaderAdapter_new extends BaseAdapter { 
		private static final String TAG = "LoaderAdapter_new"; 
		private MediaPlayer mediaPlayer;
		private LayoutInflater mInflater;
		private Context mContext; 
		/**
		 * Held by reference: refresh replaces it, and getView reads whichever list is current on
		 * each call.
		 */
		private List<bean> be;
		private boolean mBusy = false;  
		private ImageLoader mImageLoader;  
		/**
		 * Shared across calls and reassigned at the start of every bind before any use.
		 */
		ViewHolder viewHolder = null; 
		public LoaderAdapter_new(Context context, List<bean> ben) { 
			mContext = context;  
			be=ben;
			mInflater = LayoutInflater.from(context);
			mImageLoader = new ImageLoader(context);
		} 
		public void setFlagBusy(boolean busy) { 
			mBusy = busy; 
		} 
		
		 //替换列表数据并刷新显示
	    public void refresh(List<bean> mDataArrays) {  
	        be = mDataArrays;  
	        //通知程序数据集已经改变，刷新数据  
	        notifyDataSetChanged();  
	    }
		
		
		public ImageLoader getImageLoader() { 
			return mImageLoader; 
		} 
		public int getCount() { 
			return be.size(); 
		} 
		public Object getItem(int position) { 
			 return be.get(position);
		} 
		public long getItemId(int position) { 
			return position; 
		} 
		public View getView(final int position, View convertView, ViewGroup parent) {     
			
			// Read once and captured by every listener below, so each tap acts on the bean this
			// view was most recently bound to.
			final bean b1=be.get(position); 
			if(convertView  == null ){ 
				convertView = mInflater.inflate(
						R.layout.bang_list, null); 
				viewHolder = new ViewHolder();    
				viewHolder.relativeLayout3 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);         
				
				viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);         
				viewHolder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);         
				
				viewHolder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);      
				viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);    
				viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);       
				
				   
				viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);        
				viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);        
				viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);        
				viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);        
				viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);        
				viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);        
				viewHolder.textView7 = (TextView) convertView.findViewById(R.id.textView7);        
				viewHolder.textView8 = (TextView) convertView.findViewById(R.id.textView8);        
				viewHolder.textView9 = (TextView) convertView.findViewById(R.id.textView9);        
				// Captures the layout's original text colors at inflate time, so that a recycled
				// view tinted by a zt "2" row can be restored later.
				viewHolder.textView9Color = viewHolder.textView9.getTextColors();
				   
				convertView.setTag(viewHolder); 

			}else{ 

				viewHolder = (ViewHolder) convertView.getTag();  
			} 

			// The placeholders go in before the loads so that recycled rows don't flash the
			// previous row's images.
			viewHolder.imageView4.setImageResource(R.drawable.bg_campus_cover); 
			viewHolder.imageView1.setImageResource(R.drawable.users_photo); 
			
			mImageLoader.DisplayImage(b1.getImage_url(), viewHolder.imageView4, false);
			mImageLoader.DisplayImage(b1.getPhoto(), viewHolder.imageView1, false);

			
			viewHolder.textView4.setText("【求帮助】"+b1.getB_info());
			viewHolder.textView2.setText("发布于："+b1.getTimes());
			viewHolder.textView1.setText(b1.getMyname());
			
			  // The block stays visible if either URL is present. For example, a row with an image
			  // but no voice shows the cover and hides the button.
			  if(b1.getImage_url().equals("无")&&b1.getSpk_url().equals("无")){
				  viewHolder.relativeLayout3.setVisibility(View.GONE); 
			   }else{
				  viewHolder.relativeLayout3.setVisibility(View.VISIBLE); 
			   }
			  
			   if(b1.getImage_url().equals("无")){
				   viewHolder.imageView4.setVisibility(View.GONE);	  
			   }else{
				   viewHolder.imageView4.setVisibility(View.VISIBLE);	   
			   }
			   
			   if(b1.getSpk_url().equals("无")){
				   viewHolder.button2.setVisibility(View.GONE);	 	   
			   }else{
				   viewHolder.button2.setVisibility(View.VISIBLE);   
			   }
			   
			  
			viewHolder.textView5.setText("地址："+b1.getAddress());
			viewHolder.textView8.setText("帮助类型："+b1.getHelp_type());
		   	// zt "0" hides the status, "1" shows in progress, and "2" shows completed in #006699.
		   	viewHolder.textView9.setVisibility(View.VISIBLE);
		   	// Visibility and color are both reset first, because a recycled view may have been
		   	// hidden or tinted by an earlier row.
		   	viewHolder.textView9.setTextColor(viewHolder.textView9Color);
		   	if(b1.getZt().equals("0")){
		   		viewHolder.textView9.setVisibility(View.GONE);
		   	}else if(b1.getZt().equals("1")){
		   		viewHolder.textView9.setText("状态：进行中");      
		   	}else if(b1.getZt().equals("2")){
		   		viewHolder.textView9.setText("状态：已完成");
		   		viewHolder.textView9.setTextColor(Color.parseColor("#006699"));
		   	}
			viewHolder.textView7.setText("学校："+b1.getYuanxi());
			viewHolder.textView3.setText("报酬："+b1.getMoneys()+" 元");
			viewHolder.textView6.setText("仅限："+b1.getSex());
			
			// The photo, the name and relativeLayout1 all open the same profile screen with the
			// poster's userid, and every launch in this adapter uses request code 1.
			viewHolder.imageView1.setOnClickListener(new View.OnClickListener(){  
		            public void onClick(View v) {
						Intent i = new Intent();
						i.setClass(mContext, my_kongjian_bg.class);
						i.putExtra("idx",b1.getUserid());
						((Activity) mContext).startActivityForResult(i, 1);	
					}
			});
			
			viewHolder.imageView4.setOnClickListener(new View.OnClickListener(){  
	            public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(mContext, img_big.class);
					i.putExtra("idx",b1.getIdx());
					((Activity) mContext).startActivityForResult(i, 1);	
				}
		    });
			
			viewHolder.textView1.setOnClickListener(new View.OnClickListener(){  
	            public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(mContext, my_kongjian_bg.class);
					i.putExtra("idx",b1.getUserid());
					((Activity) mContext).startActivityForResult(i, 1);	
				}
		    });
			
			viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener(){  
	            public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(mContext, my_kongjian_bg.class);
					i.putExtra("idx",b1.getUserid());
					((Activity) mContext).startActivityForResult(i, 1);	
				}
		    });
			
			viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener(){  
	            public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(mContext, bang_maininfo.class);
					i.putExtra("idx",b1.getIdx());
					((Activity) mContext).startActivityForResult(i, 1);	
				}
		    });	
			
			// mediaPlayer is a field of the adapter, so one player serves every row, and a tap on
			// any row stops a clip started from another row.
			viewHolder.button2.setOnClickListener(new View.OnClickListener(){  
			    public void onClick(View v) {
			    	// 释放上一次的播放器，避免多段语音同时播放
			    	if(mediaPlayer != null){
			    		mediaPlayer.release();
			    	}
			    	mediaPlayer = new MediaPlayer();
			    	mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			    		@Override
			    		public void onPrepared(MediaPlayer mp) {
			    			mp.start();
			    		}
			    	});
			    	// prepareAsync() loads the clip in the background; start() runs once it is ready.
			    	try {
						mediaPlayer.setDataSource(b1.getSpk_url());
						mediaPlayer.prepareAsync();
					} catch (IllegalArgumentException e) {
						// Each of these failures is only logged, and the new player stays
						// unprepared and silent until the next tap releases it.
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
				
			return convertView; 

		} 

		/**
		 * Empty: the click handlers start screens through the hosting Activity, so nothing here
		 * calls this method.
		 */
		protected void startActivity(Intent intent) {
		}

		/**
		 * textView9Color is the holder's only field that isn't a view; it is kept per holder so
		 * that each recycled view restores its own original colors.
		 */
		static class ViewHolder { 
			public RelativeLayout relativeLayout1;
			public RelativeLayout relativeLayout2;
			public RelativeLayout relativeLayout3;
			public Button button2;
			public ImageView imageView1; 
			public ImageView imageView4;
			public TextView textView1; 
			public TextView textView2; 
			public TextView textView3; 
			public TextView textView4; 
			public TextView textView5; 
			public TextView textView6; 
			public TextView textView7; 
			public TextView textView8; 
			public TextView textView9; 
			public ColorStateList textView9Color;
		}  
	}
