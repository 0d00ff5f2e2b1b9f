/*
 * Shows one daican order: on start, a worker thread fetches its JSON by idx into js, and the
 * handler fills the views once the message arrives. From the loaded detail the user can call the
 * poster's phone, play the voice clip at spk_url, or open my_kongjian for the poster's userid.
 * button1 starts a second worker that asks the server to assign the order to the stored username,
 * and its JSON reply in dingdan is turned into a toast. The two workers report back with message
 * codes 1 and 2. The click handlers read js, so they rely on the detail fetch having succeeded,
 * and the single mediaPlayer is shared between voice playback and onDestroy.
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

public class daican_info extends Activity{
	public RelativeLayout loading;
	RelativeLayout RelativeLayout01;
	public ScrollView myScrollView;
	Button button1;
	TextView textView13;
	TextView textView12;
	TextView textView2;
	TextView textView10;
	TextView textView11;
	ImageView imageView1;
	TextView TextView01;
	TextView TextView02;
	TextView textView4;
	ImageView ImageView01;
	TextView TextView03;
	TextView textView9;
	public String url;
	public String idx;
	public String username;
	/**
	 * Written by the worker thread and read on the main thread only after its message arrives. It
	 * stays null if the first fetch or parse fails.
	 */
	public JSONObject js;
	/**
	 * The JSON reply to the take-order request, or null when that request or its parse failed.
	 */
	JSONObject dingdan;
	RelativeLayout relativeLayout2;
	private Thread thread;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daican_info);
		
		SharedPreferences sp=getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		username=sp.getString("username", "");
		
		myScrollView=(ScrollView)this.findViewById(R.id.ScrollView1);
		myScrollView.smoothScrollTo(0,20);
		loading=(RelativeLayout)this.findViewById(R.id.loading);
		TextView03=(TextView)this.findViewById(R.id.TextView03);
		textView9=(TextView)this.findViewById(R.id.textView9);
		// The loading panel covers the page and the content stays hidden until the detail message
		// arrives.
		loading.setVisibility(View.VISIBLE);
		myScrollView.setVisibility(View.GONE);
		
		Bundle bundle = this.getIntent().getExtras();
		// Extras carrying idx are required; a launch without extras throws here.
		idx=bundle.getString("idx");
		
		relativeLayout2=(RelativeLayout)this.findViewById(R.id.relativeLayout2);
		RelativeLayout01=(RelativeLayout)this.findViewById(R.id.RelativeLayout01);
		button1=(Button)this.findViewById(R.id.button1);
		textView13=(TextView)this.findViewById(R.id.textView13);
		textView12=(TextView)this.findViewById(R.id.textView12);
		textView2=(TextView)this.findViewById(R.id.textView2);
		textView10=(TextView)this.findViewById(R.id.textView10);
		textView11=(TextView)this.findViewById(R.id.textView11);
		imageView1=(ImageView)this.findViewById(R.id.imageView1);
		
		TextView01=(TextView)this.findViewById(R.id.TextView01);
		TextView02=(TextView)this.findViewById(R.id.TextView02);
		textView4=(TextView)this.findViewById(R.id.textView4);
		ImageView01=(ImageView)this.findViewById(R.id.ImageView01);
		
		TextView03.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();  
                intent = new Intent(daican_info.this, daican_main.class);
                startActivity(intent);  
                finish();
                overridePendingTransition(android.R.anim.fade_in,
				        android.R.anim.fade_out);
			}
		});
		
		imageView1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				try {
					// ACTION_CALL dials at once, with no confirmation screen, and Android requires
					// the CALL_PHONE permission for it. The number comes from the myphone field of
					// the loaded detail.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + js.getString("myphone")));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		
		thread = new Thread(new Runnable(){      
            @Override    
            public void run() {    
            	// idx is appended as it is, while the take-order request further down encodes
            	// username with Uri.encode.
            	String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_daican_info?idx="+idx;
            	HttpGet request = new HttpGet(info);      
                HttpParams httpParams = new BasicHttpParams();      
                HttpClient httpClient = new DefaultHttpClient(httpParams);
                try {      
                    HttpResponse response = httpClient.execute(request);      
                    if (response.getStatusLine().getStatusCode() == 200) {      
                         url = EntityUtils.toString(response.getEntity());      
                    }      
                } catch (Exception e) {      
                    e.printStackTrace();      
                } finally {      
                    httpClient.getConnectionManager().shutdown();     
                }   
    	    	// When no 200 reply arrived, url is null, and parsing "" throws JSONException. js
    	    	// then keeps its previous value, which is null on the first load.
    	    	JSONTokener jsonParser = new JSONTokener(url == null ? "" : url);
    			try {
    				js = (JSONObject) jsonParser.nextValue();
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
                // 通知UI线程
                Message msg = new Message();  
                // Code 1 marks the end of the detail fetch, whether it succeeded or not. The
                // handler then tells the two cases apart by js.
                msg.what = 1;               
                handler.sendMessage(msg);
            }    
        });    
        thread.start();
		
        relativeLayout2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Any earlier player is released before a new one is made, so at most one clip
				// holds resources. The field then points at the new player, which onDestroy also
				// releases.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
		        try {
		        	if (mediaPlayer.isPlaying()){
		                mediaPlayer.release();
		            }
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
		            // Preparation runs asynchronously, so the UI thread is not blocked. start is
		            // called only in onPrepared, once the source at spk_url is ready.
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
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();  
                intent = new Intent(daican_info.this, my_kongjian.class);  
                try {
					// The poster's userid goes under the key idx, which is the extra name
					// my_kongjian is given here.
					intent.putExtra("idx", js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
                startActivityForResult(intent, 1);
                overridePendingTransition(android.R.anim.fade_in,
        		        android.R.anim.fade_out);
			}
		});
        
        button1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				try{
					loading.setVisibility(View.VISIBLE);
					textView9.setText("正在请求接单。。。");
					thread = new Thread(new Runnable(){      
			            @Override    
			            public void run() {    
			            	// Clearing both fields first means a failed request cannot reuse an
			            	// earlier reply. dingdan stays null, and alert then shows the failure
			            	// toast.
			            	url = null;
			            	dingdan = null;
			            	// username is encoded with Uri.encode, so a name with spaces or
			            	// non-ASCII characters keeps the query string valid.
			            	String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/daican_dingdan?idx="+idx+"&username="+Uri.encode(username);
			            	HttpGet request = new HttpGet(info);      
			                HttpParams httpParams = new BasicHttpParams();      
			                HttpClient httpClient = new DefaultHttpClient(httpParams);
			                try {      
			                    HttpResponse response = httpClient.execute(request);      
			                    if (response.getStatusLine().getStatusCode() == 200) {      
			                         url = EntityUtils.toString(response.getEntity());      
			                    }      
			                } catch (Exception e) {      
			                    e.printStackTrace();      
			                } finally {      
			                    httpClient.getConnectionManager().shutdown();     
			                }   
			    	    	JSONTokener jsonParser = new JSONTokener(url == null ? "" : url);
			    			try {
			    				dingdan = (JSONObject) jsonParser.nextValue();
			    			} catch (JSONException e) {
			    				e.printStackTrace();
			    			}
			                // 通知UI线程
			                Message msg = new Message();  
			                // Code 2 tells the handler to run alert instead of filling the detail
			                // views.
			                msg.what = 2;               
			                handler.sendMessage(msg);
			            }    
			        });    
			        thread.start();
					}catch(Exception e){
						e.printStackTrace();
					}
			}
        });
	}
	
	private Handler handler = new Handler() {
		@Override  
        //当有消息发送回主线程的时候就执行Handler的这个方法
        public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				// On a failed detail fetch the loading panel is hidden, but the content stays
				// hidden too, so the page shows neither.
				if (js == null) return;
				myScrollView.setVisibility(View.VISIBLE);
				info();
			}else if(msg.what == 2){
				loading.setVisibility(View.GONE);
				alert();
			}
        }
	};
	
	/**
	 * A dingdan value of "1" means the order was already taken. Any other value reports success,
	 * so {"dingdan":"0"} shows success. A null dingdan or a missing key throws and is caught,
	 * which shows the failure toast.
	 */
	public void alert(){
		try {
			if(dingdan.getString("dingdan").equals("1")){
				Toast.makeText(daican_info.this, "你晚来一步，单子已被抢！", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(daican_info.this, "接单成功", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(daican_info.this, "接单失败", Toast.LENGTH_LONG).show();
		}
	}
    
    public void info(){
    	try {
    		// When spk_url is the text "无", the voice row is hidden; any other value, including an
    		// empty one, shows it.
    		if(js.getString("spk_url").equals("无")){
    			relativeLayout2.setVisibility(View.GONE);
    		}else{
    			relativeLayout2.setVisibility(View.VISIBLE);
    		}
    		
    		// The fields are set in order, and the first missing key throws JSONException, which
    		// skips every later field. So if "number" is missing, the phone, address, poster and
    		// photo views keep their layout defaults.
    		textView13.setText(js.getString("daican_info"));
    		textView12.setText(js.getString("beizhu"));
    		
    		textView2.setText("购买数量："+js.getString("number")+"份");
    		textView10.setText("联系电话："+js.getString("myphone"));
    		textView11.setText("地址："+js.getString("address"));
    		
    		TextView01.setText(js.getString("myname"));
    		TextView02.setText(js.getString("times"));
    		textView4.setText(js.getString("yuanxi"));
    		loadImage4(js.getString("photo"),R.id.ImageView01);
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
    
    /**
     * The loader's return value is shown at once when it is not null. The callback sets whatever
     * drawable the loader passes it later, looking up the view by id each time.
     */
    private void loadImage4(String url, final int id) {
        Drawable cacheImage = asyncImageLoader3.loadDrawable(url,new AsyncImageLoader3.ImageCallback() {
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first event of a held back key opens the order list and closes this page.
			// False is returned for every key.
			if (event.getRepeatCount() == 0) {
				Intent intent = new Intent();  
                intent = new Intent(daican_info.this, daican_main.class);  
                startActivity(intent);  
                finish();
                overridePendingTransition(android.R.anim.fade_in,
        		        android.R.anim.fade_out);
			}
			break;
		}
		return false;
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here and nulling the field ends any playback when the page is destroyed. A
        // later voice tap cannot then reuse a released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    
    /**
     * Null until the first voice tap, then the most recently created player.
     */
    private MediaPlayer mediaPlayer;
}
