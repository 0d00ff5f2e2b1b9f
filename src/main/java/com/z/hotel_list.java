/*
 * Lists shops of one shop_type fetched from select_shop_type. A worker thread appends each row's
 * fields to comma-terminated strings, reads the count, then signals handler. The handler splits
 * those strings into arrays for LoaderAdapter. Subclasses pick the type and title by setting
 * shop_type and name in their constructor, before onCreate sends and shows them.
 */
package com.z;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//周边的宾馆住宿（美食聚餐、休闲娱乐同此，各用自己的shop_type），同打折信息列表
public class hotel_list extends Activity {
	/**
	 * Sent URL-encoded as the shop_type parameter and also passed on to LoaderAdapter.
	 */
	protected String shop_type = "住宿";
	protected String name = "宾馆住宿";
	private ListView mListview;
	/**
	 * Rows to show, taken from the count field rather than the array length; 0 after a failure.
	 */
	public int listcount;
	public RelativeLayout loading;
	private Thread thread;
	public String tx_rul = null;
	public TextView textView1, textView2;
	/**
	 * Each string holds one entry per row, each followed by a comma; commas inside values are
	 * swapped out first so they don't split a field.
	 */
	public String id_id = "", dazhe_title_id = "", dazhe_tag_id = "", dazhe_money_id = "", dazhe_img_id = "", dazhe_address_id = "",
			dazhe_tel_id = "";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dazhe_list);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(name);
		textView2 = (TextView) findViewById(R.id.textView2);
		thread = new Thread(new Runnable() {
			public void run() {
				HttpClient client = new DefaultHttpClient(new BasicHttpParams());
				try {
					String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_shop_type?shop_type="
							+ URLEncoder.encode(shop_type, "UTF-8");
					HttpResponse httpResponse = client.execute(new HttpGet(info));
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				try {
					JSONArray jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id = id_id + jsonobj.getString("id") + ",";
						// Example: title "A,B" is stored as "A，B,"; commas in shop_server become
						// two spaces instead.
						dazhe_title_id = dazhe_title_id + jsonobj.getString("shop_title").replace(",", "，") + ",";
						dazhe_tag_id = dazhe_tag_id + jsonobj.getString("shop_server").replace(",", "  ") + ",";
						dazhe_money_id = dazhe_money_id + jsonobj.getString("shop_money") + ",";
						dazhe_img_id = dazhe_img_id + jsonobj.getString("shop_img") + ",";
						dazhe_address_id = dazhe_address_id + jsonobj.getString("shop_address").replace(",", "，") + ",";
						dazhe_tel_id = dazhe_tel_id + jsonobj.getString("shop_tel").replace(",", "，") + ",";
						// Overwritten on each row, so the last row's count wins; a non-numeric
						// count throws and resets it to 0.
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					// The strings keep what was appended before the failure, but count 0 shows no
					// rows.
					listcount = 0;
					loadFailed = true;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Set by the worker, read and cleared by the handler on the main thread, hence volatile.
	 */
	private volatile boolean loadFailed;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (loadFailed) {
					loadFailed = false;
					Toast.makeText(hotel_list.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				// split with limit -1 keeps the trailing empty entry, so "3,5," gives
				// ["3","5",""], one slot more than there are rows.
				mListview.setAdapter(new LoaderAdapter(listcount, hotel_list.this, id_id.split(",", -1), dazhe_title_id.split(",", -1),
						dazhe_tag_id.split(",", -1), dazhe_money_id.split(",", -1), dazhe_img_id.split(",", -1), dazhe_address_id.split(",", -1),
						dazhe_tel_id.split(",", -1), shop_type));
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
	};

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
