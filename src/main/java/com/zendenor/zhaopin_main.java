/*
 * Shows a list of job postings downloaded from the server. onCreate hides the list, shows a
 * loading panel and starts a thread that fetches and parses a JSON array. Each field of each
 * posting is appended to a comma-joined string field, then the thread messages the UI-thread
 * handler. On message 1, setupListAdapter splits those strings into parallel arrays, gives them to
 * LoaderAdapter_new, shows the list and hides the loading panel. textView2 and the back key return
 * result 1 and finish; TextView01 switches to add_zhaopin.
 */
package com.zendenor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

public class zhaopin_main extends Activity {
	public TextView TextView01;
	public TextView textView2;
	public String username;

	private ListView mListview;
	private LoaderAdapter_new adapter;

	public RelativeLayout loading;
	private Thread thread;
	public String url;
	public String tx_rul = null;
	public JSONObject js;
	public JSONArray jsonary;

	public int listcount;
	protected static final String TAG = "shcool";

	/**
	 * Each *_id string holds one value per posting, each followed by a comma, and is built on the
	 * worker thread before setupListAdapter splits it.
	 */
	public String zhaopin_title_id = "";
	public String zhaopin_money_id = "";
	public String zhaopin_com_id = "";
	public String zhaopin_address_id = "";
	public String zhaopin_people_id = "";
	public String zhaopin_xueli_id = "";
	public String zhaopin_jingyan_id = "";
	public String times_id = "";
	public String id_id = "";
	public String zhaopin_info_id = "";

	public String[] zhaopin_title;
	public String[] zhaopin_money;
	public String[] zhaopin_com;
	public String[] zhaopin_address;
	public String[] zhaopin_people;
	public String[] zhaopin_xueli;
	public String[] zhaopin_jingyan;
	public String[] times;
	public String[] id;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaopin_main);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		username = getSharedPreferences("softinfo", MODE_PRIVATE).getString(
				"username", "");
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// The list has no adapter yet, so this call returns at its null check without changing the
		// height.
		new zhaopin_main().setListViewHeightBasedOnChildren(mListview);
		// 加载动画
		loading = (RelativeLayout) this.findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 联网
				String strurl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zhaopin_list";
				HttpGet request = new HttpGet(strurl);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						// tx_rul stays null if the request throws or the status is not 200;
						// parsing it below then throws and reaches the catch.
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						// Commas inside a value become two spaces, so splitting on "," keeps the
						// arrays aligned. For example, titles "A,B" and "C" build "A  B,C," and
						// split into ["A  B","C"].
						zhaopin_title_id = zhaopin_title_id
								+ jsonobj.getString("zhaopin_title").replace(
										",", "  ") + ",";
						zhaopin_money_id = zhaopin_money_id
								+ jsonobj.getString("zhaopin_money").replace(
										",", "  ") + ",";
						zhaopin_com_id = zhaopin_com_id
								+ jsonobj.getString("zhaopin_com").replace(",",
										"  ") + ",";
						zhaopin_address_id = zhaopin_address_id
								+ jsonobj.getString("zhaopin_address").replace(
										",", "  ") + ",";
						zhaopin_people_id = zhaopin_people_id
								+ jsonobj.getString("zhaopin_people").replace(
										",", "  ") + ",";
						zhaopin_xueli_id = zhaopin_xueli_id
								+ jsonobj.getString("zhaopin_xueli").replace(
										",", "  ") + ",";
						zhaopin_jingyan_id = zhaopin_jingyan_id
								+ jsonobj.getString("zhaopin_jingyan").replace(
										",", "  ") + ",";
						times_id = times_id
								+ jsonobj.getString("times").replace(",", "  ")
								+ ",";
						// Unlike the other fields, ids are appended without replacing commas.
						id_id = id_id
								+ jsonobj.getString("id") + ",";
						zhaopin_info_id = zhaopin_info_id
								+ jsonobj.getString("zhaopin_info").replace(",", "  ") + ",";
						// Overwritten on every item, so the "count" of the last posting is what
						// reaches the adapter.
						listcount = Integer.parseInt(jsonobj.getString("count"));

					}

				} catch (Exception ex) {
					// Execution continues after this, so message 1 is still sent. The handler
					// toasts first and then builds the list from whatever was appended before the
					// failure.
					handler.sendEmptyMessage(2);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		});
		thread.start();
		// 监听返回键的动作
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
				// 关闭窗口动画
				zhaopin_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// 监听新增的动作
		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(zhaopin_main.this, add_zhaopin.class);
				zhaopin_main.this.startActivity(intent);
				zhaopin_main.this.finish();
				// 关闭窗口动画
				zhaopin_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 only shows a toast; the list and loading panel are left unchanged until
			// message 1 arrives.
			if (msg.what == 2) {
				Toast.makeText(zhaopin_main.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			case 1:
				zhaopin_main.this.setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * String.split drops trailing empty strings, so a run of empty values at the end can make one
	 * array shorter than the others. An empty string splits to [""], giving one empty element.
	 */
	public void setupListAdapter() {
		zhaopin_title = zhaopin_title_id.split(",");
		zhaopin_money = zhaopin_money_id.split(",");
		zhaopin_com = zhaopin_com_id.split(",");
		zhaopin_address = zhaopin_address_id.split(",");
		zhaopin_people = zhaopin_people_id.split(",");
		zhaopin_xueli = zhaopin_xueli_id.split(",");
		zhaopin_jingyan = zhaopin_jingyan_id.split(",");
		times = times_id.split(",");
		id = id_id.split(",");
		adapter = new LoaderAdapter_new(listcount, this, zhaopin_title, zhaopin_money, zhaopin_com, zhaopin_address,
				zhaopin_people, zhaopin_xueli, zhaopin_jingyan, times, id, zhaopin_info_id.split(","));
		mListview.setAdapter(adapter);
	}

	/**
	 * Sums the measured height of every row plus one divider between each pair. For example, 3
	 * rows of 100 px with a 2 px divider give 300 + 2*2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0 for both specs measures each row unconstrained, giving its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView 完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK // 如果是返回键

				&& event.getRepeatCount() == 0) {
			// Result code 1 tells the starting activity that this screen was closed.
			setResult(1);
			finish();
			// 关闭窗口动画
			zhaopin_main.this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}

		// Always returns false, leaving every key event unconsumed.
		return false;
	}
}
