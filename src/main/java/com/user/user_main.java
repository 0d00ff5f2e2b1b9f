/*
 * Lists the prizes the logged-in user has drawn. onCreate shows the loading view and starts a
 * thread that asks the server for the user's draws. The thread turns each row into the label for
 * its prize number followed by its time, then posts message 1. The handler shows the failure toast
 * if any row or the whole answer failed, binds the labels into a plain text list and hides the
 * loading view.
 */
package com.user;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.TextView;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// 我的奖品: the prizes the logged-in user drew after signing in (com.Main.qiandao_choujiang).
public class user_main extends Activity {
	public TextView textView2;
	public RelativeLayout loading;
	private ListView mListview;
	private Thread thread;
	public String username = "";
	public String tx_rul = null;
	public String[] jiangpin;

	// Prize numbers 0..15, named as qiandao_choujiang shows them.
	public static final String[] info = { "积分+100", "积分+50", "校圈豆+100", "校圈豆+50",
			"话费面值 1 元", "商家优惠券一张", "商家优惠券一张", "QQ币一枚", "1元", "游戏积分+100",
			"游戏积分+500", "什么也有没有哦！", "什么也有没有哦！", "成长值+100", "神秘礼物", "成长值+300" };

	/**
	 * Written by the worker thread, then read and cleared by the handler on the UI thread;
	 * volatile so the handler sees the worker's write.
	 */
	private volatile boolean loadFailed;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The toast appears once per load, and the list is still bound afterwards,
				// possibly with fewer rows or none.
				if (loadFailed) {
					loadFailed = false;
					Toast.makeText(user_main.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				mListview.setAdapter(new ArrayAdapter<String>(user_main.this,
						android.R.layout.simple_list_item_1, jiangpin));
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = sp.getString("username", "");
		textView2 = (TextView) findViewById(R.id.textView2);// 返回
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setVisibility(View.GONE);
		loading = (RelativeLayout) findViewById(R.id.loading);// 加载动画
		loading.setVisibility(View.VISIBLE);
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				user_main.this.setResult(1);
				user_main.this.finish();
				user_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The username comes from softinfo and is URL-encoded; an empty name is still
				// sent.
				String urls = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qiandao_choujiang?username="
						+ Uri.encode(username);
				HttpGet request = new HttpGet(urls);
				HttpParams params = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(params);

				try {
					HttpResponse response = client.execute(request);

					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				// Set before parsing, so the adapter gets an empty array rather than null when the
				// request failed or the body is not a JSON array.
				jiangpin = new String[0];
				try {
					JSONArray jsonary = new JSONArray(tx_rul);
					List<String> rows = new ArrayList<String>();
					for (int i = 0; i < jsonary.length(); i++) {
						// Each row is tried on its own. A missing key, a non-numeric number or one
						// outside 0..15 drops only that row and marks the load as failed.
						try {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							// For example, numbers "2" with times t gives "校圈豆+100", four spaces,
							// then t. Indices 5 and 6 share a label, as do 11 and 12.
							rows.add(info[Integer.parseInt(jsonobj.getString("numbers"))]
									+ "    " + jsonobj.getString("times"));
						} catch (Exception e) {
							loadFailed = true;
						}
					}
					jiangpin = rows.toArray(new String[0]);
				} catch (Exception e) {
					loadFailed = true;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			user_main.this.setResult(1);
			user_main.this.finish();
			user_main.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

}
