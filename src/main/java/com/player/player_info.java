/*
 * Plays a posted clip from the path_url extra at once, while a background thread fetches its
 * details from select_player_info by idx. The thread stores the raw reply in tx_rul and posts to
 * handler. The handler parses the reply, fills in the title, text, popularity, time, author and
 * comment count, sets userid and loads the author's photo. button3 opens player_pinglun for the
 * same idx, and the photo opens the author's space once userid is known.
 */
package com.player;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//观看一个已发布的微拍(extras idx, path_url)和它的详情；打开一次人气+1
public class player_info extends Activity {
	public VideoView viv;
	/**
	 * userid is null until the details arrive, and the photo's click handler ignores taps until
	 * then.
	 */
	public String idx, path_url, userid;
	/**
	 * Stays null when the request fails or returns a code other than 200; parsing then fails and
	 * the handler shows 加载失败.
	 */
	public String tx_rul = null;
	public JSONObject js;
	public TextView textView1, textView2, textView3, textView4, textView5, textView6;
	public ImageView imageView1;
	public Button button3;
	public RelativeLayout loading;
	private Thread thread;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_info);
		idx = getIntent().getStringExtra("idx");
		path_url = getIntent().getStringExtra("path_url");
		viv = (VideoView) findViewById(R.id.videoView);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		button3 = (Button) findViewById(R.id.button3);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		viv.setMediaController(new MediaController(this));
		// Without a path_url no video source is set, but the details still load.
		if (path_url != null) {
			viv.setVideoPath(path_url);
		}
		// Playback starts right away and does not wait for the details request.
		viv.requestFocus();
		viv.start();

		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Result code 1 is set on both ways out: this link and the back key.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(player_info.this, player_pinglun.class);
				intent.putExtra("idx", idx);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (userid == null) {
					return;
				}
				Intent intent = new Intent(player_info.this, my_kongjian_bg.class);
				intent.putExtra("idx", userid);
				startActivityForResult(intent, 1);
			}
		});

		thread = new Thread(new Runnable() {
			public void run() {
				// The request is built from idx alone; a null idx becomes the text null in the
				// query.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_player_info?idx=" + idx;
				HttpGet request = new HttpGet(info);
				HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				// The message goes out even after a failure, so the loading overlay always clears.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Built as a field when the activity is created on the main thread, so it exists before
	 * onCreate starts the thread, and its callback runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			try {
				// A missing key such as pinglun stops the rest of the fill and shows 加载失败.
				js = new JSONObject(tx_rul);
				userid = js.getString("userid");
				textView1.setText("【微拍】" + js.getString("title"));
				textView3.setText(js.getString("infos"));
				textView4.setText("人气：" + js.getString("renqi") + " ℃");
				textView5.setText("发表于：" + js.getString("times"));
				textView6.setText(js.getString("myname"));
				button3.setText("评论（" + js.getString("pinglun") + "）");
				// The placeholder goes in before the loader fetches photo, so it stays unless the
				// download succeeds.
				imageView1.setImageResource(R.drawable.users_photo);
				new ImageLoader(player_info.this).DisplayImage(js.getString("photo"), imageView1, false);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(player_info.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
