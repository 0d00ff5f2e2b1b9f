/*
 * Binds image_list rows from parallel string arrays. Each row shows a picture from image_url
 * loaded through the ImageLoader, the user name, two info fields, the type, a trimmed posting time
 * and an id. It also shows counts from pl, liulan and zan, each wrapped in a label and
 * parentheses. The constructor only stores the arrays and the count, and getView builds the row it
 * is asked for.
 */
package com.my.kongjian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_img extends BaseAdapter {
	private static final String TAG = "LoaderAdapter";
	private boolean mBusy = false;
	private int mCount;
	private Context mContext;
	public String[] username;

	public String[] info;
	public String[] info_txt;
	public String[] image_url;
	public String[] types;
	public String[] times;
	public String[] id;
	public String[] pl;
	public String[] liulan;
	public String[] zan;

	private ImageLoader mImageLoader;

	/**
	 * count drives getCount. Every array except image_url is indexed directly and needs at least
	 * count entries, while image_url is read modulo its length.
	 */
	public LoaderAdapter_img(int count, Context context, String[] username, String[] info, String[] info_txt, String[] image_url, String[] types, String[] times, String[] id, String[] pl, String[] liulan, String[] zan) {

		mCount = count;
		mContext = context;
		this.username = username;

		this.info = info;
		this.info_txt = info_txt;
		this.image_url = image_url;
		this.types = types;
		this.times = times;
		this.id = id;
		this.pl = pl;
		this.liulan = liulan;
		this.zan = zan;
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean flag) {
		this.mBusy = flag;
	}

	public ImageLoader getImageLoader() {
		return this.mImageLoader;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.image_list, null);
			viewHolder = new ViewHolder();

			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);

			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.TextView01 = (TextView) convertView.findViewById(R.id.TextView01);
			viewHolder.TextView02 = (TextView) convertView.findViewById(R.id.TextView02);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Wraps the index: with 4 URLs, position 9 reads index 1, and an empty image_url throws
		// ArithmeticException.
		String url = image_url[position % image_url.length];
		// The default picture goes in first so that a recycled row does not keep showing the last
		// row's picture before DisplayImage runs.
		viewHolder.image.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.image, false);
		viewHolder.textView4.setText(username[position]);
		viewHolder.textView1.setText(info[position]);
		viewHolder.textView6.setText(info_txt[position]);
		viewHolder.textView5.setText(types[position]);
		// Keeps characters 5 through 15 of the time string, so a value in yyyy-MM-dd HH:mm:ss form
		// shows as MM-dd HH:mm. A value shorter than 16 characters throws
		// StringIndexOutOfBoundsException.
		viewHolder.textView3.setText("发表于： " + times[position].substring(5, 16));
		viewHolder.id.setText(id[position]);

		// Counts are shown exactly as given, with no numeric parsing: an empty string gives empty
		// parentheses, and null shows the text "null".
		viewHolder.textView2.setText("评论(" + pl[position] + ")");
		viewHolder.TextView01.setText("浏览(" + liulan[position] + ")");
		viewHolder.TextView02.setText("赞(" + zan[position] + ")");
		return convertView;
	}

	static class ViewHolder {

		public TextView textView4;
		public TextView textView1;
		public TextView textView6;
		public TextView textView5;
		public TextView id;
		public ImageView image;
		public TextView textView3;
		public TextView textView2;
		public TextView TextView01;
		public TextView TextView02;
	}
}
