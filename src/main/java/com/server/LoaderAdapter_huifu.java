/*
 * Fills recycled server_pinglun rows with comment data taken from parallel string arrays at each
 * row's index, plus an avatar loaded through ImageLoader. getCount returns the count given to the
 * constructor, so every text array must cover that many positions, while photo wraps with a
 * modulus.
 */
package com.server;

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
	private ImageLoader mImageLoader;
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
	public String[] server_title;
	private boolean mBusy = false;
	private static final String TAG = "LoaderAdapter_new";

public LoaderAdapter_huifu(int count,Context context,String[] userid_id,String[] numberid_id,String[] myname_id,String[] photo_id,String[] times_id,String[] username_id,String[] info_id,String[] idx_id,String[] server_title_id) {
	    mCount = count;
		mContext = context;
		userid=userid_id;
		numberid=numberid_id;
		myname=myname_id;
		photo=photo_id;
		times=times_id;
		username=username_id;
		info=info_id;
		idx=idx_id;
		server_title=server_title_id;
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {	
		// Inflated rows cache their child views in a ViewHolder tag, so recycled rows skip the
		// findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.server_pinglun, null);
			viewHolder = new ViewHolder();
			viewHolder.userid=(TextView)convertView.findViewById(R.id.userid);
			viewHolder.numberid=(TextView)convertView.findViewById(R.id.numberid);
			viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
			viewHolder.textView6=(TextView)convertView.findViewById(R.id.textView6);
			viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
			viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
			viewHolder.idx=(TextView)convertView.findViewById(R.id.idx);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The modulus reuses photos cyclically: with 3 URLs, position 4 reads photo[1]. An empty
		// photo array makes this a division by zero.
		String url = photo[position%photo.length];
		// The default avatar is set first, so a recycled row doesn't show the previous user's
		// picture until the loader fills in the new one.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		 mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.userid.setText(userid[position]);
		// The floor is shown as "#" + value + " 楼", so 5 gives "#5 楼".
		viewHolder.numberid.setText("#"+numberid[position]+" 楼");
		viewHolder.textView3.setText("【"+myname[position]+"】");
		viewHolder.textView6.setText(times[position]);
		viewHolder.textView1.setText(info[position]+"  ");
		// The row's idx is placed in its own TextView alongside the other text.
		viewHolder.idx.setText(idx[position]);
		viewHolder.textView2.setText("【单子评论】 "+server_title[position]);
	return convertView;
  }
	  static class ViewHolder {
			public TextView userid;
			public TextView numberid;
			public TextView textView3;
			public TextView textView6;
			public ImageView imageView1;
			public TextView textView2;
			public TextView idx;
			public TextView textView1;
		}
	/**
	 * Shared field reassigned on each getView call. It only refers to the current row's holder
	 * during that call.
	 */
	ViewHolder viewHolder = null;
}
