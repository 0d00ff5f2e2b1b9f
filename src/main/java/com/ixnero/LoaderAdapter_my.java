/*
 * Binds parallel string arrays, one entry per post, into rows of the ixnero_main_list layout for a
 * list view, loading avatar and attached images through an ImageLoader and wiring each row's taps.
 * The constructor keeps the arrays, and getView indexes them all by the same position and reuses
 * rows through a ViewHolder stored as the view tag. Taps start other activities with
 * startActivityForResult, and a tap on the like label sends an HTTP request on a worker thread. A
 * long press on the row body goes through confirmDelete to a background delete that restarts the
 * list activity. Every handler casts the context to Activity, so the adapter must be built with
 * one.
 */
package com.ixnero;

import com.evnono.xq.BuildConfig;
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

	private static final String TAG = "LoaderAdapter_new";
	private boolean mBusy = false;
	/**
	 * Holder for the row being bound; getView overwrites it on every call, so its value only
	 * matters within a single call.
	 */
	ViewHolder viewHolder = null;
	private int mCount;
	private Context mContext;
	/**
	 * Entry i of each array describes the post at list position i; the text arrays must hold at
	 * least getCount entries, while photo and image_url are read modulo their length.
	 */
	public String[] photo;
	public String[] username;
	public String[] myname;
	public String[] title;
	public String[] infos;
	public String[] times;
	public String[] id;
	public String[] userid;
	public String[] idx;
	public String[] love;
	public String[] pinglun_count;
	public String[] mic_url;
	public String[] image_url;

	private ImageLoader mImageLoader;

	/**
	 * Keeps the caller's arrays by reference, so later changes the caller makes to them appear
	 * when rows are next bound; count alone decides how many rows the list asks for.
	 */
	public LoaderAdapter_my(int count, Context context,
			String[] id2,String[] idx2, String[] title2, String[] infos2, String[] photo2,
			String[] myname2, String[] username2, String[] times2, String[] userid2,
			String[] image_url2,String[] pinglun_count2,String[] love2,String[] mic_url2) {
		mCount = count;
		mContext = context;
		id = id2;
		idx = idx2;
		title = title2;
		infos = infos2;
		photo = photo2;
		myname = myname2;
		username = username2;
		times = times2;
		userid = userid2;
		image_url = image_url2;
		pinglun_count = pinglun_count2;
		love = love2;
		mic_url = mic_url2;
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
		// Row count comes from the constructor argument, not from any array length, so a count
		// larger than the text arrays makes getView throw ArrayIndexOutOfBoundsException.
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position autoboxed as an Integer rather than post data; getItemId likewise
		// uses the position as the id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		

		
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children are looked up once and cached in a new ViewHolder kept as the view's tag; a
		// recycled row takes its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ixnero_main_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Image URLs wrap around their arrays: with three entries in image_url, position 4 uses
		// index 4 % 3 = 1; an empty array makes the modulo throw ArithmeticException.
		String url = image_url[position%image_url.length];
		String url1 = photo[position%photo.length];
		
		// The placeholders are set before the loader is asked for the real images, so a recycled
		// row does not keep showing pictures from the post it held before.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		viewHolder.imageView2.setImageResource(R.drawable.tell);
		
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
		mImageLoader.DisplayImage(url, viewHolder.imageView2, false);
		
		// The title is wrapped in corner brackets; the like and comment labels below embed the
		// counts as received, so a love value of "3" ends the label in (3).
		viewHolder.textView3.setText("【"+title[position]+"】");
		viewHolder.textView4.setText(infos[position]);
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView5.setText("喜欢("+love[position]+")");
		viewHolder.textView6.setText("评论("+pinglun_count[position]+")");
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(idx[position]);
		
		// Listeners are set on every bind, replacing those from the row's previous use, so each
		// click reads the arrays at the position now shown; the row body opens ixnero_info with
		// the post's idx.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent2 = new Intent();
				intent2 = new Intent(mContext,ixnero_info.class);
				intent2.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent2, 1);
			}
		});
		// The avatar and the name label both open my_kongjian, passing the poster's userid under
		// the extra key "idx".
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent2 = new Intent();
				intent2 = new Intent(mContext,my_kongjian.class);
				intent2.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent2, 1);
			}
		});
		viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent2 = new Intent();
				intent2 = new Intent(mContext,my_kongjian.class);
				intent2.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent2, 1);
			}
		});
		// The comment label opens ixnero_pinglun for this post's idx, with the same request code 1
		// as the other launches.
		viewHolder.textView6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent2 = new Intent();
				intent2 = new Intent(mContext,ixnero_pinglun.class);
				intent2.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent2, 1);
			}
		});
		viewHolder.textView5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The URL is built on the UI thread at click time and captured by the worker; the
				// request runs on a new thread because Android forbids network calls on the main
				// thread.
				final String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_ixnero_love?idx=" + idx[position];
				new Thread(new Runnable() {
					public void run() {
						HttpGet _request = new HttpGet(url);
						HttpParams _params = new BasicHttpParams();
						HttpClient _client = new DefaultHttpClient(_params);
						try {
							HttpResponse _response = _client.execute(_request);
							// Only a 200 response stores the body in uurl and shows the toast,
							// which must be posted back to the UI thread; other statuses and
							// exceptions end with just the printed stack trace.
							if (_response.getStatusLine().getStatusCode() == 200) {
								uurl = EntityUtils.toString(_response.getEntity());
								((Activity) mContext).runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(mContext, "喜欢+1",Toast.LENGTH_LONG).show();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Each click builds its own client, and shutting down its connection
							// manager here releases the connection whether the request succeeded
							// or threw.
							_client.getConnectionManager().shutdown();
						}
					}
				}).start();
			}
		});
		// A long press on the row body asks to delete the post; returning true consumes the event
		// so the ordinary click listener does not also fire.
		viewHolder.relativeLayout2.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				confirmDelete(idx[position]);
				return true;
			}
		});

		return convertView;
	}

	/**
	 * Receives the response body of the latest successful like request, written from the worker
	 * thread.
	 */
	public String uurl;
	/**
	 * Shows a confirmation dialog for the given post idx; only the positive button acts, while the
	 * negative button just lets the dialog close.
	 */
	public void confirmDelete(final String id) {
		new AlertDialog.Builder(mContext)
				.setTitle("确定要删除 吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The request is sent off the UI thread, and the list reopens once it has been answered.
						final com.zalmevex.ixnero g = new com.zalmevex.ixnero();
						new Thread(new Runnable() {
							public void run() {
								g.del_ixnero(id);
								((Activity) mContext).runOnUiThread(new Runnable() {
									public void run() {
										Intent intent2 = new Intent();
										// The list activity is started afresh and the current one
										// finished, and overridePendingTransition follows right
										// after so the swap uses a fade instead of the default
										// animation.
										intent2 = new Intent(mContext,com.zalmevex.ixnero.class);
										((Activity) mContext).startActivity(intent2);
										((Activity) mContext).finish();
										((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
										// The outcome is judged after del_ixnero returns: a
										// non-null tx_rul on the same object gives the success
										// toast, anything else the failure toast.
										Toast.makeText(mContext, g.tx_rul != null ? "删除成功！" : "删除失败，请重试！",Toast.LENGTH_LONG).show();
									}
								});
							}
						}).start();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		public ImageView imageView1;
		public ImageView imageView2;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView textView5;
		public TextView textView6;
		public TextView id;
		public TextView userid;
		RelativeLayout relativeLayout2;
	}
	
	private MediaPlayer mediaPlayer;
}
