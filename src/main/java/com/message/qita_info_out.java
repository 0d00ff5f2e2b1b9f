/*
 * Shows the details of one record, chosen by the "idx" extra and fetched as a single JSON object.
 * It also offers actions on that record: calling its phone number, playing an audio clip, opening
 * the poster's space and sending an accept-order request. Both network requests run on worker
 * threads that parse the response into js and notify handler: message 1 after the details load and
 * message 2 after the order request. Handler then fills the views through info or shows a toast
 * through alert. The order request replaces js with its own response, so later taps read fields
 * from that response.
 */
package com.message;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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

import com.cytetor.qita_main;
import com.my.kongjian.my_kongjian;
import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class qita_info_out extends Activity {
	/**
	 * The js null check matters because a failed first load leaves js null; the scroll view then
	 * stays hidden and only the loading view is removed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				
				loading.setVisibility(View.GONE);
				if (js != null) { myScrollView.setVisibility(View.VISIBLE); info(); }
				
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				if (js != null) alert();
			}
			
		}
	};
	private Thread thread;
	public JSONObject js;
	public RelativeLayout loading;
	/**
	 * Holds the raw response body from whichever request finished last; it is set only on HTTP
	 * 200.
	 */
	public String url, idx, username;
	TextView textView9, textView12,textView13, TextView01, TextView02, TextView03,textView10,
			textView11, textView4;
	private MediaPlayer mediaPlayer;
	ImageView ImageView01,imageView1;
	RelativeLayout relativeLayout2,RelativeLayout01;
	public ScrollView myScrollView;
	Button button1;
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qita_info);
		SharedPreferences share = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = share.getString("username", "");
			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
			// Removes the notification posted under id 15, if it is still showing.
			notificationManager.cancel(15);
			
		myScrollView = (ScrollView) findViewById(R.id.ScrollView1);
		myScrollView.smoothScrollTo(0, 20);
		loading = (RelativeLayout) findViewById(R.id.loading);
		TextView03 = (TextView) findViewById(R.id.TextView03);
		loading.setVisibility(View.VISIBLE);
		myScrollView.setVisibility(View.GONE);
		Intent intent = getIntent();
		// The launching intent must carry extras with "idx", because getExtras() is dereferenced
		// directly.
		idx = intent.getExtras().getString("idx");
		textView9 = (TextView) findViewById(R.id.textView9);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		button1=(Button) findViewById(R.id.button1);
		button1.setVisibility(View.GONE);
		textView13=(TextView) findViewById(R.id.textView13);
	
		textView12 = (TextView) findViewById(R.id.textView12);
		textView10=(TextView) findViewById(R.id.textView10);
		textView11=(TextView) findViewById(R.id.textView11);
		
		imageView1=(ImageView) findViewById(R.id.imageView1);
		
		textView4=(TextView) findViewById(R.id.textView4);
		
		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		ImageView01 = (ImageView) findViewById(R.id.ImageView01);
		// Returns to qita_main and closes this screen, the same as the back key.
		TextView03.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(qita_info_out.this,
						qita_main.class);
				startActivity(intent);
				finish();
				qita_info_out.this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		imageView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// ACTION_CALL dials the number at once rather than opening the dialer; a
					// missing "myphone" key is only logged.
					Intent phoneIntent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + js.getString("myphone")));					
					startActivity(phoneIntent);


				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		});
		
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGet request = new HttpGet(
						BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qita_info_message?idx="
								+ idx);

				HttpParams params = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(params);
				try {
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}

				// nextValue yields whatever JSON value comes first. If that is not an object, the
				// cast throws, the catch logs it, and js keeps its previous value.
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();

				} catch (Exception e) {
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = 1;
				// Sent even after a failed fetch; the handler's js check then decides whether to
				// show anything.
				handler.sendMessage(msg);
			}
		});
		thread.start();
		relativeLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The previous player is released before a new one is made, so only one clip plays
				// at a time.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				try {
					try {
						// If "spk_url" is missing, no data source is set, and prepareAsync then
						// throws IllegalStateException, which the catch below logs.
						mediaPlayer
								.setDataSource(js.getString("spk_url"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// Prepares off the main thread; playback starts in onPrepared rather than
					// right here.
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		RelativeLayout01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(qita_info_out.this, my_kongjian.class);
				try {
					// If "userid" is missing, my_kongjian still opens, but without the "idx"
					// extra.
					intent.putExtra("idx", js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(intent, 1);
				qita_info_out.this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		
		
		button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				loading.setVisibility(View.VISIBLE);
				// Status text shown while the order request runs; message 2 hides the loading
				// view.
				textView9.setText("正在请求接单。。。");
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HttpGet request = new HttpGet(
								BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/qita_dingdan?idx="
										+ idx + "&username=" + Uri.encode(username));

						HttpParams params = new BasicHttpParams();
						HttpClient client = new DefaultHttpClient(params);
							try {
								HttpResponse response = client.execute(request);
								if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
									url = EntityUtils.toString(response.getEntity());
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								client.getConnectionManager().shutdown();
							}

						JSONTokener jsonParser = new JSONTokener(url);
						try {
							// Replaces the record details with the order response, which alert
							// then reads.
							js = (JSONObject) jsonParser.nextValue();

						} catch (Exception e) {
							e.printStackTrace();
						}

						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
	}

	public void alert() {
		try {
			// A "dingdan" value of "1" selects the first toast; any other value selects the
			// second.
			if (js.getString("dingdan").equals("1")) {
				Toast.makeText(qita_info_out.this,"你晚来一步，单子已被抢！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(qita_info_out.this,"接单成功", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public void info() {
		try {
			// The literal "无" from the server hides the audio row; any other value shows it.
			if (js.getString("spk_url").equals("无")) {
				relativeLayout2.setVisibility(View.GONE);
			} else {
				relativeLayout2.setVisibility(View.VISIBLE);
			}
						
			// Each getString throws on a missing key, so one absent field skips every assignment
			// after it, including the photo load.
			textView13.setText(js.getString("qita_info"));
			
		   textView12.setText(js.getString("beizhu"));
			
			textView10.setText("联系电话："+js.getString("myphone"));
			
			textView11.setText("地址："+js.getString("address"));
			TextView01.setText(js.getString("myname"));
			TextView02.setText(js.getString("times"));
			textView4.setText(js.getString("yuanxi"));

			loadImage4(js.getString("photo"), R.id.ImageView01);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * If loadDrawable returns a drawable, it is set at once; otherwise the callback sets the image
	 * once it loads. The view is looked up by id each time.
	 */
	private void loadImage4(final String url, final int id) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(
				url, new AsyncImageLoader3.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						ImageView imageView = (ImageView) findViewById(id);
						imageView.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImage != null) {
			ImageView imageView = (ImageView) findViewById(id);
			imageView.setImageDrawable(cacheImage);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opens qita_main and finishes on the first back press only; false is returned for every
		// key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent bb = new Intent();
			bb = new Intent(qita_info_out.this, qita_main.class);

			startActivity(bb);
			finish();
			qita_info_out.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Frees the player when the screen is destroyed and clears the reference.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
