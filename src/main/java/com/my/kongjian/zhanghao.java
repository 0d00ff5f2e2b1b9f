/*
 * Shows a user profile for the id passed as the "idx" extra. onCreate shows the loading overlay
 * and starts a worker that requests the profile, sending the id and the URL-encoded logged-in
 * username, and parses the body into js. The worker then always posts one message, and the
 * main-thread handler hides the overlay and calls info(). info() fills six labelled text fields
 * and hands the "photo" value to loadImage4, which shows the picture through AsyncImageLoader3.
 * Back, by key or the title view, finishes with result code 1.
 */
package com.my.kongjian;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class zhanghao extends Activity {
	public String url;
	public String idx;
	public String username;
	/**
	 * Written on the worker before the message is posted, and read only by info() on the main
	 * thread.
	 */
	public JSONObject js;
	public TextView TextView01;
	public TextView textView1;
	public TextView textView2;
	public TextView textView3;
	public TextView textView4;
	public TextView textView5;
	public TextView textView6;
	public RelativeLayout loading;
	private Thread thread;
	/**
	 * Ignores msg.what; any message hides the overlay and redraws the fields.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			info();
		}
	};
	/**
	 * One loader per activity, used by loadImage4.
	 */
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// Lifts StrictMode's thread checks for the main thread; the request itself still runs on
		// the worker.
		StrictMode.setThreadPolicy(policy);

		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		SharedPreferences sp1 = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = sp1.getString("username", "");
		idx = getIntent().getExtras().getString("idx");

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_userinfo_id?id="
						+ idx + "&username=" + Uri.encode(username);
				HttpGet get = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpclient.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						// On a non-200 status or an exception, url keeps its earlier value, and
						// the parser below reads that.
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent whatever the outcome, so the overlay never stays up; info() catches a
				// missing or unparsed js.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
				zhanghao.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Each getString throws on the first absent key, so the later fields and the photo are
	 * skipped; with no "sex" key, for example, only the name and ID are shown.
	 */
	public void info() {
		try {
			textView1.setText(js.getString("myname"));
			textView2.setText("校圈ID：" + js.getString("username"));
			textView3.setText("性别：" + js.getString("sex"));
			textView4.setText("学校：" + js.getString("yuanxi"));
			textView5.setText("签名：" + js.getString("qianming"));
			textView6.setText("心情：" + js.getString("xinfo"));
			loadImage4(js.getString("photo"), R.id.imageView1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sets the view from loadDrawable's return value when that is non-null, and again from the
	 * callback whenever it is invoked.
	 */
	private void loadImage4(final String url, final int id) {
		final ImageView imageView = (ImageView) findViewById(id);
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new AsyncImageLoader3.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						imageView.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press acts; held-key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			zhanghao.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}
}
