/*
 * Turns nine parallel string arrays into check-in list rows, where a position selects the same
 * item in every array. getView recycles rows through ViewHolder and fills in the text and images.
 * It hides the image and voice controls when the stored value is "无", and makes the avatar and
 * name open my_kongjian_bg for that row's userid. One MediaPlayer is shared by all rows, so
 * starting a voice stops the previous one, and release() lets the owner free it.
 */
package com.sysario;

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

//报到列表的一行：头像、名字、自我介绍、图片、语音
public class LoaderAdapter_new extends BaseAdapter {
	/**
	 * Each array must hold at least mCount entries, because getView indexes all of them with the
	 * same position.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	private MediaPlayer mediaPlayer;
	/**
	 * This shared field is overwritten on every getView call; only the holder set by the current
	 * call is used.
	 */
	ViewHolder viewHolder = null;
	public String[] idx, sysario_info, image_url, spk_url, photo, myname, times, userid, yuanxi;

	public LoaderAdapter_new(int count, Context context, String[] idx_id, String[] sysario_info_id, String[] image_url_id,
			String[] spk_url_id, String[] photo_id, String[] myname_id, String[] times_id, String[] userid_id, String[] yuanxi_id) {
		mCount = count;
		mContext = context;
		idx = idx_id;
		sysario_info = sysario_info_id;
		image_url = image_url_id;
		spk_url = spk_url_id;
		photo = photo_id;
		myname = myname_id;
		times = times_id;
		userid = userid_id;
		yuanxi = yuanxi_id;
		mImageLoader = new ImageLoader(context);
	}

	public void release() {
		if (mediaPlayer != null) mediaPlayer.release();
	}

	public int getCount() {
		return mCount;
	}

	public Object getItem(int position) {
		// Returns the position itself rather than item data; code that needs a row's values reads
		// the public arrays.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sysario_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView7 = (TextView) convertView.findViewById(R.id.textView7);
			viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);
			// The holder is stored as the view's tag, so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The placeholder is set first because a recycled row may still show the previous item's
		// picture until the loader delivers this one.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(photo[position], viewHolder.imageView1, false);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView4.setText(sysario_info[position]);
		viewHolder.textView2.setText("报到于：" + times[position]);
		viewHolder.textView7.setText("学校：" + yuanxi[position]);
		// "无" marks that there is no image, so the view is hidden. Otherwise the view is reset to
		// the noimg placeholder before loading, for the same recycling reason.
		if (image_url[position].equals("无")) {
			viewHolder.imageView4.setVisibility(View.GONE);
		} else {
			viewHolder.imageView4.setVisibility(View.VISIBLE);
			viewHolder.imageView4.setImageResource(R.drawable.noimg);
			mImageLoader.DisplayImage(image_url[position], viewHolder.imageView4, false);
		}
		// Visibility is set in both branches because a recycled row keeps whatever state the
		// previous item left.
		if (spk_url[position].equals("无")) {
			viewHolder.button2.setVisibility(View.GONE);
		} else {
			viewHolder.button2.setVisibility(View.VISIBLE);
		}

		// New listeners are made on each call so they capture this call's position, and they
		// replace the listeners a reused row held before.
		View.OnClickListener kongjian = new View.OnClickListener() {
			public void onClick(View v) {
				// The context given to the constructor must be an Activity, because this click
				// casts it in order to start my_kongjian_bg for a result with request code 1.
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
				// Releasing the old player first means only one recording plays at a time across
				// all rows.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				try {
					// An IOException or IllegalStateException here is only logged, and nothing is
					// shown to the user.
					mediaPlayer.setDataSource(spk_url[position]);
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
	 * Holds the cached child views of one row and is kept in that row's tag.
	 */
	static class ViewHolder {
		public ImageView imageView1, imageView4;
		public TextView textView1, textView2, textView4, textView7;
		public Button button2;
	}
}
