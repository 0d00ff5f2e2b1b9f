/*
 * Shows a board's list of posts fetched from the server, with buttons for refresh, the post form
 * and the user's own posts. onCreate starts a background thread that GETs select_<kind>_list,
 * parses the JSON array and appends each column to its own comma-joined string field. The thread
 * then messages the main-thread handler, which calls setupListAdapter to split those strings into
 * the static arrays and pass them to the adapter built by adapter(). The refresh button clears the
 * strings and runs the same fetch again. Subclasses change kind, layout, add and my to reuse this
 * screen for another board.
 */
package com.cytetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class shop_main extends Activity{
	RelativeLayout RelativeLayout01;
	private Thread thread;
	private android.widget.BaseAdapter adapter;
	private ListView mListview;
	public JSONArray jsonary;
	protected static final String TAG = "shop";
	/** The board's kind (select_<kind>_list, <kind>_info), layout, post form and my orders. */
	protected String kind = "shop";
	protected int layout = R.layout.shop_main;
	protected Class<?> add = add_shop.class, my = my_shop.class;
	public String url;
	public String tx_rul = null;
	public String username;
	/**
	 * Number of rows the adapter is told to show, read from the "count" field of the last row
	 * parsed; it stays 0 when the array is empty.
	 */
	public int listcount;
	/**
	 * Comma-joined accumulators: the fetch thread appends one value plus "," per row to each, so
	 * they must be emptied before another fetch or rows would repeat.
	 */
	public String id_id = "";//帖子ID
	public String idx_id = "";//用户idx
	public String shop_info_id = "";//二手内容
	public String address_id = "";
	public String money_id = "";//价钱
	public String spk_url_id = "";
	public String usernam_id = "";//用户username
	public String photo_id = ""; //用户photo
	public String myname_id = "";//昵称
	public String times_id = "";//日期
	public String userid_id = "";
	public String zt_id = "";
	
	public RelativeLayout loading;
	TextView TextView01;

	TextView textView2;
	public TextView textView3;
	
	/**
	 * Split results of the accumulators; being static they are shared by all instances of this
	 * class and its subclasses, and each setupListAdapter call overwrites them.
	 */
	public static String[] id;
	public static String[] idx;
	public static String[] shop_info ;
	public static String[] address;
	public static String[] money;
	public static String[] spk_url;
	public static String[] usernam;
	public static String[] photo;
	public static String[] myname;
	public static String[] times;
	public static String[] userid;
	public static String[] zt;
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; what 0 reports a failed parse, any other value shows the list.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (msg.what == 0) {
        		Toast.makeText(shop_main.this, "加载失败", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	setupListAdapter();
    		mListview.setVisibility(android.view.View.VISIBLE);
    		loading.setVisibility(android.view.View.GONE);
        }
    };
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        setContentView(layout);
			// permitAll lifts the thread policy's restrictions for the main thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        SharedPreferences settings=getSharedPreferences("softinfo", MODE_PRIVATE);
		    username= settings.getString("username", "");
	        textView2=(TextView)findViewById(R.id.textView2);
	        TextView01=(TextView)findViewById(R.id.TextView01);
	        RelativeLayout01=(RelativeLayout)findViewById(R.id.RelativeLayout01);
	        textView3=(TextView)findViewById(R.id.textView3);

	        
	        
			mListview = (ListView) findViewById(R.id.listView1);
			mListview.setCacheColorHint(0);
			// The list stays hidden and the loader visible until the handler swaps them.
			mListview.setVisibility(android.view.View.GONE);
			mListview.setDividerHeight(0);//除去分割线
			shop_main l=new shop_main();
			l.setListViewHeightBasedOnChildren(mListview);
			
			loading=(RelativeLayout)findViewById(R.id.loading);
			loading.setVisibility(android.view.View.VISIBLE);

			
			  //开启线程 
	        thread = new Thread(new Runnable(){ 
	        	public void run() { 
	        	  	// kind picks the servlet, e.g. select_shop_list for this class.
	        	  	String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_list";
	        	
	        	    // 创建一个HttpGet对象
	        	    HttpGet request = new HttpGet(info);
	        	     
	        	    HttpParams httpParameters = new BasicHttpParams();
	        	    HttpClient httpClient=new DefaultHttpClient(httpParameters);
	        	    try {
	        	        // 执行请求，获取服务器返回的响应
		        	HttpResponse httpResponse = httpClient.execute(request);
		        	 // 判断是否请求成功
		        	if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		        	    // 获取服务器响应字符串
		        	    tx_rul = EntityUtils.toString(httpResponse.getEntity());
		        	}
	        	        
	        	    } catch (Exception e) {
	        	        e.printStackTrace();
	        	    }finally{
	        	    	httpClient.getConnectionManager().shutdown();
	        	    }
	        	    
	      		  // Columns are read row by row; free-text columns (info, address, username,
	      		  // myname) get commas replaced by two spaces so the later split on "," keeps
	      		  // every array aligned by row. A missing key throws JSONException and jumps to
	      		  // the catch.
	      		  try{
	      			    jsonary = new JSONArray(tx_rul);
	      				for(int i=0;i<jsonary.length();i++){
	      					 JSONObject jsonobj=jsonary.getJSONObject(i);
	      					id_id=id_id+jsonobj.getString("id")+",";
	      					idx_id=idx_id+jsonobj.getString("idx")+",";	
	      					shop_info_id=shop_info_id+jsonobj.getString(kind + "_info").replace(",", "  ")+",";			
	      					address_id=address_id+jsonobj.getString("address").replace(",", "  ")+",";
	      					money_id=money_id+jsonobj.getString("money")+",";
	      					spk_url_id=spk_url_id+jsonobj.getString("spk_url")+",";
	      					usernam_id=usernam_id+jsonobj.getString("username").replace(",", "  ")+",";
	      					photo_id=photo_id+jsonobj.getString("photo")+",";
	      					myname_id=myname_id+jsonobj.getString("myname").replace(",", "  ")+",";
	      					times_id=times_id+jsonobj.getString("times")+",";
	      					userid_id=userid_id+jsonobj.getString("userid")+",";
	      					zt_id=zt_id+jsonobj.getString("zt")+",";
	      					  // Overwritten on each row, so only the last row's count is kept.
	      					  listcount=Integer.parseInt(jsonobj.getString("count"));
	      				}
	      		     }catch(Exception ex){
	      		     	handler.sendEmptyMessage(0);
	      		    	 
	      		     }
	      		     // 组装成message发给handle 
	      		     Message msg = new Message(); 
	      		     msg.what = 1; 
	      		     handler.sendMessage(msg); 
	        	} 
	        }); 
	        thread.start();
	        
	        TextView01.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Ignores taps while the loader is showing, so a refresh cannot start during a
					// running fetch.
					if (loading.getVisibility() == View.VISIBLE) return;
					mListview.setVisibility(android.view.View.GONE);
					loading.setVisibility(android.view.View.VISIBLE);
					// Cleared because the fetch loop appends to these strings rather than
					// replacing them.
					id_id = "";//帖子ID
					idx_id = "";//用户idx
					shop_info_id = "";//二手内容
					address_id = "";
					money_id = "";//价钱
					spk_url_id = "";
					usernam_id = "";//用户username
					photo_id = ""; //用户photo
					myname_id = "";//昵称
					times_id = "";//日期
					userid_id = "";
					zt_id = "";
					listcount = 0;
					// Reset so a failed request does not reparse the previous response text.
					tx_rul = null;
					// Same fetch, parse and handler message as the thread started in onCreate.
					thread = new Thread(new Runnable(){ 
			        	public void run() { 
			        	  	String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_list";
			        	
			        	    // 创建一个HttpGet对象
			        	    HttpGet request = new HttpGet(info);
			        	     
			        	    HttpParams httpParameters = new BasicHttpParams();
			        	    HttpClient httpClient=new DefaultHttpClient(httpParameters);
			        	    try {
			        	        // 执行请求，获取服务器返回的响应
				        	HttpResponse httpResponse = httpClient.execute(request);
				        	 // 判断是否请求成功
				        	if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				        	    // 获取服务器响应字符串
				        	    tx_rul = EntityUtils.toString(httpResponse.getEntity());
				        	}
			        	        
			        	    } catch (Exception e) {
			        	        e.printStackTrace();
			        	    }finally{
			        	    	httpClient.getConnectionManager().shutdown();
			        	    }
			        	    
			      		  try{
			      			    jsonary = new JSONArray(tx_rul);
			      				for(int i=0;i<jsonary.length();i++){
			      					 JSONObject jsonobj=jsonary.getJSONObject(i);
			      					id_id=id_id+jsonobj.getString("id")+",";
			      					idx_id=idx_id+jsonobj.getString("idx")+",";	
			      					shop_info_id=shop_info_id+jsonobj.getString(kind + "_info").replace(",", "  ")+",";			
			      					address_id=address_id+jsonobj.getString("address").replace(",", "  ")+",";
			      					money_id=money_id+jsonobj.getString("money")+",";
			      					spk_url_id=spk_url_id+jsonobj.getString("spk_url")+",";
			      					usernam_id=usernam_id+jsonobj.getString("username").replace(",", "  ")+",";
			      					photo_id=photo_id+jsonobj.getString("photo")+",";
			      					myname_id=myname_id+jsonobj.getString("myname").replace(",", "  ")+",";
			      					times_id=times_id+jsonobj.getString("times")+",";
			      					userid_id=userid_id+jsonobj.getString("userid")+",";
			      					zt_id=zt_id+jsonobj.getString("zt")+",";
			      					  listcount=Integer.parseInt(jsonobj.getString("count"));
			      				}
			      		     }catch(Exception ex){
			      		     	handler.sendEmptyMessage(0);
			      		    	 
			      		     }
			      		     // 组装成message发给handle 
			      		     Message msg = new Message(); 
			      		     msg.what = 1; 
			      		     handler.sendMessage(msg);
			        	} 
			        }); 
			        thread.start();
				}
	            });
	        RelativeLayout01.setOnClickListener(new OnClickListener() {  
				public void onClick(View arg0) {
					
					// Opens the form class held in add and closes this screen with a fade.
					Intent intent = new Intent();  
					//跳转
					intent.setClass(shop_main.this,add);  
	           	    startActivity(intent); 
	           	    
	           	    	finish();
					//跳转动画
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}  
	        	}); 
	        textView2.setOnClickListener(new OnClickListener() {  
				
				@Override
				public void onClick(View v) {
					// Result code 1 is passed back to the screen that started this one.
					setResult(1);
					finish();
					//跳转动画
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
	        	});
	        textView3.setOnClickListener(new OnClickListener() {  
				public void onClick(View arg0) {
					// Opens the class held in my and closes this screen.
					Intent intent = new Intent();  
					//跳转
					intent.setClass(shop_main.this,my);  
	           	    startActivity(intent); 
	           		finish();
					//跳转动画
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}  
	        	}); 
	    }
	
        //在适配器中设置数据
	 public void setupListAdapter()
	 {
			//listcount，id，idx，shop_info，address，money，spk_url，usernam，photo，myname，times，userid，zt
			id = id_id.split(",", -1);
			// Limit -1 keeps trailing empty strings, so n rows give n+1 elements with an empty
			// last one; e.g. "7,9," splits to ["7","9",""]. Index i of every array belongs to row
			// i.
			idx = idx_id.split(",", -1);
			shop_info = shop_info_id.split(",", -1);//二手内容
			address = address_id.split(",", -1);
			money = money_id.split(",", -1);//价钱
			spk_url = spk_url_id.split(",", -1);
			usernam = usernam_id.split(",", -1);//用户username
			photo = photo_id.split(",", -1);//用户photo
			myname = myname_id.split(",", -1);//昵称
			times = times_id.split(",", -1);
			userid = userid_id.split(",", -1);
			zt = zt_id.split(",", -1);

			// adapter() lets a subclass supply its own row adapter over the same arrays.
			adapter = adapter();
	        mListview.setAdapter(adapter);
	       
	    }
	 
	 

	 
	/** The board's row adapter over the arrays setupListAdapter() has split. */
	protected android.widget.BaseAdapter adapter() {
		return new LoaderAdapter_shop(listcount,this,id,idx,shop_info,address,money,spk_url,usernam,photo,myname,times,userid,zt);
	}

	 //获取Listview真实高度
	 public void setListViewHeightBasedOnChildren(ListView listView) {       
	       // 获取ListView对应的Adapter      
	       ListAdapter listAdapter = listView.getAdapter();       
	       // Without an adapter there are no rows to measure, so the height is left unchanged.
	       if (listAdapter == null) {           
	           return;
	      }       
	int totalHeight = 0;       
	// getView with a null convertView builds a fresh row each time, and measure(0, 0) uses an
	// unspecified spec so the row reports its natural height.
	for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目          
	    View listItem = listAdapter.getView(i, null, listView);           
	    listItem.measure(0, 0); // 计算子项View 的宽高
	                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	      }        
	ViewGroup.LayoutParams params = listView.getLayoutParams();       
	// Adds one divider between each pair of rows; e.g. three rows of 120px with a 2px divider give
	// 360 + 2*2 = 364.
	params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));       
	// listView.getDividerHeight()获取子项间分隔符占用的高度       
	// params.height最后得到整个ListView完整显示需要的高度       
	listView.setLayoutParams(params);   
	}
	
	
	 public boolean onKeyDown(int keyCode, KeyEvent event)   
	 {  
	  switch (keyCode)  
	  {  
	  case KeyEvent.KEYCODE_BACK:  
	   // Only the first press acts; repeats from holding the key are ignored.
	   if (event.getRepeatCount() == 0)  
	   {  
	    	setResult(1);
	    	finish();
			//跳转动画
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		   }  
	   break;  
	  default:  
	   break;  
	  }  
	  // Returns false for every key, the back key included.
	  return false;  
	 }
}
