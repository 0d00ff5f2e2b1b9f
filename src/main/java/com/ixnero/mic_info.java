/*
 * Plays back a local recording and publishes it. The publish dialog collects a note, and
 * publishRecording uploads the file on a worker thread. Only if the upload answers "200" does it
 * register the song with add_ixnero, sending a fresh idx, the user name, a title taken from
 * mic_name, the note and the uploaded file's URL. handler then hides the loading panel, toasts the
 * outcome and, on success, returns to ixnero_main. stop() releases the playback player before each
 * replay, on back and in onDestroy.
 */
package com.ixnero;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.evnono.xq.random;
import com.jankey.record.UploadUtil;

import java.io.File;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

/** A recording on the card (MUSIC_PATH, named mic_name): listen to it, or publish it as a song of mine. */
public class mic_info extends Activity {
	/**
	 * All three start empty; onCreate overwrites MUSIC_PATH and mic_name from extras the caller
	 * must supply.
	 */
	public String username = "", MUSIC_PATH = "", mic_name = "";
	public RelativeLayout loading;
	private MediaPlayer mediaPlayer;
	/**
	 * what 1 means both requests succeeded and anything else means a failure; both cases toast,
	 * but only success leaves the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			Toast.makeText(mic_info.this, msg.what == 1 ? "发布成功！" : "发布失败，请重试", Toast.LENGTH_LONG).show();
			if (msg.what == 1) {
				back();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mic_info);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences user = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = user.getString("username", "");
		MUSIC_PATH = getIntent().getExtras().getString("MUSIC_PATH");
		mic_name = getIntent().getExtras().getString("mic_name");
		((TextView) findViewById(R.id.textView3)).setText(mic_name);
		loading = (RelativeLayout) findViewById(R.id.loading);
		findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		/* 试听 */
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stop();
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(MUSIC_PATH);
					// prepare() is synchronous, which is workable here because MUSIC_PATH is a
					// local file.
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		/* 发布 */
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final View up = getLayoutInflater().inflate(R.layout.mic_up, null);
				new AlertDialog.Builder(mic_info.this).setTitle("发布我的歌声").setView(up)
						.setPositiveButton("发布", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Commas become full-width and line breaks become six spaces
								// before the note is URL-encoded, e.g. "a,b" followed by a newline
								// and "c" gives "a，b      c".
								publishRecording(((EditText) up.findViewById(R.id.editText1)).getText().toString().replace(",", "，")
										.replace("\n", "      "));
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	/** Uploads the recording, then adds it to my songs: title is the song's name in 【】, if the file name has one. */
	private void publishRecording(final String infos) {
		loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				File file = new File(MUSIC_PATH);
				String server = BuildConfig.server("http://203.0.113.10");
				// Uploads under the form field name file; only the exact string "200" from
				// uploadFile counts as sent.
				boolean sent = "200".equals(new UploadUtil().uploadFile(file, server + "/UpFile1/UploadServlet_ixnero_spk", "file"));
				if (sent) {
					int a = mic_name.indexOf('【'), b = mic_name.indexOf('】');
					// Example: mic_name 伴奏【月亮】1.mp3 gives the title 月亮; a name with no 】 after its
					// first 【 is used whole.
					String title = a >= 0 && b > a ? mic_name.substring(a + 1, b) : mic_name;
					// The mic_url value encodes the file name and then encodes that whole URL
					// again as the query value.
					HttpGet get = new HttpGet(server + "/ny12000server/servlet/add_ixnero?idx=" + new random().yanzhengma_ok().getYanzhengma()
							+ "&username=" + Uri.encode(username) + "&title=" + Uri.encode(title.replace(",", "，"))
							+ "&infos=" + Uri.encode(infos) + "&mic_url=" + Uri.encode(server + "/UpFile1/ixnero_spk/" + Uri.encode(file.getName())));
					HttpClient client = new DefaultHttpClient(new BasicHttpParams());
					try {
						// The add_ixnero body is not read; only its status decides success.
						sent = client.execute(get).getStatusLine().getStatusCode() == 200;
					} catch (Exception e) {
						e.printStackTrace();
						sent = false;
					} finally {
						client.getConnectionManager().shutdown();
					}
				}
				// This runs even when the upload failed and add_ixnero was never sent, so the
				// handler always hears back.
				handler.sendEmptyMessage(sent ? 1 : 2);
			}
		}).start();
	}

	private void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void back() {
		stop();
		// Returns by starting ixnero_main anew, not by result.
		startActivity(new Intent(mic_info.this, ixnero_main.class));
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
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
