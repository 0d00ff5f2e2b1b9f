/*
 * Records a clip from the camera and microphone into a timestamped .3gp file, previewed on
 * surfaceView1. luzhi starts a MediaRecorder and a one-second tick that shows the count on screen;
 * stop ends both and releases the recorder. button2, the back key and onDestroy all call stop, so
 * a recording is finished before the screen goes away.
 */
package com.player;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

//开始录制：用摄像头录一段微拍，存为SD卡evnono_player目录下的.3gp，"我的视频"列出它
public class play_start extends Activity {
	public SurfaceView surfaceView1;
	public Button button1, button2;
	public TextView textView2, playtime;
	public MediaRecorder recorder;
	public String path;
	public int seconds = 0;
	private Handler handler = new Handler();
	/**
	 * Adds one to seconds and reposts itself every second until stop removes it.
	 */
	private Runnable tick = new Runnable() {
		public void run() {
			seconds++;
			playtime.setText("时长：" + seconds + "秒");
			handler.postDelayed(this, 1000);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_start);
		surfaceView1 = (SurfaceView) findViewById(R.id.surfaceView1);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		textView2 = (TextView) findViewById(R.id.textView2);
		playtime = (TextView) findViewById(R.id.playtime);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				luzhi();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stop();
				back();
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	/** 开始录制到 evnono_player/<时间>.3gp */
	public void luzhi() {
		// A second tap while recording does nothing, so only one recorder exists at a time.
		if (recorder != null) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "evnono_player");
		dir.mkdirs();
		// File names use the 14-digit yyyyMMddHHmmss time, so recordings started in different
		// seconds never collide.
		path = dir + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".3gp";
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: sources, then output format, then encoders, then
			// output file and prepare. A step out of order throws IllegalStateException, which the
			// catch turns into the failure toast.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setPreviewDisplay(surfaceView1.getHolder().getSurface());
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			Toast.makeText(this, "开始录制", Toast.LENGTH_SHORT).show();
			handler.postDelayed(tick, 1000);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is released and nulled, so a later tap can try again.
			recorder.release();
			recorder = null;
			Toast.makeText(this, "无法录制视频", Toast.LENGTH_LONG).show();
		}
	}

	public void stop() {
		if (recorder == null) {
			return;
		}
		handler.removeCallbacks(tick);
		try {
			// stop throws a RuntimeException when no valid data was recorded, as when it is
			// stopped right after starting; the unusable file is then deleted.
			recorder.stop();
			Toast.makeText(this, "录制完成！", Toast.LENGTH_LONG).show();
		} catch (RuntimeException e) {
			e.printStackTrace();
			new File(path).delete();
			Toast.makeText(this, "无法录制视频", Toast.LENGTH_LONG).show();
		}
		recorder.release();
		recorder = null;
	}

	protected void onDestroy() {
		stop();
		super.onDestroy();
	}

	private void back() {
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			stop();
			back();
		}
		return false;
	}
}
