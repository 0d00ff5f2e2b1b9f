/*
 * Binds order rows to the daican_list row layout from parallel string arrays kept in static fields
 * and indexed by list position, plus one static number that picks the detail screen. getView
 * reuses recycled rows through a ViewHolder, fills the text cells, loads the avatar through
 * ImageLoader and wires the click listeners. A row click opens shop_info_out when number is "1",
 * or shop_info_out_2 when it is "2", and finishes the host Activity. Avatar and name clicks open
 * my_kongjian for the row's userid, and the audio button streams spk_url through one shared
 * MediaPlayer.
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

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;
import com.message.shop_info_out;

import java.io.IOException;

public class LoaderAdapter_shop_F extends BaseAdapter {
	/**
	 * One player serves every row, so a tap in one row releases whatever another row started.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Returned as the row count; each array except photo needs at least this many entries, since
	 * it is indexed by position directly.
	 */
	private int mCount;
	private ImageLoader mImageLoader;
	private Context mContext;

	private static final String TAG = "LoaderAdapter_new";

	private boolean mBusy = false;

	ViewHolder viewHolder = null;

	/**
	 * These arrays are static: a new adapter replaces them for every instance, and the listeners
	 * read them when clicked.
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
	/**
	 * Compared only with "1" and "2"; for any other non-null value a row click does nothing.
	 */
	public static String number;

	public LoaderAdapter_shop_F(int count, Context context, String[] id,
			String[] idx, String[] shop_info, String[] address, String[] money,
			String[] spk_url, String[] usernam, String[] photo,
			String[] myname, String[] times, String[] userid, String number) {
		mCount = count;
		mContext = context;

		LoaderAdapter_shop_F.id = id;
		LoaderAdapter_shop_F.idx = idx;
		LoaderAdapter_shop_F.shop_info = shop_info;
		LoaderAdapter_shop_F.address = address;
		LoaderAdapter_shop_F.money = money;
		LoaderAdapter_shop_F.spk_url = spk_url;
		LoaderAdapter_shop_F.usernam = usernam;
		LoaderAdapter_shop_F.photo = photo;
		LoaderAdapter_shop_F.myname = myname;
		LoaderAdapter_shop_F.times = times;
		LoaderAdapter_shop_F.userid = userid;
		LoaderAdapter_shop_F.number = number;

		// getImageLoader returns this same instance.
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
	 * Returns the boxed position, not the row's data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Views are inflated and looked up only for a fresh row; a recycled convertView brings its
		// ViewHolder back through its tag.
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

		// Wraps around the photo array: with 2 photos, position 5 uses photo[1]. An empty photo
		// array makes the modulo throw ArithmeticException.
		final String url1 = photo[position % photo.length];

		// The placeholder is set first so a recycled row does not keep the previous row's photo
		// before url1 is applied.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);

		viewHolder.textView4.setText(shop_info[position]);
		viewHolder.textView5.setText("地址：" + address[position]);
		viewHolder.spk_url.setText(spk_url[position]);
		viewHolder.textView2.setText(times[position]);
		// The name cell gets a fixed suffix appended; the same view is also the click target that
		// opens the poster's my_kongjian below.
		viewHolder.textView1.setText(myname[position] + "→【发布者】");
		viewHolder.textView3.setText("小费：" + money[position] + "元");
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(id[position]);
		viewHolder.idx.setText(idx[position]);
		// The literal 无 in spk_url hides the audio area and the play button; otherwise both are
		// shown again, so recycled rows are reset.
		if (spk_url[position].equals("无")) {
			viewHolder.relativeLayout3.setVisibility(View.GONE);
			viewHolder.button2.setVisibility(View.GONE);
		} else {
			viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
			viewHolder.button2.setVisibility(View.VISIBLE);
		}

		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Both branches pass the row's idx and then finish the host, so mContext must be
				// an Activity.
				if (number.equals("1")) {
					Intent intent = new Intent();
					intent = new Intent(mContext, shop_info_out.class);
					intent.putExtra("idx", idx[position]);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				} else if (number.equals("2")) {
					Intent intent = new Intent();
					intent = new Intent(mContext, shop_info_out_2.class);
					intent.putExtra("idx", idx[position]);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}

			}
		});

		// Opens my_kongjian with request code 1 and the row's userid under the key idx; the name
		// click below repeats this.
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
					// Releasing also stops a clip the earlier player may still be playing.
					mediaPlayer.release();
				}
				// Each tap creates a new player. The previous one is released first.
				mediaPlayer = new MediaPlayer();
				// prepareAsync() returns at once, and playback starts when the clip source is
				// ready. Errors are only printed.
				try {
					// 指定音频文件的路径
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// 让mediaPlayer进入到准备状态
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e1) {
					// On failure the unprepared player stays in mediaPlayer until the next tap
					// releases it.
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
	 * Holds the row's child views so findViewById runs once per inflated row; it is kept as the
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
