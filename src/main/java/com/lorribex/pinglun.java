/*
 * Shows the comments on post idx and adds new ones. load() starts a loader thread that fetches the
 * list. Under the activity's lock, and only if it is still the newest loader, it rebuilds five
 * comma-joined column strings and listcount. handler message 1 accepts only a message from that
 * same loader, then splits the strings into the LoaderAdapter_pl columns. Posting strips spaces,
 * checks the text is 1 to 100 characters and hides button2 while add_newinfo_pinglun runs. On
 * success it clears the box and reloads through message 2; on failure it toasts through message 3.
 * Tapping a row opens my_kongjian with that row's userid.
 */
package com.lorribex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/** The comments on the 新鲜事 post "idx", and a box to add one. */
public class pinglun extends Activity {
	/**
	 * Raw body of the last load that passed the loader check.
	 */
	public String tx_rul = null;
	public JSONArray jsonary;
	public Button button1, button2, button4;
	public EditText editText1;
	public String id, username;
	/**
	 * Taken from the count field of the last row, not from the array length; it is 0 when the
	 * array is empty or the parse fails on the first row.
	 */
	public int listcount;
	/**
	 * Each holds one field per row with a comma after every value, so split(",") in
	 * setupListAdapter gives the columns back; commas inside info become two spaces so they cannot
	 * split a comment.
	 */
	public String imagename_id = "", myname_id = "", info_id = "", times_id = "", userid_id = "";
	public TextView textView2;
	public RelativeLayout loading;
	private LoaderAdapter_pl adapter;
	private Thread thread;
	/**
	 * volatile so a running loader sees a newer load() replace it; only the thread stored here may
	 * publish its results.
	 */
	private volatile Thread loader;
	private ListView mListview;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A message from a superseded loader is dropped, so a slow older fetch cannot
				// replace the list built by a newer one.
				if (msg.obj != loader) {
					return;
				}
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				// arg1 1 flags a failed fetch or parse; the list is still rebuilt from whatever
				// the fields hold.
				if (msg.arg1 == 1) {
					Toast.makeText(pinglun.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 2) {
				// Clears the box, shows the send button again and reloads so the new comment
				// appears.
				editText1.setText("");
				button2.setVisibility(View.VISIBLE);
				load();
			} else if (msg.what == 3) {
				button2.setVisibility(View.VISIBLE);
				Toast.makeText(pinglun.this, "评论失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglun);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = sp.getString("username", "");
		id = getIntent().getExtras().getString("idx");
		loading = (RelativeLayout) findViewById(R.id.loading);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parents, View v, int position, long idd) {
				Intent intent = new Intent(pinglun.this, my_kongjian.class);
				// Takes the user id from the row view's userid text.
				intent.putExtra("idx", ((TextView) v.findViewById(R.id.userid)).getText().toString());
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		textView2 = (TextView) findViewById(R.id.textView2);
		button4 = (Button) findViewById(R.id.button4);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		editText1 = (EditText) findViewById(R.id.editText1);
		View.OnClickListener back = new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		};
		textView2.setOnClickListener(back);
		button4.setOnClickListener(back);
		/* 刷新 */
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				load();
			}
		});
		/* 发表评论 */
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Example: "好 ,啊" becomes "好，啊". Spaces are removed, commas become full-width and
				// line breaks become six spaces, and the length limit applies to this result.
				final String txt = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				if (txt.equals("")) {
					Toast.makeText(pinglun.this, "请输入评论信息！", Toast.LENGTH_LONG).show();
				} else if (txt.length() > 100) {
					Toast.makeText(pinglun.this, "评论信息不能大于100字", Toast.LENGTH_LONG).show();
				} else {
					// Stays hidden until message 2 or 3, so only one comment is sent at a time.
					button2.setVisibility(View.GONE);
					thread = new Thread(new Runnable() {
						public void run() {
							boolean sent = get(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_newinfo_pinglun?idx=" + id
									+ "&username=" + Uri.encode(username) + "&info=" + Uri.encode(txt)) != null;
							Message msg = new Message();
							msg.what = sent ? 2 : 3;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});
		load();
	}

	/**
	 * Returns the body of a 200 response, or null on any other status or an exception; the client
	 * is shut down either way.
	 */
	private String get(String uri) {
		HttpGet request = new HttpGet(uri);
		HttpParams httpParameters = new BasicHttpParams();
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	public void load() {
		loading.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.GONE);
		// loader is set before start so the new thread finds itself current; thread also tracks
		// posting threads and takes no part in this check.
		loader = thread = new Thread(new Runnable() {
			public void run() {
				// Fetched outside the lock so a slow request does not hold up another loader's
				// update.
				String body = get(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_newinfo_pinglun?idx=" + id);
				Message msg = new Message();
				// A loader that was replaced before taking the lock quits without touching the
				// shared fields, and the lock keeps two loaders from writing them at once.
				synchronized (pinglun.this) {
					if (loader != Thread.currentThread()) {
						return;
					}
					tx_rul = body;
					// Cleared before parsing so no rows carry over from an earlier load.
					imagename_id = myname_id = info_id = times_id = userid_id = "";
					listcount = 0;
					try {
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							imagename_id += jsonobj.getString("photo") + ",";
							myname_id += jsonobj.getString("myname") + ",";
							info_id += jsonobj.getString("info").replace(",", "  ") + ",";
							times_id += jsonobj.getString("times") + ",";
							userid_id += jsonobj.getString("userid") + ",";
							// Overwritten on every row, so the last row's count wins.
							listcount = Integer.parseInt(jsonobj.getString("count"));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						msg.arg1 = 1;
					}
				}
				msg.what = 1;
				// The sending thread travels as obj for the handler's staleness check.
				msg.obj = Thread.currentThread();
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	public void setupListAdapter() {
		// Example: myname_id "甲,乙," splits to [甲, 乙] because split drops trailing empty strings;
		// with no rows each split gives one empty string and listcount is 0.
		adapter = new LoaderAdapter_pl(listcount, this, imagename_id.split(","), myname_id.split(","),
				info_id.split(","), times_id.split(","), userid_id.split(","));
		mListview.setAdapter(adapter);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
