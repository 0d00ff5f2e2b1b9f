/*
 * Screen for composing a new post. The text is cleaned, checked for length, URL-encoded and sent
 * in a GET from a worker thread. That thread reports through handler with what 1 when a reply body
 * arrived, or 2 when none did. yanzhengma, taken from random when the screen opens, is passed as
 * idx both to huati_img and with the post. The back key, textView2 and a successful post each
 * start huati_main and finish this screen with a fade.
 */
package com.briveno;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import com.evnono.xq.R;
import com.evnono.xq.random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressWarnings("deprecation")
public class huati_add extends Activity {
	public String username;
	public TextView textView2,textView4,TextView01;
	public EditText editText2;
	public String info = null,url,types,yanzhengma;
	public RelativeLayout loading;
	random ran=new random();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huati_add);
		// Allows every operation on the main thread, including network access. The post itself
		// still runs on a worker thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
				.build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp1 = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		username=sp1.getString("username","");
		textView2=(TextView) this.findViewById(R.id.textView2);
		editText2=(EditText) this.findViewById(R.id.editText2);
		textView4=(TextView) this.findViewById(R.id.textView4);
		TextView01=(TextView) this.findViewById(R.id.TextView01);
		yanzhengma=ran.yanzhengma_ok().getYanzhengma();
		loading = (RelativeLayout) this.findViewById(R.id.loading);
		editText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns false only for an Enter key event, leaving it to default handling. Every
				// other editor action, such as an IME Done without a key event, is consumed.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return false;
				}
				return true;
			}
		});
		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The checked text drops spaces, turns ASCII commas into full-width ones and each
				// newline into six spaces. So "a b,c", a newline, then "d" counts as 11
				// characters. Fewer than 5 or more than 100 is rejected.
				if(editText2.getText().toString().replace(" ","").replace(",", "，").replace("\n","      ").length()<5){
					Toast.makeText(huati_add.this,"内容字数太少,请5字以上！！", Toast.LENGTH_LONG).show();
				}else if(editText2.getText().toString().replace(" ","").replace(",", "，").replace("\n","      ").equals("")){
					Toast.makeText(huati_add.this,"同学，总的说点说什么把！", Toast.LENGTH_LONG).show();
				}else if(editText2.getText().toString().replace(" ","").replace(",", "，").replace("\n","      ").length()>100){
					Toast.makeText(huati_add.this,"内容在100字以内！", Toast.LENGTH_LONG).show();
				}else{
					// The loading overlay stays visible until handler receives the result.
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {
						public void run() {
								// The same cleanup is repeated here, so the text sent equals the
								// text that was checked.
								String infos=editText2.getText().toString().replace(" ","").replace(",", "，").replace("\n","      ");
								// the content goes into the query string, so it has to be URL-encoded
								try {
									infos=URLEncoder.encode(infos,"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// Combines yanzhengma, the URI-encoded username and the already
								// encoded text into the query string.
								info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_huati?idx="+yanzhengma+"&username="+Uri.encode(username)+"&infos="+infos;
								HttpGet request = new HttpGet(info);
								HttpParams httpParams = new BasicHttpParams();
								HttpClient httpClient = new DefaultHttpClient(httpParams);
								url = null;
								try {
									HttpResponse response = httpClient.execute(request);
									if (response.getStatusLine().getStatusCode() == 200) {
										url = EntityUtils.toString(response.getEntity());
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									httpClient.getConnectionManager().shutdown();
								}
								Message msg = new Message();
								// Only a 200 reply body marks success. Another status or an
								// exception leaves url null and sends 2.
								msg.what = url != null ? 1 : 2;
								handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});
		textView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent=new Intent(huati_add.this,huati_img.class);
				 // Passes the same yanzhengma that the later post sends as idx.
				 intent.putExtra("idx", yanzhengma);
				 startActivityForResult(intent,1);
				 overridePendingTransition(android.R.anim.fade_in,
		   	              android.R.anim.fade_out);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent=new Intent(huati_add.this,huati_main.class);
				 startActivity(intent);
				 finish();
				 overridePendingTransition(android.R.anim.fade_in,
		   	              android.R.anim.fade_out);
			}
		});
	}
	private Thread thread;	
	/**
	 * Created on the main thread during field initialisation, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				showSuccessAndExit();
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				Toast.makeText(huati_add.this,"发布失败，请检查网络！", Toast.LENGTH_LONG).show();
			}
		}
	};
	public void showSuccessAndExit(){
		Toast.makeText(huati_add.this,"发布成功！", Toast.LENGTH_LONG).show();
		Intent intent=new Intent();
		intent=new Intent(huati_add.this,huati_main.class);
		 startActivity(intent);
		 finish();
		 overridePendingTransition(android.R.anim.fade_in,
   	              android.R.anim.fade_out);
	}
	/**
	 * Back with repeat count 0 returns to huati_main. The method returns false for every key, so
	 * no key event is reported as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent=new Intent();
		    intent=new Intent(huati_add.this,huati_main.class);
			 startActivity(intent);
			 finish();
			 overridePendingTransition(android.R.anim.fade_in,
	   	              android.R.anim.fade_out);
		}
		return false;
	}
}
