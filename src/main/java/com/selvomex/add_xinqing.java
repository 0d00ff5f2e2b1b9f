/*
 * Lets the logged-in user post a short mood text. A tap on TextView02 normalises the text and
 * checks it. It then hides the send button and sends the text to add_xinqing on a background
 * thread. The handler either confirms and calls back() or shows the button again for a retry.
 * back() is public and used by every exit, so a subclass that overrides it changes where both
 * success and the back key lead.
 */
package com.selvomex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/** Posts a mood of the logged-in user; both ways out return to the mood list (xinqing). */
public class add_xinqing extends Activity {
	private Thread thread;
	public String username;
	/**
	 * Keeps the body of the last 200 reply; it stays null if no post has succeeded.
	 */
	public String tx_rul = null;
	public TextView TextView01;
	public TextView TextView02;
	public RelativeLayout loading;
	public EditText editText1;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_xinqing);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences settings = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = settings.getString("username", "");

		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		editText1 = (EditText) findViewById(R.id.editText1);
		loading = (RelativeLayout) findViewById(R.id.loading);

		TextView02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes every space, turns ASCII commas into full-width commas and each newline
				// into six spaces. Spaces are removed first, so the six inserted spaces survive;
				// for example, "a, b\nc" becomes "a，b      c".
				final String xinfo = editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("\n", "      ");
				if (xinfo.equals("")) {
					Toast.makeText(add_xinqing.this, "请输入心情内容！", Toast.LENGTH_LONG)
							.show();
				} else if (xinfo.length() > 100) {
					Toast.makeText(add_xinqing.this, "心情内容不能大于100字", Toast.LENGTH_LONG)
							.show();
				} else {
					loading.setVisibility(View.VISIBLE);
					// Hiding the send button blocks a second post while one is in flight; the
					// handler shows it again only when the post fails.
					TextView02.setVisibility(View.GONE);
					thread = new Thread(new Runnable() {
						public void run() {
							// Both the username and the mood text are encoded, because the text
							// can contain characters that are not allowed in a query.
							String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_xinqing?username="
									+ Uri.encode(username) + "&xinfo=" + Uri.encode(xinfo);
							HttpGet getRequest = new HttpGet(url);
							HttpParams httpParameters = new BasicHttpParams();
							HttpClient httpclient = new DefaultHttpClient(
									httpParameters);
							boolean ok = false;
							try {
								HttpResponse getResponse = httpclient
										.execute(getRequest);
								// Only a 200 status counts as success; any other status, or any
								// exception, leaves ok false.
								if (getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
									tx_rul = EntityUtils.toString(getResponse.getEntity());
									ok = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								httpclient.getConnectionManager().shutdown();
							}

							Message m = new Message();
							m.what = ok ? 1 : 2;
							handler.sendMessage(m);
						}
					});
					thread.start();
				}
			}
		});

		TextView01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden for any outcome, before the branch on success or failure.
			loading.setVisibility(View.GONE);
			if (msg.what != 1) {
				TextView02.setVisibility(View.VISIBLE);
				Toast.makeText(add_xinqing.this, "心情发表失败，请重试！", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(add_xinqing.this, "心情发表成功！", Toast.LENGTH_LONG).show();
			back();
		}
	};

	/**
	 * Opens a fresh xinqing screen and finishes this one.
	 */
	public void back() {
		Intent intent = new Intent(add_xinqing.this, xinqing.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
