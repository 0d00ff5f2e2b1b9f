/*
 * Shows one page of news in a ListView, fetched over HTTP on a background thread. onCreate starts
 * the load for page 1, and the shang and xia buttons step number_page down or up and call page(),
 * which clears the accumulators and starts a new load. Each worker appends the JSON fields into
 * SEP-joined strings shared with the main thread, then posts message 1. The handler splits those
 * strings into arrays, builds a LoaderAdapter_new and swaps the loading panel for the list. The
 * back key and textView2 both close the screen with result 1 and a fade.
 */
package com.gg;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class g_main extends Activity {
	private LoaderAdapter_new adapter;  
	private ListView mListview;
	public String url;
	private Thread thread;
	public String tx_rul=null;
	public JSONArray jsonary;
	protected static final String TAG = "";
	public  RelativeLayout loading;
	/**
	 * Accumulators the worker appends to and setupListAdapter splits; page() empties them before
	 * each new load.
	 */
	public String news_title_id="";
	public String news_info_id="";
	public String news_time_id="";
	/**
	 * 1-based page number sent with each request; the shang handler keeps it from falling below 1.
	 */
	public  int number_page=1;
	public ImageView shang,xia;
	public static String[] news_title;
	public static String[] news_info;
	public static String[] news_time;
	public String username;
	private static final String SEP = "\u001F";
	/**
	 * Set by a worker when parsing fails and cleared by the handler after its toast; volatile
	 * because the worker thread writes it and the main thread reads it.
	 */
	private volatile boolean loadFailed;

	TextView textView2;
	/**
	 * Row count taken from the response's "count" field, not from the number of objects parsed.
	 */
	public int listcount;


	@SuppressLint("NewApi") public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_main);
		// Allow the network requests without StrictMode violations
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Reads username from the private "softinfo" preferences, falling back to "" when it is
		// unset.
		SharedPreferences info = getSharedPreferences("softinfo",Activity.MODE_PRIVATE );
		username = info.getString("username", "");  
		textView2=(TextView) findViewById(R.id.textView2);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0); 
		// The list stays hidden behind the loading panel until the handler receives the first
		// result.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);


		new g_main().setListViewHeightBasedOnChildren(mListview); 


		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		shang=(ImageView) findViewById(R.id.shang);
		xia=(ImageView) findViewById(R.id.xia);
		shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A running load would still be appending to the shared strings, so taps are
				// ignored until it ends. thread is set by then, because onCreate assigns it before
				// returning.
				if (thread.isAlive()) return;
				number_page=number_page-1;
				// Stepping back from page 1 gives 0, which is undone along with a toast saying
				// there is no previous page.
				if(	number_page==0){
					number_page=number_page+1;
					Toast.makeText(g_main.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}else{
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					page();
				}
			}
		});
		xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (thread.isAlive()) return;
				// There is no upper bound. A page past the end returns an empty array, the loop
				// adds nothing, and the list is shown with listcount 0 from page().
				number_page=number_page+1;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				page();
			}
		});

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The page number travels in the page_size query parameter, appended to the base
				// address from BuildConfig.server.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/news_list_page?page_size="+number_page;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					// Only status 200 stores the body. Any other status or an exception leaves
					// tx_rul null, so the JSONArray constructor below throws and loadFailed is
					// set.
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						tx_rul = EntityUtils.toString(entity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The connection manager is shut down in finally, whether execute returned or
					// threw.
					httpClient.getConnectionManager().shutdown();
				}
				try {
					// Each field is appended with a trailing SEP (char 31), so titles "A" and "B"
					// give "A", SEP, "B", SEP. A parse error is reported and keeps whatever was appended before
					// it. listcount takes the "count" of the last object only.
					jsonary = new JSONArray(tx_rul);
					for (int j = 0; j < jsonary.length(); j++) { 
						JSONObject jsonobj = jsonary.getJSONObject(j);
						news_title_id=news_title_id+jsonobj.getString("news_title")+SEP;
						news_info_id=news_info_id+jsonobj.getString("news_info")+SEP;
						news_time_id=news_time_id+jsonobj.getString("news_time")+SEP;
						listcount=Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
				}
				// Reached after success or failure alike, so the handler always hides the loading
				// panel.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		textView2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
	}


	/**
	 * Created during Activity construction on the main thread, so handleMessage runs there. It is
	 * where the adapter and views are updated after a load.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak") public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A failure shows a "加载失败" ("load failed") toast but still builds the adapter from
				// whatever was appended.
				if (loadFailed) {
					loadFailed = false;
					Toast.makeText(g_main.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
	};









	public void setupListAdapter() {
		// split with limit -1 keeps empty fields, so every array holds one entry per item plus
		// a trailing empty string, and "" gives [""].
		news_title=news_title_id.split(SEP, -1);
		news_info=news_info_id.split(SEP, -1);
		news_time=news_time_id.split(SEP, -1);
		// The adapter's row count is listcount, not the array length. With 3 objects whose count
		// is "3", each array has 4 entries and rows read indices 0 to 2.
		adapter = new LoaderAdapter_new( listcount, this,news_title,news_info,news_time);
		mListview.setAdapter(adapter);
	}
	/**
	 * Resets the shared state and starts a new worker identical to the one in onCreate. Callers
	 * first check that the previous worker has finished.
	 */
	public void page(){
		loading.setVisibility(View.VISIBLE);
		mListview.setVisibility(View.GONE);
		news_title_id="";
		news_info_id="";
		news_time_id="";
		listcount=0;
		// tx_rul is cleared so a failed request does not re-parse the previous page's body.
		tx_rul=null;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/news_list_page?page_size="+number_page;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						tx_rul = EntityUtils.toString(entity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					for (int j = 0; j < jsonary.length(); j++) { 
						JSONObject jsonobj = jsonary.getJSONObject(j);
						news_title_id=news_title_id+jsonobj.getString("news_title")+SEP;
						news_info_id=news_info_id+jsonobj.getString("news_info")+SEP;
						news_time_id=news_time_id+jsonobj.getString("news_time")+SEP;
						listcount=Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}





	/**
	 * Sums each row's measured height plus the dividers and sets that as the list's layout height.
	 * It does nothing when no adapter is set.
	 */
	public   void setListViewHeightBasedOnChildren(ListView listView) {

		android.widget.ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {

			int totalHeight = 0;

			int len = listAdapter.getCount();

			for (int i = 0; i < len; i++) {

				View listItem = listAdapter.getView(i, null, listView);

				// measure(0, 0) passes unspecified specs of size zero, so each row reports its
				// natural height.
				listItem.measure(0, 0);

				totalHeight += listItem.getMeasuredHeight();

			}


			ViewGroup.LayoutParams params = listView.getLayoutParams();

			// Dividers sit only between rows: 3 rows of 50 px with a 2 px divider give 150 + 2 × 2
			// = 154.
			params.height = totalHeight + listView.getDividerHeight()* (listAdapter.getCount() - 1);

			listView.setLayoutParams(params);
		}
	}
	/**
	 * Only the first press of back (repeat count 0) acts, closing the screen with result 1 and a
	 * fade; repeats and other keys do nothing here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getRepeatCount()) {  
		case 0:
			switch (keyCode) {  
			case KeyEvent.KEYCODE_BACK:  
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;  
			}  
			break;  
		case 1:
			break;  
		case 2:
			break;  
		default:  
			break;  
		}  
		// Returns false in every case, reporting the key as not handled.
		return false; 
	} 
}
