/*
 * Shows the signed-in user's own discount entries from select_dazhe_my. On creation a worker
 * thread downloads the JSON array, appends each record's fields to comma-joined column strings,
 * and messages handler. Handler then splits those strings into parallel arrays for
 * LoaderAdapter1_my and reveals the list. The column strings, listcount and tx_rul are the state
 * the worker and the main thread share. del_dazhe sends one delete request on the caller's thread,
 * and both close paths set result 1 before finishing with a fade.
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
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.z.LoaderAdapter1_my;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//我的打折信息：长按删除，同我的店铺
public class dazhe_list extends Activity {
	private ListView mListview;
	/**
	 * Holds the last response body from either the list request or del_dazhe; it stays null until
	 * some request answers 200.
	 */
	public String tx_rul = null;
	public String username;
	public TextView textView1, textView2, textView4;
	/**
	 * Taken from the count field of the last record rather than from the array length, and forced
	 * to 0 when parsing fails.
	 */
	public int listcount;
	public RelativeLayout loading;
	/**
	 * Each string is one column: every record adds its value plus a comma, so ids 5 and 9 give
	 * "5,9,".
	 */
	public String id_id = "", dazhe_title_id = "", dazhe_tag_id = "", dazhe_money_id = "", dazhe_img_id = "", dazhe_address_id = "",
			dazhe_tel_id = "";
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dazhe_list_u);
		// Permits disk and network work on the main thread without StrictMode penalties; the list
		// load still runs on its own thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences prefs5 = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		username = prefs5.getString("username", "");
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("我的打折");
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = client.execute(new HttpGet(BuildConfig.server("http://203.0.113.10")
							+ "/ny12000server/servlet/select_dazhe_my?username=" + Uri.encode(username)));
					// Only a 200 reply replaces tx_rul; another status or an exception leaves its
					// previous value, null on a first load.
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				try {
					// A body that is not a JSON array lands in the catch, as does a record lacking
					// any read key or with a non-numeric count, leaving the columns filled up to
					// that record.
					JSONArray jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id = id_id + jsonobj.getString("id") + ",";
						// Commas inside title, address and tel become full-width commas, and
						// inside tag two spaces, so the later split on ASCII commas keeps columns
						// aligned; id, money and img are appended unchanged.
						dazhe_title_id = dazhe_title_id + jsonobj.getString("dazhe_title").replace(",", "，") + ",";
						dazhe_tag_id = dazhe_tag_id + jsonobj.getString("dazhe_tag").replace(",", "  ") + ",";
						dazhe_money_id = dazhe_money_id + jsonobj.getString("dazhe_money") + ",";
						dazhe_img_id = dazhe_img_id + jsonobj.getString("dazhe_img") + ",";
						dazhe_address_id = dazhe_address_id + jsonobj.getString("dazhe_address").replace(",", "，") + ",";
						dazhe_tel_id = dazhe_tel_id + jsonobj.getString("dazhe_tel").replace(",", "，") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception localException) {
					listcount = 0;
					handler.sendEmptyMessage(2);
				}
				// Message 1 is sent in every case, even after message 2, so a failure shows its
				// toast and then still installs an adapter with listcount 0 and hides the overlay.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 1 is set before finish so a caller that started this screen for a
				// result receives it.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		textView4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "提示：长按住列表，可删除信息", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(dazhe_list.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.what == 1) {
				// The -1 limit keeps the empty string after the trailing comma: "5,9," splits into
				// ["5","9",""], so every array holds one more slot than there are records.
				mListview.setAdapter(new LoaderAdapter1_my(listcount, dazhe_list.this, id_id.split(",", -1), dazhe_title_id.split(",", -1),
						dazhe_tag_id.split(",", -1), dazhe_money_id.split(",", -1), dazhe_img_id.split(",", -1), dazhe_address_id.split(",", -1),
						dazhe_tel_id.split(",", -1)));
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
	};

	//删除一条打折信息（只发请求，由适配器重开本页）
	public void del_dazhe(String id) {
		// Blocks the calling thread until the reply arrives; a 200 body replaces tx_rul, and any
		// failure is only logged.
		HttpClient client = new DefaultHttpClient(new BasicHttpParams());
		try {
			HttpResponse response = client.execute(new HttpGet(BuildConfig.server("http://203.0.113.10")
					+ "/ny12000server/servlet/del_dazhe?id=" + id));
			if (response.getStatusLine().getStatusCode() == 200) {
				tx_rul = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
