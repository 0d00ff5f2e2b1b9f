/*
 * Binds parallel string arrays to list rows, each showing a remote avatar, a text, the author's
 * name followed by a "says" label, a posting time and a userid; no click handling is set. getView
 * caches child views in a ViewHolder stored as the row tag and fills them from the arrays at the
 * row position.
 */
package com.velmerio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_pl extends BaseAdapter {

	private static final String TAG = "LoaderAdapter";

	private boolean mBusy = false;

	private int mCount;
	private Context mContext;

	public String[] imagename;
	public String[] myname;
	public String[] info;
	public String[] times;
	public String[] userid;
	private ImageLoader mImageLoader;

	/**
	 * Stores the arrays by reference; info, myname, times and userid need at least count entries,
	 * and imagename needs at least one.
	 */
	public LoaderAdapter_pl(int count, Context context, String[] image_id,String[] name_id,String[] info_id,String[] times_id,String[] userid_id) {
		mCount = count;
		mContext = context;
		imagename=image_id;
		myname=name_id;
		info = info_id; 
		times = times_id;
		userid = userid_id;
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
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, so callers read row data from the public arrays.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Without a view to recycle, the layout is inflated and its children are looked up once; a
		// recycled row gets them back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pl_list, null);
			viewHolder = new ViewHolder();
			viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
			viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
			viewHolder.userid=(TextView)convertView.findViewById(R.id.userid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The modulo wraps onto the image array: with 3 URLs, row 7 uses index 1 (7 % 3).
		String url = imagename[position % imagename.length];
		// The placeholder is set first, so a recycled row does not keep the previous avatar while
		// the new one loads.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.textView1.setText(info[position]);
		viewHolder.textView3.setText(myname[position]+"说：");
		viewHolder.textView2.setText("发表于："+times[position]);
		viewHolder.userid.setText(userid[position]);

		return convertView;
	}

	static class ViewHolder {
		public TextView textView1;
		public TextView textView3;
		public TextView textView2;
		public TextView userid;
		public ImageView imageView1;
	}

}
