/*
 * Shows one order record picked by the "idx" extra and lets the user play its voice note. onCreate
 * hides the content behind a loading panel, and a background thread fetches the record into js and
 * posts message 1; handler then reveals the content and info() fills the views. button1 sends an
 * accept request on another thread that replaces js with the server's reply and posts message 2,
 * which alert() turns into a toast. mediaPlayer is shared by the voice listener and onDestroy.
 * Back or TextView03 open daican_main as a new page instead of only closing this one.
 */
package com.message;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytetor.daican_main;
import com.my.kongjian.my_kongjian;
import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import java.io.IOException;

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

public class daican_info_out extends Activity 
{
	ImageView ImageView01,imageView1;
	RelativeLayout RelativeLayout01;
	RelativeLayout relativeLayout2;
	TextView TextView01,TextView02,TextView03,textView2,textView4,textView9,textView10,textView11,textView12,textView13;
	
	public String username,idx;
	private Thread thread;
	public ScrollView myScrollView;
	/**
	 * Holds the detail reply after message 1 and is overwritten by the accept reply after message
	 * 2. Every listener that reads it sees whichever reply came last.
	 */
	public JSONObject js;
	/**
	 * Raw body shared by both request threads and updated only on HTTP 200. After a failed request
	 * the previous body is still here, and that body is parsed again.
	 */
	public String url;
	Button button1;
	public RelativeLayout loading;
	
	 /**
	  * Bound to the main looper because it is created during construction. Message 1 finishes the
	  * detail load and message 2 the accept request; both hide the loading panel first, even when
	  * js is null.
	  */
	 private Handler handler=new  Handler()
		{
			 @Override
			  public void handleMessage(Message msg) 
			  {
				  if(msg.what==1)
				  {
					  loading.setVisibility(View.GONE);
					  if (js != null) { myScrollView.setVisibility(View.VISIBLE); info(); }
				  }
				  else if(msg.what==2)
				  {
					  loading.setVisibility(View.GONE);
					  if (js != null) alert();
				  }
				 
		          
			  }
		};
		private  AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
		 @Override
		 @SuppressLint("NewApi")
		public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.daican_info);
			SharedPreferences settings = getSharedPreferences("softinfo", MODE_PRIVATE);  
			username = settings.getString("username", "");
			
			NotificationManager nm = (NotificationManager) this.getSystemService("notification");
			// Removes any notification shown under id 10 once this page opens.
			nm.cancel(10);//取消通知
			
			myScrollView=(ScrollView) findViewById(R.id.ScrollView1);
			myScrollView.smoothScrollTo(0, 20);
		    
		    loading=(RelativeLayout) findViewById(R.id.loading);
		    TextView03=(TextView) findViewById(R.id.TextView03);
		    textView9=(TextView) findViewById(R.id.textView9);
		    
		    loading.setVisibility(View.VISIBLE);
		    myScrollView.setVisibility(View.GONE);
			
			// The launching Intent must carry extras with an "idx" string. It goes into both
			// request URLs without encoding, unlike username.
			idx=getIntent().getExtras().getString("idx");
			
			relativeLayout2=(RelativeLayout) findViewById(R.id.relativeLayout2);//语音
			RelativeLayout01=(RelativeLayout) findViewById(R.id.RelativeLayout01);

			button1=(Button) findViewById(R.id.button1);//接单
			button1.setVisibility(View.GONE);
			
			textView13=(TextView) findViewById(R.id.textView13);
			textView12=(TextView) findViewById(R.id.textView12);
			textView2=(TextView) findViewById(R.id.textView2);
			textView10=(TextView) findViewById(R.id.textView10);
			textView11=(TextView) findViewById(R.id.textView11);
			
			imageView1=(ImageView) findViewById(R.id.imageView1);
			
			TextView01=(TextView) findViewById(R.id.TextView01);//用户名
			TextView02=(TextView) findViewById(R.id.TextView02);//时间
			textView4=(TextView) findViewById(R.id.textView4);//院系
			
			ImageView01=(ImageView) findViewById(R.id.ImageView01);
			
			 // Opens daican_main as a new activity and finishes this one, the same path the back
			 // key takes.
			 TextView03.setOnClickListener(new View.OnClickListener()
			 {

					@Override
					public void onClick(View arg0) 
					{
						Intent in=new Intent();
						in=new Intent(daican_info_out.this,daican_main.class);
						startActivity(in);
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
							// Dials "myphone" directly through ACTION_CALL. After an accept
							// request, js holds that reply instead of the detail reply, so the
							// number comes from there.
							Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+js.getString("myphone")));
							startActivity(in);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				 	
				 });	
			 
			 
			 // Same fetch pattern as the accept request: write url on HTTP 200, parse it into js,
			 // then post message 1 whether or not parsing succeeded.
			 thread=new Thread(new Runnable() 
			 {
				 public void run() 
				 {
					 // Example: idx 7 requests
					 // <server>/ny12000server/servlet/select_daican_info_message?idx=7.
					 String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_daican_info_message?idx="+idx;
				        
					        HttpGet request = new HttpGet(uri);  
					        
					        //设置参数   
					        HttpParams httpParameters = new BasicHttpParams();   
					        
					        HttpClient httpClient = null;   
					        httpClient = new DefaultHttpClient(httpParameters);  
					        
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
									js=(JSONObject) jsonParser.nextValue();
								} catch (Exception e) {
									e.printStackTrace();
								}
						        Message msg=new Message();
						        msg.what=1;//更新界面
						        handler.sendMessage(msg);
				 };
				 });
			 thread.start();
			 
			 // Each tap builds a fresh player, releasing the previous one first so only one holds
			 // audio resources. The source is prepared asynchronously and playback starts in
			 // onPrepared, which keeps the main thread free.
			 relativeLayout2.setOnClickListener(new View.OnClickListener(){

	         	@Override
					public void onClick(View v) {
						// 先释放上一段语音的播放器
						if (mediaPlayer != null) {
							mediaPlayer.release();
						}
						mediaPlayer = new MediaPlayer();

						// These catches absorb failures from setDataSource and prepareAsync, so a
						// bad or missing link only prints a stack trace.
						try {
							try {
								mediaPlayer.setDataSource(js.getString("spk_url"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								public void onPrepared(MediaPlayer mp) {
									mp.start();
								}
							});
							mediaPlayer.prepareAsync();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
	        	
	            });	
				 // Opens the poster's space page with "userid" from js. If the key is missing, the
				 // page still opens without the extra.
				 RelativeLayout01.setOnClickListener(new View.OnClickListener()
				 {

						@Override
						public void onClick(View arg0) 
						{
							Intent in=new Intent();
							in=new Intent(daican_info_out.this,my_kongjian.class);
							try {
								in.putExtra("idx", js.getString("userid"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							startActivityForResult(in,1);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
					 	
					 });
				 
			 // Shows the loading panel with a waiting text, then runs the accept request on a new
			 // thread. The outer catch covers only this setup on the main thread, not failures
			 // inside run().
			 button1.setOnClickListener(new View.OnClickListener()
			 {

					@Override
					public void onClick(View arg0) 
					{
						try
						{
							loading.setVisibility(View.VISIBLE);
							textView9.setText("正在请求接单。。。");
							thread=new Thread(new Runnable() 
							 {
								 public void run() 
								 {
									 // username goes through Uri.encode so spaces or non-ASCII
									 // characters survive in the query. Example: idx 7 and user "a
									 // b" give ...daican_dingdan?idx=7&username=a%20b.
									 String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/daican_dingdan?idx="+idx+"&username="+Uri.encode(username);
								        
										HttpGet request = new HttpGet(uri);
										// 设置参数
										HttpParams httpParameters = new BasicHttpParams();

										HttpClient httpClient = null;
										httpClient = new DefaultHttpClient(httpParameters);

										try
										{
											// 执行请求
											HttpResponse response = httpClient.execute(request);
											// 判断服务器响应码状态
											if (response.getStatusLine().getStatusCode() == 200)
											{
												// 获取服务器端返回的数据
												url = EntityUtils.toString(response.getEntity());
											}
										} catch (Exception e)
										{
											e.printStackTrace();
										} finally
										{
											// 释放连接
											httpClient.getConnectionManager().shutdown();
										}
										JSONTokener jsonParser = new JSONTokener(url);
										try
										{
											// Replaces the detail object in js with the accept
											// reply. If this parse fails, js keeps its earlier
											// value.
											js = (JSONObject) jsonParser.nextValue();
										} catch (Exception e)
										{
											e.printStackTrace();
										}
										Message msg = new Message();
										msg.what = 2;// 显示接单结果
										handler.sendMessage(msg);
								 };
								 });
							 thread.start();
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				 	
				 });	
		}
		 /**
		  * Reads "dingdan" from the accept reply: "1" means another user already took the order,
		  * and any other value is shown as success. A missing key only prints a trace, and no
		  * toast appears.
		  */
		 public void alert()
		 {
			 try {
				if(js.getString("dingdan").equals("1"))
				{
					Toast.makeText(this, "你晚来一步，单子已被抢！", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(this, "接单成功", Toast.LENGTH_LONG).show();	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
		public void info()
		{
			try {
				// The marker value "无" hides the voice row; any other value shows the row so its
				// listener can play the link.
				if(js.getString("spk_url").equals("无"))
				{
					relativeLayout2.setVisibility(View.GONE);
				}
				else
				{
					relativeLayout2.setVisibility(View.VISIBLE);
				}
				
				textView13.setText(js.getString("daican_info"));
				textView12.setText(js.getString("beizhu"));
				// Example: a "number" of 3 is shown as 购买数量：3份.
				textView2.setText("购买数量："+js.getString("number")+"份");
				textView10.setText("联系电话："+js.getString("myphone"));
				textView11.setText("地址："+js.getString("address"));
				TextView01.setText(js.getString("myname"));
				TextView02.setText(js.getString("times"));
				textView4.setText(js.getString("yuanxi"));
				// The photo load runs last, so a missing key earlier in the block skips it along
				// with the remaining fields.
				loadImage4(js.getString("photo"),R.id.ImageView01);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * A non-null return from loadDrawable is applied immediately; the callback sets any
		 * drawable delivered later. The view is found by id on each path.
		 */
		private void loadImage4(final String url, final int id) 
		{		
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
		/**
		 * Shared by the voice listener, which replaces it on every tap, and by onDestroy. It is
		 * null until the first tap.
		 */
		private MediaPlayer mediaPlayer;
		 @Override
			public boolean onKeyDown(int keyCode, KeyEvent event) 
		    {// 是否触发按键为back键
			    // Acts only on the first back press. Returning false for every key means this
			    // override reports no key as handled.
			    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
			    {
			    	Intent in=new Intent();
					in=new Intent(daican_info_out.this,daican_main.class);
					startActivity(in);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			    }
			    return false;
		    }

	@Override
	protected void onDestroy() {
		// Releases the player when the page is destroyed, and clears the field so no released
		// player is kept.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
