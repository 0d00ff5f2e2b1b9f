/*
 * Shows one page of server-provided rows in a list, with previous, next and reload controls and a
 * loading panel that covers the list while a page is fetched. A background thread requests
 * select_<kind>_page for number_page, flattens the JSON array into comma-joined accumulator
 * strings, and posts a message. The main-thread handler then splits those strings into the static
 * arrays and builds a new LoaderAdapter_jitang. Loads run one at a time on loadLock, while the
 * accumulators are written and read under the activity's own monitor, which page() and
 * setupListAdapter() also hold. onCreate starts the first load; later loads come only from page().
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

public class jitang extends Activity {
	/** The list: select_<kind>_page; duanzi and lengxiaohua are this screen with their own. */
	protected String kind = "jitang";
	/**
	 * Layout inflated by onCreate. Like kind, it is an ordinary instance field, so a subclass's
	 * initializer has already replaced it by the time onCreate reads it.
	 */
	protected int layout = R.layout.jitang;
	private ListView mListview; 
	protected static final String TAG = "shcool";
	/**
	 * Raw body of the last response. page() resets it to null before each fetch, while the first
	 * load in onCreate relies on its initial null.
	 */
	public String tx_rul = null;
	/**
	 * Each accumulator holds one field of every row, joined with a trailing comma per row, so setupListAdapter()
	 * can split them back into parallel arrays of equal length.
	 */
	public String id_id = "";
	public String idx_id = "";
	public String title_id = "";
	public String infos_id = "";
	public String yesok_id = "";
	public String nook_id = "";
	/**
	 * Item count reported by the server. It is handed to the adapter separately from the array
	 * lengths.
	 */
	public int listcount;
	/**
	 * 1-based page number, sent as the page_size query parameter.
	 */
	public int number_page = 1;
	public RelativeLayout loading;
	private Thread thread;
	private LoaderAdapter_jitang adapter;
	/**
	 * Each load thread holds this for its whole fetch, parse and message send, so two loads never
	 * overlap.
	 */
	private final Object loadLock = new Object();

	public JSONArray jsonary;
	public ImageView shang;
	public ImageView xia;
	TextView textView2;
	ImageView imageView1;
	/**
	 * These are static, so the arrays are shared by every instance of this class and its
	 * subclasses; setupListAdapter() replaces them on each rebuild.
	 */
	public static String id[];
	public static String idx[];
	public static String title[];
	public static String infos[];
	public static String yesok[];
	public static String nook[];

	public String url;
	public String username;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	    username = getSharedPreferences("softinfo", Activity.MODE_PRIVATE).getString("username", "");
		
	    mListview = (ListView) findViewById(R.id.listView1);
	    mListview.setCacheColorHint(0);
	    // Stays hidden until the handler has installed an adapter; the loading panel shown below
	    // covers the wait.
	    mListview.setVisibility(View.GONE);
	          
	    mListview.setDividerHeight(0); 
	    // The list has no adapter yet at this point, so the method returns at its null check
	    // without resizing anything.
	    new jitang().setListViewHeightBasedOnChildren(mListview);
	    
	    
	    textView2 = (TextView) this.findViewById(R.id.textView2);
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Exits with result code 1 and a fade, the same way as the back key in onKeyDown.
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
		        // reload; from page 3 it yields 2 and that page is loaded.
		        number_page = number_page - 1;
		        if (number_page == 0) {
		        	number_page = 1;
		        	Toast.makeText(jitang.this, "没有上一页了", Toast.LENGTH_LONG).show();
		        } else {
		        	loading.setVisibility(View.VISIBLE);
			        mListview.setVisibility(View.GONE);
			        page();
				}
			}
		});

		xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
		        // No upper limit is checked, so number_page keeps rising with each tap.
		        number_page = number_page + 1;
		        loading.setVisibility(View.VISIBLE);
		        mListview.setVisibility(View.GONE);
		        page();
			}
		});
        
		// First load, run off the main thread. The URL uses kind and number_page as they stand
		// when run() executes.
		thread = new Thread(new Runnable() {
            public void run() {
            	synchronized (loadLock) {
            	String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_page?page_size=" + number_page;
            	HttpGet request = new HttpGet(url);
    	        HttpParams httpParameters = new BasicHttpParams();
    	        HttpClient httpClient = new DefaultHttpClient(httpParameters);
    	        try {
    	                HttpResponse response = httpClient.execute(request);
    	                // On a non-200 status or a failed request, tx_rul stays null (page() clears
    	                // it too), so no rows are parsed below.
    	                if(response.getStatusLine().getStatusCode() == 200){
    	                        tx_rul = EntityUtils.toString(response.getEntity());
    	                }
    	        } catch (Exception e) {e.printStackTrace();
    	        } finally {
    	                // When HttpClient instance is no longer needed,
    	                // shut down the connection manager to ensure
    	                // immediate deallocation of all system resources
    	                httpClient.getConnectionManager().shutdown();
    	        }
    			// Uses the same monitor as page() and setupListAdapter(), so the accumulators are
    			// not cleared or split while this block is rebuilding them.
    			synchronized (jitang.this) {
    			// page() clears on the main thread, but a load already past its fetch may append
    			// its rows after that. Clearing here drops those rows before this load's rows are
    			// added.
    			clearRows();
    			try {
    				// A null or non-array body throws here and the empty catch swallows it,
    				// leaving empty accumulators. A failure part-way through the loop keeps the
    				// rows appended before it.
    				jsonary = new JSONArray(tx_rul);
    	            for(int i=0; i<jsonary.length(); i++){
    	            	JSONObject jsonobj = jsonary.getJSONObject(i);
    	            	// Spaces are stripped, ASCII commas become full-width commas and newlines
    	            	// become six spaces, so no value can add an extra comma that would
    	            	// misalign the split in setupListAdapter().
    	            	id_id = id_id + jsonobj.getString("id").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	idx_id = idx_id + jsonobj.getString("idx").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	title_id = title_id + jsonobj.getString("title").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	infos_id = infos_id + jsonobj.getString("infos").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	// yesok and nook are appended without the space, comma and newline
    	            	// substitutions that the text fields get.
    	            	yesok_id = yesok_id + jsonobj.getString("yesok") + ",";
    	            	nook_id = nook_id + jsonobj.getString("nook") + ",";
    	            	// Overwritten on every row, so only the last row's count counts; an empty
    	            	// array leaves it at 0.
    	            	listcount = Integer.parseInt(jsonobj.getString("count"));
    	            }
    			} catch (Exception e) {}
    			}
    	        // Sent whether or not parsing succeeded, so the loading panel is dismissed even
    	        // for an empty or failed page.
    	        Message msg = new Message();
				msg.what = 1;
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
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there. It ignores msg.what and rebuilds the list for every message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Synchronized on the activity, like the load threads' parse blocks, so it never runs in the
	 * middle of one.
	 */
	public synchronized void setupListAdapter() {
		// split drops trailing empty strings: "7,9," gives ["7","9"], but an empty accumulator
		// gives [""], an array of length 1. title and infos pass -1 so an empty last value stays.
		id = id_id.split(",");
		idx = idx_id.split(",");
		// Example: two rows give title_id "a,b,", which splits here into three entries with an
		// empty last one. id built from "1,2," splits into two.
		title = title_id.split(",", -1);
		infos = infos_id.split(",", -1);
		yesok = yesok_id.split(",");
		nook = nook_id.split(",");
		
        // listcount is passed alongside the arrays rather than taken from their lengths.
        adapter = new LoaderAdapter_jitang(listcount, this, id, idx, title, infos, yesok, nook);
        mListview.setAdapter(adapter);
    }
	
	/**
	 * Resets the accumulators and shows the loading panel on the caller's thread, then starts a
	 * new load thread for the current number_page. It is synchronized so the reset does not
	 * interleave with a parse block.
	 */
	public synchronized void page() {
		id_id = "";
		idx_id = "";
		title_id = "";
		infos_id = "";
		yesok_id = "";
		nook_id = "";
		listcount = 0;
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		// Mirrors the first load in onCreate, except that it first clears tx_rul so a failed
		// request cannot reparse the previous body.
		thread = new Thread(new Runnable() {
            public void run() {
            	synchronized (loadLock) {
            	tx_rul = null;
            	String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_page?page_size=" + number_page;
            	HttpGet request = new HttpGet(url);
    	        HttpParams httpParameters = new BasicHttpParams();
    	        HttpClient httpClient = new DefaultHttpClient(httpParameters);
    	        try {
    	                HttpResponse response = httpClient.execute(request);
    	                if(response.getStatusLine().getStatusCode() == 200){
    	                        tx_rul = EntityUtils.toString(response.getEntity());
    	                }
    	        } catch (Exception e) {e.printStackTrace();
    	        } finally {
    	                // When HttpClient instance is no longer needed,
    	                // shut down the connection manager to ensure
    	                // immediate deallocation of all system resources
    	                httpClient.getConnectionManager().shutdown();
    	        }
    			synchronized (jitang.this) {
    			clearRows();
    			try {
    				jsonary = new JSONArray(tx_rul);
    	            for(int i=0; i<jsonary.length(); i++){
    	            	JSONObject jsonobj = jsonary.getJSONObject(i);
    	            	id_id = id_id + jsonobj.getString("id").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	idx_id = idx_id + jsonobj.getString("idx").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	title_id = title_id + jsonobj.getString("title").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	infos_id = infos_id + jsonobj.getString("infos").replace(" ", "").replace(",", "，").replace("\n", "      ") + ",";
    	            	yesok_id = yesok_id + jsonobj.getString("yesok") + ",";
    	            	nook_id = nook_id + jsonobj.getString("nook") + ",";
    	            	listcount = Integer.parseInt(jsonobj.getString("count"));
    	            }
    			} catch (Exception e) {}
    			}
    	        Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
            	}
            }
		});
		thread.start();
	}
	
	/**
	 * Called only inside the two parse blocks, under the activity monitor; page() does the same
	 * resets inline.
	 */
	private void clearRows() {
		id_id = "";
		idx_id = "";
		title_id = "";
		infos_id = "";
		yesok_id = "";
		nook_id = "";
		listcount = 0;
	}
	
	/**
	 * Sets the list's layout height to the sum of its items' measured heights plus the dividers
	 * between them. It does nothing when the list has no adapter.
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
            // A MeasureSpec value of 0 means UNSPECIFIED with size 0, so each item reports its
            // natural size.
            listItem.measure(0, 0);// 已经知道了宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Example: three items of 40 px with a divider height of 2 give 120 + 2 × 2 = 124. With no
        // items the divider term is minus one divider height, which is 0 for this screen's list
        // because onCreate sets the divider height to 0.
        params.height =totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
       listView.setLayoutParams(params);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key is handled, and the method returns false for every
		// key, including that one.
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
