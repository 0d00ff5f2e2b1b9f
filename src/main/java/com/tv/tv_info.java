/*
 * Shows one TV or film item, chosen by the id extra. onCreate shows the loading view and starts a
 * thread that fetches the item into js and then always posts message 1. The handler hides the
 * loading view and fills in the name, cast, story and picture from js. The back label and the back
 * key both go through back(), which returns result 1.
 */
package com.tv;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.simon.img.AsyncImageLoader3;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** A TV or film item (extra id): its name, 主演 and story. */
public class tv_info extends Activity {
	public String id;
	public JSONObject js;
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_info);
		// The starting intent must carry extras with an id, which goes into the query as it is.
		id = getIntent().getExtras().getString("id");
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_tv_info?id=" + id);
				HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						// js is set only when the answer is a 200 whose body parses as a JSON
						// object; otherwise it stays null.
						js = new JSONObject(EntityUtils.toString(response.getEntity()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// Sent whether or not the load worked, so the handler alone decides between
				// showing the item and showing the failure toast.
				handler.sendEmptyMessage(1);
			}
		}).start();
		findViewById(R.id.textView2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			// If js is still null, the first getString throws, and a missing key throws too.
			// Either way the catch shows the failure toast, and some fields may already be set by
			// then.
			try {
				((TextView) findViewById(R.id.textView3)).setText(js.getString("tv_name"));
				((TextView) findViewById(R.id.textView4)).setText("主演：" + js.getString("tv_people"));
				((TextView) findViewById(R.id.textView5)).setText(js.getString("tv_info"));
				final ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
				// The placeholder stays until the loader answers. A non-null return is shown at
				// once; otherwise the callback sets the picture when it arrives.
				imageView1.setImageResource(R.drawable.noimg);
				Drawable cacheImage = asyncImageLoader3.loadDrawable(js.getString("tv_image"), new AsyncImageLoader3.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						imageView1.setImageDrawable(imageDrawable);
					}
				});
				if (cacheImage != null) {
					imageView1.setImageDrawable(cacheImage);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(tv_info.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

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
