/*
 * Binds one class post per ListView row from parallel String arrays, all indexed by position.
 * getView inflates my_class_fatie_list only for a new row, caches its children in a ViewHolder
 * tag, and on every call resets images, texts and visibility so a reused row keeps nothing from
 * its previous post. Tapping the avatar or name opens my_kongjian_bg for the poster, the reply
 * button opens huifu_list for the post, and the voice button plays spk_url through one MediaPlayer
 * shared by the whole adapter.
 */
package com.dravalix;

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
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

import java.io.IOException;

//班级帖子列表的一行
public class LoaderAdapter_new extends BaseAdapter {
	/**
	 * Sets the row count; every array must hold at least this many entries or getView fails with
	 * an index error.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Shared by all rows, so starting one clip stops the one playing; null until the first tap and
	 * after a clip completes.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Reassigned on every getView; it only carries the holder of the row being bound.
	 */
	ViewHolder viewHolder = null;
	public String[] number, id, idx, fatie_title, fatie_info, image_url, spk_url, photo, myname, username, times, userid, pinglun_count,
			look, yuanxi;

	/**
	 * Stores the arrays as given, without copying, so later changes to them show on the next
	 * getView.
	 */
	public LoaderAdapter_new(int count, Context context, String[] number_id, String[] id_id, String[] idx_id, String[] fatie_title_id,
			String[] fatie_info_id, String[] image_url_id, String[] spk_url_id, String[] photo_id, String[] myname_id,
			String[] username_id, String[] times_id, String[] userid_id, String[] pinglun_count_id, String[] look_id,
			String[] yuanxi_id) {
		mCount = count;
		mContext = context;
		number = number_id;
		id = id_id;
		idx = idx_id;
		fatie_title = fatie_title_id;
		fatie_info = fatie_info_id;
		image_url = image_url_id;
		spk_url = spk_url_id;
		photo = photo_id;
		myname = myname_id;
		username = username_id;
		times = times_id;
		userid = userid_id;
		pinglun_count = pinglun_count_id;
		look = look_id;
		yuanxi = yuanxi_id;
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * getItem and getItemId both return the position itself; there is no separate row object.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its ViewHolder tag, so findViewById runs only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_class_fatie_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.relativeLayout3 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
			viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView7 = (TextView) convertView.findViewById(R.id.textView7);
			viewHolder.Button02 = (Button) convertView.findViewById(R.id.Button02);
			viewHolder.button3 = (Button) convertView.findViewById(R.id.button3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The placeholder is set before DisplayImage, so a recycled row shows it rather than the
		// old avatar until the new image is set.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(photo[position], viewHolder.imageView1, false);
		viewHolder.imageView4.setImageResource(R.drawable.noimg);
		// 无 marks a post with no image; the view then keeps only the placeholder and is hidden
		// further down.
		if (!image_url[position].equals("无")) {
			mImageLoader.DisplayImage(image_url[position], viewHolder.imageView4, false);
		}

		viewHolder.textView4.setText(fatie_title[position]);
		// Text over 80 characters is cut to the first 79 plus the more marker. For example, a
		// 100-character text shows characters 0–78 followed by "...<更多>".
		if (fatie_info[position].length() > 80) {
			viewHolder.textView5.setText(fatie_info[position].substring(0, 79) + "...<更多>");
		} else {
			viewHolder.textView5.setText(fatie_info[position]);
		}
		viewHolder.textView2.setText("发表于：" + times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView7.setText(yuanxi[position]);
		viewHolder.Button02.setText("赞（" + look[position] + "）");
		viewHolder.button3.setText("评论（" + pinglun_count[position] + "）");

		// The media block hides only when both the image and the voice are 无; otherwise each part
		// shows or hides on its own.
		if (image_url[position].equals("无") && spk_url[position].equals("无")) {
			viewHolder.relativeLayout3.setVisibility(View.GONE);
		} else {
			viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
		}
		viewHolder.imageView4.setVisibility(image_url[position].equals("无") ? View.GONE : View.VISIBLE);
		viewHolder.button2.setVisibility(spk_url[position].equals("无") ? View.GONE : View.VISIBLE);

		// Listeners are rebuilt on every bind, so each captures the current position rather than
		// the one the recycled row first had.
		View.OnClickListener kongjian = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, my_kongjian_bg.class);
				// The poster's userid goes as idx. The cast requires mContext to be an Activity,
				// so the adapter must be built with one.
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		};
		viewHolder.imageView1.setOnClickListener(kongjian);
		viewHolder.textView1.setOnClickListener(kongjian);
		viewHolder.button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, huifu_list.class);
				// huifu_list receives the post's idx, not its id.
				intent.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});

		//播放语音，先停掉上一段
		viewHolder.button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Releasing the previous player first stops any clip already playing before the
				// new one loads.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				// Playback starts only once prepareAsync has finished preparing in the background.
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						// The field is cleared only if it still refers to this player, so a newer
						// player set by a later tap is kept.
						if (mediaPlayer == mp) {
							mediaPlayer = null;
						}
					}
				});
				// If setDataSource or prepareAsync fails, the error is printed and the unplayed
				// player stays in mediaPlayer until the next tap releases it.
				try {
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public ImageView imageView4, imageView1;
		public TextView textView4, textView5, textView2, textView1, textView7;
		public RelativeLayout relativeLayout3;
		public Button button2, Button02, button3;
	}
}
