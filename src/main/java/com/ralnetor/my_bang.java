/*
 * Shows a list of records for the user named in the "softinfo" preferences, plus three buttons
 * that open other screens. onCreate hides the list behind a loading panel and starts a worker
 * thread. The thread downloads a JSON array and folds each record's fields into comma-terminated
 * strings, then posts message 1. On the main thread, the handler splits those strings into the
 * static arrays and passes them to LoaderAdapter_new. The accumulator strings are only ever
 * appended to, so they are built once per activity instance.
 */
package com.ralnetor;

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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class my_bang extends Activity {

	protected static final String TAG = "";
	private Thread thread;
	public String url;
	/**
	 * Raw response body. It stays null when the request throws or returns a status other than 200,
	 * and then the JSONArray parse below fails.
	 */
	public String tx_rul=null;
	public JSONArray jsonary;
	public int listcount;

	public RelativeLayout b1;
	public RelativeLayout renwu;
	public RelativeLayout pingjia;
	public String username;
	

	/**
	 * Each *_id string gets one value per record followed by a comma, so entry k of every string
	 * belongs to record k; two records give idx_id "7,9,".
	 */
	public String idx_id="";
	public String people_id="";
	public String address_id="";
	public String phone_id="";
	public String image_url_id="";
	public String spk_url_id="";
	public String sex_id="";
	public String moneys_id="";
	public String b_info_id="";
	public String help_type_id="";
	public String times_id="";
	public String zt_id="";
	public String myname_id="";
	public String photo_id="";
	public String yuanxi_id="";
	public String userid_id="";
	

	
	/**
	 * Runs on the main thread. Message 1 reveals the list and builds the adapter; message 2 shows
	 * a load-failure toast.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if(msg.what == 1){

				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				setupListAdapter();
			}
			if(msg.what == 2){
				Toast.makeText(my_bang.this, "加载失败", Toast.LENGTH_SHORT).show();
			}

			
		}
		
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bang);
		// Lifts the StrictMode thread-policy checks for the main thread; the HTTP request itself
		// runs on the worker thread below.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()  
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
	
		SharedPreferences myapp= getSharedPreferences("softinfo",MODE_PRIVATE);
		username = myapp.getString("username", "");
		
		
		b1 = (RelativeLayout) findViewById(R.id.b1);
		renwu= (RelativeLayout) findViewById(R.id.renwu);
		pingjia= (RelativeLayout) findViewById(R.id.pingjia);
		mListview = (ListView) findViewById(R.id.listView1);//组件
		mListview.setCacheColorHint(0); 
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// mListview has no adapter yet, so this call returns at the null check and leaves the
		// height unchanged.
		my_bang p = new my_bang();
		p.setListViewHeightBasedOnChildren(mListview);
		loading=(RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		
		thread = new Thread(new Runnable(){

			@Override
			public void run() {
				// The username is URI-encoded so characters such as spaces or & cannot break the
				// query string.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_list?username="+Uri.encode(username);
				HttpGet getRequest = new HttpGet(info);  
				HttpParams params = new BasicHttpParams();
			    HttpClient httpClient = new DefaultHttpClient(params);	
				
				try {
					HttpResponse getResponse = httpClient.execute(getRequest);			
					final int responseCode = getResponse.getStatusLine()
							.getStatusCode();
				    switch (responseCode) {

					case HttpStatus.SC_OK:
						tx_rul = EntityUtils.toString(getResponse
								.getEntity());
					}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Shutting down the connection manager in finally releases the client's
				// connections whether or not the request threw.
				httpClient.getConnectionManager().shutdown();
			}
			try {
				jsonary = new JSONArray(tx_rul);
				for(int i=0;i<jsonary.length();i++){
					JSONObject jsonobj = jsonary.getJSONObject(i);
					idx_id+=jsonobj.getString("idx")+",";
					// Commas inside text fields are replaced so they cannot add extra splits and
					// shift later records out of line. people gets two spaces; address, b_info,
					// myname and yuanxi get a full-width comma.
					people_id+=jsonobj.getString("people").replace(",", "  ")+",";
					address_id+=jsonobj.getString("address").replace(",", "，")+",";
					phone_id+=jsonobj.getString("phone")+",";
					image_url_id+=jsonobj.getString("image_url")+",";

					spk_url_id+=jsonobj.getString("spk_url")+",";
					sex_id+=jsonobj.getString("sex")+",";
					moneys_id+=jsonobj.getString("moneys")+",";
					b_info_id+=jsonobj.getString("b_info").replace(",", "，")+",";
					help_type_id+=jsonobj.getString("help_type")+",";
					times_id+=jsonobj.getString("times")+",";
					zt_id+=jsonobj.getString("zt")+",";
					myname_id+=jsonobj.getString("myname").replace(",", "，")+",";
					photo_id+=jsonobj.getString("photo")+",";
					yuanxi_id+=jsonobj.getString("yuanxi").replace(",", "，")+",";
					userid_id+=jsonobj.getString("userid")+",";

					// Overwritten on every record, so it ends as the last record's count, or stays
					// 0 for an empty array.
					listcount=Integer.parseInt(jsonobj.getString("count"));
					

				}
			} catch (Exception e) {
				// The catch does not return, so message 1 is still sent after this one. The list
				// then appears with whatever records were parsed before the error.
				handler.sendEmptyMessage(2);
			}
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			     
			}
			
		});
		thread.start();
		
		b1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
					Intent intent = new Intent();
					intent.setClass(my_bang.this,add_bang.class);
					startActivity(intent);
					finish();	
					overridePendingTransition(android.R.anim.fade_in, 
							  android.R.anim.fade_out);
				
				
			}
			
		});
		
		renwu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent();
				intent.setClass(my_bang.this,bang_renwu.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, 
						  android.R.anim.fade_out);
				
			}
			
		});		
		
		pingjia.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent();
				intent.setClass(my_bang.this,bang_pingjia_home_M.class);
				// Unlike the other two buttons, this one starts its screen for a result with
				// request code 1 and does not finish this activity.
				startActivityForResult(intent,1);
				overridePendingTransition(android.R.anim.fade_in, 
						  android.R.anim.fade_out);
				
			}
			
		});		
	}

	

	private ListView mListview;

	public void setupListAdapter() {

		// The -1 limit keeps the trailing empty element, so N records give arrays of N+1 entries;
		// "7,9," splits to ["7","9",""].
		idx = idx_id.split(",", -1);
		people = people_id.split(",", -1);
		address = address_id.split(",", -1);
		phone = phone_id.split(",", -1);
		image_url = image_url_id.split(",", -1);
		spk_url = spk_url_id.split(",", -1);
		sex = sex_id.split(",", -1);
		moneys = moneys_id.split(",", -1);
		b_info = b_info_id.split(",", -1);
		help_type = help_type_id.split(",", -1);
		times = times_id.split(",", -1);
		zt = zt_id.split(",", -1);
		myname = myname_id.split(",", -1);
		photo = photo_id.split(",", -1);
		yuanxi = yuanxi_id.split(",", -1);
		userid = userid_id.split(",", -1);
		adapter = new LoaderAdapter_new(listcount,this,idx,people,address,phone,image_url,spk_url,sex,moneys,b_info,help_type,times,zt,myname,photo,yuanxi,userid);			
		mListview.setAdapter(adapter);
	}

	/**
	 * Sizes the list so every row shows at once: the sum of each row's measured height plus one
	 * divider per gap. Three 100px rows with divider 2 give 300 + 2×2 = 304. For an empty adapter
	 * it adds minus one divider height.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
		  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            // pre-condition  
            return;  
        }  
  
        int totalHeight = 0;  
        int len = listAdapter.getCount();
        for (int i = 0; i <len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }  
	@Override
	protected void onDestroy() {
		// The adapter is still null if the activity closes before the handler has built it.
		if (adapter != null) adapter.release();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		// Only the first back press acts, and auto-repeat events are ignored; result 1 goes back
		// to the caller.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
		{
			setResult(1);
			finish();
			this.overridePendingTransition(android.R.anim.fade_in, 
					  android.R.anim.fade_out);
        
		}
		// Returns false for every key, and Activity's own onKeyDown is never called.
		return false;
	}
	private LoaderAdapter_new adapter;
	public RelativeLayout loading;
	/**
	 * Static, so these arrays are shared by all instances and replaced each time setupListAdapter
	 * runs.
	 */
	public static String[] idx;
	public static String[] people;
	public static String[] address;
	public static String[] phone;
	public static String[] image_url;
	public static String[] spk_url;
	public static String[] sex;
	public static String[] moneys;
	public static String[] b_info;
	public static String[] help_type;
	public static String[] times;
	public static String[] zt;
	public static String[] myname;
	public static String[] photo;
	public static String[] yuanxi;
	public static String[] userid;


}
