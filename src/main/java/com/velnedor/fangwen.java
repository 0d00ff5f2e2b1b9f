/*
 * Loads the members of the group whose id arrives as the "idx" extra and lists them once, in
 * onCreate. A worker thread GETs select_xiaozu_user, appends each JSON field to a comma-joined
 * instance string, sets listcount and then posts an empty message. The handler calls
 * setupListAdapter on the main thread, which splits those strings into the static arrays and
 * builds LoaderAdapter1. The joined strings, listcount and loadFailed are shared by the two
 * threads: the worker writes them before the message is sent, and the handler reads them after.
 */
package com.velnedor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnetix.LoaderAdapter1;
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

/** 成员列表: the members of the group idx (a row opens the member's space). */
public class fangwen extends Activity {
	public JSONArray jsonary;
	/**
	 * Static, so these arrays outlive this instance; each setupListAdapter call replaces all of
	 * them.
	 */
	public static String[] imagename;
	public static String[] classname;
	public static String[] levels;
	public static String[] phone;
	public static String[] sex;
	public static String[] times;
	public static String[] id;
	public static String[] qianming;
	public static String[] jifen;
	public static String[] dou;
	public static String[] qiandao;
	public int listcount;
	public RelativeLayout loading;
	public String tx_rul=null;
	/**
	 * Accumulators filled only by the worker; they start empty and grow by one comma-terminated
	 * entry per member.
	 */
	public String imagename_id = "";
	public String classname_id = "";
	public String levels_id = "";
	public String phone_id = "";
	public String sex_id = "";
	public String times_id = "";
	public String id_id = "";
	public String qianming_id = "";
	public String jifen_id = "";
	public String dou_id = "";
	public String qiandao_id = "";
	private Thread thread;
	public TextView TextView01;
	public TextView textView3;
	public String idx;
	private LoaderAdapter1 adapter;
	private ListView mListview;
	private volatile boolean loadFailed;
	/**
	 * what is not checked, because the worker sends exactly one message, after parsing is done.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadFailed) {
				loadFailed = false;
				Toast.makeText(fangwen.this, "加载失败", Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.xiaozu_people);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// The activity must be started with an extras bundle holding "idx"; getExtras() is read
		// without a check.
		idx = getIntent().getExtras().getString("idx");
		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView3.setText("成员列表");
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		mListview.setVisibility(View.GONE);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				fangwen.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// idx is appended to the query as given.
				String tx_info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_xiaozu_user?idx=" + idx;
				HttpGet http = new HttpGet(tx_info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = client.execute(http);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				// A null body from a failed or non-200 request makes this JSONArray constructor
				// throw, which leads to the catch.
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						imagename_id = imagename_id + jsonobj.getString("photo") + ",";
						// myname and qianming swap ASCII commas for full-width ones so the later
						// split keeps one entry per member.
						classname_id = classname_id + jsonobj.getString("myname").replace(",", "，") + ",";
						// Every member gets the same fixed level label; no level is read from the
						// reply.
						levels_id = levels_id + "LV：迷途小生" + ",";
						phone_id = phone_id + jsonobj.getString("iphone") + ",";
						sex_id = sex_id + jsonobj.getString("sex") + ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						id_id = id_id + jsonobj.getString("id") + ",";
						qianming_id = qianming_id + jsonobj.getString("qianming").replace(",", "，") + ",";
						jifen_id = jifen_id + jsonobj.getString("jifen") + ",";
						dou_id = dou_id + jsonobj.getString("dou") + ",";
						qiandao_id = qiandao_id + jsonobj.getString("qiandao") + ",";
						// listcount ends as the last member's "count" value, not the number of
						// rows parsed.
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
					// Members appended before the error remain in the strings, but listcount 0 is
					// what the adapter receives.
					listcount = 0;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	public void setupListAdapter() {
		// split with limit -1 keeps empty values and the trailing empty piece, so for two members
		// each array has three elements and indexes line up across all eleven arrays.
		imagename = imagename_id.split(",", -1);
		classname = classname_id.split(",", -1);
		levels = levels_id.split(",", -1);
		phone = phone_id.split(",", -1);
		sex = sex_id.split(",", -1);
		times = times_id.split(",", -1);
		id = id_id.split(",", -1);
		qianming = qianming_id.split(",", -1);
		jifen = jifen_id.split(",", -1);
		dou = dou_id.split(",", -1);
		qiandao = qiandao_id.split(",", -1);
		// LoaderAdapter1 takes the arrays in this order: photo, myname, level, iphone, sex, times,
		// id, qianming, jifen, dou, qiandao.
		adapter = new LoaderAdapter1(listcount, this, imagename, classname, levels, phone, sex, times, id, qianming, jifen, dou, qiandao);
		mListview.setAdapter(adapter);
	}

	/**
	 * Back without repeat returns result 1 and closes like TextView01; false is returned for every
	 * key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			fangwen.this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
