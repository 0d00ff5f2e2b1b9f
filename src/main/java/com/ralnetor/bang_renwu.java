/*
 * Shows the logged-in user's help tasks as three tabs, numbered 1 to 3. Each call to renwu records
 * the tab in num, colours the buttons and starts a thread. The thread asks select_bang_renwu for
 * that tab and turns the JSON array into one string column per KEYS entry. The main-thread handler
 * then builds the adapter that matches the tab. num is shared between the two threads: replies
 * whose what differs from the current num are dropped, so a slow reply from a tab the user already
 * left never replaces the list. The "num" extra chooses the first tab.
 */
package com.ralnetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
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

//任务列表：num "2" 我完成的任务，"3" 我发布的求助，其他 我接的任务
public class bang_renwu extends Activity {
	/**
	 * Position matters: column k of the parsed reply holds KEYS[k] and is passed to the adapter
	 * constructors by position, so reordering or inserting a key shifts every later argument. Each
	 * JSON object must contain all 16 keys, or getString throws and the load goes down the failure
	 * path.
	 */
	static final String[] KEYS = {"idx", "people", "address", "phone", "image_url", "spk_url", "sex", "moneys", "b_info",
			"help_type", "times", "zt", "myname", "photo", "yuanxi", "userid"};
	public String username;
	/**
	 * Tab currently on screen (1, 2 or 3). It is set on the main thread before each fetch starts
	 * and read by the handler to recognise stale replies.
	 */
	public int num;
	public TextView textView2;
	public Button button1, button2, button3;
	public RelativeLayout loading;
	private ListView mListview;
	private Thread thread;
	private BaseAdapter adapter;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bang_renwu);
		// Relaxes the thread policy of the main thread, so disk or network calls made on it are
		// not flagged by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Falls back to an empty name when no login has been stored; the request is still sent
		// with that value.
		username = getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
		textView2 = (TextView) findViewById(R.id.textView2);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		loading = (RelativeLayout) findViewById(R.id.loading);
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				back();
			}
		});
		final Button[] tabs = {button1, button2, button3};
		for (int i = 0; i < tabs.length; i++) {
			// Copies the loop index into a final local so that each listener captures its own tab
			// number: button1 gives 1, button2 gives 2, button3 gives 3.
			final int t = i + 1;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					renwu(t);
				}
			});
		}
		String extra = getIntent().getStringExtra("num");
		// "2" opens tab 2 and "3" opens tab 3; a missing extra or any other value opens tab 1.
		renwu("2".equals(extra) ? 2 : "3".equals(extra) ? 3 : 1);
	}

	//得到一页任务：1 我接的任务，2 我完成的任务，3 我发布的求助
	public void renwu(final int t) {
		// num must be set before the thread starts, so that any reply still pending for an earlier
		// tab fails the num check in the handler.
		num = t;
		Button[] tabs = {button1, button2, button3};
		for (int i = 0; i < tabs.length; i++) {
			// Only the chosen tab turns green and the rest turn grey; for example, t = 3 colours
			// button3 green and button1 and button2 grey.
			tabs[i].setBackgroundColor(Color.parseColor(i + 1 == t ? "#49D2A5" : "#D0D0D0"));
		}
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				// Starts as 16 empty columns, so a request that fails before parsing still gives
				// the handler a list of zero rows.
				String[][] cols = new String[KEYS.length][0];
				// The username is encoded with Uri.encode; t is appended as the plain tab number.
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_renwu?username="
						+ Uri.encode(username) + "&num=" + t);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					JSONArray jsonary = new JSONArray(EntityUtils.toString(response.getEntity()));
					// Pivots rows into columns: cols[k][i] is field KEYS[k] of object i. For
					// example, a reply of 3 objects gives 16 arrays of length 3, and cols[2][0] is
					// the address of the first object.
					cols = new String[KEYS.length][jsonary.length()];
					for (int i = 0; i < jsonary.length(); i++) {
						for (int k = 0; k < KEYS.length; k++) {
							cols[k][i] = jsonary.getJSONObject(i).getString(KEYS[k]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} finally {
					// Runs on success and on failure alike, so the client's connections are
					// released whatever happens.
					httpclient.getConnectionManager().shutdown();
				}
				// Tags the columns with the tab they were fetched for, so the handler can compare
				// the tag with num.
				handler.sendMessage(handler.obtainMessage(t, cols));
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 0 is never a tab number, so it marks a failed request. This branch only shows a
			// toast and leaves the loading view as it is.
			if (msg.what == 0) {
				Toast.makeText(bang_renwu.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// The user switched tabs while this request was running; the newer request's reply
			// will fill the list instead.
			if (msg.what != num) {
				return;
			}
			loading.setVisibility(View.GONE);
			String[][] c = (String[][]) msg.obj;
			// Row count is taken from the first column; every column was created with the same
			// length.
			int n = c[0].length;
			// Tab 2 uses LoaderAdapter_over, tab 3 LoaderAdapter_my, and any other value
			// LoaderAdapter_start. Each gets the 16 columns in KEYS order plus the tab number.
			if (num == 2) {
				adapter = new LoaderAdapter_over(n, bang_renwu.this, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13], c[14], c[15], num);
			} else if (num == 3) {
				adapter = new LoaderAdapter_my(n, bang_renwu.this, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13], c[14], c[15], num);
			} else {
				adapter = new LoaderAdapter_start(n, bang_renwu.this, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13], c[14], c[15], num);
			}
			mListview.setAdapter(adapter);
		}
	};

	//返回我的帮
	public void back() {
		// Opens my_bang as a new activity and finishes this one, rather than returning to whatever
		// screen lay underneath.
		startActivity(new Intent(bang_renwu.this, my_bang.class));
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		// Releases whichever adapter type is current. If no reply has arrived yet, adapter is
		// still null, instanceof is false for each type and nothing is released.
		if (adapter instanceof LoaderAdapter_over) ((LoaderAdapter_over) adapter).release();
		if (adapter instanceof LoaderAdapter_my) ((LoaderAdapter_my) adapter).release();
		if (adapter instanceof LoaderAdapter_start) ((LoaderAdapter_start) adapter).release();
		super.onDestroy();
	}

	/**
	 * A first press of the back key goes through back(). Every key, back included, returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
