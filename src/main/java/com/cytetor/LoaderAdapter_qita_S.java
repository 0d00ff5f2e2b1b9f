/*
 * Binds parallel string arrays of the user's own requests into daican_list rows, tagging the text
 * as the user's post and the name as the taker. The constructor stores the arrays in static
 * fields, and getView indexes them by row position. Tapping relativeLayout2 opens qita_info_out
 * whenever number is "1" or "2". Tapping the avatar or the name opens my_kongjian for that row's
 * user. The play button streams the row's voice clip through one MediaPlayer held by the adapter.
 * The Context must be an Activity, because the click handlers cast it.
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

public class LoaderAdapter_qita_S extends BaseAdapter {

	protected void startActivity(Intent i) {
		
	}

	private static final String TAG = "LoaderAdapter_new";

	private ImageLoader mImageLoader;
	private Context mContext;
	private int mCount;

	private boolean mBusy = false;
	/**
	 * These fields are static, so every instance of this class shares them: constructing a new
	 * adapter replaces the arrays and number that earlier instances read.
	 */
	public static String[] photo, myname, times, usernam, userid,id,idx,address,spk_url,money,qita_info;
	/**
	 * Only "1" and "2" make relativeLayout2 respond; here both values open the same screen.
	 */
	public static String number;
	/**
	 * One player is shared by all rows; the next play tap releases it first, so one clip plays at
	 * a time.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * count is not checked against the arrays, so each array except photo must hold at least count
	 * entries or binding a row throws ArrayIndexOutOfBoundsException.
	 */
	public LoaderAdapter_qita_S(int count, Context context, String[] id,
			String[] idx, String[] qita_info,  
			String[] address,String[] money,
			String[] spk_url,String[] usernam,
			String[] photo, String[] myname, String[] times, String[] userid, String number) {
		mCount = count;
		mContext = context;
		this.id=id;
		this.idx=idx;
		this.qita_info=qita_info;
		this.address=address;
		this.money=money;
		this.spk_url=spk_url;
		this.usernam=usernam;
		this.photo = photo;
		this.myname = myname;
		this.times = times;
		this.userid = userid;
		this.number = number;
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
		// Returns the boxed position, so callers map it back to the static arrays.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Views are inflated and looked up only for a new row; recycled rows reuse the ViewHolder
		// stored in their tag.
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.daican_list, null);
			viewHolder = new ViewHolder();

			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.relativeLayout3 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.id= (TextView) convertView.findViewById(R.id.id);
			viewHolder.idx= (TextView) convertView.findViewById(R.id.idx);
			viewHolder.userid= (TextView) convertView.findViewById(R.id.userid);
			viewHolder.spk_url= (TextView) convertView.findViewById(R.id.spk_url);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// photo wraps by modulo: with 4 photos, position 6 reads photo[2]; an empty array throws
		// ArithmeticException.
		String mPath = photo[position % photo.length];
		//设置初始显示图片
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		// The default avatar is set first so a recycled row does not briefly show stale content
		// before DisplayImage finishes.
		mImageLoader.DisplayImage(mPath, viewHolder.imageView1, false);
		viewHolder.textView4.setText("【我发布的】→"+qita_info[position]);
		viewHolder.textView5.setText("地址："+address[position]);
		viewHolder.spk_url.setText(spk_url[position]);
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]+"→【接单者】");
		viewHolder.textView3.setText("小费："+money[position]+"元");
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(id[position]);
		viewHolder.idx.setText(idx[position]);

//		设置有信息 无信息
		if (spk_url[position].equals("无")) {
			// The sentinel "无" marks a row without a voice clip, so the clip area and the play
			// button are removed from the layout.
			viewHolder.relativeLayout3.setVisibility(View.GONE);
			viewHolder.button2.setVisibility(View.GONE);
		}else{
			// Visibility is restored because a recycled row may carry the hidden state from an
			// earlier row.
			viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
			viewHolder.button2.setVisibility(View.VISIBLE);
		}
		//查看我的详细信息：
		viewHolder.relativeLayout2.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (number.equals("1")) {
					Intent i2 = new Intent();
					i2 = new Intent(mContext, qita_info_out.class);
					i2.putExtra("idx", idx[position]);
					// Finishing the hosting Activity after the launch removes it from the back
					// stack.
					mContext.startActivity(i2);
					((Activity) mContext).finish();

				}
				else if(number.equals("2")){
					Intent i1 = new Intent();
					i1 = new Intent(mContext, qita_info_out.class);
					i1.putExtra("idx", idx[position]);
					mContext.startActivity(i1);
					((Activity) mContext).finish();
				}
				
				
			}
		});
		

		////查看用户资料////////////
		viewHolder.imageView1.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent = new Intent(mContext, my_kongjian.class);
						// The row's userid travels under the key "idx"; request code 1 identifies
						// the return in onActivityResult.
						intent.putExtra("idx", userid[position]);
						((Activity) mContext).startActivityForResult(intent, 1);
					}
				});
		
		// Tapping the name behaves the same as tapping the avatar.
		viewHolder.textView1.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		
		
		viewHolder.button2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// stop the previous recording before starting a new one
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				// A new player is created for each tap; prepareAsync loads without blocking, and
				// onPrepared starts playback.
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					// Errors are only printed; the player is left unstarted.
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
	 * Caches the row's child views so that rebinding a recycled row needs no findViewById calls.
	 */
	static class ViewHolder {
		public ImageView imageView1;
		public TextView textView4;
		public TextView textView5;
		public RelativeLayout relativeLayout3;
		public RelativeLayout relativeLayout2;
		public Button button2;
		public TextView textView2;
		public TextView textView1;
		public TextView textView3;
		public TextView id;
		public TextView idx;
		public TextView userid;
		public TextView spk_url;
	}
	/**
	 * Reassigned at the start of every getView call before any use, so it refers to the holder of
	 * the row being bound.
	 */
	ViewHolder viewHolder = null;
}
