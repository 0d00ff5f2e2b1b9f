/*
 * Shows two paged lists of player entries in a two-page swipeable view, with dot indicators that
 * follow the selected page. Each page has its own page counter, loading overlay, previous/next
 * buttons and background thread. Each thread fetches one page of JSON from its server endpoint and
 * flattens every field into a comma-joined string on this activity. It then posts a message to the
 * UI-thread handler, which splits those strings into parallel arrays and binds them to that page's
 * list through LoaderAdapter_new. Message code 1 belongs to the first page and code 2 to the
 * second, and each page's fields are used only by its own thread and handler branch.
 */
package com.player;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * Builds the pager in onCreate and starts both first-page loads at once; later loads run only from
 * the previous/next buttons.
 */
public class player_main extends Activity {

	/**
	 * Adapter for the first page's list; a new one replaces it on every completed load.
	 */
	private LoaderAdapter_new adapter;
	private LoaderAdapter_new adapters;
	private ViewGroup group;
	private ViewPager viewPager;  
	private ImageView imageView;  
	/**
	 * One dot per pager page, in page order, so onPageSelected can index it by page position.
	 */
	private ImageView[] imageViews; 
	private ViewGroup main;  
	/**
	 * The two inflated page layouts; index 0 is the first list and index 1 the second, and the
	 * pager adapter serves these same instances.
	 */
	private ArrayList<View> pageViews;
	public TextView textView2; 
	private ListView mListview;
	private ListView mListviews;
	public String username="";
	public String url="";
	public RelativeLayout loading;
	public RelativeLayout loadings;
	public ImageView shang;
	public ImageView xia;
	public ImageView shangs;
	public ImageView xias;
	public JSONArray jsonary; // 数组
	public JSONObject js; // 对象
	public  String idx_id="";
	public  String userid_id="";
	public  String mic_url_id="";
	public  String title_id="";
	public  String infos_id="";
	public  String times_id="";
	public  String myname_id="";
	public  String photo_id="";
	public  String image_urls_id="";
	public  String renqi_id="";
	public  String pinglun_id="";
	/**
	 * Raw response body of the first list's last request; it stays null when the request fails or
	 * returns a status other than 200.
	 */
	public  String tx_rul = null;
	public  String tx_ruls = null;
	public JSONArray jsonarys;
	/**
	 * Page number sent to the first list's endpoint, kept at 1 or more by the previous-button
	 * handler.
	 */
	public int number_page=1;
	/**
	 * Row count read from the "count" field of the last JSON object parsed; it is 0 when no rows
	 * were parsed since the last reset.
	 */
	public int listcount;
	public int listcounts;
	/**
	 * Parallel arrays rebuilt by setupListAdapter, where index i of each array describes row i;
	 * because they are static, every instance of this class shares them.
	 */
	public  static String [] idx;
	public  static String [] userid;
	public  static String [] mic_url;
	public  static String [] title;
	public  static String [] infos;
	public  static String [] times;
	public  static String [] myname;
	public  static String [] photo;
	public  static String [] image_urls;
	public  static String [] renqi;
	public  static String [] pinglun;
	
	public  String idx_ids="";
	public  String userid_ids="";
	public  String mic_url_ids="";
	public  String title_ids="";
	public  String infos_ids="";
	public  String times_ids="";
	public  String myname_ids="";
	public  String photo_ids="";
	public  String image_urls_ids="";
	public  String renqi_ids="";
	public  String pinglun_ids="";
	public int number_pages=1;
	public  static String [] idxs;
	public  static String [] userids;
	public  static String [] mic_urls;
	public  static String [] titles;
	public  static String [] infoss;
	public  static String [] timess;
	public  static String [] mynames;
	public  static String [] photos;
	public  static String [] image_urlss;
	public  static String [] renqis;
	public  static String [] pingluns;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reads the stored user name from private preferences, falling back to an empty string
		// when none was saved.
		SharedPreferences pre = getSharedPreferences("softinfo",MODE_PRIVATE);//私有数据
		username = pre.getString("username", "");
		
		LayoutInflater inflater = getLayoutInflater();    
	    pageViews = new ArrayList<View>();    
	    // Page order here fixes the pager order, the dot order and the pageViews.get(0)/get(1)
	    // lookups below.
	    pageViews.add(inflater.inflate(R.layout.player_item0, null));    
	    pageViews.add(inflater.inflate(R.layout.player_item1, null));    
	    // 圆点，这个也是跟随viewPager改变而改变  
	    imageViews = new ImageView[pageViews.size()];  
	    // The outer layout holds both the dot container and the pager, so it must be inflated
	    // before either can be looked up.
	    main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);  
	    group = (ViewGroup)main.findViewById(R.id.viewGroup);  
	    viewPager = (ViewPager) main.findViewById(R.id.guidePages);    
	    for (int i = 0; i < pageViews.size(); i++) {    
	        imageView = new ImageView(this);    
	        imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));    
	        imageView.setPadding(20, 0, 20, 0);    
	        imageViews[i] = imageView;    
	        // The first dot starts focused because the pager is set to item 0 just below.
	        if (i == 0) {    
	            imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);    
	        } else {    
	            imageViews[i].setBackgroundResource(R.drawable.page_indicator);    
	        }  
	        group.addView(imageViews[i]);  
	    } 
		setContentView(main);
		// The adapter is attached after setContentView, and setCurrentItem(0) matches the dot that
		// was pre-focused above.
		viewPager.setAdapter(new GuidePageAdapter()); 
		viewPager.setCurrentItem(0);  
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());  
		
		textView2= (TextView)pageViews.get(0).findViewById(R.id.textView2);
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(player_main.this, "加载视频列表中...",   
						Toast.LENGTH_LONG).show();
				 // Opens my_player with request code 1 and fades between the screens.
				 Intent intent=new Intent();  
				 intent=new Intent(player_main.this,my_player.class);    
			     startActivityForResult(intent,1);  
			     overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
			}
		});
		mListview = (ListView)pageViews.get(0).findViewById(R.id.listView1);
		// A cache colour hint of 0 keeps the list background transparent while scrolling.
		mListview.setCacheColorHint(0);//防止拖动时出现黑色背景（透明）
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);//divider不占空间了
		
		// The list has no adapter yet at this point, so this measuring call returns at its null
		// check without changing the height.
		player_main measurer = new player_main();  
		measurer.setListViewHeightBasedOnChildren(mListview);
		
		// The loading overlay starts visible, and the button handlers treat a visible overlay as a
		// request in flight.
		loading= (RelativeLayout)pageViews.get(0).findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		
		shang= (ImageView)pageViews.get(0).findViewById(R.id.shang);
		xia= (ImageView)pageViews.get(0).findViewById(R.id.xia);
		shang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			// Ignores clicks while a load is running, so two threads never fill the same fields at
			// once.
			if (loading.getVisibility() == View.VISIBLE) return;
		    // Steps back one page; from page 1 the counter drops to 0, is restored to 1 and only a
		    // toast appears, with no request sent.
		    number_page--;	
			if(number_page==0)
		  {
		  number_page=1;
		  Toast.makeText(player_main.this, "没有上一页了",   
				Toast.LENGTH_LONG).show();
		  }
		  else
		  {
			  loading.setVisibility(View.VISIBLE);
			  mListview.setVisibility(View.GONE);
			  player_page();
		  }
			}
		});
		xia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			// Same in-flight guard as the previous button. There is no upper bound here, so paging
			// past the end depends on the server's reply.
			if (loading.getVisibility() == View.VISIBLE) return;
			number_page++;
			loading.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.GONE);
			player_page();
			}
		});
		
		//异步
		thread = new Thread(new Runnable() {
            // First-page load run off the UI thread, because the request blocks until the server
            // answers.
            @Override  
            public void run() {  
	// The page number goes in the page_size query parameter, and number_page is read when the
	// thread runs.
	String info=BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/select_player_list_page?page_size="+number_page;
	HttpGet request = new HttpGet(info);  
	HttpParams httpParameters = new BasicHttpParams();  
	HttpClient his = new DefaultHttpClient(httpParameters);  
	try {
	HttpResponse response = his.execute(request);  
	// Only a 200 response stores a body; any other status or an exception leaves tx_rul unchanged.
	if (response.getStatusLine().getStatusCode() == 200) {  
	tx_rul = EntityUtils.toString(response.getEntity());
	}  
	} catch (Exception e) {  
	e.printStackTrace();  
	} finally {  
	// Shuts down the client's connections whether or not the request succeeded.
	his.getConnectionManager().shutdown();  
	}  
	
	try {  
	// A null or malformed body makes parsing throw, and the empty catch then skips straight to
	// posting the message with whatever was parsed before the error.
	jsonary = new JSONArray(tx_rul); 
	for (int j = 0; j < jsonary.length(); j++) {  
	JSONObject jsonobj = jsonary.getJSONObject(j);  
	
	// Each value has its commas turned into two spaces before a comma is appended, so split(",")
	// later gives one element per row. For example, titles "a,b" and "c" become "a  b,c," and
	// split to ["a  b","c"].
	idx_id=idx_id +jsonobj.getString("idx").replace(",", "  ")+",";
	userid_id=userid_id +jsonobj.getString("userid").replace(",", "  ")+",";
	mic_url_id=mic_url_id +jsonobj.getString("mic_url").replace(",", "  ")+",";
	title_id=title_id +jsonobj.getString("title").replace(",", "  ")+",";
	infos_id=infos_id +jsonobj.getString("infos").replace(",", "  ")+",";
	times_id=times_id +jsonobj.getString("times").replace(",", "  ")+",";
	myname_id=myname_id +jsonobj.getString("myname").replace(",", "  ")+",";
	photo_id=photo_id +jsonobj.getString("photo").replace(",", "  ")+",";
	image_urls_id=image_urls_id +jsonobj.getString("image_url").replace(",", "  ")+",";
	renqi_id=renqi_id +jsonobj.getString("renqi").replace(",", "  ")+",";
	pinglun_id=pinglun_id +jsonobj.getString("pinglun").replace(",", "  ")+",";
	// Overwritten on every row, so it ends as the count on the last object.
	listcount=Integer.parseInt(jsonobj.getString("count"));
	}
	
	} catch (Exception e) { 
	}  
	// The message is sent even after a failure, so the handler always hides the overlay and
	// rebuilds the list, possibly from empty strings.
	Message msg = new Message();   
    msg.what = 1;   
    handler.sendMessage(msg);
            } 
		});
        thread.start();
		
        // The second page's layout reuses the same view ids, so each lookup must go through
        // pageViews.get(1) to reach its own widgets.
        mListviews = (ListView)pageViews.get(1).findViewById(R.id.listView1);
		mListviews.setCacheColorHint(0);//防止拖动时出现黑色背景（透明）
		mListviews.setVisibility(View.GONE);
		mListviews.setDividerHeight(0);//divider不占空间了
		
		player_main measurers = new player_main();  
		measurers.setListViewHeightBasedOnChildren(mListviews);
		
		loadings= (RelativeLayout)pageViews.get(1).findViewById(R.id.loading);
		loadings.setVisibility(View.VISIBLE);
		
		shangs= (ImageView)pageViews.get(1).findViewById(R.id.shang);
		xias= (ImageView)pageViews.get(1).findViewById(R.id.xia);
		shangs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			// Guards the second page with its own overlay, so both pages can load at the same time
			// without blocking each other.
			if (loadings.getVisibility() == View.VISIBLE) return;
		    number_pages--;	
			if(number_pages==0)
		  {
		  number_pages=1;
		  Toast.makeText(player_main.this, "没有上一页了",   
				Toast.LENGTH_LONG).show();
		  }
		  else
		  {
			  loadings.setVisibility(View.VISIBLE);
			  mListviews.setVisibility(View.GONE);
			  player_pages();
		  }
			}
		});
		xias.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			if (loadings.getVisibility() == View.VISIBLE) return;
			number_pages++;
			loadings.setVisibility(View.VISIBLE);
			mListviews.setVisibility(View.GONE);
			player_pages();
			}
		});
		
		//异步
		thread = new Thread(new Runnable() {
            @Override  
            public void run() {  
	// Same fetch-and-flatten flow as the first page, but against the second endpoint and writing
	// only to the fields ending in s, then signalling with code 2.
	String info=BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/select_player_paihang_page?page_size="+number_pages;
	HttpGet request = new HttpGet(info);  
	HttpParams httpParameters = new BasicHttpParams();  
	HttpClient his = new DefaultHttpClient(httpParameters);  
	try {
	HttpResponse response = his.execute(request);  
	if (response.getStatusLine().getStatusCode() == 200) {  
	tx_ruls = EntityUtils.toString(response.getEntity());
	}  
	} catch (Exception e) {  
	e.printStackTrace();  
	} finally {  
	his.getConnectionManager().shutdown();  
	}  
	
	try {  
	jsonarys = new JSONArray(tx_ruls); 
	for (int j = 0; j < jsonarys.length(); j++) {  
	JSONObject jsonobj = jsonarys.getJSONObject(j);  
	
	idx_ids=idx_ids +jsonobj.getString("idx").replace(",", "  ")+",";
	userid_ids=userid_ids +jsonobj.getString("userid").replace(",", "  ")+",";
	mic_url_ids=mic_url_ids +jsonobj.getString("mic_url").replace(",", "  ")+",";
	title_ids=title_ids +jsonobj.getString("title").replace(",", "  ")+",";
	infos_ids=infos_ids +jsonobj.getString("infos").replace(",", "  ")+",";
	times_ids=times_ids +jsonobj.getString("times").replace(",", "  ")+",";
	myname_ids=myname_ids +jsonobj.getString("myname").replace(",", "  ")+",";
	photo_ids=photo_ids +jsonobj.getString("photo").replace(",", "  ")+",";
	image_urls_ids=image_urls_ids +jsonobj.getString("image_url").replace(",", "  ")+",";
	renqi_ids=renqi_ids +jsonobj.getString("renqi").replace(",", "  ")+",";
	pinglun_ids=pinglun_ids +jsonobj.getString("pinglun").replace(",", "  ")+",";
	// The second page's row count, taken from the last parsed object as for the first page.
	listcounts=Integer.parseInt(jsonobj.getString("count"));
	}
	
	} catch (Exception e) { 
	}  
	Message msg = new Message();   
    msg.what = 2;   
    handler.sendMessage(msg);
            } 
		});
        thread.start();
		
	}
	
	/**
	 * Created in a field initializer, so the handler is bound to the looper of the thread that
	 * builds the activity, and the list updates run on that thread.
	 */
	private Handler handler = new Handler() { 
        @Override
        public void handleMessage(Message msg) { 
                // Code 1 reveals and rebinds the first page; code 2 does the same for the second
                // page.
                if (msg.what == 1) 
                { 
                        mListview.setVisibility(View.VISIBLE);
            			loading.setVisibility(View.GONE);
            			setupListAdapter();
                } 
                if (msg.what == 2) 
                { 
                	 mListviews.setVisibility(View.VISIBLE);
         			 loadings.setVisibility(View.GONE);
         			 setupListAdapters();
                } 
        } 
	}; 
	
	/**
	 * Splits each comma-joined field into an array. An empty string splits to one empty element,
	 * and trailing empty values are dropped by split, so arrays for different fields can differ in
	 * length.
	 */
	public void setupListAdapter(){   
		 idx= idx_id.split(",");
		 userid= userid_id.split(",");
		 mic_url= mic_url_id.split(",");
		 title= title_id.split(",");
		 infos= infos_id.split(",");
		 times= times_id.split(",");
		 myname= myname_id.split(",");
		 photo= photo_id.split(",");
		 image_urls= image_urls_id.split(",");
		 renqi= renqi_id.split(",");
		 pinglun= pinglun_id.split(",");
		 
		 // The adapter gets the server's count plus the parallel arrays; what it does with a count
		 // that differs from the array lengths is decided inside LoaderAdapter_new.
		 adapter= new LoaderAdapter_new(listcount,
				 player_main.this,idx,userid,mic_url,title,infos,times,myname,photo,image_urls,renqi,pinglun);
		 mListview.setAdapter(adapter);
	}
	
	public void setupListAdapters(){   
		 idxs= idx_ids.split(",");
		 userids= userid_ids.split(",");
		 mic_urls= mic_url_ids.split(",");
		 titles= title_ids.split(",");
		 infoss= infos_ids.split(",");
		 timess= times_ids.split(",");
		 mynames= myname_ids.split(",");
		 photos= photo_ids.split(",");
		 image_urlss= image_urls_ids.split(",");
		 renqis= renqi_ids.split(",");
		 pingluns= pinglun_ids.split(",");
		 
		 adapters= new LoaderAdapter_new(listcounts,
				 player_main.this,idxs,userids,mic_urls,titles,infoss,timess,mynames,photos,image_urlss,renqis,pingluns);
		 mListviews.setAdapter(adapters);
	}
	
	/**
	 * Reloads the first list for the current number_page, with the overlay shown as soon as the
	 * call starts.
	 */
	public void player_page(){
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		
		// Resets the accumulators before the new thread starts, because the parse loop appends to
		// them and would otherwise mix rows from two pages.
		listcount=0;
		// Clearing the old body makes a failed request parse nothing, instead of re-parsing the
		// previous page.
		tx_rul=null;
		idx_id="";
		userid_id="";
		mic_url_id="";
		title_id="";
		infos_id="";
		times_id="";
		myname_id="";
		photo_id="";
		image_urls_id="";
		renqi_id="";
		pinglun_id="";
		
		//异步
		thread = new Thread(new Runnable() {
            @Override  
            public void run() {  
	String info=BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/select_player_list_page?page_size="+number_page;
	HttpGet request = new HttpGet(info);  
	HttpParams httpParameters = new BasicHttpParams();  
	HttpClient his = new DefaultHttpClient(httpParameters);  
	try {
	HttpResponse response = his.execute(request);  
	if (response.getStatusLine().getStatusCode() == 200) {  
	tx_rul = EntityUtils.toString(response.getEntity());
	}  
	} catch (Exception e) {  
	e.printStackTrace();  
	} finally {  
	his.getConnectionManager().shutdown();  
	}  
	
	try {  
	jsonary = new JSONArray(tx_rul); 
	for (int j = 0; j < jsonary.length(); j++) {  
	JSONObject jsonobj = jsonary.getJSONObject(j);  
	idx_id=idx_id +jsonobj.getString("idx").replace(",", "  ")+",";
	userid_id=userid_id +jsonobj.getString("userid").replace(",", "  ")+",";
	mic_url_id=mic_url_id +jsonobj.getString("mic_url").replace(",", "  ")+",";
	title_id=title_id +jsonobj.getString("title").replace(",", "  ")+",";
	infos_id=infos_id +jsonobj.getString("infos").replace(",", "  ")+",";
	times_id=times_id +jsonobj.getString("times").replace(",", "  ")+",";
	myname_id=myname_id +jsonobj.getString("myname").replace(",", "  ")+",";
	photo_id=photo_id +jsonobj.getString("photo").replace(",", "  ")+",";
	image_urls_id=image_urls_id +jsonobj.getString("image_url").replace(",", "  ")+",";
	renqi_id=renqi_id +jsonobj.getString("renqi").replace(",", "  ")+",";
	pinglun_id=pinglun_id +jsonobj.getString("pinglun").replace(",", "  ")+",";
	// Same last-row count rule as the initial load.
	listcount=Integer.parseInt(jsonobj.getString("count"));
	}
	
	} catch (Exception e) { 
	}  
	Message msg = new Message();   
    msg.what = 1;   
    handler.sendMessage(msg);
            } 
		});
        thread.start();
	}
	
	/**
	 * Counterpart of player_page for the second list, driven by number_pages and signalling with
	 * code 2.
	 */
	public void player_pages(){
		mListviews.setVisibility(View.GONE);
		loadings.setVisibility(View.VISIBLE);
		
		// Reset for the same reason as in player_page, so appended rows from earlier pages do not
		// carry over.
		listcounts=0;
		tx_ruls=null;
		idx_ids="";
		userid_ids="";
		mic_url_ids="";
		title_ids="";
		infos_ids="";
		times_ids="";
		myname_ids="";
		photo_ids="";
		image_urls_ids="";
		renqi_ids="";
		pinglun_ids="";
		
		//异步
		thread = new Thread(new Runnable() {
            @Override  
            public void run() {  
	String info=BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/select_player_paihang_page?page_size="+number_pages;
	HttpGet request = new HttpGet(info);  
	HttpParams httpParameters = new BasicHttpParams();  
	HttpClient his = new DefaultHttpClient(httpParameters);  
	try {
	HttpResponse response = his.execute(request);  
	if (response.getStatusLine().getStatusCode() == 200) {  
	tx_ruls = EntityUtils.toString(response.getEntity());
	}  
	} catch (Exception e) {  
	e.printStackTrace();  
	} finally {  
	his.getConnectionManager().shutdown();  
	}  
	
	try {  
	jsonarys = new JSONArray(tx_ruls); 
	for (int j = 0; j < jsonarys.length(); j++) {  
	JSONObject jsonobj = jsonarys.getJSONObject(j);  
	
	idx_ids=idx_ids +jsonobj.getString("idx").replace(",", "  ")+",";
	userid_ids=userid_ids +jsonobj.getString("userid").replace(",", "  ")+",";
	mic_url_ids=mic_url_ids +jsonobj.getString("mic_url").replace(",", "  ")+",";
	title_ids=title_ids +jsonobj.getString("title").replace(",", "  ")+",";
	infos_ids=infos_ids +jsonobj.getString("infos").replace(",", "  ")+",";
	times_ids=times_ids +jsonobj.getString("times").replace(",", "  ")+",";
	myname_ids=myname_ids +jsonobj.getString("myname").replace(",", "  ")+",";
	photo_ids=photo_ids +jsonobj.getString("photo").replace(",", "  ")+",";
	image_urls_ids=image_urls_ids +jsonobj.getString("image_url").replace(",", "  ")+",";
	renqi_ids=renqi_ids +jsonobj.getString("renqi").replace(",", "  ")+",";
	pinglun_ids=pinglun_ids +jsonobj.getString("pinglun").replace(",", "  ")+",";
	listcounts=Integer.parseInt(jsonobj.getString("count"));
	}
	
	} catch (Exception e) { 
	}  
	Message msg = new Message();   
    msg.what = 2;   
    handler.sendMessage(msg);
            } 
		});
        thread.start();
	}
	
	 /*动态设置ListView的高度    
     * @param listView    
    */    
   public void setListViewHeightBasedOnChildren(ListView listView)    
   {    
      ListAdapter listAdapter = listView.getAdapter();      
     if (listAdapter == null)    
      {    
        return;    
    }    
      int totalHeight = 0;    
    for (int i = 0, len = listAdapter.getCount(); i < len; i++)     
      {    
         //listAdapter.getCount()返回数据项的数目    
        View listItem = listAdapter.getView(i, null, listView);    
         // A measure spec of 0 means UNSPECIFIED with size 0, so each row reports the height it
         // wants.
         listItem.measure(0, 0);    
        //计算子项View 的宽高    
        totalHeight += listItem.getMeasuredHeight();    
         //统计所有子项的总高度    
    }    
      ViewGroup.LayoutParams params = listView.getLayoutParams();    
     params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter    
              .getCount() - 1));    
     //listView.getDividerHeight()获取子项间分隔符占用的高度    
      //params.height最后得到整个ListView完整显示需要的高度    
      listView.setLayoutParams(params);    
   }
   
	/**
	 * Back, on its first press and not on auto-repeat, returns result code 1 to the caller and
	 * closes with a fade. Every key returns false, so none is reported as consumed here.
	 */
	@Override     
    public boolean onKeyDown(int keyCode, KeyEvent event) {     
        // 是否触发按键为back键     
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {     
            setResult(1);     
            finish();     
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }     
        return false;     
    } 
	  
	  
	  
	/**
	 * Serves the fixed pageViews list, and the returned page view itself is the key object, so
	 * isViewFromObject compares by identity.
	 */
	class GuidePageAdapter extends PagerAdapter {  
	  
	    @Override  
	    public int getCount() {    
	        return pageViews.size();    
	    }  
	  
	    @Override  
	    public boolean isViewFromObject(View arg0, Object arg1) {  
	    	
	        return arg0 == arg1;    
	    }  
	      
	  
	    @Override  
	    public int getItemPosition(Object object) {  
	  
	        return super.getItemPosition(object);    
	    }    
	        
	
	  
	    @Override  
	    public void destroyItem(View arg0, int arg1, Object arg2) {  
	        ((ViewPager)arg0).removeView(pageViews.get(arg1));    
	    }  
	  
	      
	  
	    @Override  
	    public Object instantiateItem(View arg0, int arg1){  
	        ((ViewPager)arg0).addView(pageViews.get(arg1));    
	        // Returning the same view that was added lets isViewFromObject match it by reference.
	        return pageViews.get(arg1);    
	    }  
	  
	    @Override  
	    public void restoreState(Parcelable arg0, ClassLoader arg1) {  
	    	
	    }  
	  
	    @Override  
	    public Parcelable saveState() {  
	        // No pager state is saved, and restoreState ignores its input.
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
	 * 指引页面更改事件监听器 
	 */  
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {  
	  
	      
  		@Override  
	    public void onPageScrollStateChanged(int arg0) {  
	  
	    }  
	  
	      
	    @Override  
	    public void onPageScrolled(int arg0, float arg1, int arg2) {  
	  
	    }  
	  
	        
	    /**
	     * Marks the selected page's dot as focused and resets every other dot. For example,
	     * selecting page 1 focuses imageViews[1] and sets imageViews[0] to the plain drawable.
	     */
	    @Override  
	    public void onPageSelected(int arg0) {  
	        for (int i = 0; i < imageViews.length; i++) {    
	                  
	            imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);    
	              
	            if (arg0 != i) {    
	                imageViews[i].setBackgroundResource(R.drawable.page_indicator);    
	            }    
	        }   
	    }  
	}
	
	/**
	 * Holds only the most recently started loader thread; each load replaces the reference.
	 */
	private Thread thread;
}
