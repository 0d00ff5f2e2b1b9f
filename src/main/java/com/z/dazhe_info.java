/*
 * Shows one record fetched as a JSON object and can dial its phone number. onCreate starts a
 * worker that GETs path(), parses the body into js and signals handler. The handler reveals the
 * scroll view and fills the views through info, or shows a toast on failure. The JSON field names
 * come from keys by position, and shop_info overrides path(), layout and keys, so the last two
 * must be set before onCreate runs.
 */
package com.z;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//一条打折信息（shop_info的店铺同此，用自己的布局、地址和字段名），可拨打电话
public class dazhe_info extends Activity {
	/**
	 * Read by onCreate, so a subclass sets it in its constructor.
	 */
	protected int layout = R.layout.dazhe_info;
	/** The keys of the title, tag, price, picture, address, phone and description. */
	protected String[] keys = {"dazhe_title", "dazhe_tag", "dazhe_money", "dazhe_img", "dazhe_address", "dazhe_tel", "dazhe_info"};
	/**
	 * Raw response body; stays null if the request fails.
	 */
	public String url;
	/**
	 * Parsed record, null until the worker succeeds; the call button does nothing while it is
	 * null.
	 */
	public JSONObject js;
	public String idx;
	public ScrollView myScrollView;
	public RelativeLayout loading;
	private Thread thread;
	public Button button4;
	ImageView imageView1;
	TextView textView1, textView2, textView3, textView4, textView5, textView6, textView9;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The spinner hides and the scroll view shows even on failure, leaving the views
				// unfilled apart from the toast.
				loading.setVisibility(View.GONE);
				myScrollView.setVisibility(View.VISIBLE);
				if (js != null) info();
				else Toast.makeText(dazhe_info.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** The servlet and its parameters. */
	protected String path() {
		// Example: idx "12" gives "select_dazhe_info?idx=12".
		return "select_dazhe_info?idx=" + encode(idx);
	}

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		myScrollView = (ScrollView) findViewById(R.id.ScrollView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		myScrollView.setVisibility(View.GONE);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView9 = (TextView) findViewById(R.id.textView9);
		button4 = (Button) findViewById(R.id.button4);
		// Precondition: the intent must carry an "idx" extra; it is read before the worker starts,
		// because path() uses it.
		idx = getIntent().getExtras().getString("idx");

		thread = new Thread(new Runnable() {
			public void run() {
				// path() is a virtual call, so a subclass's servlet and parameters apply here.
				HttpGet httpRequest = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + path());
				HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				try {
					// A body that is not a JSON object fails the cast, and a null body throws, so
					// js stays null in both cases.
					js = (JSONObject) new JSONTokener(url).nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message localMessage = new Message();
				localMessage.what = 1;
				handler.sendMessage(localMessage);
			}
		});
		thread.start();

		//返回
		textView3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//拨打电话
		button4.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Ignored until the record has loaded.
				if (js == null) {
					return;
				}
				try {
					// keys[5] is the phone field; the CALL action places the call directly rather
					// than opening the dialer.
					startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + js.getString(keys[5]))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	//对请求参数进行URL编码
	protected static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Fills the views in keys order; the first missing field throws, which leaves every later view
	 * unset.
	 */
	public void info() {
		try {
			textView1.setText(js.getString(keys[0]));
			textView2.setText(js.getString(keys[1]));
			// Example: price "35" shows as "￥35元".
			textView5.setText("￥" + js.getString(keys[2]) + "元");
			// Placeholder shown before ImageLoader loads the URL in keys[3].
			imageView1.setImageResource(R.drawable.noimg);
			new ImageLoader(this).DisplayImage(js.getString(keys[3]), imageView1, false);
			textView4.setText("地址：" + js.getString(keys[4]));
			textView9.setText("电话：" + js.getString(keys[5]));
			textView6.setText("  " + js.getString(keys[6]));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without auto-repeat closes with result 1; false is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
