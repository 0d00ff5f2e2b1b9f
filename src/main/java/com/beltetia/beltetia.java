/*
 * Shows one page of the school's complaint posts for the user's department, and lets the user move
 * back and forward through the pages. page() resets the shared string fields and starts a worker
 * thread. The thread fetches the page, parses the JSON and appends each record's fields to
 * comma-joined strings. It then messages handler, which on the UI thread splits those strings into
 * the static arrays and hands them to LoaderAdapter_new. The arrow buttons stay disabled from the
 * start of page() until that message arrives, so only one fetch runs at a time.
 */
package com.beltetia;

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
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//校园吐槽：本校的吐槽，分页显示
public class beltetia extends Activity {
	private LoaderAdapter_new adapter;
	private ListView mListview;
	private Thread thread;
	public String tx_rul = null;
	public JSONArray jsonary;
	public RelativeLayout loading;
	public ImageView shang, xia;
	public TextView textView2, TextView01;
	public String username, yuanxi;
	public int number_page = 1;
	public int listcount;
	public String idx_id = "", evrevex_info_id = "", image_url_id = "", photo_id = "", myname_id = "", times_id = "", userid_id = "",
			zan_id = "", pinglun_count_id = "", yuanxi_id = "";
	public static String[] idx, evrevex_info, image_url, photo, myname, times, userid, zan, pinglun_count, yuanxis;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beltetia);
		// Makes this thread's StrictMode policy permit everything, so disk or network work on the
		// UI thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// username and yuanxi default to "" when the preferences lack them, and yuanxi is sent
		// with every page request.
		SharedPreferences ferences = getSharedPreferences("softinfo", Activity.MODE_PRIVATE);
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

		shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Going back from page 1 gives 0, which is reset to 1 with a toast and no request,
				// so number_page never drops below 1.
				number_page = number_page - 1;
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(beltetia.this, "没有上一页了", Toast.LENGTH_LONG).show();
				} else {
					page();
				}
			}
		});
		xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// No upper bound is checked here; whatever the server returns for the higher page
				// is shown.
				number_page = number_page + 1;
				page();
			}
		});
		//我要吐槽
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(beltetia.this, beltetia_add.class);
				beltetia.this.startActivity(intent);
				// This list is finished rather than kept under the add screen.
				beltetia.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Gives the caller the same RESULT_FIRST_USER result as the back key in onKeyDown.
				beltetia.this.setResult(RESULT_FIRST_USER);
				beltetia.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		page();
	}

	/**
	 * Built with the activity on the UI thread, so handleMessage runs there and can touch the
	 * views the worker thread may not.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The worker always sends 1 after parsing, even after sending 2, so a failed load
			// shows the toast and then still rebuilds the list from whatever was gathered.
			if (msg.what == 1) {
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				shang.setEnabled(true);
				xia.setEnabled(true);
			} else if (msg.what == 2) {
				Toast.makeText(beltetia.this, "加载失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * split(",") drops trailing empties, so "5,9," becomes ["5","9"], one entry per record; with
	 * no records "" gives [""] while listcount stays 0.
	 */
	public void setupListAdapter() {
		idx = idx_id.split(",");
		evrevex_info = evrevex_info_id.split(",");
		image_url = image_url_id.split(",");
		photo = photo_id.split(",");
		myname = myname_id.split(",");
		times = times_id.split(",");
		userid = userid_id.split(",");
		zan = zan_id.split(",");
		pinglun_count = pinglun_count_id.split(",");
		yuanxis = yuanxi_id.split(",");
		adapter = new LoaderAdapter_new(listcount, beltetia.this, idx, evrevex_info, image_url, photo, myname, times, userid, zan,
				pinglun_count, yuanxis);
		mListview.setAdapter(adapter);
	}

	public void page() {
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		shang.setEnabled(false);
		xia.setEnabled(false);
		// Clears the previous page's joined strings, because the worker appends to them rather
		// than replacing them.
		idx_id = "";
		evrevex_info_id = "";
		image_url_id = "";
		photo_id = "";
		myname_id = "";
		times_id = "";
		userid_id = "";
		zan_id = "";
		pinglun_count_id = "";
		yuanxi_id = "";
		listcount = 0;
		// Clearing tx_rul keeps the previous page's body from being parsed again when this request
		// fails.
		tx_rul = null;
		thread = new Thread(new Runnable() {
			public void run() {
				// The page_size parameter carries the page number, and yuanxi is URI-encoded
				// because it can hold non-ASCII text.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_beltetia_page?page_size=" + number_page
						+ "&yuanxi=" + Uri.encode(yuanxi);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpClient.execute(request);
					// Only a 200 response stores the body; any other status leaves tx_rul null.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shuts the client down whether the request succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						// Commas in free text become full-width "，" so the comma join in
						// setupListAdapter still gives one entry per record.
						evrevex_info_id = evrevex_info_id + jsonobj.getString("evrevex_info").replace(",", "，") + ",";
						image_url_id = image_url_id + jsonobj.getString("image_url") + ",";
						photo_id = photo_id + jsonobj.getString("photo") + ",";
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "，") + ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						userid_id = userid_id + jsonobj.getString("userid") + ",";
						zan_id = zan_id + jsonobj.getString("zan") + ",";
						pinglun_count_id = pinglun_count_id + jsonobj.getString("pinglun_count") + ",";
						yuanxi_id = yuanxi_id + jsonobj.getString("yuanxi").replace(",", "，") + ",";
						// Each record carries "count", and the last record's value wins; an empty
						// array leaves listcount at 0.
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					// Fires on bad JSON or a missing key; the fields appended before the failure
					// stay in place.
					handler.sendEmptyMessage(2);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen, and every key returns false.
		if (KeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			beltetia.this.setResult(RESULT_FIRST_USER);
			beltetia.this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
