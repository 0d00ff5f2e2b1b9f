/*
 * Lets the user pick a gallery image for record idx. A background thread then copies it into the
 * cache directory under a generated name, uploads that file and registers its server address with
 * a GET request. The worker reports through handler: what 1 for success and 2 for any failure.
 * Because kind and layout are protected fields read in onCreate, a subclass can reuse the flow
 * with its own servlet names and screen by setting them in its field initializers.
 */
package com.AD;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jankey.record.UploadUtil;
import com.evnono.xq.R;
import com.evnono.xq.random;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

//给宣传栏消息idx配一张图片：选图，上传，再登记图片地址（报到、吐槽、话题的配图同此，各用自己的kind）
public class ad_img extends Activity {
	/** Uploads to UploadServlet_<kind>_img, registers with add_<kind>_img. */
	protected String kind = "ad";
	protected int layout = R.layout.ad_img;
	public String username, idx, url, name;
	public TextView textView2, TextView01;
	public ImageView imageView1;
	public RelativeLayout loading;
	public String requestURL;
	public Uri uri;
	random ran = new random();
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// Built once here from kind, while the address and register URLs are rebuilt from kind on
		// each pick.
		requestURL = BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_" + kind + "_img";
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences ferences = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = ferences.getString("username", "");
		idx = getIntent().getStringExtra("idx");
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		loading = (RelativeLayout) findViewById(R.id.loading);

		//从相册选图
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 1; onActivityResult does not check the code, only the result status
				// and the returned data.
				startActivityForResult(intent, 1);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		uri = data.getData();
		// One name serves the cached file, the upload and the registered address. For username u1
		// and kind ad it is imgu1ad_img, then the text from ran, then .jpg. An empty username
		// simply drops out of it.
		name = "img" + username + kind + "_img" + ran.yanzhengma_ok().getYanzhengma() + ".jpg";
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				//图片先存成上传用的文件名，上传后登记到记录idx
				File file = new File(getCacheDir(), name);
				InputStream in = null;
				OutputStream out = null;
				// Copies in 8192-byte chunks. On any error both streams are closed quietly and
				// what 2 is sent before any upload is tried.
				try {
					in = getContentResolver().openInputStream(uri);
					out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					in.close();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					closeQuietly(in);
					closeQuietly(out);
					handler.sendEmptyMessage(2);
					return;
				}
				// Only the exact string 200 from uploadFile counts as uploaded; anything else,
				// null included, ends the run with what 2.
				if (!"200".equals(new UploadUtil().uploadFile(file, requestURL, "111"))) {
					handler.sendEmptyMessage(2);
					return;
				}
				String address = BuildConfig.server("http://203.0.113.10") + "/UpFile1/" + kind + "_img/" + name;
				// Uses the same kind and name as the upload; username and address are URL-encoded,
				// while idx is inserted as given.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_" + kind + "_img?idx=" + idx + "&username=" + Uri.encode(username)
						+ "&address=" + Uri.encode(address);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				boolean ok = false;
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
						ok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				Message msg = new Message();
				// Success needs HTTP 200 from the register call; any other status or an exception
				// sends 2, and the connection manager is shut down in both cases.
				msg.what = ok ? 1 : 2;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Created on the main thread with the default constructor, so worker messages are handled on
	 * the UI thread, where the views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				imageView1.setImageURI(uri);
				Toast.makeText(ad_img.this, "上传成功！", Toast.LENGTH_LONG).show();
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				Toast.makeText(ad_img.this, "上传失败！", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Swallows close errors so the failure path still goes on to send what 2.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Only the first back press (repeat count 0) closes with result 1; false is returned in every
	 * case.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
