/*
 * Sends feedback typed by the user to the server and reports how it went. The submit button checks
 * the cleaned text, shows the loading panel and sends a GET with the username and text from a
 * background thread. That thread posts message 1 when the server answered 200 and 2 otherwise. On
 * the main thread, handler hides the panel and either clears the input with a thanks toast or
 * shows a retry toast. The back button and the back key both close with result 1.
 */
package com.zalmevex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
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

public class fankui extends Activity {

	public JSONArray jsonary;
	/**
	 * Body of the last 200 response.
	 */
	public String tx_rul = null;
	public RelativeLayout loading;
	TextView TextView01;
	TextView TextView02;
	EditText editText2;
	public String username;
	/**
	 * Hides the loading panel for either outcome, so it never stays up after a reply.
	 */
	private Handler handler = new Handler() {
		// 收到消息时,重写handleMessage方法
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			if (msg.what == 1) {
				showFeedbackReceived();
			} else {
				Toast.makeText(fankui.this, "提交失败，请重试！", Toast.LENGTH_LONG).show();
			}

		}
	};
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fankui);

		StrictMode.ThreadPolicy policy = null;// 网络访问检查线程寄存器
		policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// Lifts StrictMode checks on the main thread.
		StrictMode.setThreadPolicy(policy);
		// 获得用户名
		SharedPreferences sdf = this.getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = sdf.getString("username", "");
		TextView02 = (TextView) findViewById(R.id.TextView02);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		editText2 = (EditText) findViewById(R.id.editText2);
		loading = (RelativeLayout) findViewById(R.id.loading);
		TextView01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Strips all spaces, turns ASCII commas into full-width ones and each newline into
				// six spaces. For example, "a b,\nc" becomes "ab，      c", and input of only
				// spaces becomes "" and is refused.
				String feedback = editText2.getText().toString()
						.replace(" ", "").replace(",", "，")
								.replace("\n", "      ");
				if (feedback.equals("")) {
					Toast.makeText(fankui.this, "请输入建议信息！",
							Toast.LENGTH_LONG).show();

				} else {
					loading.setVisibility(View.VISIBLE);
					// 连接网络
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// Reads and cleans the field again on this thread, then URL-encodes it
							// together with the name.
							String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_fankui?username="
									+ Uri.encode(username)
									+ "&info="
									+ Uri.encode(editText2.getText()
											.toString()
											.replace(" ", "")
											.replace(",", "，")
											.replace("\n", "      "));
							HttpGet request = new HttpGet(info);
							HttpParams httpParameters = new BasicHttpParams();
							HttpClient httpclient = new DefaultHttpClient(
									httpParameters);
							// Becomes true only after a 200 body has been read. Any exception or
							// other status leaves it false.
							boolean ok = false;
							try {
								HttpResponse response = httpclient
										.execute(request);
								if (response.getStatusLine().getStatusCode() == 200) {
									tx_rul = EntityUtils.toString(response
											.getEntity());
									ok = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								httpclient.getConnectionManager().shutdown();
							}

							// 通知主线程提交完成
							Message msg = new Message();
							// 消息
							msg.what = ok ? 1 : 2;
							handler.sendMessage(msg);
						}
					});
					thread.start();

				}
			}
		});

		// Back button: sets result 1 and closes with a fade.
		TextView02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fankui.this.setResult(1);// 设置result
				fankui.this.finish();
				fankui.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Called by handler for message 1. It thanks the user and empties the input.
	 */
	public void showFeedbackReceived() {
		Toast.makeText(this, "你的宝贵建议我们已收到。谢谢", Toast.LENGTH_LONG)
				.show();
		editText2.setText("");

	}

	/**
	 * The first back press closes with result 1 and a fade. The method returns false for every
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 根据点击的返回 键 进行相 应 的 操作
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			fankui.this.setResult(1);// 设置result
			fankui.this.finish();
			fankui.this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;

	}
}
