/*
 * Binds the same kind of parallel string arrays, plus zhaopin_info, into zhaopin_list rows with
 * labelled text, a salary suffix and a shortened preview of zhaopin_info. Inflated views are
 * reused through ViewHolder tags. Tapping a row opens zhaopin_info for that row's id with request
 * code 1, which requires the context to be an Activity. Rows here have no long-press action.
 */
package com.zendenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_new extends BaseAdapter {
	public String[] zhaopin_title;
	public String[] zhaopin_money;
	public String[] zhaopin_com;
	public String[] zhaopin_address;
	public String[] zhaopin_people;
	public String[] zhaopin_xueli;
	public String[] zhaopin_jingyan;
	public String[] times;
	public String[] id;
	/**
	 * Preview text per row; every entry must be non-null, because getView calls length() on it.
	 */
	public String[] zhaopin_info;

	private static final String TAG = "LoaderAdapter_new";

	private MediaPlayer mediaPlayer;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;

	private int mCount;
	private Context mContext;
	ViewHolder viewHolder = null;

	public LoaderAdapter_new(int count, Context context,
			String[] zhaopin_title_id, String[] zhaopin_money_id,
			String[] zhaopin_com_id, String[] zhaopin_address_id,
			String[] zhaopin_people_id, String[] zhaopin_xueli_id,
			String[] zhaopin_jingyan_id, String[] times_id, String[] id_id,
			String[] zhaopin_info_id) {
		// Stores the arrays as given; each must hold at least count entries.
		mCount = count;
		mContext = context;
		zhaopin_title = zhaopin_title_id;
		zhaopin_money = zhaopin_money_id;
		zhaopin_com = zhaopin_com_id;
		zhaopin_address = zhaopin_address_id;
		zhaopin_people = zhaopin_people_id;
		zhaopin_xueli = zhaopin_xueli_id;
		zhaopin_jingyan = zhaopin_jingyan_id;
		times = times_id;
		id = id_id;
		zhaopin_info = zhaopin_info_id;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Row count taken as given, not checked against the array lengths.
	 */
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

		// A view is inflated only when none is offered for reuse; a recycled view brings its
		// holder back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zhaopin_list, null);
			this.viewHolder = new ViewHolder();
			this.viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			this.viewHolder.textView5 = (TextView) convertView
					.findViewById(R.id.textView5);
			this.viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			this.viewHolder.textView9 = (TextView) convertView
					.findViewById(R.id.textView9);
			this.viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			this.viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			this.viewHolder.textView7 = (TextView) convertView
					.findViewById(R.id.textView7);
			this.viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			// 卡片布局事件
			this.viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout2);

			convertView.setTag(this.viewHolder);
		} else {
			this.viewHolder = (ViewHolder) convertView.getTag();
		}

		this.viewHolder.textView4.setText("【招聘】" + zhaopin_title[position]);
		// "面议" is shown as is; any other value gets the hourly suffix, so "30" becomes
		// "薪资：30/元/小时".
		if (zhaopin_money[position].equals("面议")) {
			this.viewHolder.textView5.setText("薪资：" + zhaopin_money[position]);
		} else {
			this.viewHolder.textView5.setText("薪资："
					+ zhaopin_money[position] + "/元/小时");
		}
		this.viewHolder.textView2.setText("发表于：" + times[position]);
		this.viewHolder.textView9.setText("招聘人数：" + zhaopin_people[position]
				+ "    工作经验：" + zhaopin_jingyan[position] + "    学历要求："
				+ zhaopin_xueli[position] + " ");
		this.viewHolder.textView1.setText("地址：" + zhaopin_com[position]);
		this.viewHolder.textView3.setText("所在城市：" + zhaopin_address[position]);
		this.viewHolder.id.setText(id[position]);

		// Texts longer than 40 characters are cut to their first 40 plus "...  ..."; a
		// 55-character text shows 40 plus the marker, and one of exactly 40 is shown whole.
		if (zhaopin_info[position].length() > 40) {
			this.viewHolder.textView7.setText(zhaopin_info[position].substring(
					0, 40) + "...  ...");
		} else {
			this.viewHolder.textView7.setText(zhaopin_info[position]);
		}

		// The listener is set again on every bind so a recycled view opens the id at its current
		// position.
		this.viewHolder.relativeLayout2
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent();

						intent = new Intent(mContext, zhaopin_info.class);
						intent.putExtra("idx", id[position]);
						((Activity) mContext)
								.startActivityForResult(intent, 1);
					}
				});

		return convertView;
	}

	static class ViewHolder {
		public TextView textView4;
		public TextView textView5;
		public TextView textView2;
		public TextView textView9;
		public TextView id;
		public TextView textView1;
		public TextView textView3;
		public TextView textView7;
		// 卡片布局事件
		public RelativeLayout relativeLayout2;
	}
}
