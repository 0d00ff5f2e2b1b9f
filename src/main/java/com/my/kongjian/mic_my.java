/*
 * Shows the list of songs for the user named by the "user" intent extra, fetched as a JSON array
 * from a server servlet. A background thread builds one comma-joined string per field, then posts
 * to a main-thread handler. The handler splits those strings into parallel arrays and hands them
 * to LoaderAdapter_new. The refresh label clears the strings and repeats the fetch. The back label
 * and the back key both set result 1 and close with a fade.
 */
package com.my.kongjian;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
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

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class mic_my extends Activity {
	protected static final String TAG = "shcool";
	private ListView mListview;
	public JSONArray jsonary;
	public int listcount;
	private Thread thread;
	public String user;
	public String username;
	public String tx_rul = null;
	/**
	 * Accumulators that the worker thread appends to with +=, one value plus a trailing comma per
	 * JSON object, so they must be reset to "" before each new fetch.
	 */
	public String id_id = "",idx_id = "",title_id = "",infos_id = "",photo_id = "",myname_id = "",usernam_id = "",
			times_id = "",userid_id = "",image_url_id = "",pinglun_count_id = "",love_id = "",mic_url_id = "";
	public String url;
	public TextView textView1;
	public TextView textView2;
	public TextView textView3;
	/**
	 * Static, so the arrays split by the last bindListAdapter call belong to the class rather than
	 * to this instance.
	 */
	public static String id[],idx[],title[],infos[],photo[],myname[],usernam[],
			times[],userid[],image_url[],pinglun_count[];
	public String []love;
	public String []mic_url;
	public RelativeLayout loading;
	private LoaderAdapter_new adapter;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geshengmic_my);
		// permitAll lifts every StrictMode thread check for this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp;
        sp = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
        username = sp.getString("username", "");
        textView2 = (TextView)findViewById(R.id.textView2);
        textView1 = (TextView)findViewById(R.id.textView1);
        textView1.setText("他/她的歌声");
        textView3 = (TextView) findViewById(R.id.textView3);
        Bundle bundle = getIntent().getExtras();
		// getExtras() is dereferenced directly, so the starting intent is expected to carry a
		// "user" extra.
		user = bundle.getString("user");
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// No adapter has been set on mListview yet, so this call stops at its null check and
		// leaves the height unchanged.
		mic_my Height = new mic_my();
		Height.setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);//加载中
		thread = new Thread(new Runnable() {
            public void run() {
      	          // The user name is passed through Uri.encode so characters such as spaces or '&'
      	          // don't break the query string.
      	          String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/"+"servlet/select_ixnero_list_my?"+
		              		    "username="+Uri.encode(user);
		               HttpGet request = new HttpGet(info);        
		              HttpParams httpParams = new BasicHttpParams();
		              HttpClient httpclient = new DefaultHttpClient(httpParams);
		              try {
			                HttpResponse response = httpclient.execute(request);
			                // tx_rul is only set on HTTP 200, so on any other status it stays null
			                // and the parse below fails.
			                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				                 tx_rul = EntityUtils.toString(response.getEntity());
			                }
		              } catch (Exception e) {
			                e.printStackTrace();
		              } finally {
		            	  // Runs on both success and failure, so the connection manager is
		            	  // released after every request.
		            	  httpclient.getConnectionManager().shutdown();
		              }        
		      try {
		    	  // Any parse or missing-key exception ends the loop early, keeping the fields
		    	  // appended so far, and the message below is still sent.
		    	  jsonary = new JSONArray(tx_rul);
		    	  for (int i = 0; i < jsonary.length(); i++) {
		    	  JSONObject jsonobj = jsonary.getJSONObject(i); 
		          {
		        	  id_id +=   jsonobj.getString("id")+",";
		        	  idx_id +=   jsonobj.getString("idx")+",";
		        	  // Commas inside free-text fields become two spaces so the later split on ","
		        	  // keeps every column aligned per item.
		        	  title_id +=   jsonobj.getString("title").replace(",", "  ")+",";
		        	  infos_id +=   jsonobj.getString("infos").replace(",", "  ")+",";
		        	  
		        	  photo_id +=   jsonobj.getString("photo")+",";
		        	  myname_id +=   jsonobj.getString("myname").replace(",", "  ")+",";
		        	  usernam_id += jsonobj.getString("username")+",";
		        	  times_id += jsonobj.getString("times")+",";
		        	  userid_id += jsonobj.getString("userid")+",";
		        	  image_url_id += jsonobj.getString("image_url")+",";
		        	  pinglun_count_id += jsonobj.getString("pinglun_count")+",";
		        	  love_id += jsonobj.getString("love")+",";
		        	  mic_url_id += jsonobj.getString("mic_url")+",";
		        	  // Overwritten by each object, so the last object's "count" decides how many
		        	  // rows the adapter is told to show.
		        	  listcount =  Integer.parseInt(jsonobj.getString("count"));
		          }
		    	  }
		    	  }catch (Exception e) {
		
		      }        
		      final Message message = new Message();
		      message.what = 1;
		      // Handing off through the handler moves adapter binding and view changes back to the
		      // UI thread.
		      handler.sendMessage(message);
            }
    	  });
          thread.start();	
        //刷新
        textView3.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View arg0) {  
            // Ignoring the tap while a fetch runs stops two threads from appending to the same
            // accumulator strings at once.
            if (thread != null && thread.isAlive()) {
            	return;
            }
            mListview.setVisibility(View.GONE);
    		loading.setVisibility(View.VISIBLE);//加载中
    		id_id = "";idx_id = ""; title_id = "";infos_id = "";  photo_id = "";  myname_id = ""; usernam_id = "";  times_id = "";userid_id = "";  image_url_id = "";
    		// listcount is also reset, so if the new fetch yields nothing the clamp below keeps it
    		// at 0 and an empty list is shown.
    		pinglun_count_id = ""; love_id = ""; mic_url_id = ""; listcount = 0; tx_rul = null;
            thread = new Thread(new Runnable() {
 	        	            public void run() {
 	      	          String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/"+"servlet/select_ixnero_list_my?"+
 			              		    "username="+Uri.encode(user);
 			               HttpGet request = new HttpGet(info);        
 			              HttpParams httpParams = new BasicHttpParams();
 			              HttpClient httpclient = new DefaultHttpClient(httpParams);
 			              try {
 				                HttpResponse response = httpclient.execute(request);
 				                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
 					                 tx_rul = EntityUtils.toString(response.getEntity());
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
 			          {
 			        	  id_id +=   jsonobj.getString("id")+",";
 			        	  idx_id +=   jsonobj.getString("idx")+",";
 			        	  title_id +=   jsonobj.getString("title").replace(",", "  ")+",";
 			        	  infos_id +=   jsonobj.getString("infos").replace(",", "  ")+",";
 			        	  
 			        	  photo_id +=   jsonobj.getString("photo")+",";
 			        	  myname_id +=   jsonobj.getString("myname").replace(",", "  ")+",";
 			        	  usernam_id += jsonobj.getString("username")+",";
 			        	  times_id += jsonobj.getString("times")+",";
 			        	  userid_id += jsonobj.getString("userid")+",";
 			        	  image_url_id += jsonobj.getString("image_url")+",";
 			        	  pinglun_count_id += jsonobj.getString("pinglun_count")+",";
 			        	  love_id += jsonobj.getString("love")+",";
 			        	  mic_url_id += jsonobj.getString("mic_url")+",";
 			        	  listcount =  Integer.parseInt(jsonobj.getString("count"));
 			          }
 			    	  }
 			    	  }catch (Exception e) {
 			
 			      }        
 			      final Message message = new Message();
 			      message.what = 1;
 			      handler.sendMessage(message);
 	            }
 	    	  });
 	          thread.start();
            }  
        });
        //返回
        textView2.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View arg0) {  
        		mic_my.this.setResult(1);
    			finish();
    			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }  
        });
    }
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the main
	 * looper, and each message shows the list and hides the loading view.
	 */
	private Handler handler = new Handler() {  
        @Override
        public void handleMessage(Message msg) { 
        	bindListAdapter();
    		mListview.setVisibility(View.VISIBLE);
    		loading.setVisibility(View.GONE);//加载完成		  
        }  
   };
   /**
    * String.split drops trailing empty strings, so "1,2,3," gives 3 elements, while an empty
    * accumulator gives one element [""].
    */
   public void bindListAdapter() {
		id = id_id.split(",");
		idx = idx_id.split(",");
		title = title_id.split(",");
		infos = infos_id.split(",");
		photo = photo_id.split(",");
		myname = myname_id.split(",");
		usernam = usernam_id.split(",");
		times = times_id.split(",");
		userid = userid_id.split(",");
		image_url = image_url_id.split(",");
		pinglun_count = pinglun_count_id.split(",");
		love = love_id.split(",");
		mic_url = mic_url_id.split(",");
		// Arrays can differ in length when a trailing value is empty, because "a,b,," splits to
		// two elements, so the shortest array is used as the bound.
		int available = minLength(id, idx, title, infos, photo, myname, usernam,
				times, userid, image_url, pinglun_count, love, mic_url);
		// For example, if count is 5 but only 3 items parsed, listcount becomes 3, so the adapter
		// never indexes past an array's end.
		if (listcount < 0) {
			listcount = 0;
		} else if (listcount > available) {
			listcount = available;
		}
		adapter = new LoaderAdapter_new(listcount, mic_my.this, id, idx, title, infos,
				photo, myname, usernam, times, userid, image_url,
				pinglun_count, love, mic_url);
		mListview.setAdapter(adapter);
	}
   /**
    * A null array counts as length 0, which forces the row count to 0.
    */
   private static int minLength(String[]... arrays) {
		int min = Integer.MAX_VALUE;
		for (String[] array : arrays) {
			min = Math.min(min, array == null ? 0 : array.length);
		}
		return min;
	}
    /**
     * Sets the ListView's height to the full height of all rows, so it can sit inside a scrolling
     * parent without its own scrolling.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
	  ListAdapter listAdapter = listView.getAdapter();
	  if (listAdapter == null) {
		   return;
	  }
	  int totalHeight = 0;
	  final int len = listAdapter.getCount();
	  for (int i = 0; i < len; i++) { //listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0); //计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
	  }
    	ViewGroup.LayoutParams params = listView.getLayoutParams();
    	// Dividers only sit between rows, hence count - 1: three 100px rows with divider height 0
    	// give 300.
    	params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
    	//listView.getDividerHeight()获取子项间分隔符占用的高度
    	//params.height最后得到整个ListView完整显示需要的高度
    	listView.setLayoutParams(params);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Checking getRepeatCount() == 0 reacts only to the first back press, not to repeats while
    	// the key is held down.
    	if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
				mic_my.this.setResult(1);
    			finish();
    			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    		}
    		// Returns false for every key, including back, so this method never claims the event.
    		return false;
    }
}
