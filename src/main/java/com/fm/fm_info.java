/*
 * Shows one work, named by the "idx" extra, and plays its audio. A worker thread loads
 * select_fm_info into js. The handler then fills the text views, stores mic_url and userid, and
 * starts both image loads. button1 streams mic_url with a new MediaPlayer, textView7 opens
 * fm_pinglun for this idx, and imageView1 opens my_kongjian_bg for the speaker's userid. stop
 * releases the player on back and in onDestroy.
 */
package com.fm;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.my.kongjian.my_kongjian_bg;
import com.simon.img.AsyncImageLoader3;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** A radio work or episode: its speaker, text and comment count, played from mic_url. */
public class fm_info extends Activity {
	/**
	 * mic_url and userid stay "" until the handler fills them, so taps before then pass empty
	 * values.
	 */
	public String idxx, mic_url = "", userid = "";
	public JSONObject js;
	/**
	 * At most one player exists, because stop releases the current one before each new play.
	 */
	MediaPlayer mediaPlayer;
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_info);
		idxx = getIntent().getExtras().getString("idx");
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fm_info?idx=" + idxx);
				HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						// js stays null on a non-200 status or an exception.
						js = new JSONObject(EntityUtils.toString(response.getEntity()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// Always sent, so the loading panel is hidden even after a failure. A null js then
				// throws on the first getString and ends in the handler's catch with the failure
				// toast.
				handler.sendEmptyMessage(1);
			}
		}).start();
		findViewById(R.id.textView2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		/* 播放 */
		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Releasing the old player first keeps repeated taps from playing two streams at
				// once.
				stop();
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(mic_url);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// Preparation runs asynchronously, and playback starts only from onPrepared.
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		findViewById(R.id.textView7).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(fm_info.this, fm_pinglun.class);
				intent.putExtra("idx", idxx);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(fm_info.this, my_kongjian_bg.class);
				intent.putExtra("idx", userid);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			try {
				((TextView) findViewById(R.id.textView3)).setText("作品：" + js.getString("title"));
				((TextView) findViewById(R.id.textView4)).setText("  " + js.getString("infos"));
				((TextView) findViewById(R.id.textView1)).setText("播音：" + js.getString("myname"));
				((TextView) findViewById(R.id.textView5)).setText("发表于：" + js.getString("times"));
				((TextView) findViewById(R.id.textView7)).setText("评论(" + js.getString("pinglun_count") + ")");
				mic_url = js.getString("mic_url");
				userid = js.getString("userid");
				((ImageView) findViewById(R.id.imageView1)).setImageResource(R.drawable.users_photo);
				((ImageView) findViewById(R.id.imageView2)).setImageResource(R.drawable.tell);
				loadImage4(js.getString("photo"), (ImageView) findViewById(R.id.imageView1));
				loadImage4(js.getString("image_url"), (ImageView) findViewById(R.id.imageView2));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(fm_info.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * A non-null drawable returned directly by loadDrawable is applied at once. Otherwise the
	 * drawable reaches the view later through imageLoaded.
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
	 * Setting the field to null makes a second call, as from back and then onDestroy, do nothing.
	 */
	private void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void back() {
		// The player is released before finishing so playback does not continue after leaving the
		// screen.
		stop();
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		stop();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key runs back. The method returns false either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
