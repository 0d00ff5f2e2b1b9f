/*
 * Collects a listing form of five text fields, checks them in order and submits them to the server
 * as one GET request on a worker thread. onCreate reads the stored username and yuanxi, fetches
 * yanzhengma once, wires the fields, and installs the submit and back handlers. The submit tap
 * validates the fields and swaps the form for the loading view. A thread then builds the query,
 * stores a 200 body in url and posts message 1 or 2 to handler, which restores the form and either
 * shows success and goes to hub or toasts a failure. The protected fields are read only after
 * construction, so a subclass that reassigns them in its own initializer gets its own layout,
 * servlet, tips and hub.
 */
package com.cytebex;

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

public class jiaohuan_add extends Activity
{
	/** The form of a kind (qiugou_add uses its own): its layout, servlet add_cytebex_<kind>, title tip, description tip and hub. */
	protected int layout = R.layout.jiaohuan_add;
	protected String kind = "jiaohuan";
	protected String title_tip = "交换物品的标题！至少6个字";
	protected String info_tip = "你想如何交换物品，请在这里仔细说明一下。";
	protected Class<?> hub = cytebex_index0.class;
	
/**
 * Worker for the submit request; a new thread is created on each submit that passes validation.
 */
private Thread thread;
public String username; 
public String yuanxi;
public String yanzhengma;
random ran = new random(); 
public TextView textView2;
RelativeLayout RelativeLayout01;
public RelativeLayout loading;
EditText editText1,EditText01,EditText02,EditText03,editText2;

@SuppressLint("NewApi")
public void onCreate(Bundle savedInstanceState)
{
 
    super.onCreate(savedInstanceState);

    setContentView(layout);
    // Relaxes the main-thread policy so disk and network calls made on the UI thread are not
    // flagged; the submit request itself still runs on its own thread.
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy); 
    // Both values default to an empty string when never saved, and both are sent with every
    // submit.
    SharedPreferences sp = this.getSharedPreferences("softinfo",MODE_PRIVATE);
    username=sp.getString("username", "");
    yuanxi=sp.getString("yuanxi", "");
    // Fetched once when the activity is created and reused for every submit from this screen; it
    // is appended to the query without encoding.
    yanzhengma = ran.yanzhengma_ok().getYanzhengma();
    
    
    textView2= (TextView)this.findViewById(R.id.textView2);
    
    editText1= (EditText)this.findViewById(R.id.editText1);
    EditText01= (EditText)this.findViewById(R.id.EditText01);
    EditText02= (EditText)this.findViewById(R.id.EditText02);
    EditText03= (EditText)this.findViewById(R.id.EditText03);
    editText2= (EditText)this.findViewById(R.id.editText2);
    
    RelativeLayout01= (RelativeLayout)this.findViewById(R.id.RelativeLayout01);
    loading= (RelativeLayout)this.findViewById(R.id.loading);
    
    editText1.setOnEditorActionListener(new TextView.OnEditorActionListener()
	{
			@Override
			public boolean onEditorAction(TextView v, int arg1, KeyEvent event) 
	   {
			// Consumes every key event that is not Enter by reporting it handled. Enter, and
			// editor actions that arrive with no KeyEvent, return false and get the default
			// handling.
			if(event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) 
			{
			  return true; 
			}
			else 
			{
				 return false; 
			}
			} 
	});
    // Same rule as editText1; the description field editText2 gets no such listener.
    EditText01.setOnEditorActionListener(new TextView.OnEditorActionListener()
 	{
 			@Override
 			public boolean onEditorAction(TextView v, int arg1, KeyEvent event) 
 	   {
 			if(event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) 
 			{
 			  return true; 
 			}
 			else 
 			{
 				 return false; 
 			}
 			} 
 	});
    EditText02.setOnEditorActionListener(new TextView.OnEditorActionListener()
 	{
 			@Override
 			public boolean onEditorAction(TextView v, int arg1, KeyEvent event) 
 	   {
 			if(event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) 
 			{
 			  return true; 
 			}
 			else 
 			{
 				 return false; 
 			}
 			} 
 	});
    EditText03.setOnEditorActionListener(new TextView.OnEditorActionListener()
 	{
 			@Override
 			public boolean onEditorAction(TextView v, int arg1, KeyEvent event) 
 	   {
 			if(event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) 
 			{
 			  return true; 
 			}
 			else 
 			{
 				 return false; 
 			}
 			} 
 	});
    
    // Tapping the form container is the submit action.
    RelativeLayout01.setOnClickListener(new View.OnClickListener()
	   {
	    	@Override
	    	public void onClick(View arg0) 
			{
	    		
	    // Each field is normalized the same way before every check and again when sent: all ASCII
	    // spaces are removed, ASCII commas become full-width ones and each newline becomes six
	    // spaces. Example: "ab c,d\ne" becomes "abc，d      e".
	    if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals(""))
		{
		   Toast.makeText(jiaohuan_add.this, title_tip, Toast.LENGTH_LONG).show();
		}
		 else if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").length()<6)
		{
		   Toast.makeText(jiaohuan_add.this, title_tip, Toast.LENGTH_LONG).show();
		}
		 else if(EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals(""))
		{
		   Toast.makeText(jiaohuan_add.this, "请输入价格", Toast.LENGTH_LONG).show();
		}
		 else if(EditText02.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals(""))
		{
		   Toast.makeText(jiaohuan_add.this, "请输入联系人", Toast.LENGTH_LONG).show();
		}
		 else if(EditText03.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals(""))
		{
		   Toast.makeText(jiaohuan_add.this, "请输入联系电话", Toast.LENGTH_LONG).show();
		}
		 else if(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals(""))
		{
		   Toast.makeText(jiaohuan_add.this, info_tip, Toast.LENGTH_LONG).show();
		}
		else    
		{
			loading.setVisibility(View.VISIBLE);
			// Hiding the container while loading also keeps it from being tapped again until the
			// handler shows it.
			RelativeLayout01.setVisibility(View.GONE);
  			thread=new Thread(new Runnable()
  			  {
  				  
  					public void run() 
  					{
  						// The servlet is add_cytebex_ plus kind. User text goes through
  						// encodeParam so the six spaces from newlines, and characters such as & or
  						// =, stay inside their own values.
  						info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_cytebex_" + kind + "?idx="+yanzhengma+"&username="+encodeParam(username)+"&cytebex_title="+encodeParam(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&cytebex_money="+encodeParam(EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&cytebex_people="+encodeParam(EditText02.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&cytebex_phone="+encodeParam(EditText03.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&cytebex_info="+encodeParam(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&yuanxi="+encodeParam(yuanxi);
  						
  					      HttpGet httpRequest =new HttpGet(info); 
  					      HttpParams httpParameters = new BasicHttpParams();
  					      HttpClient httpclient = new DefaultHttpClient(httpParameters);
  							     try
  					      				  {
  						        			    HttpResponse httpResponse =httpclient.execute(httpRequest);
  						        			    // Only a 200 response stores a body; other status
  						        			    // codes and exceptions leave url unchanged.
  						        			    if(httpResponse.getStatusLine().getStatusCode() == 200)
  										  {
  						        			    	 url =  EntityUtils.toString(httpResponse.getEntity());
  										   }
  					       
  					                          } catch (Exception e) 
  								        {
  					       				            e.printStackTrace();
  								        } finally {httpclient.getConnectionManager().shutdown();}
  					     
  					       Message msg=new Message();
  					       // Sent after the finally block has shut down the connection manager; 1
  					       // when url holds a body, 2 when it is null.
  					       msg.what=(url!=null)?1:2;
  					       handler.sendMessage(msg);
  					}
  			 
  			  });
  			
  			     thread.start();
  				
		}
		    	}
     });
    
    
    // Returns to hub without submitting and finishes this screen.
    textView2.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
	    	Intent intent_0 = new Intent(); 
	    	intent_0.setClass(jiaohuan_add.this, hub);
	    	jiaohuan_add.this.startActivity(intent_0);
			jiaohuan_add.this.finish();
		    jiaohuan_add.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	});
	
}


//对用户输入做URL编码，避免换行替换出的空格和&等字符破坏请求地址
private static String encodeParam(String value)
{
	// URLEncoder uses form encoding, so a space becomes + and & becomes %26; every Java platform
	// supports UTF-8, so the catch branch returns the raw value only in theory.
	try
	{
		return URLEncoder.encode(value, "UTF-8");
	}
	catch (UnsupportedEncodingException e)
	{
		return value;
	}
}

  
/**
 * info keeps the last request URL; url keeps the body of the last 200 response and decides which
 * message the thread sends.
 */
public String info=null;
public String url;

/**
 * Created with the activity on the main thread, so handleMessage runs there and may update views
 * when the worker posts to it.
 */
private Handler handler = new Handler()  //每添加一个线程，就多添加一个if
{

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what==1)
			{
				
				// Both outcomes put the form back in place of the loading view.
				loading.setVisibility(View.GONE); 
				RelativeLayout01.setVisibility(View.VISIBLE);
				showSuccessAndExit();
			}
			else if(msg.what==2)
			{
				loading.setVisibility(View.GONE); 
				RelativeLayout01.setVisibility(View.VISIBLE);
				Toast.makeText(jiaohuan_add.this, "发布失败，请检查网络后重试", Toast.LENGTH_LONG).show();
			}
			 
		}
	 
};

/**
 * Opens hub as a new activity and finishes this one, so the submitted form does not stay on the
 * back stack.
 */
public void showSuccessAndExit() {
    	Toast.makeText(jiaohuan_add.this, "发布成功！", Toast.LENGTH_LONG).show();
    	Intent intent_0 = new Intent(); 
    	intent_0.setClass(jiaohuan_add.this, hub);
    	jiaohuan_add.this.startActivity(intent_0);
		jiaohuan_add.this.finish();
	    jiaohuan_add.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        
    }

public boolean onKeyDown(int keyCode, KeyEvent event) 		//退出按钮
{
   // Only the first Back press, not auto-repeats, leads to hub; false is returned for every key,
   // so the event is reported as unhandled.
   if (keyCode == KeyEvent.KEYCODE_BACK
   && event.getRepeatCount() == 0) 
   {
	   Intent intent_0 = new Intent(); 
       intent_0.setClass(jiaohuan_add.this, hub);
       jiaohuan_add.this.startActivity(intent_0);
	   jiaohuan_add.this.finish();
	  jiaohuan_add.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
   }
   return false;
 
}

}
