/*
 * Shows five swipeable list pages for the user saved in preferences: contacts, notices, class
 * members, posts and photos, each fetched one page at a time over HTTP. onCreate inflates the
 * pages, wires each list's prev/next buttons and starts one background thread per list. Each
 * thread parses a JSON array, appends every row's values to comma-joined string fields, then sends
 * a Message whose what code (1 to 5) names the list. The handler, on the main thread, splits those
 * strings into arrays, builds a new adapter and swaps the loading panel for the list. The *_page
 * methods clear one list's strings and count and reload it for its current page counter.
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

import com.my.kongjian.my_kongjian_bg;
import com.dravalix.LoaderAdapter_new;
import com.dravalix.fatie;
import com.evnono.xq.R;
import com.obdevia.myclass_phone;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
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
 * State is kept in parallel groups of fields per list: a page counter, a row count, comma-joined
 * accumulators written by loader threads, and static arrays split from them for the adapters.
 * Loader threads write the accumulators; the handler reads them once the Message for that list
 * arrives.
 */
public class myclass_main_t extends Activity{
	
	/**
	 * Hosts the five views from pageViews; its adapter adds and removes those same View objects
	 * rather than inflating new ones.
	 */
	private ViewPager viewPager;  //对应的viewPager
	 
	/**
	 * main is the root layout passed to setContentView; group is the container inside it that
	 * receives one indicator dot per page.
	 */
	private ViewGroup main,group;
	/**
	 * Each list lives on a fixed page index: contacts on 0, notices on 1, class members on 2,
	 * posts on 3, photos on 4, matching the order the layouts are added to pageViews.
	 */
	private ListView mListview,mListview_t,mListview_tz,mListview_f,mListview_tie;//(班级，公告，通讯录，风采，帖子)
	/**
	 * A visible loading panel marks a request in flight for its list. Every prev/next handler
	 * returns early while its panel is visible, and only the matching branch of handler hides it
	 * again, so a list can have at most one paging reload at a time.
	 */
	public RelativeLayout loading,loading_t,loading_tz,loading_f,loading_tie;  //(班级，公告，通讯录，风采，帖子)
	/**
	 * Each loader thread declares its own local tx_rul and jsonary, which shadow these two fields
	 * inside run().
	 */
	public JSONArray jsonary;
	public String  tx_rul = null;
	/**
	 * Page counters start at 1 and are sent as the page_size query value; the prev handlers put a
	 * counter back to 1 whenever it would reach 0.
	 */
	public int number_page_tongxun=1;
	/**
	 * Row counts handed to each adapter. Every parsed row overwrites its count, so the value is
	 * the count field of the last row; a reply with no rows leaves the count at 0, since the
	 * *_page methods reset it first.
	 */
	public int listcount,listcount_t,listcount_tz,listcount_f,listcount_tie;//(班级，公告，通讯录，风采，帖子)
	/**
	 * tongzhi opens add_tongzhi and finishes this screen; phone_xiugai opens myclass_phone for a
	 * result and keeps this screen open.
	 */
	public TextView tongzhi,phone_xiugai;
	/**
	 * Each list page has a shang/xia image pair, looked up by the same ids on each page; shang
	 * steps that list's counter down and xia steps it up.
	 */
	public ImageView shang_banji,xia_banji;//班级
	public ImageView shang_gonggao,xia_gonggao;//公告
	public ImageView shang_tongxun,xia_tongxun;//通讯录
	public ImageView shang_fengcai,xia_fengcai;//风采
	public ImageView shang_tie,xia_tie;//帖子
	public ImageView fatie;//发帖
	/**
	 * Lives on the photos page (index 4); clicking it opens image_txt and finishes this screen.
	 */
	public ImageView photo; // 风采----头像
	//存放引导图片的ImageView数组 
	private ImageView imageViews[]; 
	/**
	 * Scratch reference reused while the dots are created; after the loop it points at the last
	 * dot.
	 */
	private ImageView imageView;
	/**
	 * Read from the softinfo preferences in onCreate and sent, percent-encoded, as query values; a
	 * key that was never saved gives the empty string.
	 */
	public String username="";
	public String cometo="";
	public String yuanxi="";
	/**
	 * All five adapters are created anew on every load instead of being updated in place, so each
	 * reload replaces the previous adapter object.
	 */
	private LoaderAdapter adapter; 	//班级成员
	private LoaderAdapter_pl adapter_t;	//公告
	private LoaderAdapter_phone adapter_tz; //通讯录
	private LoaderAdapter_img  adapter_f;//风采
	private LoaderAdapter_new adapter_tie;//贴子
	/**
	 * The inflated page layouts; their index order fixes which page each pageViews.get(n) lookup
	 * below refers to.
	 */
	private ArrayList<View> pageViews;
	protected static final String TAG = "myclass"; 
	public String url;
	                      //班级
	public int number_page_banji=1;
	/**
	 * Class-member accumulators: each loaded row appends one value plus a trailing comma, so two
	 * members give a string like "u1,u2," with one comma per row.
	 */
	public String user_id="";
	public String imagename_id="";
	public String  classname_id="";
	public String levels_id="";
	public String phone_id="";
	public String sex_id="";
	public String  times_id="";
	public String id_id="";
	public String qianming_id="";
	public String jifen_id="";
	public String dou_id="";
	public String qiandao_id="";
	/**
	 * Static, so all instances of this activity share them; each setupListAdapter call replaces
	 * them with the split of the current accumulators.
	 */
	public static String user[],phone[],sex[],times[],id[];
	public static String imagename[],classname[],levels[],qianming[],jifen[],dou[],qiandao[];
	                        //公告
	public String[] imagename_t,info_t,times_t,userid_t;
	public String imagename_id_t="";
	public String myname_id_t="";
	public String info_id_t="";
	public String times_id_t="";
	public String userid_id_t="";
    public String myname_t[];
    public int number_page_gonggao=1;
	                       //通讯录
    public String user_t_id="";
	public String image_t_id="";
	public String classname_t_id="";
	public String phone_t_id="";
	public String sex_t_id="";
	public String id_t_id="";
	public static String user_t[],image_t[],classname_t[],phone_t[],sex_t[],id_t[];
	                //风采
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
    public int number_page_fengcai=1;
	public static String users_f[],infos_f[],infos_txt_f[],image_url_f[],types_f[],times_f[],id_f[],pl_f[],liulan_f[],zan_f[];
	                 //帖子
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
    public int number_page_tie=1;
    public static String number_tie[],id_tie[],idx_tie[],fatie_title_tie[],fatie_info_tie[],image_url_tie[],spk_url_tie[];
    public static String photo_tie[],myname_tie[],usernam_tie[],times_tie[],userid_tie[],pinglun_count_tie[],look_tie[],yuanxi_tie[];
	/**
	 * Builds the views, dots and pager, wires each list's controls, then starts five loader
	 * threads at once. Their replies may arrive in any order; each what code touches only its own
	 * list, so completion order does not matter.
	 */
	@Override
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 允许在主线程中执行所有操作（包括网络访问）
 	    StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
 	    StrictMode.setThreadPolicy(policy);
 	    
	  	//读取sharedPereferences中的信息
 		SharedPreferences sharedPreferences = getSharedPreferences("softinfo" , MODE_PRIVATE);
 		// An empty string is the fallback for each key, so with nothing saved the requests carry
 		// empty query values.
 		username = sharedPreferences.getString("username", "");
 		cometo = sharedPreferences.getString("cometo", "");
 		yuanxi = sharedPreferences.getString("yuanxi", "");
		//实例化ArrayList对象 
        LayoutInflater inflater = getLayoutInflater();
        // Pages are added in a fixed order and later found by index: 0 class_item00 (contacts), 1
        // class_item01 (notices), 2 class_item03 (class members), 3 class_item04 (posts), 4
        // class_item05 (photos).
        pageViews = new ArrayList<View>(); 
        //将要分页显示的View装入数组中 
        pageViews.add(inflater.inflate(R.layout.class_item00, null));
        pageViews.add(inflater.inflate(R.layout.class_item01, null));
        pageViews.add(inflater.inflate(R.layout.class_item03, null));
        pageViews.add(inflater.inflate(R.layout.class_item04, null));
        pageViews.add(inflater.inflate(R.layout.class_item05, null));
       
        //创建imageViews数组，大小是要显示的图片的数量 
        imageViews = new ImageView[pageViews.size()]; 
        //从指定的XML文件加载视图 
        main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg,null);
        
        // The dots go into group and the pager is found inside main, so both must exist in the
        // my_kongjian_bg layout.
        group = (ViewGroup) main.findViewById(R.id.viewGroup);
        //实例化ViewPager
        viewPager = (ViewPager) main.findViewById(R.id.guidePages);
       
       //将点点加入到ViewGroup中 
        for (int i = 0; i < pageViews.size(); i++) { 
        	
            // Each dot is 20 by 20 px with 20 px side padding; index 1 starts focused to match
            // setCurrentItem(1) below, so the notices page and its dot agree on first display.
            imageView = new ImageView(this);    
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));    
            imageView.setPadding(20, 0, 20, 0); 
            imageViews[i] = imageView;  
            
            //默认选中的是第2个小点 
            if (i == 1) {  
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);  
            } else {   
                imageViews[i].setBackgroundResource(R.drawable.page_indicator);  
            }   
            group.addView(imageViews[i]); 
        }  

        // Called after the dots are added, so the first layout pass already includes all of them.
        setContentView(main);

        //   设置适配器
        viewPager.setAdapter(new GuidePageAdapter());
       //   默认显示第2页
     	viewPager.setCurrentItem(1);
     	
     	//   设置事件监听
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
         /* 
         * 班级  
         *  */
        shang_banji = (ImageView)pageViews.get(2).findViewById(R.id.shang);//班级 上一页
        xia_banji   = (ImageView)pageViews.get(2).findViewById(R.id.xia);//班级 下一页
        // Class-member list on page 2; it stays hidden until the what==1 branch of handler shows
        // it.
        mListview	= (ListView)pageViews.get(2).findViewById(R.id.listView1);// 班级成员
	    // A cache color hint of 0 is transparent, so the list's background shows through while
	    // scrolling; a divider height of 0 removes the space between rows.
	    mListview.setCacheColorHint(0);
	    mListview.setDividerHeight(0);
	    mListview.setVisibility(View.GONE);
	    mListview.setOnItemClickListener(new OnItemClickListenerImpl());
	    // The list has no adapter yet, so this call returns at its null check and leaves the
	    // height unchanged; it is called on a separately constructed instance of the class.
	    new myclass_main_t().setListViewHeightBasedOnChildren(mListview);
	    loading = (RelativeLayout) pageViews.get(2).findViewById(R.id.loading);
	    myclass_main.tiles(this, pageViews.get(2));
	    // Loading is visible from the start, so both paging buttons do nothing until the first
	    // reply has been handled.
	    loading.setVisibility(View.VISIBLE);
	    
        //上一页
        shang_banji.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        	// Returning while loading is visible stops a second request and keeps the page counter
        	// from changing mid-load.
        	if (loading.getVisibility() == View.VISIBLE) return;
        	// Worked: page 2 becomes 1 and reloads; page 1 becomes 0, is put back to 1, and only
        	// the toast shows, with no request.
        	number_page_banji--;
			if(number_page_banji == 0){	
				number_page_banji=1;
				Toast.makeText(myclass_main_t.this,"没有上一页了",Toast.LENGTH_LONG).show();
			}else{	
			loading.setVisibility(View.VISIBLE);
		    mListview.setVisibility(View.GONE);
			banji_page();
				 
			}
        	}
        });
        
      //下一页
        xia_banji.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        	if (loading.getVisibility() == View.VISIBLE) return;
        	// No upper limit is checked; the counter rises by one and whatever the server sends
        	// for that page is shown.
        	number_page_banji++;	
			loading.setVisibility(View.VISIBLE);
		    mListview.setVisibility(View.GONE);
			banji_page();
        	}
        });
        /* 
         * 公告  
         *  */
        shang_gonggao = (ImageView)pageViews.get(1).findViewById(R.id.shang);//公告 上一页
        xia_gonggao   = (ImageView)pageViews.get(1).findViewById(R.id.xia);//公告 下一页
        tongzhi = (TextView)pageViews.get(1).findViewById(R.id.textView2); //写通知
        // Notices page (index 1); its loading panel is shown at once because the notices thread
        // starts later in onCreate.
        loading_t = (RelativeLayout)pageViews.get(1).findViewById(R.id.loading);
        loading_t.setVisibility(View.VISIBLE);
        mListview_t	= (ListView)pageViews.get(1).findViewById(R.id.listView1);// 班级通知
	    mListview_t.setCacheColorHint(0);
	    mListview_t.setDividerHeight(0);
	    mListview_t.setVisibility(View.GONE);
	    // Row taps on notices go through OnItemClickListenerImpl1; the contacts and posts lists
	    // get no item listener in this class.
	    mListview_t.setOnItemClickListener(new OnItemClickListenerImpl1());
	    new myclass_main_t().setListViewHeightBasedOnChildren(mListview_t);
        
      //上一页
        shang_gonggao.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        	if (loading_t.getVisibility() == View.VISIBLE) return;
        	number_page_gonggao--;
			if(number_page_gonggao == 0){	
				number_page_gonggao=1;
				Toast.makeText(myclass_main_t.this,"没有上一页了",Toast.LENGTH_LONG).show();
			}else{				
			loading_t.setVisibility(View.VISIBLE);
		    mListview_t.setVisibility(View.GONE);
			tongzhi_page();
				 
			}
        	}
        });
      //下一页
        xia_gonggao.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        	if (loading_t.getVisibility() == View.VISIBLE) return;
        	number_page_gonggao++;	
			loading_t.setVisibility(View.VISIBLE);
		    mListview_t.setVisibility(View.GONE);
			tongzhi_page();
        	}
        });
        /* 
         * 通讯录
         *  */
        shang_tongxun = (ImageView)pageViews.get(0).findViewById(R.id.shang);//通讯录 上一页
        xia_tongxun   = (ImageView)pageViews.get(0).findViewById(R.id.xia);//通讯录 下一页
        // Contacts page (index 0); textView2 here is the link to myclass_phone wired further down.
        phone_xiugai =(TextView)pageViews.get(0).findViewById(R.id.textView2); // 手机号码修改
        loading_tz = (RelativeLayout)pageViews.get(0).findViewById(R.id.loading);
        loading_tz.setVisibility(View.VISIBLE);
        mListview_tz = (ListView)pageViews.get(0).findViewById(R.id.listView1);// 通讯录
        mListview_tz.setCacheColorHint(0);
        mListview_tz.setDividerHeight(0);
	    mListview_tz.setVisibility(View.GONE);
	    new myclass_main_t().setListViewHeightBasedOnChildren(mListview_tz);
        //上一页
        shang_tongxun.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        	if (loading_tz.getVisibility() == View.VISIBLE) return;
        	number_page_tongxun--;
			if(number_page_tongxun == 0){	
				number_page_tongxun=1;
				Toast.makeText(myclass_main_t.this,"没有上一页了",Toast.LENGTH_LONG).show();
			}else{				
			loading_tz.setVisibility(View.VISIBLE);
			mListview_tz.setVisibility(View.GONE);		
			tongxun_page();				 
			}
        	}
        });
      //下一页
        xia_tongxun.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        	if (loading_tz.getVisibility() == View.VISIBLE) return;
        	number_page_tongxun++;	
			loading_tz.setVisibility(View.VISIBLE);
		    mListview_tz.setVisibility(View.GONE);
			tongxun_page();
        	}
        });
        
        
        
        /* 
         * 帖子
         *  */
        shang_tie = (ImageView)pageViews.get(3).findViewById(R.id.shang);//帖子 上一页
        xia_tie   = (ImageView)pageViews.get(3).findViewById(R.id.xia);//帖子 下一页
        fatie = (ImageView)pageViews.get(3).findViewById(R.id.fatie); //发帖子
        loading_tie = (RelativeLayout)pageViews.get(3).findViewById(R.id.loading);
        // The post buttons start disabled in addition to the loading check; only the what==5
        // branch enables them again.
        shang_tie.setEnabled(false);
        xia_tie.setEnabled(false);
        loading_tie.setVisibility(View.VISIBLE);
        mListview_tie = (ListView)pageViews.get(3).findViewById(R.id.listView1);// 帖子
        mListview_tie.setCacheColorHint(0);
        mListview_tie.setDividerHeight(0);
        mListview_tie.setVisibility(View.GONE);
        new myclass_main_t().setListViewHeightBasedOnChildren(mListview_tie);
        //上一页
        shang_tie.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        		if (loading_tie.getVisibility() == View.VISIBLE) return;
        		number_page_tie--;
			if(number_page_tie == 0){	
				number_page_tie=1;
				Toast.makeText(myclass_main_t.this,"没有上一页了",Toast.LENGTH_LONG).show();
			}else{				
			loading_tie.setVisibility(View.VISIBLE);
		    mListview_tie.setVisibility(View.GONE);
			tie_page();
				 
			}
        	}
        });
      //下一页
        xia_tie.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        	if (loading_tie.getVisibility() == View.VISIBLE) return;
        	number_page_tie++;	
			loading_tie.setVisibility(View.VISIBLE);
		    mListview_tie.setVisibility(View.GONE);
			tie_page();
        	}
        });
        //点击跳转页面
        fatie.setOnClickListener(new View.OnClickListener(){
			// finish() removes this screen after fatie starts, so leaving fatie does not return
			// here.
			public void onClick(View v) { 
			    //点击跳转到下一个页面
				Intent intent = new Intent();
				intent.setClass(myclass_main_t.this,fatie.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);  

			}
		});
        
        
        /* 
         * 班级成员 
         *  */
        thread = new Thread(new Runnable() {
			// Off the main thread: builds the query, fetches, parses into the accumulators, then
			// sends what=1 whether or not parsing succeeded, so the loading panel is cleared
			// either way.
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				// page_size carries the page counter, e.g. page 3 sends page_size=3. Uri.encode
				// percent-encodes the username so characters such as & or spaces stay inside one
				// query value.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?username="+Uri.encode(username)+"&page_size="+number_page_banji;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    try {
					// Only a 200 reply sets tx_rul; any other status or a network exception leaves
					// it null, and the connection manager is shut down in both cases.
					HttpResponse response = httpclient.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == 200) {
						HttpEntity entity = response.getEntity();
						tx_rul = EntityUtils.toString(entity);
						}
					} catch (Exception e) {
					e.printStackTrace();
					} finally {
					// 当HttpClient实例不再需要，并且即将走出scope时，关闭所有的connection
					httpclient.getConnectionManager().shutdown();
					}
					// The loop appends to the fields rather than replacing them; in onCreate they
					// start empty, while banji_page clears them before its own run.
					try {
						//解析
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							user_id=user_id+jsonobj.getString("username")+","; //用户账号 user（注册）
							imagename_id=imagename_id+jsonobj.getString("photo")+","; //用户头像 imagename
							classname_id=classname_id+jsonobj.getString("myname")+","; //用户昵称 classname （我的名字）
							// A fixed label is appended for every row instead of a value from the
							// reply, so the levels column always has one entry per row.
							levels_id=levels_id+"LV："+"迷途小生"+","; //用户等级 level
							phone_id=phone_id+jsonobj.getString("iphone")+",";//电话号码 phone
							sex_id=sex_id+jsonobj.getString("sex")+","; //性别 sex
							times_id=times_id+jsonobj.getString("times")+","; //times
							id_id=id_id+jsonobj.getString("id")+","; //用户Id id
							// Commas in qianming become two spaces so a signature cannot split
							// into extra columns.
							qianming_id=qianming_id+jsonobj.getString("qianming").replace(",", "  ")+","; //签名 qianming
							jifen_id=jifen_id+jsonobj.getString("jifen")+","; //积分 jifen
							dou_id=dou_id+jsonobj.getString("dou")+","; //dou
							qiandao_id=qiandao_id+jsonobj.getString("qiandao")+","; //签到数 qiandao
							// Each row overwrites listcount, so the last row's count field is what
							// the adapter receives.
							listcount =Integer.parseInt(jsonobj.getString("count")); //计数
					       
							}
						}catch (Exception e) {
							e.printStackTrace();
							// On any failure the count is forced to 0 and a toast is queued
							// through showLoadError; values already appended for earlier rows stay
							// in the fields.
							listcount=0;
							showLoadError();
						}

			      // The Message carries only its what code; the data itself travels through the
			      // shared fields.
			      Message m = new Message();
			      m.what = 1;
			      handler.sendMessage(m);
			}
		});
		// thread is reassigned for each loader, so the field ends up holding only the most
		// recently started thread.
		thread.start(); 
		
		
		
		  /* 
         * 班级通知 
         *  */
        thread = new Thread(new Runnable() {
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				// Notices are filtered by both cometo and yuanxi, each percent-encoded, with the
				// page counter last.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/class_tongzhi_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_gonggao;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    try {
					HttpResponse response = httpclient.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == 200) {
						HttpEntity entity = response.getEntity();
						tx_rul = EntityUtils.toString(entity);
						}
					} catch (Exception e) {
					e.printStackTrace();
					} finally {
					// 当HttpClient实例不再需要，并且即将走出scope时，关闭所有的connection
					httpclient.getConnectionManager().shutdown();
					}
					try {
						//解析
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							//imagename_t，myname_t，info_t，times_t，userid_t     
							imagename_id_t = imagename_id_t+jsonobj.getString("photo")+",";//imagename
						    myname_id_t = myname_id_t+jsonobj.getString("myname").replace(",", "  ")+",";//myname
						    info_id_t = info_id_t+jsonobj.getString("info").replace(",", "  ")+",";//info
						    times_id_t = times_id_t+jsonobj.getString("times")+",";//times
						    userid_id_t = userid_id_t+ jsonobj.getString("userid")+","; //userid
							listcount_t =Integer.parseInt(jsonobj.getString("count")); //计数
							}
						}catch (Exception e) {
						}

			      // Parse failures on this thread are silent: no toast, the count keeps whatever
			      // it held, and what=2 is still sent so loading_t is hidden.
			      Message m = new Message();
			      m.what = 2;
			      handler.sendMessage(m);
			}
		});
		thread.start(); 
		
    //点击跳转页面
    tongzhi.setOnClickListener(new View.OnClickListener(){
		// The notice editor opens and this screen finishes, so nothing here waits for a result
		// from it.
		public void onClick(View v) { 
		     //点击跳转到下一个页面
			Intent intent = new Intent();
			intent.setClass(myclass_main_t.this,add_tongzhi.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);  
		}
	});
    
    
    
        
         /* 
         * 通讯录 
         *  */
        thread = new Thread(new Runnable() {
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				// Same endpoint and username as the class-member loader, but paged by
				// number_page_tongxun.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?username="+Uri.encode(username)+"&page_size="+number_page_tongxun;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    try {
					HttpResponse response = httpclient.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == 200) {
						HttpEntity entity = response.getEntity();
						tx_rul = EntityUtils.toString(entity);
						}
					} catch (Exception e) {
					e.printStackTrace();
					} finally {
					// 当HttpClient实例不再需要，并且即将走出scope时，关闭所有的connection
					httpclient.getConnectionManager().shutdown();
					}
					try {
						//解析
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							user_t_id = user_t_id+jsonobj.getString("username")+","; //用户账号 user （注册）
							image_t_id= image_t_id+jsonobj.getString("photo")+","; //用户头像 image （头像）
							classname_t_id=classname_t_id+jsonobj.getString("myname")+","; //用户昵称 classname （我的名字）
							phone_t_id=phone_t_id+jsonobj.getString("iphone")+","; //phone（手机号码）
							sex_t_id=sex_t_id+jsonobj.getString("sex")+",";; //sex（性别）
							id_t_id=id_t_id+jsonobj.getString("id")+",";//id
							listcount_tz =Integer.parseInt(jsonobj.getString("count")); //计数
							}
						}catch (Exception e) {
						}

			      // what=3 shows the contacts list and hides loading_tz.
			      Message m = new Message();
			      m.what = 3;
			      handler.sendMessage(m);
			}
		});
		thread.start();
		
    //点击跳转页面
    phone_xiugai.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) { 
			//点击跳转到下一个页面
			Intent intent = new Intent();
			intent.setClass(myclass_main_t.this,myclass_phone.class);
			// Started for a result with request code 1 and without finish(), so this screen stays
			// underneath the phone screen.
			startActivityForResult(intent, 1);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);  

		}
	});
         /* 
         * 风采
         *  */
    
    shang_fengcai = (ImageView)pageViews.get(4).findViewById(R.id.shang);//风采 上一页
    xia_fengcai   = (ImageView)pageViews.get(4).findViewById(R.id.xia);//风采 下一页
    // Photos list on page 4; it gets the same transparent hint and zero divider as the other
    // lists.
    mListview_f = (ListView)pageViews.get(4).findViewById(R.id.listView1);//全部风采
    mListview_f.setCacheColorHint(0);
    mListview_f.setVisibility(View.GONE);
    mListview_f.setDividerHeight(0);
    photo=(ImageView)pageViews.get(4).findViewById(R.id.imageView2);
    // Row taps open image_info through OnItemClickListenerImpl2.
    mListview_f.setOnItemClickListener(new OnItemClickListenerImpl2());
    loading_f = (RelativeLayout)pageViews.get(4).findViewById(R.id.loading);
    loading_f.setVisibility(View.VISIBLE);
    //上一页
    shang_fengcai.setOnClickListener(new View.OnClickListener(){
    	public void onClick(View arg0) {
    	if (loading_f.getVisibility() == View.VISIBLE) return;
    	number_page_fengcai--;
		if(number_page_fengcai == 0){	
			number_page_fengcai=1;
			Toast.makeText(myclass_main_t.this,"没有上一页了",Toast.LENGTH_LONG).show();
		}else{				
		loading_f.setVisibility(View.VISIBLE);
	    mListview_f.setVisibility(View.GONE);
		fengcai_page();
			 
		}
    	}
    });
  //下一页
    xia_fengcai.setOnClickListener(new View.OnClickListener(){
    	public void onClick(View arg0) {
    	if (loading_f.getVisibility() == View.VISIBLE) return;
    	number_page_fengcai++;	
		loading_f.setVisibility(View.VISIBLE);
	    mListview_f.setVisibility(View.GONE);
		fengcai_page();
    	}
    });
        thread = new Thread(new Runnable() {
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				// Photos are filtered by cometo and yuanxi like notices, but from their own
				// endpoint and page counter.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_photo_list_class_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_fengcai;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    try {
					HttpResponse response = httpclient.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == 200) {
						HttpEntity entity = response.getEntity();
						tx_rul = EntityUtils.toString(entity);
						}
					} catch (Exception e) {
					e.printStackTrace();
					} finally {
					// 当HttpClient实例不再需要，并且即将走出scope时，关闭所有的connection
					httpclient.getConnectionManager().shutdown();
					}
					try {
						//解析
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
		                     //数据源 
		                    id_id_f=id_id_f+jsonobj.getString("id")+",";
		                    users_id_f=users_id_f+jsonobj.getString("username")+",";//名字
		                    infos_id_f=infos_id_f+jsonobj.getString("info").replace(",", "  ")+",";//信息
		                    infos_txt_id_f=infos_txt_id_f+jsonobj.getString("info_txt").replace(",", "  ")+",";//具体描述
		                    image_url_id_f=image_url_id_f+jsonobj.getString("image_url")+",";//图片
		                    types_id_f=types_id_f+jsonobj.getString("types")+","; //types
		                    times_id_f=times_id_f+jsonobj.getString("times")+","; //创建时间
		                    // p_count, l_count and z_count feed the pl, liulan and zan columns, in
		                    // that order.
		                    pl_id_f=pl_id_f+jsonobj.getString("p_count")+",";		//评论
		                    liulan_id_f=liulan_id_f+jsonobj.getString("l_count")+",";//浏览
		                    zan_id_f=zan_id_f+jsonobj.getString("z_count")+",";//赞
							listcount_f =Integer.parseInt(jsonobj.getString("count")); //计数
							}
						
						}catch (Exception e) {
						}

			      Message m = new Message();
			      m.what = 4;
			      handler.sendMessage(m);
			}
		});
		thread.start();
		
		       //点击跳转页面
		        photo.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) { 
					     //点击跳转到下一个页面
						Intent intent = new Intent();
						intent.setClass(myclass_main_t.this,image_txt.class);
						startActivity(intent);
						finish();
						overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);  
		
					}
				});
        
        
        
        
          /* 
         * 帖子
         *  */
        thread = new Thread(new Runnable() {
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				// The post query sends the page counter first and only yuanxi as a filter.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fatie_class_page?page_size="+number_page_tie+"&yuanxi="+Uri.encode(yuanxi);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    try {
					HttpResponse response = httpclient.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == 200) {
						HttpEntity entity = response.getEntity();
						tx_rul = EntityUtils.toString(entity);
						}
					} catch (Exception e) {
					e.printStackTrace();
					} finally {
					// 当HttpClient实例不再需要，并且即将走出scope时，关闭所有的connection
					httpclient.getConnectionManager().shutdown();
					}
					try {
						//解析
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							//number，id，idx，fatie_title，fatie_info，image_url，spk_url，photo，myname，username，times，userid，pinglun_count，look，yuanxi
							number_id_tie=number_id_tie+jsonobj.getString("zan")+","; // zan
							id_id_tie=id_id_tie+jsonobj.getString("id")+","; //id
							idx_id_tie=idx_id_tie+jsonobj.getString("idx")+","; //idx
							fatie_title_id_tie=fatie_title_id_tie+jsonobj.getString("fatie_title").replace(",", "  ")+","; //fatie_title
							fatie_info_id_tie=fatie_info_id_tie+jsonobj.getString("fatie_info").replace(",", "  ")+","; //fatie_info
							image_url_id_tie=image_url_id_tie+jsonobj.getString("image_url")+","; //image_url
							spk_url_id_tie=spk_url_id_tie+jsonobj.getString("spk_url")+","; //spk_url
							photo_id_tie=photo_id_tie+jsonobj.getString("photo")+","; //photo
							myname_id_tie=myname_id_tie+jsonobj.getString("myname")+","; //myname 
							usernam_id_tie=usernam_id_tie+jsonobj.getString("username")+","; //username 
							times_id_tie=times_id_tie+jsonobj.getString("times")+","; //times 
							userid_id_tie=userid_id_tie+jsonobj.getString("userid")+","; //userid
							pinglun_count_id_tie=pinglun_count_id_tie+jsonobj.getString("pinglun_count")+","; //评论 
							look_id_tie=look_id_tie+jsonobj.getString("look")+","; //look 
							yuanxi_id_tie=yuanxi_id_tie+jsonobj.getString("yuanxi")+","; //yuanxi 
							listcount_tie =Integer.parseInt(jsonobj.getString("count")); //计数
							}
						}catch (Exception e) {
							// Like the class-member loader, a failure here forces the count to 0
							// and queues the load-error toast.
							e.printStackTrace();
							listcount_tie=0;
							showLoadError();
						}

			      // what=5 rebuilds the posts adapter and also re-enables both post paging
			      // buttons.
			      Message m = new Message();
			      m.what = 5;
			      handler.sendMessage(m);
			}
		});
		thread.start(); 
       
        
	}// end public void onCreate(Bundle savedInstanceState)
    /*
     * 班级
     *  */
    public void setupListAdapter() {
    	// split(",") drops trailing empty pieces: "u1,u2," gives [u1, u2], while an empty
    	// accumulator gives one empty string. The adapter gets listcount separately from the array
    	// lengths.
    	user= user_id.split(",");
		imagename = imagename_id.split(",");
		classname = classname_id.split(",");
		levels = levels_id.split(",");
    	phone= phone_id.split(",");
		sex= sex_id.split(",");
		times= times_id.split(",");
		id= id_id.split(",");
		qianming= qianming_id.split(",");
		jifen= jifen_id.split(",");
		dou= dou_id.split(",");
		qiandao= qiandao_id.split(",");
		// Arguments follow the adapter's order, with imagename first and user last, not the order
		// the arrays were split in.
		adapter = new LoaderAdapter(listcount,this,imagename,classname,levels,phone,sex,times,id,qianming,jifen,dou,qiandao,user);
		mListview.setAdapter(adapter);
    }	
    
    /*
     * 通知
     *  */
    public void setupListAdapter_t() {
	    // split(",", -1) keeps trailing empties: "a,b," gives [a, b, ""], and an empty accumulator
	    // gives [""].
	    imagename_t = imagename_id_t.split(",", -1);
	    myname_t = myname_id_t.split(",", -1);
	    info_t = info_id_t.split(",", -1);
	    times_t = times_id_t.split(",", -1);
	    userid_t = userid_id_t.split(",", -1);
	    adapter_t = new LoaderAdapter_pl(listcount_t,this,imagename_t,myname_t,info_t,times_t,userid_t);
	    mListview_t.setAdapter(adapter_t);
	}	
    /*
     * 通讯录
     *  */
    public void setupListAdapter_tz() {
	    //user_t_id，image_t_id，classname_t_id，phone_t_id，sex_t_id，id_t_id
	    user_t= user_t_id.split(",");
	    // Contacts use plain split(","), so n rows give n entries.
	    image_t = image_t_id.split(",");
	    classname_t = classname_t_id.split(",");
	    phone_t = phone_t_id.split(",");
	    sex_t = sex_t_id.split(",");
	    id_t = id_t_id.split(",");
	    adapter_tz = new LoaderAdapter_phone(listcount_tz,this,image_t,classname_t,phone_t,sex_t,id_t,user_t);
	    mListview_tz.setAdapter(adapter_tz);
	}	
   /*
    * 风采
    *  */
    public void setupListAdapter_f() {
	    //users_id_f，infos_id_f，infos_txt_id_f，image_url_id_f，types_id_f，times_id_f，
    	//id_id_f，pl_id_f，liulan_id_f，zan_id_f
	    users_f = users_id_f.split(",");
	    infos_f = infos_id_f.split(",");
	    infos_txt_f = infos_txt_id_f.split(",");
	    image_url_f = image_url_id_f.split(",");
	    types_f = types_id_f.split(",");
	    times_f = times_id_f.split(",");
	    id_f = id_id_f.split(",");
	    pl_f = pl_id_f.split(",");
	    liulan_f = liulan_id_f.split(",");
	    zan_f = zan_id_f.split(",");
	    // Ten column arrays plus listcount go to the photo adapter, users first and zan last.
	    adapter_f = new LoaderAdapter_img(listcount_f,this,users_f,infos_f,infos_txt_f,image_url_f,types_f,times_f,id_f,pl_f,liulan_f,zan_f);
	    mListview_f.setAdapter(adapter_f);
	}	        
	
   /*
    * 帖子
    *  */
    public void setupListAdapter_tie() {
    	//number_id_tie，id_id_tie，idx_id_tie，fatie_title_id_tie，fatie_info_id_tie，image_url_id_tie，spk_url_id_tie，
        //photo_id_tie，myname_id_tie，usernam_id_tie，times_id_tie，userid_id_tie，pinglun_count_id_tie，look_id_tie，yuanxi_id_tie
	    number_tie= number_id_tie.split(",");
	    // Fifteen post columns are split the same way; the adapter takes them after listcount and
	    // this activity.
	    id_tie= id_id_tie.split(",");
	    idx_tie= idx_id_tie.split(",");
	    fatie_title_tie= fatie_title_id_tie.split(",");
	    fatie_info_tie= fatie_info_id_tie.split(",");
	    image_url_tie= image_url_id_tie.split(",");
	    spk_url_tie= spk_url_id_tie.split(",");
	    photo_tie= photo_id_tie.split(",");
	    myname_tie= myname_id_tie.split(",");
	    usernam_tie= usernam_id_tie.split(",");
	    times_tie= times_id_tie.split(",");
	    userid_tie= userid_id_tie.split(",");
	    pinglun_count_tie= pinglun_count_id_tie.split(",");
	    look_tie= look_id_tie.split(",");
	    yuanxi_tie= yuanxi_id_tie.split(",");
			        adapter_tie = new LoaderAdapter_new(listcount_tie,this,number_tie,id_tie,idx_tie,fatie_title_tie,fatie_info_tie,image_url_tie,spk_url_tie,photo_tie,
	     					myname_tie,usernam_tie,times_tie,userid_tie,pinglun_count_tie,look_tie,yuanxi_tie);
			        mListview_tie.setAdapter(adapter_tie);
					adapter_tie.notifyDataSetChanged();
	}
    
	 //重新计算ListView的高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, so the height is left as it is.
		if (listAdapter == null) {
		return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0, l = len; i < l; i++) { // listAdapter.getCount()返回数据项的数目
		// getView is called with no recycled view, creating a fresh row each time, and measure(0,
		// 0) passes UNSPECIFIED specs (that constant is 0), so each row reports its natural
		// height.
		View listItem = listAdapter.getView(i, null, listView);
		listItem.measure(0, 0); // 计算子项View 的宽高
		totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Worked: rows of 60, 60 and 80 px with a 2 px divider give 200 + 2*2 = 204. With zero
		// rows the divider term is negative, e.g. -2 for a 2 px divider, but 0 with the zero
		// divider each list sets here.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
		}

	/*通讯录页数
	 * */
    public void tongxun_page() {
	   
	    //user_t_id，image_t_id，classname_t_id，phone_t_id，sex_t_id，id_t_id
	    user_t_id="";
	    // Clearing the accumulators and count first makes the new page replace the old one instead
	    // of being appended to it; number_page_tongxun must already hold the new page.
	    image_t_id="";
	    classname_t_id="";
	    phone_t_id="";
	    sex_t_id="";
	    id_t_id="";
	    listcount_tz=0;
    	 // Same request and parse as the contacts loader in onCreate; what=3 is sent at the end.
    	 thread = new Thread(new Runnable() {
 			public void run() {
 				// each loader reads its own reply
 				String tx_rul = null;
 				JSONArray jsonary = null;
 				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?username="+Uri.encode(username)+"&page_size="+number_page_tongxun;
 				HttpGet request = new HttpGet(info);
 				HttpParams httpParameters = new BasicHttpParams();
 				HttpClient httpclient = new DefaultHttpClient(httpParameters);
 			    try {
 					HttpResponse response = httpclient.execute(request);
 					int responseCode = response.getStatusLine().getStatusCode();
 					if (responseCode == 200) {
 						HttpEntity entity = response.getEntity();
 						tx_rul = EntityUtils.toString(entity);
 						}
 					} catch (Exception e) {
 					e.printStackTrace();
 					} finally {
 					// 当HttpClient实例不再需要，并且即将走出scope时，关闭所有的connection
 					httpclient.getConnectionManager().shutdown();
 					}
 					try {
 						//解析
 						jsonary = new JSONArray(tx_rul);
 						for (int i = 0; i < jsonary.length(); i++) {
 							JSONObject jsonobj = jsonary.getJSONObject(i);
 							user_t_id = user_t_id+jsonobj.getString("username")+","; //用户账号 user （注册）
 							image_t_id= image_t_id+jsonobj.getString("photo")+","; //用户头像 image （头像）
 							classname_t_id=classname_t_id+jsonobj.getString("myname")+","; //用户昵称 classname （我的名字）
 							phone_t_id=phone_t_id+jsonobj.getString("iphone")+","; //phone（手机号码）
 							sex_t_id=sex_t_id+jsonobj.getString("sex")+",";; //sex（性别）
 							id_t_id=id_t_id+jsonobj.getString("id")+",";// id
 							listcount_tz =Integer.parseInt(jsonobj.getString("count")); //计数
 							
 							}
 						}catch (Exception e) {
 						}

 			      Message m = new Message();
 			      m.what = 3;
 			      handler.sendMessage(m);
 			}
 		});
 		thread.start();
    }		
    
    /*公告页数
	 * */
    public void tongzhi_page() {
        //imagename_id_t，myname_id_t，info_id_t，times_id_t，userid_id_t
	    imagename_id_t="";
	    // Clears the notice accumulators and count; number_page_gonggao must already hold the new
	    // page number.
	    myname_id_t="";
	    info_id_t="";
	    times_id_t="";
	    userid_id_t="";
	    listcount_t=0;
    	// Unlike the onCreate notices loader, this one appends myname without turning commas into
    	// spaces; info is still cleaned.
    	thread = new Thread(new Runnable() {
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/class_tongzhi_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_gonggao;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    try {
					HttpResponse response = httpclient.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == 200) {
						HttpEntity entity = response.getEntity();
						tx_rul = EntityUtils.toString(entity);
						}
					} catch (Exception e) {
					e.printStackTrace();
					} finally {
					// 当HttpClient实例不再需要，并且即将走出scope时，关闭所有的connection
					httpclient.getConnectionManager().shutdown();
					}
					try {
						//解析
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							//imagename_t，myname_t，info_t，times_t，userid_t     
							imagename_id_t = imagename_id_t+jsonobj.getString("photo")+",";//imagename
						    myname_id_t = myname_id_t+jsonobj.getString("myname")+",";//myname
						    info_id_t = info_id_t+jsonobj.getString("info").replace(",", "  ")+",";//info
						    times_id_t = times_id_t+jsonobj.getString("times")+",";//times
						    userid_id_t = userid_id_t+ jsonobj.getString("userid")+","; //userid
							listcount_t =Integer.parseInt(jsonobj.getString("count")); //计数
							}
						}catch (Exception e) {
						}

			      Message m = new Message();
			      m.what = 2;
			      handler.sendMessage(m);
			}
		});
		thread.start();
    }
    
    /*班级页数
	 * */
    public void banji_page() {
    	// Clears all twelve class-member accumulators and the count before refetching for
    	// number_page_banji.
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
    	listcount=0;
    	thread = new Thread(new Runnable() {
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?username="+Uri.encode(username)+"&page_size="+number_page_banji;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    try {
					HttpResponse response = httpclient.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == 200) {
						HttpEntity entity = response.getEntity();
						tx_rul = EntityUtils.toString(entity);
						}
					} catch (Exception e) {
					e.printStackTrace();
					} finally {
					// 当HttpClient实例不再需要，并且即将走出scope时，关闭所有的connection
					httpclient.getConnectionManager().shutdown();
					}
					try {
						//解析
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							user_id=user_id+jsonobj.getString("username")+","; //用户账号 user （注册）
							imagename_id=imagename_id+jsonobj.getString("photo")+","; //用户头像 imagename （头像）
							classname_id=classname_id+jsonobj.getString("myname")+","; //用户昵称 classname （我的名字）
							levels_id=levels_id+"LV："+"迷途小生"+","; //用户等级 level
							phone_id=phone_id+jsonobj.getString("iphone")+","; //电话号码 phone
							sex_id=sex_id+jsonobj.getString("sex")+","; //性别 sex
							times_id=times_id+jsonobj.getString("times")+","; //times
							id_id=id_id+jsonobj.getString("id")+","; //用户ID id
							qianming_id=qianming_id+jsonobj.getString("qianming").replace(",", "  ")+","; //签名 qianming
							jifen_id=jifen_id+jsonobj.getString("jifen")+","; //积分 jifen
							dou_id=dou_id+jsonobj.getString("dou")+","; //dou
							qiandao_id=qiandao_id+jsonobj.getString("qiandao")+","; //签到数 qiandao
							// On a parse failure this copy shows no toast; listcount keeps the 0
							// set above unless earlier rows already set it.
							listcount =Integer.parseInt(jsonobj.getString("count")); //计数
							}
						}catch (Exception e) {
						}

			      Message m = new Message();
			      m.what = 1;
			      handler.sendMessage(m);
			}
		});
		thread.start();
    }
    /*风采页数
	 * */
    public void fengcai_page() {
    	//id_id_f，users_id_f，infos_id_f，infos_txt_id_f，image_url_id_f，types_id_f，times_id_f，
        //pl_id_f，liulan_id_f，zan_id_f
    	 users_id_f="";
    	 // Clears the photo accumulators and count before refetching for number_page_fengcai.
    	 infos_id_f="";
    	 infos_txt_id_f="";
    	 image_url_id_f="";
    	 types_id_f="";
    	 times_id_f ="";
    	 id_id_f="";
    	 pl_id_f="";
    	 liulan_id_f="";
    	 zan_id_f="";
    	listcount_f=0;
    	thread = new Thread(new Runnable() {
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_photo_list_class_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_fengcai;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    try {
					HttpResponse response = httpclient.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == 200) {
						HttpEntity entity = response.getEntity();
						tx_rul = EntityUtils.toString(entity);
						}
					} catch (Exception e) {
					e.printStackTrace();
					} finally {
					// 当HttpClient实例不再需要，并且即将走出scope时，关闭所有的connection
					httpclient.getConnectionManager().shutdown();
					}
					try {
						//解析
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
		                     //数据源 
		                    id_id_f=id_id_f+jsonobj.getString("id")+",";
		                    users_id_f=users_id_f+jsonobj.getString("username")+",";//名字
		                    infos_id_f=infos_id_f+jsonobj.getString("info").replace(",", "  ")+",";//信息
		                    infos_txt_id_f=infos_txt_id_f+jsonobj.getString("info_txt").replace(",", "  ")+",";//具体描述
		                    image_url_id_f=image_url_id_f+jsonobj.getString("image_url")+",";//图片
		                    types_id_f=types_id_f+jsonobj.getString("types")+","; //types
		                    times_id_f=times_id_f+jsonobj.getString("times")+","; //创建时间
		                    pl_id_f=pl_id_f+jsonobj.getString("p_count")+",";		//评论
		                    liulan_id_f=liulan_id_f+jsonobj.getString("l_count")+",";//浏览
		                    zan_id_f=zan_id_f+jsonobj.getString("z_count")+",";//赞
							listcount_f =Integer.parseInt(jsonobj.getString("count")); //计数
							}
						}catch (Exception e) {
						}

			      Message m = new Message();
			      m.what = 4;
			      handler.sendMessage(m);
			}
		});
		thread.start();
    }
        /*帖子页数
	 * */
    public void tie_page() {
    	//number，id，idx，fatie_title，fatie_info，image_url，spk_url，photo，myname，username，times，userid，pinglun_count，look，yuanxi
        //number_id_tie，id_id_tie，idx_id_tie，fatie_title_id_tie，fatie_info_id_tie，image_url_id_tie，spk_url_id_tie，
        //photo_id_tie，myname_id_tie，usernam_id_tie，times_id_tie，userid_id_tie，pinglun_count_id_tie，look_id_tie，yuanxi_id_tie
    	number_id_tie="";
    	// Clears the post accumulators and count before refetching for number_page_tie.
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
    	listcount_tie=0;
    	// Disabling both buttons here, and enabling them only in the what==5 branch, adds a second
    	// block on top of the loading check.
    	shang_tie.setEnabled(false);
    	xia_tie.setEnabled(false);
    	thread = new Thread(new Runnable() {
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fatie_class_page?page_size="+number_page_tie+"&yuanxi="+Uri.encode(yuanxi);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
			    try {
					HttpResponse response = httpclient.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == 200) {
						HttpEntity entity = response.getEntity();
						tx_rul = EntityUtils.toString(entity);
						}
					} catch (Exception e) {
					e.printStackTrace();
					} finally {
					// 当HttpClient实例不再需要，并且即将走出scope时，关闭所有的connection
					httpclient.getConnectionManager().shutdown();
					}
					try {
						//解析
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							number_id_tie=number_id_tie+jsonobj.getString("zan")+","; // zan
							id_id_tie=id_id_tie+jsonobj.getString("id")+","; //id
							idx_id_tie=idx_id_tie+jsonobj.getString("idx")+","; //idx
							fatie_title_id_tie=fatie_title_id_tie+jsonobj.getString("fatie_title").replace(",", "  ")+","; //fatie_title
							fatie_info_id_tie=fatie_info_id_tie+jsonobj.getString("fatie_info").replace(",", "  ")+","; //fatie_info
							image_url_id_tie=image_url_id_tie+jsonobj.getString("image_url")+","; //image_url
							spk_url_id_tie=spk_url_id_tie+jsonobj.getString("spk_url")+","; //spk_url
							photo_id_tie=photo_id_tie+jsonobj.getString("photo")+","; //photo
							myname_id_tie=myname_id_tie+jsonobj.getString("myname")+","; //myname 
							usernam_id_tie=usernam_id_tie+jsonobj.getString("username")+","; //username 
							times_id_tie=times_id_tie+jsonobj.getString("times")+","; //times 
							userid_id_tie=userid_id_tie+jsonobj.getString("userid")+","; //userid
							pinglun_count_id_tie=pinglun_count_id_tie+jsonobj.getString("pinglun_count")+","; //评论 
							look_id_tie=look_id_tie+jsonobj.getString("look")+","; //look 
							yuanxi_id_tie=yuanxi_id_tie+jsonobj.getString("yuanxi")+","; //yuanxi 
							listcount_tie =Integer.parseInt(jsonobj.getString("count")); //计数
							}
						  
						}catch (Exception e) {
						}

			      Message m = new Message();
			      m.what = 5;
			      handler.sendMessage(m);
			}
		});
		thread.start();
    }
	/**
	 * Declared after its uses, which Java allows for fields; only the most recent loader thread is
	 * referenced.
	 */
	private Thread thread = null;
	/**
	 * Called from loader threads; posting to handler moves the Toast onto the main thread, where
	 * the handler runs.
	 */
	private void showLoadError() {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(myclass_main_t.this,"加载失败",Toast.LENGTH_LONG).show();
			}
		});
	}
    /**
     * Created as a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Each what code rebuilds one list's adapter from its accumulators, shows the list and
        	// hides its loading panel, which re-arms that list's paging buttons; codes other than
        	// 1 to 5 are ignored.
        	if(msg.what ==1){ 
	    		setupListAdapter();
		    	mListview.setVisibility(View.VISIBLE);
		    	loading.setVisibility(View.GONE);
		     
	    	}else if(msg.what ==2){
	    		setupListAdapter_t();
	    		mListview_t.setVisibility(View.VISIBLE);
	    		loading_t.setVisibility(View.GONE);
		     
	    	}else if(msg.what ==3){
	    		setupListAdapter_tz();
	    		mListview_tz.setVisibility(View.VISIBLE);
	    		loading_tz.setVisibility(View.GONE);
		     
	    	}else if(msg.what ==4){
	    		setupListAdapter_f();
	    		mListview_f.setVisibility(View.VISIBLE);
	    		loading_f.setVisibility(View.GONE);
		     
	    	}else if(msg.what ==5){
	    		setupListAdapter_tie();
	    		shang_tie.setEnabled(true);
	    		xia_tie.setEnabled(true);
	    		mListview_tie.setVisibility(View.VISIBLE);
	    		loading_tie.setVisibility(View.GONE);  
	    	}
        }
    };
    
	//   指引页面数据适配器
	class GuidePageAdapter extends PagerAdapter{  
	
	   //   返回页面的个数
	   public int getCount() { 
	    // The page count follows pageViews, five here.
	    return pageViews.size();
	   }
	
	   //   判断对象是否生成界面
	   public boolean isViewFromObject(View arg0, Object arg1) {   
	    // instantiateItem returns the page View itself, so identity is the match test.
	    return arg0 == arg1;
	   }
	
	   /**
	    * The inherited answer marks every page as unchanged, so a data-set change does not rebuild
	    * pages.
	    */
	   public int getItemPosition(Object object) {  
	    return super.getItemPosition(object);
	   }
	
	   //   销毁position位置的界面
	   public void destroyItem(View arg0, int arg1, Object arg2) {
	    ((ViewPager) arg0).removeView(pageViews.get(arg1));
	   }
	   
	   public void finishUpdate(View arg0) {
	
	   }
	
	
	   //   初始化position位置的界面
	   public Object instantiateItem(View arg0, int arg1) {
	     ((ViewPager) arg0).addView(pageViews.get(arg1));   
	     // The same View instances from pageViews are re-added whenever a page is re-created, so
	     // the lists and listeners wired in onCreate survive scrolling away and back.
	     return pageViews.get(arg1);  
	   }
	
	   public void restoreState(Parcelable arg0, ClassLoader arg1) {
	
	   }
	
	   /**
	    * Nothing is saved, and restoreState ignores what it is given.
	    */
	   public Parcelable saveState() {
	    return null;
	   }
	
	   public void startUpdate(View arg0) {
	   }
	}
	
	//   指引页面Change事件监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	
		//   覆写该方法实现当前页面滑动状态的监听
		public void onPageScrollStateChanged(int arg0) {
	
		}
		
		//   覆写该方法实现Pager的滑动事件
		public void onPageScrolled(int arg0, float arg1, int arg2) {
	
		}
		
		//   覆写该方法实现对新的页面的选中事件监听
		public void onPageSelected(int arg0) {
		//设置底部小点选中状态
			for (int i = 0; i < imageViews.length; i++) {
	         // Worked: selecting page 3 of 5 leaves dot 3 focused and dots 0, 1, 2 and 4 plain;
	         // the focused style is reapplied to the same dot on each pass.
	         imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
	            if (arg0 != i) { 
	                imageViews[i].setBackgroundResource(R.drawable.page_indicator);
	            }
	        
	        }
	
		}
	
	}
	
	//班级成员
	private class OnItemClickListenerImpl implements ListView.OnItemClickListener {
		/**
		 * Opens my_kongjian_bg with the text of the row's R.id.id TextView as the idx extra; the
		 * row view must contain that TextView, or findViewById returns null and getText throws.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView idx = (TextView) view.findViewById(R.id.id);
			//点击跳转到下一个页面
			Intent intent = new Intent();
			intent.setClass(myclass_main_t.this,my_kongjian_bg.class);
		    intent.putExtra("idx", idx.getText().toString()); 
			startActivityForResult(intent, 1);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);  
		}
	}
	
	//班级通知
		private class OnItemClickListenerImpl1 implements ListView.OnItemClickListener {
			/**
			 * Opens the same screen as a class-member tap, but passes the text of the row's userid
			 * TextView under the same idx key.
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView ids = (TextView) view.findViewById(R.id.userid);
				//点击跳转到下一个页面
				Intent intent = new Intent();
				intent.setClass(myclass_main_t.this,my_kongjian_bg.class);
			    intent.putExtra("idx", ids.getText().toString()); 
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);  
			}
		}
	//风采
		private class OnItemClickListenerImpl2 implements ListView.OnItemClickListener {
			/**
			 * Opens image_info with the row's id TextView text as idx, using request code 1 like
			 * the other row taps.
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView ids = (TextView) view.findViewById(R.id.id);
				//点击跳转到下一个页面
				Intent intent = new Intent();
				intent.setClass(myclass_main_t.this,image_info.class);
			    intent.putExtra("idx", ids.getText().toString()); 
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);  
			}
		}
	 
	//按键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) acts: result code 1, finish, fade. The method
		// returns false for every key, so no key is reported as consumed here.
		if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0){
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);  
		}
		return false;
	} 
  
}
