/*
 * Shows one page of topic rows fetched from a server as a JSON array, with previous and next
 * buttons to change the page. Each fetch runs on a new worker thread. The thread appends every
 * field of every row to its own comma-terminated string, then posts a message to the handler on
 * the UI thread, which splits those strings into the public static arrays and hands them to
 * LoaderAdapter_new. The accumulator strings, listcount, tx_rul and number_page are fields shared
 * by the worker and the UI thread, so page() must clear them before a new thread starts appending.
 * The loading overlay also acts as the busy flag that blocks paging while a fetch runs.
 */
package com.briveno;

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
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class huati_main extends Activity { 
	protected static final String TAG = "";
	
	//列表
	private ListView mListview;
	private LoaderAdapter_new adapter;
	
	/**
	 * Index-aligned per row: entry i of every array belongs to the same row, and only
	 * setupListAdapter() fills them.
	 */
	public static String[] image_url;
	public static String[] id;
	public static String[] idx;
	public static String[] infos;
	public static String[] myname;
	public static String[] usernam;
	public static String[] times;
	public static String[] userid;
	public static String[] okk;
	public static String[] noo;
	public static String[] pinglun_count;
	public static String[] yuanxi;
	public static String[] photo;
	
	//Json
	public String tx_rul=null;
	public JSONArray jsonary;
	
	//数组
	public String id_id="";
	public String idx_id="";
	public String infos_id="";
	public String image_url_id="";
	public String photo_id="";
	public String myname_id="";
	public String usernam_id="";
	public String times_id="";
	public String userid_id="";
	public String okk_id="";
	public String noo_id="";
	public String pinglun_count_id="";
	public String yuanxi_id="";
	
	//计数
	public int listcount;
	/**
	 * Current page, starting at 1; the previous button keeps it at 1 or above.
	 */
	public int number_page=1;
	public String username;
	
	//控件
	public TextView TextView01;
	public ImageView shang,xia;
	public String url;
	public TextView textView2;
	
	//遮罩
  	public RelativeLayout loading;
	
	@SuppressLint("NewApi") @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huati_main);
       
        // Replaces this thread's StrictMode policy with one that permits every operation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
      //获取登陆信息
	  	SharedPreferences preferences=getSharedPreferences("softinfo",Activity.MODE_PRIVATE);
	  	username=preferences.getString("username","");
	  	
	  	//控件实例化
	  	textView2 = (TextView) findViewById(R.id.textView2);
	  	TextView01 = (TextView) findViewById(R.id.TextView01);
	  	mListview = (ListView)findViewById(R.id.listView1);
        mListview.setCacheColorHint(0);
        mListview.setVisibility(View.GONE);
        mListview.setDividerHeight(0); 
       
        // mListview has no adapter yet, so this call returns at the null check without changing
        // the height.
        new huati_main().setListViewHeightBasedOnChildren(mListview);
	  	
	  	
	  	loading = (RelativeLayout) findViewById(R.id.loading);
	  	loading.setVisibility(View.VISIBLE);
	  	shang=(ImageView) findViewById(R.id.shang);
	  	xia=(ImageView) findViewById(R.id.xia);
	  	
	  	shang.setOnClickListener(new View.OnClickListener() { 
	    public void onClick(View arg0) {  
	    	// The overlay stays visible until the handler hides it, so taps are ignored while a
	    	// fetch is running.
	    	if (loading.getVisibility() == View.VISIBLE) return;
	    	number_page--; 
	    	// Going back from page 1 gives 0, which is set back to 1 with a toast and no fetch.
	    	if(number_page==0)
	    	{
	    		number_page=1;
	    		Toast.makeText(huati_main.this, "没有上一页了", Toast.LENGTH_LONG).show();
	    	}
	    	else
	    	{
	    		loading.setVisibility(View.VISIBLE);
	    		mListview.setVisibility(View.GONE);
	    		page();
	    	}
	    	}
     });  
	   
    
	  	
	    
	  	xia.setOnClickListener(new View.OnClickListener() { 
	    public void onClick(View arg0) { 
	    	if (loading.getVisibility() == View.VISIBLE) return;
	    	// No upper limit is checked here, so page() fetches whatever page number results.
	    	number_page++;
	    	loading.setVisibility(View.VISIBLE);
	    	mListview.setVisibility(View.GONE);
	    	page();
	    	
	    	
	    	}
     });
	     
	    //监听
	    textView2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Result code 1 is returned to the calling activity before this screen closes.
				setResult(1); //返回状态码1
				finish();  
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});	
	    
	    TextView01.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				 
				Intent intent=new Intent();
				intent.setClass(huati_main.this,huati_add.class);
				huati_main.this.startActivity(intent);
				// This screen is finished, so leaving huati_add does not return to it.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
		});
	    
	    
	    thread = new Thread(new Runnable() {
 			
              public void run() {
              	// page_size carries the current page number, read when the thread runs.
              	String s=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_huati_page?page_size="+number_page;
          
                //传值到服务器
  				String uri = s;
  				HttpGet get = new HttpGet(uri);

          	  	HttpParams params = new BasicHttpParams();
          	  	HttpClient client = new DefaultHttpClient(params);
  				 
  				try
  				{
  					HttpResponse httpResponse = client.execute(get);
  					// For any status other than 200, tx_rul stays null, so new JSONArray throws
  					// below and message 2 is sent.
  					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
  					{
  						tx_rul = EntityUtils.toString(httpResponse.getEntity());
  					}
  				}
  				catch (Exception e)
  				{
  					e.printStackTrace();
  				}
                finally
                {
           		 // Runs whether or not execute threw, and releases the client's connections.
           		 client.getConnectionManager().shutdown();
                }
  				try
  				{   
  					// A body that is not a JSON array throws here, so the loop is skipped.
  					jsonary = new JSONArray(tx_rul);
			
  					for (int i = 0; i < jsonary.length(); i++)
  					{
  						JSONObject jsonobj = jsonary.getJSONObject(i);
					
  						// Each field is appended as "value," so that setupListAdapter() can split all fields in
  						// step. For example, two rows with ids 7 and 9 give "7,9,", which splits
  						// to {"7","9"} because split drops the trailing empty piece.
  						id_id+=(jsonobj.getString("id")+","); 
  						idx_id+=(jsonobj.getString("idx")+","); 
  						// Commas inside infos become two spaces, and inside myname and yuanxi
  						// become full-width commas. This stops a value such as "a,b" from
  						// splitting into two entries and shifting every later row out of line with
  						// the other arrays.
  						infos_id+=(jsonobj.getString("infos").replace(",","  ")+","); 
  						image_url_id+=(jsonobj.getString("image_url")+","); 
  						photo_id+=(jsonobj.getString("photo")+","); 
  						myname_id+=(jsonobj.getString("myname").replace(",", "，")+","); 
  						usernam_id+=(jsonobj.getString("username")+","); 
  						times_id+=(jsonobj.getString("times")+","); 
  						
  						userid_id+=(jsonobj.getString("userid")+","); 
  						okk_id+=(jsonobj.getString("okk")+","); 
  						noo_id+=(jsonobj.getString("noo")+","); 
  						pinglun_count_id+=(jsonobj.getString("pinglun_count")+","); 
  						yuanxi_id+=(jsonobj.getString("yuanxi").replace(",", "，")+","); 
  						
  						// Overwritten on each row, so the last row's count wins; a non-numeric
  						// value throws into the catch below.
  						listcount=Integer.parseInt(jsonobj.getString("count")); 
  					}
  				}
  				catch (Exception e)
  				{	
  					// Rows appended before the failure stay in the accumulators.
  					handler.sendEmptyMessage(2);
  				}

  				// Message 1 is posted after the parse block in both outcomes, following any
  				// message 2.
  				Message msg = new Message();
  				msg.what = 1;
  				handler.sendMessage(msg);
              }
        });
        thread.start(); 
    }

	/**
	 * Replaced by each fetch, so only the latest worker is referenced.
	 */
	private Thread thread;

	/**
	 * This Handler is created on the UI thread, so setupListAdapter() and the visibility changes run there and
	 * not on the worker thread.
	 */
	private Handler handler = new Handler() {
 		@Override
        public void handleMessage(Message msg) {
 			// On failure only a toast appears here, and the overlay and hidden list stay as they
 			// are until message 1 arrives.
 			if (msg.what == 2) {
 				Toast.makeText(huati_main.this, "加载失败", Toast.LENGTH_SHORT).show();
 				return;
 			}
 				setupListAdapter();
               
 			mListview.setVisibility(View.VISIBLE);
 			loading.setVisibility(View.GONE);
                
        }
 	};
 						
	/**
	 * Rebuilds every static array from its accumulator and installs a new adapter, so it must run
	 * on the UI thread after the worker has finished appending. With no rows each accumulator is
	 * "", and "".split(",") gives an array with one empty element, while listcount stays 0.
	 */
	public void setupListAdapter() {

		id=id_id.split(",");
		idx=idx_id.split(",");
		infos=infos_id.split(",");
		image_url=image_url_id.split(",");
		photo=photo_id.split(",");
		myname=myname_id.split(",");
		usernam=usernam_id.split(",");
		times=times_id.split(",");
		userid=userid_id.split(",");
		okk=okk_id.split(",");
		noo=noo_id.split(",");
		pinglun_count=pinglun_count_id.split(",");
		yuanxi=yuanxi_id.split(",");
		
	        
		// The row count passed in is listcount from the server, not the length of any array.
		adapter = new LoaderAdapter_new(listcount,
					this, id,idx,infos,image_url,photo,myname,usernam,times,userid,okk,noo,pinglun_count,yuanxi);

		mListview.setAdapter(adapter);
 		
	}
  
	/**
	 * Clears all accumulators, listcount and tx_rul before starting the worker, because the worker
	 * appends with +=; without this, page 2's rows would follow page 1's in each string. Resetting
	 * tx_rul to null also makes a failed request fail at parsing instead of reusing the previous
	 * page's body. The worker body repeats the one started in onCreate.
	 */
	public void page() {
		
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);		
	    id_id="";//数组
	    idx_id="";
		infos_id="";
		image_url_id="";
		photo_id="";
		myname_id="";
		usernam_id="";
		times_id="";
	    userid_id="";
	    okk_id="";
		noo_id="";
		pinglun_count_id="";
		yuanxi_id="";
		listcount=0;
		tx_rul=null;
		
		// 这里开启线程
		thread = new Thread(new Runnable() {
			
              public void run() {
              	String s=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_huati_page?page_size="+number_page;
          
                //传值到服务器
  				String uri = s;
  				HttpGet get = new HttpGet(uri);

          	  	HttpParams params = new BasicHttpParams();
          	  	HttpClient client = new DefaultHttpClient(params);
  				 
  				try
  				{
  					HttpResponse httpResponse = client.execute(get);
  					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
  					{
  						tx_rul = EntityUtils.toString(httpResponse.getEntity());
  					}
  				}
  				catch (Exception e)
  				{
  					e.printStackTrace();
  				}
                finally
                {
           		 client.getConnectionManager().shutdown();
                }
  				try
  				{   
  					jsonary = new JSONArray(tx_rul);
			
  					for (int i = 0; i < jsonary.length(); i++)
  					{
  						JSONObject jsonobj = jsonary.getJSONObject(i);
					
  						id_id+=(jsonobj.getString("id")+","); 
  						idx_id+=(jsonobj.getString("idx")+","); 
  						infos_id+=(jsonobj.getString("infos").replace(",","  ")+","); 
  						image_url_id+=(jsonobj.getString("image_url")+","); 
  						photo_id+=(jsonobj.getString("photo")+","); 
  						myname_id+=(jsonobj.getString("myname").replace(",", "，")+","); 
  						usernam_id+=(jsonobj.getString("username")+","); 
  						times_id+=(jsonobj.getString("times")+","); 
  						
  						userid_id+=(jsonobj.getString("userid")+","); 
  						okk_id+=(jsonobj.getString("okk")+","); 
  						noo_id+=(jsonobj.getString("noo")+","); 
  						pinglun_count_id+=(jsonobj.getString("pinglun_count")+","); 
  						yuanxi_id+=(jsonobj.getString("yuanxi").replace(",", "，")+","); 
  						
  						listcount=Integer.parseInt(jsonobj.getString("count")); 
  					}
  				}
  				catch (Exception e)
  				{	
  					handler.sendEmptyMessage(2);
  				}

  				Message msg = new Message();
  				msg.what = 1;
  				handler.sendMessage(msg);
              }
        });
        thread.start(); 
        
        
	 
	}
    
    
    
    
    
	/**
	 * Measures each row with no size limit through measure(0, 0), sums the heights, adds one
	 * divider between each pair of rows and sets the total as the list height. For example, three
	 * rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
				int totalHeight = 0;
				int len=listAdapter.getCount();
		for (int i = 0, l = len; i < l; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	} 
   
	/**
	 * A back press without repeat returns result 1 and closes the screen with a fade; every key,
	 * back included, returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(1); //返回状态码1
			finish();  
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			return false;
		}
		return false;
	}



}
