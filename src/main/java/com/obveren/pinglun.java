/*
 * load() shows the overlay and starts a worker that fetches the comment list for the "idx" extra
 * as a JSON array and posts it as msg.obj. The main-thread handler splits each row into five
 * parallel string arrays, gives them to LoaderAdapter_pl, then hides the overlay. button1 reloads,
 * and a list tap opens my_kongjian_bg for the tapped row's user id. button2 opens pinglun_in and
 * finishes this screen. button4, textView2 and the back key finish with result code 1.
 */
package com.obveren;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

//班级表白idx的评论，写评论进入pinglun_in，写完回到这里
public class pinglun extends Activity {
	public String idx, tx_rul;
	public ListView mListview;
	public RelativeLayout loading;
	private Thread thread;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// r is never null: the worker starts from an empty array, so a failed load shows
				// an empty list.
				JSONArray r = (JSONArray) msg.obj;
				// Column-major: c[k][i] is key k of row i, so with 2 rows c[1] holds both names
				// and c[4] both user ids.
				String[][] c = new String[5][r.length()];
				String[] keys = {"photo", "myname", "info", "times", "userid"};
				for (int i = 0; i < r.length(); i++) {
					for (int k = 0; k < keys.length; k++) {
						// A missing key gives an empty string rather than an exception.
						c[k][i] = r.optJSONObject(i).optString(keys[k]);
					}
				}
				// Arrays go to the adapter in the order photo, name, text, time, user id, matching
				// keys.
				mListview.setAdapter(new LoaderAdapter_pl(r.length(), pinglun.this, c[0], c[1], c[2], c[3], c[4]));
				loading.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglun);
		idx = getIntent().getExtras().getString("idx");
		loading = (RelativeLayout) findViewById(R.id.loading);
		mListview = (ListView) findViewById(R.id.listView1);
		load();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(pinglun.this, my_kongjian_bg.class);
				// Takes the id from the tapped row's userid view rather than from the arrays.
				intent.putExtra("idx", ((TextView) view.findViewById(R.id.userid)).getText().toString());
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//写评论（评论框在 pinglun_in 里）
		findViewById(R.id.editText1).setVisibility(View.GONE);
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(pinglun.this, pinglun_in.class);
				intent.putExtra("idx", idx);
				startActivity(intent);
				// Finishes instead of waiting for a result from pinglun_in.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				load();
			}
		});
		View.OnClickListener back = new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		};
		findViewById(R.id.button4).setOnClickListener(back);
		findViewById(R.id.textView2).setOnClickListener(back);
	}

	public void load() {
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				HttpClient client = new DefaultHttpClient(new BasicHttpParams());
				JSONArray rows = new JSONArray();
				try {
					HttpResponse response = client.execute(new HttpGet(BuildConfig.server("http://203.0.113.10")
							+ "/ny12000server/servlet/select_classlove_pinglun?idx=" + idx));
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
					// tx_rul keeps its earlier value on a non-200 status. If the request throws or
					// the body is not an array, rows stays the empty array created above.
					rows = new JSONArray(tx_rul);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = rows;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press acts.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
