/*
 * Shows four server-backed lists, riji, qiuzhi, zhaopin and tuandui, as pages 0 to 3 of a
 * ViewPager, with one indicator dot per page. For each list a worker thread fetches one page of
 * records as a JSON array. It appends each field of each record to a comma-joined String field,
 * then posts a what code from 1 to 4 to the main-thread handler. The handler calls the matching
 * setupListAdapter method, which splits those strings into parallel arrays and installs an
 * adapter. onCreate starts all four loads at once, and each page's previous and next arrows change
 * that page's counter and reload through its *_page method. The strings, counters and loading
 * views are shared between the worker threads and the handler, and each loading view also serves
 * as a busy flag that blocks paging while a fetch is running.
 */
package com.zendenor;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.my.kongjian.LoaderAdapter_riji;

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
 * Fields come in one group per list: a comma-joined *_id string written by a worker thread, the
 * String[] split from it, a listcount, a 1-based page counter, a ListView, a loading view and a
 * pair of arrow buttons.
 */
public class zhaopin_index extends Activity{
	/** The page it opens on (zhaopin_index3 opens on the teams). */
	protected int start = 2;
	protected static final String TAG = "shcool";
	private ListView mListview;
	public ListView mListview_j;
	public ListView mListview_q;
	public ListView mListview_t;
	public String url;
	private Thread thread;
	/**
	 * Each loader thread declares its own local tx_rul and jsonary, so these fields are not
	 * written by any of the threads.
	 */
	public JSONArray jsonary;
	public JSONObject js;
	public String tx_rul=null;
	/**
	 * Holds the count field of the last record parsed, not the number of records. zhaopin_page
	 * resets it to 0, and setupListAdapter passes it to LoaderAdapter_new as the first argument.
	 */
	public int listcount;
	public int listcount_j;
	public int listcount_q;
	public int listcount_t;
	/**
	 * Each accumulator like this holds one comma-terminated entry per record, so titles A and B
	 * give "A,B,". Commas inside a value are replaced first, so the split in setupListAdapter
	 * keeps every array aligned by record index.
	 */
	public String zhaopin_title_id="";
	public String zhaopin_money_id="";
	public String zhaopin_com_id="";
	public String zhaopin_address_id="";
	public String zhaopin_people_id="";
	public String zhaopin_xueli_id="";
	public String zhaopin_jingyan_id="";
	public String times_id="";
	public String id_id="";
	public String zhaopin_info_id = "";
	public String[] zhaopin_title;
	public String[] zhaopin_money;
	public String[] zhaopin_com;
	public String[] zhaopin_address;
	public String[] zhaopin_people;
	public String[] zhaopin_xueli;
	public String[] zhaopin_jingyan;
	public String[] times;
	public String[] id;
	public String[] zhaopin_info;
	/**
	 * Page counters start at 1 and are sent to the server as page_size. The previous arrows put a
	 * counter back to 1 whenever it would drop to 0.
	 */
	public int number_page=1;
	public int number_page_q=1;
	public String[] qiuzhi_phone;
	public String qiuzhi_phone_id="";
	public String[] qiuzhi_name;
	public String qiuzhi_name_id="";
	public String[] qiuzhi_techang;
	public String qiuzhi_techang_id="";
	public String[] qiuzhi_yaoqiu;
	public String qiuzhi_yaoqiu_id="";
	public String[] qiuzhi_job;
	public String qiuzhi_job_id="";
	private LoaderAdapter_new adapter;
	private LoaderAdapter_qiuzhi adapter_q;
	public String[] usernam;
	public String usernam_id="";
	public String[] myname;
	public String myname_id="";
	public String[] sex;
	public String sex_id="";
	public String[] userid;
	public String userid_id="";
	public String[] photo;
	public String photo_id="";
	TextView qiuzhi_fabu;
	public ImageView shang;
	public ImageView xia;
	public ImageView shang_j;
	public ImageView xia_j;
	public ImageView shang_q;
	public ImageView xia_q;
	public ImageView shang_t;
	public ImageView xia_t;
	public int number_page_j=1;
	public int number_page_t=1;
	public String r_title_id="";
	public String r_info_id="";
	public String p_count_id="";
	public String l_count_id="";
	public String z_count_id="";
	public String times_id_j="";
	public String id_id_j="";
	/**
	 * These riji arrays are static, so every instance of the class shares them, and each call to
	 * setupListAdapter_j replaces them.
	 */
	public static String[] r_title;
	public static String[] r_info;
	public static String[] p_count;
	public static String[] l_count;
	public static String[] z_count;
	public static String[] times_j;
	public static String[] id_j;
	public String t_phone_id="";
	public String t_people_id="";
	public String t_info_id="";
	public static String[] times_t;
	public String times_t_id="";
	/**
	 * Each loading view is visible while its list is being fetched, and that list's arrow handlers
	 * treat the visibility as a busy flag.
	 */
	public RelativeLayout loading;
	public RelativeLayout loading_j;
	public RelativeLayout loading_q;
	public RelativeLayout loading_t;
	public String username;
	public String yuanxi;
	ImageView fenxiang;
	TextView tuandui_fabu;
	TextView jianzhi_fabu;
	private ViewPager viewPager;
	/**
	 * The page views are inflated once in onCreate and kept for the life of the activity. The
	 * pager adds and removes these same View objects rather than inflating new ones.
	 */
	private ArrayList<View> pageViews;
	private ImageView imageView;
	/**
	 * One dot per page, indexed like pageViews, so dot i stands for page i.
	 */
	private ImageView[] imageViews;
	private ViewGroup main;
	private ViewGroup group;
    /**
     * Reads the saved user data, builds the pager and its dots, wires each page's buttons, and
     * starts one loader thread per list. The loads for the zhaopin, qiuzhi and tuandui lists put
     * yuanxi into their URLs, so yuanxi must be read before any thread starts.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys default to an empty string when nothing has been saved, so yuanxi can be sent
        // as an empty parameter.
        SharedPreferences   ferences   =   getSharedPreferences("softinfo",   MODE_PRIVATE);       
        username=ferences.getString("username", "");
        yuanxi=ferences.getString("yuanxi", "");
        LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.zhaopin_item0, null));
		pageViews.add(inflater.inflate(R.layout.zhaopin_item1, null));
		pageViews.add(inflater.inflate(R.layout.zhaopin_item2, null));
		pageViews.add(inflater.inflate(R.layout.zhaopin_item3, null));
		// The array is sized from the page count, which is 4 here.
		imageViews = new ImageView[pageViews.size()];
		main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);
		//group是负责包裹小圆点的布局
		group = (ViewGroup)main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);

		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			// Each dot gets 20 by 20 pixel layout params and 20 pixels of padding on the left and
			// right.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			// Dot start starts focused to match setCurrentItem(start) below. If one changes, the other
			// must change with it.
			if(i==start){
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}
			else{
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			group.addView(imageViews[i]);
		}
		// main already holds the pager and the dot row, so setting it as the content view shows
		// both before any list has loaded.
		setContentView(main);
		viewPager.setAdapter(new GuidePageAdapter());
		// The pager opens on page start: 2, the zhaopin list, here.
		viewPager.setCurrentItem(start);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        Toast.makeText(zhaopin_index.this, "←可左右滑动屏→", Toast.LENGTH_LONG).show();
        // Page 2 holds the zhaopin list. Every page layout uses the same ids (listView1, loading,
        // shang, xia, textView2), so each lookup must go through pageViews.get(n) and not through
        // the activity.
        mListview = (ListView)pageViews.get(2).findViewById(R.id.listView1);
        mListview.setCacheColorHint(0);
        // The list stays hidden and the loading view stays shown until the handler receives
        // message 1.
        mListview.setVisibility(View.GONE);
        mListview.setDividerHeight(0);
        // A new zhaopin_index is created only to call this helper. The list has no adapter yet, so
        // the helper returns at its null check and leaves the height unchanged.
        new zhaopin_index().setListViewHeightBasedOnChildren(mListview);
        loading=(RelativeLayout)pageViews.get(2).findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);
        shang=(ImageView)pageViews.get(2).findViewById(R.id.shang);
        xia=(ImageView)pageViews.get(2).findViewById(R.id.xia);
        jianzhi_fabu=(TextView)pageViews.get(2).findViewById(R.id.textView2);
        shang.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// While a fetch is running, taps are ignored, so the counter cannot move and a
				// second request cannot start before the first reply is shown.
				if (loading.getVisibility() == View.VISIBLE) return;
				//判断翻页是否小于1页 如果小于一页 就不让翻
				number_page--;
				// From page 1 the decrement gives 0, which is put back to 1 with a toast and no
				// request. From page 3 it gives 2, and page 2 is loaded.
				if(number_page==0){
					number_page=1;
				
					Toast.makeText(zhaopin_index.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}
				else{
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				zhaopin_page();
				}
			}
        	
        });
        xia.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				// The counter has no upper limit here, so what a page past the last one shows
				// depends on the server's reply.
				number_page++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				zhaopin_page();
			}
        	
        });
        // Each loader reassigns this field, so after onCreate only the last of the four threads
        // started is still referenced. All four run at the same time, each with its own tx_rul and jsonary.
        thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				Message msg = null;
				// The worker reads number_page when it runs, not when it is created. The request
				// asks select_zhaopin_list_page, under the base from BuildConfig.server, for that
				// page, with yuanxi percent-encoded by Uri.encode.
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zhaopin_list_page?page_size="+number_page+"&yuanxi="+Uri.encode(yuanxi);
				HttpGet request = new HttpGet(info);
				 HttpParams Params = new BasicHttpParams();
				 // Each request gets a new client, and the finally block shuts down its connection
				 // manager whether execute succeeds or throws.
				 HttpClient httpClient = new DefaultHttpClient(Params);
				HttpResponse response = null;
				try {
					response = httpClient.execute(request);
					// On a non-200 status or an exception, tx_rul is not assigned and stays null.
					if (response.getStatusLine().getStatusCode() == 200) {    
						tx_rul=EntityUtils.toString(response.getEntity());
					
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally{
					httpClient.getConnectionManager().shutdown();
				}
				// A null or unparsable body throws here and 加载失败 is shown. Any fields
				// appended before the failure are kept. Message 1 is still sent, so the loading
				// view is always replaced by the list.
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj = new JSONObject();
					// Every record appends to every accumulator, so the entries at the same index
					// across the strings belong to the same record.
					for(int i= 0;i<jsonary.length();i++){
						jsonobj = jsonary.getJSONObject(i);
						  zhaopin_title_id = zhaopin_title_id+jsonobj.getString("zhaopin_title").replace(",", "  ")+",";
						  zhaopin_money_id = zhaopin_money_id+jsonobj.getString("zhaopin_money").replace(",", "  ")+",";
						  zhaopin_com_id = zhaopin_com_id+jsonobj.getString("zhaopin_com").replace(",", "  ")+",";
						  zhaopin_address_id = zhaopin_address_id+jsonobj.getString("zhaopin_address").replace(",", "  ")+","; 
						  zhaopin_people_id = zhaopin_people_id+jsonobj.getString("zhaopin_people").replace(",", "  ")+","; 
						  zhaopin_xueli_id = zhaopin_xueli_id+jsonobj.getString("zhaopin_xueli").replace(",", "  ")+","; 
						  zhaopin_jingyan_id = zhaopin_jingyan_id+jsonobj.getString("zhaopin_jingyan").replace(",", "  ")+","; 
						  times_id = times_id+jsonobj.getString("times").replace(",", "  ")+",";
						  // The id value is appended without comma replacement, unlike the fields
						  // around it.
						  id_id = id_id+jsonobj.getString("id")+",";
						  zhaopin_info_id = zhaopin_info_id+jsonobj.getString("zhaopin_info").replace(",", "  ")+",";
						  // count is parsed on every record, so the last record's value is the one
						  // kept. A value that is not a number throws into the catch below, after
						  // the other fields of that record have already been appended.
						  listcount=Integer.parseInt(jsonobj.getString("count"));
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(5);
				}
				msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
	}});thread.start();
	
		//招聘
        jianzhi_fabu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent=new Intent(zhaopin_index.this, add_zhaopin.class);
				startActivity(intent);
				finish();
				 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
			}});
        //求职
        mListview_q = (ListView) pageViews.get(1).findViewById(R.id.listView1);
        mListview_q.setCacheColorHint(0);
        mListview_q.setVisibility(View.GONE);
        mListview_q.setDividerHeight(0);
        new zhaopin_index().setListViewHeightBasedOnChildren(mListview_q);
        loading_q=(RelativeLayout)pageViews.get(1).findViewById(R.id.loading);
        loading_q.setVisibility(View.VISIBLE);
        qiuzhi_fabu=(TextView)pageViews.get(1).findViewById(R.id.textView2);
        // Opens add_qiuzhi and finishes this activity with the same fade.
        qiuzhi_fabu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent=new Intent(zhaopin_index.this, add_qiuzhi.class);
				startActivity(intent);
				finish();
				 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
			}});

        shang_q=(ImageView)pageViews.get(1).findViewById(R.id.shang);
        xia_q=(ImageView)pageViews.get(1).findViewById(R.id.xia);
        // Same paging rules as the zhaopin arrows, applied to number_page_q, loading_q and
        // qiuzhi_page.
        shang_q.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (loading_q.getVisibility() == View.VISIBLE) return;
				//判断翻页是否小于1页 如果小于一页 就不让翻
				number_page_q--;
				if(number_page_q==0){
					number_page_q=1;
				
					Toast.makeText(zhaopin_index.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}
				else{
				loading_q.setVisibility(View.VISIBLE);
				mListview_q.setVisibility(View.GONE);
				qiuzhi_page();
				}
			}
        	
        });
        xia_q.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (loading_q.getVisibility() == View.VISIBLE) return;
				number_page_q++;
				loading_q.setVisibility(View.VISIBLE);
				mListview_q.setVisibility(View.GONE);
				qiuzhi_page();
			}
        	
        });
        thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				Message msg = null;
				// The request asks select_qiuzhi_list_page for page number_page_q, read when the
				// thread runs, together with the encoded yuanxi.
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qiuzhi_list_page?page_size="+number_page_q+"&yuanxi="+Uri.encode(yuanxi);
				HttpGet request = new HttpGet(info);
				 HttpParams Params = new BasicHttpParams();
				 HttpClient httpClient = new DefaultHttpClient(Params);
				HttpResponse response = null;
				try {
					response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {    
						tx_rul=EntityUtils.toString(response.getEntity());
					
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally{
					httpClient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj = new JSONObject();
					for(int i= 0;i<jsonary.length();i++){
						jsonobj = jsonary.getJSONObject(i);
						  qiuzhi_phone_id = qiuzhi_phone_id+jsonobj.getString("qiuzhi_phone").replace(",", "  ")+",";
						  qiuzhi_name_id = qiuzhi_name_id+jsonobj.getString("qiuzhi_name").replace(",", "  ")+",";
						  qiuzhi_techang_id = qiuzhi_techang_id+jsonobj.getString("qiuzhi_techang").replace(",", "  ")+",";
						  qiuzhi_yaoqiu_id = qiuzhi_yaoqiu_id+jsonobj.getString("qiuzhi_yaoqiu").replace(",", "  ")+","; 
						  qiuzhi_job_id = qiuzhi_job_id+jsonobj.getString("qiuzhi_job").replace(",", "  ")+","; 
						  // photo, myname and userid go through the same comma replacement as the
						  // qiuzhi_* fields.
						  photo_id = photo_id+jsonobj.getString("photo").replace(",", "  ")+","; 
						  myname_id = myname_id+jsonobj.getString("myname").replace(",", "  ")+","; 
						  userid_id = userid_id+jsonobj.getString("userid").replace(",", "  ")+","; 
						  // Usernames are appended without comma replacement. A comma inside one
						  // would shift usernam against the other qiuzhi arrays in setupListAdapter_q().
						  usernam_id = usernam_id+jsonobj.getString("username")+",";
						  sex_id = sex_id+jsonobj.getString("sex").replace(",", "  ")+",";
						  // Keeps the last record's count, as in the zhaopin loader.
						  listcount_q=Integer.parseInt(jsonobj.getString("count"));
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(5);
				}
				msg = new Message();
				// Code 2 makes the handler build and show the qiuzhi list.
				msg.what = 2;
				handler.sendMessage(msg);
	}});thread.start();
		//日记
        mListview_j = (ListView) pageViews.get(0).findViewById(R.id.listView1);
        mListview_j.setCacheColorHint(0);
        mListview_j.setVisibility(View.GONE);
        mListview_j.setDividerHeight(0);
        new zhaopin_index().setListViewHeightBasedOnChildren(mListview_j);
        loading_j=(RelativeLayout)pageViews.get(0).findViewById(R.id.loading);
        loading_j.setVisibility(View.VISIBLE);
        fenxiang=(ImageView)pageViews.get(0).findViewById(R.id.imageView2);
        // The image on the riji page opens riji_txt and finishes this activity with a fade.
        fenxiang.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent=new Intent(zhaopin_index.this, riji_txt.class);
				startActivity(intent);
				finish();
				 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
			}});
        shang_j=(ImageView)pageViews.get(0).findViewById(R.id.shang);
        xia_j=(ImageView)pageViews.get(0).findViewById(R.id.xia);
        // Same paging rules as the zhaopin arrows, applied to number_page_j, loading_j and
        // riji_page.
        shang_j.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (loading_j.getVisibility() == View.VISIBLE) return;
				//判断翻页是否小于1页 如果小于一页 就不让翻
				number_page_j--;
				if(number_page_j==0){
					number_page_j=1;
				
					Toast.makeText(zhaopin_index.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}
				else{
				loading_j.setVisibility(View.VISIBLE);
				mListview_j.setVisibility(View.GONE);
				riji_page();
				}
			}
        	
        });
        xia_j.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (loading_j.getVisibility() == View.VISIBLE) return;
				number_page_j++;
				loading_j.setVisibility(View.VISIBLE);
				mListview_j.setVisibility(View.GONE);
				riji_page();
			}
        	
        });
        thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				Message msg = null;
				// The riji request sends only the page number. Unlike the other three lists, it
				// carries no yuanxi parameter.
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_job_fenxiang_page?page_size="+number_page_j;
				HttpGet request = new HttpGet(info);
				 HttpParams Params = new BasicHttpParams();
				 HttpClient httpClient = new DefaultHttpClient(Params);
				HttpResponse response = null;
				try {
					response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {    
						tx_rul=EntityUtils.toString(response.getEntity());
					
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally{
					httpClient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj = new JSONObject();
					for(int i= 0;i<jsonary.length();i++){
						jsonobj = jsonary.getJSONObject(i);
						  // None of these fields have commas replaced. Values must be comma-free
						  // for the arrays built in setupListAdapter_j() to line up by index.
						  r_title_id = r_title_id+jsonobj.getString("r_title").replace(",", "，")+",";
						  r_info_id = r_info_id+jsonobj.getString("r_info").replace(",", "，")+",";
						  p_count_id = p_count_id+jsonobj.getString("p_count")+",";
						  l_count_id = l_count_id+jsonobj.getString("l_count")+",";
						  z_count_id = z_count_id+jsonobj.getString("z_count")+",";
						  times_id_j = times_id_j+jsonobj.getString("times")+",";
						  id_id_j = id_id_j+jsonobj.getString("id")+",";
						  listcount_j=Integer.parseInt(jsonobj.getString("count"));
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(5);
				}
				msg = new Message();
				// Code 3 makes the handler build and show the riji list.
				msg.what = 3;
				handler.sendMessage(msg);
	}});thread.start();
        
        //团队
        tuandui_fabu=(TextView)pageViews.get(3).findViewById(R.id.textView2);
        tuandui_fabu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent=new Intent(zhaopin_index.this, add_tuandui.class);
				startActivity(intent);
				finish();
				 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
			}});
        mListview_t = (ListView)pageViews.get(3).findViewById(R.id.listView1);
        mListview_t.setCacheColorHint(0);
        mListview_t.setVisibility(View.GONE);
        mListview_t.setDividerHeight(0);
        new zhaopin_index().setListViewHeightBasedOnChildren(mListview_t);
        loading_t=(RelativeLayout)pageViews.get(3).findViewById(R.id.loading);
        loading_t.setVisibility(View.VISIBLE);
        shang_t=(ImageView)pageViews.get(3).findViewById(R.id.shang);
        xia_t=(ImageView)pageViews.get(3).findViewById(R.id.xia);
        // Same paging rules as the zhaopin arrows, applied to number_page_t, loading_t and
        // tuandui_page.
        shang_t.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (loading_t.getVisibility() == View.VISIBLE) return;
				//判断翻页是否小于1页 如果小于一页 就不让翻
				number_page_t--;
				if(number_page_t==0){
					number_page_t=1;
				
					Toast.makeText(zhaopin_index.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}
				else{
				loading_t.setVisibility(View.VISIBLE);
				mListview_t.setVisibility(View.GONE);
				tuandui_page();
				}
			}
        	
        });
        xia_t.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (loading_t.getVisibility() == View.VISIBLE) return;
				number_page_t++;
				loading_t.setVisibility(View.VISIBLE);
				mListview_t.setVisibility(View.GONE);
				tuandui_page();
			}
        	
        });
        thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				Message msg = null;
				// The request asks select_job_tuandui_page for page number_page_t, with the
				// encoded yuanxi.
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_job_tuandui_page?page_size="+number_page_t+"&yuanxi="+Uri.encode(yuanxi);
				HttpGet request = new HttpGet(info);
				 HttpParams Params = new BasicHttpParams();
				 HttpClient httpClient = new DefaultHttpClient(Params);
				HttpResponse response = null;
				try {
					response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {    
						tx_rul=EntityUtils.toString(response.getEntity());
					
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally{
					httpClient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj = new JSONObject();
					for(int i= 0;i<jsonary.length();i++){
						jsonobj = jsonary.getJSONObject(i);
						  // Four fields per record, each with commas turned into two spaces.
						  t_phone_id = t_phone_id+jsonobj.getString("t_phone").replace(",", "  ")+",";
						  t_people_id = t_people_id+jsonobj.getString("t_people").replace(",", "  ")+",";
						  t_info_id = t_info_id+jsonobj.getString("t_info").replace(",", "  ")+",";
						  times_t_id = times_t_id+jsonobj.getString("times").replace(",", "  ")+",";
						  listcount_t=Integer.parseInt(jsonobj.getString("count"));
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(5);
				}
				msg = new Message();
				// Code 4 makes the handler build and show the tuandui list.
				msg.what = 4;
				handler.sendMessage(msg);
	}});thread.start();
    }
    /**
     * The handler is created as a field while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views. The worker threads only post codes to it.
     * Codes 1 to 4 each rebuild one list and swap its loading view for the list, code 5 only shows
     * a toast, and any other code is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
             // After a failed parse, a worker posts 5 and then its list code. The toast appears,
             // and the list is still revealed with whatever records were appended before the
             // failure.
             if (msg.what == 5) {
             	Toast.makeText(zhaopin_index.this, "加载失败", Toast.LENGTH_SHORT).show();
             	return;
             }
             if(msg.what == 1){
            	 // Reads the accumulators only after the worker has finished writing them, because
            	 // the worker sends this message as its last step.
            	 setupListAdapter();
            	 mListview.setVisibility(View.VISIBLE);
            	 loading.setVisibility(View.GONE);
             }
             else if(msg.what == 2){
            	 setupListAdapter_q();
            	 mListview_q.setVisibility(View.VISIBLE);
            	 loading_q.setVisibility(View.GONE);
             }
             else if(msg.what == 3){
            	 setupListAdapter_j();
            	 mListview_j.setVisibility(View.VISIBLE);
            	 loading_j.setVisibility(View.GONE);
             }
             else if(msg.what == 4){
            	 setupListAdapter_t();
            	 mListview_t.setVisibility(View.VISIBLE);
            	 loading_t.setVisibility(View.GONE);
             }
        }
   };
   /**
    * Splits each zhaopin accumulator into an array. split drops the trailing empty entry, so
    * "A,B," gives {"A","B"}. An empty accumulator, after a page with no records, gives a
    * one-element array holding an empty string. The row count passed to the adapter is listcount,
    * the server's count value, which is separate from the array lengths.
    */
   public void setupListAdapter(){
	   int count_ss=listcount;
	   zhaopin_title=zhaopin_title_id.split(",");
	   zhaopin_money=zhaopin_money_id.split(",");
	   zhaopin_com=zhaopin_com_id.split(",");
	   zhaopin_address=zhaopin_address_id.split(",");
	   zhaopin_people=zhaopin_people_id.split(",");
	   zhaopin_xueli=zhaopin_xueli_id.split(",");
	   zhaopin_jingyan=zhaopin_jingyan_id.split(",");
	   times=times_id.split(",");
	   id=id_id.split(",");
	   zhaopin_info=zhaopin_info_id.split(",");
	   adapter=new LoaderAdapter_new(count_ss,zhaopin_index.this,zhaopin_title,zhaopin_money,zhaopin_com,zhaopin_address,zhaopin_people,zhaopin_xueli,zhaopin_jingyan,times,id,zhaopin_info);
	   mListview.setAdapter(adapter);
   }
   /**
    * Same split as setupListAdapter, for the qiuzhi strings. The arrays reach LoaderAdapter_qiuzhi
    * in a different order from the one they are split in: usernam, myname, sex, userid and photo
    * come after qiuzhi_job.
    */
   public void setupListAdapter_q(){
	   int count_ss=listcount_q;
	   qiuzhi_phone=qiuzhi_phone_id.split(",");
	   qiuzhi_name=qiuzhi_name_id.split(",");
	   qiuzhi_techang=qiuzhi_techang_id.split(",");
	   qiuzhi_yaoqiu=qiuzhi_yaoqiu_id.split(",");
	   qiuzhi_job=qiuzhi_job_id.split(",");
	   photo=photo_id.split(",");
	   myname=myname_id.split(",");
	   userid=userid_id.split(",");
	   usernam=usernam_id.split(",");
	   sex=sex_id.split(",");
	   adapter_q=new LoaderAdapter_qiuzhi(count_ss,zhaopin_index.this,qiuzhi_phone,qiuzhi_name,qiuzhi_techang,qiuzhi_yaoqiu,qiuzhi_job,usernam,myname,sex,userid,photo);
	   mListview_q.setAdapter(adapter_q);
   }
   /**
    * These are static like the riji arrays, so all instances share them and each call to
    * setupListAdapter_t replaces them.
    */
   public static String[] t_phone;
   public static String[] t_people;
   public static String[] t_info;
   private LoaderAdapter_riji adapter_j;
   private LoaderAdapter_tuandui adapter_t;
   /**
    * Splits the riji strings, which use ASCII commas only as separators, and passes listcount_j as
    * the row count to LoaderAdapter_riji.
    */
   public void setupListAdapter_j(){
	   int count_ss=listcount_j;
	   r_title=r_title_id.split(",");
	   r_info=r_info_id.split(",");
	   p_count=p_count_id.split(",");
	   l_count=l_count_id.split(",");
	   z_count=z_count_id.split(",");
	   times_j=times_id_j.split(",");
	   id_j=id_id_j.split(",");
	   adapter_j=new LoaderAdapter_riji(count_ss,zhaopin_index.this,r_title,r_info,p_count,l_count,z_count,times_j,id_j);
	   mListview_j.setAdapter(adapter_j);
   }
   /**
    * Splits the four tuandui strings and passes them, with listcount_t, to LoaderAdapter_tuandui.
    */
   public void setupListAdapter_t(){
	   int count_ss=listcount_t;
	   t_phone=t_phone_id.split(",");
	   t_people=t_people_id.split(",");
	   t_info=t_info_id.split(",");
	   times_t=times_t_id.split(",");
	   adapter_t=new LoaderAdapter_tuandui(count_ss,zhaopin_index.this,t_phone,t_people,t_info,times_t);
	   mListview_t.setAdapter(adapter_t);
   }
   /**
    * Clears the zhaopin accumulators and count, then loads the page in number_page. Without the
    * clearing, the new page's records would be appended after the old ones. The clearing runs on
    * the caller's thread before the worker starts, so the worker always begins from empty strings.
    * Callers must set number_page first, as the arrow handlers do.
    */
   public void zhaopin_page(){
	   zhaopin_title_id = "";
	   zhaopin_money_id = "";
	   zhaopin_com_id = "";
	   zhaopin_address_id = "";
	   zhaopin_people_id = "";
	   zhaopin_xueli_id = "";
	   zhaopin_jingyan_id = "";
	   times_id = "";
	   id_id = "";
	   listcount = 0;
	   zhaopin_info_id = "";
	   // Reassigns thread, so only the most recently started loader stays referenced by the field.
	   thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				Message msg = null;
				// This is the same request as in onCreate, reading number_page at run time.
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zhaopin_list_page?page_size="+number_page+"&yuanxi="+Uri.encode(yuanxi);
				HttpGet request = new HttpGet(info);
				 HttpParams Params = new BasicHttpParams();
				 HttpClient httpClient = new DefaultHttpClient(Params);
				HttpResponse response = null;
				try {
					response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {    
						tx_rul=EntityUtils.toString(response.getEntity());
					
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally{
					httpClient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj = new JSONObject();
					for(int i= 0;i<jsonary.length();i++){
						jsonobj = jsonary.getJSONObject(i);
						  zhaopin_title_id = zhaopin_title_id+jsonobj.getString("zhaopin_title").replace(",", "  ")+",";
						  zhaopin_money_id = zhaopin_money_id+jsonobj.getString("zhaopin_money").replace(",", "  ")+",";
						  zhaopin_com_id = zhaopin_com_id+jsonobj.getString("zhaopin_com").replace(",", "  ")+",";
						  zhaopin_address_id = zhaopin_address_id+jsonobj.getString("zhaopin_address").replace(",", "  ")+","; 
						  zhaopin_people_id = zhaopin_people_id+jsonobj.getString("zhaopin_people").replace(",", "  ")+","; 
						  zhaopin_xueli_id = zhaopin_xueli_id+jsonobj.getString("zhaopin_xueli").replace(",", "  ")+","; 
						  zhaopin_jingyan_id = zhaopin_jingyan_id+jsonobj.getString("zhaopin_jingyan").replace(",", "  ")+","; 
						  times_id = times_id+jsonobj.getString("times").replace(",", "  ")+",";
						  id_id = id_id+jsonobj.getString("id")+",";
						  zhaopin_info_id = zhaopin_info_id+jsonobj.getString("zhaopin_info").replace(",", "  ")+",";
						  listcount=Integer.parseInt(jsonobj.getString("count"));
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(5);
				}
				msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
	}});thread.start();
   }
   /**
    * Clears the qiuzhi accumulators and count, then reloads using number_page_q. The same ordering
    * rules as zhaopin_page apply.
    */
   public void qiuzhi_page(){
	   qiuzhi_phone_id="";
	   qiuzhi_name_id="";
	   qiuzhi_techang_id="";
	   qiuzhi_yaoqiu_id="";
	   qiuzhi_job_id="";
	   usernam_id="";
	   myname_id="";
	   sex_id="";
	   userid_id="";
	   photo_id="";
	   listcount_q=0;
	   thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				Message msg = null;
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qiuzhi_list_page?page_size="+number_page_q+"&yuanxi="+Uri.encode(yuanxi);
				HttpGet request = new HttpGet(info);
				 HttpParams Params = new BasicHttpParams();
				 HttpClient httpClient = new DefaultHttpClient(Params);
				HttpResponse response = null;
				try {
					response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {    
						tx_rul=EntityUtils.toString(response.getEntity());
					
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally{
					httpClient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj = new JSONObject();
					for(int i= 0;i<jsonary.length();i++){
						jsonobj = jsonary.getJSONObject(i);
						  qiuzhi_phone_id = qiuzhi_phone_id+jsonobj.getString("qiuzhi_phone").replace(",", "  ")+",";
						  qiuzhi_name_id = qiuzhi_name_id+jsonobj.getString("qiuzhi_name").replace(",", "  ")+",";
						  qiuzhi_techang_id = qiuzhi_techang_id+jsonobj.getString("qiuzhi_techang").replace(",", "  ")+",";
						  qiuzhi_yaoqiu_id = qiuzhi_yaoqiu_id+jsonobj.getString("qiuzhi_yaoqiu").replace(",", "  ")+","; 
						  qiuzhi_job_id = qiuzhi_job_id+jsonobj.getString("qiuzhi_job").replace(",", "  ")+","; 
						  photo_id = photo_id+jsonobj.getString("photo").replace(",", "  ")+","; 
						  myname_id = myname_id+jsonobj.getString("myname").replace(",", "  ")+","; 
						  userid_id = userid_id+jsonobj.getString("userid").replace(",", "  ")+","; 
						  usernam_id = usernam_id+jsonobj.getString("username")+",";
						  sex_id = sex_id+jsonobj.getString("sex").replace(",", "  ")+",";
						  listcount_q=Integer.parseInt(jsonobj.getString("count"));
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(5);
				}
				msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
	}});thread.start();
   }
   /**
    * Clears the riji accumulators and count, then reloads using number_page_j. The same ordering
    * rules as zhaopin_page apply.
    */
   public void riji_page(){
	   r_title_id="";
	   r_info_id="";
	   p_count_id="";
	   l_count_id="";
	   z_count_id="";
	   times_id_j="";
	   id_id_j="";
	   listcount_j=0;
	   thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				Message msg = null;
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_job_fenxiang_page?page_size="+number_page_j;
				HttpGet request = new HttpGet(info);
				 HttpParams Params = new BasicHttpParams();
				 HttpClient httpClient = new DefaultHttpClient(Params);
				HttpResponse response = null;
				try {
					response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {    
						tx_rul=EntityUtils.toString(response.getEntity());
					
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally{
					httpClient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj = new JSONObject();
					for(int i= 0;i<jsonary.length();i++){
						jsonobj = jsonary.getJSONObject(i);
						  r_title_id = r_title_id+jsonobj.getString("r_title").replace(",", "，")+",";
						  r_info_id = r_info_id+jsonobj.getString("r_info").replace(",", "，")+",";
						  p_count_id = p_count_id+jsonobj.getString("p_count")+",";
						  l_count_id = l_count_id+jsonobj.getString("l_count")+",";
						  z_count_id = z_count_id+jsonobj.getString("z_count")+",";
						  times_id_j = times_id_j+jsonobj.getString("times")+",";
						  id_id_j = id_id_j+jsonobj.getString("id")+",";
						  listcount_j=Integer.parseInt(jsonobj.getString("count"));
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(5);
				}
				msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
	}});thread.start();
   }
   /**
    * Clears the tuandui accumulators and count, then reloads using number_page_t. The same
    * ordering rules as zhaopin_page apply.
    */
   public void tuandui_page(){
	   t_phone_id="";
	   t_people_id="";
	   t_info_id="";
	   times_t_id="";
	   listcount_t=0;
	   thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				Message msg = null;
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_job_tuandui_page?page_size="+number_page_t+"&yuanxi="+Uri.encode(yuanxi);
				HttpGet request = new HttpGet(info);
				 HttpParams Params = new BasicHttpParams();
				 HttpClient httpClient = new DefaultHttpClient(Params);
				HttpResponse response = null;
				try {
					response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {    
						tx_rul=EntityUtils.toString(response.getEntity());
					
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally{
					httpClient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj = new JSONObject();
					for(int i= 0;i<jsonary.length();i++){
						jsonobj = jsonary.getJSONObject(i);
						  t_phone_id = t_phone_id+jsonobj.getString("t_phone").replace(",", "  ")+",";
						  t_people_id = t_people_id+jsonobj.getString("t_people").replace(",", "  ")+",";
						  t_info_id = t_info_id+jsonobj.getString("t_info").replace(",", "  ")+",";
						  times_t_id = times_t_id+jsonobj.getString("times").replace(",", "  ")+",";
						  listcount_t=Integer.parseInt(jsonobj.getString("count"));
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(5);
				}
				msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
	}});thread.start();
   }
   /**
    * Gets each row's height by building it through the adapter's getView with no recycled view and
    * measuring it with unspecified size. It adds one divider per gap between rows and sets the
    * total as the list's layout height. For example, 3 rows of 100 px with a 2 px divider give 300
    * + 2 × 2 = 304.
    */
   public void setListViewHeightBasedOnChildren(ListView listView) {  
	    // 获取ListView对应的Adapter  
	    ListAdapter listAdapter = listView.getAdapter();   
	    if (listAdapter == null) {  
	        return;  
	    }  
	    int totalHeight = 0;  
	    int len = listAdapter.getCount();  
	    for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	        View listItem = listAdapter.getView(i, null, listView);  
	        listItem.measure(0, 0); // 计算子项View 的宽高  
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	    }  
	    // The list must already have layout params, as a list inflated inside a layout does.
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	    // listView.getDividerHeight()获取子项间分隔符占用的高度  
	    // params.height最后得到整个ListView完整显示需要的高度  
	    listView.setLayoutParams(params);  
	}  
   
   /**
    * Back with a repeat count of 0 sets result code 1 and finishes with a fade, so held-down
    * repeats are ignored. The method returns false for every key, so no event is reported as
    * handled.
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
    * Serves the four pre-inflated page views. instantiateItem adds the view for a position and
    * returns that same view as the page key, and isViewFromObject compares by identity. Because
    * the same View objects come back each time, a page's list and adapter stay in place after it
    * is removed and added again.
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

		/**
		 * Uses PagerAdapter's default, which reports every page as unchanged, so the pager never
		 * moves or drops the pages.
		 */
		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		/**
		 * Removes only the view for that position, which stays in pageViews for later reuse.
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
		 * Returns null, so the pager keeps no adapter state, and restoreState has nothing to do.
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
	 * Keeps the dots in step with the selected page. Only onPageSelected does any work.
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
			// Each pass marks the selected dot focused and resets dot i if it is a different dot,
			// so after the loop only imageViews[arg0] is focused. For example, selecting page 1
			// leaves dot 1 focused and dots 0, 2 and 3 plain.
			for(int i=0;i< imageViews.length;i++){
				imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
				if(arg0!=i){
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
	        	}
	        }
			
		}
		
	}
}
