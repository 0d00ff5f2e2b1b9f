/*
 * Lists the .amr files in the "myfm" folder on external storage by name without extension, and
 * offers to publish a tapped one. publish uploads the file to requestURL with UploadUtil on a
 * worker thread, then registers it through add_fm with a title and the uploaded file's URL. The
 * handler hides the loading panel and shows the success toast only if both steps succeeded.
 */
package com.fm;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.evnono.xq.random;
import com.jankey.record.UploadUtil;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

/** 录制列表: the pieces fm_add_in recorded (the SD card's myfm folder); one tapped is published to my works. */
public class fm_add_main2 extends Activity {
	public String username = "";
	public String requestURL = BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_fm";
	/**
	 * Kept in the same order as the adapter's names, so a list position indexes the matching file.
	 */
	private ArrayList<File> list = new ArrayList<File>();
	private ListView mListview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_add_item0);
		username = getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
		mListview = (ListView) findViewById(R.id.listView1);
		File[] files = new File(Environment.getExternalStorageDirectory(), "myfm").listFiles();
		ArrayList<String> names = new ArrayList<String>();
		// listFiles returns null when the folder is missing or cannot be listed, which leaves the
		// list empty.
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(".amr")) {
					list.add(f);
					// Drops the four characters of ".amr", so "piece.amr" shows as "piece".
					names.add(f.getName().substring(0, f.getName().length() - 4));
				}
			}
		}
		mListview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				confirmPublish(list.get(position));
			}
		});
		findViewById(R.id.textView2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	/** 发布确认对话框 */
	public void confirmPublish(final File file) {
		new AlertDialog.Builder(this).setTitle("确定把该作品发布到我的作品吗？").setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("发布", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						publish(file);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void publish(final File file) {
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// The upload counts only when uploadFile returns exactly the string "200".
				boolean sent = "200".equals(new UploadUtil().uploadFile(file, requestURL, "111"));
				String name = file.getName();
				// The title is the text between the first 【 and the first 】, so "【abc】x.amr" gives
				// "abc". Without both brackets the whole file name, extension included, is used.
				String title = name.contains("【") && name.contains("】") ? name.substring(name.indexOf("【") + 1, name.indexOf("】")) : name;
				// Builds the URL the uploaded file is expected under, from the encoded file name.
				String mic_url = BuildConfig.server("http://203.0.113.10") + "/UpFile1/fm/" + Uri.encode(name);
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_fm?idx="
						+ new random().yanzhengma_ok().getYanzhengma() + "&username=" + Uri.encode(username) + "&title=" + Uri.encode(title)
						+ "&mic_url=" + Uri.encode(mic_url));
				HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				boolean ok = false;
				try {
					// ok needs both a "200" upload result and status 200 from add_fm. An exception
					// leaves it false.
					ok = sent && httpclient.execute(request).getStatusLine().getStatusCode() == 200;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// Message 1 means published and 2 means failed. The handler looks only at this
				// code.
				handler.sendEmptyMessage(ok ? 1 : 2);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Hidden for both outcomes, so the screen never stays blocked after a publish attempt.
			findViewById(R.id.loading).setVisibility(View.GONE);
			Toast.makeText(fm_add_main2.this, msg.what == 1 ? "作品发布成功！" : "作品发布失败，请重试！", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Result code 1 is returned both here and through the back key.
	 */
	private void back() {
		setResult(1);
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
