/*
 * Binds parallel string arrays of followed users to list_friend rows: for each position it shows
 * the avatar through ImageLoader, the name and the signature, and writes the id and account into
 * the R.id.id and R.id.username views, where row click listeners can read them back.
 */
package com.alnetix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

//关注的人：头像、昵称、签名；id与帐号留给点击
public class LoaderAdapter extends BaseAdapter {
	/**
	 * Row count given by the caller; getView indexes every array by position, so each array needs
	 * at least this many entries.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	public String[] imagename, myname, qianming, id, usernames;

	public LoaderAdapter(int count, Context context, String[] imagename_id, String[] myname_id, String[] qianming_id, String[] id_id, String[] username_id) {
		mCount = count;
		mContext = context;
		imagename = imagename_id;
		myname = myname_id;
		qianming = qianming_id;
		id = id_id;
		usernames = username_id;
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return mCount;
	}

	public Object getItem(int position) {
		// Returns the position itself, not a row object.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_friend, null);
		}
		ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
		// The placeholder goes in first so a recycled row does not keep the previous user's avatar
		// while the new one loads.
		imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(imagename[position], imageView1, false);
		((TextView) convertView.findViewById(R.id.textView1)).setText(myname[position]);
		((TextView) convertView.findViewById(R.id.textView2)).setText(qianming[position]);
		((TextView) convertView.findViewById(R.id.id)).setText(id[position]);
		((TextView) convertView.findViewById(R.id.username)).setText(usernames[position]);
		return convertView;
	}
}
