/*
 * Shows the text passed in the news_info extra and closes with result 1 and a fade, either from
 * textView2 or from the first back press.
 */
package com.gg;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evnono.xq.R;

/**
 * One news item: the full text the news row passes as news_info.
 */
public class g_info extends Activity {
	TextView textView2;
	TextView textView1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_info);
		textView2=(TextView) findViewById(R.id.textView2);
		textView1=(TextView) findViewById(R.id.textView1);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras holding news_info, since getExtras() is read
		// without a check.
		textView1.setText(extras.getString("news_info"));
		textView2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first press, so a held key does not finish twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		return false;
	}
}
