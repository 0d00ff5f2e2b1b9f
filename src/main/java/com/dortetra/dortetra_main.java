/*
 * Lists entries for the user's stored yuanxi value, one page at a time. A background thread
 * fetches a page as a JSON array and appends each row's fields to comma-joined strings. The
 * handler then splits those strings into the static arrays on the UI thread and hands them, with
 * listcount, to LoaderAdapter_new. The previous and next arrows change number_page and call
 * dortetra_page(), which resets the accumulators before fetching again. The visible loading panel
 * works as a busy flag, so no second page request can start while one is pending.
 */
package com.dortetra;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

public class dortetra_main extends Activity {
	
	public TextView textView2,textView3,textView4;
	public ImageView shang,xia;

	protected static final String TAG = "shcool";
	public String username,daxue;
	// JSON数组
	public JSONArray jsonary;
	public String url, tx_rul = null;
	// 定义变量
	public String id_id = "", idx_id = "", dortetra_title_id = "", dortetra_info_id = "", image_url_id = "", spk_url_id = "", photo_id = "", myname_id = "", usernam_id = "",
			times_id = "", userid_id = "", phone_id = "",yuanxi_id="";

	private Thread thread;
	private ListView mListview;
	/**
	 * Taken from each row's count field, so after a page it holds the last row's value; it stays 0
	 * when the array is empty.
	 */
	public int listcount;
	public RelativeLayout loading;
	private LoaderAdapter_new adapter;
		/**
		 * Static split results that setupListAdapter replaces on every page before passing them to
		 * the adapter.
		 */
		public static String[] id;
		public static String[] idx; 
		public static String[] dortetra_title;
		public static String[] dortetra_info;
		public static String[] image_url;
		public static String[] spk_url;
		public static String[] photo;
		public static String[] myname;
		public static String[] usernam;
		public static  String[] times;
		public static  String[] userid;
		public static String[] phone;
		public static String[] yuanxi;
		/**
		 * Current page, starting at 1 and sent as the page_size query value.
		 */
		public int number_page=1;
		
		
		@Override
		@SuppressLint("NewApi")
		public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A permitAll thread policy switches off StrictMode's checks for the calling thread, which
		// is the UI thread here.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		 setContentView(R.layout.dortetra_main);
		
		 
		 SharedPreferences usfe = this.getSharedPreferences("softinfo",
					Context.MODE_PRIVATE);
			  username = usfe.getString("username", "");	
			  // The yuanxi value chosen here filters every page request; when it was never stored,
			  // the default empty string is sent.
			  daxue = usfe.getString("yuanxi", "");
		 
		    textView3=(TextView) findViewById(R.id.textView3);
		    textView4=(TextView) findViewById(R.id.textView4);
		    textView2=(TextView) findViewById(R.id.textView2);
		    shang=(ImageView) findViewById(R.id.shang);
		    xia=(ImageView) findViewById(R.id.xia);
		    
		    mListview = (ListView) findViewById(R.id.listView1);
		    mListview.setCacheColorHint(0);
		    // The list stays hidden behind the loading panel until the first page has been
		    // handled.
		    mListview.setVisibility(View.GONE);
		    mListview.setDividerHeight(0);//去掉分隔线
		    new dortetra_main().setListViewHeightBasedOnChildren(mListview);//把数据显示高度改为适合所有数据项高度
			loading = (RelativeLayout) findViewById(R.id.loading);
			loading.setVisibility(View.VISIBLE); 
			
	    // Previous page, ignored while loading is visible. From page 1 the decrement gives 0,
	    // which is reset to 1 with a toast and no fetch; from page 3 it goes to 2 and reloads.
	    shang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
	            if(loading.getVisibility() == View.VISIBLE) return;
	            number_page--;
	           if(number_page==0)
	           {
	        	   number_page=1;
	        	   Toast.makeText(dortetra_main.this, "没有上一页了", Toast.LENGTH_LONG).show();
	           }
	           else
	           {

				loading.setVisibility(View.VISIBLE); 
				mListview.setVisibility(View.GONE); 
				dortetra_page();
	           }
			}
		});
	    
	    // No upper limit is checked: the page number goes up by one and the fetch runs, and the
	    // list shows whatever array comes back.
	    xia.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
	           if(loading.getVisibility() == View.VISIBLE) return;
	           number_page++;

				loading.setVisibility(View.VISIBLE); 
				mListview.setVisibility(View.GONE); 
				dortetra_page();
			}
		});
		
		// First-page fetch with number_page 1. Its parsing matches dortetra_page, but the
		// accumulators are still at their empty initializers, so no reset comes first.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Uri.encode percent-encodes yuanxi so that spaces or non-ASCII text stay inside
				// one query parameter.
				String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_dortetra_page?page_size="+number_page+"&yuanxi="+Uri.encode(daxue);
				HttpGet request = new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}

				// 开始解析数组

				try {
					// A null tx_rul from a failed request or a non-200 status makes this parse
					// throw, and control goes to the catch below.
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id += jsonobj.getString("id") + ",";
						idx_id += jsonobj.getString("idx") + ",";
						// Title, info and name have their commas replaced by two spaces, because
						// every field is later split on ",". A stray comma would shift all later
						// items in that array.
						dortetra_title_id += jsonobj.getString("dortetra_title").replace(",",
								"  ")	+ ",";
						dortetra_info_id += jsonobj.getString("dortetra_info").replace(",",
								"  ")	+ ",";
						image_url_id += jsonobj.getString("image_url") + ",";
						spk_url_id += jsonobj.getString("spk_url") + ",";
						photo_id += jsonobj.getString("photo") + ",";
						myname_id += jsonobj.getString("myname").replace(",", "  ") + ",";
						usernam_id += jsonobj.getString("username") + ",";
						times_id += jsonobj.getString("times") + ",";
						userid_id += jsonobj.getString("userid") + ",";
						phone_id += jsonobj.getString("phone") + ",";
						yuanxi_id += jsonobj.getString("yuanxi") + ",";
						listcount=Integer.parseInt(jsonobj.getString("count"));

					}
				} catch (Exception e) {
					// A parse error, a missing key or a non-numeric count posts 2, and rows
					// appended before the failure stay in the accumulators.
					handler.sendEmptyMessage(2);
				}

				// This runs after the catch as well, so a failure delivers message 2 and then
				// message 1 to the handler.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		}); 
		thread.start();
		
		// Leaves the list with result 1 and a fade, the same as the back key.
		textView2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});

		// This button and textView4 both open dortetra_add and finish this activity, so the list
		// is no longer on the back stack once the add screen is open.
		textView3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent=new Intent(dortetra_main.this,dortetra_add.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		 

		textView4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent=new Intent(dortetra_main.this,dortetra_add.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		
	}
	
	/**
	 * Code 2 only shows a toast. Any other code builds the adapter and shows the list in place of
	 * the loading panel, which also re-enables the page arrows.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(dortetra_main.this, "加载失败", Toast.LENGTH_LONG).show();
				return;
			}
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE); 
			loading.setVisibility(View.GONE);
		}

	};

	/**
	 * String.split drops trailing empty strings, so "3,7," gives two items, while an empty
	 * accumulator gives one empty item. Array lengths can therefore differ from listcount, which
	 * the adapter receives separately.
	 */
	public void setupListAdapter() {		
		
			
		 id=id_id.split(",");
		idx=idx_id.split(",");  
		dortetra_title=dortetra_title_id.split(",");
		dortetra_info=dortetra_info_id.split(",");
		image_url=image_url_id.split(",");
		spk_url=spk_url_id.split(",");
		photo=photo_id.split(",");
		myname=myname_id.split(",");
		usernam=usernam_id.split(",");
		times=times_id.split(",");
		userid=userid_id.split(",");
		phone=phone_id.split(",");
		yuanxi=yuanxi_id.split(",");
		adapter=new LoaderAdapter_new(listcount,this,id,idx,dortetra_title,dortetra_info,image_url,spk_url,photo,myname,usernam,times,userid,phone,yuanxi);
		 mListview.setAdapter(adapter); 
	}
	
	/**
	 * Clears every accumulator, the count and the previous body before the new fetch; without
	 * this, the new page's rows would be appended to the old strings. The thread body then repeats
	 * the onCreate fetch with the current number_page.
	 */
	public void dortetra_page()
	{
		id_id = "";
		idx_id = "";
		dortetra_title_id ="";
		dortetra_info_id = "";
		image_url_id = "";
		spk_url_id = "";
		photo_id = "";
		myname_id = "";
		usernam_id = "";
		times_id = "";
		userid_id ="";
		phone_id ="";
		yuanxi_id="";
		listcount=0;
		tx_rul = null;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_dortetra_page?page_size="+number_page+"&yuanxi="+Uri.encode(daxue);
				HttpGet request = new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}

				// 开始解析数组

				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id += jsonobj.getString("id") + ",";
						idx_id += jsonobj.getString("idx") + ",";
						dortetra_title_id += jsonobj.getString("dortetra_title").replace(",",
								"  ")	+ ",";
						dortetra_info_id += jsonobj.getString("dortetra_info").replace(",",
								"  ")	+ ",";
						image_url_id += jsonobj.getString("image_url") + ",";
						spk_url_id += jsonobj.getString("spk_url") + ",";
						photo_id += jsonobj.getString("photo") + ",";
						myname_id += jsonobj.getString("myname").replace(",", "  ") + ",";
						usernam_id += jsonobj.getString("username") + ",";
						times_id += jsonobj.getString("times") + ",";
						userid_id += jsonobj.getString("userid") + ",";
						phone_id += jsonobj.getString("phone") + ",";
						yuanxi_id += jsonobj.getString("yuanxi") + ",";
						listcount=Integer.parseInt(jsonobj.getString("count"));

					}
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		}); 
		thread.start();
		
	}
	
	 
	        //动态设置ListView的高度  
	    public void setListViewHeightBasedOnChildren(ListView listView) {  
	        ListAdapter listAdapter = listView.getAdapter();   
	        // With no adapter there is nothing to measure, and the layout params are left
	        // unchanged.
	        if (listAdapter == null) {  
	            return;  
	        }  
	  
	        // Sums the measured height of each item plus the dividers between items: three 100 px
	        // items with 2 px dividers give 300 + 2 × 2 = 304.
	        int totalHeight = 0;  
	        int len = listAdapter.getCount();
	        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	            View listItem = listAdapter.getView(i, null, listView);  
	            listItem.measure(0, 0);  // 计算子项View 的宽高  
	            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度  
	        }  
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	        //listView.getDividerHeight()获取子项间分隔符占用的高度  
	        //params.height最后得到整个ListView完整显示需要的高度  
	       listView.setLayoutParams(params);
	      
	    }  
	    
		/**
		 * Back with no repeat sets result 1 and finishes with a fade. Every key returns false, so
		 * each key is still reported as unhandled.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
			        && event.getRepeatCount() == 0) {
				setResult(1);
				this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}

			return false;
		}
}
