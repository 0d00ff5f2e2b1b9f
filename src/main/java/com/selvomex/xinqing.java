/*
 * Shows a paged list of records fetched for the user saved under "username" in the "softinfo"
 * preferences. onCreate and xinqing_page each start a worker thread that GETs one page, parses the
 * JSON array into six comma-joined strings held in fields, and posts message 1 to handler. handler
 * then calls setupListAdapter, which splits those strings into the static arrays given to
 * LoaderAdapter_xinqing, and swaps the loading panel for the list. The visible loading panel acts
 * as a busy flag: the page buttons ignore taps while it shows, so they cannot start a second fetch
 * on top of a running one.
 */
package com.selvomex;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.LoaderAdapter_xinqing;
import com.evnono.xq.R;

import org.apache.http.HttpEntity;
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

public class xinqing extends Activity {
	private LoaderAdapter_xinqing adapter;
	private Thread thread;
	private ListView mListview;

	public String url;
	public String tx_rul = null;
	public JSONArray jsonary;
	public String username;
	public RelativeLayout loading;
	public TextView TextView01;
	/**
	 * Row count passed to the adapter; it is taken from the "count" value of the last parsed
	 * record, and xinqing_page sets it back to 0 before each new fetch.
	 */
	public int listcount_x;
	public ImageView imageView1;
	/**
	 * Static, so they are shared by every instance of this activity and replaced on each
	 * setupListAdapter call; each holds one value per row plus a trailing empty entry from the
	 * split.
	 */
	public static String idx_x[] = null;
	public static String photo_x[] = null;
	public static String xinqing_x[] = null;
	public static String times_x[] = null;
	public static String pinglun_x[] = null;
	public static String idd_x[] = null;
	/**
	 * Accumulators that each parsed record appends a value and a comma to; they must be emptied
	 * before a new page is parsed, or the previous page's rows would stay in front of the new
	 * ones.
	 */
	public String idx_id_x = "";
	public String photo_id_x = "";
	public String xinqing_id_x = "";
	public String times_id_x = "";
	public String pinglun_id_x = "";
	public String idd_id_x = "";
	/**
	 * 1-based page number, sent to the server as the page_size query parameter; the previous-page
	 * handler keeps it from dropping below 1.
	 */
	public int number_page = 1;
	public ImageView shang;
	public ImageView xia;
	protected static final String TAG = "shcool";

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinqing_k);

		// Lifts all StrictMode thread restrictions for the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		SharedPreferences settings = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = settings.getString("username", "");

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		imageView1 = (ImageView) findViewById(R.id.imageView1);

		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// The list has no adapter yet at this point, so this call returns at its null check
		// without changing any height.
		new xinqing().setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		shang = (ImageView) findViewById(R.id.shang);
		xia = (ImageView) findViewById(R.id.xia);

		shang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignore taps while a fetch is in progress, since the loading panel stays visible
				// until the handler receives message 1.
				if (loading.getVisibility() == View.VISIBLE) return;
				// Decrement first and undo it at zero, so page 1 stays the lowest: from page 1 the
				// value becomes 0, is set back to 1 and a toast is shown instead of a fetch.
				number_page--;
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(xinqing.this, "没有上一页了", Toast.LENGTH_LONG)
							.show();
				} else {
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					xinqing_page();
				}
			}
		});

		xia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				xinqing_page();
			}
		});

		TextView01 = (TextView) findViewById(R.id.TextView01);
		thread = new Thread(new Runnable() {
			public void run() {
				// The username is URI-encoded and the current number_page is read when the thread
				// runs.
				String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_xinqing_list_page?username="
						+ Uri.encode(username) + "&page_size=" + number_page;
				HttpGet getRequest = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(
						httpParameters);
				try {
					HttpResponse getResponse = httpclient.execute(getRequest);
					final int statusCode = getResponse.getStatusLine()
							.getStatusCode();

					// Only a 200 reply stores a body; otherwise tx_rul keeps its earlier value,
					// which is null on the first load.
					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity getResponseEntity = getResponse.getEntity();
						tx_rul = EntityUtils.toString(getResponseEntity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				try {
					// A missing or unparsable body makes this throw and sets loadFailed; records
					// already appended before a failure inside the loop stay in the accumulators
					// and are still shown.
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idx_id_x = idx_id_x + jsonobj.getString("idx") + ",";
						// Commas inside values become two spaces so each record adds exactly one
						// separator and the later split keeps all six arrays aligned; idx is
						// appended without this replacement.
						photo_id_x = photo_id_x
								+ jsonobj.getString("photo").replace(",", "  ")
								+ ",";
						xinqing_id_x = xinqing_id_x
								+ jsonobj.getString("xinfo").replace(",", "  ")
								+ ",";
						times_id_x = times_id_x
								+ jsonobj.getString("times").replace(",", "  ")
								+ ",";

						pinglun_id_x = pinglun_id_x
								+ jsonobj.getString("pinglun").replace(",",
										"  ") + ",";
						idd_id_x = idd_id_x
								+ jsonobj.getString("idd").replace(",", "  ")
								+ ",";
						listcount_x = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
				}
				// Message 1 is sent whether parsing succeeded or not, so the handler always hides
				// the loading panel afterwards.
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		});
		thread.start();

		TextView01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Result code 1 is returned to the caller, the same as the back key in onKeyDown.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		imageView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Opens add_xinqing and closes this screen, so no result is set on this path.
				intent = new Intent(xinqing.this, add_xinqing.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Written by the worker thread and read by the handler on the main thread.
	 */
	private volatile boolean loadFailed;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The flag is cleared before the toast so the next page starts clean, and the list
				// is still built from whatever was parsed.
				if (loadFailed) {
					loadFailed = false;
					Toast.makeText(xinqing.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
	};

	public void setupListAdapter() {
		listcount_x = listcount_x - 0;
		// A limit of -1 keeps the trailing empty string: two records with idx "3" and "7" give
		// "3,7," and split to ["3", "7", ""].
		idx_x = idx_id_x.split(",", -1);
		photo_x = photo_id_x.split(",", -1);
		xinqing_x = xinqing_id_x.split(",", -1);
		times_x = times_id_x.split(",", -1);
		pinglun_x = pinglun_id_x.split(",", -1);
		idd_x = idd_id_x.split(",", -1);
		adapter = new LoaderAdapter_xinqing(listcount_x, xinqing.this, idx_x,
				photo_x, xinqing_x, times_x, pinglun_x, idd_x);
		mListview.setAdapter(adapter);
	}

	public void xinqing_page() {
		// Clear the previous page's data so the new thread's appends start from empty strings and
		// a failed reply does not reuse the old body.
		idx_id_x = "";
		photo_id_x = "";
		xinqing_id_x = "";
		times_id_x = "";
		pinglun_id_x = "";
		idd_id_x = "";
		listcount_x = 0;
		tx_rul = null;
		thread = new Thread(new Runnable() {
			public void run() {
				String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_xinqing_list_page?username="
						+ Uri.encode(username) + "&page_size=" + number_page;
				HttpGet getRequest = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(
						httpParameters);
				try {
					HttpResponse getResponse = httpclient.execute(getRequest);
					final int statusCode = getResponse.getStatusLine()
							.getStatusCode();

					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity getResponseEntity = getResponse.getEntity();
						tx_rul = EntityUtils.toString(getResponseEntity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idx_id_x = idx_id_x + jsonobj.getString("idx") + ",";
						photo_id_x = photo_id_x
								+ jsonobj.getString("photo").replace(",", "  ")
								+ ",";
						xinqing_id_x = xinqing_id_x
								+ jsonobj.getString("xinfo").replace(",", "  ")
								+ ",";
						times_id_x = times_id_x
								+ jsonobj.getString("times").replace(",", "  ")
								+ ",";

						pinglun_id_x = pinglun_id_x
								+ jsonobj.getString("pinglun").replace(",",
										"  ") + ",";
						idd_id_x = idd_id_x
								+ jsonobj.getString("idd").replace(",", "  ")
								+ ",";
						listcount_x = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
				}
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		});
		thread.start();
	}

	/**
	 * Sums each item's measured height and adds one divider between each pair: three 50px items
	 * with a 2px divider give 150 + 2 × 2 = 154. With an empty adapter the result is minus one
	 * divider height.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int num = listAdapter.getCount();
		for (int i = 0; i < num; i++) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key counts, so a held key does not run finish again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// Returns false even after finishing, so the key is reported as not handled.
		return false;
	}
}
