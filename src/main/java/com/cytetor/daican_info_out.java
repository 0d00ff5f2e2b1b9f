/*
 * Shows one order, fetched by its idx. onCreate binds the views and listeners, then starts a
 * background thread that GETs the order detail and parses the body into js. The handler, on the
 * main thread, then fills the views through info. The fields js and url are written by the worker
 * threads and read by the click listeners and the handler, so every listener that reads js depends
 * on a reply having been parsed first. Tapping button1 sends a second request whose JSON reply
 * replaces js, and alert reports from that reply.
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

import org.apache.http.HttpEntity;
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

public class daican_info_out extends Activity {
	
	/**
	 * Parsed object of the latest server reply. It is written on the worker threads and read on
	 * the main thread by the listeners, info and alert.
	 */
	public JSONObject js;
	RelativeLayout relativeLayout2,RelativeLayout01;
	TextView textView9,textView13,textView12,textView2,textView10,textView11,TextView01,TextView02,TextView03,textView4;
	ImageView imageView1,ImageView01;
	Button button1;
    /**
     * idx comes from the launching Intent and keys both requests. url holds the raw text body of
     * the latest 200 reply. username comes from the softinfo preferences and is sent with the
     * take-order request.
     */
    public String idx,url,username;
	
	/**
	 * A new player is created on each tap of relativeLayout2, and the old one is released on the
	 * next tap or in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	public ScrollView myScrollView;
	public RelativeLayout loading;
	/**
	 * Holds the request thread started most recently; button1 reassigns it.
	 */
	private Thread thread;
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daican_info);
		// Falls back to an empty string when no username is stored.
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		username=sp.getString("username", "");
		myScrollView=(ScrollView)findViewById(R.id.ScrollView1);
		myScrollView.smoothScrollTo(0, 20);
		
		loading=(RelativeLayout)findViewById(R.id.loading);
		TextView03=(TextView)findViewById(R.id.TextView03);
        textView9=(TextView)findViewById(R.id.textView9);
	      // The loading overlay stays up and the content stays hidden until the first reply is
	      // handled; handleMessage reverses both.
	      loading.setVisibility(View.VISIBLE);
	      myScrollView.setVisibility(View.GONE);
        
        // getExtras() returns null when the Intent has no extras, so the caller must always put
        // idx.
        idx=getIntent().getExtras().getString("idx");// 获取传入的参数

	    
	    relativeLayout2=(RelativeLayout)findViewById(R.id.relativeLayout2);
        RelativeLayout01=(RelativeLayout)findViewById(R.id.RelativeLayout01);
	    button1=(Button)findViewById(R.id.button1);
	    // The take-order button starts hidden.
	    button1.setVisibility(View.GONE);
	    textView13=(TextView)findViewById(R.id.textView13);
	    textView12=(TextView)findViewById(R.id.textView12);
	    textView2=(TextView)findViewById(R.id.textView2);
	    textView10=(TextView)findViewById(R.id.textView10);
	    textView11=(TextView)findViewById(R.id.textView11);
	    imageView1=(ImageView)findViewById(R.id.imageView1);
	    TextView01=(TextView)findViewById(R.id.TextView01);
	    TextView02=(TextView)findViewById(R.id.TextView02);
	    textView4=(TextView)findViewById(R.id.textView4);
	    ImageView01=(ImageView)findViewById(R.id.ImageView01);
	    
		// Opens my_daican with a fade and finishes this activity, so it leaves the back stack.
		TextView03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
	    		Intent intent = new Intent();
				intent.setClass(daican_info_out.this,my_daican.class);
				startActivity(intent);  
	            finish();
	            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		
		imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try {
					// Dials the loaded order's myphone with ACTION_CALL. A missing key only logs
					// the JSONException, and no call starts.
					Intent intent=new Intent("android.intent.action.CALL", Uri.parse("tel:"+js.getString("myphone")));
					startActivity(intent);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		});
		
	      // The first request runs off the main thread, because Android refuses network I/O on the
	      // main thread.
	      thread=new Thread(new Runnable(){
		        @Override
		        public void run() {
		          // For idx 42 the path ends in select_daican_info_dingdan?idx=42. idx is appended
		          // without encoding.
		          String turl=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_daican_info_dingdan?idx="+idx;
		          
		          HttpGet myget=new HttpGet(turl);
		          HttpParams myparams=new BasicHttpParams();
		          HttpClient myclient=new DefaultHttpClient(myparams);
		          try{
		            HttpResponse response=myclient.execute(myget);
		            // Only a 200 reply updates url; any other status keeps the previous value,
		            // which is null before the first success.
		            if(response.getStatusLine().getStatusCode()==200){
		              HttpEntity entity=response.getEntity();
		              url=EntityUtils.toString(entity);
		            }
		          }catch(Exception e){
		            e.printStackTrace();
		          }finally{
		            // Runs whether or not execute threw, and releases this one-off client's
		            // connections.
		            myclient.getConnectionManager().shutdown();
		          }
		          
		      	/*把反馈回来的JSON格式的字符串加以解析*/ 
		          JSONTokener jsonParser=new JSONTokener(url);
		          try{
		            // nextValue returns the first JSON value in the body, and the cast expects an
		            // object. Any failure here, including a wrong type, is caught and leaves js as
		            // it was.
		            js=(JSONObject)jsonParser.nextValue();
		          } catch (Exception e) {
		            e.printStackTrace();
		          }
		          
		          // what=1 tells the handler to reveal and fill the detail view. It is sent even
		          // when the request or the parse failed.
		          Message msg=new Message();
		          msg.what=1;
		          handler.sendMessage(msg);
		        }
		      });
		      thread.start();
	         
	         relativeLayout2.setOnClickListener(new View.OnClickListener() {
	           @Override
	           public void onClick(View v) { 
		           	
	        	      // Releasing the previous player first means only one player holds native
	        	      // resources at a time.
	        	      if (mediaPlayer != null) {
	        	          mediaPlayer.release();
	        	      }
	        	      mediaPlayer = new MediaPlayer();  
	        	        try {
	        	       	   if (mediaPlayer.isPlaying()) {
	        	       	        mediaPlayer.release();
	        	       	   }
	        	       	try {
							// If spk_url is missing, the data source stays unset. prepareAsync
							// then throws IllegalStateException, which the catch below logs.
							mediaPlayer.setDataSource(js.getString("spk_url"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
	        	            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	        	            	public void onPrepared(MediaPlayer mp) {
	        	            		mp.start();
	        	            	}
	        	            });
	        	            // Prepares without blocking the main thread; the listener above starts
	        	            // playback once the stream is ready.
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
	         
	         // Opens my_kongjian with the order's userid as its idx extra. If userid is missing,
	         // the extra is left out but the activity still starts.
	         RelativeLayout01.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						
						Intent intent=new Intent();
							intent.setClass(daican_info_out.this,my_kongjian.class);
							try {
								intent.putExtra("idx", js.getString("userid"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							startActivityForResult(intent, 1);
							overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
							
					}
				});
	         
	         // Shows the overlay with a waiting text, then sends the take-order request on a new
	         // thread, which reports back to the handler with what=2.
	         button1.setOnClickListener(new View.OnClickListener() {
	              
	              @Override
	              public void onClick(View arg0) {
	                try{
	                 loading.setVisibility(View.VISIBLE);
				      textView9.setText("正在请求接单。。。");
	        	  
 	        	   thread=new Thread(new Runnable(){
        	            @Override
        	            public void run() {
        	              // Uri.encode escapes characters in username that are not allowed in a
        	              // URL; idx is appended as is.
        	              String turl=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/daican_dingdan?idx="+idx+"&username="+Uri.encode(username);
        	              HttpGet myget=new HttpGet(turl);
        	              HttpParams myparams=new BasicHttpParams();
        	              HttpClient myclient=new DefaultHttpClient(myparams);
        	              try{
        	                HttpResponse response=myclient.execute(myget);
        	                if(response.getStatusLine().getStatusCode()==200){
        	                  HttpEntity entity=response.getEntity();
        	                  url=EntityUtils.toString(entity);
        	                }
        	              }catch(Exception e){
        	                e.printStackTrace();
        	              }finally{
        	                myclient.getConnectionManager().shutdown();
        	              } 
        	              //把下载的网页文件转换成JSON对象
        	              JSONTokener jsonParser=new JSONTokener(url);  
        	              try{
        	                // The reply replaces the order detail in js. After this, alert and any
        	                // later phone, audio or profile tap read this reply.
        	                js=(JSONObject)jsonParser.nextValue();
        	              } catch (JSONException e) {
        	                e.printStackTrace();
        	              }
        	             
        	              Message msg=new Message();
        	              msg.what=2;
        	              // what=2 routes the reply to alert.
        	              handler.sendMessage(msg);
        	            }
        	          });
        	           thread.start();
	              }catch(Exception e3)
	              {
	            	  e3.printStackTrace();
	              }
	            }
	          });
         
	}
	@Override
	protected void onDestroy() {
		// Releases the native player and clears the field when the screen is destroyed.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * touch views on behalf of the worker threads.
	 */
	private Handler handler=new Handler(){
	    @Override
	    public void handleMessage(Message msg){
	      if(msg.what==1){
	        loading.setVisibility(View.GONE);
	        // A failed load leaves the overlay gone and the content hidden, with no message shown.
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
	   * A dingdan of "1" means someone else has already taken the order; any other value is shown
	   * as success. A missing key only logs.
	   */
	  public void alert()
	  {
		  try {
			if(js.getString("dingdan").equals("1"))
			  {
				  Toast.makeText(daican_info_out.this, "你晚来一步，单子已被抢！", Toast.LENGTH_LONG).show();
			  }
			  else
			  {
				  Toast.makeText(daican_info_out.this, "接单成功", Toast.LENGTH_LONG).show();
			  }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	  }
	  
    /**
     * The audio row shows only when spk_url differs from the value 无. The first missing key throws
     * JSONException, which skips every later field and the image.
     */
    public void info(){
	    
	    try {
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
	      // For example, number 3 gives 购买数量：3份.
	      textView2.setText("购买数量："+js.getString("number")+"份");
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
        /**
         * Looks the view up by its id both in the callback and for an immediate result, so the
         * caller passes only a resource id. A non-null drawable returned by loadDrawable is set at
         * once; the callback sets any drawable the loader hands it.
         */
        private void loadImage4(final String url, final int id) {  
        	Drawable cacheImage = asyncImageLoader3.loadDrawable(url, new AsyncImageLoader3.ImageCallback() {  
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
        
        /**
         * A back press without key repeat goes to my_daican and finishes, the same as the
         * TextView03 tap; repeated back events skip the branch. The method returns false for every
         * key, so the event is never reported as consumed.
         */
        public boolean onKeyDown(int keyCode, KeyEvent event) {  
  	        if (keyCode == KeyEvent.KEYCODE_BACK  
  	                && event.getRepeatCount() == 0) { 
  	    		Intent intent = new Intent();
  				intent.setClass(daican_info_out.this,my_daican.class);
  				startActivity(intent);  
  	            finish();
  	            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
  	        }
  	        return false;
  	    }
}
