/*
 * Shows one page at a time of the self-introductions posted for the user's department, which is
 * read from the softinfo preferences. page() clears the comma-joined field strings, hides the list
 * behind the loading view and starts a thread that requests the page, parses the JSON array and
 * appends each field to its string. The thread then posts to the handler, which runs on the UI
 * thread and has setupListAdapter split the strings into the static arrays and bind a new adapter.
 * The previous and next buttons change number_page and call page() again, and taps are ignored
 * while a load is showing.
 */
package com.sysario;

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
import android.widget.ImageView;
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

//报到：本校同学的自我介绍，分页显示
public class sysario extends Activity {
	/**
	 * Replaced on every page load: setupListAdapter releases the old one before building the next,
	 * and onDestroy releases the last one.
	 */
	private LoaderAdapter_new adapter;
	private ListView mListview;
	private Thread thread;
	public String tx_rul = null;
	public JSONArray jsonary;
	public RelativeLayout loading;
	public ImageView shang, xia;
	public TextView textView2, TextView01;
	public String username, yuanxi;
	/**
	 * A 1-based page number, sent as page_size. The previous button keeps it at 1 or above, and
	 * the next button has no upper bound.
	 */
	public int number_page = 1;
	/**
	 * Taken from the count field of the last row parsed, not from the number of rows, and passed
	 * to the adapter as its row count.
	 */
	public int listcount;
	/**
	 * Each string holds one field, with a comma after every value; two rows give idx_id "3,7," for
	 * example. page() resets them before each load.
	 */
	public String idx_id = "", sysario_info_id = "", image_url_id = "", spk_url_id = "", photo_id = "", myname_id = "", times_id = "",
			userid_id = "", yuanxi_id = "";
	public static String[] idx, sysario_info, image_url, spk_url, photo, myname, times, userid, yuanxis;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysario);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences prefs = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = prefs.getString("username", "");
		yuanxi = prefs.getString("yuanxi", "");

		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		loading = (RelativeLayout) findViewById(R.id.loading);
		shang = (ImageView) findViewById(R.id.shang);
		xia = (ImageView) findViewById(R.id.xia);

		shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// page() makes the loading view visible before its thread starts, so a visible
				// loading view means a load is running and the tap is dropped.
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page = number_page - 1;
				// Going back from page 1 gives 0, so the page is put back to 1 and nothing is
				// fetched.
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(sysario.this, "没有上一页了", Toast.LENGTH_LONG).show();
				} else {
					page();
				}
			}
		});
		xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page = number_page + 1;
				page();
			}
		});
		//我要报到
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(sysario.this, sysario_add.class);
				startActivity(intent);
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
		page();
	}

	/**
	 * Created with the activity on the UI thread, so the worker's messages are handled there.
	 * Message 1 rebuilds and shows the list; message 2 only shows the failure toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} else if (msg.what == 2) {
				Toast.makeText(sysario.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void setupListAdapter() {
		if (adapter != null) adapter.release();
		// The -1 limit keeps trailing empty strings, so "3,7," becomes three entries with the last
		// one empty, and "" becomes one empty entry.
		idx = idx_id.split(",", -1);
		sysario_info = sysario_info_id.split(",", -1);
		image_url = image_url_id.split(",", -1);
		spk_url = spk_url_id.split(",", -1);
		photo = photo_id.split(",", -1);
		myname = myname_id.split(",", -1);
		times = times_id.split(",", -1);
		userid = userid_id.split(",", -1);
		yuanxis = yuanxi_id.split(",", -1);
		adapter = new LoaderAdapter_new(listcount, sysario.this, idx, sysario_info, image_url, spk_url, photo, myname, times, userid, yuanxis);
		mListview.setAdapter(adapter);
	}

	public void page() {
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		idx_id = "";
		sysario_info_id = "";
		image_url_id = "";
		spk_url_id = "";
		photo_id = "";
		myname_id = "";
		times_id = "";
		userid_id = "";
		yuanxi_id = "";
		listcount = 0;
		// Cleared so that a failed or non-200 request leaves it null instead of leaving the
		// previous page's body to be parsed again.
		tx_rul = null;
		thread = new Thread(new Runnable() {
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_sysario_page?page_size=" + number_page
						+ "&yuanxi=" + Uri.encode(yuanxi);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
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
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						// Commas inside free text become full-width commas, so the later split
						// cannot break one value in two and shift that column against the others.
						sysario_info_id = sysario_info_id + jsonobj.getString("sysario_info").replace(",", "，") + ",";
						image_url_id = image_url_id + jsonobj.getString("image_url") + ",";
						spk_url_id = spk_url_id + jsonobj.getString("spk_url") + ",";
						photo_id = photo_id + jsonobj.getString("photo") + ",";
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "，") + ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						userid_id = userid_id + jsonobj.getString("userid") + ",";
						yuanxi_id = yuanxi_id + jsonobj.getString("yuanxi").replace(",", "，") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					// After this failure message the code falls through and still sends message 1,
					// so the list is rebuilt from the rows appended before the error.
					handler.sendEmptyMessage(2);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) adapter.release();
		super.onDestroy();
	}

	/**
	 * A back press that is not a repeat returns result 1, just like the back label; false is
	 * returned either way.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
