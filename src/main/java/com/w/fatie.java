/*
 * Lets the signed-in user write a new post with a title and a body, then sends it to the server as
 * a GET request from a worker thread. A code drawn once in onCreate is passed to the image and
 * voice screens and sent as the post's idx, so attachments made there share the post's key. After
 * a send, the worker posts message 1 on an HTTP 200 and 2 otherwise. The handler then restores the
 * button and either shows success and opens done, or shows a retry toast. The back key and the
 * back label both open back and close this screen.
 */
package com.w;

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

import com.evnono.xq.R;
import com.evnono.xq.random;
import com.evnono_main.menu1;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class fatie extends Activity{
	/** Where a post lands and where 返回 goes: the 贴吧 and the home here, the class board in com.dravalix.fatie. */
	protected Class<?> done = school_main.class, back = menu1.class;
	RelativeLayout RelativeLayout01;
	public String yanzhengma;
	public String username;
	random ran = new random();
	public EditText editText1;
	public EditText editText2;
	public TextView textView2;
	public String info = null;
	public String url;
	public TextView textView4;
	public TextView textView5;
	public RelativeLayout loading;
	@SuppressLint("NewApi") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fatie);
		
	    // permitAll lifts the StrictMode checks for the main thread, so disk or network work there
	    // is not flagged.
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    StrictMode.setThreadPolicy(policy);
		SharedPreferences ser = getSharedPreferences("softinfo",
				MODE_PRIVATE);
		username = ser.getString("username", "");
		
		textView2 = (TextView) this.findViewById(R.id.textView2);
		editText1 = (EditText) this.findViewById(R.id.editText1);
		editText2 = (EditText) this.findViewById(R.id.editText2);
		textView4 = (TextView) this.findViewById(R.id.textView4);
		textView5 = (TextView) this.findViewById(R.id.textView5);
		RelativeLayout01 = (RelativeLayout) this.findViewById(R.id.RelativeLayout01); 
		
		// Generated once per screen; the same value is reused by both attachment screens and by
		// the final submit.
		yanzhengma = ran.yanzhengma_ok().getYanzhengma();
		loading=(RelativeLayout) this.findViewById(R.id.loading); 
		
		// Consumes the action only for a non-null key event that is not Enter. Enter, and IME
		// actions that arrive with no event, return false, so default handling still applies.
		editText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {     
            @Override 
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		return event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER;
        	}
			
        });
		
		RelativeLayout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// Both fields are normalised the same way before the checks and before submitting:
            	// spaces are dropped, ASCII commas become full-width ones, and each newline
            	// becomes six spaces. So a body "a b c" becomes "abc" (3 characters, rejected),
            	// while "abc\ndef" becomes 12 characters and passes the 10-character minimum.
            	if(editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      ").equals("")){
            			Toast.makeText(fatie.this, "请输入标题！", Toast.LENGTH_LONG).show();
            	}else if(editText2.getText().toString().replace(" ","").replace(",","，").replace("\n","      ").length() < 10){
            			Toast.makeText(fatie.this, "发帖内容字数太少,请10字以上！！", Toast.LENGTH_LONG).show();
            	}else if(editText2.getText().toString().replace(" ","").replace(",","，").replace("\n","      ").equals("")){
            			Toast.makeText(fatie.this, "请输入发帖内容！", Toast.LENGTH_LONG).show();
            	}else{  
            		// The loading view replaces the submit button until the handler answers, so a
            		// second tap cannot start another send.
            		loading.setVisibility(View.VISIBLE);
	            	RelativeLayout01.setVisibility(View.GONE);
	    			thread = new Thread(new Runnable() {
	    				public void run() {
	    					// Every text parameter goes through encodeParam; the code is sent
	    					// unencoded.
	    					info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_fatie?idx=" + yanzhengma + 
	    							"&username=" + encodeParam(username) + 
	    							"&fatie_title=" + encodeParam(editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      ")) + 
	    							"&fatie_info=" + encodeParam(editText2.getText().toString().replace(" ","").replace(",","，").replace("\n","      "));
	    			HttpGet httpRequest = new HttpGet(info); 

	    		    HttpParams httpParameters = new BasicHttpParams(); 
	    		    HttpClient httpclient = new DefaultHttpClient(httpParameters); 
	    		    HttpResponse httpResponse; 
	    		    // Success is judged only by the status code. A 200 with a readable body sets
	    		    // ok, while any other status or an exception leaves it false.
	    		    boolean ok = false;
	    		    
	    		    try { 
	    		      httpResponse = httpclient.execute(httpRequest); 
	    		      if(httpResponse.getStatusLine().getStatusCode() == 200) { 
	    		        url = EntityUtils.toString(httpResponse.getEntity());         
	    		        ok = true;
	    		      }   
	    		    }  catch (Exception e) {  
	    		        e.printStackTrace();  
	    		      } finally { 
	    		        // Runs in finally so the client is shut down after every attempt,
	    		        // including failed ones.
	    		        httpclient.getConnectionManager().shutdown();     
	    		    }     	              
	    			Message msg = new Message(); 
	    	        // The result is passed back through the handler because views may only be
	    	        // changed on the main thread.
	    	        msg.what = ok ? 1 : 2; 
	    	        handler.sendMessage(msg); 
	    	      }  
	    	});
	        thread.start();
            	}
            } 
		});  
		
		// This label opens the image screen and the next one opens the voice screen, each with the
		// shared code under "idx" and request code 1.
		textView4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
            	Intent intent = new Intent(); 
        		intent.setClass(fatie.this, fatie_img.class); 
        		intent.putExtra("idx", yanzhengma); 
        		fatie.this.startActivityForResult(intent, 1); 
        		fatie.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
              } 
            }); 
		
		textView5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
            	Intent intent = new Intent(); 
        		intent.setClass(fatie.this, fatie_spk.class); 
        		intent.putExtra("idx", yanzhengma); 
        		fatie.this.startActivityForResult(intent, 1); 
        		fatie.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
              } 
            }); 
		
		textView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
            	Intent intent = new Intent(); 
        		intent.setClass(fatie.this, back); 
        		fatie.this.startActivity(intent); 
        		fatie.this.finish(); 
        		fatie.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
              } 
            }); 
	}
	
	// 对URL参数进行编码
	private static String encodeParam(String value) {
		// URLEncoder turns spaces into "+" and non-ASCII text into UTF-8 percent escapes. If the
		// charset were rejected, the raw value would be sent instead.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	private Thread thread;
	/**
	 * Created with the main thread's looper when the Activity is built, so handleMessage runs on
	 * the main thread. Both branches bring the submit button back before doing anything else.
	 */
	private Handler handler = new Handler() { 
        public void handleMessage(Message msg) { 
            if (msg.what == 1) { 
            	loading.setVisibility(View.GONE);
            	RelativeLayout01.setVisibility(View.VISIBLE);
            	
            	showPostSuccess();
            } else if (msg.what == 2) {
            	loading.setVisibility(View.GONE);
            	RelativeLayout01.setVisibility(View.VISIBLE);
            	Toast.makeText(fatie.this, "发帖失败，请重试！", Toast.LENGTH_LONG).show();
            }
		} 
    };
       
    /**
     * Shows the success toast, then opens done and finishes this screen so that back does not
     * return to the filled-in form.
     */
    public void showPostSuccess(){
    	Toast.makeText(fatie.this, "发帖成功！", Toast.LENGTH_LONG).show();
    	Intent intent = new Intent(); 
		intent.setClass(fatie.this, done); 
		fatie.this.startActivity(intent); 
		fatie.this.finish(); 
		fatie.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first press is handled, so repeat events from a held key do not open the
			// back screen again. Returning false leaves the event marked as unhandled.
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
				Intent intent = new Intent(); 
				intent.setClass(fatie.this, back); 
				fatie.this.startActivity(intent); 
				fatie.this.finish(); 
				fatie.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
			}
		return false;
	}
	
}
