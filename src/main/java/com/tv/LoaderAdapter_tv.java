/*
 * Fills a list view from parallel string arrays, one entry per row, each row showing a picture,
 * title, text, poster name, view count and comment count. getView inflates or reuses a row, binds
 * it through ViewHolder and starts the picture load through one shared ImageLoader. Tapping the
 * view count sends a GET on a worker thread and toasts the outcome on the UI thread. Tapping the
 * picture or poster name opens my_kongjian, and tapping the row body opens tv_mypinglun. Rows have
 * no long-press action, and every handler needs the context to be an Activity.
 */
package com.tv;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Context;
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

public class LoaderAdapter_tv extends BaseAdapter {

	private Context mContext;

	/**
	 * getCount reports this as given, so each array indexed directly by position needs at least
	 * this many entries.
	 */
	private int mCount;

	private boolean mBusy = false;

	private ImageLoader mImageLoader;

	private static final String TAG = "LoaderAdapter_new";

	/**
	 * Entry i of each array belongs to row i; listeners read these fields at click time.
	 */
	public String[] id;
	public String[] tv_name;
	public String[] tv_info;
	public String[] photo;
	public String[] myname;
	public String[] userid;
	public String[] look;
	public String[] pinglun_count;

	/**
	 * Last successful response body from the view-count request, assigned on the worker thread;
	 * failures leave it as it was.
	 */
	public String tx_rul;

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	ViewHolder viewHolder = null;

	/**
	 * The arrays are kept without copying or length checks; one ImageLoader serves every row.
	 */
	public LoaderAdapter_tv(int count, Context context, String[] id_id,
			String[] tv_name_id, String[] tv_info_id, String[] photo_id,
			String[] myname_id, String[] userid_id, String[] look_id,
			String[] pinglun_count_id) {
		this.mCount = count;
		this.mContext = context;
		this.id = id_id;
		this.tv_name = tv_name_id;
		this.tv_info = tv_info_id;
		this.photo = photo_id;
		this.myname = myname_id;
		this.userid = userid_id;
		this.look = look_id;
		this.pinglun_count = pinglun_count_id;

		mImageLoader = new ImageLoader(context);

		

	}

	public int getCount() {
		return mCount;
	}

	/**
	 * The position stands in for the item; getItemId returns it too.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Because convertView may be a recycled row, text, picture and listeners are all set again
	 * below on each call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.tv_mylist_list, null);
			viewHolder = new ViewHolder();

			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);

			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);

			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);

			viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout2);

			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);

			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);

			viewHolder.textView6 = (TextView) convertView
					.findViewById(R.id.textView6);

			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.userid = (TextView) convertView
					.findViewById(R.id.userid);

			// Keeping the holder in the tag lets recycled rows skip the lookups in the else
			// branch.
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The modulo wraps the photo array: 2 photos and position 5 give photo[1]; an empty array
		// throws ArithmeticException.
		String url1 = photo[position % photo.length];

		// The default picture replaces whatever a recycled row showed before DisplayImage receives
		// url1.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);

		mImageLoader.DisplayImage(url1, viewHolder.imageView1,

		false);

		viewHolder.textView4.setText(tv_name[position]);
		viewHolder.textView2.setText(tv_info[position]);
		viewHolder.id.setText(id[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView3.setText("看过(" + look[position] + ")");
		viewHolder.textView6.setText("评论(" + pinglun_count[position] + ")");

		viewHolder.textView3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				final String request = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_tv_look?id="
						+ id[position];
				// The request runs off the main thread, where Android rejects network calls; every
				// click creates its own thread and client.
				new Thread(new Runnable() {
				public void run() {
				boolean ok = false;

				HttpGet httpRequest = new HttpGet(request);

				HttpParams httpParameters = new BasicHttpParams();

				HttpClient httpClient = new DefaultHttpClient(httpParameters);

				try {

					// ok becomes true only when execute succeeds with status 200 and the body is
					// read.
					HttpResponse httpResponse = httpClient.execute(httpRequest);

					// 请求成功

					if (httpResponse.getStatusLine().getStatusCode() == 200)

					{

						tx_rul = EntityUtils.toString(httpResponse.getEntity());
						ok = true;

					}

				} catch (Exception e) {

					// Failures are printed, and the toast below reports them.
					e.printStackTrace();

				}

				finally {

					// Executes whether the request succeeded or not, shutting down this click's
					// connections.
					httpClient.getConnectionManager().shutdown();

				}

				final String text = ok ? "看过  +1" : "看过失败，请重试！";
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						// runOnUiThread moves the toast onto the UI thread.
						Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
					}
				});
				}
				}).start();

			}

		});
		// Both the picture and the poster name open my_kongjian, passing the row's user id as idx;
		// results come back under request code 1.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(mContext, my_kongjian.class);
				intent.putExtra("idx", userid[position]);// 要传送的参数的名称和值
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});
		
		viewHolder.textView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(mContext, my_kongjian.class);
				intent.putExtra("idx", userid[position]);// 要传送的参数的名称和值
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});
		
		// The row body opens tv_mypinglun with the row id as id.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(mContext, tv_mypinglun.class);
				intent.putExtra("id", id[position]);// 要传送的参数的名称和值
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});

		return convertView;

	}

	/**
	 * Caches the child views of one inflated row.
	 */
	static class ViewHolder {

		public ImageView imageView1;
		public TextView id;
		public TextView textView4;
		public TextView textView2;
		public TextView userid;
		public RelativeLayout relativeLayout2;
		public TextView textView1;
		public TextView textView3;
		public TextView textView6;

	}

}
