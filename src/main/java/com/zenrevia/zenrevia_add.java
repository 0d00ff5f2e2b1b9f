/*
 * Lets the signed-in user post an entry with a title and a body. onCreate reads the saved username
 * and wires the post and close buttons. A tap on post checks both fields, hides the post button
 * behind a loading view and starts a background thread. That thread sends one HTTP GET carrying
 * title, body and username as query parameters. It reports back through handler with what 1 on a
 * 200 reply or what 2 otherwise. On the main thread the handler either returns to the list screen
 * through back() or shows the post button again, and the typed text stays in the fields for a
 * retry.
 */
package com.zenrevia;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

public class zenrevia_add extends Activity {
	public TextView TextView01;
	public TextView textView2;
	public EditText editText1;
	public EditText editText2;
	public RelativeLayout loading;
	public String username;
	public String url;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zenrevia_add);

		//加载权限
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		//取已经保存的Username
		SharedPreferences sp2 =getSharedPreferences("softinfo", MODE_PRIVATE);
		// When no username was saved, this is empty and the request is still sent with an empty
		// username parameter.
		username= sp2.getString("username","");

		TextView01=(TextView)findViewById(R.id.TextView01);
		textView2=(TextView)findViewById(R.id.textView2);
		editText1=(EditText)findViewById(R.id.editText1);
		editText2=(EditText)findViewById(R.id.editText2);
		loading=(RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.GONE);

		//发表
		TextView01.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Spaces are removed, ASCII commas become full-width commas, and each newline
				// becomes six spaces. For example, "a b,c\nd" becomes "ab，c      d". Because
				// spaces are stripped before the check, a field of only spaces counts as empty.
				final String title = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				final String info = editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				if(title.equals("")){
					Toast.makeText(zenrevia_add.this, "请输入标题！", Toast.LENGTH_LONG).show();
				}else if(info.equals("")){
					Toast.makeText(zenrevia_add.this, "请输入内容！", Toast.LENGTH_LONG).show();
				}else{
					// Hiding the post button stops a second tap from starting another request
					// while this one runs.
					loading.setVisibility(View.VISIBLE);
					TextView01.setVisibility(View.GONE);
					thread= new Thread( new Runnable(){ //线程
						public void run() {
							// Each value is percent-encoded with Uri.encode, so the full-width
							// commas and the spaces put in for newlines survive in the query
							// string.
							String path = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_zenrevia?title="+Uri.encode(title)+"&info="+Uri.encode(info)+"&username="+Uri.encode(username);
							HttpGet request=new HttpGet(path);
							HttpParams httpParameters = new BasicHttpParams();
							HttpClient httpClient=new DefaultHttpClient(httpParameters);
							boolean ok=false;
							try {
								HttpResponse response = httpClient.execute(request);
								// Only a 200 status sets ok. A non-200 reply or any exception
								// leaves ok false, which becomes what 2 below.
								if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
									url=EntityUtils.toString(response.getEntity());
									ok=true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								// Shutting the connection manager in finally releases the client
								// on both the success path and the failure path.
								httpClient.getConnectionManager().shutdown();
							}
							//通知主线程
							Message msg = new Message();
							msg.what = ok ? 1 : 2;
							// The handler field is created along with the activity on the main
							// thread, so handleMessage runs on the main looper where views may be
							// changed.
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});

		//头文件的"X"-----
		textView2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	private Thread thread;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// On what 1 the post button stays hidden because back() closes this screen. Only what
			// 2 shows it again.
			if( msg.what == 1 ){
				loading.setVisibility(View.GONE);
				Toast.makeText(zenrevia_add.this, "发表成功！", Toast.LENGTH_LONG).show();
				back();
			}else if( msg.what == 2 ){
				loading.setVisibility(View.GONE);
				TextView01.setVisibility(View.VISIBLE);
				Toast.makeText(zenrevia_add.this, "发表失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	//回到列表
	private void back(){
		// Starts the list screen and finishes this one, so the form is not left behind it. Both
		// successful posts and the close and back actions come through here.
		Intent intent = new Intent();
		intent.setClass(zenrevia_add.this, zenrevia_main.class);
		startActivity(intent);
		finish();
		//淡入淡出动画
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	//连接返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press calls back(), so a held key does not start the
		// list screen repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
