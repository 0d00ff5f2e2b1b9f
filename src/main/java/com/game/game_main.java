/*
 * Lists rows from one servlet. onCreate inflates layout, shows the spinner and starts a worker
 * that fetches servlet into rows. The handler then installs adapter() and hides the spinner.
 * Subclasses set layout and servlet in their constructor, which runs before the framework calls
 * onCreate, and override adapter to map rows to their own row view.
 */
package com.game;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evnono.xq.R;
import static com.w.huifu_list.column;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/** 约战: the game calls; a row opens game_info. game_dui, tv_list and the tv_mylists are the same list with their own layout, servlet and rows. */
public class game_main extends Activity {
	/**
	 * Starts empty and is replaced only after a 200 response parses, so adapter() can always read
	 * rows.length().
	 */
	public JSONArray rows = new JSONArray();
	private ListView mListview;
	protected int layout = R.layout.game_main;
	protected String servlet = "select_game_list";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		findViewById(R.id.textView2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + servlet);
				HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						rows = new JSONArray(EntityUtils.toString(response.getEntity()));
						loaded = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// Posted whatever the outcome. On failure the handler shows a toast and an empty
				// list.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private boolean loaded;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!loaded) {
				Toast.makeText(game_main.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			mListview.setAdapter(adapter());
			findViewById(R.id.loading).setVisibility(View.GONE);
		}
	};

	/**
	 * Runs on the UI thread after the load and pulls each column from rows by key through
	 * huifu_list.column. The first argument, rows.length(), is the row count.
	 */
	protected BaseAdapter adapter() {
		return new LoaderAdapter_new(rows.length(), this, column(rows, "idx"), column(rows, "game_name"),
				column(rows, "game_kouhao"), column(rows, "game_title"), column(rows, "game_qq"), column(rows, "game_yy"),
				column(rows, "game_info"), column(rows, "times"), column(rows, "pinglun_count"), column(rows, "game_count"));
	}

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
