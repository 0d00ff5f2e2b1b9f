package com.quatatro;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//内涵：十个栏目，点标题进各自的列表
public class nh_Main extends Activity {
	public int listcount;
	public String tx_rul = null;
	public String id_id = "", title_id = "", infos_id = "", image_url_id = "";
	public static String[] id, title, infos, image_url;
	public ListView mListview;
	public RelativeLayout loading;
	public TextView textView2;
	private Thread thread;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nh_main);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		thread = new Thread(new Runnable() {
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_nh_list";
				HttpGet request = new HttpGet(info);
				HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				try {
					JSONArray jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						String row_id = jsonobj.getString("id");
						String row_title = jsonobj.getString("title").replace(",", "，");
						String row_infos = jsonobj.getString("infos").replace(",", "，");
						String row_image_url = jsonobj.getString("image_url");
						int row_count = Integer.parseInt(jsonobj.getString("count"));
						id_id += row_id + ",";
						title_id += row_title + ",";
						infos_id += row_infos + ",";
						image_url_id += row_image_url + ",";
						listcount = row_count;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			id = id_id.split(",");
			title = title_id.split(",", -1);
			infos = infos_id.split(",", -1);
			image_url = image_url_id.split(",");
			mListview.setAdapter(new LoaderAdapter_nh(listcount, nh_Main.this, id, title, infos, image_url));
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
