/*
 * Lets the user write a text post and share it. The text is normalised, checked for length and
 * sent on a worker thread; the handler then either reports failure or calls alert. alert sends the
 * same text again, in the background, to a class-sharing endpoint and returns to the xinxianshi
 * feed. The reminder and share buttons only reveal button2 and Button02 and show a toast, and the
 * submit path does not read them. The loading panel and the submit text swap visibility while a
 * request is in flight.
 */
package com.lorribex;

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
import android.widget.EditText;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class n_main_txt extends Activity {
	public Button button1;
	public Button button2;
	public Button Button01;
	public Button Button02;
	public RelativeLayout loading;
	public TextView TextView01;
	public TextView textView2;
	public String tx_rul = null;
	String username = "";
	public JSONArray jsonary;
	public JSONObject js;
	private Thread thread;
	public EditText editText1;
	/**
	 * Runs on the main thread. Message 1 means the post returned status 200 and anything else
	 * means failure; both cases restore the submit text and hide loading, so the user can try
	 * again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			textView2.setVisibility(View.VISIBLE);
			if (msg.what == 1) {
				alert();
			} else {
				Toast.makeText(n_main_txt.this, "分享失败，请重试！", Toast.LENGTH_LONG).show();
			}

		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_main_txt);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp1 = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = sp1.getString("username", "");

		TextView01 = (TextView) findViewById(R.id.TextView01);
		button2 = (Button) findViewById(R.id.button2);
		Button02 = (Button) findViewById(R.id.Button02);
		button1 = (Button) findViewById(R.id.button1);
		Button01 = (Button) findViewById(R.id.Button01);
		textView2 = (TextView) findViewById(R.id.textView2);
		editText1 = (EditText) findViewById(R.id.editText1);
		loading = (RelativeLayout) findViewById(R.id.loading);

		// Both confirm buttons start hidden and appear only after their companion button is
		// tapped.
		button2.setVisibility(View.GONE);
		Button02.setVisibility(View.GONE);

		editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A null event or an Enter key returns false, leaving the action to the editor;
				// any other key event returns true and consumes it.
				if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return false;
				}
				return true;
			}

		});

		// TextView01的监听事件
		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(n_main_txt.this, xinxianshi.class);
				startActivity(intent);
				finish();
				n_main_txt.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 提醒按钮
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button2.setVisibility(View.VISIBLE);
				Toast.makeText(n_main_txt.this, "已准备提醒！", Toast.LENGTH_LONG).show();
			}
		});

		// 分享按钮
		Button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button02.setVisibility(View.VISIBLE);
				Toast.makeText(n_main_txt.this, "已准备分享！", Toast.LENGTH_LONG).show();
			}
		});

		// 提交记录
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Normalisation removes every space, turns ASCII commas into full-width ones and
				// turns each newline into six spaces; newlines are replaced last, so their spaces
				// remain. Input made only of spaces becomes empty and is rejected here.
				if (editText1
						.getText()
						.toString()
						.replace(" ", "")
						.replace(",", "，")
						.replace("\n", "      ").equals(""))
					Toast.makeText(n_main_txt.this, "同学，说点有意思的事情把！",
							Toast.LENGTH_LONG).show();
				else {
					// The limit applies to the normalised text: "hi\n" becomes "hi" plus six
					// spaces, 8 characters, and is rejected, while "a b,c\n" becomes "ab，c" plus
					// six spaces, exactly 10, and passes.
					if (editText1.getText().toString().replace(" ", "")
							.replace(",", "，").replace("\n", "      ")
							.length() < 10) {
						Toast.makeText(n_main_txt.this, "内容必须有10字以上哦！",
								Toast.LENGTH_LONG).show();
					} else {
						// Hiding the submit text while loading blocks a second submission until
						// the handler shows it again.
						loading.setVisibility(View.VISIBLE);
						textView2.setVisibility(View.GONE);
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// The text is read from the field again on the worker thread,
								// given the same normalisation as the checks, and URL-encoded.
								String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_newinfo_txt?username="
										+ Uri.encode(username)
										+ "&info="
										+ Uri.encode(editText1
												.getText()
												.toString()
												.replace(" ", "")
												.replace(",", "，")
												.replace("\n", "      "));

								// 创建HttpGet对象。
								HttpGet get = new HttpGet(info);
								HttpParams params = new BasicHttpParams();

								// 发送HTTP GET请求
								HttpClient httpclient = new DefaultHttpClient(
										params);
								// ok becomes true only on status 200; an exception or any other
								// status leaves it false and the handler shows the failure toast.
								boolean ok = false;
								try {
									HttpResponse response = httpclient
											.execute(get);
									// 判断是够请求成功
									if (response.getStatusLine()
											.getStatusCode() == 200) {
										// 获得响应的消息
										tx_rul = EntityUtils.toString(response
												.getEntity());
										ok = true;
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									httpclient.getConnectionManager()
											.shutdown();
								}
								Message msg = new Message();
								msg.what = ok ? 1 : 2;
								handler.sendMessage(msg);
							}
						});
						// 启动线程
						thread.start();
					}
				}
			}
		});

	}

	public void alert() {
		Toast.makeText(n_main_txt.this, "分享成功！", Toast.LENGTH_LONG).show();

		// The share request repeats the normalised text with p=fenxiangqushi; its reply goes only
		// into tx_rul.
		final String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_class_old?username="
				+ Uri.encode(username)
				+ "&info="
				+ Uri.encode(editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("\n", "      "))
				+ "&p=fenxiangqushi";
		// The share to my class runs off the UI thread; the feed opens without waiting for it.
		new Thread(new Runnable() {
			public void run() {
		// 创建HttpGet对象。
		HttpGet get = new HttpGet(info);
		HttpParams params = new BasicHttpParams();

		// 发送HTTP GET请求
		HttpClient httpclient = new DefaultHttpClient(params);
		try {
			HttpResponse response = httpclient.execute(get);
			// 判断是够请求成功
			if (response.getStatusLine().getStatusCode() == 200) {
				// 获得响应的消息
				tx_rul = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
			}
		}).start();

		// The feed is started and this screen finished right after the thread starts.
		Intent intent = new Intent();
		intent.setClass(n_main_txt.this, xinxianshi.class);
		startActivity(intent);
		finish();
		n_main_txt.this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts like TextView01, opening the feed and finishing; the false return reports the
		// key as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(n_main_txt.this, xinxianshi.class);
			startActivity(intent);
			finish();
			n_main_txt.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}
}
