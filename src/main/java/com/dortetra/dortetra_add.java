/*
 * Publishes a found-item notice. The publish view checks four fields, then a worker thread sends
 * them in one GET to add_dortetra and reports through handler, which hides the loading view and
 * either returns to dortetra_main or shows a retry toast. The 12-character yanzhengma is made once
 * in onCreate. It goes as idx to the image and voice screens and also with add_dortetra. Success,
 * the back view and the back key all leave through back().
 */
package com.dortetra;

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

//发布招领：标题、内容、联系人、电话，可配图片(dortetra_img)和语音(dortetra_spk)；发布或返回都回到招领列表
public class dortetra_add extends Activity {
	EditText editText1, editText2, EditText02, EditText03;
	TextView TextView04;
	/**
	 * url receives the server's reply body; yanzhengma is this screen's code from random, and
	 * username and yuanxi are loaded from softinfo in onCreate.
	 */
	public String url, username, yanzhengma, yuanxi;
	/**
	 * Holds the full request URL, built on the worker thread just before the request.
	 */
	public String info = null;
	public TextView textView2, textView4, textView5;
	public RelativeLayout loading;
	random ran = new random();
	private Thread thread;

	/**
	 * Runs on the main thread. A 200 reply arrives as what 1 and any other status or an exception
	 * as what 2; both hide the loading view, and only success leaves the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				Toast.makeText(dortetra_add.this, "发布成功！", Toast.LENGTH_LONG).show();
				back();
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				Toast.makeText(dortetra_add.this, "发布失败，请重试", Toast.LENGTH_LONG).show();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dortetra_add);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Both values default to empty strings when absent from softinfo and are sent as they are
		// with the notice.
		SharedPreferences ferences = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = ferences.getString("username", "");
		yuanxi = ferences.getString("yuanxi", "");
		// yanzhengma_ok() returns a new random holding 12 characters from A–Z, a–z and 0–9. The
		// value is fixed for this screen's lifetime, so publishing again after a failure reuses
		// it.
		yanzhengma = ran.yanzhengma_ok().getYanzhengma();
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		EditText02 = (EditText) findViewById(R.id.EditText02);
		EditText03 = (EditText) findViewById(R.id.EditText03);
		TextView04 = (TextView) findViewById(R.id.TextView04);
		loading = (RelativeLayout) findViewById(R.id.loading);

		TextView04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The checks run in this order and stop at the first empty field. text() removes
				// every space first, so a field of only spaces counts as empty.
				if (text(editText1).equals("")) {
					Toast.makeText(dortetra_add.this, "请输入招领标题", Toast.LENGTH_LONG).show();
				} else if (text(EditText02).equals("")) {
					Toast.makeText(dortetra_add.this, "请输入联系人", Toast.LENGTH_LONG).show();
				} else if (text(EditText03).equals("")) {
					Toast.makeText(dortetra_add.this, "请输入联系电话", Toast.LENGTH_LONG).show();
				} else if (text(editText2).equals("")) {
					Toast.makeText(dortetra_add.this, "请输入招领内容", Toast.LENGTH_LONG).show();
				} else {
					// The loading view stays visible until handler hides it on either result.
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {
						public void run() {
							// Each field is cleaned by text() and then URL-encoded. yanzhengma is
							// added as it is, since it holds only ASCII letters and digits.
							info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_dortetra?idx=" + yanzhengma
									+ "&username=" + encodeParam(username) + "&dortetra_title=" + encodeParam(text(editText1))
									+ "&dortetra_info=" + encodeParam(text(editText2)) + "&people=" + encodeParam(text(EditText02))
									+ "&phone=" + encodeParam(text(EditText03)) + "&yuanxi=" + encodeParam(yuanxi);
							HttpGet request = new HttpGet(info);
							HttpParams params = new BasicHttpParams();
							HttpClient httpClient = new DefaultHttpClient(params);
							boolean ok = false;
							try {
								HttpResponse response = httpClient.execute(request);
								// Any status but 200, and any exception, leaves ok false; on
								// success the body is kept in url but not inspected.
								if (response.getStatusLine().getStatusCode() == 200) {
									url = EntityUtils.toString(response.getEntity());
									ok = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								httpClient.getConnectionManager().shutdown();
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

		//配图片
		textView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(dortetra_add.this, dortetra_img.class);
				// Passes yanzhengma as idx, the same value later sent to add_dortetra.
				intent.putExtra("idx", yanzhengma);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//配语音
		textView5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(dortetra_add.this, dortetra_spk.class);
				intent.putExtra("idx", yanzhengma);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	/**
	 * Prepares input for the query. It removes all spaces, turns ASCII commas into full-width ones
	 * and turns each newline into a run of spaces, e.g. "a b,c" becomes "ab，c". Spaces are removed
	 * before newlines are replaced, so the inserted spaces survive.
	 */
	private static String text(EditText e) {
		return e.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
	}

	//对用户输入做URL编码，避免特殊字符破坏请求地址
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this fallback to the raw value is
			// not expected to run.
			return value;
		}
	}

	//回到招领列表（它打开这里时已关闭自己）
	public void back() {
		// The list is started anew and this screen finishes, so pressing back from the list does
		// not return here.
		Intent intent = new Intent(dortetra_add.this, dortetra_main.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press navigates; repeats from holding the key are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
