/*
 * Loads one photo post by idx from select_photo_info and lets the user like it through
 * add_pto_zan. The load thread parses the reply into js and posts message 1. The handler then
 * hides the spinner, and info() fills the text views and loads the image. A like posts 2 on a 200
 * reply or 3 otherwise, and each is answered with a toast. The comment area opens pto_pinglun for
 * the same idx. url and thread are shared by the load and the like.
 */
package com.my.kongjian;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvomex.pto_pinglun;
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

public class image_info extends Activity {
	/**
	 * The raw body of the last request, either the load or the like. Only the load's body is
	 * parsed.
	 */
	public String url;
	public String idx;
	public String username;
	/**
	 * Null until the load reply parses as an object, and it stays null if that fails.
	 */
	public JSONObject js;
	public TextView TextView01;
	public TextView textView2;
	public TextView textView3;
	public TextView textView4;
	public TextView textView5;
	public TextView textView6;
	public ImageView imageView1;
	public RelativeLayout RelativeLayout01;
	public RelativeLayout xihuan;
	public RelativeLayout loading;
	private Thread thread;
	/**
	 * Every message hides the spinner first, because both the load and the like show it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			if (msg.what == 1) {
				info();
			} else if (msg.what == 2) {
				Toast.makeText(image_info.this, "已赞 +1", Toast.LENGTH_LONG).show();
			} else if (msg.what == 3) {
				Toast.makeText(image_info.this, "赞失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_info);
		// 设置运行模式
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// permitAll lets code on the main thread do disk and network work without StrictMode
		// penalties.
		StrictMode.setThreadPolicy(policy);

		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		xihuan = (RelativeLayout) findViewById(R.id.xihuan);
		SharedPreferences sp1 = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = sp1.getString("username", "");
		// The photo id from the "idx" extra. It is used by the load, the like and the comments
		// screen.
		idx = getIntent().getExtras().getString("idx");

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// idx is appended unencoded, and the base address comes from BuildConfig.server.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_photo_info?idx="
						+ idx;
				HttpGet get = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpclient.execute(get);
					// 判断是够请求成功
					if (response.getStatusLine().getStatusCode() == 200) {
						// 获得响应的消息
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// A parse error or a body that is not a JSON object is caught and only printed,
				// leaving js null.
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				// Sent on success and failure alike, so info() always runs and the spinner always
				// hides.
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});

		// 启动线程
		thread.start();

		// TextView01的监听事件
		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
				image_info.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 评论点击事件
		RelativeLayout01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(image_info.this, pto_pinglun.class);
				// pto_pinglun gets the same idx and is started with request code 1.
				intent.putExtra("idx", idx);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		// 赞点击事件
		xihuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the spinner, which the handler hides when the answer arrives.
				loading.setVisibility(View.VISIBLE);
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_pto_zan?idx="
								+ idx + "&username=" + Uri.encode(username);
						HttpGet get = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient httpclient = new DefaultHttpClient(params);
						boolean ok = false;
						try {
							HttpResponse response = httpclient.execute(get);
							if (response.getStatusLine().getStatusCode() == 200) {
								url = EntityUtils.toString(response.getEntity());
								ok = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpclient.getConnectionManager().shutdown();
						}
						Message msg = new Message();
						// Only a 200 status counts as a like. Errors and other statuses post 3.
						msg.what = ok ? 2 : 3;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});

	}

	/**
	 * If js is null or a key is missing, the exception lands in the catch. Views set before that
	 * point keep their new text, and the rest keep the layout's text.
	 */
	public void info() {
		try {
			textView4.setText(js.getString("info"));
			textView5.setText("  " + js.getString("info_txt"));
			textView2.setText(js.getString("myname"));
			textView6.setText("发表于： " + js.getString("times"));
			// Shows all three counts on one line, for example "评论(3)  浏览(10)  赞(2)".
			textView3.setText("评论(" + js.getString("p_count") + ")  浏览("
					+ js.getString("l_count") + ")  赞(" + js.getString("z_count") + ")");
			loadImage4(js.getString("image_url"), R.id.imageView1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * If a drawable is returned at once, it is shown now. Otherwise the callback sets it when
	 * loading finishes.
	 */
	private void loadImage4(final String url, final int id) {
		final ImageView imageView = (ImageView) findViewById(id);
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new AsyncImageLoader3.ImageCallback() {
					// 图片未缓存、异步加载完成时执行
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						imageView.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, closes with result code 1 and a fade.
		// Returning false leaves the event unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			image_info.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}
}
