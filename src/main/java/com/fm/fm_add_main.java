/*
 * Asks for a name for a new piece and, after a confirmation dialog, starts fm_add_in with that
 * name and closes itself. The back key and textView2 both close it with result code 1.
 */
package com.fm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.evnono.xq.R;

/** 录制作品: names a new piece, then records it in fm_add_in. */
public class fm_add_main extends Activity {
	private EditText editText1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_add_info);
		editText1 = (EditText) findViewById(R.id.editText1);
		findViewById(R.id.textView2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only a name that is empty after removing spaces is rejected. Commas and newlines
				// are mapped only for this test.
				if (editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")) {
					Toast.makeText(fm_add_main.this, "请输入作品名称", Toast.LENGTH_LONG).show();
				} else {
					confirmStartRecording();
				}
			}
		});
	}

	/** 录制确认对话框 */
	public void confirmStartRecording() {
		new AlertDialog.Builder(this).setTitle("现在就开始录制作品吗？").setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("准备好了，开始", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(fm_add_main.this, fm_add_in.class);
						// The text goes to fm_add_in as typed, not in the normalized form used by
						// the check.
						intent.putExtra("mic_name", editText1.getText().toString());
						startActivity(intent);
						// Finishing here means that leaving fm_add_in does not return to this
						// screen.
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}).setNegativeButton("一会再说", new DialogInterface.OnClickListener() {
					// Does nothing beyond the dialog closing, so the typed name stays for a later
					// try.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private void back() {
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first event of a held back key acts.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
