/*
 * Shows one page of the signed-in user's fans from select_fensi_page, with buttons for the
 * previous and next page. boke clears the joined strings, then fetches number_page on a worker
 * thread, appending each field comma-joined. It always posts message 1, and the handler binds a
 * new LoaderAdapter_fensi whether or not the fetch worked. loadingPage blocks both page buttons
 * from the start of a fetch until its result is bound.
 */
package com.fm;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/** 我的粉丝: the fans of the signed-in podcaster, a page at a time (ta_fm's page 2 for me). */
public class fm_fensi extends Activity {
	private ListView mListview;
	private RelativeLayout loading;
	public String username = "";
	/**
	 * A one-based page number, sent to the server as page_size.
	 */
	public int number_page = 1;
	public int listcount;
	/**
	 * Each field collects one comma-terminated value per fan row, as in "a,b,".
	 */
	public String username_boke_id = "", userid_id = "", myname_id = "", photo_id = "", xinfo_id = "", counts_id = "",
			renqi_id = "", fensi_id = "";
	private boolean loadingPage = false;
	/**
	 * True only when the status was 200 and every row parsed. The handler uses it to choose the
	 * failure toast.
	 */
	private boolean loaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ta_fm_item2);
		username = getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
		findViewById(R.id.fensi).setVisibility(View.GONE);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		loading = (RelativeLayout) findViewById(R.id.loading);
		((ImageView) findViewById(R.id.shang)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignoring taps during a fetch keeps number_page from moving more than once per
				// request.
				if (loadingPage)
					return;
				number_page--;
				// Stepping back from page 1 yields 0, which is restored to 1 with a toast and no
				// fetch.
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(fm_fensi.this, "没有上一页了", Toast.LENGTH_LONG).show();
				} else {
					boke();
				}
			}
		});
		((ImageView) findViewById(R.id.xia)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadingPage)
					return;
				// No upper limit is checked here, so each tap advances number_page and fetches
				// that page.
				number_page++;
				boke();
			}
		});
		boke();
	}

	public void boke() {
		loadingPage = true;
		loaded = false;
		// The loop below appends, so the previous page's values must be cleared first.
		username_boke_id = userid_id = myname_id = photo_id = xinfo_id = counts_id = renqi_id = fensi_id = "";
		// Reset to 0 so a failed or empty page binds an adapter with no rows.
		listcount = 0;
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fensi_page?page_size="
						+ number_page + "&username=" + Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						JSONArray jsonary = new JSONArray(EntityUtils.toString(response.getEntity()));
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							username_boke_id += jsonobj.getString("username_boke") + ",";
							userid_id += jsonobj.getString("userid") + ",";
							myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
							photo_id += jsonobj.getString("photo") + ",";
							// Commas in xinfo become two spaces, while myname uses "，". Either way
							// a value cannot split across entries.
							xinfo_id += jsonobj.getString("xinfo").replace(",", "  ") + ",";
							counts_id += jsonobj.getString("counts") + ",";
							renqi_id += jsonobj.getString("renqi") + ",";
							fensi_id += jsonobj.getString("fensi") + ",";
							// Every row overwrites it, so the last row's "count" is the one that
							// remains.
							listcount = Integer.parseInt(jsonobj.getString("count"));
						}
						loaded = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!loaded) {
				Toast.makeText(fm_fensi.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// split without a limit drops trailing empty pieces, so "a,b," gives ["a","b"], while
			// "" still gives [""].
			mListview.setAdapter(new LoaderAdapter_fensi(listcount, fm_fensi.this, username_boke_id.split(","),
					userid_id.split(","), myname_id.split(","), photo_id.split(","), xinfo_id.split(","),
					counts_id.split(","), renqi_id.split(","), fensi_id.split(",")));
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			// Cleared only after binding, so the page buttons stay inactive until the new page is
			// shown.
			loadingPage = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Result code 1 goes to the caller when the back key closes the screen.
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
