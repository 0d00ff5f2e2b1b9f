/*
 * Screen for writing and publishing a post. The text in editText2 is normalized, checked for
 * length, and sent as a GET request on a worker thread. The request also carries the saved
 * username and yuanxi and a value from ran.yanzhengma_ok(). The thread reports the outcome to the
 * handler, which hides the loading view and then either toasts and returns to que_main or toasts
 * an error. The back key and textView2 also return to que_main, finishing this screen.
 */
package com.evtaria;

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

import java.net.URLEncoder;

public class que_add extends Activity {
	public EditText editText2;
	public TextView textView2;
	public String url;
	public String info=null;
	public RelativeLayout loading;
	private Thread thread;
	public String username;
	public String yuanxi;
	public String types;
	TextView TextView01;
	random ran=new random();
	/**
	 * Fetched once in onCreate and sent as idx with every publish attempt from this screen.
	 */
	public String yanzhengma;
	/**
	 * Created on the main thread together with the Activity, so handleMessage runs there and may
	 * touch views. A what of 1 means the request got HTTP 200; a what of 2 means anything else.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			
			if(msg.what==1)
			{
				loading.setVisibility(View.GONE);
				showPostPublished();
			}
			else if(msg.what==2)
			{
				loading.setVisibility(View.GONE);
				Toast.makeText(que_add.this, "发布失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};
	@SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {                
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.que_add);
        
		
      // permitAll lifts the StrictMode thread checks for the main thread.
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
     				   .permitAll().build();
      StrictMode.setThreadPolicy(policy);
      
      
      SharedPreferences settings = getSharedPreferences("softinfo",MODE_PRIVATE);
  	  // Missing preferences give empty strings, which are still sent.
  	  username = settings.getString("username", "");
  	  yuanxi = settings.getString("yuanxi", "");
      textView2= (TextView) findViewById(R.id.textView2);
      editText2=(EditText) findViewById(R.id.editText2);
      TextView01=(TextView) findViewById(R.id.TextView01);
      yanzhengma = ran.yanzhengma_ok().getYanzhengma();
      
      
  	loading = (RelativeLayout) findViewById(R.id.loading);
		  
     editText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    	        @Override
    	        public  boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	            // A null event, as from an IME action button, is treated as Enter. Returning
    	            // false for Enter lets default handling run, while any other key reports the
    	            // action as consumed.
    	            int i=event==null?KeyEvent.KEYCODE_ENTER:event.getKeyCode();
    	            if (i == KeyEvent.KEYCODE_ENTER) {
    	                return false;
    	            } else {
    	                return true;
    	            }
    	        }
    	    });
     
    //发布从这里开始 
      TextView01.setOnClickListener(new View.OnClickListener()  
  			
  			{
  				
  				// Each check uses the same normalization as the request: spaces are removed, ASCII
  				// commas become full-width, and each newline is replaced by spaces. Spaces are
  				// stripped before newlines expand, so a newline counts as several characters.
  				// Example: "ab c," becomes "abc，" with length 4 and is rejected as too short.
  				public void onClick(View v) 
  				{
  					//非空
  					if (editText2.getText().toString().replace(" ","").replace(",","，").replace("\n", "      ").length()<5) 
  					{
  						Toast.makeText(que_add.this, "内容字数太少,请5字以上！！", Toast.LENGTH_LONG).show();
  					}
  					else if (editText2.getText().toString().replace(" ","").replace(",","，").replace("\n", "      ").equals("")) 
  					{
  						Toast.makeText(que_add.this, "同学，总的说点说什么把！", Toast.LENGTH_LONG).show();
  					}

  					else if (editText2.getText().toString().replace(" ","").replace(",","，").replace("\n", "      ").length()>100) 
  					{
  						// The 100 limit applies to the normalized length, so newlines count for
  						// more than one character toward it.
  						Toast.makeText(que_add.this, "内容在100字以内！", Toast.LENGTH_LONG).show();
  					}
  					else
  					{
  		  				// The loading view stays visible until the handler receives the thread's
  		  				// result.
  		  				loading.setVisibility(View.VISIBLE);
  						thread = new Thread(new Runnable() {
  							
  							// Reads editText2 from this worker thread when building the URL. The
  							// text is normalized as in the checks and then URL-encoded, as are
  							// username and yuanxi, while yanzhengma goes in unchanged.
  							public void run() 
  							{
  								// 参数值经过URL编码
  								info=BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/add_que?idx="+yanzhengma+"&username="+URLEncoder.encode(username)+"&infos="+URLEncoder.encode(editText2.getText().toString().replace(" ","").replace(",","，").replace("\n", "      "))+"&yuanxi="+URLEncoder.encode(yuanxi);
  								// 获取HttpGet对象
  								HttpGet request = new HttpGet(info);
  								// 创建参数对象
  								HttpParams params = new BasicHttpParams();
  								HttpClient httpClient = new DefaultHttpClient(params);
  								// Stays false unless a 200 reply is read, so a thrown exception or
  								// any other status leads to message 2. The response body is stored
  								// in url, but the handler does not look at it.
  								boolean ok = false;
  								try {
  									HttpResponse response = httpClient.execute(request);
  									if (response.getStatusLine().getStatusCode() == 200) {
  										// 获取响应数据
  										url = EntityUtils.toString(response.getEntity());
  										ok = true;
  									}
  								} catch (Exception e) {
  									e.printStackTrace();
  								} finally {
  									// 关闭连接
  									httpClient.getConnectionManager().shutdown();
  								}
  								Message msg=new Message();																						
  								msg.what=ok?1:2;
  								handler.sendMessage(msg);   
  								
  							  }
  						});
  						//开启线程
  						thread.start();
  					}
  				}

  			});
  	
  	
  	//发布到这里结束 
  		
      textView2.setOnClickListener(
			new View.OnClickListener()  
			{              
		        // Leaves without publishing: opens que_main and finishes this screen with a fade.
		        public void onClick(View arg0) {
		        	Intent intent=new Intent();  
					intent.setClass(que_add.this,que_main.class);  
					startActivity(intent);  
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		        } 
			}  
			);
      
  	
    }
	/**
	 * Called from the handler on success. It starts que_main and finishes this screen, so going
	 * back does not return to it.
	 */
	public void showPostPublished() {
		Toast.makeText(que_add.this, "发布成功！", Toast.LENGTH_LONG).show();
		
		Intent intent=new Intent();  
		intent.setClass(que_add.this,que_main.class);  
		startActivity(intent);  
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back navigates, and repeats from holding the key are ignored.
		// false is returned for every key, so no key is reported as handled.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			
			Intent intent=new Intent();  
			intent.setClass(que_add.this,que_main.class);  
			startActivity(intent);  
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
		}
		return false;
	}
}
