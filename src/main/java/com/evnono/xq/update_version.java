/*
 * Downloads the app package from /UpFile1/apk/xq.apk into xq.apk on external storage, then hands
 * the file to the system installer. A background thread copies the body in 1 KB chunks, stores the
 * percentage in progress and sends handler what 1 after each chunk. Once both streams close, what
 * 2 launches the install intent and finishes. An exception is only printed, and the progress
 * screen stays open.
 */
package com.evnono.xq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

/** 软件更新：从服务器下载新版本安装包，显示下载进度，下载完后交给系统安装。 */
public class update_version extends Activity {
	private ProgressBar mProgress;
	/**
	 * Written by the download thread and read by handler; the message only signals a refresh, and
	 * the value travels in this field.
	 */
	private int progress;
	private File apkFile;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mProgress.setProgress(progress);
			} else if (msg.what == 2) {
				// 下载完成，安装
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Uri.fromFile with the package-archive MIME type makes ACTION_VIEW open the
				// installer for the saved file.
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softupdate_progress);
		mProgress = (ProgressBar) findViewById(R.id.update_progress);
		apkFile = new File(Environment.getExternalStorageDirectory(), "xq.apk");

		new Thread(new Runnable() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				try {
					HttpResponse httpResp = client.execute(new HttpGet(
							BuildConfig.server("http://203.0.113.10") + "/UpFile1/apk/xq.apk"));
					HttpEntity entity = httpResp.getEntity();
					long length = entity.getContentLength();
					InputStream in = entity.getContent();
					try {
						FileOutputStream out = new FileOutputStream(apkFile);
						try {
							byte[] buf = new byte[1024];
							long count = 0;
							for (int n; (n = in.read(buf)) > 0;) {
								out.write(buf, 0, n);
								count += n;
								// Percent of the content length, with integer division truncating,
								// e.g. 3072 of 10240 bytes gives 30.
								progress = (int) (count * 100 / length);
								handler.sendEmptyMessage(1);
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
