/*
 * Lets the signed-in user write a message for the account named in the launching Intent and send
 * it to the server. A tap on the send view normalises and checks the text, shows the loading
 * overlay and starts a worker thread that makes one HTTP GET. The thread reports success (what 1)
 * or failure (what 2) to the main-thread handler, which hides the overlay and either closes the
 * screen with result 1 or asks the user to retry. The back view, the hardware back key and a
 * successful send all finish with result 1 and a fade transition.
 */
package com.selvomex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class liuyan_huifu extends Activity {

	public EditText editText1;
	public String username;
	public String L_user;//上个界面传过来的留言人信息
	public String uname,myname;

	public RelativeLayout loading;// 读取栏
	
	/**
	 * Body of the last reply that came back with HTTP 200; success is decided by the status code
	 * alone, not by this text.
	 */
	public String tx_rul = null;

	public TextView textView1,TextView01,TextView02;//	textView1是页面名  TextView01（返回）TextView02（发送按钮）
	
	public JSONArray jsonary;// 初始化JSON数组
	private Thread thread;


	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		// The no-title feature must be requested before setContentView, otherwise the framework
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liuyan_huifu);

		// 强行连网
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// Lets network calls run on the calling thread without a StrictMode violation; the send
		// itself still runs on a worker thread.
		StrictMode.setThreadPolicy(policy);

		// The sender's account; an empty string if nothing is stored under softinfo.
		username = this.getSharedPreferences("softinfo", MODE_PRIVATE)
				.getString("username", "");
		
		// getExtras() is null when the Intent has no extras, so this screen must be started with a
		// username extra.
		L_user = this.getIntent().getExtras()
				.getString("username");//获取上一个界面的用户帐号

		textView1 = (TextView) findViewById(R.id.textView1);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		
		textView1.setText("留 言 板");

		editText1 = (EditText) findViewById(R.id.editText1);
		
		TextView02 = (TextView) findViewById(R.id.TextView02);
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		
		editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
				
				// A null event, as sent for IME actions such as Done, or the Enter key returns
				// false so the default handling runs; any other key event is reported as consumed.
				if(event==null||event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
				return false;}
				
				return true;
				
			}	
		});
		
		
		TextView01.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		TextView02.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				
				// The check runs on the normalised text: spaces are dropped, ASCII commas become
				// full-width ones and each newline becomes six spaces, so input made only of
				// spaces counts as empty.
				if(editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      ").equals(""))
				{
					Toast.makeText(liuyan_huifu.this,
							"请输入留言内容！", Toast.LENGTH_LONG)
							.show();
				}
				else if(editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      ").length()>1000)
				{
					Toast.makeText(liuyan_huifu.this,
							"留言内容不能大于1000字", Toast.LENGTH_LONG)
							.show();
				}
				else{
				loading.setVisibility(View.VISIBLE);
				thread = new Thread(new Runnable() {
					@Override
					public void run() {

						// Applies the same normalisation as the checks, so the text that is sent
						// is the text that was validated.
						String l_info = editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      ");
						// 留言内容编码后再放入URL
						try {
							// The message is percent-encoded here, while the two account names use
							// Uri.encode below; if UTF-8 were unavailable, the unencoded text
							// would be sent.
							l_info = URLEncoder.encode(l_info, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						HttpGet httpGet = new HttpGet(

						BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_user_liuyan?l_user="
								+ Uri.encode(L_user) + "&l_info="+l_info+"&username="
								+ Uri.encode(username));

						HttpParams params = new BasicHttpParams();

						HttpClient client = new DefaultHttpClient(params);
						// Only an HTTP 200 sets ok; a network exception or any other status leaves
						// it false and produces message 2.
						boolean ok = false;

						try {
							HttpResponse httpResp = client.execute(httpGet);

							if (httpResp.getStatusLine()
									.getStatusCode() == HttpStatus.SC_OK) {

								tx_rul = EntityUtils.toString(httpResp
										.getEntity());
								ok = true;

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						finally {
							// Runs after both success and failure, so each send releases its
							// client's connections.
							client.getConnectionManager().shutdown();

						}

						 // Posted to the handler because the toast, the overlay and finish must
						 // run on the main thread.
						 Message message = new Message();
		                 message.what = ok ? 1 : 2;
		                 liuyan_huifu.this.handler.sendMessage(message);
					}
				});
				thread.start();}

			}
		});
		}

	
	 /**
	  * Created on the main thread together with the Activity, so handleMessage runs there; what 1
	  * means sent and anything else means failure, and the overlay is hidden in both cases.
	  */
	 private Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				loading.setVisibility(View.GONE);
				if (msg.what == 1) {
					showMessageSentAndClose();
				} else {
					Toast.makeText(liuyan_huifu.this, "留言发送失败，请重试！", Toast.LENGTH_LONG).show();
				}
				
			}
		};
		
	/**
	 * Uses result 1, the same code as the back paths, so the caller gets one code whether or not a
	 * message was sent.
	 */
	public void showMessageSentAndClose()
	{
		Toast.makeText(this,"留言发送成功！",
				Toast.LENGTH_LONG).show();
		this.setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press (repeat count 0) closes the screen; repeats from a held key
		// are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// false is returned for every key, including the back press that just finished the
		// Activity.
		return false;
	}


}
