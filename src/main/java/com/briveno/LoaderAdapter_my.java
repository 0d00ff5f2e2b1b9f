/*
 * Binds parallel arrays, one entry per topic, to rows built from huati_list and attaches each
 * row's actions. getView reuses rows through ViewHolder tags, loads the topic image and the
 * poster's avatar, and fills the text and vote counts. The avatar, the name and relativeLayout1
 * open my_kongjian for the poster's userid. The agree and oppose widgets each send a GET request
 * on a new thread and show a toast on the UI thread. The comment count opens huati_pinglun for the
 * topic, and a long press on relativeLayout2 goes through confirmDelete. The listeners cast
 * mContext to Activity, so the adapter must be built with an Activity context.
 */
package com.briveno;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LoaderAdapter_my extends BaseAdapter {
	public String tx_rul;
	private int mCount;
	private Context mContext;
	/**
	 * Parallel arrays: index i of each one describes the same topic; the row's id TextView is
	 * filled from idx, not from id.
	 */
	public String[] id, userid, image_url, username, myname, infos, photo,
			times,idx,okk,noo,pinglun_count;

	private static final String TAG = "";

	private ImageLoader mImageLoader;
	private boolean mBusy = false; // 标志位，标志GridView是否处于快速滚动状态

	public LoaderAdapter_my(int count, Context context, String[] id_id,
			String[] idx_id, String[] infos_id,String[] image_url_id, String[] photo_id,
			String[] myname_id,String[] username_id, String[] times_id, String[] userid_id,
			String[] okk_id,String[] noo_id,String[] pinglun_count_id) {
		this.mCount = count;
		this.mContext = context;
		this.id = id_id;
		this.idx = idx_id;
		this.infos = infos_id;
		this.image_url = image_url_id;
		this.photo = photo_id;
		this.myname = myname_id;
		this.username = username_id;
		this.times = times_id;
		this.userid = userid_id;
		this.okk = okk_id;
		this.noo = noo_id;
		this.pinglun_count = pinglun_count_id;
		mImageLoader = new ImageLoader(mContext);
	}

	/**
	 * @param busy 表明当前GridView是否正在快速滚动
	 */
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	// 利用ViewHolder提高效率
	static class ViewHolder {
		public ImageView imageView4;
		public ImageView imageView1;
		public ImageView imageView2;
		public ImageView imageView3;
		public TextView textView4;
		public RelativeLayout relativeLayout3;
		public RelativeLayout relativeLayout2;
		public RelativeLayout relativeLayout1;
		public TextView textView1;
		public TextView textView3;
		public TextView textView2;
		public TextView textView5;
		public TextView textView6;
		public TextView id;
		public TextView userid;
	}

	/**
	 * Shared by every getView call and overwritten on each one, so it only holds the holder of the
	 * row being bound.
	 */
	ViewHolder viewHolder = null;

	/**
	 * Returns the constructor's count, so every array read by position must hold at least that
	 * many entries.
	 */
	public int getCount() {
		return this.mCount;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position1, View convertView1, ViewGroup parent) {
		final int position = position1;
		// A null view means no recycled row, so views are looked up once and kept in the tag for
		// later reuse.
		if (convertView1 == null) {
			convertView1 = LayoutInflater.from(mContext).inflate(
					R.layout.huati_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView4 = (ImageView) convertView1.findViewById(R.id.imageView4);
			viewHolder.imageView1 = (ImageView) convertView1.findViewById(R.id.imageView1);
			viewHolder.imageView2 = (ImageView) convertView1.findViewById(R.id.imageView2);
			viewHolder.imageView3 = (ImageView) convertView1.findViewById(R.id.imageView3);
			viewHolder.textView4 = (TextView) convertView1.findViewById(R.id.textView4);
			viewHolder.relativeLayout3 = (RelativeLayout) convertView1.findViewById(R.id.relativeLayout3);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView1.findViewById(R.id.relativeLayout2);
			viewHolder.relativeLayout1 = (RelativeLayout) convertView1.findViewById(R.id.relativeLayout1);
			viewHolder.textView2 = (TextView) convertView1.findViewById(R.id.textView2);
			viewHolder.textView1 = (TextView) convertView1.findViewById(R.id.textView1);
			viewHolder.textView3 = (TextView) convertView1.findViewById(R.id.textView3);
			viewHolder.textView5 = (TextView) convertView1.findViewById(R.id.textView5);
			viewHolder.textView6 = (TextView) convertView1.findViewById(R.id.textView6);
			viewHolder.id = (TextView) convertView1.findViewById(R.id.id);
			viewHolder.userid = (TextView) convertView1.findViewById(R.id.userid);
			convertView1.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView1.getTag();
		}
		// Both URLs wrap with modulo, e.g. 3 photos and position 4 gives photo[1]; the check below
		// still reads image_url[position] directly.
		String url = image_url[position % image_url.length];
		String url1 = photo[position % photo.length];
		
		
		// Placeholders are set before loading so a recycled row does not keep the previous row's
		// pictures until the loader replaces them.
		viewHolder.imageView4.setImageResource(R.drawable.noimg);
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView4, false);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
		viewHolder.textView4.setText(infos[position]);
		viewHolder.textView3.setText("同意("+okk[position]+")");
		viewHolder.textView5.setText("反对("+noo[position]+")");
		viewHolder.textView6.setText("评论("+pinglun_count[position]+")");
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(idx[position]);
		// The string "无" marks a topic with no image and hides the view; VISIBLE is set again
		// otherwise because a recycled row may have been hidden.
		if (image_url[position].equals("无")) {
			viewHolder.imageView4.setVisibility(View.GONE);
		} else {
			viewHolder.imageView4.setVisibility(View.VISIBLE);
		}
		// 头像
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				Intent localIntent1 = new Intent(mContext,my_kongjian.class);
				localIntent1.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(localIntent1, 1);
			}
		});
		// 名字
		viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				Intent localIntent1 = new Intent(mContext,my_kongjian.class);
				localIntent1.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(localIntent1, 1);
			}
		});
		// Tapping anywhere in relativeLayout1 opens the same profile screen as the avatar and the
		// name.
		viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				Intent localIntent1 = new Intent(mContext,my_kongjian.class);
				localIntent1.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(localIntent1, 1);
			}
		});
		// 同意
		viewHolder.imageView2.setOnClickListener((new View.OnClickListener() {
			public void onClick(View arg2) {
				// Agree vote for topic idx. The body is stored in tx_rul only on status 200.
				final String str = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_huati_okk?idx="
						+ idx[position];
				new Thread(new Runnable() {
					public void run() {
						HttpGet localHttpGet = new HttpGet(str);
						HttpParams localHttpParams = new BasicHttpParams();
						HttpClient localHttpClient = new DefaultHttpClient(
								localHttpParams);
						String reply = null;
						try {
							HttpResponse localHttpResponse = localHttpClient
									.execute(localHttpGet);
							int i = localHttpResponse.getStatusLine().getStatusCode();
							if (i == 200) {
								reply = EntityUtils.toString(localHttpResponse
										.getEntity());
							}
						} catch (Exception localException) {
							localException.printStackTrace();
						} finally {
							// Runs whether or not execute threw, so the client each click builds
							// is always shut down.
							localHttpClient.getConnectionManager().shutdown();
						}
						// Any non-200 status or caught exception leaves reply null and shows the
						// failure text; a 200 answer counts as success whatever its body holds.
						final String text = reply != null ? "同意+1" : "投票失败，请重试！";
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
							}
						});
					}
				}).start();
			}
		}));
		// 同意
		viewHolder.textView3.setOnClickListener((new View.OnClickListener() {
			public void onClick(View arg2) {
				final String str = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_huati_okk?idx="
						+ idx[position];
				new Thread(new Runnable() {
					public void run() {
						HttpGet localHttpGet = new HttpGet(str);
						HttpParams localHttpParams = new BasicHttpParams();
						HttpClient localHttpClient = new DefaultHttpClient(
								localHttpParams);
						String reply = null;
						try {
							HttpResponse localHttpResponse = localHttpClient
									.execute(localHttpGet);
							int i = localHttpResponse.getStatusLine().getStatusCode();
							if (i == 200) {
								reply = EntityUtils.toString(localHttpResponse
										.getEntity());
							}
						} catch (Exception localException) {
							localException.printStackTrace();
						} finally {
							localHttpClient.getConnectionManager().shutdown();
						}
						final String text = reply != null ? "同意+1" : "投票失败，请重试！";
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
							}
						});
					}
				}).start();
			}
		}));
		// 反对
		viewHolder.imageView3.setOnClickListener((new View.OnClickListener() {
			public void onClick(View arg2) {
				final String str = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_huati_noo?idx="
						+ idx[position];
				new Thread(new Runnable() {
					public void run() {
						HttpGet localHttpGet = new HttpGet(str);
						HttpParams localHttpParams = new BasicHttpParams();
						HttpClient localHttpClient = new DefaultHttpClient(
								localHttpParams);
						String reply = null;
						try {
							HttpResponse localHttpResponse = localHttpClient
									.execute(localHttpGet);
							int i = localHttpResponse.getStatusLine().getStatusCode();
							if (i == 200) {
								reply = EntityUtils.toString(localHttpResponse
										.getEntity());
							}
						} catch (Exception localException) {
							localException.printStackTrace();
						} finally {
							localHttpClient.getConnectionManager().shutdown();
						}
						final String text = reply != null ? "反对+1" : "投票失败，请重试！";
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
							}
						});
					}
				}).start();
			}
		}));
		//反对
		viewHolder.textView5.setOnClickListener((new View.OnClickListener() {
			public void onClick(View arg2) {
				final String str = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_huati_noo?idx="
						+ idx[position];
				new Thread(new Runnable() {
					public void run() {
						HttpGet localHttpGet = new HttpGet(str);
						HttpParams localHttpParams = new BasicHttpParams();
						HttpClient localHttpClient = new DefaultHttpClient(
								localHttpParams);
						String reply = null;
						try {
							HttpResponse localHttpResponse = localHttpClient
									.execute(localHttpGet);
							int i = localHttpResponse.getStatusLine().getStatusCode();
							if (i == 200) {
								reply = EntityUtils.toString(localHttpResponse
										.getEntity());
							}
						} catch (Exception localException) {
							localException.printStackTrace();
						} finally {
							localHttpClient.getConnectionManager().shutdown();
						}
						final String text = reply != null ? "反对+1" : "投票失败，请重试！";
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
							}
						});
					}
				}).start();
			}
		}));
		//评论
		viewHolder.textView6.setOnClickListener((new View.OnClickListener() {
			public void onClick(View arg2){
				Intent localIntent1 = new Intent(mContext,huati_pinglun.class);
				localIntent1.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(localIntent1, 1);
			}
		}));
		// relativeLayout2 reacts only to a long press, which always asks for confirmation before
		// anything is deleted.
		viewHolder.relativeLayout2
				.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						confirmDelete(idx[position]);
						// Consumed, so the release does not also open the topic.
						return true;
					}
				});
		return convertView1;
	}

	protected void startActivity(Intent localIntent1) {
		
	}

	/**
	 * Asks for confirmation, then deletes topic id through a new huati_main instance, off the UI
	 * thread. Once the request has been answered it opens the my-topics list again and finishes
	 * the current activity with a fade, so the list is rebuilt rather than updated in place.
	 */
	public void confirmDelete(final String id) {
		new AlertDialog.Builder(mContext)
				.setTitle("确定要删除 吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The huati_main is created with new rather than started as an activity,
						// so only its del_huati method and tx_rul field are used here.
						final com.zalmevex.huati_main h = new com.zalmevex.huati_main();
						new Thread(new Runnable() {
							public void run() {
								// Runs on the background thread; the UI work below starts only
								// after del_huati has returned.
								h.del_huati(id);
								((Activity) mContext).runOnUiThread(new Runnable() {
									public void run() {
										Intent localIntent1 = new Intent(mContext,com.zalmevex.huati_main.class);
										((Activity) mContext).startActivity(localIntent1);
										((Activity) mContext).finish();
										((Activity) mContext).overridePendingTransition(
												android.R.anim.fade_in,
												android.R.anim.fade_out);
										// Success is judged only by whether del_huati left tx_rul
										// non-null; the toast uses the activity that was just
										// asked to finish.
										Toast.makeText(mContext, h.tx_rul != null ? "删除成功！" : "删除失败，请重试！", Toast.LENGTH_LONG)
												.show();
									}
								});
							}
						}).start();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancelling does nothing beyond closing the dialog, so the topic is kept.
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
