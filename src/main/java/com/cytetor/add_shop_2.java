/*
 * Takes the second step of an order: it reads the stored username and the item text and id from
 * step one, then collects name, phone, address, tip and a note. On submit it validates the fields
 * and sends them all as query parameters of one GET request, on a worker thread. The worker
 * reports only whether a 200 reply came back. The handler, running on the main thread, restores
 * the submit area and then either opens the board or shows a failure toast. The back key and
 * textView2 return to step one with the text and id, so nothing typed there is lost.
 */
package com.cytetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView.OnEditorActionListener;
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

public class add_shop_2 extends Activity{
	EditText editText2;
	EditText editText4;
	EditText editText3;
	EditText editText1;
	EditText editText5;
	String idx;
	String shop_info;
	String username;
	public RelativeLayout loading;
	RelativeLayout RelativeLayout01;
	TextView textView2;
	TextView textView5;
	public String info=null;
	public String url;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_shop_2);
		
		// Lifts every restriction of the thread policy, including disk and network access, for the
		// main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
    	.permitAll().build();
    	StrictMode.setThreadPolicy(policy);
		
    	//读取本地信息
		SharedPreferences sp=getSharedPreferences("softinfo", Context.MODE_PRIVATE);
	    // With no stored name this is "", and it is sent as the username parameter.
	    username=sp.getString("username", "");
    	
    	textView2=(TextView)this.findViewById(R.id.textView2);
    	textView5=(TextView)this.findViewById(R.id.textView5);
    	RelativeLayout01=(RelativeLayout)this.findViewById(R.id.RelativeLayout01);
    	loading=(RelativeLayout)this.findViewById(R.id.loading);
    	
    	//接收信息
    	Bundle bundle = this.getIntent().getExtras();
    	// Extras are required: a launch without them throws here. The fixed key "shop_info"
    	// matches step one's kind plus "_info" only when kind is "shop".
    	shop_info = bundle.getString("shop_info");
    	idx = bundle.getString("idx");
    	
    	editText2=(EditText)this.findViewById(R.id.editText2);
    	editText4=(EditText)this.findViewById(R.id.editText4);
    	editText3=(EditText)this.findViewById(R.id.editText3);
    	editText1=(EditText)this.findViewById(R.id.editText1);
    	editText5=(EditText)this.findViewById(R.id.editText5);
    	
    	// Each field uses the same listener as step one: a null event or Enter falls through to
    	// default handling, and any other key event is consumed.
    	editText2.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return false;
				}
				return true;
			}   
		});
    	
		editText4.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return false;
				}
				return true;
			}   
		});
		
		editText3.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return false;
				}
				return true;
			}   
		});
		
		editText1.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return false;
				}
				return true;
			}   
		});
		
		editText5.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return false;
				}
				return true;
			}   
		});
		
		textView5.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();  
                intent = new Intent(add_shop_2.this, shop_spk.class);  
                intent.putExtra("idx", idx);
                // Opens the voice screen with the same idx, using request code 1, while this
                // screen stays open underneath.
                startActivityForResult(intent, 1);   
                overridePendingTransition(android.R.anim.fade_in,
    			        android.R.anim.fade_out);
			}
		});
		
		RelativeLayout01.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The first empty field, checked in the order name, phone, address and then tip,
				// shows its prompt and stops the submit. The note in editText5 is never checked,
				// so it may be empty. An empty tip is refused with a message stating a tip of 0.
				if(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_shop_2.this, "请输入你的姓名", Toast.LENGTH_LONG).show();
				}else if(editText4.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_shop_2.this, "请输入能联系到你的手机号码", Toast.LENGTH_LONG).show();
				}else if(editText3.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_shop_2.this, "请输入收货地址！", Toast.LENGTH_LONG).show();
				}else if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_shop_2.this, "承诺小费:0元", Toast.LENGTH_LONG).show();
				}else{
					// The submit area stays hidden until the handler receives the result, so a
					// second tap cannot start a parallel request.
					loading.setVisibility(View.VISIBLE);
					RelativeLayout01.setVisibility(View.GONE);
					thread = new Thread(new Runnable(){      
		                @Override    
		                public void run() {    
		                	// The typed fields are read here on the worker thread and normalized
		                	// as in step one before encoding, while idx, username and shop_info
		                	// are sent as they are. For example, the name "a\nb" becomes "a
		                	// b" and then "a++++++b".
		                	info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_shop?idx="+encodeParam(idx)+"&username="+encodeParam(username)+"&shop_info="+encodeParam(shop_info)+"&myname="+encodeParam(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&myphone="+encodeParam(editText4.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&address="+encodeParam(editText3.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&money="+encodeParam(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&beizhu="+encodeParam(editText5.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
		                	HttpGet request = new HttpGet(info);      
		                    HttpParams httpParams = new BasicHttpParams();      
		                    HttpClient httpClient = new DefaultHttpClient(httpParams);
		                    // Resetting url means a reply left over from an earlier attempt cannot
		                    // be counted as this attempt's success.
		                    url = null;
		                    try {      
		                        HttpResponse response = httpClient.execute(request);      
		                        // Any 200 reply counts as success, whatever its body, even an
		                        // empty one. Other status codes and any exception leave url null,
		                        // which the handler reports as a failure.
		                        if (response.getStatusLine().getStatusCode() == 200) {      
		                             url = EntityUtils.toString(response.getEntity());      
		                        }      
		                    } catch (Exception e) {      
		                        e.printStackTrace();      
		                    } finally {      
		                        // Runs after success or failure alike, so every attempt's client
		                        // releases its connections.
		                        httpClient.getConnectionManager().shutdown();     
		                    }   
		                    // 通知UI线程
		                    Message msg = new Message();  
		                    msg.what = 1;               
		                    // arg1 is 1 for success and 0 for failure. The handler reads this
		                    // flag, not the reply body.
		                    msg.arg1 = (url != null) ? 1 : 0;
		                    handler.sendMessage(msg);
		                }    
		            });    
		           thread.start();
				}
			}
		});
		
		textView2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//携带信息
				Intent intent = new Intent();  
                // Sends the text and id back so step one restores the text and keeps the id
                // instead of creating a new one.
                intent = new Intent(add_shop_2.this, add_shop.class);  
                intent.putExtra("shop_info", shop_info);
                intent.putExtra("idx", idx);
                startActivity(intent);  
                finish();
                overridePendingTransition(android.R.anim.fade_in,
    			        android.R.anim.fade_out);
			}
		});
		}
	
    private Thread thread;
    
    /**
     * Created without a Looper during activity construction, so it binds to the main thread, and
     * its handling of the worker's message may touch views.
     */
    private Handler handler = new Handler() {      
        /**   
         * 当有消息发送出来的时候就执行Handler的这个方法   
         */      
        @Override      
        public void handleMessage(Message msg) {      
            if (msg.what == 1) {      
            	loading.setVisibility(View.GONE);
            	RelativeLayout01.setVisibility(View.VISIBLE);
            	if (msg.arg1 == 1) {
            		showPublishSuccess();
            	} else {
            		Toast.makeText(add_shop_2.this, "发布失败，请重试", Toast.LENGTH_LONG).show();
            	}
            }      
        }      
    };
    
	/**
	 * String.valueOf turns a null into the text "null", so a missing idx is sent as "null". Java
	 * requires every platform to support UTF-8, which makes the catch unreachable in practice.
	 */
	private static String encodeParam(String value){
		try{
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}catch(UnsupportedEncodingException e){
			throw new IllegalStateException(e);
		}
	}

    /**
     * Finishing after starting the board means the back key from the board does not return to this
     * form.
     */
    public void showPublishSuccess(){
    	Toast.makeText(add_shop_2.this, "发布成功！", Toast.LENGTH_LONG).show();
    	Intent intent = new Intent();  
        intent = new Intent(add_shop_2.this, shop_main.class);
        startActivity(intent);  
        finish();
        overridePendingTransition(android.R.anim.fade_in,
		        android.R.anim.fade_out);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Like textView2, this carries shop_info and idx back to step one; only the first
			// event of a held key navigates.
			if (event.getRepeatCount() == 0) {
				Intent intent = new Intent();  
                intent = new Intent(add_shop_2.this, add_shop.class);  
                intent.putExtra("shop_info", shop_info);
                intent.putExtra("idx", idx);
                startActivity(intent);  
                finish();
                overridePendingTransition(android.R.anim.fade_in,
    			        android.R.anim.fade_out);
			}
			break;
		}
		return false;
	}
}
