/*
 * Shows the replies to one post and posts new ones. reloadComments fetches the select servlet on a
 * worker thread, parses the body into a JSONArray and hands it to handler, which builds the list
 * through adapter and column on the UI thread. Sending a reply calls the add servlet; the handler
 * then either clears the box and reloads, or restores the button with an error toast. Both
 * requests go through get, which returns the body only on HTTP 200.
 */
package com.w;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//帖子idx的回帖（楼层、顶、回复），下面一个回帖框
public class huifu_list extends Activity {
	/** The list and add servlets and the layout: a post's replies here, a reply's replies in fatie_huifu. */
	protected String select = "select_fatie_pinglun", add = "add_fatie_pinglun";
	/**
	 * Read by onCreate in setContentView, so a subclass must set it in its constructor.
	 */
	protected int layout = R.layout.huitie_list;
	/**
	 * idxx is the post id from the "idx" extra; tx_rul holds the last raw select response, or null
	 * when that request failed.
	 */
	public String username, idxx, tx_rul;
	public ListView mListview;
	public TextView textView2, textView3;
	public EditText editText1;
	public Button button1;
	public RelativeLayout loading;
	private Thread thread;
	/**
	 * Set by the worker when the response can't be parsed, then read and cleared by the handler;
	 * volatile because the two run on different threads.
	 */
	private volatile boolean loadFailed;
	/**
	 * Created on the main thread, so handleMessage runs there: what 1 carries the parsed rows, 2
	 * means the reply was sent, 3 means it failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			if (msg.what == 1) {
				// Cleared here so one failure toasts once; the empty array still replaces the old
				// list.
				if (loadFailed) {
					loadFailed = false;
					Toast.makeText(huifu_list.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				mListview.setAdapter(adapter((JSONArray) msg.obj));
				mListview.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				button1.setVisibility(View.VISIBLE);
				editText1.setText("");
				reloadComments();
			} else if (msg.what == 3) {
				button1.setVisibility(View.VISIBLE);
				Toast.makeText(huifu_list.this, "回复失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// permitAll lifts the main-thread network and disk checks for this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		// Empty string when no user is stored; it is still sent with each reply.
		username = sp.getString("username", "");
		// Precondition: the starting intent must carry an "idx" string extra, or this throws.
		idxx = getIntent().getExtras().getString("idx");
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		editText1 = (EditText) findViewById(R.id.editText1);
		button1 = (Button) findViewById(R.id.button1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(Color.TRANSPARENT);
		mListview.setDividerHeight(0);
		reloadComments();

		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Spaces are removed, commas become full-width and newlines six spaces before the
				// checks, so " a,b " is sent as "a，b" and counts as 3 characters.
				final String info = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				if (info.equals("")) {
					Toast.makeText(huifu_list.this, "请输入回复信息！", Toast.LENGTH_LONG).show();
				} else if (info.length() > 100) {
					Toast.makeText(huifu_list.this, "回复信息不能大于100字", Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					// Hiding the button blocks a second send until the handler receives 2 or 3.
					button1.setVisibility(View.GONE);
					thread = new Thread(new Runnable() {
						public void run() {
							String sent = null;
							try {
								sent = get(add + "?idx=" + idxx + "&info=" + URLEncoder.encode(info, "UTF-8") + "&username=" + URLEncoder.encode(username, "UTF-8"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							// Only a null result (an exception or a non-200 status) counts as
							// failure; any 200 body counts as sent.
							msg.what = sent != null ? 2 : 3;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});
		textView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reloadComments();
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/** Loads the replies again. */
	public void reloadComments() {
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				// Null when the request fails; parsing null throws, so that case is reported
				// through loadFailed too.
				tx_rul = get(select + "?idx=" + idxx);
				// Starts empty so a failed parse still hands the handler a valid, empty array.
				JSONArray rows = new JSONArray();
				try {
					rows = new JSONArray(tx_rul);
				} catch (Exception e) {
					e.printStackTrace();
					loadFailed = true;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = rows;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/** The rows' column key of every reply, in order. */
	public static String[] column(JSONArray rows, String key) {
		String[] out = new String[rows.length()];
		for (int i = 0; i < out.length; i++) {
			JSONObject o = rows.optJSONObject(i);
			// A null key yields 1-based row numbers; a missing key yields an empty string through
			// optString. Example: [{"id":"7"},{"id":"9"}] gives ["7","9"] for "id" and ["1","2"]
			// for null.
			out[i] = key == null ? String.valueOf(i + 1) : o.optString(key);
		}
		return out;
	}

	/**
	 * Every column array has r.length() entries, matching the count passed first.
	 */
	protected BaseAdapter adapter(JSONArray r) {
		return new LoaderAdapter_huitie(r.length(), this, column(r, "id"), column(r, "idx"), column(r, "info"), column(r, "username"),
				column(r, "times"), column(r, "userid"), column(r, "myname"), column(r, "yuanxi"), column(r, "photo"),
				column(r, "iptype"), column(r, "counts"), column(r, "h_counts"));
	}

	/**
	 * Appends servlet (path plus query) to the server base. Returns the body on status 200 and
	 * null on any other status or exception, and shuts the client down in every case.
	 */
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
		// Back without auto-repeat closes with result 1; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
