/*
 * Shows four paged lists in a swipeable pager with one indicator dot per page: diary shares on
 * page 0, qiuzhi posts on page 1, zhaopin posts on page 2 and tuandui posts on page 3. For each
 * list, a background thread fetches one page over HTTP GET. It flattens every JSON record's fields
 * into comma-joined string fields and then posts a message. That message's what value (1 to 4)
 * tells the main-thread handler which setupListAdapter method splits those strings into arrays and
 * binds the list. onCreate starts all four first loads, and the shang and xia arrows change a
 * per-list page number and call the matching page method, which clears that list's strings before
 * reloading. Each list's loading view also acts as a busy flag that blocks paging until the
 * handler hides it.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.my.kongjian.LoaderAdapter_riji;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class zhaopin_index0 extends Activity {
	/**
	 * Spinner over the zhaopin list. While it is visible, the zhaopin arrows ignore clicks, so it
	 * also stops a second request from starting before the first has been shown.
	 */
	public RelativeLayout loading;
	public String url;
	 public JSONArray jsonary;
	 public JSONObject js;
	 protected static final String TAG = "shcool";
	 public String tx_rul=null;
	 public String username;
	 public String yuanxi;
	 public ImageView shang;
	 public ImageView xia;
	 public ImageView shang_q;
	 public ImageView xia_q;
	 public ImageView shang_j;
	 public ImageView xia_j;
	 public ImageView shang_t;
	 public ImageView xia_t;
	 /**
	  * Row counts handed to the adapters. The loader overwrites the count on every record it
	  * reads, so the last record's count field wins. The count keeps its earlier value when a
	  * reply has no records.
	  */
	 public int  listcount;
	 public int listcount_q;
	 public int listcount_j;
	 public int listcount_t;
	 TextView jianzhi_fabu;
	 TextView qiuzhi_fabu;
	 TextView tuandui_fabu;
	 ImageView fenxiang;
	 
	 /**
	  * Comma-joined accumulators filled by the zhaopin loader thread, one entry per record, each
	  * followed by a comma. zhaopin_page resets them to empty before reloading; otherwise a new
	  * page would be appended after the old one.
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
	  * Arrays split from the accumulators on the main thread, where the entries at one index
	  * across all ten arrays describe the same record.
	  */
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
	  * Page numbers start at 1 and are sent to the server as page_size. The back arrows never let
	  * them fall below 1, and the forward arrows set no upper limit here.
	  */
	 public int number_page=1;
	 public int number_page_q=1;
	 
	 
	 /**
	  * Accumulators for the qiuzhi list, filled and reset in the same way as the zhaopin ones.
	  */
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
	 
	 
	 public String[] qiuzhi_phone;
	 public String[] qiuzhi_name;
	 public String[] qiuzhi_techang;
	 public String[] qiuzhi_yaoqiu;
	 public String[] qiuzhi_job;
	 public String[] usernam;
	 public String[] myname;
	 public String[] sex;
	 public String[] userid;
	 public String[] photo;

	 public int number_page_j=1;
	 
	 
	 /**
	  * Accumulators for the diary list, reset by riji_page before each reload.
	  */
	 public String r_title_id="";
	 public String r_info_id="";
	 public String p_count_id="";
	 public String l_count_id="";
	 public String z_count_id="";
	 public String times_id_j="";
	 public String id_id_j="";
	 
	 
	 /**
	  * The diary and team arrays are static, so every instance of this class shares them, and any
	  * instance that rebuilds its adapter replaces them.
	  */
	 public static String[] r_title;
	 public static String[] r_info;
	 public static String[] p_count;
	 public static String[] l_count;
	 public static String[] z_count;
	 public static String[] times_j;
	 public static String[] id_j;
	 
	 public int number_page_t=1;
	 
	 
	 public String t_phone_id="";
	 public String t_people_id="";
	 public String t_info_id="";
	 public String times_t_id="";

	 
	 
	 public static String[] t_phone;
	 public static String[] t_people;
	 public static String[] t_info;
	 public static String[] times_t;
	 

	 /**
	  * One adapter per list, rebuilt from scratch each time its load message arrives rather than
	  * updated in place.
	  */
	 private LoaderAdapter_new adapter;
	 private LoaderAdapter_qiuzhi adapter_q;
	 private LoaderAdapter_riji adapter_j;
	 private LoaderAdapter_tuandui adapter_t;
	 /**
	  * Holds only the most recently started loader thread. Threads started earlier keep running
	  * after the field is reassigned.
	  */
	 private Thread thread;
	 private ListView mListview;
	 public ListView mListview_q;
	 public ListView mListview_j;
	 public ListView mListview_t;
	 
	 public RelativeLayout loading_q;
	 public RelativeLayout loading_j;
	 public RelativeLayout loading_t;
	 
	 
	 private ViewPager viewPager;  //对应的viewPager
	 private ArrayList<View> pageViews;//viewPager要显示的view
	 private ImageView imageView;
	 private ImageView[] imageViews;//小圆点图片的集合
	 private ViewGroup main;  //切换的画面
	 private ViewGroup group;//for循环用的（小圆点）
	 
	 /**
	  * Created in a field initializer, so it binds to the looper of the thread that constructs the
	  * activity, and all adapter and visibility changes run there. what 5 only shows a toast. Each
	  * loader still sends its own list message after a failure, so the user sees the toast and
	  * then the list with whatever records were read.
	  */
	 private Handler handler=new Handler(){
			public void handleMessage(Message msg)
			{
				if (msg.what == 5) {
					Toast.makeText(zhaopin_index0.this, "加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				if (msg.what==1)
				{
					// The list is split and bound before the spinner is swapped for it. Hiding the
					// spinner is also what re-enables that list's arrows.
					setupListAdapter();
					mListview.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
				}
				else if(msg.what==2)
				{
					setupListAdapter_q();
					mListview_q.setVisibility(View.VISIBLE);
					loading_q.setVisibility(View.GONE);
				}
				else if(msg.what==3)
				{
					setupListAdapter_j();
					mListview_j.setVisibility(View.VISIBLE);
					loading_j.setVisibility(View.GONE);
				}
				else if(msg.what==4)
				{
					setupListAdapter_t();
					mListview_t.setVisibility(View.VISIBLE);
					loading_t.setVisibility(View.GONE);
				}
				
			}
			
			
		};


	
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The stored yuanxi value filters three of the four requests. A missing value becomes an empty
	// string, which Uri.encode leaves empty.
	SharedPreferences ferences = getSharedPreferences("softinfo", MODE_PRIVATE);
	username = ferences.getString("username", "");
	yuanxi = ferences.getString("yuanxi", "");

		
	LayoutInflater inflater=getLayoutInflater();
	
		// 实例化四个view ，加入到集合里
		pageViews = new ArrayList<View>();
		// The order of these four pages fixes the mapping used below: index 0 diary, 1 qiuzhi, 2
		// zhaopin, 3 tuandui. Each page layout is searched with the same view ids.
		pageViews.add(inflater.inflate(R.layout.zhaopin_item0, null));
		pageViews.add(inflater.inflate(R.layout.zhaopin_item1, null));
		pageViews.add(inflater.inflate(R.layout.zhaopin_item2, null));
		pageViews.add(inflater.inflate(R.layout.zhaopin_item3, null));
		// 实例化小圆点ImageView数组
		imageViews = new ImageView[pageViews.size()];
		
		// 加载主显示框
		main=(ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);  
		//小圆点
		group=(ViewGroup) main.findViewById(R.id.viewGroup);
		//显示的viewPager
		viewPager=(ViewPager)main.findViewById(R.id.guidePages);
		
		
		//小圆点
		for (int i = 0; i < pageViews.size(); i++) {
			// Creates one 20x20 dot per page and adds it to the indicator group in page order, so
			// dot i always matches page i.
			imageView = new ImageView(zhaopin_index0.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				// 默认是第一个小圆点
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			group.addView(imageViews[i]);
		}
		
		// Sets the content view after the dots are added and before the pager gets its adapter.
		setContentView(main);  //加载该view
		
		//显示的viewPager设置适配器
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setCurrentItem(0);
		//设置viewPager的滑动监听
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	

	// Each list starts hidden behind its spinner until the first load message for it arrives.
	mListview = (ListView) pageViews.get(2).findViewById(R.id.listView1);
	mListview.setCacheColorHint(0);
	mListview.setVisibility(View.GONE);
	mListview.setDividerHeight(0);
	new zhaopin_index().setListViewHeightBasedOnChildren(mListview);
	loading=(RelativeLayout) pageViews.get(2).findViewById(R.id.loading);
	loading.setVisibility(View.VISIBLE);
	shang=(ImageView) pageViews.get(2).findViewById(R.id.shang);
	xia=(ImageView) pageViews.get(2).findViewById(R.id.xia);
	jianzhi_fabu=(TextView) pageViews.get(2).findViewById(R.id.textView2);
	shang.setOnClickListener(new OnClickListener() {
		
		public void onClick(View arg0) {
			// Returning while loading keeps two threads from appending into the same accumulators
			// at once.
			if (loading.getVisibility() == View.VISIBLE) return;
			number_page=number_page-1;
			// Example: on page 1, a back click makes the page 0. The code resets it to 1, shows
			// the toast and sends no request.
			if(number_page==0)
			{
				number_page=1;
				Toast.makeText(zhaopin_index0.this, "没有上一页了", Toast.LENGTH_LONG).show();
			}
			else
			{
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				zhaopin_page();
			}
		}
	});
	xia.setOnClickListener(new OnClickListener() {
		
		public void onClick(View arg0) {
			if (loading.getVisibility() == View.VISIBLE) return;
			// Going forward has no check against the last page. A page beyond the data yields an
			// empty reply and an empty list.
			number_page=number_page+1;
			loading.setVisibility(View.VISIBLE);
			mListview.setVisibility(View.GONE);
			zhaopin_page();
		}
	});
	// First load of the zhaopin list. It uses the same request and parsing as zhaopin_page but
	// skips the reset, because the accumulators still hold their initial empty values.
	thread=new Thread(new Runnable() {

		public void run() {
			String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
		    
			// The page number goes in page_size. yuanxi is URI-encoded so spaces and non-ASCII
			// text survive in the query string.
			String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zhaopin_list_page?page_size="+number_page+"&yuanxi="+Uri.encode(yuanxi);
			HttpGet request = new HttpGet(info);
			HttpParams httppar = new BasicHttpParams();
			HttpClient client = new DefaultHttpClient(httppar);

			try {
				org.apache.http.HttpResponse response = client
						.execute(request);
				// On a non-200 status or an exception, tx_rul stays null.
				if (response.getStatusLine().getStatusCode() == 200) {
					tx_rul = EntityUtils.toString(response.getEntity());

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shutting down the connection manager in finally releases the client whether the
				// request succeeded, returned another status or threw.
				client.getConnectionManager().shutdown();
			}

			try {
				// Parse errors, including a null tx_rul, are reported as 加载失败. The accumulated strings
				// then hold only the records read before the failure.
				jsonary = new JSONArray(tx_rul);
				
				for (int i = 0; i < jsonary.length(); i++) {
					JSONObject jsonobj = jsonary.getJSONObject(i);

					// Each value has its commas replaced by two spaces and then gets a trailing
					// comma, so setupListAdapter() can split the joined string back into one entry per record.
					// For example, records "a,b" and "c" become "a  b,c," and split into ["a  b",
					// "c"]. All ten strings must grow in step, or entries at the same index stop
					// belonging to the same record.
					zhaopin_title_id += jsonobj.getString("zhaopin_title").replace(",", "  ")+",";
					zhaopin_money_id += jsonobj.getString("zhaopin_money").replace(",", "  ")+",";
					zhaopin_com_id += jsonobj.getString("zhaopin_com").replace(",", "  ")+",";
					zhaopin_address_id += jsonobj.getString("zhaopin_address").replace(",", "  ")+",";
					zhaopin_people_id += jsonobj.getString("zhaopin_people").replace(",", "  ")+",";
					zhaopin_xueli_id += jsonobj.getString("zhaopin_xueli").replace(",", "  ")+",";
					zhaopin_jingyan_id += jsonobj.getString("zhaopin_jingyan").replace(",", "  ")+",";
					times_id += jsonobj.getString("times").replace(",", "  ")+",";
					id_id += jsonobj.getString("id")+",";
					zhaopin_info_id += jsonobj.getString("zhaopin_info").replace(",", "  ")+",";
				    // Integer.parseInt throws on a missing or non-numeric count. That exception
				    // ends the loop through the catch below, leaving only the records read so far.
				    listcount = Integer.parseInt(jsonobj.getString("count"));
				

				}
				
			} catch (Exception ex) {
				handler.sendEmptyMessage(5);
			}
			
			// Sent even after a failure message, so the handler always rebuilds the list and hides
			// the spinner.
			Message msg=new Message();
			msg.what=1;
			handler.sendMessage(msg);


		}
 
	});
	thread.start();
	
	
	// Opens the publish screen and finishes this activity, so it is not kept beneath the new
	// screen in the back stack.
	jianzhi_fabu.setOnClickListener(new OnClickListener() {
		
		public void onClick(View arg0) {
			Intent intent1=new Intent();
			intent1.setClass(zhaopin_index0.this, add_zhaopin.class);
			startActivity(intent1);
			zhaopin_index0.this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
		}
	});	
	
	
	//求职
	mListview_q = (ListView) pageViews.get(1).findViewById(R.id.listView1);
	mListview_q.setCacheColorHint(0);
	mListview_q.setVisibility(View.GONE);
	mListview_q.setDividerHeight(0);
	new zhaopin_index0().setListViewHeightBasedOnChildren(mListview_q);
	loading_q=(RelativeLayout) pageViews.get(1).findViewById(R.id.loading);
	loading_q.setVisibility(View.VISIBLE);
	qiuzhi_fabu=(TextView) pageViews.get(1).findViewById(R.id.textView2);
	qiuzhi_fabu.setOnClickListener(new OnClickListener() {
		
		public void onClick(View arg0) {
			Intent intent1=new Intent();
			intent1.setClass(zhaopin_index0.this, add_qiuzhi.class);
			startActivity(intent1);
			zhaopin_index0.this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
		}
	});
	shang_q=(ImageView)pageViews.get(1).findViewById(R.id.shang);
	xia_q=(ImageView)pageViews.get(1).findViewById(R.id.xia);
	shang_q.setOnClickListener(new OnClickListener() {
		
		public void onClick(View arg0) {
			if (loading_q.getVisibility() == View.VISIBLE) return;
			number_page_q=number_page_q-1;
			if(number_page_q==0)
			{
				number_page_q=1;
				Toast.makeText(zhaopin_index0.this, "没有上一页了", Toast.LENGTH_LONG).show();
			}
			else
			{
				loading_q.setVisibility(View.VISIBLE);
				mListview_q.setVisibility(View.GONE);
				qiuzhi_page();
			}
			
		}
	});
	
	xia_q.setOnClickListener(new OnClickListener() {
		
		public void onClick(View arg0) {
			if (loading_q.getVisibility() == View.VISIBLE) return;
			number_page_q=number_page_q+1;
			loading_q.setVisibility(View.VISIBLE);
			mListview_q.setVisibility(View.GONE);
			qiuzhi_page();
		}
	});
	// First load of the qiuzhi list, following the same steps as qiuzhi_page without the reset.
	thread=new Thread(new Runnable() {
		
		public void run() {
			String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
			String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qiuzhi_list_page?page_size="+number_page_q+"&yuanxi="+Uri.encode(yuanxi);
			HttpGet request = new HttpGet(info);
			HttpParams httppar = new BasicHttpParams();
			HttpClient client = new DefaultHttpClient(httppar);

			try {
				org.apache.http.HttpResponse response = client
						.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					tx_rul = EntityUtils.toString(response.getEntity());

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

			try {
				jsonary = new JSONArray(tx_rul);
				
				for (int i = 0; i < jsonary.length(); i++) {
					JSONObject jsonobj = jsonary.getJSONObject(i);

					qiuzhi_phone_id += jsonobj.getString("qiuzhi_phone").replace(",", "  ")+",";
					qiuzhi_name_id += jsonobj.getString("qiuzhi_name").replace(",", "  ")+",";
					qiuzhi_techang_id += jsonobj.getString("qiuzhi_techang").replace(",", "  ")+",";
					qiuzhi_yaoqiu_id += jsonobj.getString("qiuzhi_yaoqiu").replace(",", "  ")+",";
					qiuzhi_job_id += jsonobj.getString("qiuzhi_job").replace(",", "  ")+",";
					photo_id += jsonobj.getString("photo").replace(",", "  ")+",";
					myname_id += jsonobj.getString("myname").replace(",", "  ")+",";
					userid_id += jsonobj.getString("userid").replace(",", "  ")+",";
					// The username value is appended without replacing its commas, unlike the
					// other nine fields.
					usernam_id += jsonobj.getString("username")+",";
					sex_id += jsonobj.getString("sex").replace(",", "  ")+",";

				    // As with the zhaopin list, the last record's count sets the qiuzhi row count.
				    listcount_q = Integer.parseInt(jsonobj.getString("count"));

				}
				
			} catch (Exception ex) {
				handler.sendEmptyMessage(5);
			}
			
			Message msg=new Message();
			msg.what=2;
			handler.sendMessage(msg);
		}
	});
	thread.start();	
	//日记分享
	mListview_j = (ListView) pageViews.get(0).findViewById(R.id.listView1);
	mListview_j.setCacheColorHint(0);
	mListview_j.setVisibility(View.GONE);
	mListview_j.setDividerHeight(0);
	new zhaopin_index0().setListViewHeightBasedOnChildren(mListview_j);
	loading_j=(RelativeLayout) pageViews.get(0).findViewById(R.id.loading);
	loading_j.setVisibility(View.VISIBLE);
	// On the diary page, the button that opens the share screen uses imageView2 instead of
	// textView2.
	fenxiang=(ImageView) pageViews.get(0).findViewById(R.id.imageView2);
	fenxiang.setOnClickListener(new OnClickListener() {
		
		public void onClick(View arg0) {
			Intent intent1=new Intent();
			intent1.setClass(zhaopin_index0.this, riji_txt.class);
			startActivity(intent1);
			zhaopin_index0.this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
		}
	});	
	shang_j=(ImageView)pageViews.get(0).findViewById(R.id.shang);
	xia_j=(ImageView)pageViews.get(0).findViewById(R.id.xia);
	shang_j.setOnClickListener(new OnClickListener() {
		
		public void onClick(View arg0) {
			if (loading_j.getVisibility() == View.VISIBLE) return;
			number_page_j=number_page_j-1;
			if(number_page_j==0)
			{
				number_page_j=1;
				Toast.makeText(zhaopin_index0.this, "没有上一页了", Toast.LENGTH_LONG).show();
			}
			else
			{
				loading_j.setVisibility(View.VISIBLE);
				mListview_j.setVisibility(View.GONE);
				riji_page();
			}
			
		}
	});
	
	xia_j.setOnClickListener(new OnClickListener() {
		
		public void onClick(View arg0) {
			if (loading_j.getVisibility() == View.VISIBLE) return;
			number_page_j=number_page_j+1;
			loading_j.setVisibility(View.VISIBLE);
			mListview_j.setVisibility(View.GONE);
			riji_page();
		}
	});
	// First load of the diary list. Its request carries only the page number, with no yuanxi
	// parameter.
	thread=new Thread(new Runnable() {
		
		public void run() {
			String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
			String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_job_fenxiang_page?page_size="+number_page_j;
			
			HttpGet request = new HttpGet(info);
			HttpParams httppar = new BasicHttpParams();
			HttpClient client = new DefaultHttpClient(httppar);

			try {
				org.apache.http.HttpResponse response = client
						.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					tx_rul = EntityUtils.toString(response.getEntity());

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

			try {
				jsonary = new JSONArray(tx_rul);
				
				for (int i = 0; i < jsonary.length(); i++) {
					JSONObject jsonobj = jsonary.getJSONObject(i);

					// Commas in the title and text become full-width ones, so they cannot split a
					// value into extra entries and misalign that array from the rest.
					r_title_id += jsonobj.getString("r_title").replace(",", "，")+ ",";
					r_info_id += jsonobj.getString("r_info").replace(",", "，")+ ",";
					// The five count, time and id values are appended as they arrive. Only the
					// title and text have their commas replaced.
					p_count_id += jsonobj.getString("p_count")+ ",";
					l_count_id += jsonobj.getString("l_count")+ ",";
					z_count_id += jsonobj.getString("z_count")+ ",";
					times_id_j += jsonobj.getString("times")+ ",";
					id_id_j += jsonobj.getString("id")+ ",";
				    listcount_j = Integer.parseInt(jsonobj.getString("count"));

				}
				
			} catch (Exception ex) {
				handler.sendEmptyMessage(5);
			}
			
			Message msg=new Message();
			msg.what=3;
			handler.sendMessage(msg);
			
		}
});
	thread.start();
		//团队合作
			tuandui_fabu=(TextView) pageViews.get(3).findViewById(R.id.textView2);
			tuandui_fabu.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					Intent intent1=new Intent();
					intent1.setClass(zhaopin_index0.this, add_tuandui.class);
					startActivity(intent1);
					zhaopin_index0.this.finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					
				}
			});
			
			mListview_t = (ListView) pageViews.get(3).findViewById(R.id.listView1);
			mListview_t.setCacheColorHint(0);
			mListview_t.setVisibility(View.GONE);
			mListview_t.setDividerHeight(0);
			new zhaopin_index0().setListViewHeightBasedOnChildren(mListview_t);
			loading_t=(RelativeLayout) pageViews.get(3).findViewById(R.id.loading);
			loading_t.setVisibility(View.VISIBLE);
			shang_t=(ImageView)pageViews.get(3).findViewById(R.id.shang);
			xia_t=(ImageView)pageViews.get(3).findViewById(R.id.xia);
			shang_t.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					if (loading_t.getVisibility() == View.VISIBLE) return;
					number_page_t=number_page_t-1;
					if(number_page_t==0)
					{
						number_page_t=1;
						Toast.makeText(zhaopin_index0.this, "没有上一页了", Toast.LENGTH_LONG).show();
					}
					else
					{
						loading_t.setVisibility(View.VISIBLE);
						mListview_t.setVisibility(View.GONE);
						tuandui_page();
					}
					
				}
			});
			
			xia_t.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					if (loading_t.getVisibility() == View.VISIBLE) return;
					number_page_t=number_page_t+1;
					loading_t.setVisibility(View.VISIBLE);
					mListview_t.setVisibility(View.GONE);
					tuandui_page();
				}
			});
			// First load of the tuandui list, filling four accumulators in step.
			thread=new Thread(new Runnable() {
				
				public void run() {
					String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
					String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_job_tuandui_page?page_size="+number_page_t+"&yuanxi="+Uri.encode(yuanxi);
					HttpGet request = new HttpGet(info);
					HttpParams httppar = new BasicHttpParams();
					HttpClient client = new DefaultHttpClient(httppar);

					try {
						org.apache.http.HttpResponse response = client
								.execute(request);
						if (response.getStatusLine().getStatusCode() == 200) {
							tx_rul = EntityUtils.toString(response.getEntity());

						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						client.getConnectionManager().shutdown();
					}

					try {
						jsonary = new JSONArray(tx_rul);
						
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);

							t_phone_id += jsonobj.getString("t_phone").replace(",", "  ")+",";
							t_people_id += jsonobj.getString("t_people").replace(",", "  ")+",";
							t_info_id += jsonobj.getString("t_info").replace(",", "  ")+",";
							times_t_id += jsonobj.getString("times").replace(",", "  ")+",";
						    listcount_t = Integer.parseInt(jsonobj.getString("count"));
						

						}
						
					} catch (Exception ex) {
						handler.sendEmptyMessage(5);
					}
					
					Message msg=new Message();
					msg.what=4;
					handler.sendMessage(msg);
					
				}
			});
	thread.start();
	
	
}

/**
 * String.split drops trailing empty strings, so "a,b," gives ["a", "b"]. With no records the
 * accumulator is "" and split returns one empty entry, while listcount stays 0.
 */
public void setupListAdapter() {
	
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
	
	// The adapter receives the count separately from the arrays, so the row count comes from the
	// server's count field, not from the array lengths.
	adapter = new LoaderAdapter_new(listcount,  zhaopin_index0.this,zhaopin_title,
			zhaopin_money,zhaopin_com,zhaopin_address,zhaopin_people,zhaopin_xueli,zhaopin_jingyan,times,id,zhaopin_info);

		// Replacing the adapter discards the previous page's rows.
		mListview.setAdapter(adapter);
	
}
/**
 * Splits the ten qiuzhi accumulators in the same order the loader filled them and binds them to
 * the page 1 list.
 */
public void setupListAdapter_q() {
	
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

	
	// The argument order here (usernam before myname, userid and photo last) differs from the
	// order the loader fills them, but the values are matched by name, not by position.
	adapter_q = new LoaderAdapter_qiuzhi(listcount_q,  zhaopin_index0.this,qiuzhi_phone,
			qiuzhi_name,qiuzhi_techang,qiuzhi_yaoqiu,qiuzhi_job,usernam,myname,sex,userid,photo);

		mListview_q.setAdapter(adapter_q);
	
}

/**
 * Splits the diary accumulators into the static arrays and binds them to the page 0 list.
 */
public void setupListAdapter_j() {
	
	r_title=r_title_id.split(",");
	r_info=r_info_id.split(",");
	p_count=p_count_id.split(",");
	l_count=l_count_id.split(",");
	z_count=z_count_id.split(",");
	times_j=times_id_j.split(",");
	id_j=id_id_j.split(",");

	
	adapter_j = new LoaderAdapter_riji(listcount_j,  zhaopin_index0.this,r_title,
			r_info,p_count,l_count,z_count,times_j,id_j);

		mListview_j.setAdapter(adapter_j);
	
}
/**
 * Splits the four tuandui accumulators and binds them to the page 3 list, with listcount_t as the
 * row count.
 */
public void setupListAdapter_t() {


	
	t_phone=t_phone_id.split(",");
	t_people=t_people_id.split(",");
	t_info=t_info_id.split(",");
	times_t=times_t_id.split(",");

	
	adapter_t = new LoaderAdapter_tuandui(listcount_t,  zhaopin_index0.this,t_phone,
			t_people,t_info,times_t);

		mListview_t.setAdapter(adapter_t);
	
}
/**
 * Clears the zhaopin accumulators and count, then reloads the page held in number_page on a new
 * thread. The caller must show the spinner first, because only message 1 hides it again.
 */
public void zhaopin_page() {
	zhaopin_title_id="";
	zhaopin_money_id="";
	zhaopin_com_id="";
	zhaopin_address_id="";
	zhaopin_people_id="";
	zhaopin_xueli_id="";
	zhaopin_jingyan_id="";
	times_id="";
	id_id="";
	// Resetting the count makes an empty or failed reply show zero rows instead of the previous
	// page's count.
	listcount=0;
	zhaopin_info_id="";
	
	thread=new Thread(new Runnable() {

		public void run() {
			String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
		    
			String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zhaopin_list_page?page_size="+number_page+"&yuanxi="+Uri.encode(yuanxi);
			HttpGet request = new HttpGet(info);
			HttpParams httppar = new BasicHttpParams();
			HttpClient client = new DefaultHttpClient(httppar);

			try {
				org.apache.http.HttpResponse response = client
						.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					tx_rul = EntityUtils.toString(response.getEntity());

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

			try {
				jsonary = new JSONArray(tx_rul);
				
				for (int i = 0; i < jsonary.length(); i++) {
					JSONObject jsonobj = jsonary.getJSONObject(i);

					zhaopin_title_id += jsonobj.getString("zhaopin_title").replace(",", "  ")+",";
					zhaopin_money_id += jsonobj.getString("zhaopin_money").replace(",", "  ")+",";
					zhaopin_com_id += jsonobj.getString("zhaopin_com").replace(",", "  ")+",";
					zhaopin_address_id += jsonobj.getString("zhaopin_address").replace(",", "  ")+",";
					zhaopin_people_id += jsonobj.getString("zhaopin_people").replace(",", "  ")+",";
					zhaopin_xueli_id += jsonobj.getString("zhaopin_xueli").replace(",", "  ")+",";
					zhaopin_jingyan_id += jsonobj.getString("zhaopin_jingyan").replace(",", "  ")+",";
					times_id += jsonobj.getString("times").replace(",", "  ")+",";
					id_id += jsonobj.getString("id")+",";
					zhaopin_info_id += jsonobj.getString("zhaopin_info").replace(",", "  ")+",";
				    listcount = Integer.parseInt(jsonobj.getString("count"));
				

				}
				
			} catch (Exception ex) {
				handler.sendEmptyMessage(5);
			}
			
			Message msg=new Message();
			msg.what=1;
			handler.sendMessage(msg);


		}
 
	});
	thread.start();
}

/**
 * Clears the qiuzhi accumulators and count, then reloads page number_page_q. The handler hides
 * loading_q when message 2 arrives.
 */
public void qiuzhi_page() {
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
	
	thread=new Thread(new Runnable() {
		
		public void run() {
			String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
			String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qiuzhi_list_page?page_size="+number_page_q+"&yuanxi="+Uri.encode(yuanxi);
			HttpGet request = new HttpGet(info);
			HttpParams httppar = new BasicHttpParams();
			HttpClient client = new DefaultHttpClient(httppar);

			try {
				org.apache.http.HttpResponse response = client
						.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					tx_rul = EntityUtils.toString(response.getEntity());

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

			try {
				jsonary = new JSONArray(tx_rul);
				
				for (int i = 0; i < jsonary.length(); i++) {
					JSONObject jsonobj = jsonary.getJSONObject(i);

					qiuzhi_phone_id += jsonobj.getString("qiuzhi_phone").replace(",", "  ")+",";
					qiuzhi_name_id += jsonobj.getString("qiuzhi_name").replace(",", "  ")+",";
					qiuzhi_techang_id += jsonobj.getString("qiuzhi_techang").replace(",", "  ")+",";
					qiuzhi_yaoqiu_id += jsonobj.getString("qiuzhi_yaoqiu").replace(",", "  ")+",";
					qiuzhi_job_id += jsonobj.getString("qiuzhi_job").replace(",", "  ")+",";
					photo_id += jsonobj.getString("photo").replace(",", "  ")+",";
					myname_id += jsonobj.getString("myname").replace(",", "  ")+",";
					userid_id += jsonobj.getString("userid").replace(",", "  ")+",";
					usernam_id += jsonobj.getString("username")+",";
					sex_id += jsonobj.getString("sex").replace(",", "  ")+",";

				    listcount_q = Integer.parseInt(jsonobj.getString("count"));

				}
				
			} catch (Exception ex) {
				handler.sendEmptyMessage(5);
			}
			
			Message msg=new Message();
			msg.what=2;
			handler.sendMessage(msg);
		}
	});
	thread.start();	
	}

/**
 * Clears the diary accumulators and count, then reloads page number_page_j with a request that
 * sends no yuanxi.
 */
public void riji_page() {
	r_title_id="";
	r_info_id="";
	p_count_id="";
	l_count_id="";
	z_count_id="";
	times_id_j="";
	id_id_j="";
	listcount_j=0;
	
	thread=new Thread(new Runnable() {
		
		public void run() {
			String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
			String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_job_fenxiang_page?page_size="+number_page_j;
			
			HttpGet request = new HttpGet(info);
			HttpParams httppar = new BasicHttpParams();
			HttpClient client = new DefaultHttpClient(httppar);

			try {
				org.apache.http.HttpResponse response = client
						.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					tx_rul = EntityUtils.toString(response.getEntity());

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

			try {
				jsonary = new JSONArray(tx_rul);
				
				for (int i = 0; i < jsonary.length(); i++) {
					JSONObject jsonobj = jsonary.getJSONObject(i);

					r_title_id += jsonobj.getString("r_title").replace(",", "，")+ ",";
					r_info_id += jsonobj.getString("r_info").replace(",", "，")+ ",";
					p_count_id += jsonobj.getString("p_count")+ ",";
					l_count_id += jsonobj.getString("l_count")+ ",";
					z_count_id += jsonobj.getString("z_count")+ ",";
					times_id_j += jsonobj.getString("times")+ ",";
					id_id_j += jsonobj.getString("id")+ ",";
				    listcount_j = Integer.parseInt(jsonobj.getString("count"));

				}
				
			} catch (Exception ex) {
				handler.sendEmptyMessage(5);
			}
			
			Message msg=new Message();
			msg.what=3;
			handler.sendMessage(msg);
			
		}
	});
	thread.start();
}

/**
 * Clears the four tuandui accumulators and count, then reloads page number_page_t. Message 4
 * rebinds the list.
 */
public void tuandui_page() {
	t_phone_id="";
	t_people_id="";
	t_info_id="";
	times_t_id="";
	listcount_t=0;
	
	thread=new Thread(new Runnable() {
		
		public void run() {
			String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
			String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_job_tuandui_page?page_size="+number_page_t+"&yuanxi="+Uri.encode(yuanxi);
			HttpGet request = new HttpGet(info);
			HttpParams httppar = new BasicHttpParams();
			HttpClient client = new DefaultHttpClient(httppar);

			try {
				org.apache.http.HttpResponse response = client
						.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					tx_rul = EntityUtils.toString(response.getEntity());

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

			try {
				jsonary = new JSONArray(tx_rul);
				
				for (int i = 0; i < jsonary.length(); i++) {
					JSONObject jsonobj = jsonary.getJSONObject(i);

					t_phone_id += jsonobj.getString("t_phone").replace(",", "  ")+",";
					t_people_id += jsonobj.getString("t_people").replace(",", "  ")+",";
					t_info_id += jsonobj.getString("t_info").replace(",", "  ")+",";
					times_t_id += jsonobj.getString("times").replace(",", "  ")+",";
				    listcount_t = Integer.parseInt(jsonobj.getString("count"));
				

				}
				
			} catch (Exception ex) {
				handler.sendEmptyMessage(5);
			}
			
			Message msg=new Message();
			msg.what=4;
			handler.sendMessage(msg);
			
		}
});
	thread.start();
}

/**
 * Sets a list's height to the sum of its measured rows plus the dividers between them, so that
 * every row can be shown without the list's own scrolling.
 */
public void setListViewHeightBasedOnChildren(ListView listView) 
{ 
    // 获取ListView对应的Adapter 
    ListAdapter listAdapter = listView.getAdapter();  
    // In onCreate, each list is passed here before any adapter is set, so those calls return at
    // this point without changing the layout.
    if (listAdapter == null) {
        return; 
    }
 
    int totalHeight = 0; 
    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
        View listItem = listAdapter.getView(i, null, listView); 
        listItem.measure(0, 0);  // 计算子项View 的宽高 
        totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度 
    } 
 
    // Example: three rows measured at 100 px with a 2 px divider give 300 + 2 × (3 − 1) = 304.
    // With the divider height of 0 that onCreate sets, the result is 300.
    ViewGroup.LayoutParams params = listView.getLayoutParams(); 
    params.height = totalHeight 
            + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
    // listView.getDividerHeight()获取子项间分隔符占用的高度 
    // params.height最后得到整个ListView完整显示需要的高度 
    listView.setLayoutParams(params); 
}
/**
 * A first press of Back sets result code 1, finishes the activity and fades out. A held key's
 * repeats are ignored because their repeat count is above 0.
 */
public boolean onKeyDown(int keyCode, KeyEvent event){
	if ( keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0) 	
	{ 
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
	} 
    // Always returns false, including for Back, so the event is never reported as consumed.
    return false; 
     
}
	

	/**
	 * Pager adapter over the four prebuilt page views. It adds a view when its page is
	 * instantiated and removes it when the page is destroyed.
	 */
	class GuidePageAdapter extends PagerAdapter {

		// 销毁position位置的界面
		@Override
		public void destroyItem(View v, int position, Object arg2) {
			((ViewPager) v).removeView(pageViews.get(position));

		}
 

		// 获得当前界面数
		@Override
		public int getCount() {
			return pageViews.size();
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(pageViews.get(position));

			// The page view itself serves as the item key, which is why isViewFromObject can
			// compare by identity.
			return pageViews.get(position);
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Matches a child view to its key only when they are the same object.
			return (arg0 == arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so a restored pager gets no stored state from this adapter.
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
	 * Listens for page changes and keeps the indicator dots in step with the selected page. It
	 * ignores scroll events.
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
			// Example: with four dots and page 2 selected, each pass marks dot 2 as focused and
			// resets the current dot unless it is dot 2. The loop ends with only dot 2 focused.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);

				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}

		}
	}
	
}
