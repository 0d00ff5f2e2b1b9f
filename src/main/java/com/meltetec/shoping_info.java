/*
 * Shows one shop item chosen by the idx extra. A worker requests it, parses the reply into js and
 * always messages the handler. The handler hides the spinner and either fills the labelled text
 * views or shows a toast when js is null. The image view is hidden or handed to ImageLoader,
 * depending on image_url. textView2 and the back key finish with result 1.
 */
package com.meltetec;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//商品详情：图片、【类型】标题、一句话、售价、打折、地址、描述
public class shoping_info extends Activity {
	public String idx, url;
	public JSONObject js;
	public TextView textView2, textView3, textView4, textView5, textView6, textView7, textView8;
	public ImageView imageView1;
	public RelativeLayout loading;
	private Thread thread;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				if (js == null) {
					Toast.makeText(shoping_info.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					return;
				}
				// A missing key stops the update at that field, and views filled before it keep
				// their new text.
				try {
					textView3.setText("【" + js.getString("types") + "】" + js.getString("title"));
					textView4.setText(js.getString("ad_title"));
					textView5.setText("售价：" + js.getString("moneys") + "元");
					textView6.setText("打折：" + js.getString("dazhe") + "折");
					textView7.setText("地址：" + js.getString("shangjia_address"));
					textView8.setText(js.getString("info"));
					// When image_url equals "无" the view is hidden; any other value is passed to
					// ImageLoader as the address to display.
					if (js.getString("image_url").equals("无")) {
						imageView1.setVisibility(View.GONE);
					} else {
						new ImageLoader(shoping_info.this).DisplayImage(js.getString("image_url"), imageView1, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoping_info);
		idx = getIntent().getExtras().getString("idx");
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView7 = (TextView) findViewById(R.id.textView7);
		textView8 = (TextView) findViewById(R.id.textView8);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		// The placeholder stays until the image loads or the view is hidden.
		imageView1.setImageResource(R.drawable.noimg);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_shoping_info?idx=" + idx);
				HttpClient client = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
					}
					// If the status was not 200, url is still null and this call throws. The catch
					// leaves js null, and the handler then shows the load-failure toast.
					js = new JSONObject(url);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				Message msg = new Message();
				msg.what = 1;
				// The message is sent whether or not the request worked, so the spinner always
				// hides.
				handler.sendMessage(msg);
			}
		});
		thread.start();
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Ignores auto-repeat; the false return reports every key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
