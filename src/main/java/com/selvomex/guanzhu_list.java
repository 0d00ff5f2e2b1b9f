/*
 * Lists the accounts returned for the stored login name, and opens a profile screen when a row is
 * tapped. onCreate starts a worker thread that fetches a JSON array and appends each field,
 * comma-terminated, to one string per column. A handler message then makes the main thread split
 * those strings into static arrays and bind a LoaderAdapter. A row tap starts a second thread that
 * asks the server for that row's username. It reads "id" from the JSON object that comes back and
 * starts my_kongjian on the UI thread.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian;
import com.alnetix.LoaderAdapter;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class guanzhu_list extends Activity {

	protected static final String TAG = "myfriend";

	private ListView mListview;
	public RelativeLayout loading;
	private LoaderAdapter adapter;

	// 参数
	public String xiaoxi_zt;
	public int listcount;
	public String username;
	public JSONArray jsonary;
	public JSONObject js;
	public String url;

	/**
	 * Stays null unless the list request answers 200; parsing null then fails and sets loadFailed.
	 */
	public String tx_rul = null;

	/**
	 * Each row appends one value and a comma to every buffer, keeping them aligned by row index.
	 */
	public String imagename_id = "";
	public String myname_id = "";
	public String qianming_id = "";
	public String id_id = "";
	public String username_id = "";

	public static String[] imagename;
	public static String[] myname;
	public static String[] qianming;
	public static String[] id;
	public static String[] usernames;

	public TextView textView2;

	private Thread thread;
	/**
	 * Kept so onItemClick can ignore taps while a profile lookup is still running.
	 */
	private Thread profileThread;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanzhu_list);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// permitAll lifts StrictMode checks for the main thread that calls this.
		StrictMode.setThreadPolicy(policy);

		/**
		 * 读取SharedPreferences数据
		 * **/
		SharedPreferences preferences = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = preferences.getString("username", "");

		// 为listview控件引用对象
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(00000000);// 去除默认背景，防止滚动时闪烁
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);// 设置dividerHeight为0，则列表中不显示任何分割线
		// 为listview绑定单击事件监听器
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());

		loading = (RelativeLayout) findViewById(R.id.loading);

		loading.setVisibility(View.VISIBLE);

		textView2 = (TextView) findViewById(R.id.textView2);

		// 只有要操作界面时才用到Handler
		thread = new Thread(new Runnable() {
			public void run() {
				// Uri.encode keeps special characters in the login name from breaking the query
				// string.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/guanzhu_list?username="
						+ Uri.encode(username);

				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient httpclient = new DefaultHttpClient(httpParameters);

				try {
					// 取得HTTP response
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {

						tx_rul = EntityUtils.toString(response.getEntity());
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether the request succeeded or threw, releasing the client's
					// connections.
					httpclient.getConnectionManager().shutdown();
				}
				JSONObject json;

				// 解析json字串
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						json = jsonary.getJSONObject(i);
						imagename_id += json.getString("photo") + ",";
						// Commas inside names and signatures become full-width commas so splitting
						// on "," keeps one cell per row.
						myname_id += json.getString("myname").replace(",", "，") + ",";
						qianming_id += json.getString("qianming").replace(",", "，") + ",";
						id_id += json.getString("id") + ",";
						username_id += json.getString("username") + ",";
						// Overwritten on every row, so the adapter gets the last row's "count"
						// value, or 0 if there are no rows.
						listcount = Integer.parseInt(json.getString("count"));
					}
				} catch (Exception e) {
					// Rows parsed before the failure stay in the buffers and are still shown.
					loadFailed = true;
				}

				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		});

		thread.start();

		textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(1);// result为自己定义的值
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

	}

	/**
	 * 数据加载到界面上面
	 */
	private volatile boolean loadFailed;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; the flag is reset before the toast so the next load starts
			// clean.
			if (loadFailed) {
				loadFailed = false;
				Toast.makeText(guanzhu_list.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};

	public void setupListAdapter() {

		// 为listview准备数据源
		imagename = imagename_id.split(",", -1);
		myname = myname_id.split(",", -1);
		qianming = qianming_id.split(",", -1);
		id = id_id.split(",", -1);
		usernames = username_id.split(",", -1);

		// 绑定适配器
		adapter = new LoaderAdapter(listcount, this, imagename, myname, qianming, id, usernames);
		mListview.setAdapter(adapter);

	}

	/**
	 * 重新计算listview的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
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
		// Adds divider height once per gap: 4 rows of 50px with 3px dividers give 200 + 3×3 = 209.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// One profile request at a time; it runs off the UI thread and opens the space when it answers.
			if (profileThread != null && profileThread.isAlive()) return;
			// The lookup key is the username text shown in the tapped row, not the list position.
			TextView TextView01 = (TextView) view
					.findViewById(R.id.username);

			final String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_userinfo?username="
					+ Uri.encode(TextView01.getText().toString());
			profileThread = new Thread(new Runnable() {
				public void run() {
			HttpGet request = new HttpGet(info);
			HttpParams httpParameters = new BasicHttpParams();

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// Reset before each lookup so a failed request cannot reuse the previous profile body.
			url = null;

			try {
				// 取得HTTP response
				HttpResponse response = httpclient.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					url = EntityUtils.toString(response.getEntity());
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			JSONTokener jsonParser = new JSONTokener(url);
			try {
				// The body must be a JSON object; a parse failure or a missing "id" is printed by
				// the catch below and no screen opens.
				js = (JSONObject) jsonParser.nextValue();
				Intent next = new Intent();
				next = new Intent(guanzhu_list.this, my_kongjian.class);
				next.putExtra("idx", js.getString("id"));
				final Intent open = next;
				// Activity start and transition must run on the UI thread, so they are posted from
				// this worker.
				runOnUiThread(new Runnable() {
					public void run() {
				startActivityForResult(open, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
				}
			});
			profileThread.start();
		}
	}

	/**
	 * 返回按钮监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press finishes with result 1. Every key returns false,
		// so none is marked as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(1);// result为自己定义的值
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

}
