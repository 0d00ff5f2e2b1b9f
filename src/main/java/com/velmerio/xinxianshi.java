/*
 * Shows one page of a remote post list at a time and opens a detail screen for a tapped row.
 * onCreate and page() each start a worker thread that fetches the page as a JSON array, appends
 * every row's fields to comma-separated strings held in instance fields, and then posts a message
 * to the handler. On the activity's thread the handler splits those strings into the static
 * arrays, builds the list adapter and swaps the loading view for the list. The previous and next
 * buttons change number_page and call page(), which clears the shared strings before its worker
 * starts appending.
 */
package com.velmerio;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.lorribex.img_info;
import com.lorribex.n_main_txt;
import com.lorribex.txt_info;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class xinxianshi extends Activity{
 public JSONArray jsonary;
 public String url;
 /**
  * Raw response body; it stays null when the request throws or the status is not 200, which makes
  * the JSON parse fail.
  */
 public String tx_rul = null;
 public ImageView shang;
 public ImageView xia;
 public Button Button01;
 public String username;
 public RelativeLayout loading;
 /**
  * Accumulators filled by the worker thread with one comma-terminated entry per row, so three rows
  * give "a,b,c,"; page() empties them all before each new fetch.
  */
 public String imagename_id = "";
 public String myname_id = "";
 public String imgpo_id="";
 public String f_info_id="";
 public String pinglun_id="";
 public String love_id="";
 public String times_id="";
 public String id_id="";
 public String types_id="";
 public String jifen_id="";
 public String userid_id="";
 public String sex_id="";
 /**
  * 1-based page number sent to the server; the previous button keeps it at 1 or above.
  */
 public int number_page=1;
 /**
  * Row count from the count field of the last parsed row; setupListAdapter() clamps it to the
  * split array lengths before use.
  */
 public int listcount;
 public TextView textView2;
 public static String[] sex;
 /**
  * This handler is created with the activity and runs on its thread. setupListAdapter() and the visibility
  * changes touch views, so they must run here rather than in the worker thread.
  */
 private volatile boolean loadFailed;
 private Handler handler = new Handler() {
     public void handleMessage(Message msg) {
    	 // The worker sets the flag before it sends its message, so the flag is visible here;
    	 // clearing it stops a later successful page from showing the failure toast again.
    	 if (loadFailed) {
    	 	loadFailed = false;
    	 	Toast.makeText(xinxianshi.this, "加载失败", Toast.LENGTH_SHORT).show();
    	 }
    	 setupListAdapter();
    	 mListview.setVisibility(View.VISIBLE);
    	 loading.setVisibility(View.GONE);
     }
 };
private LoaderAdapter_new adapter;

 private ListView mListview;
 private Thread thread;
 /**
  * Static, so these arrays belong to the class rather than the activity instance and are replaced
  * on every setupListAdapter() call.
  */
 public static String[] imagename;
 public static String[] myname;
 public static String[] imgpo;//图片url
 public static String[] f_info;
 public static String[] pinglun;
 public static String[] love;
 public static String[] times;
 public static String[] id;
 public static String[] types;
 public static String[] jifen;
 public static String[] userid;
 protected static final String TAG = "xinxianshi";
	@Override  
	 @SuppressLint("NewApi")
	 public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.xinxianshi_quan);
	    // Lifts the StrictMode checks for this thread, so disk or network calls made on it are not
	    // flagged.
	    StrictMode.ThreadPolicy policy = new StrictMode. ThreadPolicy.Builder().permitAll().build();
	    StrictMode.setThreadPolicy(policy);
	    // An absent username becomes an empty string and is still sent, URL-encoded, as the
	    // username parameter.
	    SharedPreferences settings = getSharedPreferences("softinfo", MODE_PRIVATE);
	    username = settings.getString("username", "");
	    textView2=(TextView)findViewById(R.id.textView2);
	    Button01 = (Button) findViewById(R.id.Button01);
	    mListview = (ListView) findViewById(R.id.listView1);
	    mListview.setCacheColorHint(0); 
	    mListview.setDividerHeight(0);
	    // The list stays hidden and the loading view shown until the handler runs for the first
	    // fetch.
	    mListview.setVisibility(View.GONE);
	    shang=(ImageView)findViewById(R.id.shang);
	    xia=(ImageView)findViewById(R.id.xia);
	    mListview.setOnItemClickListener(new OnItemClickListenerImpl());  
        loading = (RelativeLayout)findViewById( R.id.loading);
        loading.setVisibility(View.VISIBLE);
        // Opens the n_main_txt screen and closes this one with a fade.
        Button01.setOnClickListener(new View.OnClickListener() {
     		@Override
     		public void onClick(View arg0) {
     			Intent intent = new Intent(xinxianshi.this, n_main_txt.class);
     			startActivity(intent);
     			xinxianshi.this.finish();
     			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
     		}
     	});
        shang.setOnClickListener(new View.OnClickListener() {
     		@Override
     		public void onClick(View arg0) {
     			// Ignored while a fetch is in progress, since page() would clear the strings a
     			// running worker is appending to.
     			if(loading.getVisibility()==View.VISIBLE) return;
     			number_page--;
     			// On page 1 the decrement gives 0, which is put back to 1 with a toast and no
     			// request; on page 3 it gives 2 and page 2 is loaded.
     			if(number_page==0){
     				number_page=1;
     				Toast.makeText(xinxianshi.this, "没有上一页了", Toast.LENGTH_LONG).show();
     			}else
     			{
     				loading.setVisibility(View.VISIBLE);
     				mListview.setVisibility(View.GONE);
     				page();
     			}
     		}
     	});
        xia.setOnClickListener(new View.OnClickListener() {
     		@Override
     		public void onClick(View arg0) {
     			// The page number has no upper bound; a page past the end that returns an empty
     			// array ends with listcount 0 and an empty list.
     			if(loading.getVisibility()==View.VISIBLE) return;
     			number_page++;
 				loading.setVisibility(View.VISIBLE);
 				mListview.setVisibility(View.GONE);
     			page();
     		}
     	});
        // Worker for the first page; its steps match the worker in page(), with the accumulators
        // starting from their field initialisers.
        thread = new Thread(new Runnable() {  
            public void run() {
            	// number_page is sent as the page_size parameter; the base address comes from
            	// BuildConfig.server.
            	String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/pengyouquan_list_page?page_size="+number_page+"&username="+Uri.encode(username);
            	HttpGet request = new HttpGet(info);  
            	HttpParams params = new BasicHttpParams();  
            	HttpClient httpClient = new DefaultHttpClient(params);  
            	try {  
            	HttpResponse response = httpClient.execute(request);  
            	// Any status other than 200 leaves tx_rul null; connection errors are only
            	// printed, and the parse below then reports the failure.
            	if(response.getStatusLine().getStatusCode()==200)  
            		{  
            			tx_rul = EntityUtils.toString(response.getEntity());  
            		}  
            	}catch (Exception e){  
            		e.printStackTrace();  
            	}  finally {
                    httpClient.getConnectionManager().shutdown();
                }
            	try {
					// A null or non-array body throws here and is reported as 加载失败. The
					// handler message below is still sent, so the loading view is always replaced
					// by the list.
					jsonary = new JSONArray(tx_rul);  
					for (int i=0;i<jsonary.length();i++){ 								  
		            	JSONObject jsonobj =jsonary.getJSONObject(i);  		            	

		            	// Each field is appended with a trailing comma and split again in setupListAdapter().
		            	// Commas in the text and the name are replaced, so every array keeps one
		            	// entry per row.
		            	imgpo_id=imgpo_id+jsonobj.getString("image_url")+",";
		            	f_info_id=f_info_id+jsonobj.getString("info").replace(",", "，")+",";
		            	times_id=times_id+jsonobj.getString("times")+",";
		            	love_id=love_id+jsonobj.getString("lovecount")+",";
		            	pinglun_id=pinglun_id+jsonobj.getString("plcount")+",";
		            	id_id=id_id+jsonobj.getString("id")+",";
		            	types_id=types_id+jsonobj.getString("types")+",";
		            	myname_id=myname_id+jsonobj.getString("myname").replace(",", "，")+",";
		            	imagename_id=imagename_id+jsonobj.getString("photo")+",";
		            	jifen_id=jifen_id+jsonobj.getString("jifen")+",";
		            	userid_id=userid_id+jsonobj.getString("userid")+",";
		            	sex_id=sex_id+jsonobj.getString("sex")+",";
		            	// Overwritten for each row, so the last row's count wins; a missing key or
		            	// non-numeric value throws, sets loadFailed and leaves the rows appended
		            	// so far in the strings.
		            	listcount=Integer.parseInt(jsonobj.getString("count"));
					} 
				} catch (Exception e) {
					loadFailed = true;
				}
            	// Sent after success and failure alike; the handler ignores what and always
            	// rebuilds the list from the strings.
            	Message msg = new Message();  
                msg.what = 1;  
                handler.sendMessage(msg);
			}  
        });  
        thread.start(); 
        // Closes with result code 1, the same result the back key sets in onKeyDown.
        textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				xinxianshi.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
}
		/**
		 * Opens the detail screen for a tapped row, using the values the adapter put into the
		 * row's id and types views.
		 */
		private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {  

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tv2 = (TextView)view.findViewById(R.id.id);  
				TextView tv3 = (TextView)view.findViewById(R.id.types); 
				Intent intent= new Intent();
				// Any types value other than txt, including an empty one, opens img_info.
				if(!tv3.getText().toString().equals("txt"))
				{
					intent = new Intent(xinxianshi.this, img_info.class);
				}else {
					intent = new Intent(xinxianshi.this, txt_info.class);
				}
				
	        	intent.putExtra("idx", tv2.getText().toString());  
	        	// The row id goes along as the idx extra, and the screen starts with request code
	        	// 1.
	        	startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}  
	    }
		/**
		 * Runs on the activity's thread from the handler, reading the strings the worker finished
		 * writing before it sent its message.
		 */
		public void setupListAdapter()  
	    {  
			int count = listcount;
			imagename = imagename_id.split(",");
			myname = myname_id.split(",");
			imgpo = imgpo_id.split(",");

	        f_info=f_info_id.split(",");
			pinglun=pinglun_id.split(",");
			love=love_id.split(",");
			times=times_id.split(",");
			id=id_id.split(",");
			types=types_id.split(",");
			jifen=jifen_id.split(",");
			userid=userid_id.split(",");
			sex=sex_id.split(",");	
			// String.split drops trailing empty strings, so "a,b,c," gives 3 entries and an empty
			// accumulator gives one empty entry. The count is the smaller of listcount and the
			// shortest array: listcount 10 with 3 rows gives 3, and no rows gives min(0, 1) = 0.
			// An empty value in the last row shortens only that array, and this clamp covers that
			// too.
			count = Math.max(0, Math.min(count, minLength(imagename, myname, imgpo, f_info, pinglun, love, times, id, types, jifen, userid, sex)));
			adapter = new LoaderAdapter_new(count, this, imagename,myname, imgpo,f_info,pinglun,love,times,id,types,jifen,userid,sex);
	        mListview.setAdapter(adapter); 
	   }
		/**
		 * Returns Integer.MAX_VALUE when called with no arrays; a null array counts as length 0.
		 */
		private static int minLength(String[]... arrays)
		{
			int min = Integer.MAX_VALUE;
			for (String[] a : arrays) {
				min = Math.min(min, a == null ? 0 : a.length);
			}
			return min;
		}
		/**
		 * Starts a fetch for number_page; both callers show the loading view and hide the list
		 * first.
		 */
		public void page()
		{
			// The worker appends to these, so they must be emptied first or the new page's rows
			// would follow the old ones.
			imagename_id = "";
			myname_id = "";
			imgpo_id="";
			f_info_id="";
			pinglun_id="";
			love_id="";
			times_id="";
			id_id="";
			types_id="";
			jifen_id="";
			userid_id="";
			sex_id="";
			listcount=0;
			// Reset so a failed request leaves null and the parse reports 加载失败 instead of reusing
			// the previous body.
			tx_rul=null;
	        thread = new Thread(new Runnable() {  
	            public void run() {
	            	String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/pengyouquan_list_page?page_size="+number_page+"&username="+Uri.encode(username);
	            	HttpGet request = new HttpGet(info);  
	            	HttpParams params = new BasicHttpParams();  
	            	HttpClient httpClient = new DefaultHttpClient(params);  
	            	try {  
	            	HttpResponse response = httpClient.execute(request);  
	            	if(response.getStatusLine().getStatusCode()==200)  
	            		{  
	            			tx_rul = EntityUtils.toString(response.getEntity());  
	            		}  
	            	}catch (Exception e){  
	            		e.printStackTrace();  
	            	}  finally {
	                    httpClient.getConnectionManager().shutdown();
	                }
	            	try {
						jsonary = new JSONArray(tx_rul);  
						for (int i=0;i<jsonary.length();i++){ 								  
			            	JSONObject jsonobj =jsonary.getJSONObject(i);  		            	

			            	imgpo_id=imgpo_id+jsonobj.getString("image_url")+",";
			            	f_info_id=f_info_id+jsonobj.getString("info").replace(",", "，")+",";
			            	times_id=times_id+jsonobj.getString("times")+",";
			            	love_id=love_id+jsonobj.getString("lovecount")+",";
			            	pinglun_id=pinglun_id+jsonobj.getString("plcount")+",";
			            	id_id=id_id+jsonobj.getString("id")+",";
			            	types_id=types_id+jsonobj.getString("types")+",";
			            	myname_id=myname_id+jsonobj.getString("myname").replace(",", "，")+",";
			            	imagename_id=imagename_id+jsonobj.getString("photo")+",";
			            	jifen_id=jifen_id+jsonobj.getString("jifen")+",";
			            	userid_id=userid_id+jsonobj.getString("userid")+",";
			            	sex_id=sex_id+jsonobj.getString("sex")+",";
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
		  * Sets the list's height to fit every row, so it can show them all without scrolling;
		  * measure(0, 0) passes UNSPECIFIED specs, so each row takes its natural height.
		  */
		 public void setListViewHeightBasedOnChildren(ListView listView) {     
		        // 获取ListView对应的Adapter     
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
		        // One divider between each pair of rows: three rows of 100 px with 2 px dividers
		        // give 300 + 2 × 2 = 304.
		        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));    
		        // listView.getDividerHeight()获取子项间分隔符占用的高度     
		        // params.height最后得到整个ListView完整显示需要的高度     
		        listView.setLayoutParams(params);     
		    }   
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        // Acts only on the first event of a held back key, setting result code 1 and closing
	        // with a fade.
	        if ( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) ) {
				setResult(1);
				xinxianshi.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	        }
	        // Returns false for every key, including back, so the event is not reported as
	        // consumed.
	        return false;
	    }
}
