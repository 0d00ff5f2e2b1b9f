package com.w;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jankey.record.AudioRecorder;
import com.jankey.record.UploadUtil;
import com.evnono.xq.R;
import com.evnono.xq.random;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//给帖子idx录一段语音：按住说话，松开上传（1.5秒以上），再登记语音地址
public class fatie_spk extends Activity {
	public String requestURL = BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_fatie_spk";
	public String username, idx, name = "", spk_url = "";
	public Button Buttoncc;
	public TextView TextView01, textView4;
	public RelativeLayout load, loading, relativeLayout2;
	public AudioRecorder mr;
	long st, end;
	private MediaPlayer mediaPlayer;
	private Thread thread;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				load.setVisibility(View.GONE);
				relativeLayout2.setVisibility(spk_url.equals("null") || spk_url.equals("") ? View.GONE : View.VISIBLE);
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				relativeLayout2.setVisibility(View.VISIBLE);
				Toast.makeText(fatie_spk.this, "上传成功！", Toast.LENGTH_LONG).show();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fatie_spk);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		username = getSharedPreferences("softinfo", 0).getString("username", "");
		idx = getIntent().getExtras().getString("idx");
		loading = (RelativeLayout) findViewById(R.id.loading);
		load = (RelativeLayout) findViewById(R.id.load);
		load.setVisibility(View.VISIBLE);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		Buttoncc = (Button) findViewById(R.id.Buttoncc);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView4 = (TextView) findViewById(R.id.textView4);

		//已录的语音
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					spk_url = new JSONObject(get("select_fatie_spks?idx=" + idx + "&username=" + username)).getString("spk_url");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		Buttoncc.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				textView4.setVisibility(View.VISIBLE);
				name = "spk" + username + "fatie_spk" + new random().yanzhengma_ok().getYanzhengma();
				mr = new AudioRecorder(name);
				try {
					mr.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				st = System.currentTimeMillis();
				return false;
			}
		});
		Buttoncc.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					textView4.setVisibility(View.GONE);
					try {
						mr.stop();
						end = System.currentTimeMillis();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (end != 0L && end - st >= 1500L) {
						upload();
					} else {
						Toast.makeText(fatie_spk.this, "录音时间太短！请重新说", Toast.LENGTH_LONG).show();
					}
				}
				return false;
			}
		});
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(spk_url);
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/** Uploads the clip just recorded, then registers its address for idx. */
	private void upload() {
		loading.setVisibility(View.VISIBLE);
		final File file = new File(Environment.getExternalStorageDirectory() + "/" + name + ".3gp");
		thread = new Thread(new Runnable() {
			public void run() {
				new UploadUtil().uploadFile(file, requestURL, "111");
				spk_url = BuildConfig.server("http://203.0.113.10") + "/UpFile1/fatie_spk/" + name + ".3gp";
				get("add_fatie_spk?idx=" + idx + "&username=" + username + "&address=" + spk_url);
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	String get(String servlet) {
		HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + servlet);
		HttpClient client = new DefaultHttpClient(new BasicHttpParams());
		try {
			HttpResponse response = client.execute(request);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
