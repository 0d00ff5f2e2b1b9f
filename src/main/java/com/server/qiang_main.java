/*
 * Shows a paged list of open help requests and links to the screens for grabbing one, posting a
 * new request and viewing one's own orders. page() fetches the page given by number_page on a new
 * thread and converts each JSON item into a map of display strings. handler binds that list with a
 * SimpleAdapter. The previous and next arrows change number_page and refetch, and they do nothing
 * while a load is in progress. Any activity result reloads the current page.
 */
package com.server;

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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//抢单列表：点一单去抢单，发布求帮办
public class qiang_main extends Activity {
	/**
	 * This is a 1-based page number. The previous arrow never takes it below 1, and the next arrow
	 * raises it with no upper bound.
	 */
	public int number_page = 1;
	public TextView textView2, TextView01;
	public ImageView shang, xia;
	public RelativeLayout loading;
	private ListView mListview;
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiang_main);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		shang = (ImageView) findViewById(R.id.shang);
		xia = (ImageView) findViewById(R.id.xia);
		loading = (RelativeLayout) findViewById(R.id.loading);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(qiang_main.this, qiang_go.class);
				// The map behind the row holds idx as the server sent it, without a display
				// prefix, so it can be passed directly as the extra.
				intent.putExtra("idx", ((Map<String, String>) parent.getItemAtPosition(position)).get("idx"));
				startActivity(intent);
				// This list finishes when an item is opened, so it is not kept behind qiang_go.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//发布求帮办
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Request code 1 is used for both the post and the order screens, and
				// onActivityResult reloads without checking it.
				startActivityForResult(new Intent(qiang_main.this, qiang_add.class), 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//我的订单：确认完成
		findViewById(R.id.TextView02).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(qiang_main.this, qiang_dingdan.class), 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The loading panel doubles as a busy flag: while it is visible a page request is
				// in flight, and arrow taps are dropped.
				if (loading.getVisibility() == View.VISIBLE) return;
				// On page 1 the counter stays where it is and only a toast shows.
				if (number_page == 1) {
					Toast.makeText(qiang_main.this, "没有上一页了", Toast.LENGTH_LONG).show();
				} else {
					number_page--;
					page();
				}
			}
		});
		xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading.getVisibility() == View.VISIBLE) return;
				// There is no last-page check; the list shows whatever the reply for the new
				// number holds.
				number_page++;
				page();
			}
		});
		page();
	}

	//发布后刷新
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		page();
	}

	public void page() {
		// Showing the panel here is what blocks the arrow handlers until handler hides it on a
		// what 1 message.
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				// The current page number is sent as the page_size parameter, read from
				// number_page on the worker thread when the URL is built.
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qiang_page?page_size=" + number_page);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					JSONArray jsonary = new JSONArray(EntityUtils.toString(response.getEntity()));
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject o = jsonary.getJSONObject(i);
						Map<String, String> row = new HashMap<String, String>();
						row.put("idx", o.getString("idx"));
						// Display text is built here, off the main thread, so each map already
						// holds the exact strings the row views show.
						row.put("info", "【求帮办】  " + o.getString("info"));
						row.put("money", "小费：" + o.getString("money") + "元");
						row.put("myname", o.getString("myname") + " 求-帮-办");
						row.put("times", "发布时间：" + o.getString("times"));
						// A zt of "1" shows the already-taken label, and any other value shows the
						// grab label.
						row.put("zt", o.getString("zt").equals("1") ? "已被抢" : "抢 单");
						rows.add(row);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// After a failure the list built so far is still sent below as what 1, so the
					// list is replaced and the loading panel is hidden in that case too.
					handler.sendEmptyMessage(2);
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				handler.sendMessage(handler.obtainMessage(1, rows));
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				// The key and view-ID arrays pair by position. idx is bound to a view as well, and
				// getItemAtPosition later returns the whole map rather than the view text.
				mListview.setAdapter(new SimpleAdapter(qiang_main.this, (List<Map<String, String>>) msg.obj, R.layout.qiang_to_list1,
						new String[] {"idx", "info", "money", "myname", "times", "zt"},
						new int[] {R.id.idx, R.id.textView1, R.id.textView4, R.id.textView2, R.id.textView3, R.id.textView5}));
			} else if (msg.what == 2) {
				Toast.makeText(qiang_main.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
