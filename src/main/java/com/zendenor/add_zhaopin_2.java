/*
 * Second step of posting a job. onCreate copies the ten zhaopin_* extras from add_zhaopin into
 * fields. The TextView02 listener requires a description in editText1, then starts a worker thread
 * that sends all the values, plus the stored yuanxi and username, as a GET query. The worker
 * reports back through handler with what 1 for a 200 reply and 2 otherwise; both branches hide the
 * loading panel and show the submit control again, and what 1 goes on to showPostSuccess. The back
 * control, the hardware BACK key and a successful post all open zhaopin_index and finish this
 * screen.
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
public class add_zhaopin_2 extends Activity {

	/**
	 * Body of the last 200 reply, written on the worker thread; success is decided by the status
	 * code alone.
	 */
	public String url;
	/**
	 * Rebuilt by the worker on each submit to hold the full request URL.
	 */
	public String info = null;
	
	public String username;
	public String yuanxi;
	//控件
	TextView textView2;//返回
	TextView TextView02;//提交
	public EditText editText1;//职位描述
	public RelativeLayout loading;//加载
	
	//传值
	public String zhaopin_title;
	public String zhaopin_money;
	public String zhaopin_com;
	public String zhaopin_address;
	public String zhaopin_people;
	public String zhaopin_xueli;
	public String zhaopin_jingyan;
	
	public String zhaopin_lname;
	public String zhaopin_ltel;
	public String zhaopin_laddress;

	// 加载线程
	private Thread thread;
	
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	if(msg.what == 1){
	    		loading.setVisibility(View.GONE);
	    		// Showing the submit control again in both branches undoes the hiding done in the
	    		// click listener and lets the user retry after a failure.
	    		TextView02.setVisibility(View.VISIBLE);
	    		showPostSuccess();
	    	}else if(msg.what == 2){
	    		loading.setVisibility(View.GONE);
	    		TextView02.setVisibility(View.VISIBLE);
	    		Toast.makeText(add_zhaopin_2.this, "职位发布失败，请重试！", Toast.LENGTH_LONG).show();
	    	}
	    };
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_zhaopin_2);
        
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
        
		//用户基本信息
		SharedPreferences user=getSharedPreferences("softinfo", MODE_PRIVATE);
		username=user.getString("username", "");
		yuanxi=user.getString("yuanxi", "");
		
		loading = (RelativeLayout)this.findViewById(R.id.loading);
		
		//传递值
	    Bundle bundle=getIntent().getExtras();
	    // Guards only against a missing bundle; a single missing key still makes getString return
	    // null.
	    if(bundle !=null){
	    	zhaopin_title = bundle.getString("zhaopin_title");//职位名称
	    	zhaopin_money = bundle.getString("zhaopin_money");//薪资
	    	zhaopin_com = bundle.getString("zhaopin_com");//公司名称
	    	zhaopin_address = bundle.getString("zhaopin_address");//工作地点
	    	zhaopin_people = bundle.getString("zhaopin_people");//招聘人数
	    	zhaopin_xueli = bundle.getString("zhaopin_xueli");//学历要求
	    	zhaopin_jingyan = bundle.getString("zhaopin_jingyan");//经验要求
	    	
	    	zhaopin_lname = bundle.getString("zhaopin_lname");//联系人姓名
	    	zhaopin_ltel = bundle.getString("zhaopin_ltel");//联系电话
	    	zhaopin_laddress = bundle.getString("zhaopin_laddress");//联系地址
	    }
		
		//控件实例化
		textView2 = (TextView)this.findViewById(R.id.textView2);
		TextView02 = (TextView)this.findViewById(R.id.TextView02);
		editText1 = (EditText)this.findViewById(R.id.editText1);

		//返回
		textView2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent =new Intent () ;		 
				intent.setClass(add_zhaopin_2.this, zhaopin_index.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		//提交事件
		TextView02.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//为空提示
				if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_zhaopin_2.this, "请输入职位描述500字以内", Toast.LENGTH_LONG).show();
				}else{
		          	loading.setVisibility(View.VISIBLE);
	    		    // The control is hidden before the thread starts, so a second tap cannot start
	    		    // a parallel request until handler shows it again.
	    		    TextView02.setVisibility(View.GONE);
		          	//发布线程
		          	thread =  new Thread(new Runnable() {
			  	  		@Override
			  	  		public void run() {
			  	  		    // Only the description is normalized here; the other values arrive
			  	  		    // already normalized from add_zhaopin and are just percent-encoded.
			  	  		    // For example, "line1\nline2" becomes "line1      line2" and is sent
			  	  		    // as "line1++++++line2".
			  	  		    info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_zhaopin?"+
			  				   "zhaopin_title="+encodeParam(zhaopin_title)+
			  				   "&zhaopin_money="+encodeParam(zhaopin_money)+
			  				   "&zhaopin_com="+encodeParam(zhaopin_com)+
			  				  "&zhaopin_address="+encodeParam(zhaopin_address)+
			  				  "&zhaopin_people="+encodeParam(zhaopin_people)+
			  				  "&zhaopin_xueli="+encodeParam(zhaopin_xueli)+
			  				  "&zhaopin_jingyan="+encodeParam(zhaopin_jingyan)+
			  				  "&zhaopin_info="+encodeParam(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+
			  				  "&zhaopin_lname="+encodeParam(zhaopin_lname)+
			  				  "&zhaopin_ltel="+encodeParam(zhaopin_ltel)+
			  				  "&zhaopin_laddress="+encodeParam(zhaopin_laddress)+
			  				  "&yuanxi="+encodeParam(yuanxi)+
			  				  "&username="+encodeParam(username);
			  			HttpGet get = new HttpGet(info); 
			  			HttpParams params = new BasicHttpParams();
			  			HttpClient httpclient = new DefaultHttpClient(params);
			  			// Set to true only after the body of a 200 reply was read; any other
			  			// status or a thrown exception leaves it false, which becomes what 2.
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
			  				// Releases the client's connections on every path, including after an
			  				// exception.
			  				httpclient.getConnectionManager().shutdown();
			  			}		         
			  			Message m = new Message(); 
			  			m.what = ok ? 1 : 2;  
			  			handler.sendMessage(m);
				  	  }
		          	});
					thread.start();
	  			}
		  	  };
		});
    }
	
    /**
     * String.valueOf maps null to "null" before encoding; the checked encoding exception is
     * rethrown unchecked.
     */
    private static String encodeParam(String value) {
    	try {
    		return URLEncoder.encode(String.valueOf(value), "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		throw new RuntimeException(e);
    	}
    }

    /**
     * Called only from handler on the main thread, after the loading panel has been hidden.
     */
    public void showPostSuccess(){
    	Toast.makeText(add_zhaopin_2.this, "职位发布成功！", Toast.LENGTH_LONG).show();
    	
		Intent intent =new Intent () ;		 
		intent.setClass(add_zhaopin_2.this, zhaopin_index.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

	//物理键返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		//按下的如果是BACK，同时没有重复
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Intent intent =new Intent () ;		 
			intent.setClass(add_zhaopin_2.this, zhaopin_index.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// Returns false for every key, so each press is reported as not consumed.
		return false; 
    }
}
