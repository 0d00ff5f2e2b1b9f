/*
 * Shows two server-backed lists for the user saved under "username" in the "softinfo" preferences,
 * switched by two tab labels. page builds the servlet URL for the tab, then fetches and parses the
 * JSON array on a worker thread. The worker flattens each field into a comma-joined string and
 * splits it back into a parallel array. It hands those eight arrays, the row count and the tab
 * number to handler in one Message. The handler runs on the main thread, stores the arrays in the
 * public fields and picks the adapter class by tab; loadFailed is the only other state the two
 * sides share.
 */
package com.velmerio;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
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

/** The logged-in user's friends (row → chat) and the friend requests waiting for them (accept). */
public class friend_main1 extends Activity {
	public String username;
	public RelativeLayout loading;
	public TextView TextView01, textView2, textView3;
	public int listcount;
	public String[] imagename, myname, sex, id, yuanxi, qianming, userid, username_y;
	private ListView mListview;
	private Thread thread;

	/**
	 * Set by the worker when parsing fails and cleared by the handler after it shows the failure
	 * toast; volatile because the two sides run on different threads.
	 */
	private volatile boolean loadFailed;
	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and may
	 * touch views. The arrays arrive in the order page packs them: photo, myname, sex, id, yuanxi,
	 * qianming, userid, username.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loadFailed) {
				loadFailed = false;
				Toast.makeText(friend_main1.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			String[][] a = (String[][]) msg.obj;
			// The row count is the server's "count" value, not the array length; after split(",",
			// -1) each array has one trailing empty element, e.g. two rows give ["a","b",""].
			listcount = msg.arg1;
			imagename = a[0];
			myname = a[1];
			sex = a[2];
			id = a[3];
			yuanxi = a[4];
			qianming = a[5];
			userid = a[6];
			username_y = a[7];
			// Tab 1 rows get the extra sex array and the current username; tab 2 uses
			// LoaderAdapter without sex, whose array is just [""] there.
			if (msg.what == 1) {
				mListview.setAdapter(new LoaderAdapter1(listcount, friend_main1.this, imagename, myname, sex, id,
						yuanxi, qianming, userid, username_y, username));
			} else if (msg.what == 2) {
				mListview.setAdapter(new LoaderAdapter(listcount, friend_main1.this, imagename, myname, qianming, id,
						username_y, userid, yuanxi));
			}
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_main1);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences settings = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = settings.getString("username", "");
		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		loading = (RelativeLayout) findViewById(R.id.loading);

		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				page(1);
			}
		});
		textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				page(2);
			}
		});
		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				friend_main1.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// Opens on the friends tab; each later tab tap calls page again, which reloads from the
		// server.
		page(1);
	}

	/** Tab 1 lists the friends (select_myfriend_list), tab 2 the requests to accept (select_myfriend_yanzheng). */
	public void page(final int tab) {
		// The chosen tab's label turns blue (0x3399ff) and the other grey; the list stays hidden
		// and the loading panel shown until the handler reverses this.
		textView2.setTextColor(tab == 1 ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
		textView3.setTextColor(tab == 2 ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
		loading.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.GONE);
		thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null;
				// Uri.encode keeps a username with spaces or '&' from breaking the query; only the
				// servlet name depends on the tab.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/"
						+ (tab == 1 ? "select_myfriend_list" : "select_myfriend_yanzheng") + "?username=" + Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				// A non-200 reply or a thrown request leaves tx_rul null, which then makes new
				// JSONArray below throw and is reported through loadFailed.
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				String imagename_id = "", myname_id = "", sex_id = "", id_id = "", yuanxi_id = "", qianming_id = "",
						userid_id = "", username_id = "";
				int count = 0;
				try {
					JSONArray jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						imagename_id = imagename_id + jsonobj.getString("photo") + ",";
						// Free-text fields swap ASCII commas for the full-width comma, so a value
						// like "a,b" cannot add a column when the joined string is split; photo,
						// id, userid and username are appended unchanged.
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "，") + ",";
						id_id = id_id + jsonobj.getString("id") + ",";
						yuanxi_id = yuanxi_id + jsonobj.getString("yuanxi").replace(",", "，") + ",";
						qianming_id = qianming_id + jsonobj.getString("qianming").replace(",", "，") + ",";
						userid_id = userid_id + jsonobj.getString("userid") + ",";
						username_id = username_id + jsonobj.getString("username") + ",";
						if (tab == 1) {
							sex_id = sex_id + jsonobj.getString("sex") + ",";
						}
						// Each row overwrites count, so the last row's value is the one sent.
						count = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					// Rows parsed before the error stay in the strings, but the count sent is 0.
					loadFailed = true;
					count = 0;
				}
				Message msg = new Message();
				msg.what = tab;
				msg.arg1 = count;
				// The -1 limit keeps empty fields and the trailing empty piece, so indexes stay
				// aligned across the columns; with no rows each array is [""].
				msg.obj = new String[][] {imagename_id.split(",", -1), myname_id.split(",", -1), sex_id.split(",", -1),
						id_id.split(",", -1), yuanxi_id.split(",", -1), qianming_id.split(",", -1), userid_id.split(",", -1),
						username_id.split(",", -1)};
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without repeat does the same as TextView01; super is not called, and false is
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
