/*
 * Screen for writing a post. onCreate reads username and yuanxi from the "softinfo" preferences
 * and types from the launching intent, picks the title and hint from the type, and takes a
 * yanzhengma from random. The same yanzhengma is sent with the post and passed to obbeto_img and
 * obbeto_spk, so the text and any picture or voice share one key. The send button checks the
 * normalised text and then, on a worker thread, sends an HTTP GET to add_obbeto; the handler then
 * hides the loading view and either confirms and finishes with result 1 or shows a failure
 * message.
 */
package com.obbeto;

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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class obbeto extends Activity {
    TextView TextView01;
    public EditText editText2;
    public RelativeLayout loading;
    public String yuanxi;
    public String types;
    public TextView textView1,textView2,textView4,textView5;
    random ran=new random();
    public String username;
    public String yanzhengma;
    public String info=null;
    public String url;
    private Thread thread;
    
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; what 1 means
	 * the server answered 200, what 2 means anything else.
	 */
	private Handler handler =new Handler() {
			public void handleMessage(Message msg) {
				if(msg.what==1){
					loading.setVisibility(View.GONE);
					showPublishSuccess();
				}else if(msg.what==2){
					loading.setVisibility(View.GONE);
					Toast.makeText(obbeto.this, "发布失败，请重试！", Toast.LENGTH_LONG).show();
				}
			}
	};
		    
		    
    @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obbeto);
        
        // permitAll lifts the StrictMode thread checks for this thread, so disk or network access
        // on it is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
		StrictMode.setThreadPolicy(policy);  
		// This local SharedPreferences hides the String field of the same name inside onCreate.
		SharedPreferences info=getSharedPreferences("softinfo", MODE_PRIVATE);
		username=info.getString("username", "");
		yuanxi=info.getString("yuanxi", "");
		// The launching intent must carry extras with "types", or getExtras() or equals throws a
		// NullPointerException.
		types=getIntent().getExtras().getString("types");
		
		textView1=(TextView)findViewById(R.id.textView1);
		textView2=(TextView)findViewById(R.id.textView2);
		editText2=(EditText)findViewById(R.id.editText2);
		
		if(types.equals("表白")){
			textView1.setText("我要表白");
			editText2.setHint("把你想要说的话，赶快告诉他/她把!");
		}else{
			textView1.setText("我要祝福");
			editText2.setHint("请把你的祝福语送给他/她吧！");
		}
				
		textView4=(TextView)findViewById(R.id.textView4);
		textView5=(TextView)findViewById(R.id.textView5);
		TextView01=(TextView)findViewById(R.id.TextView01);
		
		// Generated once per screen, so every request and attachment screen opened from it uses
		// the same value.
		yanzhengma=ran.yanzhengma_ok().getYanzhengma();
		loading=(RelativeLayout)findViewById(R.id.loading);
		
		editText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// A null event (an IME action) or Enter falls through to default handling; any
				// other key event is consumed.
				if(event==null||event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					return false;
				}
				return true;
			}
		});
		
		TextView01.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The text is normalised by removing spaces, turning ASCII commas into full-width
				// ones and turning each newline into six spaces; e.g. "a b\nc" becomes "ab
				// c", length 9, which passes the 5 to 100 range.
				if(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").length()<5){
					Toast.makeText(obbeto.this, "内容字数太少,请5字以上！！",
                      	 Toast.LENGTH_LONG).show();
				}else if(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(obbeto.this, "同学，总的说点说什么把！",
                      	 Toast.LENGTH_LONG).show();
				}else if(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").length()>100){
					Toast.makeText(obbeto.this, "内容在100字以内！",
                      	 Toast.LENGTH_LONG).show();
				}else{
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// Repeats the same normalisation on the worker thread so the text sent
							// is the text that was checked.
							String content=editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
							// 内容作为查询参数需要编码
							String user=username;
							String dept=yuanxi;
							try {
								// If encoding fails, the values already assigned stay unencoded;
								// types is appended without encoding.
								content=URLEncoder.encode(content, "UTF-8");
								user=URLEncoder.encode(username, "UTF-8");
								dept=URLEncoder.encode(yuanxi, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// The full request URL is kept in the info field; it is built from the
							// base that BuildConfig.server returns plus the servlet path and the
							// query parameters.
							obbeto.this.info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_obbeto?" +
									"idx="+yanzhengma+"&username="+user+"&types="+types+"&infos="+content+"&yuanxi="+dept;
							HttpGet request = new HttpGet(obbeto.this.info);
							HttpParams params=new BasicHttpParams();		
							HttpClient httpClient = new DefaultHttpClient(params);			
							// Only a 200 response sets ok; any other status or any exception
							// reports failure through what 2.
							boolean ok=false;
							try {
								HttpResponse response = httpClient.execute(request);
								if(response.getStatusLine().getStatusCode() == 200){
									url=EntityUtils.toString(response.getEntity());
									ok=true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								// Shutting down in finally releases the connection on both the
								// success and the failure path.
								httpClient.getConnectionManager().shutdown();
							}
							// The result is handed to the main thread because the worker cannot
							// update views.
							Message msg=new Message();
							msg.what=ok?1:2;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});
		
		textView4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
					Intent intent=new Intent();
					intent=new Intent(obbeto.this,obbeto_img.class);
					// The shared yanzhengma is passed as idx so the picture attaches to this post.
					intent.putExtra("idx", yanzhengma);
					startActivityForResult(intent, 1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	        }
		});

		textView5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent=new Intent(obbeto.this,obbeto_spk.class);
				intent.putExtra("idx", yanzhengma);
		        startActivityForResult(intent, 1);
		        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // Leaves with result 1, the same code the success and back paths use.
		        setResult(1);
           	 	finish();
           	 	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
				
		
	}
    
    /**
     * Called from the handler only after a 200 response; it confirms, sets result 1 and closes the
     * screen.
     */
    public void showPublishSuccess(){
		Toast.makeText(obbeto.this, "发布成功！",
            	 Toast.LENGTH_LONG).show();
		setResult(1);
 	 	finish();
 	 	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	           // A repeat count of 0 means a held back key finishes the screen once, not on each
	           // repeat.
	           if(event.getRepeatCount() == 0){
	        	   setResult(1);
	        	   finish();
	        	   overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	           }
	    }
	    // Always false, so the key is not reported as handled.
	    return false;
    }
    
}
