/*
 * Lets the signed-in user submit a short text impression about another user. The own username
 * comes from the "softinfo" preferences, and the target's username and display name from the
 * launching intent's "username" and "uname" extras. The send button checks the normalised text and
 * the target, then a worker thread sends it in a GET request and posts message 1 on a 200 reply or
 * 2 otherwise. handler hides the loading panel and either finishes with result 1 or shows a
 * failure toast.
 */
package com.selvomex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class yinxiang extends Activity {
	public String username;
	private Thread thread;
	public TextView TextView01;
	public TextView TextView02;
	public TextView textView2;
	/**
	 * Username of the user being rated, compared with the own username so a user cannot rate
	 * themselves.
	 */
	public String L_user;
	public String uname;
	public RelativeLayout loading;
	public EditText editText1;
	public JSONArray jsonary;
	public String tx_rul = null;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yinxiang);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences settings = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = settings.getString("username", "");
		Bundle extras = getIntent().getExtras();
		String L_username = extras.getString("username");
		L_user = L_username;
		uname = extras.getString("uname");

		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView01.setText(" ← 我的空间");

		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setText("你对【" + uname + "】" + "的印象...?");
		editText1 = (EditText) findViewById(R.id.editText1);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		loading = (RelativeLayout) findViewById(R.id.loading);

		editText1.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returns false when there is no key event or it is Enter, leaving the default
				// action handling in place; any other key event is reported as handled.
				if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return false;
				}
				return true;
			}
		});
		TextView02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks use the same normalised form that is sent: spaces removed, ASCII commas
				// made full-width, newlines replaced by six spaces. So input of only spaces counts
				// as empty, and each newline adds six characters toward the 100 limit.
				if (editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("\n", "      ").equals("")) {
					Toast.makeText(yinxiang.this, "请输入！", Toast.LENGTH_LONG)
							.show();
				} else if (editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("\n", "      ").length() > 100) {
					Toast.makeText(yinxiang.this, "请输入的信息不能超过100字~", Toast.LENGTH_LONG)
							.show();
				} else if (L_user.equals(username)) {
					Toast.makeText(yinxiang.this, "亲，不能给自己哦!", Toast.LENGTH_LONG)
							.show();
				} else {
					// The loading panel stays visible until the handler hides it on either
					// message.
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {
						public void run() {
							String yInfo = editText1
									.getText()
									.toString()
									.replace(" ", "")
									.replace(",", "，")
									.replace("\n", "      ");
							// Encode the typed text so spaces, '&' or '#' cannot break the query
							try {
								yInfo = URLEncoder.encode(yInfo, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Both usernames are URI-encoded, and the impression text is already
							// URL-encoded above.
							String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_my_yinxiang?uname="
									+ Uri.encode(L_user)
									+ "&y_info="
									+ yInfo
									+ "&username=" + Uri.encode(username);
							HttpGet getRequest = new HttpGet(url);
							HttpParams httpParameters = new BasicHttpParams();
							HttpClient httpclient = new DefaultHttpClient(
									httpParameters);
							// Set to true only after a 200 reply is read; an exception or any
							// other status leaves it false.
							boolean ok = false;
							try {
								HttpResponse getResponse = httpclient
										.execute(getRequest);
								final int statusCode = getResponse
										.getStatusLine().getStatusCode();
								if (statusCode == HttpStatus.SC_OK) {
									HttpEntity getResponseEntity = getResponse
											.getEntity();
									tx_rul = EntityUtils
											.toString(getResponseEntity);
									ok = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								httpclient.getConnectionManager().shutdown();
							}

							Message m = new Message();
							// Message 1 means the server answered 200 and 2 means any failure; the
							// stored tx_rul body is not checked.
							m.what = ok ? 1 : 2;
							handler.sendMessage(m);
						}
					});
					thread.start();
				}
			}
		});

		TextView01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden before either branch, so a failed send lets the user edit the text and try
			// again.
			loading.setVisibility(View.GONE);
			if (msg.what == 1) {
				showImpressionAddedAndClose();
			} else {
				Toast.makeText(yinxiang.this, "操作失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Shows the success toast, returns result code 1 and closes with the same fade transition as
	 * the back paths.
	 */
	public void showImpressionAddedAndClose() {
		Toast.makeText(this, "操作成功~!", Toast.LENGTH_LONG).show();
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// Returns false even after finishing, so the back key is reported as not handled.
		return false;
	}
}
