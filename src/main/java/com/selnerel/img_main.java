/*
 * Publishes a new picture to the user's 美图 list. Picking a picture from the gallery starts the
 * whole publish at once: the picture is copied into a cache file and uploaded with UploadUtil. Its
 * address is then registered through add_img_main under the idx that was generated in onCreate.
 * The handler reports the outcome: success, like the back key, goes through back() to a fresh
 * img_smain, while failure leaves this screen open so another pick can retry.
 */
package com.selnerel;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jankey.record.UploadUtil;
import com.evnono.xq.R;
import com.evnono.xq.random;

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

//发布美图：选图，上传（同宣传栏配图），登记为一张新美图；发布或返回都回到美图列表（它打开这里时已关闭自己）
public class img_main extends Activity {
	/**
	 * idx is created once per screen and used both in the file name and in the registration query.
	 * As a result, the registered address and the idx refer to the same upload.
	 */
	public String username, idx, url, name;
	public TextView textView2, TextView01;
	public RelativeLayout loading;
	public Uri uri;
	random ran = new random();
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_main);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences ferences = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = ferences.getString("username", "");
		// Because idx is fixed here, picking again on the same screen reuses the same file name.
		idx = ran.yanzhengma_ok().getYanzhengma();
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		loading = (RelativeLayout) findViewById(R.id.loading);

		//从相册选图
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 1);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a URI, returns before anything is shown or sent.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		uri = data.getData();
		// Builds the name from the username and idx; for example, username "amy" and idx "42" give
		// "imgamyimg_main42.jpg".
		name = "img" + username + "img_main" + idx + ".jpg";
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				//图片先存成上传用的文件名，上传后登记为美图idx
				File file = new File(getCacheDir(), name);
				try {
					InputStream in = getContentResolver().openInputStream(uri);
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					// Copies 8 KB at a time until read returns -1 at the end of the stream.
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					in.close();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					// If the picture cannot be read or written, the handler is told of the failure
					// and nothing is uploaded or registered.
					handler.sendEmptyMessage(2);
					return;
				}
				// sent is true only when uploadFile returns exactly the string "200"; any other
				// answer, or null, counts as a failed upload.
				boolean sent = "200".equals(new UploadUtil().uploadFile(file, BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_img_main", "111"));
				// Public address formed from the same file name that was uploaded; it is the value
				// stored with the picture.
				String address = BuildConfig.server("http://203.0.113.10") + "/UpFile1/img_main/" + name;
				// username and address are encoded; idx is appended as generated.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_img_main?idx=" + idx + "&username=" + Uri.encode(username)
						+ "&address=" + Uri.encode(address);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				boolean ok = false;
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
						// Registration is requested even when the upload failed, but ok becomes
						// true only if the upload answered "200" and registration answered 200.
						ok = sent;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				Message msg = new Message();
				// 1 means success and 2 means failure; the handler reacts only to these two
				// values.
				msg.what = ok ? 1 : 2;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Runs on the main thread; the loading view is hidden in both branches.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				Toast.makeText(img_main.this, "发布成功！", Toast.LENGTH_LONG).show();
				back();
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				Toast.makeText(img_main.this, "发布失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Always opens a fresh img_smain and finishes this screen, on success and on the back key
	 * alike.
	 */
	public void back() {
		Intent intent = new Intent(img_main.this, img_smain.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
