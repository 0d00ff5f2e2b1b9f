/*
 * Lets a signed-in user publish a team or recruiting notice. The TextView01 listener checks three
 * text fields, then a worker thread sends them as an HTTP GET query together with the stored
 * username and yuanxi, and reports the outcome to the main thread through handler. A what of 1
 * hides the loading panel and calls showPublishSuccess, which opens zhaopin_index3 and finishes
 * this screen; a what of 2 hides the panel and shows a retry toast. The back control and the
 * hardware BACK key go to zhaopin_index3 without sending anything.
 */
package com.zendenor;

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
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class add_tuandui extends Activity {

	
	/**
	 * Filled from the "softinfo" preferences in onCreate, or an empty string when the key is
	 * absent, and sent as the username query parameter.
	 */
	public String username;
	public String yuanxi;
	/**
	 * Holds the response body after a 200 reply and is written on the worker thread; the success
	 * path does not look at its contents.
	 */
	public String url = "";//服务器返回内容
	//控件
	EditText editText1;
	EditText editText2;
	EditText editText3;
	TextView TextView01;//发布
	TextView TextView02;//返回
	RelativeLayout loading;//加载

	//加载线程
	private Thread thread;

    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	if(msg.what == 1){
	    		loading.setVisibility(View.GONE);
	    		showPublishSuccess();
	    	}else if(msg.what == 2){
	    		loading.setVisibility(View.GONE);
	    		Toast.makeText(add_tuandui.this, "发布失败，请重试！", Toast.LENGTH_LONG).show();
	    	}
	    }
	};
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.add_tuandui);
        
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
        
		//登录信息
  		SharedPreferences user=getSharedPreferences("softinfo", MODE_PRIVATE);
  		username=user.getString("username", "");
  		yuanxi=user.getString("yuanxi", "");
  		
		//控件实例化
		TextView02 = (TextView)this.findViewById(R.id.TextView02);
		TextView01 = (TextView)this.findViewById(R.id.TextView01);
		loading = (RelativeLayout)this.findViewById(R.id.loading);
		editText1 = (EditText)this.findViewById(R.id.editText1);
		editText2 = (EditText)this.findViewById(R.id.editText2);
		editText3 = (EditText)this.findViewById(R.id.editText3);
		
		//按钮事件
		TextView01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//为空判断
				if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_tuandui.this, "请输入你的联系电话", Toast.LENGTH_LONG).show();
				}else if(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_tuandui.this, "请输入联系人", Toast.LENGTH_LONG).show();
				}else if(editText3.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_tuandui.this, "请对你的团队进行描述或填写招募信息！", Toast.LENGTH_LONG).show();
				}else{
					loading.setVisibility(View.VISIBLE);
				  	// The network call runs on this thread so the main thread is not blocked; the
				  	// thread changes no views and only posts a Message to handler.
				  	thread = new Thread(new Runnable() {
					  	@Override
					  	public void run() {
					  		// Example: a phone entry "a\nb" is normalized to "a      b" and then
					  		// sent as "a++++++b", because URLEncoder writes each space as "+".
					  		String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_tuandui?username="+encodeParam(username)+"&t_phone="+encodeParam(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&t_people="+encodeParam(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&t_info="+encodeParam(editText3.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&yuanxi="+encodeParam(yuanxi);
				  			HttpGet get = new HttpGet(info); 
				  			HttpParams params = new BasicHttpParams();
				  			HttpClient httpclient = new DefaultHttpClient(params);
				  			// Stays false unless the body of a 200 reply was read, so other
				  			// statuses and thrown exceptions all become what 2.
				  			boolean ok = false;
				  			try {
				  				HttpResponse response = httpclient.execute(get);
				  				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				  					url = EntityUtils.toString(response.getEntity());
				  					ok = true;
				  				}
				  			} catch (Exception e) {
				  				e.printStackTrace();
				  			}  finally{
				  				// Runs on every path, so the client's connections are released
				  				// whether execute returned or threw.
				  				httpclient.getConnectionManager().shutdown();
				  			}
				  			Message m = new Message(); 
				  			m.what = ok ? 1 : 2;  
				  			handler.sendMessage(m);
					  	}
				  	});
				  	thread.start();
				}
			}
		});
		
		TextView02.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent =new Intent () ;		 
				intent.setClass(add_tuandui.this, zhaopin_index3.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
    }
	
    /**
     * String.valueOf turns a null into the text "null", so a missing value is sent as that word
     * instead of failing. The checked encoding exception is rethrown unchecked.
     */
    private static String encodeParam(String value) {
    	try {
    		return URLEncoder.encode(String.valueOf(value), "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		throw new RuntimeException(e);
    	}
    }

    /**
     * Reached only from handler on the main thread after a 200 reply.
     */
    public void showPublishSuccess(){
    	Toast.makeText(add_tuandui.this, "发布成功！", Toast.LENGTH_LONG).show();
    	
		Intent intent =new Intent () ;		 
		intent.setClass(add_tuandui.this, zhaopin_index3.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

	//物理键设置
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		//按下的如果是BACK，同时没有重复
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Intent intent =new Intent () ;		 
			intent.setClass(add_tuandui.this, zhaopin_index3.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// Reports every key as not consumed, including BACK after this activity has already been
		// finished.
		return false;
    }
}
