/*
 * Shows the bulletin messages for the user's saved yuanxi one page at a time. page() clears the
 * per-column strings, bumps generation and starts a worker. The worker fetches select_ad_page and
 * appends each row's fields to comma-joined strings. handler then calls setupListAdapter, which
 * splits them into the static arrays given to LoaderAdapter_new. generation lets only the newest
 * request fill the columns and reach the list. Locking on the activity keeps the reset and a
 * worker's parse from interleaving.
 */
package com.AD;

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
import android.widget.ImageView;
import android.widget.ListView;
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
import org.json.JSONObject;

//宣传栏：本校的宣传栏消息，分页显示
public class ad_mains extends Activity {
	private LoaderAdapter_new adapter;
	private ListView mListview;
	private Thread thread;
	/**
	 * Counts page requests: each page() call increments it and tags its worker, and a worker or
	 * message carrying an older value is dropped.
	 */
	private int generation;
	public String tx_rul = null;
	public JSONArray jsonary;
	public RelativeLayout loading;
	public ImageView shang, xia;
	public TextView textView2, TextView01;
	public String username, yuanxi;
	/**
	 * One-based page number, sent as page_size in the request.
	 */
	public int number_page = 1;
	public int listcount;
	/**
	 * Each string holds one column of the current page, every value followed by a comma. Text
	 * columns have their commas swapped for full-width ones so that splitting keeps the columns
	 * aligned.
	 */
	public String id_id = "", idx_id = "", ad_title_id = "", ad_info_id = "", photo_id = "", myname_id = "", usernam_id = "",
			times_id = "", userid_id = "", image_url_id = "", yuanxi_id = "";
	/**
	 * Static, so they belong to the class rather than an instance; they are replaced on each
	 * setupListAdapter call.
	 */
	public static String[] id, idx, ad_title, ad_info, photo, myname, usernam, times, userid, image_url, yuanxis;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_mains);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences ferences = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = ferences.getString("username", "");
		yuanxi = ferences.getString("yuanxi", "");

		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		loading = (RelativeLayout) findViewById(R.id.loading);
		shang = (ImageView) findViewById(R.id.shang);
		xia = (ImageView) findViewById(R.id.xia);

		//上一页
		shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				number_page = number_page - 1;
				// Going below page 1 restores it and shows a toast without reloading.
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(ad_mains.this, "没有上一页了", Toast.LENGTH_LONG).show();
				} else {
					page();
				}
			}
		});
		//下一页
		xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// No upper bound is checked; the page number only grows.
				number_page = number_page + 1;
				page();
			}
		});
		//发布宣传
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ad_mains.this, ad_add.class);
				ad_mains.this.startActivity(intent);
				// This screen finishes after starting ad_add, so it is not on the back stack
				// behind ad_add.
				ad_mains.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		page();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 is applied only if its arg1 still equals generation, so a response for an
			// earlier page cannot replace a newer one.
			if (msg.what == 1 && msg.arg1 == generation) {
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} else if (msg.what == 2) {
				Toast.makeText(ad_mains.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void setupListAdapter() {
		// split drops trailing empty strings, so "3,5," gives two entries, while an empty column
		// gives one empty entry; the row count comes separately as listcount.
		id = id_id.split(",");
		idx = idx_id.split(",");
		ad_title = ad_title_id.split(",");
		ad_info = ad_info_id.split(",");
		photo = photo_id.split(",");
		myname = myname_id.split(",");
		usernam = usernam_id.split(",");
		times = times_id.split(",");
		userid = userid_id.split(",");
		image_url = image_url_id.split(",");
		yuanxis = yuanxi_id.split(",");
		adapter = new LoaderAdapter_new(listcount, ad_mains.this, id, idx, ad_title, ad_info, photo, myname, usernam, times, userid,
				image_url, yuanxis);
		mListview.setAdapter(adapter);
	}

	//取一页宣传栏消息
	public void page() {
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		final int gen;
		// Uses the same lock as the worker's synchronized block, so the reset waits for any parse
		// in progress. Bumping generation here makes that older worker's message stale.
		synchronized (this) {
			gen = ++generation;
			id_id = "";
			idx_id = "";
			ad_title_id = "";
			ad_info_id = "";
			photo_id = "";
			myname_id = "";
			usernam_id = "";
			times_id = "";
			userid_id = "";
			image_url_id = "";
			yuanxi_id = "";
			listcount = 0;
		}
		thread = new Thread(new Runnable() {
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_ad_page?page_size=" + number_page
						+ "&yuanxi=" + Uri.encode(yuanxi);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				String body = null;
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						body = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				synchronized (ad_mains.this) {
					// A newer page() call has started, so this result is discarded without
					// touching the shared columns.
					if (gen != generation) {
						return;
					}
					tx_rul = body;
					try {
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							id_id = id_id + jsonobj.getString("id") + ",";
							idx_id = idx_id + jsonobj.getString("idx") + ",";
							ad_title_id = ad_title_id + jsonobj.getString("ad_title").replace(",", "，") + ",";
							ad_info_id = ad_info_id + jsonobj.getString("ad_info").replace(",", "，") + ",";
							photo_id = photo_id + jsonobj.getString("photo") + ",";
							myname_id = myname_id + jsonobj.getString("myname").replace(",", "，") + ",";
							usernam_id = usernam_id + jsonobj.getString("username") + ",";
							times_id = times_id + jsonobj.getString("times") + ",";
							userid_id = userid_id + jsonobj.getString("userid") + ",";
							image_url_id = image_url_id + jsonobj.getString("image_url") + ",";
							yuanxi_id = yuanxi_id + jsonobj.getString("yuanxi") + ",";
							// Overwritten by each row in turn, so the last row's count stays; with
							// no rows, listcount remains 0.
							listcount = Integer.parseInt(jsonobj.getString("count"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse error, including a null body, sends 2 and then still falls
						// through to send 1. The toast is thus followed by a list built from the
						// rows joined before the error.
						handler.sendEmptyMessage(2);
					}
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = gen;
					handler.sendMessage(msg);
				}
			}
		});
		thread.start();
	}

	//按返回键回到上一个界面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
