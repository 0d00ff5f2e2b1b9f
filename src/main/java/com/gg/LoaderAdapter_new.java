/*
 * Binds news rows from three parallel arrays into the g_main_list layout: each row shows a title
 * and its time prefixed with "发表于：" ("posted at"). Tapping a row opens g_info with that row's
 * news_info text through startActivityForResult with request code 1. Rows are recycled through
 * ViewHolder, and the row count comes from the constructor rather than from the arrays.
 */
package com.gg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_new extends BaseAdapter {
	private final static String TAG = "";
	private boolean mBusy = false;
	ViewHolder viewHolder = null;
	private Context mContext;
	/**
	 * getView reads all three arrays at each position below this count, so each array must be at
	 * least this long.
	 */
	private int mCount;
	public String[] news_title;
	public String[] news_info;
	public String[] news_time;
	public String tx_rul;
	private ImageLoader mImageLoader;

	public LoaderAdapter_new(int count, Context context, String[] news_title_id, String[] news_info_id, String[] news_time_id) {
		this.mCount = count;
		this.mContext = context;
		this.news_title = news_title_id;
		this.news_info=news_info_id;
		this.news_time=news_time_id;					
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

	/**
	 * Returns the boxed position rather than row data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and lookups happen only for new rows; recycled rows take their holder from the
		// view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.g_main_list, null);
			viewHolder = new ViewHolder();
			viewHolder.relativeLayout2=(RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.textView2=(TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView1=(TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		viewHolder.textView2.setText("发表于："+news_time[position]);
		viewHolder.textView1.setText(news_title[position]);
		// Re-set on each bind so a recycled row opens the info for its current position. The cast
		// needs the Context to be an Activity.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent intent=new Intent();  
				 intent = new Intent(mContext,
							g_info.class);
				 intent.putExtra("news_info", news_info[position]);				
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	protected void startActivity(Intent intent) {

	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		public RelativeLayout relativeLayout2; 
		public TextView textView2;
		public TextView textView1;
	}
}
