/*
 * Records an audio piece to external storage while showing the elapsed seconds. onCreate reads the
 * stored username, starts a one-second timer, captures today's date and calls spk. spk builds the
 * output file name from the mic_name extra, the date and a code from random, then starts a
 * MediaRecorder. Leaving through the back key or either of two text views goes through a
 * confirmation dialog that stops the timer and recorder, opens fm_add_main2 and finishes. The
 * timer also stops the recorder by itself after 1800 seconds; mediarec is null whenever nothing is
 * recording, and both stop paths check that first.
 */
package com.fm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.evnono.xq.random;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * 自创fm作品录制类
 */
public class fm_add_in extends Activity {
	private int mYear;
	private int mMonth;
	private int mDay;
    private MediaRecorder mediarec; 
    public TextView textView2,textView3;
    private TextView textView5;
	TextView TextView03;
	public String username = "";
	random ran =new random();
	public  String yanzhengma;
	private String mic_name = "";
	
	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.fm_add_in);  
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		username = getSharedPreferences("softinfo", android.content.Context.MODE_PRIVATE).getString(
				"username", "");
        textView2=(TextView) findViewById(R.id.textView2);
        textView3=(TextView) findViewById(R.id.textView3);
        textView5=(TextView) findViewById(R.id.textView5);;
        TextView03=(TextView) findViewById(R.id.TextView03);
       
        // The first tick comes one second after onCreate; from then on the runnable reposts
        // itself.
        handler.postDelayed(runnable, 1000);// 1秒后开始计时
        
        // 获取日期 
                    Calendar c = Calendar.getInstance();   
                    mYear = c.get(Calendar.YEAR); 
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);  
                    // The date must be read before spk, which builds the file name from mYear,
                    // mMonth and mDay.
                    setDateTime(); 
        
        // getExtras() must be non-null; mic_name becomes part of the file name.
        mic_name = this.getIntent().getExtras().getString("mic_name");
    	textView3.setText("【作品】 "+mic_name);
    	spk();
    	
    	// Both text views lead to the same confirmation instead of leaving directly.
    	textView2.setOnClickListener(new View.OnClickListener() { 
           		 @Override
              public void onClick(View v) {
           			confirmStopRecording();
                 }
             });	
    	TextView03.setOnClickListener(new View.OnClickListener() { 
     		 @Override
        public void onClick(View v) {
     			confirmStopRecording();
           }
       });	
    	
    	}

	
	/**
	 * confirmStopRecording事件
	 */

	public void confirmStopRecording() {

		new AlertDialog.Builder(fm_add_in.this)
				.setTitle("退出后作品将保存到录制列表！")  
                .setIcon(android.R.drawable.ic_dialog_info)  
                .setPositiveButton("我录制完了，退出", new DialogInterface.OnClickListener() {  
  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                    
                    	// Removing the pending tick stops the counter; otherwise it would keep
                    	// reposting after this screen finishes.
                    	handler.removeCallbacks(runnable); 
    		             // Null when storage was missing, prepare failed or the timer already
    		             // stopped the recording, in which case nothing is stopped here.
    		             if(mediarec != null){                  
    		            	 mediarec.stop();
    		            	 mediarec.release();  
    		            	 mediarec = null; 
    		            	 Toast.makeText(fm_add_in.this, "结束录制，已保存。。。。", Toast.LENGTH_LONG).show();
    		                } 
    		             Intent it = new Intent();
    		            it.setClass(fm_add_in.this, fm_add_main2.class);
    				  startActivity(it);
    				  finish();
    				  overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    
                })  
                .setNegativeButton("还没录完..", new DialogInterface.OnClickListener() {  
                    // Cancelling only closes the dialog; recording and the timer go on.
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {
                    
                    }  
                }).show();  
	
	}	
    
    
    /////////////////////////////////////时间处理//////////////////////////////////////////////////////////// 
       private void setDateTime() { 
                    // 获取系统时间 
          final Calendar c = Calendar.getInstance(); 
                    // Reads the current year, zero-based month and day into the fields that spk
                    // uses for the file name.
                    mYear = c.get(Calendar.YEAR); 
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);  
        } 
       
       
       /*
        * 捕获返回键事件
        */
       @Override
       public boolean onKeyDown(int keyCode, KeyEvent event) {
      	 // Back opens the confirmation rather than leaving.
      	 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      		 confirmStopRecording();
      	 
      	 }
      	 return false;
       }
     
    
    /**
     * 开始录制作品
     */
    
    public void spk() {
    	// Without mounted external storage only a toast is shown and mediarec stays null, so the
    	// timer still counts but nothing is recorded.
    	boolean sdCardExist = Environment.getExternalStorageState().equals(
    			Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
    	if (!sdCardExist) {
    		Toast.makeText(fm_add_in.this, "请插入外部SD存储卡", Toast.LENGTH_SHORT)
    				.show();
    	} else {
    		// The myfm folder is created when it is absent, before the recording file is placed in
    		// it.
    		File fileFirstFile = new File(Environment.getExternalStorageDirectory(), "myfm");// 我的录制fm目录
              			
    		if (!fileFirstFile.exists())
    			fileFirstFile.mkdir();
    		
    		// Builds the date as the year, then a two-digit month, then a two-digit day: month
    		// index 2 and day 5 append 03 and 05 after the year.
    		StringBuilder curDate = new StringBuilder()   
    		.append(mYear)
    		.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))   
    		.append(mDay < 10 ? "0" + mDay : mDay); 
    		
    		Toast.makeText(fm_add_in.this, "正在录制作品。。。。", Toast.LENGTH_LONG).show();
    		
    		// The code from random is added to the file name after the date.
    		yanzhengma = ran.yanzhengma_ok().getYanzhengma();
    		
    		File file = new File(Environment.getExternalStorageDirectory() + "/myfm/作品：【" + mic_name + "】 - 时间："
					+ curDate.toString() + " 编号：" + yanzhengma + ".amr");
            		
    		// MediaRecorder needs this order: source, then output format, then encoder and output
    		// file, then prepare before start.
    		mediarec = new MediaRecorder();
    		mediarec.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
    		mediarec.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
    		mediarec.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

    		mediarec.setOutputFile(file.getAbsolutePath());// 写入到文件
    		// If creating the file or prepare throws, the recorder is released and set to null, so
    		// start is skipped and the stop paths see no recorder.
    		try {
    			file.createNewFile();
    			mediarec.prepare();
    		} catch (IllegalStateException e) {
    			e.printStackTrace();
    			mediarec.release();
    			mediarec = null;
    		} catch (IOException e) {
    			e.printStackTrace();
    			mediarec.release();
    			mediarec = null;
    		}
    		
    		if (mediarec != null)
    			mediarec.start();
              	    		
    	}  
    }
	/**
	 *计时事件
	*/
    
  private int recLen =0; //计数变量
  /**
   * Created when the activity is constructed on the UI thread, so the runnable updates textView5
   * there.
   */
  Handler handler = new Handler();
  /**
   * Each run counts one second and reposts itself; once recLen passes 30 × 60 = 1800, on the
   * 1801st tick, it stops the recorder and does not repost.
   */
  Runnable runnable = new Runnable() 
  {
      @Override 
      public void run() {
          // handler自带方法实现定时器 
          recLen++; 
          
          //显示计数
          textView5.setText(recLen+"");
          //判断超时
          if(recLen>(60*30)){
          	Toast.makeText(fm_add_in.this, "你录的也太长了，只能保存30分钟哦 ！", Toast.LENGTH_LONG).show();
          	// Clears any pending tick; the return below keeps this run from reposting.
          	handler.removeCallbacks(runnable); 
             if(mediarec != null){
            	 
            	 mediarec.stop();
            	 mediarec.release();
            	 mediarec = null; 
            	 
            	 Toast.makeText(fm_add_in.this, "结束录制，已保存到录制列表。。。", Toast.LENGTH_LONG).show();
                } 
             // 超时后停止计时
             return;
          }
          // Reposting from inside run keeps the timer going; the removeCallbacks in
          // confirmStopRecording cancels the pending tick.
          handler.postDelayed(this, 1000);
      }  
  };
}
