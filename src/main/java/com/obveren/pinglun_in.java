/*
 * Takes a comment for the item whose id arrives in the "idx" extra, checks and normalizes it on
 * the UI thread, then sends it as a GET query from a worker thread. The worker reports the result
 * to the handler with message code 1 (posted) or 2 (failed). The handler runs on the main thread,
 * hides the loading overlay and either returns to pinglun for the same id or shows a failure
 * toast. The back key, a textView2 tap and a successful post each start pinglun with the same
 * "idx" extra and finish this activity with a fade.
 */
package com.obveren;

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
import android.widget.Button;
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
import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class pinglun_in extends Activity{
	private Thread thread = null;
	public String url;
	public EditText editText1;
	public RelativeLayout loading;
	public Button button4;
public String tx_rul;
public TextView textView2;
public JSONArray jsonary;
public String id;
public String username="";

@SuppressLint("NewApi")
public void onCreate(Bundle savedInstanceState) {
	tx_rul=null;
	super.onCreate(savedInstanceState);
	setContentView(R.layout.pinglun_in);
	
	  // Lets any operation run on the main thread without StrictMode penalties; the request itself
	  // runs on the worker thread that button4 starts.
	  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	  StrictMode.setThreadPolicy(policy);
	  
	  // When "username" is absent it defaults to an empty string, and that value is still sent,
	  // URI-encoded, with each post.
	  SharedPreferences settings = getSharedPreferences("softinfo", 0x0000);
	  username = settings.getString("username", "");
	  	    editText1 =(EditText)findViewById(R.id.editText1);
		    textView2 =(TextView)findViewById(R.id.textView2);
		    loading =(RelativeLayout)findViewById(R.id.loading);
		    
		    Bundle bundle=null;
  			bundle = this.getIntent().getExtras();
  			// The id is copied into the query string and into every Intent back to pinglun, so the
  			// starting Intent must carry "idx".
  			id=bundle.getString("idx");
  			
	button4 =(Button)findViewById(R.id.button4);
	button4.setOnClickListener(new View.OnClickListener() {
       public void onClick(View v) {
           	
    	    // The same normalization is done here, in the length check and in the worker: spaces
    	    // are removed, ASCII commas become full-width commas, and each newline becomes six
    	    // spaces, so "a b,c\nd" becomes "ab，c      d" (11 chars). Input made only of spaces
    	    // ends up empty and is rejected.
    	    if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
    	    	Toast toast=Toast.makeText(pinglun_in.this,"请输入评论信息！", Toast.LENGTH_LONG);
                toast.show();
    	    }else  if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").length()>100){
    	    	Toast toast=Toast.makeText(pinglun_in.this,"评论内容不能大于100字", Toast.LENGTH_LONG);
                toast.show();
    	    }
    	    else{
    	    	loading.setVisibility(View.VISIBLE);
    	// The worker reads and normalizes the text again instead of reusing the value checked
    	// above.
    	thread = new Thread(new Runnable(){
    	public void run(){
    		
    		String infos=editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
    		// 评论内容编码后再放入URL参数
    		try {
    			// The id is appended as it is, while the text is URL-encoded as UTF-8 so that
    			// full-width commas and runs of spaces reach the server intact.
    			infos=URLEncoder.encode(infos, "UTF-8");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    		
    	    String myurl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_classlove_pinglun?idx="+id+"&info="+infos+"&username="+Uri.encode(username);
    	    HttpGet request = new HttpGet(myurl);
    		 HttpParams httpParameters = new BasicHttpParams();
  		   HttpClient client = new DefaultHttpClient(httpParameters);
  		   
  		  HttpResponse httpResponse;
  		  // ok becomes true only when the status is 200 and the body was read; any exception or
  		  // other status leaves it false, which selects code 2.
  		  boolean ok = false;
  		   try {
				 httpResponse = client.execute(request);

				    // 判断是否请求成功

				    if (httpResponse.getStatusLine().getStatusCode() == 200) {

				     // 获得响应信息

				     url= EntityUtils.toString(httpResponse.getEntity());
				     ok = true;
				     
				  

				    }

				   } catch (Exception e) {
				    e.printStackTrace();
				   } finally {

				    // The per-request client is shut down on both success and failure.
				    client.getConnectionManager().shutdown();

				   }
  		

	    	Message msg = new Message();
	        msg.what = ok ? 1 : 2;
	       
	        
    	    // Overlay and toasts can only be touched on the main thread, so the result is handed
    	    // to the handler.
    	    handler.sendMessage(msg);
    	
    	}});
    	thread.start();
       }}});
	
	// Leaves without posting: reopens pinglun for the same id and finishes this screen.
	textView2.setOnClickListener(new View.OnClickListener() {
	       public void onClick(View v) {
	        	Intent intent = new Intent();
	        	/* 指定intent要启动的类 */
	        	 intent.setClass(pinglun_in.this,pinglun.class);
	        	 Bundle bundle = new Bundle();
			 	    bundle.putString("idx",id);
			 	   intent.putExtras(bundle);
	        	 pinglun_in.this.startActivity(intent);

            	 pinglun_in.this.finish();
            	 pinglun_in.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	       }
	       
	       
	       });	
	

}



/**
 * Called by the handler after code 1, so it always runs on the main thread.
 */
public void alert(){
	
	    	Toast toast=Toast.makeText(this,"评论发表成功！", Toast.LENGTH_LONG);
            toast.show();

               Intent intent = new Intent();
	        	/* 指定intent要启动的类 */
	        	 intent.setClass(this,pinglun.class);
	        	 Bundle bundle = new Bundle();
			 	    bundle.putString("idx",id);
			 	   intent.putExtras(bundle);
	        	/* 启动一个新的Activity */
	        	this.startActivity(intent);

            	/* 关闭原先的Activity */
            	this.finish();
            	this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	
}
/**
 * Built while the activity is constructed on the main thread, so it uses that thread's Looper; any
 * code other than 1 shows the failure toast.
 */
Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
    	loading.setVisibility(View.GONE);
      if (msg.what == 1) {
        alert();
      } else {
        Toast.makeText(pinglun_in.this, "评论发表失败，请重试！", Toast.LENGTH_LONG).show();
      }
    	
      }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
   	 // Only the first back press (repeat count 0) navigates; the method returns false in every
   	 // case.
   	 if((keyCode==KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0))
   	 {
   		 
   		 Intent intent = new Intent();
         	/* 指定intent要启动的类 */
         	 intent.setClass(this,pinglun.class);
         	 Bundle bundle = new Bundle();
		 	    bundle.putString("idx",id);
		 	   intent.putExtras(bundle);
                   	/* 启动一个新的Activity */
                   	this.startActivity(intent);

                   	/* 关闭原先的Activity */
                   	this.finish();
                   	this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
 	   
   	 }
   	 return false;
    }


}
