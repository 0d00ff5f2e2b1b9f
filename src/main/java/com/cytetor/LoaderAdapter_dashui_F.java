/*
 * Feeds a ListView from parallel string arrays in the daican_list row layout, one row per index,
 * reusing a ViewHolder stored as each row's tag. getView fills the texts, loads the photo
 * asynchronously through ImageLoader, appends a fixed suffix to the name and hides the audio area
 * when the row's spk_url entry is the literal "无". A row tap opens dashui_info_out or
 * dashui_info_out_2 depending on the static number string. The photo and name open my_kongjian,
 * and the play button streams spk_url through one MediaPlayer reused across rows. All data fields
 * are static, so every instance shares them.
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

import java.io.IOException;

public class LoaderAdapter_dashui_F extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";
	private Context mContext;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;
	/**
	 * Holder of the row being bound; every getView call reassigns it, so it only means something
	 * within that call.
	 */
	ViewHolder viewHolder = null;
	/**
	 * One player per adapter; a play tap on any row releases the one held before, so at most one
	 * clip from this adapter plays at a time.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Row count reported to the list; every array except photo must hold at least this many
	 * entries, as getView indexes them directly.
	 */
	private int mCount;

	/**
	 * Static parallel arrays indexed by position; a new instance replaces them for all instances,
	 * and click handlers read them at click time.
	 */
	public static String[] dashui_info;
	public static String[] idx;
	public static String[] address;
	public static String[] money;
	public static String[] spk_url;
	public static String[] usernam;
	public static String[] photo;
	public static String[] myname;
	public static String[] times;
	public static String[] userid;
	public static String[] id;
	/**
	 * Chooses the screen a row tap opens: "1" and "2" each map to one destination, and any other
	 * value makes the tap do nothing; a null value throws on the first tap.
	 */
	public static String number;

	/**
	 * Stores each array reference as given, so later changes inside those arrays appear in rows
	 * drawn afterwards; the ImageLoader is built once from this context.
	 */
	public LoaderAdapter_dashui_F(int count, Context context,
			String[] id_id, String[] idx_id, String[] dashui_info_id,
			String[] address_id, String[] money_id, String[] spk_url_id,
			String[] usernam_id, String[] photo_id, String[] myname_id,
			String[] times_id, String[] userid_id, String number_id) {
		mCount = count;
		mContext = context;
		id = id_id;
		idx = idx_id;
		dashui_info = dashui_info_id;
		address = address_id;
		money = money_id;
		spk_url = spk_url_id;
		usernam = usernam_id;
		photo = photo_id;
		myname = myname_id;
		times = times_id;
		userid = userid_id;
		number = number_id;

		mImageLoader = new ImageLoader(context);

	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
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

		// Only a fresh view is inflated and searched; a recycled one already carries its holder as
		// tag.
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
			viewHolder.id = (TextView) convertView
					.findViewById(R.id.id);
			viewHolder.idx = (TextView) convertView
					.findViewById(R.id.idx);
			viewHolder.userid = (TextView) convertView
					.findViewById(R.id.userid);
			viewHolder.spk_url = (TextView) convertView
					.findViewById(R.id.spk_url);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The modulo wraps into the photo array: with 2 photos, position 5 reads photo[1]. An
		// empty photo array makes it throw ArithmeticException.
		String url = photo[position % photo.length];

		// The placeholder goes in first so a recycled row does not show the previous row's picture
		// during loading.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);

		viewHolder.textView4.setText(dashui_info[position]);
		viewHolder.textView5.setText("地址：" + address[position]);
		viewHolder.spk_url.setText(spk_url[position]);
		viewHolder.textView2.setText(times[position]);
		// The suffix lives only in the displayed text; the name's click handler still passes the
		// raw userid.
		viewHolder.textView1.setText(myname[position] + "→【发布者】");
		viewHolder.textView3.setText("小费：" + money[position] + "元");
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(id[position]);
		viewHolder.idx.setText(idx[position]);

		// Both branches set visibility because the view may come from a row in the opposite state;
		// a null entry throws NullPointerException.
		if (spk_url[position].equals("无") == true) {
			viewHolder.relativeLayout3.setVisibility(View.GONE);
			viewHolder.button2.setVisibility(View.GONE);
		} else {
			viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
			viewHolder.button2.setVisibility(View.VISIBLE);
		}

		// Replaced on every bind, so a recycled view reacts for the position it now shows.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each branch finishes the hosting screen after starting the next one, so mContext
				// must be an Activity or the cast throws ClassCastException.
				if (number.equals("1")) {
					Intent intent = new Intent();
					intent = new Intent(mContext, dashui_info_out.class);
					intent.putExtra("idx", idx[position]);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				} else if (number.equals("2")) {
					Intent intent = new Intent();
					intent = new Intent(mContext, dashui_info_out_2.class);
					intent.putExtra("idx", idx[position]);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}
			}
		});

		// Opens my_kongjian with the row's userid under the extra key "idx", for result with
		// request code 1 on the hosting Activity.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		// Same action as the photo, giving the name a second tap target.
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

				// free the previous player, whether or not it is still playing
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();

				// prepareAsync() returns at once, and playback starts when the source is ready.
				// Failures are only printed.
				try {
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});

		return convertView;
	}

	/**
	 * Has no body; the click handlers start screens through mContext instead.
	 */
	protected void startActivity(Intent intent) {
	}

	/**
	 * Views of one inflated row, looked up once and kept as its tag; id, idx, userid and spk_url
	 * hold row values as text.
	 */
	static class ViewHolder {
		public TextView textView1;
		public TextView textView2;
		public ImageView imageView1;
		public TextView textView4;
		public TextView textView5;
		public RelativeLayout relativeLayout3;
		public Button button2;
		public TextView textView3;
		public RelativeLayout relativeLayout2;
		public TextView id;
		public TextView idx;
		public TextView userid;
		public TextView spk_url;
	}
}
