/*
 * Shows one page of server-fetched posts in a list, with image buttons to step back and forward
 * through pages. onCreate and page() each start a worker thread that requests the current page,
 * appends each JSON record's fields into comma-joined string fields, and posts message 1 to the
 * handler. The handler, on the main thread, splits those strings into the shared static arrays in
 * setupListAdapter() and swaps the loading view for the list. Page taps are ignored while the
 * loading view is visible, so a second worker doesn't start appending into the same strings. The
 * close view and the back key finish with result code 1, while TextView01 opens zenrevia_add
 * instead.
 */
package com.zenrevia;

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

public class zenrevia_main extends Activity {
	public   TextView TextView01;
	public ImageView shang;
	public ImageView xia ;
	
	public JSONArray jsonary;
	public String tx_rul=null;
	
	/**
	 * Parallel arrays shared as static fields, one row per index across all of them.
	 * setupListAdapter() replaces every one on each load and hands them to LoaderAdapter_new.
	 */
	public  static String[] photo;
	public  static String[] myname;
	public  static String[] userid;
	public  static String[] yuanxi;
	public  static String[] id;
	public  static String[] title;
	public  static String[] info;
	public  static String[] image_url;
	public  static String[] times;
	public  static String[] zan;
	public  static String[] dan;
	public  static String[] pinglun;
	
	public TextView textView2;
	public String username;
	
	/**
	 * Number of rows given to the adapter. It is read from the server's count field and then
	 * clamped to the data actually parsed.
	 */
	public  int listcount;
	
	/**
	 * Current page, starting at 1 and sent as the page_size query value. The previous button keeps
	 * it from staying below 1, and the next button has no upper limit.
	 */
	public int number_page=1;
	
	/**
	 * Comma-joined accumulators written by the worker thread, holding one value and a trailing
	 * comma per record. page() empties them before each new request.
	 */
	public  String photo_id="";
	public  String myname_id="";
	public  String userid_id="";
	public  String yuanxi_id="";
	public  String id_id="";
	public  String title_id="";
	public  String info_id="";
	public  String image_url_id="";
	public  String times_id="";
	public  String zan_id="";
	public  String dan_id="";
	public  String pinglun_id="";

	private LoaderAdapter_new adapter;
	private ListView mListview;
	
	public   RelativeLayout loading;
	public String url;
	
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zenrevia_main);
		
		//加载权限
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();        
		StrictMode.setThreadPolicy(policy);
		
		//----
		TextView01=(TextView)findViewById(R.id.TextView01);
		
		//加载头文件---------
		textView2=(TextView)findViewById(R.id.textView2);
 		//加载结束--------
		
		//取已经保存的Username
		SharedPreferences sp2 =getSharedPreferences("softinfo", MODE_PRIVATE); 	
		username= sp2.getString("username","");
		 //取结束
		
		
		//加载listview------------------
	 	mListview = (ListView) findViewById(R.id.listView1);
	 	mListview.setCacheColorHint(0);  //干掉黑色背景
	 	mListview.setDividerHeight(0);  //去线
	 	// The list stays hidden and the loading view shown until the handler receives message 1.
	 	mListview.setVisibility(View.GONE);
	 	
	 	//加载按钮
	 	shang=(ImageView)findViewById(R.id.shang);
	 	xia=(ImageView)findViewById(R.id.xia);
	 	
	 	new zenrevia_main().setListViewHeightBasedOnChildren(mListview);
		
		loading=(RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		 
		
		
	 	shang.setOnClickListener(new OnClickListener(){
 			public void onClick(View arg0) {
 				// Taps are ignored while a load is running, so a second worker doesn't start
 				// appending into the same accumulators.
 				if (loading.getVisibility() == View.VISIBLE) return;
 				//设置页数
 				number_page--;
 				
 				// Stepping back from page 1 gives 0, which is reset to 1 with a toast and no
 				// request.
 				if(number_page==0){ //判断当前页数
 					number_page=1;
 					Toast.makeText(zenrevia_main.this, "没有上一页了", Toast.LENGTH_LONG).show();;
 				}else{
 					loading.setVisibility(View.VISIBLE);
 	    			mListview.setVisibility(View.GONE);
 	    			page();
 	    		}
 				
  			}
 	    });
	 	
	 	xia.setOnClickListener(new OnClickListener(){
 			public void onClick(View arg0) {
 				if (loading.getVisibility() == View.VISIBLE) return;
 				//设置页数
 				number_page++;
 				
 				loading.setVisibility(View.VISIBLE);
    			mListview.setVisibility(View.GONE);
 				page();
  			}
 	    });
		
		
		//启动后台加载
 		thread= new Thread( new Runnable(){ //线程
			public void run() {  //主要程序段
 				// The page number is read when the worker runs, not when the thread is created.
 				// The base address comes from BuildConfig.server.
 				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zenrevia_page?page_size="+number_page;
				HttpGet request=new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient=new DefaultHttpClient(httpParameters);
				HttpResponse response;
				try {
					response = httpClient.execute(request);
					//取出返回的信息
					if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
					{
						// tx_rul is only replaced on HTTP 200. On any other status or an exception
						// it stays null; page() clears it before each later load.
						tx_rul=EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					httpClient.getConnectionManager().shutdown();
				}
				try {
					// A null or non-array body throws here and lands in the catch. A record
					// missing any field, or with a non-integer count, also throws, and the rows
					// appended before it are kept.
					jsonary = new JSONArray(tx_rul);
					for(int i=0;i<jsonary.length();i++)
 					{ 
						JSONObject jsonobj= jsonary.getJSONObject(i);
						photo_id=photo_id+jsonobj.getString("photo")+",";
						myname_id=myname_id+jsonobj.getString("myname").replace(",", "，")+",";
						userid_id=userid_id+jsonobj.getString("userid")+",";
						yuanxi_id=yuanxi_id+jsonobj.getString("yuanxi").replace(",", "，")+",";
						id_id=id_id+jsonobj.getString("id")+",";
						// Fields are joined with commas and split again in setupListAdapter(), so commas inside
						// the title and info are swapped for two spaces, and in the name and school
						// for a full-width comma, to keep every row in its own column. The other
						// fields are appended as they come.
						title_id=title_id+jsonobj.getString("title").replace(",", "  ")+",";
						info_id=info_id+jsonobj.getString("info").replace(",", "  ")+",";
						image_url_id=image_url_id+jsonobj.getString("image_url")+",";
						times_id=times_id+jsonobj.getString("times")+",";
						zan_id=zan_id+jsonobj.getString("zan")+",";
						dan_id=dan_id+jsonobj.getString("dan")+",";
						pinglun_id=pinglun_id+jsonobj.getString("pinglun")+",";
						// Only the last record's "count" is kept, and it is clamped later in setupListAdapter().
						listcount=Integer.parseInt(jsonobj.getString("count"));
		            }
				} catch (Exception e) {
					// Message 2 only shows a toast. Message 1 is still sent below, so the list is
					// built from whatever was appended before the failure.
					handler.sendEmptyMessage(2);
				}
				
				//通知主线程
		  		Message msg = new Message();
				msg.what = 1;
				// Handing off through the handler moves setupListAdapter() and all view changes
				// onto the main thread.
				handler.sendMessage(msg);
			}
		});
 		
 		
		thread.start();
		//线程开启结束
		
		
		 TextView01.setOnClickListener(new OnClickListener() {
 			public void onClick(View v) {
 					Intent intent = new Intent();
 					intent.setClass(zenrevia_main.this, zenrevia_add.class);
	 				startActivity(intent);
	 				// Finishing here removes this screen from the back stack, so leaving
	 				// zenrevia_add does not return to it.
	 				finish();
	 				//淡入淡出动画
	 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	 				
	 				
 			}
 	    });
		
		
		//监听---------------
		//头文件的"X"-----
		textView2.setOnClickListener(new android.view.View.OnClickListener(){
			public void onClick(View v) {
				// The caller receives result code 1, the same as from the back key.
				setResult(1);
 				finish();
 				//淡入淡出动画
 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
 			}
			
		});
		
		
 		
 	
		
	}
	
	//加载的数据
	 
	  
 	  public void setupListAdapter() {
  
 	        
 	         //转行列表
 	         photo =photo_id.split(",");
 	         // split drops trailing empty strings, so "a,b," gives two entries. An empty value in
 	         // the last record shortens that one array, e.g. "a,," gives one entry. With no
 	         // records, "" splits into one empty entry.
 	         myname =myname_id.split(",");
 	         userid =userid_id.split(",");
 	         yuanxi =yuanxi_id.split(",");
 	         id =id_id.split(",");
 	         title =title_id.split(",");
 	         info =info_id.split(",");
 	         image_url =image_url_id.split(",");
 	         times =times_id.split(",");
 	         zan =zan_id.split(",");
 	         dan =dan_id.split(",");
 	         pinglun=pinglun_id.split(",");
 	         
 	         //条数不超过实际数据
 	         listcount = Math.max(0, Math.min(listcount, shortestLength(photo, myname, userid, yuanxi, id, title, info, image_url, times, zan, dan, pinglun)));
 	         
 	        // listcount was clamped above. For example, count 10 with three rows parsed gives
 	        // min(10, 3) = 3. With no rows, listcount stays 0 even though each array holds one
 	        // empty entry, so the adapter is never told about more rows than every array has.
 	        adapter = new LoaderAdapter_new(  listcount, zenrevia_main.this, photo, myname, userid,yuanxi,id,title,info,image_url,times,zan,dan,pinglun  );
 	        mListview.setAdapter(adapter);
 	    }
	
	
	
	
	  /**
	   * Returns the length of the shortest array, counting null as 0. With no arguments it returns
	   * Integer.MAX_VALUE, which the caller's min() then ignores.
	   */
	  private static int shortestLength(String[]... arrays) {
		  int min = Integer.MAX_VALUE;
		  for (String[] a : arrays) {
			  min = Math.min(min, a == null ? 0 : a.length);
		  }
		  return min;
	  }
	
	  	private Thread thread;
	    
	    /**
	     * Created on the main thread during field initialisation, so it runs on that thread's
	     * looper. Message 2 only shows a toast, while message 1 rebuilds the adapter and reveals
	     * the list.
	     */
	    private Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
            	    if (msg.what == 2) {
            	    	Toast.makeText(zenrevia_main.this, "加载失败", Toast.LENGTH_SHORT).show();
            	    	return;
            	    }
            	    if( msg.what == 1 ){
            	    	//发送列表
            	    	setupListAdapter();
            	    	mListview.setVisibility(View.VISIBLE);
            	    	loading.setVisibility(View.GONE);
            	    }
            }
        };
        
        
        
        //翻页
        public void page(){
        	// The accumulators, count and tx_rul must be reset before the worker starts, because
        	// it appends to them. Without this, a new page would follow the old rows, and a failed
        	// request would reparse the previous body.
        	mListview.setVisibility(View.GONE);
        	loading.setVisibility(View.VISIBLE);
        	photo_id="";
        	myname_id="";
        	userid_id="";
        	yuanxi_id="";
        	id_id="";
        	title_id="";
        	info_id="";
        	image_url_id="";
        	times_id="";
        	zan_id="";
        	dan_id="";
        	pinglun_id="";
        	listcount=0;
        	tx_rul=null;
        	
        	thread= new Thread( new Runnable(){ //线程
				public void run() {  //主要程序段
	 				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zenrevia_page?page_size="+number_page;
					HttpGet request=new HttpGet(info);
					HttpParams httpParameters = new BasicHttpParams();
					HttpClient httpClient=new DefaultHttpClient(httpParameters);
					HttpResponse response;
					try {
						response = httpClient.execute(request);
						//取出返回的信息
						if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
						{
							tx_rul=EntityUtils.toString(response.getEntity());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						httpClient.getConnectionManager().shutdown();
					}
					try {
						jsonary = new JSONArray(tx_rul);
						for(int i=0;i<jsonary.length();i++)
	 					{ 
							JSONObject jsonobj= jsonary.getJSONObject(i);
							photo_id=photo_id+jsonobj.getString("photo")+",";
							myname_id=myname_id+jsonobj.getString("myname").replace(",", "，")+",";
							userid_id=userid_id+jsonobj.getString("userid")+",";
							yuanxi_id=yuanxi_id+jsonobj.getString("yuanxi").replace(",", "，")+",";
							id_id=id_id+jsonobj.getString("id")+",";
							title_id=title_id+jsonobj.getString("title").replace(",", "  ")+",";
							info_id=info_id+jsonobj.getString("info").replace(",", "  ")+",";
							image_url_id=image_url_id+jsonobj.getString("image_url")+",";
							times_id=times_id+jsonobj.getString("times")+",";
							zan_id=zan_id+jsonobj.getString("zan")+",";
							dan_id=dan_id+jsonobj.getString("dan")+",";
							pinglun_id=pinglun_id+jsonobj.getString("pinglun")+",";
							listcount=Integer.parseInt(jsonobj.getString("count"));
			            }
					} catch (Exception e) {
						handler.sendEmptyMessage(2);
					}
					
					//通知主线程
			  		Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			});
     		
     		
    		thread.start();
        	
        }
        
        
      //刷新高度
      		public void setListViewHeightBasedOnChildren(ListView listView) {
      		// 获取listview的adapter
      		ListAdapter listAdapter = listView.getAdapter();
      		// With no adapter there is nothing to measure. The call made in onCreate reaches this
      		// point before any adapter is set.
      		if (listAdapter == null) {
      		return;
      		}
      		// 固定列表高度
      		int totalHeight = 0;
      		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  //listAdapter.getCount()返回数据项的数目
      		View listItem = listAdapter.getView(i, null, listView);
      		listItem.measure(0, 0);  //计算子项View 的宽高
      		totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
      		}

      		ViewGroup.LayoutParams params = listView.getLayoutParams();
      		// Sums the item heights plus one divider between each pair. For example, three
      		// 100-pixel items with divider height 0 give 300. With no items the divider term goes
      		// negative unless the divider height is 0, as onCreate sets it.
      		params.height = totalHeight
      		+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
      		listView.setLayoutParams(params);
      		}
      		
      		 //连接返回按钮
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
           	  // Only the first press event counts, not auto-repeats. It finishes with result code
           	  // 1 like the close view, and the method returns false whether or not it handled the
           	  // key.
           	  if (keyCode == KeyEvent.KEYCODE_BACK
           		         && event.getRepeatCount() == 0) {
           		     setResult(1);
           		     
           		     finish();
           		    //淡入淡出动画
         			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
           		         }
           		         return false;
           		     }
}
