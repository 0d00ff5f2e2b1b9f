/*
 * Shows one record, chosen by the "idx" extra of the launching intent, that it fetches as JSON
 * from the select_kuaidi_info servlet. onCreate binds the views, shows the loading layout and
 * starts a worker thread that stores the reply in js only when it is a JSON object, then posts
 * message 1. handler hides the loading layout and, when js is set, shows the content and calls
 * info(), which fills the views and loads the photo. Click handlers read js to place a call, play
 * spk_url audio and open my_kongjian. button1 sends an order request whose reply replaces js and
 * is reported by alert() through message 2.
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

public class kuaidi_info_out_2 extends Activity{
	/**
	 * Parsed reply shared between the worker threads that write it and the UI-thread code that
	 * reads it; it holds the last object that parsed.
	 */
	public JSONObject js;
	ImageView imageView1;
	TextView  TextView02,TextView03,TextView01,textView13,textView12,textView2,textView10,textView11,textView4;
	Button button1;
	RelativeLayout RelativeLayout01,relativeLayout2;
	public String username;
	/**
	 * Raw reply body written by both request threads; it starts as null and is not reset between
	 * requests.
	 */
	public String url;
	private MediaPlayer mediaPlayer;
	/**
	 * Record key from the launch intent, URI-encoded into both request URLs.
	 */
	public String idx;
	public RelativeLayout loading;
	public ScrollView myScrollView;
	ImageView ImageView01;
	  TextView textView9;
	  @SuppressLint("NewApi")
	@Override
	  public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.kuaidi_info);
		  ////获取用户名
		 	SharedPreferences sp = this.getSharedPreferences("softinfo", Context.MODE_PRIVATE); 
	      	// An empty string when nothing is stored; it is still sent as the username parameter
	      	// of the order request.
	      	username = sp.getString("username", "");
	      	 myScrollView=(ScrollView) findViewById(R.id.ScrollView1);
	      	 myScrollView.smoothScrollTo(0, 20);
		loading=(RelativeLayout) findViewById(R.id.loading);
		TextView03=(TextView) findViewById(R.id.TextView03);

		// The content stays hidden until handler has message 1 and a non-null js.
		loading.setVisibility(View.VISIBLE);
		myScrollView.setVisibility(View.GONE);
		textView9=(TextView) findViewById(R.id.textView9);    
	  //读取传入参数
	  Intent intent = this.getIntent();
	  Bundle bData = intent.getExtras(); 
	  // getExtras() returns null when the intent has no extras, so this activity must be started
	  // with an "idx" extra.
	  idx=bData.getString("idx");
	  relativeLayout2=(RelativeLayout) findViewById(R.id.relativeLayout2);
		RelativeLayout01=(RelativeLayout) findViewById(R.id.RelativeLayout01);
	  button1=(Button) findViewById(R.id.button1);
	  // Hidden from the start; its listener below sends the order request when it is tapped.
	  button1.setVisibility(View.GONE);
	  textView13=(TextView) findViewById(R.id.textView13);  
	  textView12=(TextView) findViewById(R.id.textView12); 
	  textView2=(TextView) findViewById(R.id.textView2); 
	  textView10=(TextView) findViewById(R.id.textView10); 
	  textView11=(TextView) findViewById(R.id.textView11); 
	  imageView1=(ImageView) findViewById(R.id.imageView1); 
	  TextView01=(TextView) findViewById(R.id.TextView01);
	  TextView02=(TextView) findViewById(R.id.TextView02);
	  textView4=(TextView) findViewById(R.id.textView4);
	  ImageView01=(ImageView) findViewById(R.id.ImageView01);
	  // Goes to kuaidi_main and finishes this activity, which is the same path as the back key.
	  TextView03.setOnClickListener(new OnClickListener() {
	      @Override
	      public void onClick(View arg0) {
	    	  Intent intent = new Intent();
	    	  intent.setClass(kuaidi_info_out_2.this,kuaidi_main.class);
	     startActivity(intent);
	     kuaidi_info_out_2.this.finish();
	      overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
	      }
		});
		
	
      
	
imageView1.setOnClickListener(new OnClickListener() {
    @Override
    public void onClick(View arg0) {
      try {
		// Dials the myphone value of the loaded reply; ACTION_CALL places the call directly and
		// needs the call-phone permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+js.getString("myphone")));
		  startActivity(intent); } catch (JSONException e1) {
			e1.printStackTrace();
		}
    }
});
// The blocking HttpClient call runs off the UI thread, and its result comes back through handler.
thread = new Thread(new Runnable(){
	 @Override
		public void run() {

		    String uri=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_kuaidi_info?idx="+Uri.encode(idx); 
		    
		    HttpGet request = new HttpGet(uri);
			HttpParams httpParameters = new BasicHttpParams();
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			 try {
				HttpResponse response = httpclient.execute(request);
				// A non-200 status or an exception leaves url unchanged, which means it is still
				// null on the first load.
				if(response.getStatusLine().getStatusCode()==200){   
	                    url= EntityUtils.toString(response.getEntity());                
	                }           
			} catch (Exception e) {
				e.printStackTrace();
			}finally
			{
                // The connection manager is shut down in finally, so the connection is freed on
                // every path.
                httpclient.getConnectionManager().shutdown();
		   }
			
		   // A null url becomes empty text, which makes nextValue throw and be caught; a value
		   // that parses but is not an object, such as an array, is ignored. In both cases js
		   // keeps its old value.
		   JSONTokener jsonParser = new JSONTokener(url == null ? "" : url);
		   try {
			Object value = jsonParser.nextValue();
			if (value instanceof JSONObject) {
				js = (JSONObject) value;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		     Message msg=new Message();
			 msg.what=1;
			 // Message 1 is posted even after a failure, so handler always hides the loading
			 // layout.
			 handler.sendMessage(msg); 
	} 
});
thread.start();  
	relativeLayout2.setOnClickListener(new OnClickListener() {
        
	    @Override
	    public void onClick(View v) {
	        // Releases the player from an earlier tap before a new one is built.
	        if (mediaPlayer != null) {
	            mediaPlayer.release();
	        }
	        mediaPlayer = new MediaPlayer();
	        try {
				if (mediaPlayer.isPlaying()) {
				    mediaPlayer.release();
				}
				
				//设置资源
				try {
					// The spk_url value of the reply is the audio source; info() hides this row
					// when that value is "无".
					mediaPlayer.setDataSource(js.getString("spk_url"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//准备播放
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				// Playback starts only in onPrepared, after the asynchronous prepare has finished.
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
	RelativeLayout01.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
	    	 Intent intent = new Intent();
	    	  //传递参数
	    	  intent.setClass(kuaidi_info_out_2.this,my_kongjian.class);
	    	  try {
	    		  // Passes the reply's userid under the key "idx"; if that key is missing the
	    		  // intent is started without it.
	    		  intent.putExtra("idx",js.getString("userid"));  //放入数据
				} catch (JSONException e) {
					e.printStackTrace();
				}
		     startActivityForResult(intent,1);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
	    }
	});    
 button1.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
	    	// Shows the loading layout again with a status text while the order request runs.
	    	loading.setVisibility(View.VISIBLE);
	    	textView9.setText("正在请求接单。。。");
	    	thread = new Thread(new Runnable(){
				 @Override
					public void run() {

				    // Sends the URI-encoded idx and username to the order servlet.
				    String uri=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/kuaidi_dingdan?idx="+Uri.encode(idx)+"&username="+Uri.encode(username); 
				    HttpGet request = new HttpGet(uri);
					HttpParams httpParameters = new BasicHttpParams();
					HttpClient httpclient = new DefaultHttpClient(httpParameters);
					 try {
						HttpResponse response = httpclient.execute(request);
						if(response.getStatusLine().getStatusCode()==200){   
			                    url= EntityUtils.toString(response.getEntity());                
			                }           
					} catch (Exception e) {
						e.printStackTrace();
					}finally
					{
		                httpclient.getConnectionManager().shutdown();
				   }
					
				   JSONTokener jsonParser = new JSONTokener(url);
				   try {
					// The order reply replaces js, so later taps read their values from this
					// reply.
					js = (JSONObject) jsonParser.nextValue();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				     Message msg=new Message();
					 // Message 2 sends the result to alert().
					 msg.what=2;
					 handler.sendMessage(msg); 
			} 
		});
	
		thread.start();
	    }
	});    
}
  	/**
  	 * The most recently started worker thread, reassigned on each tap of button1.
  	 */
  	private Thread thread;
	/**
	 * Created on the UI thread together with the activity, so handleMessage runs there and can
	 * update views.
	 */
	private Handler handler = new Handler() {
	      @Override
	     public void handleMessage(Message msg) {
	      if (msg.what ==1) {
	    	  loading.setVisibility(View.GONE);
	    	  // With js still null the loading layout is hidden but the content stays hidden.
	    	  if (js == null) return;
	    	  myScrollView.setVisibility(View.VISIBLE);
	    	  info();
	      }else if (msg.what ==2) {
	    	  loading.setVisibility(View.GONE);
		     alert();
	      }
	    }
	};  
	public void alert(){
		try {
			// "dingdan" equal to "1" shows the first toast and any other value shows the second; a
			// missing key throws and no toast appears.
			if(js.getString("dingdan").equals("1")){
				  Toast.makeText(kuaidi_info_out_2.this, "你晚来一步，单子已被抢！", Toast.LENGTH_LONG).show();
			 }else{
				 Toast.makeText(kuaidi_info_out_2.this, "接单成功", Toast.LENGTH_LONG).show();
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
    public void info(){
    	try {
			//输出信息
    		if(js.getString("spk_url").equals("无")){
    			relativeLayout2.setVisibility(View.GONE);
    		}else{
    			relativeLayout2.setVisibility(View.VISIBLE);
    		}
			textView13.setText(js.getString("kuaidi_info"));
			textView12.setText(js.getString("beizhu"));
			textView2.setText("联系人："+js.getString("myname0"));
			// The first missing key throws, which leaves every later view unset and the photo not
			// requested.
			textView10.setText("电话："+js.getString("myphone"));
			textView11.setText("地址："+js.getString("address"));
			// Adds the 【发布者】 tag after myname; times is shown with no prefix.
			TextView01.setText(js.getString("myname")+"→【发布者】");
			TextView02.setText(js.getString("times"));
			textView4.setText(js.getString("yuanxi"));
			loadImage4(js.getString("photo"),R.id.ImageView01);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /**
     * 加载图片-会重用之前的内存列表
     */
    private void loadImage4(final String url, final int id) {
        // 异步加载图片
        Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
                new ImageCallback() {
                    // Finds the view by id when the image arrives and sets the drawable on it.
                    public void imageLoaded(Drawable imageDrawable) {
                        ImageView imageViewByTag = (ImageView) findViewById(id);
                        imageViewByTag.setImageDrawable(imageDrawable);
                    }
                });
        // A drawable returned directly is set at once; a null return leaves the view to the
        // callback.
        if (cacheImage != null) {
        	 ImageView imageViewByTag = (ImageView) findViewById(id);
             imageViewByTag.setImageDrawable(cacheImage);
        }
    }
    /**
     * Java runs field initializers at construction, so this loader exists before onCreate uses
     * loadImage4.
     */
    private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();	
	@Override
	protected void onDestroy() {
		// Releases the player and clears the reference before super.onDestroy() runs.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //捕捉返回事件按钮
		// Only the first back-key event, not auto-repeats, goes to kuaidi_main and finishes the
		// activity; the method returns false for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) { 
			   Intent intent = new Intent();
	    	  intent.setClass(kuaidi_info_out_2.this,kuaidi_main.class);
	     startActivity(intent);
	     kuaidi_info_out_2.this.finish();
	      overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} return false; 
		} 
}
