/*
 * Shows one recruitment post fetched by the idx extra and lets the user call its contact number.
 * onCreate hides the content behind a loading view and starts a worker that requests the post,
 * parses the body into js and always posts message 1. The handler then hides the loading view and
 * either reports failure when js is null, or reveals the content and fills it through info().
 * Back, by key or by textView3, sets result 1 and finishes with a fade.
 */
package com.zendenor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

//一条招聘信息，可拨打联系电话
public class zhaopin_info extends Activity {
	public String url;
	/**
	 * Parsed post. It stays null when the request fails or the body is not a JSON object, and the
	 * handler treats that as a load failure.
	 */
	public JSONObject js;
	public String idx;
	public ScrollView myScrollView;
	public RelativeLayout loading;
	private Thread thread;
	public Button button4;
	TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView9;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled; the worker sends no other value.
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				if (js == null) {
					Toast.makeText(zhaopin_info.this, "加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				myScrollView.setVisibility(View.VISIBLE);
				info();
			}
		}
	};

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaopin_info);
		myScrollView = (ScrollView) findViewById(R.id.ScrollView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		myScrollView.setVisibility(View.GONE);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView7 = (TextView) findViewById(R.id.textView7);
		textView9 = (TextView) findViewById(R.id.textView9);
		button4 = (Button) findViewById(R.id.button4);
		// The starting intent must carry extras with an idx string; the value is encoded before
		// going into the query.
		idx = getIntent().getExtras().getString("idx");

		thread = new Thread(new Runnable() {
			public void run() {
				String localhosturl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zhaopin_info?idx=" + encode(idx);
				HttpGet httpRequest = new HttpGet(localhosturl);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParams);
				try {
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					// The body is kept only on a 200 reply, so url stays null otherwise.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				try {
					// A null body, or one whose first value is not an object, throws here and is
					// only printed, leaving js null.
					js = (JSONObject) new JSONTokener(url).nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message localMessage = new Message();
				// Sent whether or not parsing worked; the handler decides by checking js.
				localMessage.what = 1;
				handler.sendMessage(localMessage);
			}
		});
		thread.start();

		//返回
		textView3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//拨打电话
		button4.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {
					// ACTION_CALL places the call directly rather than opening the dialer. A
					// missing zhaopin_ltel key is printed, and no call is made.
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + js.getString("zhaopin_ltel")));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	//对请求参数进行URL编码
	private static String encode(String value) {
		// Falls back to the unencoded text if the encoding is reported unsupported. null becomes
		// the text "null".
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Fills the views in order. The first missing key throws JSONException, which leaves that view
	 * and all later ones unchanged while earlier ones keep their new text.
	 */
	public void info() {
		try {
			textView1.setText("【招聘】" + js.getString("zhaopin_title"));
			String money = js.getString("zhaopin_money");
			// Example: "20" shows as 薪资：20/元/小时, while 面议 is shown unchanged.
			textView5.setText("薪资：" + (money.equals("面议") ? money : money + "/元/小时"));
			textView4.setText(js.getString("zhaopin_com") + "    所在城市：" + js.getString("zhaopin_address"));
			textView6.setText("招聘人数：" + js.getString("zhaopin_people") + "    工作经验：" + js.getString("zhaopin_jingyan")
					+ "    学历要求：" + js.getString("zhaopin_xueli"));
			textView2.setText("  " + js.getString("zhaopin_info"));
			textView7.setText("发表于：" + js.getString("times"));
			textView9.setText("联系人：" + js.getString("zhaopin_lname") + "    电话：" + js.getString("zhaopin_ltel")
					+ "    地址：" + js.getString("zhaopin_laddress"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events from holding the key are ignored, and false is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
