/*
 * Lists bus entries fetched once from select_bus when the screen is created. A worker thread
 * builds a fresh list of row maps holding the title, "经过：" plus the route text, and the id. It
 * swaps that list into listItem and signals handler, which binds it through a SimpleAdapter to the
 * bus_list_list row layout.
 */
package com.z;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//学校周边的公交车站和经过的线路
public class bus_list extends Activity {
	public ListView list1;
	public RelativeLayout loading;
	public TextView textView2;
	public String tx_rul = null;
	private Thread thread;
	/**
	 * Replaced, not mutated, by the worker; the handler reads it only after the message arrives.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Set by the worker, read and cleared by the handler on the main thread, hence volatile.
	 */
	private volatile boolean loadFailed;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread for the single message and binds whatever listItem holds,
			// which is empty after a total failure.
			if (loadFailed) {
				loadFailed = false;
				Toast.makeText(bus_list.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// The map keys textView1, textView2 and id fill the views with the same ids, in that
			// order.
			list1.setAdapter(new SimpleAdapter(bus_list.this, listItem, R.layout.bus_list_list,
					new String[] {"textView1", "textView2", "id"}, new int[] {R.id.textView1, R.id.textView2, R.id.id}));
			list1.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_list);
		list1 = (ListView) findViewById(R.id.listView1);
		list1.setCacheColorHint(0x00000000);
		list1.setDividerHeight(0);
		loading = (RelativeLayout) findViewById(R.id.loading);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		thread = new Thread(new Runnable() {
			public void run() {
				HttpClient client = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = client.execute(new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bus"));
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				// A local list, so a failure partway still shows the rows parsed before it.
				// Example: if the third row lacks "bus_info", rows one and two are shown and the
				// failure toast appears.
				ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
				try {
					// A null tx_rul (exception or non-200 status) throws here too, giving an empty
					// list.
					JSONArray jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("textView1", jsonobj.getString("bus_title"));
						map.put("textView2", "经过：" + jsonobj.getString("bus_info"));
						map.put("id", jsonobj.getString("id"));
						items.add(map);
					}
				} catch (Exception e) {
					loadFailed = true;
				}
				// Assigned before sendMessage, so the handler sees the new list.
				listItem = items;
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without auto-repeat closes with result 1; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
