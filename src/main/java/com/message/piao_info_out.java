/*
 * Shows the details of one ticket request, chosen by the "idx" extra, and lets the user accept it.
 * onCreate wires the views and starts a worker thread that fetches the record by HTTP GET, parses
 * it into js and posts message 1. The handler then calls info() on the main thread to fill the
 * labels. The accept button runs a second thread against another servlet, which replaces js with
 * the reply and posts message 2 so that alert() can report the outcome. The url and js fields are
 * written by these workers and read by the main thread and the click listeners.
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
import android.widget.Toast;

import com.cytetor.piao_main;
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

public class piao_info_out extends Activity {
	public String url;
	public String idx;
	public JSONObject js;
	public RelativeLayout loading;
	public ScrollView myScrollView;
	public String username;
	ImageView imageView1,ImageView01;
	 TextView   textView2,
	textView6,textView13,textView12,textView10,textView11,
	TextView01,TextView02,textView4 ,textView14,textView15,textView16;
	 RelativeLayout relativeLayout2,RelativeLayout01;
	 Button button1;
	 TextView textView9;
	 TextView TextView03;
	 private Thread  thread;
	 private MediaPlayer mediaPlayer;
    /**
     * Created as a field initializer, so it is bound to the thread that builds the activity, and
     * handleMessage runs there. That lets it touch views. what 1 marks the detail fetch and what 2
     * the accept reply; both hide the loading panel.
     */
    private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			if (msg.what == 1) {
				 loading.setVisibility(View.GONE);
				 // If parsing left js null, the scroll view stays hidden and only the loading
				 // panel is removed.
				 if (js != null) { myScrollView.setVisibility(View.VISIBLE); info(); }}
			else if(msg.what == 2){
				 loading.setVisibility(View.GONE);
				 if (js != null) alert();	
				 }}};
  
	 
	 
	 @SuppressLint("NewApi")
	 public void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.piao_info);
		        //读取用户名
		        SharedPreferences   preferences = getSharedPreferences("softinfo", MODE_PRIVATE);
				 // Defaults to an empty string when nothing is stored; the accept request sends
				 // this value URL-encoded.
				 username=preferences.getString("username", "");
			 //接受传过来的通知取消
				 String ns = Context.NOTIFICATION_SERVICE;
	             NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
				 // Cancels the notification posted with id 13, if it is still showing.
				 mNotificationManager.cancel(13);  
		        myScrollView = (ScrollView)findViewById( R.id.ScrollView1);
				myScrollView.smoothScrollTo(0, 20);
				loading=(RelativeLayout) findViewById(R.id.loading);
				TextView03= (TextView) findViewById(R.id.TextView03);
				// The loading panel covers the screen until message 1 arrives, and the details
				// stay hidden until then.
				loading.setVisibility(View.VISIBLE);
				myScrollView.setVisibility(View.GONE);
		        textView9= (TextView) findViewById(R.id.textView9);
		        //获取传递过来的idx
		 		Bundle myBundle11 = this.getIntent().getExtras();
				// getExtras() returns null when the activity is started without extras, so callers
				// must supply an "idx" string.
				idx = myBundle11.getString("idx");
				 //确定变量
				relativeLayout2 =(RelativeLayout) findViewById(R.id.relativeLayout2);
				RelativeLayout01=(RelativeLayout) findViewById(R.id.RelativeLayout01);
				// The accept button starts hidden.
				button1=(Button) findViewById(R.id.button1);button1.setVisibility(View.GONE);
				textView13= (TextView) findViewById(R.id.textView13);
				textView12= (TextView) findViewById(R.id.textView12);
				textView2= (TextView) findViewById(R.id.textView2);
				textView10= (TextView) findViewById(R.id.textView10);
				textView11= (TextView) findViewById(R.id.textView11);
			    imageView1=(ImageView) findViewById(R.id.imageView1);
				 TextView01= (TextView) findViewById(R.id.TextView01);
				 TextView02= (TextView) findViewById(R.id.TextView02);
				 textView4= (TextView) findViewById(R.id.textView4);
				 ImageView01 =(ImageView) findViewById(R.id.ImageView01);
				 textView6= (TextView) findViewById(R.id.textView6);
				 textView14 = (TextView) findViewById(R.id.textView14);
				 textView15= (TextView) findViewById(R.id.textView15);
				 textView16= (TextView) findViewById(R.id.textView16);
				 
			                  /** 返回首页按键事件* */
		 					TextView03.setOnClickListener(new OnClickListener() {
							public void onClick(View arg0) {
					            @SuppressWarnings("unused")
					            Intent intent = new Intent();
					            intent = new Intent(piao_info_out.this,piao_main.class);
					            piao_info_out.this.startActivity(intent);
					            piao_info_out.this.finish();
					            // Finishes this screen after starting piao_main, so going back
					            // will not return here, and replaces the default transition with a
					            // fade.
					            piao_info_out.this.overridePendingTransition(android.R.anim.fade_in,
										android.R.anim.fade_out);  
					}
						});
					 
		 					  /** 联系电话按键事件* */
		 	     imageView1.setOnClickListener(new OnClickListener() {
	     		@SuppressLint("ShowToast")
	     		public void onClick(View arg0) {
	     			try {  
	     				// ACTION_CALL dials the "myphone" number at once instead of opening the
	     				// dialer, and it needs js to be loaded already.
	     				Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+js.getString("myphone")));
	     				    piao_info_out.this.startActivity(intent);
	    			} catch (JSONException e) {
	    				e.printStackTrace();
	    			}
	     	              	}
	     		});

		         thread= new Thread(new Runnable() {
							public void run() {
								    // idx is joined to the query string as is, with no encoding,
								    // unlike username in the accept request.
								    String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_piao_info_message?idx="
						    +piao_info_out.this.idx;
				//http get连接数据库
			     	HttpGet request=new HttpGet(info);
			     	HttpParams params=new BasicHttpParams();
			     	HttpClient httpClient=new DefaultHttpClient(params);
			     			try {
			     				 HttpResponse response=httpClient.execute(request);    
			     				//如果服务器成功地返回响应  
			     				 if (response.getStatusLine().getStatusCode()==200)   
			     				 { 
			     					 String strResult=EntityUtils.toString(response.getEntity()); 
			     						 url=strResult;
			     						}    } catch (Exception e){ e.printStackTrace();   
			     				 }finally    {  httpClient.getConnectionManager().shutdown();   }  //json解析得到的数据
			  // Parsing happens on the worker thread. A null or malformed body, or a top-level
			  // value that is not an object, throws inside the try, so js keeps its previous
			  // value.
			  JSONTokener jsonParser = new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				     Message msg=new Message();
				     msg.what = 1;
					 // Message 1 is sent on every path, so the loading panel is always dismissed
					 // even when the fetch failed.
					 handler.sendMessage(msg);
					}
				});
			     thread.start();
		         	     
	//播放语音事件
	     relativeLayout2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
	    		 if (mediaPlayer != null) {
	    		// Each tap releases the previous player before creating a new one, so two clips
	    		// never play at once.
	    		mediaPlayer.release();}
	    		 mediaPlayer = new MediaPlayer();
	    		 try {
	    		try {
					// If "spk_url" is missing, the JSONException is caught. prepareAsync then runs
					// with no data source and its IllegalStateException lands in the outer catch.
					mediaPlayer.setDataSource(js.getString("spk_url"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		 // prepareAsync buffers the stream off the main thread, and playback only starts
	    		 // from onPrepared once the source is ready.
	    		 mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { public void onPrepared(MediaPlayer mp) { mp.start(); } }); mediaPlayer.prepareAsync(); } catch (IllegalArgumentException e) { e.printStackTrace(); } catch (SecurityException e) { e.printStackTrace(); 
	    		  } catch (IllegalStateException e) { e.printStackTrace(); } catch (IOException e) { e.printStackTrace();  }  
	     	              	}
	     	    });
	    //查看发布者空间事件
	     RelativeLayout01.setOnClickListener(new OnClickListener() {
		     		public void onClick(View arg0) {
		     			 Intent intent = new Intent();
		     				intent = new Intent(piao_info_out.this,my_kongjian.class);
		     				try {
								// The poster's "userid" is passed under the key "idx", which is
								// the key my_kongjian reads.
								intent.putExtra("idx", js.getString("userid"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
		     				piao_info_out.this.startActivityForResult(intent, 1);
		     				piao_info_out.this.overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);  
		     	              	}
		     	    });    
	 					  /** 接单按键事件* */
  		  			button1.setOnClickListener(new OnClickListener() {
  			public void onClick(View arg0) {
  				loading.setVisibility(View.VISIBLE);
				 // Reuses the loading panel with a status line while the accept request runs.
				 textView9.setText("正在请求接单。。。");
     		       thread= new Thread(new Runnable() {
						public void run() {
							    // username is encoded with Uri.encode because it may hold
							    // characters that are not allowed in a URL.
							    String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/piao_dingdan?"
					   +"idx="+piao_info_out.this.idx+"&username="+Uri.encode(piao_info_out.this.username);
			//http get连接数据库
		     	HttpGet request=new HttpGet(info);
		     	HttpParams params=new BasicHttpParams();
		     	HttpClient httpClient=new DefaultHttpClient(params);
		     			try {
		     				 HttpResponse response=httpClient.execute(request);    
		     				//如果服务器成功地返回响应  
		     				 if (response.getStatusLine().getStatusCode()==200)   
		     				 { 
		     					 String strResult=EntityUtils.toString(response.getEntity()); 
		     						 // On success this overwrites url, so js becomes the accept
		     						 // reply and no longer holds the detail record. Later taps on
		     						 // the phone, voice or poster rows then read fields from that
		     						 // reply.
		     						 url=strResult;
		     						}    } catch (Exception e){ e.printStackTrace();   
		     				 }finally    {  httpClient.getConnectionManager().shutdown();   }  //json解析得到的数据
		  JSONTokener jsonParser = new JSONTokener(url);
			try {
				js = (JSONObject) jsonParser.nextValue();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			     Message msg=new Message();
			     msg.what = 2;
				 // Message 2 routes the result to alert() instead of info().
				 handler.sendMessage(msg);
		                	 }
		     });
		     thread.start();
		     	     
  			}
  		});
	 }
	 
	public void alert(){
		try {
			// A "dingdan" value of "1" means someone else already took the order. Any other
			// string, for example "0", is treated as a successful accept.
			if(js.getString("dingdan").equals("1")){
				Toast.makeText(piao_info_out.this,"你晚来一步，单子已被抢！",Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(piao_info_out.this,"接单成功",Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
		e.printStackTrace();
		}	
		
	}

public void info(){
	try {
		//如果没有语音,则设置不可见
		if(js.getString("spk_url").equals("无")){
			    relativeLayout2.setVisibility(View.GONE);
		}
		else{
			relativeLayout2.setVisibility(View.VISIBLE);
		}
		
		// Any key missing from js throws a JSONException that skips the rest of the block, leaving
		// later labels and the photo unset.
		textView13.setText("代票类型："+js.getString("types"));
		textView12.setText(js.getString("beizhu"));
		textView2.setText("购买数量："+js.getString("number")+"张");
		textView10.setText("联系电话："+js.getString("myphone"));
		textView11.setText("目的地："+js.getString("mudidi"));
		TextView01.setText(js.getString("myname"));
		TextView02.setText(js.getString("times"));
		textView4.setText(js.getString("yuanxi"));
		textView6.setText("出发地："+js.getString("chufadi"));
		 
		// "mudidi" is shown twice, in textView11 and again in textView14.
		textView14.setText("目的地："+js.getString("mudidi"));
		textView15.setText("出发时间："+js.getString("gotime"));
		textView16.setText("票主姓名："+js.getString("myname0"));
		//动态加载图片
		loadImage4(js.getString("photo"),R.id.ImageView01);
	} catch (JSONException e) {
		e.printStackTrace();
	}	 
}
 
private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
private void loadImage4(final String imageurl,final int id) {
	// loadDrawable returns a cached drawable at once if it has one, and otherwise null, in which
	// case the callback sets the image later.
	Drawable cacheImage = asyncImageLoader3.loadDrawable(imageurl,
	new ImageCallback() {
	public void imageLoaded(Drawable imageDrawable) {
	// The view is looked up by id when the callback fires, so only the id is captured and not the
	// view.
	ImageView img = (ImageView) findViewById(id);
	img.setImageDrawable(imageDrawable);
	}
	});
	if (cacheImage != null) {
		ImageView img = (ImageView) findViewById(id);
		img.setImageDrawable(cacheImage);
	}}

public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts; key repeats from a held key are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			@SuppressWarnings("unused")
			Intent intent = new Intent();
			intent = new Intent(piao_info_out.this,piao_main.class);
            piao_info_out.this.startActivity(intent);
            piao_info_out.this.finish();
            piao_info_out.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);  
		}
		// Returns false for every key, including back after it has been handled here.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Releasing the player on destroy stops any clip that is still playing and frees its
		// resources; setting it to null keeps later checks consistent.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	 
	 
  
}
