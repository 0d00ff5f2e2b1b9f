/*
 * Binds a list of order rows to the daican_list row layout from parallel string arrays held in
 * static fields, one array per column, each read by list position. The list asks getCount for the
 * row total and then calls getView for each visible row. getView reuses recycled rows through a
 * ViewHolder, fills the text cells, loads the avatar through ImageLoader and attaches click
 * listeners. A row click opens the shop_info screen or shows a toast, depending on the row's zt
 * value. Avatar and name clicks open my_kongjian for the row's userid, and the audio button
 * streams the row's spk_url through one shared MediaPlayer.
 */
package com.cytetor;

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
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

import java.io.IOException;

public class LoaderAdapter_shop extends BaseAdapter {
	/**
	 * One player serves every row of this adapter, so starting a clip in one row releases the clip
	 * started from any other row.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Returned as the row count; every array except photo must have at least this many entries,
	 * because they are indexed by position directly.
	 */
	private int mCount;
	private ImageLoader mImageLoader;
	private Context mContext;

	private static final String TAG = "LoaderAdapter_new";

	private boolean mBusy = false;

	ViewHolder viewHolder = null;

	/**
	 * These arrays are static, so building a new adapter replaces them for all instances; the
	 * click listeners read them at click time, not at bind time.
	 */
	public static String[] id;
	public static String[] idx;
	public static String[] shop_info;
	public static String[] address;
	public static String[] money;
	public static String[] spk_url;
	public static String[] usernam;
	public static String[] photo;
	public static String[] myname;
	public static String[] times;
	public static String[] userid;
	public static String[] zt;
	

	public LoaderAdapter_shop(int count, Context context, String[] id,
			String[] idx, String[] shop_info, String[] address, String[] money,
			String[] spk_url, String[] usernam, String[] photo,
			String[] myname, String[] times, String[] userid, String[] zt) {
		mCount = count;
		mContext = context;
		
			LoaderAdapter_shop.id = id;
			LoaderAdapter_shop.idx = idx;
			LoaderAdapter_shop.shop_info = shop_info;
			LoaderAdapter_shop.address = address;
			LoaderAdapter_shop.money = money;
			LoaderAdapter_shop.spk_url = spk_url;
			LoaderAdapter_shop.usernam = usernam;
			LoaderAdapter_shop.photo = photo;
			LoaderAdapter_shop.myname = myname;
			LoaderAdapter_shop.times = times;
			LoaderAdapter_shop.userid = userid;
			LoaderAdapter_shop.zt = zt;
		

		// getImageLoader hands out this same instance.
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself, boxed, not the row's data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflation and child lookups happen only for a fresh row; a recycled convertView already
		// carries its ViewHolder as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.daican_list, null);

			viewHolder = new ViewHolder();

			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView
					.findViewById(R.id.textView5);
			viewHolder.relativeLayout3 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout3);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout2);
			viewHolder.button2 = (Button) convertView
					.findViewById(R.id.button2);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.textView6 = (TextView) convertView
					.findViewById(R.id.textView6);
			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.idx = (TextView) convertView.findViewById(R.id.idx);
			viewHolder.userid = (TextView) convertView
					.findViewById(R.id.userid);
			viewHolder.spk_url = (TextView) convertView
					.findViewById(R.id.spk_url);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Wraps around the photo array, so there may be fewer photos than rows: with 3 photos,
		// position 4 uses photo[1]. An empty photo array makes this modulo throw
		// ArithmeticException.
		final String url1 = photo[position % photo.length];

		// The default avatar is set first so a recycled row does not keep the previous row's photo
		// before the loader applies url1.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);

		// 领单成功

		if (zt[position].equals("1")) {
			// A zt of "1" shows textView6 and any other value hides it; both branches are needed
			// so a recycled row does not keep its old visibility.
			viewHolder.textView6.setVisibility(View.VISIBLE);
		} else {
			viewHolder.textView6.setVisibility(View.GONE);
		}

		viewHolder.textView4.setText(shop_info[position]);
		viewHolder.textView5.setText("地址：" + address[position]);
		viewHolder.spk_url.setText(spk_url[position]);
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView3.setText("小费：" + money[position] + "元");
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(id[position]);
		viewHolder.idx.setText(idx[position]);
		// The literal 无 in spk_url hides both the audio area and its play button; otherwise both
		// are shown again, for the same recycling reason.
		if (spk_url[position].equals("无")) {
			viewHolder.relativeLayout3.setVisibility(View.GONE);
			viewHolder.button2.setVisibility(View.GONE);
		} else {
			viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
			viewHolder.button2.setVisibility(View.VISIBLE);
		}

		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// zt is checked again at click time. A "1" row only shows a toast and stays on
				// this screen. Otherwise the detail screen opens with the row's idx and the host
				// is finished, so mContext must be an Activity.
				if (zt[position].equals("1")) {

					Toast.makeText(mContext, "你来晚了，该订单已被抢！", Toast.LENGTH_LONG)
							.show();

				} else {
					Intent intent = new Intent();

					intent = new Intent(mContext, shop_info.class);
					intent.putExtra("idx", idx[position]);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}

			}
		});

		// Opens my_kongjian with request code 1, passing the row's userid under the key idx; the
		// name click below does the same.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});

		viewHolder.textView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});

		viewHolder.button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重置多媒体
				if (mediaPlayer != null) {
					// Releasing before replacing also stops any clip the earlier player was still
					// playing.
					mediaPlayer.release();
				}
				// A new player is made for each tap. An earlier one is released first.
				mediaPlayer = new MediaPlayer();
				// prepareAsync() returns at once, and playback starts when the clip source is
				// ready. Failures are only printed.
				try {
					// 指定音频文件的路径
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// 让mediaPlayer进入到准备状态
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e1) {
					// After a failure the unprepared player stays in mediaPlayer and is released
					// on the next tap.
					e1.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row; it is stored as the
	 * row view's tag.
	 */
	static class ViewHolder {
		public TextView id;
		public TextView idx;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView textView5;
		public TextView textView6;
		public TextView spk_url;
		public TextView userid;
		public ImageView imageView1;
		public RelativeLayout relativeLayout2;
		public RelativeLayout relativeLayout3;
		public Button button2;

	}

	protected void startActivity(Intent intent) {

	}

}
