/*
 * Logs in against the server. A stored username skips the form and is checked through
 * select_username; otherwise the button sends the name and password to select_login. start() runs
 * the lookup on a worker thread using get() and then posts a Message to handler. handler
 * re-enables the form, then either shows the error toast or saves the profile to softinfo and
 * opens Ad_Main with its extras. The disabled button stops a second request from starting while
 * one is pending.
 */
package com.evnono.xq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

/** 登录：账号（邮箱）和密码由服务器核对，记下用户信息后进入启动画面；已登录时直接进入。 */
public class comein extends Activity {
	private Thread thread;
	public String username;
	public EditText user_name;
	public EditText pass;
	public Button login;
	public RelativeLayout loading;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comein);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences settings = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = settings.getString("username", "");

		user_name = (EditText) findViewById(R.id.username);
		pass = (EditText) findViewById(R.id.editText2);
		login = (Button) findViewById(R.id.button1);
		loading = (RelativeLayout) findViewById(R.id.loading);

		// A non-empty saved username triggers the check at once, before any tap, with the loading
		// view shown over the form.
		if (!username.equals("")) {
			start("select_username?username=" + Uri.encode(username));
		}
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the account is trimmed; the password is sent exactly as typed, so leading
				// or trailing spaces count.
				String name = user_name.getText().toString().trim();
				String password = pass.getText().toString();
				if (name.equals("")) {
					Toast.makeText(comein.this, "请输入账号（邮箱）！", Toast.LENGTH_LONG).show();
				} else if (password.equals("")) {
					Toast.makeText(comein.this, "请输入密码！", Toast.LENGTH_LONG).show();
				} else {
					// Uri.encode escapes both values so that characters such as & or = in a
					// password cannot split the query.
					start("select_login?username=" + Uri.encode(name) + "&pass=" + Uri.encode(password));
				}
			}
		});
	}

	/** Asks the server for the user and the app's newest version, then for the headlines the home shows; the handler goes on. */
	private void start(final String servlet) {
		// Showing loading and disabling login here, and undoing both only in handler, keeps one
		// request in flight at a time.
		loading.setVisibility(View.VISIBLE);
		login.setEnabled(false);
		thread = new Thread(new Runnable() {
			public void run() {
				// m.what stays 0 unless every step succeeds. An exception, a non-200 reply (get
				// returns an empty string, which JSONObject rejects) or a reply without username
				// all end in the error branch of handler.
				Message m = new Message();
				try {
					JSONObject user = new JSONObject(get(servlet));
					if (user.has("username")) {
						JSONArray news = new JSONArray(get("news_list_page?page_size=1"));
						String info_id = "";
						// Always joins exactly five titles, each followed by a comma, and fills
						// missing entries with the fixed placeholder. For example, two news items
						// titled A and B give "A,B,校圈,校圈,校圈,".
						for (int i = 0; i < 5; i++) {
							info_id += (i < news.length() ? news.getJSONObject(i).getString("news_title") : "校圈") + ",";
						}
						// Order matters: handler stores indexes 0–3 in softinfo and sends 4–6 as
						// Ad_Main extras. A missing key makes getString throw, which turns the
						// whole login into a failure.
						m.obj = new String[] {user.getString("username"), user.getString("yuanxi"), user.getString("myname"),
								user.getString("cometo"), user.getString("id"), info_id, user.getString("versioncode")};
						m.what = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(m);
			}
		});
		thread.start();
	}

	/**
	 * Appends the servlet path and query to the address from BuildConfig.server. A non-200 status
	 * returns an empty string instead of throwing, network errors propagate to start(), and the
	 * connection manager is shut down on both paths.
	 */
	private static String get(String servlet) throws Exception {
		HttpGet getRequest = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + servlet);
		HttpParams httpParameters = new BasicHttpParams();
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse getResponse = httpclient.execute(getRequest);
			if (getResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(getResponse.getEntity());
			}
			return "";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			login.setEnabled(true);
			// Every outcome that did not set what to 1, including network and parse errors, shows
			// the same wrong-account-or-password toast.
			if (msg.what != 1) {
				Toast.makeText(comein.this, "账号或密码错误，请重新输入！", Toast.LENGTH_LONG).show();
				return;
			}
			String[] u = (String[]) msg.obj;
			// commit() writes synchronously, so the profile is stored before Ad_Main starts.
			getSharedPreferences("softinfo", Context.MODE_PRIVATE).edit().putString("username", u[0])
					.putString("yuanxi", u[1]).putString("myname", u[2]).putString("cometo", u[3]).commit();
			Intent intent = new Intent(comein.this, Ad_Main.class);
			intent.putExtra("userid", u[4]);
			intent.putExtra("info_id", u[5]);
			// href_id, alert_count and image_id are fixed values here; only userid, info_id and
			// versioncode come from the reply.
			intent.putExtra("href_id", "无,无,无,无,无");
			intent.putExtra("versioncode", u[6]);
			intent.putExtra("alert_count", "0");
			intent.putExtra("image_id", "无");
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};
}
