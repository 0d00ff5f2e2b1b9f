/*
 * Shows one order's details fetched from the server and lets the user claim it. onCreate binds the
 * views, shows the loading panel and starts a worker thread that GETs select_dashui_info for the
 * idx passed in the launching Intent, parses the body into js and posts message 1. The handler
 * runs on the UI thread: it hides loading and, if js was parsed, reveals the scroll view and fills
 * it through info(). Pressing button1 starts a second worker against dashui_dingdan with idx and
 * the saved username; it stores the parsed reply in dingdan and posts message 2, which alert()
 * turns into a toast. The workers write url, js and dingdan, and the handler reads them only after
 * the matching message arrives.
 */
package com.cytetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.my.kongjian.my_kongjian;
import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class dashui_info extends Activity {
	/**
	 * Raw response body of the latest request; both worker threads write it before they parse.
	 */
	public String url;
	public String username;
	/**
	 * Parsed reply of the detail request; it stays null if the request or the parse failed, and
	 * the handler then leaves the content hidden.
	 */
	public JSONObject js;
	/**
	 * Parsed reply of the claim request, which alert() reads.
	 */
	JSONObject dingdan;
	public ScrollView myScrollView;
	/**
	 * Order id taken from the launching Intent; it is sent to both servlets.
	 */
	public String idx;
	public RelativeLayout loading;
	TextView textView13;
	TextView textView12;
	TextView textView2;
	TextView textView10;
	TextView textView11;
	Button button1;
	ImageView ImageView01;
	TextView TextView01;
	TextView TextView02;
	ImageView imageView1;
	RelativeLayout RelativeLayout01;
	TextView TextView03;
	TextView textView9;
	RelativeLayout relativeLayout2;
	TextView textView4;
	/**
	 * Player for the voice clip; it is replaced on each tap and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashui_info);
		
		// The saved username defaults to an empty string and is sent as the claim request's
		// username parameter.
		SharedPreferences preferences = getSharedPreferences("softinfo", android.content.Context.MODE_PRIVATE);
		username = preferences.getString("username", "");
		
		myScrollView=(ScrollView) this.findViewById(R.id.ScrollView1);
		myScrollView.smoothScrollTo(0, 20);
		loading = (RelativeLayout)findViewById(R.id.loading);
		TextView03 = (TextView)findViewById(R.id.TextView03);
		loading.setVisibility(View.VISIBLE);
		myScrollView.setVisibility(View.GONE);//隐藏内容，优化提交后页面闪现
		
		textView9 = (TextView)findViewById(R.id.textView9);
		Intent intent=this.getIntent(); 
		Bundle bundle=intent.getExtras(); 
	    // The launching Intent must carry an "idx" string extra; Uri.encode escapes it before it
	    // goes into the request paths.
	    idx = bundle.getString("idx"); 
	    relativeLayout2 = (RelativeLayout)findViewById(R.id.relativeLayout2);
	    RelativeLayout01 = (RelativeLayout)findViewById(R.id.RelativeLayout01);
		button1 = (Button)findViewById(R.id.button1);
		textView13 = (TextView)findViewById(R.id.textView13);
		textView12 = (TextView)findViewById(R.id.textView12);
		textView2 = (TextView)findViewById(R.id.textView2);
		textView10 = (TextView)findViewById(R.id.textView10);
		textView11 = (TextView)findViewById(R.id.textView11);
		imageView1 = (ImageView)findViewById(R.id.imageView1);
		TextView01 = (TextView)findViewById(R.id.TextView01);
		TextView02 = (TextView)findViewById(R.id.TextView02);
		textView4 = (TextView)findViewById(R.id.textView4);
		ImageView01 = (ImageView)findViewById(R.id.ImageView01);
		// Returns to dashui_main with a fade, the same as the back key.
		TextView03.setOnClickListener(new TextView.OnClickListener(){ 
			public void onClick(View arg0) { 
				Intent i = new Intent(dashui_info.this,dashui_main.class);
				startActivity(i);
			    finish();//结束当前的activity的生命周期
			   overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// Dials the "myphone" value from js with ACTION_CALL, which needs the CALL_PHONE
		// permission; a missing key is only logged.
		imageView1.setOnClickListener(new TextView.OnClickListener(){ 
			public void onClick(View arg0) { 
				try {
					Intent phoneIntent = new Intent("android.intent.action.CALL", 
							  Uri.parse("tel:" +js.getString("myphone")));
					startActivity(phoneIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		});
		// The detail fetch runs on a worker thread because client.execute blocks until the server
		// answers.
		thread = new Thread(new Runnable(){
			 public void run() {
			// For example, idx "42" gives the path ending "/select_dashui_info?idx=42"; characters
			// such as & are escaped, so the id cannot add parameters.
			String path = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/select_dashui_info?idx=" + Uri.encode(idx) ;
	        HttpGet request = new HttpGet(path);
	        HttpParams httpParams = new BasicHttpParams();
	        HttpClient client = new DefaultHttpClient(httpParams);
	        try {
	            // 发送请求
	            HttpResponse response = client.execute(request);
	            // 判断是够请求成功
	            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	                // 获取String字符串
	                url = EntityUtils.toString(response.getEntity());
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            // Shutting down in finally frees the connection whether the request succeeded or
	            // threw.
	            client.getConnectionManager().shutdown();
	        }
	        // A non-200 status or an exception leaves url null; tokenizing "" then makes nextValue
	        // throw, and the broad catch below leaves js null. A body that is not a JSON object is
	        // handled the same way, because the cast throws.
	        JSONTokener jsonParser = new JSONTokener(url == null ? "" : url);
			try {
				js = (JSONObject) jsonParser.nextValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Message 1 tells the handler the detail fetch is over, whether or not it succeeded.
			Message msg = new Message(); 
			msg.what = 1;
			handler.sendMessage(msg);
	      }
		});
		thread.start();
		
		// Releases any previous player before creating a new one, so only one holds native
		// resources; prepareAsync prepares in the background, and onPrepared starts playback.
		relativeLayout2.setOnClickListener(new RelativeLayout.OnClickListener(){ 
			public void onClick(View v) { 
				if (mediaPlayer != null) {
					/*使用MediaPlayer.release()回收资源*/
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				try {
					try {
						// If "spk_url" is missing, the player has no data source; prepareAsync
						// then throws IllegalStateException, which is caught below.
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
					//开始播放
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		    } 
		});
		// Opens my_kongjian with the poster's "userid" as its idx extra; if that key is missing,
		// the activity starts without the extra.
		RelativeLayout01.setOnClickListener(new RelativeLayout.OnClickListener(){ 
			public void onClick(View arg0) { 
				Intent i = new Intent(dashui_info.this,my_kongjian.class);
				try {
					i.putExtra("idx",js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(i,1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// Claim button: shows the loading panel with a status text, then sends the claim request
		// on a new worker thread.
		button1.setOnClickListener(new Button.OnClickListener(){ 
			
			public void onClick(View arg0) { 
				loading.setVisibility(View.VISIBLE);
				textView9.setText("正在请求接单。。。");
				thread = new Thread(new Runnable(){
					 public void run() {
					// For example, idx "42" and username "u1" give "...?idx=42&username=u1".
					String path = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/dashui_dingdan?idx=" + Uri.encode(idx) + "&username=" + Uri.encode(username);
					// Clearing url means a failed claim request does not re-parse the detail body
					// left from the first fetch.
					url = null;
			        HttpGet request = new HttpGet(path);
			        HttpParams httpParams = new BasicHttpParams();
			        HttpClient client = new DefaultHttpClient(httpParams);
			        try {
			            // 发送请求
			            HttpResponse response = client.execute(request);
			            // 判断是够请求成功
			            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			                // 获取String字符串
			                url = EntityUtils.toString(response.getEntity());
			            }
			        } catch (Exception e) {
			            e.printStackTrace();
			        } finally {
			            client.getConnectionManager().shutdown();
			        }
			        JSONTokener jsonParser = new JSONTokener(url == null ? "" : url);
					try {
						// dingdan is cleared first, so a failed parse leaves it null, and alert()
						// reports that as a failure.
						dingdan = null;
						dingdan = (JSONObject) jsonParser.nextValue();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = new Message(); 
					// Message 2 routes the result to alert().
					msg.what = 2;
					handler.sendMessage(msg);
			      }
				});
				thread.start();
		    } 
		});
	}
	/**
	 * A null reply shows a retry toast. A "dingdan" value of "1" shows that the order was already
	 * taken, and any other value shows success. A missing key is logged and shows no toast.
	 */
	public void alert(){
		if (dingdan == null) {
			Toast.makeText(dashui_info.this, "接单失败，请重试", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			if(dingdan.getString("dingdan").equals("1"))Toast.makeText(dashui_info.this, "你晚来一步，单子已被抢！", Toast.LENGTH_LONG).show();
			else Toast.makeText(dashui_info.this, "接单成功", Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * The handler is created while the activity is being built on the main thread, so
	 * handleMessage runs there and may change views.
	 */
	private Handler handler = new Handler(){ 
        public void handleMessage(Message msg) { 
        	if(msg.what == 1){
        		loading.setVisibility(View.GONE);
        		// Loading is hidden either way, but the content stays hidden when the detail reply
        		// did not parse.
        		if (js == null) return;
        		myScrollView.setVisibility(View.VISIBLE);
        		info();
        	}
        	else if(msg.what == 2){
        		loading.setVisibility(View.GONE);
        		alert();
        	}
        } 
  };

	/**
	 * Fills the views from js in order; the first missing key throws, so the fields after it stay
	 * unset while the ones before it keep their text.
	 */
	public void info(){
		try {
			// The literal value "无" in spk_url hides the voice-clip row.
			if(js.getString("spk_url").equals("无"))relativeLayout2.setVisibility(View.GONE);//隐藏内容
			else relativeLayout2.setVisibility(View.VISIBLE);//显示内容
			textView13.setText(js.getString("dashui_info"));
			textView12.setText(js.getString("beizhu"));
			textView2.setText("打水数量：" + js.getString("number") + "壶");
			textView10.setText("联系电话：" + js.getString("myphone"));
			textView11.setText("地址：" + js.getString("address"));
			
			TextView01.setText(js.getString("myname"));
			TextView02.setText(js.getString("times"));
			textView4.setText(js.getString("yuanxi"));
			loadImage4(js.getString("photo"),R.id.ImageView01);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * When the loader invokes the callback, it sets the drawable on the view found by id; a
	 * non-null return value is applied at once.
	 */
	private void loadImage4(final String url,final int id) {
		 Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
		   new AsyncImageLoader3.ImageCallback() {
		 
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
	protected void onDestroy() {
		// Releasing and clearing the player frees its native resources together with the activity.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	/**
	 * Holds the most recently started worker; each claim tap reassigns it.
	 */
	private Thread thread;
	/**
	 * The first back press, with repeat count 0, opens dashui_main and finishes; false is returned
	 * for every key, so default key handling also runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下返回键时，跳转到指定页面 
		if (keyCode == KeyEvent.KEYCODE_BACK 
		&& event.getRepeatCount() == 0) { 
			Intent i = new Intent(dashui_info.this,dashui_main.class);
			startActivity(i);
		    finish();//结束当前的activity的生命周期
		   overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} 
		return false; 
	}
	
}
