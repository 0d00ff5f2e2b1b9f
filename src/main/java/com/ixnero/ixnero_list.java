/*
 * Lists every .mp3 under external storage as name and path rows. Once the user confirms one, it
 * opens ixnero_spk with that path as music and mic_name as both title and mic_name, then finishes.
 * The scan runs in onCreate on the main thread before the adapter is built, so data is complete
 * when the list first appears. Both textView2 and the back key return by starting ixnero_main
 * anew.
 */
package com.ixnero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 新伴奏: the song mic_name is sung over an audio file picked from the card (ixnero_spk). */
public class ixnero_list extends Activity {
	/**
	 * Set from the mic_name extra, which the launching intent must carry.
	 */
	private String mic_name = "";
	/**
	 * One map per file, with ItemTitle as the file name and ItemText as its absolute path; list
	 * positions index this same list.
	 */
	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixnero_list);
		mic_name = getIntent().getExtras().getString("mic_name");
		((TextView) findViewById(R.id.textView3)).setText("【歌曲】 " + mic_name);
		getAllFiles(Environment.getExternalStorageDirectory());
		ListView music_list = (ListView) findViewById(R.id.listView1);
		music_list.setAdapter(new SimpleAdapter(this, data, R.layout.my_mic, new String[]{"ItemTitle", "ItemText"},
				new int[]{R.id.ItemTitle, R.id.ItemText}));
		music_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position arg2 maps straight to data because the adapter was built over data with
				// no filtering.
				confirmAccompaniment((String) data.get(arg2).get("ItemText"));
			}
		});
		findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	/** The audio files (mp3) under root, depth first. */
	private void getAllFiles(File root) {
		// listFiles returns null for a path it cannot list, which ends that branch quietly.
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) {
					getAllFiles(f);
				} else if (f.getName().toLowerCase().endsWith(".mp3")) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ItemTitle", f.getName());
					map.put("ItemText", f.getAbsolutePath());
					data.add(map);
				}
			}
	}

	/** 伴奏确认对话框 */
	public void confirmAccompaniment(final String music) {
		new AlertDialog.Builder(this).setTitle("确定选择该歌曲作为伴奏吗？").setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定，开始唱歌", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Toast.makeText(ixnero_list.this, "进入伴奏模式！~尽情的唱吧", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(ixnero_list.this, ixnero_spk.class);
						intent.putExtra("music", music);
						intent.putExtra("title", mic_name);
						intent.putExtra("mic_name", mic_name);
						// The chooser is finished after starting the singing screen, so it is not
						// left behind in the back stack.
						startActivity(intent);
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}).setNegativeButton("还没准备好,我再想想", new DialogInterface.OnClickListener() {
					// Cancelling only closes the dialog.
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
	}

	private void back() {
		// Starts ixnero_main instead of only finishing.
		startActivity(new Intent(ixnero_list.this, ixnero_main.class));
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
