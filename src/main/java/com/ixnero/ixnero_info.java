/*
 * Shows one song given by the idx extra. A worker thread fetches its JSON into js, then handler
 * message 1 hides the loading panel and info() fills the texts, images and mic_url. The play
 * button streams mic_url through a fresh MediaPlayer that starts once prepared. The like text
 * sends add_ixnero_love and toasts on a 200 through message 2, and the comment text opens
 * ixnero_pinglun for the same idx. stop() releases the player before each new play, on leaving and
 * in onDestroy, so at most one player is held at a time.
 */
package com.ixnero;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class ixnero_info extends Activity {
	public TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7;
	public ImageView imageView1, imageView2;
	public Button button1;
	public RelativeLayout loading;
	/**
	 * mic_url is empty until info() reads it from js.
	 */
	public String username, idxx, url, mic_url = "";
	/**
	 * Written by the load thread and read by info() on the main thread after message 1; it stays
	 * null if the response does not parse as a JSON object.
	 */
	public JSONObject js;
	/**
	 * Holds whichever worker was started last, the details load or a like; it is never joined or
	 * interrupted.
	 */
	private Thread thread;
	private MediaPlayer mediaPlayer;
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	protected static final String TAG = "ixnero_info";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixnero_info);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences user = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		username = user.getString("username", "");
		// The caller must pass idx; it goes unencoded into both the info URL and the like URL.
		idxx = getIntent().getExtras().getString("idx");
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView7 = (TextView) findViewById(R.id.textView7);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		button1 = (Button) findViewById(R.id.button1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				String URLstring = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_ixnero_info?idx=" + idxx;
				HttpGet httpRequest_name = new HttpGet(URLstring);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient_name = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse httpResponse = httpClient_name.execute(httpRequest_name);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// On a non-200 status url stays null, and the parse below then leaves js
						// null.
						url = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient_name.getConnectionManager().shutdown();
				}
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					// A body that is not a JSON object, such as an array, makes the cast throw;
					// the catch leaves js null.
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				// Message 1 is sent even after a failure, so the loading panel always goes away;
				// info() then fills nothing when js is null.
				handler.sendMessage(msg);
			}
		});
		thread.start();

		textView2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				stop();
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		/* 播放歌声 */
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Releases any player from an earlier press first, so repeated presses restart
				// playback instead of overlapping it.
				stop();
				mediaPlayer = new MediaPlayer();
				// prepareAsync returns at once and playback starts only in this callback, so
				// buffering a remote mic_url does not hold up the click handler.
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				try {
					mediaPlayer.setDataSource(mic_url);
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		/* 喜欢 */
		textView6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				thread = new Thread(new Runnable() {
					public void run() {
						String URLstring = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_ixnero_love?idx=" + idxx;
						HttpGet httpRequest_name = new HttpGet(URLstring);
						HttpParams httpParameters = new BasicHttpParams();
						HttpClient httpClient_name = new DefaultHttpClient(httpParameters);
						boolean loved = false;
						try {
							HttpResponse httpResponse = httpClient_name.execute(httpRequest_name);
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								// The body is read and dropped; only the status decides whether
								// the toast appears.
								EntityUtils.toString(httpResponse.getEntity());
								loved = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpClient_name.getConnectionManager().shutdown();
						}
						Message msg = new Message();
						msg.what = 2;
						// A failed like sends no message and stays silent, and the 喜欢(n) count is
						// not redrawn in either case.
						if (loved) {
							handler.sendMessage(msg);
						}
					}
				});
				thread.start();
			}
		});

		/* 评论 */
		textView7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ixnero_info.this, ixnero_pinglun.class);
				// Passes the same idx so the comment screen opens on this song.
				intent.putExtra("idx", idxx);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * what 1 ends the details load and what 2 is a like that got a 200; any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				info();
			} else if (msg.what == 2) {
				Toast.makeText(ixnero_info.this, "喜欢+1", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * A missing key throws and skips every later field. For example, without pinglun_count,
	 * textView7, mic_url and both images are left unset.
	 */
	public void info() {
		try {
			textView3.setText("歌曲：" + js.getString("title"));
			textView4.setText("  " + js.getString("infos"));
			textView1.setText("歌唱者：" + js.getString("myname"));
			textView5.setText("发表于：" + js.getString("times") + "  听过(" + js.getString("look") + ")");
			textView6.setText("喜欢(" + js.getString("love") + ")");
			textView7.setText("评论(" + js.getString("pinglun_count") + ")");
			mic_url = js.getString("mic_url");
			// The placeholders stay in place until the downloads arrive, or for good if they fail.
			imageView1.setImageResource(R.drawable.users_photo);
			imageView2.setImageResource(R.drawable.tell);
			loadImage4(js.getString("photo"), imageView1);
			loadImage4(js.getString("image_url"), imageView2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If loadDrawable returns a drawable it is set now; the callback sets any drawable it is
	 * handed later.
	 */
	private void loadImage4(String url, final ImageView imageView) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url, new AsyncImageLoader3.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable) {
				imageView.setImageDrawable(imageDrawable);
			}
		});
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		}
	}

	/**
	 * Nulling the field makes a second call do nothing, and it lets the play button start a fresh
	 * player.
	 */
	private void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		stop();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			stop();
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
