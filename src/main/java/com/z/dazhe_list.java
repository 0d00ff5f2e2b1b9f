/*
 * Fetches a JSON array of records from the select_dazhe servlet on a worker thread and appends
 * each record's fields to comma-joined string buffers. When the worker finishes it posts a message
 * to a Handler on the UI thread, which splits the buffers into parallel arrays, hands them to
 * LoaderAdapter1, swaps the loading panel for the list and clears the buffers. textView3 repeats
 * the fetch with a second message code, while textView2 and the back key finish with result 1. The
 * worker writes tx_rul, listcount, loadFailed and the buffers, which the handler then reads, so a
 * load must post its message only after filling them.
 */
package com.z;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class dazhe_list extends Activity {

	private ListView mListview;
	/**
	 * Taken from the last record's "count" field, not from the array length, and used as the
	 * adapter's row count.
	 */
	public int listcount;

	public JSONObject jsonobj;
	public JSONArray jsonary;
	private LoaderAdapter1 adapter;
	public String url;
	public String username;
	public RelativeLayout loading;
	private Thread thread;
	public JSONObject js;
	/**
	 * Raw response body; stays null unless the server answers with status 200.
	 */
	public String tx_rul =null;
	public TextView textView2;
	public TextView textView3;
	/**
	 * Static, so these arrays are shared by every instance of this activity.
	 */
	public static String[] id;
	/**
	 * Grows by one "value," per record; cleared once the adapter is built.
	 */
	public String id_id = "";
	public static String[] dazhe_img;
	public String dazhe_title_id = "";
	public static String[] dazhe_title;
	public String dazhe_tag_id = "";
	public static String[] dazhe_tag;
	public String dazhe_money_id = "";
	public static String[] dazhe_money;
	public String dazhe_img_id = "";

	public String dazhe_address_id = "";
	public static String[] dazhe_address;
	public String dazhe_tel_id = "";
	public static String[] dazhe_tel;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dazhe_list);
		// permitAll turns off StrictMode thread-policy checks for the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = sp.getString("username", "");
		mListview = (ListView) findViewById(R.id.listView1);
		// A transparent cache hint lets the list background show through while scrolling.
		mListview.setCacheColorHint(0);
		// The list stays hidden behind the loading panel until the handler swaps them.
		mListview.setVisibility(View.GONE);

		mListview.setDividerHeight(0);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		thread = new Thread(new Runnable() {
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_dazhe";
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				// A new client is built with default parameters for each load.
				HttpClient client = new DefaultHttpClient(httpParameters);

				try {
					HttpResponse httpResponse = client.execute(request);
					// tx_rul changes only on status 200. Otherwise it stays null (a refresh clears
					// it too), and the JSONArray constructor then throws into the catch.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils
								.toString(httpResponse.getEntity());

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The connection manager is shut down whether or not execute threw.
					client.getConnectionManager().shutdown();
				}
				// Each field is collected as a comma-separated list
				try {
					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {

						jsonobj = jsonary.getJSONObject(i);
						id_id = id_id + jsonobj.getString("id") + ",";
						// Commas inside a title, address or phone become full-width commas and
						// inside a tag two spaces, so they cannot split one value in two; money
						// and img are appended as they are. Two records with ids 7 and 9 leave
						// id_id as "7,9,".
						dazhe_title_id = dazhe_title_id
								+ jsonobj.getString("dazhe_title").replace(",", "，") + ",";
						dazhe_tag_id = dazhe_tag_id
								+ jsonobj.getString("dazhe_tag").replace(",",
										"  ") + ",";
						dazhe_money_id = dazhe_money_id
								+ jsonobj.getString("dazhe_money") + ",";
						dazhe_img_id = dazhe_img_id
								+ jsonobj.getString("dazhe_img") + ",";

						dazhe_address_id = dazhe_address_id
								+ jsonobj.getString("dazhe_address").replace(",", "，") + ",";

						dazhe_tel_id = dazhe_tel_id
								+ jsonobj.getString("dazhe_tel").replace(",", "，") + ",";
						// Overwritten on each record, so the last record's count wins.
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					// On any failure, even partway through the records, the count drops to 0 and
					// the handler shows a toast; the buffers keep what was already appended.
					listcount = 0;
					loadFailed = true;
				}

				// The handler was created on the main thread, so handleMessage runs there.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller receives result code 1 before the activity closes.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		textView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignored while a load is still running, so two workers never append to the
				// buffers at once.
				if (loading.getVisibility() == View.VISIBLE) return;
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				// Same request and parsing as the first load, but the message code is 2, so the
				// handler runs setupListAdapterAndClearBuffers().
				tx_rul = null;
				// Reset so a failed reload shows no rows.
				listcount = 0;
				thread = new Thread(new Runnable() {
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_dazhe";
						HttpGet request = new HttpGet(info);
						HttpParams httpParameters = new BasicHttpParams();
						HttpClient client = new DefaultHttpClient(httpParameters);

						try {
							HttpResponse httpResponse = client.execute(request);
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								tx_rul = EntityUtils
										.toString(httpResponse.getEntity());
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							client.getConnectionManager().shutdown();
						}
						try {
							jsonary = new JSONArray(tx_rul);

							for (int i = 0; i < jsonary.length(); i++) {

								jsonobj = jsonary.getJSONObject(i);
								id_id = id_id + jsonobj.getString("id") + ",";
								dazhe_title_id = dazhe_title_id
										+ jsonobj.getString("dazhe_title").replace(",", "，") + ",";
								dazhe_tag_id = dazhe_tag_id
										+ jsonobj.getString("dazhe_tag").replace(
												",", "  ") + ",";
								dazhe_money_id = dazhe_money_id
										+ jsonobj.getString("dazhe_money") + ",";
								dazhe_img_id = dazhe_img_id
										+ jsonobj.getString("dazhe_img") + ",";

								dazhe_address_id = dazhe_address_id
										+ jsonobj.getString("dazhe_address").replace(",", "，") + ",";

								dazhe_tel_id = dazhe_tel_id
										+ jsonobj.getString("dazhe_tel").replace(",", "，") + ",";
								listcount = Integer.parseInt(jsonobj
										.getString("count"));
							}
						} catch (Exception e) {
							listcount = 0;
							loadFailed = true;
						}

						Message msg = new Message();
						// Code 2 marks a reload for the handler.
						msg.what = 2;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
	}

	/**
	 * Does nothing on an item click.
	 */
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

		}

	}

	/**
	 * Volatile so the flag set on the worker thread is seen by the handler on the UI thread.
	 */
	private volatile boolean loadFailed;
	// 1: first load finished, 2: reload finished (both clear the buffers afterwards, so a reload starts empty)
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Cleared before the toast so the next load starts without the failure mark.
			if (loadFailed) {
				loadFailed = false;
				Toast.makeText(dazhe_list.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1) {

				setupListAdapterAndClearBuffers();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} else if (msg.what == 2) {
				setupListAdapterAndClearBuffers();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Builds the adapter like setupListAdapterAndClearBuffers but keeps the buffers, so a
	 * following fetch would append its records after the old ones.
	 */
	public void setupListAdapter() {

		listcount = this.listcount;
		// split with a limit of -1 keeps trailing empty strings, so "7,9," gives {"7","9",""} and an
		// empty last value keeps its place. An empty buffer gives one empty string, not an empty array.
		id = id_id.split(",", -1);
		dazhe_title = dazhe_title_id.split(",", -1);
		dazhe_tag = dazhe_tag_id.split(",", -1);
		dazhe_money = dazhe_money_id.split(",", -1);
		dazhe_img = dazhe_img_id.split(",", -1);
		dazhe_address = dazhe_address_id.split(",", -1);
		dazhe_tel = dazhe_tel_id.split(",", -1);
		adapter = new LoaderAdapter1(this.listcount, this, id, dazhe_title,
				dazhe_tag, dazhe_money, dazhe_img, dazhe_address, dazhe_tel);
		mListview.setAdapter(adapter);

	}
	/**
	 * Clearing after the split does not touch the list shown, since the arrays already hold the
	 * values; the next fetch starts from empty buffers.
	 */
	public void setupListAdapterAndClearBuffers() {

		listcount = this.listcount;
		id = id_id.split(",", -1);
		dazhe_title = dazhe_title_id.split(",", -1);
		dazhe_tag = dazhe_tag_id.split(",", -1);
		dazhe_money = dazhe_money_id.split(",", -1);
		dazhe_img = dazhe_img_id.split(",", -1);
		dazhe_address = dazhe_address_id.split(",", -1);
		dazhe_tel = dazhe_tel_id.split(",", -1);
		adapter = new LoaderAdapter1(this.listcount, this, id, dazhe_title,
				dazhe_tag, dazhe_money, dazhe_img, dazhe_address, dazhe_tel);
		mListview.setAdapter(adapter);
		id_id ="";
		dazhe_title_id = "";
		dazhe_tag_id = "";
		dazhe_money_id = "";
		dazhe_img_id = "";
		dazhe_address_id = "";
		dazhe_tel_id = "";
		
		

	}

	/**
	 * Returns false for every key, marking it unhandled, even after finishing on back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

		}
		return false;
	}

	/**
	 * Sums the measured height of a freshly built view for each row and adds one divider between
	 * each pair: three rows of 100 px with a divider of 2 give 304. measure(0, 0) passes an
	 * UNSPECIFIED spec, and with zero rows the divider term becomes minus one divider height.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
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
}
