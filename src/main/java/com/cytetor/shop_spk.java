/*
 * Records a voice clip for one post and plays the clip already stored for it. onCreate reads the
 * post's idx extra, then a background thread GETs select_<kind>_spks, parses the reply into js and
 * messages handler, which shows the play row when a clip address is present. Holding Buttoncc
 * starts an AudioRecorder; releasing stops it and, if the hold lasted at least 1.5 s, uploadFile
 * sends the .3gp file on another thread. handler1 then calls submitClipAddress, whose thread
 * registers the clip's server address and messages handler to show the result. Subclasses set kind
 * and layout to reuse this screen.
 */
package com.cytetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jankey.record.AudioRecorder;
import com.jankey.record.MyDialog;
import com.jankey.record.UploadUtil;
import com.evnono.xq.random;
import com.evnono.xq.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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

public class shop_spk extends Activity {
	/** Uploads to UploadServlet_<kind>_spk, registers with add_<kind>_spk; each subclass sets its kind and layout. */
	protected String kind = "shop";
	protected int layout = R.layout.shop_spk;
	public TextView TextView01;
	public TextView textView4;
	private Thread thread;
	public RelativeLayout relativeLayout2;
	public RelativeLayout loading;
	
	public String requestURL;//服务器ip
    public MyDialog dialog;
    public AudioRecorder mr;
    public RelativeLayout load;
	public Button Buttoncc;
	public String username;
	public String url;
	public String tx_rul;
	public String idx;
	public String info = null;
	private MediaPlayer mediaPlayer;
	/**
	 * Start and end of a recording in epoch milliseconds; st is reset to 0 after each release, so
	 * a release without a preceding long press fails the length check.
	 */
	long st, end;
	/**
	 * Base name shared by the recorder, the local upload path and the registered server address,
	 * so all three refer to the same clip.
	 */
	public String name = "";
	String u = "";
	String spk_url = "";//语音地址
	/**
	 * Runs on the main thread; what 1 follows the initial clip query and what 2 follows
	 * registering a new clip.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				load.setVisibility(android.view.View.GONE);
				showExistingClip();
			} else if (msg.what == 2) {
				loading.setVisibility(android.view.View.GONE);
				showUploadResult();
			}
		}
	};
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		requestURL = BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_" + kind + "_spk";
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences settings = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = settings.getString("username", "");
		// Launching this screen needs an extras bundle; idx names the post whose clip is read and
		// written.
		idx = this.getIntent().getExtras().getString("idx");
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		load = (RelativeLayout) findViewById(R.id.load);
		load.setVisibility(android.view.View.VISIBLE);
		

		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);

		Buttoncc = (Button) findViewById(R.id.Buttoncc);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView4 = (TextView) findViewById(R.id.textView4);
		Buttoncc.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					textView4.setVisibility(android.view.View.VISIBLE);
					random ra = new random();
					ra = ra.yanzhengma_ok();
					// Joins username, kind and the random object's code; for kind "shop" the name
					// is "spk" + username + "shop_spk" + code.
					name = "spk" + username
							+ kind + "_spk" + ra.getYanzhengma();
					mr = new AudioRecorder(name);
					mr.start();

					// Gettime
					Calendar c = Calendar.getInstance();
					st = c.getTimeInMillis();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		});
		Buttoncc.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only lifting the finger acts; other touch actions pass through.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					try {
						textView4.setVisibility(android.view.View.GONE);
						mr.stop();
						// Gettime
						Calendar c = Calendar.getInstance();
						end = c.getTimeInMillis();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// e.g. st = 10000 and end = 11200 gives 1200 ms, which is too short; end =
					// 11600 gives 1600 ms and uploads.
					if (end != 0 && st != 0 && (end - st) >= 1500) {
						uploadRecording();
					} else {
						Toast.makeText(shop_spk.this, "录音时间太短！请重新说", Toast.LENGTH_LONG).show();
					}
					st = 0;
				}
				// Returning false lets the button's own touch handling run, which is what detects
				// the long press.
				return false;
			}
		});	
		
		   //开启线程 
	        thread = new Thread(new Runnable(){ 
	        	public void run() { 
	        		
	        	  	   // username is URI-encoded; idx is inserted as received.
	        	  	   info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_spks?idx="+idx+"&username="+Uri.encode(username);
	             
	        	     // 创建一个HttpGet对象
	        	     HttpGet request = new HttpGet(info);
	        	      
	        	     HttpParams httpParameters = new BasicHttpParams();
	        	     HttpClient httpClient=new DefaultHttpClient(httpParameters);
	        	     try {
	        	         // 执行请求，获取服务器返回的响应
		        	 HttpResponse httpResponse = httpClient.execute(request);
		        	  // 判断是否请求成功
		        	 if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		        	     // 获取服务器响应字符串
		        	     url = EntityUtils.toString(httpResponse.getEntity());
		        	 }
	        	         
	        	     } catch (Exception e) {
	        	         e.printStackTrace();
	        	     }finally{
	        	     	httpClient.getConnectionManager().shutdown();
	        	     }
	        	     
	      		     // If parsing or the cast fails, js keeps its value, and showExistingClip
	      		     // hides the play row when it is null.
	      		     JSONTokener jsonParser= new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
	      		     
	      		     // 组装成message发给handle 
	      		     Message msg = new Message(); 
	      		     msg.what = 1; 
	      		     handler.sendMessage(msg); 
	        	} 
	        }); 
	        thread.start();
	        

			relativeLayout2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The previous player is released before a new one is made, so repeated taps
					// do not keep several players alive.
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = new MediaPlayer();  
					try {  
						 if(mediaPlayer.isPlaying()){  
					            mediaPlayer.release();  
					        }  
					    // spk_url is set by showExistingClip and stays empty until a clip address
					    // has arrived.
					    mediaPlayer.setDataSource(spk_url);  
					    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					    	public void onPrepared(MediaPlayer mp) {
					    		mp.start();
					    	}
					    });
					    // Preparation runs asynchronously, and the listener starts playback once
					    // the source is ready.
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

			

			
			TextView01.setOnClickListener(new OnClickListener() {  
				
				@Override
				public void onClick(View v) {
					setResult(1);
					finish();
					//跳转动画
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}  
	        	}); 
				
	}
	private List<String> apklist = new ArrayList<String>();
	public JSONObject js;
	public void showExistingClip() {
		// The play row stays hidden when the query gave no object or its spk_url is the text
		// "null".
		if (js == null) {
			relativeLayout2.setVisibility(android.view.View.GONE);
			return;
		}
		try {
			if(js.getString("spk_url").equals("null")){
				relativeLayout2.setVisibility(android.view.View.GONE);
			}else{
				relativeLayout2.setVisibility(android.view.View.VISIBLE);			
				spk_url=js.getString("spk_url");//语音路径		
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

	}
	public String srcPath = "";

	private void uploadRecording() {
		srcPath = Environment.getExternalStorageDirectory() + "/" + name + ".3gp";
		uploadFile(srcPath);
	}
	/**
	 * Matches files by the end of their path and recurses into subfolders when asked, skipping
	 * paths containing "/."; results pile up in the apklist field across calls.
	 */
	public List<String> GetFiles(String Path, String Extension, boolean IsIterative) // 搜索目录，扩展名，是否进入子文件夹
	{
		File[] files = new File(Path).listFiles();
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension)) // 判断扩展名
					apklist.add(f.getPath());
			} else if (IsIterative && f.isDirectory() && f.getPath().indexOf("/.") == -1)
				GetFiles(f.getPath(), Extension, IsIterative);
		}
		return apklist;
	}
	Handler handler1 = new Handler() {  
		public void handleMessage(Message msg) {  
			super.handleMessage(msg);  
			// the clip's address is told to the server only once the clip is there
			if (msg.what == 1) submitClipAddress();
			else Toast.makeText(shop_spk.this, "上传失败！", Toast.LENGTH_LONG).show();
		}  
	};
	/**
	 * 上传声音到服务器
	 */
	private void uploadFile(final String filepath) {
		new Thread(new Runnable() {  
			@Override
			public void run() {
				File file = new File(filepath);
				UploadUtil uploadUtil = new UploadUtil();  
				// The upload counts as sent only when UploadUtil returns exactly "200"; comparing
				// from the literal also makes a null result a failure.
				boolean sent = "200".equals(uploadUtil.uploadFile(file,requestURL,"111")); 
				Message message = new Message();  
				message.obj = "发送成功！";  
				message.what = sent ? 1 : 0;
				handler1.sendMessage(message);  
			}  
		}).start(); 
	}  
	
	public void submitClipAddress(){
		// Server address of the uploaded clip, built from kind and the same name used for the
		// local file.
		final String address=BuildConfig.server("http://203.0.113.10") + "/UpFile1/" + kind + "_spk/"+u+name+".3gp";
		loading.setVisibility(android.view.View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {

				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_" + kind + "_spk?idx="+idx+"&username="+Uri.encode(username)+"&address="+Uri.encode(address);
				// Reset so showUploadResult sees null when this request fails.
				tx_rul = null;
				// 创建一个HttpGet对象
				HttpGet request = new HttpGet(info);

				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(
						httpParameters);
				try {
					// 执行请求，获取服务器返回的响应
					HttpResponse httpResponse = httpClient.execute(request);

					// 判断是否请求成功
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获取服务器响应字符串
						tx_rul = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				// 组装成message发给handle
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
		thread.start();

	}
	public void showUploadResult() {
		// tx_rul is null after a non-200 status or an exception; any body from a 200 reply counts
		// as success.
		if (tx_rul == null) {
			Toast.makeText(shop_spk.this, "上传失败！", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(shop_spk.this, "上传成功！", Toast.LENGTH_LONG).show();

	}	
	
	@Override
	protected void onDestroy() {
		// Frees the player so audio does not outlive the screen.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	 public boolean onKeyDown(int keyCode, KeyEvent event)   
	 {  
	  switch (keyCode)  
	  {  
	  case KeyEvent.KEYCODE_BACK:  
	   // Only the first press acts; repeats from holding the key are ignored.
	   if (event.getRepeatCount() == 0)  
	   {  
	    	setResult(1);
			finish();
			//跳转动画
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		   }  
	   break;  
	  default:  
	   break;  
	  }  
	   return false;  
	}

}
