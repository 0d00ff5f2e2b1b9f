/*
 * Submits a rating and comment for help request idx. The radio group keeps the chosen grade in
 * types, and the submit link cleans the comment, shows the loading panel and sends
 * add_bang_pingjia on a worker thread, storing the parsed reply in js. The handler closes with
 * result 1 when ex is "0", asks for a retry when js is null, and otherwise reports that the rating
 * can't be changed.
 */
package com.ralnetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

//对求助idx的另一方进行评价：好评/中评/差评和评价内容，评价后不能修改
public class bang_pingjia extends Activity {
	/**
	 * types starts as 好评, so submitting without touching the radio group sends that grade.
	 */
	public String idx, username, url, types = "好评";
	public JSONObject js;
	public TextView textView2, TextView01;
	public EditText editText1;
	public RadioGroup radioGroup1;
	public RelativeLayout loading;
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bang_pingjia);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences main = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = main.getString("username", "");
		idx = getIntent().getExtras().getString("idx");
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		editText1 = (EditText) findViewById(R.id.editText1);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radio2 maps to 中评 and radio3 to 差评; any other checked id, including -1 for a
				// cleared group, maps to 好评.
				types = checkedId == R.id.radio2 ? "中评" : checkedId == R.id.radio3 ? "差评" : "好评";
			}
		});
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Spaces are removed, ASCII commas become full-width and newlines become six
				// spaces; for example "很 好,谢谢" becomes "很好，谢谢".
				final String b_info = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				if (b_info.equals("")) {
					Toast.makeText(bang_pingjia.this, "请输入评价内容！", Toast.LENGTH_LONG).show();
					return;
				}
				loading.setVisibility(View.VISIBLE);
				thread = new Thread(new Runnable() {
					public void run() {
						// idx goes in unencoded, while username, types and the comment are
						// percent-encoded.
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_bang_pingjia?idx=" + idx
								+ "&username=" + Uri.encode(username) + "&types=" + Uri.encode(types) + "&b_info=" + Uri.encode(b_info);
						HttpGet request = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient client = new DefaultHttpClient(params);
						// Cleared before each request so an earlier reply can't be taken for this
						// one.
						js = null;
						try {
							HttpResponse response = client.execute(request);
							if (response.getStatusLine().getStatusCode() == 200) {
								url = EntityUtils.toString(response.getEntity());
								// The reply is parsed only on status 200; a body that is not a
								// JSON object fails the cast and js stays null.
								js = (JSONObject) new JSONTokener(url).nextValue();
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							client.getConnectionManager().shutdown();
						}
						// Always posted, so the loading panel is always hidden.
						handler.sendEmptyMessage(1);
					}
				});
				thread.start();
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

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				// Success needs ex equal to "0". Any other ex, including a missing one, which
				// optString returns as empty, is treated as the already-rated refusal in the last
				// branch.
				if (js != null && js.optString("ex").equals("0")) {
					Toast.makeText(bang_pingjia.this, "评价成功！", Toast.LENGTH_LONG).show();
					setResult(1);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else if (js == null) {
					Toast.makeText(bang_pingjia.this, "评价失败，请重试！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(bang_pingjia.this, "评价后不能修改哦~", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * The back key, on its first press only, closes with result 1 like the back link.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
