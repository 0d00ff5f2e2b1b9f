/*
 * Shows one entry, loaded by the idx extra, and lets the user claim it, play its audio, open the
 * poster's page or call the listed phone. onCreate hides the scroll view behind the loading view
 * and starts a thread that fetches the entry, parses the body into js and posts message 1. handler
 * then shows the content and fills it through info, or shows a load-failure toast when js is null.
 * The audio, poster, call and claim handlers return early while js is null. A claim runs on its
 * own thread and reports message 2 or 3; success reloads through shuaxin, which clears url and js
 * and repeats the fetch.
 */
package com.server;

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
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

public class qiang_go extends Activity {
	ImageView ImageView01;
	ImageView imageView1;
	TextView TextView01;
	TextView textView7;
	TextView TextView02;
	TextView textView4;
	TextView textView6;
	TextView textView2;
	TextView TextView03;
	RelativeLayout RelativeLayout01;
	RelativeLayout relativeLayout2;
	TextView textView10;
	TextView textView11;
	
	Button button6;
	
	public ScrollView myScrollView;
	public RelativeLayout loading;
	
	public String idx;
	String username;
	
	/**
	 * Written on a worker thread and read on the UI thread after message 1. It is null until a
	 * fetch parses, and shuaxin resets it to null, which is why the click handlers test it first.
	 */
	public JSONObject js;
	
	/**
	 * At most one player is held: each audio click releases the previous one, and onDestroy
	 * releases the last.
	 */
	private MediaPlayer mediaPlayer;

@SuppressLint("NewApi")
@Override
public void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.qiang_go);
		
	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();   
	StrictMode.setThreadPolicy(policy); 
	
	SharedPreferences mySharedPreferences = getSharedPreferences("softinfo", Activity.MODE_PRIVATE);
	username = mySharedPreferences.getString("username", "");
	
	myScrollView = (ScrollView)findViewById(R.id.ScrollView1);
	myScrollView.smoothScrollTo(0, 20);
	
	loading = (RelativeLayout) findViewById(R.id.loading);
	// The content stays hidden until handler receives message 1.
	loading.setVisibility(View.VISIBLE); //显示loading
	myScrollView.setVisibility(View.GONE); //隐藏主界面
	
	//获取参数
	Bundle bundle = getIntent().getExtras();
	// The launching intent must carry extras with an idx string; it keys both the fetch and the
	// claim request.
	idx = bundle.getString("idx"); 
	
	relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
	
	RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
	
	textView2 = (TextView) findViewById(R.id.textView2);
	ImageView01 = (ImageView) findViewById(R.id.ImageView01);
	imageView1 = (ImageView) findViewById(R.id.imageView1);
	TextView01 = (TextView) findViewById(R.id.TextView01);
	textView7 = (TextView) findViewById(R.id.textView7);
	TextView02 = (TextView) findViewById(R.id.TextView02);
	textView4 = (TextView) findViewById(R.id.textView4);
	textView6 = (TextView) findViewById(R.id.textView6);
	TextView03 = (TextView) findViewById(R.id.TextView03);
	
	textView11 = (TextView) findViewById(R.id.textView11);
	textView10 = (TextView) findViewById(R.id.textView10);
	
	button6 = (Button) findViewById(R.id.button6);
	
	button6.setOnClickListener(button6_ck);
	
	// Swaps the background on press and on cancel, then returns false so the click still fires;
	// button6_ck restores the normal background on release.
	button6.setOnTouchListener(new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==event.ACTION_DOWN){
				/**设置Button的背景*/
				((Button)v).setBackgroundDrawable(getResources().getDrawable(R.drawable.radar_search_big_avatar));   
			}else if(event.getAction()==event.ACTION_CANCEL){
				/**设置Button的背景*/
				((Button)v).setBackgroundDrawable(getResources().getDrawable(R.drawable.radar_search_avatar));   
			}
			return false;
        }
	});
	
	
	
	
	//单开线程
	thread = new Thread(new Runnable() {

		@Override
		public void run() {

			// Only idx goes in the URL. On a non-200 status or an exception, url is not updated.
			String url11 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qiang_info?idx="+idx;
			
			HttpGet httpRequest = new HttpGet(url11);
							HttpParams httpParameters = new BasicHttpParams();
							HttpClient httpclient = new DefaultHttpClient(httpParameters);

							try
						     {
						     HttpResponse httpResponse = httpclient.execute(httpRequest);
						     int statusCode = httpResponse.getStatusLine().getStatusCode();
						     if ( statusCode == 200)
						     {
						       url = EntityUtils.toString(httpResponse.getEntity());
						     }
						     
						   }
						     catch(Exception e){
						     e.printStackTrace();
						   }
						     finally{
						     httpclient.getConnectionManager().shutdown();//关闭链接 释放资源   
						    }
						     
						     //更新json对象
								JSONTokener jsonParser = new JSONTokener(url);
							     
							    try {
									// A body that is not a JSON object fails the cast or the
									// parse, is caught, and leaves js as it was (null on first
									// load).
									js = (JSONObject) jsonParser.nextValue();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
			        
		      //发送显示
			Message msg = new Message();
			// Sent whether or not the fetch worked; handler decides by testing js.
			msg.what = 1;
			handler.sendMessage(msg);
		}
});
thread.start();

relativeLayout2.setOnClickListener(new OnClickListener() {

	@Override
	public void onClick(View v) {
		if (js == null) {
			return;
		}
		
		if(mediaPlayer != null) {    //已经有播放器时
			mediaPlayer.release();          //先释放它
		}
		// prepareAsync returns at once, and onPrepared starts playback when the stream is ready.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			try {
				// If spk_url is missing, this catch swallows the error. prepareAsync on the
				// source-less player then throws IllegalStateException, caught below, so nothing
				// plays.
				mediaPlayer.setDataSource(js.getString("spk_url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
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
	public void onClick(View view) {
		if (js == null) {
			return;
		}
		//跳转到个人空间
		Intent intent = new Intent();
		intent = new Intent(qiang_go.this, my_kongjian.class);
		try {
			// If userid is missing, the next screen still starts, just without the idx extra.
			intent.putExtra("idx", js.getString("userid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startActivityForResult(intent, 1);//跳转Activity并期望返回值
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
});

	
	//返回抢单列表
			TextView03.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					
					//关闭
					Intent intent = new Intent();
					// Starts qiang_main anew and then finishes this screen; the Back key does the
					// same.
					intent = new Intent(qiang_go.this, qiang_main.class);
					startActivity(intent);
			    	finish();
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				 
				}
			});
	
	imageView1.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if (js == null) {
				return;
			}
			//拨打电话
			try {
				// ACTION_CALL places the call directly instead of opening the dialer. A missing
				// phone key skips the call.
				Intent dialIntent= new Intent("android.intent.action.CALL", Uri.parse("tel:"+js.getString("phone")));
				startActivity(dialIntent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	});
}

/**
 * Message 1 comes from either fetch thread, and 2 and 3 come from the claim thread. All are
 * handled on the UI thread, since the handler is built on the main thread.
 */
private Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg){
		if(msg.what == 1) {
		//显示主页面
			loading.setVisibility(View.GONE);
			myScrollView.setVisibility(View.VISIBLE);
			
			//刷新界面
			if (js != null) info();
			else Toast.makeText(qiang_go.this, "加载失败", Toast.LENGTH_SHORT).show();
			
		} else if (msg.what == 2) {
			//抢单 提示成功
			Toast.makeText(qiang_go.this,"抢单成功！",Toast.LENGTH_LONG).show();
			// Reloading after a successful claim refetches zt, so the button can show the taken
			// state.
			shuaxin();
		} else if (msg.what == 3) {
			Toast.makeText(qiang_go.this,"抢单失败，请重试！",Toast.LENGTH_LONG).show();
		}
	}
};

/**
 * A missing key makes getString throw, which stops the remaining steps and leaves later views with
 * their previous text.
 */
public void info() {
	try {
		// A zt of "1" marks the button as taken in opaque dark red. The other branch only sets the
		// text, so the colour is not reset.
		if(js.getString("zt").equals("1")) {
			button6.setText("已被抢");
			button6.setTextColor(0xff990000);
		}
		else
		{
			button6.setText("抢 单");
		}
		
		loadImage4(js.getString("photo"),R.id.ImageView01);

		// A spk value of "no" hides the audio row; any other value shows it.
		if(js.getString("spk").equals("no")) {
			relativeLayout2.setVisibility(View.GONE);
		}
		else
		{
			relativeLayout2.setVisibility(View.VISIBLE);
		}
		
		//显示需要获取的
		textView6.setText("小费："+js.getString("money")+"元");
		
		textView2.setText("【求帮办】  "+js.getString("info"));			
		
		TextView01.setText(js.getString("myname"));

		// Fixed text, shown for every entry; it is not read from js.
		textView7.setText("LV:迷途小生");
		
		TextView02.setText(js.getString("times"));
		
		textView4.setText(js.getString("yuanxi"));
		
		textView10.setText("联系电话："+js.getString("phone"));
		
		textView11.setText("送货地址："+js.getString("address"));		
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

/**
 * Repeats the fetch from onCreate. Clearing url and js first means a failed reload shows the
 * load-failure toast instead of stale data, and the guarded handlers stay inert while loading.
 */
public void shuaxin() {
	
	
	//显示loading
	loading.setVisibility(View.VISIBLE);
	myScrollView.setVisibility(View.GONE); //隐藏主界面
	url = null;
	js = null;
	
	//单开线程
			thread = new Thread(new Runnable() {

				@Override
				public void run() {

					String url11 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qiang_info?idx="+idx;
					
					HttpGet httpRequest = new HttpGet(url11);
									HttpParams httpParameters = new BasicHttpParams();
									HttpClient httpclient = new DefaultHttpClient(httpParameters);

									try
								     {
								     HttpResponse httpResponse = httpclient.execute(httpRequest);
								     int statusCode = httpResponse.getStatusLine().getStatusCode();
								     if ( statusCode == 200)
								     {
								       url = EntityUtils.toString(httpResponse.getEntity());
								     }
								     
								   }
								     catch(Exception e){
								     e.printStackTrace();
								   }
								     finally{
								     httpclient.getConnectionManager().shutdown();//关闭链接 释放资源   
								    }
								     
								     //更新json对象
										JSONTokener jsonParser = new JSONTokener(url);
									     
									    try {
											js = (JSONObject) jsonParser.nextValue();
										} catch (Exception e1) {
											e1.printStackTrace();
										}
					        
				      //发送显示
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
		});
		thread.start();
}


public String url;
private Thread thread;

/**
 * loadDrawable's return value is applied at once when non-null, and the callback applies a
 * drawable delivered later. The ImageView is looked up by id each time.
 */
private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
//加载网络图片4
private void loadImage4(final String imgUrl,final int id)  
{
	
	Drawable cacheImage = asyncImageLoader3.loadDrawable(imgUrl,  
            new ImageCallback() {  
                @Override
				public void imageLoaded(Drawable imageDrawable) {
					ImageView img = (ImageView) findViewById(id);
					img.setImageDrawable(imageDrawable);
				}
            });  
    if (cacheImage != null) {
        ((ImageView) findViewById(id)).setImageDrawable(cacheImage);  
    }
    
    
}

/**
 * Both refusals are decided from the last loaded js without contacting the server: the user's own
 * entry is checked first, then a zt of "1".
 */
private View.OnClickListener button6_ck=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		((Button)v).setBackgroundDrawable(getResources().getDrawable(R.drawable.radar_search_avatar));   
		if (js == null) {
			return;
		}
		
		//抢单
		try {
			if(js.getString("username").equals(username)) {
				Toast toast0=Toast.makeText(qiang_go.this,"不能抢自己发布的单子！",Toast.LENGTH_LONG);
				toast0.show();
				return;
			}
			
			if(js.getString("zt").equals("1")) {
				Toast toast0=Toast.makeText(qiang_go.this,"你来迟一步，已经被别人抢占啦。",Toast.LENGTH_LONG);
				toast0.show();
				return;
			}
			
			
			// The username is encoded, while idx is appended exactly as received in the extras.
			final String url11 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/qiangdan_go?"
					+ "username="+Uri.encode(username)+"&idx="+idx;				
			new Thread(new Runnable() {
			@Override
			public void run() {
			boolean ok = false;
			HttpGet httpRequest = new HttpGet(url11);
							HttpParams httpParameters = new BasicHttpParams();
							HttpClient httpclient = new DefaultHttpClient(httpParameters);

							try
						     {
						     HttpResponse httpResponse = httpclient.execute(httpRequest);
						     int statusCode = httpResponse.getStatusLine().getStatusCode();
						     if ( statusCode == 200)
						     {
						       // "ex" is "0" when the order became mine, as dingdan_ok reads it
						       ok = "0".equals(new JSONObject(EntityUtils.toString(httpResponse.getEntity())).optString("ex"));
						     }
						     
						   }
						     catch(Exception e){
						     e.printStackTrace();
						   }
						     finally{
						     httpclient.getConnectionManager().shutdown();//关闭链接 释放资源   
						    }
						     
			// Message 2 only when ex reads "0"; a non-200 status, a different ex, an unparseable
			// body or an exception all give 3.
			handler.sendEmptyMessage(ok ? 2 : 3);
			}
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
};

@Override
protected void onDestroy() {
	// Frees the player, if one was created, before the activity goes away.
	if (mediaPlayer != null) mediaPlayer.release();
	super.onDestroy();
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) { // 按下的如果是BACK，同时没有重复
	// Only the first down event of a held Back key reopens qiang_main. Returning false lets
	// default key handling run as well.
	if (keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0) {

		
		//关闭
		Intent intent = new Intent();
		intent = new Intent(qiang_go.this, qiang_main.class);
		startActivity(intent);
    	finish();
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		
	}

	return false;
}

}
