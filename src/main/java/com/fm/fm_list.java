/*
 * Shows the pieces of one radio channel or programme, chosen by the extra idx. onCreate fills the
 * header from the extras, shows a loading view and starts a worker thread. The worker fetches
 * select_fm_list and packs each row's fields into comma-joined strings. It then always posts
 * message 1, and the handler on the UI thread splits those strings into parallel arrays for
 * LoaderAdapter_fm and swaps the loading view for the list. back() and the back key both finish
 * with result 1 and a fade.
 */
package com.fm;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pieces of one channel or programme (extra idx), rows opening fm_info. fm_list_type (a
 * channel of jokes or ghost stories, with extras title and info) and fm_list_main (a programme's
 * episodes, with extra types) are this list under their callers' names.
 */
public class fm_list extends Activity {
	public String idxx;
	public int listcount;
	/**
	 * One comma-joined string per row field, filled only by the worker thread. Element k of each
	 * later split belongs to row k, so every field must gain exactly one comma per row.
	 */
	public String id_id = "", idx_id = "", title_id = "", infos_id = "", photo_id = "", myname_id = "", usernam_id = "",
			times_id = "", userid_id = "", image_url_id = "", pinglun_count_id = "", love_id = "", mic_url_id = "";
	private ListView mListview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_list);
		Bundle extras = getIntent().getExtras();
		idxx = extras.getString("idx");
		// A title extra wins. Otherwise the header shows the types extra, or a fixed default when
		// that is absent too.
		String title = extras.getString("title");
		((TextView) findViewById(R.id.textView1)).setText(title != null ? title : extras.getString("types", "推荐"));
		((TextView) findViewById(R.id.textView3)).setText(extras.getString("info", ""));
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		// The list stays hidden behind the loading view until the handler has installed an
		// adapter.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		findViewById(R.id.textView2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fm_list?idx=" + idxx);
				HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						JSONArray jsonary = new JSONArray(EntityUtils.toString(response.getEntity()));
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							id_id += jsonobj.getString("id") + ",";
							idx_id += jsonobj.getString("idx") + ",";
							// Commas inside text become two spaces, and commas inside URLs become
							// %2C, so no field adds a separator of its own and the split keeps the
							// rows aligned. Ids, counts and love are appended as they come.
							title_id += jsonobj.getString("title").replace(",", "  ") + ",";
							infos_id += jsonobj.getString("infos").replace(",", "  ") + ",";
							photo_id += jsonobj.getString("photo").replace(",", "%2C") + ",";
							myname_id += jsonobj.getString("myname").replace(",", "  ") + ",";
							usernam_id += jsonobj.getString("username").replace(",", "  ") + ",";
							times_id += jsonobj.getString("times").replace(",", "  ") + ",";
							userid_id += jsonobj.getString("userid") + ",";
							image_url_id += jsonobj.getString("image_url").replace(",", "%2C") + ",";
							pinglun_count_id += jsonobj.getString("pinglun_count") + ",";
							love_id += jsonobj.getString("love") + ",";
							mic_url_id += jsonobj.getString("mic_url").replace(",", "%2C") + ",";
							// Every row carries the count, so the last row's value reaches the
							// adapter. With zero rows listcount stays 0.
							listcount = Integer.parseInt(jsonobj.getString("count"));
						}
						// Set only after the whole array has been read. A non-200 status or any
						// exception leaves it false, and the handler then shows the failure toast.
						loaded = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// Posted after the finally block whatever happened, so the loading view is always
				// replaced.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private boolean loaded;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!loaded) {
				Toast.makeText(fm_list.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// split drops trailing empty strings, so "5,9,".split(",") gives {"5","9"}. An empty
			// string still yields one empty element, so the arrays hold one element when no row
			// came. The adapter's row count is listcount.
			mListview.setAdapter(new LoaderAdapter_fm(listcount, fm_list.this, id_id.split(","), idx_id.split(","),
					title_id.split(","), infos_id.split(","), photo_id.split(","), myname_id.split(","),
					usernam_id.split(","), times_id.split(","), userid_id.split(","), image_url_id.split(","),
					pinglun_count_id.split(","), love_id.split(","), mic_url_id.split(",")));
			mListview.setVisibility(View.VISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);
		}
	};

	private void back() {
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press closes the screen, and held-key repeats are
		// ignored. Every key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
