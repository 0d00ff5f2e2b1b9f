/*
 * Shows one page of a user's photo posts and lets the user page through them. A background thread
 * requests select_photo_list_page with the user and the current page number. It appends each
 * column of every returned row to a comma-joined string field, then posts to the main-thread
 * handler. The handler splits the strings into parallel static arrays, clamps the row count and
 * installs a LoaderAdapter_img. The loading panel also serves as the in-flight flag: it is visible
 * during every fetch, and the page buttons ignore taps while it shows. Tapping a row opens
 * image_info for that row's id.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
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


public class image extends Activity {

	public ImageView xia, shang;

	public String username;

	public TextView TextView02;

	private ListView mListview;

	public RelativeLayout loading;

	private LoaderAdapter_img adapter;

	protected static final String TAG = "image";

	private Thread thread;

	public JSONArray jsonary;

	public String url;

	/**
	 * Raw response body. It is null unless the request returned HTTP 200, and img_page clears it
	 * before each page fetch.
	 */
	public String tx_rul = null;

	/**
	 * Adapter row count. Each parsed row overwrites it with its "count" value, img_page resets it
	 * to 0, and setupListAdapter clamps it.
	 */
	public int listcount;

	/**
	 * Accumulators: each parsed row appends one value plus a trailing comma to every one of these
	 * strings, so index i after splitting refers to row i in all of them.
	 */
	public String users_id = "";

	public String infos_id = "";

	public String infos_txt_id = "";

	public String image_url_id = "";

	public String types_id = "";

	public String times_id = "";

	public String id_id = "";

	public String pl_id = "";

	public String liulan_id = "";

	public String zan_id = "";

	/**
	 * Parallel arrays split from the accumulators. They are static, so each setupListAdapter call
	 * replaces them for the whole class.
	 */
	public static String users[];

	public static String infos[];

	public static String infos_txt[];

	public static String image_url[];

	public static String types[];

	public static String times[];

	public static String id[];

	public static String pl[];

	public static String liulan[];

	public static String zan[];

	public String user;

	/**
	 * Current page, starting at 1 and sent as the page_size query parameter. The previous-page
	 * button keeps it at 1 or above; the next-page button has no upper limit.
	 */
	public int number_page = 1;

	/**
	 * Shows the loading panel before starting the first fetch, so the page buttons stay inert
	 * until that fetch's message arrives.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_image);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// 获取个人信息
		SharedPreferences ferences = this.getSharedPreferences("softinfo", MODE_PRIVATE);
		username = ferences.getString("username", "");

		// 初始化
		TextView02 = (TextView) findViewById(R.id.TextView02);

		shang = (ImageView) findViewById(R.id.shang);

		xia = (ImageView) findViewById(R.id.xia);

		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// Row taps go to OnItemClickListenerImpl, which reads the id from the tapped row's view.
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		// The launching intent must carry extras; the "user" value selects whose photos are
		// fetched.
		user = getIntent().getExtras().getString("user");

		shang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A visible loading panel means a fetch is in flight. Ignoring the tap keeps
				// number_page from changing under a running request and stops two threads from
				// appending at once.
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page = number_page - 1;
				// Example: on page 1 the decrement gives 0, so the page is restored to 1 and only
				// a toast appears. On page 3 it gives 2, and page 2 is loaded.
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(image.this, "没有上一页了", Toast.LENGTH_LONG)
							.show();
				} else {
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					img_page();
				}
			}
		});

		xia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				// The loading panel is shown before img_page starts, so the guard above blocks
				// further taps straight away.
				number_page = number_page + 1;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				img_page();
			}
		});

		// Initial fetch of page 1. It matches img_page's worker, except that the accumulators
		// still hold their initial empty strings.
		thread = new Thread(new Runnable() {
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_photo_list_page?username="
						+ Uri.encode(user) + "&page_size=" + number_page;
				HttpGet request = new HttpGet(info);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParams);
				try {
					HttpResponse response = client.execute(request);
					// Any status other than 200 leaves tx_rul unset, so the parse below has no
					// body to read.
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				finally {
					client.getConnectionManager().shutdown();
				}

				try {
					// A null or malformed body, or a row missing any key read below, throws into
					// the empty catch. Rows appended before the failure are kept.
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);

						id_id = id_id + jsonobj.getString("id") + ",";

						users_id = users_id + jsonobj.getString("username")
								+ ",";

						// Commas in the two text fields become full-width commas so the split on
						// ASCII commas keeps one value per row.
						infos_id = infos_id + jsonobj.getString("info").replace(",", "，") + ",";

						infos_txt_id = infos_txt_id
								+ jsonobj.getString("info_txt").replace(",", "，") + ",";

						image_url_id = image_url_id
								+ jsonobj.getString("image_url") + ",";

						types_id = types_id + jsonobj.getString("types") + ",";

						times_id = times_id + jsonobj.getString("times") + ",";

						pl_id = pl_id + jsonobj.getString("p_count") + ",";

						liulan_id = liulan_id + jsonobj.getString("l_count")
								+ ",";

						zan_id = zan_id + jsonobj.getString("z_count") + ",";

						// Overwritten by every row, so the last row's count is kept. A non-numeric
						// value throws into the catch.
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}

				} catch (Exception e) {
				}
				// Sent even after a failure, so the handler always hides the loading panel and
				// re-enables paging.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});

		thread.start();

		// The back label finishes with result code 1 and a fade transition, the same as the back
		// key.
		TextView02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				image.this.setResult(1);
				image.this.finish();
				image.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs on the UI thread. It
	 * rebuilds the adapter, then swaps the loading panel for the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setupListAdapter();

			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};

	/**
	 * Split example: ids 7 and 9 give "7,9,", which splits to [7, 9] because trailing empty
	 * strings are dropped. An empty last value vanishes too, so "x,," yields [x], and the count is
	 * clamped next.
	 */
	public void setupListAdapter() {

		users = users_id.split(",");

		infos = infos_id.split(",");

		infos_txt = infos_txt_id.split(",");

		image_url = image_url_id.split(",");

		types = types_id.split(",");

		times = times_id.split(",");

		id = id_id.split(",");

		pl = pl_id.split(",");

		liulan = liulan_id.split(",");

		zan = zan_id.split(",");

		// Example: a server count of 20 with 10 parsed rows gives arrays of length 10, so the
		// adapter receives 10.
		listcount = boundedCount(listcount, users, infos, infos_txt,
				image_url, types, times, id, pl, liulan, zan);

		adapter = new LoaderAdapter_img(listcount, this, users, infos,
				infos_txt, image_url, types, times, id, pl, liulan, zan);
		mListview.setAdapter(adapter);

	}

	/**
	 * Smallest of the count and every column length, never below zero. A count of -1 gives 0; a
	 * count of 5 with columns of lengths 5 and 4 gives 4.
	 */
	private static int boundedCount(int count, String[]... columns) {
		int n = Math.max(count, 0);
		for (String[] column : columns) {
			n = Math.min(n, column.length);
		}
		return n;
	}


	/**
	 * Loads the page in number_page. Every accumulator, listcount and tx_rul are cleared on the
	 * calling thread before the worker starts, so the new page's rows are not appended after the
	 * old ones. Callers show the loading panel first; the handler hides it when the worker's
	 * message arrives.
	 */
	public void img_page() {
		users_id = "";

		infos_id = "";

		infos_txt_id = "";

		image_url_id = "";

		types_id = "";

		times_id = "";

		id_id = "";

		pl_id = "";

		liulan_id = "";

		zan_id = "";

		listcount = 0;

		tx_rul = null;

		thread = new Thread(new Runnable() {
			public void run() {
				// number_page is read when the worker builds the URL, after the click handler has
				// already changed it.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_photo_list_page?username="
						+ Uri.encode(user) + "&page_size=" + number_page;
				HttpGet request = new HttpGet(info);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParams);
				try {
					HttpResponse response = client.execute(request);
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
					// Parsing and the per-row keys match the initial fetch in onCreate; keep the
					// two in step.
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);

						id_id = id_id + jsonobj.getString("id") + ",";

						users_id = users_id
								+ jsonobj.getString("username") + ",";

						infos_id = infos_id + jsonobj.getString("info").replace(",", "，")
								+ ",";

						infos_txt_id = infos_txt_id
								+ jsonobj.getString("info_txt").replace(",", "，") + ",";

						image_url_id = image_url_id
								+ jsonobj.getString("image_url") + ",";

						types_id = types_id + jsonobj.getString("types")
								+ ",";

						times_id = times_id + jsonobj.getString("times")
								+ ",";

						pl_id = pl_id + jsonobj.getString("p_count") + ",";

						liulan_id = liulan_id + jsonobj.getString("l_count")
								+ ",";

						zan_id = zan_id + jsonobj.getString("z_count") + ",";

						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception e) {
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		});

		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes with result code 1; repeats from a held key are
		// ignored. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.setResult(1);
			this.finish();
			this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	/**
	 * Sets the list's height to the sum of every item's natural height plus a divider between each
	 * pair. Four 50-pixel items with 1-pixel dividers give 203. Does nothing when no adapter is
	 * set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目
		for (int i = 0; i < len; i++) { // 统计所有子项的总高度
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Opens image_info for the tapped row. The id comes from the text of the row view's R.id.id
	 * TextView, not from position, and is passed as the "idx" extra with request code 1 and a fade
	 * transition.
	 */
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			TextView ids = (TextView) view.findViewById(R.id.id);
			Intent intent = new Intent();
			intent = new Intent(image.this, image_info.class);
			intent.putExtra("idx", ids.getText().toString());
			image.this.startActivityForResult(intent, 1);
			image.this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

}
