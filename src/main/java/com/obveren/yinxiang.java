/*
 * Shows a form for writing a short impression of another user and sends it with one HTTP GET to
 * the add_my_yinxiang servlet. onCreate reads the signed-in username from the softinfo preferences
 * and L_user and uname from the intent extras, fills the prompt, and wires the editor and both
 * labels. The send label checks the normalized text and refuses a target equal to the signed-in
 * user, then shows the loading overlay and starts a worker thread that reports 1 for success or 2
 * for failure to handler. The back label, the back key and a successful send each set result code
 * 1 and fade out.
 */
package com.obveren;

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
import android.view.Window;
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class yinxiang extends Activity {

	public TextView textView2;
	public String L_user;
	public String uname;
	public EditText editText1;
	private Thread thread;
	public String tx_rul = null;
	public JSONArray jsonary;
	public TextView TextView01;
	public TextView TextView02;
	public String username;
	public RelativeLayout loading;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.yinxiang);
		
	      // 允许在主线程执行所有操作
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
	    		  .permitAll().build();
	      StrictMode.setThreadPolicy(policy);

		SharedPreferences ferences = getSharedPreferences("softinfo",
				MODE_PRIVATE);
		username = ferences.getString("username", "");
		
		// Extras must be present. L_user is needed too: the send check calls L_user.equals, which
		// throws NullPointerException when that extra is missing.
		Bundle bundle = getIntent().getExtras();
		
		L_user = bundle.getString("L_user");
		uname = bundle.getString("uname");

		TextView01 = (TextView) findViewById(R.id.TextView01);
		
		textView2 = (TextView)findViewById(R.id.textView2);
		// uname only feeds this prompt, shown between 【 and 】; the request names the target by
		// L_user.
		textView2.setText("你对【"+uname+"】的印象...?");
		
		editText1 = (EditText)findViewById(R.id.editText1);
		
		TextView02 = (TextView) findViewById(R.id.TextView02);
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		
		// Non-Enter key events are consumed here; Enter, and actions with a null event, get the
		// editor's default handling.
		editText1.setOnEditorActionListener(new TextView.OnEditorActionListener(){
		 
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER;
            }
        });
		
		TextView02
		.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces are stripped, ASCII commas become full-width commas, and each line break
				// becomes six spaces before the empty check, so a blank-only entry is refused but
				// a lone line break is not.
				if (editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n","      ").equals("")) {
					Toast.makeText(yinxiang.this, "请输入！", Toast.LENGTH_LONG).show();
		        }else if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n","      ").length()>100){
					Toast.makeText(yinxiang.this, "请输入的信息不能超过100字~", Toast.LENGTH_LONG).show();
		        }else {
		        	// A user cannot leave an impression on themselves; when the target equals the
		        	// signed-in username only a Toast is shown and no request is sent.
		        	if(L_user.equals(username)){
		    			Toast.makeText(yinxiang.this, "亲，不能给自己哦!", Toast.LENGTH_LONG).show();
		    		}else{

	    			loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							String message = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n","      ");
							try {
								// URLEncoder turns each space into "+", so a line break's six
								// spaces become "++++++", and non-ASCII text becomes UTF-8 percent
								// escapes. The user names use Uri.encode instead.
								message = URLEncoder.encode(message, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							String strURL = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_my_yinxiang?uname="
								+Uri.encode(L_user)
								+"&y_info="
								+message
								+"&username="
								+Uri.encode(username);
							
							HttpGet httpRequest = new HttpGet(strURL);
							// 取得默认的HttpClient
							HttpParams httpParams = new BasicHttpParams();
							HttpClient httpclient = new DefaultHttpClient(
									httpParams);
							boolean ok = false;
							try {
								// 取得HttpResponse并且将值传入tx_rul变量
								HttpResponse httpResponse = httpclient
										.execute(httpRequest);
								// Only status 200 sets ok. Another status or any exception leaves
								// it false, and finally shuts the connection manager down either
								// way.
								if (httpResponse.getStatusLine()
										.getStatusCode() == 200) {
									tx_rul = EntityUtils
											.toString(httpResponse.getEntity());
									ok = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								httpclient.getConnectionManager().shutdown();
							}

							// The outcome is posted to handler so the overlay and Toasts change on
							// the thread that created handler, never on this worker.
							Message msg = new Message();
							msg.what = ok ? 1 : 2;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
		        }
		    }
		});
		
		TextView01
		.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {


				setResult(1);
				yinxiang.this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);


			}
		});

	}
	
	//新建一个handle类，就是把要执行的紧接着主线程后面操作的语句，放在里面。
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			// Only what 1 closes the form; a failure keeps the typed text so the user can retry.
			if (msg.what == 1) {
				showImpressionAdded();
			} else {
				Toast.makeText(yinxiang.this, "操作失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	public void showImpressionAdded() {
		
			
			Toast.makeText(yinxiang.this, "操作成功~!", Toast.LENGTH_LONG).show();
			setResult(1);
			yinxiang.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			setResult(1);
			yinxiang.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		}

		// Returns false for every key, so even the Back press that finished the activity is
		// reported as unhandled.
		return false;

	}

}
