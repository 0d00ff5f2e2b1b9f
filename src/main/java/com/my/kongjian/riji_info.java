/*
 * Shows one diary entry chosen by the "idx" extra and lets the user like it. onCreate reads the
 * logged-in username from the "softinfo" preferences, shows the loading overlay and starts a
 * worker thread that fetches the entry and parses it into js. The worker then posts message 1 to
 * the main-thread handler, which hides the overlay and calls info() to fill the title, time, text
 * and the three counters. The like button starts a second worker that posts 2 or 3 depending on
 * whether the server answered 200. Back, by key or by the title view, finishes with result code 1.
 */
package com.my.kongjian;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

public class riji_info extends Activity {
	public String url;
	public String idx;
	public String username;
	/**
	 * Written on the load worker before message 1 is sent, and read by info() on the main thread.
	 */
	public JSONObject js;
	public TextView TextView01;
	public TextView textView1;
	public TextView textView3;
	public TextView textView4;
	public Button button1;
	public Button button2;
	public Button button3;
	public RelativeLayout loading;
	private Thread thread;
	/**
	 * Built on the main thread, so handleMessage runs there. Every message hides the overlay
	 * first; 1 means the load finished, 2 a like that got HTTP 200, 3 a like that failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			if (msg.what == 1) {
				info();
			} else if (msg.what == 2) {
				Toast.makeText(riji_info.this, "已赞 +1", Toast.LENGTH_LONG).show();
			} else if (msg.what == 3) {
				Toast.makeText(riji_info.this, "赞失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.riji_info);
		// 设置运行模式
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// permitAll lifts the StrictMode thread policy, so network use on the main thread is not
		// flagged; the requests here still run on worker threads.
		StrictMode.setThreadPolicy(policy);

		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		SharedPreferences sp1 = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = sp1.getString("username", "");
		idx = getIntent().getExtras().getString("idx");

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_riji_info?idx="
						+ idx;
				HttpGet get = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpclient.execute(get);
					// 判断是够请求成功
					if (response.getStatusLine().getStatusCode() == 200) {
						// 获得响应的消息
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
				// Message 1 is sent whatever the outcome, so the overlay always goes away; info()
				// catches the exception if js is missing a field.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});

		// 启动线程
		thread.start();

		// TextView01的监听事件
		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
				riji_info.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 评论点击事件
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(riji_info.this, my_riji_pinglun.class);
				intent.putExtra("idx", idx);
				// Request code 1, and the same idx opens the comments for this entry.
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		// 点赞点击事件
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_riji_zan?idx="
								+ idx + "&username=" + Uri.encode(username);
						HttpGet get = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient httpclient = new DefaultHttpClient(params);
						boolean ok = false;
						try {
							HttpResponse response = httpclient.execute(get);
							if (response.getStatusLine().getStatusCode() == 200) {
								url = EntityUtils.toString(response.getEntity());
								ok = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpclient.getConnectionManager().shutdown();
						}
						Message msg = new Message();
						// Only status 200 counts as success. The body lands in url but is not
						// read, and the counters on screen stay as they were.
						msg.what = ok ? 2 : 3;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});

	}

	/**
	 * getString throws on the first missing key, so later fields keep their layout text; if
	 * "times" is absent, only the title is set.
	 */
	public void info() {
		try {
			textView1.setText(js.getString("r_title"));
			textView3.setText("发表于：" + js.getString("times"));
			textView4.setText("  " + js.getString("r_info"));
			button1.setText("浏览（" + js.getString("l_count") + "）");
			button2.setText("点赞（" + js.getString("z_count") + "）");
			button3.setText("评论（" + js.getString("p_count") + "）");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 limits this to the first event of a press, so holding back does not
		// finish twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			riji_info.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}
}
