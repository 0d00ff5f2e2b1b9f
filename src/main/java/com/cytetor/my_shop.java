/*
 * Shows the signed-in user's shop entries in a list loaded over HTTP, with two list views that
 * paired tabs switch between. onCreate binds the views and starts a background thread. That thread
 * sends a GET to a servlet, parses the JSON array it returns, and appends each row's fields to
 * shared comma-joined string fields. The thread then posts a code to handler, which on the UI
 * thread splits those strings into parallel static arrays and gives them to one of two list
 * adapters. Each tab click clears the shared strings, shows the loading panel and repeats the
 * fetch, and a visible loading panel blocks any new fetch until the handler hides it.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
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

public class my_shop extends Activity {

	public String url;
	/**
	 * Raw response body of the latest fetch. It stays null when the status is not 200 or the
	 * request throws, and then the JSONArray parse that follows fails.
	 */
	public String tx_rul = null; 
	public JSONArray jsonary;
	protected static final String TAG = "shop";
	/**
	 * Accumulators written by the fetch thread, one string per JSON key, with a comma after every
	 * value, so two rows with ids 7 and 9 give "7,9,". Every click handler resets them to empty
	 * before a new fetch; otherwise new rows would be appended after the previous result.
	 */
	public String id_id = "";
	public String idx_id= "";
	public String shop_info_id= "";
	public String address_id= "";
	public String money_id= "";
	public String spk_url_id= "";
	public String usernam_id= "";
	public String photo_id= "";
	public String myname_id= "";
	public String times_id = "";
	public String userid_id = "";
	public String username;
	/**
	 * Parallel arrays rebuilt from the accumulators by setupListAdapter or setupListAdapter_f,
	 * where index i of each array belongs to row i of the response. Being static, they are shared
	 * by every instance of this activity.
	 */
	public static  String[] id;
	public static  String[] idx;
	public static  String[] shop_info;
	public static  String[] address;
	public static  String[] money;
	public static  String[] spk_url;
	public static  String[] usernam;
	public static  String[] photo;
	public static  String[] myname;
	public static  String[] times;
	public static  String[] userid;
	/**
	 * Taken from the "count" key of the last JSON row parsed, not from the number of rows, and
	 * passed to the adapters.
	 */
	public int listcount;
	/**
	 * Holds the most recently started fetch; each tab click replaces it with a new thread.
	 */
	private Thread thread;
	private ListView mListview;
	/**
	 * One adapter per tab; each handler message builds a new instance and sets it on the list.
	 */
	private LoaderAdapter_shop_S adapter;
	private LoaderAdapter_shop_F adapter_f;

	public TextView textView2;
	public TextView textView4;
	public TextView textView5;
	public TextView TextView01;
	ImageView imageView1;
	ImageView imageView2;
	/**
	 * Loading panel; its visibility also serves as the busy flag that every click handler checks
	 * before fetching.
	 */
	public RelativeLayout loading;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shop );
 		// permitAll turns off StrictMode thread checks, network and disk included, for the UI
 		// thread.
 		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
 				.permitAll().build();
 		StrictMode.setThreadPolicy(policy);

    	SharedPreferences settings = getSharedPreferences("softinfo", MODE_PRIVATE);
    	// Saved user name, URI-encoded so it can be appended as a query value; with no saved name
    	// the URL ends in "username=" with nothing after it.
    	username =  Uri.encode(settings.getString("username", "")); 
    	
    	textView4=(TextView)findViewById(R.id.textView4);
    	textView5=(TextView)findViewById(R.id.textView5);
    	TextView01=(TextView)findViewById(R.id.TextView01);
    	textView2=(TextView)findViewById(R.id.textView2);
    	imageView1=(ImageView)findViewById(R.id.imageView1);
    	imageView2=(ImageView)findViewById(R.id.imageView2);
    	// thumb_dn marks the selected tab and thumb_up the other one, so the first tab, served by
    	// my_shop_list_out, starts selected to match the first fetch below.
    	imageView1.setBackgroundResource(R.drawable.thumb_dn);
    	imageView2.setBackgroundResource(R.drawable.thumb_up);
    	
        // A zero cache colour hint is transparent, so the list's background shows through while
        // scrolling.
        mListview = (ListView) findViewById(R.id.listView1);
        mListview.setCacheColorHint(0);
        // The list stays hidden and the loading panel stays shown until the handler receives code
        // 1 or 2.
        mListview.setVisibility(View.GONE);
        // Rows are drawn with no dividers, which also makes the divider term in
        // setListViewHeightBasedOnChildren zero for this list.
        mListview.setDividerHeight(0);
		new my_shop().setListViewHeightBasedOnChildren(mListview);
		
		loading=(RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		
    	thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// BuildConfig.server supplies the base, and the my_shop_list_out servlet path and
				// the encoded user name complete the URL.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_shop_list_out" + "?username=" +username;
				HttpGet request = new HttpGet(info); 
			    HttpParams httpParameters = new BasicHttpParams(); 
			    HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    
			    try {
					// Runs off the UI thread. Only a 200 response stores its body, and any other
					// status leaves tx_rul null.
					HttpResponse response = httpclient.execute(request);
					HttpEntity entity;
					if (response.getStatusLine().getStatusCode() == 200) { 
						entity = response.getEntity(); 
						tx_rul =EntityUtils.toString(entity);  
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// Runs on every path so this request's client releases its connections; each
					// fetch builds its own client.
					httpclient.getConnectionManager().shutdown();
				}
				try {
					// A null or non-array body makes this throw, which sends control to the catch
					// below.
					jsonary = new JSONArray(tx_rul);
					
					// An empty array appends nothing, so the accumulators stay empty and listcount
					// keeps the 0 set before the fetch.
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						
						id_id = id_id + jsonobj.getString("id") +",";
						idx_id = idx_id + jsonobj.getString("idx") +",";
						// Commas inside shop_info and address become two spaces, and commas in
						// myname become a full-width comma, so these values cannot add extra
						// pieces when the joined string is split on ",".
						shop_info_id = shop_info_id + jsonobj.getString("shop_info").replace(",", "  ") +",";
						address_id =address_id + jsonobj.getString("address").replace(",", "  ") +",";
						money_id = money_id + jsonobj.getString("money") +",";
						spk_url_id = spk_url_id + jsonobj.getString("spk_url") +",";
						usernam_id = usernam_id + jsonobj.getString("username") +",";
						photo_id = photo_id + jsonobj.getString("photo") +",";
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "，") +",";
						times_id = times_id + jsonobj.getString("times") +",";
						userid_id =	userid_id + jsonobj.getString("userid") +",";
						// Overwritten on each row, so only the last row's count is kept; a
						// non-numeric count throws into the catch.
						listcount =	Integer.parseInt(jsonobj.getString("count"));
					}	        	
	        	} catch (Exception e) {
	        		// Reports failure with code 0, and any rows appended before the failure stay
	        		// in the accumulators.
	        		handler.sendEmptyMessage(0);
	        	} 
				
				// Posted whether or not parsing failed. After a failure the handler shows the
				// toast, then builds the list from whatever was collected, and that step also
				// hides the loading panel.
				Message msg = new Message();
	        	msg.what = 1; 
	        	handler.sendMessage(msg);
			}
        });
    	thread.start();
    	
    	TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignore the click while a fetch is still running, judged by the loading panel.
				if (loading.getVisibility() == View.VISIBLE) return;
				// TextView01 reloads the my_shop_list_out list without changing which thumb image
				// shows as selected.
				tx_rul = null;
    	
    	mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		
		// Clear the accumulators so the new fetch's rows are not appended after the previous ones.
		id_id = "";
		idx_id= "";
		shop_info_id= "";
		address_id= "";
		money_id= "";
		spk_url_id= "";
		usernam_id= "";
		photo_id= "";
		myname_id= "";
		times_id = "";
		userid_id = "";
		listcount = 0;
		
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_shop_list_out" + "?username=" +username;
				HttpGet request = new HttpGet(info); 
			    HttpParams httpParameters = new BasicHttpParams(); 
			    HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    
			    try {
					HttpResponse response = httpclient.execute(request);
					HttpEntity entity;
					if (response.getStatusLine().getStatusCode() == 200) { 
						entity = response.getEntity(); 
						tx_rul =EntityUtils.toString(entity);  
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						
						id_id = id_id + jsonobj.getString("id") +",";
						idx_id = idx_id + jsonobj.getString("idx") +",";
						shop_info_id = shop_info_id + jsonobj.getString("shop_info").replace(",", "  ") +",";
						address_id =address_id + jsonobj.getString("address").replace(",", "  ") +",";
						money_id = money_id + jsonobj.getString("money") +",";
						spk_url_id = spk_url_id + jsonobj.getString("spk_url") +",";
						usernam_id = usernam_id + jsonobj.getString("username") +",";
						photo_id = photo_id + jsonobj.getString("photo") +",";
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "，")+",";
						times_id =times_id + jsonobj.getString("times") +",";
						userid_id =	userid_id + jsonobj.getString("userid") +",";
						listcount =	Integer.parseInt(jsonobj.getString("count"));
					}	        	
	        	} catch (Exception e) {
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
    	
    	imageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul = null;
				// imageView1 selects the first tab: its thumb becomes thumb_dn and the other
				// becomes thumb_up, and the list reloads from my_shop_list_out with result code 1.
				imageView1.setBackgroundResource(R.drawable.thumb_dn);
				imageView2.setBackgroundResource(R.drawable.thumb_up);
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				
				id_id = "";
				idx_id= "";
				shop_info_id= "";
				address_id= "";
				money_id= "";
				spk_url_id= "";
				usernam_id= "";
				photo_id= "";
				myname_id= "";
				times_id = "";
				userid_id = "";
				listcount = 0;
				
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_shop_list_out" + "?username=" +username;
						HttpGet request = new HttpGet(info); 
					    HttpParams httpParameters = new BasicHttpParams(); 
					    HttpClient httpclient = new DefaultHttpClient(httpParameters);
					    
					    try {
							HttpResponse response = httpclient.execute(request);
							HttpEntity entity;
							if (response.getStatusLine().getStatusCode() == 200) { 
								entity = response.getEntity(); 
								tx_rul =EntityUtils.toString(entity);  
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							httpclient.getConnectionManager().shutdown();
						}
						try {
							jsonary = new JSONArray(tx_rul);
							
							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj = jsonary.getJSONObject(i);
								
								id_id = id_id + jsonobj.getString("id") +",";
								idx_id = idx_id + jsonobj.getString("idx") +",";
								shop_info_id = shop_info_id + jsonobj.getString("shop_info").replace(",", "  ") +",";
								address_id =address_id + jsonobj.getString("address").replace(",", "  ") +",";
								money_id = money_id + jsonobj.getString("money") +",";
								spk_url_id = spk_url_id + jsonobj.getString("spk_url") +",";
								usernam_id = usernam_id + jsonobj.getString("username") +",";
								photo_id = photo_id + jsonobj.getString("photo") +",";
								myname_id = myname_id + jsonobj.getString("myname").replace(",", "，") +",";
								times_id = times_id + jsonobj.getString("times") +",";
								userid_id =	userid_id + jsonobj.getString("userid") +",";
								listcount =	Integer.parseInt(jsonobj.getString("count"));
							}	        	
			        	} catch (Exception e) {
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
    	
    	
    	textView4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul = null;
				// textView4 repeats imageView1's first-tab selection and fetch.
				imageView1.setBackgroundResource(R.drawable.thumb_dn);
				imageView2.setBackgroundResource(R.drawable.thumb_up);
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				
				id_id = "";
				idx_id= "";
				shop_info_id= "";
				address_id= "";
				money_id= "";
				spk_url_id= "";
				usernam_id= "";
				photo_id= "";
				myname_id= "";
				times_id = "";
				userid_id = "";
				listcount = 0;
				
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_shop_list_out" + "?username=" +username;
						HttpGet request = new HttpGet(info); 
					    HttpParams httpParameters = new BasicHttpParams(); 
					    HttpClient httpclient = new DefaultHttpClient(httpParameters);
					    
					    try {
							HttpResponse response = httpclient.execute(request);
							HttpEntity entity;
							if (response.getStatusLine().getStatusCode() == 200) { 
								entity = response.getEntity(); 
								tx_rul =EntityUtils.toString(entity);  
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							httpclient.getConnectionManager().shutdown();
						}
						try {
							jsonary = new JSONArray(tx_rul);
							
							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj = jsonary.getJSONObject(i);
								
								id_id = id_id + jsonobj.getString("id") +",";
								idx_id = idx_id + jsonobj.getString("idx") +",";
								shop_info_id = shop_info_id + jsonobj.getString("shop_info").replace(",", "  ") +",";
								address_id =address_id + jsonobj.getString("address").replace(",", "  ") +",";
								money_id = money_id + jsonobj.getString("money") +",";
								spk_url_id = spk_url_id + jsonobj.getString("spk_url") +",";
								usernam_id = usernam_id + jsonobj.getString("username") +",";
								photo_id = photo_id + jsonobj.getString("photo") +",";
								myname_id = myname_id + jsonobj.getString("myname").replace(",", "，") +",";
								times_id = times_id + jsonobj.getString("times") +",";
								userid_id =	userid_id + jsonobj.getString("userid") +",";
								listcount =	Integer.parseInt(jsonobj.getString("count"));
							}	        	
			        	} catch (Exception e) {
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
    	
    	imageView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul = null;
				// imageView2 selects the second tab, swapping the thumbs, and fetches from
				// my_shop_list instead.
				imageView1.setBackgroundResource(R.drawable.thumb_up);
				imageView2.setBackgroundResource(R.drawable.thumb_dn);
				
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				
				id_id = "";
				idx_id= "";
				shop_info_id= "";
				address_id= "";
				money_id= "";
				spk_url_id= "";
				usernam_id= "";
				photo_id= "";
				myname_id= "";
				times_id = "";
				userid_id ="";
				listcount = 0;
				
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// A different servlet from the first tab, while the parsing that follows
						// is identical.
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_shop_list" + "?username=" +username;
						HttpGet request = new HttpGet(info); 
					    HttpParams httpParameters = new BasicHttpParams(); 
					    HttpClient httpclient = new DefaultHttpClient(httpParameters);
					    
					    try {
							HttpResponse response = httpclient.execute(request);
							HttpEntity entity;
							if (response.getStatusLine().getStatusCode() == 200) { 
								entity = response.getEntity(); 
								tx_rul =EntityUtils.toString(entity);  
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							httpclient.getConnectionManager().shutdown();
						}
						try {
							jsonary = new JSONArray(tx_rul);
							
							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj = jsonary.getJSONObject(i);
								
								id_id = id_id + jsonobj.getString("id") +",";
								idx_id = idx_id + jsonobj.getString("idx") +",";
								shop_info_id = shop_info_id + jsonobj.getString("shop_info").replace(",", "  ") +",";
								address_id =address_id + jsonobj.getString("address").replace(",", "  ") +",";
								money_id = money_id + jsonobj.getString("money") +",";
								spk_url_id = spk_url_id + jsonobj.getString("spk_url") +",";
								usernam_id = usernam_id + jsonobj.getString("username") +",";
								photo_id = photo_id + jsonobj.getString("photo") +",";
								myname_id = myname_id + jsonobj.getString("myname").replace(",", "，") +",";
								times_id = times_id + jsonobj.getString("times") +",";
								userid_id =	userid_id + jsonobj.getString("userid") +",";
								listcount =	Integer.parseInt(jsonobj.getString("count"));
							}	        	
			        	} catch (Exception e) {
			        		handler.sendEmptyMessage(0);
			        	} 
						
						Message msg = new Message();
			        	// Code 2 makes the handler use setupListAdapter_f and the
			        	// LoaderAdapter_shop_F adapter.
			        	msg.what = 2; 
			        	handler.sendMessage(msg);
					}
		        });
		    	thread.start();
				
			}
		});
		
    	textView5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul = null;
				// textView5 repeats imageView2's second-tab selection and fetch.
				imageView1.setBackgroundResource(R.drawable.thumb_up);
				imageView2.setBackgroundResource(R.drawable.thumb_dn);
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				
				id_id = "";
				idx_id= "";
				shop_info_id= "";
				address_id= "";
				money_id= "";
				spk_url_id= "";
				usernam_id= "";
				photo_id= "";
				myname_id= "";
				times_id = "";
				userid_id = "";
				listcount = 0;
				
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_shop_list" + "?username=" +username;
						HttpGet request = new HttpGet(info); 
					    HttpParams httpParameters = new BasicHttpParams(); 
					    HttpClient httpclient = new DefaultHttpClient(httpParameters);
					    
					    try {
							HttpResponse response = httpclient.execute(request);
							HttpEntity entity;
							if (response.getStatusLine().getStatusCode() == 200) { 
								entity = response.getEntity(); 
								tx_rul =EntityUtils.toString(entity);  
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							httpclient.getConnectionManager().shutdown();
						}
						try {
							jsonary = new JSONArray(tx_rul);
							
							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj = jsonary.getJSONObject(i);
								
								id_id = id_id + jsonobj.getString("id") +",";
								idx_id = idx_id + jsonobj.getString("idx") +",";
								shop_info_id = shop_info_id + jsonobj.getString("shop_info").replace(",", "  ") +",";
								address_id =address_id + jsonobj.getString("address").replace(",", "  ") +",";
								money_id = money_id + jsonobj.getString("money") +",";
								spk_url_id = spk_url_id + jsonobj.getString("spk_url") +",";
								usernam_id = usernam_id + jsonobj.getString("username") +",";
								photo_id = photo_id + jsonobj.getString("photo") +",";
								myname_id = myname_id + jsonobj.getString("myname").replace(",", "，") +",";
								times_id = times_id + jsonobj.getString("times") +",";
								userid_id =	userid_id + jsonobj.getString("userid") +",";
								listcount =	Integer.parseInt(jsonobj.getString("count"));
							}	        	
			        	} catch (Exception e) {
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
    	
    	textView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to shop_main with a fade and closes this activity, the same path as the
				// back key.
				Intent intent = new Intent();
				intent.setClass(my_shop.this, shop_main.class);
				startActivity(intent);  
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
    	
	}

	/**
	 * Created on the UI thread together with the activity, so handleMessage runs there and may
	 * touch views. Code 0 shows a failure toast, 1 installs the first-tab adapter and 2 installs
	 * the second-tab adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Returns without hiding the loading panel, because the 1 or 2 message that
				// follows it hides the panel.
				Toast.makeText(my_shop.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.what == 1) {
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}else
			if (msg.what == 2) {
				setupListAdapter_f();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Splits every accumulator into its array, then installs LoaderAdapter_shop_S with mode "1",
	 * replacing any earlier adapter on the list.
	 */
	public void setupListAdapter() {
		this.listcount = listcount;
		// String.split(",") drops trailing empty strings, so "7,9," gives two entries; an empty
		// value in the last row is therefore lost from these arrays.
		id = id_id.split(",");
		idx = idx_id.split(",");
		shop_info = shop_info_id.split(",");
		address = address_id.split(",");
		money = money_id.split(",");
		spk_url = spk_url_id.split(",");
		usernam = usernam_id.split(",");
		photo = photo_id.split(",");
		// The -1 limit keeps trailing empty strings, so "a,b," gives three entries, the last one
		// empty, making myname one longer than the other arrays.
		myname = myname_id.split(",", -1);
		times = times_id.split(",");
		userid = userid_id.split(",");
		
		adapter = new LoaderAdapter_shop_S(listcount, this, id, idx, shop_info, address, money,
				spk_url, usernam, photo, myname, times, userid ,"1");
		mListview.setAdapter(adapter);
	}
	
	/**
	 * Same splitting as setupListAdapter, but builds LoaderAdapter_shop_F with mode "2" for the
	 * second tab.
	 */
	public void setupListAdapter_f() {
		this.listcount = listcount;
		id = id_id.split(",");
		idx = idx_id.split(",");
		shop_info = shop_info_id.split(",");
		address = address_id.split(",");
		money = money_id.split(",");
		spk_url = spk_url_id.split(",");
		usernam = usernam_id.split(",");
		photo = photo_id.split(",");
		myname = myname_id.split(",", -1);
		times = times_id.split(",");
		userid = userid_id.split(",");
		
		adapter_f = new LoaderAdapter_shop_F(listcount, this, id, idx, shop_info, address, money,
				spk_url, usernam, photo, myname, times, userid, "2");
		mListview.setAdapter(adapter_f);
	}
	

	
	/**动态设置ListView的高度 **/
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter there is nothing to measure, and the layout height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Example: three rows measuring 80, 80 and 120 px add up to 280.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A zero MeasureSpec is UNSPECIFIED mode in both directions, so each row reports the
			// size it wants.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: with the 280 px above and a 2 px divider,
		// 280 + 2 × 2 = 284. With zero rows the divider term is minus one divider height.
		params.height  = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
																			// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, not auto-repeats, opens shop_main, finishes this activity and
		// fades.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(my_shop.this, shop_main.class);
			startActivity(intent);  
			finish(); 
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// Returns false for every key, the handled back press included, so the event is reported
		// as not consumed.
		return false; 
	}
}
