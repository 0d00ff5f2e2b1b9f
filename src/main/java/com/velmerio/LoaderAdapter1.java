/*
 * Binds parallel string arrays to list rows, each showing a remote avatar, a name, sex, school,
 * signature and id text, and gives each row two tap targets. getView caches child views in a
 * ViewHolder stored as the row tag and reads each array at the row position, wrapping only the
 * image array with a modulo. Tapping the avatar opens my_kongjian_bg with the row's userid;
 * tapping the row layout opens spk_vs with the row id and the matching username_y entry. The
 * context must be an Activity, because both click paths cast it.
 */
package com.velmerio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.alnetix.spk_vs;
import com.evnono.xq.R;

public class LoaderAdapter1 extends BaseAdapter {

	private static final String TAG = "LoaderAdapter";
	private boolean mBusy = false;
	private Context mContext;
	private int mCount;
	public String[] imagename;
	public String[] myname;
	public String[] sex;
	public String[] id;
	public String[] xueyuan;
	public String[] qianming;
	public String[] userid;
	public String[] username_y;
	/**
	 * Unlike username_y, this is one value for the whole list rather than one per row.
	 */
	public String username;
	private ImageLoader mImageLoader;

	/**
	 * Stores the arrays by reference; every array except imagename needs at least count entries,
	 * and imagename needs at least one.
	 */
	public LoaderAdapter1(int count, Context context, String[] image_id,String[] name_id,String[] sex_id,String[] id_id,String[] xueyuan_id,String[] qianming_id, String[] userid_id,String[] username_id_y,String username_id) {
		mCount = count;
		mContext = context;
		imagename=image_id;
		myname=name_id;
		sex = sex_id;
		id = id_id;
		xueyuan = xueyuan_id;
		qianming = qianming_id;
		userid = userid_id;
		username_y = username_id_y;
		username = username_id;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The holder is local here, so each call touches only the row it is binding.
		ViewHolder viewHolder = null;
		// Without a view to recycle, the layout is inflated and its children are looked up once;
		// recycled rows get them back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_friend, null);
			viewHolder = new ViewHolder();
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			// The userid and username views are cached, but getView sets no text on them.
			viewHolder.userid = (TextView) convertView
					.findViewById(R.id.userid);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.username);
			viewHolder.textView6 = (TextView) convertView
					.findViewById(R.id.textView6);
			viewHolder.relativeLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// With 2 image URLs, row 5 uses index 1 (5 % 2); the other arrays are indexed directly.
		String url = imagename[position % imagename.length];
		// The placeholder goes in first, so a recycled row does not show the previous avatar while
		// the new one loads.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView2.setText("性别："+sex[position]);
		viewHolder.textView4.setText("学校："+xueyuan[position]);
		viewHolder.textView6.setText("【签名】"+qianming[position]);
		viewHolder.id.setText(id[position]);
		
		// Listeners are replaced on every bind, so a recycled row always opens the screen for its
		// current position.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				
		
			}
		});
		
		// Passes the row id as "idx" and the row's username_y as "myfriend", with request code 1,
		// like the avatar tap.
		viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, spk_vs.class);
				intent.putExtra("idx", id[position]);
				intent.putExtra("myfriend", username_y[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				
		
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView textView1;
		public TextView textView2;
		public TextView textView4;
		public ImageView imageView1;
		public TextView textView6;
		public TextView id;
		public TextView userid;
		public TextView username;
		public RelativeLayout relativeLayout1;
	}
	private Thread thread;
	String url1 = "";
	/**
	 * handleMessage is empty, so any message sent here is dropped.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		};
	};
}
