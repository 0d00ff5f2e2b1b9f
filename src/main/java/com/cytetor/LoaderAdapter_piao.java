/*
 * Binds one list row per index of a set of parallel string arrays, where each index is one order,
 * to the daican_list layout, and reuses inflated rows through a view holder kept in the row's tag.
 * The constructor stores the arrays in static fields and creates an image loader. getView fills
 * the texts, loads the avatar, shows or hides the audio and taken-state views, and installs click
 * handlers. A row tap opens piao_info unless that order's zt is "1". A tap on the avatar or name
 * opens my_kongjian for that user, and the play button streams the row's clip through one player
 * shared by all rows.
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
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

import java.io.IOException;

public class LoaderAdapter_piao extends BaseAdapter {

	/**
	 * Parallel per-row arrays: index i of each array describes row i. They are static, so building
	 * another adapter of this class replaces the data every instance reads, including data read by
	 * click handlers already installed.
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
	public static String zt[];
	/**
	 * Holds the player from the latest play request. Each play tap releases it and creates a new
	 * one.
	 */
	private MediaPlayer mediaPlayer;
	private boolean mBusy = false;
	/**
	 * Holds the row bound last. getView reassigns it on every call before using it.
	 */
	ViewHolder viewHolder = null;

	private static final String TAG = "LoaderAdapter_new";

	/**
	 * Row count reported to the list. It is not checked against the array lengths, so every array
	 * read by plain index needs at least this many entries.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;

	/**
	 * Keeps references to the caller's arrays, not copies, so later writes to those arrays show up
	 * on the next bind.
	 */
	public LoaderAdapter_piao(int count, Context context, String[] id1, String[] idx1, String[] piao_info1,String[] mudidi1,
			String[] money1, String[] spk_url1, String[] usernam1,String[] photo1, String[] myname1, String[] times1,
			String[] userid1,String[] zt1) {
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
		zt = zt1;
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
	 * Returns the position itself, boxed as an Integer, rather than a data object. getItemId
	 * returns the same number.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * When the list passes a recycled row, its holder is read back from the tag. Otherwise
	 * daican_list is inflated and its child views are cached, so later binds skip findViewById.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflated with a null parent, so the layout's root layout_ attributes are not
			// applied.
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
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.idx = (TextView) convertView.findViewById(R.id.idx);
			viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);
			viewHolder.spk_url = (TextView) convertView.findViewById(R.id.spk_url);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// photo is read modulo its length, so it may be shorter than the row count: with three
		// photos, position 5 uses photo[2]. It must not be empty, because position % 0 throws
		// ArithmeticException.
		final String url1 = photo[position % photo.length];
		// The placeholder is set before the loader call so that a recycled row does not keep the
		// previous row's picture.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
		
		viewHolder.textView4.setText(piao_info[position]);
		viewHolder.textView5.setText("目的地："+mudidi[position]);
		viewHolder.spk_url.setText(spk_url[position]);
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView3.setText("小费："+money[position]+"元");
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(id[position]);
		viewHolder.idx.setText(idx[position]);
		
		// A clip URL equal to "无" marks a row with no audio. Both branches set visibility because
		// a recycled row carries the previous row's state.
		if(spk_url[position].equals("无"))
		{
			viewHolder.relativeLayout3.setVisibility(View.GONE);
			viewHolder.button2.setVisibility(View.GONE);
		}else{
			viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
			viewHolder.button2.setVisibility(View.VISIBLE);
		}
		// zt "1" marks an order that is already taken and shows textView6. Any other value hides
		// it.
		if(zt[position].equals("1"))
		{
			viewHolder.textView6.setVisibility(View.VISIBLE);
		}else{
			viewHolder.textView6.setVisibility(View.GONE);
		}
		
		
		// Listeners are replaced on every bind, so each click uses the position now shown in the
		// row, not the one the view was created for.
		viewHolder.relativeLayout2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checked at click time against the static array, so a change to zt after binding
				// is seen.
				if(zt[position].equals("1"))
				{
					Toast.makeText(mContext, "你来晚了，该订单已被抢！", Toast.LENGTH_LONG).show();
				}else{
					// Passes the row's idx and then finishes the host. The cast requires mContext
					// to be an Activity.
					Intent intent = new Intent();
					intent = new Intent(mContext, piao_info.class);
					intent.putExtra("idx", idx[position]);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}
			}
		});
		
		// The avatar and the name below both open my_kongjian with this row's userid under the
		// extra key "idx". Request code 1 routes the result to the host activity's
		// onActivityResult.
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
				// One player field is shared by all rows. The previous player is released before
				// the new one is prepared.
				MediaPlayer previous = mediaPlayer;
				mediaPlayer = new MediaPlayer();
				try {
					 if (previous != null) {
						previous.release();
					}
					mediaPlayer.setDataSource(spk_url[position]);
					// prepareAsync() returns at once, and playback starts when the source is ready.
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e1) {
					// Setup errors are only printed. The new player stays in the field unprepared
					// and is released by the next play tap.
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
	 * Cached child views of one row, stored in the row's tag so that a recycled row is rebound
	 * without lookups.
	 */
	static class ViewHolder {
		public ImageView imageView1;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView textView5;
		public TextView textView6;
		public TextView id;
		public TextView idx;
		public TextView userid;
		public TextView spk_url;
		public RelativeLayout relativeLayout2;
		public RelativeLayout relativeLayout3;
		public Button button2;
	}
}
