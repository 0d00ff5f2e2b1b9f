/*
 * Binds list rows to a set of parallel String arrays that share one index, one array per row
 * field, while the caller supplies the row count separately. getView reuses recycled row views
 * through a ViewHolder kept in each view's tag. It fills the text fields, hands the two image URLs
 * to the ImageLoader, and hides the media area, the picture or the play button when the matching
 * entry equals "无". It also wires taps that open other activities with an "idx" extra. Every row's
 * play button shares the single MediaPlayer field, and the owner calls release() when the list is
 * done to free it.
 */
package com.ralnetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

import java.io.IOException;

public class LoaderAdapter_my extends BaseAdapter {

	private static final String TAG = "LoaderAdapter_new";

	private boolean mBusy = false;
	/**
	 * Holds the holder of the row being bound; getView overwrites it on every call, so its value
	 * only matters inside one call.
	 */
	ViewHolder viewHolder = null;
	private Context mContext;
	/**
	 * Row count reported to the list; every array that getView indexes directly by position must
	 * hold at least this many entries, otherwise binding that row throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int mCount ;
	private ImageLoader mImageLoader;
	public String[] image_url;
	public String[] spk_url;
	public String[] idx;
	public String[] zt;
	public String[] address;
	public String[] b_info;
	public String[] help_type;
	public String[] times;
	public String[] people;
	public String[] phone;
	public String[] sex;
	public String[] moneys;
	public String[] myname;
	public String[] photo;
	public String[] userid;
	public String[] yuanxi;
	/**
	 * Forwarded unchanged as the "num" extra when relativeLayout2 opens the detail screen.
	 */
	public int num;
	/**
	 * Null until the first play tap; each later tap releases it and replaces it with a new player.
	 */
	private MediaPlayer mediaPlayer;


	/**
	 * Stores references to the caller's arrays, not copies, so later changes the caller makes to
	 * those arrays show up on the next bind; the parameter order differs from the field order.
	 */
	public LoaderAdapter_my(int count, Context context,String[] idx_id,String[] people_id,String[] address_id,String[] phone_id,String[] image_url_id,String[] spk_url_id,String[] sex_id,String[] moneys_id,String[] b_info_id,String[] help_type_id,String[] times_id,String[] zt_id,String[] myname_id,String[] photo_id,String[] yuanxi_id,String[] userid_id,int num_id) {
		mCount = count;
		mContext = context;
		idx = idx_id;
		people = people_id;
		address = address_id;
		phone = phone_id;
		image_url = image_url_id;
		spk_url = spk_url_id;
		sex = sex_id;
		moneys = moneys_id;
		b_info = b_info_id;
		help_type = help_type_id;
		times = times_id;
		zt = zt_id;
		myname = myname_id;
		photo = photo_id;
		yuanxi = yuanxi_id;
		userid = userid_id;
		num= num_id;
		mImageLoader = new ImageLoader( context );
	}
	
	public void setFlagBusy(boolean busy){
		mBusy = busy;
	}

	public ImageLoader getImageLoader( ){
		return mImageLoader;
	}

	/**
	 * Frees the player created by the most recent play tap and does nothing if no tap has
	 * happened.
	 */
	public void release() {
		if (mediaPlayer != null) mediaPlayer.release();
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself rather than row data; callers read the data from the public
	 * arrays.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Called by the list for each visible row; position indexes every array, and convertView is
	 * either null or a view this method built earlier.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		String image_thumb_urls;
		String photo_user;

		// Inflates and looks up the child views only when there is no recycled view; the holder
		// then travels with the view through its tag, so later binds skip findViewById.
		if( convertView == null ){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bang_list, null);
			viewHolder = new ViewHolder();

			viewHolder.relativeLayout3 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			viewHolder.imageView4 =  (ImageView) convertView.findViewById(R.id.imageView4);  
			viewHolder.imageView1 =  (ImageView) convertView.findViewById(R.id.imageView1);  
			viewHolder.button2 =  (Button) convertView.findViewById(R.id.button2);  
			
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
			viewHolder.textView7 = (TextView) convertView.findViewById(R.id.textView7);
			viewHolder.textView8 = (TextView) convertView.findViewById(R.id.textView8);
			viewHolder.textView9 = (TextView) convertView.findViewById(R.id.textView9);
			
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// Only these two arrays are read modulo their length, so they may be shorter than mCount:
		// with 3 entries, position 4 reads entry 1. A zero-length array makes the modulo throw
		// ArithmeticException.
		image_thumb_urls = image_url[position % image_url.length];
		photo_user = photo[position % photo.length];



		// Placeholders are set before DisplayImage so a recycled row does not keep the previous
		// row's pictures.
		viewHolder.imageView4.setImageResource(R.drawable.ic_note_list_pic_frame_multi);
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		
		mImageLoader.DisplayImage( image_thumb_urls, viewHolder.imageView4, false );
		mImageLoader.DisplayImage( photo_user, viewHolder.imageView1, false );

		viewHolder.textView4.setText("【求帮助】" + b_info[position]);
		viewHolder.textView2.setText("发布于："+times[position]);
		viewHolder.textView1.setText(myname[position]);

		// relativeLayout3 is hidden only when both the image and the audio entries are "无";
		// otherwise the two checks below hide whichever single item is missing. Each branch sets
		// visibility explicitly because recycled views keep their last state.
		if (image_url[position].equals("无") && spk_url[position].equals("无") ) {
			viewHolder.relativeLayout3.setVisibility(View.GONE);
		}else{
			viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
		}
		
		if (image_url[position].equals("无")) {
			viewHolder.imageView4.setVisibility(View.GONE);
		}else{
			viewHolder.imageView4.setVisibility(View.VISIBLE);
		}
		
		
		if (spk_url[position].equals("无")) {
			
			viewHolder.button2.setVisibility(View.GONE);
			
		}else{

			viewHolder.button2.setVisibility(View.VISIBLE);
		}
		

		viewHolder.textView5.setText("地址：" + address[position]);
		viewHolder.textView8.setText("帮助类型：" + help_type[position]);
	

		// "0", "1" and "2" each set their own text and colour; any other value leaves the text and
		// colour the recycled view showed for its previous row.
		if (zt[position].equals("0")) {
			
			viewHolder.textView9.setText("状态：无人接单");
			viewHolder.textView9.setTextColor(Color.parseColor("#333300"));

		}else if(zt[position].equals("0")){

			viewHolder.textView9.setText("状态：已被接单");

		}else if(zt[position].equals("1")){
			viewHolder.textView9.setText("状态：[已被接单]");
			viewHolder.textView9.setTextColor(Color.parseColor("#FF3366"));
		}else if(zt[position].equals("2")){
			viewHolder.textView9.setText("状态：[已完成]");
			viewHolder.textView9.setTextColor(Color.parseColor("#0099CC"));

		}
		viewHolder.textView7.setText("学校："+yuanxi[position]);
		
		viewHolder.textView3.setText("报酬："+ moneys[position] + " 元");
		viewHolder.textView6.setText("仅限：" +sex[position]);

		// Listeners are attached again on every bind so each one captures the current position.
		// Every handler casts mContext to Activity, so the context passed in must be an Activity
		// or a tap throws ClassCastException. The avatar opens the user page with that row's
		// userid entry and request code 1.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				it.setClass(mContext, my_kongjian_bg.class);
				it.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(it, 1);
			}
		});
		
		// The picture tap passes the post's idx entry, not the user id.
		viewHolder.imageView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				it.setClass(mContext, img_big.class);
				it.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(it, 1);
			}
		});
		
		viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				it.setClass(mContext, my_kongjian_bg.class);
				it.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(it, 1);
			}
		});
		
		
		// relativeLayout1 opens the same user page as the avatar and the name.
		viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				it.setClass(mContext, my_kongjian_bg.class);
				it.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(it, 1);
			}
		});
		
		// Opens the detail screen with the post idx and num, then finishes the hosting activity,
		// so pressing back does not return to this list.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent it=new Intent();
				it.setClass(mContext, bang_maininfo_my.class);
				it.putExtra("idx", idx[position]);
				
				it.putExtra("num", num);
				((Activity) mContext).startActivity(it);
				((Activity) mContext).finish();
			}
		});

		
	
		viewHolder.button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// stop and free the clip started by an earlier tap
				if(mediaPlayer != null){
					mediaPlayer.release() ;
				}

				// There is one player per adapter, so a new tap replaces any clip already playing.
				// prepareAsync() loads the URL in the background and playback starts once it is ready.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				
				// Failures are only printed; start() runs only after preparation succeeds.
				try {

					// Reads the clip URL for this row when the tap happens, not when the row is
					// bound.
					mediaPlayer.setDataSource(spk_url[position]);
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
			}
		});


		
		return convertView;
	}

	/**
	 * One instance per inflated row view, stored in that view's tag.
	 */
	static class ViewHolder {
		public ImageView imageView1;
		public RelativeLayout relativeLayout3;
		public RelativeLayout relativeLayout1;
		public RelativeLayout relativeLayout2;
		public ImageView imageView4;
		public Button button2;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView textView5;
		public TextView textView6;
		public TextView textView7;
		public TextView textView8;
		public TextView textView9;

	}
	/**
	 * Has an empty body; the click handlers call the Activity's own startActivity through
	 * mContext, never this method.
	 */
	protected void startActivity(Intent intent) {
	}
}
