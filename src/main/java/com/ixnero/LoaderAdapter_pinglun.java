/*
 * Fills rows of the ixnero_pinglun_list layout from parallel per-comment string arrays, one entry
 * per position. Each row shows the commenter's avatar through an ImageLoader, plus name, time and
 * comment text. getView reuses rows through a ViewHolder stored as the view tag, and no click
 * handlers are attached.
 */
package com.ixnero;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_pinglun extends BaseAdapter {

	private static final String TAG = "LoaderAdapter_new";
	private boolean mBusy = false;
	ViewHolder viewHolder = null;
	private int mCount;
	private Context mContext;
	public String[] photo;
	public String[] numberid;
	public String[] myname;
	public String[] times;
	public String[] username;
	public String[] info;
	public String[] idx;
	public String[] userid;


	private ImageLoader mImageLoader;

	/**
	 * The argument order differs from the field order, so callers must pass userid first and idx
	 * last.
	 */
	public LoaderAdapter_pinglun(int count, Context context,
			String[] userid2, String[] numberid2, String[] myname2, String[] photo2,
			String[] times2, String[] username2, String[] info2, String[] idx2) {
		mCount = count;
		mContext = context;
		userid = userid2;
		numberid = numberid2;
		myname = myname2;
		photo = photo2;
		times = times2;
		username = username2;
		info = info2;
		idx = idx2;
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		// Returns the constructor's count; every array except photo must have at least that many
		// entries.
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		

		// Only a fresh row inflates the layout and looks up its children; recycled rows take the
		// cached holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ixnero_pinglun_list, null);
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
		
		
		// Avatar URLs wrap: with four entries, position 6 uses index 6 % 4 = 2; an empty photo
		// array throws ArithmeticException.
		String url = photo[position%photo.length];

		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		
		viewHolder.userid.setText(userid[position]);
		// The name gets a suffix, the time a prefix and the comment text two trailing spaces,
		// while userid and idx go unchanged into their own views.
		viewHolder.textView3.setText(myname[position]+"说：");
		viewHolder.textView6.setText("发表于："+times[position]);
		viewHolder.textView1.setText(info[position]+"  ");
		viewHolder.idx.setText(idx[position]);

		return convertView;
	}

	
	static class ViewHolder {
		public ImageView imageView1;
		public TextView textView1;
		public TextView textView3;
		public TextView textView6;
		public TextView idx;
		public TextView userid;
	}
	
}
