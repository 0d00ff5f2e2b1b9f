/*
 * Lets the user record a voice clip for one entry and replay the entry's stored clip. On start, a
 * background request loads a JSON object for the entry; message 1 hides the load overlay and, when
 * a clip address exists, reveals the playback row. A long press starts AudioRecorder under a
 * freshly built name, and releasing the button stops it. A recording held for at least 1500 ms is
 * uploaded as a .3gp file. A "200" upload result reaches handler1, which calls submitClipAddress;
 * its thread reports through message 2 to showUploadResult.
 */
package com.obbeto;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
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
import com.jankey.record.MyDialog;
import com.jankey.record.UploadUtil;
import com.evnono.xq.random;
import com.evnono.xq.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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

public class obbeto_spk extends Activity {
	public String username;
	/**
	 * Parsed reply of the initial request; it stays null if the fetch or parse fails, in which
	 * case showExistingClip is skipped.
	 */
	public JSONObject js;
	public TextView TextView01;
	public RelativeLayout loading;
	// 录音部分
	private MediaPlayer mediaPlayer;
	public MyDialog dialog;
	public Button Buttoncc;
	public AudioRecorder mr;
	public String srcPath = "";
	public RelativeLayout load;
	public RelativeLayout relativeLayout2;
	public TextView textView4;
	public String idx;
	public String info = null;
	public String url;
	private Thread thread;
	/**
	 * Reply body of the address submission; showUploadResult treats null as failure.
	 */
	public String tx_rul;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from the initial load thread and 2 from submitClipAddress; upload
			// outcomes go to handler1 instead.
			if (msg.what == 1) {
				load.setVisibility(View.GONE);
				if (js != null) showExistingClip();

			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				showUploadResult();
			}
		}
	};

	/**
	 * The caller must supply extras with an "idx" entry; without any extras getExtras() returns
	 * null and reading "idx" throws.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obbeto_spk);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// 获取用户名
		SharedPreferences mainpage = getSharedPreferences("softinfo",
				MODE_PRIVATE);
		this.username = mainpage.getString("username", "");
		// 获取链接过来的参数
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// 获取传来的值
		this.idx = bundle.getString("idx");

		loading = (RelativeLayout) this.findViewById(R.id.loading);
		load = (RelativeLayout) this.findViewById(R.id.load);
		// Covers the screen until the initial fetch posts message 1.
		load.setVisibility(View.VISIBLE);
		relativeLayout2 = (RelativeLayout) this
				.findViewById(R.id.relativeLayout2);
		// 初始化录音组件======================================
		Buttoncc = (Button) this.findViewById(R.id.Buttoncc);
		TextView01 = (TextView) this.findViewById(R.id.TextView01);
		textView4 = (TextView) this.findViewById(R.id.textView4);
		Buttoncc.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				try {
					textView4.setVisibility(View.VISIBLE);

					// The name built here is stored in the name field and reused by
					// uploadRecording and submitClipAddress, so the uploaded file and the
					// submitted address use the same base name.
					random ra = new random();
					// =================每次录音生成一个新的名字================================
					ra = ra.yanzhengma_ok();
					// 构建录音名字
					name = "spk" + username + "obbeto_spk"
							+ ra.getYanzhengma();
					mr = new AudioRecorder(name);
					mr.start();
					Calendar c = Calendar.getInstance();
					// Start time of the recording in milliseconds, checked when the button is
					// released.
					st = c.getTimeInMillis();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;// return false才会继续执行按下效果 ,和抬起事件
			}
		});
		Buttoncc.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on ACTION_UP and returns false, so the button's own press and
				// long-press handling still run.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					try {
						textView4.setVisibility(View.GONE);

						// If the button is released before any long press created mr, this throws,
						// is caught, and end keeps its earlier value.
						mr.stop();
						Calendar c = Calendar.getInstance();
						end = c.getTimeInMillis();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The st == 0 test catches a release with no new long press, because st is
					// cleared after every release; holding for 1200 ms gives end - st = 1200 <
					// 1500, so the clip counts as too short, while 2000 ms uploads it.
					if (st == 0 || end == 0 || end - st < 1500) {
						Toast.makeText(obbeto_spk.this, "录音时间太短！请重新说", Toast.LENGTH_LONG)
								.show();

					} else {
						uploadRecording();

					}
					// Cleared so that the next release without a fresh long press counts as too
					// short.
					st = 0;

				}
				return false;
			}
		});

		// 异步初始化JSON
		// ================================================================================================
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_obbeto_spks?idx="
						+ Uri.encode(idx) + "&username=" + Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						url = EntityUtils.toString(response.getEntity()); // 获取服务器端返回的信息
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// A failed fetch leaves url null; the parse then fails inside the try below and js
				// stays null.
				JSONTokener jsonParser = new JSONTokener(url);

				try {

					// A reply that is not a JSON object makes the cast throw, which is caught, and
					// js stays null.
					js = (JSONObject) jsonParser.nextValue();

				} catch (Exception e) {
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = 1;
				// Always sent, so the load overlay is dismissed even on failure.
				obbeto_spk.this.handler.sendMessage(msg);

			}
		});
		thread.start();

		// 异步结束============================================================================================================
		relativeLayout2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// Releasing the earlier player before creating a new one keeps repeated taps from
				// holding several players.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				// prepareAsync returns at once; playback starts only in onPrepared, when the
				// source is ready.
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				try {
					mediaPlayer.setDataSource(spk_url);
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

		// 关闭键线图片
		TextView01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				obbeto_spk.this.setResult(1);
				obbeto_spk.this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

	}

	public void showExistingClip() {

		try {
			// The literal string "null" means the entry has no clip, so the playback row is
			// hidden; a missing key throws, is caught, and the row's visibility stays as it was.
			if (js.getString("spk_url").equals("null")) {

				relativeLayout2.setVisibility(View.GONE);
			} else {
				relativeLayout2.setVisibility(View.VISIBLE);
				spk_url = js.getString("spk_url");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	// =====================================================发送资源到服务器====================================================
	long st;
	/**
	 * Millisecond timestamps of the press and release; st == 0 means no recording was started
	 * since the last release.
	 */
	long end;
	/**
	 * Base file name of the latest recording, empty until the first long press.
	 */
	String name = "";
	public String requestURL = BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_obbeto_spk";
	/**
	 * Nothing in this class assigns u, so it adds nothing to the submitted address.
	 */
	String u = "";
	/**
	 * Playback source for relativeLayout2, filled by showExistingClip.
	 */
	String spk_url = "";

	// =============================================发送文件
	// 开始就走这一步
	private void uploadRecording() {
		// The upload reads this path, so it finds the recording only if AudioRecorder stored it
		// under the same name in external storage.
		srcPath = Environment.getExternalStorageDirectory() + "/" + name
				+ ".3gp";
		uploadFile(srcPath);// 发送音频到服务器
	}

	private List<String> apklist = new ArrayList<String>();

	/**
	 * Collects paths ending in Extension, recursing into subdirectories whose path has no "/."
	 * segment; results pile up in apklist across calls, and with IsIterative false the scan of a
	 * directory stops at its first file whether or not it matched.
	 */
	public List<String> GetFiles(String Path, String Extension,
			boolean IsIterative) // 搜索目录，扩展名，是否进入子文件夹
	{

		// listFiles() returns null when Path is not a readable directory, so Path must be one.
		File[] files = new File(Path).listFiles();

		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				if (f.getPath().substring(f.getPath().length() - Extension.length())
						.equals(Extension)) // 判断扩展名
					apklist.add(f.getPath());
				if (!IsIterative)
					break;
			} else if (f.isDirectory() && f.getPath().indexOf("/.") == -1)
				GetFiles(f.getPath(), Extension, IsIterative);
		}
		return apklist;
	}

	// =====================================上传文件=========================================================

	private void uploadFile(final String filepath) {
		new Thread(new Runnable() { // 开启线程上传文件
					@Override
					public void run() {
						File file = new File(filepath);
						UploadUtil uploadUtil = new UploadUtil();
						// Comparing with "200".equals also handles a null result, which counts as
						// a failed upload.
						boolean sent = "200".equals(uploadUtil.uploadFile(file, requestURL, "111"));
						Message message = new Message();
						// handler1 reads only what; obj is not used.
						message.obj = "发送成功！";
						message.what = sent ? 1 : 0;
						handler1.sendMessage(message);
					}
				}).start();
	}

	Handler handler1 = new Handler() {

		// Created on the UI thread, so submitClipAddress starts from there; the address is sent
		// only after a successful upload.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// the clip's address is told to the server only once the clip is there
			if (msg.what == 1) submitClipAddress();
			else Toast.makeText(obbeto_spk.this, "上传失败，请重试！", Toast.LENGTH_LONG).show();
		}
	};

	// ================================上传结束=======================

	public void submitClipAddress() {// 把录音地址提交到服务器

		// 字符串==========================================
		final String address = BuildConfig.server("http://203.0.113.10") + "/UpFile1/obbeto_spk/"
				+ u + name + ".3gp";
		// ==========================================
		loading.setVisibility(View.VISIBLE);
		// The submitted address is the upload folder plus the same name and ".3gp" that
		// uploadRecording sent.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// -------------------------------------
				tx_rul = null;
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_obbeto_spk?idx="
						+ Uri.encode(idx) + "&username=" + Uri.encode(username) + "&address=" + Uri.encode(address);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity()); // 获取服务器端返回的信息
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				Message msg = new Message();
				msg.what = 2; // 标志为2
				obbeto_spk.this.handler.sendMessage(msg);

			}
		});
		thread.start();

	}

	public void showUploadResult() {
		// Any non-null reply counts as success; its content is not examined.
		if (tx_rul == null) {
			Toast.makeText(obbeto_spk.this, "上传失败，请重试！", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(obbeto_spk.this, "上传成功！", Toast.LENGTH_LONG).show();
	}

	/**
	 * Same back handling as the list screen: result 1, a fade animation, and false returned for
	 * every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			obbeto_spk.this.setResult(1);
			obbeto_spk.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		}
		return false;
	}

}
