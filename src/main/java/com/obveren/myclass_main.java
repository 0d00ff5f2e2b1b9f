/*
 * Runs a five-page swipeable hub for the user's class: contacts, notices, the class member list,
 * posts and a photo gallery. Each page has a list, a loading layout and previous/next buttons.
 * Each page loads on its own worker thread, which sends an HTTP GET and reads a JSON array. The
 * worker appends each record's fields to comma-joined string fields, then posts a Message whose
 * `what` code (1 to 5) selects the page. On the main thread, the handler splits those strings into
 * arrays, builds a fresh adapter, and swaps the loading layout for the list. Paging resets a
 * page's strings and reruns its loader with the new page number.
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
 * Each page owns a matching set of state: a loading layout, a ListView, a page number,
 * comma-joined accumulator strings, the arrays split from them, a listcount and an adapter. The
 * strings are written on worker threads and read on the main thread.
 */
public class myclass_main extends Activity {
	protected static final String TAG = "myclass";
	/**
	 * Adapters are never updated in place; each finished load builds a new one and sets it on the
	 * list.
	 */
	private LoaderAdapter adapter;
	private LoaderAdapter_pl adapter_t;
	private LoaderAdapter_img adapter_f;
	private LoaderAdapter_new adapter_tie;
	private LoaderAdapter_phone adapter_tz;
	/**
	 * Lists start GONE and are shown only when their page's message arrives. The loading layout is
	 * hidden at the same moment.
	 */
	private ListView mListview,mListview_t,mListview_tz,mListview_f,mListview_tie;
	public ImageView photo;
	/**
	 * Visibility of these loading layouts is the paging busy flag. Every previous/next handler
	 * returns at once while its page's layout is VISIBLE.
	 */
	public RelativeLayout loading,loading_t,loading_tz,loading_f,loading_tie;//加载
	public String username="";
	/**
	 * cometo and yuanxi come from the "softinfo" preferences in onCreate. They are sent
	 * percent-encoded as query parameters, and a missing preference is sent as an empty value.
	 */
	public String url,cometo="",yuanxi="";
	public String tx_rul=null;
	/**
	 * These static arrays are replaced by setupListAdapter() to setupListAdapter_tie() on every load and are shared by all
	 * instances of this class.
	 */
	public static String imagename[];
	/**
	 * Row i of the class list is built from index i of every one of these arrays. All of them must
	 * be split from strings appended in the same record order.
	 */
	public static String classname[],levels[],phone[],sex[],user[],times[],id[],qianming[],jifen[],dou[],qiandao[];
	/**
	 * Unlike the surrounding arrays, the notice page's arrays are per instance. setupListAdapter_t
	 * replaces them on each load.
	 */
	public String imagename_t[],myname_t[],info_t[],times_t[],userid_t[];
	public static String pl_f[],infos_f[],infos_txt_f[],image_url_f[],types_f[],times_f[],id_f[],zan_f[],liulan_f[],users_f[];
	/**
	 * image_url_tie and spk_url_tie are split with limit -1 so that empty trailing values still
	 * occupy a slot. The other arrays here use the default split.
	 */
	public static String number_tie[],id_tie[],idx_tie[],fatie_title_tie[],fatie_info_tie[],image_url_tie[],spk_url_tie[],photo_tie[],myname_tie[],usernam_tie[],times_tie[],userid_tie[],pinglun_count_tie[],look_tie[],yuanxi_tie[];
	public static String sex_t[],phone_t[],classname_t[],image_t[],id_t[],user_t[];
	public JSONArray jsonary;
	/**
	 * Each listcount holds the "count" field of the last record parsed, not the number of records.
	 * The *_page methods reset it to 0 before reloading, so an empty reply leaves it at 0.
	 */
	public int listcount,listcount_t,listcount_f,listcount_tie,listcount_tz;
	/**
	 * One indicator dot per page. Indexes match pageViews, and GuidePageChangeListener recolours
	 * them by position.
	 */
	private ImageView[] imageViews;
	private ImageView imageView;
	private ViewPager viewPager;
	public ImageView shang_tongxun,xia_tongxun;//上一页，下一页
	public ImageView shang_gonggao,xia_gonggao;//上一页，下一页
	public ImageView shang_banji,xia_banji;//上一页，下一页
	public ImageView shang_tie,xia_tie,fatie;//上一页，下一页
	public ImageView shang_fengcai,xia_fengcai;//上一页，下一页
	private ArrayList<View> pageViews;
	/**
	 * Each loader start overwrites this reference without stopping the previous thread, so several
	 * loaders may run at once.
	 */
	private Thread thread;
	private ViewGroup main;
	private ViewGroup group;
	/**
	 * Both views use the id textView2, on different pages: tongzhi on the notice page and
	 * phone_xiugai on the contacts page. Each acts as a link to another activity.
	 */
	public TextView tongzhi,phone_xiugai;//显示公告
	// 当前页号
		public int number_page_tongxun = 1;
		// 以逗号拼接的列表数据
		public String user_t_id = "";
		/**
		 * Accumulator format: every record appends its value plus a comma. Two records give
		 * "a,b,", which split(",") turns into ["a","b"].
		 */
		public String image_t_id = "";
		public String classname_t_id = "";
		public String phone_t_id = "";
		public String sex_t_id = "";
		public String id_t_id = "";
		// 当前页号
		public int number_page_gonggao = 1;
		// 以逗号拼接的列表数据
		public String imagename_id_t = "";
		/**
		 * Filled by the notice loader; free text in info has its commas replaced before appending.
		 */
		public String myname_id_t = "";
		public String info_id_t = "";
		public String times_id_t = "";
		public String userid_id_t = "";
		// 当前页号
		public int number_page_banji = 1;
		// 以逗号拼接的列表数据
		public String user_id = "";
		/**
		 * The class-list strings are reset and appended under the activity's monitor in
		 * banji_page, but not in the first load started by onCreate.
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
		// 当前页号
		public int number_page_fengcai = 1;
		// 以逗号拼接的列表数据
		public String users_id_f = "";
		/**
		 * The photo page strings are filled in the same record order, so index i in every split
		 * array refers to the same photo.
		 */
		public String infos_id_f = "";
		public String infos_txt_id_f = "";
		public String image_url_id_f = "";
		public String types_id_f = "";
		public String times_id_f = "";
		public String id_id_f = "";
		public String pl_id_f = "";
		public String liulan_id_f = "";
		public String zan_id_f = "";
		// 当前页号
		public int number_page_tie = 1;
		// 以逗号拼接的列表数据
		public String number_id_tie = "";
		/**
		 * The post page has fifteen parallel strings. The zan field is stored in number_id_tie,
		 * not in a field named after it.
		 */
		public String id_id_tie = "";
		public String idx_id_tie = "";
		public String fatie_title_id_tie = "";
		public String fatie_info_id_tie = "";
		public String image_url_id_tie = "";
		public String spk_url_id_tie = "";
		public String photo_id_tie = "";
		public String myname_id_tie = "";
		public String usernam_id_tie = "";
		public String times_id_tie = "";
		public String userid_id_tie = "";
		public String pinglun_count_id_tie = "";
		public String look_id_tie = "";
		public String yuanxi_id_tie = "";
		// 班级当前加载的序号
		private int banji_gen = 0;
	
	/**
	 * Builds the pager and its five pages, wires the paging buttons and link views, and starts one
	 * loader per page. The loaders run concurrently; each ends by posting its own message code, so
	 * pages become visible in whatever order replies arrive.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//允许在主线程中访问网络
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    // Relaxes the thread policy for this thread with permitAll, which removes every StrictMode
	    // thread check, not only the network one.
	    StrictMode.setThreadPolicy(policy);
		//获取个人信息
		SharedPreferences prefs = this.getSharedPreferences("softinfo",Context.MODE_PRIVATE);
		// Missing keys fall back to "". An empty yuanxi or cometo is then sent as an empty query
		// parameter.
		username=prefs.getString("username", "");
		cometo=prefs.getString("cometo", "");
		yuanxi=prefs.getString("yuanxi", "");
		
	    //将各页布局加载为View
	    LayoutInflater inflater = getLayoutInflater();
	    // The order added here fixes the page indexes used everywhere below: 0 contacts, 1
	    // notices, 2 class list, 3 posts, 4 photos.
	    pageViews = new ArrayList<View>();
	    pageViews.add(inflater.inflate(R.layout.class_item00, null));
	    pageViews.add(inflater.inflate(R.layout.class_item01, null));
	    pageViews.add(inflater.inflate(R.layout.class_item03, null));
	    pageViews.add(inflater.inflate(R.layout.class_item04, null));
	    pageViews.add(inflater.inflate(R.layout.class_item05, null));

	    //每页对应一个小圆点
	    imageViews = new ImageView[pageViews.size()];
	    
	    // The root layout holds the ViewPager and the dot container. setContentView runs only
	    // after the dots are added.
	    main = (ViewGroup)inflater.inflate(R.layout.my_kongjian_bg,null);
	    //group是负责包裹小圆点的布局
	    group = (ViewGroup)main.findViewById(R.id.viewGroup);
	    viewPager = (ViewPager) main.findViewById(R.id.guidePages);
	    //创建小圆点，第三个设为选中状态，并加入group
	    for (int i = 0; i < pageViews.size(); i++) {
	        imageView = new ImageView(myclass_main.this);
	        // LayoutParams sizes are in pixels, so each dot is 20 by 20 px with 20 px of
	        // horizontal padding.
	        imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));
	        imageView.setPadding(20, 0, 20, 0);
	        imageViews[i] = imageView;
	        // Index 2 must match the setCurrentItem(2) below so the focused dot and the first page
	        // shown agree; change both together.
	        if(i==2){
	            //默认选中第三页
	            imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
	        }else{
	            imageViews[i].setBackgroundResource(R.drawable.page_indicator);
	        }
	        group.addView(imageViews[i]);
	    }
	    setContentView(main);
	    
	    //给ViewPager设置Adapter
	    viewPager.setAdapter(new GuidePageAdapter());
	    //并且需要给ViewPager绑定一个OnPageChangeListener监听器，来实现View切换效果的监听
	    viewPager.setCurrentItem(2);
	    viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	    Toast.makeText(myclass_main.this,"←可左右滑动屏→", Toast.LENGTH_LONG).show();
	    
		//班级
        shang_banji = (ImageView)pageViews.get(2).findViewById(R.id.shang);
		// Class-list page widgets, from pageViews index 2.
		xia_banji = (ImageView)pageViews.get(2).findViewById(R.id.xia);
		mListview=(ListView)pageViews.get(2).findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		mListview.setVisibility(View.GONE);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl() );
		// setListViewHeightBasedOnChildren reads only its argument, so calling it on a separate
		// instance still acts on mListview. No adapter is set yet, so it returns at its null check
		// and the height is unchanged.
		myclass_main mm=new myclass_main();
		mm.setListViewHeightBasedOnChildren(mListview);
		loading=(RelativeLayout)pageViews.get(2).findViewById(R.id.loading);
		// Wires the two link tiles on the class-list page; see tiles.
		tiles(this, pageViews.get(2));
		// Shown before the first load so the paging buttons stay inert until message 1 arrives.
		loading.setVisibility(View.VISIBLE);
		
		shang_banji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores clicks while a load is in flight; the handler hides the layout when the
				// reply is posted.
				if (loading.getVisibility() == View.VISIBLE) return;
				// Example: on page 1 the decrement gives 0, which is put back to 1 with a toast,
				// and no request is sent.
				number_page_banji--;
				if(number_page_banji==0){
					number_page_banji=1;
					Toast.makeText(myclass_main.this,"没有上一页了", Toast.LENGTH_LONG).show();
				}else {
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					banji_page();
				}
			}
		});
		xia_banji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loading.getVisibility() == View.VISIBLE) return;
				// No upper bound is checked. Whatever the server returns for a later page is
				// shown, and an empty array leaves listcount at 0.
				number_page_banji++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				banji_page();
			}
		});
		
		//公告
		shang_gonggao = (ImageView)pageViews.get(1).findViewById(R.id.shang);
		// Notice page widgets, from pageViews index 1; they follow the same paging rules and
		// reload through tongzhi_page.
		xia_gonggao= (ImageView)pageViews.get(1).findViewById(R.id.xia);
		// tongzhi is clicked to open the notice editor (add_tongzhi), not to show notice text.
		tongzhi = (TextView)pageViews.get(1).findViewById(R.id.textView2);
		//获取id
		loading_t=(RelativeLayout)pageViews.get(1).findViewById(R.id.loading);
		// Visible from the start so notice paging stays blocked until message 2 arrives.
		loading_t.setVisibility(View.VISIBLE);
		mListview_t =(ListView)pageViews.get(1).findViewById(R.id.listView1);
		mListview_t.setCacheColorHint(0);
		mListview_t.setDividerHeight(0);
		mListview_t.setVisibility(View.GONE);
		// Notice rows open the poster's space, using the hidden userid view of the row (see
		// OnItemClickListenerImpl1).
		mListview_t.setOnItemClickListener(new OnItemClickListenerImpl1() );
		mm=new myclass_main();
		mm.setListViewHeightBasedOnChildren(mListview_t);
		//翻页
		shang_gonggao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same guard and lower bound of 1 as the class-list buttons.
				if (loading_t.getVisibility() == View.VISIBLE) return;
				number_page_gonggao--;
				if(number_page_gonggao==0){
					number_page_gonggao=1;
					Toast.makeText(myclass_main.this,"没有上一页了", Toast.LENGTH_LONG).show();
				}else {
					loading_t.setVisibility(View.VISIBLE);
					mListview_t.setVisibility(View.GONE);
					tongzhi_page();
				}
			}
		});
		xia_gonggao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loading_t.getVisibility() == View.VISIBLE) return;
				number_page_gonggao++;
				loading_t.setVisibility(View.VISIBLE);
				mListview_t.setVisibility(View.GONE);
				tongzhi_page();
			}
		});
		
		//通讯录
		shang_tongxun = (ImageView)pageViews.get(0).findViewById(R.id.shang);
		// Contacts page widgets, from pageViews index 0; paging reloads through tongxun_page and
		// message 3.
		xia_tongxun = (ImageView)pageViews.get(0).findViewById(R.id.xia);
		phone_xiugai = (TextView)pageViews.get(0).findViewById(R.id.textView2);
		loading_tz=(RelativeLayout)pageViews.get(0).findViewById(R.id.loading);
		loading_tz.setVisibility(View.VISIBLE);
		mListview_tz=(ListView)pageViews.get(0).findViewById(R.id.listView1);
		mListview_tz.setCacheColorHint(0);
		mListview_tz.setDividerHeight(0);
		mListview_tz.setVisibility(View.GONE);
		// As on the class page, no adapter is set yet, so this call returns without resizing.
		mm=new myclass_main();
		mm.setListViewHeightBasedOnChildren(mListview_tz);
		shang_tongxun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same guard and lower bound of 1 as the class-list buttons.
				if (loading_tz.getVisibility() == View.VISIBLE) return;
				number_page_tongxun--;
				if(number_page_tongxun==0){
					number_page_tongxun=1;
					Toast.makeText(myclass_main.this,"没有上一页了", Toast.LENGTH_LONG).show();
				}else {
					loading_tz.setVisibility(View.VISIBLE);
					mListview_tz.setVisibility(View.GONE);
					tongxun_page();
				}
			}
		});
		xia_tongxun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loading_tz.getVisibility() == View.VISIBLE) return;
				number_page_tongxun++;
				loading_tz.setVisibility(View.VISIBLE);
				mListview_tz.setVisibility(View.GONE);
				tongxun_page();
			}
		});
		
		//帖子
		shang_tie = (ImageView)pageViews.get(3).findViewById(R.id.shang);
		// Post page widgets, from pageViews index 3; paging reloads through tie_page and message
		// 5.
		xia_tie = (ImageView)pageViews.get(3).findViewById(R.id.xia);
		// fatie opens the post composer (the fatie activity).
		fatie = (ImageView)pageViews.get(3).findViewById(R.id.fatie);
		loading_tie=(RelativeLayout)pageViews.get(3).findViewById(R.id.loading);
		loading_tie.setVisibility(View.VISIBLE);
		mListview_tie=(ListView)pageViews.get(3).findViewById(R.id.listView1);
		mListview_tie.setCacheColorHint(0);
		mListview_tie.setDividerHeight(0);
		mListview_tie.setVisibility(View.GONE);
		mm=new myclass_main();
		mm.setListViewHeightBasedOnChildren(mListview_tie);
		shang_tie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loading_tie.getVisibility() == View.VISIBLE) return;
				number_page_tie--;
				if(number_page_tie==0){
					number_page_tie=1;
					Toast.makeText(myclass_main.this,"没有上一页了", Toast.LENGTH_LONG).show();
				}else {
					loading_tie.setVisibility(View.VISIBLE);
					mListview_tie.setVisibility(View.GONE);
					tie_page();
				}
			}
		});
		xia_tie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loading_tie.getVisibility() == View.VISIBLE) return;
				number_page_tie++;
				loading_tie.setVisibility(View.VISIBLE);
				mListview_tie.setVisibility(View.GONE);
				tie_page();
			}
		});
		fatie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent=new Intent();
					intent=new Intent(myclass_main.this, fatie.class);
					startActivity(intent);
					// finish() closes this hub, so the composer replaces it rather than sitting on
					// top of it.
					finish();
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		
		
		
		
		//同学
		thread = new Thread(new Runnable(){
			// First class-list load. Unlike banji_page it takes no generation number and does not
			// reset the accumulators; they are still "" from their initial values.
			@Override
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				// BuildConfig.server supplies the base address, and the servlet path is appended
				// to it. number_page_banji is read on this worker thread when the URL is built, so
				// it is 1 for the first load.
				String info =BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_banji;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try{
					// execute blocks this worker thread only. The finally block shuts the
					// connection manager down whether the request succeeded, failed or threw.
					HttpResponse response =httpclient.execute(request);
					if(response.getStatusLine().getStatusCode() == 200){
						// Only a status 200 sets this loader's tx_rul. On any other status or an
						// exception it stays null and the parse below fails.
						tx_rul=EntityUtils.toString(response.getEntity());
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					httpclient.getConnectionManager().shutdown();
				}
				try{
					// Example record {"username":"u1","photo":"p.jpg",...,"count":"37"} appends
					// "u1," and "p.jpg," to their strings and sets listcount to 37.
					jsonary=new JSONArray(tx_rul);
					for(int i=0;i<jsonary.length();i++){
						JSONObject jsonobj=jsonary.getJSONObject(i);	
						user_id = user_id + jsonobj.getString("username")+",";
						imagename_id = imagename_id + jsonobj.getString("photo")+",";
						classname_id = classname_id + jsonobj.getString("myname")+",";
						// The level text is a fixed string per row, not read from the record. One
						// entry is still appended per record, so levels stays aligned with the
						// other arrays.
						levels_id = levels_id + "LV：迷途小生"+",";
						phone_id = phone_id + jsonobj.getString("iphone")+",";
						sex_id = sex_id + jsonobj.getString("sex")+",";
						times_id = times_id + jsonobj.getString("times")+",";
						id_id = id_id + jsonobj.getString("id")+",";
						// Commas in the signature become two spaces, so "hi,there" is stored as
						// "hi  there". Otherwise the later split would create extra entries and
						// shift every following row.
						qianming_id = qianming_id + jsonobj.getString("qianming").replace(",", "  ")+",";
						jifen_id = jifen_id + jsonobj.getString("jifen")+",";
						dou_id = dou_id + jsonobj.getString("dou")+",";
						qiandao_id = qiandao_id + jsonobj.getString("qiandao")+",";
						// Each record overwrites listcount, so the last record's value wins. A
						// non-numeric count throws into the empty catch, ending the loop.
						listcount=Integer.parseInt(jsonobj.getString("count"));
					}
				}catch(Exception e){}
				//停止刷新
				Message msg=new Message();
				// Message codes: 1 class list, 2 notices, 3 contacts, 4 photos, 5 posts. The empty
				// catch above still falls through to this send, so the loading layout is replaced
				// even when the request or parse failed, showing any rows appended before the
				// error.
				msg.what= 1;
				handler.sendMessage(msg);
			}
		});
		// All five loaders are started from onCreate without waiting for each other.
		thread.start();
		
		//公告
		thread = new Thread(new Runnable(){
			// First notice load; the same request, parse and message pattern as above, posting
			// message 2.
			@Override
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				// Notices are filtered by both cometo and yuanxi; the contacts and class-list
				// requests send only yuanxi.
				String info =BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/class_tongzhi_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_gonggao;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try{
					HttpResponse response =httpclient.execute(request);
					if(response.getStatusLine().getStatusCode() == 200){
						tx_rul=EntityUtils.toString(response.getEntity());
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					httpclient.getConnectionManager().shutdown();
				}
				try{
					jsonary=new JSONArray(tx_rul);
					for(int i=0;i<jsonary.length();i++){
						JSONObject jsonobj=jsonary.getJSONObject(i);	
						imagename_id_t = imagename_id_t + jsonobj.getString("photo")+",";
						myname_id_t = myname_id_t + jsonobj.getString("myname")+",";
						info_id_t = info_id_t + jsonobj.getString("info").replace(",", "  ")+",";
						times_id_t = times_id_t + jsonobj.getString("times")+",";
						userid_id_t = userid_id_t + jsonobj.getString("userid")+",";
						listcount_t=Integer.parseInt(jsonobj.getString("count"));
					}
				}catch(Exception e){}
				//停止刷新
				Message msg=new Message();
				// Message 2 makes the handler build the notice adapter and reveal the notice list.
				msg.what= 2;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		
		//通知
		tongzhi.setOnClickListener(new View.OnClickListener() {
			// Opens the notice editor and finishes this hub.
			@Override
			public void onClick(View v) {
					Intent intent=new Intent();
					intent=new Intent(myclass_main.this, add_tongzhi.class);
					startActivity(intent);
					finish();
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		
		//通讯录
		thread = new Thread(new Runnable(){
			// First contacts load; it calls the same servlet as the class list but uses
			// number_page_tongxun and keeps only six fields.
			@Override
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				// The contacts and class-list pages share this endpoint but page independently,
				// since each sends its own page number.
				String info =BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_tongxun;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try{
					HttpResponse response =httpclient.execute(request);
					if(response.getStatusLine().getStatusCode() == 200){
						tx_rul=EntityUtils.toString(response.getEntity());
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					httpclient.getConnectionManager().shutdown();
				}
				try{
					jsonary=new JSONArray(tx_rul);
					for(int i=0;i<jsonary.length();i++){
						JSONObject jsonobj=jsonary.getJSONObject(i);	
						user_t_id = user_t_id + jsonobj.getString("username")+",";
						image_t_id = image_t_id + jsonobj.getString("photo")+",";
						classname_t_id = classname_t_id + jsonobj.getString("myname")+",";
						phone_t_id = phone_t_id + jsonobj.getString("iphone")+",";
						sex_t_id = sex_t_id + jsonobj.getString("sex")+",";
						id_t_id = id_t_id + jsonobj.getString("id")+",";
						listcount_tz=Integer.parseInt(jsonobj.getString("count"));
					}
				}catch(Exception e){}
				//停止刷新
				Message msg=new Message();
				// Message 3 makes the handler build the contacts adapter and reveal the contacts
				// list.
				msg.what= 3;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		
		//通讯录
		phone_xiugai.setOnClickListener(new View.OnClickListener() {
			// Opens the phone-number editor (myclass_phone) for a result with request code 1. The
			// hub is not finished and stays underneath.
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent=new Intent(myclass_main.this,myclass_phone.class);
				startActivityForResult(intent,1);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		
		
		
		//封彩
		shang_fengcai = (ImageView)pageViews.get(4).findViewById(R.id.shang);
		// Photo page widgets, from pageViews index 4; paging reloads through fengcai_page and
		// message 4.
		xia_fengcai = (ImageView)pageViews.get(4).findViewById(R.id.xia);
		mListview_f=(ListView)pageViews.get(4).findViewById(R.id.listView1);
		mListview_f.setCacheColorHint(0);
		mListview_f.setVisibility(View.GONE);
		mListview_f.setDividerHeight(0);
		// photo opens the photo-and-text editor (image_txt) and finishes this hub.
		photo = (ImageView)pageViews.get(4).findViewById(R.id.imageView2);
		//跳转到查看页
		mListview_f.setOnItemClickListener(new OnItemClickListenerImpl2());
		//圆形加载
		loading_f=(RelativeLayout)pageViews.get(4).findViewById(R.id.loading);
		loading_f.setVisibility(View.VISIBLE);
		//翻页
		shang_fengcai.setOnClickListener(new View.OnClickListener() {
			// Same guard and lower bound of 1 as the class-list buttons.
			@Override
			public void onClick(View v) {
				if (loading_f.getVisibility() == View.VISIBLE) return;
				number_page_fengcai--;
				if(number_page_fengcai==0){
					number_page_fengcai=1;
					Toast.makeText(myclass_main.this,"没有上一页了", Toast.LENGTH_LONG).show();
				}else {
					loading_f.setVisibility(View.VISIBLE);
					mListview_f.setVisibility(View.GONE);
					fengcai_page();
				}
			}
		});
		xia_fengcai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loading_f.getVisibility() == View.VISIBLE) return;
				number_page_fengcai++;
				loading_f.setVisibility(View.VISIBLE);
				mListview_f.setVisibility(View.GONE);
				fengcai_page();
			}
		});
		// First photo load; the same pattern, posting message 4.
		thread = new Thread(new Runnable(){
		@Override
		public void run() {
			// each loader reads its own reply
			String tx_rul = null;
			JSONArray jsonary = null;
			// Photos are filtered by cometo and yuanxi and paged by number_page_fengcai.
			String info =BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_photo_list_class_page?cometo="+Uri.encode(cometo)+"&yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_fengcai;
			HttpGet request = new HttpGet(info);
			HttpParams httpParameters = new BasicHttpParams();
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			try{
				HttpResponse response =httpclient.execute(request);
				if(response.getStatusLine().getStatusCode() == 200){
					tx_rul=EntityUtils.toString(response.getEntity());
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				httpclient.getConnectionManager().shutdown();
			}
			try{
				jsonary=new JSONArray(tx_rul);
				for(int i=0;i<jsonary.length();i++){
					JSONObject jsonobj=jsonary.getJSONObject(i);	
					id_id_f = id_id_f + jsonobj.getString("id")+",";
					users_id_f = users_id_f + jsonobj.getString("username")+",";
					// Both text fields have commas replaced by two spaces so the split keeps each
					// record in one slot; the URL and count fields are appended as received.
					infos_id_f = infos_id_f + jsonobj.getString("info").replace(",", "  ")+",";
					infos_txt_id_f = infos_txt_id_f + jsonobj.getString("info_txt").replace(",", "  ")+",";
					image_url_id_f = image_url_id_f + jsonobj.getString("image_url")+",";
					types_id_f = types_id_f + jsonobj.getString("types")+",";
					times_id_f = times_id_f + jsonobj.getString("times")+",";
					// p_count, l_count and z_count fill the pl, liulan and zan strings, which the
					// photo adapter receives as separate arrays.
					pl_id_f = pl_id_f + jsonobj.getString("p_count")+",";
					liulan_id_f = liulan_id_f + jsonobj.getString("l_count")+",";
					zan_id_f = zan_id_f + jsonobj.getString("z_count")+",";
					listcount_f=Integer.parseInt(jsonobj.getString("count"));
				}
			}catch(Exception e){}
			//停止刷新
			Message msg=new Message();
			msg.what= 4;
			handler.sendMessage(msg);
		}
	});
	// Started after the photo page's widgets and paging handlers are wired.
	thread.start();
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent=new Intent();
					intent=new Intent(myclass_main.this, image_txt.class);
					startActivity(intent);
					finish();
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});	
		
		//帖子
		thread = new Thread(new Runnable(){
			// First post load; the same pattern, posting message 5.
			@Override
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				// For posts, page_size comes before yuanxi in the query, unlike the other
				// endpoints.
				String info =BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fatie_class_page?page_size="+number_page_tie+"&yuanxi="+Uri.encode(yuanxi);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try{
					HttpResponse response = httpclient.execute(request);
					if(response.getStatusLine().getStatusCode() == 200){
						tx_rul=EntityUtils.toString(response.getEntity());
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					httpclient.getConnectionManager().shutdown();
				}
				try{
					jsonary=new JSONArray(tx_rul);
					for(int i=0;i<jsonary.length();i++){
						JSONObject jsonobj=jsonary.getJSONObject(i);	
						// The post's zan field is stored under number_id_tie; the post adapter
						// receives it as its first array.
						number_id_tie = number_id_tie + jsonobj.getString("zan")+",";
						id_id_tie = id_id_tie + jsonobj.getString("id")+",";
						idx_id_tie = idx_id_tie + jsonobj.getString("idx")+",";
						fatie_title_id_tie = fatie_title_id_tie + jsonobj.getString("fatie_title").replace(",", "  ")+",";
						fatie_info_id_tie = fatie_info_id_tie + jsonobj.getString("fatie_info").replace(",", "  ")+",";
						// image_url and spk_url are appended without comma replacement and may be
						// empty. setupListAdapter_tie splits them with limit -1 to keep those
						// empty slots.
						image_url_id_tie = image_url_id_tie + jsonobj.getString("image_url")+",";
						spk_url_id_tie = spk_url_id_tie + jsonobj.getString("spk_url")+",";
						photo_id_tie = photo_id_tie + jsonobj.getString("photo")+",";
						myname_id_tie = myname_id_tie + jsonobj.getString("myname")+",";
						usernam_id_tie = usernam_id_tie + jsonobj.getString("username")+",";
						times_id_tie = times_id_tie + jsonobj.getString("times")+",";
						userid_id_tie = userid_id_tie + jsonobj.getString("userid")+",";
						pinglun_count_id_tie = pinglun_count_id_tie + jsonobj.getString("pinglun_count")+",";
						look_id_tie = look_id_tie + jsonobj.getString("look")+",";
						yuanxi_id_tie = yuanxi_id_tie + jsonobj.getString("yuanxi")+",";
						// As with the other pages, the last record's count becomes listcount_tie.
						listcount_tie=Integer.parseInt(jsonobj.getString("count"));
					}
				}catch(Exception e){}
				//停止刷新
				Message msg=new Message();
				// Message 5 makes the handler build the post adapter and reveal the post list.
				msg.what= 5;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		
	}
	/**
	 * Synchronized on the same monitor that banji_page's worker holds while appending. The split
	 * therefore never sees half-built strings from that worker.
	 */
	public synchronized void setupListAdapter(){
		user=user_id.split(",");//分离
		imagename=imagename_id.split(",");//分离
		classname=classname_id.split(",");//分离
		levels=levels_id.split(",");//分离
		phone=phone_id.split(",");//分离
		sex=sex_id.split(",");//分离
		times=times_id.split(",");//分离
		id=id_id.split(",");//分离
		qianming=qianming_id.split(",");//分离
		jifen=jifen_id.split(",");//分离
		dou=dou_id.split(",");//分离
		qiandao=qiandao_id.split(",");//分离
		// The adapter gets the server's count, not the array length. With no records every array
		// is [""] (a one-element array holding an empty string), and listcount is 0 after a reset.
		adapter = new LoaderAdapter(listcount,myclass_main.this ,imagename, classname, levels, phone, sex, times, id, qianming, jifen, dou, qiandao, user);
		mListview.setAdapter(adapter);
	}
	/**
	 * Runs on the main thread from message 2; it replaces the instance notice arrays and the
	 * adapter.
	 */
	public void setupListAdapter_t(){
		imagename_t=imagename_id_t.split(",");//分离
		myname_t=myname_id_t.split(",");//分离
		info_t=info_id_t.split(",");//分离
		times_t=times_id_t.split(",");//分离
		userid_t=userid_id_t.split(",");//分离
		// listcount_t comes from the last record's count, or stays 0 after tongzhi_page with an
		// empty reply.
		adapter_t = new LoaderAdapter_pl(listcount_t,myclass_main.this ,imagename_t, myname_t, info_t, times_t, userid_t);
		mListview_t.setAdapter(adapter_t);
	}
	/**
	 * Runs from message 3; it rebuilds the static contacts arrays and a new LoaderAdapter_phone.
	 */
	public void setupListAdapter_tz(){
		user_t=user_t_id.split(",");//分离
		image_t=image_t_id.split(",");//分离
		classname_t=classname_t_id.split(",");//分离
		phone_t=phone_t_id.split(",");//分离
		sex_t=sex_t_id.split(",");//分离
		id_t=id_t_id.split(",");//分离
		// Argument order differs from the split order: the image array comes first and the user
		// array last.
		adapter_tz = new LoaderAdapter_phone(listcount_tz,myclass_main.this,image_t, classname_t, phone_t, sex_t, id_t, user_t);
		mListview_tz.setAdapter(adapter_tz);
	}
	/**
	 * Runs from message 4; it splits the ten photo strings into the static arrays.
	 */
	public void setupListAdapter_f(){
		users_f=users_id_f.split(",");//分离
		infos_f=infos_id_f.split(",");//分离
		infos_txt_f=infos_txt_id_f.split(",");//分离
		image_url_f=image_url_id_f.split(",");//分离
		types_f=types_id_f.split(",");//分离
		times_f=times_id_f.split(",");//分离
		id_f=id_id_f.split(",");//分离
		pl_f=pl_id_f.split(",");//分离
		liulan_f=liulan_id_f.split(",");//分离
		zan_f=zan_id_f.split(",");//分离
		// The order of the adapter arguments sets which array feeds which column; keep it in step
		// with the loader's fields.
		adapter_f = new LoaderAdapter_img(listcount_f,myclass_main.this,users_f, infos_f, infos_txt_f, image_url_f, types_f, times_f, id_f, pl_f, liulan_f, zan_f);
		mListview_f.setAdapter(adapter_f);
	}
	/**
	 * Runs from message 5; it rebuilds all fifteen post arrays and a new LoaderAdapter_new.
	 */
	public void setupListAdapter_tie(){
		number_tie=number_id_tie.split(",");//分离 
		id_tie=id_id_tie.split(",");//分离
		idx_tie=idx_id_tie.split(",");//分离
		fatie_title_tie=fatie_title_id_tie.split(",");//分离
		fatie_info_tie=fatie_info_id_tie.split(",");//分离
		// Example with two posts whose image URLs are "x" and "": the string is "x,,". Here
		// split(",", -1) gives ["x","",""], while the default split(",") would give only ["x"].
		image_url_tie=image_url_id_tie.split(",", -1);//分离
		spk_url_tie=spk_url_id_tie.split(",", -1);//分离
		photo_tie=photo_id_tie.split(",");//分离
		myname_tie=myname_id_tie.split(",");//分离
		usernam_tie=usernam_id_tie.split(",");//分离
		times_tie=times_id_tie.split(",");//分离
		userid_tie=userid_id_tie.split(",");//分离
		pinglun_count_tie=pinglun_count_id_tie.split(",");//分离
		look_tie=look_id_tie.split(",");//分离
		yuanxi_tie=yuanxi_id_tie.split(",");//分离
		adapter_tie = new LoaderAdapter_new(listcount_tie,myclass_main.this,number_tie, id_tie, idx_tie, fatie_title_tie, fatie_info_tie, image_url_tie, spk_url_tie, photo_tie, myname_tie, usernam_tie, times_tie, userid_tie, pinglun_count_tie, look_tie, yuanxi_tie);
		mListview_tie.setAdapter(adapter_tie);
		// The adapter was just set, so this only asks the list to redraw from the new data.
		adapter_tie.notifyDataSetChanged(); 
	}
	/** The 班级 page's tiles, in every copy of the hub: my class's 动态 and its 表白. */
	static void tiles(final Activity hub, View page) {
		// Static so any hub activity can wire its own page. to[i] pairs with tile[i], and the loop
		// runs to tile.length, so both arrays must stay the same length and in the same order.
		final Class<?>[] to = {com.lorribex.class_dongtai.class, com.lorribex.class_love.class};
		int[] tile = {R.id.textView2, R.id.TextView01};
		for (int i = 0; i < tile.length; i++) {
			// A per-iteration final copy, so each listener keeps its own target class instead of
			// reading the loop variable.
			final Class<?> c = to[i];
			page.findViewById(tile[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Launches with request code 1 on the given hub; the hub is not finished.
					hub.startActivityForResult(new Intent(hub, c), 1);
					hub.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
		}
	}

	//设置listview高度
	public void setListViewHeightBasedOnChildren(ListView listView) {   
        // 获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();   
        // With no adapter set, the ListView's layout height is left unchanged.
        if (listAdapter == null) {   
            // pre-condition   
            return;   
        }   
  
        int totalHeight = 0;   
        // Every row is inflated fresh through getView with no recycled view, so cost grows with
        // the number of rows.
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目   
            View listItem = listAdapter.getView(i, null, listView);   
            // A MeasureSpec of 0 is UNSPECIFIED with size 0, so each row reports its natural
            // height without a width constraint.
            listItem.measure(0, 0); // 计算子项View 的宽高   
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
        }   
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        // Example: 3 rows of 120 px and a divider of 2 px give 360 + 2 × 2 = 364. This activity
        // sets divider height 0, so only row heights count; with zero rows and divider d the
        // result is -d.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
        // listView.getDividerHeight()获取子项间分隔符占用的高度   
        // params.height最后得到整个ListView完整显示需要的高度   
        listView.setLayoutParams(params);   
    }
	
	//通讯录
		public void tongxun_page() {
			// Clears the contacts strings on the main thread before starting the worker, so a new
			// page never appends to the previous one. There is no generation check here, unlike
			// banji_page.
			user_t_id = "";
			image_t_id = "";
			classname_t_id = "";
			phone_t_id = "";
			sex_t_id = "";
			id_t_id = "";
			// Resetting listcount matters because an empty reply never assigns it.
			listcount_tz = 0;
			// The worker uses number_page_tongxun as it stands when the URL is built, after the
			// click handler changed it.
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// each loader reads its own reply
					String tx_rul = null;
					JSONArray jsonary = null;
					String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?yuanxi="
							+ Uri.encode(yuanxi) + "&page_size=" + number_page_tongxun;
					HttpGet request = new HttpGet(info);
					HttpParams httpParameters = new BasicHttpParams();
					HttpClient httpclient = new DefaultHttpClient(httpParameters);
					try {
						HttpResponse response = httpclient.execute(request);
						if (response.getStatusLine().getStatusCode() == 200) {
							tx_rul = EntityUtils.toString(response.getEntity());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						httpclient.getConnectionManager().shutdown();
					}
					try {
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							user_t_id = user_t_id + jsonobj.getString("username") + ",";
							image_t_id = image_t_id + jsonobj.getString("photo") + ",";
							classname_t_id = classname_t_id + jsonobj.getString("myname") + ",";
							phone_t_id = phone_t_id + jsonobj.getString("iphone") + ",";
							sex_t_id = sex_t_id + jsonobj.getString("sex") + ",";
							id_t_id = id_t_id + jsonobj.getString("id") + ",";
							listcount_tz = Integer.parseInt(jsonobj.getString("count"));
						}
					} catch (Exception e) {
						
					}
					// 停止刷新
					Message msg = new Message();
					msg.what = 3;
					// Message 3 makes the handler build the contacts adapter, show the list and
					// hide the loading layout.
					handler.sendMessage(msg);
				}
			});
			thread.start();
		}
	
	//公告
	public void tongzhi_page() {
		// Same reset-then-reload pattern for notices.
		imagename_id_t = "";
		myname_id_t = "";
		info_id_t = "";
		times_id_t = "";
		userid_id_t = "";
		// Resetting listcount_t keeps an empty reply at 0 rows.
		listcount_t = 0;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/class_tongzhi_page?cometo="
						+ Uri.encode(cometo) + "&yuanxi=" + Uri.encode(yuanxi) + "&page_size=" + number_page_gonggao;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						imagename_id_t = imagename_id_t + jsonobj.getString("photo") + ",";
						myname_id_t = myname_id_t + jsonobj.getString("myname") + ",";
						info_id_t = info_id_t + jsonobj.getString("info").replace(",", "  ") + ",";
						times_id_t = times_id_t + jsonobj.getString("times") + ",";
						userid_id_t = userid_id_t + jsonobj.getString("userid") + ",";
						listcount_t = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {

				}
				// 停止刷新
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
	
	//班级
	public void banji_page() {
		// Each call takes a new generation number so that a reply from an older class-list request
		// can be told apart and dropped.
		final int gen;
		synchronized (this) {
		// Example: the first call sets gen to 1. If a second call runs before its reply, banji_gen
		// becomes 2, and the first worker later sees 1 != 2 and discards its reply.
		gen = ++banji_gen;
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
		// The reset and increment share the monitor with the worker's parse and with
		// setupListAdapter.
		listcount = 0;
		}
		// The network request runs outside the lock; only the parse holds it.
		thread = new Thread(new Runnable(){
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				String info =BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/student_list_page?yuanxi="+Uri.encode(yuanxi)+"&page_size="+number_page_banji;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try{
					HttpResponse response = httpclient.execute(request);
					if(response.getStatusLine().getStatusCode() == 200){
						tx_rul=EntityUtils.toString(response.getEntity());
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					httpclient.getConnectionManager().shutdown();
				}
				// Holding the monitor while appending keeps setupListAdapter and a newer
				// banji_page reset from interleaving with these writes.
				synchronized (myclass_main.this) {
				// A stale worker returns without posting message 1. The loading layout then stays
				// visible until the newest worker posts its message.
				if (gen != banji_gen) return;
				try{
					jsonary=new JSONArray(tx_rul);
					for(int i=0;i<jsonary.length();i++){
						JSONObject jsonobj=jsonary.getJSONObject(i);	
						user_id = user_id + jsonobj.getString("username")+",";
						imagename_id = imagename_id + jsonobj.getString("photo")+",";
						classname_id = classname_id + jsonobj.getString("myname")+",";
						levels_id = levels_id + "LV：迷途小生"+",";
						phone_id = phone_id + jsonobj.getString("iphone")+",";
						sex_id = sex_id + jsonobj.getString("sex")+",";
						times_id = times_id + jsonobj.getString("times")+",";
						id_id = id_id + jsonobj.getString("id")+",";
						qianming_id = qianming_id + jsonobj.getString("qianming").replace(",", "  ")+",";
						jifen_id = jifen_id + jsonobj.getString("jifen")+",";
						dou_id = dou_id + jsonobj.getString("dou")+",";
						qiandao_id = qiandao_id + jsonobj.getString("qiandao")+",";
						listcount=Integer.parseInt(jsonobj.getString("count"));
					}
				}catch(Exception e){}
				}
				//停止刷新
				Message msg=new Message();
				// Message 1 makes the handler rebuild the class-list adapter from the strings just
				// written.
				msg.what= 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
	
	//封彩
	public void fengcai_page() {
		// Same reset-then-reload pattern for photos, with no generation check.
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
		// Resetting listcount_f keeps an empty reply at 0 rows.
		listcount_f = 0;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_photo_list_class_page?cometo="
						+ Uri.encode(cometo) + "&yuanxi=" + Uri.encode(yuanxi) + "&page_size=" + number_page_fengcai;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id_f = id_id_f + jsonobj.getString("id") + ",";
						users_id_f = users_id_f + jsonobj.getString("username") + ",";
						infos_id_f = infos_id_f + jsonobj.getString("info").replace(",", "  ") + ",";
						infos_txt_id_f = infos_txt_id_f + jsonobj.getString("info_txt").replace(",", "  ")
								+ ",";
						image_url_id_f = image_url_id_f + jsonobj.getString("image_url")
								+ ",";
						types_id_f = types_id_f + jsonobj.getString("types") + ",";
						times_id_f = times_id_f + jsonobj.getString("times") + ",";
						pl_id_f = pl_id_f + jsonobj.getString("p_count") + ",";
						liulan_id_f = liulan_id_f + jsonobj.getString("l_count") + ",";
						zan_id_f = zan_id_f + jsonobj.getString("z_count") + ",";
						listcount_f = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {

				}
				// 停止刷新
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
	
	//帖子
	public void tie_page() {

		// Same reset-then-reload pattern for posts; all fifteen strings are cleared together so
		// the arrays stay aligned.
		number_id_tie = "";
		id_id_tie = "";
		idx_id_tie = "";
		fatie_title_id_tie = "";
		fatie_info_id_tie = "";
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
		// Resetting listcount_tie keeps an empty reply at 0 rows.
		listcount_tie = 0;
		thread = new Thread(new Runnable(){
			@Override
			public void run() {
				// each loader reads its own reply
				String tx_rul = null;
				JSONArray jsonary = null;
				String info =BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fatie_class_page?page_size="
				+ number_page_tie+"&yuanxi="+Uri.encode(yuanxi);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try{
					HttpResponse response = httpclient.execute(request);
					if(response.getStatusLine().getStatusCode() == 200){
						tx_rul=EntityUtils.toString(response.getEntity());
					}
				}catch(Exception e){e.printStackTrace();
				}finally{
					httpclient.getConnectionManager().shutdown();
				}
				try{
					jsonary=new JSONArray(tx_rul);
					for(int i=0;i<jsonary.length();i++){
						JSONObject jsonobj=jsonary.getJSONObject(i);	
						number_id_tie = number_id_tie + jsonobj.getString("zan")+",";
						id_id_tie = id_id_tie + jsonobj.getString("id")+",";
						idx_id_tie = idx_id_tie + jsonobj.getString("idx")+",";
						fatie_title_id_tie = fatie_title_id_tie + jsonobj.getString("fatie_title").replace(",", "  ")+",";
						fatie_info_id_tie = fatie_info_id_tie + jsonobj.getString("fatie_info").replace(",", "  ")+",";
						image_url_id_tie = image_url_id_tie + jsonobj.getString("image_url")+",";
						spk_url_id_tie = spk_url_id_tie + jsonobj.getString("spk_url")+",";
						photo_id_tie = photo_id_tie + jsonobj.getString("photo")+",";
						myname_id_tie = myname_id_tie + jsonobj.getString("myname")+",";
						usernam_id_tie = usernam_id_tie + jsonobj.getString("username")+",";
						times_id_tie = times_id_tie + jsonobj.getString("times")+",";
						userid_id_tie = userid_id_tie + jsonobj.getString("userid")+",";
						pinglun_count_id_tie = pinglun_count_id_tie + jsonobj.getString("pinglun_count")+",";
						look_id_tie = look_id_tie + jsonobj.getString("look")+",";
						yuanxi_id_tie = yuanxi_id_tie + jsonobj.getString("yuanxi")+",";
						listcount_tie=Integer.parseInt(jsonobj.getString("count"));
					}
				}catch(Exception e){}
				//停止刷新
				Message msg=new Message();
				msg.what= 5;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
	//刷新页面
	private Handler handler=new Handler(){
		// A Handler built with no Looper argument binds to the thread that constructs the
		// activity, the main thread. Messages from the workers are therefore handled where views
		// may be touched.
		@Override
		public void handleMessage(Message msg) {
			// Each branch builds the adapter first and only then swaps visibility, so the list is
			// never shown with the previous page's adapter after a reload.
			if(msg.what==1){
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				// Hiding the loading layout is what re-enables that page's previous/next buttons.
				loading.setVisibility(View.GONE);
			}else if(msg.what==2){
				setupListAdapter_t();
				mListview_t.setVisibility(View.VISIBLE);
				loading_t.setVisibility(View.GONE);
			}else if(msg.what==3){
				setupListAdapter_tz();
				mListview_tz.setVisibility(View.VISIBLE);
				loading_tz.setVisibility(View.GONE);
			}else if(msg.what==4){
				setupListAdapter_f();
				mListview_f.setVisibility(View.VISIBLE);
				loading_f.setVisibility(View.GONE);
			}else if(msg.what==5){
				// Message 5 rebuilds the post adapter from the fifteen post strings.
				setupListAdapter_tie();
				mListview_tie.setVisibility(View.VISIBLE);
				loading_tie.setVisibility(View.GONE);
			}
		};
	};
	//退出
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first down event of Back is acted on; repeats from a held key are ignored.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){		
			// Result code 1 goes to whichever activity started this hub for a result.
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		// Returns false for every key and never calls super.
		return false;

	}
	//适配器  
		// 指引页面数据适配器  
		class GuidePageAdapter extends PagerAdapter{

			/**
			 * Page count is the size of pageViews, five here.
			 */
			@Override
			public int getCount() {
				return pageViews.size();
			}
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself, so a page matches its key by
				// identity.
				return arg0 == arg1;
			}
			@Override
			public int getItemPosition(Object object) {   
				return super.getItemPosition(object);
			}  
			/**
			 * Uses the View-based pager callbacks. Pages are removed by position and re-added
			 * later from pageViews, so each view is reused, never re-inflated.
			 */
			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {  
				((ViewPager) arg0).removeView(pageViews.get(arg1));  

			}
			@Override  
			public Object instantiateItem(View arg0, int arg1){ 
				((ViewPager)arg0).addView(pageViews.get(arg1)); 
				// Returns the same view that was added, which isViewFromObject then matches by
				// identity.
				return pageViews.get(arg1);   
			}  

			@Override  
			public void restoreState(Parcelable arg0, ClassLoader arg1) {  
			}
			@Override  
			public Parcelable saveState() {  
				// No pager state is saved, so restoreState has nothing to restore.
				return null;
			}  
			@Override  
			public void startUpdate(View arg0) {
			} 
			@Override
			public void finishUpdate(View arg0) {  
			}
		}
		// 指引页面更改事件监听器
		class GuidePageChangeListener implements ViewPager.OnPageChangeListener{

			/**
			 * Only onPageSelected acts; the other callbacks are empty.
			 */
			@Override
			public void onPageScrollStateChanged(int arg0) {  
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {  
			}
			@Override
			public void onPageSelected(int arg0) {
				// After the loop, the selected page's dot has the focused drawable and every other
				// dot has the plain one.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
					//不是当前选中的page，其小圆点设置为未选中的状态 
					if (arg0 != i) {
						imageViews[i].setBackgroundResource(R.drawable.page_indicator);
					}
		        }
			}
		}
		//班级
		  private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
			  /**
			   * Class-list rows open the member's space (my_kongjian_bg) for a result, request
			   * code 1.
			   */
			  @Override
			  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				  // The member id is read from the row's R.id.id TextView, which the adapter is
				  // expected to fill. A row without that view would make getText fail.
				  TextView idx=(TextView)view.findViewById(R.id.id);
				  Intent intent=new Intent();
				  intent=new Intent(myclass_main.this, my_kongjian_bg.class);
				  // Passed under the key "idx"; the notice-row and photo-row listeners use the
				  // same key.
				  intent.putExtra("idx", idx.getText().toString());
				  startActivityForResult(intent, 1);
				  overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			  }
		   }
		//公告
		  private class OnItemClickListenerImpl1 implements AdapterView.OnItemClickListener {
			  /**
			   * Notice rows open the poster's space rather than the notice itself.
			   */
			  @Override
			  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				  // Uses the row's R.id.userid view, not R.id.id as the class list does.
				  TextView ids=(TextView)view.findViewById(R.id.userid);
				  Intent intent=new Intent();
				  intent=new Intent(myclass_main.this, my_kongjian_bg.class);
				  intent.putExtra("idx", ids.getText().toString());
				  startActivityForResult(intent, 1);
				  overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			  }
		   }
		  //封彩
		  private class OnItemClickListenerImpl2 implements AdapterView.OnItemClickListener {
			  /**
			   * Photo rows open the photo detail view (image_info) for a result, request code 1.
			   */
			  @Override
			  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				  // The photo's id comes from the row's R.id.id view and is sent as "idx".
				  TextView ids=(TextView)view.findViewById(R.id.id);
				  Intent intent=new Intent();
				  intent=new Intent(myclass_main.this, image_info.class);
				  intent.putExtra("idx", ids.getText().toString());
				  startActivityForResult(intent, 1);
				  overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			  }
		   }
}
