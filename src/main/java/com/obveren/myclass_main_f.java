/*
 * Hosts five swipeable list pages in one ViewPager, and fills each page from its own paged HTTP
 * GET that returns a JSON array. For each page, a background thread fetches the current page
 * number and flattens every JSON record, field by field, into comma-joined instance strings. It
 * then posts a numbered Message (1 to 5) to the handler, which runs on the main thread, splits
 * those strings into parallel arrays, builds the page's list adapter and swaps the loading overlay
 * for the list. Previous and next buttons change a page's counter, and the *_page methods empty
 * that page's joined strings before reloading, because the threads only ever append. A visible
 * loading overlay also marks a fetch in flight, and the buttons ignore taps while it shows.
 */
package com.obveren;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.my.kongjian.my_kongjian_bg;
import com.dravalix.LoaderAdapter_new;
import com.dravalix.fatie;
import com.evnono.xq.R;
import com.obdevia.myclass_phone;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose state is mostly public fields: per-page counters, comma-joined accumulators
 * written by the loader threads, and the arrays split from them for the adapters. Each page uses
 * its own suffix. banji fields have none (message 1). gonggao accumulators end in _id_t and split
 * into arrays ending _t (message 2). tongxun accumulators end in _t_id and split into arrays also
 * ending _t (message 3). fengcai fields end in _f (message 4) and tie fields in _tie (message 5).
 */
public class myclass_main_f extends Activity {
	protected static final String TAG = "myclass";
	private ImageView imageView;
	private ViewPager viewPager;
	/**
	 * The five inflated page roots, in a fixed order that the rest of the class indexes directly:
	 * 0 tongxun, 1 gonggao, 2 banji, 3 tie, 4 fengcai. The pager adapter adds and removes these
	 * same View objects rather than creating new ones.
	 */
	private ArrayList<View> pageViews;
	public ImageView fatie;
	private ViewGroup main, group;
	public ImageView shang_fengcai,xia_fengcai,xia_tie,shang_tie,xia_tongxun,shang_tongxun,xia_gonggao,shang_gonggao,xia_banji,shang_banji;// 上一页下一页按钮
	/**
	 * One loading overlay per page: loading for banji, loading_t for gonggao, loading_tz for
	 * tongxun, loading_tie for tie, loading_f for fengcai. Visible means that page's fetch has
	 * started and its message has not yet been handled. The prev and next handlers return early
	 * while it is visible, so the buttons start at most one request per page at a time.
	 */
	public RelativeLayout loading,loading_f,loading_t,loading_tie,loading_tz;
	/**
	 * Page indicator dots, one per entry in pageViews, created in onCreate and restyled by
	 * GuidePageChangeListener.
	 */
	private ImageView[] imageViews;
	public ImageView photo;
	/**
	 * username, cometo and yuanxi are read once from the softinfo preferences in onCreate and
	 * inserted, URI-encoded, into the request URLs. They are not read again when a page is
	 * refetched.
	 */
	public String username = "",cometo="",yuanxi="",tx_rul=null;
	private ListView mListview,mListview_t,mListview_f,mListview_tie,mListview_tz;
	/**
	 * One adapter per list. Each handled load replaces it with a new instance rather than updating
	 * the old one.
	 */
	private LoaderAdapter adapter;
	private LoaderAdapter_phone adapter_tz;
	private LoaderAdapter_pl adapter_t;
	private LoaderAdapter_img adapter_f;
	private LoaderAdapter_new adapter_tie;
	public JSONArray jsonary;
	//通信录//////////////////////////
	public TextView phone_xiugai,tongzhi;
	//通讯录开始
	public int number_page_tongxun=1;
	/**
	 * tongxun accumulators. Each loaded record appends one value plus a trailing comma to each
	 * string, so after n records every string holds n entries in the same order, and
	 * setupListAdapter_tz splits them into aligned arrays. tongxun_page empties them before
	 * refetching.
	 */
	public String user_t_id="";
	public String image_t_id="";
	public String classname_t_id="";
	public String phone_t_id="";
	public String sex_t_id="";
	public String id_t_id="";
	/**
	 * Set from the count field of each record in turn, so the last record's value wins; it is not
	 * the array length. tongxun_page resets it to 0, and it stays 0 if the reply has no records.
	 */
	public int listcount_tz;
	//通信录结束
	
	//通知开始
	public int number_page_gonggao=1;
	/**
	 * gonggao accumulators, filled by the message-2 loader in the same one-entry-per-record way.
	 * info has its commas replaced before appending.
	 */
	public String imagename_id_t="";
	public String myname_id_t="";
	public String info_id_t="";
	public String times_id_t="";
	public String userid_id_t="";
	/**
	 * The last gonggao record's count field; tongzhi_page resets it to 0 before each reload.
	 */
	public int listcount_t;
	//通知结束
	
	//班级开始
	public int number_page_banji=1;
	/**
	 * The last banji record's count field, handed to LoaderAdapter as its first argument;
	 * banji_page resets it to 0.
	 */
	public int listcount;
	/**
	 * Holds only the most recently started loader thread. Each assignment replaces the reference,
	 * and nothing here joins or stops a thread through it.
	 */
	private Thread thread;
	
	/**
	 * banji accumulators, one comma-terminated entry per record. levels_id gets the same literal
	 * for every record, and qianming has its commas replaced so that it splits cleanly.
	 */
	public String user_id="";
	public String imagename_id="";
	public String classname_id="";
	public String levels_id="";
	public String phone_id="";
	public String sex_id="";
	public String times_id="";
	public String id_id="";
	public String qianming_id="";
	public String jifen_id="";
	public String dou_id="";
	public String qiandao_id="";
	
	/**
	 * Arrays split from the banji accumulators in setupListAdapter. Because they are static, every
	 * instance of this class shares them, and each banji load overwrites them.
	 */
	public static String user[];
	public static String[] imagename;
	public static String[] classname;
	public static String[] levels;
	public static String phone[];
	public static String[] sex;
	public static String[] times;
	public static String[] id;
	public static String[] qianming;
	public static String[] jifen;
	public static String[] dou;
	public static String[] qiandao;
	
	//班级结束
	//风采开始
	public int number_page_fengcai=1;
	/**
	 * fengcai accumulators. id_id_f takes the id, pl, liulan and zan take p_count, l_count and
	 * z_count, and both text fields have their commas replaced.
	 */
	public String users_id_f="";
	public String infos_id_f="";
	public String infos_txt_id_f="";
	public String image_url_id_f="";
	public String types_id_f="";
	public String times_id_f="";
	public String id_id_f="";
	public String pl_id_f="";
	public String liulan_id_f="";
	public String zan_id_f="";
	
	/**
	 * The last fengcai record's count field; fengcai_page resets it to 0.
	 */
	public int listcount_f;
	/**
	 * Static fengcai arrays, rebuilt by setupListAdapter_f each time message 4 is handled.
	 */
	public static String[] users_f;
	public static String[] infos_f;
	public static String[] infos_txt_f;
	public static String[] image_url_f;
	public static String[] types_f;
	public static String[] times_f;
	public static String[] id_f;
	public static String[] pl_f;
	public static String[] liulan_f;
	public static String[] zan_f;
	//风采结束
	
	//贴子起始
	public String url;
	/**
	 * The last tie record's count field, passed first to LoaderAdapter_new; tie_page resets it to
	 * 0.
	 */
	public int listcount_tie;
	/**
	 * Static tie arrays split in setupListAdapter_tie, in the same order the adapter constructor
	 * takes them.
	 */
	public static String[] number_tie;
	public static String[] id_tie;
	public static String[] idx_tie;
	public static String[] fatie_title_tie;
	public static String[] fatie_info_tie;
	public static String[] image_url_tie;
	public static String[] spk_url_tie;
	public static String[] photo_tie;
	public static String[] myname_tie;
	public static String[] usernam_tie;
	public static String[] times_tie;
	public static String[] userid_tie;
	public static String[] pinglun_count_tie;
	public static String[] look_tie;
	public static String[] yuanxi_tie;
	
	/**
	 * Page number for tie requests, sent as the page_size query parameter. It starts at 1, and the
	 * prev handler keeps it at 1 or above.
	 */
	public int number_page_tie=1;
	/**
	 * tie accumulators. number_id_tie is filled from the zan key, and fatie_title and fatie_info
	 * have their commas replaced by two spaces.
	 */
	public String number_id_tie="";
	public String id_id_tie="";
	public String idx_id_tie="";
	public String fatie_title_id_tie="";
	public String fatie_info_id_tie="";
	public String image_url_id_tie="";
	public String spk_url_id_tie="";
	public String photo_id_tie="";
	public String myname_id_tie="";
	public String usernam_id_tie="";
	public String times_id_tie="";
	public String userid_id_tie="";
	public String pinglun_count_id_tie="";
	public String look_id_tie="";
	public String yuanxi_id_tie="";
	//贴子结束
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the pager and all five pages and wires their buttons, then starts one loader
		// thread per page in the order banji, gonggao, tongxun, fengcai, tie. The threads run
		// concurrently, so their messages can reach the handler in any order. Each message touches
		// only its own page's fields and views.
		super.onCreate(savedInstanceState);
	    // permitAll lifts every StrictMode thread-policy check for this thread, including the
	    // check on network access from the main thread.
	    StrictMode.ThreadPolicy policy = new  StrictMode.ThreadPolicy.Builder()
	    .permitAll()
	    .build();
	    StrictMode.setThreadPolicy(policy);
		// A missing key gives the empty string, which is then sent as an empty query parameter
		// value.
		SharedPreferences settings = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = settings.getString("username", "");
		cometo = settings.getString("cometo", "");
		yuanxi = settings.getString("yuanxi", "");
		LayoutInflater inflater = getLayoutInflater();
		// The inflation order fixes the indices used below: class_item00 is page 0 (tongxun),
		// class_item01 page 1 (gonggao), class_item03 page 2 (banji), class_item04 page 3 (tie)
		// and class_item05 page 4 (fengcai). Reordering these lines changes which page each
		// findViewById block wires up.
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.class_item00, null)); 
		pageViews.add(inflater.inflate(R.layout.class_item01, null));   
        pageViews.add(inflater.inflate(R.layout.class_item03, null));
        pageViews.add(inflater.inflate(R.layout.class_item04, null));
        pageViews.add(inflater.inflate(R.layout.class_item05, null));
		// 创建一个放置导航点的ImageView数组
		imageViews = new ImageView[pageViews.size()];
		// my_kongjian_bg holds the ViewPager and the dot container. It becomes the content view,
		// so the inflated pages appear only through the pager.
		main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);
		// group是负责包裹小圆点的容器
		group = (ViewGroup) main.findViewById(R.id.viewGroup);//导航点
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		// 创建一个放置导航点的ImageView对象
		for (int i = 0; i < pageViews.size(); i++) {
			// One 20 by 20 dot per page, added to group in page order, so dot i matches page i.
			imageView = new ImageView(myclass_main_f.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);// 与左右各间隔20
			imageViews[i] = imageView;// 初始化导航数组
			// Index 4 is styled as selected because the pager opens on page 4 below; the two
			// values have to change together.
			if (i==4) {
				// 默认选中第五个导航点
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				// 其他导航点都设置未选中状态
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			// 把点放入容器
			group.addView(imageViews[i]);
		}
		setContentView(main);
		// The adapter is set before setCurrentItem so that the pager has pages to move to.
		// Selecting page 4 before the listener is attached means onPageSelected is not called for
		// it, and the dot styling from the loop stands.
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setCurrentItem(4);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        
        //班级开始
        shang_banji= (ImageView)pageViews.get(2).findViewById(R.id.shang);
  		xia_banji= (ImageView)pageViews.get(2).findViewById(R.id.xia);
		// Every page layout reuses the same ids (shang, xia, listView1, loading), so each lookup
		// has to go through the right pageViews entry.
		mListview = (ListView) pageViews.get(2).findViewById(R.id.listView1);
		// Cache colour hint 0 (transparent) and zero-height dividers. The zero divider also means
		// setListViewHeightBasedOnChildren adds nothing for dividers.
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		// The list stays hidden, and the loading overlay stays shown, until message 1 is handled.
		mListview.setVisibility(View.GONE);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());
        // Called on a new instance, but the method uses only its argument. The list has no adapter
        // yet, so the method returns at its null check and leaves the height as laid out.
        new myclass_main_f().setListViewHeightBasedOnChildren(mListview);
        loading= (RelativeLayout) pageViews.get(2).findViewById(R.id.loading);  
        myclass_main.tiles(this, pageViews.get(2));
        // The overlay is shown before the loader starts, so the prev and next guard is active from
        // the first frame.
        loading.setVisibility(View.VISIBLE);
        //上一页
  		shang_banji.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {
  							// A visible overlay means a banji fetch is pending. Ignoring the tap
  							// keeps the counter and the accumulators from changing while that
  							// fetch runs.
  							if (loading.getVisibility() == View.VISIBLE) return;
  							number_page_banji--;
  							// Page numbers start at 1. A tap on page 1 drops the counter to 0,
  							// which is put back to 1 with a toast and no request. A tap on page 3
  							// gives 2 and a reload.
  							if (number_page_banji==0) {
  								number_page_banji=1;
  								Toast.makeText(myclass_main_f.this,"没有上一页了",Toast.LENGTH_LONG).show();
  							}else {
  								loading.setVisibility(View.VISIBLE);
  							    mListview.setVisibility(View.GONE);
  								banji_page();
  							}
  						}
  					});
  					//下一页
  				xia_banji.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {
  							if (loading.getVisibility() == View.VISIBLE) return;
  							// There is no upper limit. The counter grows on every tap and a
  							// request is sent each time, and the list shows whatever the server
  							// returns for that page.
  							number_page_banji++;
  							loading.setVisibility(View.VISIBLE);
  							mListview.setVisibility(View.GONE);
  							banji_page();
  						}
  					});
        //班级结束
        
        //通知开始
        shang_gonggao= (ImageView)pageViews.get(1).findViewById(R.id.shang);
  		xia_gonggao= (ImageView)pageViews.get(1).findViewById(R.id.xia);
  		tongzhi=(TextView)pageViews.get(1).findViewById(R.id.textView2); 
  		loading_t= (RelativeLayout) pageViews.get(1).findViewById(R.id.loading);  
  		// Visible from the start, so gonggao's buttons are ignored until message 2 is handled.
  		loading_t.setVisibility(View.VISIBLE);
		mListview_t = (ListView) pageViews.get(1).findViewById(R.id.listView1);
		mListview_t.setCacheColorHint(0);
		mListview_t.setDividerHeight(0);
		mListview_t.setVisibility(View.GONE);
		// A tap on a gonggao row opens my_kongjian_bg with the row's userid text.
		mListview_t.setOnItemClickListener(new OnItemClickListenerImpl1());
		new myclass_main_f().setListViewHeightBasedOnChildren(mListview_t);
        //上一页
		shang_gonggao.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {
  							if (loading_t.getVisibility() == View.VISIBLE) return;
  							number_page_gonggao--;
  							// Same floor as banji: a tap from page 1 restores 1 and shows the
  							// toast, and only a result of 2 or more triggers tongzhi_page.
  							if (number_page_gonggao==0) {
  								number_page_gonggao=1;
  								Toast.makeText(myclass_main_f.this,"没有上一页了",Toast.LENGTH_LONG).show();
  							}else {
  								loading_t.setVisibility(View.VISIBLE);
  								mListview_t.setVisibility(View.GONE);
  								tongzhi_page();
  							}
  						}
  					});
  					//下一页
				xia_gonggao.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {
  							if (loading_t.getVisibility() == View.VISIBLE) return;
  							// Unbounded, like the other next buttons; tongzhi_page reads the new
  							// value when its thread runs.
  							number_page_gonggao++;
  							loading_t.setVisibility(View.VISIBLE);
  							mListview_t.setVisibility(View.GONE);
  							tongzhi_page();
  							
  						}
  					});
        //通知结束
        
        //通讯录开始
        shang_tongxun= (ImageView)pageViews.get(0).findViewById(R.id.shang);
  		xia_tongxun= (ImageView)pageViews.get(0).findViewById(R.id.xia);
		phone_xiugai=(TextView)pageViews.get(0).findViewById(R.id.textView2); 
		loading_tz= (RelativeLayout) pageViews.get(0).findViewById(R.id.loading);  
		// Stays visible until message 3 is handled, which keeps the tongxun buttons inert until
		// then.
		loading_tz.setVisibility(View.VISIBLE);
		mListview_tz = (ListView) pageViews.get(0).findViewById(R.id.listView1);
		mListview_tz.setCacheColorHint(0);
		mListview_tz.setDividerHeight(0);
		mListview_tz.setVisibility(View.GONE);
		// No item click listener is set on the tongxun list, unlike the banji, gonggao and fengcai
		// lists.
		new myclass_main_f().setListViewHeightBasedOnChildren(mListview_tz);
		//上一页
		shang_tongxun.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {
  							if (loading_tz.getVisibility() == View.VISIBLE) return;
  							number_page_tongxun--;
  							// Page 1 is the floor here too; tongxun_page runs only when the
  							// decremented value is 1 or more.
  							if (number_page_tongxun==0) {
  								number_page_tongxun=1;
  								Toast.makeText(myclass_main_f.this,"没有上一页了",Toast.LENGTH_LONG).show();
  							}else {
  								loading_tz.setVisibility(View.VISIBLE);
  								mListview_tz.setVisibility(View.GONE);
  								tongxun_page();
  							}
  						}
  					});
  					//下一页
				xia_tongxun.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {
  							if (loading_tz.getVisibility() == View.VISIBLE) return;
  							// Incremented before tongxun_page runs, so the request carries the new
  							// page number.
  							number_page_tongxun++;
  							loading_tz.setVisibility(View.VISIBLE);
  							mListview_tz.setVisibility(View.GONE);
  							tongxun_page();
  						}
  					});
        //通讯录结束
        
        
        //贴子开始
        shang_tie= (ImageView)pageViews.get(3).findViewById(R.id.shang);
  		xia_tie= (ImageView)pageViews.get(3).findViewById(R.id.xia);
  		// The fatie image on the tie page is the entry point to the fatie activity.
  		fatie= (ImageView)pageViews.get(3).findViewById(R.id.fatie); 
  		loading_tie= (RelativeLayout) pageViews.get(3).findViewById(R.id.loading);  
  		loading_tie.setVisibility(View.VISIBLE);
  		mListview_tie = (ListView) pageViews.get(3).findViewById(R.id.listView1);
  		mListview_tie.setCacheColorHint(0);
  		mListview_tie.setDividerHeight(0);
  		mListview_tie.setVisibility(View.GONE);
  		// The tie list also gets no item click listener.
  		new myclass_main_f().setListViewHeightBasedOnChildren(mListview_tie);
        //上一页
  		shang_tie.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {
  							if (loading_tie.getVisibility() == View.VISIBLE) return;
  							number_page_tie--;
  							// The counter goes back to 1 with a toast when it reaches 0; otherwise
  							// tie_page refetches.
  							if (number_page_tie==0) {
  								number_page_tie=1;
  								Toast.makeText(myclass_main_f.this,"没有上一页了",Toast.LENGTH_LONG).show();
  							}else {
  								loading_tie.setVisibility(View.VISIBLE);
  								mListview_tie.setVisibility(View.GONE);
  								tie_page();
  							}
  						}
  					});
  					//下一页
  		xia_tie.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {
  							if (loading_tie.getVisibility() == View.VISIBLE) return;
  							number_page_tie++;
  							loading_tie.setVisibility(View.VISIBLE);
  							mListview_tie.setVisibility(View.GONE);
  							tie_page();
  						}
  					});
  		// Opens the fatie activity and finishes this one, so going back from it does not return to
  		// this instance.
  		fatie.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(myclass_main_f.this, fatie.class);
				startActivity(intent);
				finish();
				// Replaces the default activity transition with a fade; the same call follows
				// every navigation in this class.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
        //贴子结束
  		
  		//班级
  		thread = new Thread(new Runnable()
	    {
	      // The banji loader runs off the main thread and reads number_page_banji when it runs.
	      // After both try blocks it posts message 1 whether they succeeded or failed, so the
	      // handler clears the overlay either way.
	      public void run()
	      {
	      	// each loader reads its own reply
	      	String tx_rul = null;
	      	JSONArray jsonary = null;
	          HttpEntity httpentity;
	          // page_size carries the page number, not a size: page 2 sends page_size=2. The
	          // username is URI-encoded so that spaces and reserved characters survive in the
	          // query.
	          String tx_head = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?username="+Uri.encode(username)+"&page_size="+number_page_banji;
	          HttpGet Hget = new HttpGet(tx_head);
	          HttpParams params = new BasicHttpParams();
	          DefaultHttpClient defaultClient = new DefaultHttpClient(params);
	          try {
	            HttpResponse HResponse = defaultClient.execute(Hget);
	            // Only the body of a 200 reply is read; any other status leaves tx_rul null.
	            if (HResponse.getStatusLine().getStatusCode() == 200) {
	              httpentity = HResponse.getEntity();
	              tx_rul = EntityUtils.toString(httpentity);
	            }
	          } catch (Exception e) {
	            e.printStackTrace();
	          } finally {
	            // The client is created for each request, and its connection manager is shut down
	            // in finally, so no connection is kept between loads.
	            defaultClient.getConnectionManager().shutdown();
	          }
	          try {
	            // A null or non-array body throws here and lands in the empty catch, leaving the
	            // accumulators as they were. Message 1 is still sent, and the list is rebuilt from
	            // whatever they hold.
	            jsonary = new JSONArray(tx_rul);
	            for (int i = 0; i < jsonary.length(); i++){
	              JSONObject jsonobj = jsonary.getJSONObject(i);
	              // Every field is appended with a trailing comma in the same iteration, which
	              // keeps entry i of each string on record i. Example: records with usernames a
	              // and b give user_id "a,b,".
	              user_id = user_id + jsonobj.getString("username") + ",";
	              imagename_id = imagename_id +jsonobj.getString("photo") + ",";
	              classname_id = classname_id +jsonobj.getString("myname") + ",";
	              // Every record gets the same literal level text; no level is read from the
	              // reply.
	              levels_id = levels_id +"LV："+"迷途小生" + ",";
	              phone_id = phone_id + jsonobj.getString("iphone") + ",";
	              sex_id = sex_id +jsonobj.getString("sex") + ",";
	              times_id = times_id +jsonobj.getString("times") + ",";
	              id_id = id_id +jsonobj.getString("id") + ",";
	              // Commas in this free-text field become two spaces, because a comma inside a
	              // value would split it into two array entries and shift every later entry of
	              // that array.
	              qianming_id = qianming_id +jsonobj.getString("qianming").replace(",", "  ") + ",";
	              jifen_id = jifen_id +jsonobj.getString("jifen") + ",";
	              dou_id = dou_id +jsonobj.getString("dou") + ",";
	              qiandao_id = qiandao_id +jsonobj.getString("qiandao") + ",";
	              // Overwritten on each record, so the last record's count reaches the adapter. A
	              // non-numeric value throws NumberFormatException into the empty catch.
	              listcount=Integer.parseInt(jsonobj.getString("count")) ;
	              }
	          }
	          catch (Exception e)
	          {
	          }
	          // what 1 selects the banji branch of the handler. The handler reads the accumulators
	          // only when it processes this message, which is sent after every append above.
	          Message msg = new Message();
	          msg.what = 1;
	          handler.sendMessage(msg);
	      }
	    });
	    thread.start();		
	    //班级结束
	    
	    //通知
	    thread = new Thread(new Runnable()
        {
          // The gonggao loader. It follows the same fetch and parse pattern and posts message 2.
          public void run()
          {
          	// each loader reads its own reply
          	String tx_rul = null;
          	JSONArray jsonary = null;
              HttpEntity httpentity;
              // Built from cometo and yuanxi plus number_page_gonggao; the username is not sent to
              // this endpoint.
              String tx_head = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/class_tongzhi_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_gonggao;
              HttpGet Hget = new HttpGet(tx_head);
              HttpParams params = new BasicHttpParams();
              DefaultHttpClient defaultClient = new DefaultHttpClient(params);
              try {
                HttpResponse HResponse = defaultClient.execute(Hget);
                if (HResponse.getStatusLine().getStatusCode() == 200) {
                  httpentity = HResponse.getEntity();
                  tx_rul = EntityUtils.toString(httpentity);
                }
              } catch (Exception e) {
                e.printStackTrace();
              } finally {
                defaultClient.getConnectionManager().shutdown();
              }
              try {
                jsonary = new JSONArray(tx_rul);
                for (int i = 0; i < jsonary.length(); i++){
                  JSONObject jsonobj = jsonary.getJSONObject(i);
                  imagename_id_t = imagename_id_t +jsonobj.getString("photo") + ",";
                  myname_id_t = myname_id_t +jsonobj.getString("myname") + ",";
                  // Notice text has its commas replaced for the same split-alignment reason as the
                  // banji signature.
                  info_id_t = info_id_t +jsonobj.getString("info").replace(",", "  ") + ",";
                  times_id_t = times_id_t +jsonobj.getString("times") + ",";
                  userid_id_t = userid_id_t +jsonobj.getString("userid") + ",";
                  listcount_t=Integer.parseInt(jsonobj.getString("count")) ;
                  }
              }
              catch (Exception e){ }
              // Message 2 rebuilds the gonggao list and hides loading_t.
              Message msg = new Message();
              msg.what = 2;
              handler.sendMessage(msg);
          }
        });
        thread.start();		
	    //通知结束
	    
        //进行通知页面
        tongzhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens add_tongzhi and finishes this activity.
				Intent intent = new Intent();
				intent.setClass(myclass_main_f.this, add_tongzhi.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
        //通信录数据加载
        thread = new Thread(new Runnable()
	    {
          // The tongxun loader, which posts message 3.
          public void run()
          {
          	// each loader reads its own reply
          	String tx_rul = null;
          	JSONArray jsonary = null;
	          HttpEntity httpentity;
	          // Same student_list_page endpoint and username as the banji loader, but paged by
	          // number_page_tongxun and parsed into fewer fields, so the two pages move through
	          // the same list independently.
	          String tx_head = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?username="+Uri.encode(username)+"&page_size="+number_page_tongxun;
	          HttpGet Hget = new HttpGet(tx_head);
	          HttpParams params = new BasicHttpParams();
	          DefaultHttpClient defaultClient = new DefaultHttpClient(params);
	          try {
	            HttpResponse HResponse = defaultClient.execute(Hget);
	            if (HResponse.getStatusLine().getStatusCode() == 200) {
	              httpentity = HResponse.getEntity();
	              tx_rul = EntityUtils.toString(httpentity);
	            }
	          } catch (Exception e) {
	            e.printStackTrace();
	          } finally {
	            defaultClient.getConnectionManager().shutdown();
	          }
	          try {
	            jsonary = new JSONArray(tx_rul);
	            for (int i = 0; i < jsonary.length(); i++){
	              JSONObject jsonobj = jsonary.getJSONObject(i);
	              user_t_id = user_t_id + jsonobj.getString("username") + ",";
	              image_t_id = image_t_id +jsonobj.getString("photo") + ",";
	              classname_t_id = classname_t_id +jsonobj.getString("myname") + ",";
	              phone_t_id = phone_t_id +jsonobj.getString("iphone") + ",";
	              sex_t_id = sex_t_id +jsonobj.getString("sex") + ",";
	              id_t_id = id_t_id +jsonobj.getString("id") + ",";
	              // As with the other loaders, the last record's count becomes listcount_tz.
	              listcount_tz=Integer.parseInt(jsonobj.getString("count")) ;
	              }
	          }
	          catch (Exception e){ }
	          Message msg = new Message();
	          msg.what = 3;
	          handler.sendMessage(msg);
	      }
	    });
	    thread.start();		
	    //通信录数据结束
        //通讯录修改
        phone_xiugai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(myclass_main_f.this, myclass_phone.class);
				// Started for a result with request code 1, without finishing this activity,
				// unlike the other header links.
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
        //通讯录修改结束
        //风采开始
        shang_fengcai= (ImageView)pageViews.get(4).findViewById(R.id.shang);
  		xia_fengcai= (ImageView)pageViews.get(4).findViewById(R.id.xia);
  		mListview_f = (ListView) pageViews.get(4).findViewById(R.id.listView1);
  		mListview_f.setCacheColorHint(0);
  		// Hidden until message 4 is handled, with loading_f shown in its place.
  		mListview_f.setVisibility(View.GONE);
  		mListview_f.setDividerHeight(0);
  		photo= (ImageView)pageViews.get(4).findViewById(R.id.imageView2);
  		// A tap on a fengcai row opens image_info with that row's id text.
  		mListview_f.setOnItemClickListener(new OnItemClickListenerImpl2());
        loading_f= (RelativeLayout) pageViews.get(4).findViewById(R.id.loading);  
  		loading_f.setVisibility(View.VISIBLE);
        //上一页
  		shang_fengcai.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {
  							if (loading_f.getVisibility() == View.VISIBLE) return;
  							number_page_fengcai--;
  							// Page 1 is the floor for fengcai as well.
  							if (number_page_fengcai==0) {
  								number_page_fengcai=1;
  								Toast.makeText(myclass_main_f.this,"没有上一页了",Toast.LENGTH_LONG).show();
  							}else {
  								loading_f.setVisibility(View.VISIBLE);
  	  							mListview_f.setVisibility(View.GONE);
  	  							fengcai_page();
  							}
  						}
  					});
  					//下一页
  		  		xia_fengcai.setOnClickListener(new OnClickListener() {
  						@Override
  						public void onClick(View v) {
  							if (loading_f.getVisibility() == View.VISIBLE) return;
  							// Incremented before fengcai_page reads it in its thread.
  							number_page_fengcai++;
  							loading_f.setVisibility(View.VISIBLE);
  							mListview_f.setVisibility(View.GONE);
  							fengcai_page();
  						}
  					});
        // The fengcai loader, started after the fengcai views exist; it posts message 4.
        thread = new Thread(new Runnable()
	    {
	      public void run()
	      {
	      	// each loader reads its own reply
	      	String tx_rul = null;
	      	JSONArray jsonary = null;
	          HttpEntity httpentity;
	          // Query uses cometo, yuanxi and number_page_fengcai, the same inputs as the gonggao
	          // request but a different endpoint.
	          String tx_head = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_photo_list_class_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_fengcai;
	          HttpGet Hget = new HttpGet(tx_head);
	          HttpParams params = new BasicHttpParams();
	          DefaultHttpClient defaultClient = new DefaultHttpClient(params);
	          try {
	            HttpResponse HResponse = defaultClient.execute(Hget);
	            if (HResponse.getStatusLine().getStatusCode() == 200) {
	              httpentity = HResponse.getEntity();
	              tx_rul = EntityUtils.toString(httpentity);
	            }
	          } catch (Exception e) {
	            e.printStackTrace();
	          } finally {
	            defaultClient.getConnectionManager().shutdown();
	          }
	          try {
	            jsonary = new JSONArray(tx_rul);
	            for (int i = 0; i < jsonary.length(); i++){
	              JSONObject jsonobj = jsonary.getJSONObject(i);
	              id_id_f=id_id_f+jsonobj.getString("id") + ",";
	              users_id_f=users_id_f+jsonobj.getString("username") + ",";
	              // Both text fields, info and info_txt, have their commas swapped for two spaces;
	              // the count-like keys are appended unchanged.
	              infos_id_f=infos_id_f+jsonobj.getString("info").replace(",", "  ") + ",";
	              infos_txt_id_f=infos_txt_id_f+jsonobj.getString("info_txt").replace(",", "  ") + ",";
	              image_url_id_f=image_url_id_f+jsonobj.getString("image_url") + ",";
	              types_id_f=types_id_f+jsonobj.getString("types") + ",";
	              times_id_f=times_id_f+jsonobj.getString("times") + ",";
	              pl_id_f=pl_id_f+jsonobj.getString("p_count") + ",";
	              liulan_id_f=liulan_id_f+jsonobj.getString("l_count") + ",";
	              zan_id_f=zan_id_f+jsonobj.getString("z_count") + ",";
	              // The last record's count becomes listcount_f, which the adapter receives as its
	              // first argument.
	              listcount_f= Integer.parseInt(jsonobj.getString("count"));
	              }
	          }
	          catch (Exception e)
	          {
	          }
	          Message msg = new Message();
	          msg.what = 4;
	          handler.sendMessage(msg);
	      }
	    });

	    thread.start();
        // Opens image_txt and finishes this activity.
        photo.setOnClickListener(new OnClickListener()
        {
          public void onClick(View v)
          {
            Intent intent = new Intent();
            intent.setClass(myclass_main_f.this, image_txt.class);
            myclass_main_f.this.startActivity(intent);
            myclass_main_f.this.finish();
            myclass_main_f.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
          }
        });
        //风采结束
       thread = new Thread(new Runnable()
  	    {
  	    	// The tie loader, started last in onCreate; it posts message 5.
  	    	public void run()
  	        {//新贴子数据加载
  	        	// each loader reads its own reply
  	        	String tx_rul = null;
  	        	JSONArray jsonary = null;
  	            HttpEntity httpentity;
  	            // page_size comes first in this URL, but it is still the page number; only yuanxi
  	            // and the page are sent.
  	            String tx_head = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fatie_class_page?page_size="+number_page_tie+"&yuanxi="+Uri.encode(yuanxi);
  	            HttpGet Hget = new HttpGet(tx_head);
  	            HttpParams params = new BasicHttpParams();
  	            DefaultHttpClient defaultClient = new DefaultHttpClient(params);
  	            try {
  	              HttpResponse HResponse = defaultClient.execute(Hget);
  	              if (HResponse.getStatusLine().getStatusCode() == 200) {
  	                httpentity = HResponse.getEntity();
  	                tx_rul = EntityUtils.toString(httpentity);
  	              }
  	            } catch (Exception e) {
  	              e.printStackTrace();
  	            } finally {
  	              defaultClient.getConnectionManager().shutdown();
  	            }
  	            try {
  	              jsonary = new JSONArray(tx_rul);
  	              for(int i = 0; i < jsonary.length(); i++)
  	              {
  	          	   	JSONObject jsonobj = jsonary.getJSONObject(i);
  	                // The zan key feeds number_id_tie; the name stays as it is in the adapter's
  	                // first array argument.
  	                number_id_tie=number_id_tie+jsonobj.getString("zan") + ",";
  	          	  	id_id_tie=id_id_tie+jsonobj.getString("id") + ",";
  	          	    idx_id_tie=idx_id_tie+jsonobj.getString("idx") + ",";
  	          	  	fatie_title_id_tie=fatie_title_id_tie+jsonobj.getString("fatie_title").replace(",", "  ") + ",";
  	          	  	fatie_info_id_tie=fatie_info_id_tie+jsonobj.getString("fatie_info").replace(",", "  ") + ",";
  	                image_url_id_tie=image_url_id_tie+jsonobj.getString("image_url") + ",";
  	          	  	spk_url_id_tie=spk_url_id_tie+jsonobj.getString("spk_url") + ",";
  	          	  	photo_id_tie=photo_id_tie+jsonobj.getString("photo") + ",";
  	          	    myname_id_tie=myname_id_tie+jsonobj.getString("myname") + ",";
  	          	  	usernam_id_tie=usernam_id_tie+jsonobj.getString("username") + ",";
  	          	  	times_id_tie=times_id_tie+jsonobj.getString("times") + ",";
  	          	    userid_id_tie=userid_id_tie+jsonobj.getString("userid") + ",";
  	          	    pinglun_count_id_tie=pinglun_count_id_tie+jsonobj.getString("pinglun_count") + ",";
  	          	  	look_id_tie=look_id_tie+jsonobj.getString("look") + ",";
  	          	  	yuanxi_id_tie=yuanxi_id_tie+jsonobj.getString("yuanxi") + ",";
  	                // Last record's count, as on the other pages.
  	                listcount_tie = Integer.parseInt(jsonobj.getString("count"));
  	              }
  	            } catch (Exception e) {
  	            }
	              Message msg = new Message();
	              // Message 5 rebuilds the tie list on the main thread.
	              msg.what = 5;
	              handler.sendMessage(msg);
	          }
  	      });
  	      thread.start();
        //新贴子数据结束
	}
    //班级
	  public void setupListAdapter() {
		// Splits each banji accumulator into its array. String.split drops trailing empty strings,
		// so "a,b," gives ["a","b"], and an empty accumulator gives one empty string, [""], not an
		// empty array. Entry i of every array belongs to record i only because the loader appended
		// all fields of a record together.
		user=user_id.split(",");
		imagename = imagename_id.split(",");
		classname = classname_id.split(",");
		levels = levels_id.split(",");
		phone = phone_id.split(",");
		sex = sex_id.split(",");
		times = times_id.split(",");
		id = id_id.split(",");
		qianming = qianming_id.split(",");
		jifen = jifen_id.split(",");
		dou = dou_id.split(",");
		qiandao = qiandao_id.split(",");
		// listcount comes from the reply's count field, not from the length of these arrays; the
		// adapter receives both.
		adapter = new LoaderAdapter(listcount,this, imagename, classname,levels,phone, sex,times, id,qianming, jifen, dou,qiandao,user);
		mListview.setAdapter(adapter);
	}
    /**
     * Created during activity construction with the no-argument Handler constructor, so it is
     * bound to that thread's looper and handleMessage runs on the main thread, where the views can
     * be touched.
     */
    private Handler handler=new Handler()
    {
      public void handleMessage(Message msg){
        // Dispatch by what: 1 banji, 2 gonggao, 3 tongxun, 4 fengcai, 5 tie. Each branch builds
        // the adapter first, then shows the list and hides the overlay, and hiding the overlay is
        // what re-enables that page's prev and next buttons.
        if (msg.what==1){
          setupListAdapter();
          mListview.setVisibility(View.VISIBLE);
          loading.setVisibility(android.view.View.GONE);
        }
        else if(msg.what==2){
        	setupListAdapter_t();
        	mListview_t.setVisibility(View.VISIBLE);
            loading_t.setVisibility(android.view.View.GONE);
        }else if(msg.what==3){
        	setupListAdapter_tz();
        	mListview_tz.setVisibility(View.VISIBLE);
            loading_tz.setVisibility(android.view.View.GONE);
        }else if(msg.what==4){
        	setupListAdapter_f();
        	mListview_f.setVisibility(View.VISIBLE);   
            loading_f.setVisibility(android.view.View.GONE);
        }else if(msg.what==5){
        	setupListAdapter_tie();
        	mListview_tie.setVisibility(View.VISIBLE);
        	loading_tie.setVisibility(android.view.View.GONE);
        }
      }
    };
    //班级
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener
    {
      private OnItemClickListenerImpl()
      {
      }

      /**
       * Takes the text of the tapped row's R.id.id view and passes it as the idx extra to
       * my_kongjian_bg, started for a result with request code 1. The row view has to contain that
       * TextView.
       */
      public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        TextView idx = (TextView)view.findViewById(R.id.id);
        Intent intent = new Intent();
        intent.setClass(myclass_main_f.this, my_kongjian_bg.class);
        intent.putExtra("idx", idx.getText().toString());
        startActivityForResult(intent, 1);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
    }
    //通知
    public void setupListAdapter_t() {
		// Same split rules as setupListAdapter; info entries already had their commas replaced, so
		// the five arrays stay aligned.
		imagename_t=imagename_id_t.split(",");
		myname_t=myname_id_t.split(",");
		info_t=info_id_t.split(",");
		times_t=times_id_t.split(",");
		userid_t=userid_id_t.split(",");
		// listcount_t comes first, then this activity as context, then the arrays in field order.
		adapter_t = new LoaderAdapter_pl(listcount_t,this, imagename_t,myname_t,info_t,times_t,userid_t);
		mListview_t.setAdapter(adapter_t);
	}
    //通知
    private class OnItemClickListenerImpl1 implements AdapterView.OnItemClickListener{
      private OnItemClickListenerImpl1(){
      }
      public void onItemClick(AdapterView<?> parent, View view, int position, long id){
    	  // Uses the row's R.id.userid text, sent under the same idx key that the banji rows use
    	  // for their R.id.id text.
    	  TextView ids = (TextView)view.findViewById(R.id.userid);
          Intent intent = new Intent();
          intent.setClass(myclass_main_f.this, my_kongjian_bg.class);
          intent.putExtra("idx", ids.getText().toString());
          startActivityForResult(intent, 1);
          overridePendingTransition(android.R
            .anim.fade_in, android.R.anim.fade_out);
      }
    }
    //通信录
    public void setupListAdapter_tz() {
			// Splits the tongxun accumulators; an empty accumulator yields a one-element array
			// holding "".
			user_t=user_t_id.split(",");
			image_t=image_t_id.split(",");
			classname_t=classname_t_id.split(",");
			phone_t=phone_t_id.split(",");
			sex_t=sex_t_id.split(",");
			id_t=id_t_id.split(",");
    		// Arguments follow the adapter's order, which differs from the field order: image
    		// comes first and user last.
    		adapter_tz = new LoaderAdapter_phone(listcount_tz,this, image_t, classname_t,phone_t, sex_t,id_t,user_t);
    		mListview_tz.setAdapter(adapter_tz);
    	}
    //通知数据
    public String[] imagename_t;
    /**
     * The gonggao arrays are instance fields, while the tongxun arrays below are static; both are
     * replaced on each load.
     */
    public String[] info_t;
    public String[] myname_t;
    public String[] times_t;
    public String[] userid_t;
    //通信录数据
    public static String[] user_t;
    /**
     * Static tongxun arrays, overwritten by setupListAdapter_tz when message 3 is handled.
     */
    public static String[] image_t;
    public static String[] classname_t;
    public static String[] phone_t;
    public static String[] sex_t;
    public static String[] id_t;
    //风采数据
  	public void setupListAdapter_f() {
		  // Ten fengcai splits, one per accumulator, all aligned by record index.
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
  		  // Receives listcount_f, this activity and the ten arrays in accumulator order.
  		  adapter_f = new LoaderAdapter_img(listcount_f,this,users_f, infos_f,infos_txt_f,image_url_f,types_f,times_f,id_f,pl_f,liulan_f,zan_f);
		  mListview_f.setAdapter(adapter_f);

        }
        //风采列表点击
        private class OnItemClickListenerImpl2 implements OnItemClickListener
    	{
        	private OnItemClickListenerImpl2()
    	    {
    	    }

    	/**
    	 * Passes the row's R.id.id text as idx to image_info, with request code 1.
    	 */
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    	{
    	 	TextView ids = (TextView)view.findViewById(R.id.id);
    	    Intent intent = new Intent();
    	    intent.setClass(myclass_main_f.this, image_info.class);
    	    intent.putExtra("idx", ids.getText().toString());
    	    startActivityForResult(intent, 1);
    	    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    	 }
    	 }
  	//贴子
    public void setupListAdapter_tie() {
    	  // Same split rules as setupListAdapter: a trailing comma adds no entry, and an empty
    	  // accumulator yields one empty entry.
    	  number_tie = number_id_tie.split(",");//赞
          id_tie = id_id_tie.split(",");//id
      	  idx_tie = idx_id_tie.split(",");//idx
      	  fatie_title_tie = fatie_title_id_tie.split(",");//新贴子的标题
          fatie_info_tie = fatie_info_id_tie.split(",");//新贴子的内容
          image_url_tie =image_url_id_tie.split(",");//图片路径
          spk_url_tie =spk_url_id_tie.split(",");//语音路径
          photo_tie =photo_id_tie.split(",");//头像
          myname_tie =myname_id_tie.split(",");//贴子发布人的昵称
          usernam_tie =usernam_id_tie.split(",");//贴子发布人的用户名
          times_tie =times_id_tie.split(",");//发布时间
          userid_tie =userid_id_tie.split(",");//贴子发布人的id
          pinglun_count_tie =pinglun_count_id_tie.split(",");//评论数量
          look_tie =look_id_tie.split(",");//浏览量
          yuanxi_tie=yuanxi_id_tie.split(",");
    	  // Fifteen arrays in accumulator order, plus listcount_tie and this activity.
    	  adapter_tie =new LoaderAdapter_new(listcount_tie,this, number_tie,id_tie,idx_tie,fatie_title_tie,fatie_info_tie,image_url_tie,spk_url_tie,photo_tie,myname_tie,usernam_tie,times_tie,userid_tie,pinglun_count_tie,look_tie,yuanxi_tie);
    	  mListview_tie.setAdapter(adapter_tie);
    	  // Asks the list to redraw from the adapter it was just given; the other pages rely on
    	  // setAdapter alone.
    	  adapter_tie.notifyDataSetChanged(); 
    }    
    /**
     * Sets a ListView's height to the sum of its rows' natural heights plus the gaps between rows.
     * Each row is built through the adapter's getView with no recycled view, so the cost grows
     * with the item count. It does nothing when the list has no adapter.
     */
    public void setListViewHeightBasedOnChildren(ListView listView)
    {
      ListAdapter listAdapter = listView.getAdapter();
      // Without an adapter there are no rows to measure, so the layout height is left alone.
      if (listAdapter == null) {
        return;
      }
      int totalHeight = 0;
      int len = listAdapter.getCount();
      for (int i = 0; i < len; i++) {
        View listItem = listAdapter.getView(i, null, listView);
        // measure(0, 0) passes a zero MeasureSpec, which is UNSPECIFIED mode, so each row reports
        // its natural height, unconstrained by the list's width.
        listItem.measure(0, 0);
        totalHeight += listItem.getMeasuredHeight();
      }
      ViewGroup.LayoutParams params = listView.getLayoutParams();
      // Adds one divider per gap between rows: three rows of 100 px with 2 px dividers give 300 +
      // 2 × 2 = 304. The lists here use divider height 0, so only row heights count.
      params.height = (totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1));
      listView.setLayoutParams(params);
    }

/**
 * Runs on the main thread from the tongxun buttons, after the caller has changed
 * number_page_tongxun and shown the overlay. It empties the accumulators and the count first
 * because the loader only appends; without the reset, page 2's rows would follow page 1's in the
 * same strings.
 */
public void tongxun_page(){
	user_t_id="";
	image_t_id="";
    classname_t_id="";
    phone_t_id="";
    sex_t_id="";
    id_t_id="";
    listcount_tz=0;
	// Same fetch, parse and message 3 as the onCreate tongxun loader, now reading the updated page
	// number.
	thread = new Thread(new Runnable()
    {
      public void run()
      {
      	// each loader reads its own reply
      	String tx_rul = null;
      	JSONArray jsonary = null;
	          HttpEntity httpentity;
	          String tx_head = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?username="+Uri.encode(username)+"&page_size="+number_page_tongxun;
	          HttpGet Hget = new HttpGet(tx_head);
	          HttpParams params = new BasicHttpParams();
	          DefaultHttpClient defaultClient = new DefaultHttpClient(params);
	          try {
	            HttpResponse HResponse = defaultClient.execute(Hget);
	            if (HResponse.getStatusLine().getStatusCode() == 200) {
	              httpentity = HResponse.getEntity();
	              tx_rul = EntityUtils.toString(httpentity);
	            }
	          } catch (Exception e) {
	            e.printStackTrace();
	          } finally {
	            defaultClient.getConnectionManager().shutdown();
	          }
	          try {
	            jsonary = new JSONArray(tx_rul);
	            for (int i = 0; i < jsonary.length(); i++){
	              JSONObject jsonobj = jsonary.getJSONObject(i);
	              user_t_id = user_t_id + jsonobj.getString("username") + ",";
	              image_t_id = image_t_id +jsonobj.getString("photo") + ",";
	              classname_t_id = classname_t_id +jsonobj.getString("myname") + ",";
	              phone_t_id = phone_t_id +jsonobj.getString("iphone") + ",";
	              sex_t_id = sex_t_id +jsonobj.getString("sex") + ",";
	              id_t_id = id_t_id +jsonobj.getString("id") + ",";
	              listcount_tz=Integer.parseInt(jsonobj.getString("count")) ;
	              }
	          }
	          catch (Exception e){ }
	          // Sent after the parse, whether it succeeded or not, so loading_tz is always cleared
	          // once the thread gets past the request.
	          Message msg = new Message();
	          msg.what = 3;
	          handler.sendMessage(msg);
	      }
    });
    thread.start();	
}
/**
 * Clears the gonggao accumulators and count, then refetches the page held in number_page_gonggao
 * and posts message 2.
 */
public void tongzhi_page(){
	imagename_id_t="";
	myname_id_t="";
	info_id_t="";
    times_id_t="";
    userid_id_t="";
	// Reset to 0 so that an empty reply shows no stale total.
	listcount_t=0;
    thread = new Thread(new Runnable()
    {
      public void run()
      {
      	// each loader reads its own reply
      	String tx_rul = null;
      	JSONArray jsonary = null;
              HttpEntity httpentity;
              String tx_head = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/class_tongzhi_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_gonggao;
              HttpGet Hget = new HttpGet(tx_head);
              HttpParams params = new BasicHttpParams();
              DefaultHttpClient defaultClient = new DefaultHttpClient(params);
              try {
                HttpResponse HResponse = defaultClient.execute(Hget);
                if (HResponse.getStatusLine().getStatusCode() == 200) {
                  httpentity = HResponse.getEntity();
                  tx_rul = EntityUtils.toString(httpentity);
                }
              } catch (Exception e) {
                e.printStackTrace();
              } finally {
                defaultClient.getConnectionManager().shutdown();
              }
              try {
                jsonary = new JSONArray(tx_rul);
                for (int i = 0; i < jsonary.length(); i++){
                  JSONObject jsonobj = jsonary.getJSONObject(i);
                  imagename_id_t = imagename_id_t +jsonobj.getString("photo") + ",";
                  myname_id_t = myname_id_t +jsonobj.getString("myname") + ",";
                  info_id_t = info_id_t +jsonobj.getString("info").replace(",", "  ") + ",";
                  times_id_t = times_id_t +jsonobj.getString("times") + ",";
                  userid_id_t = userid_id_t +jsonobj.getString("userid") + ",";
                  listcount_t=Integer.parseInt(jsonobj.getString("count")) ;
                  }
              }
              catch (Exception e){ }
              Message msg = new Message();
              msg.what = 2;
              handler.sendMessage(msg);
          }
      });

      thread.start();
}
/**
 * Clears all twelve banji accumulators and the count, then refetches number_page_banji from
 * student_list_page and posts message 1.
 */
public void banji_page(){
	user_id="";
	imagename_id="";
	classname_id="";
	levels_id="";
	phone_id="";
	sex_id="";
	times_id="";
	id_id="";
	qianming_id="";
	jifen_id="";
	dou_id="";
	qiandao_id="";
	// Reset to 0; it stays 0 if the new page has no records.
	listcount=0;
	thread = new Thread(new Runnable()
    {
      public void run()
      {
      	// each loader reads its own reply
      	String tx_rul = null;
      	JSONArray jsonary = null;
	          HttpEntity httpentity;
	          // Same URL shape as the onCreate banji loader, now with the updated page number.
	          String tx_head = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?username="+Uri.encode(username)+"&page_size="+number_page_banji;
	          HttpGet Hget = new HttpGet(tx_head);
	          HttpParams params = new BasicHttpParams();
	          DefaultHttpClient defaultClient = new DefaultHttpClient(params);
	          try {
	            HttpResponse HResponse = defaultClient.execute(Hget);
	            if (HResponse.getStatusLine().getStatusCode() == 200) {
	              httpentity = HResponse.getEntity();
	              tx_rul = EntityUtils.toString(httpentity);
	            }
	          } catch (Exception e) {
	            e.printStackTrace();
	          } finally {
	            defaultClient.getConnectionManager().shutdown();
	          }
	          try {
	            jsonary = new JSONArray(tx_rul);
	            for (int i = 0; i < jsonary.length(); i++){
	              JSONObject jsonobj = jsonary.getJSONObject(i);
	              user_id = user_id + jsonobj.getString("username") + ",";
	              imagename_id = imagename_id +jsonobj.getString("photo") + ",";
	              classname_id = classname_id +jsonobj.getString("myname") + ",";
	              levels_id = levels_id +"LV："+"迷途小生" + ",";
	              phone_id = phone_id + jsonobj.getString("iphone") + ",";
	              sex_id = sex_id +jsonobj.getString("sex") + ",";
	              times_id = times_id +jsonobj.getString("times") + ",";
	              id_id = id_id +jsonobj.getString("id") + ",";
	              qianming_id = qianming_id +jsonobj.getString("qianming").replace(",", "  ") + ",";
	              jifen_id = jifen_id +jsonobj.getString("jifen") + ",";
	              dou_id = dou_id +jsonobj.getString("dou") + ",";
	              qiandao_id = qiandao_id +jsonobj.getString("qiandao") + ",";
	              listcount=Integer.parseInt(jsonobj.getString("count")) ;
	              }
	          }
	          catch (Exception e)
	          {
	          }
	          Message msg = new Message();
	          msg.what = 1;
	          handler.sendMessage(msg);
	      }
  });

  thread.start();
}
/**
 * Clears the ten fengcai accumulators and the count, then refetches number_page_fengcai and posts
 * message 4.
 */
public void fengcai_page(){
	 users_id_f="";
	 infos_id_f="";
	 infos_txt_id_f="";
	 image_url_id_f="";
	 types_id_f="";
	 times_id_f="";
	 id_id_f="";
	 pl_id_f="";
	 liulan_id_f="";
	 zan_id_f="";
	 // Reset to 0 before the thread starts, so the handler never sees the previous page's total
	 // with the new page's rows.
	 listcount_f=0;
	 thread = new Thread(new Runnable()
	    {
	      public void run()
	      {
	      	// each loader reads its own reply
	      	String tx_rul = null;
	      	JSONArray jsonary = null;
	          HttpEntity httpentity;
	          String tx_head = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_photo_list_class_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_fengcai;
	          HttpGet Hget = new HttpGet(tx_head);
	          HttpParams params = new BasicHttpParams();
	          DefaultHttpClient defaultClient = new DefaultHttpClient(params);
	          try {
	            HttpResponse HResponse = defaultClient.execute(Hget);
	            if (HResponse.getStatusLine().getStatusCode() == 200) {
	              httpentity = HResponse.getEntity();
	              tx_rul = EntityUtils.toString(httpentity);
	            }
	          } catch (Exception e) {
	            e.printStackTrace();
	          } finally {
	            defaultClient.getConnectionManager().shutdown();
	          }
	          try {
	            jsonary = new JSONArray(tx_rul);
	            for (int i = 0; i < jsonary.length(); i++){
	              JSONObject jsonobj = jsonary.getJSONObject(i);
	              id_id_f=id_id_f+jsonobj.getString("id") + ",";
	              users_id_f=users_id_f+jsonobj.getString("username") + ",";
	              infos_id_f=infos_id_f+jsonobj.getString("info").replace(",", "  ") + ",";
	              infos_txt_id_f=infos_txt_id_f+jsonobj.getString("info_txt").replace(",", "  ") + ",";
	              image_url_id_f=image_url_id_f+jsonobj.getString("image_url") + ",";
	              types_id_f=types_id_f+jsonobj.getString("types") + ",";
	              times_id_f=times_id_f+jsonobj.getString("times") + ",";
	              pl_id_f=pl_id_f+jsonobj.getString("p_count") + ",";
	              liulan_id_f=liulan_id_f+jsonobj.getString("l_count") + ",";
	              zan_id_f=zan_id_f+jsonobj.getString("z_count") + ",";
	              listcount_f= Integer.parseInt(jsonobj.getString("count"));
	              }
	          }
	          catch (Exception e)
	          {
	          }
	          Message msg = new Message();
	          msg.what = 4;
	          handler.sendMessage(msg);
	      }
    });

    thread.start();
}

/**
 * Clears the fifteen tie accumulators and the count, then refetches number_page_tie and posts
 * message 5.
 */
public void tie_page(){
 number_id_tie="";
 id_id_tie="";
 idx_id_tie="";
 fatie_title_id_tie="";
 fatie_info_id_tie="";
 image_url_id_tie="";
 spk_url_id_tie="";
 photo_id_tie="";
 myname_id_tie="";
 usernam_id_tie="";
 times_id_tie="";
 userid_id_tie="";
 pinglun_count_id_tie="";
 look_id_tie="";
 yuanxi_id_tie="";
 // Reset to 0 here for the same reason as on the other pages.
 listcount_tie=0;
thread = new Thread(new Runnable()
{
  public void run()
  {//新贴子数据加载
  	// each loader reads its own reply
  	String tx_rul = null;
  	JSONArray jsonary = null;
        HttpEntity httpentity;
        // Same tie query as in onCreate; the page number is read when this thread runs.
        String tx_head = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fatie_class_page?page_size="+number_page_tie+"&yuanxi="+Uri.encode(yuanxi);
        HttpGet Hget = new HttpGet(tx_head);
        HttpParams params = new BasicHttpParams();
        DefaultHttpClient defaultClient = new DefaultHttpClient(params);
        try {
          HttpResponse HResponse = defaultClient.execute(Hget);
          if (HResponse.getStatusLine().getStatusCode() == 200) {
            httpentity = HResponse.getEntity();
            tx_rul = EntityUtils.toString(httpentity);
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          defaultClient.getConnectionManager().shutdown();
        }
        try {
          jsonary = new JSONArray(tx_rul);
          for(int i = 0; i < jsonary.length(); i++)
          {
      	   	JSONObject jsonobj = jsonary.getJSONObject(i);
            number_id_tie=number_id_tie+jsonobj.getString("zan") + ",";
      	  	id_id_tie=id_id_tie+jsonobj.getString("id") + ",";
      	    idx_id_tie=idx_id_tie+jsonobj.getString("idx") + ",";
      	  	fatie_title_id_tie=fatie_title_id_tie+jsonobj.getString("fatie_title").replace(",", "  ") + ",";
      	  	fatie_info_id_tie=fatie_info_id_tie+jsonobj.getString("fatie_info").replace(",", "  ") + ",";
            image_url_id_tie=image_url_id_tie+jsonobj.getString("image_url") + ",";
      	  	spk_url_id_tie=spk_url_id_tie+jsonobj.getString("spk_url") + ",";
      	  	photo_id_tie=photo_id_tie+jsonobj.getString("photo") + ",";
      	    myname_id_tie=myname_id_tie+jsonobj.getString("myname") + ",";
      	  	usernam_id_tie=usernam_id_tie+jsonobj.getString("username") + ",";
      	  	times_id_tie=times_id_tie+jsonobj.getString("times") + ",";
      	    userid_id_tie=userid_id_tie+jsonobj.getString("userid") + ",";
      	    pinglun_count_id_tie=pinglun_count_id_tie+jsonobj.getString("pinglun_count") + ",";
      	  	look_id_tie=look_id_tie+jsonobj.getString("look") + ",";
      	  	yuanxi_id_tie=yuanxi_id_tie+jsonobj.getString("yuanxi") + ",";
            listcount_tie = Integer.parseInt(jsonobj.getString("count"));
          }
        } catch (Exception e) {
        }
          Message msg = new Message();
          msg.what = 5;
          handler.sendMessage(msg);
      }
  });
  thread.start();
}
	/**
	 * Handles the back key by setting result 1 and finishing with a fade.
	 */
	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first back-key down event acts; repeats from holding the key fall through
			// to the else branch.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				// Result code 1 goes to whichever activity started this one for a result, and is
				// set before finishing.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				} else {
				// Both branches return false without calling super.onKeyDown, so no key reaches
				// the default handling here.
				return false;
			}
			return false;
		}
	/**
	 * Keeps the dot row in step with the page shown; only onPageSelected does anything.
	 */
	class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// On every pass the selected dot is restyled as focused and the other dot as
			// unselected, so after the loop only dot arg0 is focused. Selecting page 1 of 5: dots
			// 0, 2, 3 and 4 get page_indicator, and dot 1 gets page_indicator_focused.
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

	// 指引页面数据适配器
	class GuidePageAdapter extends PagerAdapter {

		// 获得size
		@Override
		public int getCount() {
			// Always five here, because pageViews is filled once in onCreate.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page View itself as the key, so an identity check
			// matches a view to its key.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, which keeps existing pages in place.
			return super.getItemPosition(object);
		}

		/**
		 * Removes the page View from the pager but keeps it in pageViews, so instantiateItem can
		 * add the same view back later with its list and listeners intact.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		/**
		 * Adds the stored View for the position and returns it as the key.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so pages are taken from pageViews rather than restored from state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}
	}
	

}
