/*
 * Publishes a photo with a title and a description. A gallery pick only previews the picture. The
 * send button checks that there is a title and a picture, then runs upload() on a background
 * thread. upload() copies the picture to a cache file, uploads it and records it through the
 * servlet field, sending the user's cometo and yuanxi values. The handler confirms and calls
 * back(), which opens the class held in the back field. A subclass can change the servlet and the
 * back target.
 */
package com.selvomex;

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
import android.widget.EditText;
import android.widget.ImageView;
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
import org.apache.http.util.EntityUtils;

//发表一张照片：选图上传（同宣传栏配图），标题info、描述info_txt，存进相册后回到相册
public class image_txt extends Activity {
	/** The servlet that stores the photo and the screen shown after it: the album here, the class's 风采 in com.obveren. */
	protected String servlet = "add_photo";
	/**
	 * Target activity that back() starts after a successful publish or on the back key.
	 */
	protected Class<?> back = image.class;
	/**
	 * cometo and yuanxi come from the stored preferences and are sent with every photo; tx_rul
	 * keeps the last reply body.
	 */
	public String username, cometo, yuanxi, name, tx_rul;
	public Uri uri;
	public EditText editText1, editText2;
	public TextView textView2, TextView01, TextView02;
	public ImageView imageView1;
	public RelativeLayout loading;
	private Thread thread;
	/**
	 * 1 shows a success toast and calls back(). 2 keeps the screen open with the title, text and
	 * picture still filled in, so sending again retries.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				Toast.makeText(image_txt.this, "发表成功！", Toast.LENGTH_LONG).show();
				back();
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				Toast.makeText(image_txt.this, "发表失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_txt);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		// Missing preferences become empty strings and are still sent as parameters.
		username = sp.getString("username", "");
		cometo = sp.getString("cometo", "");
		yuanxi = sp.getString("yuanxi", "");
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		loading = (RelativeLayout) findViewById(R.id.loading);

		//从相册选图
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			}
		});
		TextView02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both texts get the same normalisation: spaces removed, commas made full-width,
				// newlines turned into six spaces. The title is required; the description may be
				// empty.
				final String info = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				final String info_txt = editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				if (info.equals("")) {
					Toast.makeText(image_txt.this, "请输入标题！", Toast.LENGTH_LONG).show();
				} else if (uri == null) {
					Toast.makeText(image_txt.this, "请选择图片！", Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {
						public void run() {
							Message msg = new Message();
							// upload() does file and network I/O, so it runs off the main thread;
							// its boolean is turned into message 1 or 2.
							msg.what = upload(info, info_txt) ? 1 : 2;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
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
		// A cancelled pick keeps the previous picture and its preview.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			uri = data.getData();
			imageView1.setImageURI(uri);
		}
	}

	/** Uploads the chosen picture, then stores the photo with its address; true when both got a 200 reply. */
	boolean upload(String info, String info_txt) {
		// A new name is made on every call, so each retry writes and uploads a file under a new
		// name; for example, username "amy" gives "imgamyphoto_img" followed by the generated part
		// and ".jpg".
		name = "img" + username + "photo_img" + new random().yanzhengma_ok().getYanzhengma() + ".jpg";
		File file = new File(getCacheDir(), name);
		HttpClient client = new DefaultHttpClient(new BasicHttpParams());
		boolean ok = false;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			// The upload counts as done only when uploadFile returns exactly "200".
			boolean sent = "200".equals(new UploadUtil().uploadFile(file, BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_photo_img", "111"));
			String address = BuildConfig.server("http://203.0.113.10") + "/UpFile1/photo_img/" + name;
			// Every value is encoded into the query, and the request is sent even when the upload
			// failed.
			HttpResponse response = client.execute(new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/"
					+ servlet + "?username=" + Uri.encode(username) + "&info=" + Uri.encode(info) + "&info_txt=" + Uri.encode(info_txt)
					+ "&image_url=" + Uri.encode(address) + "&cometo=" + Uri.encode(cometo) + "&yuanxi=" + Uri.encode(yuanxi)));
			tx_rul = EntityUtils.toString(response.getEntity());
			// Both steps must succeed: the upload answer "200" and an HTTP 200 from the servlet.
			ok = sent && response.getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return ok;
	}

	/**
	 * Starts the activity held in the back field and finishes this one, so the target shows as a
	 * fresh screen.
	 */
	void back() {
		startActivity(new Intent(this, back));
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
