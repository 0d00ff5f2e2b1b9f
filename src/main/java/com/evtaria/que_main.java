/*
 * Loads one page of entries from a server servlet, filtered by the yuanxi value saved in the
 * softinfo preferences, and shows them in a list. A worker thread sends the HTTP GET, parses the
 * JSON array and appends each field to a comma-joined string field. The UI Handler then splits
 * those strings into static parallel arrays and passes them to LoaderAdapter_new. The previous and
 * next arrows change number_page and call page(), which refetches through the same path, while
 * pageLoading and pageAgain allow only one fetch at a time and queue one more.
 */
package com.evtaria;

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

public class que_main extends Activity{
	protected static final String TAG = "";
	private Thread thread;
	public ImageView shang;
	public ImageView xia;
	public JSONArray jsonary; 								//json数组转换
	/**
	 * Raw response body, set only when a request returns status 200.
	 */
	public String  tx_rul = null;
	/**
	 * Each *_id string holds one field of every row, with a comma after each value, so two rows
	 * give "7,9,". setupListAdapter splits these strings into the static arrays below.
	 */
	public String  id_id = "";
	public String  idx_id = "";
	public String  infos_id = "";
	public String  photo_id = "";
	public String  myname_id = "";
	public String  usernam_id = "";
	public String  times_id = "";
	public String  userid_id = "";
	public String  pinglun_count_id = "";
	public String  yuanxi_id = "";
	public String url = null;
	public String daxue = null;
	/**
	 * One-based page number, sent to the server as page_size. The arrows never leave it below 1.
	 */
	public int number_page = 1 ;
	private Handler handler;
	private ListView mListview;
	public RelativeLayout loading;
	public String username;
	public TextView TextView01,textView2;
	/**
	 * Set from the count field of the last row parsed, not from how many rows arrived, and passed
	 * to the adapter.
	 */
	public int listcount = 0;
	/**
	 * pageLoading is true while a fetch runs. pageAgain records that page() was called during that
	 * fetch.
	 */
	private boolean pageLoading, pageAgain;
	
	private LoaderAdapter_new adapter;
	/**
	 * Parallel arrays indexed by row, all replaced on each setupListAdapter call.
	 */
	public  static String[] id;
	public  static String[] idx;
	public  static String[] infos;
	public  static String[] photo;
	public  static String[] myname;
	public  static String[] usernam;
	public  static String[] times;
	public  static String[] userid;
	public  static String[] pinglun_count;
	public  static String[] yuanxi;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.que_main);
		
		// Lifts the StrictMode thread-policy checks for this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();//放开线程策略限制
		StrictMode.setThreadPolicy(policy);
		
		// Both values default to an empty string when nothing is saved, so the request then sends
		// an empty yuanxi.
		SharedPreferences prefs = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		username= prefs.getString("username", "");							//获取用户登陆信息
		daxue= prefs.getString("yuanxi", "");
		
		textView2 =(TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0); 
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		
		// mListview has no adapter yet, so this call returns before measuring anything.
		que_main que_main = new que_main();
		que_main.setListViewHeightBasedOnChildren(mListview);
		
		loading = (RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		
		
		shang = (ImageView)findViewById(R.id.shang);
		xia = (ImageView)findViewById(R.id.xia);
		
		shang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On page 1 the decrement gives 0, which is set back to 1 with a toast and no
				// request.
				number_page--;
				if (number_page ==0) {
					number_page = 1;
					Toast.makeText(que_main.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}else {
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					
					page();
				}
			}
		});
		xia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no upper bound, so a page past the last one is still requested.
				number_page++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				
				page();
				
			}
		});
		TextView01.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent =new Intent(que_main.this,que_add.class);
				startActivity(intent);
				// Finishing here lets que_add replace this screen instead of opening on top of it.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back key in onKeyDown sets the same result code 1.
				que_main.this.setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		handler =  new Handler(){
			@Override
			public void handleMessage(Message msg){
				// On a parse failure the worker sends 2 and then 1. After the toast, the list is
				// still rebuilt from whatever rows were appended, and pageLoading is cleared.
				if (msg.what == 2) {
					Toast.makeText(que_main.this, "加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				pageLoading = false;
				// The queued fetch uses the current number_page, so several clicks during one load
				// lead to a single extra request.
				if (pageAgain) {
					pageAgain = false;
					page();
				}
			}
		};
		
		thread  = new Thread( new Runnable() {
			public void run() {
				
				// The accumulators start empty for this first request, so nothing is cleared
				// before it, unlike in page().
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_que_page?"
						+"page_size="+number_page
						+"&yuanxi="+Uri.encode(daxue);
				
				HttpGet  request = new HttpGet(info);
				HttpParams  params = new BasicHttpParams();
				// Each request gets a new client, and the finally block shuts down its connection
				// manager whether or not execute throws.
				HttpClient httpClient = new DefaultHttpClient(params);
				
				try{
					HttpResponse response = httpClient.execute(request);
					//如果服务状态为200
					if(response.getStatusLine().getStatusCode()==200){					
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					//释放连接资源
					httpClient.getConnectionManager().shutdown();
				}
				try {
					// tx_rul is only replaced on a 200 response. Otherwise it is still null,
					// which throws, leaves every list empty and is reported.
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);				
						
						id_id =  id_id +  jsonobj.getString("id") +",";
						idx_id = idx_id +jsonobj.getString("idx")+",";
						// Commas inside infos and myname become two spaces because the comma is
						// the separator. The other fields are appended unchanged.
						infos_id = infos_id +jsonobj.getString("infos").replace(",", "  ")+",";
						photo_id = photo_id +jsonobj.getString("photo")+",";
						myname_id = myname_id +jsonobj.getString("myname").replace(",", "  ")+",";
						usernam_id = usernam_id +jsonobj.getString("username")+",";
						times_id = times_id +jsonobj.getString("times")+",";
						userid_id = userid_id +jsonobj.getString("userid")+",";
						pinglun_count_id = pinglun_count_id +jsonobj.getString("pinglun_count")+",";
						yuanxi_id = yuanxi_id +jsonobj.getString("yuanxi")+",";
						
						// This value is overwritten on every row, so the last row's count is kept.
						// A count that is not a number throws and is reported as a failure.
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.sendEmptyMessage(2);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});pageLoading = true;thread.start();
	}
	
	public void setupListAdapter(){
		// The limit -1 keeps trailing empty values, so every column keeps one entry per row.
		id = id_id.split(",", -1);
		idx = idx_id.split(",", -1);
		infos = infos_id.split(",", -1);
		photo = photo_id.split(",", -1);
		myname = myname_id.split(",", -1);
		usernam = usernam_id.split(",", -1);
		times = times_id.split(",", -1);
		userid = userid_id.split(",", -1);
		pinglun_count = pinglun_count_id.split(",", -1);
		yuanxi = yuanxi_id.split(",", -1);
			
		// A new adapter is built for each page from the freshly split arrays.
		adapter = new LoaderAdapter_new(listcount,this,id,idx,infos,photo,myname,usernam,times,userid,pinglun_count,yuanxi);
		mListview.setAdapter(adapter);
	}
	
	public void page() {
		// A click during a fetch only sets pageAgain, and the handler calls page() again when that
		// fetch ends.
		if (pageLoading) {
			pageAgain = true;
			return;
		}
		pageLoading = true;
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		
		// The worker appends to these strings, so without this reset the new page would be added
		// after the previous one.
		id_id = "";
		idx_id = "";
		infos_id = "";
		photo_id = "";
		myname_id = "";
		usernam_id = "";
		times_id = "";
		userid_id = "";
		pinglun_count_id = "";
		yuanxi_id = "";
		listcount = 0;
		// Resetting this makes a failed request parse null instead of the previous page's body.
		tx_rul = null;
		
		thread  = new Thread( new Runnable() {
			public void run() {

				// number_page is read when the thread runs, not when page() was called.
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_que_page?"
						+"page_size="+number_page
						+"&yuanxi="+Uri.encode(daxue);
				
				HttpGet  request = new HttpGet(info);
				HttpParams  params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				
				try{
					HttpResponse response = httpClient.execute(request);
					//如果服务状态为200
					if(response.getStatusLine().getStatusCode()==200){					
						tx_rul = EntityUtils.toString(response.getEntity());				
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					httpClient.getConnectionManager().shutdown();					//释放连接资源
				}
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);				
						
						id_id =  id_id +  jsonobj.getString("id") +",";
						idx_id = idx_id +jsonobj.getString("idx")+",";
						infos_id = infos_id +jsonobj.getString("infos").replace(",", "  ")+",";
						photo_id = photo_id +jsonobj.getString("photo")+",";
						myname_id = myname_id +jsonobj.getString("myname").replace(",", "  ")+",";
						usernam_id = usernam_id +jsonobj.getString("username")+",";
						times_id = times_id +jsonobj.getString("times")+",";
						userid_id = userid_id +jsonobj.getString("userid")+",";
						pinglun_count_id = pinglun_count_id +jsonobj.getString("pinglun_count")+",";
						yuanxi_id = yuanxi_id +jsonobj.getString("yuanxi")+",";
						
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
					
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.sendEmptyMessage(2);
				}
					
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});thread.start();
	}
	
	public void setListViewHeightBasedOnChildren(ListView listView) { 
	     // 获取ListView对应的Adapter 
	     ListAdapter listAdapter = listView.getAdapter();  
	     if (listAdapter == null) { 
	         return; 
	     } 
	  
	     int totalHeight = 0; 
	     for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
	         View listItem = listAdapter.getView(i, null, listView); 
	         // measure(0, 0) passes UNSPECIFIED for width and height, so each row reports its
	         // natural size.
	         listItem.measure(0, 0); // 计算子项View 的宽高 
	         totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
	     } 
	  
	     ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	     // For example, three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
	     params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
	     // listView.getDividerHeight()获取子项间分隔符占用的高度 
	     // params.height最后得到整个ListView完整显示需要的高度 
	     listView.setLayoutParams(params); 
	 }
	
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // A held back key repeats with counts above 0, so only the first press finishes the
	        // screen.
	        if (keyCode == KeyEvent.KEYCODE_BACK
	                && event.getRepeatCount() == 0) {
	        	que_main.this.setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	        }
	        // false is returned for every key, the back key included.
	        return false;
	    }
}
