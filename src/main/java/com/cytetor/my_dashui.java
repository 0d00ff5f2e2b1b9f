/*
 * Shows a list of records for the stored user, fetched as a JSON array over HTTP on a background
 * thread and drawn by one of two list adapters. onCreate starts a first load and wires click
 * targets: TextView01, imageView1 and textView4 reload from the my_dashui_list_out servlet and
 * post message 1, while imageView2 and textView5 reload from my_dashui_list and post message 2.
 * Each reload clears the shared comma-joined string fields, the worker thread fills them, and the
 * handler splits them into the static arrays given to the adapter. The loading panel doubles as a
 * busy flag: it is shown before each thread starts and hidden by the handler. textView2 and the
 * Back key both leave for dashui_main.
 */
package com.cytetor;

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

public class my_dashui extends Activity {
	public String url;
	/**
	 * Last parsed response array; each worker thread overwrites it.
	 */
	public JSONArray jsonary;
    /**
     * Login name read from the "softinfo" preferences and URL-encoded once in onCreate, so it can
     * go straight into the query string of every request.
     */
    public String    username;
	
	/**
	 * Raw body of the latest response. It is set only on a 200 reply, and each click handler
	 * resets it to null before a new request so an older body is never parsed again.
	 */
	public String tx_rul = null;
	/**
	 * Each *_id string collects one JSON field across records: every record appends its value plus
	 * a comma, so two ids "7" and "9" give "7,9,". Free-text fields have commas turned into two
	 * spaces first, so a value cannot add extra elements when split.
	 */
	public String id_id="";
	public String idx_id="";
	public String dashui_info_id="";
	public String address_id="";
	public String money_id="";
	public String spk_url_id="";
	public String usernam_id="";
	public String photo_id="";
	public String myname_id="";
	public String times_id="";
	public String userid_id="";
	/**
	 * Row count handed to the adapters. It comes from the "count" field of the last record parsed,
	 * not from the array length, and is set to 0 when parsing fails.
	 */
	public int listcount;
	public TextView TextView01;
	
	/**
	 * Rebuilt by setupListAdapter and setupListAdapter_F from the *_id strings; being static, they
	 * are shared by every instance of this activity and overwritten on each refresh.
	 */
	public static String[] id;
	public static String[] idx;
	public static String[] dashui_info;
	public static String[] address;
	public static String[] money;	
	public static String[] spk_url;
	public static String[] usernam;
	public static String[] photo;
	public static String[] myname;
	public static String[] times;
	public static String[] userid;
	
	ImageView imageView1;
	ImageView imageView2;
	public TextView textView2;
	public TextView textView4;
	public TextView textView5;
	
	
	/**
	 * Loading panel. Every refresh click checks its visibility before starting another thread.
	 */
	public RelativeLayout loading;
	
	protected static final String TAG = "LoaderAdapter_dashui";
	private LoaderAdapter_dashui_S adapter;
	private LoaderAdapter_dashui_F adapter_F;
	/**
	 * Most recent worker thread; each refresh replaces it with a new one.
	 */
	private Thread thread;
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dashui);
		
		// Lets the main thread do disk and network work without StrictMode penalties; the HTTP
		// calls below still run on worker threads.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences user_logo =   getSharedPreferences("softinfo",MODE_PRIVATE);
		  // Uri.encode escapes reserved characters such as spaces or '&' so the name stays a
		  // single query value.
		  username       =  Uri.encode(user_logo.getString("username", ""));
		
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		TextView01=(TextView)findViewById(R.id.TextView01);
		
		textView2 = (TextView) findViewById(R.id.textView2);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		
		// Starting state matches the imageView1/textView4 choice: imageView1 shows thumb_dn and
		// imageView2 thumb_up, and the first load uses the same endpoint and message 1.
		imageView1.setBackgroundResource(R.drawable.thumb_dn);
		imageView2.setBackgroundResource(R.drawable.thumb_up);
		
		mListview = (ListView) this.findViewById(R.id.listView1);
		
		// Transparent cache hint and no divider; the list stays hidden until the handler reports a
		// finished load.
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		my_dashui ss11 = new my_dashui();
		// Runs before any adapter is set, so the measuring method returns at its null check and
		// leaves the list's height as laid out.
		ss11.setListViewHeightBasedOnChildren(mListview);
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		// Shown before the thread starts, so a click that arrives during the first load is ignored
		// by the busy check.
		loading.setVisibility(View.VISIBLE);
		
		
		// First load: the worker stores the body in tx_rul, appends each record to the *_id
		// strings, then posts message 1 so the handler builds the S adapter on the main thread.
		thread = new Thread(new Runnable(){
	       	 @Override
	    		public void run() {
	    		 
	    		      	//创建一个链接资源请求对象
	    	    		String Web_Url=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_dashui_list_out?username="+username;
	    	    		HttpGet request=new HttpGet(Web_Url);
	    	    		HttpParams parm=new BasicHttpParams();
	    	    		//创建一个客户端对象
	    	    		HttpClient client=new DefaultHttpClient(parm);
         
	    	    		//发送提交数据请求
	    	    		try {
	    	    			HttpResponse res = client.execute(request);
	    	    			// Only a 200 reply sets tx_rul. Other statuses and exceptions leave it
	    	    			// as it was, which is null for this first load.
	    	    			if( res.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
	    	    				tx_rul = EntityUtils.toString(res.getEntity());	
	    	    			}
	    	    		}catch (Exception e) {
	    	    			e.printStackTrace();
	    	    		} finally {
	    	    			// Running in finally releases the client's connections whether or not
	    	    			// execute threw.
	    	    			client.getConnectionManager().shutdown();
	    	    	    }	      			    
	    			
	    			
	    			int i;
	    			try {		
	    				// A body that is not a JSON array throws here. That sends message 0 (a
	    				// toast) and sets listcount to 0, and message 1 still follows, so the
	    				// adapter is built from whatever the strings hold.
	    				jsonary = new JSONArray(tx_rul);
	    				for (i = 0; i < jsonary.length(); i++) {

	    					  // getString throws when a key is missing, ending the loop partway
	    					  // through a record. Fields already appended for that record stay, so
	    					  // the strings can then hold different numbers of elements.
	    					  JSONObject jsonobj = jsonary.getJSONObject(i);
	    					  id_id=id_id+jsonobj.getString("id")+",";
	    					  idx_id=idx_id+jsonobj.getString("idx")+",";
	    					  // Commas inside free text become two spaces: "A,B" is appended as "A
	    					  // B,", so the later split still yields one element per record.
	    					  dashui_info_id=dashui_info_id+jsonobj.getString("dashui_info").replace(",", "  ")+",";	
	    					  address_id=address_id+jsonobj.getString("address").replace(",", "  ")+",";	  				
	    					  money_id=money_id+jsonobj.getString("money")+",";	
	    					  spk_url_id=spk_url_id+jsonobj.getString("spk_url")+",";
	    					  usernam_id=usernam_id+jsonobj.getString("username").replace(",", "  ")+",";
	    					  photo_id=photo_id+jsonobj.getString("photo")+",";
	    					  myname_id=myname_id+jsonobj.getString("myname").replace(",", "  ")+",";
	    					  times_id=times_id+jsonobj.getString("times")+",";
	    					  userid_id=userid_id+jsonobj.getString("userid")+",";
	    					
	    					 

	    					  // Overwritten for each record, so it ends as the last record's
	    					  // "count". An empty array leaves it at 0, its initial value here and
	    					  // the value the click handlers reset it to.
	    					  listcount = Integer.parseInt(jsonobj.getString("count"));
	    					

	    				}
	    				
	    			} catch (Exception e) {
	    				handler.sendEmptyMessage(0);
	    				listcount = 0;
	    			}
	    			
	    			// Posted after the try in both outcomes, so the list is shown and the loading
	    			// panel hidden even after a failure.
	    			Message msg = new Message();
	    			msg.what=1;
	    			handler.sendMessage(msg);
	    		 
	    		 
	    	}
       });
       
       thread.start();

			
			// Reloads with the same endpoint and message 1 as the first load, without changing the
			// thumb images.
			TextView01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ignores the click while a load is running, since the loading panel stays
					// visible from thread start until the handler hides it.
					if (loading.getVisibility() == View.VISIBLE) return;
					tx_rul = null;
					

					
					
					mListview.setVisibility(View.GONE);	
					loading.setVisibility(View.VISIBLE);											
					
					
					 // Clears the strings so the new response does not append to the previous
					 // rows.
					 id_id="";idx_id="";dashui_info_id="";address_id="";money_id="";spk_url_id="";usernam_id="";photo_id="";myname_id="";times_id="";userid_id="";
					 listcount = 0;
					

					
					// Same fetch, parse and message 1 as the first load.
					thread = new Thread(new Runnable(){
				       	 @Override
				    		public void run() {
				    		 
				    		      	//创建一个链接资源请求对象
				    	    		String Web_Url=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_dashui_list_out?username="+username;
				    	    		HttpGet request=new HttpGet(Web_Url);
				    	    		HttpParams parm=new BasicHttpParams();
				    	    		//创建一个客户端对象
				    	    		HttpClient client=new DefaultHttpClient(parm);
			         
				    	    		//发送提交数据请求
				    	    		try {
				    	    			HttpResponse res = client.execute(request);
				    	    			if( res.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				    	    				tx_rul = EntityUtils.toString(res.getEntity());	
				    	    			}
				    	    		}catch (Exception e) {
				    	    			e.printStackTrace();
				    	    		} finally {
				    	    			client.getConnectionManager().shutdown();
				    	    	    }	      			    
				    			
				    			
				    			int i;
				    			try {		
				    				jsonary = new JSONArray(tx_rul);
				    				for (i = 0; i < jsonary.length(); i++) {

				    					  JSONObject jsonobj = jsonary.getJSONObject(i);
				    					  id_id=id_id+jsonobj.getString("id")+",";
				    					  idx_id=idx_id+jsonobj.getString("idx")+",";
				    					  dashui_info_id=dashui_info_id+jsonobj.getString("dashui_info").replace(",", "  ")+",";	
				    					  address_id=address_id+jsonobj.getString("address").replace(",", "  ")+",";	  				
				    					  money_id=money_id+jsonobj.getString("money")+",";	
				    					  spk_url_id=spk_url_id+jsonobj.getString("spk_url")+",";
				    					  usernam_id=usernam_id+jsonobj.getString("username").replace(",", "  ")+",";
				    					  photo_id=photo_id+jsonobj.getString("photo")+",";
				    					  myname_id=myname_id+jsonobj.getString("myname").replace(",", "  ")+",";
				    					  times_id=times_id+jsonobj.getString("times")+",";
				    					  userid_id=userid_id+jsonobj.getString("userid")+",";
				    					
				    					 

				    					  listcount = Integer.parseInt(jsonobj.getString("count"));
				    					

				    				}
				    				
				    			} catch (Exception e) {
				    				handler.sendEmptyMessage(0);
				    				listcount = 0;
				    			}
				    			
				    			Message msg = new Message();
				    			msg.what=1;
				    			handler.sendMessage(msg);
				    		 
				    		 
				    	}
			       });
			       
			       thread.start();					
					
					

				}				
				
			});
			
			
			// Selects the first state (imageView1 thumb_dn, imageView2 thumb_up) and reloads from
			// my_dashui_list_out, ending with message 1.
			imageView1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (loading.getVisibility() == View.VISIBLE) return;
					tx_rul = null;
					
					
					imageView1.setBackgroundResource(R.drawable.thumb_dn);
					imageView2.setBackgroundResource(R.drawable.thumb_up);
					
					
					
					mListview.setVisibility(View.GONE);	
					loading.setVisibility(View.VISIBLE);											
					
					
					 id_id="";idx_id="";dashui_info_id="";address_id="";money_id="";spk_url_id="";usernam_id="";photo_id="";myname_id="";times_id="";userid_id="";
					 listcount = 0;
					

					
					thread = new Thread(new Runnable(){
				       	 @Override
				    		public void run() {
				    		 
				    		      	//创建一个链接资源请求对象
				    	    		String Web_Url=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_dashui_list_out?username="+username;
				    	    		HttpGet request=new HttpGet(Web_Url);
				    	    		HttpParams parm=new BasicHttpParams();
				    	    		//创建一个客户端对象
				    	    		HttpClient client=new DefaultHttpClient(parm);
			         
				    	    		//发送提交数据请求
				    	    		try {
				    	    			HttpResponse res = client.execute(request);
				    	    			if( res.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				    	    				tx_rul = EntityUtils.toString(res.getEntity());	
				    	    			}
				    	    		}catch (Exception e) {
				    	    			e.printStackTrace();
				    	    		} finally {
				    	    			client.getConnectionManager().shutdown();
				    	    	    }	      			    
				    			
				    			
				    			int i;
				    			try {		
				    				jsonary = new JSONArray(tx_rul);
				    				for (i = 0; i < jsonary.length(); i++) {

				    					  JSONObject jsonobj = jsonary.getJSONObject(i);
				    					  id_id=id_id+jsonobj.getString("id")+",";
				    					  idx_id=idx_id+jsonobj.getString("idx")+",";
				    					  dashui_info_id=dashui_info_id+jsonobj.getString("dashui_info").replace(",", "  ")+",";	
				    					  address_id=address_id+jsonobj.getString("address").replace(",", "  ")+",";	  				
				    					  money_id=money_id+jsonobj.getString("money")+",";	
				    					  spk_url_id=spk_url_id+jsonobj.getString("spk_url")+",";
				    					  usernam_id=usernam_id+jsonobj.getString("username").replace(",", "  ")+",";
				    					  photo_id=photo_id+jsonobj.getString("photo")+",";
				    					  myname_id=myname_id+jsonobj.getString("myname").replace(",", "  ")+",";
				    					  times_id=times_id+jsonobj.getString("times")+",";
				    					  userid_id=userid_id+jsonobj.getString("userid")+",";
				    					
				    					 

				    					  listcount = Integer.parseInt(jsonobj.getString("count"));
				    					

				    				}
				    				
				    			} catch (Exception e) {
				    				handler.sendEmptyMessage(0);
				    				listcount = 0;
				    			}
				    			
				    			Message msg = new Message();
				    			msg.what=1;
				    			handler.sendMessage(msg);
				    		 
				    		 
				    	}
			       });
			       
			       thread.start();					
					
					

				}
				
			});
			
			
			
			// Same state and request as the imageView1 click, so either view picks this list.
			textView4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (loading.getVisibility() == View.VISIBLE) return;
					tx_rul = null;
					
					imageView1.setBackgroundResource(R.drawable.thumb_dn);
					imageView2.setBackgroundResource(R.drawable.thumb_up);
					mListview.setVisibility(View.GONE);	
					loading.setVisibility(View.VISIBLE);											
					
					
					 id_id="";idx_id="";dashui_info_id="";address_id="";money_id="";spk_url_id="";usernam_id="";photo_id="";myname_id="";times_id="";userid_id="";
					 listcount = 0;
					

					
					thread = new Thread(new Runnable(){
				       	 @Override
				    		public void run() {
				    		 
				    		      	//创建一个链接资源请求对象
				    	    		String Web_Url=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_dashui_list_out?username="+username;
				    	    		HttpGet request=new HttpGet(Web_Url);
				    	    		HttpParams parm=new BasicHttpParams();
				    	    		//创建一个客户端对象
				    	    		HttpClient client=new DefaultHttpClient(parm);
			         
				    	    		//发送提交数据请求
				    	    		try {
				    	    			HttpResponse res = client.execute(request);
				    	    			if( res.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				    	    				tx_rul = EntityUtils.toString(res.getEntity());	
				    	    			}
				    	    		}catch (Exception e) {
				    	    			e.printStackTrace();
				    	    		} finally {
				    	    			client.getConnectionManager().shutdown();
				    	    	    }	      			    
				    			
				    			
				    			int i;
				    			try {		
				    				jsonary = new JSONArray(tx_rul);
				    				for (i = 0; i < jsonary.length(); i++) {

				    					  JSONObject jsonobj = jsonary.getJSONObject(i);
				    					  id_id=id_id+jsonobj.getString("id")+",";
				    					  idx_id=idx_id+jsonobj.getString("idx")+",";
				    					  dashui_info_id=dashui_info_id+jsonobj.getString("dashui_info").replace(",", "  ")+",";	
				    					  address_id=address_id+jsonobj.getString("address").replace(",", "  ")+",";	  				
				    					  money_id=money_id+jsonobj.getString("money")+",";	
				    					  spk_url_id=spk_url_id+jsonobj.getString("spk_url")+",";
				    					  usernam_id=usernam_id+jsonobj.getString("username").replace(",", "  ")+",";
				    					  photo_id=photo_id+jsonobj.getString("photo")+",";
				    					  myname_id=myname_id+jsonobj.getString("myname").replace(",", "  ")+",";
				    					  times_id=times_id+jsonobj.getString("times")+",";
				    					  userid_id=userid_id+jsonobj.getString("userid")+",";
				    					
				    					 

				    					  listcount = Integer.parseInt(jsonobj.getString("count"));
				    					

				    				}
				    				
				    			} catch (Exception e) {
				    				handler.sendEmptyMessage(0);
				    				listcount = 0;
				    			}
				    			
				    			Message msg = new Message();
				    			msg.what=1;
				    			handler.sendMessage(msg);
				    		 
				    		 
				    	}
			       });
			       
			       thread.start();					
					

					
				}
				
			});
			
			
			// Selects the opposite state (imageView1 thumb_up, imageView2 thumb_dn) and reloads
			// from the my_dashui_list endpoint.
			imageView2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (loading.getVisibility() == View.VISIBLE) return;
					tx_rul = null;
					
					imageView1.setBackgroundResource(R.drawable.thumb_up);
					imageView2.setBackgroundResource(R.drawable.thumb_dn);
					mListview.setVisibility(View.GONE);	
					loading.setVisibility(View.VISIBLE);											
					
					
					 id_id="";idx_id="";dashui_info_id="";address_id="";money_id="";spk_url_id="";usernam_id="";photo_id="";myname_id="";times_id="";userid_id="";
					 listcount = 0;
					

					
					thread = new Thread(new Runnable(){
				       	 @Override
				    		public void run() {
				    		 
				    		      	//创建一个链接资源请求对象
				    	    		String Web_Url=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_dashui_list?username="+username;
				    	    		HttpGet request=new HttpGet(Web_Url);
				    	    		HttpParams parm=new BasicHttpParams();
				    	    		//创建一个客户端对象
				    	    		HttpClient client=new DefaultHttpClient(parm);
			         
				    	    		//发送提交数据请求
				    	    		try {
				    	    			HttpResponse res = client.execute(request);
				    	    			if( res.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				    	    				tx_rul = EntityUtils.toString(res.getEntity());	
				    	    			}
				    	    		}catch (Exception e) {
				    	    			e.printStackTrace();
				    	    		} finally {
				    	    			client.getConnectionManager().shutdown();
				    	    	    }	      			    
				    			
				    			
				    			int i;
				    			try {		
				    				jsonary = new JSONArray(tx_rul);
				    				for (i = 0; i < jsonary.length(); i++) {

				    					  JSONObject jsonobj = jsonary.getJSONObject(i);
				    					  id_id=id_id+jsonobj.getString("id")+",";
				    					  idx_id=idx_id+jsonobj.getString("idx")+",";
				    					  dashui_info_id=dashui_info_id+jsonobj.getString("dashui_info").replace(",", "  ")+",";	
				    					  address_id=address_id+jsonobj.getString("address").replace(",", "  ")+",";	  				
				    					  money_id=money_id+jsonobj.getString("money")+",";	
				    					  spk_url_id=spk_url_id+jsonobj.getString("spk_url")+",";
				    					  usernam_id=usernam_id+jsonobj.getString("username").replace(",", "  ")+",";
				    					  photo_id=photo_id+jsonobj.getString("photo")+",";
				    					  myname_id=myname_id+jsonobj.getString("myname").replace(",", "  ")+",";
				    					  times_id=times_id+jsonobj.getString("times")+",";
				    					  userid_id=userid_id+jsonobj.getString("userid")+",";
				    					
				    					 

				    					  listcount = Integer.parseInt(jsonobj.getString("count"));
				    					

				    				}
				    				
				    			} catch (Exception e) {
				    				handler.sendEmptyMessage(0);
				    				listcount = 0;
				    			}
				    			
				    			Message msg = new Message();
				    			// Message 2 makes the handler build the F adapter instead of the S
				    			// one.
				    			msg.what=2;
				    			handler.sendMessage(msg);
				    		 
				    		 
				    	}
			       });
			       
			       thread.start();						

					

					
				}
				
			});
			
			// Same state, endpoint and message 2 as the imageView2 click.
			textView5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (loading.getVisibility() == View.VISIBLE) return;
					tx_rul = null;
					
					imageView1.setBackgroundResource(R.drawable.thumb_up);
					imageView2.setBackgroundResource(R.drawable.thumb_dn);		
					
					mListview.setVisibility(View.GONE);	
					loading.setVisibility(View.VISIBLE);											
					
					
					 id_id="";idx_id="";dashui_info_id="";address_id="";money_id="";spk_url_id="";usernam_id="";photo_id="";myname_id="";times_id="";userid_id="";
					 listcount = 0;
					

					
					thread = new Thread(new Runnable(){
				       	 @Override
				    		public void run() {
				    		 
				    		      	//创建一个链接资源请求对象
				    	    		String Web_Url=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_dashui_list?username="+username;
				    	    		HttpGet request=new HttpGet(Web_Url);
				    	    		HttpParams parm=new BasicHttpParams();
				    	    		//创建一个客户端对象
				    	    		HttpClient client=new DefaultHttpClient(parm);
			         
				    	    		//发送提交数据请求
				    	    		try {
				    	    			HttpResponse res = client.execute(request);
				    	    			if( res.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				    	    				tx_rul = EntityUtils.toString(res.getEntity());	
				    	    			}
				    	    		}catch (Exception e) {
				    	    			e.printStackTrace();
				    	    		} finally {
				    	    			client.getConnectionManager().shutdown();
				    	    	    }	      			    
				    			
				    			
				    			int i;
				    			try {		
				    				jsonary = new JSONArray(tx_rul);
				    				for (i = 0; i < jsonary.length(); i++) {

				    					  JSONObject jsonobj = jsonary.getJSONObject(i);
				    					  id_id=id_id+jsonobj.getString("id")+",";
				    					  idx_id=idx_id+jsonobj.getString("idx")+",";
				    					  dashui_info_id=dashui_info_id+jsonobj.getString("dashui_info").replace(",", "  ")+",";	
				    					  address_id=address_id+jsonobj.getString("address").replace(",", "  ")+",";	  				
				    					  money_id=money_id+jsonobj.getString("money")+",";	
				    					  spk_url_id=spk_url_id+jsonobj.getString("spk_url")+",";
				    					  usernam_id=usernam_id+jsonobj.getString("username").replace(",", "  ")+",";
				    					  photo_id=photo_id+jsonobj.getString("photo")+",";
				    					  myname_id=myname_id+jsonobj.getString("myname").replace(",", "  ")+",";
				    					  times_id=times_id+jsonobj.getString("times")+",";
				    					  userid_id=userid_id+jsonobj.getString("userid")+",";
				    					
				    					 

				    					  listcount = Integer.parseInt(jsonobj.getString("count"));
				    					

				    				}
				    				
				    			} catch (Exception e) {
				    				handler.sendEmptyMessage(0);
				    				listcount = 0;
				    			}
				    			
				    			Message msg = new Message();
				    			msg.what=2;
				    			handler.sendMessage(msg);
				    		 
				    		 
				    	}
			       });
			       
			       thread.start();					
					
		
				}
			});					
		
		
		
		
		// Opens dashui_main and finishes this activity with a fade, the same as a Back press.
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				  Intent intent = new Intent();
				  intent.setClass(my_dashui.this, dashui_main.class);
				  startActivity(intent);
				  finish();
				  overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
		});			
		     
		
		
	}
	
	private ListView mListview;
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages run
	 * there and may touch views. what 0 shows a failure toast; 1 and 2 pick the adapter and swap
	 * the loading panel for the list.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if (msg.what == 0) {
				Toast.makeText(my_dashui.this, "加载失败", Toast.LENGTH_SHORT).show();
				// Returns without touching the views. After a 0 the worker still sends 1 or 2, and
				// that message hides the loading panel.
				return;
			}
			if(msg.what==1){
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);	
				loading.setVisibility(View.GONE);										
				    
			}
			else if(msg.what==2){
				setupListAdapter_F();
				mListview.setVisibility(View.VISIBLE);	
				loading.setVisibility(View.GONE);											
				    
			}			
			
			
		}
	};

	
	
	
	/**
	 * Splits each string into the static arrays and passes them to a new S adapter with mode "1".
	 * With limit -1 the trailing comma keeps an empty last element: "7,9," gives {"7","9",""} and
	 * an empty string gives {""}. Each array therefore has one more slot than there are records,
	 * and listcount is passed separately as the row count.
	 */
	public void setupListAdapter(){
		id = id_id.split(",", -1);
		idx=idx_id.split(",", -1);
	    dashui_info=dashui_info_id.split(",", -1);
	    address = address_id.split(",", -1);
	    money = money_id.split(",", -1);
	    spk_url = spk_url_id.split(",", -1);
	    usernam = usernam_id.split(",", -1);
	    photo = photo_id.split(",", -1);
	    myname = myname_id.split(",", -1);
	    times = times_id.split(",", -1);
	    userid = userid_id.split(",", -1);
	    
	    adapter = new LoaderAdapter_dashui_S(listcount,
				this,
				id,
				idx,
				dashui_info,
				address,
				money,	
				spk_url,					
				usernam,
			    photo,
			    myname,
			    times,
			    userid,
				"1");
		mListview.setAdapter(adapter);		
	}
	
	
	/**
	 * Same split as setupListAdapter, but builds the F adapter with mode "2"; the handler calls it
	 * for message 2.
	 */
	public void setupListAdapter_F(){
		id = id_id.split(",", -1);
		idx=idx_id.split(",", -1);
	    dashui_info=dashui_info_id.split(",", -1);
	    address = address_id.split(",", -1);
	    money = money_id.split(",", -1);
	    spk_url = spk_url_id.split(",", -1);
	    usernam = usernam_id.split(",", -1);
	    photo = photo_id.split(",", -1);
	    myname = myname_id.split(",", -1);
	    times = times_id.split(",", -1);
	    userid = userid_id.split(",", -1);
	    
	    adapter_F = new LoaderAdapter_dashui_F(listcount,
				this,
				id,
				idx,
				dashui_info,
				address,
				money,	
				spk_url,					
				usernam,
			    photo,
			    myname,
			    times,
			    userid,
				"2");
		mListview.setAdapter(adapter_F);		
	}	
	
	
	/**
	 * Sets the list height to the sum of every row's measured height plus the dividers between
	 * rows. For example, three rows of 50 px with a 2 px divider give 150 + 2 × 2 = 154 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
    	ListAdapter listAdapter = listView.getAdapter();   
        // Without an adapter there is nothing to measure, and the layout params are left
        // unchanged.
        if (listAdapter == null) {  
            return;  
        }  
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            // measure(0, 0) passes unspecified specs, so each row reports its natural size.
            listItem.measure(0, 0);  // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度  
        }  
          
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Dividers sit only between rows, hence count - 1. For mListview, whose divider height
        // onCreate sets to 0, this term adds nothing.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
	}	

	
	
	
	/**
	 * A Back press with repeat count 0 (a fresh press, not auto-repeat) opens dashui_main and
	 * finishes this activity. Held-key repeats and other keys do nothing here.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
            	
      			  Intent intent = new Intent();
      			  intent.setClass(my_dashui.this, dashui_main.class);
      			  startActivity(intent);
      			  finish();
      			  overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);				
  				
            }
    		
    	}
		// Returns false for every key, including the Back press handled above, so no event is
		// reported as consumed.
		return false;	
	}		

}
