/*
 * Shows the user's credit score with a star level, plus a paged list of score records, both
 * fetched from a server. onCreate starts two worker threads at once. One parses a JSON object into
 * js and posts message 1, which hides the loading panel and calls info(). The other fetches page
 * number_page and posts message 2, which builds LoaderAdapter_xinyong and reveals the list.
 * Whichever thread finishes first hides the loading panel. The previous and next buttons change
 * number_page and call xinyong(), which clears the accumulators and repeats the page fetch.
 */
package com.ralnetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class my_xinyong extends Activity {

	private Thread thread;
	public String url;
	public String tx_rul=null;
	public JSONArray jsonary;
	public int listcount;
	/**
	 * Page number sent to the server. It starts at 1 and the previous-page handler keeps it at 1
	 * or more.
	 */
	public int number_page=1;
	public String username;
	/**
	 * Comma-terminated accumulators holding one entry per record of the current page; xinyong()
	 * clears them before each refetch.
	 */
	public String infos_id="";
	public String times_id="";
	public JSONObject js;
	public TextView textView2;
	public TextView textView3;
	public TextView textView4;
	public ImageView shang;
	public ImageView xia;
	public RelativeLayout loading;
	
	/**
	 * Message 1 comes from the score thread, message 2 from a page fetch, and message 3 reports a
	 * page parse failure. A failure sends 3 and then 2, so the list still reappears with whatever
	 * was parsed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				loading.setVisibility(View.GONE);
				if (js != null) info();
				else Toast.makeText(my_xinyong.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			if(msg.what == 2){		
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
			if(msg.what == 3){
				Toast.makeText(my_xinyong.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_xinyong);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()  
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences myapp= getSharedPreferences("softinfo",MODE_PRIVATE);
		username = myapp.getString("username", "");
		
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView2 = (TextView) findViewById(R.id.textView2);
		

		loading=(RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		 
		mListview = (ListView) findViewById(R.id.listView1);//组件
		mListview.setCacheColorHint(0); 
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// mListview has no adapter yet, so this call returns at the null check and changes
		// nothing.
		my_xinyong p = new my_xinyong();
		p.setListViewHeightBasedOnChildren(mListview);
		

		textView2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Acts like the back key: it returns result 1 and closes the screen.
				setResult(1);
				finish();
				my_xinyong.this.overridePendingTransition(android.R.anim.fade_in, 
						  android.R.anim.fade_out);
				
			}
			
		});
		
		shang=(ImageView) findViewById(R.id.shang);
		xia=(ImageView) findViewById(R.id.xia);

		shang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list stays hidden while a page loads, so this guard ignores presses until
				// the current fetch has posted message 2. Without it, overlapping fetches could
				// append into the same accumulators.
				if (mListview.getVisibility() != View.VISIBLE) return;
				number_page--;
				// From page 1 the count reaches 0, which is undone with a toast and no request.
				// From page 3 it goes to 2 and refetches.
				if(number_page==0){
					number_page=1;
					Toast.makeText(my_xinyong.this, "没有上一页了", Toast.LENGTH_LONG).show();

				}else{
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);					
				xinyong();
				
				}
			}
		});
		xia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListview.getVisibility() != View.VISIBLE) return;
				// No upper bound is checked here; the incremented number is sent as is.
				number_page++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				xinyong();
			}
		});
		
		thread = new Thread(new Runnable(){

			@Override
			public void run() {
				// Score request. Only a 200 response sets url, which holds the response body.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_xinyu?username="+Uri.encode(username);
				HttpGet getRequest = new HttpGet(info);  
				HttpParams params = new BasicHttpParams();
			    HttpClient httpClient = new DefaultHttpClient(params);	
				
				try {
					HttpResponse getResponse = httpClient.execute(getRequest);			
					final int responseCode = getResponse.getStatusLine().getStatusCode();
					switch (responseCode) 
					{
					case HttpStatus.SC_OK:
						url = EntityUtils.toString(getResponse.getEntity());
					}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				httpClient.getConnectionManager().shutdown();
			}
			JSONTokener jsonParser = new JSONTokener(url);
			// 此时还未读入第一个字符， 此处是一个 JSONObject.其实就是一对 {} 
			try {
				// If the body is not a JSON object or the parse fails, js stays null, and message
				// 1 then shows the failure toast.
				js = (JSONObject)jsonParser.nextValue();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);

			     
			}
			
		});
		thread.start();
		
		// Reassigning thread drops the reference to the score thread, which keeps running, so both
		// requests run concurrently.
		thread = new Thread(new Runnable(){

			@Override
			public void run() {
				// The page number travels in the page_size parameter.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_xinyu_jilu?username="+Uri.encode(username)+"&page_size="+number_page;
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
				httpClient.getConnectionManager().shutdown();
			}
			try {
				jsonary = new JSONArray(tx_rul);
				for(int i=0;i<jsonary.length();i++){
					JSONObject jsonobj = jsonary.getJSONObject(i);
					infos_id+=jsonobj.getString("infos")+",";
					// Commas in times become two spaces, so the later split stays aligned with
					// infos.
					times_id+=jsonobj.getString("times").replace(",", "  ")+",";
					// Ends as the last record's count, or stays 0 if the array is empty.
					listcount=Integer.parseInt(jsonobj.getString("count"));
					

				}
			} catch (Exception e) {
				handler.sendEmptyMessage(3);
			}
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			     
			}
			
		});
		thread.start();
		
	}
	private ListView mListview;
	private LoaderAdapter_xinyong adapter;
	public void setupListAdapter() {

		
		// A plain split drops trailing empty strings, so "a,b," gives ["a","b"]. An empty
		// accumulator still gives one empty element, [""].
		infos = infos_id.split(",");
		times = times_id.split(",");

		adapter = new LoaderAdapter_xinyong(listcount,this,infos,times);			
		mListview.setAdapter(adapter);
	}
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
	/**
	 * Resetting before the thread starts means a non-200 response leaves tx_rul null and the parse
	 * fails, rather than reparsing the previous page's body. Clearing infos_id and times_id stops
	 * the new page from being appended after the old one.
	 */
	public void xinyong() {

		infos_id = "";
		times_id = "";
		listcount = 0;
		tx_rul = null;
		
		thread = new Thread(new Runnable(){

		@Override
		public void run() {
			String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_xinyu_jilu?username="+Uri.encode(username)+"&page_size="+number_page;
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
			httpClient.getConnectionManager().shutdown();
		}
		try {
			jsonary = new JSONArray(tx_rul);
			for(int i=0;i<jsonary.length();i++){
				JSONObject jsonobj = jsonary.getJSONObject(i);
				infos_id+=jsonobj.getString("infos")+",";
				times_id+=jsonobj.getString("times").replace(",", "  ")+",";
				listcount=Integer.parseInt(jsonobj.getString("count"));
				

			}
		} catch (Exception e) {
			handler.sendEmptyMessage(3);
		}
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
		     
		}
		
	});
	thread.start();
	}

	/**
	 * Maps the numeric score to stars in bands of 100: up to 100 gives one star, 101–200 gives
	 * two, and so on up to six for 501–600. For example, 250 gives three stars. Above 600 the
	 * level text is left unchanged. A non-numeric score throws after the score line is already
	 * set, so only the level keeps its old text.
	 */
	public void info() {
		
		try {
		textView3.setText("信用评分："+js.getString("numbers")+"分");
		if(Integer.parseInt(js.getString("numbers"))<=100)
		{
			textView4.setText("当前等级：☆");
		}else if(Integer.parseInt(js.getString("numbers"))>=101&&Integer.parseInt(js.getString("numbers"))<=200)
		{
			textView4.setText("当前等级：☆☆");
		}else if(Integer.parseInt(js.getString("numbers"))>=201&&Integer.parseInt(js.getString("numbers"))<=300)
		{
			textView4.setText("当前等级：☆☆☆");
		}else if(Integer.parseInt(js.getString("numbers"))>=301&&Integer.parseInt(js.getString("numbers"))<=400)
		{
			textView4.setText("当前等级：☆☆☆☆");
		}else if(Integer.parseInt(js.getString("numbers"))>=401&&Integer.parseInt(js.getString("numbers"))<=500)
		{
			textView4.setText("当前等级：☆☆☆☆☆");
		}else if(Integer.parseInt(js.getString("numbers"))>=501&&Integer.parseInt(js.getString("numbers"))<=600)
		{
			textView4.setText("当前等级：☆☆☆☆☆☆");
		}

		} catch (Exception e) {

			e.printStackTrace();
		}
		}
	/**
	 * Static, so these arrays are shared by all instances and replaced on each setupListAdapter
	 * call.
	 */
	public static String[] infos;
	public static String[] times;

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
	
}
