/*
 * Loads the signed-in user's xinfo text into the edit box and saves changes to it. send runs one
 * GET against the named servlet on a worker thread. It posts a message whose what is the request
 * kind, 1 for load and 2 for save, and whose arg1 is 1 for status 200. For a load, the "xinfo"
 * JSON field is stored in xinfo before the message is posted, and the handler reads it from there.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** 关于我: the 【关于ta】 text of my podcaster card, as my fans' and ta_fm's fan lists show it. */
public class fm_but_me extends Activity {
	public String username = "";
	/**
	 * Holds the last loaded text. It stays "" if the load fails.
	 */
	public String xinfo = "";
	private EditText editText1;
	private RelativeLayout loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_but_me);
		username = getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
		editText1 = (EditText) findViewById(R.id.editText1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		// The loading panel shown above is hidden when this reply arrives in the handler.
		send("select_fm_xinfo?username=" + Uri.encode(username), 1);
		findViewById(R.id.textView2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Spaces are removed, commas become "，" and each newline becomes six spaces. Both
				// the 100-character limit and the saved value use this form.
				String text = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				if (text.equals("")) {
					Toast.makeText(fm_but_me.this, "请输入关于我的信息！", Toast.LENGTH_LONG).show();
				} else if (text.length() > 100) {
					Toast.makeText(fm_but_me.this, "关于我的信息不能大于100字", Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					send("add_fm_xinfo?username=" + Uri.encode(username) + "&xinfo=" + Uri.encode(text), 2);
				}
			}
		});
	}

	/**
	 * The servlet string must already carry its encoded query. what is passed through unchanged as
	 * the message code.
	 */
	private void send(final String servlet, final int what) {
		new Thread(new Runnable() {
			public void run() {
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + servlet);
				HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				boolean ok = false;
				try {
					HttpResponse response = httpclient.execute(request);
					// ok is set before the body is parsed, so a load whose body fails to parse
					// still reports arg1 1 with xinfo unchanged.
					ok = response.getStatusLine().getStatusCode() == 200;
					if (response.getStatusLine().getStatusCode() == 200 && what == 1) {
						xinfo = new JSONObject(EntityUtils.toString(response.getEntity())).getString("xinfo");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				handler.obtainMessage(what, ok ? 1 : 0, 0).sendToTarget();
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden for every reply, whether load or save, success or failure.
			loading.setVisibility(View.GONE);
			// A load result goes into the box unless it is "无". arg1 is not checked here, so a
			// failed first load writes the initial "".
			if (msg.what == 1 && !xinfo.equals("无")) {
				editText1.setText(xinfo);
			} else if (msg.what == 2 && msg.arg1 == 1) {
				Toast.makeText(fm_but_me.this, "保存成功！", Toast.LENGTH_LONG).show();
			} else if (msg.what == 2) {
				Toast.makeText(fm_but_me.this, "保存失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Result code 1 is set both here and through the back key.
	 */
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
