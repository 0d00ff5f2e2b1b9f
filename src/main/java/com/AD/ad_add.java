/*
 * Implements a form that publishes a notice. onCreate reads the username and yuanxi stored in the
 * "softinfo" preferences and creates one id through random; the same id is sent with the post and
 * passed to the image screen ad_img, linking the two. On submit, four text fields are checked and
 * normalized, then sent as URL-encoded query parameters in a GET request on a new thread. The
 * worker reports only a code to the handler: 1 for HTTP 200, 2 otherwise. On the main thread, the
 * handler hides the loading overlay and either shows a failure toast or leaves for ad_mains. The
 * handler is assigned at the end of onCreate, before any click can start the worker.
 */
package com.AD;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ad_add extends Activity{
    EditText editText2,EditText02,EditText03,editText1;
    TextView TextView04;
    public String url,username,yanzhengma,yuanxi;
    public String info=null;
    public TextView textView2,textView4;
    public RelativeLayout loading;
	/**
	 * Source of the id taken once in onCreate; it stays fixed for the life of this screen.
	 */
	random ran = new random();
	private Handler handler;
	private Thread thread;
	 @SuppressLint("NewApi")
	@Override
	 public void onCreate(Bundle savedInstanceState)
	 {   super.onCreate(savedInstanceState);
		 setContentView(R.layout.ad_add);
		 // permitAll lifts the StrictMode thread-policy checks for this thread.
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		 StrictMode.setThreadPolicy(policy);
		 SharedPreferences ferences = getSharedPreferences("softinfo", MODE_PRIVATE); //parm1:表示存储的文件名，自己任意指定就ok,parm2:表示该文件的读写方式
		 // Both values default to the empty string when not stored, so encodeParam never receives
		 // null for them.
		 username = ferences.getString("username", "");
		 yuanxi = ferences.getString("yuanxi", "");
		 yanzhengma = ran.yanzhengma_ok().getYanzhengma();
		 textView2=(TextView)findViewById(R.id.textView2);
		 textView4=(TextView)findViewById(R.id.textView4);
		 editText1=(EditText)findViewById(R.id.editText1);
		 EditText02=(EditText)findViewById(R.id.EditText02);
		 EditText03=(EditText)findViewById(R.id.EditText03);
		 editText2=(EditText)findViewById(R.id.editText2);
		 TextView04=(TextView)findViewById(R.id.TextView04);
		loading=(RelativeLayout)findViewById(R.id.loading);
		 
		//为竖向文本框添加一个回车事件监听器
		editText2.setOnEditorActionListener(new TextView.OnEditorActionListener(){		
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
                // A key event other than Enter is consumed; Enter, or an action that arrives
                // without an event, falls through to default handling.
                if(event != null && event.getKeyCode()!= KeyEvent.KEYCODE_ENTER){ 
                    return true;}
                return false;				
			}        	
        });	
		
		//为竖向文本框添加一个回车事件监听器
		editText1.setOnEditorActionListener(new TextView.OnEditorActionListener(){		
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
                if(event != null && event.getKeyCode()!= KeyEvent.KEYCODE_ENTER){ 
                    return true;}
                return false;				
			}        	
        });	
		
		//为竖向文本框添加一个回车事件监听器
		EditText03.setOnEditorActionListener(new TextView.OnEditorActionListener(){		
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
                // Unlike the two listeners above, this one consumes Enter key events and lets
                // everything else through.
                if(event != null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER){ 
                	return true;}
                return false;				
			}        	
        });	
		
		//为竖向文本框添加一个回车事件监听器
		EditText02.setOnEditorActionListener(new TextView.OnEditorActionListener(){		
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
                if(event != null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER){ 
                    return true;}
                return false;				
			}        	
        });	
		
	    
	    TextView04.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each field is normalized: spaces removed, ASCII comma turned into a full-width
				// comma, and newline into six spaces. "a, b\nc" becomes "a，b      c". A field of
				// only spaces is empty and rejected, while one holding only newlines becomes
				// spaces and passes.
				if (editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      ").equals("")) {
					Toast.makeText(ad_add.this, "输入宣传栏标题", Toast.LENGTH_LONG).show();
				}else if (EditText02.getText().toString().replace(" ","").replace(",","，").replace("\n","      ").equals("")) {
					Toast.makeText(ad_add.this, "请输入联系人", Toast.LENGTH_LONG).show();
				}else if (EditText03.getText().toString().replace(" ","").replace(",","，").replace("\n","      ").equals("")) {
					Toast.makeText(ad_add.this, "请输入联系电话", Toast.LENGTH_LONG).show();
				}else if (EditText03.getText().toString().length()!=11) {
					Toast.makeText(ad_add.this, "请正确输入手机号码！", Toast.LENGTH_LONG).show();
				}else if (editText2.getText().toString().replace(" ","").replace(",","，").replace("\n","      ").equals("")) {
					Toast.makeText(ad_add.this, "你要在宣传栏上公布一些什么消息呢？", Toast.LENGTH_LONG).show();
				}else{
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {//线程的定义及实现
						   public void run() {    //run()方法一定要有
							   // The URL uses the same normalization as the checks, with each
							   // value then URL-encoded. The id is sent as idx.
							   info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_ad?idx="+yanzhengma+"&username="+encodeParam(username)+"&ad_title="+encodeParam(editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      "))+"&ad_people="+encodeParam(EditText02.getText().toString().replace(" ","").replace(",","，").replace("\n","      "))+"&ad_phone="+encodeParam(EditText03.getText().toString().replace(" ","").replace(",","，").replace("\n","      "))+"&ad_info="+encodeParam(editText2.getText().toString().replace(" ","").replace(",","，").replace("\n","      "))+"&yuanxi="+encodeParam(yuanxi);
							    HttpGet request = new HttpGet(info);// 创建一个get请求。
							    HttpParams params = new BasicHttpParams();// 创建HttpParams
							    HttpClient httpClient = new DefaultHttpClient(params);// 生成一个HttpClient对象并设置相应的参数。
							    // Failure is the default; only a 200 status changes it, so an
							    // exception and a non-200 reply both report code 2.
							    int what = 2;
							    try {
							     HttpResponse response = httpClient.execute(request);// 执行GET请求，获得服务器端的回应response
							     if (response.getStatusLine().getStatusCode() == 200) {// 此为200，证明执行GET请求成功。
							      // The reply body is stored in the url field; the handler below
							      // does not read it.
							      url= EntityUtils.toString(response.getEntity());
							      what = 1;
							     }
							    } catch (Exception e) {
							     e.printStackTrace();
							    } finally {
							     // Runs on every path, so the client's connections are released
							     // after success and failure alike.
							     httpClient.getConnectionManager().shutdown();
							    }
						       
						        //定义一个message通知主线程
						       Message msg =new Message();
						       msg.what =what;  //消息的标识
						       // UI work is left to the handler, because this code runs on the
						       // worker thread.
						       handler.sendMessage(msg);  //往Handler发送一个消息
						   }
						}); 
					thread.start();//启动线程
				}
			}
		});

		textView4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent = new Intent(ad_add.this,ad_img.class);
				// The image screen receives the same id that the post will carry, and returns with
				// request code 1.
				intent.putExtra("idx", yanzhengma);
				ad_add.this.startActivityForResult(intent, 1);//请求码为1
				//播放fade过渡动画
				ad_add.this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		
		textView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent=new Intent();
					intent = new Intent(ad_add.this,ad_mains.class);
					ad_add.this.startActivity(intent);
					ad_add.this.finish();
					//播放fade过渡动画
					ad_add.this.overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
			}
		});
	
    //定义一个handler，专门负责处理后台线程发来的消息
	handler =new Handler(){   //只有主线程才能操作UI，这也是为什么I定义个匿名内部类来处理消息的原因
	
	       // Runs on the thread that created the handler, here the main thread, so it may touch
	       // views.
	       public void handleMessage(Message msg){
	        switch(msg.what){
	        case 2: //在主线程里隐藏加载框并提示发布失败
	        	loading.setVisibility(View.GONE);
	        	Toast.makeText(ad_add.this, "发布失败，请检查网络后重试", Toast.LENGTH_LONG).show();
	        	break;
	        case 1: //在主线程里隐藏加载框并提示发布成功
	        	loading.setVisibility(View.GONE);
                 showPublishSuccess();
	                    break; 
	        }
	    }
	};
}

	//对用户输入做URL编码，避免特殊字符破坏请求地址
	private static String encodeParam(String value) {
		// Encoding follows the form-encoding rules: a space becomes "+" and the full-width comma
		// becomes percent-escaped UTF-8 bytes.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset that every Java platform must support, so this fallback to the
			// raw value is not reached in practice.
			return value;
		}
	}
	
	 /**
	  * Called only from the handler on code 1: it toasts, opens ad_mains and closes this form.
	  */
	 public void showPublishSuccess()
	    {			
				Toast.makeText(ad_add.this, "发布成功！", Toast.LENGTH_LONG).show();
				 Intent intent=new Intent();
					intent = new Intent(ad_add.this,ad_mains.class);
					ad_add.this.startActivity(intent);
	    			ad_add.this.finish();
		 		 //播放fade过渡动画
	    		 ad_add.this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
		}

	//按返回键回到宣传栏主页
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Only the first back-key event of a press navigates, so auto-repeat events while
				// the key is held do nothing here.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					 Intent intent=new Intent();
						intent = new Intent(ad_add.this,ad_mains.class);
						ad_add.this.startActivity(intent);
		    			ad_add.this.finish();
			 		 //播放fade过渡动画
		    		 ad_add.this.overridePendingTransition(android.R.anim.fade_in,
		 				android.R.anim.fade_out);
				}
				// False is returned for every key, back included.
				return false;
			}

		
}
