/*
 * Lets the user change a stored phone number on the server and then returns to student_info.
 * onCreate reads the username from the "softinfo" preferences and the "phone" extra from the
 * launching intent, and prefills the edit field with that number. The save handler normalizes the
 * text and checks that it is non-empty and 11 characters long. It then sends a GET on a worker
 * thread and posts the result back to the UI thread. The cancel view and the back key go to
 * student_info without saving.
 */
package com.obdevia;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obveren.student_info;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class phone extends Activity {
	public TextView TextView01;
	public TextView TextView02;
	public EditText editText1;
	public String username;
	public String url;
	public String phone;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phone);
		// Lifts StrictMode checks for the UI thread; the save request itself still runs on its own
		// thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Falls back to an empty username when none is stored; the value is URL-encoded into the
		// request either way.
		this.username = this.getSharedPreferences("softinfo", this.MODE_PRIVATE).getString("username", "");
		// The launching intent must carry extras; its "phone" string becomes the initial text of
		// editText1.
		this.phone = this.getIntent().getExtras().getString("phone");
		this.TextView01=(TextView) this.findViewById(R.id.TextView01);
		this.TextView02=(TextView) this.findViewById(R.id.TextView02);
		this.editText1=(EditText) this.findViewById(R.id.editText1);
		this.editText1.setText(this.phone);
		// TextView01 cancels: it opens student_info and finishes this screen, discarding any
		// edits.
		this.TextView01.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(phone.this, student_info.class);
				phone.this.startActivity(intent);
				phone.this.finish();
				//关闭窗口动画
				phone.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);		
			}			
		});
		this.TextView02.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Normalization removes spaces, turns ASCII commas into full-width ones, and
				// expands newlines to six spaces. For example, "123 4567 8901" becomes
				// "12345678901".
				if(phone.this.editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(phone.this, "请输入手机号码", Toast.LENGTH_LONG).show();
				}else if(phone.this.editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").length()!=11){
					Toast.makeText(phone.this, "手机号码位数不对，请确认", Toast.LENGTH_LONG).show();
				}else{
					// The info parameter repeats the same normalization so that the value sent
					// matches the one validated; p=iphone is a fixed tag.
					final String strurl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/update_user?username="+Uri.encode(phone.this.username)+"&info="+Uri.encode(phone.this.editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&p=iphone";
					// The save runs off the UI thread; the button stays off until the server answers.
					phone.this.TextView02.setEnabled(false);
					new Thread(new Runnable() {
						public void run() {
					HttpGet request = new HttpGet(strurl);
					HttpParams httpParameters = new BasicHttpParams();
			        HttpClient client = new DefaultHttpClient(httpParameters);
			        // Only an HTTP 200 marks the save as successful; any other status or exception
			        // leaves it false.
			        boolean saved = false;
			        try {
			            HttpResponse response = client.execute(request);
			            if(response.getStatusLine().getStatusCode() == 200){
			              phone.this.url = EntityUtils.toString(response.getEntity());
			              saved = true;
			            }
			        } catch (Exception e1) {
			            e1.printStackTrace();
			        } finally {
			            // Runs whether or not the request threw, releasing the client's
			            // connections.
			            client.getConnectionManager().shutdown();
			        }
			        // Copied into a final local so the UI-thread Runnable can read it.
			        final boolean done = saved;
			        // Toasts, view changes and navigation must happen on the main thread.
			        runOnUiThread(new Runnable() {
			        	public void run() {
			        if(!done){
			            Toast.makeText(phone.this, "修改失败，请重试！", Toast.LENGTH_LONG).show();
			            // Re-enabling the save button lets the user retry after a failure.
			            phone.this.TextView02.setEnabled(true);
			            return;
			        }
			        Toast.makeText(phone.this, "修改成功!", Toast.LENGTH_LONG).show();
			        Intent intent = new Intent();
			        intent.setClass(phone.this, student_info.class);
			        phone.this.startActivity(intent);
			        phone.this.finish();
			        //关闭窗口动画
			        phone.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);		
			        	}
			        });
						}
					}).start();
				}
			}			
		});
		
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 reacts only to the first press, so holding the key does not start
        // student_info repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK			

                && event.getRepeatCount() == 0) {
        	Intent intent = new Intent();
            intent.setClass(this, student_info.class);
            this.startActivity(intent);
            this.finish();
            //关闭窗口动画
            this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }

        // Returns false for every key, so the event is never reported as consumed.
        return false;
    }
}
