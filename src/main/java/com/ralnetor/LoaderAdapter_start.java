/*
 * Binds parallel arrays of help-request data to list rows, one row per position, and reuses
 * inflated rows through a holder kept as the view's tag. Each row loads two pictures through one
 * shared ImageLoader. It shows or hides the media area, the picture and the voice button according
 * to the "无" marker, and sets status text from a code. Taps open a profile, a large picture or a
 * detail screen through the context cast to Activity. The voice button plays clips through one
 * MediaPlayer shared by every row, which release() frees.
 */
package com.ralnetor;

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

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

import java.io.IOException;

public class LoaderAdapter_start extends BaseAdapter {
	
	private static final String TAG = "LoaderAdapter_new";
	private Context mContext;
	private int mCount;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;
	public String[] idx;
	public String[] people;
	public String[] address;
	public String[] phone;
	public String[] image_url;
	public String[] spk_url;
	public String[] sex;
	public String[] moneys;
	public String[] b_info;
	public String[] help_type;
	public String[] times;
	public String[] zt;
	public String[] myname;
	public String[] photo;
	public String[] yuanxi;
	/**
	 * Sent to the detail screen as a string extra when the second layout is tapped.
	 */
	public int num;
	public String[] userid;
	/**
	 * One player for the whole list. Each tap on any row's voice button replaces it.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Every array except image_url and photo is read directly at the row position, so each must
	 * have at least count entries. The arrays are stored as given, not copied.
	 */
	public LoaderAdapter_start(int count, Context context, String[] idx_id, String[] people_id,String[] address_id, String[] phone_id, 
			String[] image_url_id, String[] spk_url_id,String[] sex_id,String[] moneys_id,
			String[] b_info_id,String[] help_type_id,String[] times_id,String[] zt_id,String[] myname_id,String[] photo_id,String[] yuanxi_id,String[] userid_id,int num_id ) {
        // The row count comes only from count, not from any array length.
        mCount = count;
        mContext = context;
        idx = idx_id;
        people = people_id;
        address=address_id;
        phone=phone_id;
        image_url=image_url_id;
        spk_url=spk_url_id;
        sex=sex_id;
        moneys=moneys_id;
        b_info=b_info_id;
        help_type=help_type_id;
    	times=times_id;
    	zt=zt_id;
    	myname=myname_id;
    	photo=photo_id;
    	yuanxi=yuanxi_id;
    	userid=userid_id;
    	num=num_id;
        mImageLoader = new ImageLoader(context);
	}
	
	
	public void setFlagBusy(boolean busy) {
        mBusy = busy;
	}
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}
	/**
	 * Does nothing if no clip has been played yet.
	 */
	public void release() {
		if (mediaPlayer != null) mediaPlayer.release();
	}

	@Override
	public int getCount() {
		return mCount;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than data. Callers index the public arrays with it.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the holder of the row being bound. It is overwritten on every getView call.
	 */
	ViewHolder viewHolder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows skip inflation and the findViewById lookups, since their holder comes back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bang_list, null);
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
			// Keeps the layout's own text colors so state "1" can restore them on a row that was
			// recycled from a blue state "2" row.
			viewHolder.textView9Color = viewHolder.textView9.getTextColors();
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The modulo wraps the index, so with 3 URLs position 4 reads index 1.
		String url = image_url[position % image_url.length];
		String url1 = photo[position % photo.length];
		// Placeholders are set before DisplayImage so a recycled row does not keep showing the
		// previous row's pictures.
		viewHolder.imageView4.setImageResource(R.drawable.ic_note_list_pic_frame_multi);
        viewHolder.imageView1.setImageResource(R.drawable.users_photo);
        mImageLoader.DisplayImage(url, viewHolder.imageView4, false);
        mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
        viewHolder.textView4.setText("【求帮助】"+b_info[position]);
        viewHolder.textView2.setText("发布于："+times[position]);
        viewHolder.textView1.setText(myname[position]);
        // "无" marks a missing image or voice clip
        if(image_url[position].equals("无") && spk_url[position].equals("无"))
            viewHolder.relativeLayout3.setVisibility(View.GONE); 
        else
        	viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
        // The picture and the voice button are hidden independently. A row with only a voice clip
        // keeps the media area but shows no picture.
        if(image_url[position].equals("无"))
            viewHolder.imageView4.setVisibility(View.GONE); 
        else
        	viewHolder.imageView4.setVisibility(View.VISIBLE);
        if(spk_url[position].equals("无"))
            viewHolder.button2.setVisibility(View.GONE); 
        else
        	viewHolder.button2.setVisibility(View.VISIBLE);
        viewHolder.textView5.setText("地址："+address[position]);
        viewHolder.textView8.setText("帮助类型："+help_type[position]);
        // Codes map as follows: "0" hides the status, "1" shows in progress in the default color,
        // and "2" shows completed in #006699.
        if(zt[position].equals("0"))
        	viewHolder.textView9.setVisibility(View.GONE);
        else if(zt[position].equals("1"))
        {
        	viewHolder.textView9.setVisibility(View.VISIBLE);
        	viewHolder.textView9.setText("状态：进行中");
        	viewHolder.textView9.setTextColor(viewHolder.textView9Color);
        }
        else if(zt[position].equals("2"))
        {
        	viewHolder.textView9.setVisibility(View.VISIBLE);
        	viewHolder.textView9.setText("状态：已完成");
        	viewHolder.textView9.setTextColor(Color.parseColor("#006699"));
        }
        viewHolder.textView7.setText("学校："+yuanxi[position]);
        viewHolder.textView3.setText("报酬："+moneys[position]+" 元");
        viewHolder.textView6.setText("仅限："+sex[position]);
        // Listeners are reattached on every bind so each captures the current final position
        // instead of the one the recycled row had before.
        viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
        viewHolder.imageView4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, img_big.class);
				intent.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
        
        viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
        viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
        // Passes the request idx and num to the detail screen, then finishes the hosting activity
        // so the list screen closes.
        viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, bang_maininfo_start.class);
				intent.putExtra("idx", idx[position]);
				intent.putExtra("num", num+"");
				((Activity) mContext).startActivity(intent);
    			((Activity) mContext).finish();
			}
		});
        // Handles the voice clip.
        viewHolder.button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// release the previous clip's player before starting the next one
					if (mediaPlayer != null) {				
						mediaPlayer.release();
					}				
					// spk_url must hold a playable path or URL.
					mediaPlayer = new MediaPlayer();
					// The listener is set before prepareAsync so playback begins as soon as
					// preparation completes.
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					mediaPlayer.setDataSource(spk_url[position]);
					// prepareAsync() loads the clip in the background; it starts once it is ready.
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					// On any of these failures the stack trace is printed and nothing plays. The
					// new player stays in mediaPlayer, so the next tap or release() frees it.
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
	 * Caches the row's views, stored as the tag of the inflated row, so rebinding avoids repeated
	 * lookups.
	 */
	static class ViewHolder {
		public ImageView imageView4;
		public ImageView imageView1;
		public RelativeLayout relativeLayout3;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView textView5;
		public TextView textView6;
		public TextView textView7;
		public TextView textView8;
		public TextView textView9;
		/**
		 * The original colors of textView9, captured once when the row is inflated.
		 */
		public ColorStateList textView9Color;
		public RelativeLayout relativeLayout1;
		public RelativeLayout relativeLayout2;
		public Button button2;
	}
	protected void startActivity(Intent intent) {
	}
}
