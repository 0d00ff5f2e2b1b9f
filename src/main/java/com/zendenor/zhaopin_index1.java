/*
 * Shows four paged lists in a swipeable ViewPager, each loaded from a server servlet as a JSON
 * array on a background thread. Each loader appends every row's fields to comma-joined string
 * fields, then posts a message numbered 1 to 4 to the main-thread handler. The handler splits
 * those strings into arrays, builds that list's adapter and swaps the loading view for the list.
 * The previous and next buttons change a per-list page number, clear that list's accumulators and
 * start a new loader. The visible loading view blocks further presses until the handler hides it.
 * Page 0 holds the _j list, page 1 the _q list, page 2 the unsuffixed list and page 3 the _t list.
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

public class zhaopin_index1 extends Activity {
	/**
	 * Row total for each list, read from the "count" field of the last JSON row parsed and passed
	 * to that list's adapter as its count. The page methods reset it to 0 before a new fetch. An
	 * empty reply leaves it at that 0.
	 */
	public int listcount;
	public int listcount_q;
	public int listcount_j;
	public int listcount_t;
	/**
	 * These static arrays are filled by the setupListAdapter methods from the split accumulators.
	 * Being static, they hold the latest split of whichever instance ran last.
	 */
	public static String[] times_j;
	public static String[] l_count;
	public static String[] z_count;
	public String[] photo;
	public String[] sex;
	public String[] userid;
	public String[] myname;
	public String[] zhaopin_title;
	public String[] zhaopin_money;
	public String[] zhaopin_com;
	public String[] zhaopin_address;
	public static String[] id_j;
	public String[] zhaopin_people;
	public String[] zhaopin_xueli;
	public String[] zhaopin_jingyan;
	public String[] qiuzhi_phone;
	protected static final String TAG = "shcool";
	public JSONArray jsonary;
	public JSONObject js;
	public String[] qiuzhi_name;
	public String[] usernam;
	public String[] qiuzhi_techang;
	public String[] zhaopin_info;
	public String[] times;
	public String[] qiuzhi_job;
	public String[] qiuzhi_yaoqiu;
	public static String[] r_info;
	public String[] id;
	public static String[] p_count;
	public static String[] r_title;
	public String url;
	public String tx_rul=null;
	/**
	 * Comma-joined accumulators for the page-2 list, one per JSON field. The worker thread appends
	 * one value plus a trailing comma per row, and setupListAdapter splits them back into arrays.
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
	public String zhaopin_info_id="";
	/**
	 * Page numbers start at 1. The previous-page buttons never let them drop below 1; the
	 * next-page buttons have no upper bound.
	 */
	public int number_page=1,number_page_q=1;
	public String qiuzhi_phone_id="";
	public String qiuzhi_name_id="";
	public String qiuzhi_techang_id="";
	public String qiuzhi_yaoqiu_id="";
	public String qiuzhi_job_id="";
	public String usernam_id="";
	public String myname_id="";
	public String sex_id="";
	public String userid_id="";
	public String photo_id="";
	public int number_page_j=1;
	public String r_title_id="";
	public String r_info_id="";
	public String p_count_id="";
	public String l_count_id="";
	public String z_count_id="";
	public String times_id_j="";
	public String id_id_j="";
	public static String[] t_phone;
	public static String[] t_people;
	public static String[] t_info;
	public static String[] times_t;
	public String yuanxi;
	public String username;
	public String t_phone_id="";
	public String t_people_id="";
	public String t_info_id="";
	public String times_t_id="";
	public int number_page_t=1;

	/**
	 * Holds only the most recently started loader. Each of the four loads in onCreate, and every
	 * page change, overwrites it, so it never refers to more than one thread.
	 */
	private Thread thread;
	private LoaderAdapter_new adapter;
	private LoaderAdapter_qiuzhi adapter_q;
	private LoaderAdapter_riji adapter_j;
	private LoaderAdapter_tuandui adapter_t;
	private ListView mListview;
	public ListView mListview_q,mListview_j,mListview_t;
	public ImageView shang,xia,shang_j,xia_j,shang_q,xia_q,shang_t,xia_t;
	public RelativeLayout loading,loading_q,loading_j,loading_t;
	TextView jianzhi_fabu,qiuzhi_fabu,tuandui_fabu;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ViewPager viewPager;
	private ViewGroup main,group;
	ImageView fenxiang;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the stored user name and yuanxi, defaulting to empty strings. The yuanxi value is
		// URL-encoded into the requests for the _q, unsuffixed and _t lists; the _j list does not
		// send it.
		SharedPreferences ferreces=getSharedPreferences("softinfo",MODE_PRIVATE);	
		username=ferreces.getString("username", "");
		yuanxi=ferreces.getString("yuanxi", "");
		LayoutInflater inflater = getLayoutInflater();
		pageViews=new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.zhaopin_item0, null));
		pageViews.add(inflater.inflate(R.layout.zhaopin_item1, null));
		pageViews.add(inflater.inflate(R.layout.zhaopin_item2, null));
		pageViews.add(inflater.inflate(R.layout.zhaopin_item3, null));
		
		// Makes one dot indicator per page, so the four pages get four dots in the viewGroup
		// container.
		imageViews = new ImageView[pageViews.size()];

		main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);

		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);

		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			// Each dot is 20x20 with 20 pixels of horizontal padding.
			imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(20,20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;

			// Dot 1 starts focused to match setCurrentItem(1) below, so the _q list is the page
			// shown first.
			if (i == 1) {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}

			group.addView(imageViews[i]);
		}
		setContentView(main);
		// The adapter serves the views already inflated into pageViews, so the findViewById
		// lookups below can run on those views before they are attached to the pager.
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setCurrentItem(1);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Each page layout reuses the same ids (listView1, loading, shang, xia, textView2), so
		// every lookup must go through the right pageViews entry. Index 2 here is the unsuffixed
		// list.
		mListview=(ListView)pageViews.get(2).findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// Called on a fresh instance with a list that has no adapter yet, so the method returns at
		// its null check and the height is left unchanged.
		new zhaopin_index1().setListViewHeightBasedOnChildren(mListview); 
		loading=(RelativeLayout) pageViews.get(2).findViewById(R.id.loading);
		// The loading view starts visible and the list hidden. The handler reverses both when this
		// list's message arrives, and until then the page buttons ignore presses.
		loading.setVisibility(View.VISIBLE);
		shang=(ImageView) pageViews.get(2).findViewById(R.id.shang);
		xia=(ImageView) pageViews.get(2).findViewById(R.id.xia);
		jianzhi_fabu=(TextView) pageViews.get(2).findViewById(R.id.textView2);
		shang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While a load is in flight, the loading view is visible and the press is ignored.
				// This keeps two loaders from appending to the same accumulators at once.
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page--;
				// Stepping below page 1 is undone. For example, on page 1 a press gives 0, which
				// is reset to 1 with a toast and no reload. On page 3 it gives 2, and page 2 is
				// fetched.
				if(number_page==0){
					number_page=1;
					Toast.makeText(zhaopin_index1.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}else{
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					zhaopin_page();
				}
			
			}
		});
		xia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loading.getVisibility() == View.VISIBLE) return;
				// The page number is incremented before zhaopin_page reads it, so the request asks
				// for the new page.
				number_page++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				zhaopin_page();
			}
		});
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				// The page number travels in the page_size query parameter. The base address comes
				// from BuildConfig.server with a built-in default.
				String uri=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zhaopin_list_page?page_size="+number_page+"&yuanxi="+Uri.encode(yuanxi); 
				HttpGet request=new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams(); 
				// A new client is created for each request and its connection manager is shut down
				// in the finally block, whether the request succeeded or threw.
				org.apache.http.client.HttpClient httpclient = new DefaultHttpClient(httpParameters); 
				try{  
					HttpResponse response=httpclient.execute(request);  
					// tx_rul is only assigned on status 200. On any other status or an exception,
					// it stays null.
					if(response.getStatusLine().getStatusCode()==200)  
					{  
						tx_rul=EntityUtils.toString(response.getEntity());     
					}  
				}catch(Exception e){                  
					e.printStackTrace();  
				}finally{  
					httpclient.getConnectionManager().shutdown();  
				}
				try {

					// A null body makes the JSONArray constructor throw, and the catch below turns
					// that into message 5 without appending any rows.
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj=jsonary.getJSONObject(i);
						// Commas inside a value are replaced by two spaces because the comma is
						// the row separator. For example, "A, B" becomes "A  B" and stays one
						// element after the split instead of two.
						zhaopin_title_id+=jsonobj.getString("zhaopin_title").replace(",", "  ")+",";
						zhaopin_money_id+=jsonobj.getString("zhaopin_money").replace(",", "  ")+",";
						zhaopin_com_id+=jsonobj.getString("zhaopin_com").replace(",", "  ")+",";
						zhaopin_address_id+=jsonobj.getString("zhaopin_address").replace(",", "  ")+",";
						zhaopin_people_id+=jsonobj.getString("zhaopin_people").replace(",", "  ")+",";
						zhaopin_xueli_id+=jsonobj.getString("zhaopin_xueli").replace(",", "  ")+",";
						zhaopin_jingyan_id+=jsonobj.getString("zhaopin_jingyan").replace(",", "  ")+",";
						times_id+=jsonobj.getString("times").replace(",", "  ")+",";
						// Unlike the other fields, id is appended without comma replacement, so an
						// id containing a comma would split into extra elements.
						id_id+=jsonobj.getString("id")+",";
						zhaopin_info_id+=jsonobj.getString("zhaopin_info").replace(",", "  ")+",";
						// Overwritten on every row, so the last row's count wins. A non-numeric
						// count throws NumberFormatException into the catch, leaving the rows
						// appended so far.
						listcount=Integer.parseInt(jsonobj.getString("count"));
					}
				}catch (Exception e){
					// Message 5 only shows a toast. The list's own message still follows after
					// this block, which is what hides the loading view.
					handler.sendEmptyMessage(5);
				}
				// The message is sent even when the request or parse failed. The list is then
				// shown with whatever rows were appended before the failure, and the catch
				// reports 加载失败.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		// Opens the publish screen and finishes this activity with a fade, so coming back means
		// starting a fresh instance that reloads all four lists.
		jianzhi_fabu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(zhaopin_index1.this, add_zhaopin.class);
				startActivity(intent);
				finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		// Page 1 holds the _q list. Its setup mirrors page 2, with its own page number,
		// accumulators and message 2.
		mListview_q=(ListView)pageViews.get(1).findViewById(R.id.listView1);
		mListview_q.setCacheColorHint(0);
		mListview_q.setVisibility(View.GONE);
		mListview_q.setDividerHeight(0);
		new zhaopin_index1().setListViewHeightBasedOnChildren(mListview_q);
		loading_q=(RelativeLayout) pageViews.get(1).findViewById(R.id.loading);
		loading_q.setVisibility(View.VISIBLE);
		qiuzhi_fabu=(TextView) pageViews.get(1).findViewById(R.id.textView2);
		qiuzhi_fabu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(zhaopin_index1.this, add_qiuzhi.class);
				startActivity(intent);
				finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		shang_q=(ImageView) pageViews.get(1).findViewById(R.id.shang);
		xia_q=(ImageView) pageViews.get(1).findViewById(R.id.xia);
		shang_q.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loading_q.getVisibility() == View.VISIBLE) return;
				number_page_q--;
				if(number_page_q==0){
					number_page_q=1;
					Toast.makeText(zhaopin_index1.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}else{
					loading_q.setVisibility(View.VISIBLE);
					mListview_q.setVisibility(View.GONE);
					qiuzhi_page();
				}
			
			}
		});
		xia_q.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loading_q.getVisibility() == View.VISIBLE) return;
				number_page_q++;
				loading_q.setVisibility(View.VISIBLE);
				mListview_q.setVisibility(View.GONE);
				qiuzhi_page();
			}
		});
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				// Same request pattern as the page-2 loader, but against the qiuzhi servlet, using
				// number_page_q.
				String uri=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qiuzhi_list_page?page_size="+number_page_q+"&yuanxi="+Uri.encode(yuanxi); 
				HttpGet request=new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams(); 
				org.apache.http.client.HttpClient httpclient = new DefaultHttpClient(httpParameters); 
				try{  
					HttpResponse response=httpclient.execute(request);  
					if(response.getStatusLine().getStatusCode()==200)  
					{  
						tx_rul=EntityUtils.toString(response.getEntity());     
					}  
				}catch(Exception e){                  
					e.printStackTrace();  
				}finally{  
					httpclient.getConnectionManager().shutdown();  
				}
				try {
					
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj=jsonary.getJSONObject(i);
								qiuzhi_phone_id+=jsonobj.getString("qiuzhi_phone").replace(",", "  ")+",";
								qiuzhi_name_id+=jsonobj.getString("qiuzhi_name").replace(",", "  ")+",";
								qiuzhi_techang_id+=jsonobj.getString("qiuzhi_techang").replace(",", "  ")+",";
								qiuzhi_yaoqiu_id+=jsonobj.getString("qiuzhi_yaoqiu").replace(",", "  ")+",";
								qiuzhi_job_id+=jsonobj.getString("qiuzhi_job").replace(",", "  ")+",";
								photo_id+=jsonobj.getString("photo").replace(",", "  ")+",";
								myname_id+=jsonobj.getString("myname").replace(",", "  ")+",";
								userid_id+=jsonobj.getString("userid").replace(",", "  ")+",";
								// The username value is appended without comma replacement, unlike
								// the neighbouring fields.
								usernam_id+=jsonobj.getString("username")+",";
								sex_id+=jsonobj.getString("sex").replace(",", "  ")+",";
								listcount_q=Integer.parseInt(jsonobj.getString("count"));		
					}
				}catch (Exception e){
					handler.sendEmptyMessage(5);
				}
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		// Page 0 holds the _j list, loaded with message 3.
		mListview_j=(ListView)pageViews.get(0).findViewById(R.id.listView1);
		mListview_j.setCacheColorHint(0);
		mListview_j.setVisibility(View.GONE);
		mListview_j.setDividerHeight(0);
		new zhaopin_index1().setListViewHeightBasedOnChildren(mListview_j);
		loading_j=(RelativeLayout) pageViews.get(0).findViewById(R.id.loading);
		loading_j.setVisibility(View.VISIBLE);
		// The imageView2 button on this page opens riji_txt and finishes this activity.
		fenxiang=(ImageView) pageViews.get(0).findViewById(R.id.imageView2);
		fenxiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(zhaopin_index1.this, riji_txt.class);
				startActivity(intent);
				finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
		});
		shang_j=(ImageView) pageViews.get(0).findViewById(R.id.shang);
		xia_j=(ImageView) pageViews.get(0).findViewById(R.id.xia);
		shang_j.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loading_j.getVisibility() == View.VISIBLE) return;
				number_page_j--;
				if(number_page_j==0){
					number_page_j=1;
					Toast.makeText(zhaopin_index1.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}else{
					loading_j.setVisibility(View.VISIBLE);
					mListview_j.setVisibility(View.GONE);
					riji_page();
				}
			
			}
		});
		xia_j.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loading_j.getVisibility() == View.VISIBLE) return;
				number_page_j++;
				loading_j.setVisibility(View.VISIBLE);
				mListview_j.setVisibility(View.GONE);
				riji_page();
			}
		});
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				// This request carries only the page number, with no yuanxi parameter.
				String uri=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_job_fenxiang_page?page_size="+number_page_j; 
				HttpGet request=new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams(); 
				org.apache.http.client.HttpClient httpclient = new DefaultHttpClient(httpParameters); 
				try{  
					HttpResponse response=httpclient.execute(request);  
					if(response.getStatusLine().getStatusCode()==200)  
					{  
						tx_rul=EntityUtils.toString(response.getEntity());     
					}  
				}catch(Exception e){                  
					e.printStackTrace();  
				}finally{  
					httpclient.getConnectionManager().shutdown();  
				}
				try {
					
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj=jsonary.getJSONObject(i);
								// For the two text fields of this list, commas become full-width
								// commas instead of two spaces. The comma delimiter stays
								// unambiguous and the text keeps its punctuation.
								r_title_id+=jsonobj.getString("r_title").replace(",", "，")+",";
								r_info_id+=jsonobj.getString("r_info").replace(",", "，")+",";
								p_count_id+=jsonobj.getString("p_count")+",";
								l_count_id+=jsonobj.getString("l_count")+",";
								z_count_id+=jsonobj.getString("z_count")+",";
								times_id_j+=jsonobj.getString("times")+",";
								id_id_j+=jsonobj.getString("id")+",";
								listcount_j=Integer.parseInt(jsonobj.getString("count"));
						
					}
				}catch (Exception e){
					handler.sendEmptyMessage(5);
				}
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		
		// Page 3 holds the _t list, loaded with message 4. Its publish button opens add_tuandui.
		tuandui_fabu=(TextView) pageViews.get(3).findViewById(R.id.textView2);
		tuandui_fabu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(zhaopin_index1.this, add_tuandui.class);
				startActivity(intent);
				finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		mListview_t=(ListView)pageViews.get(3).findViewById(R.id.listView1);
		mListview_t.setCacheColorHint(0);
		mListview_t.setVisibility(View.GONE);
		mListview_t.setDividerHeight(0);
		new zhaopin_index1().setListViewHeightBasedOnChildren(mListview_t);
		loading_t=(RelativeLayout) pageViews.get(3).findViewById(R.id.loading);
		loading_t.setVisibility(View.VISIBLE);
		shang_t=(ImageView) pageViews.get(3).findViewById(R.id.shang);
		xia_t=(ImageView) pageViews.get(3).findViewById(R.id.xia);
		shang_t.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loading_t.getVisibility() == View.VISIBLE) return;
				number_page_t--;
				if(number_page_t==0){
					number_page_t=1;
					Toast.makeText(zhaopin_index1.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}else{
					loading_t.setVisibility(View.VISIBLE);
					mListview_t.setVisibility(View.GONE);
					tuandui_page();
				}
			
			}
		});
		xia_t.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loading_t.getVisibility() == View.VISIBLE) return;
				number_page_t++;
				loading_t.setVisibility(View.VISIBLE);
				mListview_t.setVisibility(View.GONE);
				tuandui_page();
			}
		});
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				String uri=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_job_tuandui_page?page_size="+number_page_t+"&yuanxi="+Uri.encode(yuanxi); 
				HttpGet request=new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams(); 
				org.apache.http.client.HttpClient httpclient = new DefaultHttpClient(httpParameters); 
				try{  
					HttpResponse response=httpclient.execute(request);  
					if(response.getStatusLine().getStatusCode()==200)  
					{  
						tx_rul=EntityUtils.toString(response.getEntity());     
					}  
				}catch(Exception e){                  
					e.printStackTrace();  
				}finally{  
					httpclient.getConnectionManager().shutdown();  
				}
				try {
					
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj=jsonary.getJSONObject(i);
								// Only four fields are kept per row for this list. The values get
								// the same comma-to-two-spaces replacement as the page-2 list.
								t_phone_id+=jsonobj.getString("t_phone").replace(",", "  ")+",";
								t_people_id+=jsonobj.getString("t_people").replace(",", "  ")+",";
								t_info_id+=jsonobj.getString("t_info").replace(",", "  ")+",";
								
								times_t_id+=jsonobj.getString("times").replace(",", "  ")+",";
								listcount_t=Integer.parseInt(jsonobj.getString("count"));
						
					}
				}catch (Exception e){
					handler.sendEmptyMessage(5);
				}
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	
	
	
}
	/**
	 * Runs on the main thread from the handler after message 1. String.split drops trailing empty
	 * strings, so "a,b," gives ["a","b"], while an empty accumulator gives a single empty element.
	 * The arrays are handed to the adapter together with listcount.
	 */
	public void setupListAdapter(){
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
		adapter = new LoaderAdapter_new(listcount,this,zhaopin_title,zhaopin_money,zhaopin_com,zhaopin_address,zhaopin_people,
				zhaopin_xueli,zhaopin_jingyan,times,id,zhaopin_info);
        mListview.setAdapter(adapter);
	}
	
	/**
	 * Same split-and-bind step for the _q list after message 2. The argument order given to
	 * LoaderAdapter_qiuzhi differs from the order the arrays are split in.
	 */
	public void setupListAdapter_q(){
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
		adapter_q = new LoaderAdapter_qiuzhi(listcount_q,this,qiuzhi_phone,qiuzhi_name,qiuzhi_techang,qiuzhi_yaoqiu,qiuzhi_job
				,usernam,myname,sex,userid,photo);
        mListview_q.setAdapter(adapter_q);
	}
	/**
	 * Split-and-bind step for the _j list after message 3. It fills the static arrays declared at
	 * the top.
	 */
	public void setupListAdapter_j(){
		r_title=r_title_id.split(",");
		r_info=r_info_id.split(",");
		p_count=p_count_id.split(",");
		l_count=l_count_id.split(",");
		z_count=z_count_id.split(",");
		times_j=times_id_j.split(",");
		id_j=id_id_j.split(",");
		adapter_j=new LoaderAdapter_riji(listcount_j,this,r_title,r_info,p_count,l_count,z_count,times_j,id_j);
		mListview_j.setAdapter(adapter_j);
	}
	/**
	 * Split-and-bind step for the _t list after message 4, using four arrays.
	 */
	public void setupListAdapter_t(){
		t_phone=t_phone_id.split(",");
		t_people=t_people_id.split(",");
		t_info=t_info_id.split(",");
		times_t=times_t_id.split(",");
		adapter_t=new LoaderAdapter_tuandui(listcount_t, this, t_phone, t_people, t_info, times_t);
		mListview_t.setAdapter(adapter_t);
	}

		// 后台线程加载完成后，在主线程刷新对应的列表
		private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 5 returns early, so it never touches a list or a loading view.
			if (msg.what == 5) {
				Toast.makeText(zhaopin_index1.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.what == 1) {
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}else if(msg.what==2){
				setupListAdapter_q();
				mListview_q.setVisibility(View.VISIBLE);
				loading_q.setVisibility(View.GONE);
			}else if(msg.what==3){
				setupListAdapter_j();
				mListview_j.setVisibility(View.VISIBLE);
				loading_j.setVisibility(View.GONE);
			}else if(msg.what==4){
				setupListAdapter_t();
				mListview_t.setVisibility(View.VISIBLE);
				loading_t.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Clears every accumulator and the count before starting the loader. Without this, the new
	 * page's rows would be appended after the previous page's rows. The caller has already shown
	 * the loading view, which the resulting message 1 hides.
	 */
	public void zhaopin_page(){
		zhaopin_title_id="";
		 zhaopin_money_id="";
		 zhaopin_com_id="";
		 zhaopin_address_id="";
		 zhaopin_people_id="";
		 zhaopin_xueli_id="";
		 zhaopin_jingyan_id="";
		 times_id="";
		 id_id="";
		 listcount=0;
		 zhaopin_info_id="";
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				String uri=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zhaopin_list_page?page_size="+number_page+"&yuanxi="+Uri.encode(yuanxi); 
				HttpGet request=new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams(); 
				org.apache.http.client.HttpClient httpclient = new DefaultHttpClient(httpParameters); 
				try{  
					HttpResponse response=httpclient.execute(request);  
					if(response.getStatusLine().getStatusCode()==200)  
					{  
						tx_rul=EntityUtils.toString(response.getEntity());     
					}  
				}catch(Exception e){                  
					e.printStackTrace();  
				}finally{  
					httpclient.getConnectionManager().shutdown();  
				}
				try {
					
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj=jsonary.getJSONObject(i);
								zhaopin_title_id+=jsonobj.getString("zhaopin_title").replace(",", "  ")+",";
								zhaopin_money_id+=jsonobj.getString("zhaopin_money").replace(",", "  ")+",";
								zhaopin_com_id+=jsonobj.getString("zhaopin_com").replace(",", "  ")+",";
								zhaopin_address_id+=jsonobj.getString("zhaopin_address").replace(",", "  ")+",";
								zhaopin_people_id+=jsonobj.getString("zhaopin_people").replace(",", "  ")+",";
								zhaopin_xueli_id+=jsonobj.getString("zhaopin_xueli").replace(",", "  ")+",";
								zhaopin_jingyan_id+=jsonobj.getString("zhaopin_jingyan").replace(",", "  ")+",";
								times_id+=jsonobj.getString("times").replace(",", "  ")+",";
								id_id+=jsonobj.getString("id")+",";
								zhaopin_info_id+=jsonobj.getString("zhaopin_info").replace(",", "  ")+",";
								listcount=Integer.parseInt(jsonobj.getString("count"));
						
					}
				}catch (Exception e){
					handler.sendEmptyMessage(5);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
	/**
	 * Same reset-then-fetch sequence for the _q list. It uses number_page_q and ends with message
	 * 2.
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
			
			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				String uri=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qiuzhi_list_page?page_size="+number_page_q+"&yuanxi="+Uri.encode(yuanxi); 
				HttpGet request=new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams(); 
				org.apache.http.client.HttpClient httpclient = new DefaultHttpClient(httpParameters); 
				try{  
					HttpResponse response=httpclient.execute(request);  
					if(response.getStatusLine().getStatusCode()==200)  
					{  
						tx_rul=EntityUtils.toString(response.getEntity());     
					}  
				}catch(Exception e){                  
					e.printStackTrace();  
				}finally{  
					httpclient.getConnectionManager().shutdown();  
				}
				try {
					
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj=jsonary.getJSONObject(i);
								qiuzhi_phone_id+=jsonobj.getString("qiuzhi_phone").replace(",", "  ")+",";
								qiuzhi_name_id+=jsonobj.getString("qiuzhi_name").replace(",", "  ")+",";
								qiuzhi_techang_id+=jsonobj.getString("qiuzhi_techang").replace(",", "  ")+",";
								qiuzhi_yaoqiu_id+=jsonobj.getString("qiuzhi_yaoqiu").replace(",", "  ")+",";
								qiuzhi_job_id+=jsonobj.getString("qiuzhi_job").replace(",", "  ")+",";
								photo_id+=jsonobj.getString("photo").replace(",", "  ")+",";
								myname_id+=jsonobj.getString("myname").replace(",", "  ")+",";
								userid_id+=jsonobj.getString("userid").replace(",", "  ")+",";
								usernam_id+=jsonobj.getString("username")+",";
								sex_id+=jsonobj.getString("sex").replace(",", "  ")+",";
								listcount_q=Integer.parseInt(jsonobj.getString("count"));
						
					}
				}catch (Exception e){
					handler.sendEmptyMessage(5);
				}
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	
	}
	/**
	 * Same reset-then-fetch sequence for the _j list. It uses number_page_j and ends with message
	 * 3.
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
			
			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				String uri=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_job_fenxiang_page?page_size="+number_page_j; 
				HttpGet request=new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams(); 
				org.apache.http.client.HttpClient httpclient = new DefaultHttpClient(httpParameters); 
				try{  
					HttpResponse response=httpclient.execute(request);  
					if(response.getStatusLine().getStatusCode()==200)  
					{  
						tx_rul=EntityUtils.toString(response.getEntity());     
					}  
				}catch(Exception e){                  
					e.printStackTrace();  
				}finally{  
					httpclient.getConnectionManager().shutdown();  
				}
				try {
					
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj=jsonary.getJSONObject(i);
								r_title_id+=jsonobj.getString("r_title").replace(",", "，")+",";
								r_info_id+=jsonobj.getString("r_info").replace(",", "，")+",";
								p_count_id+=jsonobj.getString("p_count")+",";
								l_count_id+=jsonobj.getString("l_count")+",";
								z_count_id+=jsonobj.getString("z_count")+",";
								times_id_j+=jsonobj.getString("times")+",";
								id_id_j+=jsonobj.getString("id")+",";
								listcount_j=Integer.parseInt(jsonobj.getString("count"));
						
					}
				}catch (Exception e){
					handler.sendEmptyMessage(5);
				}
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
	/**
	 * Same reset-then-fetch sequence for the _t list. It uses number_page_t and ends with message
	 * 4.
	 */
	public void tuandui_page(){
		t_phone_id="";
		t_people_id="";
		t_info_id="";
		times_t_id="";
		listcount_t=0;
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				String uri=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_job_tuandui_page?page_size="+number_page_t+"&yuanxi="+Uri.encode(yuanxi); 
				HttpGet request=new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams(); 
				org.apache.http.client.HttpClient httpclient = new DefaultHttpClient(httpParameters); 
				try{  
					HttpResponse response=httpclient.execute(request);  
					if(response.getStatusLine().getStatusCode()==200)  
					{  
						tx_rul=EntityUtils.toString(response.getEntity());     
					}  
				}catch(Exception e){                  
					e.printStackTrace();  
				}finally{  
					httpclient.getConnectionManager().shutdown();  
				}
				try {
					
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj=jsonary.getJSONObject(i);
								t_phone_id+=jsonobj.getString("t_phone").replace(",", "  ")+",";
								t_people_id+=jsonobj.getString("t_people").replace(",", "  ")+",";
								t_info_id+=jsonobj.getString("t_info").replace(",", "  ")+",";
								
								times_t_id+=jsonobj.getString("times").replace(",", "  ")+",";
								listcount_t=Integer.parseInt(jsonobj.getString("count"));
						
					}
				}catch (Exception e){
					handler.sendEmptyMessage(5);
				}
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
		/**
		 * Sets the list's height to the sum of its rows' natural heights plus one divider between
		 * each pair of rows. For example, three rows of 100 px with a 2 px divider give 300 + 2×2
		 * = 304. It does nothing when no adapter is set.
		 */
		public void setListViewHeightBasedOnChildren(ListView listView) {    
		        // 获取ListView对应的Adapter    
		        ListAdapter listAdapter = listView.getAdapter();     
		        if (listAdapter == null) {    
		                return;    
		        }    
		        int totalHeight = 0;    
		        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目    
		                // Each row is built fresh by the adapter, with no recycled view, only to
		                // be measured. Passing 0 for both measure specs asks for the row's
		                // unconstrained size.
		                View listItem = listAdapter.getView(i, null, listView);    
		                listItem.measure(0, 0); // 计算子项View 的宽高    
		                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度    
		        }    
		        ViewGroup.LayoutParams params = listView.getLayoutParams();    
		        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
		        listView.setLayoutParams(params);    
		} 
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Back with no key repeat sets result code 1 and finishes with a fade. The method
			// returns false for every key, reporting none as consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getRepeatCount() == 0) {
					zhaopin_index1.this.setResult(1);
					finish();
	                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					
				}

			}
			return false;
		}
		/**
		 * Serves the four pre-inflated views from pageViews instead of creating pages.
		 * instantiateItem adds the view and returns that same view as the page key, which is why
		 * isViewFromObject can compare by identity.
		 */
		class GuidePageAdapter extends PagerAdapter {

			/**
			 * 获得当前界面数
			 */
			@Override
			public int getCount() {
				return pageViews.size();

			}

			/**
			 * 判断是否由对象生成界面
			 */
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

				return arg0 == arg1;
			}

			public int getItemPosition(Object object) {

				return super.getItemPosition(object);
			}

			/**
			 * 销毁position位置的界面
			 */
			@Override
			public void destroyItem(View container, int position, Object object) {

				((ViewPager) container).removeView(pageViews.get(position));

			}

			/**
			 * 初始化position位置的界面
			 */
			@Override
			public Object instantiateItem(View container, int position) {

				((ViewPager) container).addView(pageViews.get(position));

				return pageViews.get(position);

			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {

			}

			@Override
			public Parcelable saveState() {

				// Returns null, so no pager state is saved or restored across recreation.
				return null;
			}

			public void startUpdate(View arg0) {

			}

			public void finishUpdate(View arg0) {

			}
		}
		class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			/**
			 * Sets dot arg0 to the focused drawable and every other dot to the plain one, keeping
			 * the indicator in step with the swiped page.
			 */
			public void onPageSelected(int arg0) {
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);

				
					if (arg0 != i) {
						imageViews[i].setBackgroundResource(R.drawable.page_indicator);

					}
				}
			}
		}
	}
