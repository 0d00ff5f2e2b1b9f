/*
 * Feeds a ListView with rows built from parallel string arrays, each array holding one field per
 * row, and routes taps in each row to other screens or to audio playback. The constructor stores
 * the arrays in static fields, so every instance shares them and the latest constructor call
 * decides what all instances show. getView inflates the daican_list layout only when no recycled
 * view is given and caches its children in a ViewHolder. It then fills the text, starts an async
 * photo load, and sets visibility and click listeners for the position. A single MediaPlayer field
 * is shared by every row's play button, so a new tap releases the previous player.
 */
package com.cytetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

import java.io.IOException;

public class LoaderAdapter_dashui_S extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";
	private Context mContext;
	private int mCount;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;
	ViewHolder viewHolder = null;
	/**
	 * One entry per row, indexed by list position; every array except photo needs at least mCount
	 * entries, or getView throws ArrayIndexOutOfBoundsException.
	 */
	public static String[] id,idx,dashui_info,address,money,spk_url,usernam,photo,myname,times,userid;
	/**
	 * Compared with "1" and "2" in the row click handler, so it must be non-null by the time a row
	 * is tapped.
	 */
	public static String number; 
	public LoaderAdapter_dashui_S(int count, Context context, 
			String[] id_id, // id
			String[] idx_id, // idx
			String[] dashui_info_id,
			String[] address_id,
			String[] money_id,
			String[] spk_url_id, 
            String[] usernam_id,
            String[] photo_id,
            String[] myname_id, 
            String[] times_id,
            String[] userid_id,
            String number_id ) {
		// count alone decides how many rows the list requests, with no check against the array
		// lengths.
		mCount = count;
		mContext = context;
        id = id_id;
  	    idx = idx_id;
	    dashui_info = dashui_info_id;
	    address = address_id;
	    money = money_id;
	    spk_url = spk_url_id;
	    usernam= usernam_id;
	    photo = photo_id;
	    myname = myname_id;
	    times=times_id;
	    userid = userid_id;
	    number=number_id;	    	
		mImageLoader = new ImageLoader(context);
		
		
	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself as a boxed Integer rather than row data, so callers read the
	 * static arrays for content.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Shared by the play buttons of all rows and null until the first tap.
	 */
	private MediaPlayer mediaPlayer;
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no recycled view the layout is inflated and each child looked up once; a recycled
		// view hands back the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.daican_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView
					.findViewById(R.id.textView5);
			viewHolder.relativeLayout3 = (RelativeLayout) convertView
		    		.findViewById(R.id.relativeLayout3);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView
		    		.findViewById(R.id.relativeLayout2);
			viewHolder.button2 = (Button) convertView
					.findViewById(R.id.button2);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);	
			viewHolder.id = (TextView) convertView
					.findViewById(R.id.id);
			viewHolder.idx = (TextView) convertView
					.findViewById(R.id.idx);
			viewHolder.userid = (TextView) convertView
					.findViewById(R.id.userid);
			viewHolder.spk_url = (TextView) convertView
					.findViewById(R.id.spk_url);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// photo is indexed modulo its length, so it may be shorter than the list: with 5 photos,
		// position 7 uses photo[2]. It must not be empty, because modulo zero throws
		// ArithmeticException.
		String url1 = photo[position% photo.length];
		// Resetting to the default picture first keeps a recycled row from showing the previous
		// row's photo while the new one loads.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
		viewHolder.textView4.setText("【我发布的】→"+dashui_info[position]);
		viewHolder.textView5.setText("地址："+address[position]);
		viewHolder.spk_url.setText(spk_url[position]);
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]+"→【接单者】");
		viewHolder.textView3.setText("小费：" + money[position] + "元");

		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(id[position]);
		viewHolder.idx.setText(idx[position]);
		// A row whose audio field holds the marker 无 hides the player area and play button. The
		// else branch must restore them because a recycled view keeps the visibility set for an
		// earlier row.
		if (spk_url[position].equals("无")) {
			
			viewHolder.relativeLayout3.setVisibility(View.GONE);
			viewHolder.button2.setVisibility(View.GONE);
			

		} else {
			viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
			viewHolder.button2.setVisibility(View.VISIBLE);
		}
		
		
       // Listeners are set again on every bind so that the captured position matches the row a
       // recycled view now shows.
       viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener(){
    	   @Override
			public void onClick(View v) {
			// The values "1" and "2" both open the detail screen with this row's idx and close the
			// current activity; any other value makes the tap do nothing.
			if(number.equals("1")){
				
				Intent intent = new Intent();
				intent.setClass(mContext,dashui_info_out.class);
				intent.putExtra("idx", idx[position]);	
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}else if(number.equals("2")){
				Intent intent = new Intent();
				intent.setClass(mContext,dashui_info_out.class);
				intent.putExtra("idx", idx[position]);	
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}		
            	}
            });
          // mContext must be an Activity, or the cast throws ClassCastException. The profile
          // screen receives userid under the key "idx", and result code 1 returns to that
          // activity.
          viewHolder.imageView1.setOnClickListener(new View.OnClickListener(){			
 			@Override
 			public void onClick(View v) {
 				
 					Intent intent = new Intent();
 					intent.setClass(mContext, my_kongjian.class);
 					intent.putExtra("idx", userid[position]);
 					((Activity) mContext).startActivityForResult(intent,1);	
 			
 			}
 		});
            viewHolder.textView1.setOnClickListener(new View.OnClickListener(){
   			@Override
   			public void onClick(View v) {
   				
   					Intent intent = new Intent();
   					intent.setClass(mContext, my_kongjian.class);
   					intent.putExtra("idx", userid[position]);
   					((Activity) mContext).startActivityForResult(intent,1);	
   			
   			}
   		});
            viewHolder.button2.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// release the previous player, stopping a clip that is still playing, before starting a new one
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = new MediaPlayer();
					// Any failure while setting the source or starting preparation is only
					// printed, and the unprepared player stays in mediaPlayer until the next tap
					// releases it.
					try {
						mediaPlayer.setDataSource(spk_url[position]);
						// prepareAsync() returns at once, and playback starts when the source is ready.
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						mediaPlayer.prepareAsync();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}});
		return convertView;
	}

	protected void startActivity(Intent intent) {
	}
	

	/**
	 * Caches a row's child views so that binding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public ImageView imageView1;
		public TextView textView4,textView5,textView1,textView2,textView3;
		public Button button2;
		public RelativeLayout relativeLayout3;
		public TextView userid,id,idx,spk_url;
		public RelativeLayout relativeLayout2;
	}

}
