/*
 * Extends huati_pinglun with the huati_info layout. After the parent's onCreate, it fetches the
 * topic itself from select_huati_info using the parent's idxx. A background thread hands the topic
 * handler a parsed JSONObject, or null on any failure. The handler fills three text views only
 * when the reply has an infos key.
 */
package com.evnono.xq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.briveno.huati_pinglun;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** 今日话题：话题内容和同意、反对数，下面是话题的评论（同 huati_pinglun）。 */
public class huati_info extends huati_pinglun {
	public huati_info() {
		layout = R.layout.huati_info;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate runs first; this class sets neither idxx nor the content view, yet
		// the request and the handler's findViewById calls depend on both.
		super.onCreate(savedInstanceState);
		new Thread(new Runnable() {
			public void run() {
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10")
						+ "/ny12000server/servlet/select_huati_info?idx=" + idxx);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				// msg.obj stays null unless the status is 200 and the body parses; the handler
				// treats null as nothing to show.
				Message msg = new Message();
				try {
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						msg.obj = new JSONObject(EntityUtils.toString(response.getEntity()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				topic.sendMessage(msg);
			}
		}).start();
	}

	private Handler topic = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject js = (JSONObject) msg.obj;
			// Without infos the layout's own texts remain. optString gives empty strings for other
			// missing keys, e.g. no okk yields "同意()".
			if (js != null && js.has("infos")) {
				((TextView) findViewById(R.id.textView1)).setText(js.optString("infos"));
				((TextView) findViewById(R.id.textView4)).setText("【" + js.optString("myname") + "】 发表于：" + js.optString("times"));
				((TextView) findViewById(R.id.textView5)).setText("同意(" + js.optString("okk") + ")  反对(" + js.optString("noo") + ")");
			}
		}
	};
}
