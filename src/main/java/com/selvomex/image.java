/*
 * Shows a paged list of photo posts for the username saved in the "softinfo" preferences, and lets
 * the user move between pages. onCreate starts a worker thread for page 1, and the previous and
 * next buttons call img_page for other pages. Each worker sends an HTTP GET, parses the JSON array
 * into comma-terminated strings held in instance fields, and then posts a message to the handler.
 * On the main thread the handler splits those strings into the static arrays, builds a
 * LoaderAdapter_img and swaps the loading view for the list. While the loading view is visible,
 * page changes are ignored, so only one fetch at a time writes the shared fields.
 */
package com.selvomex;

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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.LoaderAdapter_img;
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

public class image extends Activity {

	/**
	 * Raw response body, written by the worker thread only when the status is 200 and then parsed
	 * by that same thread.
	 */
	public  String tx_rul = null;
	/**
	 * Its visibility doubles as the busy flag. It is VISIBLE from the start of a fetch until
	 * handleMessage hides it.
	 */
	public RelativeLayout loading;

	protected static final String TAG = "image";
	ImageView imageView1;
 
	
	public TextView TextView02;
	/**
	 * Row count handed to the adapter, taken from the "count" field of the last parsed row.
	 */
	public int listcount;

	/**
	 * Accumulators that the workers append to. img_page empties them before each fetch, so one
	 * page's rows never mix with another's.
	 */
	public String users_id="";
	public String infos_id="";
	public String infos_txt_id="";
	public String image_url_id="";
	public String types_id="";
	public String times_id="";
	public String id_id="";

	public String pl_id="";
	public String liulan_id="";
	public String zan_id="";


	private ListView mListview;
    private LoaderAdapter_img adapter;
    
	public String url;
	/**
	 * Static, so they hold whatever the latest setupListAdapter call split, for every instance of
	 * this class.
	 */
	public static String[] users;
	public static String[] infos;
	public static String[] infos_txt;
	public static String[] image_url;
	public static String[] types;
	public static String[] times;
	public static String[] id;

	public static String[] pl;
	public static String[] liulan;
	public static String[] zan;
	
	public JSONArray jsonary;
	public String username;
	
	/**
	 * One-based page number sent as page_size. The previous button keeps it at 1 or more; the next
	 * button has no upper limit.
	 */
	public int number_page=1;
	public ImageView shang;
	public ImageView xia;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);
		// Lets the main thread do disk and network calls without StrictMode flagging them.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// A missing username reads as "" and is still sent, encoded, in the query.
		SharedPreferences pref= getSharedPreferences("softinfo",Activity.MODE_PRIVATE);
		this.username=pref.getString("username", "");
		TextView02 = (TextView) findViewById(R.id.TextView02);
		
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());
		
		loading=(RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		
		shang=(ImageView)findViewById(R.id.shang);
		
		xia=(ImageView)findViewById(R.id.xia);
		
		shang.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// A click during a fetch is dropped, so number_page changes only once per
				// completed load.
				if(loading.getVisibility()==View.VISIBLE) return;
				number_page--;
				// On page 1 a click takes number_page to 0, which is reset to 1 with the "没有上一页了"
				// toast and no request.
				if(number_page==0){
					number_page=1;
					Toast.makeText(image.this, "没有上一页了", Toast.LENGTH_LONG).show();
					
				}else
				{
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					img_page();
				}
			}
    		
    	});
		xia.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(loading.getVisibility()==View.VISIBLE) return;
				
				// There is no check against a last page. Past the end, the server's reply decides
				// what the list shows.
				number_page++;
				
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					
					img_page();
				
			}
    		
    	});
		
		
		
		
		
		 imageView1 = (ImageView) findViewById(R.id.imageView1);
		
		
		
		
		   // Fetches page 1 off the main thread. tx_rul is still null here, so a failed request
		   // ends in the catch below.
		   thread = new Thread(new Runnable(){  
	            @Override  
	            public void run() {  
	            	
	            	// Uri.encode escapes the username so characters such as & or spaces cannot
	            	// break the query string.
	            	String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_photo_list_page?username="+Uri.encode(image.this.username)+"&page_size="+number_page;
        			HttpGet request = new HttpGet(url);
        			HttpParams httpParameters = new BasicHttpParams();
        			HttpClient client  = new DefaultHttpClient(httpParameters);
        			HttpResponse response;
        			try {
        			    response = client.execute(request);
        			    // Any other status leaves tx_rul as it was, which is null at this point.
        			    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
        			      
        			    	image.this.tx_rul = EntityUtils.toString(response.getEntity());
        				   
        			    } 
        			}catch (Exception e){
        				e.printStackTrace();
        					
        			}finally{
        				// Runs on success and on failure, releasing the client's connections after
        				// every request.
        				client.getConnectionManager().shutdown();
        			}
	            	
	            
	            	
	            	try {
					// Any exception here stops the loop and is reported as 加载失败. Rows appended
					// before it stay, and the message below is still sent. If the request failed or was not 200,
					// tx_rul is null.
					jsonary =new JSONArray(tx_rul);
					
					for (int i =0; i < jsonary.length(); i++) {
	        
						    JSONObject jsonobj = jsonary.getJSONObject(i);
						    
						   
						    // Each field is kept as a comma-terminated string. For example, ids 7
						    // and 9 give "7,9,", which setupListAdapter() splits into ["7","9",""]; an empty value
						    // keeps its place, and the rows are the first listcount entries.
						    id_id=id_id+jsonobj.getString("id")+",";
						    
							users_id=users_id+jsonobj.getString("username")+",";
							// Commas in info and info_txt become full-width "，" so that splitting
							// on "," later does not add extra columns.
							infos_id=infos_id+jsonobj.getString("info").replace(",", "，")+",";
							infos_txt_id=infos_txt_id+jsonobj.getString("info_txt").replace(",", "，")+",";
							image_url_id=image_url_id+jsonobj.getString("image_url")+",";
							types_id=types_id+jsonobj.getString("types")+",";
							times_id=times_id+jsonobj.getString("times")+",";

							pl_id=pl_id+jsonobj.getString("p_count")+",";
							liulan_id=liulan_id+jsonobj.getString("l_count")+",";
							zan_id=zan_id+jsonobj.getString("z_count")+",";
							
							
							// Each row overwrites the value, so the last row's "count" wins. With
							// an empty array it stays 0.
							listcount=Integer.parseInt(jsonobj.getString("count"));
							
							
						   
					};
					
					
				} catch (Exception e) {
					loadFailed = true;
				}

	            	
	            
	            	
                   //用Message类传，进行UI操作  
                 
                        Message msg = new Message();  
                        // Sent whether parsing succeeded or not, so the handler always ends the
                        // loading state.
                        msg.what = 1;  
                        handler.sendMessage(msg);  
              
  
                    
	            }  
	        });
		   thread.start();
		
        //返回 
		TextView02.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {		
				// Result code 1 is the same one the back key returns in onKeyDown.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}		
		});    
        //跳转上传文字
        imageView1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0){
				// Opens image_txt and finishes this screen, so going back from there does not
				// return here.
				Intent intent=new Intent(); 				  				 
				intent.setClass(image.this, image_txt.class); 
				startActivity(intent); 
 				finish(); 
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        	
        });
       
	}
	
	  /**
	   * Volatile because the worker thread sets it and the handler reads and clears it on the main
	   * thread.
	   */
	  private volatile boolean loadFailed;
	  /**
	   * Created while the activity is being constructed on the main thread, so handleMessage runs
	   * on the main looper where views may be touched.
	   */
	  private Handler handler = new Handler() {  
          
          @Override
          public void handleMessage(Message msg) {
        	  if (loadFailed) {
        	  	loadFailed = false;
        	  	Toast.makeText(image.this, "加载失败", Toast.LENGTH_SHORT).show();
        	  }
        	  // Runs after a failure too. The list then shows any rows parsed before the
        	  // exception, or none.
        	  setupListAdapter();
        	  
       	 mListview.setVisibility(View.VISIBLE);
       	 // Hiding the loading view clears the busy flag and re-enables both page buttons.
       	 loading.setVisibility(View.GONE);
          }
      };  
      
      private Thread thread; 
      /**
       * Opens the detail screen for the tapped row, using the text of the row's R.id.id view as
       * the "idx" extra with request code 1.
       */
      private class OnItemClickListenerImpl implements OnItemClickListener {

  		@Override
  		public void onItemClick(AdapterView<?> parent, View view, int position,
  				long id) {
  			
  			
	  		TextView ids=(TextView)view.findViewById(R.id.id);		
			Intent intent=new Intent();
			intent.setClass(image.this, com.my.kongjian.image_info.class);
			intent.putExtra("idx", ids.getText().toString());
			startActivityForResult(intent,1);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
  		}
  		
  	}
	    /**
	     * Must run on the main thread after a worker finishes, because it reads the accumulators
	     * that worker built and sets the list's adapter.
	     */
	    public void setupListAdapter() { 

	       int i = listcount;
	       // A limit of -1 keeps trailing empty strings. With nothing loaded each array is [""]
	       // and listcount is 0, so the adapter gets no rows.
	       users = users_id.split(",", -1);
	       infos = infos_id.split(",", -1);
	       infos_txt = infos_txt_id.split(",", -1);
	       image_url = image_url_id.split(",", -1);
	       types = types_id.split(",", -1);
	       times = times_id.split(",", -1);
	       
	       id = id_id.split(",", -1);
	       
	       pl = pl_id.split(",", -1);
	       liulan = liulan_id.split(",", -1);
	       zan = zan_id.split(",", -1);
	       
		   // Rebuilt on every load instead of refreshed, so the list always shows exactly the
		   // latest page.
		   adapter =  new LoaderAdapter_img(i, this,users,infos,infos_txt,image_url,types,times,id,pl,liulan,zan);
		   mListview.setAdapter(adapter); 
	  } 
	    
	    /**
	     * Callers make the loading view visible first. That blocks further clicks until the
	     * handler has consumed this fetch's results.
	     */
	    public void img_page() { 

	    	// Must happen before the thread starts, or the new page's rows would be appended after
	    	// the old ones.
	    	users_id="";
	    	infos_id="";
	    	infos_txt_id="";
	    	image_url_id="";
	    	types_id="";
	    	times_id="";
	    	id_id="";

	    	pl_id="";
	    	liulan_id="";
	    	zan_id="";
	    	listcount=0;
	    	// Cleared so that a failed or non-200 request cannot reparse the previous page's body.
	    	tx_rul=null;
	       
	    	// Same fetch-and-parse steps as in onCreate, but number_page is read when the worker
	    	// builds the URL.
	    	thread = new Thread(new Runnable(){  
	            @Override  
	            public void run() {  
	            	
	            	String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_photo_list_page?username="+Uri.encode(image.this.username)+"&page_size="+number_page;
        			HttpGet request = new HttpGet(url);
        			HttpParams httpParameters = new BasicHttpParams();
        			HttpClient client  = new DefaultHttpClient(httpParameters);
        			HttpResponse response;
        			try {
        			    response = client.execute(request);
        			    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
        			      
        			    	image.this.tx_rul = EntityUtils.toString(response.getEntity());
        				   
        			    } 
        			}catch (Exception e){
        				e.printStackTrace();
        					
        			}finally{
        				client.getConnectionManager().shutdown();
        			}
	            	
	            
	            	
	            	try {
					jsonary =new JSONArray(tx_rul);
					
					for (int i =0; i < jsonary.length(); i++) {
	        
						    JSONObject jsonobj = jsonary.getJSONObject(i);
						    
						   
						    id_id=id_id+jsonobj.getString("id")+",";
						    
							users_id=users_id+jsonobj.getString("username")+",";
							infos_id=infos_id+jsonobj.getString("info").replace(",", "，")+",";
							infos_txt_id=infos_txt_id+jsonobj.getString("info_txt").replace(",", "，")+",";
							image_url_id=image_url_id+jsonobj.getString("image_url")+",";
							types_id=types_id+jsonobj.getString("types")+",";
							times_id=times_id+jsonobj.getString("times")+",";

							pl_id=pl_id+jsonobj.getString("p_count")+",";
							liulan_id=liulan_id+jsonobj.getString("l_count")+",";
							zan_id=zan_id+jsonobj.getString("z_count")+",";
							
							
							listcount=Integer.parseInt(jsonobj.getString("count"));
							
							
						   
					}
					
					
				} catch (Exception e) {
					loadFailed = true;
				}

	            	
	            
	            	
                   //用Message类传，进行UI操作  
                 
                        Message msg = new Message();  
                        msg.what = 1;  
                        handler.sendMessage(msg);  
              
  
                    
	            }  
	        });
		   thread.start();
	    
	    } 

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Only the first key-down counts, so holding back does not call finish repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        	setResult(1);
        	finish();
  
        	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }    

          // Returns false for every key, reporting each one as unhandled, including back after it
          // has finished the activity.
          return false;
    }
	/*
	 * 逐项查看listview的数据
	 * 计算所有child的height
	*/
	public void setListViewHeightBasedOnChildren(ListView listView) { 

	// With no adapter nothing can be measured, so the height is left unchanged.
	ListAdapter listAdapter = listView.getAdapter(); 
	if (listAdapter == null) { 
	// pre-condition 
	return; 
	} 
	
	int totalHeight = 0; 
	for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
	View listItem = listAdapter.getView(i, null, listView); 
	// A spec of 0 is MeasureSpec.UNSPECIFIED, so each row reports its natural height without a
	// width limit.
	listItem.measure(0, 0); // 计算子项View 的宽高 
	totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
	} 
	
	ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	// For example, 3 rows of 100 px with a 2 px divider give 300 + 2×2 = 304. With no rows the
	// divider term is −dividerHeight.
	params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度 
	// params.height最后得到整个ListView完整显示需要的高度 
	listView.setLayoutParams(params); 
	} 
	
}
