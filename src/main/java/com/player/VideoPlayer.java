/*
 * Plays a recorded video full screen and publishes it in two network steps driven by handler
 * messages. Tapping textView2 checks the title and intro fields, then a worker thread registers
 * the clip with a GET request; a status 200 posts message 1, whose handler starts a second worker
 * that uploads the file itself and posts message 2 on a "200" reply. Any failure posts message 3.
 * Both steps share the yanzhengma code, which names the server file and is later handed to the
 * cover screen, and uploadState tells the back key whether an upload is still running.
 */
package com.player;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.jankey.record.UploadUtil;
import com.evnono.xq.R;
import com.evnono.xq.random;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class VideoPlayer extends Activity  implements OnTouchListener {
 	public VideoView viv;
 	public  MediaController mController;
 	public String videopath;
 	public String yanzhengma;
 	/**
 	 * Playback position in milliseconds, saved in onPause and sought back to in onResume.
 	 */
 	public  int progress=0;
 	public String username;
 	public   TextView textView2;
 	public   EditText editText1;
 	public   EditText editText2;
 	  random  ran=new random(); 
 	 private Thread thread;
 	 public String url; 
 	 public  TextView loading_txt;
 	 public  RelativeLayout loading; 
 	 /**
 	  * 0 when idle, 2 while the file upload runs, 1 once the upload worker returns; messages 2 and
 	  * 3 both reset it to 0.
 	  */
 	 public int uploadState=0;
 	 
     @SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
 		  
 		super.onCreate(savedInstanceState);
 		 
 		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉自带的标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                                                  WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置成全屏模式
 		setContentView(R.layout.player);
 	 
 	 	 // Replaces the main thread's StrictMode policy with one that permits every operation, so
 	 	 // disk or network work on this thread is not flagged.
 	 	 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
 		 StrictMode.setThreadPolicy(policy);
 			
 		// Falls back to an empty string when no username is stored; the value feeds both the
 		// registration request and the upload name.
 		SharedPreferences evnono = getSharedPreferences("softinfo", MODE_PRIVATE); 
		 username = evnono.getString("username","");
		  
 		 viv =(VideoView)this.findViewById(R.id.videoView); 
 		 mController = new MediaController(this); 
 		 viv.setMediaController(mController); 
 		videopath =this.getIntent().getStringExtra("path");  
 		textView2 =(TextView)this.findViewById(R.id.textView2); 
 		loading_txt =(TextView)this.findViewById(R.id.loading_txt); 
 		editText1 =(EditText)this.findViewById(R.id.editText1); 
 		editText2 =(EditText)this.findViewById(R.id.editText2); 
 		loading = (RelativeLayout)this.findViewById(R.id.loading);
 	 
 		// The playback source is only set when a "path" extra was passed, though start is called
 		// either way.
 		if(videopath!=null){
 			viv.setVideoPath(videopath); 
 		} 
 		viv.requestFocus(); 
 		viv.start();
 		
 		 
 		textView2.setOnClickListener(new OnClickListener(){
 			public void onClick(View arg0) { 
 				// Both fields are normalized before the empty check: spaces removed, ASCII commas
 				// turned full-width, newlines turned into six spaces, so an entry of only spaces
 				// counts as empty.
 				if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){				
 					Toast.makeText(VideoPlayer.this, "给视频起个响亮的名字吧!", Toast.LENGTH_LONG).show();
 					return;
 				}
 				 
 				if(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){				
 					Toast.makeText(VideoPlayer.this, "给视频来个简介，关注更高哦！", Toast.LENGTH_LONG).show();
 					return;
 				}
 				
				loading.setVisibility(RelativeLayout.VISIBLE);
 				 
				// A fresh code is drawn on every tap and shared by the registration URL, the
				// upload name and the cover screen.
				yanzhengma=ran.yanzhengma_ok().getYanzhengma();
				loading_txt.setText("准备上传微拍。。。");	 	 
 				// The address the uploaded file will have; it uses the same username plus code
 				// that uploadFile sends as the upload name.
 				final String  mic_url=BuildConfig.server("http://203.0.113.10") + "/ImageServer/player/"+username+yanzhengma+".3gp";
		  		thread= new Thread(new Runnable(){
   				    public void run(){
   				     	// Each parameter is encoded after normalization, e.g. a title "my
   				     	// clip,\nfun" becomes "myclip，      fun" and then has its spaces sent as
   				     	// "+".
   				     	info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_player?idx="+yanzhengma+"&username="+encodeParam(username)+"&mic_url="+encodeParam(mic_url)+"&title="+ encodeParam(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&infos="+ encodeParam(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
   					  HttpGet request = new HttpGet(info);   
   					 HttpParams params = new BasicHttpParams(); 
   					HttpClient httpClient = new DefaultHttpClient(params); 
   					boolean ok = false;
   				    try {
   						HttpResponse response = httpClient.execute(request);
   						// Only status 200 counts as success and stores the response body in url;
   						// any other status or an exception leaves ok false, which posts message 3.
   						if (response.getStatusLine().getStatusCode() == 200) {  
   							url = EntityUtils.toString(response.getEntity());
   							ok = true;
   						}
   					} catch (Exception e) { 
   						e.printStackTrace(); 
   					}finally{  
   			    		       // Shutting down in finally releases the connection whether or not
   			    		       // execute threw.
   			    		       httpClient.getConnectionManager().shutdown();  
   				    } 
   				    Message msg = new Message(); 
   				    // The result goes through the handler because this worker thread must not
   				    // change views.
   				    msg.what = ok ? 1 : 3; 
				    handler.sendMessage(msg); 
   				   }
   			   }); 
   			 thread.start();
   			 }
 		});
 		}

      // 查询参数需编码，避免空格或特殊字符破坏请求地址
      private static String encodeParam(String value) {
    	  // UTF-8 is a charset every Java platform must support, so the raw-value fallback is in
    	  // practice not reached.
    	  try {
    		  return URLEncoder.encode(value, "UTF-8");
    	  } catch (UnsupportedEncodingException e) {
    		  return value;
    	  }
      }

      /**
       * Runs on the UI thread from message 1, so the file upload begins only after the clip record
       * was registered.
       */
      public void startUpload(){
    	  loading.setVisibility(RelativeLayout.VISIBLE);
			 
    	  loading_txt.setText("文件太大，上传比较慢请耐心等待...");	
    	  uploadState=2;
			uploadFile(videopath) ;
			 
      }
      /**
       * Runs for message 2, clears the upload state and offers the cover dialog.
       */
      public void onPublishSuccess(){
    	  uploadState=0; 
    	   Toast.makeText(VideoPlayer.this, "微拍发布成功！", Toast.LENGTH_LONG).show();
    	   img();
      }
       
      public  void img(){
  		 
			// Either button finishes this activity; the positive one passes the same code as "idx"
			// so the cover attaches to this clip.
			new AlertDialog.Builder(this).setTitle("给微拍来一张封面吗？")
					.setIcon(android.R.drawable.ic_dialog_info)		
					.setPositiveButton("上传封面", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							Intent intent_new = new Intent();	 
							 intent_new = new Intent(VideoPlayer.this,player_img.class);   
			    			 intent_new.putExtra("idx", yanzhengma); 
			    			 VideoPlayer.this.startActivity(intent_new);
			    			 VideoPlayer.this.finish();
			    			 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		 							                            					}
					}).setNegativeButton("下次把", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							Intent intent_new = new Intent();	 
								 intent_new = new Intent(VideoPlayer.this,my_player2.class);    
					 				 VideoPlayer.this.startActivity(intent_new); 
					 				 VideoPlayer.this.finish(); 
					 				 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					                           					}
					}).show(); 
      }
      
      /**
       * The worker compares UploadUtil's result with "200" through equals, so a null result also
       * counts as failure and posts message 3.
       */
      private void uploadFile(final String p) {
  		 new Thread(new Runnable() {
              public void run() {
            	  File file=new File(p);
   				UploadUtil uploadUtil=new UploadUtil();
   				   boolean ok = "200".equals(uploadUtil.uploadFile( file, 			   
   						   BuildConfig.server("http://203.0.113.10") + "/ImageServer/UploadServlet_player?name="+encodeParam(username+yanzhengma), "111"));
   				   // Set on the worker thread before the message is sent, whatever the outcome.
   				   uploadState=1;   
            	  Message msg = new Message();
                  msg.what = ok ? 2 : 3;
                  handler.sendMessage(msg); 
              }
          }).start(); 
      }
      
 	/**
 	 * Decodes the string with Base64 default flags and returns null when decoding throws or the
 	 * bytes are not a decodable image.
 	 */
 	public static Bitmap convertStringToIcon(String st) 
 	{
 	    Bitmap bitmap = null;
 	    try
 	    {
 	        byte [] bitmapArray;
 	        bitmapArray = Base64.decode(st, 0);
 	        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
 	       
 	    } 
 	    catch (Exception e) 
 	    {
 	    }
 	    return bitmap;
 	}
 	/**
 	 * Holds the last registration URL built by the worker thread.
 	 */
 	public String info=null;
 	/**
 	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
 	 * UI thread; 1 means registered, 2 uploaded, 3 failed.
 	 */
 	private Handler handler = new Handler(){
  		public void handleMessage(Message msg) {
  			if(msg.what==1){
 			 
  				loading.setVisibility(RelativeLayout.GONE);
  				startUpload() ;
  			}
  			if(msg.what==2){
 			 
  				loading.setVisibility(RelativeLayout.GONE);
  				onPublishSuccess() ;
  			}
  			if(msg.what==3){
  				uploadState=0;
  				loading.setVisibility(RelativeLayout.GONE);
  				Toast.makeText(VideoPlayer.this, "微拍发布失败，请重试！", Toast.LENGTH_LONG).show();
  			}
  		}
  	};
 	
 	protected void onPause() {
 		super.onPause();
 	    // Saved here so onResume can continue from the same point instead of restarting the clip.
 	    progress = viv.getCurrentPosition();
 	}

 	@Override
 	protected void onResume() {
 		super.onResume();
 		viv.seekTo(progress);
 		viv.start();
 	}

 	
 	/**
 	 * Returns false, leaving every touch event unconsumed.
 	 */
 	public boolean onTouch(View v, MotionEvent event) { 
 		return false;
 	}
 	/**
 	 * Only the first back press, with repeat count 0, opens my_player0 and finishes; a running
 	 * upload thread keeps going, and the method returns false for every key.
 	 */
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		if ((keyCode == KeyEvent.KEYCODE_BACK)
 				&& (event.getRepeatCount() == 0)) { 
 			// Warns that the upload continues in the background when leaving mid-upload.
 			if(uploadState==2){
				Toast.makeText(VideoPlayer.this, "进行后台上传...", Toast.LENGTH_LONG).show();
 			} 
			 Intent intent_new = new Intent();
			 intent_new = new Intent(VideoPlayer.this,my_player0.class); 
			 
			 VideoPlayer.this.startActivity(intent_new);
			 VideoPlayer.this.finish();
			 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);  
 		} 
 		return false;
 	}
 	
 	
}
