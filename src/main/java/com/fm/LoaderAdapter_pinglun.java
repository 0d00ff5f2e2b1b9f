/*
 * Supplies the rows of a comment list from parallel string arrays indexed by row position. getView
 * inflates or reuses a row and shows the commenter id, name, time, text and entry idx. It also
 * lazily loads the commenter photo and makes the row open my_kongjian_bg for that commenter's
 * userid. The caller's count decides how many rows exist, so each array read by position must have
 * at least that many entries.
 */
package com.fm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

public class LoaderAdapter_pinglun extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";
	private ImageLoader mImageLoader;
	private int mCount;
	public String[] userid;
	public String[] numberid;
	public String[] myname;
	public String[] photo;
	public String[] times;
	public String[] username;
	public String[] info;
	public String[] idx;
	private Context mContext;
	private boolean mBusy = false;

	public LoaderAdapter_pinglun(int count, Context context, String[] userid_id,
			String[] numberid_id, String[] myname_id, String[] photo_id,
			String[] times_id, String[] username_id, String[] info_id,
			String[] idx_id) {
		this.mCount = count;
		this.mContext = context;
		this.userid = userid_id;
		this.numberid = numberid_id;
		this.myname = myname_id;
		this.photo = photo_id;
		this.times = times_id;
		this.username = username_id;
		this.info = info_id;
		this.idx = idx_id;
		// One loader per adapter; getImageLoader hands this instance out to callers.
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row gets its views looked up once and kept in the tag holder; reused rows read the
		// holder back instead of searching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fm_liuyan_list, null);
			viewHolder = new ViewHolder();
			viewHolder.userid = (TextView) convertView
					.findViewById(R.id.userid);
			viewHolder.relativeLayout01 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout01);

			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			viewHolder.textView6 = (TextView) convertView
					.findViewById(R.id.textView6);
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.idx = (TextView) convertView.findViewById(R.id.idx);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The modulo keeps the photo index inside the array, e.g. row 4 with 4 photos reads index
		// 0.
		String url = photo[(position % photo.length)];// 在listview中重复利用url图片
		// The default photo is set first, so a reused row does not keep the previous commenter's
		// picture before DisplayImage runs.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.userid.setText(userid[position]);
		viewHolder.textView3.setText(myname[position] + "说：");
		viewHolder.textView6.setText("发表于：" + times[position]);
		viewHolder.textView1.setText(info[position]+"  ");
		viewHolder.idx.setText(idx[position]);
		// Position is captured per row, and rebinding a reused row replaces the listener, so the
		// click follows the current data; the cast below means the adapter must be built with an
		// Activity.
		viewHolder.relativeLayout01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new Intent();
				Intent it = new Intent(mContext, my_kongjian_bg.class);

				// The target screen gets the commenter's userid under the key idx, not the row's
				// own idx value.
				it.putExtra("idx", userid[position]);

				((Activity) mContext).startActivityForResult(it, 1);
			}
		});

		return convertView;
	}

	/**
	 * Working holder for the current getView call, overwritten on every call.
	 */
	ViewHolder viewHolder = null;

	static class ViewHolder {
		public TextView userid;
		public TextView textView1;
		public TextView textView3;
		public TextView textView6;
		public TextView idx;
		public ImageView imageView1;
		RelativeLayout relativeLayout01;
	}

}
