/*
 * Reads the username from "softinfo". On a TextView02 tap it checks the edited number and sends it
 * from a worker thread to the update_user servlet with p=iphone. The worker reports back through
 * runOnUiThread, which either shows an error toast and re-enables the button, or shows success and
 * calls back(). TextView01 and the back key also call back(), which finishes with result code 1.
 */
package com.obdevia;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

//通讯录里修改自己的手机号码（同phone的检查），改好回到通讯录
public class myclass_phone extends Activity {
	public TextView TextView01;
	public TextView TextView02;
	public EditText editText1;
	public String username;
	/**
	 * Body of the last save response; it is stored but not read here.
	 */
	public String url;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myclass_phone);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		username = getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		editText1 = (EditText) findViewById(R.id.editText1);
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		TextView02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Spaces are stripped, ASCII commas become full-width ones and newlines become six
				// spaces before the checks, so "123 4567 8901" counts as 11 characters.
				final String iphone = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				if (iphone.equals("")) {
					Toast.makeText(myclass_phone.this, "请输入手机号码", Toast.LENGTH_LONG).show();
				} else if (iphone.length() != 11) {
					Toast.makeText(myclass_phone.this, "手机号码位数不对，请确认", Toast.LENGTH_LONG).show();
				} else {
					// The save runs off the UI thread; the button stays off until the server answers.
					TextView02.setEnabled(false);
					new Thread(new Runnable() {
						public void run() {
					HttpClient client = new DefaultHttpClient(new BasicHttpParams());
					boolean saved = false;
					try {
						HttpResponse response = client.execute(new HttpGet(BuildConfig.server("http://203.0.113.10")
								+ "/ny12000server/servlet/update_user?username=" + Uri.encode(username) + "&info=" + Uri.encode(iphone) + "&p=iphone"));
						if (response.getStatusLine().getStatusCode() == 200) {
							url = EntityUtils.toString(response.getEntity());
							// Only status 200 counts as saved; the body is kept in url without
							// being checked.
							saved = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						client.getConnectionManager().shutdown();
					}
					// A final copy lets the UI-thread runnable read the outcome.
					final boolean done = saved;
					runOnUiThread(new Runnable() {
						public void run() {
					if (!done) {
						Toast.makeText(myclass_phone.this, "修改失败，请重试！", Toast.LENGTH_LONG).show();
						TextView02.setEnabled(true);
						return;
					}
					Toast.makeText(myclass_phone.this, "修改成功!", Toast.LENGTH_LONG).show();
					back();
						}
					});
						}
					}).start();
				}
			}
		});
	}

	void back() {
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press acts.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
