/*
 * Binds parallel arrays of ids, video addresses, titles, descriptions, times and cover addresses
 * to video rows, one index per row. Each bind resets the cover, asks the image loader for the new
 * one, fills the texts and attaches a click handler that opens player_info for that row.
 */
package com.quavinia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.player.player_info;
import com.evnono.xq.R;

//我们的视频的行，同微拍的行；点开看这个视频
public class LoaderAdapter_player extends BaseAdapter {
	/**
	 * Trusted row count: each of the six arrays must hold at least this many entries, or getView
	 * throws.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	public String[] idx, mic_url, title, infos, times, image_url;

	public LoaderAdapter_player(int count, Context context, String[] idx_id, String[] mic_url_id, String[] title_id, String[] infos_id,
			String[] times_id, String[] image_url_id) {
		this.mCount = count;
		this.mContext = context;
		this.idx = idx_id;
		this.mic_url = mic_url_id;
		this.title = title_id;
		this.infos = infos_id;
		this.times = times_id;
		this.image_url = image_url_id;
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return mCount;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the click listener below can capture it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mylove_play_list_list, null);
		}
		ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
		// The placeholder goes in first so a recycled row never shows the previous row's cover
		// while the new one loads.
		imageView1.setImageResource(R.drawable.tvv);
		// Of the text rows that follow, the description is cut to its first 55 characters plus
		// "..." when longer. A 60-character text shows 55 characters and the ellipsis; a
		// 55-character text shows whole.
		mImageLoader.DisplayImage(image_url[position], imageView1, false);
		((TextView) convertView.findViewById(R.id.textView1)).setText("【微拍】" + title[position]);
		((TextView) convertView.findViewById(R.id.textView2))
				.setText(infos[position].length() > 55 ? infos[position].substring(0, 55) + "..." : infos[position]);
		((TextView) convertView.findViewById(R.id.textView5)).setText("发表于：" + times[position]);
		((TextView) convertView.findViewById(R.id.id)).setText(idx[position]);
		// A new listener is attached on every bind, replacing the one a recycled row carried, so
		// the captured position matches the row on screen.
		convertView.findViewById(R.id.relativeLayout2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens player_info with this row's id and video address. mContext must be an
				// Activity, since the cast before startActivityForResult throws otherwise; the
				// result returns with request code 1.
				Intent intent = new Intent(mContext, player_info.class);
				intent.putExtra("idx", idx[position]);
				intent.putExtra("path_url", mic_url[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}
}
