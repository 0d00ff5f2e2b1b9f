/*
 * Shows one page of posts fetched from a server, filtered by the "yuanxi" value saved in the
 * "softinfo" preferences. A worker thread downloads a JSON array and appends each field of every
 * row to its own comma-joined string field. It then posts message 1 to the main-thread handler.
 * The handler splits those strings into the static arrays and binds a LoaderAdapter_new. The
 * previous and next buttons change number_page and call page(), which clears the shared strings
 * before starting a new fetch. The two text buttons and the back key leave the activity.
 */
package com.zalbetix;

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
import android.view.Window;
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

public class yue_main extends Activity 
{
	
    protected static final String TAG = "shcool";
    /**
     * Raw response body. It stays null when the request throws or the status is not 200, so the
     * parse below throws and the load is marked failed.
     */
    public String tx_rul=null;
    public JSONArray jsonary;
    /**
     * Each of these accumulators holds one field per row, each followed by a comma. They are
     * written by the worker thread and read by setupListAdapter() after the handler message.
     */
    public String idx_id="";
    public String usernames_id="";
    public String title_id="";
    public String address_id="";
    public String st_date_id="";
    public String sex_id="";
    public String people_number_id="";
    public String info_id="";
    public String times_id="";
    public String myname_id="";
    public String photo_id="";
    public String yuanxi_id="";
    public String userid_id="";
    public String image_url_id="";
    public String spk_url_id="";
    public String baoming_id="";
    public String pinglun_id="";
    /**
     * Row count passed to the adapter. It is taken from the "count" field of the last row, not
     * from the array length, and is set to 0 when parsing fails.
     */
    public int listcount;
    private ListView mListview;
    public ImageView shang;
    public ImageView xia;
    public String daxue;
    /**
     * 1-based page number, sent as the page_size query parameter.
     */
    public int number_page=1;
    private LoaderAdapter_new adapter;
	private Thread thread;
    public String username;
    public TextView TextView01;
    public RelativeLayout loading;
    /**
     * Static, so they are filled by setupListAdapter() and shared by every instance of this class.
     */
    public static String[] idx;
    public static String[] usernames;
    public static String[] title;
    public static String[] address;
    public static String[] st_date;
    public static String[] sex;
    public static String[] people_number;
    public static String[] info;
    public static String[] times;
    public static String[] myname;
    public static String[] photo;
    public static String[] yuanxi;
    public static String[] userid ;
    public static String[] image_url;
    public static String[] spk_url ;
    public static String[] baoming;
    public static String[] pinglun ;
    public TextView textView2;
    public String url;
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
  	  // requestWindowFeature must run before setContentView, or Android rejects it.
  	  requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yue_main);
	    // Allow network access on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        SharedPreferences ferences = getSharedPreferences("softinfo", MODE_PRIVATE);
	    // Missing keys default to "", so an unset yuanxi is still sent, encoded as an empty
	    // parameter.
	    username = ferences.getString("username", "");
	    daxue = ferences.getString("yuanxi", "");
	    textView2=(TextView)findViewById(R.id.textView2);
	    TextView01=(TextView)findViewById(R.id.TextView01);
	    mListview = (ListView)findViewById(R.id.listView1);
	  	mListview.setCacheColorHint(0);
	  	mListview.setVisibility(View.GONE);
	  	mListview.setDividerHeight(0);
	  	yue_main mm=new yue_main();
	  	// mListview has no adapter yet, so this call returns at its null check without changing
	  	// the height.
	  	mm.setListViewHeightBasedOnChildren(mListview);
	    loading=(RelativeLayout)findViewById(R.id.loading);
	    // While loading is visible, both page buttons ignore taps, so only one fetch runs at a
	    // time.
	    loading.setVisibility(View.VISIBLE);
	    shang=(ImageView)findViewById(R.id.shang);
	    xia=(ImageView)findViewById(R.id.xia);
	    shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				if (loading.getVisibility() == View.VISIBLE) return;
				// On page 1 the decrement gives 0, which is put back to 1 with a toast and no
				// fetch.
				number_page--;
				if(number_page==0)
				{
					number_page=1;
					Toast.makeText(yue_main.this, "没有上一页了", Toast.LENGTH_LONG).show();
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
			public void onClick(View arg0) 
			{
				if (loading.getVisibility() == View.VISIBLE) return;
				// There is no upper bound here; the server decides what a page beyond the last
				// returns.
				number_page++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				page();
			}	
		});
	    thread = new Thread(new Runnable() 
		{
			public void run() 
			{
				// With number_page 2 and daxue "a b", the query ends "page_size=2&yuanxi=a%20b",
				// after the base from BuildConfig.server.
				String info=BuildConfig.server("http://203.0.113.1") + "/server/servlet/select_yue_page?page_size="+number_page+"&yuanxi="+Uri.encode(daxue);
				HttpGet request = new HttpGet(info);
	  			HttpParams httpParameters = new BasicHttpParams();
	  			HttpClient httpclient = new DefaultHttpClient(httpParameters);
	  			try
	  			{
	  				HttpResponse response = httpclient.execute(request);
	  				if (response.getStatusLine().getStatusCode() == 200) 
	  				{
	  					tx_rul = EntityUtils.toString(response.getEntity());
	  				}
	  			} catch (Exception e) 
	  			{
	  				e.printStackTrace();
	  			}
	  			finally
	  			{
	  				// Runs on success and on failure, so each fetch releases its own client's
	  				// connections.
	  				httpclient.getConnectionManager().shutdown();
	  			}
	  			JSONObject jsonobj;
				try 
				{
					jsonary = new JSONArray(tx_rul);
					for(int i=0;i<jsonary.length();i++) 
				    { 
				        jsonobj = jsonary.getJSONObject(i); 
				        // Two rows with idx 5 and 7 leave idx_id as "5,7,".
				        idx_id=idx_id+jsonobj.getString("idx")+",";
					    // Commas in username and title become two spaces so they can't split one
					    // value into extra pieces in setupListAdapter().
					    usernames_id=usernames_id+jsonobj.getString("username").replace(",","  ")+",";
					    title_id=title_id+jsonobj.getString("title").replace(",","  ")+",";
					    address_id=address_id+jsonobj.getString("address")+",";
					    st_date_id=st_date_id+jsonobj.getString("st_date")+",";
					    sex_id=sex_id+jsonobj.getString("sex")+",";
					    people_number_id=people_number_id+jsonobj.getString("people_number")+",";
					    info_id=info_id+jsonobj.getString("info")+",";
					    times_id=times_id+jsonobj.getString("times")+",";
					    // Commas in myname become full-width commas, so the split in
					    // setupListAdapter() doesn't break the value.
					    myname_id=myname_id+jsonobj.getString("myname").replace(",", "，")+",";
					    photo_id=photo_id+jsonobj.getString("photo")+",";
					    yuanxi_id=yuanxi_id+jsonobj.getString("yuanxi")+",";
					    userid_id=userid_id+jsonobj.getString("userid")+",";
					    image_url_id=image_url_id+jsonobj.getString("image_url")+",";
					    spk_url_id=spk_url_id+jsonobj.getString("spk_url")+",";
					    baoming_id=baoming_id+jsonobj.getString("baoming")+",";
					    pinglun_id=pinglun_id+jsonobj.getString("pinglun")+",";
					    // Overwritten on every row, so the last row's count wins.
					    listcount=Integer.parseInt(jsonobj.getString("count"));
				    }
				} catch (Exception e) {
					// The adapter is then built with 0 rows and the handler shows the failure
					// toast.
					listcount = 0;
					loadFailed = true;
				}
				// The handler was created on the main thread, so the UI updates in handleMessage
				// run there, not on this worker.
				Message msg = new Message();
				msg.what=1;
				handler.sendMessage(msg);	
			}
		});
		thread.start();
	    
	    // Opens yue_add and closes this screen, so returning later goes through a fresh onCreate.
	    TextView01.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View arg0) 
			{
				Intent intent = new Intent();
			    intent.setClass(yue_main.this, yue_add.class);
			    startActivity(intent);
			    finish();
			    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
	    textView2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				// Result 1 is the same code the back key sends.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	  		}
		});
          
    }
    /**
     * volatile, so the main thread sees the worker's write when the message arrives.
     */
    private volatile boolean loadFailed;
    private Handler handler = new Handler() 
	{
	    public void handleMessage(Message msg) 
	    {
	    	if (msg.what==1)
	    	{
	    		if (loadFailed) {
	    			// Cleared before the toast, so a later successful load does not show the
	    			// failure message again.
	    			loadFailed = false;
	    			Toast.makeText(yue_main.this, "加载失败", Toast.LENGTH_SHORT).show();
	    		}
	    		setupListAdapter();
	    		mListview.setVisibility(View.VISIBLE);
	    		// Hiding loading here re-enables both page buttons.
	    		loading.setVisibility(View.GONE);
	    	}
	    }
	};
	// Splits the collected comma-joined values and binds them to the list
	public void setupListAdapter() 
	{
		// Each joined string ends in a comma; split with -1 keeps empty pieces, so a row with an
		// empty field keeps its place and "a,b," gives ["a","b",""]. The count comes from
		// listcount rather than array length.
		idx=idx_id.split(",", -1);
		usernames=usernames_id.split(",", -1);
		title=title_id.split(",", -1);
		address=address_id.split(",", -1);
		st_date=st_date_id.split(",", -1);
		sex=sex_id.split(",", -1);
		people_number=people_number_id.split(",", -1);
		info=info_id.split(",", -1);
		times=times_id.split(",", -1);
		myname=myname_id.split(",", -1);
		photo=photo_id.split(",", -1);
		yuanxi=yuanxi_id.split(",", -1);
		userid=userid_id.split(",", -1);
		image_url=image_url_id.split(",", -1);
		spk_url=spk_url_id.split(",", -1);
		baoming=baoming_id.split(",", -1);
		pinglun=pinglun_id.split(",", -1);
		// A new adapter is built on each load, replacing the previous page's rows in a single
		// setAdapter call.
		adapter = new LoaderAdapter_new(listcount,this,idx,usernames,title,address,st_date,sex,people_number,info,times,myname,photo,yuanxi,userid,image_url,spk_url,baoming,pinglun);
		mListview.setAdapter(adapter);
	}
    /**
     * Must clear the accumulators before starting the thread; otherwise the new page's rows would
     * be appended after the old page's rows.
     */
    public void page()
    {
    	mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		idx_id="";
	    usernames_id="";
	    title_id="";
	    address_id="";
	    st_date_id="";
	    sex_id="";
	    people_number_id="";
	    info_id="";
	    times_id="";
	    myname_id="";
	    photo_id="";
	    yuanxi_id="";
	    userid_id="";
	    image_url_id="";
	    spk_url_id="";
	    baoming_id="";
	    pinglun_id="";
	    listcount=0;
	    // Reset so that a failed request cannot reparse the previous page's body.
	    tx_rul=null;
    	thread = new Thread(new Runnable() 
		{
			public void run() 
			{
				// Same request as in onCreate, but number_page has already been changed by the
				// button.
				String info=BuildConfig.server("http://203.0.113.1") + "/server/servlet/select_yue_page?page_size="+number_page+"&yuanxi="+Uri.encode(daxue);
				HttpGet request = new HttpGet(info);
	  			HttpParams httpParameters = new BasicHttpParams();
	  			HttpClient httpclient = new DefaultHttpClient(httpParameters);
	  			try
	  			{
	  				HttpResponse response = httpclient.execute(request);
	  				if (response.getStatusLine().getStatusCode() == 200) 
	  				{
	  					tx_rul = EntityUtils.toString(response.getEntity());
	  				}
	  			} catch (Exception e) 
	  			{
	  				e.printStackTrace();
	  			}
	  			finally
	  			{
	  				httpclient.getConnectionManager().shutdown();
	  			}
	  			JSONObject jsonobj;
				try 
				{
					jsonary = new JSONArray(tx_rul);
					for(int i=0;i<jsonary.length();i++) 
				    { 
				        jsonobj = jsonary.getJSONObject(i); 
				        idx_id=idx_id+jsonobj.getString("idx")+",";
					    usernames_id=usernames_id+jsonobj.getString("username").replace(",","  ")+",";
					    title_id=title_id+jsonobj.getString("title").replace(",","  ")+",";
					    address_id=address_id+jsonobj.getString("address")+",";
					    st_date_id=st_date_id+jsonobj.getString("st_date")+",";
					    sex_id=sex_id+jsonobj.getString("sex")+",";
					    people_number_id=people_number_id+jsonobj.getString("people_number")+",";
					    info_id=info_id+jsonobj.getString("info")+",";
					    times_id=times_id+jsonobj.getString("times")+",";
					    myname_id=myname_id+jsonobj.getString("myname").replace(",", "，")+",";
					    photo_id=photo_id+jsonobj.getString("photo")+",";
					    yuanxi_id=yuanxi_id+jsonobj.getString("yuanxi")+",";
					    userid_id=userid_id+jsonobj.getString("userid")+",";
					    image_url_id=image_url_id+jsonobj.getString("image_url")+",";
					    spk_url_id=spk_url_id+jsonobj.getString("spk_url")+",";
					    baoming_id=baoming_id+jsonobj.getString("baoming")+",";
					    pinglun_id=pinglun_id+jsonobj.getString("pinglun")+",";
					    // As in the first fetch, the last row's count decides how many rows the
					    // adapter shows.
					    listcount=Integer.parseInt(jsonobj.getString("count"));
				    }
				} catch (Exception e) {
					listcount = 0;
					loadFailed = true;
				}
				Message msg = new Message();
				msg.what=1;
				handler.sendMessage(msg);	
			}
		});
		thread.start();
    	
    }
    /**
     * Sets the list's height to the sum of its rows' measured heights plus the dividers between
     * them. It returns early when there is no adapter. For example, three 100 px rows with a
     * divider of 2 give 300 + 2 × 2 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) 
	{   
       ListAdapter listAdapter = listView.getAdapter();   
       if (listAdapter == null) {   
           return;   
       }   
  
       int totalHeight = 0;   
       int len = listAdapter.getCount();   
       for (int i = 0; i < len; i++) 
       {  
           View listItem = listAdapter.getView(i, null, listView);   
           // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its natural
           // size.
           listItem.measure(0, 0); 
           totalHeight += listItem.getMeasuredHeight();   
       }   
  
       ViewGroup.LayoutParams params = listView.getLayoutParams();   
       params.height = totalHeight  + (listView.getDividerHeight() * (listAdapter.getCount() - 1));     
       
       
       listView.setLayoutParams(params);   
   }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	  	// Acts only on the first back press, not on auto-repeat, and sends result 1 before
	  	// finishing.
	  	if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) 
	  	{
	  		setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
	  	// Returns false for every key, so the default key handling still runs afterward.
	  	return false;
	}
   
}
