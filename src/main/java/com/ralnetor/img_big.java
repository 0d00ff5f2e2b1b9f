/*
 * Shows one picture full screen. onCreate reads the idx extra and starts a thread that asks the
 * servlet named in the protected field for that idx. The thread parses the reply into js and posts
 * message 1. The handler then hides the loading view and loads the picture at image_url through
 * AsyncImageLoader3. A subclass can switch the servlet and the layout. Tapping the picture or
 * pressing back sets result 1, finishes the activity and fades out.
 */
package com.ralnetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

//全屏看求助idx的图片（投诉图片同此，用自己的servlet）
public class img_big extends Activity {
	/** Answers {image_url} for the extra idx. */
	protected String servlet = "select_bang_info";
	/**
	 * Read in onCreate, so a subclass can replace it in a field initializer or constructor before
	 * the layout is inflated.
	 */
	protected int layout = R.layout.image_big;
	/**
	 * url holds the raw body of a 200 reply; js holds that body once it parses as a JSON object.
	 */
	public String idx, url;
	public JSONObject js;
	public ImageView imageView1;
	public RelativeLayout loading;
	private Thread thread;
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// The starting intent must carry extras, because getExtras() is dereferenced directly; idx
		// is read from them as a string.
		idx = getIntent().getExtras().getString("idx");
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		//点图片返回
		imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		thread = new Thread(new Runnable() {
			public void run() {
				// idx is appended to the query as it is, without encoding.
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + servlet + "?idx=" + idx);
				HttpParams params = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(params);
				try {
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
					}
					// Runs even when the status was not 200. Any parse error, or a reply that is
					// not a JSON object (which makes the cast fail), is caught and leaves js null.
					js = (JSONObject) new JSONTokener(url).nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				// Sent after the finally block on every path, so the handler always gets to hide
				// the loading view.
				handler.sendEmptyMessage(1);
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				// A null js gives a failure toast and then falls through with "无", so no image
				// load is started.
				if (js == null) Toast.makeText(img_big.this, "加载失败", Toast.LENGTH_SHORT).show();
				// "无" doubles as "no picture": a missing image_url key yields it too, and the view
				// stays empty.
				String image_url = js == null ? "无" : js.optString("image_url", "无");
				if (!image_url.equals("无")) {
					Drawable cacheImage = asyncImageLoader3.loadDrawable(image_url, new AsyncImageLoader3.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable) {
							imageView1.setImageDrawable(imageDrawable);
						}
					});
					// loadDrawable may return a drawable at once, in which case it is shown here.
					// When it returns null, the code relies on the callback above to set the
					// drawable later.
					if (cacheImage != null) {
						imageView1.setImageDrawable(cacheImage);
					}
				}
			}
		}
	};

	/**
	 * Behaves like tapping the picture, so the caller sees result 1 either way.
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
