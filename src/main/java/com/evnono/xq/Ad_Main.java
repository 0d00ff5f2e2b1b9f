/*
 * Shows a full-screen image read from external storage for two seconds, then opens evnono_main and
 * closes itself. Six string extras from the launching Intent are copied into fields and forwarded
 * unchanged on the outgoing Intent. A Timer drives the hand-off: onCreate schedules it, onStop
 * cancels it, and onRestart schedules a fresh one that reuses the saved next Intent. Returning to
 * this screen therefore restarts the two-second wait.
 */
package com.evnono.xq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.evnono_main.evnono_main;

import java.util.Timer;
import java.util.TimerTask;

public class Ad_Main extends Activity{
	public String image_id="";
	public String info_id="";
	public String href_id="";
	public String versioncode="";
	public String alert_count;
	public String userid="";
	Timer timer;
	Intent next;
	ImageView imageView1; 
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_main);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Without extras, every field except alert_count stays an empty string, and alert_count
		// stays null. A key that is missing from the extras also comes back as null from
		// getString.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
           image_id = bundle.getString("image_id");
           info_id = bundle.getString("info_id");
           href_id = bundle.getString("href_id");
           versioncode = bundle.getString("versioncode");
           alert_count = bundle.getString("alert_count");
           userid= bundle.getString("userid");      
        }
		
		imageView1=(ImageView)this.findViewById(R.id.imageView1);
		String ad_img = Environment.getExternalStorageDirectory() +"/ad_evnono/ad_vesion.jpg";      
		// createFromPath returns null when the file is absent or can't be decoded, which leaves
		// the view with no background instead of throwing.
		imageView1.setBackgroundDrawable(Drawable.createFromPath(ad_img));
		final Intent it=new Intent(Ad_Main.this, evnono_main.class); //你要转向的Activity 
		it.putExtra("image_id", image_id); 
		it.putExtra("info_id",info_id); 
		it.putExtra("href_id",href_id); 
		it.putExtra("versioncode",versioncode);
		it.putExtra("alert_count",alert_count);
		it.putExtra("userid",userid);
		// Kept so that onRestart can send the same extras again after the first timer has been
		// cancelled.
		next = it;
		timer = new Timer(); 
 		TimerTask task = new TimerTask(){ 
 		
 			public void run() { 
 			
 				Ad_Main.this.startActivity(it); //启动Activity
 				Ad_Main.this.finish(); //结束Activity
 				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
 					} 
 			}; 
 			// The task runs on the Timer's own thread after 2000 ms, not on the UI thread.
 			timer.schedule(task, 2000); //延时2秒
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(keyCode == KeyEvent.KEYCODE_BACK)
		 {
		 // Consuming Back keeps the user on this screen until the timer hands off.
		 return true;
		 }
		 return super.onKeyDown(keyCode, event);
	 }

	 @Override
	 protected void onStop() {
		 timer.cancel();
		 super.onStop();
	 }

	 @Override
	 protected void onRestart() {
		 super.onRestart();
		 // A cancelled Timer cannot schedule again, so a new one has to be created here.
		 timer = new Timer();
		 timer.schedule(new TimerTask(){
			 public void run() {
				 Ad_Main.this.startActivity(next);
				 Ad_Main.this.finish();
				 overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			 }
		 }, 2000);
	 }

	 
}
