/*
 * Shows the message left on help request idx. onCreate reads idx from the intent, shows the
 * loading panel and fetches select_bang_ok_txt on a worker thread, parsing the body into js. The
 * thread then posts 1, and the handler hides the panel and shows name, text and time from js, or a
 * load-failure toast when js is null. The back link and the back key both close with result 1.
 */
package com.ralnetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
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
import org.json.JSONObject;
import org.json.JSONTokener;

//帮助者完成任务后给求助idx的留言
public class bang_liuyan extends Activity {
	public String idx, url;
	public JSONObject js;
	public TextView textView2, textView3, textView4;
	public RelativeLayout loading;
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bang_liuyan);
		// Lifts strict-mode thread checks; the request itself still runs on the worker thread
		// below.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// getExtras() returns null when the starter attached no extras, and this line then throws,
		// so idx is required.
		idx = getIntent().getExtras().getString("idx");
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		thread = new Thread(new Runnable() {
			public void run() {
				// idx is appended as-is, without encoding.
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_ok_txt?idx=" + idx);
				HttpParams params = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(params);
				try {
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
					}
					// This runs even on a non-200 status: url then keeps its earlier value, null
					// at first, so parsing fails and js stays null. A valid JSON body that is not
					// an object also fails the cast and leaves js null.
					js = (JSONObject) new JSONTokener(url).nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				// Posted in every case, so the loading panel is always hidden.
				handler.sendEmptyMessage(1);
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				if (js != null) {
					// optString gives an empty string for a missing key, so a partial reply shows
					// blanks instead of failing.
					textView3.setText(js.optString("myname") + "留言：" + js.optString("infos"));
					textView4.setText("留言于：" + js.optString("times"));
				} else {
					Toast.makeText(bang_liuyan.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * The back key, on its first press only, closes the same way as the back link.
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
