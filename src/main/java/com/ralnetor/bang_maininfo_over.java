/*
 * Shows the details of one completed help request: it fetches a JSON record by `idx` on a worker
 * thread and fills the views from it. A loading panel is shown while the data loads and the scroll
 * view stays hidden. The worker stores the parsed record in `js` and then posts message 1 to
 * `handler`, which swaps the panels and calls `info()` on the UI thread. The click handlers read
 * the same `js` field to dial the contact, open the profile, reviews or rating screens, or play a
 * voice clip, and they do nothing until `js` is set. Back navigation returns to `bang_renwu` and
 * passes `num` back.
 */
package com.ralnetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian_bg;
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

public class bang_maininfo_over extends Activity{
	/**
	 * `idx` selects the record on the server and is forwarded to the review and rating screens;
	 * `num` is only carried back to `bang_renwu` so that screen can restore its state.
	 */
	public String idx="",num="";
	public String username;
	public String url;
	/**
	 * Written once by the worker thread and read on the UI thread. It stays null if the request or
	 * the parse fails.
	 */
	public JSONObject js;
	public TextView textView2,textView3,textView4,textView5,textView6,TextView02;
	public TextView textView7,TextView01;
	public TextView textView8,textView9,textView10,times,myname,textView11;
	public ImageView imageView1,imageView2,imageView4,imageView5;
	public ScrollView ScrollView1;
	public RelativeLayout loading,relativeLayout3;
	/**
	 * Holds at most one player at a time; each new playback and `onDestroy` release the previous
	 * one.
	 */
	private MediaPlayer mediaPlayer;
	public Button button2;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * `handleMessage` and `info()` run on the UI thread.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 is sent exactly once, after the fetch, whether it succeeded or not; a null
			// `js` here means it failed.
			if (msg.what == 1)
			{
				loading.setVisibility(View.GONE);	
				ScrollView1.setVisibility(View.VISIBLE);
				if (js != null) info();
				else Toast.makeText(bang_maininfo_over.this, "加载失败", Toast.LENGTH_SHORT).show();
			}		
		}
	};
	

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bang_maininfo_over);
		// Permits all operations on the main thread, so a network or disk call made there is not
		// reported as a StrictMode violation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences settings = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = settings.getString("username", "");	
		
		// The starting intent must carry extras. `getExtras()` returns null without them, and the
		// next line would then throw.
		final Bundle bundle = this.getIntent().getExtras();
		idx = bundle.getString("idx");
		num = bundle.getString("num");

		
		textView2= (TextView)findViewById(R.id.textView2);
		textView4= (TextView)findViewById(R.id.textView4);
		relativeLayout3= (RelativeLayout)findViewById(R.id.relativeLayout3);
		imageView4= (ImageView)findViewById(R.id.imageView4);
		button2= (Button)findViewById(R.id.button2);
		textView3= (TextView)findViewById(R.id.textView3);
		textView6= (TextView)findViewById(R.id.textView6);
		textView9= (TextView)findViewById(R.id.textView9);
		imageView5= (ImageView)findViewById(R.id.imageView5);
		textView8= (TextView)findViewById(R.id.textView8);
		TextView02= (TextView)findViewById(R.id.TextView02);
		textView10= (TextView)findViewById(R.id.textView10);
		textView5= (TextView)findViewById(R.id.textView5);
		times= (TextView)findViewById(R.id.times);
		imageView2= (ImageView)findViewById(R.id.imageView2);
		imageView1= (ImageView)findViewById(R.id.imageView1);
		myname= (TextView)findViewById(R.id.myname);
		textView7= (TextView)findViewById(R.id.textView7);
		textView11= (TextView)findViewById(R.id.textView11);
		TextView01= (TextView)findViewById(R.id.TextView01);
		
		//设置进度条
		ScrollView1= (ScrollView)findViewById(R.id.ScrollView1);
		// Only the loading panel is visible until the handler receives the worker's message.
		ScrollView1.setVisibility(View.GONE);
		loading= (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		// Runs the HTTP request and JSON parse off the UI thread; its only link back to the UI is
		// the `js` field plus the handler message.
		thread = new Thread(new Runnable(){
		      public void run(){ 
			      // `idx` is appended to the query string without URL encoding.
			      String url_access = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/select_bang_info?idx="+idx;
			      HttpGet request = new HttpGet(url_access);
			      HttpParams params = new BasicHttpParams();
			      HttpClient httpClient = new DefaultHttpClient(params);
			      try{
			    	  HttpResponse response = httpClient.execute(request);
			    	  // On any status other than 200, `url` keeps its previous value, which is
			    	  // null on first load.
			    	  if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			    		  url = EntityUtils.toString(response.getEntity());
			    	  } 
			     }catch(Exception e){
			         e.printStackTrace();
			     }finally{
			    	 // Runs even after an exception, so the client's connections are closed on
			    	 // every path.
			    	 httpClient.getConnectionManager().shutdown();
			     }

			    // If the body's top-level value is not an object, the cast throws, the exception
			    // is caught, and `js` stays null.
			    JSONTokener jsonParser = new JSONTokener(url);
			    try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e1) {
					e1.printStackTrace();
				} 

		     // Sent on both success and failure so the loading panel is always dismissed.
		     Message msg = new Message();
		     msg.what = 1;
		     handler.sendMessage(msg);
		} });
		thread.start();

		
		// Does the same as the back key: it reopens `bang_renwu` with `num` and finishes this
		// screen.
		textView2.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(bang_maininfo_over.this, bang_renwu.class);
				intent.putExtra("num", num);
				startActivity(intent);
				bang_maininfo_over.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		//打电话联系
		imageView2.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				// Each handler that reads `js` returns early while the fetch is pending or after
				// it failed.
				if (js == null) {
					return;
				}
				try {
					// ACTION_CALL starts the call right away rather than opening the dialer, which
					// needs the CALL_PHONE permission.
					Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+js.getString("phone")));
					 startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
			}
		});

		//查看详细资料
		imageView1.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				if (js == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(bang_maininfo_over.this, my_kongjian_bg.class);
					try {
						// If `userid` is missing, the JSONException is logged and the profile
						// opens without an `idx` extra.
						intent.putExtra("idx", js.getString("userid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		//查看评价
		textView11.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				if (js == null) {
					return;
				}
					Intent intent = new Intent();
					intent.setClass(bang_maininfo_over.this,bang_pingjia_home.class);
					intent.putExtra("idx", idx);
					try {
						// The review screen gets the request `idx` plus the poster's `username`
						// taken from the fetched record.
						intent.putExtra("username_p", js.getString("username"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivityForResult(intent, 1);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);	    
			}
		});
		//对对方进行评价
		TextView01.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				// Opening the rating page does not need `js`, so this handler has no null guard.
				openRatingPage();
			}
		});
		
		button2.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				if (js == null) {
					return;
				}
				// release the previous recording's player before starting a new one
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				// A fresh player is built on every tap because a released player cannot be reused.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
			    try {
			    	try {
						mediaPlayer.setDataSource(js.getString("spk_url"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    	// `prepareAsync` returns at once, and playback begins only in the `onPrepared`
			    	// callback set above. If `spk_url` is missing, no data source is set and this
			    	// call throws IllegalStateException, which is caught below.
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
	}
	
	private Thread thread;
	
	//载入资料
	public void info() {
		// A single try block wraps every field, so the first missing key or bad number stops all
		// later view updates.
		try {
		textView4.setText("【求帮助】"+js.getString("b_info"));
		textView3.setText("报酬："+js.getString("moneys")+" /元");
		textView6.setText("仅限："+js.getString("sex"));
		// The status is fixed as completed and never read from the record; the marker image is
		// hidden to match.
		textView9.setText("状态：已完成");
		imageView5.setVisibility(View.GONE);
		textView9.setTextColor(Color.parseColor("#006699"));
		textView8.setText("帮助类型："+js.getString("help_type"));
		TextView02.setText("联系人："+js.getString("people"));
		// `xinyu` is parsed again in each branch and mapped in steps of 100 to one to six stars.
		// For example, "250" fails the first two tests and matches 201–300, giving three stars.
		// Values above 600 leave `textView10` unchanged, and a non-numeric value throws into the
		// catch.
		if (Integer.parseInt(js.getString("xinyu"))<=100) {
			textView10.setText("信誉等级：☆");
		}else if (Integer.parseInt(js.getString("xinyu"))>=101&&Integer.parseInt(js.getString("xinyu"))<=200) {
			textView10.setText("信誉等级：☆☆");
		}else if (Integer.parseInt(js.getString("xinyu"))>=201&&Integer.parseInt(js.getString("xinyu"))<=300) {
			textView10.setText("信誉等级：☆☆☆");
		}else if (Integer.parseInt(js.getString("xinyu"))>=301&&Integer.parseInt(js.getString("xinyu"))<=400) {
			textView10.setText("信誉等级：☆☆☆☆");
		}else if (Integer.parseInt(js.getString("xinyu"))>=401&&Integer.parseInt(js.getString("xinyu"))<=500) {
			textView10.setText("信誉等级：☆☆☆☆☆");
		}else if (Integer.parseInt(js.getString("xinyu"))>=501&&Integer.parseInt(js.getString("xinyu"))<=600) {
			textView10.setText("信誉等级：☆☆☆☆☆☆");
		}
		
		textView5.setText("地址："+js.getString("address"));
		times.setText("发布于："+js.getString("times"));
		myname.setText(js.getString("myname"));
		textView7.setText("学校："+js.getString("yuanxi"));
		textView11.setText("好评（"+js.getString("haoping")+"） 中评（"+js.getString("zhongping")+"）  差评（"+js.getString("chaping")+"）");
		
		// The poster's photo always goes into `imageView1`, the same view that opens the profile.
		loadImage4(js.getString("photo"), R.id.imageView1);

		// The literal 无 marks an absent attachment. When both image and audio are absent, the
		// whole attachment section is hidden.
		if (js.getString("image_url").equals("无")&&js.getString("spk_url").equals("无")) {
			relativeLayout3.setVisibility(View.GONE);
		}

		if (js.getString("image_url").equals("无")) {
			imageView4.setVisibility(View.GONE);
		}else {
			imageView4.setVisibility(View.VISIBLE);
			loadImage4(js.getString("image_url"), R.id.imageView4);
		}
		
		if (js.getString("spk_url").equals("无")) {
			button2.setVisibility(View.GONE);
		}else {
			button2.setVisibility(View.VISIBLE);
		}
		
		} catch (Exception e2) {
			e2.printStackTrace();
		} 
	}
	
	//对对方进行评价
	public void openRatingPage() {
		Intent intent = new Intent();
		 try {
			// Request code 1 is shared by every screen started for a result from this activity.
			intent.setClass(bang_maininfo_over.this, my_pingjia.class);
			intent.putExtra("idx", idx);
			startActivityForResult(intent, 1);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);	
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	//异步加载图片
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3(); 
	/**
	 * The loader either returns a cached drawable right away or returns null and later calls
	 * `imageLoaded`. Both paths look up the target view by `id`, so `id` must name an ImageView in
	 * this layout.
	 */
	private void loadImage4(final String url, final int id) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url, new AsyncImageLoader3.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				ImageView image = (ImageView) findViewById(id);
				image.setImageDrawable(imageDrawable);
			}
		});
		// A cache hit is applied immediately; on a miss the view keeps its current image until the
		// callback fires.
		if (cacheImage != null) {
			ImageView image = (ImageView) findViewById(id);
			image.setImageDrawable(cacheImage);
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the native player before teardown, including one still preparing or playing.
		if (mediaPlayer != null) mediaPlayer.release();
		super.onDestroy();
	}

   //返回
  	public boolean onKeyDown(int keyCode, KeyEvent event){
  		// Only the first back press is acted on; key repeats and other keys skip the navigation,
  		// and the method returns false for every key.
  		if(keyCode== KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0){
  			Intent intent = new Intent();
  			intent.setClass(bang_maininfo_over.this, bang_renwu.class);
			intent.putExtra("num", num);
  			startActivity(intent);
  			bang_maininfo_over.this.finish();
  			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  		} 
  		return false;
      }

}
