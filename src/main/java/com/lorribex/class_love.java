/*
 * Loads and shows the class list for the cometo and yuanxi saved in softinfo. load() fetches
 * servlet select on a worker thread and posts the parsed JSONArray, or null on any failure, as
 * message 1. handler turns the rows into one column per entry of keys and passes them to
 * adapter(). Subclasses override adapter() together with layout, select and keys. textView2 and
 * back finish with result 1.
 */
package com.lorribex;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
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

//我班（cometo+yuanxi）的表白，行里的评论进入 com.obveren.pinglun
public class class_love extends Activity {
	/** The layout, the list servlet and the keys of the columns the rows take, in order. */
	protected int layout = R.layout.class_love;
	/**
	 * Subclasses replace all three in their constructor, which runs before onCreate reads layout
	 * and load() reads select.
	 */
	protected String select = "select_classlove_list";
	protected String[] keys = {"photo", "myname", "image_url", "f_info", "pinglun", "love", "times", "id", "types"};
	public String cometo, yuanxi, tx_rul;
	public ListView mListview;
	public RelativeLayout loading;
	private Thread thread;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				JSONArray r = (JSONArray) msg.obj;
				// A null array marks a failed fetch or parse; any adapter already set stays in
				// place.
				if (r == null) {
					loading.setVisibility(View.GONE);
					Toast.makeText(class_love.this, "加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Column k holds keys[k] for every row. optString turns a missing field into an
				// empty string, so one incomplete row does not empty the list.
				String[][] c = new String[keys.length][r.length()];
				for (int i = 0; i < r.length(); i++) {
					for (int k = 0; k < keys.length; k++) {
						c[k][i] = r.optJSONObject(i).optString(keys[k]);
					}
				}
				// adapter() is the subclass hook; class_dongtai, for one, passes its seven columns
				// to LoaderAdapter_dongtai.
				mListview.setAdapter(adapter(r.length(), c));
				loading.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		// Both default to empty when unset; load() URL-encodes them so spaces or non-ASCII class
		// names survive the query.
		cometo = sp.getString("cometo", "");
		yuanxi = sp.getString("yuanxi", "");
		loading = (RelativeLayout) findViewById(R.id.loading);
		mListview = (ListView) findViewById(R.id.listView1);
		load();
		findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Expects nine columns in the default keys order.
	 */
	protected BaseAdapter adapter(int n, String[][] c) {
		return new LoaderAdapter_classlove(n, this, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8]);
	}

	public void load() {
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				HttpClient client = new DefaultHttpClient(new BasicHttpParams());
				JSONArray rows = new JSONArray();
				try {
					HttpResponse response = client.execute(new HttpGet(BuildConfig.server("http://203.0.113.10")
							+ "/ny12000server/servlet/" + select + "?cometo=" + Uri.encode(cometo) + "&yuanxi=" + Uri.encode(yuanxi)));
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
					// Parsed inside the try, so on the first load a non-200 leaves tx_rul null,
					// parsing throws and rows becomes null.
					rows = new JSONArray(tx_rul);
				} catch (Exception e) {
					rows = null;
					e.printStackTrace();
				} finally {
					// Shutting down in finally releases the connection on success, on another
					// status and on an exception.
					client.getConnectionManager().shutdown();
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = rows;
				handler.sendMessage(msg);
			}
		});
		thread.start();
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
