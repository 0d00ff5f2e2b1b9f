/*
 * Shows a list of entries fetched as a JSON array from the evrevex_list servlet, with a loading
 * panel visible while a request runs. A background thread runs the HTTP GET, joins each element's
 * id and title into comma-separated strings, keeps a row count, and posts message 1. A main-thread
 * Handler then splits those strings into the static id and title arrays and installs a new
 * LoaderAdapter_new. textView3 repeats the fetch after clearing that state. textView2 and the back
 * key both close the activity with result 1.
 */
package com.telrivia;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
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

public class telrivia_main extends Activity {
	protected static final String TAG = "";
	public String url;
	public String tx_rul = null;
	public JSONArray jsonary;
	public String id_id = "";
	public String title_id = "";
	/**
	 * Static, so each setupListAdapter call replaces them for every reader of the class.
	 */
	public static String[] id;
	public static String[] title;
	public String username;
	
	public  RelativeLayout loading;
	private ListView mListview;
	private LoaderAdapter_new adapter;
	TextView textView2;
	TextView  textView3;
	
	/**
	 * Row count passed to the adapter. It comes from the JSON "count" field, not from the number
	 * of elements parsed.
	 */
	public int listcount;
	private Thread thread;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telrivia_main);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		textView2=(TextView)findViewById(R.id.textView2);
		textView3=(TextView)findViewById(R.id.textView3);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// mListview has no adapter yet, so this call returns at its null check without resizing
		// anything.
		new telrivia_main().setListViewHeightBasedOnChildren(mListview);
		loading=(RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 	
			}
		});
		
		 // The worker writes tx_rul, id_id, title_id and listcount. The Handler reads them only
		 // after this thread's message arrives.
		 thread = new Thread(new Runnable() {
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/evrevex_list";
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
				// tx_rul stays null (the refresh clears it too) when the request throws or the
				// status isn't 200. JSONArray then throws, and the catch leaves id_id and title_id
				// as they were.
				try{
				jsonary = new JSONArray(tx_rul);
				for (int i = 0; i < jsonary.length(); i++) {
					JSONObject jsonobj = jsonary.getJSONObject(i);
					// Values are joined with a trailing comma, e.g. ids 3 and 7 give "3,7,". A comma
					// in a title becomes a full-width one so it can't split into extra entries later.
					id_id=id_id+jsonobj.getString("id")+",";
					title_id=title_id+jsonobj.getString("title").replace(",", "，")+",";
					// Only the last element's "count" survives the loop. setupListAdapter() uses it as the row
					// count.
					listcount=Integer.parseInt(jsonobj.getString("count"));
				}
				}catch (Exception e) {
					loadFailed = true;
				}
				// A message is sent whether parsing succeeded or failed, so the loading panel is
				// always hidden afterwards.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		
		
		textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps are ignored while a load is in progress, so two threads never append into
				// id_id and title_id at once.
				if (loading.getVisibility() == View.VISIBLE) return;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				// The accumulators are cleared because the worker appends to them. Without this,
				// refreshed rows would be added after the old ones.
				id_id = "";
				title_id = "";
				listcount = 0;
				tx_rul = null;
				 thread = new Thread(new Runnable() {
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/evrevex_list";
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
						try{
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							id_id=id_id+jsonobj.getString("id")+",";
							title_id=title_id+jsonobj.getString("title").replace(",", "，")+",";
							listcount=Integer.parseInt(jsonobj.getString("count"));
						}
						}catch (Exception e) {
							loadFailed = true;
						}
						Message msg = new  Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
	}
	
	/**
	 * Set by a worker thread and read and cleared on the main thread, hence volatile.
	 */
	private volatile boolean loadFailed;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * change views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadFailed) {
				loadFailed = false;
				Toast.makeText(telrivia_main.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};
	
	

	public void setupListAdapter() {
		 // split drops trailing empty strings, so "3,7," gives ["3","7"]. An empty accumulator
		 // gives a single empty string.
		 telrivia_main.id=id_id.split(",");
		 telrivia_main.title=title_id.split(",");
		 adapter = new LoaderAdapter_new(listcount,telrivia_main.this,telrivia_main.id,telrivia_main.title);
		 mListview.setAdapter(adapter);
   }
	/**
	 * Sums each row's measured height plus the dividers between rows and sets that as the list
	 * height. For example, 3 rows of 100px with divider 4 give 300 + 4 × 2 = 308.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
	      ListAdapter listAdapter = listView.getAdapter(); 
	      if (listAdapter == null) {
	          return;
	      }

	      int totalHeight = 0;
	      for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
	          View listItem = listAdapter.getView(i, null, listView);
	          listItem.measure(0, 0); // 计算子项View 的宽高
	          totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	      }

	      ViewGroup.LayoutParams params = listView.getLayoutParams();
	      params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
	      listView.setLayoutParams(params);
	 	}


	/**
	 * Only the first back press, not key repeats, closes with result 1 and a fade. The method
	 * returns false for every key, reporting none as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 	
		}
		return false;
	}

	
	
	

}
