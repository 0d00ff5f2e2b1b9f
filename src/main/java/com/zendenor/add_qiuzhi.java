/*
 * Publishes a job-seeking post. The publish button checks five text fields, builds a GET query
 * from them plus the stored username and yuanxi, and sends it on a worker thread. The worker
 * reports 1 for a 200 reply and 2 otherwise. The handler hides the loading view, then either
 * confirms and leaves or shows a failure toast. Every exit goes through back(), which opens
 * zhaopin_index1 and finishes.
 */
package com.zendenor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

//发布求职信息，同发布团队招募；头像、名字、性别由服务器从用户资料补上
@SuppressLint("NewApi")
public class add_qiuzhi extends Activity {
	/**
	 * Read from the softinfo preferences in onCreate. An absent value becomes an empty string but
	 * is still sent.
	 */
	public String username;
	public String yuanxi;
	public String url = "";//服务器返回内容
	//控件
	EditText[] fields;
	TextView TextView01;//发布
	TextView TextView02;//返回
	RelativeLayout loading;//加载
	//每个输入框的参数名和为空时的提示
	String[] names = {"qiuzhi_job", "qiuzhi_name", "qiuzhi_phone", "qiuzhi_techang", "qiuzhi_yaoqiu"};
	/**
	 * names[i] and tips[i] pair with fields[i], so the three arrays must keep the same length and
	 * order.
	 */
	String[] tips = {"请输入你想找的工作", "请输入你的姓名", "请输入你的联系电话", "请输入你的特长", "请输入你对工作的要求"};
	private Thread thread;

	/**
	 * Both branches hide the loading view. On a failure the inputs stay, so the user can retry.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				showPublishSuccess();
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				Toast.makeText(add_qiuzhi.this, "发布失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_qiuzhi);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		//登录信息
		SharedPreferences user = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = user.getString("username", "");
		yuanxi = user.getString("yuanxi", "");
		TextView02 = (TextView) this.findViewById(R.id.TextView02);
		TextView01 = (TextView) this.findViewById(R.id.TextView01);
		loading = (RelativeLayout) this.findViewById(R.id.loading);
		fields = new EditText[] {(EditText) findViewById(R.id.editText1), (EditText) findViewById(R.id.editText2), (EditText) findViewById(R.id.editText3), (EditText) findViewById(R.id.editText4), (EditText) findViewById(R.id.editText5)};
		TextView01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//为空判断
				String query = "";
				for (int i = 0; i < fields.length; i++) {
					// Spaces are removed entirely, ASCII commas become full-width commas and
					// newlines become six spaces. For example, "Java dev, remote" is sent as
					// "Javadev，remote".
					String value = fields[i].getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
					// The first empty field stops the submit with its own tip, and later fields
					// are not checked.
					if (value.equals("")) {
						Toast.makeText(add_qiuzhi.this, tips[i], Toast.LENGTH_LONG).show();
						return;
					}
					// Each value is encoded separately and prefixed with &, so the pairs follow
					// username in the final URL.
					query = query + "&" + names[i] + "=" + encodeParam(value);
				}
				final String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_qiuzhi?username=" + encodeParam(username)
						+ query + "&yuanxi=" + encodeParam(yuanxi);
				// Shown before the thread starts; only the handler hides it again.
				loading.setVisibility(View.VISIBLE);
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HttpGet get = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient httpclient = new DefaultHttpClient(params);
						// ok stays false on a non-200 status or any exception, so both become
						// message 2.
						boolean ok = false;
						try {
							HttpResponse response = httpclient.execute(get);
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								url = EntityUtils.toString(response.getEntity());
								ok = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The client is shut down in every case before the result message is
							// sent.
							httpclient.getConnectionManager().shutdown();
						}
						Message m = new Message();
						m.what = ok ? 1 : 2;
						handler.sendMessage(m);
					}
				});
				thread.start();
			}
		});
		TextView02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	/**
	 * String.valueOf turns null into the text "null" before encoding. UTF-8 is required on every
	 * Java platform, so the rethrow path is not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public void showPublishSuccess() {
		Toast.makeText(add_qiuzhi.this, "发布成功！", Toast.LENGTH_LONG).show();
		back();
	}

	//回到求职页
	private void back() {
		// Starts a new zhaopin_index1 and finishes this screen, so success, the back button and
		// the back key all land there.
		Intent intent = new Intent();
		intent.setClass(add_qiuzhi.this, zhaopin_index1.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	//物理键设置
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through back(), and the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
