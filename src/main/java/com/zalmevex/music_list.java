/*
 * Shows the signed-in user's own entries from select_mymusic_my. A worker thread downloads and
 * parses the JSON array into comma-joined column strings and always sends message 1. Handler then
 * toasts if loading did not complete, builds LoaderAdapter_my from the split columns and reveals
 * the list. The loaded flag, listcount and column strings are written by the worker and read by
 * handler after that message. del_music sends one blocking delete request and reports whether the
 * server answered 200.
 */
package com.zalmevex;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.music.LoaderAdapter_my;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/** My recordings, newest first; a long press deletes one (del_music). */
public class music_list extends Activity {
	public int listcount;
	/**
	 * One column per field; every record adds its value plus a comma, e.g. "4,8,".
	 */
	public String id_id = "", music_name_id = "", music_user_id = "", myname_id = "", pinglun_id = "", image_url_id = "",
			userid_id = "";
	private ListView mListview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_list_u);
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		// Final so the worker's Runnable can capture it.
		final String username = getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		findViewById(R.id.textView2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.textView4).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：长按住列表，可删除信息", Toast.LENGTH_SHORT).show();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_mymusic_my?username=" + Uri.encode(username));
				HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = httpclient.execute(request);
					// Parsing runs only on status 200; another status skips it and leaves loaded
					// false.
					if (response.getStatusLine().getStatusCode() == 200) {
						JSONArray jsonary = new JSONArray(EntityUtils.toString(response.getEntity()));
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							// Commas inside music_name, music_user and myname become full-width
							// commas, so the later split on ASCII commas keeps columns aligned.
							id_id += jsonobj.getString("id") + ",";
							music_name_id += jsonobj.getString("music_name").replace(",", "，") + ",";
							music_user_id += jsonobj.getString("music_user").replace(",", "，") + ",";
							myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
							pinglun_id += jsonobj.getString("pinglun") + ",";
							image_url_id += jsonobj.getString("image_url") + ",";
							userid_id += jsonobj.getString("userid") + ",";
							listcount = Integer.parseInt(jsonobj.getString("count"));
						}
						// Reached only after every record parsed; an exception in any record skips
						// it.
						loaded = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The columns keep any records appended before the failure.
					listcount = 0;
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	public boolean del_music(String id) {
		HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/del_music?id=" + id);
		HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
		try {
			// True only for status 200; another status or an exception gives false, and finally
			// closes the connections before the value is returned.
			return httpclient.execute(request).getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	private boolean loaded;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A failure only adds the toast; the adapter is still built with listcount and
			// whatever columns were filled, and the overlay is hidden.
			if (!loaded) {
				Toast.makeText(music_list.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// A plain split drops trailing empties: "4,8," gives ["4","8"], and an empty column
			// gives [""].
			mListview.setAdapter(new LoaderAdapter_my(listcount, music_list.this, id_id.split(","), music_name_id.split(","),
					music_user_id.split(","), myname_id.split(","), pinglun_id.split(","), image_url_id.split(","),
					userid_id.split(",")));
			mListview.setVisibility(View.VISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);
		}
	};

	private void back() {
		// Result code 1 reaches a caller that started this screen for a result.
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
