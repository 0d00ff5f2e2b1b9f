/*
 * Lists nearby users and reloads them on demand. fujin_page clears the comma-joined field strings
 * and starts a worker that fetches a JSON array from select_myfriend_fujin_page and appends each
 * row's fields to those strings. The worker then posts a message, and the main-thread handler
 * calls setupListAdapter, which splits the strings into the static arrays and sets a new adapter.
 * Button01 repeats the load, a row click opens my_kongjian_bg with that row's id, and TextView01
 * or the back key finish with result 1.
 */
package com.alnetix;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian_bg;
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

/**
 * 附近的人: people to add, as add_myfirend_suiji lists them; Button01 loads the list again and a
 * row opens that user's space.
 */
public class add_myfirend_fujin extends Activity {
	/**
	 * Comma-joined accumulators: fujin_page clears them, the worker thread appends one value plus
	 * "," per row, and setupListAdapter splits them on the main thread.
	 */
	public String user_id="";
	public String imagename_id="";
	public String classname_id="";
	public String levels_id="";
	public String phone_id="";
	public String sex_id="";
	public String times_id="";
	public String id_id="";
	public String qianming_id="";
	public String jifen_id="";
	public String dou_id="";
	public String qiandao_id="";
	/**
	 * Static, so the last split is shared by every instance of this screen.
	 */
	public static String[] user;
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
	/**
	 * Raw response body; stays null when the request throws or the status is not 200.
	 */
	public String tx_rul = null;
	public JSONArray jsonary;
	private Thread thread;
	/**
	 * what 2 reports a parse failure and returns without touching the views; any other value
	 * rebuilds the list and swaps the loading panel for it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(add_myfirend_fujin.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			setupListAdapter();
			mListview_f.setVisibility(View.VISIBLE);
			loading_f.setVisibility(View.GONE);
		}
	};
	private com.obveren.LoaderAdapter adapter_f;
	private ListView mListview_f;
	/**
	 * Taken from the "count" field of the last parsed row, not from the number of rows; 0 when
	 * nothing was parsed.
	 */
	public int listcount;
	public TextView TextView01,textView3;
	public Button Button01;
	public RelativeLayout loading_f;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_myfriend_fujin);
		// Permits every operation on the main thread under StrictMode, so calls made from it are
		// not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		TextView01=(TextView) findViewById(R.id.TextView01);
		textView3=(TextView) findViewById(R.id.textView3);
		textView3.setText("附近的人");
		Button01=(Button) findViewById(R.id.Button01);
		mListview_f = (ListView) findViewById(R.id.listView1);
		mListview_f.setCacheColorHint(0);
		mListview_f.setDividerHeight(0);
		// The list stays hidden behind the loading panel until the first result arrives.
		mListview_f.setVisibility(View.GONE);
		mListview_f.setOnItemClickListener(new OnItemClickListenerImpl());
		loading_f = (RelativeLayout) findViewById(R.id.loading);
		loading_f.setVisibility(View.VISIBLE);
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				setResult(1);
				add_myfirend_fujin.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		Button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				loading_f.setVisibility(View.VISIBLE);
				mListview_f.setVisibility(View.GONE);
				fujin_page();
			}
		});
		fujin_page();
	}

	public void setupListAdapter() {
		// String.split drops trailing empty strings, so "a,b," gives ["a","b"]; an empty
		// accumulator gives [""], one element.
		user = user_id.split(",");
		imagename = imagename_id.split(",");
		classname = classname_id.split(",");
		levels = levels_id.split(",");
		phone = phone_id.split(",");
		sex = sex_id.split(",");
		times = times_id.split(",");
		id = id_id.split(",");
		qianming = qianming_id.split(",");
		jifen = jifen_id.split(",");
		dou = dou_id.split(",");
		qiandao = qiandao_id.split(",");
		// The row count passed is listcount, not the length of any array.
		adapter_f = new com.obveren.LoaderAdapter(listcount,this,imagename,classname,levels,phone,sex,times,id,qianming,jifen,dou,qiandao,user);
		mListview_f.setAdapter(adapter_f);
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The user id is read back from the clicked row's R.id.id view, not from the arrays,
			// so it depends on the adapter filling that view.
			TextView idx = (TextView)view.findViewById(R.id.id);
			Intent intents = new Intent();
			intents.setClass(add_myfirend_fujin.this, my_kongjian_bg.class);
			intents.putExtra("idx", idx.getText().toString());
			startActivityForResult(intents, 1);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	public void fujin_page()
	{
		// Skips the call while a load thread is alive or its result message is still queued, so a
		// second tap cannot clear the accumulators under a running worker or before
		// setupListAdapter has read them.
		if ((thread != null && thread.isAlive()) || handler.hasMessages(1)) {
			return;
		}
		user_id="";
		imagename_id="";
		classname_id="";
		levels_id="";
		phone_id="";
		sex_id="";
		times_id="";
		id_id="";
		qianming_id="";
		jifen_id="";
		dou_id="";
		qiandao_id="";
		listcount = 0;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				tx_rul = null;
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_myfriend_fujin_page?page_size=1";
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
				} finally
				{
					httpClient.getConnectionManager().shutdown();
				}
				JSONObject jsonobj;
				try {
					// A body that is null or not a JSON array throws here and ends in the catch.
					jsonary = new JSONArray(tx_rul);
					for(int i = 0;i < jsonary.length();i++)
					{
						jsonobj = jsonary.getJSONObject(i);
						user_id+=jsonobj.getString("username")+",";
						imagename_id+=jsonobj.getString("photo")+",";
						// ASCII commas in the name become full-width ones, so a name like "a,b"
						// stays one entry after the split; the other fields are appended
						// unchanged.
						classname_id+=jsonobj.getString("myname").replace(",", "，")+",";
						levels_id+="LV：迷途小生"+",";
						phone_id+=jsonobj.getString("iphone")+",";
						sex_id+=jsonobj.getString("sex")+",";
						times_id+=jsonobj.getString("times")+",";
						id_id+=jsonobj.getString("id")+",";
						qianming_id+=jsonobj.getString("qianming")+",";
						jifen_id+=jsonobj.getString("jifen")+",";
						dou_id+=jsonobj.getString("dou")+",";
						qiandao_id+=jsonobj.getString("qiandao")+",";
						// Overwritten on every row, so the last row's count wins.
						listcount=Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
				// Posted on every run, also after what 2, so the handler then builds the list from
				// the rows appended before any exception.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			add_myfirend_fujin.this.setResult(1);
			add_myfirend_fujin.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// Always false, so no key is reported as consumed, including the back key handled above.
		return false;
	}
}
