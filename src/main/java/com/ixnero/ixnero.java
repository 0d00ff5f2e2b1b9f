/*
 * Lists songs a page at a time. page() shows the loading panel and fetches page number_page on a
 * worker thread. It turns the JSON array into one String column per entry of KEYS and hands the
 * columns to handler, which builds the list adapter on the main thread and swaps the panel for the
 * list. The previous and next buttons change number_page and reload, and are ignored while loading
 * is visible. The other buttons open the recording screen or my song list for a result, and
 * textView2 or back finish with result 1.
 */
package com.ixnero;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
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

/** 歌声: everybody's songs, a page at a time, with the ways to 我的歌声 (ixnero_main) and my song list. */
public class ixnero extends Activity {
	/** The keys of a song row, in the order LoaderAdapter_new takes its arrays. */
	private static final String[] KEYS = {"id", "idx", "title", "infos", "photo", "myname", "username", "times", "userid",
			"image_url", "pinglun_count", "love", "mic_url", "look"};
	/**
	 * Sent to the server as the page number, starting at 1; the previous button never lets it stay
	 * below 1.
	 */
	public int number_page = 1;
	public RelativeLayout loading;
	private ListView mListview;
	/**
	 * Runs on the main thread. msg.obj is KEYS.length columns of equal length, so c[0].length is
	 * the row count and c[0] to c[13] follow KEYS order.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String[][] c = (String[][]) msg.obj;
			mListview.setAdapter(new LoaderAdapter_new(c[0].length, ixnero.this, c[0], c[1], c[2], c[3], c[4], c[5], c[6],
					c[7], c[8], c[9], c[10], c[11], c[12], c[13]));
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixnero);
		// Lifts all StrictMode checks on the main thread, the thread that runs onCreate.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		loading = (RelativeLayout) findViewById(R.id.loading);
		findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		/* 我的歌声：清唱、伴奏、录音 */
		findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(ixnero.this, ixnero_main.class), 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		/* 我发布的歌曲 */
		findViewById(R.id.textView4).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(ixnero.this, com.zalmevex.ixnero.class), 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		findViewById(R.id.shang).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A fetch is in flight while loading is visible, so a second press is dropped
				// instead of changing number_page again.
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page--;
				// Example: on page 1 the press gives 0, which is set back to 1 with a toast and no
				// reload.
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(ixnero.this, "没有上一页了", Toast.LENGTH_LONG).show();
				} else {
					page();
				}
			}
		});
		findViewById(R.id.xia).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page++;
				page();
			}
		});
		page();
	}

	public void page() {
		loading.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.GONE);
		new Thread(new Runnable() {
			public void run() {
				String tx_rul = null;
				// The page number goes out as the page_size query parameter.
				HttpGet get = new HttpGet(BuildConfig.server("http://203.0.113.10")
						+ "/ny12000server/servlet/select_ixnero_list_page?page_size=" + number_page);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = client.execute(get);
					// Any other status leaves tx_rul null, so the parse below throws and the catch
					// turns the page into zero rows.
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shutting down in finally releases the connection whether execute succeeds,
					// returns another status or throws.
					client.getConnectionManager().shutdown();
				}
				String[][] c;
				try {
					JSONArray jsonary = new JSONArray(tx_rul);
					c = new String[KEYS.length][jsonary.length()];
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						for (int k = 0; k < KEYS.length; k++) {
							// getString throws if a row lacks any key, and that drops the whole
							// page to zero rows instead of leaving gaps.
							c[k][i] = jsonobj.getString(KEYS[k]);
						}
					}
				} catch (Exception e) {
					// Zero-length columns keep the shape handleMessage expects and give an empty
					// list.
					c = new String[KEYS.length][0];
				}
				// The list is only touched from handler, because the adapter has to be set on the
				// main thread.
				handler.sendMessage(handler.obtainMessage(1, c));
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
