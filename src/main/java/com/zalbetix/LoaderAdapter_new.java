/*
 * Turns parallel string arrays, one per field and indexed by row position, into yue_list rows. The
 * constructor stores the arrays and the count. getView inflates or reuses a row through
 * ViewHolder, fills texts and images, and hides the picture or voice button when the value is "无".
 * It also wires clicks to open my_kongjian_bg or to play the clip. One MediaPlayer is shared
 * across all rows, so starting a clip releases the previous player.
 */
package com.zalbetix;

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
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

import java.io.IOException;

//约列表的一行
public class LoaderAdapter_new extends BaseAdapter {
	/**
	 * Row count; every array must hold at least this many entries.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * The single player shared by all rows; replaced on each play click.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Reassigned on every getView and only used within that call.
	 */
	ViewHolder viewHolder = null;
	public String[] idx, usernames, title, address, st_date, sex, people_number, info, times, myname, photo, yuanxi, userid, image_url,
			spk_url, baoming, pinglun;

	/**
	 * Arguments are taken by position, so callers must pass the arrays in this order; count
	 * becomes getCount.
	 */
	public LoaderAdapter_new(int count, Context context, String[] idx_id, String[] usernames_id, String[] title_id, String[] address_id,
			String[] st_date_id, String[] sex_id, String[] people_number_id, String[] info_id, String[] times_id, String[] myname_id,
			String[] photo_id, String[] yuanxi_id, String[] userid_id, String[] image_url_id, String[] spk_url_id, String[] baoming_id,
			String[] pinglun_id) {
		mCount = count;
		mContext = context;
		idx = idx_id;
		usernames = usernames_id;
		title = title_id;
		address = address_id;
		st_date = st_date_id;
		sex = sex_id;
		people_number = people_number_id;
		info = info_id;
		times = times_id;
		myname = myname_id;
		photo = photo_id;
		yuanxi = yuanxi_id;
		userid = userid_id;
		image_url = image_url_id;
		spk_url = spk_url_id;
		baoming = baoming_id;
		pinglun = pinglun_id;
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself; rows are read from the arrays by index instead.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The holder is stored in the tag so reused rows skip findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yue_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
			viewHolder.textView8 = (TextView) convertView.findViewById(R.id.textView8);
			viewHolder.textView9 = (TextView) convertView.findViewById(R.id.textView9);
			viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Default picture set first, so a reused row doesn't show the previous user's photo while
		// the new one loads.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(photo[position], viewHolder.imageView1, false);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView4.setText(title[position]);
		viewHolder.textView5.setText(info[position]);
		viewHolder.textView3.setText("地点：" + address[position]);
		viewHolder.textView6.setText("时间：" + st_date[position]);
		viewHolder.textView8.setText("性别：" + sex[position] + "  人数：" + people_number[position]);
		viewHolder.textView9.setText("报名（" + baoming[position] + "）  评论（" + pinglun[position] + "）");
		viewHolder.textView2.setText("发表于：" + times[position]);
		// "无" marks no picture; any other value is treated as an image URL and loaded after the
		// placeholder.
		if (image_url[position].equals("无")) {
			viewHolder.imageView4.setVisibility(View.GONE);
		} else {
			viewHolder.imageView4.setVisibility(View.VISIBLE);
			viewHolder.imageView4.setImageResource(R.drawable.noimg);
			mImageLoader.DisplayImage(image_url[position], viewHolder.imageView4, false);
		}
		// "无" likewise marks no voice clip, hiding the play button.
		if (spk_url[position].equals("无")) {
			viewHolder.button2.setVisibility(View.GONE);
		} else {
			viewHolder.button2.setVisibility(View.VISIBLE);
		}

		// Captures position, so each row's listener opens the profile for its own userid; mContext
		// must be an Activity for the cast.
		View.OnClickListener kongjian = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		};
		viewHolder.imageView1.setOnClickListener(kongjian);
		viewHolder.textView1.setOnClickListener(kongjian);

		//播放语音，先停掉上一段
		viewHolder.button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Releasing the previous player stops any clip still playing before the new one
				// starts.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				try {
					// The row's spk_url entry is the data source; playback starts once
					// asynchronous preparation completes.
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					mediaPlayer.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's views so getView can refill them without lookups.
	 */
	static class ViewHolder {
		public ImageView imageView1, imageView4;
		public TextView textView1, textView2, textView3, textView4, textView5, textView6, textView8, textView9;
		public Button button2;
	}
}
