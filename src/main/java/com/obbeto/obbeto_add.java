/*
 * button1 and button2 both go through write(), which passes the chosen label as "types" with
 * request code 1. textView2, the back key and onActivityResult all go through back(), which starts
 * obbeto_main before finishing this screen.
 */
package com.obbeto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnono.xq.R;

//选表白或祝福，再去obbeto写内容；写完或返回都回到表白墙（表白墙打开这里时已关闭自己）
public class obbeto_add extends Activity {
	public TextView textView2;
	public Button button1, button2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obbeto_add);
		textView2 = (TextView) findViewById(R.id.textView2);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				write("表白");
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				write("祝福");
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	public void write(String types) {
		Intent intent = new Intent(obbeto_add.this, obbeto.class);
		intent.putExtra("types", types);
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		back();
	}

	public void back() {
		// Starts obbeto_main instead of returning a result, then finishes so this screen does not
		// stay beneath it.
		Intent intent = new Intent(obbeto_add.this, obbeto_main.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press acts.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		// Returns false for every key, so no key is reported as handled.
		return false;
	}
}
