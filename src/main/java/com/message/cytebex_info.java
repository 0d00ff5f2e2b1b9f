/*
 * Shows one listing fetched from the server. onCreate binds the views and starts a worker thread
 * that requests select_<kind>_info_message for the idx extra, parses the body into js and posts
 * message 1 to handler. On the UI thread, the handler hides the loading panel and, when js was
 * parsed, reveals the scroll view and calls info to fill the fields. Click handlers read js
 * afterwards to play the voice clip, open the poster's page, open the reply screen or dial the
 * contact number. mediaPlayer is shared between the play handler and onDestroy, which releases
 * whichever player is current.
 */
package com.message;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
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

import com.cytebex.cytebex_huifu;
import com.my.kongjian.my_kongjian;
import com.simon.img.AsyncImageLoader3;
import com.simon.img.AsyncImageLoader3.ImageCallback;
import com.evnono.xq.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

public class cytebex_info extends Activity{
	/** A subclass shows another market kind: its layout, servlet select_<kind>_info_message, reply screen and title tag. */
	protected int layout = R.layout.cytebex_info;
	protected String kind = "cytebex";
	protected Class<?> huifu = cytebex_huifu.class;
	/**
	 * Prefixed to the cytebex_title value when info sets the heading.
	 */
	protected String tag = "【二手】 ";
	/**
	 * Raw response body, written on the worker thread; it stays null when the status is not 200 or
	 * the request throws.
	 */
	public String url;
	/**
	 * Parsed record, written on the worker thread before message 1 is sent and read later by info
	 * and by every click handler except button3's.
	 */
	public JSONObject js;
	public String idx;
	public String username;
	public ScrollView myScrollView;
	public RelativeLayout loading;
	 private Thread thread;
	ImageView ImageView01,imageView1;
	public Button button3,button4;
	TextView textView2;
	public TextView textView1;
	TextView TextView01,TextView02,textView4,textView5,textView6,textView7,textView9;
	RelativeLayout RelativeLayout01,relativeLayout2;
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread,
	 * where views may be changed.
	 */
	private Handler handler = new Handler()
	{
	    @Override
	     public void handleMessage(Message msg)
	     {
	        if (msg.what == 1)
	        {
	        	loading.setVisibility(View.GONE);
	        	// A null js means the fetch or parse failed; only the loading panel disappears and
	        	// the content stays hidden.
	        	if (js != null) { myScrollView.setVisibility(View.VISIBLE); info(); }
	        }
	     }

	 };

	 private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	 private MediaPlayer mediaPlayer;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // The layout field is read here, so a subclass that sets its own layout gets that screen
		 // inflated instead.
		 setContentView(layout);
		 
		 SharedPreferences prefs2 = getSharedPreferences("softinfo",
					MODE_PRIVATE);
			username = prefs2.getString("username", "");
		 NotificationManager notification=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		 // Clears notification 789 when this screen opens.
		 notification.cancel(789);
		 
		 myScrollView=(ScrollView) findViewById(R.id.ScrollView1);
		 myScrollView.smoothScrollTo(0, 20);//滚动条自动下拉到0,20（顶端）
		 loading=(RelativeLayout) findViewById(R.id.loading);
		 loading.setVisibility(View.VISIBLE);
		 // Content stays hidden until handler receives message 1.
		 myScrollView.setVisibility(View.GONE);
		 
		 textView1=(TextView) findViewById(R.id.textView1); 
		 imageView1=(ImageView) findViewById(R.id.imageView1);
		 relativeLayout2=(RelativeLayout) findViewById(R.id.relativeLayout2);
		 
		 RelativeLayout01=(RelativeLayout) findViewById(R.id.RelativeLayout01);
		 textView2=(TextView) findViewById(R.id.textView2); 
		 ImageView01=(ImageView) findViewById(R.id.ImageView01); 
		 TextView01=(TextView) findViewById(R.id.TextView01); 
		 textView7=(TextView) findViewById(R.id.textView7); 
		 TextView02=(TextView) findViewById(R.id.TextView02); 
		 textView4=(TextView) findViewById(R.id.textView4); 
		 textView5=(TextView) findViewById(R.id.textView5); 
		 textView6=(TextView) findViewById(R.id.textView6); 
		 textView9=(TextView) findViewById(R.id.textView9); 
		 button3=(Button) findViewById(R.id.button3); 
		 button4=(Button) findViewById(R.id.button4); 
		 
		 // The launching intent must carry extras with an idx string, because getExtras() is
		 // dereferenced directly.
		 idx= getIntent().getExtras().getString("idx");
		
		thread= new Thread(new Runnable() {
		    public void run() {
		    	// idx is URL-encoded so spaces or & cannot split the query; for example, idx 12
		    	// with the default kind gives .../servlet/select_cytebex_info_message?idx=12.
		    	String localhosturl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_info_message?idx="+encode(idx);
		        HttpGet httpRequest = new HttpGet(localhosturl); 
			  	HttpParams httpParams = new BasicHttpParams();
		        HttpClient httpclient = new DefaultHttpClient(httpParams); 
		         
		        
		        try {  
		            HttpResponse httpResponse = httpclient.execute(httpRequest);  
		             
		            int statusCode=	httpResponse.getStatusLine().getStatusCode(); 
		            
		             
		           
		            if (statusCode==200){                 
		              
		               
		                url = EntityUtils.toString(httpResponse.getEntity()); 
		               
		            }
		           
		        } catch (Exception e) {  
		           
		            e.printStackTrace();
		       }finally{
		    	    //关闭连接管理器并释放所有资源  
		    	    httpclient.getConnectionManager().shutdown();}
		        // Parsing runs after a failed request too; if the first JSON value is not an
		        // object, the cast throws, the exception is caught and js keeps its previous
		        // value.
		        JSONTokener jsonParser = new JSONTokener(url);  
		     	try {
					js = (JSONObject) jsonParser.nextValue();
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			        Message localMessage = new Message();
		        localMessage.what=1;
		        // Message 1 is sent after both success and caught failures, and handleMessage
		        // decides what to show by checking js.
		        handler.sendMessage(localMessage);
		    }
		}); 

		thread.start();
	relativeLayout2.setOnClickListener(new OnClickListener()
    {

      public void onClick(View v)
      {
    	  // The field is replaced before the old player is released, so onDestroy always sees the
    	  // newest player and repeated taps do not leave earlier players holding audio resources.
    	  MediaPlayer previousPlayer = mediaPlayer;
    	  mediaPlayer = new MediaPlayer();
    	  try {
	        	if (previousPlayer != null)//释放上一个播放器的资源
	        		previousPlayer.release();
				 try {
					mediaPlayer.setDataSource(js.getString("spk_url"));
				} catch (JSONException e) {
					e.printStackTrace();
				}//通过设置数据源加载媒体文件
				 // Playback starts only in onPrepared, after prepareAsync has loaded the clip
				 // without blocking the UI thread.
				 mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mp.start();//开始回放录音
					}
				 });
				 mediaPlayer.prepareAsync();//准备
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
		// Opens my_kongjian with the poster's userid as its idx extra; it uses request code 1, as
		// the reply screen does.
		RelativeLayout01.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent localIntent = new Intent();
				localIntent.setClass(cytebex_info.this, my_kongjian.class);
				try {
					localIntent.putExtra("idx", js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(localIntent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}

		});
		
		//回复
		button3.setOnClickListener(new android.view.View.OnClickListener()
	       {
	         public void onClick(View view)
	         {          
	             Intent localIntent = new Intent();
	             // huifu is the reply activity class, which a subclass can swap; it receives this
	             // listing's idx, not the poster's id.
	             localIntent.setClass(cytebex_info.this, huifu);
	             localIntent.putExtra("idx",idx);
	             startActivityForResult(localIntent, 1);
	             overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
	         }
			});
		

		//拨打电话
		 button4.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					
					try {
						// ACTION_CALL places the call directly instead of opening the dialer, so
						// the app needs the CALL_PHONE permission.
						Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+js.getString("cytebex_phone")));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

			});

	}
	
	//对请求参数进行URL编码
	private static String encode(String value) {
		try {
			// String.valueOf turns a null value into the text "null" instead of throwing; UTF-8 is
			// a required charset in Java, so the fallback below is not expected to run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	/**
	 * Fills the views from js in order; the first missing key throws JSONException and leaves
	 * every later view unset.
	 */
	public void info(){
		try {
			button3.setText("回复 " + js.getString("pinglun_count"));
			//用户头像
			loadImage4(js.getString("photo"),R.id.ImageView01);
			textView1.setText(tag+js.getString("cytebex_title"));
			// The literal 无 in image_url marks a listing with no picture, so the image view is
			// hidden.
			if(js.getString("image_url").equals("无")){
				imageView1.setVisibility(View.GONE);
				
			}else{
				imageView1.setVisibility(View.VISIBLE);
				//二手物品图片
				loadImage4(js.getString("image_url"),R.id.imageView1);
			}
			// The same marker in spk_url hides the voice-clip row, so its play handler cannot be
			// tapped.
			if(js.getString("spk_url").equals("无")){
				relativeLayout2.setVisibility(View.GONE);
				
			}else{
				relativeLayout2.setVisibility(View.VISIBLE);
				
			}
			textView2.setText(" "+js.getString("cytebex_info"));
			TextView01.setText(js.getString("myname"));
			// The level label is fixed text, not read from js.
			textView7.setText("LV:迷途小生");
			TextView02.setText(js.getString("times"));
			textView4.setText(js.getString("yuanxi"));
			textView5.setText("[ 价格 ]："+js.getString("cytebex_money"));
			textView6.setText("[ 联系人 ]："+js.getString("cytebex_people"));
			textView9.setText("[ 联系电话 ]："+js.getString("cytebex_phone"));
			} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If the loader already holds the drawable, it is returned and set at once; otherwise the
	 * callback sets it when loading finishes. The view is looked up by id, so the id must exist in
	 * the current layout.
	 */
	private void loadImage4(String url,final int id) {
	    Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
	            new ImageCallback() {
	                // 请参见实现：如果第一次加载url时下面方法会执行
	                public void imageLoaded(Drawable imageDrawable) {
	                    ImageView imageView = (ImageView) findViewById(id);
	                    imageView.setImageDrawable(imageDrawable);
	                }
	            });
	    if (cacheImage != null) {
	    	ImageView imageView = (ImageView) findViewById(id);
	        imageView.setImageDrawable(cacheImage);
	    }
}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 ignores auto-repeats from a held key, so one press finishes the
		// screen once and returns result 1 to the caller.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}

		// Returns false for every key, so the system's own key handling still runs afterwards.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Releases the player left by the last tap; the field is null if nothing was played.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
