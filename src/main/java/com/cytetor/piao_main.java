/*
 * Fetches a JSON array of list rows from a server servlet on a background thread, appends each
 * field to a comma-joined string, and then, on the main thread, splits those strings into parallel
 * static arrays that LoaderAdapter_piao shows in the ListView. The worker thread and the handler
 * share the accumulator fields, listcount and tx_rul, and the handler only reads them after the
 * message the thread posts once parsing ends. A refresh tap clears the accumulators and repeats
 * the same fetch. The other taps and the back key finish this screen, and two of the taps open
 * another activity first.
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

public class piao_main extends Activity {
    public String url;
	/**
	 * Raw body of the last response; it stays null when the request fails or the status is not
	 * 200, and the JSON parse below then throws.
	 */
	public String tx_rul = null;
	/**
	 * Accumulators: each row appends one value and a trailing comma, so they must be emptied
	 * before another fetch or the old rows would stay in front of the new ones.
	 */
	public String id_id = "";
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
	public String zt_id = "";
	public JSONArray jsonary;
	TextView  textView2,textView3;
	public RelativeLayout loading;
	RelativeLayout RelativeLayout01;
	TextView   TextView01;
	/**
	 * Overwritten by the "count" field of each parsed row, so the last row wins, and passed to the
	 * adapter; reset to 0 on refresh.
	 */
	public int listcount;
	protected static final String TAG = "daican";
	public String username;
	
	
	/**
	 * Static, so the split arrays belong to the class rather than the instance; setupListAdapter
	 * replaces them on every load.
	 */
	public static String[] id;
	public static String[] idx;
	public static String[] piao_info;
	public static String[] mudidi;
	public static String[] money;
	public static String[] spk_url;
	public static String[] usernam;
	public static String[] photo;
	public static String[] myname;
	public static String[] times;
	public static String[] userid;
	public static String[] zt;
	

	private Thread thread;	
	private LoaderAdapter_piao adapter;

	private ListView mListview;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piao_main);
		// Lifts every StrictMode thread restriction for this thread, so disk or network work done
		// here is not flagged.
		StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();  
	    StrictMode.setThreadPolicy(policy);
	    SharedPreferences settings=getSharedPreferences("softinfo", MODE_PRIVATE);
		username=settings.getString("username", "");
		TextView01=(TextView) findViewById(R.id.TextView01);
		textView2=(TextView) findViewById(R.id.textView2);
		RelativeLayout01=(RelativeLayout)findViewById(R.id.RelativeLayout01);
		textView3=(TextView) findViewById(R.id.textView3);
		mListview = (ListView) findViewById(R.id.listView1);
        mListview.setCacheColorHint(0);
        // Hidden until the handler has built the adapter; the loading overlay shows in the
        // meantime.
        mListview.setVisibility(View.GONE);
        mListview.setDividerHeight(0);
       piao_main  sb= new piao_main() ;
        sb.setListViewHeightBasedOnChildren(mListview);
		loading=(RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		// Runs the HTTP GET off the main thread; the body lands in tx_rul, and the finally block
		// shuts down the connection manager whatever the outcome.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				   String  info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_piao_list"; 
			       
				    HttpGet request = new HttpGet(info);    
					HttpParams httpParameters = new BasicHttpParams();		
					HttpClient httpClient = new DefaultHttpClient(httpParameters);
					try
					{
						HttpResponse response =httpClient.execute(request);		
						if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
						{
							tx_rul=(EntityUtils.toString(response.getEntity()));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					} 
					finally
					{
						httpClient.getConnectionManager().shutdown();
					}
					
				try {
					// A null or malformed body throws here and jumps to the catch, keeping
					// whatever rows were appended before the error.
					jsonary=new JSONArray(tx_rul);
					for(int i=0;i<jsonary.length();i++){   
					 	JSONObject jsonobj=jsonary.getJSONObject(i);
					 	id_id+=jsonobj.getString("id")+",";
					 	idx_id+=jsonobj.getString("idx")+",";
					 	// Commas inside text fields become two spaces, or %2C in the spk_url and
					 	// photo fields, so the later split on commas keeps every column aligned
					 	// with its row index.
					 	piao_info_id+=jsonobj.getString("piao_info").replace(",","  ")+",";
					 	mudidi_id+=jsonobj.getString("mudidi").replace(",","  ")+",";
					 	money_id+=jsonobj.getString("money")+",";
					 	spk_url_id+=jsonobj.getString("spk_url").replace(",","%2C")+",";
					 	usernam_id+=jsonobj.getString("username").replace(",","  ")+",";
					 	photo_id+=jsonobj.getString("photo").replace(",","%2C")+",";
					 	myname_id+=jsonobj.getString("myname").replace(",","  ")+",";
					 	times_id+=jsonobj.getString("times")+",";
					 	userid_id+=jsonobj.getString("userid")+",";
					 	zt_id+=jsonobj.getString("zt")+",";
					 	// Example: rows with count 5 and then 7 leave listcount at 7.
					 	listcount = Integer.parseInt(jsonobj.getString("count"));
				     }
				  } catch (Exception e) { handler.sendEmptyMessage(0); }
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		
		
		TextView01.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Ignores taps while a fetch is in flight, so two threads never append to the same
				// accumulators.
				if (loading.getVisibility() == View.VISIBLE) return;
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);

				// Clears every accumulator and the response, so the repeated fetch starts from an
				// empty list instead of appending to the previous one.
				id_id = "";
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
			  	zt_id = "";
			  	listcount = 0;
			  	tx_rul = null;
				// Same fetch-and-parse sequence as in onCreate.
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						   String  info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_piao_list"; 
					       
						    HttpGet request = new HttpGet(info);    
							HttpParams httpParameters = new BasicHttpParams();		
							HttpClient httpClient = new DefaultHttpClient(httpParameters);
							try
							{
								HttpResponse response =httpClient.execute(request);		
								if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
								{
									tx_rul=(EntityUtils.toString(response.getEntity()));
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							} 
							finally
							{
								httpClient.getConnectionManager().shutdown();
							}
							
						try {
							jsonary=new JSONArray(tx_rul);
							for(int i=0;i<jsonary.length();i++){   
							 	JSONObject jsonobj=jsonary.getJSONObject(i);
							 	id_id+=jsonobj.getString("id")+",";
							 	idx_id+=jsonobj.getString("idx")+",";
							 	piao_info_id+=jsonobj.getString("piao_info").replace(",","  ")+",";
							 	mudidi_id+=jsonobj.getString("mudidi").replace(",","  ")+",";
							 	money_id+=jsonobj.getString("money")+",";
							 	spk_url_id+=jsonobj.getString("spk_url").replace(",","%2C")+",";
							 	usernam_id+=jsonobj.getString("username").replace(",","  ")+",";
							 	photo_id+=jsonobj.getString("photo").replace(",","%2C")+",";
							 	myname_id+=jsonobj.getString("myname").replace(",","  ")+",";
							 	times_id+=jsonobj.getString("times")+",";
							 	userid_id+=jsonobj.getString("userid")+",";
							 	zt_id+=jsonobj.getString("zt")+",";
							 	listcount = Integer.parseInt(jsonobj.getString("count"));
						     }
						
						  } catch (Exception e) { handler.sendEmptyMessage(0); }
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
				Intent intent = new Intent();
				// Opens add_piao and finishes this screen, so going back from there does not
				// return here.
				intent = new Intent(piao_main.this, add_piao.class);
				startActivity(intent);
	        	piao_main.this.finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		
		  textView2.setOnClickListener(new OnClickListener() {
				public void onClick(android.view.View v) {
					// Reports result code 1 to the caller before finishing, the same as the back
					// key.
					setResult(1);
					piao_main.this.finish();
					overridePendingTransition(
							android.R.anim.fade_in,
							android.R.anim.fade_out);

			}});
		  
		  textView3.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent = new Intent(piao_main.this, my_piao.class);
					startActivity(intent);
		        	piao_main.this.finish();
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
			});
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; what 0 shows a failure toast, and any other value builds the adapter and swaps the
	 * loading overlay for the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(piao_main.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);

		}
	};
	public void setupListAdapter() {
 
		  // The limit -1 keeps trailing empty strings, so "a,b," becomes ["a","b",""]: each array
		  // holds one more element than there are rows, and an empty accumulator gives [""]. All
		  // arrays have equal length because every row appends exactly one comma per field.
		  id=id_id.split(",", -1);
		  idx=idx_id.split(",", -1);
		  piao_info=piao_info_id.split(",", -1);
		  mudidi=mudidi_id.split(",", -1);
		  money=money_id.split(",", -1);
		  spk_url=spk_url_id.split(",", -1);
		  usernam=usernam_id.split(",", -1);
		  photo=photo_id.split(",", -1);
		  myname=myname_id.split(",", -1);
		  times=times_id.split(",", -1);
		  userid=userid_id.split(",", -1);
		  zt=zt_id.split(",", -1);

	    adapter = new LoaderAdapter_piao(listcount,this,id,idx,piao_info,mudidi, money, spk_url,  usernam, photo, myname,  times, userid,  zt);
		mListview.setAdapter(adapter);
	}
	
	/**
	 * Sums the measured height of every item view plus the dividers between them and sets that as
	 * the ListView height; three items of 100 px with a 2 px divider give 300 + 2*2 = 304. Returns
	 * unchanged when no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView){ 
         ListAdapter listAdapter = listView.getAdapter();    
         if (listAdapter == null) {
             return;
         }
         
         int totalHeight = 0;
         
         int len = listAdapter.getCount();
        
         for (int i = 0; i < len; i++) { 
              View listItem = listAdapter.getView(i, null, listView); 
              // measure(0, 0) passes an UNSPECIFIED spec of size 0, so each item reports its
              // natural height.
              listItem.measure(0, 0); 
              totalHeight += listItem.getMeasuredHeight(); 
         } 
        
         android.view.ViewGroup.LayoutParams params = listView.getLayoutParams(); 
         params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
         listView.setLayoutParams(params); 
	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first down event of a back press finishes with result 1; returning false leaves
		// the event unconsumed for the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			setResult(1);
			finish();
			overridePendingTransition(
					android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}	
}
