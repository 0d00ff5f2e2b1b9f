/*
 * Shows one evrevex post chosen by the idx extra. A background thread fetches select_evrevex_info,
 * parses the body into js and posts what 1. handler then swaps the loading view for the scroll
 * view and, if js parsed, calls info() to fill the texts and images. The author area opens
 * my_kongjian with the post's userid, button1 sends a like through add_evrevex_zan and reports it
 * by toast, and button3 opens pinglun_list for the same idx. js and url are shared between worker
 * threads and the UI thread.
 */
package com.evrevex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian;
import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import org.apache.http.HttpEntity;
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

/**
 * js stays null until the detail parses, and each reader of js checks for that first.
 */
public class evrevex_info extends Activity {
	ImageView ImageView01;
	RelativeLayout RelativeLayout01;
	TextView TextView03;
	TextView TextView02;
	TextView TextView01;
	TextView textView4;
	ImageView imageView1;
	public RelativeLayout loading;
	public ScrollView myScrollView;
	/**
	 * Taken from the launching intent; it keys the detail, like and reply requests.
	 */
	public String idx;
	/**
	 * Holds the last response body, written by both the detail fetch and the like thread.
	 */
	public String url;
	TextView textView2;
	public JSONObject js;
	public Button button1;
	public Button button3;
	public String username;
	public TextView textView1;
	private Thread thread;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				myScrollView.setVisibility(View.VISIBLE);
				// info() runs only with a parsed object; otherwise the scroll view shows the
				// layout's own contents.
				if (js != null) info();
			}
		}
	};
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evrevex_info);
		SharedPreferences mysp = getSharedPreferences("softinfo",
				android.content.Context.MODE_PRIVATE);
		username = mysp.getString("username", "");

		myScrollView = (ScrollView) findViewById(R.id.ScrollView1);
		myScrollView.smoothScrollTo(0, 20);
		loading = (RelativeLayout) findViewById(R.id.loading);
		// The loading view shows and the scroll view hides until handler receives the fetch
		// result.
		loading.setVisibility(View.VISIBLE);
		myScrollView.setVisibility(View.GONE);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("糗事趣事");
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		textView2 = (TextView) findViewById(R.id.textView2);
		ImageView01 = (ImageView) findViewById(R.id.ImageView01);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		textView4 = (TextView) findViewById(R.id.textView4);
		TextView03 = (TextView) findViewById(R.id.TextView03);
		button1 = (Button) findViewById(R.id.button1);
		button3 = (Button) findViewById(R.id.button3);
		// button4 is present in the layout, but this screen hides it.
		findViewById(R.id.button4).setVisibility(View.GONE);
		Bundle bundle = getIntent().getExtras();
		// Callers must start this screen with an idx string extra; getExtras() returns null when
		// no extras were set.
		idx = bundle.getString("idx");
		thread = new Thread(new Runnable() {
			public void run() {
				String urlstring = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_evrevex_info?idx="
						+ idx;
				HttpGet localHttpGet = new HttpGet(urlstring);
				HttpParams param = new BasicHttpParams();
				HttpClient localHttpClient = new DefaultHttpClient(param);
				try {
					HttpResponse localHttpResponse = localHttpClient
							.execute(localHttpGet);
					if (localHttpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = localHttpResponse.getEntity();
						// When the status is not 200, url keeps its earlier value.
						url = EntityUtils.toString(entity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					localHttpClient.getConnectionManager().shutdown();
				}
				// nextValue yields a JSONObject only for a body starting with '{'. An array or
				// other value makes the cast throw, which is caught and leaves js null.
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		RelativeLayout01.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// A tap before the detail has loaded does nothing.
				if (js == null) {
					return;
				}
				final Intent intent = new Intent();
				intent.setClass(evrevex_info.this, my_kongjian.class);
				try {
					// If userid is missing, the exception is printed and my_kongjian starts
					// without an idx extra.
					intent.putExtra("idx", js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Each tap starts its own thread and sends its own like request.
				final String urlstring = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_evrevex_zan?idx="
						+ idx;
				new Thread(new Runnable() {
					public void run() {
				HttpGet localHttpGet = new HttpGet(urlstring);
				HttpParams param = new BasicHttpParams();
				HttpClient localHttpClient = new DefaultHttpClient(param);
				boolean ok = false;
				try {
					HttpResponse localHttpResponse = localHttpClient
							.execute(localHttpGet);
					if (localHttpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = localHttpResponse.getEntity();
						url = EntityUtils.toString(entity);
						ok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					localHttpClient.getConnectionManager().shutdown();
				}
				// Success means only a 200 status; the body is stored in url but not inspected.
				final String text = ok ? "点赞成功！" : "点赞失败，请重试！";
				// A toast has to be shown from the UI thread, so the worker posts it through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(evrevex_info.this, text, Toast.LENGTH_LONG).show();
					}
				});
					}
				}).start();
			}

		});
		button3.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				final Intent intent = new Intent();
				intent.setClass(evrevex_info.this, pinglun_list.class);
				// pinglun_list receives the same idx as this post.
				intent.putExtra("idx", idx);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		TextView03.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Result code 1 goes back to the screen that started this one with
				// startActivityForResult.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Fills the views from js in order. getString throws on the first missing key and leaves every
	 * later view unset, e.g. a missing zan key stops before any view changes.
	 */
	public void info() {
		try {
			button1.setText("点赞 " + js.getString("zan"));
			button3.setText("回帖 " + js.getString("pinglun_count"));
			loadImage4(js.getString("photo"), R.id.ImageView01);
			// 无 in image_url marks a post with no image, so the picture view is hidden.
			if (js.getString("image_url").equals("无")) {
				imageView1.setVisibility(View.GONE);
			} else {
				imageView1.setVisibility(View.VISIBLE);
				loadImage4(js.getString("image_url"), R.id.imageView1);
			}
			textView2.setText(" " + js.getString("evrevex_info"));
			TextView01.setText(js.getString("myname"));
			TextView02.setText(js.getString("times"));
			textView4.setText(js.getString("yuanxi"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finds the view by id each time instead of keeping a reference. A non-null Drawable returned
	 * by loadDrawable is set at once; otherwise the view is set only if AsyncImageLoader3 later
	 * invokes the callback.
	 */
	private void loadImage4(final String URL, final int id) {
		AsyncImageLoader3.ImageCallback callback = new AsyncImageLoader3.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				ImageView imageViewByTag = (ImageView) findViewById(id);
				imageViewByTag.setImageDrawable(imageDrawable);
			}
		};
		Drawable cacheImage = asyncImageLoader3.loadDrawable(URL, callback);
		if (cacheImage != null) {
			ImageView imageViewByTag = (ImageView) findViewById(id);
			imageViewByTag.setImageDrawable(cacheImage);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press acts; repeats from holding the key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}
}
