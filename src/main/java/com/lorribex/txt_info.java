/*
 * Shows one text post picked by the idx extra. A background thread requests the post, parses the
 * reply into js and then messages the handler, which hides the spinner and calls info() to fill
 * the views and store nid, myfriend and image_url. The like button sends a second request built
 * from nid and the saved username, and the handler shows a toast when that request returns 200.
 * The avatar and comment areas open other screens with the author's idx or nid. The back key and
 * TextView01 both finish with result 1.
 */
package com.lorribex;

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

import com.my.kongjian.my_kongjian;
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

public class txt_info extends Activity {
	/**
	 * Post id copied from the loaded JSON in info(). It stays empty until the load finishes, and
	 * the comment and like clicks send whatever it holds at that moment.
	 */
	public String nid = "";
	public String url;
	public String idx;
	public String username;
	public String uname;
	public String myfriend;
	public String image_url = "";
	/**
	 * Parsed post, written by the worker thread and read on the UI thread by info() and the avatar
	 * click. It stays null when the request or the parse failed.
	 */
	public JSONObject js;
	public TextView textView5;
	public TextView TextView01;
	public RelativeLayout RelativeLayout01;
	public RelativeLayout xihuan;
	public RelativeLayout loading;
	public TextView textView2;
	public TextView textView4;
	public TextView textView6;
	public ImageView imageView2;
	private Thread thread;
	RelativeLayout relativeLayout1;
	/**
	 * The handler is created on the UI thread, so both message kinds run there. Value 2 confirms a
	 * like, and every other value ends the first load.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(txt_info.this, "喜欢+1！", Toast.LENGTH_LONG).show();
				return;
			}
			loading.setVisibility(View.GONE);
			// When js is null the spinner just hides and the views keep their layout text.
			if (js != null) info();
		}
	};
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txt_info);
		// 设置运行模式
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// The thread policy permits every operation on this thread, network and disk access
		// included.
		StrictMode.setThreadPolicy(policy);

		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView6 = (TextView) findViewById(R.id.textView6);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		xihuan = (RelativeLayout) findViewById(R.id.xihuan);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences sp1 = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = sp1.getString("username", "");
		idx = getIntent().getExtras().getString("idx");

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/newsinfo?id="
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
				// nextValue returns whatever JSON value the body starts with. A body that is not
				// an object fails the cast, the catch below absorbs it, and js stays null.
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is sent even after a failed request, so the spinner always hides.
				// The value 1 matters only in not being 2.
				Message msg = new Message();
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
				txt_info.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 点击别人头像
		relativeLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does nothing until the post has loaded, because the author's idx comes
				// from js.
				if (js == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(txt_info.this, my_kongjian.class);
				try {
					// A missing idx key is caught, and the profile screen then starts without the
					// extra.
					intent.putExtra("idx", js.getString("idx"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		// 评论点击事件
		RelativeLayout01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(txt_info.this, pinglun.class);
				intent.putExtra("idx", nid);
				startActivityForResult(intent, 1);

				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		});

		// 喜欢点击事件
		xihuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String types = "txt";
				// Only the username is URL-encoded; nid and the fixed type go into the query as
				// they are.
				final String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_newinfo_love?idx="
						+ nid + "&username=" + Uri.encode(username) + "&types=" + types;

				new Thread(new Runnable() {
					@Override
					public void run() {
						// 创建HttpGet对象。
						HttpGet get = new HttpGet(info);
						// 发送GET请求
						// 如果需要发送GET请求，可调用HttpClient对象的execute(HttpUriRequest
						// request)发送请求，
						// 该方法返回一个HttpResponse。
						HttpParams params = new BasicHttpParams();
						// 发送HTTP GET请求
						HttpClient httpclient = new DefaultHttpClient(params);
						try {
							HttpResponse response = httpclient.execute(get);
							// 判断是够请求成功
							if (response.getStatusLine().getStatusCode() == 200) {
								// 获得响应的消息
								EntityUtils.toString(response.getEntity());
								// Only a 200 reply gets the toast; other statuses and exceptions
								// end without feedback.
								handler.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpclient.getConnectionManager().shutdown();
						}
					}
				}).start();
			}
		});

	}

	public void info() {
		try {
			// A missing key throws at that step. Fields set before it keep their new values, and
			// later ones keep their old ones.
			nid = js.getString("id");
			textView5.setText("  " + js.getString("info"));
			textView2.setText(js.getString("myname"));
			loadImage4(js.getString("photo"), R.id.imageView2);
			myfriend = js.getString("username");
			image_url = js.getString("image_url");
			textView6.setText("校圈ID：" + js.getString("username"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * If loadDrawable returns a cached drawable, it is set at once. Otherwise the view is set
	 * later, when the loader calls imageLoaded on the callback.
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
		// Only the first press of back acts, and auto-repeats are ignored. Returning false for
		// every key reports the event as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			txt_info.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}
}
