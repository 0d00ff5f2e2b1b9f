/*
 * Shows another user's nickname, signature and voice introduction, with the user name taken from
 * the "user" intent extra. onCreate starts one background GET to the select_username servlet at
 * once. The parsed JSON comes back through handler, which fills the text views and stores spk_url
 * for the play button. Until that reply arrives, or if the reply lacks a voice URL, spk_url holds
 * the string "null" and the button only shows a toast. A MediaPlayer is created on each tap and
 * released in back() and onDestroy.
 */
package com.selvomex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** 自述：用户（extra user）的昵称、签名和语音介绍，来自 select_username。 */
public class zishu extends Activity {
	private Thread thread;
	public String user;
	/**
	 * The string "null", not a null reference, marks that no voice URL is known. The play handler
	 * compares against it, and handler uses it as the optString fallback for a missing key.
	 */
	public String spk_url = "null";
	public TextView TextView01, textView1, textView2;
	public Button button1;
	public RelativeLayout loading;
	private MediaPlayer mediaPlayer;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zishu);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// The screen must be started with extras that include "user"; getExtras() is dereferenced
		// directly.
		user = getIntent().getExtras().getString("user");
		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		button1 = (Button) findViewById(R.id.button1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		thread = new Thread(new Runnable() {
			public void run() {
				String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_username?username="
						+ Uri.encode(user);
				HttpGet getRequest = new HttpGet(url);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				// The message is created before the request, so it is always sent. obj stays null
				// on a non-200 code, a network error or an unparsable body, and the handler shows
				// all of these as a load failure.
				Message m = new Message();
				try {
					HttpResponse getResponse = httpclient.execute(getRequest);
					if (getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						m.obj = new JSONObject(EntityUtils.toString(getResponse.getEntity()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				handler.sendMessage(m);
			}
		});
		thread.start();

		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spk_url.equals("null")) {
					Toast.makeText(zishu.this, "还没有语音介绍", Toast.LENGTH_LONG).show();
					return;
				}
				// Any earlier player is released before a new one is made, so repeated taps
				// restart playback instead of stacking players.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(spk_url);
					// prepareAsync returns at once and this listener starts playback when
					// preparation finishes. The listener is set before prepareAsync so the
					// callback is in place when preparation ends.
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		TextView01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			// A null obj means the request failed or returned a non-200 code.
			JSONObject js = (JSONObject) msg.obj;
			if (js != null) {
				textView1.setText("昵称：" + js.optString("myname"));
				textView2.setText("【签名】" + js.optString("qianming"));
				// Only a missing key falls back to "null"; any value present in the reply is
				// stored as is and used by the next tap.
				spk_url = js.optString("spk_url", "null");
			} else {
				Toast.makeText(zishu.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void back() {
		// Stops and frees any voice that is playing before the screen closes.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		// Clearing the field after release marks that no player is held any longer.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
