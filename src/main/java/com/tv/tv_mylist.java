package com.tv;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/** 网友影评: the users' TV posts with 看过 and comments (tv_mypinglun). */
public class tv_mylist extends Activity {
	public JSONArray rows = new JSONArray();
	private ListView mListview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_mylist);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		findViewById(R.id.textView2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_tv_mylist");
				HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						rows = new JSONArray(EntityUtils.toString(response.getEntity()));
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

	/** One key of every row, in order. */
	static String[] column(JSONArray rows, String key) {
		String[] out = new String[rows.length()];
		for (int i = 0; i < out.length; i++) {
			out[i] = rows.optJSONObject(i).optString(key);
		}
		return out;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mListview.setAdapter(new LoaderAdapter_tv(rows.length(), tv_mylist.this, column(rows, "id"), column(rows, "tv_name"),
					column(rows, "tv_info"), column(rows, "photo"), column(rows, "myname"), column(rows, "userid"),
					column(rows, "look"), column(rows, "pinglun_count")));
			findViewById(R.id.loading).setVisibility(View.GONE);
		}
	};

	private void back() {
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
