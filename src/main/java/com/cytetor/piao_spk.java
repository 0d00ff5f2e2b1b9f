/*
 * Records a voice clip while a button is long-pressed and uploads it for the item whose idx came
 * in the launching intent, and plays any clip already stored for that item and user. At start a
 * background thread fetches a JSON object, and handler message 1 then shows or hides the play row.
 * Releasing after at least 1.5 s uploads the file on another thread, and the result goes to
 * handler1. On success handler1 starts a second request that registers the clip address, whose
 * outcome returns to handler as message 2.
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
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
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

public class piao_spk extends Activity {
	private MediaPlayer mediaPlayer;
	public AudioRecorder mr;    	//录音对象
	public RelativeLayout relativeLayout2,loading,load;
	public String idx;
	public String username;
	public TextView   textView4,TextView01;
	public String srcPath="";
	/**
	 * Upload endpoint used by uploadFile.
	 */
	public String requestURL=BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_piao_spk";
	public Button Buttoncc;
	public String tx_rul,info=null;
	public String url;
	public JSONObject js;
	public MyDialog dialog;
	/**
	 * name is rebuilt at each long press and reused by uploadRecording and submitClipAddress, so
	 * both refer to the same recording; spk_url holds the stored clip's address for playback.
	 */
	String name="",u="",spk_url="";
	/**
	 * Press and release times in milliseconds; st is zeroed after each release.
	 */
	long st, end; 
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piao_spk);
		StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();  
	    StrictMode.setThreadPolicy(policy);
	    SharedPreferences settings=getSharedPreferences("softinfo", MODE_PRIVATE);
		username=settings.getString("username", "");
		// Requires the launching intent to carry extras with an idx string.
		idx=this.getIntent().getExtras().getString("idx");
		loading=(RelativeLayout) this.findViewById(R.id.loading);
		load=(RelativeLayout) this.findViewById(R.id.load);
		// This overlay covers the screen until the initial fetch posts its message.
		load.setVisibility(View.VISIBLE);
		relativeLayout2=(RelativeLayout) this.findViewById(R.id.relativeLayout2);
		Buttoncc=(Button) this.findViewById(R.id.Buttoncc);
		TextView01=(TextView)this.findViewById(R.id.TextView01);
		textView4=(TextView)this.findViewById(R.id.textView4);
		Buttoncc.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					textView4.setVisibility(View.VISIBLE);
					random ra=new random().yanzhengma_ok();
					 // Each long press builds a new name from the username and getYanzhengma(),
					 // and the start time is taken only after recording has begun.
					 name="spk"+username+"piao_spk"+ra.getYanzhengma();
					 mr = new AudioRecorder(name);
					 mr.start();
					 Calendar c = Calendar.getInstance();
					 st = c.getTimeInMillis();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return false;
			}
		});
		// Acts only on ACTION_UP and returns false, so the view's own long-press detection still
		// sees every touch.
		Buttoncc.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent m) {
				if(m.getAction()==MotionEvent.ACTION_UP){
					try {
						
						textView4.setVisibility(View.GONE);
						 mr.stop();
						 Calendar c = Calendar.getInstance(); 
						 end = c.getTimeInMillis();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Uploads only when a long press set st during this gesture and the hold
					// lasted at least 1500 ms; a press at 10,000 ms and a release at 11,200 ms
					// give 1,200 and the too-short toast. A release with no new long press sees st
					// = 0 and also gets the toast.
					if ((st != 0) && (end != 0) && (end - st >= 1500)) {
						 uploadRecording();
					} else {
						Toast.makeText(piao_spk.this, "录音时间太短！请重新说", Toast.LENGTH_LONG).show();
					}
					st = 0;

				}
				return false;
			}
		});
		// Looks up the stored clip for this idx and the URL-encoded username; a failed request or
		// parse leaves js null, which showExistingClip handles.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
			     info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_piao_spks?idx="+idx+"&username="+Uri.encode(username);
			     HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();		
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				try
				{
					HttpResponse response =httpClient.execute(request);		
					if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
					{
						url=(EntityUtils.toString(response.getEntity()));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				} 
				finally
				{
					httpClient.getConnectionManager().shutdown();
				}
				JSONTokener jsonParser=new JSONTokener(url);
				try {
					js=(JSONObject) jsonParser.nextValue();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				// Message 1 is sent whether or not the fetch succeeded.
				handler.sendMessage(msg);
			}
		});
		thread.start();
		relativeLayout2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Any earlier player is released before a fresh one is made, so only one player
				// holds resources at a time.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer =new MediaPlayer();   
				try {
					// 如果已经在播放，释放播放器
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.release();
					}
						mediaPlayer.setDataSource(spk_url);
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						// Prepares in the background; playback starts in the onPrepared callback.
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
			public void onClick(View v) {
				setResult(1);
				piao_spk.this.finish();
				overridePendingTransition(
						android.R.anim.fade_in,
						android.R.anim.fade_out);

		}});
	}
	 
	
	/**
	 * Main-thread handler for the two background requests: 1 ends the initial load, and 2 ends the
	 * address submission.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				load.setVisibility(View.GONE);
				showExistingClip();
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				showUploadResult();
			}
		}
	};
	
	public void showExistingClip(){
		if (js == null) {
			relativeLayout2.setVisibility(View.GONE);
			return;
		}
		try {
			// getString returns "null" both for a JSON null and for the literal text, and either
			// means no clip exists; a missing key throws and leaves the row as it was.
			if (js.getString("spk_url").equals("null")) {
				relativeLayout2.setVisibility(View.GONE);
			}else {
				relativeLayout2.setVisibility(View.VISIBLE);
				spk_url = js.getString("spk_url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	 
	private Thread thread;
	
	@Override
	protected void onDestroy() {
		// Releasing the player stops playback along with the activity.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			setResult(1);
			finish();
			overridePendingTransition(
					android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}
	
	private void uploadRecording() {
		// Uploads name.3gp from the external storage root, using the name chosen at the long
		// press.
		srcPath = Environment.getExternalStorageDirectory() + "/"+name + ".3gp";
		uploadFile(srcPath);
	}
	
	private List<String> apklist = new ArrayList<String>();
	
	/**
	 * Recursively collects paths ending with Extension and skips any directory whose path contains
	 * "/."; results pile up in apklist across calls, and that same list is returned. Path must be
	 * a readable directory because the listFiles result is indexed directly.
	 */
	public List<String> GetFiles(String Path, String Extension,
			boolean IsIterative) //搜索目录，扩展名，是否进入子文件夹  
	{
		File[] files = new File(Path).listFiles();

		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				if (f.getPath().substring(
						f.getPath().length() - Extension.length()).equals(
						Extension)) //判断扩展名  
					apklist.add(f.getPath());
			}

			else if (IsIterative && f.isDirectory() && f.getPath().indexOf("/.") == -1)
				GetFiles(f.getPath(), Extension, IsIterative);
		}
		return apklist;
	}
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Success starts the address submission; any other value shows the upload-failure
			// toast.
			if (msg.what == 1) submitClipAddress();
			else Toast.makeText(piao_spk.this, "上传失败！", Toast.LENGTH_LONG).show();

		}
	};
	private void uploadFile(final String filepath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(filepath); 
				UploadUtil uploadUtil = new  UploadUtil();
				// Success means the utility returned the string "200"; a null return counts as
				// failure because the comparison starts from the literal.
				boolean sent = "200".equals(uploadUtil.uploadFile(file,
						requestURL, "111"));
				Message message = new Message();
				message.obj = "发送成功！";
				message.what = sent ? 1 : 0;
				handler1.sendMessage(message);
			}
		}).start();
	}
	
	
		//上传后
		public void submitClipAddress() {
			 // Uses the same name as the uploaded file, under the server's piao_spk folder path.
			 final String address=BuildConfig.server("http://203.0.113.10") + "/UpFile1/piao_spk/"+u+name+".3gp";
		    loading.setVisibility(View.VISIBLE);
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Cleared first, so a failed request leaves null and showUploadResult reports
					// failure.
					tx_rul = null;
					String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_piao_spk?idx="+idx+"&username="+Uri.encode(username)+"&address="+Uri.encode(address);
				       HttpGet request = new HttpGet(info);    
					HttpParams httpParameters = new BasicHttpParams();		
					HttpClient httpClient = new DefaultHttpClient(httpParameters);
					try
					{
						HttpResponse response =httpClient.execute(request);		
						if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
						{
							tx_rul=(EntityUtils.toString(response.getEntity()));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					} 
					finally
					{
						httpClient.getConnectionManager().shutdown();
					}
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			});
			thread.start();
		}
		public void showUploadResult(){
			// Only null counts as failure; any body returned with status 200 shows the success
			// toast.
			if (tx_rul == null) {
				Toast.makeText(piao_spk.this,"上传失败！",Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(piao_spk.this,"上传成功！",Toast.LENGTH_LONG).show();
		}

		

}
