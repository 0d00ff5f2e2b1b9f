/*
 * Binds my_valsatix_pinglunm rows from parallel string arrays. Each row shows an avatar from photo
 * loaded through the ImageLoader, the user id, and a name followed by a fixed suffix. It also
 * shows a labelled time, the info text padded with spaces, and idx. getCount returns the
 * constructor's count, and getView rebuilds each requested row from the stored arrays.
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

public class LoaderAdapter_valsatix extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";
	private boolean mBusy = false;
	private int mCount;
	private Context mContext;
	public String[] userid;
	public String[] numberid;
	public String[] myname;
	public String[] photo;
	public String[] times;
	public String[] username;
	public String[] info;
	public String[] idx;
	/**
	 * This is a shared field rather than a local, and it is reassigned at the start of each
	 * getView call before any use.
	 */
	ViewHolder viewHolder = null;

	private ImageLoader mImageLoader;

	/**
	 * count is not checked against the arrays. userid, myname, times, info and idx are indexed
	 * directly and need at least count entries, while photo is read modulo its length and needs at
	 * least one.
	 */
	public LoaderAdapter_valsatix(int count, Context context, String[] userid, String[] numberid, String[] myname, String[] photo, String[] times, String[] username, String[] info, String[] idx) {
		mCount = count;
		mContext = context;
		this.userid = userid;
		this.numberid = numberid;
		this.myname = myname;
		this.photo = photo;
		this.times = times;
		this.username = username;
		this.info = info;
		this.idx = idx;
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
			convertView = mInflater.inflate(R.layout.my_valsatix_pinglunm, null);
			viewHolder = new ViewHolder();
			viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);

			viewHolder.idx = (TextView) convertView.findViewById(R.id.idx);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Wrapping lets photo hold fewer URLs than there are rows: with 2 URLs, position 5 reads
		// index 1.
		String url = photo[position % photo.length];
		// Clears a recycled row back to the default picture before the loader is asked for this
		// row's photo.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.userid.setText(userid[position]);

		viewHolder.textView3.setText(myname[position] + " 说：");
		viewHolder.textView6.setText("发表于：" + times[position]);
		// Through string concatenation, a null info becomes the text "null" rather than throwing,
		// and the same holds for myname and times above.
		viewHolder.textView1.setText(" " + info[position] + "  ");
		viewHolder.idx.setText(idx[position]);

		return convertView;
	}

	static class ViewHolder {
		public TextView userid;
		public TextView textView6;
		public TextView textView3;
		public TextView textView1;
		public ImageView imageView1;
		public TextView idx;
	}
}
