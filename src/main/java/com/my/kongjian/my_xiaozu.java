/*
 * Lists the groups linked to the account in extra "user". A single worker thread, started from
 * onCreate, fetches the list and copies each JSON field named in KEYS into one column of a
 * String[][]. The main-thread handler receives that array as the message object. It passes the
 * nine columns, the logged-in username and extra "uname" to LoaderAdapter_xiaozu.
 */
package com.my.kongjian;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

//TA的小组：点一个小组加入并进入聊天
public class my_xiaozu extends Activity {
	/**
	 * Sets the column order of rows and of the adapter arguments; index 8, userid, also supplies
	 * the row count.
	 */
	private static final String[] KEYS = {"zu_type", "zu_name", "myname", "count_spk", "count_hot", "times", "id", "idx", "userid"};
	public String username, user, uname;
	public TextView TextView02;
	public RelativeLayout loading;
	private ListView mListview;
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_xiaozu);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		username = getSharedPreferences("softinfo", Activity.MODE_PRIVATE).getString("username", "");
		user = getIntent().getExtras().getString("user");
		uname = getIntent().getExtras().getString("uname");
		TextView02 = (TextView) findViewById(R.id.TextView02);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		TextView02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		thread = new Thread(new Runnable() {
			public void run() {
				// Every column starts as an empty array, so a request that throws before parsing
				// still posts nine empty columns and the list shows no rows.
				String[][] rows = new String[KEYS.length][0];
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_xiaozu_my?username=" + Uri.encode(user));
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					// No status check is made: any response body is parsed, and one that is not a
					// JSON array throws into the catch.
					JSONArray jsonary = new JSONArray(EntityUtils.toString(response.getEntity()));
					// Columns are filled one key at a time, with userid last, so an exception in
					// any earlier column leaves userid empty and the row count at 0.
					for (int k = 0; k < KEYS.length; k++) {
						rows[k] = new String[jsonary.length()];
						for (int i = 0; i < jsonary.length(); i++) {
							rows[k][i] = jsonary.getJSONObject(i).getString(KEYS[k]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// The array is posted even after an exception; the handler does not read the what
				// value 1.
				handler.sendMessage(handler.obtainMessage(1, rows));
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			String[][] c = (String[][]) msg.obj;
			// The row count comes from c[8].length, the userid column.
			mListview.setAdapter(new LoaderAdapter_xiaozu(c[8].length, my_xiaozu.this, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], username, uname));
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
