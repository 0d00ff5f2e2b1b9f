/*
 * Shows the images belonging to the user named by the f_user intent extra, fetched once when the
 * activity is created. A background thread requests the list with the URL-encoded name, joins each
 * JSON row's fields into comma-terminated strings and posts a message to the handler. On the UI
 * thread, setupListAdapter splits those strings into parallel static arrays and passes them with
 * the row count to LoaderAdapter_mylist. There is no paging or reload; the refresh label only
 * shows a toast.
 */
package com.selnerel;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class myimg_list extends Activity {
	protected static final String TAG = "img";
	public JSONArray jsonary;
	/**
	 * Set from each row's "count" value, so the last row's value is what the adapter gets; it
	 * stays 0 when no row is parsed.
	 */
	public int listcount;
	public String username;
	/**
	 * User whose images are listed, read from the launching intent; the request URL is built from
	 * this value.
	 */
	public String f_user;
	public RelativeLayout loading;
	TextView textView2, TextView05;
	private ListView mListview;
	public static String[] idx, image, ImageView01,
			TextView01, textView1, textView20, users, usersid, yuanxi;

	public String url;
	private LoaderAdapter_mylist adapter;
	private Thread thread;
	/**
	 * Response body, set only on a status 200 response.
	 */
	public String tx_rul = null;
	/**
	 * Accumulators filled by the single fetch thread; they start empty and nothing in this class
	 * clears them, since only one fetch runs per activity.
	 */
	public String idx_id = "";
	public String image_id = "";
	public String ImageView01_id = "";
	public String TextView01_id = "";
	public String textView1_id = "";
	public String textView20_id = "";
	public String users_id = "";
	public String usersid_id = "";
	public String yuanxi_id = "";

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myimg_list);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// permitAll relaxes the StrictMode thread policy for this thread, so disk and network
		// access on it is not flagged.
		StrictMode.setThreadPolicy(policy);

		// 读取软件登录信息
		SharedPreferences spf;
		spf = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = spf.getString("username", "");
		// 获取上个页面传来的用户名
		Bundle bundle = getIntent().getExtras();
		// getExtras() is dereferenced directly, so this activity has to be started with an extras
		// bundle holding f_user.
		f_user = bundle.getString("f_user"); // 读出username

		// 获取控件
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView05 = (TextView) findViewById(R.id.TextView05);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(ListView.GONE);
		mListview.setDividerHeight(0);
		img_smain adv = new img_smain();
		// The list has no adapter yet, so this helper returns at its null check; it runs on a new
		// img_smain instance, not on this activity.
		adv.setListViewHeightBasedOnChildren(mListview); // 设置listView高度
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(RelativeLayout.VISIBLE);

		// 新开一个线程用于接收数据
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/myimg_list?username="
						+ Uri.encode(f_user);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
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

				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						// Each field is appended with a trailing comma, and the same row sits at
						// the same position in every string. Commas in names become "，" so they
						// cannot shift later positions.
						idx_id += jsonobj.getString("idx") + ",";
						image_id += jsonobj.getString("image_url") + ",";
						ImageView01_id += jsonobj.getString("photo") + ",";
						TextView01_id += jsonobj.getString("myname").replace(",", "，") + ",";
						textView1_id += jsonobj.getString("pl_count") + ",";
						textView20_id += jsonobj.getString("love") + ",";
						users_id += jsonobj.getString("users") + ",";
						usersid_id += jsonobj.getString("usersid") + ",";
						yuanxi_id += jsonobj.getString("yuanxi").replace(",", "，") + ",";
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception e) {
					// Posts 2 on a parse failure, then falls through to post 1 as well, so after
					// the toast the handler still builds the list from any rows appended before
					// the error.
					handler.sendEmptyMessage(2);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		TextView05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only shows a toast; nothing is fetched again.
				Toast.makeText(myimg_list.this, "无更多内容可更新！", Toast.LENGTH_LONG).show();
			}
		});

		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns result code 1 to the caller, as the back key does.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Message 2 on its own only toasts and leaves the loading panel visible; any other
			// code builds and shows the list.
			if (message.what == 2) {
				Toast.makeText(myimg_list.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			setupListAdapter();
			mListview.setVisibility(ListView.VISIBLE);
			loading.setVisibility(RelativeLayout.GONE);
		};
	};

	/**
	 * split(",", -1) keeps empty strings, so "5,9," becomes ["5","9",""], while "" becomes [""]
	 * of length 1. The row count passed on is listcount, not the array length.
	 */
	public void setupListAdapter() {
		idx = idx_id.split(",", -1);
		image = image_id.split(",", -1);
		ImageView01 = ImageView01_id.split(",", -1);
		TextView01 = TextView01_id.split(",", -1);
		textView1 = textView1_id.split(",", -1);
		textView20 = textView20_id.split(",", -1);
		users = users_id.split(",", -1);
		usersid = usersid_id.split(",", -1);
		yuanxi = yuanxi_id.split(",", -1);
		adapter = new LoaderAdapter_mylist(listcount, this, idx, image,
				ImageView01, TextView01, textView1, textView20,
				users,usersid,yuanxi);
		mListview.setAdapter(adapter);
	}

	// 根据listView包含的项来设置listView的高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter(); // 得到适配器
		if (listAdapter == null) { // 如果适配器不存在，返回
			return;
		}
		// Example: two rows of 50 px with divider height 3 give 100 + 3 × 1 = 103 px.
		int totalHeight = 0; // 所有行的高度总和
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // 获取所有行的高度总和
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // measure 通知控件测量尺寸
			totalHeight += listItem.getMeasuredHeight();
		}
		// 获取 listView 的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 根据行的高度及（行数-1）赋值给listView高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params); // 为listView设定高度
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下返回键时关闭当前页面
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// Returns false for every key, so the event is reported as unhandled and default key
		// handling still runs after finish().
		return false;
	}
}
