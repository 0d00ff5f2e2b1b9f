/*
 * Shows the detail of one record chosen by the "idx" extra. onCreate hides the scroll view behind
 * a loading panel, and a background thread fetches the record from the server, parses it into js
 * and posts message 1 to handler. handler runs on the main thread: it removes the loading panel
 * and, only when js was parsed, reveals the content and calls info() to fill the views and start
 * the photo load. The click listeners read more keys from js to open the poster's space page, the
 * comment page or a phone call, while back or TextView03 close the page with result 1.
 */
package com.message;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.my.kongjian.my_kongjian;
import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class chuangye_info extends Activity 
{
	ImageView ImageView01,imageView1;
	RelativeLayout RelativeLayout01;
	public RelativeLayout RelativeLayout02,loading;
	TextView TextView01,TextView02,TextView03,textView2,textView6,textView4,textView9,textView7;
	
	public String username;
	public String idx;
	/**
	 * Parsed server reply. It stays null until the fetch thread parses a JSON object, and info()
	 * and the listeners on RelativeLayout01, RelativeLayout02 and imageView1 read their values
	 * from it.
	 */
	public JSONObject js;
	public TextView textView1;
	private Thread thread;
	public ScrollView myScrollView;
	/**
	 * Raw response body, written by the fetch thread only on HTTP 200. With any other status or a
	 * failed request it keeps its old value, which is null on the first load.
	 */
	public String url;
	
	 /**
	  * Created on the main thread while the activity is constructed, so the no-argument Handler
	  * binds to the main looper and handleMessage may touch views. Message 1 ends the initial
	  * load.
	  */
	 private Handler handler=new  Handler()
		{
			 @Override
			  public void handleMessage(Message msg) 
			  {
				  if(msg.what==1)
				  {
					  loading.setVisibility(View.GONE);
					  // When the request got no body or parsing failed, js stays null: the loading
					  // panel is still removed, but the content stays hidden.
					  if (js != null) { myScrollView.setVisibility(View.VISIBLE); info(); }
				  }
		          
			  }
		};
		private  AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
		 @Override
		 @SuppressLint("NewApi")
		public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.chuangye_info);
			SharedPreferences settings = getSharedPreferences("softinfo", MODE_PRIVATE);  
			username = settings.getString("username", "");
			
			NotificationManager nm = (NotificationManager) this.getSystemService("notification");
			// Removes any notification shown under id 753 once this page opens.
			nm.cancel(753);//取消通知
			
			myScrollView=(ScrollView) findViewById(R.id.ScrollView1);
		         //ScrollView调用smoothScrollTo滑动到指定的位置   
		    myScrollView.smoothScrollTo(0, 20);
		    
		    loading=(RelativeLayout) findViewById(R.id.loading);
		    // Content stays hidden behind the loading panel until handler receives message 1.
		    loading.setVisibility(View.VISIBLE);
		    myScrollView.setVisibility(View.GONE);
		    
			textView1=(TextView) findViewById(R.id.textView1);
			RelativeLayout02=(RelativeLayout) findViewById(R.id.RelativeLayout02);
			RelativeLayout01=(RelativeLayout) findViewById(R.id.RelativeLayout01);
			textView2=(TextView) findViewById(R.id.textView2);//内容
			ImageView01=(ImageView) findViewById(R.id.ImageView01);
			imageView1=(ImageView) findViewById(R.id.imageView1);
			
			TextView01=(TextView) findViewById(R.id.TextView01);//用户名
			textView7=(TextView) findViewById(R.id.textView7);//等级
			
			TextView02=(TextView) findViewById(R.id.TextView02);//时间
			textView4=(TextView) findViewById(R.id.textView4);//院系
			
			TextView03=(TextView) findViewById(R.id.TextView03);//返回
			
			textView6=(TextView) findViewById(R.id.textView6);//电话
			textView9=(TextView) findViewById(R.id.textView9);//联系人
			
			// getExtras() must be non-null: the launching Intent has to carry an "idx" string,
			// which is appended to the request query without encoding.
			idx=getIntent().getExtras().getString("idx");
			
			// Network work runs off the main thread. The thread only writes url and js and hands
			// the UI update to handler through a message.
			thread=new Thread(new Runnable() 
			 {
				 public void run() 
				 {
					 // Example: idx 42 gives
					 // <server>/ny12000server/servlet/select_chuangye_info_message?idx=42.
					 String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_chuangye_info_message?idx="+idx;
				        
					        HttpGet request = new HttpGet(uri);  
					        
					        //设置参数   
					        HttpParams httpParameters = new BasicHttpParams();   
					        
					        HttpClient httpClient = null;   
					        httpClient = new DefaultHttpClient(httpParameters);  
					        
					        // The finally block shuts down the connection manager, so the client's
					        // connections are released whether the request succeeded or threw.
					        try {  
					            //执行请求   
					            HttpResponse response = httpClient.execute(request);  
					        //判断服务器响应码状态   
					            if (response.getStatusLine().getStatusCode() == 200) 
					            {  
					            //获取服务器端返回的数据   
					                url = EntityUtils.toString(response.getEntity());  
					            }   
					        } catch (Exception e) {  
					            e.printStackTrace();  
					        }finally{ 
						        // 释放连接  
					            httpClient.getConnectionManager().shutdown();
					        }  
					        JSONTokener jsonParser = new JSONTokener(url);
				                try {
									// The cast throws if the body is a JSON array or another
									// non-object value. That and any syntax error are caught, and
									// js keeps its previous value.
									js=(JSONObject) jsonParser.nextValue();
								} catch (Exception e) {
									e.printStackTrace();
								}
						        Message msg=new Message();
						        msg.what=1;//更新界面
						        // Sent after both success and caught failures, so the loading
						        // panel is dismissed even when nothing was parsed.
						        handler.sendMessage(msg);
				 };
				 });
			 thread.start();
			 RelativeLayout01.setOnClickListener(new View.OnClickListener()
			 {

					@Override
					public void onClick(View arg0) 
					{
						Intent in=new Intent();
						in=new Intent(chuangye_info.this,my_kongjian.class);
						try {
							// Passes the poster's "userid" to the space page. A missing key is
							// caught, and the page still opens without the extra.
							in.putExtra("idx", js.getString("userid"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivityForResult(in,1);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				 	
				 });	
			 RelativeLayout02.setOnClickListener(new View.OnClickListener()
			 {

					@Override
					public void onClick(View arg0) 
					{
						Intent in=new Intent();
						in=new Intent(chuangye_info.this,pinglun.class);
						try {
							// The comment page gets the record's own "id" from the reply, not the
							// idx extra this page was opened with.
							in.putExtra("idx", js.getString("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivityForResult(in,1);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				 	
				 });	
			 TextView03.setOnClickListener(new View.OnClickListener()
			 {

					@Override
					public void onClick(View arg0) 
					{
						// Result code 1 goes back to the caller, the same code the back key sets.
						setResult(1);
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				 	
				 });	
			 imageView1.setOnClickListener(new View.OnClickListener()
			 {

					@Override
					public void onClick(View arg0) 
					{
						try {
							// ACTION_CALL dials the "phone" value directly instead of opening the
							// dialer, which requires the call-phone permission.
							Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+js.getString("phone")));
							startActivity(in);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				 	
				 });	
		}
		 
		/**
		 * Copies reply fields into the views; handler calls it on the main thread. The first
		 * missing key throws a JSONException, which is caught, so every field after it stays
		 * unset. The level label is a fixed string and is not read from js.
		 */
		public void info()
		{
			try {
				textView6.setText("联系电话："+js.getString("phone"));
				textView9.setText("联系人："+js.getString("name"));
				loadImage4(js.getString("photo"),R.id.ImageView01);
				textView2.setText(" "+js.getString("info"));
				TextView01.setText(js.getString("myname"));
				textView7.setText("LV:迷途小生");
				TextView02.setText(js.getString("times"));
				textView4.setText(js.getString("yuanxi"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * A non-null return from loadDrawable is set at once; the callback sets whatever drawable
		 * it is handed later. Both paths look the view up by id, so id must exist in this layout.
		 */
		private void loadImage4(final String url, final int id) {		
			final String imageUrl = url;//服务器图片地址
			Drawable cacheImage = asyncImageLoader3.loadDrawable(imageUrl,new AsyncImageLoader3.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable) {				
						ImageView imageViewByTag = (ImageView) findViewById(id);
						imageViewByTag.setImageDrawable(imageDrawable);
				}
			});		
			if (cacheImage != null) {
				ImageView imageViewByTag = (ImageView) findViewById(id);
				imageViewByTag.setImageDrawable(cacheImage);
			}
		}
		 @Override
			public boolean onKeyDown(int keyCode, KeyEvent event) 
		    {// 是否触发按键为back键
			    // Acts only on the first back press and ignores held-key repeats. Returning false
			    // for every key means this override reports no key as handled.
			    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
			    {
			    	setResult(1);
			    	this.finish();
			    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			    }
			    return false;
		    }
}
