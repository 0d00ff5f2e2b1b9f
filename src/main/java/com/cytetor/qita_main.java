/*
 * Lists postings from the server and links to adding a post, the user's own posts and a refresh. A
 * background thread GETs a JSON array, appends each field of every element to a matching
 * comma-terminated string, takes "count", and sends message 1. The handler then calls
 * populateListView, which splits each string back into parallel static arrays and builds a
 * LoaderAdapter_qita. Any exception during parsing sends message 0 instead, which shows a failure
 * toast. Refresh clears every accumulator before fetching again, because the loop appends to them
 * and does not replace them.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class qita_main extends Activity {
    TextView textView2;
    public RelativeLayout loading;
	RelativeLayout RelativeLayout01;
	/**
	 * Each accumulator holds one value per row followed by ','. Free-text fields have their own
	 * commas replaced with two spaces, so a split stays aligned; id, idx, money, spk_url, photo,
	 * times, userid and zt are appended unchanged.
	 */
	public String idx_id="",qita_info_id="",address_id="",money_id="",spk_url_id="",usernam_id="",photo_id="",myname_id="",times_id="",userid_id="";
	public String zt_id="",tx_rul=null,id_id="",username;
	/**
	 * Static, so every instance shares them; populateListView replaces them on each successful
	 * load.
	 */
	public static String[]  id,idx,qita_info,address,money,spk_url,usernam,photo,myname,times,userid,zt;
	private   LoaderAdapter_qita adapter;
	/**
	 * Taken from the "count" of the last array element and passed to the adapter, separately from
	 * the length of the split arrays.
	 */
	public int listcount;
	protected static final String TAG ="daican";
	public JSONArray jsonary;
	private Thread thread;
	private ListView mListview;
	public String url;
	TextView textView3,TextView01;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qita_main);
		
		 // Permits every operation on the calling thread under StrictMode, including disk and
		 // network access on the main thread.
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		 StrictMode.setThreadPolicy(policy);
		
		SharedPreferences preferences = getSharedPreferences("softinfo",MODE_PRIVATE);
		 username = preferences.getString("username", "");
		 
		textView2=(TextView) findViewById(R.id.textView2);
		TextView01=(TextView) findViewById(R.id.TextView01);
		RelativeLayout01=(RelativeLayout) findViewById(R.id.RelativeLayout01);
		textView3=(TextView)findViewById(R.id.textView3);
		mListview = (ListView)findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		new qita_main().setListViewHeightBasedOnChildren(mListview);
		
		loading=(RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		
		thread=new Thread(new Runnable(){
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qita_list";
				HttpGet request = new HttpGet(info);
				HttpParams param = new BasicHttpParams();						
				HttpClient client = new DefaultHttpClient(param);
				try {
					HttpResponse httpResponse = client.execute(request);			
					if(httpResponse.getStatusLine().getStatusCode() == 200){
						
						// tx_rul stays null on a status other than 200; building the JSONArray
						// from it below then throws and lands in the failure branch.
						tx_rul = EntityUtils.toString(httpResponse.getEntity());
						
					}					
				} catch (Exception e) {								
					e.printStackTrace();
				}finally{
					client.getConnectionManager().shutdown();
				}
				try {		      
					jsonary = new JSONArray(tx_rul);
					// Example: elements with ids 5 and 7 give id_id "5,7,"; the other accumulators
					// grow in step, one entry per element.
					for(int i = 0; i < jsonary.length(); i++){
						   JSONObject jsonobj = jsonary.getJSONObject(i);				  
						    id_id=id_id+jsonobj.getString("id")+",";
						    idx_id =idx_id+ jsonobj.getString("idx")+",";
						    qita_info_id =qita_info_id+ jsonobj.getString("qita_info").replace(",", "  ")+",";
						    address_id =address_id+ jsonobj.getString("address").replace(",", "  ")+",";
							money_id =money_id+ jsonobj.getString("money")+",";
						    spk_url_id =spk_url_id+ jsonobj.getString("spk_url")+",";
						    usernam_id =usernam_id+ jsonobj.getString("username").replace(",", "  ")+",";
						    photo_id =photo_id+ jsonobj.getString("photo")+",";
						    myname_id =myname_id+ jsonobj.getString("myname").replace(",", "  ")+",";
						    times_id =times_id+ jsonobj.getString("times")+",";
						    userid_id =userid_id+ jsonobj.getString("userid")+",";
						    zt_id =zt_id+ jsonobj.getString("zt")+",";
						    // Parsed for every element, so the last one wins; a non-numeric value
						    // throws NumberFormatException, which the catch also handles.
						    listcount= Integer.parseInt( jsonobj.getString("count"));
								}
					}catch (Exception e) {
						// Any exception ends the load; rows already appended stay in the
						// accumulators until a refresh clears them.
						handler.sendEmptyMessage(0);
						return;
					}
				Message msg = new Message();						
	    		msg.what = 1;
	    		handler.sendMessage(msg);
			}
			
		});
		    thread.start();
		    
		    
		    
		    
		    
		    
		    
		    
		    
		    
		    
		    
		    
		    
		    
		    
		    TextView01.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Ignores taps while a load is running, so two threads never append to the
					// same strings at once.
					if (loading.getVisibility() == View.VISIBLE) return;
					mListview.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					 
					// The fetch loop only appends, so every accumulator and listcount must be
					// reset first, or the new rows would follow the old ones.
					id_id ="";
					idx_id="";
				     qita_info_id="";
				     address_id="";
					 money_id="";
				     spk_url_id="";
				     usernam_id="";
				     photo_id="";
				     myname_id="";
				     times_id="";
				     userid_id="";
				     zt_id="";
				     listcount = 0;
					 
					 
					thread=new Thread(new Runnable(){
						@Override
						public void run() {
							String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qita_list";
							// Cleared so that a failed request cannot re-parse the previous body
							// and show stale rows as a fresh result.
							tx_rul = null;
							HttpGet request = new HttpGet(info);
							HttpParams param = new BasicHttpParams();						
							HttpClient client = new DefaultHttpClient(param);
							try {
								HttpResponse httpResponse = client.execute(request);			
								if(httpResponse.getStatusLine().getStatusCode() == 200){
									
									tx_rul = EntityUtils.toString(httpResponse.getEntity());
									
								}	
								
								
							} catch (Exception e) {								
								e.printStackTrace();
							}finally{
								client.getConnectionManager().shutdown();
							}
							try {
								
								jsonary = new JSONArray(tx_rul);
								for(int i = 0; i < jsonary.length(); i++){
									   JSONObject jsonobj = jsonary.getJSONObject(i);	
									   
									   
									   
										    id_id=id_id+jsonobj.getString("id")+",";
										    idx_id =idx_id+ jsonobj.getString("idx")+",";
										    qita_info_id =qita_info_id+ jsonobj.getString("qita_info").replace(",", "  ")+",";
										    address_id =address_id+ jsonobj.getString("address").replace(",", "  ")+",";
											money_id =money_id+ jsonobj.getString("money")+",";
										    spk_url_id =spk_url_id+ jsonobj.getString("spk_url")+",";
										    usernam_id =usernam_id+ jsonobj.getString("username").replace(",", "  ")+",";
										    photo_id =photo_id+ jsonobj.getString("photo")+",";
										    myname_id =myname_id+ jsonobj.getString("myname").replace(",", "  ")+",";
										    times_id =times_id+ jsonobj.getString("times")+",";
										    userid_id =userid_id+ jsonobj.getString("userid")+",";
										    zt_id =zt_id+ jsonobj.getString("zt")+",";
										 
					
										    listcount= Integer.parseInt( jsonobj.getString("count"));
											
											
										}
								
								
								
								
								
									}catch (Exception e) {
										handler.sendEmptyMessage(0);
										return;
									}
							
						
								   
							
							Message msg = new Message();						
				    		msg.what = 1;
				    		handler.sendMessage(msg);
				    		
						}
					});
					thread.start();
				}});  
		    
		    
		    
		    
		    
		    
		    // Opens add_qita and finishes this list.
		    RelativeLayout01.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent();
					it.setClass(qita_main.this, add_qita.class); 	 
					startActivity(it);
					finish();
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}});
		    
		    // Returns result code 1 and closes, the same as the back key, without opening another
		    // screen.
		    textView2.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					setResult(1);
					finish();
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}});
		    
		    // Opens my_qita and finishes this list.
		    textView3.setOnClickListener(new OnClickListener(){
				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent();
					it.setClass(qita_main.this, my_qita.class); 	 
					startActivity(it);
					finish();
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}});
		    
		  
			
	}
	
	
	
	private Handler handler = new Handler(){
        
        public void handleMessage(Message msg){
             // Any message other than 1 (the loaders send 0) hides the loading panel and shows
             // "load failed", leaving the list hidden.
             if (msg.what != 1) {
                 loading.setVisibility(View.GONE);
                 Toast.makeText(qita_main.this, "加载失败", Toast.LENGTH_SHORT).show();
                 return;
             }
             populateListView();
             mListview.setVisibility(View.VISIBLE);
     		loading.setVisibility(View.GONE);
           }
		
   };
	
	
	
	
	/**
	 * split with limit -1 keeps the trailing empty string, so each array has one more entry than
	 * there are rows; for example, "5,7," becomes ["5","7",""], and all twelve arrays keep the
	 * same length.
	 */
	public void populateListView(){   
        id =   id_id.split(",", -1);
        idx =   idx_id.split(",", -1);
        qita_info =   qita_info_id.split(",", -1);
        address =   address_id.split(",", -1);
        money =   money_id.split(",", -1);
        spk_url =   spk_url_id.split(",", -1);
        usernam =   usernam_id.split(",", -1);
        photo =   photo_id.split(",", -1);
        myname =   myname_id.split(",", -1);
        times =   times_id.split(",", -1);
        userid =   userid_id.split(",", -1);
        zt =   zt_id.split(",", -1);
        
        
       adapter = new LoaderAdapter_qita(listcount,this, id, idx, qita_info, address, money, spk_url, usernam, photo, myname, times, userid, zt); 
       mListview.setAdapter(adapter);                
    }
	
	/**
	 * Measures each row with an unspecified size (measure(0, 0)), adds up their heights, and sets
	 * the total as the ListView height so it can show every row without scrolling. It does nothing
	 * when no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
	    ListAdapter listAdapter = listView.getAdapter();   
	    if (listAdapter == null) {  
	        return;  
	    }  
	    int totalHeight = 0;  
	    int len = listAdapter.getCount();
	    for (int i = 0; i < len; i++) {
	        View listItem = listAdapter.getView(i, null, listView);  
	        listItem.measure(0, 0); // 计算子项View 的宽高  
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	    }  
	  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    // Example: three rows of 100 px with a divider height of 2 give 300 + 2 × 2 = 304.
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	    // params.height最后得到整个ListView完整显示需要的高度  
	    listView.setLayoutParams(params);  
	}	
	
	
	
	@SuppressLint("NewApi")
	public boolean onKeyDown (int keyCode, KeyEvent event){
		//确定按下退出键
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			// Sets result 1 and closes on the first back press; false is returned for every key,
			// so the event is not consumed.
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		return false;
		
		}
}
