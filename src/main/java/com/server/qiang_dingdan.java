/*
 * Lists the current user's orders in two tabs. The selected tab is held in bm as 0 or 1, and bm is
 * also sent as the ok parameter of my_qiang_list. tab() switches the highlight and calls page(),
 * which downloads the list on a new thread. page() turns the reply into ten parallel string
 * arrays, one per entry in KEYS, for LoaderAdapter_dingdan. Each reply carries the tab it was
 * requested for in arg1, and the handler drops replies whose tab no longer matches bm. Any
 * activity result reloads the current tab.
 */
package com.server;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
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

//我的订单：进行中（点一单去确认完成）、已结束
public class qiang_dingdan extends Activity {
	/**
	 * Order matters: row k of the parsed table holds KEYS[k] for every item, and the handler
	 * passes rows to the adapter by index, so c[9] is the zt row.
	 */
	private static final String[] KEYS = {"info", "money", "times", "myname", "spk", "idx", "username", "spk_url", "address", "zt"};
	public String username;
	public int bm = 0;
	public TextView textView2, textView4, textView5;
	public ImageView imageView1, imageView2;
	public RelativeLayout loading;
	private ListView mListview;
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiang_dingdan);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		username = getSharedPreferences("softinfo", Activity.MODE_PRIVATE).getString("username", "");
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		loading = (RelativeLayout) findViewById(R.id.loading);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		View.OnClickListener going = new View.OnClickListener() {
			public void onClick(View v) {
				tab(0);
			}
		};
		View.OnClickListener ended = new View.OnClickListener() {
			public void onClick(View v) {
				tab(1);
			}
		};
		textView4.setOnClickListener(going);
		imageView1.setOnClickListener(going);
		textView5.setOnClickListener(ended);
		imageView2.setOnClickListener(ended);
		tab(0);
	}

	public void tab(int b) {
		bm = b;
		// The two images always get opposite drawables: b 0 gives imageView1 thumb_dn and
		// imageView2 thumb_up, and b 1 swaps them.
		imageView1.setBackgroundResource(b == 0 ? R.drawable.thumb_dn : R.drawable.thumb_up);
		imageView2.setBackgroundResource(b == 0 ? R.drawable.thumb_up : R.drawable.thumb_dn);
		page();
	}

	//确认完成后刷新
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		page();
	}

	public void page() {
		loading.setVisibility(View.VISIBLE);
		// bm is copied before the thread starts, so the request and the tag on its reply name the
		// tab that was current at call time, even if the user switches tabs meanwhile.
		final int b = bm;
		thread = new Thread(new Runnable() {
			public void run() {
				// Each row starts as a zero-length array, so if the request fails before the loop,
				// the handler gets ten empty arrays.
				String[][] rows = new String[KEYS.length][0];
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_qiang_list?username=" + Uri.encode(username) + "&ok=" + b);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					JSONArray jsonary = new JSONArray(EntityUtils.toString(response.getEntity()));
					for (int k = 0; k < KEYS.length; k++) {
						rows[k] = new String[jsonary.length()];
						for (int i = 0; i < jsonary.length(); i++) {
							// getString throws when an item lacks one of the keys, which ends the
							// loop and goes to the catch block.
							rows[k][i] = jsonary.getJSONObject(i).getString(KEYS[k]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				handler.sendMessage(handler.obtainMessage(1, b, 0, rows));
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(qiang_dingdan.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// A reply for a tab the user has already left is ignored, and the loading panel stays
			// visible until the reply for the current tab arrives.
			if (msg.arg1 != bm) {
				return;
			}
			loading.setVisibility(View.GONE);
			String[][] c = (String[][]) msg.obj;
			// The item count is taken from the zt row, and the current tab is passed to the
			// adapter as its last argument.
			mListview.setAdapter(new LoaderAdapter_dingdan(c[9].length, qiang_dingdan.this, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], bm));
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
