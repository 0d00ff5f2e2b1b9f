/*
 * Shows the members listed under the record named by the launching intent's "idx" extra, and lets
 * the stored user send a join request for it. onCreate starts a worker thread that fetches a JSON
 * array over HTTP and appends each record's fields to comma-separated string fields. It then posts
 * message 1 or 3 to the handler. On the UI thread the handler calls setupListAdapter, which splits
 * those strings into parallel static arrays for LoaderAdapter1, and then shows the list. The
 * header button sends a second request that posts 2 or 3; tapping a row opens my_kongjian, and
 * back or the return label finishes with result 1.
 */
package com.message;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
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
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian;
import com.alnetix.LoaderAdapter1;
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

public class fangwen extends Activity  
{
	/**
	 * Parsed response array, filled on the worker thread before message 1 is posted.
	 */
	public JSONArray jsonary;
	/**
	 * Parallel arrays: index i of each one describes the same member. They are static, so they are
	 * shared by every instance of this activity.
	 */
	public static String[] imagename;
	public static String[] classname;
	public static String[] levels;
	public static String[] phone;
	public static String[] sex;
	public static String[] times;
	public static String[] id;
	public static String[] qianming;
	public static String[] jifen;
	public static String[] dou;
	public static String[] qiandao;
	
	/**
	 * Row count handed to the adapter. It is overwritten by each record's "count" value, so the
	 * last record wins, and it stays 0 for an empty array.
	 */
	public int listcount;
	public RelativeLayout loading;
	public String user;
	
	/**
	 * Raw response body. It stays null when the request throws or the status is not 200, and
	 * parsing then fails into message 3.
	 */
	public String tx_rul=null;
	
	   /**
	    * Accumulators for the response fields. Each record appends its value plus a trailing
	    * comma, so two records give "a,b,", which split(",", -1) turns into ["a","b",""].
	    */
	   public String imagename_id = "";
	   public String classname_id = "";
	   public String levels_id = "";
	   public String phone_id = "";
	   public String sex_id = "";
	   public String times_id = "";
	   public String id_id = "";
	   public String qianming_id = "";
	   public String jifen_id = "";
	   public String dou_id = "";
	   public String qiandao_id = "";
	   
	   protected static final String TAG = "myclass";
	   private Thread thread;
	   public String username;
	   
		 
	   public TextView TextView01;
	   public TextView TextView02;
	   
	   public TextView textView3;
	   
	  
	   public String myname;
	   
	
	   
	   
	   /**
	    * Record key read from the intent extras and sent as a query parameter in both requests.
	    */
	   public String idx;
	   private LoaderAdapter1 adapter;
	   private ListView mListview;	

	   @Override
	   @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState)  
	   {  
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.add_zuzhi_users);
	        
			// Relaxes StrictMode checks for the main thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
			NotificationManager nMgr = (NotificationManager)
					getSystemService(android.content.Context.NOTIFICATION_SERVICE); 
			// Clears any notification this app posted with id 159.
			nMgr.cancel(159);
			
	   		SharedPreferences sp = getSharedPreferences("softinfo",Context.MODE_PRIVATE); 
			// Falls back to "" when no username has been stored in the "softinfo" preferences.
			username=sp.getString("username", "");
	        
			Bundle extras=getIntent().getExtras();  
			// getExtras() is null when the intent carries no extras, so the launching intent must
			// supply "idx".
			idx=extras.getString("idx");      
			
	        TextView01=(TextView)findViewById(R.id.TextView01);
	        
	        
	        textView3=(TextView)findViewById(R.id.textView3);
	        
	        TextView02=(TextView)findViewById(R.id.TextView02);
	        
	        
	        
	        textView3.setText("成员列表");
	          
	        TextView01.setText(" ← 返回");
	
	        mListview = (ListView) findViewById(R.id.listView1);
	        mListview.setCacheColorHint(0);
	        mListview.setDividerHeight(0);
	        // The list stays hidden and the loading view stays shown until the handler receives
	        // message 1 (or message 3 hides the loading view).
	        mListview.setVisibility(View.GONE);
	        mListview.setOnItemClickListener(new OnItemClickListenerImpl());
	        
	        loading=(RelativeLayout)findViewById(R.id.loading);
	        loading.setVisibility(View.VISIBLE); 
	        
	        
	        
  thread = new Thread( new Runnable()
  	   {
  		@Override  
          
           public void run()   
           {  
              
  			 // The idx value is appended as it stands, while the join request passes the username
  			 // through Uri.encode.
  			 String tx_info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_huodong_user_message?idx="+idx;

  			 
  			 HttpGet http = new  HttpGet(tx_info);
  			 HttpParams httpParameters = new BasicHttpParams();
   		
  			 HttpClient client = new DefaultHttpClient(httpParameters);

  			 HttpResponse response=null;
  			
              try {  
  				
  				response =  client.execute (http);
  				
  				// Only a 200 status stores the body. Any other status leaves tx_rul null.
  				if (response.getStatusLine().getStatusCode()== 200) 
          		{  
      				
              		tx_rul  = EntityUtils.toString(response.getEntity());
              		
              	
              		}
  				 		
  			} 
  		
              catch (Exception e) 
                 { 
                     e.printStackTrace();
                 }   
  			finally{client.getConnectionManager().shutdown(); }
                           
             
              
  			   try {  
  	        	   
  				
  			    // Any failure here sends 3 and returns before message 1. This covers a null body,
  			    // malformed JSON, a missing key or a non-numeric count, and the accumulators keep
  			    // whatever records were already appended.
  			    jsonary = new JSONArray(tx_rul);
	   
  			     for (int i = 0; i < jsonary.length(); i++) 
  			     {   	  	   
  					   
  					   JSONObject jsonobj = jsonary.getJSONObject(i);
  					   
  					   imagename_id=imagename_id+jsonobj.getString("photo")+",";
  					   
  					   // Commas inside free-text fields become full-width commas, so the later
  					   // split(",") stays aligned across all the arrays.
  					   classname_id=classname_id+jsonobj.getString("myname").replace(",", "，")+",";
  					   
  					   // The level label is the same constant for every row and is not taken from
  					   // the response.
  					   levels_id=levels_id+"LV：迷途小生"+",";
  					   
  					   phone_id=phone_id+jsonobj.getString("iphone")+",";

  					   sex_id=sex_id+jsonobj.getString("sex")+",";
  					   
  					   times_id=times_id+jsonobj.getString("times")+",";
  					   
  					   id_id=id_id+jsonobj.getString("id")+",";
  					   
  					   qianming_id=qianming_id+jsonobj.getString("qianming").replace(",", "，")+",";
  					   
  					   jifen_id=jifen_id+jsonobj.getString("jifen")+",";
  					   	 
  					   dou_id=dou_id+jsonobj.getString("dou")+",";
  					   
  					   qiandao_id=qiandao_id+jsonobj.getString("qiandao")+",";
  					   
  					   

  					   listcount=Integer.parseInt(jsonobj.getString("count"));  
  					 
  
  	                 }	   
  			    
  			   }  
  			   catch (Exception e)   
  			   {  
  				   handler.sendEmptyMessage(3);
  				   return;
  				
  			           
  			   }  
                
  			  
              
              // Message 1 is sent only after every record has been appended, so the handler never
              // splits partial data on this path.
              Message msg = new Message();
              msg.what = 1;
              handler.sendMessage(msg);
              return;  
           }  
       });  
       thread.start();    
       
       
       
       
       TextView01.setOnClickListener(new View.OnClickListener() 
       {
    		
    		@Override
    		public void onClick(View v) 
    		{
    			
    			// Result code 1 is also what the back key returns, so the caller sees the same
    			// code either way.
    			setResult(1);
    			
    			fangwen.this.finish();
    			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    			
    		}
    	});  
       
       
       
        TextView02.setOnClickListener(new View.OnClickListener() 
        {
    		
    		@Override
    		public void onClick(View v) 
    		{
    			
    			  // Each tap starts a fresh thread and replaces the thread field's reference.
    			  thread = new Thread( new Runnable()
    		      	   {
    		      		@Override  
    		              
    		               public void run()   
    		               {  
    		                  
    		      			 String tx_info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_huodong_user?idx="+idx+"&username="+Uri.encode(username);

    		      			 
    		      			 HttpGet http = new  HttpGet(tx_info);
    		      			 HttpParams httpParameters = new BasicHttpParams();
    		       		
    		      			 HttpClient client = new DefaultHttpClient(httpParameters);

    		      			 HttpResponse response=null;
    		      			 // Defaults to 3 (failure). It becomes 2 only after a 200 response
    		      			 // body has been read, and exceptions keep it at 3.
    		      			 int result = 3;
    		      			
    		                  try {  
    		      				
    		      				response =  client.execute (http);
    		      				
    		      				if (response.getStatusLine().getStatusCode()== 200) 
    		              		{  
    		          				
    		                  		// The body is read but discarded; only the status decides
    		                  		// success.
    		                  		EntityUtils.toString(response.getEntity());
    		                  		result = 2;
    		                  		
    		                  	
    		                  		}
    		      				 		
    		      			} 
    		      		
    		                  catch (Exception e) 
    		                     { 
    		                         e.printStackTrace();
    		                     }   
    		      			finally{client.getConnectionManager().shutdown(); }
    		                           
    		              
    		            
    		                Message msg = new Message();
    		                msg.what = result;
    		                handler.sendMessage(msg);
    		                return;  
    		               
    		               }  
    		           });  
    		           thread.start(); 
    			
    		}
    	});	
		 
		 
		 
		 
		 
       }
	    /**
	     * The Handler is built when the activity is constructed on the main thread, so
	     * handleMessage runs on the UI thread. The codes are 1 for the list loaded, 2 for the join
	     * accepted and 3 for a failed request.
	     */
	    private Handler handler = new Handler() 
	    {
	        @Override  
	        public void handleMessage(Message msg) 
	        {  
	        	if (msg.what == 3) 
	        	{
	        		loading.setVisibility(View.GONE);
	        		Toast.makeText(fangwen.this,"请求失败",Toast.LENGTH_LONG).show();
	        	}
	        	else if (msg.what == 1) 
	            {    
	        		
	        		// The adapter must be attached before the list is made visible, so the list
	        		// never shows an empty state.
	        		setupListAdapter();
	          		
	        		mListview.setVisibility(View.VISIBLE);
	        		
	        		loading.setVisibility(View.GONE);
	            }
	        	else if (msg.what == 2) 
		            {    
		        		
	        			loading.setVisibility(View.GONE);
		        		alert();
		        		
		            }
	        	
	          
	            
	        }
	 
		
	   };
	   
	   
	   /**
	    * Splits each accumulator into its array. With N records every array holds N+1 entries
	    * because of the trailing empty string, so the row count comes from listcount rather than
	    * from the array lengths.
	    */
	   public void setupListAdapter() 
	   {
		     int size = listcount;
		 
		     imagename=imagename_id.split(",", -1);
		 
		     classname=classname_id.split(",", -1);
		 
		     levels=levels_id.split(",", -1);
		 
		     phone=phone_id.split(",", -1);
		     
		     sex=sex_id.split(",", -1);
		 
		     times=times_id.split(",", -1);
		     
		     id=id_id.split(",", -1);
		     
		     qianming=qianming_id.split(",", -1);
		     
		     jifen=jifen_id.split(",", -1);		     
		     dou=dou_id.split(",", -1);	
		     
		     qiandao=qiandao_id.split(",", -1);		     


		      // All eleven arrays go to the adapter in this fixed order, alongside the row count.
		      adapter = new LoaderAdapter1(size, this,
		    		   imagename,
		    		   classname,
		    		   levels,		    		   
		    		   phone,
		    		   sex,
		    		   times,
		    		   id,
		    		   qianming,
		    		   jifen,
		    		   dou,
		    		   qiandao);
		      mListview.setAdapter(adapter);
	   }
	   
	
	   
	   /**
	    * Called only for message 2, after the loading view has been hidden.
	    */
	   public void alert() 
	   {
		
	        Toast.makeText(fangwen.this,"申请成功！",Toast.LENGTH_LONG).show();

	   }
	   
	   /**
	    * Opens the tapped member's profile screen.
	    */
	   private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener
	   {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{

			// Reads the member id from the row's view with id R.id.id rather than from the id
			// array, so it depends on the adapter filling that view.
			TextView idx=(TextView)view.findViewById(R.id.id); 
			
			
			
 			Intent intent = new Intent();
 			intent.setClass(fangwen.this, my_kongjian.class);
 			
			// The id goes out under the same "idx" key this activity itself reads, so my_kongjian
			// receives it the same way.
			intent.putExtra("idx", idx.getText().toString());
			
			
 			startActivityForResult(intent,1);		 
 			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			
		}
		   
	   }
	   
	   
	   /**
	    * Sizes the list so every row shows without scrolling. It sums each child's height,
	    * measured with unspecified constraints, and adds one divider per gap; for example, three
	    * rows of 50 with a divider of 2 give 150 + 2 × 2 = 154.
	    */
	   public  void setListViewHeightBasedOnChildren(ListView listView) 
	   {  
           // 获取ListView对应的Adapter  
           ListAdapter listAdapter = listView.getAdapter();   
           // With no adapter there is nothing to measure, so the layout is left unchanged.
           if (listAdapter == null) {  
               return;  
           }  
  
           int totalHeight = 0;  
           for (int i = 0, len = listAdapter.getCount(); i < len; i++) 
           { // listAdapter.getCount()返回数据项的数目  
               // A new row view is built for each position rather than reused, so each one can be
               // measured on its own.
               View listItem = listAdapter.getView(i, null, listView);  
               // 计算子项View 的宽高  
               listItem.measure(0, 0);   
               // 统计所有子项的总高度  
               totalHeight += listItem.getMeasuredHeight();   
           }  
  
           ViewGroup.LayoutParams params = listView.getLayoutParams();  
           params.height = totalHeight  
                   + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
           // listView.getDividerHeight()获取子项间分隔符占用的高度  
           // params.height最后得到整个ListView完整显示需要的高度  
           listView.setLayoutParams(params);  
     } 	   
     
     
         // 设置回退（back）


			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event)
			{
				
				// Reacts only to the first back press and ignores auto-repeats. It returns false
				// for every key, so the event is never marked as handled here.
				if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0) 
				{  
					
					setResult(1);
					
					finish();
					
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

				}
				
				return false;
				
			}
     
   

}
