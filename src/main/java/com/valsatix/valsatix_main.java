/*
 * Lists every PK once, when the screen opens. onCreate hides the list behind the loading view and
 * starts a thread that fetches select_valsatix_list and appends each field of each row, plus a
 * comma, to that field's string. The thread then posts message 1. The handler, on the UI thread,
 * shows any failure toast, has setupListAdapter split the strings into the static arrays and bind
 * LoaderAdapter_pkvs, and swaps the loading view for the list.
 */
package com.valsatix;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

// 擂台: every PK (the user's own list is com.my.kongjian.valsatix). A row opens valsatix_info.
public class valsatix_main extends Activity {
	public TextView textView2;

	public RelativeLayout loading;

	public String tx_rul = null;

	private ListView mListview;

	/**
	 * Taken from the count field of the last row parsed; it is the adapter's row count, not the
	 * length of the arrays.
	 */
	public int listcount;
	public JSONArray jsonary;

	/**
	 * These start empty and are filled only once per activity, by the single load in onCreate.
	 */
	public String idx_id = "";
	public String usernam_id = "";
	public String info_id = "";
	public String image_url_id = "";
	public String photo_id = "";
	public String myname_id = "";
	public String times_id = "";

	public String usernam_id1 = "";
	public String image_url_id1 = "";
	public String photo_id1 = "";
	public String myname_id1 = "";

	public String valsatix_okk_id="";
	public String pk_okk_id="";
	
	/**
	 * Static, so every setupListAdapter call overwrites arrays shared by all instances of this
	 * class.
	 */
	public static String[] idx;
	public static String[] usernam;
	public static String[] info;
	public static String[] image_url;
	public static String[] photo;
	public static String[] myname;
	public static String[] times;

	public static String[] usernam1;
	public static String[] image_url1;
	public static String[] photo1;
	public static String[] myname1;
	
	public static String[] valsatix_okk;
	public static String[] pk_okk;

	/**
	 * Written on the worker thread and read by the handler, which clears it after showing the
	 * toast.
	 */
	private volatile boolean loadFailed;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadFailed) {
				loadFailed = false;
				Toast.makeText(valsatix_main.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			setupListAdapter();

			mListview.setVisibility(ListView.VISIBLE);
			loading.setVisibility(RelativeLayout.GONE);
		}
	};

	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be requested before setContentView, which is why it comes before the layout is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.valsatix_main);
		// 放开线程策略限制，允许在主线程进行网络等操作
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		mListview = (ListView) this.findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		// The list stays hidden behind the loading view until the handler has bound the adapter.
		mListview.setVisibility(ListView.GONE);
		mListview.setDividerHeight(0);
		loading = (RelativeLayout) this.findViewById(R.id.loading);
		loading.setVisibility(RelativeLayout.VISIBLE);

		textView2 = (TextView) findViewById(R.id.textView2);

		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String urls = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_valsatix_list";
				HttpGet httprequest = new HttpGet(urls);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse httpresonse = httpclient.execute(httprequest);
					if (httpresonse.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(httpresonse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}

				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idx_id += jsonobj.getString("idx") + ",";
						usernam_id += jsonobj.getString("userid") + ",";
						// Commas in free text become full-width commas, so the later split cannot
						// break one value into two entries.
						info_id += jsonobj.getString("info").replace(",", "，") + ",";
						image_url_id += jsonobj.getString("image_url") + ",";
						photo_id += jsonobj.getString("photo") + ",";
						myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
						times_id += jsonobj.getString("times") + ",";
						usernam_id1 += jsonobj.getString("userid1") + ",";
						image_url_id1 += jsonobj.getString("image_url1") + ",";
						photo_id1 += jsonobj.getString("photo1") + ",";
						myname_id1 += jsonobj.getString("myname1").replace(",", "，") + ",";
						valsatix_okk_id+=jsonobj.getString("valsatix_okk") + ",";
						pk_okk_id+=jsonobj.getString("pk_okk") + ","; 
						// Overwritten on each row, so the last row parsed decides the count.
						listcount = Integer
								.parseInt(jsonobj.getString("count"));
					}

				} catch (Exception e) {
					// Rows appended before the failure stay in the strings, and the handler still
					// shows them.
					loadFailed = true;
				}

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	// Splits the comma-joined fields into arrays and binds them to the list.
	public void setupListAdapter() {

		// A plain split drops trailing empty strings, so "3,7," gives two entries. A field that is
		// empty in the last rows, such as "x,,", gives fewer entries than there are rows, and no
		// rows at all gives one empty entry.
		idx = idx_id.split(",");
		usernam = usernam_id.split(",");
		info = info_id.split(",");
		image_url = image_url_id.split(",");
		photo = photo_id.split(",");
		myname = myname_id.split(",");
		times = times_id.split(",");
		usernam1 = usernam_id1.split(",");
		image_url1 = image_url_id1.split(",");
		photo1 = photo_id1.split(",");
		myname1 = myname_id1.split(",");
		valsatix_okk=valsatix_okk_id.split(",");
		pk_okk=pk_okk_id.split(",");
		
		adapter = new LoaderAdapter_pkvs(listcount, valsatix_main.this, idx, usernam,
				info, image_url, photo, myname, times, usernam1, image_url1,
				photo1, myname1,valsatix_okk,pk_okk);
		mListview.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press that is not a repeat returns result 1, just like the back label.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	/**
	 * Replaced on each setupListAdapter call.
	 */
	private LoaderAdapter_pkvs adapter;
}
