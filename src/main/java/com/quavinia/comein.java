/*
 * Pairs the signed-in user with a partner and, once a couple key exists, switches the screen to
 * the couple menu. onCreate first asks the server for an existing key, and the button submits the
 * partner's ID as an add request. Both go through love, which runs the GET on a worker thread,
 * leaves the body in tx_rul and posts what=1 for a lookup or 2 for an add. The handler parses
 * love_user, saves it to softinfo and calls main, which replaces the layout with the video and
 * album links.
 */
package com.quavinia;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//恋爱：先和另一半配对（写入softinfo的love_user），再进我们的视频和相册
public class comein extends Activity {
	public String username, love_user;
	/**
	 * Response body handed from the worker thread to the handler; null means no 200 response was
	 * read.
	 */
	public String tx_rul = null;
	public EditText editText1;
	public Button button1;
	public RelativeLayout loading;
	private Thread thread;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_comein);
		username = getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
		editText1 = (EditText) findViewById(R.id.editText1);
		button1 = (Button) findViewById(R.id.button1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All spaces are removed, so an input of only spaces counts as empty.
				String users = editText1.getText().toString().replace(" ", "");
				if (users.equals("")) {
					Toast.makeText(comein.this, "请输入另一半的校圈ID！", Toast.LENGTH_LONG).show();
					return;
				}
				love("add_love_user?username=" + Uri.encode(username) + "&users=" + Uri.encode(users));
			}
		});
		// Runs at start so an already-paired user goes straight to the menu; the pairing form
		// stays behind the loading panel until the reply arrives.
		love("select_love_user?username=" + Uri.encode(username));
	}

	/** Asks the server for our couple key; a key opens the corner, "无" leaves the pairing form. */
	private void love(final String query) {
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + query);
				HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
				// Cleared before each request so a failed request cannot leave the previous reply
				// for the handler to parse.
				tx_rul = null;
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
				Message msg = new Message();
				// The message code comes from the query prefix: add_love_user gives 2 and
				// select_love_user gives 1. The handler uses it to pick which toasts to show.
				msg.what = query.startsWith("add_") ? 2 : 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			// A failed add stops here. A failed lookup falls through, where parsing a null body
			// fails and the catch turns it into "无".
			if (tx_rul == null && msg.what == 2) {
				Toast.makeText(comein.this, "配对失败，请重试！", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				love_user = new JSONObject(tx_rul).getString("love_user");
			} catch (Exception e) {
				// Any unparsable reply, or one without love_user, counts as not paired. Only the
				// lookup toasts here, since a failed add is reported below as user not found.
				love_user = "无";
				if (msg.what == 1) {
					Toast.makeText(comein.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
			// Any value other than "无" is taken as the couple key, stored in softinfo where the
			// album and video screens read it, and opens the menu.
			if (!love_user.equals("无")) {
				SharedPreferences.Editor editor = getSharedPreferences("softinfo", MODE_PRIVATE).edit();
				editor.putString("love_user", love_user);
				editor.commit();
				if (msg.what == 2) {
					Toast.makeText(comein.this, "配对成功！", Toast.LENGTH_LONG).show();
				}
				main();
			} else if (msg.what == 2) {
				Toast.makeText(comein.this, "没有找到这个用户！", Toast.LENGTH_LONG).show();
			}
		}
	};

	/** 我们的视频、我们的相册 */
	private void main() {
		// This replaces the whole content view, so the pairing form's views and listeners are gone
		// and the back link must be wired again.
		setContentView(R.layout.love_main);
		((TextView) findViewById(R.id.textView2)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.TextView01).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(comein.this, mylove_play.class), 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		findViewById(R.id.TextView02).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(comein.this, photo_main.class), 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Result code 1 goes to the caller; the fade is applied after finish.
	 */
	private void back() {
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press acts; repeats from holding the key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
