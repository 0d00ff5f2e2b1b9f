/*
 * Binds parallel per-song string arrays into rows of the ixnero_main_list layout and wires their
 * taps to other activities. The rows also carry a count taken from the extra look array. getView
 * reuses rows through a ViewHolder kept as the view tag and indexes every array by the row
 * position, reading photo modulo its length. Only the avatar image is loaded through the
 * ImageLoader. Every handler casts the context to Activity, so the adapter must be built with one.
 */
package com.ixnero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

public class LoaderAdapter_new extends BaseAdapter {

	private static final String TAG = "LoaderAdapter_new";
	private boolean mBusy = false;
	ViewHolder viewHolder = null;
	private int mCount;
	private Context mContext;
	/**
	 * Entry i of each array belongs to list position i; every array except photo must hold at
	 * least getCount entries.
	 */
	public String[] photo;
	public String[] look;
	public String[] myname;
	public String[] title;
	public String[] infos;
	public String[] times;
	public String[] username;
	public String[] id;
	public String[] userid;
	public String[] idx;
	public String[] love;
	public String[] pinglun_count;
	public String[] mic_url;
	public String[] image_url;

	private ImageLoader mImageLoader;

	/**
	 * Keeps the caller's arrays by reference; look, passed last, supplies the count shown on
	 * button1.
	 */
	public LoaderAdapter_new(int count, Context context,
			String[] id2,String[] idx2, String[] title2, String[] infos2, String[] photo2,
			String[] myname2, String[] username2, String[] times2, String[] userid2,
			String[] image_url2,String[] pinglun_count2,String[] love2,String[] mic_url2,
			String[] look2) {
		mCount = count;
		mContext = context;
		id = id2;
		idx = idx2;
		title = title2;
		infos = infos2;
		photo = photo2;
		myname = myname2;
		username = username2;
		times = times2;
		userid = userid2;
		image_url = image_url2;
		pinglun_count = pinglun_count2;
		love = love2;
		mic_url = mic_url2;
		look = look2;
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
		// Row count comes from the constructor argument rather than from any array length, so it
		// must not exceed the text arrays' lengths.
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position autoboxed as an Integer; getItemId uses the position as the id too.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		

		
		// A fresh row inflates the layout and caches its children in a new ViewHolder set as the
		// tag; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ixnero_main_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.button1 = (Button) convertView.findViewById(R.id.button1);
			viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);
			viewHolder.button3 = (Button) convertView.findViewById(R.id.button3);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// With two photo URLs, position 5 uses index 5 % 2 = 1; an empty photo array makes the
		// modulo throw ArithmeticException.
		String url1 = photo[position%photo.length];
		
		// The placeholder goes in before the loader call so a recycled row does not keep the
		// avatar of its previous post.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
		
		viewHolder.textView3.setText("歌曲："+title[position]);
		viewHolder.textView4.setText(infos[position]);
		viewHolder.textView2.setText("发表于："+times[position]);
		viewHolder.textView1.setText(myname[position]);
		// The three buttons show the look, love and pinglun_count values; only button3 gets a
		// click listener here, so button1 and button2 only display their counts.
		viewHolder.button1.setText("听过（"+look[position]+"）");
		viewHolder.button2.setText("喜欢（"+love[position]+"）");
		viewHolder.button3.setText("评论（"+pinglun_count[position]+"）");
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(idx[position]);
		
		// Listeners are replaced on every bind so clicks read the arrays at the position currently
		// shown; the row body opens ixnero_info with the song's idx.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent2 = new Intent();
				intent2 = new Intent(mContext,ixnero_info.class);
				intent2.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent2, 1);
			}
		});
		// Avatar and name both open my_kongjian with the poster's userid under the key "idx".
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent2 = new Intent();
				intent2 = new Intent(mContext,my_kongjian.class);
				intent2.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent2, 1);
			}
		});
		viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent2 = new Intent();
				intent2 = new Intent(mContext,my_kongjian.class);
				intent2.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent2, 1);
			}
		});

		// button3 opens ixnero_pinglun for this song's idx, with request code 1 like the other
		// launches.
		viewHolder.button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent2 = new Intent();
				intent2 = new Intent(mContext,ixnero_pinglun.class);
				intent2.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent2, 1);
			}
		});

		return convertView;
	}

	
	/**
	 * Holds the row's child views so they are looked up only when a row is first inflated.
	 */
	static class ViewHolder {
		public ImageView imageView1;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public Button button1;
		public Button button2;
		public Button button3;
		public TextView id;
		public TextView userid;
		RelativeLayout relativeLayout2;
	}
	
	private MediaPlayer mediaPlayer;
}
