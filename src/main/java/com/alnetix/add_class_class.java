/*
 * Shows a paged list of students filtered by the department saved in the "softinfo" preferences.
 * Each page is fetched as a JSON array over HTTP GET on a background thread. The worker appends
 * each row's fields to twelve comma-joined string fields under page_lock, then posts to the
 * main-thread handler. The handler calls updateList, which splits those strings into the static
 * arrays given to LoaderAdapter. onCreate loads page 1, the previous and next buttons call
 * banji_page to clear the strings and fetch again, and the counter page_request lets only the
 * newest fetch publish its rows.
 */
package com.alnetix;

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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian_bg;
import com.obveren.LoaderAdapter;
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

public class add_class_class extends Activity {

	/**
	 * Previous-page and next-page buttons; each tap changes number_page_banji and refetches.
	 */
	public ImageView shang_banji,xia_banji;
	/**
	 * One-based page number sent as page_size; the previous button keeps it at 1 or above, while
	 * the next button has no upper limit.
	 */
	public int number_page_banji=1;
	/**
	 * Comma-joined accumulators, one per column, so row i's value sits at the same position in
	 * each; banji_page empties them all before a new fetch.
	 */
	public String user_id = "";
	public String yuanxi;
	public String imagename_id = "";
	public String classname_id = "";
	public String levels_id = "";
	public String phone_id = "";
	public String sex_id="";
	public String times_id="";
	public String id_id="";
	public String qianming_id="";
	public String jifen_id="";
	public String dou_id="";
	public String qiandao_id="";

	/**
	 * Per-column arrays rebuilt from the accumulators by updateList; being static, they are shared
	 * by every instance of this activity.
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

	public RelativeLayout loading_f;
	public String url;
	public String username;
	public String myname;
	/**
	 * Raw response body of the latest accepted fetch; stays null when the first request fails or
	 * returns a status other than 200.
	 */
	public String tx_rul = null;
	/**
	 * Total reported by the server, taken from the count field of the last row parsed; banji_page
	 * resets it to zero.
	 */
	public int listcount=0;
	public JSONArray  jsonary ;

	private LoaderAdapter adapter_f;
	private ListView mListview_f;  


	 @Override
	 @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.myclass);
		 // Permits every operation on the main thread for this activity; the network calls
		 // themselves run on the worker threads started below.
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		 StrictMode.setThreadPolicy(policy);
		 // Each value falls back to an empty string when absent; yuanxi becomes the department
		 // filter in every request URL.
		 SharedPreferences preferences = getSharedPreferences("softinfo", MODE_PRIVATE);
		 username = preferences.getString("username", "");
		 myname = preferences.getString("myname", "");
		 yuanxi = preferences.getString("yuanxi", "");
		 shang_banji=(ImageView) findViewById(R.id.shang);
		 xia_banji=(ImageView) findViewById(R.id.xia);
		 mListview_f = (ListView) findViewById(R.id.listView1);
		 mListview_f.setCacheColorHint(0);
		 mListview_f.setDividerHeight(0);
		 // The list stays hidden behind the loading view until the handler receives the first
		 // result.
		 mListview_f.setVisibility(View.GONE);
		 mListview_f.setOnItemClickListener(new add_class_class.OnItemClickListenerImpl());
		 loading_f = (RelativeLayout) findViewById(R.id.loading);
		 loading_f.setVisibility(View.VISIBLE);
		 shang_banji.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Stepping back from page 1 gives 0, which is reset to 1 with a "no previous
					// page" toast and no request; otherwise the list is hidden and page n-1 is
					// fetched.
					number_page_banji=number_page_banji-1;
					if(number_page_banji==0){
						number_page_banji=1;
						Toast.makeText(add_class_class.this, "没有上一页了", Toast.LENGTH_LONG).show();
					}else{
						loading_f.setVisibility(View.VISIBLE);
						mListview_f.setVisibility(View.GONE);
						banji_page();
					}
				}
			});
			 xia_banji.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Every tap fetches the following page, with no check against listcount.
						number_page_banji=number_page_banji+1;
						
							loading_f.setVisibility(View.VISIBLE);
							mListview_f.setVisibility(View.GONE);
							banji_page();
					}
				});
		 // Claims a request number before starting; if banji_page runs before this fetch finishes,
		 // page_request moves on and this result is dropped.
		 final int request = ++page_request;
		 thread = new Thread(new Runnable() {
				@Override
				public void run() {
			        // The query carries the URL-encoded department and the current page number.
			        String path=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_banji;
			        /*新建HttpGet对象*/
			        HttpGet httpGet=new HttpGet(path);
			        /*获取HttpClient对象*/
			        HttpParams httpParameters=new BasicHttpParams(); 
			        HttpClient httpClient=new DefaultHttpClient(httpParameters);
			        HttpResponse httpResp=null;
			        // An exception or a non-200 status leaves tx_rul unchanged, null on first
			        // load, so the parse below throws into its catch.
			        try {
			            /*取得HTTP response*/
			            httpResp=httpClient.execute(httpGet);
			            /*若状态为正常*/
			            if(httpResp.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
			                /*取出回应字符串*/
			            	tx_rul=EntityUtils.toString(httpResp .getEntity());
			            }
			        } 
			        catch (Exception e) { e.printStackTrace(); } 
			        finally { httpClient.getConnectionManager().shutdown(); }
			         // Checking page_request and appending under page_lock keeps a stale fetch
			         // from writing after banji_page has cleared the accumulators.
			         synchronized (page_lock) {
			         // A newer page request has replaced this one.
			         if (request != page_request) return;
			         try {
			        	jsonary=new JSONArray(tx_rul);
			        	for (int i=0;i< jsonary.length();i++){
			        		JSONObject json_data = jsonary.getJSONObject(i);
			        		// Every value gets a trailing comma, so two rows give "a,b," and
			        		// split(",") later returns ["a","b"]. Commas in names become "，" so a
			        		// name cannot shift its column out of step with the other arrays.
			        		user_id+=json_data.getString("username")+",";
			        		imagename_id+=json_data.getString("photo")+",";
			        		classname_id+=json_data.getString("myname").replace(",", "，")+",";
			        		levels_id+="LV："+"迷途小生"+",";
			        		phone_id+=json_data.getString("iphone")+",";
			        		sex_id+=json_data.getString("sex")+",";
			        		times_id+=json_data.getString("times")+",";
			        		id_id+=json_data.getString("id")+",";
			        		qianming_id+=json_data.getString("qianming")+",";
			        		jifen_id+=json_data.getString("jifen")+",";
			        		dou_id+=json_data.getString("dou")+",";
			        		qiandao_id+=json_data.getString("qiandao")+",";
			        		// Overwritten on each row, so the value kept is the last row's; an
			        		// empty array leaves it unchanged.
			        		listcount= Integer.parseInt(json_data.getString("count"));
                        }
			         }catch(Exception e) { handler.sendEmptyMessage(2); }
			         Message msg = new Message();
					 msg.what = 1;
					 handler.sendMessage(msg);
			         }
				}
			});
		 thread.start();
	 }

	 /**
	  * Runs on the main thread from the handler. Every value ends in a comma and split uses limit
	  * -1, so the trailing empty element is kept: "a,b," becomes ["a","b",""]. Each array is
	  * therefore one longer than the row count, and an empty accumulator gives [""]. The lock
	  * keeps the twelve strings from changing between splits.
	  */
	 public void updateList() {
		 synchronized (page_lock) {
		 user=user_id.split(",", -1);
		 imagename=imagename_id.split(",", -1);
		 classname=classname_id.split(",", -1);
		 levels=levels_id.split(",", -1);
		 phone=phone_id.split(",", -1);
		 sex=sex_id.split(",", -1);
		 times=times_id.split(",", -1);
		 id=id_id.split(",", -1);
		 qianming=qianming_id.split(",", -1);
		 jifen=jifen_id.split(",", -1);
		 dou=dou_id.split(",", -1);
		 qiandao=qiandao_id.split(",", -1);
			// LoaderAdapter receives listcount and the arrays in this fixed order, with user last.
			adapter_f = new LoaderAdapter(listcount, this,imagename,classname,levels,phone,sex,times,id,qianming,jifen,dou,qiandao,user);
			mListview_f.setAdapter(adapter_f);
		 }
}
	 /**
	  * Sizes a list to show all rows at once by building each row view, measuring it unconstrained
	  * and summing the heights, then adding one divider between each pair. For example, 4 rows of
	  * 50 px with a 2 px divider give 200 + 2×3 = 206. With no adapter it returns with nothing
	  * changed.
	  */
	 public void setListViewHeightBasedOnChildren(ListView listView) 
		{  
		    ListAdapter listAdapter = listView.getAdapter();   
		    if (listAdapter == null) {  
		        return;  
		    }  
		    int totalHeight = 0;  
		    final int len = listAdapter.getCount();
		    for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
		        View listItem = listAdapter.getView(i, null, listView);  
		        listItem.measure(0, 0); // 计算子项View 的宽高  
		        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
		    }  
		    ViewGroup.LayoutParams params = listView.getLayoutParams();  
		    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
		    listView.setLayoutParams(params);  
		        
		} 
	 /**
	  * Reloads the current page from scratch. Under the lock it bumps page_request and empties
	  * every accumulator and listcount, so the new worker appends from nothing. Any older worker
	  * still running sees a different number and discards its result.
	  */
	 public void banji_page(){
		 final int request;
		 synchronized (page_lock) {
		 request = ++page_request;
		 user_id = "";
			imagename_id = "";
			classname_id = "";
			levels_id = "";
			phone_id = "";
			sex_id="";
			times_id="";
			id_id="";
			qianming_id="";
			jifen_id="";
			dou_id="";
			qiandao_id="";
			listcount=0;
		 }
		 thread = new Thread(new Runnable() {
				@Override
				public void run() {
			        // The body stays local until this request is confirmed current, then is copied
			        // into the field after the check.
			        String tx_rul = null;
			        String path=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_banji;
			        /*新建HttpGet对象*/
			        HttpGet httpGet=new HttpGet(path);
			        /*获取HttpClient对象*/
			        HttpParams httpParameters=new BasicHttpParams(); 
			        HttpClient httpClient=new DefaultHttpClient(httpParameters);
			        HttpResponse httpResp=null;
			        try {
			            /*取得HTTP response*/
			            httpResp=httpClient.execute(httpGet);
			            /*若状态为正常*/
			            if(httpResp.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
			                /*取出回应字符串*/
			            	tx_rul=EntityUtils.toString(httpResp .getEntity());
			            }
			        } 
			        catch (Exception e) { e.printStackTrace(); } 
			        finally { httpClient.getConnectionManager().shutdown(); }
			         synchronized (page_lock) {
			         // A newer page request has replaced this one.
			         if (request != page_request) return;
			         add_class_class.this.tx_rul = tx_rul;
			         try {
			        	
			        	jsonary=new JSONArray(tx_rul);
			        	for (int i=0;i< jsonary.length();i++){
			        		JSONObject json_data = jsonary.getJSONObject(i);
			        		user_id+=json_data.getString("username")+",";
			        		imagename_id+=json_data.getString("photo")+",";
			        		classname_id+=json_data.getString("myname").replace(",", "，")+",";
			        		levels_id+="LV："+"迷途小生"+",";
			        		phone_id+=json_data.getString("iphone")+",";
			        		sex_id+=json_data.getString("sex")+",";
			        		times_id+=json_data.getString("times")+",";
			        		id_id+=json_data.getString("id")+",";
			        		qianming_id+=json_data.getString("qianming")+",";
			        		jifen_id+=json_data.getString("jifen")+",";
			        		dou_id+=json_data.getString("dou")+",";
			        		qiandao_id+=json_data.getString("qiandao")+",";
			        		listcount= Integer.parseInt(json_data.getString("count"));
                        }
			        	
			         }catch(Exception e) { handler.sendEmptyMessage(2); }
			         Message msg = new Message();
					 msg.what = 1;
					 handler.sendMessage(msg);
			         }
				}
			});
		 thread.start();
	 }
	 /**
	  * Latest worker thread, replaced on each fetch without waiting for the previous one.
	  */
	 private Thread thread;
	 /**
	  * Guards page_request and the accumulators, which the workers and updateList both touch.
	  */
	 private final Object page_lock = new Object();
	 /**
	  * Incremented once per fetch; a worker whose captured number differs has been superseded.
	  */
	 private int page_request = 0;
	 /**
	  * Created while the activity is constructed, so its messages run on the main thread. A what
	  * of 2 only shows a "load failed" toast; any other value rebuilds the list and swaps the
	  * loading view for it.
	  */
	 private Handler handler = new Handler(){
			
			@Override
			public void handleMessage ( Message msg ){
				if (msg.what == 2) {
					Toast.makeText(add_class_class.this, "加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				updateList();
				mListview_f.setVisibility(View.VISIBLE);
				loading_f.setVisibility(View.GONE);
			}
	 };
	 
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first Back press, with repeat count 0, finishes with result 1 and a fade;
			// every key returns false, reporting the event as not handled.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				setResult(1);
				add_class_class.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			return false;
			
			
		}
		    /**
		     * Opens my_kongjian_bg for the tapped row with request code 1, passing the text of the
		     * row's R.id.id view as the "idx" extra.
		     */
		    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						TextView idx = (TextView) view.findViewById(R.id.id);
						Intent viewIntent = new Intent();
						viewIntent.setClass(add_class_class.this,my_kongjian_bg.class);
						Bundle b = new Bundle();
						b.putString("idx", idx.getText().toString());
						viewIntent.putExtras(b);
						add_class_class.this.startActivityForResult(viewIntent, 1);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}  
}
