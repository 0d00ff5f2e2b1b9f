/*
 * Lets the user check in with a short self-introduction and shows the server's verdict. Tapping
 * TextView01 cleans up the text and starts a worker thread. The worker sends the text, the stored
 * username and yuanxi, and the idx value from yanzhengma to the server in a GET request, then
 * parses the JSON reply into js. It then posts message 1 to handler, which runs checkReportResult
 * on the main thread. textView4 and textView5 open the picture and voice screens with the same idx
 * value, so those uploads share this check-in's key.
 */
package com.sysario;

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
import com.evnono.xq.random;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

public class sysario_add extends Activity {
	public RelativeLayout loading;
	public TextView TextView01;
	public TextView textView4;
	public TextView textView5;
	/**
	 * Set once in onCreate and reused for the check-in request and both idx extras, so every
	 * submission from this screen carries the same value.
	 */
	public String yanzhengma;
	public String yuanxi;
	public String username;
	random ran = new random();
	public TextView textView2;
	/**
	 * js and url are written by the worker thread; the main thread reads js only after handler
	 * receives message 1, which is sent after the write.
	 */
	public JSONObject js;
	public String url;
	public String info = null;
	EditText editText2;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysario_add);
		// 取消严苛模式
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		SharedPreferences prefs = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = prefs.getString("username", "");
		this.yuanxi = prefs.getString("yuanxi", "");
		this.yanzhengma = ran.yanzhengma_ok().getYanzhengma();

		this.textView2 = (TextView) findViewById(R.id.textView2);
		this.textView4 = (TextView) findViewById(R.id.textView4);
		this.textView5 = (TextView) findViewById(R.id.textView5);
		this.TextView01 = (TextView) findViewById(R.id.TextView01);
		this.editText2 = (EditText) findViewById(R.id.editText2);
		this.loading = (RelativeLayout) findViewById(R.id.loading);

		// 描述
		this.TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Spaces are removed before newlines become six spaces, so only input made of
				// nothing but spaces is rejected: " " becomes "" and shows the prompt, but "\n"
				// becomes "      " and is sent. An ASCII comma becomes a full-width comma, so "a,
				// b" is sent as "a，b".
				if (sysario_add.this.editText2.getText().toString().replace(" ", "").replace(",", "，")
						.replace("\n", "      ").equals("")) {
					Toast.makeText(sysario_add.this, "请简单介绍一下自己！", Toast.LENGTH_LONG).show();
				} else {
					sysario_add.this.loading.setVisibility(View.VISIBLE);
					sysario_add.this.thread = new Thread(new Runnable() {
						public void run() {

							// The same cleanup runs again here because the worker builds its own
							// copy of the text when it starts.
							String sysarioInfo = sysario_add.this.editText2.getText().toString()
									.replace(" ", "").replace(",", "，").replace("\n", "      ");
							// 编码后才能放进URL（换行会变成空格）
							try {
								// URLEncoder turns each space into "+", so one newline reaches the
								// server as "++++++". If encoding throws, the cleaned text is sent
								// unencoded.
								sysarioInfo = URLEncoder.encode(sysarioInfo, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							// username and yuanxi go through Uri.encode, where a space becomes
							// %20; idx is added without encoding.
							sysario_add.this.info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_sysario?idx="
									+ sysario_add.this.yanzhengma + "&username=" + Uri.encode(sysario_add.this.username)
									+ "&sysario_info=" + sysarioInfo + "&yuanxi="
									+ Uri.encode(sysario_add.this.yuanxi);

							HttpGet request = new HttpGet(sysario_add.this.info);
							HttpParams httpParameters = new BasicHttpParams();
							HttpClient client = new DefaultHttpClient(httpParameters);
							// Both fields are cleared first so a reply from an earlier tap can't
							// be mistaken for this one's. If the request fails or the status isn't
							// 200, url stays null.
							sysario_add.this.url = null;
							sysario_add.this.js = null;

							try {
								HttpResponse response = client.execute(request);
								if (response.getStatusLine().getStatusCode() == 200) {
									sysario_add.this.url = EntityUtils.toString(response.getEntity());
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								client.getConnectionManager().shutdown();
							}

							// A null url, a body that isn't JSON, or a value that isn't an object
							// all land in the catch and leave js null, which the handler reports
							// as a failed check-in.
							JSONTokener jsonParser = new JSONTokener(sysario_add.this.url);
							try {
								sysario_add.this.js = ((JSONObject) jsonParser.nextValue());
							} catch (Exception e) {
								e.printStackTrace();
							}

							Message msg = new Message();
							msg.what = 1;
							// handler was created on the main thread, so the result is handled
							// where the views can be touched.
							sysario_add.this.handler.sendMessage(msg);
						}
					});
					sysario_add.this.thread.start();
				}
			}
		});

		// 图片
		this.textView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				new Intent();
				Intent intent = new Intent(sysario_add.this, sysario_img.class);
				intent.putExtra("idx", sysario_add.this.yanzhengma);
				// Request code 1; the child screens send result code 1 when they close.
				sysario_add.this.startActivityForResult(intent, 1);
				sysario_add.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 声音
		this.textView5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Intent();
				Intent intent = new Intent(sysario_add.this, sysario_spk.class);
				intent.putExtra("idx", sysario_add.this.yanzhengma);
				sysario_add.this.startActivityForResult(intent, 1);
				sysario_add.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		this.textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Intent();
				Intent intent = new Intent(sysario_add.this, sysario.class);
				sysario_add.this.startActivity(intent);
				sysario_add.this.finish();
				sysario_add.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	private Thread thread;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				sysario_add.this.loading.setVisibility(View.GONE);
				// A null js covers every failure before parsing finished, so it gets the generic
				// retry toast.
				if (sysario_add.this.js != null) sysario_add.this.checkReportResult();
				else Toast.makeText(sysario_add.this, "报到失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * "ex" equal to "0" counts as success: the screen toasts, opens sysario and finishes itself.
	 * Any other value shows the already-reported toast. If "ex" is missing, the JSONException is
	 * printed and nothing is shown.
	 */
	public void checkReportResult() {

		try {
			if (this.js.getString("ex").equals("0")) {
				Toast.makeText(this, "报到成功！获得校圈豆500颗，积分+2000，等级+2000", Toast.LENGTH_LONG).show();
				new Intent();
				Intent intent = new Intent(sysario_add.this, sysario.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				Toast.makeText(this, "你已经报道过了~", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first event of a held key navigates, so holding back
		// doesn't open sysario several times.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			new Intent();
			Intent intent = new Intent(sysario_add.this, sysario.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// Returns false in every case, so the key is reported as not handled even after this
		// screen has finished.
		return false;
	}
}
