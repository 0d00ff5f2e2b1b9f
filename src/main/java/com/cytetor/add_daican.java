/*
 * An input screen where the user types a request, which is then handed on with an order
 * identifier. Tapping RelativeLayout01 validates and normalises the text, then opens add_daican_2
 * with "daican_info" and "idx". The back key and textView2 both return to daican_main. When the
 * screen is reopened with extras, it restores the earlier text and identifier instead of using a
 * newly generated one.
 */
package com.cytetor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.evnono.xq.random;

@SuppressLint("NewApi")
public class add_daican extends Activity {

	RelativeLayout RelativeLayout01;

	EditText editText2;
	TextView textView2;

	String daican_info;
	String idx;
	
	random ran = new random();// 用于生成随机订单号

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_shop);

		 // permitAll turns off StrictMode's thread checks for this thread, so slow work on the UI
		 // thread is not flagged.
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
		 StrictMode.setThreadPolicy(policy); 

		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);

		editText2 = (EditText) findViewById(R.id.editText2);
		textView2 = (TextView) findViewById(R.id.textView2);
		
	    // Overwritten below when extras are present, so a returning user keeps the same idx.
	    idx = ran.yanzhengma_ok().getYanzhengma();// 生成随机订单号

		Bundle bundle = getIntent().getExtras();

		if (bundle == null) {
			editText2.setText("");
		} else {
			daican_info = bundle.getString("daican_info");
			// Comes from the incoming extras; if the key is absent the value is null.
			idx = bundle.getString("idx");
			editText2.setText(daican_info);
		}
		
	    //回车键交给默认处理，其他按键动作在此拦截
		editText2.setOnEditorActionListener(new TextView.OnEditorActionListener() { 

		    @Override 

		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 

		     // Returning false for Enter, or when no key event exists, leaves it to default
		     // handling; other actions are consumed.
		     if(event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { 
		       return false; 

		     } 

		    return true; 

		     } 

		}); 

		RelativeLayout01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only spaces are removed here, so text consisting only of spaces counts as empty.
				String ok = editText2.getText().toString().replace(" ", "");
			
				
				if (ok.equals("")) {
					Toast.makeText(add_daican.this, "请输入你想吃什么！", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(add_daican.this, add_daican_2.class);
					// Spaces are dropped, ASCII commas become full-width commas, and each newline
					// becomes six spaces; "a b,c\nd" becomes "ab，c      d".
					intent.putExtra("daican_info",editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
					// Passing idx on lets the next screen use the same identifier.
					intent.putExtra("idx", idx);
					add_daican.this.startActivity(intent);
					add_daican.this.finish();
					add_daican.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				}

			}

		});

		textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(add_daican.this, daican_main.class);
				add_daican.this.startActivity(intent);
				add_daican.this.finish();
				add_daican.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

	}

	public boolean onKeyDown(int kaycode, KeyEvent keyevent) {

		// The repeat-count check means only the first press of a held back key navigates.
		if (kaycode == KeyEvent.KEYCODE_BACK
				&& keyevent.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(add_daican.this, daican_main.class);
			add_daican.this.startActivity(intent);
			add_daican.this.finish();
			add_daican.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// The method returns false for every key, so the system's default key handling still runs.
		return false;

	}

}
