/*
 * Shows the messages sent to the current user and lets a row open the chat. onCreate clears
 * notification 1000, reads the account from the "softinfo" preferences and starts one worker that
 * GETs select_spk_read, appends each row's fields to the comma-joined strings and posts a message.
 * The main-thread handler then splits them in setupListAdapter and sets a LoaderAdapter_read; a
 * row click passes the row's id and sender account to spk_vs, and onDestroy releases the adapter.
 */
package com.alnetix;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.net.Uri;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/** The private messages sent to the user (MessageService's notification); a row opens the chat with its sender. */
public class spk_read extends Activity {
	/**
	 * Comma-joined accumulators written by the worker thread and split by setupListAdapter; they
	 * are filled once, since the worker starts only from onCreate.
	 */
	public String imagename_id="";
	public String myname_id="";
	public String readinfo_id="";
	public String username_id="";
	public String times_id="";
	public String id_id="";
	public String mic_id="";
	/**
	 * Static, so the arrays are shared by every instance of this screen.
	 */
	public static String[] imagename;
	public static String[] myname;
	public static String[] readinfo;
	public static String[] username_y;
	public static String[] times;
	public static String[] id;
	public static String[] mic;
	/**
	 * The "count" field of the last parsed row; 0 when nothing was parsed.
	 */
	public int listcount;
	public String username;
	public String tx_rul = null;
	public JSONArray jsonary;
	public TextView TextView01;
	public RelativeLayout loading;
	private ListView mListview;
	private LoaderAdapter_read adapter;
	private Thread thread;
	/**
	 * what 2 shows a failure toast and returns; any other value builds the list and hides the
	 * loading panel.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(spk_read.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spk_read);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes the notification posted under id 1000 when this screen opens.
		nMgr.cancel(1000);
		// Empty string when no account has been saved.
		username = getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
		TextView01=(TextView) findViewById(R.id.TextView01);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		mListview.setVisibility(View.GONE);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());
		loading=(RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setResult(1);
				spk_read.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Uri.encode escapes the account for the query string.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_spk_read?username="+Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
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
					// A null body, left by a failed request or a non-200 status, throws here like
					// malformed text and ends in the catch.
					jsonary = new JSONArray(tx_rul);
					for(int i = 0;i < jsonary.length();i++)
					{
						JSONObject jsonobj = jsonary.getJSONObject(i);
						imagename_id+=jsonobj.getString("photo")+",";
						// ASCII commas in the name become full-width ones so the name stays one
						// entry after split(",").
						myname_id+=jsonobj.getString("myname").replace(",", "，")+",";
						readinfo_id+=jsonobj.getString("readinfo")+",";
						username_id+=jsonobj.getString("username")+",";
						times_id+=jsonobj.getString("times")+",";
						id_id+=jsonobj.getString("id")+",";
						mic_id+=jsonobj.getString("mic")+",";
						listcount=Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
				// Posted on every run, also after what 2, so the handler still builds the list
				// from whatever rows were appended.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	public void setupListAdapter() {
		// split drops trailing empty strings, so "x,y," yields two entries.
		imagename = imagename_id.split(",");
		myname = myname_id.split(",");
		readinfo = readinfo_id.split(",");
		username_y = username_id.split(",");
		times = times_id.split(",");
		id = id_id.split(",");
		mic = mic_id.split(",");
		adapter = new LoaderAdapter_read(listcount, this, imagename, myname, readinfo, username_y, times, id, mic);
		mListview.setAdapter(adapter);
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView idx = (TextView) view.findViewById(R.id.id);
			// The sender's account comes from the row's R.id.username view; spk_vs reads both
			// extras.
			TextView myfriend = (TextView) view.findViewById(R.id.username);
			Intent intent = new Intent(spk_read.this, spk_vs.class);
			intent.putExtra("idx", idx.getText().toString());
			intent.putExtra("myfriend", myfriend.getText().toString());
			startActivityForResult(intent, 1);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	@Override
	protected void onDestroy() {
		// adapter is only set once a result message is handled, so it can still be null here.
		if (adapter != null) adapter.release();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			spk_read.this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
