/*
 * Binds class_dongtai_list rows from parallel string arrays. Each row loads an avatar from
 * imagename and a second picture from imgpo through the ImageLoader. It then fills the name, text,
 * time, id and type fields, and shows the second picture only for rows whose type is "img".
 * getCount returns the constructor's count, so myname, f_info, times, id and types need at least
 * that many entries.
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

public class LoaderAdapter_dongtai extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_";
	private boolean mBusy = false;
	private int mCount;
	private Context mContext;
	public String[] imagename;
	public String[] myname;
	public String[] imgpo;

	public String[] f_info;
	public String[] times;
	public String[] id;
	public String[] types;
	/**
	 * This is a field rather than a local, and it is reassigned at the start of every getView call
	 * before use. Each bind therefore works on the holder of the row being built.
	 */
	ViewHolder viewHolder = null;

	private ImageLoader mImageLoader;

	public LoaderAdapter_dongtai(int count, Context context, String[] imagename, String[] myname, String[] imgpo, String[] f_info, String[] times, String[] id, String[] types) {
		mCount = count;
		mContext = context;
		this.imagename = imagename;
		this.myname = myname;
		this.imgpo = imgpo;
		this.f_info = f_info;
		this.times = times;
		this.id = id;
		this.types = types;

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

		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.class_dongtai_list, null);
			viewHolder = new ViewHolder();
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.types = (TextView) convertView.findViewById(R.id.types);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both URL arrays wrap by modulo, so they may be shorter than count but must not be empty.
		String url = imagename[position % imagename.length];
		String url1 = imgpo[position % imgpo.length];
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		viewHolder.imageView2.setImageResource(R.drawable.noimg);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		// Both pictures are requested even for rows whose second picture is then hidden.
		mImageLoader.DisplayImage(url1, viewHolder.imageView2, false);
		viewHolder.textView4.setText(myname[position]);
		viewHolder.textView5.setText(f_info[position]);
		viewHolder.textView3.setText("时间:" + times[position]);
		viewHolder.id.setText(id[position]);
		viewHolder.types.setText(types[position]);
		// The match is exact and case-sensitive, so any type other than "img", including "IMG",
		// sets imageView2 to GONE so it takes no space. Visibility is set in both branches because
		// a recycled row may carry the previous row's setting. A null type throws
		// NullPointerException.
		if (types[position].equals("img")) {
			viewHolder.imageView2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imageView2.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView textView4;
		public TextView textView3;
		public TextView textView5;
		public ImageView imageView1;
		public ImageView imageView2;
		public TextView id;
		public TextView types;
	}
}
