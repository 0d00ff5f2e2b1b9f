/*
 * Shows the logged-in user's profile, fetched once by username from the select_username servlet on
 * a background thread. The thread stores the parsed JSONObject in js and posts message 1. The
 * main-thread handler then fills the text views, or toasts 资料加载失败 if js is missing or lacks a
 * field. Tapping TextView01 hands the current phone number to phone and closes this screen.
 */
package com.obveren;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevia.phone;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//我的资料：昵称、校圈ID、性别、学校、入学年份、手机；修改手机
public class student_info extends Activity {
	public String username, url;
	public JSONObject js;
	public TextView textView2, textView3, textView4, textView5, textView6, textView7, textView8, TextView01;
	public RelativeLayout loading;
	private Thread thread;
	/**
	 * Created on the main thread while the activity is built, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				try {
					textView3.setText(js.getString("myname"));
					textView4.setText("校圈ID：" + js.getString("username"));
					textView5.setText("性别：" + js.getString("sex"));
					textView6.setText("学校：" + js.getString("yuanxi"));
					textView7.setText("入学：" + js.getString("cometo"));
					textView8.setText("手机：" + js.getString("iphone"));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(student_info.this, "资料加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_info);
		// The username comes from the softinfo preferences; if none is saved it is the empty
		// string, and the query is sent with it.
		username = getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView7 = (TextView) findViewById(R.id.textView7);
		textView8 = (TextView) findViewById(R.id.textView8);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				HttpClient client = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = client.execute(new HttpGet(BuildConfig.server("http://203.0.113.10")
							+ "/ny12000server/servlet/select_username?username=" + Uri.encode(username)));
					// Only a 200 body is kept. Otherwise url stays null, the JSONObject
					// constructor throws, and js stays null.
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
					}
					js = new JSONObject(url);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				// The message is sent even after a failure, so the loading overlay always goes
				// away.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		//修改手机
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(student_info.this, phone.class);
				// optString returns empty for a missing key, and the null check covers a tap made
				// before the load finishes or after it failed.
				intent.putExtra("phone", js == null ? "" : js.optString("iphone"));
				startActivity(intent);
				// Because this screen finishes here, returning from phone does not land back on
				// it.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Result code 1 is set on both ways out: this link and the back key.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// Every key returns false, back included, after back has been handled here.
		return false;
	}
}
