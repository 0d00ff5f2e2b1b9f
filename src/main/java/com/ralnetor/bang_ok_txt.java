/*
 * Collects a message about a finished help task and sends it to the server with the task idx and
 * the stored user name, then returns to bang_renwu. The send button checks the text, shows the
 * loading panel and starts a thread that normalizes and URL-encodes the text. The thread then
 * performs the GET and posts 1 on a 200 status or 2 otherwise. The handler hides the panel and
 * either calls showSuccess or shows a retry toast. textView2 and the back key leave the same way
 * showSuccess does, passing "num" as "2".
 */
package com.ralnetor;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class bang_ok_txt extends Activity {
	/**
	 * url receives the response body, and info holds the full request URL built for each send.
	 */
	public String idx, username, url, info = null;
	public TextView TextView01, textView2;
	public EditText editText1;
	private Thread thread;
	RelativeLayout loading;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bang_ok_txt);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences main = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = main.getString("username", "");

		Bundle bundle = this.getIntent().getExtras();
		idx = bundle.getString("idx");

		textView2 = (TextView) findViewById(R.id.textView2);

		TextView01 = (TextView) findViewById(R.id.TextView01);
		editText1 = (EditText) findViewById(R.id.editText1);

		loading = (RelativeLayout) findViewById(R.id.loading);

		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces are removed, while commas and newlines become non-empty strings and so
				// count as content. For example, "   " becomes "" and triggers the toast, but "\n"
				// becomes six spaces and is sent.
				if (editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("\n", "      ").equals("")) {
					Toast.makeText(bang_ok_txt.this, "请输入留言内容！",
							Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// The field is read again here, so the text sent is whatever it holds
							// when the thread runs, normalized the same way as the check.
							String infos = editText1.getText().toString()
									.replace(" ", "")
									.replace(",", "，")
									.replace("\n", "      ");
							// encode the message so spaces and '&' keep the URL valid
							try {
								infos = URLEncoder.encode(infos, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							info = BuildConfig.server("http://203.0.113.10") + "/ny12000server"
									+ "/servlet/add_bang_ok_txt?idx="
									+ idx
									+ "&username="
									+ Uri.encode(username)
									+ "&infos="
									+ infos;
							HttpGet request = new HttpGet(info);
							HttpParams httpParameters = new BasicHttpParams();
							HttpClient httpclient = new DefaultHttpClient(
									httpParameters);
							// Stays false unless a 200 response arrives; an exception or any other
							// status leads to message 2.
							boolean ok = false;
							try {
								HttpResponse response = httpclient
										.execute(request);
								if (response.getStatusLine().getStatusCode() == 200) {
									url = EntityUtils.toString(response
											.getEntity());
									ok = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								httpclient.getConnectionManager().shutdown();
							}

							Message msg = new Message();
							msg.what = ok ? 1 : 2;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});

		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it = null;
				it = new Intent(bang_ok_txt.this, bang_renwu.class);
				// Every exit from this screen passes "2" as num to bang_renwu.
				it.putExtra("num", "2");
				startActivity(it);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				showSuccess();
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				Toast.makeText(bang_ok_txt.this, "发送失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Called from the handler only after a 200 response; it finishes this screen after starting
	 * bang_renwu.
	 */
	public void showSuccess() {
		Toast.makeText(this, "发送成功！信誉值+1", Toast.LENGTH_LONG).show();
		Intent it = new Intent();
		it = null;
		it = new Intent(bang_ok_txt.this, bang_renwu.class);
		it.putExtra("num", "2");
		startActivity(it);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press navigates; returning false reports the key as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent it = new Intent();
			it = null;
			it = new Intent(bang_ok_txt.this, bang_renwu.class);
			it.putExtra("num", "2");
			startActivity(it);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
