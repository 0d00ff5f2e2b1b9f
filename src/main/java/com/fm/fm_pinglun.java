/*
 * Shows the comments of one radio piece and posts new ones. onCreate reads the saved username and
 * the id extra, wires back, refresh and send, then loads. load clears the shared column strings,
 * shows the spinner and runs a worker. The worker may first send an add request, then always
 * fetches the comment list and packs it into comma-joined strings. The handler splits those
 * strings for LoaderAdapter_pinglun and reports the outcome through the message's what. Subclasses
 * reuse the screen by changing layout, kind and key.
 */
package com.fm;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comments of a radio piece (extra idx) and a box to add one. The recordings' and TV posts'
 * comment screens are this screen on their own layout, servlets (select_/add_<kind>_pinglun) and extra.
 */
public class fm_pinglun extends Activity {
	/**
	 * These are read in onCreate, so a subclass must set them in field initializers or an instance
	 * block, which run before the framework calls onCreate. With kind "fm" and key "idx", the list
	 * comes from select_fm_pinglun?idx=<id>.
	 */
	protected int layout = R.layout.fm_pinglun_tuijian;
	protected String kind = "fm";
	protected String key = "idx";
	public String username, idxx;
	public int listcount;
	public String userid_id, numberid_id, myname_id, photo_id, times_id, usernam_id, info_id, idx_id;
	private ListView mListview;
	private EditText editText1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// An empty string when no username was saved. It goes into the add request without URL
		// encoding.
		username = getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
		idxx = getIntent().getExtras().getString(key);
		editText1 = (EditText) findViewById(R.id.editText1);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		findViewById(R.id.textView2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.textView3).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				reloadComments();
			}
		});
		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Before the checks, spaces are removed, ASCII commas become full-width ones and
				// newlines become six spaces. The 100-character limit therefore counts the
				// transformed text: "a b,\nc" becomes 10 characters.
				final String text = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				if (text.equals("")) {
					Toast.makeText(fm_pinglun.this, "请输入评论信息！", Toast.LENGTH_LONG).show();
				} else if (text.length() > 100) {
					Toast.makeText(fm_pinglun.this, "评论信息不能大于100字", Toast.LENGTH_LONG).show();
				} else {
					// Hidden so the same comment cannot be sent twice. The handler shows it again
					// after the reload.
					findViewById(R.id.button1).setVisibility(View.GONE);
					load("add_" + kind + "_pinglun?" + key + "=" + idxx + "&info=" + Uri.encode(text) + "&username=" + username);
				}
			}
		});
		reloadComments();
	}

	/** Reloads the comments, after the request first when one is given. */
	public void reloadComments() {
		load(null);
	}

	private void load(final String first) {
		// Cleared on the UI thread before the worker starts, so a reload never appends to the
		// previous list.
		userid_id = numberid_id = myname_id = photo_id = times_id = usernam_id = info_id = idx_id = "";
		listcount = 0;
		mListview.setVisibility(View.GONE);
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				int what = 1;
				if (first != null) {
					// what 1 is a plain reload, 3 is a post that got a 200 body, and 2 is a post
					// that failed. The list is fetched afterwards in every case, so a new comment
					// shows up in it.
					what = get(first) != null ? 3 : 2;
				}
				try {
					JSONArray jsonary = new JSONArray(get("select_" + kind + "_pinglun?" + key + "=" + idxx));
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						userid_id += jsonobj.getString("userid") + ",";
						// Position numbers here start at 0, one per row.
						numberid_id += i + ",";
						myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
						photo_id += jsonobj.getString("photo") + ",";
						times_id += jsonobj.getString("times") + ",";
						usernam_id += jsonobj.getString("username") + ",";
						info_id += jsonobj.getString("info").replace(",", "  ") + ",";
						idx_id += jsonobj.getString("id") + ",";
						// The last row's count wins. It stays 0 when no row came.
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					// Any failure while fetching or parsing the list ends here. The handler
					// reports it apart from the post result carried in what.
					loadFailed = true;
				}
				handler.sendEmptyMessage(what);
			}
		}).start();
	}

	/**
	 * Returns the body only for status 200. Other statuses and exceptions give null, and the
	 * client is shut down in every case.
	 */
	private String get(String servlet) {
		HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + servlet);
		HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
		try {
			HttpResponse response = httpclient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	private volatile boolean loadFailed;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loadFailed) {
				// Cleared right after the toast so the next load starts without the flag.
				loadFailed = false;
				Toast.makeText(fm_pinglun.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// Built even after a failure, from whatever the strings hold.
			mListview.setAdapter(new LoaderAdapter_pinglun(listcount, fm_pinglun.this, userid_id.split(","),
					numberid_id.split(","), myname_id.split(","), photo_id.split(","), times_id.split(","),
					usernam_id.split(","), info_id.split(","), idx_id.split(",")));
			mListview.setVisibility(View.VISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);
			findViewById(R.id.button1).setVisibility(View.VISIBLE);
			if (msg.what == 2) {
				Toast.makeText(fm_pinglun.this, "评论失败，请重试！", Toast.LENGTH_LONG).show();
			} else if (msg.what == 3) {
				editText1.setText("");
			}
		}
	};

	private void back() {
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
