/*
 * Shows a paged list of entries for the user stored under "username" in the softinfo preferences.
 * A worker thread requests page number_page_q with the URL-encoded username and appends six fields
 * of each entry (id, photo, b_info, times, pinglun, idd) to comma-terminated strings. It takes the
 * count field into listcount_q and posts message 1, and the handler then hides the loading view
 * and calls qianming_s, which splits the strings into the static arrays for
 * LoaderAdapter_qianming. The previous and next arrows change number_page_q and call
 * qianming_page, which clears the accumulators before fetching, and both arrows ignore taps while
 * loading. Tapping qianming starts qianming_add for a result.
 */
package com.selvomex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.LoaderAdapter_qianming;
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

import java.net.URLEncoder;

public class qianming_main extends Activity {

	public String tx_rul;
	public JSONArray jsonary;
	public String url;
	private Thread thread;
	/**
	 * These are static, so the split arrays belong to the class rather than one activity instance;
	 * each qianming_s call replaces all six.
	 */
	public static String[] idx_q, photo_q, info_q, times_q, pinglun_q, idd_q;
	/**
	 * The worker thread fills these accumulators, and commas inside values become two spaces, so
	 * each string holds exactly one comma per entry.
	 */
	public String idx_id_q = "", photo_id_q = "", info_id_q = "",
			times_id_q = "", pinglun_id_q = "", idd_id_q = "";
	public int listcount_q;
	private LoaderAdapter_qianming adapter3;
	private ListView listView3;
	public ImageView shang_q, xia_q;// 上一页，下一页
	/**
	 * This is sent in the page_size query parameter and never stays below 1, because the previous
	 * arrow turns 0 back into 1.
	 */
	public int number_page_q = 1;// 当前页码
	public RelativeLayout loading_q;
	public String username = "";
	public String info = null;
	public TextView qianming;
	/**
	 * The worker sets this on a parse error and the handler clears it after the toast; it is
	 * volatile because it crosses from the worker thread to the main thread.
	 */
	private volatile boolean loadFailed;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (loadFailed) {
					loadFailed = false;
					Toast.makeText(qianming_main.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				// Hiding the loading view here is what re-enables the arrows, since both return
				// early while it is visible.
				loading_q.setVisibility(View.GONE);
				listView3.setVisibility(View.VISIBLE);// 显示listView列表表
				qianming_s();
			}

		}
	};

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qianming_main);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp = qianming_main.this.getSharedPreferences(
				"softinfo", MODE_PRIVATE);
		username = sp.getString("username", "");
		shang_q = (ImageView) findViewById(R.id.shang);
		xia_q = (ImageView) findViewById(R.id.xia);
		qianming = (TextView) findViewById(R.id.qianming);
		listView3 = (ListView) this.findViewById(R.id.listView1);
		listView3.setCacheColorHint(0);
		listView3.setDividerHeight(0);
		loading_q = (RelativeLayout) findViewById(R.id.loading_q);
		loading_q.setVisibility(View.VISIBLE);

		shang_q.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading_q.getVisibility() == View.VISIBLE) return;
				// On page 1 the decrement gives 0, which is put back to 1 with a toast and no
				// request; on page 3 it gives 2 and page 2 is fetched.
				number_page_q = number_page_q - 1;
				if (number_page_q == 0) {
					number_page_q = 1;
					Toast.makeText(qianming_main.this, "没有上一页了",
							Toast.LENGTH_LONG).show();
				} else {
					loading_q.setVisibility(View.VISIBLE);
					listView3.setVisibility(View.GONE);
					qianming_page();
				}
			}
		});

		xia_q.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading_q.getVisibility() == View.VISIBLE) return;
				// No upper bound is checked, and a page whose reply is an empty array leaves every
				// accumulator empty and listcount_q at 0.
				number_page_q = number_page_q + 1;
				loading_q.setVisibility(View.VISIBLE);
				listView3.setVisibility(View.GONE);
				qianming_page();
			}
		});

		qianming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(qianming_main.this, qianming_add.class);
				qianming_main.this.startActivityForResult(intent, 1);
				qianming_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);// 淡出淡入动画效果
			}
		});

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The first request always asks for page 1, the initial value of number_page_q.
				String uri = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/select_qianming_user_page?username="
						+ encodedUsername() + "&page_size=" + number_page_q;
				HttpGet request = new HttpGet(uri);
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

				// Parse errors are reported as 加载失败, and message 1 is still sent, so the loading
				// view is always cleared.
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idx_id_q += jsonobj.getString("id") + ",";
						photo_id_q += jsonobj.getString("photo").replace(",",
								"  ")
								+ ",";
						// For b_info "hi, there" this appends "hi   there,": the comma becomes two
						// spaces beside the existing one.
						info_id_q += jsonobj.getString("b_info").replace(",",
								"  ")
								+ ",";
						times_id_q += jsonobj.getString("times").replace(",",
								"  ")
								+ ",";
						pinglun_id_q += jsonobj.getString("pinglun").replace(
								",", "  ")
								+ ",";
						idd_id_q += jsonobj.getString("idd").replace(",", "  ")
								+ ",";
						// The count is overwritten per entry, so the last entry's count wins, and
						// the adapter gets it separately from the array lengths.
						listcount_q = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception ex) {
					loadFailed = true;
				}

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	// 对用户名做 URL 编码，失败时按原样拼接
	private String encodedUsername() {
		try {
			return URLEncoder.encode(username, "UTF-8");
		} catch (Exception e) {
			return username;
		}
	}

	/**
	 * split keeps empty strings, so six entries ending in "," give seven items, the last one empty.
	 */
	public void qianming_s() {
		idx_q = idx_id_q.split(",", -1);
		photo_q = photo_id_q.split(",", -1);
		info_q = info_id_q.split(",", -1);
		times_q = times_id_q.split(",", -1);
		pinglun_q = pinglun_id_q.split(",", -1);
		idd_q = idd_id_q.split(",", -1);

		// Each array holds one more item than the entries parsed, and listcount_q from the count
		// field is passed alongside them.
		adapter3 = new LoaderAdapter_qianming(listcount_q, this,
				idx_q, photo_q, info_q, times_q, pinglun_q, idd_q);
		listView3.setAdapter(adapter3);
	}
	
	/**
	 * The accumulators, the count and the reply are cleared before the fetch so a new page replaces the old
	 * one rather than being appended to it.
	 */
	public void qianming_page(){
		idx_id_q = "";
		photo_id_q = "";
		info_id_q = "";
		times_id_q = "";
		pinglun_id_q = "";
		idd_id_q = "";
		listcount_q=0;
		tx_rul = null;
		
		// Setting these here as well means any caller, not only the arrows, shows the loading
		// state and blocks the arrows until message 1 arrives.
		loading_q.setVisibility(View.VISIBLE);
		listView3.setVisibility(View.GONE);
		
		// This is the same request and parsing as the first fetch, but for the current
		// number_page_q, so both copies must change together.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String uri = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/select_qianming_user_page?username="
						+ encodedUsername() + "&page_size=" + number_page_q;
				HttpGet request = new HttpGet(uri);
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
						idx_id_q += jsonobj.getString("id") + ",";
						photo_id_q += jsonobj.getString("photo").replace(",",
								"  ")
								+ ",";
						info_id_q += jsonobj.getString("b_info").replace(",",
								"  ")
								+ ",";
						times_id_q += jsonobj.getString("times").replace(",",
								"  ")
								+ ",";
						pinglun_id_q += jsonobj.getString("pinglun").replace(
								",", "  ")
								+ ",";
						idd_id_q += jsonobj.getString("idd").replace(",", "  ")
								+ ",";
						listcount_q = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception ex) {
					loadFailed = true;
				}

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
}
