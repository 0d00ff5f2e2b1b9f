/*
 * Binds a list of posts, held as parallel string arrays indexed by row position, into recycled
 * rows of the dortetra_list layout. getView fills each row's texts and loads its picture and
 * avatar through one shared ImageLoader. It shows or hides the picture, the audio button and the
 * media area depending on the 无 marker. It also wires click handlers that open a detail screen or
 * a user page, or play the audio. A long press goes through confirmDelete, which deletes on a
 * worker thread and then restarts dortetra_main; the constructor's context must be an Activity,
 * since the handlers cast it to one.
 */
package com.dortetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.zalmevex.dortetra_main;
import com.evnono.xq.R;

import java.io.IOException;

public class LoaderAdapter_my extends BaseAdapter {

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
	/**
	 * Row count reported to the list. It is set once in the constructor and not derived from the
	 * arrays, so each array read by plain index in getView must hold at least this many entries.
	 */
	private int mCount;
	/**
	 * One player is shared by every row; a new tap releases the previous one, so only the latest
	 * clip plays.
	 */
	private MediaPlayer mediaPlayer;
	private boolean mBusy = false;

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
	public LoaderAdapter_my(int count, Context context,String[] id_id,String[] idx_id,
			String[] fatie_title_id,String[] fatie_info_id,String[] image_url_id,
			String[] spk_url_id,String[] photo_id,String[] myname_id,String[] username_id,
			String[] times_id,String[] userid_id,String[] phone_id) {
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
		
		// Created once per adapter, so every row shares the same loader.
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
		// getItem and getItemId both return the position itself rather than a record; the data for
		// a row is found in the public arrays by that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder of the row being bound, reassigned on every getView call either from a new inflation
	 * or from the recycled view's tag.
	 */
	ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle: inflate one, look up its children
		// once and store them in the tag so later binds skip findViewById.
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

		// The two image arrays are read with modulo, so they may be shorter than the row count:
		// with 5 URLs, position 7 uses index 2.
		String url = image_url[position % image_url.length];
		String url1 = photo[position % photo.length];
		// Placeholders are set before loading so a recycled row does not keep showing the previous
		// row's images while the new ones arrive.
		viewHolder.imageView4.setImageResource(R.drawable.noimg);
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);

		mImageLoader.DisplayImage(url, viewHolder.imageView4, false);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);

		viewHolder.textView4.setText(fatie_title[position]);
		// Longer descriptions are cut to their first 40 characters plus "...": a 45-character text
		// shows 40 characters and "...", while exactly 40 is shown unchanged.
		if (fatie_info[position].length() > 40) {
			viewHolder.textView5.setText(fatie_info[position].substring(0, 40)
					+ "...");
		} else {
			viewHolder.textView5.setText(fatie_info[position]);
		}
		viewHolder.spk_url.setText(spk_url[position]);
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView3.setText(phone[position]);
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(idx[position]);

		// The value 无 marks a missing picture or audio URL, and the media area is hidden only when
		// both are missing. Each branch sets visibility explicitly because a recycled row may
		// still carry another post's state.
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

		// Listeners are replaced on every bind, each capturing this call's final position, so a
		// recycled row acts on its current post.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent();		
				intent = new Intent(mContext, dortetra_info.class);	
				// The detail screen receives the post's idx; request code 1 is used for every
				// screen launched from this adapter.
				intent.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});

		viewHolder.relativeLayout2
				.setOnLongClickListener(new View.OnLongClickListener() {
			
					public boolean onLongClick(View arg0) {

						confirmDelete(idx[position]);
						// The long press is consumed, so the release does not also open the item.
						return true;
					}
				});

		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian.class);	

				// The avatar and the name both open the poster's page, passing userid under the
				// key "idx".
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
				// prepareAsync prepares the stream off the UI thread, and the prepared listener
				// starts playback once it is ready. If setting the source or preparing throws, the
				// stack trace is printed and nothing plays.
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

	/**
	 * Empty body; the listeners above launch screens through the Activity's
	 * startActivityForResult, not through this method.
	 */
	protected void startActivity(Intent intent) {
		
	}

	/**
	 * Asks for confirmation, then deletes through dortetra_main.del_dortetra, off the UI thread.
	 * Once the request has been answered it relaunches dortetra_main and finishes the current
	 * screen. mContext must be an Activity, because it is
	 * cast to one.
	 */
	public void confirmDelete(final String id) {
		new AlertDialog.Builder(mContext)
				.setTitle("确定要删除 吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								final dortetra_main z = new dortetra_main();
								new Thread(new Runnable() {
									public void run() {
										// The delete call runs on this worker thread so the dialog
										// click returns at once; the UI work afterwards is posted
										// back with runOnUiThread.
										z.del_dortetra(id);
										((Activity) mContext).runOnUiThread(new Runnable() {
											public void run() {
												Intent intent = new Intent();
												intent = new Intent(mContext,
														dortetra_main.class);
												((Activity) mContext).startActivity(intent);
												((Activity) mContext).finish();
												((Activity) mContext)
														.overridePendingTransition(
																android.R.anim.fade_in,
																android.R.anim.fade_out);
												// The message is chosen from z.tx_rul after
												// del_dortetra returns: non-null shows success, null
												// shows the retry message.
												Toast.makeText(mContext, z.tx_rul != null ? "删除成功！" : "删除失败，请重试！",
														Toast.LENGTH_LONG).show();
											}
										});
									}
								}).start();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog.
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

}
