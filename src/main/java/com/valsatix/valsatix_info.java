/*
 * Shows the detail screen of one contest, identified by the idx extra it is launched with. A
 * background thread fetches the contest as JSON, and the main-thread Handler then either fills in
 * the images and texts or reports a load failure. The two vote buttons each send a GET on their
 * own thread and return the result message through the same Handler as message 2. Other taps open
 * the comments screen and the two profile screens, and back or the title text return to the main
 * list.
 */
package com.valsatix;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

public class valsatix_info extends Activity {

	public TextView textView2;
	public ImageView imageView1;
	public ImageView imageView2;
	/**
	 * idx is the contest id taken from the launching intent and used in every server request on
	 * this screen.
	 */
	public String idx, username;
	public ImageView ImageView01;
	public ImageView ImageView02;
	public RelativeLayout loading;
	public TextView TextView01;
	public TextView TextView02;
	TextView TextView03, TextView04;
	public JSONObject js;
	public String url;
	public String tx_rul;
	public TextView textView6;
	public TextView textView7;
	public TextView textView8;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.valsatix_info);
		// Permits all operations, network access included, on the main thread for this activity's
		// thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		SharedPreferences appdata = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = appdata.getString("username", "");

		// The activity must be started with extras that contain "idx"; without any extras,
		// getExtras returns null and this line throws.
		idx = getIntent().getExtras().getString("idx");

		textView2 = (TextView) findViewById(R.id.textView2);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		ImageView01 = (ImageView) findViewById(R.id.ImageView01);
		ImageView02 = (ImageView) findViewById(R.id.ImageView02);

		TextView02 = (TextView) findViewById(R.id.TextView02);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView7 = (TextView) findViewById(R.id.textView7);
		TextView03 = (TextView) findViewById(R.id.TextView03);
		TextView04 = (TextView) findViewById(R.id.TextView04);
		loading = (RelativeLayout) findViewById(R.id.loading);
		// The loading overlay stays visible until the Handler receives message 1.
		loading.setVisibility(View.VISIBLE);

		textView6.setMovementMethod(ScrollingMovementMethod.getInstance());
		textView7.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Goes back to the main list by starting it and then finishing this screen.
		textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(valsatix_info.this,
						com.valsatix.valsatix_main.class);
				startActivity(intent);
				finish();
			}
		});

		TextView03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Vote for the first side. Only HTTP 200 counts as success, and any exception or
				// other status produces the failure message.
				final String urls = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_valsatix_count?idx=" + idx;
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpGet request = new HttpGet(urls);
						HttpParams httpParams = new BasicHttpParams();
						HttpClient client = new DefaultHttpClient(httpParams);
						boolean ok = false;
						try {
							HttpResponse response = client.execute(request);
							if (response.getStatusLine().getStatusCode() == 200) {

								tx_rul = EntityUtils.toString(response.getEntity());
								ok = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							client.getConnectionManager().shutdown();
						}
						// Message 2 carries the text to toast. The Handler shows it on the main
						// thread and leaves the loading state alone.
						handler.sendMessage(handler.obtainMessage(2, ok ? "支持擂主 +1" : "支持失败，请重试！"));
					}
				}).start();
			}
		});

		TextView04.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String urls = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_pk_count?idx=" + idx;
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpGet request = new HttpGet(urls);
						HttpParams httpParams = new BasicHttpParams();
						HttpClient client = new DefaultHttpClient(httpParams);
						boolean ok = false;
						try {
							HttpResponse response = client.execute(request);
							if (response.getStatusLine().getStatusCode() == 200) {

								tx_rul = EntityUtils.toString(response.getEntity());
								ok = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							client.getConnectionManager().shutdown();
						}
						handler.sendMessage(handler.obtainMessage(2, ok ? "支持挑战者 +1" : "支持失败，请重试！"));
					}
				}).start();
			}
		});

		// Opens the comments screen for this contest with request code 1 and a fade transition.
		TextView01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(valsatix_info.this,
						com.my.kongjian.valsatix_pinglun.class);
				intent.putExtra("idx", idx);
				startActivityForResult(intent, 1); // 处理结果
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		// Fetches the contest details off the main thread. A failed request leaves url null, and
		// the parse error is caught, so js stays null.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String urls = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_valsatix_info?idx="
						+ idx;
				HttpGet request = new HttpGet(urls);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParams);

				try {
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {

						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}

				JSONTokener jsonParser = new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();

				} catch (Exception e2) {
					e2.printStackTrace();
				}
				// Message 1 is always sent, even after a failure, and the Handler decides by
				// checking js.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		});
		thread.start();

		ImageView01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignores the tap until the details have loaded, because the profile id comes from
				// js.
				if (js == null) {
					return;
				}
				Intent intent = new Intent();
				intent = new Intent(valsatix_info.this, my_kongjian.class);
				try {
					intent.putExtra("idx", js.getString("userid1"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(intent, 1);
			}
		});

		ImageView02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (js == null) {
					return;
				}
				Intent intent = new Intent();
				intent = new Intent(valsatix_info.this, my_kongjian.class);
				try {
					intent.putExtra("idx", js.getString("userid2"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(intent, 1); // 处理结果
			}
		});

	}

	private Thread thread;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(valsatix_info.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				return;
			}
			// Any message other than 2 counts as the end of loading: the overlay is hidden, then
			// the details are shown or a failure toast appears.
			loading.setVisibility(View.GONE);
			if (js != null) info();
			else Toast.makeText(valsatix_info.this, "加载失败", Toast.LENGTH_SHORT).show();
		}
	};

	public void info() {
		// All fields are read inside one try. If, for example, "image_url2" is missing, the first
		// image is set but everything after it stays unset.
		try {

			loadImage4(js.getString("image_url1"), R.id.imageView1);
			loadImage4(js.getString("image_url2"), R.id.imageView2);
			loadImage4(js.getString("photo1"), R.id.ImageView01);
			loadImage4(js.getString("photo2"), R.id.ImageView02);

			textView6.setText(" " + js.getString("info_txt1"));
			textView7.setText(" " + js.getString("info_txt2"));
			textView8.setText(js.getString("myname1"));
			TextView02.setText(js.getString("myname2"));
			TextView03.setText("支 持(" + js.getString("valsatix_okk") + ")");
			TextView04.setText("投一票(" + js.getString("pk_okk") + ")");

		} catch (JSONException e2) {
			e2.printStackTrace();
		}

	}

	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	/**
	 * A non-null drawable returned by the loader is shown at once; otherwise the callback sets the
	 * image whenever the loader invokes it. The view is looked up by id each time.
	 */
	private void loadImage4(final String url, final int id) {

		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new AsyncImageLoader3.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable) {
						((ImageView) findViewById(id))
								.setImageDrawable(imageDrawable);
					}

				});

		if (cacheImage != null) {
			((ImageView) findViewById(id)).setImageDrawable(cacheImage);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) acts, so holding the key does not start
		// several copies of the main list.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent = new Intent(valsatix_info.this,
					com.valsatix.valsatix_main.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// Returns false for every key without calling super.
		return false;
	}

}
