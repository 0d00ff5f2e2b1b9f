/*
 * Builds a five-page swipe screen whose pages each show one paged list from the server: tongxun on
 * page 0, gonggao on page 1, banji on page 2, tie on page 3 and fengcai on page 4. onCreate
 * inflates the pages, wires each page's previous and next arrows, and starts one background load
 * per list. Each load sends a GET with that list's page number, appends the fields it reads from
 * every JSON row to comma-terminated string columns, and posts a handler message whose what value
 * (1 to 5) names the list. On the UI thread the handler then calls the matching setupListAdapter
 * method, which splits each column on "," into arrays for that list's adapter and swaps the
 * loading panel for the list. A paging click clears that list's columns and runs the same load
 * again, so a new page replaces the old rows instead of adding to them.
 */
package com.obveren;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravalix.LoaderAdapter_new;
import com.evnono.xq.R;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comma-joined String fields below are written by the loader threads. They are read on the UI
 * thread only when that loader's handler message arrives, after the thread has finished appending.
 */
public class myclass_main_tie extends Activity {
	protected static final String TAG = "myclass";
	private ViewPager viewPager;
    /**
     * One adapter per list. Each setupListAdapter call replaces that list's adapter with a new one
     * built from the freshly split arrays.
     */
    private LoaderAdapter adapter;
    private LoaderAdapter_phone adapter_tz;
    private LoaderAdapter_pl adapter_t;
    private LoaderAdapter_img adapter_f;
    private LoaderAdapter_new adapter_tie;
    /**
     * Filled from the softinfo preferences in onCreate, with "" for any missing key. cometo and
     * yuanxi are URI-encoded into the query strings of the loaders.
     */
    public String username="";
    public String cometo="";
    public String yuanxi="";
    public String url=null;
    public String tx_rul=null;
    public JSONArray jsonary;
    /**
     * Index in this list is both the pager position and the index that every pageViews.get call
     * below relies on. Reordering the inflate calls would move the page wiring to the wrong
     * layouts.
     */
    private ArrayList<View> pageViews;
    private ImageView imageView;	
	/**
	 * One indicator dot per page. The same array index as pageViews is used, so onPageSelected can
	 * light the dot for the selected position.
	 */
	private ImageView[] 	imageViews;
	private ViewGroup	main;
	private ViewGroup	group;
	public TextView tongzhi;//通告添加
	public TextView phone_xiugai;//通讯录修改
	public ImageView shang_banji,shang_gonggao,shang_tongxun,shang_fengcai,shang_tie;
	public ImageView xia_banji,xia_gonggao,xia_tongxun,xia_fengcai,xia_tie;
	public ImageView fatie;
	public ImageView photo;

	/**
	 * 1-based page number for the page 0 list, sent as page_size. The previous arrow's handler
	 * keeps it at 1 or more. The next arrow has no upper bound here, so the server's reply decides
	 * what a page past the end shows.
	 */
	public int number_page_tongxun=1;
	/**
	 * Columns for page 0, each ending in ",". For example, two rows with username "a" and "b" give
	 * "a,b,". setupListAdapter_tz splits them back into the static arrays below.
	 */
	public String user_t_id = "";
	public static String [] user_t;
	public String image_t_id = "";
	public static String [] image_t;
	public String classname_t_id = "";
	public static String [] classname_t;
	public String phone_t_id ="";
	public static String [] phone_t;
	public String sex_t_id ="";
	public static String [] sex_t;
	public String id_t_id ="";
	public static String [] id_t;
	/**
	 * Taken from the count field of the last parsed row and passed to LoaderAdapter_phone.
	 * tongxun_page resets it to 0, so a reply with no rows leaves 0.
	 */
	public int listcount_tz; 
	/**
	 * Its visibility also serves as the busy flag for page 0. Both arrows ignore taps while it is
	 * VISIBLE, and only the handler's what==3 branch hides it.
	 */
	public RelativeLayout loading_tz;
    private ListView mListview_tz;


	public int number_page_gonggao=1;
	/**
	 * Page 1 columns. Unlike the other lists, the split arrays for this list are instance fields,
	 * not static.
	 */
	public String imagename_id_t = "";
	public String [] imagename_t;
	public String myname_id_t = "";
	public String [] myname_t;
	public String info_id_t = "";
	public String [] info_t;
	public String times_id_t = "";
	public String [] times_t;
	public String userid_id_t = "";
	public String [] userid_t;
	public int listcount_t; 
	public RelativeLayout loading_t;
    private ListView mListview_t;

	
	public int number_page_banji=1;
	/**
	 * Busy flag for page 2, used instead of the loading panel's visibility. It starts true, so
	 * page 2's arrows do nothing until the first what==1 message clears it. banji_page sets it
	 * again before each reload.
	 */
	private boolean banji_loading=true;
	public String user_id = "";
	public static String [] user;
	public String imagename_id = "";
	public static String [] imagename;
	public String classname_id = "";
	public static String [] classname;
	public String levels_id = "";
	public static String [] levels;
	public String phone_id = "";
	public static String [] phone;
	public String sex_id = "";
	public static String [] sex;
	public String times_id = "";
	public static String [] times;
	public String id_id = "";
	public static String [] id;
	public String qianming_id = "";
	public static String [] qianming;
	public String jifen_id = "";
	public static String [] jifen;
	public String dou_id = "";
	public static String [] dou;
	public String qiandao_id = "";
	public static String [] qiandao;
	/**
	 * The count field of the last parsed page 2 row. It is passed to LoaderAdapter apart from the
	 * array lengths.
	 */
	public int listcount; 
    private ListView mListview;
    public RelativeLayout loading;	
    
    
	public int number_page_fengcai=1;
	public String users_id_f = "";
	public static String [] users_f;
	public String infos_id_f = "";
	public static String [] infos_f;
	public String infos_txt_id_f = "";
	public static String [] infos_txt_f;
	public String image_url_id_f = "";
	public static String [] image_url_f;
	public String types_id_f = "";
	public static String [] types_f;
	public String times_id_f = "";
	public static String [] times_f;
	public String id_id_f = "";
	public static String [] id_f;
	public String pl_id_f = "";
	public static String [] pl_f;
	public String liulan_id_f = "";
	public static String [] liulan_f;
	public String zan_id_f = "";
	public static String [] zan_f;		
	public int listcount_f; 
    private ListView mListview_f;
    public RelativeLayout loading_f;	
    
    /**
     * Page number for page 3. It follows the same rules as the other page counters: 1-based, with
     * a floor of 1 and no ceiling.
     */
    public int number_page_tie=1;
	public String number_id_tie = "";
	public static String [] number_tie;
	public String id_id_tie = "";
	public static String [] id_tie;
	public String idx_id_tie = "";
	public static String [] idx_tie;
	public String fatie_title_id_tie = "";
	public static String [] fatie_title_tie;
	public String fatie_info_id_tie = "";
	public static String [] fatie_info_tie;
	public String image_url_id_tie = "";
	public static String [] image_url_tie;
	public String spk_url_id_tie = "";
	public static String [] spk_url_tie;
	public String photo_id_tie = "";
	public static String [] photo_tie;
	public String myname_id_tie = "";
	public static String [] myname_tie;
	public String usernam_id_tie = "";
	public static String [] usernam_tie;
	public String times_id_tie = "";
	public static String [] times_tie;
	public String userid_id_tie = "";
	public static String [] userid_tie;
	public String pinglun_count_id_tie = "";
	public static String [] pinglun_count_tie;
	public String look_id_tie = "";
	public static String [] look_tie;
	public String yuanxi_id_tie = "";
	public static String [] yuanxi_tie;
	public int listcount_tie; 
    private ListView mListview_tie;
    public RelativeLayout loading_tie;	 

    
	/**
	 * Builds all five pages and starts the five first loads before returning. Each load ends in
	 * one handler message, and only then does its list become visible.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// permitAll switches off every StrictMode check for the UI thread, so disk or network work
		// there draws no StrictMode penalty.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		
        SharedPreferences settings = getSharedPreferences("softinfo", MODE_PRIVATE);
        username= settings.getString("username", "");
        cometo= settings.getString("cometo", "");
        yuanxi= settings.getString("yuanxi", "");        
        
		final LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// Layout indices 00, 01, 03, 04 and 05 become positions 0 to 4.
		pageViews.add(inflater.inflate(R.layout.class_item00, null));
		pageViews.add(inflater.inflate(R.layout.class_item01, null));
		pageViews.add(inflater.inflate(R.layout.class_item03, null));
		pageViews.add(inflater.inflate(R.layout.class_item04, null));
		pageViews.add(inflater.inflate(R.layout.class_item05, null));


		imageViews = new ImageView[pageViews.size()];
		main = (ViewGroup)inflater.inflate(R.layout.my_kongjian_bg,null);
		group = (ViewGroup)main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(myclass_main_tie.this);
			// Each dot is 20 by 20 pixels with 20 pixels of horizontal padding on each side.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			// Dot 3 starts focused to match setCurrentItem(3) below.
			if (i == 3) {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator);
			}
			group.addView(imageViews[i]);
		}
		// main holds both the pager and the dot row, so it becomes the whole content view.
		setContentView(main);
		

		viewPager.setAdapter(new GuidePageAdapter());		
		// Opens on page 3 (帖子), where a class post lands. The adapter has to be set first, or the
		// pager has no pages to move to.
		viewPager.setCurrentItem(3);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		// Page 2 wiring. Every lookup here goes through pageViews.get(2) because each page layout
		// reuses the same ids (shang, xia, listView1, loading).
		shang_banji=(ImageView)pageViews.get(2).findViewById(R.id.shang);
		xia_banji=(ImageView)pageViews.get(2).findViewById(R.id.xia);
        mListview = (ListView)pageViews.get(2).findViewById(R.id.listView1);  
        mListview.setCacheColorHint(0);
        mListview.setDividerHeight(0);
        // Each list starts hidden with its loading panel shown. The handler reverses this when the
        // first reply is parsed.
        mListview.setVisibility(View.GONE);
        mListview.setOnItemClickListener(new OnItemClickListenerImpl());
        // Calls myclass_main's helper on a new instance, before any adapter is set on this list.
        myclass_main my = new myclass_main();
        my.setListViewHeightBasedOnChildren(mListview);
        loading=(RelativeLayout)pageViews.get(2).findViewById(R.id.loading);
        myclass_main.tiles(this, pageViews.get(2));
        loading.setVisibility(View.VISIBLE);        
        
		shang_banji.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {				
				// Returns while a page 2 load is in flight, including the first one, so two loads
				// cannot append into the same columns at once.
				if(banji_loading)
				{
					return;
				}
				// Going back from page 1 gives 0. The code then shows a toast, restores the
				// counter to 1 and sends no request.
				number_page_banji=number_page_banji-1;
				if(number_page_banji==0)
				{
					Toast.makeText(myclass_main_tie.this, "没有上一页了",Toast.LENGTH_LONG).show();
					number_page_banji=1;
				}
				else
				{
					// The list is hidden before the reload starts, so the old rows are not shown
					// while banji_page clears their columns.
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);	
					banji_page();				
				} 
			}
		}); 
		xia_banji.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {			
				if(banji_loading)
				{
					return;
				}
				// Moves forward with no check against listcount. If the server returns an empty
				// array, the columns stay "" and the list shows what the adapter makes of a single
				// empty entry.
				number_page_banji=number_page_banji+1;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);					
				 banji_page();
			}
		});
		
		shang_gonggao=(ImageView)pageViews.get(1).findViewById(R.id.shang);
		xia_gonggao=(ImageView)pageViews.get(1).findViewById(R.id.xia);
		
		// textView2 on page 1 opens add_tongzhi. See the listener set further down.
		tongzhi=(TextView)pageViews.get(1).findViewById(R.id.textView2);
        loading_t=(RelativeLayout)pageViews.get(1).findViewById(R.id.loading);
        loading_t.setVisibility(View.VISIBLE);   
        mListview_t = (ListView)pageViews.get(1).findViewById(R.id.listView1);    
        mListview_t.setCacheColorHint(0);
        mListview_t.setDividerHeight(0);
        mListview_t.setVisibility(View.GONE);
        mListview_t.setOnItemClickListener(new OnItemClickListenerImpl1());
        myclass_main my_t = new myclass_main();
        my_t.setListViewHeightBasedOnChildren(mListview_t);
		shang_gonggao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {				
				// The loading panel doubles as the busy flag. It is shown before each load and
				// hidden only by the handler's what==2 branch.
				if (loading_t.getVisibility() == View.VISIBLE) return;
				number_page_gonggao=number_page_gonggao-1;
				if(number_page_gonggao==0)
				{
					Toast.makeText(myclass_main_tie.this, "没有上一页了",Toast.LENGTH_LONG).show();
					number_page_gonggao=1;
				}
				else
				{
					loading_t.setVisibility(View.VISIBLE);
					mListview_t.setVisibility(View.GONE);					
					 tongzhi_page();
				} 
			}
		}); 
		xia_gonggao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {	
				
				if (loading_t.getVisibility() == View.VISIBLE) return;
				number_page_gonggao=number_page_gonggao+1;
				loading_t.setVisibility(View.VISIBLE);
				mListview_t.setVisibility(View.GONE);					
				 tongzhi_page();
				
			}
		});		
		
		
		
		// Page 0 wiring, with the same arrow rules as page 1 and its own counter and panel.
		shang_tongxun=(ImageView)pageViews.get(0).findViewById(R.id.shang);
		xia_tongxun=(ImageView)pageViews.get(0).findViewById(R.id.xia);
		
		phone_xiugai=(TextView)pageViews.get(0).findViewById(R.id.textView2);
        loading_tz=(RelativeLayout)pageViews.get(0).findViewById(R.id.loading);
        loading_tz.setVisibility(View.VISIBLE);   
        mListview_tz = (ListView)pageViews.get(0).findViewById(R.id.listView1);  
        mListview_tz.setCacheColorHint(0);
        mListview_tz.setDividerHeight(0);
        mListview_tz.setVisibility(View.GONE);
        myclass_main my_tz = new myclass_main();
        my_tz.setListViewHeightBasedOnChildren(mListview_tz);
		shang_tongxun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {				
				if (loading_tz.getVisibility() == View.VISIBLE) return;
				number_page_tongxun=number_page_tongxun-1;
				if(number_page_tongxun==0)
				{
					Toast.makeText(myclass_main_tie.this, "没有上一页了",Toast.LENGTH_LONG).show();
					number_page_tongxun=1;
				}
				else
				{
					loading_tz.setVisibility(View.VISIBLE);
					mListview_tz.setVisibility(View.GONE);					
					tongxun_page();
				} 
			}
		}); 
		xia_tongxun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {				
				if (loading_tz.getVisibility() == View.VISIBLE) return;
				number_page_tongxun=number_page_tongxun+1;
							
				loading_tz.setVisibility(View.VISIBLE);
				mListview_tz.setVisibility(View.GONE);					
				tongxun_page();
			}
		});
        

		
		// Page 3 wiring. fatie is this page's extra button for opening the posting screen.
		shang_tie=(ImageView)pageViews.get(3).findViewById(R.id.shang);
		xia_tie=(ImageView)pageViews.get(3).findViewById(R.id.xia);
		fatie=(ImageView)pageViews.get(3).findViewById(R.id.fatie);
		
        loading_tie=(RelativeLayout)pageViews.get(3).findViewById(R.id.loading);
        loading_tie.setVisibility(View.VISIBLE);   
        mListview_tie = (ListView)pageViews.get(3).findViewById(R.id.listView1);     
        mListview_tie.setCacheColorHint(0);
        mListview_tie.setDividerHeight(0);
        mListview_tie.setVisibility(View.GONE);
        myclass_main my_tie = new myclass_main();
        my_tie.setListViewHeightBasedOnChildren(mListview_tie);
		shang_tie.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {				
				if (loading_tie.getVisibility() == View.VISIBLE) return;
				number_page_tie=number_page_tie-1;
				if(number_page_tie==0)
				{
					Toast.makeText(myclass_main_tie.this, "没有上一页了",Toast.LENGTH_LONG).show();
					number_page_tie=1;
				}
				else
				{
					loading_tie.setVisibility(View.VISIBLE);
					mListview_tie.setVisibility(View.GONE);					
					tie_page();
				} 
						}
		}); 
		xia_tie.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {				
				if (loading_tie.getVisibility() == View.VISIBLE) return;
				number_page_tie=number_page_tie+1;
				
				loading_tie.setVisibility(View.VISIBLE);
				mListview_tie.setVisibility(View.GONE);					
				tie_page();
						}
		});
		
		// Starts the fatie screen and finishes this one, so back from there does not return here.
		fatie.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent fatie = new Intent();// 创建Intent对象
				fatie.setClass(myclass_main_tie.this, com.dravalix.fatie.class);				
 	            startActivity(fatie);
 	            
 	           myclass_main_tie.this.finish();
	            myclass_main_tie.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 前一个参数为转入动画,后一个为转出动画
				
			}
		});
		
		// First load for page 2. It uses the same request and parsing as banji_page, and in
		// addition it flags failure through arg1.
		thread=new Thread(new Runnable() 
  	   { 
			public void run() 
			{ 
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				
				// The page number is sent under the name page_size. yuanxi comes from preferences.
				String temp=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_banji;
    			HttpGet request = new HttpGet(temp);
    			HttpParams httpParameters = new BasicHttpParams();
    			// A new client is built for each request and shut down in the finally block, so
    			// its connections are released on success, on a non-200 status and on an exception
    			// alike.
    			HttpClient httpClient = new DefaultHttpClient(httpParameters);      			
    			try {
      		      HttpResponse response = httpClient.execute(request);
      		      if(response.getStatusLine().getStatusCode() == 200) 
      		      {
      		    	  // tx_rul is set only by a 200 reply. On any other status, or on an
      		    	  // exception, it stays null. EntityUtils.toString reads the whole body and decodes it with the
      		    	  // entity's charset. It falls back to ISO-8859-1 when no charset is declared.
      		    	  tx_rul = EntityUtils.toString(response.getEntity());   		    		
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
      		    // Every parse failure stops parsing here and is reported, including a missing key and a body that is
      		    // not a JSON array. The columns keep what earlier rows appended. A row that fails
      		    // partway leaves the columns it already filled one entry longer than the rest. The
      		    // message below is sent in every case, so the loading panel is always replaced by
      		    // the list.
      		    try {
      		    	// When tx_rul is still null (non-200 status or request failure), constructing
      		    	// the array throws. That failure takes the same catch path as bad JSON.
      		    	jsonary = new JSONArray(tx_rul);
  	            	 for(int i=0;i<jsonary.length();i++){
   	                      JSONObject jsonobj = jsonary.getJSONObject(i);
   	                      user_id=user_id+jsonobj.getString("username")+",";
   	                      imagename_id=imagename_id+jsonobj.getString("photo")+",";
   	                      classname_id=classname_id+jsonobj.getString("myname")+",";
   	                      // The levels column gets the same fixed text for every row. Nothing from
   	                      // the reply is read for it.
   	                      levels_id=levels_id+"LV：迷途小生"+","; 
   	                      phone_id=phone_id+jsonobj.getString("iphone")+",";
   	                      sex_id=sex_id+jsonobj.getString("sex")+",";
   	                      times_id=times_id+jsonobj.getString("times")+","; 
   	                      id_id=id_id+jsonobj.getString("id")+",";    	                                                                                                                                                                               
   	                      // Commas in qianming become two spaces so the split in setupListAdapter
   	                      // keeps one entry per row.
   	                      qianming_id=qianming_id+jsonobj.getString("qianming").replace(",", "  ")+","; 
   	                      jifen_id=jifen_id+jsonobj.getString("jifen")+",";
   	                      dou_id=dou_id+jsonobj.getString("dou")+",";
   	                      qiandao_id=qiandao_id+jsonobj.getString("qiandao")+",";    	                	                                                                                                                                                                          
   	                      // Overwritten on every row, so the last row's count wins. Example: three
   	                      // rows with count "42" leave listcount at 42. A count that is not
   	                      // numeric throws NumberFormatException, which is caught below.
   	                      listcount=Integer.parseInt(jsonobj.getString("count"));                            
  	                  }   	            	        	            
  	            } catch (Exception e) {
  	            	// A null array is the failure marker read when the message is built. It turns
  	            	// into arg1=1 and a toast in the handler.
  	            	jsonary = null;
  	            }		    
      		    
      		  Message msg=new Message();
    		  msg.what=1;
    		  // arg1 defaults to 0 on a new Message, so only a failed parse sets the flag.
    		  if(jsonary==null) msg.arg1=1;
    		  handler.sendMessage(msg);
			}
			
			});
			thread.start();
			
			
			// First load for page 1. There is no failure flag here, so a failed or empty reply
			// just shows the list with whatever the columns hold.
			thread=new Thread(new Runnable() 
	  	   { 
				public void run() 
				{ 
					// each loader reads its own reply
					String tx_rul = null;
					JSONArray jsonary = null;
					
					// This list is filtered by both cometo and yuanxi, and the page number is sent
					// as page_size.
					String temp=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/class_tongzhi_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_gonggao;
	    			HttpGet request = new HttpGet(temp);
	    			HttpParams httpParameters = new BasicHttpParams();
	    			HttpClient httpClient = new DefaultHttpClient(httpParameters);      			
	    			try {
	      		      HttpResponse response = httpClient.execute(request);
	      		      if(response.getStatusLine().getStatusCode() == 200) 
	      		      {
	      		    	  tx_rul = EntityUtils.toString(response.getEntity());   		    		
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
	      		    	jsonary = new JSONArray(tx_rul);
	  	            	 for(int i=0;i<jsonary.length();i++){
	   	                      JSONObject jsonobj = jsonary.getJSONObject(i);  	                      
	   	                      imagename_id_t=imagename_id_t+jsonobj.getString("photo")+",";
	   	                      myname_id_t=myname_id_t+jsonobj.getString("myname")+","; 
	   	                      // info may contain commas, so they are replaced before joining. The
	   	                      // other fields of this list are appended unchanged.
	   	                      info_id_t=info_id_t+jsonobj.getString("info").replace(",", "  ")+",";
	   	                      times_id_t=times_id_t+jsonobj.getString("times")+","; 
	   	                      userid_id_t=userid_id_t+jsonobj.getString("userid")+",";    	                                                                                                                                                                               
	   	                      listcount_t=Integer.parseInt(jsonobj.getString("count"));                            
	  	                  }   	            	        	            
	  	            } catch (Exception e) {
	  	            }		    
	      		    
	      		  Message msg=new Message();
	    		  msg.what=2;
	    		  handler.sendMessage(msg);
				}
				
				});
				thread.start();		
			
			
				tongzhi.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Intent add_tongzhi = new Intent();// 创建Intent对象
						add_tongzhi.setClass(myclass_main_tie.this, com.obveren.add_tongzhi.class);				
	 	            	startActivity(add_tongzhi);
	 	            	myclass_main_tie.this.finish();
	  					myclass_main_tie.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 前一个参数为转入动画,后一个为转出动画
						
					}
				});
				
				// First load for page 0. It calls the same student_list_page endpoint as page 2
				// but uses page 0's own counter and columns, so the two lists page independently.
				thread=new Thread(new Runnable() 
		  	   { 
					public void run() 
					{ 
						// each loader reads its own reply
						String tx_rul = null;
						JSONArray jsonary = null;
						
						String temp=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_tongxun;
		    			HttpGet request = new HttpGet(temp);
		    			HttpParams httpParameters = new BasicHttpParams();
		    			HttpClient httpClient = new DefaultHttpClient(httpParameters);      			
		    			try {
		      		      HttpResponse response = httpClient.execute(request);
		      		      if(response.getStatusLine().getStatusCode() == 200) 
		      		      {
		      		    	  tx_rul = EntityUtils.toString(response.getEntity());   		    		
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
		      		    	jsonary = new JSONArray(tx_rul);
		  	            	 for(int i=0;i<jsonary.length();i++){
		   	                      JSONObject jsonobj = jsonary.getJSONObject(i);
		   	                      user_t_id=user_t_id+jsonobj.getString("username")+",";
		   	                      image_t_id=image_t_id+jsonobj.getString("photo")+",";
		   	                      classname_t_id=classname_t_id+jsonobj.getString("myname")+",";
		   	                      phone_t_id=phone_t_id+jsonobj.getString("iphone")+",";
		   	                      sex_t_id=sex_t_id+jsonobj.getString("sex")+",";
		   	                      id_t_id=id_t_id+jsonobj.getString("id")+",";    	                                                                                                                                                                               	                                               
		   	                      // The count of the last row wins, as for the other lists.
		   	                      listcount_tz=Integer.parseInt(jsonobj.getString("count"));                            
		  	                  }   	            	        	            
		  	            } catch (Exception e) {
		  	            }		    
		      		    
		      		  Message msg=new Message();
		    		  msg.what=3;
		    		  handler.sendMessage(msg);
					}
					
					});
				thread.start();					
				
				phone_xiugai.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Intent myclass_phone = new Intent();// 创建Intent对象
						myclass_phone.setClass(myclass_main_tie.this, com.obdevia.myclass_phone.class);				
				        // Unlike the other navigation buttons, this one keeps the activity alive
				        // and waits for a result with request code 1.
				        startActivityForResult(myclass_phone,1);
				        myclass_main_tie.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 前一个参数为转入动画,后一个为转出动画
				        
					}
				});
				
				
				// Page 4 wiring, with the same arrow pattern as the other pages.
				shang_fengcai=(ImageView)pageViews.get(4).findViewById(R.id.shang);
				xia_fengcai=(ImageView)pageViews.get(4).findViewById(R.id.xia);
		        mListview_f = (ListView)pageViews.get(4).findViewById(R.id.listView1);  
		        mListview_f.setCacheColorHint(0);
		        mListview_f.setVisibility(View.GONE);
		        mListview_f.setDividerHeight(0);
		        // imageView2 on page 4 opens image_txt and finishes this screen.
		        photo=(ImageView)pageViews.get(4).findViewById(R.id.imageView2);
		        mListview_f.setOnItemClickListener(new OnItemClickListenerImpl2());
		        loading_f=(RelativeLayout)pageViews.get(4).findViewById(R.id.loading);
		        loading_f.setVisibility(View.VISIBLE);        
		        
				shang_fengcai.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {				
						if (loading_f.getVisibility() == View.VISIBLE) return;
						number_page_fengcai=number_page_fengcai-1;
						if(number_page_fengcai==0)
						{
							Toast.makeText(myclass_main_tie.this, "没有上一页了",Toast.LENGTH_LONG).show();
							number_page_fengcai=1;
						}
						else
						{
							loading_f.setVisibility(View.VISIBLE);
							mListview_f.setVisibility(View.GONE);	
							fengcai_page();				
						} 
					}
				}); 
				xia_fengcai.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {				
						if (loading_f.getVisibility() == View.VISIBLE) return;
						number_page_fengcai=number_page_fengcai+1;
						loading_f.setVisibility(View.VISIBLE);
						mListview_f.setVisibility(View.GONE);					
						 fengcai_page();
					}
				});
				
				// First load for page 4. It sends cometo, yuanxi and the page number.
				thread=new Thread(new Runnable() 
		  	   { 
					public void run() 
					{ 
						// each loader reads its own reply
						String tx_rul = null;
						JSONArray jsonary = null;
						
						// Page 4's request.
						String temp=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_photo_list_class_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_fengcai;
		    			HttpGet request = new HttpGet(temp);
		    			HttpParams httpParameters = new BasicHttpParams();
		    			HttpClient httpClient = new DefaultHttpClient(httpParameters);
		    			
		    			try {
		      		      HttpResponse response = httpClient.execute(request);
		      		      if(response.getStatusLine().getStatusCode() == 200) 
		      		      {
		      		    	  tx_rul = EntityUtils.toString(response.getEntity());
		      		    	 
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
		      		    	jsonary = new JSONArray(tx_rul);
		  	            	 for(int i=0;i<jsonary.length();i++){
		   	                      JSONObject jsonobj = jsonary.getJSONObject(i);  
		   	                      id_id_f=id_id_f+jsonobj.getString("id")+",";
		   	                      users_id_f=users_id_f+jsonobj.getString("username")+",";
		   	                      infos_id_f=infos_id_f+jsonobj.getString("info").replace(",", "  ")+",";  	                     
		   	                      infos_txt_id_f=infos_txt_id_f+jsonobj.getString("info_txt").replace(",", "  ")+",";  
		   	                      image_url_id_f=image_url_id_f+jsonobj.getString("image_url")+","; 
		   	                      types_id_f=types_id_f+jsonobj.getString("types")+",";  
		   	                      times_id_f=times_id_f+jsonobj.getString("times")+","; 
		   	                      // The p_count, l_count and z_count values land in the pl, liulan
		   	                      // and zan columns, in that order.
		   	                      pl_id_f=pl_id_f+jsonobj.getString("p_count")+",";
		   	                      liulan_id_f=liulan_id_f+jsonobj.getString("l_count")+",";
		   	                      zan_id_f=zan_id_f+jsonobj.getString("z_count")+",";
		   	                      listcount_f=Integer.parseInt(jsonobj.getString("count"));                            
		  	                  }	  	            	                	            
		  	            } catch (Exception e) {
		  	            }		    
		      		    
		      		  Message msg=new Message();
		    		  msg.what=4;
		    		  handler.sendMessage(msg);
						}
					
					});
					thread.start();	
					
					
					photo.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							Intent image_txt = new Intent();// 创建Intent对象
							image_txt.setClass(myclass_main_tie.this, com.obveren.image_txt.class);				
			 	            startActivity(image_txt);
			 	            
			 	            myclass_main_tie.this.finish();
			  				myclass_main_tie.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 前一个参数为转入动画,后一个为转出动画
							
						}
					});
					
					// First load for page 3. page_size comes before yuanxi in this query string,
					// which matters only for the order of the parameters in the URL.
					thread=new Thread(new Runnable() 
			  	   { 
						public void run() 
						{ 
							// each loader reads its own reply
							String tx_rul = null;
							JSONArray jsonary = null;
							
							String temp=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fatie_class_page?page_size="+number_page_tie+"&yuanxi="+Uri.encode(yuanxi);
			    			HttpGet request = new HttpGet(temp);
			    			HttpParams httpParameters = new BasicHttpParams();
			    			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			    			
			    			try {
			      		      HttpResponse response = httpClient.execute(request);
			      		      if(response.getStatusLine().getStatusCode() == 200) 
			      		      {
			      		    	  tx_rul = EntityUtils.toString(response.getEntity());
			      		    	 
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
			      		    	jsonary = new JSONArray(tx_rul);
			  	            	 for(int i=0;i<jsonary.length();i++){
			   	                      JSONObject jsonobj = jsonary.getJSONObject(i);
			   	                   // The reply's zan field is stored in the number column that
			   	                   // becomes number_tie.
			   	                   number_id_tie=number_id_tie+jsonobj.getString("zan")+",";
		   	                      id_id_tie=id_id_tie+jsonobj.getString("id")+",";
		   	                      idx_id_tie=idx_id_tie+jsonobj.getString("idx")+",";
		   	                      // Commas inside a title or body are replaced by two spaces
		   	                      // before joining, because setupListAdapter_tie splits each column on ",". Without
		   	                      // this a title "a,b" would become two entries and shift every
		   	                      // later row against the other columns. Example: titles "a,b" and
		   	                      // "c" join to "a  b,c," and split to ["a  b", "c"].
		   	                      fatie_title_id_tie=fatie_title_id_tie+jsonobj.getString("fatie_title").replace(",", "  ")+",";
		   	                      fatie_info_id_tie=fatie_info_id_tie+jsonobj.getString("fatie_info").replace(",", "  ")+",";  	                     
		   	                      image_url_id_tie=image_url_id_tie+jsonobj.getString("image_url")+","; 
		   	                      spk_url_id_tie=spk_url_id_tie+jsonobj.getString("spk_url")+",";
		   	                      photo_id_tie=photo_id_tie+jsonobj.getString("photo")+","; 
		   	                      myname_id_tie=myname_id_tie+jsonobj.getString("myname")+",";
		   	                      usernam_id_tie=usernam_id_tie+jsonobj.getString("username")+",";
		   	                      times_id_tie=times_id_tie+jsonobj.getString("times")+",";
		   	                      userid_id_tie=userid_id_tie+jsonobj.getString("userid")+",";
		   	                      pinglun_count_id_tie=pinglun_count_id_tie+jsonobj.getString("pinglun_count")+",";
		   	                      look_id_tie=look_id_tie+jsonobj.getString("look")+",";
		   	                      yuanxi_id_tie=yuanxi_id_tie+jsonobj.getString("yuanxi")+",";
		   	                      // As with the other lists, the last parsed row's count is what
		   	                      // reaches LoaderAdapter_new.
		   	                      listcount_tie=Integer.parseInt(jsonobj.getString("count"));                            
		  	                  }    	            	        	            
		  	            } catch (Exception e) {
		  	            }		    
			      		    
			      		  Message msg=new Message();
			    		  msg.what=5;
			    		  handler.sendMessage(msg);
							}
						
						});
						thread.start();	
								
	}
	

	
	
	
	 /**
	  * Created while the activity is constructed on the main thread, so handleMessage runs there.
	  * The what value picks the list to rebuild, and no value outside 1 to 5 is handled.
	  */
	 private Handler handler=new Handler(){
  	public void handleMessage(android.os.Message msg){
  		if(msg.what==1)
        {
  			// Cleared whether or not the load worked, so page 2's arrows work again after a
  			// failure.
  			banji_loading=false;
  			setupListAdapter();//把信息显示出来
  			// Only page 2's loaders can set this flag, and only the load started in onCreate sets
  			// it. Replies after a page change never raise the toast.
  			if(msg.arg1==1)
  			{
  				Toast.makeText(myclass_main_tie.this, "加载失败",Toast.LENGTH_LONG).show();
  			}
  			mListview.setVisibility(View.VISIBLE);
  			loading.setVisibility(View.GONE);           
        }
  		if(msg.what==2)
        {
  			setupListAdapter_t();//把信息显示出来
  			mListview_t.setVisibility(View.VISIBLE);
  			loading_t.setVisibility(View.GONE);           
        }  		
  		if(msg.what==3)
        {
  			setupListAdapter_tz();//把信息显示出来
  			mListview_tz.setVisibility(View.VISIBLE);
  			loading_tz.setVisibility(View.GONE);           
        }
  		if(msg.what==4)
        {
  			setupListAdapter_f();//把信息显示出来
  			mListview_f.setVisibility(View.VISIBLE);
  			loading_f.setVisibility(View.GONE);           
        }	
  		if(msg.what==5)
        {
  			setupListAdapter_tie();//把信息显示出来
  				mListview_tie.setVisibility(View.VISIBLE);
  				loading_tie.setVisibility(View.GONE);           
        }	
  		
  	};
	 };	
	 
	
	/**
	 * Splitting "a,b," on "," gives ["a", "b"] because trailing empty strings are dropped. An
	 * empty column "" gives [""], one empty entry. An empty value in the last row is also dropped:
	 * "a,," splits to ["a"], one entry shorter than the other columns.
	 */
	public void setupListAdapter() {		
	   
		user=user_id.split(",");
		imagename=imagename_id.split(",");
		classname=classname_id.split(",");
		levels=levels_id.split(",");
		phone=phone_id.split(",");
		sex=sex_id.split(",");
		times=times_id.split(",");	
		id=id_id.split(",");	
		qianming=qianming_id.split(",");
		jifen=jifen_id.split(",");
		dou=dou_id.split(",");
		qiandao=qiandao_id.split(",");
        // The adapter receives the columns in this fixed order, with user last. listcount is
        // passed apart from the array lengths.
        adapter = new LoaderAdapter(listcount ,this,imagename,classname,levels,phone,sex,times,id,qianming,jifen,
        		dou,qiandao,user);
        
         mListview.setAdapter(adapter);  
         

	}
	
	/**
	 * This method reads the page 1 columns only once the handler's what==2 message has arrived,
	 * which is after the loader has finished writing them.
	 */
	public void setupListAdapter_t() {
		   
    
		imagename_t=imagename_id_t.split(",");
		myname_t=myname_id_t.split(",");
		info_t=info_id_t.split(",");
		times_t=times_id_t.split(",");
		userid_t=userid_id_t.split(",");
		
        adapter_t = new LoaderAdapter_pl(listcount_t ,this,imagename_t,myname_t,info_t,times_t,userid_t);
        
         mListview_t.setAdapter(adapter_t);  
         

	}	
	
	/**
	 * Splits the page 0 columns into the static arrays and rebuilds the adapter. The same
	 * splitting rules as setupListAdapter apply.
	 */
	public void setupListAdapter_tz() {
		   
	    
		user_t=user_t_id.split(",");
		image_t=image_t_id.split(",");
		classname_t=classname_t_id.split(",");
		phone_t=phone_t_id.split(",");
		sex_t=sex_t_id.split(",");
		id_t=id_t_id.split(",");
		
		
		
        adapter_tz = new LoaderAdapter_phone(listcount_tz ,this,image_t,classname_t,phone_t,sex_t,id_t,
        		user_t);
        
         mListview_tz.setAdapter(adapter_tz);  
         

	}		
	
	/**
	 * Splits the page 4 columns. The info and info_txt columns had their commas replaced while
	 * parsing, so they split one entry per row.
	 */
	public void setupListAdapter_f() {
		   
	    
		users_f=users_id_f.split(",");
		infos_f=infos_id_f.split(",");
		infos_txt_f=infos_txt_id_f.split(",");
		image_url_f=image_url_id_f.split(",");
		types_f=types_id_f.split(",");
		times_f=times_id_f.split(",");
		id_f=id_id_f.split(",");
		pl_f=pl_id_f.split(",");
		liulan_f=liulan_id_f.split(",");
		zan_f=zan_id_f.split(",");
        adapter_f = new LoaderAdapter_img(listcount_f ,this,users_f,infos_f,infos_txt_f,image_url_f,
        		types_f,times_f,id_f,pl_f,liulan_f,zan_f);
        
         mListview_f.setAdapter(adapter_f);  
         

	}	
	
	/**
	 * Splits the page 3 columns into the static arrays. The array order here must match the
	 * parameter order of LoaderAdapter_new.
	 */
	public void setupListAdapter_tie() {
		   
	    
		number_tie=number_id_tie.split(",");
		id_tie=id_id_tie.split(",");
		idx_tie=idx_id_tie.split(",");
		fatie_title_tie=fatie_title_id_tie.split(",");
		fatie_info_tie=fatie_info_id_tie.split(",");
		image_url_tie=image_url_id_tie.split(",");
		spk_url_tie=spk_url_id_tie.split(",");
		photo_tie=photo_id_tie.split(",");
		myname_tie=myname_id_tie.split(",");
		usernam_tie=usernam_id_tie.split(",");
		times_tie=times_id_tie.split(",");
		userid_tie=userid_id_tie.split(",");
		pinglun_count_tie=pinglun_count_id_tie.split(",");
		look_tie=look_id_tie.split(",");
		yuanxi_tie=yuanxi_id_tie.split(",");
        adapter_tie = new LoaderAdapter_new(listcount_tie ,this,number_tie,id_tie,idx_tie,fatie_title_tie,fatie_info_tie,image_url_tie,spk_url_tie,photo_tie,
        		myname_tie,usernam_tie,times_tie,userid_tie,pinglun_count_tie,look_tie,yuanxi_tie);
                
         mListview_tie.setAdapter(adapter_tie); 
         // Called after setAdapter on the new adapter instance.
         adapter_tie.notifyDataSetChanged(); 
                      

	}	
	
	
	/**
	 * Sizes the list to show every item without scrolling. It inflates each item, measures its
	 * height, and adds the dividers between items. Example: three items of 50px with a 2px divider
	 * give 150 + 2×2 = 154px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter the layout params are left as they were.
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();

		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Both specs are 0, which is MeasureSpec.UNSPECIFIED with size 0, so each item reports
			// the height it wants with no constraint.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With the divider height of 0 set on these lists, this is just the sum of the item
		// heights. With zero items the count minus one gives one divider's height subtracted from
		// 0.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	/**
	 * Clears page 0's columns and count on the UI thread before starting the thread. Without this,
	 * the new page's rows would be appended after the old page's.
	 */
	public void tongxun_page() {
		
	user_t_id = "";
	image_t_id = "";
	classname_t_id = "";
	phone_t_id ="";
	sex_t_id ="";
	id_t_id ="";
	listcount_tz= 0;
	
		
		// Same request and parsing as page 0's first load in onCreate, still using
		// number_page_tongxun as set by the arrow that called this method.
		thread=new Thread(new Runnable() 
  	   { 
			public void run() 
			{ 
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				
				String temp=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_tongxun;
    			HttpGet request = new HttpGet(temp);
    			HttpParams httpParameters = new BasicHttpParams();
    			HttpClient httpClient = new DefaultHttpClient(httpParameters);      			
    			try {
      		      HttpResponse response = httpClient.execute(request);
      		      if(response.getStatusLine().getStatusCode() == 200) 
      		      {
      		    	  tx_rul = EntityUtils.toString(response.getEntity());   		    		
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
      		    	jsonary = new JSONArray(tx_rul);
  	            	 for(int i=0;i<jsonary.length();i++){
   	                      JSONObject jsonobj = jsonary.getJSONObject(i);
   	                      user_t_id=user_t_id+jsonobj.getString("username")+",";
   	                      image_t_id=image_t_id+jsonobj.getString("photo")+",";
   	                      classname_t_id=classname_t_id+jsonobj.getString("myname")+",";
   	                      phone_t_id=phone_t_id+jsonobj.getString("iphone")+",";
   	                      sex_t_id=sex_t_id+jsonobj.getString("sex")+",";
   	                      id_t_id=id_t_id+jsonobj.getString("id")+",";    	                                                                                                                                                                               	                                               
   	                      listcount_tz=Integer.parseInt(jsonobj.getString("count"));                            
  	                  }   	            	        	            
  	            } catch (Exception e) {
  	            }		    
      		    
      		  Message msg=new Message();
    		  msg.what=3;
    		  handler.sendMessage(msg);
			}
			
			});
		thread.start();		
	}
	
	/**
	 * Reloads page 1 for number_page_gonggao after clearing its columns. The handler's what==2
	 * branch shows the result.
	 */
	public void tongzhi_page() {
	
	imagename_id_t = "";
	myname_id_t = "";
	info_id_t = "";
	times_id_t = "";
	userid_id_t = "";
	listcount_t= 0;
	
		
		thread=new Thread(new Runnable() 
  	   { 
			public void run() 
			{ 
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				
				String temp=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/class_tongzhi_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_gonggao;
    			HttpGet request = new HttpGet(temp);
    			HttpParams httpParameters = new BasicHttpParams();
    			HttpClient httpClient = new DefaultHttpClient(httpParameters);      			
    			try {
      		      HttpResponse response = httpClient.execute(request);
      		      if(response.getStatusLine().getStatusCode() == 200) 
      		      {
      		    	  tx_rul = EntityUtils.toString(response.getEntity());   		    		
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
      		    	jsonary = new JSONArray(tx_rul);
  	            	 for(int i=0;i<jsonary.length();i++){
   	                      JSONObject jsonobj = jsonary.getJSONObject(i); 
   	                      
   	                   imagename_id_t=imagename_id_t+jsonobj.getString("photo")+",";
	                      myname_id_t=myname_id_t+jsonobj.getString("myname")+","; 
	                      info_id_t=info_id_t+jsonobj.getString("info").replace(",", "  ")+",";
	                      times_id_t=times_id_t+jsonobj.getString("times")+","; 
	                      userid_id_t=userid_id_t+jsonobj.getString("userid")+",";  
   	                                                                                                                                                                                              	                                               
   	                      listcount_t=Integer.parseInt(jsonobj.getString("count"));                            
  	                  }   	            	        	            
  	            } catch (Exception e) {
  	            }		    
      		    
      		  Message msg=new Message();
    		  msg.what=2;
    		  handler.sendMessage(msg);
			}
			
			});
		thread.start();		
	}
	
	/**
	 * Reloads page 2 for number_page_banji. Its columns and count are cleared first, and the
	 * arrows stay blocked until the reply is handled.
	 */
	public void banji_page() {
	user_id = "";
	imagename_id = "";
	classname_id = "";
	levels_id = "";
	phone_id = "";
	sex_id = "";
	times_id = "";
	id_id = "";
	qianming_id = "";
	jifen_id = "";
	dou_id = "";
	qiandao_id = "";
	// Set again so that taps on either arrow return at once until the handler clears the flag.
	banji_loading=true;
	listcount= 0; 
		
		
		thread=new Thread(new Runnable() 
  	   { 
			public void run() 
			{ 
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				
				String temp=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_banji;
    			HttpGet request = new HttpGet(temp);
    			HttpParams httpParameters = new BasicHttpParams();
    			HttpClient httpClient = new DefaultHttpClient(httpParameters);      			
    			try {
      		      HttpResponse response = httpClient.execute(request);
      		      if(response.getStatusLine().getStatusCode() == 200) 
      		      {
      		    	  tx_rul = EntityUtils.toString(response.getEntity());   		    		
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
      		    	jsonary = new JSONArray(tx_rul);
  	            	 for(int i=0;i<jsonary.length();i++){
   	                      JSONObject jsonobj = jsonary.getJSONObject(i);
   	                      user_id=user_id+jsonobj.getString("username")+",";
   	                      imagename_id=imagename_id+jsonobj.getString("photo")+",";
   	                      classname_id=classname_id+jsonobj.getString("myname")+",";
   	                      levels_id=levels_id+"LV：迷途小生"+","; 
   	                      phone_id=phone_id+jsonobj.getString("iphone")+",";
   	                      sex_id=sex_id+jsonobj.getString("sex")+",";
   	                      times_id=times_id+jsonobj.getString("times")+","; 
   	                      id_id=id_id+jsonobj.getString("id")+",";    	                                                                                                                                                                               
   	                      qianming_id=qianming_id+jsonobj.getString("qianming").replace(",", "  ")+","; 
   	                      jifen_id=jifen_id+jsonobj.getString("jifen")+",";
   	                      dou_id=dou_id+jsonobj.getString("dou")+",";
   	                      qiandao_id=qiandao_id+jsonobj.getString("qiandao")+",";    	                	                                                                                                                                                                          
   	                      listcount=Integer.parseInt(jsonobj.getString("count"));                            
  	                  }   	            	        	            
  	            } catch (Exception e) {
  	            }		    
      		    
      		  // Unlike the first load, this message never carries the failure flag, so a failed
      		  // page change shows no toast.
      		  Message msg=new Message();
    		  msg.what=1;
    		  handler.sendMessage(msg);
			}
			
			});
		thread.start();
	}
	
	/**
	 * Reloads page 4 after clearing all ten of its columns and its count.
	 */
	public void fengcai_page() {	
	users_id_f = "";
    infos_id_f = "";
    infos_txt_id_f = "";
    image_url_id_f = "";
    types_id_f = "";
    times_id_f = "";
    id_id_f = "";
    pl_id_f = "";
    liulan_id_f = "";
    zan_id_f = "";		
    listcount_f = 0; 
		
		
		thread=new Thread(new Runnable() 
  	   { 
			public void run() 
			{ 				
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				String temp=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_photo_list_class_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_fengcai;
    			HttpGet request = new HttpGet(temp);
    			HttpParams httpParameters = new BasicHttpParams();
    			HttpClient httpClient = new DefaultHttpClient(httpParameters);
    			
    			try {
      		      HttpResponse response = httpClient.execute(request);
      		      if(response.getStatusLine().getStatusCode() == 200) 
      		      {
      		    	  tx_rul = EntityUtils.toString(response.getEntity());
      		    	 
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
      		    	jsonary = new JSONArray(tx_rul);
  	            	 for(int i=0;i<jsonary.length();i++){
   	                      JSONObject jsonobj = jsonary.getJSONObject(i);  
   	                      id_id_f=id_id_f+jsonobj.getString("id")+",";
   	                      users_id_f=users_id_f+jsonobj.getString("username")+",";
   	                      infos_id_f=infos_id_f+jsonobj.getString("info").replace(",", "  ")+",";  	                     
   	                      infos_txt_id_f=infos_txt_id_f+jsonobj.getString("info_txt").replace(",", "  ")+",";  
   	                      image_url_id_f=image_url_id_f+jsonobj.getString("image_url")+","; 
   	                      types_id_f=types_id_f+jsonobj.getString("types")+",";  
   	                      times_id_f=times_id_f+jsonobj.getString("times")+","; 
   	                      pl_id_f=pl_id_f+jsonobj.getString("p_count")+",";
   	                      liulan_id_f=liulan_id_f+jsonobj.getString("l_count")+",";
   	                      zan_id_f=zan_id_f+jsonobj.getString("z_count")+",";
   	                      listcount_f=Integer.parseInt(jsonobj.getString("count"));                            
  	                  }	  	            	                	            
  	            } catch (Exception e) {
  	            }		    
      		    
      		  Message msg=new Message();
    		  msg.what=4;
    		  handler.sendMessage(msg);	
			}
		});
		thread.start();
	}
	
	
	/**
	 * Reloads page 3 after clearing all fifteen of its columns and its count.
	 */
	public void tie_page() {
	number_id_tie = "";
	id_id_tie = "";
	idx_id_tie = "";
	fatie_title_id_tie = "";
	fatie_info_id_tie="";
	image_url_id_tie = "";
	spk_url_id_tie = "";
	photo_id_tie = "";
	myname_id_tie = "";
	usernam_id_tie = "";
	times_id_tie = "";
	userid_id_tie = "";
	pinglun_count_id_tie = "";
	look_id_tie = "";
	yuanxi_id_tie = "";
	listcount_tie = 0;
		
		
		thread=new Thread(new Runnable() 
  	   { 
			public void run() 
			{ 
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				
				String temp=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fatie_class_page?page_size="+number_page_tie+"&yuanxi="+Uri.encode(yuanxi);
    			HttpGet request = new HttpGet(temp);
    			HttpParams httpParameters = new BasicHttpParams();
    			HttpClient httpClient = new DefaultHttpClient(httpParameters);
    			
    			try {
      		      HttpResponse response = httpClient.execute(request);
      		      if(response.getStatusLine().getStatusCode() == 200) 
      		      {
      		    	  tx_rul = EntityUtils.toString(response.getEntity());
      		    	 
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
      		    	jsonary = new JSONArray(tx_rul);
  	            	 for(int i=0;i<jsonary.length();i++){
   	                      JSONObject jsonobj = jsonary.getJSONObject(i);
   	                   number_id_tie=number_id_tie+jsonobj.getString("zan")+",";
                   id_id_tie=id_id_tie+jsonobj.getString("id")+",";
                   idx_id_tie=idx_id_tie+jsonobj.getString("idx")+",";
                   // Same comma replacement as the first load in onCreate. Both parsers must build
                   // the columns the same way, because setupListAdapter_tie splits them identically.
                   fatie_title_id_tie=fatie_title_id_tie+jsonobj.getString("fatie_title").replace(",", "  ")+",";
                   fatie_info_id_tie=fatie_info_id_tie+jsonobj.getString("fatie_info").replace(",", "  ")+",";  	                     
                   image_url_id_tie=image_url_id_tie+jsonobj.getString("image_url")+","; 
                   spk_url_id_tie=spk_url_id_tie+jsonobj.getString("spk_url")+",";
                   photo_id_tie=photo_id_tie+jsonobj.getString("photo")+","; 
                   myname_id_tie=myname_id_tie+jsonobj.getString("myname")+",";
                   usernam_id_tie=usernam_id_tie+jsonobj.getString("username")+",";
                   times_id_tie=times_id_tie+jsonobj.getString("times")+",";
                   userid_id_tie=userid_id_tie+jsonobj.getString("userid")+",";
                   pinglun_count_id_tie=pinglun_count_id_tie+jsonobj.getString("pinglun_count")+",";
                   look_id_tie=look_id_tie+jsonobj.getString("look")+",";
                   yuanxi_id_tie=yuanxi_id_tie+jsonobj.getString("yuanxi")+",";
                   listcount_tie=Integer.parseInt(jsonobj.getString("count"));                            
  	                  }    	            	        	            
  	            } catch (Exception e) {
  	            }		    
      		    
      		  Message msg=new Message();
    		  msg.what=5;
    		  handler.sendMessage(msg);
				}
			
			});
		thread.start();	
	}
	
	
	/**
	 * Holds the most recently started loader. Each load reassigns it, and no code in this class
	 * joins or interrupts it.
	 */
	private Thread thread;	
	

	
	/**
	 * Back pressed once (repeat count 0) sets result code 1 for the caller and closes with a fade.
	 * The method returns false for every key and never calls super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 前一个参数为转入动画,后一个为转出动画
		}
		return false;
	}
	
	/**
	 * Page 2 row click. The row view must hold a TextView with id R.id.id, and its text is sent as
	 * the "idx" extra to my_kongjian_bg.
	 */
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
	
        public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
        	TextView idx =(TextView) view.findViewById(R.id.id);
	        Intent myclass_image_txt = new Intent();
	        myclass_image_txt.setClass(myclass_main_tie.this, com.my.kongjian.my_kongjian_bg.class);
	        myclass_image_txt.putExtra("idx",idx.getText().toString());
	        startActivityForResult(myclass_image_txt, 1);
	        myclass_main_tie.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 前一个参数为转入动画,后一个为转出动画
        
		}
	}	
	
	/**
	 * Page 1 row click. It sends the row's userid text under the same "idx" key to the same screen
	 * as page 2.
	 */
	private class OnItemClickListenerImpl1 implements AdapterView.OnItemClickListener {
	
        public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
        	TextView ids =(TextView) view.findViewById(R.id.userid);
	        Intent myclass_image_txt = new Intent();
	        myclass_image_txt.setClass(myclass_main_tie.this, com.my.kongjian.my_kongjian_bg.class);
	        myclass_image_txt.putExtra("idx",ids.getText().toString());
	        startActivityForResult(myclass_image_txt, 1);
	        myclass_main_tie.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 前一个参数为转入动画,后一个为转出动画
		}
	}
	
	/**
	 * Page 4 row click. It passes the row's R.id.id text as "idx" to image_info.
	 */
	private class OnItemClickListenerImpl2 implements AdapterView.OnItemClickListener {
	
        public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
        	TextView ids =(TextView) view.findViewById(R.id.id);
	        Intent myclass_image_info = new Intent();
	        myclass_image_info.setClass(myclass_main_tie.this, com.obveren.image_info.class);
	        myclass_image_info.putExtra("idx",ids.getText().toString());
	        startActivityForResult(myclass_image_info, 1);
	        myclass_main_tie.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 前一个参数为转入动画,后一个为转出动画
		}
	}
	
	
	/**
	 * Serves the five views built in onCreate and never inflates new ones, so a page keeps its
	 * list and loading state when it is removed and added back.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its view, as returned by instantiateItem.
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// The default PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged never
			// moves or drops pages.
			return super.getItemPosition(object);
		}

		/**
		 * Removes the view from the pager but keeps it in pageViews for reuse.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returns null, so the pager saves no state here. The visible page on creation always
		 * comes from setCurrentItem(3).
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	/**
	 * Keeps the indicator dots in step with the pager. Only page selection is handled; scroll
	 * events are ignored.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

			@Override
		public void onPageSelected(int arg0) {
			// Each pass marks the selected dot focused and the dot at i plain unless it is the
			// selected one. Selecting page 1 ends with dot 1 focused and dots 0, 2, 3 and 4 plain.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.page_indicator_focused);

				if (arg0 != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}
		
	}
	
	
	
}
