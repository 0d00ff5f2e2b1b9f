/*
 * A TextView02 tap cleans and checks the text, shows the loading overlay and starts a worker. The
 * worker sends the text to the add_tongzhi servlet with the username, cometo and yuanxi from
 * "softinfo", all URL-encoded. It posts 1 on HTTP 200 and 2 otherwise. The main-thread handler
 * hides the overlay and then either toasts the failure, leaving the text for another try, or
 * toasts success and calls back(). back() starts myclass_main_t and finishes; TextView01 and the
 * back key call it too.
 */
package com.obveren;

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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

//发布班级公告（本班：入学年份cometo加学校yuanxi），发好回到公告页
public class add_tongzhi extends Activity {
	/**
	 * tx_rul holds the last response body; it is stored but not read here.
	 */
	public String username, cometo, yuanxi, tx_rul;
	public TextView TextView01, TextView02;
	public EditText editText1;
	public RelativeLayout loading;
	private Thread thread;
	/**
	 * Created on the main thread during field setup, so the toasts and back() run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			if (msg.what != 1) {
				Toast.makeText(add_tongzhi.this, "公告发布失败，请重试！", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(add_tongzhi.this, "公告发布成功！", Toast.LENGTH_LONG).show();
			back();
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_tongzhi);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = sp.getString("username", "");
		// Missing keys become empty strings, which are then sent as empty parameters.
		cometo = sp.getString("cometo", "");
		yuanxi = sp.getString("yuanxi", "");
		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		editText1 = (EditText) findViewById(R.id.editText1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		TextView02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Spaces are dropped, commas made full-width and newlines turned into six spaces.
				// The length limit applies after this, so 998 characters plus one newline become
				// 1004 and are refused.
				final String info = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				if (info.equals("")) {
					Toast.makeText(add_tongzhi.this, "请输入公告内容！", Toast.LENGTH_LONG).show();
				} else if (info.length() > 1000) {
					Toast.makeText(add_tongzhi.this, "公告内容不能大于1000字", Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {
						public void run() {
							HttpClient client = new DefaultHttpClient(new BasicHttpParams());
							boolean ok = false;
							try {
								HttpResponse response = client.execute(new HttpGet(BuildConfig.server("http://203.0.113.10")
										+ "/ny12000server/servlet/add_tongzhi?username=" + Uri.encode(username) + "&info=" + Uri.encode(info)
										+ "&cometo=" + Uri.encode(cometo) + "&yuanxi=" + Uri.encode(yuanxi)));
								// The body is read before the status is checked, so an error page
								// is stored as well.
								tx_rul = EntityUtils.toString(response.getEntity());
								ok = response.getStatusLine().getStatusCode() == 200;
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								client.getConnectionManager().shutdown();
							}
							// Sends 1 only for status 200; an exception leaves ok false and gives
							// 2.
							handler.sendEmptyMessage(ok ? 1 : 2);
						}
					});
					thread.start();
				}
			}
		});
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	void back() {
		startActivity(new Intent(this, myclass_main_t.class));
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
