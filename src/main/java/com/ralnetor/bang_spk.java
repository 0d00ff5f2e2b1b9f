package com.ralnetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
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
import com.jankey.record.UploadUtil;
import com.alnetix.random;
import com.evnono.xq.R;

import java.io.File;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

//给求助idx录一段语音：按住录音，松开上传，再登记语音地址（抢单的语音同此，用自己的kind）
public class bang_spk extends Activity {
	/** Uploads to UploadServlet_<kind>_spk, registers with add_<kind>_spk, reads select_<kind>_spks. */
	protected String kind = "bang";
	protected int layout = R.layout.bang_spk;
	private MediaPlayer mediaPlayer;
	public AudioRecorder mr;    	//录音对象
	public RelativeLayout relativeLayout2,loading,load;
	public String idx;
	public String username;
	public TextView textView4,TextView01;
	public String requestURL;
	public Button Buttoncc;
	public String url;
	public JSONObject js;
	String name="",spk_url="";
	long st, end;
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		requestURL = BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_" + kind + "_spk";
		StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences settings=getSharedPreferences("softinfo", 0);
		username=settings.getString("username", "");
		idx=this.getIntent().getExtras().getString("idx");
		loading=(RelativeLayout) this.findViewById(R.id.loading);
		load=(RelativeLayout) this.findViewById(R.id.load);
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
					name="spk"+username+kind+"_spk"+new random().yanzhengma_ok().getYanzhengma();
					mr = new AudioRecorder(name);
					mr.start();
					st = Calendar.getInstance().getTimeInMillis();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		Buttoncc.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent m) {
				if(m.getAction()==MotionEvent.ACTION_UP){
					try {
						textView4.setVisibility(View.GONE);
						mr.stop();
						end = Calendar.getInstance().getTimeInMillis();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if ((end != 0) && (end - st >= 1500)) {
						y_sms();
					} else {
						Toast.makeText(bang_spk.this, "录音时间太短！请重新说", Toast.LENGTH_LONG).show();
					}
				}
				return false;
			}
		});
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				url=get(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_spks?idx="+idx+"&username="+username);
				try {
					js=(JSONObject) new JSONTokener(url).nextValue();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		});
		thread.start();
		relativeLayout2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(spk_url);
					mediaPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mediaPlayer.start();
			}
		});
		TextView01.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				load.setVisibility(View.GONE);
				try {
					if (js.getString("spk_url").equals("null")) {
						relativeLayout2.setVisibility(View.GONE);
					} else {
						relativeLayout2.setVisibility(View.VISIBLE);
						spk_url = js.getString("spk_url");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				Toast.makeText(bang_spk.this,"上传成功！",Toast.LENGTH_LONG).show();
			}
		}
	};

	//上传录音，再登记语音地址
	public void y_sms() {
		final File file = new File(Environment.getExternalStorageDirectory() + "/" + name + ".3gp");
		final String address = BuildConfig.server("http://203.0.113.10") + "/UpFile1/" + kind + "_spk/" + name + ".3gp";
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				new UploadUtil().uploadFile(file, requestURL, "111");
				get(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_" + kind + "_spk?idx="+idx+"&username="+username+"&address="+address);
				handler.sendEmptyMessage(2);
			}
		});
		thread.start();
	}

	private static String get(String info) {
		HttpGet request = new HttpGet(info);
		HttpParams httpParameters = new BasicHttpParams();
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
