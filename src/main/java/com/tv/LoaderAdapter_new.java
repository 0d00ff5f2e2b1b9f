/*
 * Fills a list view from parallel arrays of id, code, title, cast, text and image URL, one entry
 * per row. getView inflates or reuses a row, shows a placeholder picture and hands the URL to
 * ImageLoader. It then writes the title and the cast with a prefix, plus a cleaned and shortened
 * text. An extra image appears only for codes 1 to 3. Tapping the row body opens tv_info with the
 * row id, casting the context to Activity.
 */
package com.tv;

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
import com.evnono.xq.R;

public class LoaderAdapter_new extends BaseAdapter {

	private Context mContext;

	private int mCount;

	private boolean mBusy = false;

	private ImageLoader mImageLoader;

	private static final String TAG = "LoaderAdapter_new";

	public String[] id;
	public String[] tv_name;
	public String[] tv_info;
	public String[] numbers;
	public String[] tv_people;
	public String[] tv_image;

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	ViewHolder viewHolder = null;

	/**
	 * Note the argument order: the codes array comes second, before the titles, unlike the field
	 * order.
	 */
	public LoaderAdapter_new(int count, Context context, String[] id_id,
			String[] numbers_id, String[] tv_name_id, String[] tv_people_id,
			String[] tv_info_id, String[] tv_image_id) {
		this.mCount = count;
		this.mContext = context;

		this.id = id_id;
		this.numbers = numbers_id;
		this.tv_name = tv_name_id;
		this.tv_people = tv_people_id;
		this.tv_info = tv_info_id;
		this.tv_image = tv_image_id;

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

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.tv_list_list, null);
			viewHolder = new ViewHolder();

			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);

			viewHolder.textname = (TextView) convertView
					.findViewById(R.id.textname);

			viewHolder.texttime = (TextView) convertView
					.findViewById(R.id.texttime);

			viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout2);

			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);

			viewHolder.imageView2 = (ImageView) convertView
					.findViewById(R.id.imageView2);

			viewHolder.id = (TextView) convertView.findViewById(R.id.id);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Wraps a shorter image array around: with 2 URLs, position 3 uses tv_image[1]; an empty
		// array throws ArithmeticException.
		String url1 = tv_image[position % tv_image.length];

		viewHolder.imageView1.setImageResource(R.drawable.noimg);

		mImageLoader.DisplayImage(url1, viewHolder.imageView1,

		false);

		viewHolder.textname.setText(tv_name[position]);
		viewHolder.texttime.setText("主演：" + tv_people[position]);

		// Removes every space, turns ASCII commas into full-width ones and each newline into six
		// spaces, so no newline reaches the preview.
		String info = tv_info[position].replace(" ", "")
				.replace(",", "，").replace("\n", "      ");
		// the length is checked after cleanup so substring stays in range
		if (info.length() < 40) {

			viewHolder.textView1.setText(info);
		} else {
			// Example: a 30-character text is shown whole; 40 or more keep the first 40 and get
			// "...." appended, so exactly 40 gains the dots with nothing cut.
			viewHolder.textView1.setText(info.substring(0, 40)
					+ "....");
		}

		viewHolder.id.setText(id[position]);
		
		// A null code throws NullPointerException here.
		if (numbers[position].equals("1")) {

			viewHolder.imageView2.setVisibility(View.VISIBLE);
		} else if (numbers[position].equals("2")) {

			viewHolder.imageView2.setVisibility(View.VISIBLE);
		} else if (numbers[position].equals("3")) {

			viewHolder.imageView2.setVisibility(View.VISIBLE);
		} else {
			// Hiding explicitly matters because a recycled row may still show the image from an
			// earlier binding.
			viewHolder.imageView2.setVisibility(View.GONE);
		}

		// Request code 1 sends any result from the tv_info screen back to the host Activity.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(mContext, tv_info.class);
				intent.putExtra("id", id[position]);// 要传送的参数的名称和值
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});

		return convertView;

	}

	/**
	 * Caches one inflated row's child views so rebinding skips the lookups.
	 */
	static class ViewHolder {

		public TextView textname;
		public TextView id;
		public ImageView imageView2;
		public TextView texttime;
		public RelativeLayout relativeLayout2;
		public TextView textView1;
		public ImageView imageView1;

	}

}
