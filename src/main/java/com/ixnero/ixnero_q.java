package com.ixnero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.evnono.xq.random;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class ixnero_q extends Activity {
	public TextView textView2, textView3;
	private TextView textView5;
	TextView TextView03;
	public String username=""; 
	random ran = new random();
	private MediaRecorder mediarec;
	private int mYear;
	private int mMonth;
	private int mDay;
	public String yanzhengma;
	private String mic_name="";
	private int recLen = 0;
	Handler handler = new Handler();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixnero_q);  
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences user = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		username=user.getString("username", "");
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView5 = (TextView) findViewById(R.id.textView5);
		TextView03 = (TextView) findViewById(R.id.TextView03);
		handler.postDelayed(runnable, 1000);
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		setDateTime();
		mic_name =this.getIntent().getExtras().getString("mic_name");
        textView3.setText("【歌曲】 "+mic_name);//显示歌曲名
        spk();
        textView2.setOnClickListener(new OnClickListener() {// 按钮
			public void onClick(View v) {
				confirmStopRecording();
			}
		});  
        TextView03.setOnClickListener(new OnClickListener() {// 按钮
			public void onClick(View v) {
				confirmStopRecording();
			}
		});  
	}
	public void confirmStopRecording(){
		new AlertDialog.Builder(ixnero_q.this)
		.setTitle("退出后歌声将保存到录制列表！")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton("我唱完了，退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				   handler.removeCallbacks(runnable);
					if (mediarec != null) {
						mediarec.stop();
						mediarec.release();
						mediarec = null;
						Toast.makeText(ixnero_q.this, "结束录歌，已保存。。。。", Toast.LENGTH_LONG).show();
					}
					Intent intent = new Intent();
					intent = new Intent(ixnero_q.this, ixnero_main.class);
					startActivity(intent);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
        }).setNegativeButton("还没爽完，再唱会..", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                }
        }).show();	
	}
	/* 都应用Runnable对象  计时*/
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			recLen++;
			textView5.setText("" + recLen);
			if (recLen > 600){
				Toast.makeText(ixnero_q.this, "你唱的也太长了，只能保存10分钟哦 ！", Toast.LENGTH_LONG).show();
				   handler.removeCallbacks(runnable);
					if (mediarec != null) {
						mediarec.stop();
						mediarec.release();
						mediarec = null;
						Toast.makeText(ixnero_q.this, "结束录歌，已保存到录制列表。。。", Toast.LENGTH_LONG).show();
					}
					// the timer stops here instead of rescheduling itself
					return;
			} 
			handler.postDelayed(this, 1000);
		}
	};
	private void setDateTime() { 
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);	
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			confirmStopRecording();
		}
		return false; 
	}	
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		if (mediarec != null) {
			try {
				mediarec.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediarec.release();
			mediarec = null;
		}
		super.onDestroy();
	}
	public void spk() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			Toast.makeText(this, "请插入外部SD存储卡", Toast.LENGTH_SHORT).show();
		} else {
			File dirFirstFile = new File(Environment.getExternalStorageDirectory() + "/mymic/");
			if (!dirFirstFile.exists()) {
				dirFirstFile.mkdir();
			}
			StringBuilder date = new StringBuilder().append(mYear).append(
					(mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
					.append((mDay < 10) ? "0" + mDay : mDay);
			Toast.makeText(ixnero_q.this, "正在录歌。。。。", Toast.LENGTH_LONG).show();
			yanzhengma = ran.yanzhengma_ok().getYanzhengma();
			File file = new File(Environment.getExternalStorageDirectory() + "/mymic/" + "歌曲：【"+ mic_name+ "】 - 时间：" + date + " 编号：" + yanzhengma + ".amr");
			mediarec = new MediaRecorder();
			mediarec.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mediarec.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mediarec.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mediarec.setOutputFile(file.getAbsolutePath());
			try {
				file.createNewFile();
				mediarec.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mediarec.release();
				mediarec = null;
				return;
			} catch (IOException e) {
				e.printStackTrace();
				mediarec.release();
				mediarec = null;
				return;
			}
			mediarec.start();
		}
	}	
}
