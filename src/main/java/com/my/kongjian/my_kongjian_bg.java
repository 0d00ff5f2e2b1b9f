/*
 * Shows one user's space as a five-page swipeable ViewPager: a profile page in the middle (index
 * 2) with four paged lists around it, each filled from an HTTP GET that returns JSON. onCreate
 * wires every view and starts a worker thread that fetches the profile. Every network call runs on
 * such a thread, stores its result in fields, and posts a numbered Message to handler, whose
 * handleMessage updates the views on the main thread. Code 1 fills the profile through info() and
 * only then starts the four list loads, because they query by the name that info() sets. Each list
 * loader appends row values to comma-joined String fields, and its matching *_s method splits them
 * into arrays and installs a list adapter. A page's loading layout doubles as its busy flag:
 * previous, next and refresh clicks are ignored while it is visible, and only the handler hides
 * it.
 */
package com.my.kongjian;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Main.qiandao;
import com.velmerio.friend_main1;
import com.alnetix.spk_vs;
import com.selvomex.liuyan_huifu;
import com.selvomex.xinqing;
import com.selvomex.yinxiang;
import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public  class my_kongjian_bg  extends  Activity {
	/**
	 * info holds the URL last built by the profile or add-friend thread. url holds the body of the
	 * last status-200 reply from those threads or from the zt_1 thread, so it is response text,
	 * not an address.
	 */
	public String username="",spk_url="",info=null; 
	public String[] imagename,myname,times,infod,userid;
	public String imagename_id="",myname_id="",infod_id="",times_id="",userid_id="";
	public String url;
	/**
	 * Parsed JSON object shared by two flows: the profile reply read by info() on code 1, and the
	 * add-friend reply read by friend_tar() on code 8. It stays null if the first parse fails.
	 */
	public JSONObject  js;
	/**
	 * One Timer whose background thread runs the delayed tasks scheduled by button1. onDestroy
	 * cancels it.
	 */
	Timer timer=new Timer();
	/**
	 * Player for the spk_url audio. Each button1 click releases the old one and creates a new one,
	 * and onDestroy releases it.
	 */
	public MediaPlayer mediaPlayer;	
	/**
	 * name is the profile's username and uname its myname, both set by info(). Until then both are
	 * empty, and every list query and most launched screens use name.
	 */
	public String name="",uname="";
	public JSONArray jsonary;
	public String tx_rul;	
	private Thread thread;
	private ViewPager viewPager;
	private ImageView imageView;
	RelativeLayout liwu,relativex,xiaozu,riji,valsatix,xiangce;
	ImageView imageView1,imageView6,imageView7,imageView8;
	private ImageView imageView9;
	public RelativeLayout liuyan;
	public RelativeLayout loading;
	RelativeLayout ixnero;
	/**
	 * Loading layouts of page 1, page 0, page 3 and page 4 in that order. Each is visible while
	 * its page's request runs and gates that page's buttons.
	 */
	public RelativeLayout  loading_f,loading_y,loading_q,loading_x;
	TextView TextView04,textView18,yinxiang,y_shuaxin;	
	private LoaderAdapter_pl  adapter;
	private LoaderAdapter_xinqing  adapter4;
	private LoaderAdapter_qianming  adapter3;
	public TextView renshu;
	TextView textView5,textView6,textView8,textView11,textView12,textView13,textView14,textView4;
	/**
	 * One pair per list page: each shang_* click lowers that list's page number and each xia_*
	 * click raises it.
	 */
	public ImageView shang_q,xia_q,shang_x,xia_x,xia_f,shang_f,shang_y,xia_y;
	/**
	 * listView0 is on page 1, listView_1 on page 0, listView3 on page 3 and listView4 on page 4.
	 */
	private ListView listView0,listView_1,listView3,listView4;
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	Button button1;
		private LoaderAdapter1 adapter0;
		public int  listcount;
		/**
		 * Split arrays for the page-1 list, rebuilt by fangwen_s() on every code 4. They are
		 * static, so they belong to the class rather than to this instance.
		 */
		public static String[] imagename_f,myname_f,sex_f,id_f,xueyuan_f,qianming_f;
		 /**
		  * Copied from the count and count_people fields of the last row parsed. fangwen_page()
		  * resets both to 0 before it fetches.
		  */
		 public int listcount_f,people_count;
		
		 
		/**
		 * Read from the launching intent. It is sent with the profile request and forwarded to
		 * zhanghao.
		 */
		public String idx;
		
		 private LoaderAdapter_yinxiang  adapter_1;
		 /**
		  * Split arrays for the page-0 list, rebuilt by yinxiang_s() on every code 5.
		  */
		 public String[] id_y,imagename_y,myname_y,info_y,times_y,userid_y,pl_count_y;
		 public int listcount_y;
		
		
		/**
		 * Static split arrays for the page-4 list, rebuilt by xinqing_s() on code 6.
		 */
		public static String[] photo_x,idx_x,xinqing_x,times_x,pinglun_x,idd_x;
		  public int listcount_x;
		/**
		 * Static split arrays for the page-3 list, rebuilt by qianming_s() on code 7.
		 */
		public static String[] photo_q,idx_q,info_q,times_q,pinglun_q,idd_q;
		  public int listcount_q;
	
	/**
	 * main is the inflated root layout, and group is the container that holds the page indicator
	 * dots.
	 */
	private ViewGroup  group, main;
	private ArrayList<View> pageViews;
	/**
	 * One dot per page, in page order, so onPageSelected can restyle a dot by page index.
	 */
	private ImageView[]  imageViews;

	/**
	 * Builds all five pages, wires their listeners and starts the profile request. The list
	 * requests start later, from handler code 1.
	 */
	@Override
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		  *  StrictMode是用来检测代码中违例操作的开发工具
		 *  一般来讲不应该在UI主线程中做跟UI无关的IO操作，而StrictMode就是用来监视并且发现这种违例行为。
		 *  解决该问题，可以用异步操作处理。
		*/	
		StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// The signed-in user's name comes from the softinfo preferences and defaults to empty. It
		// is sent with the profile, add-friend and zt_1 requests, and compared with name to refuse
		// actions on one's own profile.
		SharedPreferences sp =getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		username=sp.getString("username", "");
		// The launching intent must carry extras; idx is read from them.
		Bundle  extras=getIntent().getExtras();
		idx=extras.getString("idx");
		// The profile request runs on a worker thread. Its result returns to the main thread as
		// Message code 1, where the views may be touched.
		thread=new Thread(new Runnable(){ 
         @Override
         public void run() {
        	 info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_userinfo_id?id="+idx+"&username="+Uri.encode(username);
     		HttpGet request=new HttpGet(info); 
     		HttpParams httpParams=new BasicHttpParams(); 
     		HttpClient httpClient=new DefaultHttpClient(httpParams);
     		
     		try { 
     		HttpResponse response= httpClient.execute(request); 
     		// Only a 200 reply is kept. Otherwise url keeps whatever it held before, which is null
     		// on the first request.
     		if(response.getStatusLine().getStatusCode()==200){ 
     		url=EntityUtils.toString(response.getEntity());
     		}	
     			
     		} catch (Exception e) { 
     		e.printStackTrace(); 
     		} 
     		finally{ 
     		// Shutting down in finally frees the client's connections whether execute returned or
     		// threw.
     		httpClient.getConnectionManager().shutdown(); 
     		}
     		// A parse failure, or a reply that is not a JSON object (the cast throws
     		// ClassCastException), is caught and leaves js as it was.
     		JSONTokener  jsonParser=new JSONTokener(url);	
     		try {
     			js=(JSONObject)jsonParser.nextValue();
     		} catch (Exception e1) {
     			e1.printStackTrace();
     		}			
   
         	// Code 1 is sent even after a failure so the profile spinner always clears; the
         	// handler skips info() when js is null.
         	Message msg=new Message();
			msg.what=1;
	        handler.sendMessage(msg); 					
         }			
         
		});	
		 thread.start();
		 
		 
		
		// Page order is fixed, and later lookups rely on it: 0 is the yinxiang list, 1 the fangwen
		// list, 2 the profile, 3 the qianming list and 4 the xinqing list.
		LayoutInflater  inflater=getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.my_kongjian_0_1, null));
		pageViews.add(inflater.inflate(R.layout.my_kongjian_00, null));
		pageViews.add(inflater.inflate(R.layout.my_kongjian_01, null));
		pageViews.add(inflater.inflate(R.layout.my_kongjian_03, null));
		pageViews.add(inflater.inflate(R.layout.my_kongjian_04, null));
		
		
		// One indicator dot per page, each 20x20 with 20 px of horizontal padding. Dot 2 starts
		// focused to match setCurrentItem(2) below.
		imageViews = new ImageView[pageViews.size()];
		main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);
		
		group = (ViewGroup)main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(20,20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			if (i == 2) {
			  imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			 } else {
			  imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			 }
			 group.addView(imageViews[i]);
			 }
			 // The inflated root becomes the content view. loadImage4 later relies on this,
			 // because it finds its ImageView through the activity.
			 setContentView(main);
			 
			 viewPager.setAdapter(new GuidePageAdapter());
			 // The pager opens on the profile, so pages 0 and 1 lie to its left and pages 3 and 4
			 // to its right.
			 viewPager.setCurrentItem(2);
			 viewPager.setOnPageChangeListener(new GuidePageChangeListener());	
			 
			Toast.makeText(this,"←可左右滑动屏→",Toast.LENGTH_LONG).show(); 	 
			
			 // Several page layouts reuse ids such as listView1, shang, xia and textView2, so
			 // every lookup goes through the specific page view. A search from the activity would
			 // return whichever page matched first.
			 listView0 =(ListView) pageViews.get(1).findViewById(R.id.listView1);
			
             listView0.setCacheColorHint(Color.TRANSPARENT);
             listView0.setDividerHeight(0);
             
             loading_f=(RelativeLayout) pageViews.get(1).findViewById(R.id.loading_f);
             
             // Visible from the start, so this page's buttons do nothing until the first fangwen
             // load posts code 4.
             loading_f.setVisibility(View.VISIBLE);
             renshu=(TextView) pageViews.get(1).findViewById(R.id.textView2);
             
             shang_f=(ImageView) pageViews.get(1).findViewById(R.id.shang);
             
             xia_f=(ImageView) pageViews.get(1).findViewById(R.id.xia);
             
            
             
             shang_f.setOnClickListener(new OnClickListener(){
     			public void onClick(View v)  {
     				// The loading layout acts as a busy flag. A click during a request returns at
     				// once, so these buttons never start a second request for the list while one
     				// is outstanding.
     				if(loading_f.getVisibility()==View.VISIBLE) return;
     				// Example: on page 1 a click gives 0, which is put back to 1 with a toast and
     				// no request. On page 3 it gives 2, and page 2 is fetched.
     				number_page_f=number_page_f-1;
     				
     				if (number_page_f==0){
     				   number_page_f=1;
     				   Toast.makeText(my_kongjian_bg.this,"没有上一页了",Toast.LENGTH_LONG).show(); 	
     				}else{
     				
     					 loading_f.setVisibility(View.VISIBLE);
     					 listView0.setVisibility(View.GONE);
     					 fangwen_page();
     				}
     				
      			} 
   
     			
     			}); 
             xia_f.setOnClickListener(new OnClickListener(){
      			public void onClick(View v)  {      				
      				if(loading_f.getVisibility()==View.VISIBLE) return;
      				// No upper bound is checked. The next number is always requested, and whatever
      				// rows come back, possibly none, replace the list.
      				number_page_f=number_page_f+1;
      				 loading_f.setVisibility(View.VISIBLE);
      					 listView0.setVisibility(View.GONE);
      					 fangwen_page();
      				 
       			} 
    
      			
      			}); 
		
		
             
             // Page 0 widgets use the same ids as page 1, so they are looked up in
             // pageViews.get(0).
             shang_y=(ImageView) pageViews.get(0).findViewById(R.id.shang);
             
             xia_y=(ImageView) pageViews.get(0).findViewById(R.id.xia);
             
             
				 listView_1 =(ListView) pageViews.get(0).findViewById(R.id.listView1);
				
				 listView_1.setCacheColorHint(Color.TRANSPARENT);
				 listView_1.setDividerHeight(0);
				 loading_y=(RelativeLayout) pageViews.get(0).findViewById(R.id.loading_y);
	             
	             // Like loading_f, this starts visible so page 0's paging and refresh stay inert
	             // until code 5 first arrives.
	             loading_y.setVisibility(View.VISIBLE);
	             // The field named yinxiang is this TextView. yinxiang.class below still names the
	             // imported type, because a class literal always resolves to a type.
	             yinxiang=(TextView) pageViews.get(0).findViewById(R.id.textView2);
	             y_shuaxin=(TextView) pageViews.get(0).findViewById(R.id.textView3);
	             
	             yinxiang.setOnClickListener(
     				   new OnClickListener(){
     				public void onClick(View v) {
     		 			 Intent intent = new Intent();
     		 			 
 		 				intent.setClass(my_kongjian_bg.this, yinxiang.class);
 		 				 // name and uname are still empty if this is clicked before code 1 has run
 		 				 // info().
 		 				 intent.putExtra("username",name); 
 		 				 intent.putExtra("uname",uname); 
 		 				startActivityForResult(intent, 1);
 		 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
     				}
     			}); 
	             
	             y_shuaxin.setOnClickListener(
	     				   new OnClickListener(){
	     				public void onClick(View v) {
	     					 // Refresh shares loading_y with paging, so a refresh cannot overlap a
	     					 // page change. y_shuaxin() refetches the current number_page_y rather
	     					 // than page 1.
	     					 if(loading_y.getVisibility()==View.VISIBLE) return;
	     					 loading_y.setVisibility(View.VISIBLE);
	     						y_shuaxin();
	     				}
	     			}); 
				 
	             shang_y.setOnClickListener(new OnClickListener(){
	     			public void onClick(View v)  {
	     				if(loading_y.getVisibility()==View.VISIBLE) return;
	     				number_page_y=number_page_y-1;
	     				
	     				// Same lower bound as the page-1 list: number_page_y never stays at 0.
	     				if (number_page_y==0){
	     				   number_page_y=1;
	     				   Toast.makeText(my_kongjian_bg.this,"没有上一页了",Toast.LENGTH_LONG).show(); 	
	     				}else{
	     				
	     					 loading_y.setVisibility(View.VISIBLE);
	     					 listView_1.setVisibility(View.GONE);
	     					 yinxiang_page();
	     				}
	     				
	      			} 
	   
	     			
	     			}); 
	             xia_y.setOnClickListener(new OnClickListener(){
	      			public void onClick(View v)  {      				
	      				if(loading_y.getVisibility()==View.VISIBLE) return;
	      				// Same unbounded step as xia_f, here driving yinxiang_page().
	      				number_page_y=number_page_y+1;
	      				 loading_y.setVisibility(View.VISIBLE);
	      					 listView_1.setVisibility(View.GONE);
	      					 yinxiang_page();
	      				 
	       			} 
	    
	      			
	      			}); 
				 
             
             // Page 4 widgets, scoped to pageViews.get(4) for the shared ids.
             shang_x=(ImageView) pageViews.get(4).findViewById(R.id.shang);
             
             xia_x=(ImageView) pageViews.get(4).findViewById(R.id.xia);
             
             
				 listView4 =(ListView) pageViews.get(4).findViewById(R.id.listView1);
				 listView4.setCacheColorHint(Color.TRANSPARENT);
				 listView4.setDividerHeight(0);
				 loading_x=(RelativeLayout) pageViews.get(4).findViewById(R.id.loading_x);
	             
	             loading_x.setVisibility(View.VISIBLE);
				 
	             shang_x.setOnClickListener(new OnClickListener(){
	     			public void onClick(View v)  {
	     				if(loading_x.getVisibility()==View.VISIBLE) return;
	     				number_page_x=number_page_x-1;
	     				
	     				// Keeps number_page_x at 1 or above; only a real change triggers
	     				// xinqing_page().
	     				if (number_page_x==0){
	     				   number_page_x=1;
	     				   Toast.makeText(my_kongjian_bg.this,"没有上一页了",Toast.LENGTH_LONG).show(); 	
	     				}else{
	     				
	     					 loading_x.setVisibility(View.VISIBLE);
	     					 listView4.setVisibility(View.GONE);
	     					 xinqing_page();
	     				}
	     				
	      			} 
	   
	     			
	     			}); 
	             xia_x.setOnClickListener(new OnClickListener(){
	      			public void onClick(View v)  {      				
	      				if(loading_x.getVisibility()==View.VISIBLE) return;
	      				number_page_x=number_page_x+1;
	      				 loading_x.setVisibility(View.VISIBLE);
	      					 listView4.setVisibility(View.GONE);
	      					 xinqing_page();
	      				 
	       			} 
	    
	      			
	      			}); 
             
             
             // Page 3 widgets, scoped to pageViews.get(3) for the shared ids.
             shang_q=(ImageView) pageViews.get(3).findViewById(R.id.shang);
             
             xia_q=(ImageView) pageViews.get(3).findViewById(R.id.xia);
             
             
				 listView3 =(ListView) pageViews.get(3).findViewById(R.id.listView1);
				 listView3.setCacheColorHint(Color.TRANSPARENT);
				 listView3.setDividerHeight(0);
				 loading_q=(RelativeLayout) pageViews.get(3).findViewById(R.id.loading_q);
	             
	             loading_q.setVisibility(View.VISIBLE);
				 
	             shang_q.setOnClickListener(new OnClickListener(){
	     			public void onClick(View v)  {
	     				if(loading_q.getVisibility()==View.VISIBLE) return;
	     				number_page_q=number_page_q-1;
	     				
	     				// Keeps number_page_q at 1 or above; only a real change triggers
	     				// qianming_page().
	     				if (number_page_q==0){
	     				   number_page_q=1;
	     				   Toast.makeText(my_kongjian_bg.this,"没有上一页了",Toast.LENGTH_LONG).show(); 	
	     				}else{
	     				
	     					 loading_q.setVisibility(View.VISIBLE);
	     					 listView3.setVisibility(View.GONE);
	     					 qianming_page();
	     				}
	     				
	      			} 
	   
	     			
	     			}); 
	             xia_q.setOnClickListener(new OnClickListener(){
	      			public void onClick(View v)  {      				
	      				if(loading_q.getVisibility()==View.VISIBLE) return;
	      				number_page_q=number_page_q+1;
	      				 loading_q.setVisibility(View.VISIBLE);
	      					 listView3.setVisibility(View.GONE);
	      					 qianming_page();
	      				 
	       			} 
	    
	      			
	      			}); 
			

// Views of the profile page (index 2). info() fills the text views, and loadImage4 fills
// imageView1.
imageView6=(ImageView) pageViews.get(2).findViewById(R.id.imageView6);
			
			imageView1=(ImageView) pageViews.get(2).findViewById(R.id.imageView1);	
			
			textView18=(TextView) pageViews.get(2).findViewById(R.id.textView18);
			TextView04=(TextView) pageViews.get(2).findViewById(R.id.TextView04);
			textView4=(TextView) pageViews.get(2).findViewById(R.id.textView4);
			imageView9=(ImageView) pageViews.get(2).findViewById(R.id.imageView9);
			textView6=(TextView) pageViews.get(2).findViewById(R.id.textView6);
			textView8=(TextView) pageViews.get(2).findViewById(R.id.textView8);
			textView11=(TextView) pageViews.get(2).findViewById(R.id.textView11);
			textView13=(TextView) pageViews.get(2).findViewById(R.id.textView13);
			textView14=(TextView) pageViews.get(2).findViewById(R.id.textView14);
			button1=(Button) pageViews.get(2).findViewById(R.id.button1);
			
			liuyan=(RelativeLayout) pageViews.get(2).findViewById(R.id.liuyan);
			
			loading=(RelativeLayout) pageViews.get(2).findViewById(R.id.loading);
			// Visible until code 1 arrives. It is reused as the busy indicator for the add-friend
			// and zt_1 requests, which codes 8 and 9 clear.
			loading.setVisibility(View.VISIBLE);
			
			liwu=(RelativeLayout) pageViews.get(2).findViewById(R.id.liwu);
			
			ixnero=(RelativeLayout) pageViews.get(2).findViewById(R.id.ixnero);
			relativex=(RelativeLayout) pageViews.get(2).findViewById(R.id.relativex);
			
			xiaozu=(RelativeLayout) pageViews.get(2).findViewById(R.id.xiaozu);
			riji=(RelativeLayout) pageViews.get(2).findViewById(R.id.riji);
			
			valsatix=(RelativeLayout) pageViews.get(2).findViewById(R.id.valsatix);
			xiangce=(RelativeLayout) pageViews.get(2).findViewById(R.id.xiangce);
			
			textView5=(TextView) pageViews.get(2).findViewById(R.id.textView5);		
			
			imageView7=(ImageView) pageViews.get(2).findViewById(R.id.imageView7);
			
			textView12=(TextView) pageViews.get(2).findViewById(R.id.textView12);
			
			imageView8=(ImageView) pageViews.get(2).findViewById(R.id.imageView8);
			
			
			liuyan.setOnClickListener(
     				   new OnClickListener(){
     				public void onClick(View v) {
     		 			 Intent intent = new Intent();
     		 			
     		 				// liuyan.class names a type, not the RelativeLayout field liuyan.
     		 				intent.setClass(my_kongjian_bg.this, liuyan.class);
     		 				intent.putExtra("user",name);
     		 				startActivityForResult(intent, 1);
     		 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
     				}
     			});  
			// Each click releases any previous player before creating a new one, so at most one
			// player is held. prepareAsync returns at once, and the prepared listener starts
			// playback once the source is ready.
			button1.setOnClickListener(
     				   new OnClickListener(){
						public void onClick(View v) {
						textView13.setText("正在加载...");		
						if(mediaPlayer!=null){ 
						mediaPlayer.release();
						}
						mediaPlayer=new MediaPlayer(); 
						textView13.setVisibility(View.VISIBLE);		
	                	try{ 
	                	mediaPlayer.setDataSource(spk_url); 
	                	mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
	                		public void onPrepared(MediaPlayer mp){
	                			mp.start();
	                		}
	                	});
	                	mediaPlayer.prepareAsync(); 
	                	}catch(IllegalArgumentException e){ 
	                	e.printStackTrace(); 
	                	} catch (SecurityException e) { 
	                	e.printStackTrace(); 
	                	} catch (IllegalStateException e) { 
	                	e.printStackTrace(); 
	                	} catch (IOException e1) { 
	                	e1.printStackTrace(); 
	                	}
						
                	// The TimerTask runs on the Timer's own thread, so it cannot touch textView13
                	// directly. It posts code 3 for the handler to hide the label.
                	TimerTask task = new TimerTask() {
                		public void run() {
                		Message mesasge = new Message();
                			mesasge.what =3;
                		handler.sendMessage(mesasge);
                		}
                		};
                		// hide the loading text after 6 seconds
                		timer.schedule(task, 6000);
					
					}
				});
			ixnero.setOnClickListener(
     				   new OnClickListener(){
     				public void onClick(View v) {
     		 			 Intent intent = new Intent();
     		 			
     		 				intent.setClass(my_kongjian_bg.this, mic_my.class);
     		 				intent.putExtra("user",name); 
     		 				intent.putExtra("uname",uname); 
     		 				startActivityForResult(intent, 1);
     		 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
     				}
     			});  
			imageView1.setOnClickListener(
     				   new OnClickListener(){
     				public void onClick(View v) {
     		 			 Intent intent = new Intent();
     		 			
     		 				intent.setClass(my_kongjian_bg.this, zhanghao.class);
     		 				// Passes the intent's idx rather than the profile name.
     		 				intent.putExtra("idx",idx);  
     		 				startActivityForResult(intent, 1);
     		 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
     				}
     			});  
			liwu.setOnClickListener(
					   new OnClickListener(){
					public void onClick(View v) {
			 			 Intent intent = new Intent();
			 			
			 				intent.setClass(my_kongjian_bg.this, liwu_main.class);
			 				intent.putExtra("user",name); 
			 				intent.putExtra("uname",uname); 
			 				startActivityForResult(intent, 1);
			 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});  
			relativex.setOnClickListener(
				   new OnClickListener(){
				public void onClick(View v) {
		 			 Intent intent = new Intent();
		 			
		 				// xinqing.class names the imported type; the same word is also this
		 				// activity's list-loading method.
		 				intent.setClass(my_kongjian_bg.this, xinqing.class);
		 				intent.putExtra("user",name); 
		 				startActivityForResult(intent, 1);
		 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});  
			xiaozu.setOnClickListener(
				   new OnClickListener(){
				public void onClick(View v) {
		 			 Intent intent = new Intent();
		 			
		 				intent.setClass(my_kongjian_bg.this, friend_main1.class);
		 				startActivityForResult(intent, 1);
		 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});  
			
			
			imageView6.setOnClickListener(
				   new OnClickListener(){
				public void onClick(View v) {
		 			
					// username is the signed-in user and name the profile shown. When they are
					// equal, the message screen is not opened and a toast explains why.
					if(username.equals(name)){
						Toast.makeText(my_kongjian_bg.this,"不能给自己留言！",Toast.LENGTH_LONG).show(); 
					 	
					}else{
		 			 Intent intent = new Intent();
		 			
		 				intent.setClass(my_kongjian_bg.this, liuyan_huifu.class);
		 				intent.putExtra("username",name); 
		 				startActivityForResult(intent, 1);
		 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}
			});  
			riji.setOnClickListener(
					   new OnClickListener(){
					public void onClick(View v) {
			 			 Intent intent = new Intent();
			 			
			 				// riji.class names the type, not the RelativeLayout field riji.
			 				intent.setClass(my_kongjian_bg.this, riji.class);
			 				intent.putExtra("user",name); 
			 				startActivityForResult(intent, 1);
			 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}); 
			valsatix.setOnClickListener(
					   new OnClickListener(){
					public void onClick(View v) {
			 			 Intent intent = new Intent();
			 			
			 				intent.setClass(my_kongjian_bg.this, qiandao.class);			 				
			 				startActivityForResult(intent, 1);
			 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}); 
			// zuzhi and valsatix_pk have no fields; they are found once on the profile page and
			// given a listener.
			pageViews.get(2).findViewById(R.id.zuzhi).setOnClickListener(
					   new OnClickListener(){
					public void onClick(View v) {
			 			 Intent intent = new Intent();
			 			
			 				intent.setClass(my_kongjian_bg.this, my_xiaozu.class);
			 				intent.putExtra("user",name); 
			 				intent.putExtra("uname",uname); 
			 				startActivityForResult(intent, 1);
			 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}); 
			pageViews.get(2).findViewById(R.id.valsatix_pk).setOnClickListener(
					   new OnClickListener(){
					public void onClick(View v) {
			 			 Intent intent = new Intent();
			 			
			 				// valsatix.class names the type, not the RelativeLayout field
			 				// valsatix.
			 				intent.setClass(my_kongjian_bg.this, valsatix.class);
			 				intent.putExtra("user",name); 
			 				startActivityForResult(intent, 1);
			 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}); 
			xiangce.setOnClickListener(
					   new OnClickListener(){
					public void onClick(View v) {
			 			 Intent intent = new Intent();
			 			
			 				intent.setClass(my_kongjian_bg.this, image.class);	
			 				intent.putExtra("user",name); 
			 				startActivityForResult(intent, 1);
			 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});  
			textView5.setOnClickListener(
					   new OnClickListener(){
					public void onClick(View v) {
						
						// Refuses to add oneself: the request is sent only when the signed-in
						// username differs from the shown profile name.
						if(username.equals(name)){
							Toast.makeText(my_kongjian_bg.this,"不能添加自己为好友！",Toast.LENGTH_LONG).show(); 
						 	
						}else{

							// Stays visible until code 8, when friend_tar() reads the reply that
							// this thread left in js.
							loading.setVisibility(View.VISIBLE);
							
							
							thread=new Thread(new Runnable(){ 
				                 @Override
				                 public void run() {
				                	 // Writes the shared info field, and the reply goes into the
				                	 // shared url and js fields.
				                	 info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_myfriend?username="+Uri.encode(username)+"&myfriend="+Uri.encode(name);
				             		HttpGet request=new HttpGet(info); 
				             		HttpParams httpParams=new BasicHttpParams(); 
				             		HttpClient httpClient=new DefaultHttpClient(httpParams);
				             		
				             		try { 
				             		HttpResponse response= httpClient.execute(request); 
				             		if(response.getStatusLine().getStatusCode()==200){ 
				             		url=EntityUtils.toString(response.getEntity());
				             		}	
				             			
				             		} catch (Exception e) { 
				             		e.printStackTrace(); 
				             		} 
				             		finally{ 
				             		httpClient.getConnectionManager().shutdown(); 
				             		}
				             		JSONTokener  jsonParser=new JSONTokener(url);	
				             		try {
				             			js=(JSONObject)jsonParser.nextValue();
				             		} catch (Exception e1) {
				             			e1.printStackTrace();
				             		}			
				           
				                 	Message msg=new Message();
									msg.what=8;
							        handler.sendMessage(msg); 					
				                 }			
				                 
							});	
							 thread.start();
							
							 }
						
					}
				});  
			// Same add-friend flow as textView5: self check, spinner, background request, then
			// code 8.
			imageView7.setOnClickListener(
					   new OnClickListener(){
					public void onClick(View v) {
						
						if(username.equals(name)){
							Toast.makeText(my_kongjian_bg.this,"不能添加自己为好友！",Toast.LENGTH_LONG).show(); 
						 	
						}else{

							loading.setVisibility(View.VISIBLE);
							
							
							thread=new Thread(new Runnable(){ 
				                 @Override
				                 public void run() {
				                	 info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_myfriend?username="+Uri.encode(username)+"&myfriend="+Uri.encode(name);
				             		HttpGet request=new HttpGet(info); 
				             		HttpParams httpParams=new BasicHttpParams(); 
				             		HttpClient httpClient=new DefaultHttpClient(httpParams);
				             		
				             		try { 
				             		HttpResponse response= httpClient.execute(request); 
				             		if(response.getStatusLine().getStatusCode()==200){ 
				             		url=EntityUtils.toString(response.getEntity());
				             		}	
				             			
				             		} catch (Exception e) { 
				             		e.printStackTrace(); 
				             		} 
				             		finally{ 
				             		httpClient.getConnectionManager().shutdown(); 
				             		}
				             		JSONTokener  jsonParser=new JSONTokener(url);	
				             		try {
				             			js=(JSONObject)jsonParser.nextValue();
				             		} catch (Exception e1) {
				             			e1.printStackTrace();
				             		}			
				           
				                 	Message msg=new Message();
									msg.what=8;
							        handler.sendMessage(msg); 					
				                 }			
				                 
							});	
							 thread.start();
							
							 }
						
					}
				});  
			// Sends the zt_1 request with zt=1 in the background and opens spk_vs right away
			// without waiting for the reply; code 9 only hides the spinner.
			textView12.setOnClickListener(
					   new OnClickListener(){
					public void onClick(View v) {
						
						loading.setVisibility(View.VISIBLE);
						
						
						thread=new Thread(new Runnable(){ 
			                 @Override
			                 public void run() {
			                	 // A local info shadows the field here. The reply still lands in
			                	 // the shared url field, but code 9 does not read it.
			                	 String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/zt_1?username="+Uri.encode(username)+"&zt=1";
			             		HttpGet request=new HttpGet(info); 
			             		HttpParams httpParams=new BasicHttpParams(); 
			             		HttpClient httpClient=new DefaultHttpClient(httpParams);
			             		
			             		try { 
			             		HttpResponse response= httpClient.execute(request); 
			             		if(response.getStatusLine().getStatusCode()==200){ 
			             		url=EntityUtils.toString(response.getEntity());
			             		}	
			             			
			             		} catch (Exception e) { 
			             		e.printStackTrace(); 
			             		} 
			             		finally{ 
			             		httpClient.getConnectionManager().shutdown(); 
			             		}			             		
			           
			                 	Message msg=new Message();
								msg.what=9;
						        handler.sendMessage(msg); 					
			                 }			
			                 
						});	
						 thread.start();
						
						 Intent intent = new Intent();
		 			 
 		 				intent.setClass(my_kongjian_bg.this, spk_vs.class);
 		 				// spk_vs receives idx "0" and the profile name as myfriend.
 		 				intent.putExtra("idx","0"); 
 		 				intent.putExtra("myfriend",name); 
 		 				
 		 				startActivityForResult(intent, 1);
 		 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						
					}
				});  
			// Same flow as textView12: zt_1 request, spinner until code 9, and an immediate spk_vs
			// launch.
			imageView8.setOnClickListener(
					   new OnClickListener(){
					public void onClick(View v) {
						
						loading.setVisibility(View.VISIBLE);
						
						
						thread=new Thread(new Runnable(){ 
			                 @Override
			                 public void run() {
			                	 String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/zt_1?username="+Uri.encode(username)+"&zt=1";
			             		HttpGet request=new HttpGet(info); 
			             		HttpParams httpParams=new BasicHttpParams(); 
			             		HttpClient httpClient=new DefaultHttpClient(httpParams);
			             		
			             		try { 
			             		HttpResponse response= httpClient.execute(request); 
			             		if(response.getStatusLine().getStatusCode()==200){ 
			             		url=EntityUtils.toString(response.getEntity());
			             		}	
			             			
			             		} catch (Exception e) { 
			             		e.printStackTrace(); 
			             		} 
			             		finally{ 
			             		httpClient.getConnectionManager().shutdown(); 
			             		}			             		
			           
			                 	Message msg=new Message();
								msg.what=9;
						        handler.sendMessage(msg); 					
			                 }			
			                 
						});	
						 thread.start();
						
						 Intent intent = new Intent();
		 			 
 		 				intent.setClass(my_kongjian_bg.this, spk_vs.class);
 		 				intent.putExtra("idx","0"); 
 		 				intent.putExtra("myfriend",name); 
 		 				
 		 				startActivityForResult(intent, 1);
 		 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						
					}
				});  
			
	}
	
	
	/**
	 * Reports the add-friend reply held in js. A zt value of "1" gives one toast and any other
	 * value another. A missing zt, or a null js, falls into the catch and shows the failure toast.
	 */
	public void  friend_tar(){
		try {
			if(js.getString("zt").equals("1")){
				Toast.makeText(my_kongjian_bg.this,"等待对方验证通过。",Toast.LENGTH_LONG).show(); 
				
			}else{
				Toast.makeText(my_kongjian_bg.this,"好友添加成功！等待对方验证.",Toast.LENGTH_LONG).show(); 
				
			}
			
		} catch (Exception e) {
			Toast.makeText(my_kongjian_bg.this,"好友添加失败，请稍后重试。",Toast.LENGTH_LONG).show(); 
		}
		
	}
	
	
	/**
	 * Called for code 3 after the timer delay. It hides only the status label; playback is not
	 * stopped.
	 */
	public void mic_stop(){
		textView13.setVisibility(View.GONE);	
		
	}
	
	/**
	 * Copies profile fields from js into the views and sets name, uname and spk_url. name and
	 * uname are read first, so they are kept if a later key is missing, while the JSONException
	 * skips every assignment after that key.
	 */
	public void info(){

		try {
			name=js.getString("username");
			uname=js.getString("myname");
			// Long mood text is cut. For example, a 45-character xinfo shows its first 30
			// characters followed by "... ...", and 30 characters or fewer show in full.
			if(js.getString("xinfo").length()>30){
				textView18.setText("【最近心情】："+js.getString("xinfo").substring(0,30)+"... ...");
			}else{
				textView18.setText("【最近心情】："+js.getString("xinfo"));
			}
			TextView04.setText("昵称："+js.getString("myname"));
			textView4.setText("性别："+js.getString("sex"));
			
			// Any value other than the literal 男生 gets the girl icon, an empty value included.
			if(js.getString("sex").equals("男生")){
			imageView9.setImageResource(R.drawable.ic_sex_boy);
			
			}else{
				imageView9.setImageResource(R.drawable.ic_sex_girl);
			}
			
			
			textView6.setText("学校："+js.getString("yuanxi"));
			textView8.setText("      校圈ID         "+js.getString("username"));
			textView11.setText(js.getString("qianming"));
			spk_url=js.getString("spk_url");
			// The avatar goes into imageView1, which loadImage4 finds by id through the activity's
			// view hierarchy.
			loadImage4(js.getString("photo"), R.id.imageView1);
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		}
	

	/**
	 * First load of the page-1 list for number_page_f. Unlike fangwen_page(), it does not clear
	 * the accumulators and relies on their empty initial values, so the rows it appends are the
	 * only ones present on the first call.
	 */
	public void fangwen(){
		
		 thread=new Thread(new Runnable(){ 
             @Override
             public void run() {
             	// These locals shadow the fields of the same names, so this thread keeps its own
             	// reply and array.
             	String tx_rul = null; JSONArray jsonary;
            	 
             String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_fangwen_page?username="+Uri.encode(name)+"&page_size="+number_page_f;
            		HttpGet request=new HttpGet(info); 
            		HttpParams httpParams=new BasicHttpParams(); 
            		HttpClient httpClient=new DefaultHttpClient(httpParams);
            		
            		try { 
            		HttpResponse response= httpClient.execute(request); 
            		if(response.getStatusLine().getStatusCode()==200){ 
            		tx_rul=EntityUtils.toString(response.getEntity());
            		}	
            			
            		} catch (Exception e) { 
            		e.printStackTrace(); 
            		} 
            		finally{ 
            		httpClient.getConnectionManager().shutdown(); 
            		}
            		// Any failure here, including a null body from a failed request, is swallowed.
            		// Code 4 is still sent, so the spinner clears with whatever rows were
            		// appended.
            		try { 
                		
                	    jsonary = new JSONArray(tx_rul);
                	
                	    for (int i = 0; i < jsonary.length(); i++) {
                	    	
                	    	JSONObject jsonobj = jsonary.getJSONObject(i);                	    	          		    	
                	    	   // Each row appends one value and a comma to every accumulator. In
                	    	   // the free-text fields, commas become two spaces so the later split
                	    	   // keeps all arrays aligned row for row.
                	    	   imagename_f_id=imagename_f_id+jsonobj.getString("photo")+",";	 
                	    	   myname_f_id=myname_f_id+jsonobj.getString("myname").replace(",","  ")+",";	
                	    	   sex_f_id=sex_f_id+jsonobj.getString("sex")+",";	
                	    	   id_f_id=id_f_id+jsonobj.getString("id")+",";	
                	    	   qianming_f_id=qianming_f_id+jsonobj.getString("qianming").replace(",","  ")+",";	
                	    	   xueyuan_f_id=xueyuan_f_id+jsonobj.getString("yuanxi").replace(",","  ")+",";	
                	    	   // count and count_people are overwritten on every row, so the last
                	    	   // row's values win. With no rows, both keep their previous values.
                	    	   listcount_f=Integer.parseInt(jsonobj.getString("count"));
                	    	   people_count=Integer.parseInt(jsonobj.getString("count_people"));
    	             
                	    }
                	    }catch  (Exception e) {
                }	
	   
            		
          Message msg=new Message();
 			msg.what=4;
 	        handler.sendMessage(msg); 					
             }			
             
		});	
		 thread.start();

	}
	
	
	
	/**
	 * Runs on the main thread for code 4: it shows people_count, splits the six accumulators into
	 * the static arrays, and installs a new LoaderAdapter1.
	 */
	public void fangwen_s(){
		
 			 renshu.setText("人数："+people_count+"人");
 			 
 			// Example: rows with myname "A,B" and "C" build "A  B,C,", which splits to ["A  B",
 			// "C"] because String.split drops trailing empty strings. With no rows, "" splits to
 			// one empty element.
 			imagename_f=imagename_f_id.split(",");  
 			 myname_f=myname_f_id.split(",");  
      	   	 sex_f=sex_f_id.split(",");  
      	  	id_f=id_f_id.split(",");  
      	xueyuan_f=xueyuan_f_id.split(",");  
      	qianming_f=qianming_f_id.split(",");  
      	   
      	    
      	   // The row count given to the adapter is the server's count value, not the length of the
      	   // split arrays.
      	   adapter0 = new LoaderAdapter1(listcount_f,
         			   my_kongjian_bg.this,imagename_f,myname_f,sex_f,id_f,xueyuan_f,qianming_f); 
              
              listView0.setAdapter(adapter0); 
		
	}

	
	
	/**
	 * Initial page-0 load for number_page_y. It appends to the y accumulators without clearing
	 * them and hands the result to yinxiang_s() through code 5.
	 */
	public void yinxiang(){
	 thread=new Thread(new Runnable(){ 
       @Override
       public void run() {
       	String tx_rul = null; JSONArray jsonary;
      	 
       String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_yinxiang_page?username="+Uri.encode(name)+"&page_size="+number_page_y;
      		HttpGet request=new HttpGet(info); 
      		HttpParams httpParams=new BasicHttpParams(); 
      		HttpClient httpClient=new DefaultHttpClient(httpParams);
      		
      		try { 
      		HttpResponse response= httpClient.execute(request); 
      		if(response.getStatusLine().getStatusCode()==200){ 
      		tx_rul=EntityUtils.toString(response.getEntity());
      		}	
      			
      		} catch (Exception e) { 
      		e.printStackTrace(); 
      		} 
      		finally{ 
      		httpClient.getConnectionManager().shutdown(); 
      		}
      		try { 
          		
          	    jsonary = new JSONArray(tx_rul);
          	
          	    for (int i = 0; i < jsonary.length(); i++) {
          	    	
          	    	JSONObject jsonobj = jsonary.getJSONObject(i);                	    	          		    	
          	    	   id_y_id=id_y_id+jsonobj.getString("id")+",";	 
          	    	   imagename_y_id=imagename_y_id+jsonobj.getString("photo")+",";	
          	    	   myname_y_id=myname_y_id+jsonobj.getString("myname").replace(",","  ")+",";	
          	    	   info_y_id=info_y_id+jsonobj.getString("y_info").replace(",","  ")+",";	
          	    	   times_y_id=times_y_id+jsonobj.getString("times")+",";	
          	    	   userid_y_id=userid_y_id+jsonobj.getString("userid")+",";	
          	    	   pl_y_count_id=pl_y_count_id+jsonobj.getString("pl_count")+",";	
          	    	   // The last row's count becomes listcount_y, the row count for the page-0
          	    	   // adapter.
          	    	   listcount_y=Integer.parseInt(jsonobj.getString("count"));
	             
          	    }
          	    }catch  (Exception e) {
      }   
      
    Message msg=new Message();
			msg.what=5;
	   handler.sendMessage(msg); 					
       }			
       
	});	
	 thread.start();

}
	
	
	
	/**
	 * Refresh: clears the y accumulators and listcount_y, then refetches the current page. Unlike
	 * yinxiang_page(), it leaves listView_1 visible while the request runs.
	 */
	public void  y_shuaxin(){
		
		// Clearing happens on the main thread before the worker starts, so the refetched rows do
		// not append to the old ones.
		id_y_id="";
    	    imagename_y_id="";
    	   myname_y_id="";	
    	   info_y_id="";	
    	   times_y_id="";	
    	   userid_y_id="";	
    	   listcount_y=0;
    	    pl_y_count_id="";	
		
		
		thread=new Thread(new Runnable(){ 
	       @Override
	       public void run() {
	       	String tx_rul = null; JSONArray jsonary;
	      	 
	       String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_yinxiang_page?username="+Uri.encode(name)+"&page_size="+number_page_y;
	      		HttpGet request=new HttpGet(info); 
	      		HttpParams httpParams=new BasicHttpParams(); 
	      		HttpClient httpClient=new DefaultHttpClient(httpParams);
	      		
	      		try { 
	      		HttpResponse response= httpClient.execute(request); 
	      		if(response.getStatusLine().getStatusCode()==200){ 
	      		tx_rul=EntityUtils.toString(response.getEntity());
	      		}	
	      			
	      		} catch (Exception e) { 
	      		e.printStackTrace(); 
	      		} 
	      		finally{ 
	      		httpClient.getConnectionManager().shutdown(); 
	      		}
	      		try { 
	          		
	          	    jsonary = new JSONArray(tx_rul);
	          	
	          	    for (int i = 0; i < jsonary.length(); i++) {
	          	    	
	          	    	JSONObject jsonobj = jsonary.getJSONObject(i);                	    	          		    	
	          	    	   id_y_id=id_y_id+jsonobj.getString("id")+",";	 
	          	    	   imagename_y_id=imagename_y_id+jsonobj.getString("photo")+",";	
	          	    	   myname_y_id=myname_y_id+jsonobj.getString("myname").replace(",","  ")+",";	
	          	    	   info_y_id=info_y_id+jsonobj.getString("y_info").replace(",","  ")+",";	
	          	    	   times_y_id=times_y_id+jsonobj.getString("times")+",";	
	          	    	   userid_y_id=userid_y_id+jsonobj.getString("userid")+",";	
	          	    	   pl_y_count_id=pl_y_count_id+jsonobj.getString("pl_count")+",";	
	          	    	   listcount_y=Integer.parseInt(jsonobj.getString("count"));
	  	             
	          	    }
	          	    }catch  (Exception e) {
	      }   
	      
	    Message msg=new Message();
				msg.what=5;
		   handler.sendMessage(msg); 					
	       }			
	       
		});	
		 thread.start();
	}
	
	
	/**
	 * Runs for code 5. It splits the seven y accumulators and gives them to
	 * LoaderAdapter_yinxiang, with listcount_y as the row count.
	 */
	public void yinxiang_s(){
	   		   id_y=id_y_id.split(",");  
	   		   imagename_y=imagename_y_id.split(",");  
	 			 myname_y=myname_y_id.split(",");  
	      	   	 info_y=info_y_id.split(",");  
	      	  	times_y=times_y_id.split(",");  
	      	  userid_y=userid_y_id.split(",");  
	      	pl_count_y=pl_y_count_id.split(",");  
      	   
      	    
      	   adapter_1 = new LoaderAdapter_yinxiang(listcount_y,
         			   my_kongjian_bg.this,imagename_y,myname_y,info_y,times_y,userid_y,id_y,pl_count_y); 
              
              listView_1.setAdapter(adapter_1); 
		
	}
	
	
	/**
	 * Initial page-4 load for number_page_x, appending to the x accumulators; the result reaches
	 * xinqing_s() through code 6.
	 */
	public void xinqing(){
		 thread=new Thread(new Runnable(){ 
	       @Override
	       public void run() {
	       	String tx_rul = null; JSONArray jsonary;
	      	 
	       String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_xinqing_list_page?username="+Uri.encode(name)+"&page_size="+number_page_x;
	      		HttpGet request=new HttpGet(info); 
	      		HttpParams httpParams=new BasicHttpParams(); 
	      		HttpClient httpClient=new DefaultHttpClient(httpParams);
	      		
	      		try { 
	      		HttpResponse response= httpClient.execute(request); 
	      		if(response.getStatusLine().getStatusCode()==200){ 
	      		tx_rul=EntityUtils.toString(response.getEntity());
	      		}	
	      			
	      		} catch (Exception e) { 
	      		e.printStackTrace(); 
	      		} 
	      		finally{ 
	      		httpClient.getConnectionManager().shutdown(); 
	      		}
	      		try { 
	          		
	          	    jsonary = new JSONArray(tx_rul);
	          	
	          	    for (int i = 0; i < jsonary.length(); i++) {
	          	    	
	          	    	JSONObject jsonobj = jsonary.getJSONObject(i);                	    	          		    	
	          	    	       // Rows use the key idx here, while the page-3 list reads id; every
	          	    	       // other text field is comma-escaped the same way.
	          	    	       idx_id_x=idx_id_x+jsonobj.getString("idx")+",";	
	          	    	       photo_id_x=photo_id_x+jsonobj.getString("photo").replace(",","  ")+",";	
	          	    	       xinqing_id_x=xinqing_id_x+jsonobj.getString("xinfo").replace(",","  ")+",";	
	          	    	       times_id_x=times_id_x+jsonobj.getString("times").replace(",","  ")+",";	
	          	    	       pinglun_id_x=pinglun_id_x+jsonobj.getString("pinglun").replace(",","  ")+",";	
	          	    	       idd_id_x=idd_id_x+jsonobj.getString("idd").replace(",","  ")+",";	
	          	    	       // The last row's count becomes listcount_x, the row count for the
	          	    	       // page-4 adapter.
	          	    	       listcount_x=Integer.parseInt(jsonobj.getString("count"));
		             
	          	    }
	          	    }catch  (Exception e) {
	      }   
	      
	    Message msg=new Message();
			msg.what=6;
	   handler.sendMessage(msg); 					
	       }			
	       
		});	
		 thread.start();

	}	
	
	
	
	/**
	 * Runs for code 6. It splits the six x accumulators into the static arrays and installs a new
	 * LoaderAdapter_xinqing on listView4.
	 */
	public void xinqing_s(){
	   		   idx_x=idx_id_x.split(",");  
      	   	 photo_x=photo_id_x.split(",");  
      	  	xinqing_x=xinqing_id_x.split(",");  
      	times_x=times_id_x.split(",");  
      	pinglun_x=pinglun_id_x.split(",");  
      	idd_x=idd_id_x.split(",");  
      	   
      	    
      	   adapter4 = new LoaderAdapter_xinqing(listcount_x,
         			   my_kongjian_bg.this,idx_x,photo_x,xinqing_x,times_x,pinglun_x,idd_x); 
              
              listView4.setAdapter(adapter4); 
		
	}
	
	
	/**
	 * Initial page-3 load for number_page_q, appending to the q accumulators; the result reaches
	 * qianming_s() through code 7.
	 */
	public void  qianming(){
		 thread=new Thread(new Runnable(){ 
	       @Override
	       public void run() {
	       	String tx_rul = null; JSONArray jsonary;
	      	 
	       String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qianming_user_page?username="+Uri.encode(name)+"&page_size="+number_page_q;
	      		HttpGet request=new HttpGet(info); 
	      		HttpParams httpParams=new BasicHttpParams(); 
	      		HttpClient httpClient=new DefaultHttpClient(httpParams);
	      		
	      		try { 
	      		HttpResponse response= httpClient.execute(request); 
	      		if(response.getStatusLine().getStatusCode()==200){ 
	      		tx_rul=EntityUtils.toString(response.getEntity());
	      		}	
	      			
	      		} catch (Exception e) { 
	      		e.printStackTrace(); 
	      		} 
	      		finally{ 
	      		httpClient.getConnectionManager().shutdown(); 
	      		}
	      		try { 
	          		
	          	    jsonary = new JSONArray(tx_rul);
	          	
	          	    for (int i = 0; i < jsonary.length(); i++) {
	          	    	
	          	    	JSONObject jsonobj = jsonary.getJSONObject(i);                	    	          		    	
	          	    	    idx_id_q=idx_id_q+jsonobj.getString("id")+",";	
	          	    	   photo_id_q=photo_id_q+jsonobj.getString("photo").replace(",","  ")+",";	
	          	    	   // The text for this list comes from b_info, unlike the xinfo key used
	          	    	   // by the page-4 list.
	          	    	   info_id_q=info_id_q+jsonobj.getString("b_info").replace(",","  ")+",";	
	          	    	   times_id_q=times_id_q+jsonobj.getString("times").replace(",","  ")+",";	
	          	    	   pinglun_id_q=pinglun_id_q+jsonobj.getString("pinglun").replace(",","  ")+",";	
	          	    	   idd_id_q=idd_id_q+jsonobj.getString("idd").replace(",","  ")+",";		 
	          	    	   listcount_q=Integer.parseInt(jsonobj.getString("count"));
		             
	          	    }
	          	    }catch  (Exception e) {
	      }   
	      
	    Message msg=new Message();
			msg.what=7;
	   handler.sendMessage(msg); 					
	       }			
	       
		});	
		 thread.start();

	}	
	
	
	
	/**
	 * Runs for code 7. It splits the six q accumulators into the static arrays and installs a new
	 * LoaderAdapter_qianming on listView3.
	 */
	public void qianming_s(){
	   		   idx_q=idx_id_q.split(",");  
      	   	 photo_q=photo_id_q.split(",");  
	      	    info_q=info_id_q.split(",");  
	      	  times_q=times_id_q.split(",");  
	      	pinglun_q=pinglun_id_q.split(",");  
	      	idd_q=idd_id_q.split(",");  
      	   
      	    
      	   adapter3 = new LoaderAdapter_qianming(listcount_q,
         			   my_kongjian_bg.this,idx_q,photo_q,info_q,times_q,pinglun_q,idd_q); 
              
              listView3.setAdapter(adapter3); 
		
	}
	

	 /**
	  * The current page-1 list page, starting at 1. It is sent as the page_size query value, and
	  * the shang_f handler keeps it at 1 or above.
	  */
	 public int number_page_f=1;
	 /**
	  * Comma-joined accumulators for the page-1 list. A worker thread fills them and fangwen_s()
	  * splits them.
	  */
	 public String imagename_f_id="";
	 public String myname_f_id="";
	 public String sex_f_id="";
	 public String id_f_id="";
	 public String qianming_f_id="";
	 public String xueyuan_f_id="";
	 
	 
	 /**
	  * Loads page number_page_f after resetting the accumulators and counts. The click handler has
	  * already shown loading_f and hidden listView0, and code 4 reverses that.
	  */
	 public void  fangwen_page(){
		 
		 // The reset must come before the thread starts; otherwise the new page's rows would be
		 // appended after the previous page's.
		 imagename_f_id="";
 	    	    myname_f_id="";	
 						  sex_f_id="";	
 					   id_f_id="";	
 						    qianming_f_id="";	
 						    xueyuan_f_id="";	
 						   listcount_f=0;
 						  // people_count is reset as well, so a page that returns no rows shows 0
 						  // people.
 						  people_count=0;
		 
		 
			thread=new Thread(new Runnable(){ 
	            @Override
	            public void run() {
	            	String tx_rul = null; JSONArray jsonary;
	           
	          String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_fangwen_page?username="+Uri.encode(name)+"&page_size="+number_page_f;
	           		HttpGet request=new HttpGet(info); 
	           		HttpParams httpParams=new BasicHttpParams(); 
	           		HttpClient httpClient=new DefaultHttpClient(httpParams);
	           		
	           		try { 
	           		HttpResponse response= httpClient.execute(request); 
	           		if(response.getStatusLine().getStatusCode()==200){ 
	           		tx_rul=EntityUtils.toString(response.getEntity());
	           		}	
	           			
	           		} catch (Exception e) { 
	           		e.printStackTrace(); 
	           		} 
	           		finally{ 
	           		httpClient.getConnectionManager().shutdown(); 
	           		}
	          		try { 
	               		
	               	    jsonary = new JSONArray(tx_rul);
	               	
	               	    for (int i = 0; i < jsonary.length(); i++) {
	               	    	
	               	    	JSONObject jsonobj = jsonary.getJSONObject(i);                	    	          		    	
	               	    	   imagename_f_id=imagename_f_id+jsonobj.getString("photo")+",";	 
	               	    	   myname_f_id=myname_f_id+jsonobj.getString("myname").replace(",","  ")+",";	
	               	    	   sex_f_id=sex_f_id+jsonobj.getString("sex")+",";	
	               	    	   id_f_id=id_f_id+jsonobj.getString("id")+",";	
	               	    	   qianming_f_id=qianming_f_id+jsonobj.getString("qianming").replace(",","  ")+",";	
	               	    	   xueyuan_f_id=xueyuan_f_id+jsonobj.getString("yuanxi").replace(",","  ")+",";	
	               	    	   listcount_f=Integer.parseInt(jsonobj.getString("count"));
	               	    	   people_count=Integer.parseInt(jsonobj.getString("count_people"));
	          
	               	    }
	               	    }catch  (Exception e) {
	           }   
	           
	         Message msg=new Message();
	      			msg.what=4;
	      	   handler.sendMessage(msg); 					
	        	 
	      }
	      }); 
	      	
	      thread.start(); 
		
	}
	/**
	 * Comma-joined accumulators for the page-0 list, shared by yinxiang(), y_shuaxin() and
	 * yinxiang_page() and split by yinxiang_s().
	 */
	public String pl_y_count_id="",id_y_id="",imagename_y_id="",myname_y_id="",info_y_id="",times_y_id="",userid_y_id="";
	 /**
	  * The current page-0 list page, starting at 1, kept at 1 or above by shang_y.
	  */
	 public int number_page_y=1;
	
	
	/**
	 * Loads page number_page_y after clearing the y accumulators and listcount_y. The click
	 * handler has already shown loading_y and hidden listView_1.
	 */
	public void  yinxiang_page(){
		 
		pl_y_count_id="";
	    	   id_y_id="";	 
	    	   imagename_y_id="";	
	    	   myname_y_id="";	
	    	   info_y_id="";	
	    	   times_y_id="";	
	    	   userid_y_id="";	
	    	   listcount_y=0;
			
	 
		thread=new Thread(new Runnable(){ 
           @Override
           public void run() {
           	String tx_rul = null; JSONArray jsonary;
        	   
          String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_yinxiang_page?username="+Uri.encode(name)+"&page_size="+number_page_y;
           		HttpGet request=new HttpGet(info); 
           		HttpParams httpParams=new BasicHttpParams(); 
           		HttpClient httpClient=new DefaultHttpClient(httpParams);
          		
          		try { 
          		HttpResponse response= httpClient.execute(request); 
          		if(response.getStatusLine().getStatusCode()==200){ 
          		tx_rul=EntityUtils.toString(response.getEntity());
          		}	
          			
          		} catch (Exception e) { 
          		e.printStackTrace(); 
          		} 
          		finally{ 
          		httpClient.getConnectionManager().shutdown(); 
          		}
          		try { 
              		
              	    jsonary = new JSONArray(tx_rul);
              	
              	    for (int i = 0; i < jsonary.length(); i++) {
              	    	
              	    	JSONObject jsonobj = jsonary.getJSONObject(i);                	    	          		    	
              	    	   id_y_id=id_y_id+jsonobj.getString("id")+",";	 
              	    	   imagename_y_id=imagename_y_id+jsonobj.getString("photo")+",";	
              	    	   myname_y_id=myname_y_id+jsonobj.getString("myname").replace(",","  ")+",";	
              	    	   info_y_id=info_y_id+jsonobj.getString("y_info").replace(",","  ")+",";	
              	    	   times_y_id=times_y_id+jsonobj.getString("times")+",";	
              	    	   userid_y_id=userid_y_id+jsonobj.getString("userid")+",";	
              	    	   pl_y_count_id=pl_y_count_id+jsonobj.getString("pl_count")+",";	
              	    	   listcount_y=Integer.parseInt(jsonobj.getString("count"));
  		             
              	    }
              	    }catch  (Exception e) {
          }   
          
        Message msg=new Message();
    			msg.what=5;
    	   handler.sendMessage(msg); 					
           	 
           }
      });	
      	
      thread.start(); 
	
	}
	
	  /**
	   * The current page-4 list page, starting at 1, kept at 1 or above by shang_x.
	   */
	  public int number_page_x=1;
		/**
		 * Comma-joined accumulators for the page-4 list, split by xinqing_s().
		 */
		public String idx_id_x="",photo_id_x="",xinqing_id_x="",times_id_x="",pinglun_id_x="",idd_id_x="";
		
		
		/**
		 * Comma-joined accumulators for the page-3 list, split by qianming_s().
		 */
		public String idx_id_q="",photo_id_q="",info_id_q="",times_id_q="",pinglun_id_q="",idd_id_q="";
		
		 /**
		  * The current page-3 list page, starting at 1, kept at 1 or above by shang_q.
		  */
		 public int number_page_q=1;
	/**
	 * Loads page number_page_x after clearing the x accumulators and listcount_x, then posts code
	 * 6.
	 */
	public void  xinqing_page(){
		 
idx_id_x="";

photo_id_x="";
xinqing_id_x="";
times_id_x="";
pinglun_id_x="";
idd_id_x="";

listcount_x=0;

		 
	thread=new Thread(new Runnable(){ 
           @Override
           public void run() {
           	String tx_rul = null; JSONArray jsonary;
          	 
          String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_xinqing_list_page?username="+Uri.encode(name)+"&page_size="+number_page_x;
           		HttpGet request=new HttpGet(info); 
           		HttpParams httpParams=new BasicHttpParams(); 
           		HttpClient httpClient=new DefaultHttpClient(httpParams);
           		
           		try { 
           		HttpResponse response= httpClient.execute(request); 
           		if(response.getStatusLine().getStatusCode()==200){ 
           		tx_rul=EntityUtils.toString(response.getEntity());
           		}	
           			
           		} catch (Exception e) { 
           		e.printStackTrace(); 
           		} 
           		finally{ 
           		httpClient.getConnectionManager().shutdown(); 
           		}
          		try { 
              		
              	    jsonary = new JSONArray(tx_rul);
              	
              	    for (int i = 0; i < jsonary.length(); i++) {
              	    	
              	    	JSONObject jsonobj = jsonary.getJSONObject(i);                	    	          		    	
              	    	       idx_id_x=idx_id_x+jsonobj.getString("idx")+",";	
              	    	       photo_id_x=photo_id_x+jsonobj.getString("photo").replace(",","  ")+",";	
              	    	       xinqing_id_x=xinqing_id_x+jsonobj.getString("xinfo").replace(",","  ")+",";	
              	    	       times_id_x=times_id_x+jsonobj.getString("times").replace(",","  ")+",";	
              	    	       pinglun_id_x=pinglun_id_x+jsonobj.getString("pinglun").replace(",","  ")+",";	
              	    	       idd_id_x=idd_id_x+jsonobj.getString("idd").replace(",","  ")+",";	
              	    	       listcount_x=Integer.parseInt(jsonobj.getString("count"));
  		             
              	    }
              	    }catch  (Exception e) {
          }   
          
        Message msg=new Message();
    			msg.what=6;
    	   handler.sendMessage(msg); 					
           }			
           
	});	
	 thread.start();

}
	
/**
 * Loads page number_page_q after clearing the q accumulators and listcount_q, then posts code 7.
 */
public void  qianming_page(){
		 
		idx_id_q="";
		 
		photo_id_q="";
		info_id_q="";
		times_id_q="";
		pinglun_id_q="";
		idd_id_q="";
		 
		listcount_q=0;

		 
	thread=new Thread(new Runnable(){ 
           @Override
           public void run() {
           	String tx_rul = null; JSONArray jsonary;
          	 
          String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qianming_user_page?username="+Uri.encode(name)+"&page_size="+number_page_q;
           		HttpGet request=new HttpGet(info); 
           		HttpParams httpParams=new BasicHttpParams(); 
           		HttpClient httpClient=new DefaultHttpClient(httpParams);
           		
           		try { 
           		HttpResponse response= httpClient.execute(request); 
           		if(response.getStatusLine().getStatusCode()==200){ 
           		tx_rul=EntityUtils.toString(response.getEntity());
           		}	
           			
           		} catch (Exception e) { 
           		e.printStackTrace(); 
           		} 
           		finally{ 
           		httpClient.getConnectionManager().shutdown(); 
           		}
          		try { 
              		
              	    jsonary = new JSONArray(tx_rul);
              	
              	    for (int i = 0; i < jsonary.length(); i++) {
              	    	
              	    	JSONObject jsonobj = jsonary.getJSONObject(i);                	    	          		    	
              	    	    idx_id_q=idx_id_q+jsonobj.getString("id")+",";	
              	    	   photo_id_q=photo_id_q+jsonobj.getString("photo").replace(",","  ")+",";	
              	    	   info_id_q=info_id_q+jsonobj.getString("b_info").replace(",","  ")+",";	
              	    	   times_id_q=times_id_q+jsonobj.getString("times").replace(",","  ")+",";	
              	    	   pinglun_id_q=pinglun_id_q+jsonobj.getString("pinglun").replace(",","  ")+",";	
              	    	   idd_id_q=idd_id_q+jsonobj.getString("idd").replace(",","  ")+",";		 
              	    	   listcount_q=Integer.parseInt(jsonobj.getString("count"));
  		             
              	    }
              	    }catch  (Exception e) {
          }   
          
        Message msg=new Message();
    			msg.what=7;
    	   handler.sendMessage(msg); 					
           }			
           
	});	
	 thread.start();

}
	
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views. Codes: 1 profile, 3 audio label, 4 to 7 the four lists, 8 add-friend,
	 * 9 zt_1.
	 */
	private Handler handler=new Handler(){
	        public void handleMessage(Message msg) { 
	        	if (msg.what==1){
	        	
	         	 loading.setVisibility(View.GONE);
	         	// info() has to run before the four loaders because their URLs are built from
	         	// name. If js is null, they run with name still empty.
	         	if (js != null) info();
	         	fangwen();
	         	yinxiang();
	         	xinqing();
	         	qianming();
	         	
	        	}
	        	if (msg.what==3){
	         		mic_stop(); 
		            // The base Handler.handleMessage does nothing, so this call adds no behaviour.
		            super.handleMessage(msg); 	
	         	}
	        	
	        	if (msg.what==4){
	        		
	        		 // Reverses the visibility the paging click set, then fangwen_s() fills the
	        		 // list.
	        		 loading_f.setVisibility(View.GONE);
		         	 listView0.setVisibility(View.VISIBLE);
	        		
	        		fangwen_s();
	         	}
	        	
	       	if (msg.what==5){
	        		
	       		// Hides loading_y and shows listView_1, which also re-enables page 0's paging and
	       		// refresh.
	       		loading_y.setVisibility(View.GONE);
	        		 listView_1.setVisibility(View.VISIBLE);
	        		
	       		yinxiang_s();
		         }
	       	
	        	if (msg.what==6){
	         		 loading_x.setVisibility(View.GONE);
			        	 listView4.setVisibility(View.VISIBLE);
	         		
	         		xinqing_s();
	          		
	          	}
	        	if (msg.what==7){
	        		 loading_q.setVisibility(View.GONE);
			        	 listView3.setVisibility(View.VISIBLE);
	         		qianming_s();
	          		
	          	}
	        	
	        	if (msg.what==8){
	        		
	        		loading.setVisibility(View.GONE);
	        		
	        		// friend_tar() reads the add-friend reply that the worker stored in js.
	        		friend_tar();		 						            
		         	
		         	}
	        	if (msg.what==9){
	        		
	        		// Only the spinner is cleared; spk_vs was already opened when the request
	        		// started.
	        		loading.setVisibility(View.GONE);
		         	
		         	}
	        	
	           }
	        };
	
	
	 /**
	  * Sets the list's height to the sum of its rows' measured heights plus the dividers between
	  * them. For example, three 50 px rows with a 2 px divider give 150 + 2*2 = 154. Returns early
	  * when the list has no adapter.
	  */
	 public void setListViewHeightBasedOnChildren(ListView listView) {
	       
	        ListAdapter listAdapter = listView.getAdapter();
	        if (listAdapter == null) {
	           
	            return;
	        }
	       
	        int totalHeight = 0;
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
	            View listItem = listAdapter.getView(i, null, listView);
	            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
	            listItem.measure(0, 0); //计算子项View 的宽高
	            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
	        }
	 
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
	        //params.height最后得到整个ListView完整显示需要的高度
	        listView.setLayoutParams(params);
	    }

	/**
	 * Cancelling the timer discards any pending label task so it cannot post code 3 after
	 * destruction. The player is released and set to null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}

	/**
	 * On the first Back press (not an auto-repeat), returns result code 1 to the caller and closes
	 * with a fade. Every key, Back included, makes this return false, and super.onKeyDown is not
	 * called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	setResult(1);
			 finish();
			 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	    }
	 
	    return false;
	}
	
	
	  /**
	   * Asks asyncImageLoader3 for the drawable at url. A non-null return is applied at once, and
	   * the callback applies any image it delivers. Both paths find the ImageView by id through
	   * the activity, so id must belong to a view in the content hierarchy.
	   */
	  private void loadImage4(String url, final int id) {
		  
		        Drawable cacheImage = asyncImageLoader3.loadDrawable(url, new AsyncImageLoader3.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable) {
					
					ImageView imageviewByTag=(ImageView)findViewById(id);
					imageviewByTag.setImageDrawable(imageDrawable);
					
				}
				}); 
		 
		      if (cacheImage != null) {
		          
		          (  (ImageView)findViewById(id)  ).setImageDrawable(cacheImage);  
		      }
  
	    }

	  

	 /**
	  * Serves the five views inflated in onCreate. Pages are never re-inflated, so each list keeps
	  * its adapter, data and listeners when the user swipes away and back.
	  */
	 class GuidePageAdapter extends PagerAdapter {


	    public int getCount() {
	     return pageViews.size();
	    }

	    /**
	     * A page's key object is its own view, which is what instantiateItem returns.
	     */
	    public boolean isViewFromObject(View view, Object object) {
	     return view == object;
	    }

	    /**
	     * Defers to PagerAdapter's default, which reports every page as unchanged, so a data-set
	     * change never moves or drops pages.
	     */
	    public int getItemPosition(Object object) {
	     return super.getItemPosition(object);
	    }

	    /**
	     * Only detaches the view; it stays in pageViews and is re-added by instantiateItem.
	     */
	    public void destroyItem(View container, int position, Object object) {
	     ((ViewPager) container).removeView(pageViews.get(position));
	    }

	    public Object instantiateItem(View container, int position) {
	     ((ViewPager) container).addView(pageViews.get(position));
	     return pageViews.get(position);
	    }

	    public void restoreState(Parcelable state, ClassLoader loader) {
	    }

	    /**
	     * Returning null means no pager state is saved, and restoreState ignores anything given
	     * back.
	     */
	    public Parcelable saveState() {
	     return null;
	    }

	    public void startUpdate(View container) {
	    }

	    public void finishUpdate(View container) {
	    }

	}
	 
	 /**
	  * Keeps the indicator dots in step with the visible page; scroll events are ignored.
	  */
	 class GuidePageChangeListener implements OnPageChangeListener {


	    public void onPageScrollStateChanged(int state) {


	    }

	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    }
	    /**
	     * 
	     * This method will be invoked when a new page becomes selected.
	     * position: Position index of the new selected page.
	     */
	    public void onPageSelected(int position) 
	      {
	            // Focuses the selected dot and resets every other one. For example, swiping to
	            // page 3 makes dot 3 focused and dots 0, 1, 2 and 4 plain.
	            for (int i = 0; i < imageViews.length; i++) {
	              imageViews[position]
	                .setBackgroundResource(R.drawable.page_indicator_focused);  
	              if (position != i) {
	               imageViews[i].setBackgroundResource(R.drawable.page_indicator);
	              }
	         }
	      }
	 }
	
}
