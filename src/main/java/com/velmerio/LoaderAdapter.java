/*
 * Binds parallel string arrays to list rows, each showing a remote image, a name and a school
 * line, plus a button and an image that react to taps. getView reuses row views through a
 * ViewHolder kept as the view's tag and reads every array at the row position. A button tap starts
 * a background thread that makes an HTTP GET for that row's id and then posts a message to
 * handler, which runs on the thread that created the adapter. The handler calls friend_tar on
 * message 1 or shows a failure toast on message 2. The context must be an Activity, because the
 * click paths and friend_tar cast it.
 */
package com.velmerio;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoaderAdapter extends BaseAdapter {

	private static final String TAG = "LoaderAdapter";
	private boolean mBusy = false;
	/**
	 * A field rather than a local, so each getView call overwrites it with the holder of the row
	 * it is binding.
	 */
	ViewHolder viewHolder = null;
	private Context mContext;
	/**
	 * Row count reported to the list; it is not checked against the arrays, so every array except
	 * imagename must hold at least mCount entries.
	 */
	private int mCount;
	public String[] imagename;
	public String[] myname;
	public String[] qianming;
	public String[] id;
	public String[] userid;
	public String[] username;
	public String[] yuanxi;
	private ImageLoader mImageLoader;

	/**
	 * The arrays are stored by reference, without copying, and one ImageLoader is built here and
	 * shared by every row.
	 */
	public LoaderAdapter(int count, Context context, String[] image_id,
			String[] name_id, String[] qianming_id, String[] id_id,
			String[] username_id, String[] userid_id, String[] yuanxi_id) {
		mCount = count;
		mContext = context;
		imagename = image_id;
		myname = name_id;
		qianming = qianming_id;
		id = id_id;
		userid = userid_id;
		username = username_id;
		yuanxi = yuanxi_id;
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

	/**
	 * Returns the position itself rather than row data, so callers look values up in the public
	 * arrays.
	 */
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

		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// children are looked up once; a recycled row gets them back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.friend_tag_list, null);
			viewHolder = new ViewHolder();
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.button1 = (Button) convertView
					.findViewById(R.id.button1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The modulo wraps the position onto the image array: with 3 URLs, row 4 uses index 1 (4 %
		// 3). The other arrays are indexed directly.
		String url = imagename[position % imagename.length];
		// The placeholder is set before the load, so a recycled row does not keep the previous
		// row's photo while the new one loads.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView2.setText("学校：" + yuanxi[position]);

		// The listener is replaced on each bind, so a recycled row's button acts on its current
		// position.
		viewHolder.button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The request runs off the main thread because Android rejects network calls
				// there; the outcome returns through handler.
				thread = new Thread(new Runnable() {

					public void run() {
						info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_myfriend_yanzheng?id="
								+ id[position];
						HttpGet request = new HttpGet(info);

						HttpParams params = new BasicHttpParams();

						@SuppressWarnings("deprecation")
						HttpClient client = new DefaultHttpClient(params);
						// ok stays false on any exception or non-200 status, and both cases send
						// message 2.
						boolean ok = false;
						try {
							HttpResponse response = client.execute(request);
							if (response.getStatusLine().getStatusCode() == 200) {
								// The body is kept in tx_rul, but only the status code decides
								// which message is sent.
								tx_rul = EntityUtils.toString(response
										.getEntity());
								ok = true;

							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Shutting down in finally releases the client's connections whether
							// or not execute threw.
							client.getConnectionManager().shutdown();
						}
						// friend_tar runs only on a 200 reply; otherwise the failure is reported.
						Message msg = new Message();
						msg.what = ok ? 1 : 2;
						handler.sendMessage(msg);
					}
				});
				thread.start();

			}
		});
		
		// Opens my_kongjian_bg with the row's userid as the "idx" extra and request code 1.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				// Build.VERSION.SDK is the API level as a string, so the slide animation is
				// applied only from level 5 up.
				if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
					((Activity) mContext).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}

			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView textView1;
		public TextView textView2;
		public ImageView imageView1;
		public Button button1;
	}

	/**
	 * Shows the success toast, sets result 1 and finishes the current activity, then starts
	 * friend_main1; any exception in these steps is swallowed.
	 */
	public void friend_tar() {
		try {
			Toast.makeText(mContext, "添加成功！", Toast.LENGTH_LONG).show();
			((Activity) mContext).setResult(1);
			((Activity) mContext).finish();
			((Activity) mContext).overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
			Intent intent = new Intent();
			intent.setClass(mContext, friend_main1.class);
			((Activity) mContext).startActivity(intent);
			((Activity) mContext).finish();

		} catch (Exception e) {
		}
	}

	private Thread thread;
	/**
	 * Only codes 1 and 2 are acted on; any other message is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				friend_tar();
			} else if (msg.what == 2) {
				Toast.makeText(mContext, "添加失败，请重试！", Toast.LENGTH_LONG).show();
			}
		};
	};
	/**
	 * info and tx_rul are shared by every button thread, so concurrent taps overwrite each other's
	 * values.
	 */
	public String info = null;
	public String tx_rul;
	public String idx;
	public JSONObject js;
}
