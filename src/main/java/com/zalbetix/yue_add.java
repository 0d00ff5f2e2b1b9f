/*
 * Collects a new meetup entry from five text fields and a radio group, checks it on a click, and
 * publishes it with one HTTP GET on a worker thread. The worker joins the cleaned, URL-encoded
 * fields with the stored username, the stored yuanxi value and a code fetched once at creation. It
 * then reports to handler with message 1 for a 200 reply or 2 for anything else. Handler hides the
 * loading overlay and either leaves through back() or keeps the form for a retry.
 */
package com.zalbetix;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

//发起一个约：主题、地点、时间、性别、人数、内容，发到本校的约列表
public class yue_add extends Activity {
	public EditText editText1, editText2, editText3, editText4, editText5;
	public RadioGroup radioGroup1;
	public TextView textView2, TextView01;
	public RelativeLayout loading;
	public String username, yuanxi, yanzhengma, url;
	random ran = new random();
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yue_add);
		// A permit-all policy stops StrictMode from flagging disk or network work on the main
		// thread; the publish request itself still runs on its own thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences ferences = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = ferences.getString("username", "");
		yuanxi = ferences.getString("yuanxi", "");
		// Fetched once per activity, so every submit from this screen sends the same code.
		yanzhengma = ran.yanzhengma_ok().getYanzhengma();

		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		editText4 = (EditText) findViewById(R.id.editText4);
		editText5 = (EditText) findViewById(R.id.editText5);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		loading = (RelativeLayout) findViewById(R.id.loading);

		//发布
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Checks run in this order and stop at the first failure, each on the cleaned
				// value from text(), so a field holding only spaces counts as empty.
				if (text(editText1).equals("")) {
					Toast.makeText(yue_add.this, "请输入约的主题！", Toast.LENGTH_LONG).show();
				} else if (text(editText2).equals("")) {
					Toast.makeText(yue_add.this, "请输入地点！", Toast.LENGTH_LONG).show();
				} else if (text(editText3).equals("")) {
					Toast.makeText(yue_add.this, "请输入时间！", Toast.LENGTH_LONG).show();
				} else if (text(editText4).equals("")) {
					Toast.makeText(yue_add.this, "请输入人数！", Toast.LENGTH_LONG).show();
				} else if (text(editText5).length() < 5) {
					// The description needs five characters after cleaning: "a b c d" becomes
					// "abcd", length 4, and is rejected, while each newline adds six characters.
					Toast.makeText(yue_add.this, "内容字数太少,请5字以上！", Toast.LENGTH_LONG).show();
				} else {
					// The sex value is the label of the checked button, read here on the main
					// thread before the worker starts.
					final String sex = ((RadioButton) findViewById(radioGroup1.getCheckedRadioButtonId())).getText().toString();
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {
						public void run() {
							// Every user value goes through encodeParam, so Chinese text,
							// full-width commas, & and = cannot split the query; a full-width
							// comma travels as %EF%BC%8C.
							String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_yue?idx=" + yanzhengma
									+ "&username=" + encodeParam(username) + "&title=" + encodeParam(text(editText1)) + "&address="
									+ encodeParam(text(editText2)) + "&st_date=" + encodeParam(text(editText3)) + "&sex=" + encodeParam(sex)
									+ "&people_number=" + encodeParam(text(editText4)) + "&info=" + encodeParam(text(editText5))
									+ "&yuanxi=" + encodeParam(yuanxi);
							HttpGet request = new HttpGet(info);
							HttpParams params = new BasicHttpParams();
							HttpClient httpClient = new DefaultHttpClient(params);
							// ok becomes true only on status 200; another status or an exception
							// leaves it false and leads to message 2.
							boolean ok = false;
							try {
								HttpResponse response = httpClient.execute(request);
								if (response.getStatusLine().getStatusCode() == 200) {
									url = EntityUtils.toString(response.getEntity());
									ok = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Closing in finally releases the client's connections whether
								// execute returned or threw; each submit builds a fresh client.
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
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	//去掉空格，逗号换成全角，换行换成空格
	private String text(EditText editText) {
		// Spaces are removed first, so the six spaces that replace each newline survive: "a, b\nc"
		// becomes "a，b      c".
		return editText.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
	}

	private static String encodeParam(String value) {
		try {
			// UTF-8 form encoding turns a space into + and each non-ASCII character into
			// percent-escaped bytes; if the charset were unavailable the raw value is returned.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views, while the worker only posts messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				Toast.makeText(yue_add.this, "发布成功！", Toast.LENGTH_LONG).show();
				back();
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				Toast.makeText(yue_add.this, "发布失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	//回到约列表
	public void back() {
		Intent intent = new Intent(yue_add.this, yue_main.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first key-down of a press, so holding the key
		// calls back() once; every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
