/*
 * Shows one order, chosen by the "idx" extra, and lets the current user confirm it as done. Both
 * network calls go through call(), which runs a GET on a new thread and posts the parsed JSON to
 * handler. The initial load (select_qiang_info) uses what 1 and the confirmation (update_qiang_zt)
 * uses what 2, and handler uses what to decide how to read the reply. The loaded order is kept in
 * js. Every way out sets result 1.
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
import android.widget.Button;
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

//单子idx：确认完成
public class dingdan_ok extends Activity {
	public String idx, username;
	public JSONObject js;
	public TextView textView2, textView4, textView6, textView10, textView11;
	public Button button1;
	public RelativeLayout loading;
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdan_ok);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		username = getSharedPreferences("softinfo", Activity.MODE_PRIVATE).getString("username", "");
		// The screen must be started with extras holding "idx"; getExtras() is dereferenced
		// directly.
		idx = getIntent().getExtras().getString("idx");
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView10 = (TextView) findViewById(R.id.textView10);
		textView11 = (TextView) findViewById(R.id.textView11);
		button1 = (Button) findViewById(R.id.button1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//确认完成
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				// Message code 2 tells the handler to read the reply as the confirmation result
				// rather than as order details.
				call("update_qiang_zt?idx=" + idx + "&username=" + Uri.encode(username), 2);
			}
		});
		call("select_qiang_info?idx=" + idx, 1);
	}

	/**
	 * servlet is the path and query appended after the servlet base, and what is echoed back as
	 * the message code, so one handler serves both requests.
	 */
	private void call(final String servlet, final int what) {
		thread = new Thread(new Runnable() {
			public void run() {
				JSONObject o = null;
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + servlet);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					// nextValue() returns whatever JSON value the body starts with. If that value
					// is not an object the cast throws, and like any network or parse error this
					// leaves o null.
					o = (JSONObject) new JSONTokener(EntityUtils.toString(response.getEntity())).nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// obtainMessage(what, o) carries the code in what and the object in obj. The
				// message is sent even when o is null, so the loading panel is always hidden.
				handler.sendMessage(handler.obtainMessage(what, o));
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			JSONObject o = (JSONObject) msg.obj;
			// For a null reply the toast depends on which call failed: what 1 is the load, and any
			// other code is the confirmation.
			if (o == null) {
				if (msg.what == 1) Toast.makeText(dingdan_ok.this, "加载失败", Toast.LENGTH_SHORT).show();
				else Toast.makeText(dingdan_ok.this, "确认失败，请重试！", Toast.LENGTH_LONG).show();
				return;
			}
			if (msg.what == 1) {
				js = o;
				textView4.setText("【求帮办】  " + js.optString("info"));
				textView6.setText("小费：" + js.optString("money") + "元");
				textView10.setText("联系电话：" + js.optString("phone"));
				textView11.setText("送货地址：" + js.optString("address"));
				// An ok value of "1" hides the confirm button, so the order cannot be confirmed
				// again from this screen; any other value shows it.
				button1.setVisibility(js.optString("ok").equals("1") ? View.GONE : View.VISIBLE);
			} else if (o.optString("ex").equals("0")) {
				Toast.makeText(dingdan_ok.this, "订单已完成！", Toast.LENGTH_LONG).show();
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				Toast.makeText(dingdan_ok.this, "确认失败！", Toast.LENGTH_LONG).show();
			}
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
