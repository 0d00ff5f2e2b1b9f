/*
 * Handles the second step of posting a dashui request. It collects quantity in pots, phone,
 * address, tip and remarks, requires the first four to be non-empty and sends them with idx,
 * dashui_info and the stored username as an encoded GET query on a worker thread. Success means
 * url holds the body of a 200 reply. The main-thread handler restores the done button on both
 * outcomes, then either opens dashui_main or shows a failure toast. The back label and the back
 * key reopen add_dashui with dashui_info and idx so the first step shows the same text and keeps
 * the same idx.
 */
package com.cytetor;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class add_dashui_2 extends Activity {
	TextView textView2,textView5;
	EditText editText1,editText2,editText3,editText4,editText5;
	RelativeLayout RelativeLayout01;
	/**
	 * info is overwritten with the full request URL by the worker on each submission.
	 */
	public String info=null;
	 /**
	  * url is cleared before each request and set only by a 200 reply; the worker uses it as its
	  * success flag.
	  */
	 public String url;
	 public RelativeLayout loading;
	 private Thread thread;
	 String idx,dashui_info,username;
   @SuppressLint("NewApi")
@Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.add_shop_2);
	   StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
  .permitAll().build();
StrictMode.setThreadPolicy(policy);
     // The username comes from the softinfo preferences; if it was never saved it is the empty
     // string and is still sent.
     SharedPreferences preferences=getSharedPreferences("softinfo", MODE_PRIVATE);
     username=preferences.getString("username", "");
	 textView2=(TextView)this.findViewById(R.id.textView2);//返回
	 textView5=(TextView)this.findViewById(R.id.textView5);
	 RelativeLayout01=(RelativeLayout)this.findViewById(R.id.RelativeLayout01);//完成
	 loading=(RelativeLayout)this.findViewById(R.id.loading);//发布进度
	 // getExtras() is dereferenced directly, so this screen must be started with a bundle; a
	 // missing key leaves its field null and is later sent as the text null.
	 Bundle extras = getIntent().getExtras();
 	dashui_info=extras.getString("dashui_info");
 	idx=extras.getString("idx");
	 
	 

	 editText2=(EditText)this.findViewById(R.id.editText2);//购买数量
	 editText2.setHint("数量/壶");
	 editText4=(EditText)this.findViewById(R.id.editText4);//能联系到你的手机号码
	 editText3=(EditText)this.findViewById(R.id.editText3);//收货地址
	 editText1=(EditText)this.findViewById(R.id.editText1);//承诺小费
	 editText5=(EditText)this.findViewById(R.id.editText5);//其它要求
	 //设置键盘下一步
	 editText2.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			
			// Returns false for a soft-keyboard action (null event) or Enter so default handling,
			// such as moving focus, runs; other key events are consumed. The four listeners below
			// behave the same.
			public boolean onEditorAction(TextView v,int id,KeyEvent event){
				 if(event==null||event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					 return false;
				 }else{
					 return true;
				 }
				
					
				}
		});
	 editText4.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			
			public boolean onEditorAction(TextView v,int id,KeyEvent event){
				 if(event==null||event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					 return false;
				 }else{
					 return true;
				 }
				
					
				}
		});
	 editText3.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			
			public boolean onEditorAction(TextView v,int id,KeyEvent event){
				 if(event==null||event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					 return false;
				 }else{
					 return true;
				 }
				
					
				}
		});
	 editText1.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			
			public boolean onEditorAction(TextView v,int id,KeyEvent event){
				 if(event==null||event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					 return false;
				 }else{
					 return true;
				 }
				
					
				}
		});
	 editText5.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			
			public boolean onEditorAction(TextView v,int id,KeyEvent event){
				 if(event==null||event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					 return false;
				 }else{
					 return true;
				 }
				
					
				}
		});
	 // Opens dashui_spk with request code 1, passing only idx.
	 textView5.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
					Intent it = new Intent();
					it = new Intent(add_dashui_2.this,dashui_spk.class);
					Bundle bl=new Bundle();
					
					bl.putString("idx",idx);				
					it.putExtras(bl);
					startActivityForResult(it,1);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
	 });
	 //完成
	 RelativeLayout01.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Fields are normalized (spaces removed, ASCII commas to full-width, line breaks
				// to six spaces) and checked in the order quantity, phone, address, tip; only the
				// first empty one is reported and remarks stay optional.
				if(editText2.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_dashui_2.this,"请输入数量/壶", Toast.LENGTH_LONG).show();
				}else if(editText4.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_dashui_2.this,"请输入能联系到你的手机号码", Toast.LENGTH_LONG).show();
				}else if(editText3.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_dashui_2.this,"请输入收货地址！", Toast.LENGTH_LONG).show();
				}else if(editText1.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      ").equals("")){
					// An empty tip also blocks submission, with a message naming a tip of 0.
					Toast.makeText(add_dashui_2.this,"承诺小费:"+"0"+"元", Toast.LENGTH_LONG).show();
				}else{
				// Hiding the done button until the handler answers prevents a second concurrent
				// submission.
				loading.setVisibility(View.VISIBLE);//发布进度
				RelativeLayout01.setVisibility(View.GONE);
		    thread=new Thread(new Runnable(){
					@Override
					public void run() {
						// Reads the fields from the worker thread, normalizes them as in the
						// checks and URL-encodes each value so separators inside the text cannot
						// split parameters.
						info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_dashui?idx="+encodeParam(idx)+"&username="+encodeParam(username)+"&dashui_info="+encodeParam(dashui_info)+"&number="+encodeParam(editText2.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      "))+"&myphone="+encodeParam(editText4.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      "))+"&address="+encodeParam(editText3.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      "))+"&money="+encodeParam(editText1.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      "))+"&beizhu="+encodeParam(editText5.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      "));
						HttpGet request = new HttpGet(info);

						HttpParams httpParameters = new BasicHttpParams();  
						HttpClient httpClient=new DefaultHttpClient(httpParameters);// 创建 HttpClient 实例
						// Reset is needed because url persists across submissions; without it, a
						// body from an earlier success would make a later failed request report
						// success.
						url = null;
						try{
							HttpResponse httpResponse = httpClient.execute(request);
							// Only status 200 stores a body; other codes and exceptions leave url
							// null.
							if(httpResponse.getStatusLine().getStatusCode() == 200){
								url = EntityUtils.toString(httpResponse.getEntity());
							}
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							// Releases the connection on both success and failure.
							httpClient. getConnectionManager().shutdown();
						}
						Message m = new Message();
						// 1 when a 200 body arrived, otherwise 2; views are left for the handler
						// on the main thread.
						m.what = url != null ? 1 : 2;
						handler.sendMessage(m);
					}
		    });
     			   thread.start();

     			   	   
				
				
			}
            }
   });

      	// Back label: reopens add_dashui with the received dashui_info and idx, then finishes this
      	// screen.
      	textView2.setOnClickListener(new OnClickListener(){
   			@Override
   			public void onClick(View arg0) {
   				Intent it = new Intent();
   				it = new Intent(add_dashui_2.this,add_dashui.class);
   				Bundle bl=new Bundle();
   				bl.putString("dashui_info",dashui_info);
   				bl.putString("idx",idx);
   				it.putExtras(bl);
   				startActivity(it);
   				finish();
   				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);//"过度动画"
   				
   			}
      	});
   	}
	/**
	 * Built on the main thread during construction, so view changes here are allowed; both known
	 * codes first restore the button and loading view, and other codes do nothing.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == 1 || msg.what == 2){
				
				loading.setVisibility(View.GONE);//发布进度
				RelativeLayout01.setVisibility(View.VISIBLE);
				if(msg.what == 2){
					Toast.makeText(add_dashui_2.this,"发布失败，请重试", Toast.LENGTH_LONG).show();
				}else{
					showPublishSuccess();
				}
				
			}
		}
	};
	/**
	 * A null value becomes the text "null" via String.valueOf; UTF-8 is always available in Java,
	 * so the catch only satisfies the checked exception.
	 */
	private static String encodeParam(String value){
		try{
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}catch(UnsupportedEncodingException e){
			throw new IllegalStateException(e);
		}
	}
	/**
	 * Opens dashui_main and finishes this screen after a successful post so the form is not
	 * revisited with back.
	 */
	public void showPublishSuccess(){
		Toast.makeText(add_dashui_2.this,"发布成功！", Toast.LENGTH_LONG).show();
		Intent it = new Intent();
		it = new Intent(add_dashui_2.this,dashui_main.class);
		startActivity(it);
		finish();
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);//"过度动画"
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			
		 // Only the first back press acts, with the same navigation as the back label.
		 if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
			Intent it = new Intent();
			it = new Intent(add_dashui_2.this,add_dashui.class);
			Bundle bl=new Bundle();
			bl.putString("dashui_info",dashui_info);
			bl.putString("idx",idx);
			it.putExtras(bl);
			startActivity(it);
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);//"过度动画"
			
			

		  }
		  // Returns false for every key, so the event still reaches default handling.
		  return false;		
	}
}
