/*
 * Shows one page at a time of the diary entries of the account in extra "user". riji_page clears
 * seven joined string fields and listcount. A worker thread then fetches page number_page, appends
 * each JSON row's values separated by SEP and posts a message. The main-thread handler splits the
 * fields into the static arrays through setupListAdapter and shows the list. While that worker
 * thread is alive, the paging buttons ignore clicks.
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

public class riji extends Activity {

	public ImageView xia, shang;

	public TextView TextView02;

	private ListView mListview;

	public RelativeLayout loading;

	private LoaderAdapter_riji adapter;

	protected static final String TAG = "riji";

	private Thread thread;

	public JSONArray jsonary;

	public String tx_rul = null;

	/**
	 * Taken from the "count" field of the last row parsed; stays 0 when the page is empty or
	 * parsing stops before the first row.
	 */
	public int listcount;

	/**
	 * Each of these strings holds one value per row followed by SEP; setupListAdapter splits them
	 * into the matching static arrays.
	 */
	public String r_title_id = "";

	public String r_info_id = "";

	public String p_count_id = "";

	public String l_count_id = "";

	public String z_count_id = "";

	public String times_id = "";

	public String id_id = "";

	/**
	 * Static, so these arrays are shared by every instance and replaced on each setupListAdapter
	 * call.
	 */
	public static String r_title[];

	public static String r_info[];

	public static String p_count[];

	public static String l_count[];

	public static String z_count[];

	public static String times[];

	public static String id[];

	public String user;

	/**
	 * 1-based page number, sent to the server as page_size; the previous-page handler keeps it at
	 * 1 or more.
	 */
	public int number_page = 1;

	/**
	 * A control character placed between values instead of a comma, so titles and text keep their
	 * own commas without any replacement.
	 */
	private static final String SEP = "\u001F";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.riji);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// 初始化
		TextView02 = (TextView) findViewById(R.id.TextView02);

		shang = (ImageView) findViewById(R.id.shang);

		xia = (ImageView) findViewById(R.id.xia);

		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		// The caller must pass "user"; it names whose diary entries are requested.
		user = getIntent().getExtras().getString("user");

		shang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A live worker means a page load has not reported back, so the click is dropped;
				// this screen checks the thread, not the loading panel.
				if (thread != null && thread.isAlive()) {
					return;
				}
				// Example: on page 1 this gives 0, which is reset to 1 with a toast instead of
				// requesting page 0.
				number_page = number_page - 1;
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(riji.this, "没有上一页了", Toast.LENGTH_LONG)
							.show();
				} else {
					// riji_page does not change the panel or the list itself, so each caller shows
					// the loading state; the first load relies on onCreate having done this.
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					riji_page();
				}
			}
		});

		xia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (thread != null && thread.isAlive()) {
					return;
				}
				// There is no upper bound here; the incremented page number is sent as is.
				number_page = number_page + 1;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				riji_page();
			}
		});

		riji_page();

		TextView02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				riji.this.setResult(1);
				riji.this.finish();
				riji.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The adapter is rebuilt even on failure, so the list shows whatever rows were
			// appended before the exception.
			setupListAdapter();
			if (msg.what == 0) {
				Toast.makeText(riji.this, "加载失败", Toast.LENGTH_LONG).show();
			}

			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};

	/**
	 * split drops the trailing separator, so two rows give two elements; an empty field gives one
	 * empty string, with listcount 0 passed alongside.
	 */
	public void setupListAdapter() {
		r_title = r_title_id.split(SEP);

		r_info = r_info_id.split(SEP);

		p_count = p_count_id.split(SEP);

		l_count = l_count_id.split(SEP);

		z_count = z_count_id.split(SEP);

		times = times_id.split(SEP);

		id = id_id.split(SEP);

		adapter = new LoaderAdapter_riji(listcount, this, r_title, r_info,
				p_count, l_count, z_count, times, id);
		mListview.setAdapter(adapter);

	}

	public void riji_page() {
		// Cleared on the main thread before the worker starts, because the worker only appends to
		// these fields.
		r_title_id = "";

		r_info_id = "";

		p_count_id = "";

		l_count_id = "";

		z_count_id = "";

		times_id = "";

		id_id = "";

		listcount = 0;

		thread = new Thread(new Runnable() {
			public void run() {
				tx_rul = null;
				// Starts as success and becomes 0 only if the parse below throws.
				int what = 1;
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_riji_list_page?username="
						+ Uri.encode(user) + "&page_size=" + number_page;
				HttpGet request = new HttpGet(info);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParams);
				try {
					HttpResponse response = client.execute(request);
					// Any status other than 200 leaves tx_rul null, so the parse below throws and
					// what becomes 0.
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils
								.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				finally {
					client.getConnectionManager().shutdown();
				}

				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);

						r_title_id = r_title_id + jsonobj.getString("r_title") + SEP;

						r_info_id = r_info_id + jsonobj.getString("r_info") + SEP;

						p_count_id = p_count_id + jsonobj.getString("p_count") + SEP;

						l_count_id = l_count_id + jsonobj.getString("l_count") + SEP;

						z_count_id = z_count_id + jsonobj.getString("z_count") + SEP;

						times_id = times_id + jsonobj.getString("times") + SEP;

						id_id = id_id + jsonobj.getString("id") + SEP;

						// Overwritten on every row, so the last row's count is the one kept.
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					what = 0;
				}
				Message msg = new Message();
				msg.what = what;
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
