/*
 * Loads one post by its "idx" extra and fills the screen from the returned JSON object. A worker
 * thread calls get for select_fatie_info, parses the reply into js and posts message 1. The
 * handler then shows the content and calls info, or shows a toast when js is still null. Likes
 * call get on their own thread and report back as message 2 or 3. The audio button plays spk_url
 * through one MediaPlayer that onDestroy releases. Every server call goes through get, which
 * builds the servlet URL and returns the body or null.
 */
package com.w;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Button;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//帖子详情：标题、内容、图片、语音、作者；每打开一次人气+1，赞，评论进入回帖列表
public class fatie_info extends Activity {
	public String idx, username, url;
	public JSONObject js;
	public TextView textView2, textView3, textView5, TextView01, TextView02, textView4;
	public Button button1, button2, button3, Button01;
	public ImageView imageView1;
	public RelativeLayout loading, RelativeLayout01;
	public ScrollView ScrollView1;
	/**
	 * At most one player exists at a time: a new play releases the previous one, and onDestroy
	 * releases the last.
	 */
	private MediaPlayer mediaPlayer;
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	private Thread thread;
	/**
	 * what 1 ends loading, and 2 and 3 report a like request; created on the main thread, so
	 * handleMessage may change views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				ScrollView1.setVisibility(View.VISIBLE);
				if (js != null) info();
				else Toast.makeText(fatie_info.this, "加载失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				Toast.makeText(fatie_info.this, "点赞成功！", Toast.LENGTH_LONG).show();
			} else if (msg.what == 3) {
				Toast.makeText(fatie_info.this, "点赞失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fatie_info);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = sp.getString("username", "");
		// getExtras() must be non-null with an "idx" string, which is sent as the post id to each
		// servlet.
		idx = getIntent().getExtras().getString("idx");

		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView4 = (TextView) findViewById(R.id.textView4);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		Button01 = (Button) findViewById(R.id.Button01);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		ScrollView1 = (ScrollView) findViewById(R.id.ScrollView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		ScrollView1.setVisibility(View.GONE);

		thread = new Thread(new Runnable() {
			public void run() {
				url = get("select_fatie_info?idx=" + idx);
				try {
					// A null reply, malformed JSON or a top-level array (failing the cast) all
					// leave js null, which the handler reports as a load failure.
					js = (JSONObject) new JSONTokener(url).nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		RelativeLayout01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps before the post has loaded are ignored.
				if (js == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(fatie_info.this, my_kongjian_bg.class);
				try {
					// The author's userid is passed as my_kongjian_bg's "idx".
					intent.putExtra("idx", js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//赞
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						// Success means only that get returned a body, i.e. status 200; the body
						// is not inspected.
						handler.sendEmptyMessage(get("add_fatie_zan?idx=" + idx) != null ? 2 : 3);
					}
				}).start();
			}
		});
		//播放语音
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Releasing first stops earlier playback, so two taps do not play two copies.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				try {
					// If js has not loaded yet, the NullPointerException lands in the catch below
					// and nothing plays.
					mediaPlayer.setDataSource(js.getString("spk_url"));
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// prepareAsync keeps network preparation off the main thread; playback starts
					// from onPrepared.
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//评论
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// The post's comments open in huifu_list with the same idx.
				intent.setClass(fatie_info.this, huifu_list.class);
				intent.putExtra("idx", idx);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// textView2 is the back control: it returns result 1 and closes.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Each getString throws JSONException when its key is missing, so fields after the first
	 * missing key keep their layout text.
	 */
	public void info() {
		try {
			textView3.setText(js.getString("fatie_title"));
			textView5.setText(js.getString("fatie_info"));
			TextView01.setText(js.getString("myname"));
			TextView02.setText("发表于：" + js.getString("times"));
			textView4.setText(js.getString("yuanxi"));
			// renqi fills Button01, and the like button shows the "look" count, e.g. look "5"
			// gives 赞（5）.
			Button01.setText("人气（" + js.getString("renqi") + "）");
			button1.setText("赞（" + js.getString("look") + "）");
			button3.setText("评论（" + js.getString("pinglun_count") + "）");
			// "无" in spk_url or image_url marks a post without audio or image and hides the
			// matching view.
			button2.setVisibility(js.getString("spk_url").equals("无") ? View.GONE : View.VISIBLE);
			loadImage4(js.getString("photo"), R.id.ImageView01);
			if (js.getString("image_url").equals("无")) {
				imageView1.setVisibility(View.GONE);
			} else {
				imageView1.setVisibility(View.VISIBLE);
				loadImage4(js.getString("image_url"), R.id.imageView1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** GETs one servlet of the app's server and returns the reply (null when it fails). */
	String get(String servlet) {
		// A new client is built for each call, and its connection manager is shut down in finally.
		HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + servlet);
		HttpClient client = new DefaultHttpClient(new BasicHttpParams());
		try {
			HttpResponse response = client.execute(request);
			// Any other status, or a thrown exception, falls through to return null.
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	private void loadImage4(String url, int id) {
		// The view is looked up by id at call time, so the same method serves the author photo and
		// the post image.
		final ImageView imageView = (ImageView) findViewById(id);
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url, new AsyncImageLoader3.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				imageView.setImageDrawable(imageDrawable);
			}
		});
		// A non-null return is applied at once; otherwise the callback later sets the drawable it
		// is handed.
		if (cacheImage != null) {
			imageView.setImageDrawable(cacheImage);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player and drops the reference so playback does not outlive the screen.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without repeat returns result 1 and closes; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
