/*
 * Shows a paged list of photos for the stored love_user, with links to add a photo or go back. A
 * background thread requests one page from the select_mylove_photo servlet, appends each row's
 * idx, image_url and times to comma-joined strings, and posts a message to the handler. The
 * handler splits those strings into static arrays and binds them to LoaderAdapter_photo. onCreate
 * loads page 1, and shang and xia change number_page and call photo_page, which clears the
 * accumulators and refetches; the loading panel's visibility blocks page clicks during a fetch.
 */
package com.quavinia;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

public class photo_main extends Activity {
	protected static final String TAG = "img";
	public ImageView shang;
	public ImageView xia;
	public int number_page = 1;
	private LoaderAdapter_photo adapter;
	public RelativeLayout loading;
	TextView textView2, TextView02;

	public String username;
	public String love_user;
	public String url;

	private Thread thread;
	private ListView mListview;

	/**
	 * Count read from the last row's count field, clamped later to the number of split entries.
	 */
	public int listcount;

	/**
	 * Response body; it stays null on exceptions or non-200 responses, which makes the parse fail.
	 */
	public String tx_rul = null;

	public JSONArray jsonary;

	/**
	 * Accumulators appended to by the worker thread and split by setupListAdapter; photo_page
	 * empties them before each fetch.
	 */
	public String idx_id = "";
	public String image_id = "";
	public String times_id = "";
	/**
	 * Static split results, replaced on each bind and shared by all instances.
	 */
	public static String[] idx;
	public static String[] image;
	public static String[] times;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_main);
		// Lifts StrictMode checks for the thread running onCreate; network calls still run on
		// worker threads.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sharedPreferences = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = sharedPreferences.getString("username", "");
		love_user = sharedPreferences.getString("love_user", "");

		shang = (ImageView) findViewById(R.id.shang);
		xia = (ImageView) findViewById(R.id.xia);
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// The list has no adapter at this point, so the helper returns at its null check without
		// resizing anything.
		new photo_main().setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		shang.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Ignores paging while a fetch is in flight, so two workers never append to the
				// same strings.
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page = number_page - 1;
				// Decrementing from page 1 gives 0, which is restored to 1 with a toast and no
				// request.
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(photo_main.this, "没有上一页了",
							Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					photo_page();
				}
			}
		});

		xia.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page = number_page + 1;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				photo_page();
			}
		});

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// number_page is read when the worker runs, and love_user is URI-encoded into the
				// query.
				String info = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/"
						+ "select_mylove_photo?love_user=" + Uri.encode(love_user)
						+ "&page_size=" + number_page;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				// 判断是否请求成功
				try {
					HttpResponse httpResponse = httpClient.execute(request);
					// Only status 200 stores the body; anything else leaves tx_rul null.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 获得响应信息
						tx_rul = EntityUtils
								.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The per-request client's connections are shut down on both success and
					// failure.
					httpClient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); ++i) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						// Each row appends one comma-terminated entry to each of the three
						// strings.
						idx_id += jsonobj.getString("idx") + ",";
						image_id += jsonobj.getString("image_url") + ",";
						times_id += jsonobj.getString("times") + ",";
						// Overwritten per row, so the final row's count is kept; a non-numeric
						// value throws into the catch below.
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}

				} catch (Exception e) {
					// Failure only raises the flag; the message still goes out, so the loading
					// panel is hidden either way.
					loadFailed = true;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		});
		thread.start();

		// Opens add_photo and finishes this screen, so this activity is removed from the back
		// stack.
		TextView02.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(photo_main.this, add_photo.class);
				photo_main.this.startActivity(intent);
				photo_main.this.finish();
				photo_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// Sets result code 1 and closes, just as the back key does.
		textView2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setResult(1);
				photo_main.this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

	}

	/**
	 * Written by a worker thread and read then cleared on the main thread, so each failure shows
	 * one toast.
	 */
	private volatile boolean loadFailed;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message triggers the rebind; the workers only send what = 1.
			if (loadFailed) {
				loadFailed = false;
				Toast.makeText(photo_main.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// Binding runs even after a failure, so a failed page shows as an empty or partial
			// list.
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);

		}
	};

	// Splits the comma-joined fields and binds them to the list adapter
	public void setupListAdapter() {
		idx = idx_id.split(",");
		image = image_id.split(",");
		// split(",") drops the trailing empty string, so 1,2, gives [1, 2], while an empty string
		// still yields one empty element.
		times = times_id.split(",");
		int rows = Math.min(Math.min(idx.length, image.length), times.length);
		// Clamps the count to 0..rows; for example, a count of 8 with 3 photos received gives 3,
		// and no data gives 0.
		listcount = Math.max(0, Math.min(listcount, rows));
		adapter = new LoaderAdapter_photo(listcount, this, idx, image, times);
		mListview.setAdapter(adapter);
	}

	/**
	 * Resets the accumulators, listcount and tx_rul before starting a worker because the worker
	 * only appends; the click handlers hide the list before calling it.
	 */
	public void photo_page() {
		loading.setVisibility(View.VISIBLE);
		idx_id = "";
		image_id = "";
		times_id = "";
		listcount=0;
		tx_rul = null;
		// Same request, parse and message as the worker in onCreate, for the current number_page.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/"
						+ "select_mylove_photo?love_user=" + Uri.encode(love_user)
						+ "&page_size=" + number_page;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				// 判断是否请求成功
				try {
					HttpResponse httpResponse = httpClient.execute(request);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 获得响应信息
						tx_rul = EntityUtils
								.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); ++i) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idx_id += jsonobj.getString("idx") + ",";
						image_id += jsonobj.getString("image_url") + ",";
						times_id += jsonobj.getString("times") + ",";
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}

				} catch (Exception e) {
					loadFailed = true;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		});
		thread.start();
	}

	/**
	 * Sets the list height to the sum of each row's unconstrained measured height plus dividers
	 * between rows; for example, 4 rows of 50 px with a 0 px divider give 200.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Returns result code 1 to the starting activity; key repeats from a held back key are
			// ignored.
			setResult(1);
			this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// false is returned for every key, whether or not the activity was finished.
		return false;

	}
}
