/*
 * Lets the user write a text post and send it to the server, then returns to the beltetia screen
 * on success. onCreate reads the user fields from the "softinfo" preferences and draws the
 * yanzhengma value once from ran. The send button validates the text, shows the loading overlay
 * and starts a worker thread that sends an HTTP GET. The worker writes the response body into the
 * shared url field, or leaves it null on failure, and then posts message 1. The handler on the
 * main thread hides the overlay and decides between success and failure from url alone.
 */
package com.beltetia;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.evnono.xq.random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class beltetia_add extends Activity {
	
	public TextView  textView2,TextView01,textView4;
	public EditText editText2;
	public String username,info,url,yuanxi,yanzhengma;
	random ran = new random();
	public RelativeLayout loading;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beltetia_add);
		
		info = null;
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// Both values come from the "softinfo" preferences; a missing key yields an empty string,
		// which is still sent as an empty query parameter.
		SharedPreferences ferences = getSharedPreferences("softinfo", Activity.MODE_PRIVATE);
		username = ferences.getString("username", "");
		yuanxi = ferences.getString("yuanxi", "");
		
		textView2 = (TextView) findViewById(R.id.textView2);
		editText2 = (EditText)findViewById(R.id.editText2);
		textView4 = (TextView)findViewById(R.id.textView4);
		TextView01 = (TextView)findViewById(R.id.TextView01);
		
		// The value is drawn once for each screen, so the image screen opened from textView4 and
		// the post request carry the same idx.
		yanzhengma = ran.yanzhengma_ok().getYanzhengma();
		
		loading = (RelativeLayout)findViewById(R.id.loading);
		
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				// Length is counted after cleanup: spaces are removed, ASCII commas become
				// full-width commas and each newline becomes six spaces. For example, "a b\nc"
				// becomes "ab" plus six spaces plus "c", length 9, and passes; "a b c" becomes
				// "abc", length 3, and is rejected.
				int count = editText2.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      ").length();
				
				if (count < 5) {
					Toast.makeText(beltetia_add.this, "内容字数太少,请5字以上！！",
							Toast.LENGTH_LONG).show();
				} else {
					if (editText2.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      ").equals("")) {
						Toast.makeText(beltetia_add.this, "请输入吐槽内容！",
								Toast.LENGTH_LONG).show();
					} else {
						// The overlay stays visible until the handler receives message 1, which
						// the worker sends whether the request succeeded or not.
						loading.setVisibility(View.VISIBLE);
						thread=new Thread(new Runnable(){
					        @Override
						    public void run() {
								// Clearing url first stops a body left over from an earlier
								// attempt from being read as success.
								url = null;
								String content = editText2.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      ");
								// encode the post text so spaces and '&' cannot break the query
								try {
									content = URLEncoder.encode(content, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// The content was already URL-encoded above, so only username and
								// yuanxi are passed through Uri.encode here.
								info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_beltetia?idx="+yanzhengma+"&username="+Uri.encode(username)+"&evrevex_info="+content+"&yuanxi="+Uri.encode(yuanxi);
								HttpGet request = new HttpGet(info);
								HttpParams httpParameters = new BasicHttpParams();   
								   
						        HttpClient httpClient = new DefaultHttpClient(httpParameters); 
						        try {
						        HttpResponse response = httpClient.execute(request);  
						            // url is set only on HTTP 200; any other status or any
						            // exception leaves it null. The body content itself is not
						            // inspected.
						            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						            url=EntityUtils.toString(response.getEntity());
								    }
						        }catch(Exception e){
						            e.printStackTrace();
						        }finally{
							       // The shutdown runs in finally, so each post's client is
							       // released on both the success and error paths.
							       httpClient.getConnectionManager().shutdown(); 
								}
						        // The result goes through the handler because the views may only
						        // be touched on the main thread.
						        Message msg = new Message();    
					               msg.what = 1;    
					               handler.sendMessage(msg);    
							
					        }
							});
						thread.start();
					}
				}
			}
		});
		
		
		//textView4
		textView4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				Intent intent = new Intent();
				// The shared idx value goes to the image screen so that an image can be associated
				// with the same post.
				intent = new Intent(beltetia_add.this, beltetia_img.class);
				intent.putExtra("idx",yanzhengma);
				beltetia_add.this.startActivityForResult(intent,
						RESULT_FIRST_USER);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		//textView2
		textView2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent = new Intent(beltetia_add.this, beltetia.class);
				beltetia_add.this.startActivity(intent);
				// Finishing after starting beltetia keeps this form off the back stack.
				beltetia_add.this.finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Runs on the main thread from the handler, only when url is non-null.
	 */
	public void showPostSuccess() {
		Toast.makeText(beltetia_add.this, "发表成功！",
				Toast.LENGTH_LONG).show();

		Intent intent = new Intent();
		intent = new Intent(beltetia_add.this, beltetia.class);
		beltetia_add.this.startActivity(intent);
		beltetia_add.this.finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled; it is the one the post worker sends.
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				if (url != null) {
					showPostSuccess();
				} else {
					Toast.makeText(beltetia_add.this, "发表失败，请检查网络后重试！",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// A first press of Back (repeat count 0) navigates to beltetia and finishes this screen.
		// The method returns false on every path.
		if (KeyCode == KeyEvent.KEYCODE_BACK   
                && event.getRepeatCount() == 0) {
			
				Intent intent = new Intent();
				intent = new Intent(beltetia_add.this, beltetia.class);
				beltetia_add.this.startActivity(intent);
				beltetia_add.this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
		    
           return false;
         }
		return false;
	}
	
	private Thread thread;
}
