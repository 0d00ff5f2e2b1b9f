/*
 * Shows a user's ticket list. At start and on each tab or refresh tap, a worker thread fetches a
 * JSON array from one of two servlet paths, flattens each row's fields into comma-joined strings,
 * and posts a message code to a main-thread Handler. The Handler splits those strings into the
 * static parallel arrays and binds them to one of two adapters: code 1 for the "_out" list, code 2
 * for the other. The click handlers, the worker and the Handler all share the accumulator strings,
 * tx_rul and listcount, so each load must clear them first. The loading view's visibility is the
 * busy flag that blocks a new load, and the back key and the back label both return to piao_main.
 */
package com.cytetor;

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
import android.view.View.OnClickListener;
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

public class my_piao extends Activity {
	public RelativeLayout loading;
	/**
	 * Raw response body of the latest request; stays null unless the server answered with status
	 * 200.
	 */
	public String tx_rul = null; 
	private Thread thread;
	/**
	 * Last parsed response array, read row by row by the worker loop.
	 */
	public  JSONArray jsonary;
	protected static final String TAG = "daican";
	//信息
	public String id_id = "";
	/**
	 * Like id_id above, one accumulator per JSON field: the worker appends each row's value plus a
	 * comma, the click handlers reset them to "", and the setup methods split them, so row i sits
	 * at the same position in every string.
	 */
	public String idx_id = "";
	public String piao_info_id = "";
	public String mudidi_id = "";
	public String money_id = "";
	public String spk_url_id = "";
	public String usernam_id = "";
	public String photo_id = "";
	public String myname_id = "";
	public String times_id = "";
	public String userid_id = "";
	/**
	 * Already URL-encoded in onCreate, so it can be concatenated straight into the query string.
	 */
	public String username;
	
	/**
	 * Built as a field with no Looper argument, so it binds to the main thread that creates the
	 * activity. setupListAdapter and setupListAdapter_f touch views and must run here, never on the worker thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Code 0 comes only from the worker's parse catch and just shows a toast; that same
			// worker still posts 1 or 2 right after, and that later message is what hides the
			// loading view.
			if (msg.what == 0) {
				Toast.makeText(my_piao.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Codes 1 and 2 differ only in which adapter is built; both reveal the list and hide
			// the loading view, which re-enables the tab and refresh clicks.
			if(msg.what ==1){
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}else if(msg.what ==2){
				setupListAdapter_f();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		};
	};
	ImageView imageView1,imageView2;
	public TextView textView2,textView4,textView5,TextView01;
	public String url;
	private ListView mListview;  
	/**
	 * Static, so these arrays are shared by every my_piao instance and each adapter build
	 * overwrites them.
	 */
	public static String[] usernam;  //名字存放
	public static String[] id;
	public static String[] idx;  //id
	public static String[] piao_info;
	public static String[] mudidi;
	public static String[] money;
	public static String[] spk_url;
	public static String[] userid;  //id
	public static String[] photo;   //图标
	public static String[] myname;
	public static String[] times;   //TIME
	/**
	 * Row count handed to the adapter; assigned from the "count" field of each row, so the last
	 * row's value wins, and reset to 0 before each reload.
	 */
	public int listcount;
    /** Called when the activity is first created. */  
    @SuppressLint("NewApi")
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        this.setContentView(R.layout.my_piao); 
        
        // Replaces the main thread's policy with one that permits every operation, including
        // network and disk access on that thread.
        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();  
		StrictMode.setThreadPolicy(policy);  
		
		// Falls back to "" when no name is saved. The name is URL-encoded here before it goes
		// into the query string.
		SharedPreferences sp = this.getSharedPreferences("softinfo", MODE_PRIVATE); // 读取保存的用户名
		username = Uri.encode(sp.getString("username", ""));
		
		
		/** 声明 */
		textView4= (TextView) findViewById(R.id.textView4);
		textView5= (TextView) findViewById(R.id.textView5);
		TextView01 = (TextView) findViewById(R.id.TextView01);//刷新
		textView2= (TextView) findViewById(R.id.textView2);//返回上页
		 imageView1= (ImageView) findViewById(R.id.imageView1);
		 imageView2= (ImageView) findViewById(R.id.imageView2);
		 imageView1.setBackgroundResource(R.drawable.thumb_dn);
		 imageView2.setBackgroundResource(R.drawable.thumb_up);
	 
		 
		mListview = (ListView) findViewById(R.id.listView1);  
	     // A hint of 0 is transparent, which turns off the list's solid-color drawing optimization
	     // while scrolling.
	     mListview.setCacheColorHint(0);   
        /** 默认列表不显示*/
     	mListview.setVisibility(View.GONE); 
     	// A divider height of 0 also makes the divider term in setListViewHeightBasedOnChildren
     	// zero.
     	mListview.setDividerHeight(0);
     	// The fresh instance is used only to call the height helper; mListview has no adapter yet,
     	// so the helper returns at its null check and leaves the height unchanged.
     	my_piao luo=new my_piao();
     	luo.setListViewHeightBasedOnChildren(mListview);
     	// Stays visible until the worker's message arrives; the click handlers treat its
     	// visibility as "load in progress".
     	loading = (RelativeLayout) findViewById(R.id.loading);
     	loading.setVisibility(View.VISIBLE);
     	 
     	// First load, started before any listener is set; it uses the "_out" path and posts code
     	// 1, matching the icon state set just above.
     	thread=new Thread(new Runnable() {  
			public void run() {
				// The servlet path and encoded user name are appended to the value
				// BuildConfig.server returns.
				String info = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/my_piao_list_out?username="+username+"";
				HttpGet request = new HttpGet(info);  
		     	  HttpParams params=new BasicHttpParams(); 
		     	  // A new client per load; the finally block shuts its connection manager down
		     	  // whether execute succeeds or throws.
		     	  HttpClient httpClient = new DefaultHttpClient(params);  
		     	  try{
		        		HttpResponse  response = httpClient.execute(request);
		        		// A failed request or a status other than 200 leaves tx_rul null, as
		        		// every load starts with it cleared. The parse below
		        		// then runs on that null.
		        		if (response.getStatusLine().getStatusCode()== 200)
		        		{ 
		        		// EntityUtils.toString reads the whole body into one string before any
		        		// parsing starts.
		        		tx_rul=EntityUtils.toString(response.getEntity());
		        		} 
		        	} catch (Exception e) {  
		         		e.printStackTrace();  
		         	}finally{  
		         		httpClient.getConnectionManager().shutdown();   
		         	}
		     	try{
		     		// Any exception from here on jumps to the catch, including a null or non-array
		     		// body, a missing key or a non-numeric count; rows appended before the failure
		     		// stay in the accumulators.
		     		jsonary = new JSONArray(tx_rul); 
		     		for(int i = 0; i < jsonary.length(); i++){ 
		    			JSONObject jsonobj = jsonary.getJSONObject(i);
		    			// Each field is joined with a trailing comma so setupListAdapter and setupListAdapter_f can split it
		    			// back into parallel arrays. Two rows with id 7 and 9 give "7,9,", which
		    			// splits to {"7","9"} because split drops the trailing empty entry.
		    			id_id =id_id+jsonobj.getString("id")+",";
		    			idx_id =idx_id+jsonobj.getString("idx")+",";
		    			// Commas inside piao_info and mudidi become two spaces, and in myname a
		    			// full-width comma, so they cannot add split entries.
		    			piao_info_id =piao_info_id+jsonobj.getString("piao_info").replace(",", "  ")+",";
		    			
		    			mudidi_id =mudidi_id+jsonobj.getString("mudidi").replace(",", "  ")+",";
		    			money_id =money_id+jsonobj.getString("money")+",";
		    			spk_url_id =spk_url_id+jsonobj.getString("spk_url")+",";
		    			usernam_id =usernam_id+jsonobj.getString("username")+",";
		    			photo_id =photo_id+jsonobj.getString("photo")+",";
		    			myname_id =myname_id+jsonobj.getString("myname").replace(",", "，")+",";
		    			times_id =times_id+jsonobj.getString("times")+",";
		    			userid_id =userid_id+jsonobj.getString("userid")+",";
		    			// Integer.parseInt throws NumberFormatException on a non-numeric count,
		    			// which lands in the catch below.
		    			listcount=Integer.parseInt(jsonobj.getString("count"));
		    		}
		     	}catch (Exception e)
		     	{
		     		// Execution continues after posting 0, so code 1 is still posted and the list
		     		// is built from whatever rows were appended.
		     		handler.sendEmptyMessage(0);
		     	}
				// Posted last, after every accumulator write, so the main thread splits complete
				// strings.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
     	thread.start();
         
         
         
         
         
		
		 // Refresh always reloads from the "_out" path and posts code 1, leaving both icons as
		 // they are.
		 TextView01.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Ignores the tap while a load is running, so two workers never append to the same
				// accumulators at once.
				if (loading.getVisibility() == View.VISIBLE) return;
				// Clearing tx_rul and every accumulator first is required, because the worker only
				// appends; without it, stale rows would be split again along with the new ones.
				tx_rul = null;
				mListview.setVisibility(View.GONE); 
				loading.setVisibility(View.VISIBLE);
				id_id ="";
				 idx_id = "";
				 piao_info_id = "";
				 mudidi_id = "";
				 money_id = "";
				 spk_url_id = "";
				 usernam_id = "";
				 photo_id = "";
				 myname_id = "";
				 times_id = "";
				 userid_id = "";
				listcount=0;
				thread=new Thread(new Runnable() {  
					public void run() {
						String info = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/my_piao_list_out?username="+username+"";
						HttpGet request = new HttpGet(info);  
				     	  HttpParams params=new BasicHttpParams(); 
				     	  HttpClient httpClient = new DefaultHttpClient(params);  
				     	  try{
				        		HttpResponse  response = httpClient.execute(request);
				        		if (response.getStatusLine().getStatusCode()== 200)
				        		{ 
				        		tx_rul=EntityUtils.toString(response.getEntity());
				        		} 
				        	} catch (Exception e) {  
				         		e.printStackTrace();  
				         	}finally{  
				         		httpClient.getConnectionManager().shutdown();   
				         	}
				     	try{
				     		jsonary = new JSONArray(tx_rul); 
				     		for(int i = 0; i < jsonary.length(); i++){ 
				    			JSONObject jsonobj = jsonary.getJSONObject(i);
				    			id_id =id_id+jsonobj.getString("id")+",";
				    			idx_id =idx_id+jsonobj.getString("idx")+",";
				    			piao_info_id =piao_info_id+jsonobj.getString("piao_info").replace(",", "  ")+",";
				    			
				    			mudidi_id =mudidi_id+jsonobj.getString("mudidi").replace(",", "  ")+",";
				    			money_id =money_id+jsonobj.getString("money")+",";
				    			spk_url_id =spk_url_id+jsonobj.getString("spk_url")+",";
				    			usernam_id =usernam_id+jsonobj.getString("username")+",";
				    			photo_id =photo_id+jsonobj.getString("photo")+",";
				    			myname_id =myname_id+jsonobj.getString("myname").replace(",", "，")+",";
				    			times_id =times_id+jsonobj.getString("times")+",";
				    			userid_id =userid_id+jsonobj.getString("userid")+",";
				    			listcount=Integer.parseInt(jsonobj.getString("count"));
				    		}
				     	}catch (Exception e)
				     	{
				     		handler.sendEmptyMessage(0);
				     	}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		
 
		// Selects the first tab: icons become dn/up and the list reloads from the "_out" path,
		// ending in code 1.
		imageView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul = null;
				imageView1.setBackgroundResource(R.drawable.thumb_dn);
				imageView2.setBackgroundResource(R.drawable.thumb_up);
				mListview.setVisibility(View.GONE); 
				loading.setVisibility(View.VISIBLE);
				id_id ="";
				 idx_id = "";
				 piao_info_id = "";
				 mudidi_id = "";
				 money_id = "";
				 spk_url_id = "";
				 usernam_id = "";
				 photo_id = "";
				 myname_id = "";
				 times_id = "";
				 userid_id = "";  
				listcount=0;
				thread=new Thread(new Runnable() {  
					public void run() {
						String info = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/my_piao_list_out?username="+username+"";
						HttpGet request = new HttpGet(info);  
				     	  HttpParams params=new BasicHttpParams(); 
				     	  HttpClient httpClient = new DefaultHttpClient(params);  
				     	  try{
				        		HttpResponse  response = httpClient.execute(request);
				        		if (response.getStatusLine().getStatusCode()== 200)
				        		{ 
				        		tx_rul=EntityUtils.toString(response.getEntity());
				        		} 
				        	} catch (Exception e) {  
				         		e.printStackTrace();  
				         	}finally{  
				         		httpClient.getConnectionManager().shutdown();   
				         	}
				     	try{
				     		jsonary = new JSONArray(tx_rul); 
				     		for(int i = 0; i < jsonary.length(); i++){ 
				    			JSONObject jsonobj = jsonary.getJSONObject(i);
				    			id_id =id_id+jsonobj.getString("id")+",";
				    			idx_id =idx_id+jsonobj.getString("idx")+",";
				    			piao_info_id =piao_info_id+jsonobj.getString("piao_info").replace(",", "  ")+",";
				    			
				    			mudidi_id =mudidi_id+jsonobj.getString("mudidi").replace(",", "  ")+",";
				    			money_id =money_id+jsonobj.getString("money")+",";
				    			spk_url_id =spk_url_id+jsonobj.getString("spk_url")+",";
				    			usernam_id =usernam_id+jsonobj.getString("username")+",";
				    			photo_id =photo_id+jsonobj.getString("photo")+",";
				    			myname_id =myname_id+jsonobj.getString("myname").replace(",", "，")+",";
				    			times_id =times_id+jsonobj.getString("times")+",";
				    			userid_id =userid_id+jsonobj.getString("userid")+",";
				    			listcount=Integer.parseInt(jsonobj.getString("count"));
				    		}
				     	}catch (Exception e)
				     	{
				     		handler.sendEmptyMessage(0);
				     	}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		
	
		// Identical to imageView1's listener, so the label and the icon select the same tab.
		textView4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul = null;
				imageView1.setBackgroundResource(R.drawable.thumb_dn);
				imageView2.setBackgroundResource(R.drawable.thumb_up);
				mListview.setVisibility(View.GONE); 
				loading.setVisibility(View.VISIBLE);
				id_id ="";
				 idx_id = "";
				 piao_info_id = "";
				 mudidi_id = "";
				 money_id = "";
				 spk_url_id = "";
				 usernam_id = "";
				 photo_id = "";
				 myname_id = "";
				 times_id = "";
				 userid_id = "";
				listcount=0;
				thread=new Thread(new Runnable() {  
					public void run() {
						String info = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/my_piao_list_out?username="+username+"";
						HttpGet request = new HttpGet(info);  
				     	  HttpParams params=new BasicHttpParams(); 
				     	  HttpClient httpClient = new DefaultHttpClient(params);  
				     	  try{
				        		HttpResponse  response = httpClient.execute(request);
				        		if (response.getStatusLine().getStatusCode()== 200)
				        		{ 
				        		tx_rul=EntityUtils.toString(response.getEntity());
				        		} 
				        	} catch (Exception e) {  
				         		e.printStackTrace();  
				         	}finally{  
				         		httpClient.getConnectionManager().shutdown();   
				         	}
				     	try{
				     		jsonary = new JSONArray(tx_rul); 
				     		for(int i = 0; i < jsonary.length(); i++){ 
				    			JSONObject jsonobj = jsonary.getJSONObject(i);
				    			id_id =id_id+jsonobj.getString("id")+",";
				    			idx_id =idx_id+jsonobj.getString("idx")+",";
				    			piao_info_id =piao_info_id+jsonobj.getString("piao_info").replace(",", "  ")+",";
				    			
				    			mudidi_id =mudidi_id+jsonobj.getString("mudidi").replace(",", "  ")+",";
				    			money_id =money_id+jsonobj.getString("money")+",";
				    			spk_url_id =spk_url_id+jsonobj.getString("spk_url")+",";
				    			usernam_id =usernam_id+jsonobj.getString("username")+",";
				    			photo_id =photo_id+jsonobj.getString("photo")+",";
				    			myname_id =myname_id+jsonobj.getString("myname").replace(",", "，")+",";
				    			times_id =times_id+jsonobj.getString("times")+",";
				    			userid_id =userid_id+jsonobj.getString("userid")+",";
				    			listcount=Integer.parseInt(jsonobj.getString("count"));
				    		}
				     	}catch (Exception e)
				     	{
				     		handler.sendEmptyMessage(0);
				     	}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		
		// Selects the second tab: icons become up/dn and the list reloads from the path without
		// "_out", ending in code 2 so setupListAdapter_f builds the F adapter.
		imageView2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul = null;
				imageView1.setBackgroundResource(R.drawable.thumb_up);
				imageView2.setBackgroundResource(R.drawable.thumb_dn);
				mListview.setVisibility(View.GONE); 
				loading.setVisibility(View.VISIBLE);
				id_id ="";
				 idx_id = "";
				 piao_info_id = "";
				 mudidi_id = "";
				 money_id = "";
				 spk_url_id = "";
				 usernam_id = "";
				 photo_id = "";
				 myname_id = "";
				 times_id = "";
				 userid_id = "";
				listcount=0;
				thread=new Thread(new Runnable() {  
					public void run() {
						// Only this path and the final message code differ from the first-tab
						// workers.
						String info = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/my_piao_list?username="+username+"";
						HttpGet request = new HttpGet(info);  
				     	  HttpParams params=new BasicHttpParams(); 
				     	  HttpClient httpClient = new DefaultHttpClient(params);  
				     	  try{
				        		HttpResponse  response = httpClient.execute(request);
				        		if (response.getStatusLine().getStatusCode()== 200)
				        		{ 
				        		tx_rul=EntityUtils.toString(response.getEntity());
				        		} 
				        	} catch (Exception e) {  
				         		e.printStackTrace();  
				         	}finally{  
				         		httpClient.getConnectionManager().shutdown();   
				         	}
				     	try{
				     		jsonary = new JSONArray(tx_rul); 
				     		for(int i = 0; i < jsonary.length(); i++){ 
				    			JSONObject jsonobj = jsonary.getJSONObject(i);
				    			id_id =id_id+jsonobj.getString("id")+",";
				    			idx_id =idx_id+jsonobj.getString("idx")+",";
				    			piao_info_id =piao_info_id+jsonobj.getString("piao_info").replace(",", "  ")+",";
				    			
				    			mudidi_id =mudidi_id+jsonobj.getString("mudidi").replace(",", "  ")+",";
				    			money_id =money_id+jsonobj.getString("money")+",";
				    			spk_url_id =spk_url_id+jsonobj.getString("spk_url")+",";
				    			usernam_id =usernam_id+jsonobj.getString("username")+",";
				    			photo_id =photo_id+jsonobj.getString("photo")+",";
				    			myname_id =myname_id+jsonobj.getString("myname").replace(",", "，")+",";
				    			times_id =times_id+jsonobj.getString("times")+",";
				    			userid_id =userid_id+jsonobj.getString("userid")+",";
				    			listcount=Integer.parseInt(jsonobj.getString("count"));
				    		}
				     	}catch (Exception e)
				     	{
				     		handler.sendEmptyMessage(0);
				     	}
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		
	
		// Identical to imageView2's listener for the second tab.
		textView5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul = null;
				imageView1.setBackgroundResource(R.drawable.thumb_up);
				imageView2.setBackgroundResource(R.drawable.thumb_dn);
				mListview.setVisibility(View.GONE); 
				loading.setVisibility(View.VISIBLE);
				id_id ="";
				 idx_id = "";
				 piao_info_id = "";
				 mudidi_id = "";
				 money_id = "";
				 spk_url_id = "";
				 usernam_id = "";
				 photo_id = "";
				 myname_id = "";
				 times_id = "";
				 userid_id = "";
				listcount=0;
				thread=new Thread(new Runnable() {  
					public void run() {
						String info = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/my_piao_list?username="+username+"";
						HttpGet request = new HttpGet(info);  
				     	  HttpParams params=new BasicHttpParams(); 
				     	  HttpClient httpClient = new DefaultHttpClient(params);  
				     	  try{
				        		HttpResponse  response = httpClient.execute(request);
				        		if (response.getStatusLine().getStatusCode()== 200)
				        		{ 
				        		tx_rul=EntityUtils.toString(response.getEntity());
				        		} 
				        	} catch (Exception e) {  
				         		e.printStackTrace();  
				         	}finally{  
				         		httpClient.getConnectionManager().shutdown();   
				         	}
				     	try{
				     		jsonary = new JSONArray(tx_rul); 
				     		for(int i = 0; i < jsonary.length(); i++){ 
				    			JSONObject jsonobj = jsonary.getJSONObject(i);
				    			id_id =id_id+jsonobj.getString("id")+",";
				    			idx_id =idx_id+jsonobj.getString("idx")+",";
				    			piao_info_id =piao_info_id+jsonobj.getString("piao_info").replace(",", "  ")+",";
				    			
				    			mudidi_id =mudidi_id+jsonobj.getString("mudidi").replace(",", "  ")+",";
				    			money_id =money_id+jsonobj.getString("money")+",";
				    			spk_url_id =spk_url_id+jsonobj.getString("spk_url")+",";
				    			usernam_id =usernam_id+jsonobj.getString("username")+",";
				    			photo_id =photo_id+jsonobj.getString("photo")+",";
				    			myname_id =myname_id+jsonobj.getString("myname").replace(",", "，")+",";
				    			times_id =times_id+jsonobj.getString("times")+",";
				    			userid_id =userid_id+jsonobj.getString("userid")+",";
				    			listcount=Integer.parseInt(jsonobj.getString("count"));
				    		}
				     	}catch (Exception e)
				     	{
				     		handler.sendEmptyMessage(0);
				     	}
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		
		
		// Returns to piao_main with a fade and finishes this activity, as the back key does.
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent = new Intent(my_piao.this,piao_main.class);
				startActivity(intent);
				// finish runs after startActivity, so this activity is removed once piao_main is
				// launched.
				my_piao.this.finish();
				my_piao.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
			
		});
	     
      
    }
  
	/**
	 * Runs on the main thread for code 1; splits each accumulator into the static arrays and
	 * passes them, with listcount and mode "1", to LoaderAdapter_piao_S.
	 */
	public void  setupListAdapter()
    {  
		 	int a1=listcount;
		 	this.listcount=a1;
		 	// A plain split drops trailing empty entries. "7,9," gives {"7","9"}, but an empty
		 	// last value "7,," gives only {"7"}, so an array can be shorter than the row count.
		 	// With no rows, "" gives {""}, one element.
		 	id = id_id.split(",");  
		 	idx = idx_id.split(",");  
		 	piao_info = piao_info_id.split(",");  
		 	mudidi = mudidi_id.split(",");  
		 	money = money_id.split(",");  
		 	spk_url = spk_url_id.split(",");  
		 	usernam = usernam_id.split(",");  
		 	photo = photo_id.split(",");  
		 	// The -1 limit keeps trailing empties, so "A,B," becomes {"A","B",""}, one element
		 	// more than rows, and an empty last name keeps its slot.
		 	myname = myname_id.split(",", -1);  
		 	times = times_id.split(","); 
		 	userid = userid_id.split(","); 
        	//将自定义的Adapter运用到mListView中  
        	adapter = new LoaderAdapter_piao_S(listcount,this,id,idx,piao_info,mudidi,money,spk_url,usernam,photo,myname,times,userid,"1");  
        	mListview.setAdapter(adapter);  
	}
	
	/**
	 * Same split as setupListAdapter, handed to LoaderAdapter_piao_F with mode "2".
	 */
	public void  setupListAdapter_f()
	{    
		int a1=listcount;
	 	this.listcount=a1;
	 	
	 	
	 	id = id_id.split(",");  
	 	idx = idx_id.split(",");  
	 	piao_info = piao_info_id.split(",");  
	 	mudidi = mudidi_id.split(",");  
	 	money = money_id.split(",");  
	 	spk_url = spk_url_id.split(",");  
	 	usernam = usernam_id.split(",");  
	 	photo = photo_id.split(",");  
	 	myname = myname_id.split(",", -1);  
	 	times = times_id.split(","); 
	 	userid = userid_id.split(","); 
		//将自定义的Adapter运用到mListView中  
  		adapter_f = new LoaderAdapter_piao_F(listcount,this,id,idx,piao_info,mudidi,money,spk_url,usernam,photo,myname,times,userid,"2");  
  		mListview.setAdapter(adapter_f); 
	}
    
    
    private LoaderAdapter_piao_S adapter;
    private LoaderAdapter_piao_F adapter_f;
    /**
     * Sums each row's measured height plus the gaps between rows and sets that sum as the list's
     * layout height, making the list tall enough for every row.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
 
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView inflates a new row view for every item, so the cost
            // grows with the item count.
            View listItem = listAdapter.getView(i, null, listView);
            // Both measure specs are 0, which MeasureSpec reads as UNSPECIFIED, so each row
            // reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
 
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Three rows of 100 px with divider height 0, as set in onCreate, give 300; the divider
        // term counts only the gaps between rows, count minus one.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press acts; held-key repeats have a repeat count
		// above 0 and are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent=new Intent();
			intent = new Intent(my_piao.this,piao_main.class);
			startActivity(intent);
			my_piao.this.finish();
			my_piao.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// Returns false for every key, including the back key just handled, so no key is reported
		// as consumed.
		return false;

	}
}
