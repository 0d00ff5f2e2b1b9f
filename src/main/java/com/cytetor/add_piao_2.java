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

public class add_piao_2 extends Activity{
	EditText editText2;
	EditText editText6;
	EditText editText7;
	EditText EditText01;
	EditText EditText02;
	EditText editText4;
	EditText editText1;
	EditText editText5;
	String idx;
	String piao_info;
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
		setContentView(R.layout.add_piao_2);
		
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
    	piao_info = bundle.getString("piao_info");
    	idx = bundle.getString("idx");
    	
		editText2=(EditText)this.findViewById(R.id.editText2);
		editText6=(EditText)this.findViewById(R.id.editText6);
		editText7=(EditText)this.findViewById(R.id.editText7);
		EditText01=(EditText)this.findViewById(R.id.EditText01);
		EditText02=(EditText)this.findViewById(R.id.EditText02);
		editText4=(EditText)this.findViewById(R.id.editText4);
		editText1=(EditText)this.findViewById(R.id.editText1);
		editText5=(EditText)this.findViewById(R.id.editText5);

		//语音
		textView5.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(add_piao_2.this, piao_spk.class);
                intent.putExtra("idx", idx);
                startActivityForResult(intent, 1);   
                overridePendingTransition(android.R.anim.fade_in,
    			        android.R.anim.fade_out);
			}
		});
		
		RelativeLayout01.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(editText2.getText().toString().replace(" ", "").equals("")){
					Toast.makeText(add_piao_2.this, "请输入购买数量/张", Toast.LENGTH_LONG).show();
				}else if(editText6.getText().toString().replace(" ", "").equals("")){
					Toast.makeText(add_piao_2.this, "请输入出发地", Toast.LENGTH_LONG).show();
				}else if(editText7.getText().toString().replace(" ", "").equals("")){
					Toast.makeText(add_piao_2.this, "请输入目的地", Toast.LENGTH_LONG).show();
				}else if(EditText01.getText().toString().replace(" ", "").equals("")){
					Toast.makeText(add_piao_2.this, "请输入出发时间", Toast.LENGTH_LONG).show();
				}else if(EditText02.getText().toString().replace(" ", "").equals("")){
					Toast.makeText(add_piao_2.this, "请输入票主姓名", Toast.LENGTH_LONG).show();
				}else if(editText4.getText().toString().replace(" ", "").equals("")){
					Toast.makeText(add_piao_2.this, "请输入能联系到你的手机号码", Toast.LENGTH_LONG).show();
				}else if(editText1.getText().toString().replace(" ", "").equals("")){
					Toast.makeText(add_piao_2.this, "请输入承诺小费", Toast.LENGTH_LONG).show();
				}else {
					loading.setVisibility(View.VISIBLE);
					RelativeLayout01.setVisibility(View.GONE);
					thread = new Thread(new Runnable(){      
		                @Override    
		                public void run() {    
		                	info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_piao?idx="+value(idx)+"&username="+value(username)+"&piao_info="+value(piao_info)+"&number="+value(editText2)+"&chufadi="+value(editText6)+"&mudidi="+value(editText7)+"&gotime="+value(EditText01)+"&myname="+value(EditText02)+"&myphone="+value(editText4)+"&money="+value(editText1)+"&beizhu="+value(editText5);
		                	HttpGet request = new HttpGet(info);      
		                    HttpParams httpParams = new BasicHttpParams();      
		                    HttpClient httpClient = new DefaultHttpClient(httpParams);
		                    try {      
		                        HttpResponse response = httpClient.execute(request);      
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
            	showPublishSuccess();
            }      
        }      
    };

	/** A typed value as the URL carries it: one line, the client's comma, encoded. */
	private static String value(Object v) {
		String s = v instanceof EditText ? ((EditText) v).getText().toString() : String.valueOf(v);
		try {
			return URLEncoder.encode(s.replace(" ", "").replace(",", "，").replace("\n", "      "), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
    
    public void showPublishSuccess(){
    	Toast.makeText(add_piao_2.this, "发布成功！", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(add_piao_2.this, piao_main.class);
        startActivity(intent);  
        finish();
        overridePendingTransition(android.R.anim.fade_in,
		        android.R.anim.fade_out);
    }

	/** Back to step 1 with what it holds. */
	void back() {
		Intent intent = new Intent(add_piao_2.this, add_piao.class);
		intent.putExtra("piao_info", piao_info);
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
