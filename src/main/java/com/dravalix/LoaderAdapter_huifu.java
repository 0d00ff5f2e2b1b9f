/*
 * Feeds a ListView with reply rows built from parallel string arrays, where row n reads element n
 * of each array. The constructor stores the arrays and creates one ImageLoader. getView inflates
 * fatie_huifu_list only when no recycled view is passed in, keeps its widgets in a ViewHolder
 * stored as the view's tag, and then fills them for the requested position. getCount returns the
 * count passed in, so each array except photo needs at least that many entries.
 */
package com.dravalix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_huifu extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";

	private int mCount;
	private boolean mBusy = false;
	private Context mContext;
	private ImageLoader mImageLoader;
	public String[] userid;
	public String[] numberid;
	public String[] myname;
	public String[] photo;
	public String[] username;
	public String[] info;
	public String[] times;
	public String[] idx;
	ViewHolder viewHolder = null;

	static class ViewHolder {
		public TextView textView3;
		public TextView userid;
		public TextView numberid;
		public TextView textView6;
		public TextView textView1;
		public ImageView imageView1;
		public TextView idx;
	}

	/**
	 * count is used as given, not read from an array length; a count larger than a non-photo array
	 * makes getView throw ArrayIndexOutOfBoundsException for the extra rows.
	 */
	public LoaderAdapter_huifu(int count, Context context,
			String[] userid_id, String[] numberid_id, String[] myname_id,
			String[] photo_id, String[] times_id, String[] username_id,
			String[] info_id, String[] idx_id) {
		mCount = count;
		mContext = context;
	    userid = userid_id;
		numberid = numberid_id;
		myname = myname_id;
		photo = photo_id;
		times = times_id;
		username = username_id;
		info = info_id;
		idx = idx_id;
		mImageLoader = new ImageLoader(mContext);
	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself, boxed as an Integer, not row data; getItemId likewise returns
	 * the position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fatie_huifu_list, null);
			viewHolder = new ViewHolder();
			viewHolder.userid = (TextView) convertView
					.findViewById(R.id.userid);
			
			viewHolder.numberid = (TextView) convertView
					.findViewById(R.id.numberid);
			
			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			
			viewHolder.textView6 = (TextView) convertView
					.findViewById(R.id.textView6);
			
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			
			viewHolder.idx = (TextView) convertView
					.findViewById(R.id.idx);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// photo is indexed modulo its length, so it may be shorter than the other arrays: with 3
		// photos, row 4 uses photo[1]. An empty photo array makes this throw ArithmeticException.
		String url = photo[position % photo.length];
		// Setting the placeholder first keeps a recycled row from showing the previous row's
		// picture until DisplayImage updates the view.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);

		viewHolder.userid.setText(userid[position]);
		// The floor label is "#", the value, then " 楼"; numberid "5" gives "#5 楼".
		viewHolder.numberid.setText("#"+numberid[position]+" 楼");
		viewHolder.textView3.setText("【"+myname[position]+"】");
		viewHolder.textView6.setText(times[position]);
		
		viewHolder.textView1.setText(info[position]+"  ");

		viewHolder.idx.setText(idx[position]);

		return convertView;
	}
}
