/*
 * onCreate shows the loading overlay and starts a worker that fetches the photo record for the
 * "idx" extra, parses it into js and posts message 1. The main-thread handler hides the overlay,
 * fills the caption, text, author, time and counter line, and hands "image_url" to a new
 * ImageLoader. Tapping RelativeLayout01 opens pto_pinglun for the same idx. TextView01 or the back
 * key finishes with result code 1.
 */
package com.obveren;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//班级照片idx：每打开一次浏览+1；评论和赞在pto_pinglun
public class image_info extends Activity {
	public String idx, url;
	/**
	 * Written on the worker before message 1 is sent, and read by the handler on the main thread.
	 */
	public JSONObject js;
	public TextView TextView01, textView2, textView3, textView4, textView5, textView6;
	public ImageView imageView1;
	public RelativeLayout loading;
	private Thread thread;
	/**
	 * Only what 1 is handled, and the worker sends nothing else.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				try {
					textView4.setText(js.getString("info"));
					textView5.setText("  " + js.getString("info_txt"));
					textView2.setText(js.getString("myname"));
					textView6.setText("发表于： " + js.getString("times"));
					// Puts all three counters on one line; p_count 3, l_count 10 and z_count 2
					// give 评论(3)  浏览(10)  赞(2).
					textView3.setText("评论(" + js.getString("p_count") + ")  浏览(" + js.getString("l_count") + ")  赞(" + js.getString("z_count") + ")");
					new ImageLoader(image_info.this).DisplayImage(js.getString("image_url"), imageView1, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classimg_info);
		idx = getIntent().getExtras().getString("idx");
		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				HttpClient client = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = client.execute(new HttpGet(BuildConfig.server("http://203.0.113.10")
							+ "/ny12000server/servlet/select_photo_info_class?idx=" + idx));
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
					}
					// Parsing sits in the same try, so when the request throws or the body is not
					// a JSON object, the error is printed and js stays as it was.
					js = new JSONObject(url);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				// Message 1 goes out whatever happened, so the overlay is always hidden.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		//评论与赞
		findViewById(R.id.RelativeLayout01).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(image_info.this, pto_pinglun.class);
				intent.putExtra("idx", idx);
				// Request code 1, passing the same idx.
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press acts.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
