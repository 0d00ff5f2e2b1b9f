/*
 * Lets a user record a voice clip by holding a button, upload it, register its address with the
 * server, and play back a clip the server already holds. On create, a background thread fetches
 * the stored clip address for the intent's idx and posts message 1 to handler, which shows or
 * hides the playback layout. A long press starts an AudioRecorder under a fresh name. Lifting the
 * finger stops it, and after at least 1.5 seconds uploadFile sends the file on its own thread. Its
 * result goes to handler1, which calls submitClipAddress, and that thread posts message 2 back to
 * handler for the outcome toast. The name, recorder and timing fields are shared across these
 * steps, and each new long press replaces them.
 */
package com.dortetra;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class dortetra_spk extends Activity {
	public String srcPath = "";
	/**
	 * Target of the file upload in uploadFile; the address later registered in submitClipAddress
	 * uses a different path on the same server.
	 */
	public String requestURL = BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_dortetra_spk";
	private MediaPlayer mediaPlayer;
	public Button Buttoncc;
	public TextView textView4;
	/**
	 * Base name of the current recording, replaced on each long press; both the local .3gp path
	 * and the address sent to the server are built from it, so it must stay the same from
	 * recording through submitClipAddress.
	 */
	String name = "";
	String userPrefix = "";
	public RelativeLayout relativeLayout2;
	public RelativeLayout loading, load;
	public AudioRecorder mr;
	public String idx, username;
	/**
	 * Address of the clip the server already has; stays empty unless updateSpkUrl finds one, and
	 * the relativeLayout2 click handler plays from it.
	 */
	String spk_url = "";
	public TextView TextView01;
	/**
	 * url is the raw reply of the initial fetch and stays null when the request throws or is not
	 * answered with 200; tx_rul is the reply to the add request, where null means failure to
	 * showUploadSuccess.
	 */
	public String url, tx_rul, info = null;
	public JSONObject js;
	// 对话框
	public MyDialog dialog;
	private Thread thread;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dortetra_spk);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();

		StrictMode.setThreadPolicy(policy);
		SharedPreferences settings1 = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = settings1.getString("username", "");

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras(); // 从Bundle中取出数据
		// The extras must carry idx; it keys both server requests made here.
		idx = bundle.getString("idx"); // 取出bundle中键值对应的数据

		loading = (RelativeLayout) findViewById(R.id.loading);
		load = (RelativeLayout) findViewById(R.id.load);
		load.setVisibility(View.VISIBLE);

		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		Buttoncc = (Button) findViewById(R.id.Buttoncc);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView4 = (TextView) findViewById(R.id.textView4);

		// Each long press draws a new name from random, starts a recorder on it and stamps the
		// start time used by the duration check on release.
		Buttoncc.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				try {
					textView4.setVisibility(View.VISIBLE);
					random ra = new random().yanzhengma_ok();
					name = "spk" + username + "dortetra_spk" + ra.getYanzhengma();
					// 创建录音对象处理类AudioRecorder，并传入文件名
					mr = new AudioRecorder(name);
					// 开始录音
					mr.start();

					Calendar c = Calendar.getInstance();
					startTime = c.getTimeInMillis();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		});
		// Returns false so the button's own touch handling still sees every event and can detect
		// the long press that starts recording; only ACTION_UP is acted on here.
		Buttoncc.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					try {
						// If no long press started a recording, mr is null and the stop call
						// throws; that case and any other stop failure land in the catch, which
						// sets end to 0.
						textView4.setVisibility(View.GONE);
						// 停止录音
						mr.stop();
						mr = null;

						Calendar c = Calendar.getInstance();
						end = c.getTimeInMillis();

					} catch (Exception e) {
						e.printStackTrace();
						end = 0;
					}
					// Example: startTime 10000 and end 11200 give 1200 ms, under 1500, so the
					// retry toast shows; end 12000 gives 2000 ms and the upload runs.
					if (end == 0 || (end - startTime < 1500)) {
						Toast.makeText(dortetra_spk.this, "录音时间太短！请重新说", Toast.LENGTH_LONG)
								.show();
					} else {
						uploadRecording();
					}

				}
				return false;
			}
		});

		// 读取已有的语音地址
		thread = new Thread(new Runnable() {

			// Message 1 is posted once the request has finished, whether or not it succeeded, so
			// the load overlay is hidden even when url or js stays null.
			public void run() {
				info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_dortetra_spks?idx="
						+ idx + "&username=" + Uri.encode(username);
				// 第一步：创建HttpGet对象
				HttpGet httpGet = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					// 第二步：使用execute方法发送HTTP GET请求，并返回HttpResponse对象
					HttpResponse httpResponse = client.execute(httpGet);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 第三步：使用getEntity方法活得返回结果
						url = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 关闭连接，释放资源 //
					client.getConnectionManager().shutdown();
				}

				if (url != null) {
					JSONTokener jsonParser = new JSONTokener(url);
					try {
						// The cast expects the reply's top-level value to be a JSON object.
						js = (JSONObject) jsonParser.nextValue();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		});
		thread.start();

		// Each tap releases any earlier player, builds a new one on spk_url and prepares it
		// asynchronously; playback starts in onPrepared, so the UI thread does not wait on the
		// network.
		relativeLayout2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();

				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.release();
					}

					mediaPlayer.setDataSource(spk_url);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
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

		// 返回
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Result code 1 goes back to the caller, the same as in the back-key path of
				// onKeyDown.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

	}

	// 根据返回的音频地址显示或隐藏播放布局
	public void updateSpkUrl() {
		// A null js means the fetch failed or its reply could not be parsed, so there is nothing
		// to play.
		if (js == null) {
			relativeLayout2.setVisibility(View.GONE);
			return;
		}
		try {
			// The literal text "null" is taken as no clip; a missing spk_url key throws, and the
			// catch leaves the layout's visibility as it was.
			if (js.getString("spk_url").equals("null")) {
				relativeLayout2.setVisibility(View.GONE);
			} else {
				relativeLayout2.setVisibility(View.VISIBLE);
				spk_url = js.getString("spk_url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * GetFiles only ever appends to this list, so results from repeated calls pile up in it.
	 */
	private List<String> apklist = new ArrayList<String>();
	/**
	 * Runs on the UI thread, so submitClipAddress can show the loading overlay; what 1 means the
	 * upload answered "200".
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// the clip's address is told to the server only once the clip is there
			if (msg.what == 1) submitClipAddress();
			else Toast.makeText(dortetra_spk.this, "上传失败，请重试！", Toast.LENGTH_LONG).show();
		}
	};

	// 上传录音文件
	private void uploadRecording() {
		// The upload reads whatever file sits at this path, the external storage root plus name
		// and ".3gp".
		srcPath = Environment.getExternalStorageDirectory() + "/" + name
				+ ".3gp";
		uploadFile(srcPath);
	}

	/**
	 * Walks Path recursively, adds every file whose path ends with Extension to apklist and
	 * returns that list; directories whose path contains "/." are skipped, and a path that cannot
	 * be listed returns the list unchanged.
	 */
	public List<String> GetFiles(String Path, String Extension,
			boolean IsIterative) // 搜索目录，扩展名，是否进入子文件夹
	{
		File[] files = new File(Path).listFiles();
		if (files == null) {
			return apklist;
		}

		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			{
				if (f.isFile()) {
					if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension)) // 判断扩展名
					{
						apklist.add(f.getPath());
					}
					if (!IsIterative)
						continue;
				} else if (f.isDirectory() && f.getPath().indexOf("/.") == -1)
					GetFiles(f.getPath(), Extension, IsIterative);
			}
		}

		return apklist;
	}

	/*
	 * 上传文件到服务器
	 */
	private void uploadFile(final String filepath) {

		new Thread(new Runnable() { // 开启线程上传文件
					@Override
					public void run() {
						File file = new File(filepath);

						UploadUtil uploadUtil = new UploadUtil();
						// Only the exact string "200" counts as success; any other return,
						// including null, sends what 0 and the failure toast.
						boolean sent = "200".equals(uploadUtil.uploadFile(file, requestURL, "111"));
						Message message = new Message();
						message.obj = "发送成功！";
						message.what = sent ? 1 : 0;
						handler1.sendMessage(message);
					}
				}).start();
	}

	public void submitClipAddress() {
		// Built before the thread starts, so it captures name as it stands when the upload
		// succeeded.
		final String address=BuildConfig.server("http://203.0.113.10") + "/UpFile1/dortetra_spk/"+userPrefix+name+".3gp";
		// 提交录音文件地址
		loading.setVisibility(View.VISIBLE);
				thread = new Thread(new Runnable() {
					public void run() {
						// Cleared first, so a reply from an earlier submission cannot be taken as
						// this one's success.
						tx_rul = null;
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_dortetra_spk?idx="
								+ idx + "&username=" + Uri.encode(username)+ "&address=" + Uri.encode(address);
						// 第一步：创建HttpGet对象
						HttpGet httpGet = new HttpGet(info);
						HttpParams httpParameters = new BasicHttpParams();
						HttpClient client = new DefaultHttpClient(httpParameters);
						try {
							// 第二步：使用execute方法发送HTTP GET请求，并返回HttpResponse对象
							HttpResponse httpResponse = client.execute(httpGet);
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								// 第三步：使用getEntity方法活得返回结果
								tx_rul = EntityUtils.toString(httpResponse.getEntity());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// 关闭连接，释放资源 //
							client.getConnectionManager().shutdown();
						}

						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);

					}
				});
		thread.start();

	}
	
	// 处理后台线程完成后的界面更新
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 判断线程
			if (msg.what == 1) {
				load.setVisibility(View.GONE);
				updateSpkUrl();
			} else if(msg.what == 2) {
				loading.setVisibility(View.GONE);
				showUploadSuccess();
			}
		}
	};
	
	public void showUploadSuccess() {
		// Null here means the add request threw or did not answer 200.
		if (tx_rul == null) {
			Toast.makeText(this, "上传失败，请重试！", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(this, "上传成功！",Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Millisecond timestamps from Calendar; end is set to 0 when stopping the recorder fails.
	 */
	long startTime;
	long end;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check finishes the activity once even if back is held down; the method
		// returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
		}

		return false;

	}

	@Override
	protected void onDestroy() {
		// Releases the player, if one was ever created by a tap, before the activity goes away.
		if (mediaPlayer != null) mediaPlayer.release();
		super.onDestroy();
	}
}
