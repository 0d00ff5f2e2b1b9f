/*
 * Shows one item's vote counts and its web page, and sends up or down votes for it. onCreate reads
 * idx and web_url from the launching intent and fetches the counts on a worker thread. When that
 * fetch ends, the handler hides the spinner and shows the WebView; if the JSON parsed, it also
 * fills the counts and loads the page. The ok and no panels post a vote, after which the handler
 * shows a toast and shuaxin fetches the counts again, so only the labels refresh. Worker threads
 * write url and js and then post a message; the handler reads them on the main thread.
 */
package com.quatatro;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class xiaoming_web extends Activity {
	/** Votes with select_<kind>_zan*; neihantu_web, woool_web and yaoyao_web are this screen with their own. */
	protected String kind = "xiaoming";
	/**
	 * Content view set in onCreate; it must contain every view id looked up there, because the
	 * findViewById results are used without null checks.
	 */
	protected int layout = R.layout.xiaoming_web;

	public RelativeLayout ok;
	public RelativeLayout no;
	public RelativeLayout loading;
	/**
	 * Last parsed count object, read for its yesok and nook keys; it stays null until a fetch
	 * parses, and a failed parse keeps the previous object.
	 */
	public JSONObject js;
	public String idx;
	/**
	 * Raw body of the last successful request of any kind, including vote responses, which are
	 * stored here but never parsed.
	 */
	public String url;

	public TextView textView3;
	public TextView textView4;
	TextView textView2;
	TextView TextView01;

	public String web_url;

	public WebView webview;

	public String username;

	/**
	 * Holds only the most recently started request thread; earlier ones keep running on their own.
	 */
	private Thread thread;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);

		// permitAll turns off StrictMode's thread-policy checks for the main thread; the requests
		// here still run on worker threads.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		SharedPreferences settings = getSharedPreferences("softinfo",
				MODE_PRIVATE);
		username = settings.getString("username", "");

		webview = (WebView) findViewById(R.id.webView1);
		// Hidden until the first count request finishes, with the loading panel shown in its
		// place.
		webview.setVisibility(View.GONE);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true); // 設置WebView屬性，能夠執行Javascript腳本
		webSettings.setAllowFileAccess(true); // 設置可以訪問文件
		webSettings.setUseWideViewPort(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		ok = (RelativeLayout) findViewById(R.id.ok);
		no = (RelativeLayout) findViewById(R.id.no);

		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);

		Bundle bundle = this.getIntent().getExtras();
		// getExtras() is used without a null check, so the launching intent must carry extras; idx
		// goes into every request URL and into the comment screen's intent.
		idx = bundle.getString("idx");
		web_url = bundle.getString("web_url");

		thread = new Thread(new Runnable() {
			public void run() {
				// For kind "xiaoming" this is the BuildConfig server base plus
				// /ny12000server/servlet/select_xiaoming_zan?idx= and the item's idx, appended as
				// is.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_zan?idx="
						+ idx;
				HttpGet request = new HttpGet(info);

				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);

				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200)
					{
						// Only a 200 response replaces url; on another status or an exception url
						// keeps its previous value, and that value is what gets parsed next.
						url = EntityUtils.toString(response.getEntity());

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					// The cast makes any JSON value other than an object fail; the catch reports
					// it and js keeps its previous value.
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e1) {

					e1.printStackTrace();
				}

				// 請求結束 handler 通知ui更新
				Message msg = new Message();
				// Message 1 marks the initial load, so the handler also reveals the WebView and
				// loads web_url.
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		TextView01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent tabVersionsst = new Intent();
				tabVersionsst
						.setClass(xiaoming_web.this, xiaoming_pinglun.class);
				tabVersionsst.putExtra("idx", idx);
				// Opens the comment screen for the same idx with request code 1.
				xiaoming_web.this.startActivityForResult(tabVersionsst, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		textView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Result code 1 is what the caller sees for both this button and the back key.
				setResult(1);
				finish(); // 關閉 activity
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading.setVisibility(View.VISIBLE);
				// Posts an up vote to the _zan_yes servlet; the spinner shown just above is hidden
				// again by the handler on message 2.
				thread = new Thread(new Runnable() {
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_zan_yes?idx="
								+ idx;
						HttpGet request = new HttpGet(info);

						HttpParams httpParameters = new BasicHttpParams();
						HttpClient httpClient = new DefaultHttpClient(
								httpParameters);

						try {
							HttpResponse response = httpClient.execute(request);
							if (response.getStatusLine().getStatusCode() == 200)
							{
								url = EntityUtils.toString(response.getEntity());

							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}

						// 請求結束 handler 通知ui更新
						Message msg = new Message();
						// Sent whether or not the request succeeded, so the handler shows the
						// toast and refreshes in both cases.
						msg.what = 2;
						handler.sendMessage(msg);
					}
				});
				thread.start();

			}
		});
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loading.setVisibility(View.VISIBLE);
				thread = new Thread(new Runnable() {
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_zan_no?idx="
								+ idx;
						HttpGet request = new HttpGet(info);

						HttpParams httpParameters = new BasicHttpParams();
						HttpClient httpClient = new DefaultHttpClient(
								httpParameters);

						try {
							HttpResponse response = httpClient.execute(request);
							if (response.getStatusLine().getStatusCode() == 200)
							{
								url = EntityUtils.toString(response.getEntity());

							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}

						// 請求結束 handler 通知ui更新
						Message msg = new Message();
						// Message 3 is the down-vote counterpart of message 2 and likewise follows
						// success or failure alike.
						msg.what = 3;
						handler.sendMessage(msg);
					}
				});
				thread.start();

			}
		});
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; messages 2 and
	 * 3 start shuaxin, whose message 4 updates only the labels.
	 */
	private Handler handler = new Handler() { // 負責更新主執行序的 handler
		// 更新UI
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				// The WebView is shown even when js is null, but then no page is loaded and the
				// labels keep their layout text.
				if (js != null) info();

			}
			if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				showUpVoted();
				shuaxin();
			}
			if (msg.what == 3) {
				loading.setVisibility(View.GONE);
				showDownVoted();
				shuaxin();
			}
			if (msg.what == 4) {
				if (js != null) info1();
			}
		}
	};

	/**
	 * Writes the counts into the labels, e.g. yesok "12" and nook "3" give "赞一个 (12)" and "鄙视下
	 * (3)". A missing key throws before the URL load, so the page then stays unloaded.
	 */
	public void info() {
		try {
			textView3.setText("赞一个 (" + js.getString("yesok") + ")");
			textView4.setText("鄙视下 (" + js.getString("nook") + ")");
			// isNetworkUrl accepts only http and https URLs, so a null web_url or one with another
			// scheme leaves the WebView empty.
			if (URLUtil.isNetworkUrl(web_url)) {
				webview.loadUrl(web_url);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Same labels as info() without loading the page again, so a vote does not reset the WebView.
	 */
	public void info1() {
		try {
			textView3.setText("赞一个 (" + js.getString("yesok") + ")");
			textView4.setText("鄙视下 (" + js.getString("nook") + ")");
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	public void showUpVoted() {
		Toast.makeText(xiaoming_web.this, "赞一个  +1", Toast.LENGTH_LONG).show();

	}

	public void showDownVoted() {
		Toast.makeText(xiaoming_web.this, "鄙视 下 +1", Toast.LENGTH_LONG).show();

	}

	/**
	 * Repeats the initial count request but ends with message 4, so only the labels change.
	 */
	public void shuaxin() {

		thread = new Thread(new Runnable() {
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_zan?idx="
						+ idx;
				HttpGet request = new HttpGet(info);

				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);

				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e1) {

					e1.printStackTrace();
				}

				// 請求結束 handler 通知ui更新
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			setResult(1);
			finish(); // 關閉 activity
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		}
		// Returning false for every key leaves the event unconsumed, so the default handling also
		// runs.
		return false;
	}
}
