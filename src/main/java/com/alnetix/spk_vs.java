/*
 * Chats with one friend in text and voice. onCreate reads the own account from preferences and
 * myfriend from the extras, calls load once and schedules add, which calls load every 7 seconds
 * after a first 5-second wait. load fetches the conversation on a worker and posts it as what 1,
 * which showConversation puts in the list. Text from button3, or a clip recorded while Buttoncc is
 * held and uploaded by uploadClip, goes out through send on a worker, which then posts what 3 so
 * the handler clears the input or reports failure and reloads.
 */
package com.alnetix;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jankey.record.AudioRecorder;
import com.jankey.record.UploadUtil;
import com.evnono.xq.R;
import com.evnono.xq.random;

import java.io.File;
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
import org.json.JSONArray;
import org.json.JSONObject;

/** One-to-one chat with myfriend: text lines and voice clips, re-polled while the screen is open. */
public class spk_vs extends Activity {

	public Button button3, Buttoncc;

	public TextView TextView01, textView1, textView4;

	public RelativeLayout loading;

	public EditText editText1;

	public ListView list1;

	/**
	 * Created on the first load and refreshed with new rows after that.
	 */
	private ChatMsgViewAdapter mAdapter;

	private Thread thread;

	public AudioRecorder mr;

	public String requestURL = BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_spk_vs";

	/**
	 * Base name of the clip being recorded, set on long press and reused by uploadClip for both
	 * the local path and the server address.
	 */
	String name = "";

	/**
	 * Recording start time in milliseconds; end minus st decides whether a clip is long enough.
	 */
	long st;

	long end;

	public String idx = null;

	public String myfriend = null;

	public String username;

	/**
	 * Written by the worker in send and read by the handler on the main thread; volatile makes the
	 * worker's write visible there.
	 */
	private volatile boolean sendOk;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spk_vs);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		SharedPreferences pre = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = pre.getString("username", "");

		// The starting intent must carry extras; spk_read puts both "idx" and "myfriend".
		Bundle _Bundle = getIntent().getExtras();
		idx = _Bundle.getString("idx");
		myfriend = _Bundle.getString("myfriend");

		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView4 = (TextView) findViewById(R.id.textView4);
		editText1 = (EditText) findViewById(R.id.editText1);
		button3 = (Button) findViewById(R.id.button3);
		Buttoncc = (Button) findViewById(R.id.Buttoncc);

		list1 = (ListView) findViewById(R.id.listView1);
		list1.setCacheColorHint(0);
		list1.setDividerHeight(0);
		list1.setVisibility(View.GONE);

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		textView1.setText(myfriend);

		button3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Spaces are removed, ASCII commas become full-width and each newline becomes six
				// spaces, e.g. "hi, you" turns into "hi，you".
				final String info = editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("\n", "      ");
				// Checked after cleanup, so input of only spaces counts as empty.
				if (info.equals("")) {
					Toast.makeText(spk_vs.this, "请输入聊天内容！", Toast.LENGTH_LONG)
							.show();
				} else if (info.length() > 100) {
					// The limit applies to the cleaned text, where each newline counts as six
					// characters.
					Toast.makeText(spk_vs.this, "聊天内容不能大于100字",
							Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {

						@Override
						public void run() {
							send(info, "no");
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}

		});

		Buttoncc.setOnLongClickListener(new Button.OnLongClickListener() {
			public boolean onLongClick(View v) {
				try {
					textView4.setVisibility(View.VISIBLE);
					random ra = new random();
					ra = ra.yanzhengma_ok();
					// The clip name joins "spk", the own account, "spk_vs" and the code from
					// ra.getYanzhengma().
					name = "spk" + username + "spk_vs" + ra.getYanzhengma();
					mr = new AudioRecorder(name);
					mr.start();
					st = Calendar.getInstance().getTimeInMillis();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		Buttoncc.setOnTouchListener(new Button.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Reset so that a failing stop, such as mr still null because no long press
					// started a recording, leaves end at 0 and ends in the too-short toast.
					end = 0L;
					try {
						textView4.setVisibility(View.GONE);
						mr.stop();
						end = Calendar.getInstance().getTimeInMillis();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// E.g. st 10000 and end 11200 give 1200 ms, under 1500, so the clip is
					// rejected.
					if (end != 0L && end - st >= 1500L) {
						uploadClip();
					} else {
						Toast.makeText(spk_vs.this, "录音时间太短！请重新说", Toast.LENGTH_LONG).show();
					}
				}
				// Returning false lets the button handle the touch itself, which is what detects
				// the long press that starts recording.
				return false;
			}
		});

		TextView01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops polling before the screen closes.
				handler.removeCallbacks(add);
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		load();
		// First poll after 5 seconds; add then repeats every 7.
		handler.postDelayed(add, 5000);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries the loaded rows; what 3 follows a send.
			if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				List<ChatMsgEntity> rows = (List<ChatMsgEntity>) msg.obj;
				showConversation(rows);
				list1.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} else if (msg.what == 3) {
				if (sendOk) {
					editText1.setText("");
				} else {
					// On success the loading panel stays up until the reload's what 1 hides it.
					loading.setVisibility(View.GONE);
					Toast.makeText(spk_vs.this, "发送失败，请重试", Toast.LENGTH_LONG).show();
				}
				// Reloads after both outcomes, so a sent message shows without waiting for the
				// next poll.
				load();
			}
		};
	};

	Runnable add = new Runnable() {
		@Override
		public void run() {
			load();
			// Reschedules itself; only removeCallbacks(add) in onDestroy, onKeyDown and the
			// TextView01 handler stops it.
			handler.postDelayed(this, 7000);
		}
	};

	/** Loads the conversation with myfriend, oldest first, and hands it to the handler. */
	public void load() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String tx_rul = null;
				String path = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_spk_vs?username="
						+ Uri.encode(username) + "&myfriend=" + Uri.encode(myfriend);
				HttpGet request = new HttpGet(path);
				HttpParams params = new BasicHttpParams();

				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}

				List<ChatMsgEntity> rows = new ArrayList<ChatMsgEntity>();
				try {
					JSONArray jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						ChatMsgEntity entity = new ChatMsgEntity();
						entity.setInfo(jsonobj.getString("info"));
						entity.setDate(jsonobj.getString("times"));
						entity.setMic(jsonobj.getString("mic"));
						entity.setSpk_to(jsonobj.getString("myname"));
						entity.setImagename(jsonobj.getString("image_url"));
						entity.setUserid(jsonobj.getString("userid"));
						// True when the row is addressed to the own account.
						entity.setMsgType(jsonobj.getString("spk_to").equals(username));
						rows.add(entity);
					}
				} catch (Exception ex) {
					// On a missing or malformed body no message is posted, so the list keeps its
					// previous rows, or the loading panel stays up on the first load.
					return;
				}

				Message msg = new Message();
				msg.what = 1;
				msg.obj = rows;
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void showConversation(List<ChatMsgEntity> rows) {
		if (mAdapter == null) {
			mAdapter = new ChatMsgViewAdapter(this, rows);
			list1.setAdapter(mAdapter);
		} else {
			mAdapter.refresh(rows);
		}
		// Scrolls to the last row.
		list1.setSelection(rows.size() - 1);
	}

	/** Sends one message to myfriend: a text line (mic "no") or the URL of a voice clip (mic "yes"). */
	void send(String info, String mic) {
		// Reset before each attempt; only a 200 response sets it.
		sendOk = false;
		// info is encoded, mic is passed as is: "no" for text, "yes" for a clip address.
		String path = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_vs_spk?username="
				+ Uri.encode(username) + "&myfriend=" + Uri.encode(myfriend) + "&info=" + Uri.encode(info) + "&mic=" + mic;
		HttpGet request = new HttpGet(path);
		HttpParams params = new BasicHttpParams();

		HttpClient httpClient = new DefaultHttpClient(params);
		try {
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The body is read and discarded; only the status matters.
				EntityUtils.toString(response.getEntity());
				sendOk = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/** Uploads the clip just recorded, then sends its address as a voice message. */
	private void uploadClip() {
		// The clip is expected on external storage under name with a .3gp suffix; address is where
		// the same name sits under /UpFile1/spk_vs/ on the server.
		final String srcPath = Environment.getExternalStorageDirectory() + "/" + name + ".3gp";
		final String address = BuildConfig.server("http://203.0.113.10") + "/UpFile1/spk_vs/" + name + ".3gp";
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				// send follows once uploadFile returns, with the clip address as the message text.
				new UploadUtil().uploadFile(new File(srcPath), requestURL, "111");
				send(address, "yes");
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	protected void onDestroy() {
		// Stops polling and releases the adapter if one was created.
		handler.removeCallbacks(add);
		if (mAdapter != null) mAdapter.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handler.removeCallbacks(add);
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
