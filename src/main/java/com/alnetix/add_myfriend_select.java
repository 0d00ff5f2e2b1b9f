/*
 * Looks an account up by name. button1 strips spaces from the typed account, shows the loading
 * panel and starts a worker that GETs select_userinfo with the URL-encoded account and stores the
 * body in url; the worker then posts a message in every case. The handler hides the loading panel,
 * parses url as a JSON object and opens my_kongjian_bg with its "id", or shows a not-found toast.
 * TextView01 and the back key finish with result 1.
 */
package com.alnetix;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/** 帐号查找: looks an account up with select_userinfo and opens that user's space. */
public class add_myfriend_select extends Activity {
	public TextView TextView01;
	public EditText editText1;
	public Button button1;
	public RelativeLayout loading;
	/**
	 * Holds the response body of the last lookup, not an address; null when the request fails or
	 * the status is not 200.
	 */
	public String url;
	private Thread thread;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden first, so the panel goes away on both the found and the not-found path.
			loading.setVisibility(View.GONE);
			try {
				// A null body, a value that is not an object, or an object without "id" all throw
				// and fall to the catch below.
				JSONObject js = (JSONObject) new JSONTokener(url).nextValue();
				Intent next = new Intent(add_myfriend_select.this, my_kongjian_bg.class);
				next.putExtra("idx", js.getString("id"));
				startActivityForResult(next, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} catch (Exception e) {
				Toast.makeText(add_myfriend_select.this, "没有找到该帐号！", Toast.LENGTH_LONG).show();
			}
		}
	};
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_myfriend_select);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		TextView01=(TextView) findViewById(R.id.TextView01);
		editText1=(EditText) findViewById(R.id.editText1);
		button1=(Button) findViewById(R.id.button1);
		loading=(RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setResult(1);
				add_myfriend_select.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Every space is removed, e.g. "ab c" becomes "abc"; an empty result is still
				// sent.
				final String account = editText1.getText().toString().replace(" ", "");
				loading.setVisibility(View.VISIBLE);
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						url = null;
						String info;
						try {
							// Java guarantees UTF-8 support, so this exception is only rethrown
							// unchecked.
							info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_userinfo?username="+URLEncoder.encode(account, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							throw new IllegalStateException(e);
						}
						HttpGet request = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient httpClient = new DefaultHttpClient(params);
						try {
							HttpResponse response = httpClient.execute(request);
							if (response.getStatusLine().getStatusCode() == 200) {
								url = EntityUtils.toString(response.getEntity());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
						// Posted whether or not the request succeeded; the handler decides from
						// url.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			add_myfriend_select.this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
