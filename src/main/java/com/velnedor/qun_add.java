/*
 * Lets the user create a group: onCreate reads the saved username and fills the name and category
 * from extras, which come back from the qun_fenzu category picker. The category row opens that
 * picker, handing over the typed name because this screen finishes. The confirm button normalises
 * and validates the name and category, then a worker thread sends them to the server and posts
 * message 1 on a 200 response or 2 otherwise. The main-thread handler hides the loading view and
 * either shows success and returns to qun_main or shows an error toast.
 */
package com.velnedor;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevex.qun_main;
import com.evnono.xq.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class qun_add extends Activity {
	public TextView TextView01,textView6,textView7,TextView04,TextView06;
	public RelativeLayout onck,relativeLayout3,loading;
	/**
	 * fenzu_name and fenzu_type are read from the starting intent's extras and only used to
	 * prefill the form.
	 */
	public String tx_rul = null,username,fenzu_name,fenzu_type;
	public JSONArray jsonary;
	EditText editText1;
	private Thread thread;
	/**
	 * Created on the main thread, so the loading view can be hidden here before either outcome is
	 * shown.
	 */
	private Handler handler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			if (msg.what == 1)
				showGroupCreatedAndReturn();
			else
				Toast.makeText(qun_add.this, "创建失败，请重试！", Toast.LENGTH_LONG).show();
		}
	};
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qun_add);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences share = getSharedPreferences("softinfo", Activity.MODE_PRIVATE);
		username=share.getString("username","");
		loading=(RelativeLayout)findViewById(R.id.loading);//点击读取
		editText1=(EditText)findViewById(R.id.editText1);//小组名称
		TextView01=(TextView)findViewById(R.id.TextView01);//“返回”键
		textView7=(TextView)findViewById(R.id.textView7);//类别
		textView6=(TextView)findViewById(R.id.textView6);//发表至
		TextView04=(TextView)findViewById(R.id.TextView04);//个人
		TextView06=(TextView)findViewById(R.id.TextView06);//好友
		relativeLayout3=(RelativeLayout)findViewById(R.id.relativeLayout3);//类别
		onck=(RelativeLayout)findViewById(R.id.onck);//“确定”键
		// Each extra is applied only when present; a missing one leaves the layout's default text,
		// which for textView7 is the placeholder checked on confirm.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		{
			fenzu_name = bundle.getString("fenzu_name");
			fenzu_type = bundle.getString("fenzu_type");
			if(fenzu_name!=null)
				editText1.setText(fenzu_name);
			if(fenzu_type!=null)
			{
				textView7.setText(fenzu_type);
			}
		}
		TextView01.setOnClickListener(new TextView.OnClickListener() {          //“返回”键
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(qun_add.this, qun_main.class);
				startActivity(intent);
				qun_add.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}              
		});
		relativeLayout3.setOnClickListener(new TextView.OnClickListener() {          //选择类别
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(qun_add.this, qun_fenzu.class);
				// Same normalisation used everywhere in this class: spaces removed, ASCII comma
				// made full-width, newline made six spaces, e.g. "a b,\nc" becomes "ab，      c".
				intent.putExtra("fenzu_name",editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
					startActivity(intent);
					qun_add.this.finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
		});
		onck.setOnClickListener(new TextView.OnClickListener() {          //“确定”键
			public void onClick(View v) {   
				// Checks run on the normalised name, so a newline counts as six characters:
				// "ab\ncd" is 10 long and passes, while "abcdef\nghijk" is 17 and is rejected.
				if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals(""))
					Toast.makeText(qun_add.this, "请输入创建的小组名称！", Toast.LENGTH_LONG).show();
				else if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").length()>15)
					Toast.makeText(qun_add.this, "创建的小组名称15字以内!", Toast.LENGTH_LONG).show();
				else if(textView7.getText().toString().replace(" ", "").equals("请选择组分类>"))
					Toast.makeText(qun_add.this, "请选择组群类型！", Toast.LENGTH_LONG).show();
				else
				{
					// Shown before the thread starts and hidden again by the handler whatever the
					// result.
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {      
						public void  run() {        
							String info;
							try {
								// The name is normalised the same way as in validation, so the
								// server receives exactly the string that passed the checks.
								info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_xiaozu?username="+URLEncoder.encode(username, "UTF-8")+"&zu_name="+URLEncoder.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "), "UTF-8")+"&zu_type="+URLEncoder.encode(textView7.getText().toString().replace(" ", ""), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								throw new IllegalStateException(e);
							}
							HttpGet request = new HttpGet(info);  
							HttpParams httpParams = new BasicHttpParams();              
							HttpClient httpClient = new DefaultHttpClient(httpParams);            
							// Success means only an HTTP 200; the stored body is not examined, so
							// its content does not change the outcome.
							boolean ok = false;
							try {              
								HttpResponse response = httpClient.execute(request);  
								if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
								{  
									tx_rul = EntityUtils.toString(response.getEntity());                 
									ok = true;
								}     
							}
							catch (Exception e) 
							{              
								e.printStackTrace();         
							}        
							finally   
							{             
								httpClient.getConnectionManager().shutdown();      
							}
							Message msg = new Message();   
							// 1 means success; 2 covers a non-200 status and any exception during
							// the request.
							msg.what = ok ? 1 : 2;   
							handler.sendMessage(msg);//告诉主线程执行任务
						}     
					});        
					thread.start();
				}
			}              
		});
	}
	/**
	 * 提示创建成功并返回小组主页
	 */
	public void showGroupCreatedAndReturn(){
		// Reads the name field again when the message arrives, so the toast shows its text at that
		// moment.
		Toast.makeText(qun_add.this, "["+editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ")+"]小组创建成功！", Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		intent.setClass(qun_add.this, qun_main.class);
		startActivity(intent);
		qun_add.this.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	/**
	 * Only the first back event (repeat count 0) returns to qun_main; false is returned for every
	 * key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(qun_add.this, qun_main.class);
			startActivity(intent);
			qun_add.this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
