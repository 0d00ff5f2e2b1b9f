/*
 * Binds parallel String arrays, one entry per post, to rows of R.layout.dortetra_list. Each row
 * shows a title, shortened text, time, poster name, phone, a picture, the poster's photo and a
 * voice-clip button. Rows are recycled through a ViewHolder kept in each view's tag, and images
 * load through one ImageLoader. A single MediaPlayer is shared by all rows, so starting a clip
 * releases the one before it. Tapping a row opens dortetra_info for its idx; tapping the photo or
 * the name opens my_kongjian for the poster's userid.
 */
package com.dortetra;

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

/**
 * The rows of dortetra_main: LoaderAdapter_my's rows, with the school and without the delete.
 */
public class LoaderAdapter_new extends BaseAdapter {

	private static final String TAG = "LoaderAdapter_new";

	private Context mContext;
	public String[] id;
	public String[] idx;
	public String[] fatie_title;
	public String[] fatie_info;
	public String[] image_url;
	public String[] spk_url;
	public String[] photo;
	public String[] myname;
	public String[] username;
	public String[] times;
	public String[] userid;
	public String[] phone;
	public String[] yuanxi;
	/**
	 * Row count given by the caller; every array read by position must hold at least this many
	 * entries, or getView throws.
	 */
	private int mCount;
	/**
	 * Shared by every row's play button and replaced on each tap, so at most one clip from this
	 * adapter plays at a time.
	 */
	private MediaPlayer mediaPlayer;
	private boolean mBusy = false;

	/**
	 * One loader for all rows, made in the constructor and handed out by getImageLoader.
	 */
	private ImageLoader mImageLoader;

	/**
	 * 设置滑动的状态
	 * 
	 * @param busy
	 */
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * @param count
	 *            数据条数
	 */
	public LoaderAdapter_new(int count, Context context,String[] id_id,String[] idx_id,
			String[] fatie_title_id,String[] fatie_info_id,String[] image_url_id,
			String[] spk_url_id,String[] photo_id,String[] myname_id,String[] username_id,
			String[] times_id,String[] userid_id,String[] phone_id,String[] yuanxi_id) {
		this.mCount = count;
		this.mContext = context;
		this.id = id_id;
		this.idx = idx_id;
		this.fatie_title = fatie_title_id;
		this.fatie_info = fatie_info_id;
		this.image_url = image_url_id;
		this.spk_url = spk_url_id;
		this.photo = photo_id;
		this.myname = myname_id;
		this.username = username_id;
		this.times = times_id;
		this.userid = userid_id;
		this.phone = phone_id;
		this.yuanxi = yuanxi_id;
		
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * 获取ImageLoader的实例
	 */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position; row data is read from the public arrays.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row bound last; getView reassigns it on every call, so it only means something
	 * during that call.
	 */
	ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views are looked up once, then cached in the tag; a
		// recycled row reuses the cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dortetra_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView4 = (ImageView) convertView
					.findViewById(R.id.imageView4);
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
			viewHolder.userid = (TextView) convertView
					.findViewById(R.id.userid);
			viewHolder.spk_url = (TextView) convertView
					.findViewById(R.id.spk_url);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The two image URLs wrap with modulo, so position 7 of a 5-entry image_url reads entry 2;
		// the other arrays are indexed directly.
		String url = image_url[position % image_url.length];
		String url1 = photo[position % photo.length];
		// Placeholders go in first, so a recycled row never shows the previous row's images while
		// the new ones load.
		viewHolder.imageView4.setImageResource(R.drawable.noimg);
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);

		mImageLoader.DisplayImage(url, viewHolder.imageView4, false);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);

		viewHolder.textView4.setText(fatie_title[position]);
		// Text longer than 40 chars is cut: a 55-char text shows its first 40 chars and then
		// "...".
		if (fatie_info[position].length() > 40) {
			viewHolder.textView5.setText(fatie_info[position].substring(0, 40)
					+ "...");
		} else {
			viewHolder.textView5.setText(fatie_info[position]);
		}
		// The spk_url, userid and id views keep the row's values inside the row itself.
		viewHolder.spk_url.setText(spk_url[position]);
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView3.setText(phone[position]);
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(idx[position]);

		// "无" marks a missing picture or clip. The whole media area hides only when both are
		// missing, and the picture and the play button each hide on their own.
		if (image_url[position].equals("无") && spk_url[position].equals("无")) {
			viewHolder.relativeLayout3.setVisibility(View.GONE);
		} else {
			viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
		}
		if (image_url[position].equals("无")) {
			viewHolder.imageView4.setVisibility(View.GONE);
		} else {
			viewHolder.imageView4.setVisibility(View.VISIBLE);
		}
		if (spk_url[position].equals("无")) {
			viewHolder.button2.setVisibility(View.GONE);
		} else {
			viewHolder.button2.setVisibility(View.VISIBLE);
		}

		// Listeners are set again on every bind so that they capture this call's position;
		// otherwise a recycled row would open the post it showed before.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent();		
				intent = new Intent(mContext, dortetra_info.class);	
				intent.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});

		// The photo and the name both open the poster's space, passing userid under the key idx.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian.class);	

				intent.putExtra("idx", userid[position]);			

				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});
		
		viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian.class);	

				intent.putExtra("idx", userid[position]);			

				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});
		
		viewHolder.button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 先释放上一个播放器
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// Preparing asynchronously keeps the stream's loading off the UI thread, and
					// start runs once onPrepared fires. Any setup exception is only printed, so a
					// bad URL plays nothing.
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

	static class ViewHolder {
		public ImageView imageView4;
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

		public TextView spk_url;
		public TextView userid;

	}

}
