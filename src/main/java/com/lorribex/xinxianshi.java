/*
 * Pages through a list of posts. page() shows the spinner and starts a worker that requests page
 * number_page. The worker flattens each JSON object's fields into comma-joined strings and posts a
 * message that carries the worker thread itself. The handler rebuilds LoaderAdapter_new from those
 * split strings, but only for the newest worker, so a reply from an earlier page is dropped. shang
 * and xia move number_page, and the other buttons open related screens through openScreen.
 */
package com.lorribex;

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
import android.widget.Button;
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

/** 新鲜事: everybody's posts, a page at a time (the home tile and n_main_txt open it). */
public class xinxianshi extends Activity {
	public JSONArray jsonary;
	public String tx_rul = null;
	public ImageView shang, xia;
	public Button Button01;
	public TextView textView2, textView3, textView4;
	public String username, yuanxi;
	public RelativeLayout loading;
	/**
	 * Parallel comma-joined lists with one entry per post, in response order. The adapter splits
	 * them back and pairs them by index, so the entries line up only while no value contains a
	 * comma.
	 */
	public String imagename_id = "", myname_id = "", imgpo_id = "", f_info_id = "", pinglun_id = "", love_id = "",
			times_id = "", id_id = "", types_id = "", jifen_id = "", userid_id = "", sex_id = "", yuanxi_id = "",
			look_id = "";
	/**
	 * Current page, starting at 1; it is sent to the server under the name page_size.
	 */
	public int number_page = 1;
	/**
	 * Taken from the count field of the last post parsed, and 0 when the page is empty or
	 * unreadable.
	 */
	public int listcount;
	private ListView mListview;
	private LoaderAdapter_new adapter;
	/**
	 * The newest fetch worker. It is volatile because page() writes it on the UI thread while
	 * workers and the handler read it.
	 */
	private volatile Thread thread;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies from workers that page() has since replaced are dropped, so a slow older
			// page cannot overwrite a newer one on screen.
			if (msg.obj != thread) {
				return;
			}
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinxianshi);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences settings = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = settings.getString("username", "");
		yuanxi = settings.getString("yuanxi", "");
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		Button01 = (Button) findViewById(R.id.Button01);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		shang = (ImageView) findViewById(R.id.shang);
		xia = (ImageView) findViewById(R.id.xia);
		loading = (RelativeLayout) findViewById(R.id.loading);
		/* 发表新鲜事 */
		Button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Passing true closes this screen after the compose screen opens.
				openScreen(n_main_txt.class, true);
			}
		});
		/* 朋友圈 */
		textView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openScreen(com.velmerio.xinxianshi.class, false);
			}
		});
		/* 我的新鲜事 */
		textView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openScreen(com.zalmevex.xinxianshi.class, false);
			}
		});
		shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Example: on page 1 a tap makes 0, which is reset to 1 with a toast and no
				// request. On page 3 a tap loads page 2.
				number_page--;
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(xinxianshi.this, "没有上一页了", Toast.LENGTH_LONG).show();
				} else {
					page();
				}
			}
		});
		xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// No upper bound is checked here, so the next page is always requested.
				number_page++;
				page();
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

	/**
	 * With close true the new screen replaces this one. Otherwise the new screen is started for a
	 * result with request code 1, and this one stays beneath it.
	 */
	private void openScreen(Class<?> screen, boolean close) {
		Intent intent = new Intent(xinxianshi.this, screen);
		if (close) {
			startActivity(intent);
			finish();
		} else {
			startActivityForResult(intent, 1);
		}
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void page() {
		// The list stays hidden while the request runs, and the handler shows it again.
		loading.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.GONE);
		thread = new Thread(new Runnable() {
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/xinxianshi_list_page?page_size=" + number_page;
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
				// The lock and the identity check keep a replaced worker away from the shared
				// fields; such a worker returns without sending any message.
				synchronized (xinxianshi.this) {
					if (thread != Thread.currentThread()) {
						return;
					}
					tx_rul = body;
					// The lists are cleared first, so a failed request or an unparsable body
					// leaves empty lists and a count of 0 instead of the previous page.
					imagename_id = myname_id = imgpo_id = f_info_id = pinglun_id = love_id = times_id = id_id = types_id = "";
					jifen_id = userid_id = sex_id = yuanxi_id = look_id = "";
					listcount = 0;
					try {
						// Any missing key or bad count stops the loop. The lists keep what was
						// appended before the error, and the empty catch hides it.
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							imgpo_id += jsonobj.getString("image_url") + ",";
							f_info_id += jsonobj.getString("info") + ",";
							times_id += jsonobj.getString("times") + ",";
							love_id += jsonobj.getString("lovecount") + ",";
							pinglun_id += jsonobj.getString("plcount") + ",";
							id_id += jsonobj.getString("id") + ",";
							types_id += jsonobj.getString("types") + ",";
							myname_id += jsonobj.getString("myname") + ",";
							imagename_id += jsonobj.getString("photo") + ",";
							jifen_id += jsonobj.getString("jifen") + ",";
							userid_id += jsonobj.getString("userid") + ",";
							sex_id += jsonobj.getString("sex") + ",";
							yuanxi_id += jsonobj.getString("yuanxi") + ",";
							look_id += jsonobj.getString("look") + ",";
							// Every post overwrites the count, so the last post's value wins.
							listcount = Integer.parseInt(jsonobj.getString("count"));
						}
					} catch (Exception e) {
					}
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = Thread.currentThread();
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	public void setupListAdapter() {
		// split drops trailing empty strings, so "a,b," gives two entries, while an empty list
		// string gives one empty entry.
		adapter = new LoaderAdapter_new(listcount, this, imagename_id.split(","), myname_id.split(","),
				imgpo_id.split(","), f_info_id.split(","), pinglun_id.split(","), love_id.split(","),
				times_id.split(","), id_id.split(","), types_id.split(","), jifen_id.split(","),
				userid_id.split(","), sex_id.split(","), yuanxi_id.split(","), look_id.split(","), yuanxi);
		mListview.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Ignores auto-repeat; the false return reports every key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
