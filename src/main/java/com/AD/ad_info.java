/*
 * Shows one bulletin message. A background thread fetches select_ad_info for the idx extra, parses
 * the body into js and always posts what 1. The handler then reveals the page and either fills it
 * through info() or shows a load-failure toast. Images load through AsyncImageLoader3, and tapping
 * the poster row opens my_kongjian_bg with the message's userid.
 */
package com.AD;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian_bg;
import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//宣传栏消息详情
public class ad_info extends Activity {
	public String idx, url;
	public JSONObject js;
	public ScrollView ScrollView1;
	public RelativeLayout loading, RelativeLayout01;
	TextView textView1, textView2, textView4, textView5, textView6, TextView01, TextView02, TextView03;
	ImageView imageView1, ImageView01;
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_info);
		ScrollView1 = (ScrollView) findViewById(R.id.ScrollView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		ScrollView1.setVisibility(View.GONE);
		textView1 = (TextView) findViewById(R.id.textView1);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		ImageView01 = (ImageView) findViewById(R.id.ImageView01);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		textView4 = (TextView) findViewById(R.id.textView4);
		TextView03 = (TextView) findViewById(R.id.TextView03);

		// The launching intent must carry extras holding idx; getExtras() returning null would
		// throw here.
		idx = getIntent().getExtras().getString("idx");

		thread = new Thread(new Runnable() {
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_ad_info?idx=" + idx;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						// url stays null on a non-200 status or an exception; the parse below then
						// fails as well, and js stays null.
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				try {
					JSONTokener jsonParser = new JSONTokener(url);
					// A body that parses to an array or a plain value fails this cast; the
					// exception is caught and js stays null, which the handler treats as failure.
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				// Sent whether or not loading worked; the handler decides success by checking js.
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		//发布人的空间
		RelativeLayout01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Taps before the load finishes, or after it failed, do nothing.
				if (js == null) {
					return;
				}
				Intent intent = new Intent(ad_info.this, my_kongjian_bg.class);
				try {
					// The userid field is passed under the key idx; if it is missing, the
					// exception is caught and the screen still opens without that extra.
					intent.putExtra("idx", js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		TextView03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Runs on the UI thread, where it was created. The scroll view is shown even on failure, with
	 * empty views and a toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				ScrollView1.setVisibility(View.VISIBLE);
				if (js != null) {
					info();
				} else {
					Toast.makeText(ad_info.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Each getString throws when its key is missing. One absent field therefore stops the fill:
	 * the views after it stay unset, while earlier ones keep their text.
	 */
	public void info() {
		try {
			textView1.setText(js.getString("ad_title"));
			loadImage4(js.getString("photo"), R.id.ImageView01);
			// The literal 无 in image_url means there is no picture, so the view is hidden instead
			// of loaded.
			if (js.getString("image_url").equals("无")) {
				imageView1.setVisibility(View.GONE);
			} else {
				imageView1.setVisibility(View.VISIBLE);
				loadImage4(js.getString("image_url"), R.id.imageView1);
			}
			textView2.setText(" " + js.getString("ad_info"));
			textView5.setText("联系人：" + js.getString("ad_people"));
			textView6.setText("联系电话：" + js.getString("ad_phone"));
			TextView01.setText(js.getString("myname"));
			TextView02.setText("发表于：" + js.getString("times"));
			textView4.setText("校圈ID：" + js.getString("username"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	/**
	 * Sets the view either at once, from the drawable loadDrawable returns when it is non-null, or
	 * from the drawable the callback delivers. Each path looks the view up again by id with
	 * findViewById.
	 */
	private void loadImage4(final String url, final int id) {
		Drawable cachedImage = asyncImageLoader3.loadDrawable(url, new AsyncImageLoader3.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				ImageView imageViewByTag = (ImageView) findViewById(id);
				imageViewByTag.setImageDrawable(imageDrawable);
			}
		});
		if (cachedImage != null) {
			ImageView imageView = (ImageView) findViewById(id);
			imageView.setImageDrawable(cachedImage);
		}
	}

	/**
	 * Same as the close label: only the first back press closes with result 1 and a fade; false is
	 * returned each time.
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
