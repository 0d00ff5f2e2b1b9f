/*
 * Binds one list row per index of parallel string arrays, where each index is one order, to the
 * daican_list layout, and recycles rows through a tag-held view holder. The constructor stores the
 * arrays and a number selector in static fields and creates an image loader. getView fills the
 * texts, loads the avatar, shows or hides the audio views, and installs click handlers. A row tap
 * opens piao_info_out or piao_info_out_2, chosen by number. A tap on the avatar or name opens
 * my_kongjian for that user, and the play button streams the row's clip through one shared player.
 */
package com.cytetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;
import com.message.piao_info_out;

import java.io.IOException;

public class LoaderAdapter_piao_F extends BaseAdapter {

	/**
	 * Parallel per-row arrays: index i of each array describes row i. They are static, so
	 * constructing another adapter of this class replaces what every instance and installed
	 * listener reads.
	 */
	public static String photo[];
	public static String usernam[];
	public static String piao_info[];
	public static String myname[];
	public static String spk_url[];
	public static String money[];
	public static String times[];
	public static String mudidi[];
	public static String userid[];
	public static String id[];
	public static String idx[];
	/**
	 * Selects the detail screen a row tap opens: "1" or "2". Any other value makes the tap do
	 * nothing, and a null value throws when a row is tapped.
	 */
	public static String number;

	/**
	 * Player from the latest play request. It is released when the next clip is requested.
	 */
	private MediaPlayer mediaPlayer;
	private boolean mBusy = false;
	ViewHolder viewHolder = null;

	private static final String TAG = "LoaderAdapter_new";

	/**
	 * Reported row count. Every array read by plain index needs at least this many entries.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;

	/**
	 * Stores references to the caller's arrays, not copies, so later writes to them appear on the
	 * next bind.
	 */
	public LoaderAdapter_piao_F(int count, Context context, String[] id1, String[] idx1, String[] piao_info1,
			String[] mudidi1, String[] money1, String[] spk_url1, String[] usernam1,String[] photo1, String[] myname1,
			String[] times1, String[] userid1, String number1) {
		mCount = count;
		mContext = context;
		id = id1;
		idx = idx1;
		piao_info = piao_info1;
		mudidi = mudidi1;
		money = money1;
		spk_url = spk_url1;
		usernam = usernam1;
		photo = photo1;
		myname = myname1;
		times = times1;
		userid = userid1;
		number = number1;
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position, boxed, as the item. getItemId returns the same number.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the holder from a recycled row's tag, or inflates daican_list and caches its child
	 * views. This layout has no textView6 lookup, so the taken-state view keeps its layout
	 * default.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.daican_list,null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.relativeLayout3 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.idx = (TextView) convertView.findViewById(R.id.idx);
			viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);
			viewHolder.spk_url = (TextView) convertView.findViewById(R.id.spk_url);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// photo may be shorter than the row count because it is read modulo its length: with two
		// photos, position 3 uses photo[1]. An empty photo array throws ArithmeticException here.
		final String url1 = photo[position % photo.length];
		// The placeholder is set first so that a recycled row does not show the previous row's
		// avatar.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
		
		viewHolder.textView4.setText(piao_info[position]);
		viewHolder.textView5.setText("目的地："+mudidi[position]);
		viewHolder.spk_url.setText(spk_url[position]);
		viewHolder.textView2.setText(times[position]);
		// The name is shown with a publisher marker appended.
		viewHolder.textView1.setText(myname[position]+"→【发布者】");
		viewHolder.textView3.setText("小费："+money[position]+"元");
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(id[position]);
		viewHolder.idx.setText(idx[position]);
		
		// "无" as the clip URL means the row has no audio. Both branches set visibility because a
		// recycled row keeps the previous row's state.
		if(spk_url[position].equals("无"))
		{
			viewHolder.relativeLayout3.setVisibility(View.GONE);
			viewHolder.button2.setVisibility(View.GONE);
		}else{
			viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
			viewHolder.button2.setVisibility(View.VISIBLE);
		}
		// Listeners are replaced on each bind so clicks act on the position now shown in the row.
		viewHolder.relativeLayout2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The static number is read at click time, so it reflects the adapter constructed
				// last. Both branches pass the row's idx and finish the host, which requires
				// mContext to be an Activity.
				if(number.equals("1")){
					Intent intent = new Intent();
					intent = new Intent(mContext, piao_info_out.class);
					intent.putExtra("idx", idx[position]);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}else if(number.equals("2")){
					Intent intent = new Intent();
					intent = new Intent(mContext, piao_info_out_2.class);
					intent.putExtra("idx", idx[position]);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}
			}
		});
		
		// The avatar and the name below open my_kongjian with the row's userid under the key
		// "idx". Request code 1 returns the result to the host's onActivityResult.
		viewHolder.imageView1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		viewHolder.textView1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		
		viewHolder.button2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// One player is shared across rows. The previous one is released whenever a new
				// clip is requested.
				MediaPlayer previous = mediaPlayer;
				mediaPlayer = new MediaPlayer();
				try {
					 if (previous != null) {
						previous.release();
					}
					mediaPlayer.setDataSource(spk_url[position]);
					// prepareAsync() returns at once; playback starts when the source is ready.
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e1) {
					// Failures are only printed. The unprepared player stays in the field until
					// the next play tap releases it.
					e1.printStackTrace();
				} catch (SecurityException e2) {
					e2.printStackTrace();
				} catch (IllegalStateException e3) {
					e3.printStackTrace();
				} catch (IOException e4) {
					e4.printStackTrace();
				}
			}
		});

		return convertView;
	}

	protected void startActivity(Intent intent) {

	}

	/**
	 * Cached child views of one row, kept in its tag so that recycling skips findViewById.
	 */
	static class ViewHolder {
		public ImageView imageView1;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView textView5;
		public TextView id;
		public TextView idx;
		public TextView userid;
		public TextView spk_url;
		public RelativeLayout relativeLayout2;
		public RelativeLayout relativeLayout3;
		public Button button2;
	}
}
