/*
 * Collects four text fields, sends them to the server as a query-string GET on a background
 * thread, and reports the outcome on the UI thread. onCreate reads the stored username, takes an
 * idx value from ran, finds the views and attaches an editor-action listener to each field. The
 * submit click checks the fields in order, swaps the submit view for the loading view and starts a
 * thread that posts result code 1 or 2 to handler. handler restores the views and then either
 * calls publishSucceeded or shows a failure toast. The back text view, the Back key and a
 * successful send each set result 1 before finishing.
 */
package com.server;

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
import com.evnono.xq.random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class qiang_add extends Activity {
	
	public TextView textView2;
	RelativeLayout RelativeLayout01;
	RelativeLayout relativeLayout2;
	TextView textView5;
	
	EditText editText2;
	EditText editText1;
	EditText editText3;
	EditText editText4;

	public RelativeLayout loading;
	
	random ran = new random();
	
	public String username;
	/**
	 * Taken from ran once in onCreate, so a retry after a failed send reuses the same idx, and the
	 * voice screen receives that same value.
	 */
	public String yanzhengma;
	
@SuppressLint("NewApi")
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    setContentView(R.layout.qiang_add);
    
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();   
	StrictMode.setThreadPolicy(policy); 
	
	SharedPreferences mySharedPreferences = getSharedPreferences("softinfo", Activity.MODE_PRIVATE);
	// An empty string is used when no username was ever stored, and it is sent as-is.
	username = mySharedPreferences.getString("username", "");
	
	textView2 = (TextView) findViewById(R.id.textView2);
	RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
	relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
	editText2 = (EditText) findViewById(R.id.editText2);
	editText1 = (EditText) findViewById(R.id.editText1);
	editText3 = (EditText) findViewById(R.id.editText3);
	editText4 = (EditText) findViewById(R.id.editText4);
	textView5 = (TextView) findViewById(R.id.textView5);
	
	//获取验证码
			yanzhengma = ran.yanzhengma_ok().getYanzhengma();
			
			loading = (RelativeLayout) findViewById(R.id.loading);
			
	//点回车不换行
	editText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		// For a non-null key event the listener returns true for any key other than Enter. For
		// Enter, or a null event (an IME action), it returns false and leaves handling to the
		// view; the other three fields use identical listeners.
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return event!=null&&event.getKeyCode()!=KeyEvent.KEYCODE_ENTER;//禁止回车
		}

	});
	editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return event!=null&&event.getKeyCode()!=KeyEvent.KEYCODE_ENTER;//禁止回车
		}

	});
	editText3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return event!=null&&event.getKeyCode()!=KeyEvent.KEYCODE_ENTER;//禁止回车
		}

	});
	editText4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return event!=null&&event.getKeyCode()!=KeyEvent.KEYCODE_ENTER;//禁止回车
		}

	});
	
	//后退
	textView2.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {		
			// Result code 1 is also set by the Back key and by publishSucceeded, so the caller
			// gets the same code from each of these exits.
			setResult(1);
	    	finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
	});
	
	relativeLayout2.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		
			
			// This view only shows a toast; nothing else is attached to it.
			Toast toast=Toast.makeText(qiang_add.this,"此版本暂不支持！",Toast.LENGTH_LONG);
			toast.show();
				
			
			
		
		}
	});
	
	//开始发送请求
			RelativeLayout01.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					
					// Each field is normalised the same way: spaces are removed, ASCII commas
					// become full-width commas, and each newline becomes six spaces. For example
					// "a b,\nc" becomes "ab，      c". A field of only spaces therefore counts as
					// empty. The checks run phone, address, info, tip, and only the first failing
					// one shows a toast.
					String str4 = editText4.getText().toString().replace(" ","").replace(",","，").replace("\n","      ");
					if(str4.equals("")) {
						Toast toast=Toast.makeText(qiang_add.this,"请输入联系方式",Toast.LENGTH_LONG);
						toast.show();
						return;
					}
					
					String str3 = editText3.getText().toString().replace(" ","").replace(",","，").replace("\n","      ");
					if(str3.equals("")) {
						Toast toast=Toast.makeText(qiang_add.this,"请输入收货地址",Toast.LENGTH_LONG);
						toast.show();
						return;
					}
					
					String str2 = editText2.getText().toString().replace(" ","").replace(",","，").replace("\n","      ");
					// Length is measured after normalisation, so a newline adds six: "abcd\n"
					// passes with 4+6=10 characters.
					if(str2.length()<5) {
						Toast toast=Toast.makeText(qiang_add.this,"内容字数太少,请5字以上！！",Toast.LENGTH_LONG);
						toast.show();
						return;
					}

					String str1 = editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      ");
					// An empty tip stops here with a toast; only the non-empty branch sends.
					if (str1.equals("")) {
						Toast toast=Toast.makeText(qiang_add.this,"你需要付点小费哦!",Toast.LENGTH_LONG);
						toast.show();
					}
					else
					{
					
					//显示loading
					loading.setVisibility(View.VISIBLE);
					// Hiding the submit view while loading stops a second click until handler
					// shows it again.
					RelativeLayout01.setVisibility(View.GONE);
					
					//单开线程
					thread = new Thread(new Runnable() {

						@Override
						public void run() {
										
							// 参数需编码，避免空格或 & 等字符破坏请求地址
							String url11 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_server_txt?"
									+ "idx="+yanzhengma+"&username="+Uri.encode(username)+"&info="+Uri.encode(editText2.getText().toString().replace(" ","").replace(",","，").replace("\n","      "))+"&phone="+Uri.encode(editText4.getText().toString())
									+"&address="+Uri.encode(editText3.getText().toString())+"&money="+Uri.encode(editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      "));
							
							// The URL is rebuilt from the live fields on the worker thread. info
							// and money are normalised again, while phone and address are sent
							// without normalisation. info keeps the last URL built.
							info = url11;
										HttpGet httpRequest = new HttpGet(url11);
										HttpParams httpParameters = new BasicHttpParams();
										HttpClient httpclient = new DefaultHttpClient(httpParameters);
										// ok becomes true only on status 200 with a readable body.
										// Any other status or an exception leaves it false, which
										// becomes message 2.
										boolean ok = false;
										try
									     {
									     HttpResponse httpResponse = httpclient.execute(httpRequest);
									     int statusCode = httpResponse.getStatusLine().getStatusCode();
									     if ( statusCode == 200)
									     {
									       // The body is stored in url, but only the status code
									       // decides success.
									       url = EntityUtils.toString(httpResponse.getEntity());
									       ok = true;
									     }
									     
									   }
									     catch(Exception e){
									     e.printStackTrace();
									   }
									     finally{
									     // Runs whether or not execute threw, so the client's
									     // connections are released on every path.
									     httpclient.getConnectionManager().shutdown();
									    }

							      //发送显示
								Message msg = new Message();
								msg.what = ok ? 1 : 2;
								handler.sendMessage(msg);
							}
					});
					thread.start();
					}
				}
			});
	
	
	//跳转到语音页面
			textView5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
						Intent intent = new Intent();
						intent = new Intent(qiang_add.this, qiang_spk.class);
						intent.putExtra("idx", yanzhengma);
						startActivityForResult(intent, 1);//跳转Activity并期望返回值
						overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
			});
}


/**
 * Built during construction on the main thread, so handleMessage runs on the UI thread where the
 * views may be changed.
 */
private Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg){
		// Both outcomes restore the submit view first, so after a failure the same fields can be
		// sent again.
		if(msg.what == 1) {
			//隐藏loading
			loading.setVisibility(View.GONE);
			RelativeLayout01.setVisibility(View.VISIBLE);
			
			publishSucceeded();
			
		}
		else if(msg.what == 2) {
			loading.setVisibility(View.GONE);
			RelativeLayout01.setVisibility(View.VISIBLE);
			Toast.makeText(qiang_add.this,"发布失败，请重试！",Toast.LENGTH_LONG).show();
		}


	}
};

/**
 * Finishes with result 1 and the same fade used by the other exits.
 */
public void publishSucceeded() {
	Toast toast1 = Toast.makeText(qiang_add.this,"发布成功！",Toast.LENGTH_LONG);
	toast1.show();
	setResult(1);
	finish();
	overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
}


@Override
public boolean onKeyDown(int keyCode, KeyEvent event) { // 按下的如果是BACK，同时没有重复
	// Only the first down event of a held Back key closes the screen. Returning false in every
	// case lets the framework's default key handling run as well.
	if (keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0) {

		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		
	}

	return false;
}

public String url;
public String info = null;
private Thread thread;
}
