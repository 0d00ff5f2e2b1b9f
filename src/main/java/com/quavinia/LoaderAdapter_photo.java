/*
 * Binds three parallel string arrays (ids, image addresses, upload times) to photo rows, one array
 * index per row. Each bind resets the row's image, asks the ImageLoader to display that row's
 * image, and writes the time and id into the row's two text views.
 */
package com.quavinia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

//我们的相册的行：照片和上传时间
public class LoaderAdapter_photo extends BaseAdapter {
	/**
	 * This is the row count reported to the list, taken as given. Each array must hold at least
	 * this many entries, or getView throws ArrayIndexOutOfBoundsException.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	public String[] idx, image, times;

	public LoaderAdapter_photo(int count, Context context, String[] idx_id, String[] image_id, String[] times_id) {
		this.mCount = count;
		this.mContext = context;
		this.idx = idx_id;
		this.image = image_id;
		this.times = times_id;
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself, not the row's data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mylove_photo_list, null);
		}
		ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
		// Reset to the placeholder first, because a recycled row still shows the previous row's
		// photo until DisplayImage sets the new one.
		imageView1.setImageResource(R.drawable.noimg);
		mImageLoader.DisplayImage(image[position], imageView1, false);
		((TextView) convertView.findViewById(R.id.textView1)).setText("上传于：" + times[position]);
		((TextView) convertView.findViewById(R.id.id)).setText(idx[position]);
		return convertView;
	}
}
