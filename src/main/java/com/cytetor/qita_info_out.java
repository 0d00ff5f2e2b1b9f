/*
 * Shows a claimed order's details in the qita layout, with labels that name the taker. onCreate
 * binds the views, hides the claim button and starts a worker thread that GETs
 * select_qita_info_dingdan for the idx extra, parses the body into js and posts message 1. handler
 * then hides the loading panel on the main thread and, only if js parsed, reveals the content and
 * calls info(). The button listener, voice playback, call and profile taps follow the same pattern
 * as the detail flow, all reading the shared js field.
 */
package com.cytetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian;
import com.simon.img.AsyncImageLoader3;
import com.simon.img.AsyncImageLoader3.ImageCallback;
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

public class qita_info_out extends Activity {
	TextView TextView03;
	public RelativeLayout loading;
	public ScrollView myScrollView;
	/**
	 * Order id from the launching intent's idx extra, appended to both request URLs without
	 * encoding.
	 */
	public String idx;
	/**
	 * Response body written by whichever worker thread last received a 200 reply; it is not reset
	 * between requests.
	 */
	public String url;
	public String username;
	private Thread thread;
	/**
	 * Both worker threads write this field: the detail load stores the order, and a claim request
	 * stores its reply, which info() and alert() then read.
	 */
	public JSONObject js = null;
	RelativeLayout relativeLayout2;
	TextView textView9;
	TextView textView10;
	TextView textView11;
	TextView textView12;
	TextView textView13;
	TextView textView4;
	ImageView ImageView01;
	RelativeLayout RelativeLayout01;
	TextView TextView01;
	TextView TextView02;
	Button button1;
	private MediaPlayer mediaPlayer;
	ImageView imageView1;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as qita_info, so every view id below resolves in it.
		this.setContentView(R.layout.qita_info);
		SharedPreferences sharedPref = getSharedPreferences(
				"softinfo", Context.MODE_PRIVATE);
		username = sharedPref.getString("username", "");
		myScrollView = (ScrollView) this.findViewById(R.id.ScrollView1);
		myScrollView.smoothScrollTo(0, 20);
		loading = (RelativeLayout) this.findViewById(R.id.loading);
		TextView03 = (TextView) this.findViewById(R.id.TextView03);
		this.loading.setVisibility(View.VISIBLE);
		this.myScrollView.setVisibility(View.GONE);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		idx = bundle.getString("idx");
		textView9 = (TextView) this.findViewById(R.id.textView9);
		relativeLayout2 = (RelativeLayout) this.findViewById(R.id.relativeLayout2);
		RelativeLayout01 = (RelativeLayout) this.findViewById(R.id.RelativeLayout01);
		button1 = (Button)this.findViewById(R.id.button1);
		// The claim button is hidden, so this screen only displays the order.
		button1.setVisibility(View.GONE);
		textView13 = (TextView) this.findViewById(R.id.textView13);
		textView12 = (TextView) this.findViewById(R.id.textView12);
		textView10 = (TextView)this.findViewById(R.id.textView10);
		textView11 = (TextView)this.findViewById(R.id.textView11);
		imageView1 = (ImageView)this.findViewById(R.id.imageView1);
		TextView01 = (TextView)this.findViewById(R.id.TextView01);
		TextView02 = (TextView)this.findViewById(R.id.TextView02);
		textView4 = (TextView)this.findViewById(R.id.textView4);
		ImageView01 = (ImageView)this.findViewById(R.id.ImageView01);
		TextView03.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Goes back by starting qita_main and finishing this activity, rather than popping
				// the back stack.
				intent = new Intent(qita_info_out.this, qita_main.class);
				qita_info_out.this.startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});
		imageView1.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				try {
					// ACTION_CALL dials the loaded myphone number directly instead of opening the
					// dialer.
					Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:"+js.getString("myphone"))); 
					startActivity(myIntentDial);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}

		});
		// Network I/O cannot run on the main thread, so the request and JSON parse happen here and
		// the result is handed back through handler.
		thread  = new Thread(new Runnable(){ 
			public void run(){
				// With idx 42 this builds
				// <server>/ny12000server/servlet/select_qita_info_dingdan?idx=42, where the server
				// base comes from BuildConfig.server.
				String path = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qita_info_dingdan?idx="+idx;
				HttpGet httpRequest =new HttpGet(path);    
				HttpParams  httpParameters = new BasicHttpParams();   
				HttpClient httpclient = new DefaultHttpClient(httpParameters); 
				try{   
				HttpResponse httpResponse = httpclient.execute(httpRequest);   
				if (httpResponse.getStatusLine().getStatusCode() == 200)   
				{   
					url = EntityUtils.toString(httpResponse.getEntity());  
				}   
				}   
				catch (Exception e){   
				e.printStackTrace();
				}  
				finally{
					// Shutting down the connection manager in finally releases the client's
					// connections on success and failure alike.
					httpclient.getConnectionManager().shutdown(); 
				}
				// A null body becomes an empty string, so nextValue throws JSONException and js
				// stays null, which handler checks.
				JSONTokener jsonParser = new JSONTokener(url == null ? "" : url); 
				try {
					js = (JSONObject)jsonParser.nextValue();
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				Message msg = new Message();
				msg.what=1;
				handler.sendMessage(msg);
			} 
		});
		thread.start();
		relativeLayout2.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
				// Each tap releases any earlier player and creates a new one, so the clip restarts
				// rather than overlapping.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();	
				try {
					if(mediaPlayer.isPlaying())
					{
						mediaPlayer.release();
					}
					try {
						mediaPlayer.setDataSource(js.getString("spk_url"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Playback begins only after prepareAsync finishes preparing the remote clip,
					// keeping the main thread free.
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
		RelativeLayout01.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(qita_info_out.this, my_kongjian.class);
				try {
					// Passes the order's userid to my_kongjian under the idx extra.
					intent.putExtra("idx", js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);	
			}
		});
		// Wired even though the button starts hidden: it shows the loading text, sends the claim
		// request and reports through message 2.
		button1.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				loading.setVisibility(View.VISIBLE);
				textView9.setText("正在请求接单。。。");
				thread  = new Thread(new Runnable(){ 
					public void run(){
						// With idx 42 this builds .../servlet/qita_dingdan?idx=42&username=...
						// with the username URL-encoded.
						String path = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/qita_dingdan?idx="+idx+"&username="+Uri.encode(username);
						HttpGet httpRequest =new HttpGet(path);    
						HttpParams  httpParameters = new BasicHttpParams();   
						HttpClient httpclient = new DefaultHttpClient(httpParameters); 
						try{   
						HttpResponse httpResponse = httpclient.execute(httpRequest);   
						if (httpResponse.getStatusLine().getStatusCode() == 200)   
						{   
							url = EntityUtils.toString(httpResponse.getEntity());  
						}   
						}   
						catch (Exception e){   
						e.printStackTrace();
						}  
						finally{
							httpclient.getConnectionManager().shutdown(); 
						}
						JSONTokener jsonParser = new JSONTokener(url); 
						try {
							js = (JSONObject)jsonParser.nextValue();
						} catch (JSONException e) {
							e.printStackTrace();
						} 
						Message msg = new Message();
						msg.what=2;
						handler.sendMessage(msg);
					} 
				});
				thread.start();	
			}
			
		});	
	}
	/**
	 * Created while the activity is constructed, so it runs on the main thread; what 1 ends the
	 * detail load and what 2 ends a claim request.
	 */
	private Handler handler=new Handler()//创建消息处理者对象
	{
		public void handleMessage(Message msg)//处理消息方法
		{
			if(msg.what==1){
			loading.setVisibility(View.GONE);
			// Without parsed details the content stays hidden and only the loading panel is
			// removed.
			if (js == null) return;
			myScrollView.setVisibility(View.VISIBLE);
			info();
			}else if(msg.what==2){
				loading.setVisibility(View.GONE);
				alert();
			}
			}
		};
	/**
	 * Reads dingdan from js: "1" shows the already-taken toast and any other value the success
	 * toast, while a missing key only prints the stack trace and shows nothing.
	 */
	public void alert(){
		try {
			if(js.getString("dingdan").equals("1")){
				Toast.makeText(this,  "你晚来一步，单子已被抢！" , Toast.LENGTH_LONG ).show();
			}else{
				Toast.makeText(this,  "接单成功" , Toast.LENGTH_LONG ).show();	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Fills the views from js in order; a missing key throws at its getString and skips all later
	 * assignments.
	 */
	public void info(){
		try { 
			// The literal 无 means the order has no voice clip, so the play area is hidden.
			if(js.getString("spk_url").equals("无")){
				relativeLayout2.setVisibility(View.GONE);
			}else{
				relativeLayout2.setVisibility(View.VISIBLE);
			}
			textView13.setText(js.getString("qita_info"));
			textView12.setText(js.getString("beizhu"));
			// The labels differ from qita_info: the phone is tagged as the taker's, the name gets
			// a taker suffix and the time a taken-at prefix.
			textView10.setText("接单人电话："+js.getString("myphone"));
			textView11.setText("地址："+js.getString("address"));
			TextView01.setText(js.getString("myname")+"→【接单者】");
			TextView02.setText("接单时间："+js.getString("times"));
			textView4.setText(js.getString("yuanxi"));
			loadImage4(js.getString("photo"),R.id.ImageView01);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	/**
	 * A non-null return from loadDrawable is set at once; otherwise the callback sets the drawable
	 * whenever the loader invokes it.
	 */
	private void loadImage4(final  String url,final int id){
		  Drawable cacheImage = asyncImageLoader3.loadDrawable(url,  
		      new ImageCallback() { 
		          public void imageLoaded(Drawable imageDrawable) {
		              ImageView imageView = (ImageView) qita_info_out.this.findViewById(id);  
		              imageView.setImageDrawable(imageDrawable); 
		          } 
		      }); 
		  if (cacheImage != null) { 
		  ((ImageView)this.findViewById(id)).setImageDrawable(cacheImage); 
		  }		     
	}
	/**
	 * A first Back press, with repeat count 0, returns to qita_main like the TextView03 tap;
	 * held-down repeats are ignored.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent = new Intent(qita_info_out.this, qita_main.class);
			qita_info_out.this.startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}
}
