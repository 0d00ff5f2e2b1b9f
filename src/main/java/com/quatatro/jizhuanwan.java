/*
 * Shows one page of server rows in a list, with previous, next and reload controls and a loading
 * panel shown during each fetch. Each load runs on its own thread: it fetches
 * select_jizhuanwan_page for number_page, appends the JSON rows to comma-joined accumulators and
 * posts a message carrying its sequence number. The main-thread handler then splits the
 * accumulators into the static arrays and installs a new LoaderAdapter_jizhuanwan. load_seq ties
 * these steps together: page() increments it while clearing the accumulators, and both the parse
 * step and the handler drop any load whose number no longer matches, so only the newest load
 * changes the list.
 */
package com.quatatro;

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
import android.widget.ImageView;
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

import java.util.Arrays;

public class jizhuanwan extends Activity {
	private ListView mListview; 
	protected static final String TAG = "shcool";
	/**
	 * Body of the newest accepted response. It is set under the activity monitor only after the
	 * sequence check passes, and is null when the request failed or did not return 200.
	 */
	public String tx_rul = null;
	/**
	 * Each accumulator keeps one field of every row followed by a comma, so setupListAdapter() can split them
	 * into parallel arrays that line up by index.
	 */
	public String id_id = "";
	public String idx_id = "";
	public String title_id = "";
	public String infos_id = "";
	public String que_id = "";
	/**
	 * Count from the last parsed row; it stays 0 for an empty or unparsed page.
	 */
	public int listcount;
	public int number_page = 1;
	public RelativeLayout loading;
	private Thread thread;
	/**
	 * Generation number of the newest load. It is 0 for the load started in onCreate and is
	 * incremented by each page() call.
	 */
	private int load_seq;
	private LoaderAdapter_jizhuanwan adapter;

	public JSONArray jsonary;
	public ImageView shang;
	public ImageView xia;
	TextView textView2;
	ImageView imageView1;
	/**
	 * These are static, so the arrays are shared by every instance of this class;
	 * setupListAdapter() replaces them on each rebuild.
	 */
	public static String id[];
	public static String idx[];
	public static String title[];
	public static String infos[];
	public static String que[];

	public String url;
	public String username;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jizhuanwan);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	    username = getSharedPreferences("softinfo", Activity.MODE_PRIVATE).getString("username", "");
		
	    mListview = (ListView) findViewById(R.id.listView1);
	    mListview.setCacheColorHint(0);
	    // Stays hidden until the handler installs an adapter.
	    mListview.setVisibility(View.GONE);
	          
	    mListview.setDividerHeight(0); 
	    // The list has no adapter yet, so the method returns at its null check without resizing
	    // anything.
	    new jizhuanwan().setListViewHeightBasedOnChildren(mListview);
	    
	    
	    textView2 = (TextView) this.findViewById(R.id.textView2);
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Exits with result code 1 and a fade, the same way as the back key.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		loading = (RelativeLayout) this.findViewById(R.id.loading);
	    loading.setVisibility(View.VISIBLE);
		shang = (ImageView) this.findViewById(R.id.shang);
		xia = (ImageView) this.findViewById(R.id.xia);
		imageView1 = (ImageView) this.findViewById(R.id.imageView1);
		
		shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		        // Trace: from page 1 this yields 0, which is reset to 1 with a toast and no
		        // reload; from page 4 it yields 3 and that page is loaded.
		        number_page = number_page - 1;
		        if (number_page == 0) {
		        	number_page = 1;
		        	Toast.makeText(jizhuanwan.this, "没有上一页了", Toast.LENGTH_LONG).show();
		        } else {
		        	loading.setVisibility(View.VISIBLE);
			        mListview.setVisibility(View.GONE);
			        page();
				}
			}
		});

		xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		        // No upper limit is checked, so each tap requests the next page number.
		        number_page = number_page + 1;
		        loading.setVisibility(View.VISIBLE);
		        mListview.setVisibility(View.GONE);
		        page();
			}
		});
        
		// The first load keeps generation 0 without incrementing, because the accumulators still
		// hold their initial empty strings. A page() call made before this load finishes makes it
		// stale.
		final int seq = load_seq;
		thread = new Thread(new Runnable() {
            public void run() {
            	// The response is fetched into a local, so a stale load never writes tx_rul; the
            	// body is published only after the check below.
            	String body = null;
            	String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_jizhuanwan_page?page_size=" + number_page;
            	HttpGet request = new HttpGet(url);
    	        HttpParams httpParameters = new BasicHttpParams();
    	        HttpClient httpClient = new DefaultHttpClient(httpParameters);
    	        try {
    	                HttpResponse response = httpClient.execute(request);
    	                // Only a 200 response sets the body; otherwise tx_rul becomes null and no
    	                // rows are parsed.
    	                if(response.getStatusLine().getStatusCode() == 200){
    	                        body = EntityUtils.toString(response.getEntity());
    	                }
    	        } catch (Exception e) {e.printStackTrace();
    	        } finally {
    	                // When HttpClient instance is no longer needed,
    	                // shut down the connection manager to ensure
    	                // immediate deallocation of all system resources
    	                httpClient.getConnectionManager().shutdown();
    	        }
    			// This block uses the monitor that page() holds while it increments load_seq and
    			// clears the accumulators. Once a newer load has started, this one returns without
    			// appending; if it passed the check first, page() waits until it finishes.
    			synchronized (jizhuanwan.this) {
    			if (seq != load_seq) {
    				return;
    			}
    			tx_rul = body;
    			try {
    				jsonary = new JSONArray(tx_rul);
    	            for(int i=0; i<jsonary.length(); i++){
    	            	JSONObject jsonobj = jsonary.getJSONObject(i);
    	            	id_id = id_id + jsonobj.getString("id").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	idx_id = idx_id + jsonobj.getString("idx").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	title_id = title_id + jsonobj.getString("title").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	infos_id = infos_id + jsonobj.getString("infos").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	que_id = que_id + jsonobj.getString("que").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	listcount = Integer.parseInt(jsonobj.getString("count"));
    	            }
    			} catch (Exception e) {}
    	        // Posted for the current load, even after an exception, so the loading view is always dismissed;
    	        // partly appended rows remain.
    	        Message msg = new Message();
				msg.what = 1;
				msg.arg1 = seq;
				handler.sendMessage(msg);
    			}
            }
     });
     thread.start();
     
     imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			    	
			    	page();
			}
		});
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops messages from loads that passed their check before a newer page() ran. Their
			// rows were cleared by that call, so only the newest load's message rebuilds the list.
			if (msg.arg1 != load_seq) {
				return;
			}
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Called from the handler after the sequence check. It builds a fresh adapter from the current
	 * accumulators each time.
	 */
	public void setupListAdapter() {
		// The trailing comma's empty entry is dropped by split_row: "a,b," yields ["a","b"],
		// "a,," yields ["a",""], while "" yields [""], which has length 1.
		id = split_row(id_id);
		idx = split_row(idx_id);
		title = split_row(title_id);
		infos = split_row(infos_id);
		que = split_row(que_id);
		
        adapter = new LoaderAdapter_jizhuanwan(listcount, this, id, idx, title, infos, que);
        mListview.setAdapter(adapter);
    }

	/**
	 * Splits with limit -1 so empty values anywhere, including the last row's, keep their
	 * positions. It then trims exactly the one trailing entry created by the final separator; a
	 * string with no comma is returned as its single element.
	 */
	private static String[] split_row(String s) {
		String[] parts = s.split(",", -1);
		return parts.length > 1 ? Arrays.copyOf(parts, parts.length - 1) : parts;
	}
	
	public void page() {
		final int seq;
		synchronized (this) {
			// Pre-increment, so the first page() call yields 1 and the onCreate load, holding 0,
			// becomes stale. Clearing in the same block means a stale load cannot append after the
			// reset.
			seq = ++load_seq;
			id_id = "";
			idx_id = "";
			title_id = "";
			infos_id = "";
			que_id = "";
			listcount = 0;
		}
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		// Same fetch and parse as the onCreate load, with seq captured from this call.
		thread = new Thread(new Runnable() {
            public void run() {
            	String body = null;
            	// number_page is read when the thread runs, not when page() was called.
            	String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_jizhuanwan_page?page_size=" + number_page;
            	HttpGet request = new HttpGet(url);
    	        HttpParams httpParameters = new BasicHttpParams();
    	        HttpClient httpClient = new DefaultHttpClient(httpParameters);
    	        try {
    	                HttpResponse response = httpClient.execute(request);
    	                if(response.getStatusLine().getStatusCode() == 200){
    	                        body = EntityUtils.toString(response.getEntity());
    	                }
    	        } catch (Exception e) {e.printStackTrace();
    	        } finally {
    	                // When HttpClient instance is no longer needed,
    	                // shut down the connection manager to ensure
    	                // immediate deallocation of all system resources
    	                httpClient.getConnectionManager().shutdown();
    	        }
    			synchronized (jizhuanwan.this) {
    			if (seq != load_seq) {
    				return;
    			}
    			tx_rul = body;
    			try {
    				jsonary = new JSONArray(tx_rul);
    	            for(int i=0; i<jsonary.length(); i++){
    	            	JSONObject jsonobj = jsonary.getJSONObject(i);
    	            	id_id = id_id + jsonobj.getString("id").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	idx_id = idx_id + jsonobj.getString("idx").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	title_id = title_id + jsonobj.getString("title").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	infos_id = infos_id + jsonobj.getString("infos").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	que_id = que_id + jsonobj.getString("que").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	listcount = Integer.parseInt(jsonobj.getString("count"));
    	            }
    			} catch (Exception e) {}
    	        Message msg = new Message();
				msg.what = 1;
				// Carries this load's generation so the handler can discard the message if another
				// page() call has started meanwhile.
				msg.arg1 = seq;
				handler.sendMessage(msg);
    			}
            }
		});
		thread.start();
	}
	
	/**
	 * Sets the list height to the sum of the measured item heights plus the dividers between them.
	 * It does nothing when there is no adapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            // listAdapter.getView用来获取每一个列表项的子View
            // 计算子项的宽高
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);// 已经知道了宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Example: two items of 50 px with a divider height of 3 give 100 + 3 × 1 = 103. With no
        // items the divider term is minus one divider height, which is 0 here because onCreate
        // sets the divider height to 0.
        params.height =totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
       listView.setLayoutParams(params);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key finishes with result 1, and the method returns
		// false for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}
}
