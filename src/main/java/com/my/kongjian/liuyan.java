/*
 * Shows one page at a time of the messages left for the account named in extra "user", fetched
 * over HTTP on a worker thread. liuyan_page clears seven comma-joined string fields and listcount.
 * Its thread then downloads page number_page, appends each JSON row's values to those fields and
 * posts a message. The handler runs on the main thread and splits the fields into the static
 * arrays through setupListAdapter, then shows the list. The loading panel also serves as a busy
 * flag: while it is visible, the paging and reload controls ignore clicks.
 */
package com.my.kongjian;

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
import com.selvomex.liuyan_huifu;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/** The guestbook of the user in extra "user": messages left there, paged, and a link to leave one. */
public class liuyan extends Activity {

	public ImageView xia, shang;

	public String username;

	public TextView TextView01, TextView02, textView3;

	private ListView mListview;

	public RelativeLayout loading;

	private LoaderAdapter_pl adapter;

	private Thread thread;

	public JSONArray jsonary;

	public String tx_rul = null;

	/**
	 * Taken from the "count" field of the last row parsed, not from the number of rows; stays 0
	 * when the page is empty or parsing stops before the first row.
	 */
	public int listcount;

	/**
	 * Each of these strings holds one value per row followed by a comma, e.g. "7,9," for two rows;
	 * setupListAdapter splits them into the matching static arrays.
	 */
	public String imagename_id = "";

	public String myname_id = "";

	public String info_id = "";

	public String times_id = "";

	public String userid_id = "";

	public String id_id = "";

	public String pl_count_id = "";

	/**
	 * Static, so these arrays are shared by every instance of the class and replaced on each
	 * setupListAdapter call.
	 */
	public static String imagename[];

	public static String myname[];

	public static String info[];

	public static String times[];

	public static String userid[];

	public static String id[];

	public static String pl_count[];

	public String user;

	/**
	 * 1-based page number, sent to the server as page_size; the previous-page handler keeps it at
	 * 1 or more.
	 */
	public int number_page = 1;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liuyan_list);

		// Lifts every StrictMode thread check on the main thread, where onCreate runs.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// 获取个人信息
		SharedPreferences ferences = this.getSharedPreferences("softinfo", MODE_PRIVATE);
		username = ferences.getString("username", "");

		// The caller must pass "user"; it selects whose messages are loaded and is compared with
		// the saved login name before a new message is allowed.
		user = getIntent().getExtras().getString("user");

		TextView01 = (TextView) findViewById(R.id.TextView01);

		TextView02 = (TextView) findViewById(R.id.TextView02);

		textView3 = (TextView) findViewById(R.id.textView3);

		shang = (ImageView) findViewById(R.id.shang);

		xia = (ImageView) findViewById(R.id.xia);

		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		shang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A visible loading panel means liuyan_page's worker has not reported back yet, so
				// the click is dropped instead of starting a second download.
				if (loading.getVisibility() == View.VISIBLE) {
					return;
				}
				// Example: on page 1 this gives 0, which is reset to 1 with a toast instead of
				// requesting page 0.
				number_page = number_page - 1;
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(liuyan.this, "没有上一页了", Toast.LENGTH_LONG)
							.show();
				} else {
					liuyan_page();
				}
			}
		});

		xia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) {
					return;
				}
				// There is no upper bound here; the incremented page number is sent as is.
				number_page = number_page + 1;
				liuyan_page();
			}
		});

		textView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) {
					return;
				}
				// Reloads the current page without changing number_page.
				liuyan_page();
			}
		});

		TextView02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Comparing the saved login name with the viewed account stops a user from leaving
				// a message for themselves.
				if (username.equals(user)) {
					Toast.makeText(liuyan.this, "不能给自己留言！", Toast.LENGTH_LONG)
							.show();
				} else {
					Intent intent = new Intent();
					intent.setClass(liuyan.this, liuyan_huifu.class);
					intent.putExtra("username", user);
					startActivityForResult(intent, 1);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
		});

		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Result code 1 is the same one the back key sets, so the caller sees the same
				// outcome either way.
				liuyan.this.setResult(1);
				liuyan.this.finish();
				liuyan.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		liuyan_page();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The adapter is rebuilt even on failure, so the list shows whatever rows were
			// appended before the exception.
			setupListAdapter();
			if (msg.what == 0) {
				Toast.makeText(liuyan.this, "加载失败", Toast.LENGTH_LONG)
						.show();
			}

			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};

	/**
	 * split drops the trailing empty piece, so "a,b," gives two elements; an empty field gives one
	 * empty string, with listcount 0 passed alongside.
	 */
	public void setupListAdapter() {
		imagename = imagename_id.split(",");

		myname = myname_id.split(",");

		info = info_id.split(",");

		times = times_id.split(",");

		userid = userid_id.split(",");

		id = id_id.split(",");

		pl_count = pl_count_id.split(",");

		adapter = new LoaderAdapter_pl(listcount, this, imagename, myname,
				info, times, userid, id, pl_count);
		mListview.setAdapter(adapter);
	}

	public void liuyan_page() {
		// Shown first, so the click guards treat the load as busy straight away.
		loading.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.GONE);

		// Cleared on the main thread before the worker starts, because the worker only appends to
		// these fields.
		imagename_id = "";

		myname_id = "";

		info_id = "";

		times_id = "";

		userid_id = "";

		id_id = "";

		pl_count_id = "";

		listcount = 0;

		tx_rul = null;

		thread = new Thread(new Runnable() {
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_liuyan_page?username="
						+ Uri.encode(user) + "&page_size=" + number_page;
				HttpGet request = new HttpGet(info);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParams);
				try {
					HttpResponse response = client.execute(request);
					// Any status other than 200 leaves tx_rul null, so the parse below throws and
					// the message reports failure.
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				finally {
					// Releases the client's connections whether or not the request threw.
					client.getConnectionManager().shutdown();
				}

				boolean failed = false;
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);

						id_id = id_id + jsonobj.getString("id") + ",";

						imagename_id = imagename_id
								+ jsonobj.getString("photo") + ",";

						// Commas inside names and message text become full-width commas, so the
						// later split cannot break one value into two.
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "，")
								+ ",";

						info_id = info_id + jsonobj.getString("l_info").replace(",", "，") + ",";

						times_id = times_id + jsonobj.getString("times") + ",";

						userid_id = userid_id + jsonobj.getString("userid")
								+ ",";

						pl_count_id = pl_count_id
								+ jsonobj.getString("pl_count") + ",";

						// Overwritten on every row, so the last row's count is the one kept.
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
				Message msg = new Message();
				// what 0 makes the handler show a load-failure toast; 1 means the whole array
				// parsed.
				msg.what = failed ? 0 : 1;
				handler.sendMessage(msg);
			}
		});

		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back without key repeat finishes with result 1 and a fade; the method returns false
			// for every key.
			this.setResult(1);
			this.finish();
			this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

}
