/*
 * Binds list_fangwen rows from parallel string arrays. Each row shows a photo loaded through the
 * ImageLoader, the name, and labelled lines from sex, xueyuan and qianming. Tapping
 * relativeLayout1 opens my_kongjian_bg for that row's id. getView rebuilds every row it is asked
 * for from the stored arrays and the count given to the constructor.
 */
package com.my.kongjian;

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

public class LoaderAdapter1 extends BaseAdapter {
	private static final String TAG = "LoaderAdapter";
	private boolean mBusy = false;
	private int mCount;
	private Context mContext;
	public String[] imagename;
	public String[] myname;
	public String[] sex;

	public String[] id;
	public String[] xueyuan;
	public String[] qianming;

	private ImageLoader mImageLoader;
	String url1 = "";

	/**
	 * Stores the array references as given, and count sets the row count. myname, sex, id, xueyuan
	 * and qianming therefore need at least count entries. imagename needs only one entry, because
	 * it is read modulo its length.
	 */
	public LoaderAdapter1(int count, Context context, String[] imagename, String[] myname, String[] sex, String[] id, String[] xueyuan, String[] qianming) {
		mCount = count;
		mContext = context;
		this.imagename = imagename;
		this.myname = myname;
		this.sex = sex;

		this.id = id;
		this.xueyuan = xueyuan;
		this.qianming = qianming;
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
			convertView = mInflater.inflate(R.layout.list_fangwen, null);
			viewHolder = new ViewHolder();
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);

			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
			viewHolder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Wraps the photo index: with 3 URLs, position 4 reads index 1, and an empty imagename
		// throws ArithmeticException.
		String url = imagename[position % imagename.length];
		// Resets a recycled row to the default picture before DisplayImage is asked for this row's
		// photo.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.textView1.setText(myname[position]);

		viewHolder.textView2.setText("性别：" + sex[position]);
		viewHolder.textView4.setText("学校：" + xueyuan[position]);
		viewHolder.textView6.setText("签名：" + qianming[position]);

		viewHolder.id.setText(id[position]);

		// The listener is recreated on each bind to capture the current position, so a recycled
		// row opens the entry it now shows. The cast requires mContext to be an Activity, and
		// request code 1 sends the result back to that Activity.
		viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent aboutIntent = new Intent();
				aboutIntent.setClass(mContext, my_kongjian_bg.class);
				aboutIntent.putExtra("idx", id[position]);
				((Activity) mContext).startActivityForResult(aboutIntent, 1);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView textView1;
		public ImageView imageView1;
		public TextView textView2;
		public TextView textView4;
		public TextView textView6;
		public TextView id;
		public RelativeLayout relativeLayout1;
	}
}
