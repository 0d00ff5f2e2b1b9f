/*
 * Pages through posts, one page per request. page() fetches select_fatie_page for number_page on a
 * worker thread, parses the body into a JSONArray and posts it to handler. The handler calls
 * release on the previous LoaderAdapter_new and builds a new one from the columns pulled by
 * huifu_list.column. The previous and next arrows change number_page and reload, but only while no
 * load is running; onDestroy releases the last adapter.
 */
package com.w;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

//贴吧：所有人的帖子，分页（上一页/下一页），发帖
public class school_main extends Activity {
	/**
	 * 1-based page number. It never drops below 1 because shang refuses to go back from page 1,
	 * while xia increments it with no upper bound.
	 */
	public int number_page = 1;
	public String tx_rul;
	public ListView mListview;
	public TextView textView2, TextView01;
	public ImageView shang, xia;
	public RelativeLayout loading;
	private Thread thread;
	private LoaderAdapter_new adapter;
	/**
	 * Written by the worker and read and cleared by the handler on the main thread, hence
	 * volatile.
	 */
	private volatile boolean loadFailed;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Cleared so a single failure toasts once.
				if (loadFailed) {
					loadFailed = false;
					Toast.makeText(school_main.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				JSONArray r = (JSONArray) msg.obj;
				// The old adapter gets release before it is replaced.
				if (adapter != null) adapter.release();
				// Every column has r.length() entries; a failed load passes an empty array, so the
				// list shows no rows.
				mListview.setAdapter(adapter = new LoaderAdapter_new(r.length(), school_main.this, huifu_list.column(r, "zan"), huifu_list.column(r, "id"),
						huifu_list.column(r, "idx"), huifu_list.column(r, "fatie_title"), huifu_list.column(r, "fatie_info"),
						huifu_list.column(r, "image_url"), huifu_list.column(r, "spk_url"), huifu_list.column(r, "photo"),
						huifu_list.column(r, "myname"), huifu_list.column(r, "username"), huifu_list.column(r, "times"),
						huifu_list.column(r, "userid"), huifu_list.column(r, "pinglun_count"), huifu_list.column(r, "look"),
						huifu_list.column(r, "yuanxi"), huifu_list.column(r, "renqi")));
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shcool_main);
		// permitAll lifts the main-thread network and disk checks for this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		shang = (ImageView) findViewById(R.id.shang);
		xia = (ImageView) findViewById(R.id.xia);
		loading = (RelativeLayout) findViewById(R.id.loading);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(Color.TRANSPARENT);
		mListview.setDividerHeight(0);
		page();

		shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The spinner is visible for the whole time a page loads, so it doubles as a busy
				// flag that drops clicks mid-load.
				if (loading.getVisibility() == View.VISIBLE) return;
				// Example: on page 1 this only toasts; on page 3 it loads page 2.
				if (number_page == 1) {
					Toast.makeText(school_main.this, "没有上一页了", Toast.LENGTH_LONG).show();
				} else {
					number_page--;
					page();
				}
			}
		});
		xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page++;
				page();
			}
		});
		//发帖
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Starts fatie and finishes this screen, so this screen is not left underneath it.
				intent.setClass(school_main.this, fatie.class);
				startActivity(intent);
				finish();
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
	}

	/** Loads page number_page of the posts. */
	public void page() {
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		// Cleared first so a failed request leaves null, which fails to parse and sets loadFailed
		// instead of reusing the previous page's body.
		tx_rul = null;
		thread = new Thread(new Runnable() {
			public void run() {
				// The page number is sent in the page_size parameter.
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fatie_page?page_size=" + number_page);
				HttpClient client = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				// Starts empty so a failed parse still gives the handler a valid array.
				JSONArray rows = new JSONArray();
				try {
					rows = new JSONArray(tx_rul);
				} catch (Exception e) {
					e.printStackTrace();
					loadFailed = true;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = rows;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	protected void onDestroy() {
		// Releases the adapter still attached when the screen goes away.
		if (adapter != null) adapter.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without auto-repeat closes with result 1; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
