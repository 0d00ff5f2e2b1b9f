/*
 * Second step of posting a shop item. It reads the first step's fields from the intent extras,
 * adds the cleaned address, and sends a single request with every value URL-encoded. A 200 reply
 * leads to shoping_main with a success toast; any other outcome shows a failure toast and stays
 * here. textView4 opens add_shoping_3 with idx to attach a picture. textView2 and the back key
 * return to add_shoping_1.
 */
package com.meltetec;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

//发布商品第二步：商家地址，可配图片，连同第一步的内容一次提交
public class add_shoping_2 extends Activity {
	public String username, idx;
	/**
	 * Extras from step one, read again when the request is built.
	 */
	public Bundle bundle;
	public EditText editText1;
	public TextView textView2, textView4, TextView04;
	public RelativeLayout loading;
	private Thread thread;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Both outcomes hide the spinner, and only success leaves for the item list.
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				Toast.makeText(add_shoping_2.this, "发布成功！", Toast.LENGTH_LONG).show();
				switchToScreen(shoping_main.class);
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				Toast.makeText(add_shoping_2.this, "发布失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_shoping_2);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		username = getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
		bundle = getIntent().getExtras();
		idx = bundle.getString("idx");
		editText1 = (EditText) findViewById(R.id.editText1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		TextView04 = (TextView) findViewById(R.id.TextView04);
		loading = (RelativeLayout) findViewById(R.id.loading);

		//配图片
		textView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(add_shoping_2.this, add_shoping_3.class);
				intent.putExtra("idx", idx);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		TextView04.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In order: spaces are removed, ASCII commas become full-width commas, and
				// newlines become six spaces. For example, "A Rd,\nNo 5" becomes "ARd，      No5".
				// An input made only of spaces counts as empty.
				final String address = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				if (address.equals("")) {
					Toast.makeText(add_shoping_2.this, "请输入商家地址！", Toast.LENGTH_LONG).show();
					return;
				}
				loading.setVisibility(View.VISIBLE);
				thread = new Thread(new Runnable() {
					public void run() {
						HttpClient client = new DefaultHttpClient(new BasicHttpParams());
						boolean ok = false;
						try {
							String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_shoping?idx=" + idx
									+ "&username=" + URLEncoder.encode(username, "UTF-8") + "&shangjia_address=" + URLEncoder.encode(address, "UTF-8");
							// Every one of these keys must be in the extras. A null value makes
							// URLEncoder.encode throw, and that ends in the failure message.
							for (String key : new String[] {"title", "ad_title", "types", "moneys", "dazhe", "info"}) {
								info += "&" + key + "=" + URLEncoder.encode(bundle.getString(key), "UTF-8");
							}
							HttpResponse response = client.execute(new HttpGet(info));
							EntityUtils.toString(response.getEntity());
							// Success is judged by the status code alone; the body is read and
							// discarded.
							ok = response.getStatusLine().getStatusCode() == 200;
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							client.getConnectionManager().shutdown();
						}
						Message msg = new Message();
						msg.what = ok ? 1 : 2;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switchToScreen(add_shoping_1.class);
			}
		});
	}

	/**
	 * Starts the target and finishes this screen, so nothing returns here.
	 */
	void switchToScreen(Class<?> screen) {
		startActivity(new Intent(this, screen));
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Only the first press of back acts; the false return reports every key as unhandled.
			switchToScreen(add_shoping_1.class);
		}
		return false;
	}
}
