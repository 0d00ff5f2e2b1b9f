/*
 * Second step of an errand order. It reads the order text and idx passed from step 1 and checks
 * every field listed in fields. It then sends them as one GET request to add_<kind> on a worker
 * thread. handler either opens the board on success or restores the form with a failure toast.
 * Subclasses such as add_piao_2 assign kind, layout, spk, main, step1 and fields in instance
 * initializers, which run before onCreate reads them.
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

public class add_qita_2 extends Activity{
	/** The order's kind (add_<kind>, <kind>_info), layout, voice step, board and step 1. */
	protected String kind = "qita";
	protected int layout = R.layout.add_qita_2;
	/**
	 * spk is opened by the voice button, main after a successful post, and step1 by back().
	 */
	protected Class<?> spk = qita_spk.class, main = qita_main.class, step1 = add_qita.class;
	/** The fields in the order add_<kind> takes them: id, parameter, what an empty one is asked (null: may stay empty). */
	protected Object[][] fields = {{R.id.editText4, "myphone", "请输入能联系到你的手机号码"}, {R.id.editText3, "address", "请输入地址！"},
			{R.id.editText1, "money", "请输入承诺小费"}, {R.id.editText5, "beizhu", null}};
	/**
	 * idx and qita_info arrive in the launching intent and are sent back to step 1 by back().
	 */
	String idx;
	String qita_info;
	String username;
	public RelativeLayout loading;
	RelativeLayout RelativeLayout01;
	TextView textView2;
	TextView textView5;
	/**
	 * The full request URL, built on the UI thread and read by the worker thread.
	 */
	public String info=null;
	/**
	 * Holds the server's reply; the handler treats null as failure.
	 */
	public String url;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the layout field, so a subclass's initializer value is the one inflated.
		setContentView(layout);
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
    	.permitAll().build();
    	StrictMode.setThreadPolicy(policy);
		
    	//读取本地信息
		SharedPreferences sp=getSharedPreferences("softinfo", Context.MODE_PRIVATE);
	    username=sp.getString("username", "");
    	
    	textView2=(TextView)this.findViewById(R.id.textView2);
    	textView5=(TextView)this.findViewById(R.id.textView5);
    	RelativeLayout01=(RelativeLayout)this.findViewById(R.id.RelativeLayout01);
    	loading=(RelativeLayout)this.findViewById(R.id.loading);
    	
    	//接收信息
    	Bundle bundle = this.getIntent().getExtras();
    	// Requires extras; the key follows kind, so add_piao_2 reads "piao_info".
    	qita_info = bundle.getString(kind + "_info");
    	idx = bundle.getString("idx");

		//语音
		textView5.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The voice screen gets the same idx, so its recording is tied to this order.
				Intent intent = new Intent(add_qita_2.this, spk);
                intent.putExtra("idx", idx);
                startActivityForResult(intent, 1);   
                overridePendingTransition(android.R.anim.fade_in,
    			        android.R.anim.fade_out);
			}
		});
		
		RelativeLayout01.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String q = "";
				// The first required field that is empty shows its prompt and stops the click with
				// nothing sent. Optional fields are sent even when empty, giving e.g.
				// "&myphone=138…&address=…&money=5&beizhu=".
				for (Object[] f : fields) {
					String typed = typed((Integer) f[0]);
					if (f[2] != null && typed.equals("")) {
						Toast.makeText(add_qita_2.this, (String) f[2], Toast.LENGTH_LONG).show();
						return;
					}
					q += "&" + f[1] + "=" + value(typed);
				}
				// The request carries idx, username and the step-1 text, followed by the fields in
				// array order.
				info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_" + kind + "?idx="+value(idx)+"&username="+value(username)+"&" + kind + "_info="+value(qita_info)+q;
				// Hiding the submit area blocks a second tap until the handler shows it again.
				loading.setVisibility(View.VISIBLE);
				RelativeLayout01.setVisibility(View.GONE);
				thread = new Thread(new Runnable(){      
	                @Override    
	                public void run() {    
	                	HttpGet request = new HttpGet(info);      
	                    HttpParams httpParams = new BasicHttpParams();      
	                    HttpClient httpClient = new DefaultHttpClient(httpParams);
	                    try {      
	                        HttpResponse response = httpClient.execute(request);      
	                        // Only a 200 status sets url; errors and other statuses leave it
	                        // unset.
	                        if (response.getStatusLine().getStatusCode() == 200) {      
	                             url = EntityUtils.toString(response.getEntity());      
	                        }      
	                    } catch (Exception e) {      
	                        e.printStackTrace();      
	                    } finally {      
	                        httpClient.getConnectionManager().shutdown();     
	                    }   
	                    // 通知UI线程
	                    Message msg = new Message();  
	                    msg.what = 1;               
	                    handler.sendMessage(msg);
	                }    
	            });    
	           thread.start();
			}
		});
		
		textView2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		}
	
    private Thread thread;
    
    private Handler handler = new Handler() {      
        @Override      
        public void handleMessage(Message msg) {      
            if (msg.what == 1) {      
            	loading.setVisibility(View.GONE);
            	RelativeLayout01.setVisibility(View.VISIBLE);
            	if (url != null) {
            		showPublishSuccess();
            	} else {
            		Toast.makeText(add_qita_2.this, "发布失败，请重试！", Toast.LENGTH_LONG).show();
            	}
            }      
        }      
    };

	/** What field id holds, without spaces. */
	String typed(int id) {
		// Removes every space, inside the text too, so "138 0000" becomes "1380000" and an
		// all-space entry counts as empty.
		return ((EditText) findViewById(id)).getText().toString().replace(" ", "");
	}

	/** A value as the URL carries it: one line, the client's comma, encoded. */
	private static String value(String s) {
		try {
			return URLEncoder.encode(s.replace(",", "，").replace("\n", "      "), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}
    
    public void showPublishSuccess(){
    	Toast.makeText(add_qita_2.this, "发布成功！", Toast.LENGTH_LONG).show();
        // A successful post opens the kind's board and finishes this form.
        Intent intent = new Intent(add_qita_2.this, main);
        startActivity(intent);  
        finish();
        overridePendingTransition(android.R.anim.fade_in,
		        android.R.anim.fade_out);
    }

	/** Back to step 1 with what it holds. */
	void back() {
		// Hands step 1 its text and idx so it can show them again.
		Intent intent = new Intent(add_qita_2.this, step1);
		intent.putExtra(kind + "_info", qita_info);
		intent.putExtra("idx", idx);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
