/*
 * Shows a swipeable four-page screen of trade listings: an exchange list, a wanted list, a
 * second-hand list that opens by default, and a grid of category shortcuts. Each list loads one
 * page on a worker thread. The worker reads a JSON array over HTTP, appends each record's fields
 * to comma-joined string fields, and posts a message to the handler. On the UI thread the handler
 * splits those strings into parallel arrays and builds that list's adapter. Paging buttons clear
 * the strings and start a new fetch. For the second-hand list, a generation counter makes
 * superseded fetches stop and their messages be ignored.
 */
package com.cytebex;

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

public class cytebex_index extends Activity {
	private ViewPager viewPager; // 横向滑动的viewpager
	/**
	 * The four page views are inflated once in onCreate and reused by GuidePageAdapter. The order
	 * is fixed: index 0 is exchange, 1 is wanted, 2 is second-hand and 3 is categories, and every
	 * lookup by index below depends on it.
	 */
	private ArrayList<View> pageViews;
	private ImageView imageView;
	/**
	 * Both values are read from preferences only in onCreate. daxue comes from the "yuanxi" key
	 * and is sent URL-encoded as the yuanxi query parameter of all three list requests, so a later
	 * change to the preference is not seen until the activity is created again.
	 */
	public String username;
	public String daxue;
	/**
	 * Holds one indicator dot per page, in the same order as pageViews. onPageSelected indexes
	 * this array with the pager position, so its length must stay equal to the page count.
	 */
	private ImageView[] imageViews;


	ImageView imageView2;

	// 加载中提示
	public RelativeLayout loading;
	/**
	 * For the wanted and exchange lists, a visible loading view also acts as a busy flag. Their
	 * paging buttons ignore taps while it is shown, and only the handler hides it again.
	 */
	public RelativeLayout loading_q;
	public RelativeLayout loading_j;
	
	/**
	 * These are the previous-page and next-page buttons of each list. The unsuffixed ones belong
	 * to the second-hand page, the _q ones to wanted and the _j ones to exchange.
	 */
	public ImageView shang;
	public ImageView shang_q;
	public ImageView shang_j;
	
	public ImageView xia;
	public ImageView xia_q;
	public ImageView xia_j;
	
	// 横向滑动效果里的容器
	private ViewGroup main;
	// 装小圆点
	private ViewGroup group;
	ImageView imageView3;
	ImageView imageView4;
	ImageView ImageView01;
	ImageView ImageView02;
	ImageView ImageView03;
	ImageView ImageView04;
	ImageView ImageView05;
	ImageView ImageView06;
	ImageView ImageView07;
	ImageView ImageView08;
	ImageView ImageView09;
	public String url;
	/**
	 * Reassigned each time a fetch starts, so it refers only to the most recently started worker,
	 * which may belong to any of the three lists.
	 */
	private Thread thread;
	public String tx_rul = null;
	public JSONArray jsonary;
	TextView fabu;
	TextView qiugou_fabu;
	TextView jiaohuan_fabu;
	/**
	 * Each count is taken from the "count" field of the last record parsed and is handed to the
	 * adapter as is. It is not derived from the lengths of the split arrays, so the two can
	 * differ.
	 */
	public int listcount;
	public int listcount_q;
	public int listcount_j;
	private LoaderAdapter_new adapter;
	private LoaderAdapter_qiugou adapter_q; 
	private LoaderAdapter_jiaohuan adapter_j; 
	/**
	 * These are the column buffers for the second-hand list. Each holds one field of every parsed
	 * record, with every value followed by a comma, so that split(",") later gives aligned arrays.
	 * Commas inside text values become two spaces, and commas inside URL values become %2C, so
	 * they cannot add extra columns. Example: records titled "a,b" and "c" give "a  b,c,".
	 */
	public String cytebex_type_id ="";
	public String yuanxi_id ="";
	public String number_id ="";
	public String id_id ="";
	public String idx_id ="";
	public String cytebex_title_id ="";
	public String cytebex_info_id ="";
	public String cytebex_money_id ="";
	public String photo_id ="";
	public String myname_id ="";
	public String usernam_id ="";
	public String times_id ="";
	public String userid_id ="";
	public String pinglun_count_id ="";
	public String image_url_id ="";
	public String spk_url_id ="";
	/**
	 * Static, so these split arrays are shared by every instance of the class. setupListAdapter
	 * replaces them on each load.
	 */
	public static String[] number ;
	public static String[] id ;
	public static String[] idx ;
	public static String[] cytebex_title ;
	public static String[] cytebex_info ;
	public static String[] cytebex_money ;
	public static String[] photo ;
	public static String[] myname ;
	public static String[] usernam ;
	public static String[] times ;
	public static String[] userid ;
	public static String[] pinglun_count ;
	public String[] image_url;
	public String[] spk_url;
	public String[] yuanxi;
	public String[] cytebex_type;
	/**
	 * This is the page number, starting at 1. The workers send it as the page_size query
	 * parameter, and the value they read is whatever it holds when the worker builds its URL.
	 */
	public int number_page=1;//ListView当前显示页数
	private int page_gen = 0; // incremented by cytebex_page; a second-hand fetch started earlier is discarded
	/**
	 * The same comma-joined column buffers, for the wanted list. Photo values here are appended
	 * without any comma replacement.
	 */
	public String yuanxi_q_id ="";
	public String number_q_id ="";
	public String id_q_id ="";
	public String idx_q_id ="";
	public String cytebex_title_q_id ="";
	public String cytebex_info_q_id ="";
	public String cytebex_money_q_id ="";
	public String photo_q_id ="";
	public String myname_q_id ="";
	public String usernam_q_id ="";
	public String times_q_id ="";
	public String userid_q_id ="";
	public String pinglun_count_q_id ="";
	public int number_page_q=1;//ListView当前显示页数
	/**
	 * The same comma-joined column buffers, for the exchange list. Like the wanted list, this list
	 * has no image_url, spk_url or cytebex_type columns.
	 */
	public String yuanxi_j_id ="";
	public String number_j_id ="";
	public String id_j_id ="";
	public String idx_j_id ="";
	public String cytebex_title_j_id ="";
	public String cytebex_info_j_id ="";
	public String cytebex_money_j_id ="";
	public String photo_j_id ="";
	public String myname_j_id ="";
	public String usernam_j_id ="";
	public String times_j_id ="";
	public String userid_j_id ="";
	public String pinglun_count_j_id ="";
	public int number_page_j=1;//ListView当前显示页数
	/**
	 * Split results for the wanted list, rebuilt by setupListAdapter_q on every message 2.
	 */
	public String[] yuanxi_q;
	public static String[] number_q ;
	public static String[] id_q ;
	public static String[] idx_q ;
	public static String[] cytebex_title_q ;
	public static String[] cytebex_info_q ;
	public static String[] cytebex_money_q ;
	public static String[] photo_q ;
	public static String[] myname_q ;
	public static String[] usernam_q ;
	public static String[] times_q ;
	public static String[] userid_q ;
	public static String[] pinglun_count_q ;
	/**
	 * Split results for the exchange list, rebuilt by setupListAdapter_j on every message 3.
	 */
	public String[] yuanxi_j;
	public static String[] number_j ;
	public static String[] id_j ;
	public static String[] idx_j ;
	public static String[] cytebex_title_j ;
	public static String[] cytebex_info_j ;
	public static String[] cytebex_money_j ;
	public static String[] photo_j ;
	public static String[] myname_j ;
	public static String[] usernam_j ;
	public static String[] times_j ;
	public static String[] userid_j ;
	public static String[] pinglun_count_j ;
	private ListView mListview;
	private ListView mListview_q;
	private ListView mListview_j;
	/**
	 * onCreate builds the pager and its dots, wires each list and its paging buttons, and starts
	 * one initial fetch per list. It then hooks up the publish buttons and category icons. The
	 * three initial fetches run at the same time and post messages 1, 2 and 3 in whatever order
	 * they finish.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		// Relaxes StrictMode for this thread so that all operations are permitted. The list
		// requests below still run on their own worker threads.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences preferences = getSharedPreferences("softinfo",
				Activity.MODE_PRIVATE);
		// 从SharedPreferences读出来数据
		username = preferences.getString("username", "");
		
		daxue = preferences.getString("yuanxi", "");
		// 导入布局
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.cytebex_item0000, null));//交换
		pageViews.add(inflater.inflate(R.layout.cytebex_item000, null));//求购
		pageViews.add(inflater.inflate(R.layout.cytebex_item00, null));//二手交易
		pageViews.add(inflater.inflate(R.layout.cytebex_item01, null));//二手类别
		// 存放小圆点图片的数组
		imageViews = new ImageView[pageViews.size()];
		// 横向滑动效果里的容器
		main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);
		// 把小圆点放进ViewGroup
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		// 横向滑动效果里的viewpager
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		// Creates one dot per page. Focusing index 2 matches setCurrentItem(2) below, so the
		// second-hand page and its dot start selected together.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(cytebex_index.this);
			// 设置小圆点大小
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			// The size and the padding are raw pixels, not density-independent units, so the dots
			// look smaller on denser screens.
			imageView.setPadding(20, 0, 20, 0);
			// 实例化小圆点的图片
			imageViews[i] = imageView;
			// 设置选中第三个小圆点
			if (i == 2) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			// 并且把小圆点的图片添加到group容器上
			group.addView(imageViews[i]);
		}
		
		// main holds the pager and the dot row. The page views are attached later, when
		// GuidePageAdapter.instantiateItem adds them to the pager.
		setContentView(main);

		viewPager.setAdapter(new GuidePageAdapter());
		// 默认初始化时候滑至第3页
		viewPager.setCurrentItem(2);

		// Keeps the dots in step with swipes, because the pager reports each newly selected
		// position to the listener.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		Toast.makeText(this, "←可左右滑动屏→", Toast.LENGTH_LONG).show();

		// Each page layout reuses the ids textView2, listView1, loading, shang and xia. Each
		// lookup therefore goes through that page's own view, not through the activity.
		fabu=(TextView) pageViews.get(2).findViewById(R.id.textView2);
		qiugou_fabu=(TextView) pageViews.get(1).findViewById(R.id.textView2);
		jiaohuan_fabu=(TextView) pageViews.get(0).findViewById(R.id.textView2);
		mListview = (ListView) pageViews.get(2).findViewById(
				R.id.listView1);//二手
		// A cache color hint of 0 is transparent, and a divider height of 0 removes the gaps
		// between rows.
		mListview.setCacheColorHint(0);
		// The list stays hidden and the loading view stays shown until the handler accepts a
		// message 1.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);//设置ListView每一项之间的间隔
		// The ListView has no adapter yet, so this call returns at its null check. The method
		// reads no fields of the fresh instance it runs on.
		new cytebex_index().setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) pageViews.get(2).findViewById(
				R.id.loading);
		loading.setVisibility(View.VISIBLE);
		shang=(ImageView) pageViews.get(2).findViewById(
				R.id.shang);//二手
		xia=(ImageView) pageViews.get(2).findViewById(
				R.id.xia);
		
		// Tapping previous on page 1 first drops the number to 0. It is put back to 1 with a
		// toast, so the page never goes below 1. This list has no busy check; overlapping fetches
		// are handled by page_gen instead.
		shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				number_page--;
				if(number_page==0){
					number_page=1;
					Toast.makeText(cytebex_index.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}else{
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					cytebex_page();
				}
			}
		});
		// No upper bound is checked, so number_page grows by one on every tap. Each tap also
		// starts a new fetch and a new generation.
		xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				number_page++;

				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				cytebex_page();
			}
		});
		
		 // The initial second-hand fetch reads page 1. It posts message 1 with arg1 left at its
		 // default of 0, which the handler accepts only while page_gen is still 0, that is, before
		 // any paging tap.
		 thread = new Thread(new Runnable() {
				public void run() {
					String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
					// daxue is encoded so that spaces or reserved characters in the stored value
					// cannot break the query string.
					String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_list_page?page_size="+number_page+"&yuanxi="+Uri.encode(daxue);
					HttpGet request = new HttpGet(info);
					HttpParams httpParams = new BasicHttpParams();
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					try {
						HttpResponse response = httpClient.execute(request);
						// On any other status, tx_rul stays null. new JSONArray then throws below,
						// and the failure path runs.
						if (response.getStatusLine().getStatusCode() == 200) {// 200服务器返回状态码：表示服务器返回成功
							tx_rul = EntityUtils.toString(response.getEntity());// 得到json格式数据
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs in the finally block, so the client's connections are released
						// whether the request succeeded or threw.
						httpClient.getConnectionManager().shutdown();
					}

					// 全部解析完给Handler发送一条空消息，让它开始往ListView里添数据
					try {
						// A reply that is not a JSON array, or a missing key in any record, throws
						// here or in the loop. The records already appended stay in the buffers.
						jsonary = new JSONArray(tx_rul);
						
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = null;
							jsonobj = jsonary.getJSONObject(i);
							
							
							// This lock is the same monitor that cytebex_page holds while it bumps
							// page_gen and clears the buffers. Once a paging tap has run, this
							// worker cannot append another record, and its early return also skips
							// message 1.
							synchronized (cytebex_index.this) {
							if (page_gen != 0) return; // a newer fetch of this list has started
							// The "look" value is stored in number_id, and "username" goes to
							// usernam_id. The JSON keys and the buffer names do not match one to
							// one.
							number_id = number_id + jsonobj.getString("look")+ ",";
							id_id = id_id + jsonobj.getString("id")+ ",";
							idx_id = idx_id + jsonobj.getString("idx")+ ",";
							cytebex_title_id = cytebex_title_id + jsonobj.getString("cytebex_title").replace(",", "  ")+ ",";
							cytebex_info_id = cytebex_info_id + jsonobj.getString("cytebex_info").replace(",", "  ")+ ",";
							cytebex_money_id = cytebex_money_id + jsonobj.getString("cytebex_money").replace(",", "  ")+ ",";
							cytebex_type_id = cytebex_type_id + jsonobj.getString("cytebex_type").replace(",", "  ")+ ",";
							// URL-like values keep their commas as %2C rather than as spaces, so
							// the address text keeps a percent-encoded comma in place of the
							// original character.
							photo_id = photo_id + jsonobj.getString("photo").replace(",", "%2C")+ ",";
							myname_id = myname_id + jsonobj.getString("myname").replace(",", "  ")+ ",";
							usernam_id = usernam_id + jsonobj.getString("username").replace(",", "  ")+ ",";
							yuanxi_id = yuanxi_id + jsonobj.getString("yuanxi")+ ",";
							times_id = times_id + jsonobj.getString("times")+ ",";
							userid_id = userid_id + jsonobj.getString("userid")+ ",";
							pinglun_count_id = pinglun_count_id + jsonobj.getString("pinglun_count")+ ",";
							image_url_id = image_url_id + jsonobj.getString("image_url").replace(",", "%2C")+ ",";
							spk_url_id = spk_url_id + jsonobj.getString("spk_url").replace(",", "%2C")+ ",";
							// The count comes from the "count" field of the last record parsed. If
							// the array is empty, listcount keeps its previous value: 0 on first
							// load, or the 0 set by cytebex_page.
							listcount = Integer.parseInt(jsonobj.getString("count"));
							}
 
 
						}

					} catch (Exception e) {
						// Message 4 only shows a failure toast. It is queued before message 1, so
						// the toast comes first, and the list is still revealed with whatever was
						// appended before the error.
						handler.sendEmptyMessage(4);
					}
					// The message is sent whether parsing succeeded or threw, unless a newer fetch of
					// this list has started, so the handler swaps the loading view for the list even
					// when no rows were added.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				}
			});
			thread.start();//二手创建
		
		
		
		
		// The wanted page, at index 1, is set up the same way as the second-hand list but uses its
		// own _q fields and handler code 2.
		mListview_q = (ListView) pageViews.get(1).findViewById(
				R.id.listView1);//求购
		mListview_q.setCacheColorHint(0);
		mListview_q.setVisibility(View.GONE);
		mListview_q.setDividerHeight(0);//设置ListView每一项之间的间隔
		new cytebex_index().setListViewHeightBasedOnChildren(mListview_q);
		loading_q = (RelativeLayout) pageViews.get(1).findViewById(
				R.id.loading);
		loading_q.setVisibility(View.VISIBLE);
		shang_q=(ImageView) pageViews.get(1).findViewById(
				R.id.shang);//求购
		xia_q=(ImageView) pageViews.get(1).findViewById(
				R.id.xia);
		shang_q.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The busy check drops taps while a load is pending. That includes the initial
				// one, since loading_q stays shown until message 2 arrives. As a result only one
				// wanted fetch appends to the _q buffers at a time.
				if(loading_q.getVisibility() == View.VISIBLE) return;
				number_page_q--;
				if(number_page_q==0){
					number_page_q=1;
					Toast.makeText(cytebex_index.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}else{
					loading_q.setVisibility(View.VISIBLE);
					mListview_q.setVisibility(View.GONE);
					qiugou_page();
				}
			}
		});
		xia_q.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(loading_q.getVisibility() == View.VISIBLE) return;
				number_page_q++;

				loading_q.setVisibility(View.VISIBLE);
				mListview_q.setVisibility(View.GONE);
				qiugou_page();
			}
		});
		
		 // The initial wanted fetch appends without a lock or generation check. Whether parsing
		 // succeeds or fails, it ends by posting message 2.
		 thread = new Thread(new Runnable() {
				public void run() {
					String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
					String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_qiugou_list_page?page_size="+number_page_q+"&yuanxi="+Uri.encode(daxue);
					HttpGet request = new HttpGet(info);
					HttpParams httpParams = new BasicHttpParams();
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					try {
						HttpResponse response = httpClient.execute(request);
						if (response.getStatusLine().getStatusCode() == 200) {// 200服务器返回状态码：表示服务器返回成功
							tx_rul = EntityUtils.toString(response.getEntity());// 得到json格式数据
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}

					// 全部解析完给Handler发送一条空消息，让它开始往ListView里添数据
					try {
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = null;
							jsonobj = jsonary.getJSONObject(i);
							number_q_id = number_q_id + jsonobj.getString("look")+ ",";
							id_q_id = id_q_id + jsonobj.getString("id")+ ",";
							idx_q_id = idx_q_id + jsonobj.getString("idx")+ ",";
							cytebex_title_q_id = cytebex_title_q_id + jsonobj.getString("cytebex_title").replace(",", "  ")+ ",";
							cytebex_info_q_id = cytebex_info_q_id + jsonobj.getString("cytebex_info").replace(",", "  ")+ ",";
							cytebex_money_q_id = cytebex_money_q_id + jsonobj.getString("cytebex_money").replace(",", "  ")+ ",";
							photo_q_id = photo_q_id + jsonobj.getString("photo")+ ",";
							myname_q_id = myname_q_id + jsonobj.getString("myname").replace(",", "  ")+ ",";
							usernam_q_id = usernam_q_id + jsonobj.getString("username").replace(",", "  ")+ ",";
							yuanxi_q_id = yuanxi_q_id + jsonobj.getString("yuanxi")+ ",";
							times_q_id = times_q_id + jsonobj.getString("times")+ ",";
							userid_q_id = userid_q_id + jsonobj.getString("userid")+ ",";
							pinglun_count_q_id = pinglun_count_q_id + jsonobj.getString("pinglun_count")+ ",";
							// After the loop, listcount_q holds the last record's count. An empty
							// array leaves it at its starting value of 0.
							listcount_q = Integer.parseInt(jsonobj.getString("count"));
 
 
						}

					} catch (Exception e) {
						handler.sendEmptyMessage(4);
					}
					// When the handler receives this message it hides loading_q, which re-enables
					// the wanted paging buttons.
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);

				}
			});
			thread.start();//求购创建
		
		
		// The exchange page, at index 0, mirrors the wanted page but uses the _j fields and
		// handler code 3.
		mListview_j = (ListView) pageViews.get(0).findViewById(
				R.id.listView1);//交换
		mListview_j.setCacheColorHint(0);
		mListview_j.setVisibility(View.GONE);
		mListview_j.setDividerHeight(0);//设置ListView每一项之间的间隔
		new cytebex_index().setListViewHeightBasedOnChildren(mListview_j);
		loading_j = (RelativeLayout) pageViews.get(0).findViewById(
				R.id.loading);
		loading_j.setVisibility(View.VISIBLE);
		shang_j=(ImageView) pageViews.get(0).findViewById(
				R.id.shang);//交换
		xia_j=(ImageView) pageViews.get(0).findViewById(
				R.id.xia);
		shang_j.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps are ignored while loading_j is shown, so exchange pages load one at a time,
				// as they do on the wanted list.
				if(loading_j.getVisibility() == View.VISIBLE) return;
				number_page_j--;
				if(number_page_j==0){
					number_page_j=1;
					Toast.makeText(cytebex_index.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}else{
					loading_j.setVisibility(View.VISIBLE);
					mListview_j.setVisibility(View.GONE);
					jiaohuan_page();
				}
			}
		});
		xia_j.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(loading_j.getVisibility() == View.VISIBLE) return;
				number_page_j++;
				loading_j.setVisibility(View.VISIBLE);
				mListview_j.setVisibility(View.GONE);
				jiaohuan_page();
			}
		});
		
		 // The initial exchange fetch, for page 1. Like the wanted fetch, it posts message 3
		 // whether parsing succeeded or not.
		 thread = new Thread(new Runnable() {
				public void run() {
					String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
					String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_jiaohuan_list_page?page_size="+number_page_j+"&yuanxi="+Uri.encode(daxue);
					HttpGet request = new HttpGet(info);
					HttpParams httpParams = new BasicHttpParams();
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					try {
						HttpResponse response = httpClient.execute(request);
						if (response.getStatusLine().getStatusCode() == 200) {// 200服务器返回状态码：表示服务器返回成功
							tx_rul = EntityUtils.toString(response.getEntity());// 得到json格式数据
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}

					// 全部解析完给Handler发送一条空消息，让它开始往ListView里添数据
					try {
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = null;
							jsonobj = jsonary.getJSONObject(i);
							number_j_id = number_j_id + jsonobj.getString("look")+ ",";
							id_j_id = id_j_id + jsonobj.getString("id")+ ",";
							idx_j_id = idx_j_id + jsonobj.getString("idx")+ ",";
							cytebex_title_j_id = cytebex_title_j_id + jsonobj.getString("cytebex_title").replace(",", "  ")+ ",";
							cytebex_info_j_id = cytebex_info_j_id + jsonobj.getString("cytebex_info").replace(",", "  ")+ ",";
							cytebex_money_j_id = cytebex_money_j_id + jsonobj.getString("cytebex_money").replace(",", "  ")+ ",";
							photo_j_id = photo_j_id + jsonobj.getString("photo")+ ",";
							myname_j_id = myname_j_id + jsonobj.getString("myname").replace(",", "  ")+ ",";
							usernam_j_id = usernam_j_id + jsonobj.getString("username").replace(",", "  ")+ ",";
							yuanxi_j_id = yuanxi_j_id + jsonobj.getString("yuanxi")+ ",";
							times_j_id = times_j_id + jsonobj.getString("times")+ ",";
							userid_j_id = userid_j_id + jsonobj.getString("userid")+ ",";
							pinglun_count_j_id = pinglun_count_j_id + jsonobj.getString("pinglun_count")+ ",";
							listcount_j = Integer.parseInt(jsonobj.getString("count"));
 
 
						}

					} catch (Exception e) {
						handler.sendEmptyMessage(4);
					}
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);

				}
			});
			thread.start();//交换创建
		
		
		// Each publish button opens its add screen and finishes this activity. Coming back later
		// therefore creates a new instance, which reloads all three lists from page 1.
		fabu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, cytebex_add.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		qiugou_fabu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, qiugou_add.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		jiaohuan_fabu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, jiaohuan_add.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		
		imageView2=(ImageView) pageViews.get(3).findViewById(R.id.imageView2);
		imageView3=(ImageView) pageViews.get(3).findViewById(R.id.imageView3);
		imageView4=(ImageView) pageViews.get(3).findViewById(R.id.imageView4);
		ImageView01=(ImageView) pageViews.get(3).findViewById(R.id.ImageView01);
		ImageView02=(ImageView) pageViews.get(3).findViewById(R.id.ImageView02);
		ImageView03=(ImageView) pageViews.get(3).findViewById(R.id.ImageView03);
		ImageView04=(ImageView) pageViews.get(3).findViewById(R.id.ImageView04);
		ImageView05=(ImageView) pageViews.get(3).findViewById(R.id.ImageView05);
		ImageView06=(ImageView) pageViews.get(3).findViewById(R.id.ImageView06);
		ImageView07=(ImageView) pageViews.get(3).findViewById(R.id.ImageView07);
		ImageView08=(ImageView) pageViews.get(3).findViewById(R.id.ImageView08);
		ImageView09=(ImageView) pageViews.get(3).findViewById(R.id.ImageView09);

		// Each category opens cytebex_type with request code 1. The "types" extra carries the
		// category label exactly as written, so the label must match what that screen expects.
		imageView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, cytebex_type.class);
				intent.putExtra("types", "校园代步");
				// Unlike the publish buttons, category taps keep this activity open underneath the
				// category screen.
				cytebex_index.this.startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		imageView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, cytebex_type.class);
				intent.putExtra("types", "手机");
				cytebex_index.this.startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		imageView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, cytebex_type.class);
				intent.putExtra("types", "电脑");
				cytebex_index.this.startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		ImageView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, cytebex_type.class);
				intent.putExtra("types", "数码配件");
				cytebex_index.this.startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		ImageView02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, cytebex_type.class);
				intent.putExtra("types", "数码");
				cytebex_index.this.startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		ImageView03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, cytebex_type.class);
				intent.putExtra("types", "电器");
				cytebex_index.this.startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		ImageView04.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, cytebex_type.class);
				intent.putExtra("types", "运动健身");
				cytebex_index.this.startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		ImageView05.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, cytebex_type.class);
				intent.putExtra("types", "衣物伞帽");
				cytebex_index.this.startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		ImageView06.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, cytebex_type.class);
				intent.putExtra("types", "图书教材");
				cytebex_index.this.startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		ImageView07.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, cytebex_type.class);
				intent.putExtra("types", "租赁");
				cytebex_index.this.startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		ImageView08.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, cytebex_type.class);
				intent.putExtra("types", "生活娱乐");
				cytebex_index.this.startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		ImageView09.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(cytebex_index.this, cytebex_type.class);
				intent.putExtra("types", "其他");
				cytebex_index.this.startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	/**
	 * The handler is created while the activity is constructed on the UI thread, so the
	 * no-argument Handler runs handleMessage on the main looper, where views may be touched. The
	 * message codes are 1 for second-hand, 2 for wanted, 3 for exchange and 4 for a failure toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the generation of the fetch that sent message 1, and a message from a
			// superseded fetch is dropped, leaving the loading view up until the current fetch
			// reports. Example: tapping next twice makes page_gen 2, so a message with arg1 1 is
			// ignored.
			if (msg.what == 1 && msg.arg1 == page_gen) {
				setupListAdapter();

				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
			else if (msg.what == 2) {
				setupListAdapter_q();

				mListview_q.setVisibility(View.VISIBLE);
				loading_q.setVisibility(View.GONE);
			}
			else if (msg.what == 3) {
				setupListAdapter_j();

				mListview_j.setVisibility(View.VISIBLE);
				loading_j.setVisibility(View.GONE);
			}
			else if (msg.what == 4) {
				Toast.makeText(cytebex_index.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}; 
	// 把二手数据拆分后填入ListView
	public void setupListAdapter() {
		// Splitting drops trailing empty strings, so "a,b," gives two entries. With no records the
		// buffer is "", and "".split(",") gives one empty string, so every array has length 1. The
		// adapter receives listcount separately.
		number = number_id.split(",");
		id = id_id.split(",");
		idx = idx_id.split(",");
		cytebex_title = cytebex_title_id.split(",");
		cytebex_info = cytebex_info_id.split(",");
		cytebex_money = cytebex_money_id.split(",");
		photo = photo_id.split(",");
		myname = myname_id.split(",");
		usernam = usernam_id.split(",");
		times = times_id.split(",");
		userid = userid_id.split(",");
		pinglun_count = pinglun_count_id.split(",");
		image_url = image_url_id.split(",");
		spk_url = spk_url_id.split(",");
		cytebex_type = cytebex_type_id.split(",");
		yuanxi = yuanxi_id.split(",");
		// A new adapter is built on every load rather than refreshing the old one. The argument
		// order must match the LoaderAdapter_new constructor.
		adapter = new LoaderAdapter_new(listcount, this, number,id, idx,
				cytebex_title, cytebex_info,cytebex_money,photo, myname, usernam, times,
				userid, pinglun_count,image_url,spk_url,cytebex_type,yuanxi);
		mListview.setAdapter(adapter);
	}
	// 把求购数据拆分后填入ListView
	public void setupListAdapter_q() {
		// These follow the same splitting rules as setupListAdapter, and the same one-empty-entry
		// result when no records arrived.
		number_q = number_q_id.split(",");
		id_q = id_q_id.split(",");
		idx_q = idx_q_id.split(",");
		cytebex_title_q = cytebex_title_q_id.split(",");
		cytebex_info_q = cytebex_info_q_id.split(",");
		cytebex_money_q = cytebex_money_q_id.split(",");
		photo_q = photo_q_id.split(",");
		myname_q = myname_q_id.split(",");
		usernam_q = usernam_q_id.split(",");
		times_q = times_q_id.split(",");
		userid_q = userid_q_id.split(",");
		pinglun_count_q = pinglun_count_q_id.split(",");
		yuanxi_q = yuanxi_q_id.split(",");
		adapter_q = new LoaderAdapter_qiugou(listcount_q, this, number_q,id_q, idx_q,
				cytebex_title_q, cytebex_info_q,cytebex_money_q,photo_q, myname_q, usernam_q, times_q,
				userid_q, pinglun_count_q,yuanxi_q);
		mListview_q.setAdapter(adapter_q);
	}
	// 把交换数据拆分后填入ListView
	public void setupListAdapter_j() {
		number_j = number_j_id.split(",");
		id_j = id_j_id.split(",");
		idx_j = idx_j_id.split(",");
		cytebex_title_j = cytebex_title_j_id.split(",");
		cytebex_info_j = cytebex_info_j_id.split(",");
		cytebex_money_j = cytebex_money_j_id.split(",");
		photo_j = photo_j_id.split(",");
		myname_j = myname_j_id.split(",");
		usernam_j = usernam_j_id.split(",");
		times_j = times_j_id.split(",");
		userid_j = userid_j_id.split(",");
		pinglun_count_j = pinglun_count_j_id.split(",");
		yuanxi_j = yuanxi_j_id.split(",");
		// Built the same way as the wanted adapter but with LoaderAdapter_jiaohuan, which takes
		// the same argument list.
		adapter_j = new LoaderAdapter_jiaohuan(listcount_j, this, number_j,id_j, idx_j,
				cytebex_title_j, cytebex_info_j,cytebex_money_j,photo_j, myname_j, usernam_j, times_j,
				userid_j, pinglun_count_j,yuanxi_j);
		mListview_j.setAdapter(adapter_j);
	}
	
	/**
	 * Reloads the second-hand list for the current number_page. It is called from the paging
	 * buttons on the UI thread. It starts a new generation, clears the buffers and launches a
	 * worker tagged with that generation.
	 */
	public void cytebex_page(){
		// page_gen is bumped and the buffers are cleared under the same lock the workers take, so
		// an older worker sees the new generation before it can append again. No old records mix
		// into the new page.
		synchronized (this) {
		page_gen++;
		
		cytebex_type_id ="";
		yuanxi_id ="";
		number_id ="";
		id_id ="";
		idx_id ="";
		cytebex_title_id ="";
		cytebex_info_id ="";
		cytebex_money_id ="";
		photo_id ="";
		myname_id ="";
		usernam_id ="";
		times_id ="";
		userid_id ="";
		pinglun_count_id ="";
		image_url_id ="";
		spk_url_id ="";
		listcount = 0;
		}
		// The generation is captured in a final local so the worker can compare it with page_gen
		// and send it back as arg1. page_gen is written only here, on the UI thread, so reading it
		// after the block gives the value just set.
		final int gen = page_gen;

		thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_list_page?page_size="+number_page+"&yuanxi="+Uri.encode(daxue);
				HttpGet request = new HttpGet(info);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {// 200服务器返回状态码：表示服务器返回成功
						tx_rul = EntityUtils.toString(response.getEntity());// 得到json格式数据
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}

				// 全部解析完给Handler发送一条空消息，让它开始往ListView里添数据
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = null;
						jsonobj = jsonary.getJSONObject(i);
						
						
						synchronized (cytebex_index.this) {
						if (gen != page_gen) return; // a newer fetch of this list has started
						number_id = number_id + jsonobj.getString("look")+ ",";
						id_id = id_id + jsonobj.getString("id")+ ",";
						idx_id = idx_id + jsonobj.getString("idx")+ ",";
						cytebex_title_id = cytebex_title_id + jsonobj.getString("cytebex_title").replace(",", "  ")+ ",";
						cytebex_info_id = cytebex_info_id + jsonobj.getString("cytebex_info").replace(",", "  ")+ ",";
						cytebex_money_id = cytebex_money_id + jsonobj.getString("cytebex_money").replace(",", "  ")+ ",";
						cytebex_type_id = cytebex_type_id + jsonobj.getString("cytebex_type").replace(",", "  ")+ ",";
						photo_id = photo_id + jsonobj.getString("photo").replace(",", "%2C")+ ",";
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "  ")+ ",";
						usernam_id = usernam_id + jsonobj.getString("username").replace(",", "  ")+ ",";
						yuanxi_id = yuanxi_id + jsonobj.getString("yuanxi")+ ",";
						times_id = times_id + jsonobj.getString("times")+ ",";
						userid_id = userid_id + jsonobj.getString("userid")+ ",";
						pinglun_count_id = pinglun_count_id + jsonobj.getString("pinglun_count")+ ",";
						image_url_id = image_url_id + jsonobj.getString("image_url").replace(",", "%2C")+ ",";
						spk_url_id = spk_url_id + jsonobj.getString("spk_url").replace(",", "%2C")+ ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
						}


					}

				} catch (Exception e) {
					handler.sendEmptyMessage(4);
				}
				Message msg = new Message();
				msg.what = 1;
				// Tags the reply with its generation, which the handler checks against page_gen
				// before building the adapter.
				msg.arg1 = gen;
				handler.sendMessage(msg);

			}
		});
		thread.start();
	}
	/**
	 * Same reset-then-fetch as cytebex_page, for the wanted list and number_page_q.
	 */
	public void qiugou_page(){
		
		// There is no lock or generation here. The busy check on the paging buttons keeps a second
		// wanted fetch from starting before this one reports.
		yuanxi_q_id ="";
		number_q_id ="";
		id_q_id ="";
		idx_q_id ="";
		cytebex_title_q_id ="";
		cytebex_info_q_id ="";
		cytebex_money_q_id ="";
		photo_q_id ="";
		myname_q_id ="";
		usernam_q_id ="";
		times_q_id ="";
		userid_q_id ="";
		pinglun_count_q_id ="";
		listcount_q = 0;

		// The worker reads number_page_q when it builds the URL, after the tap has already changed
		// it.
		thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_qiugou_list_page?page_size="+number_page_q+"&yuanxi="+Uri.encode(daxue);
				HttpGet request = new HttpGet(info);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {// 200服务器返回状态码：表示服务器返回成功
						tx_rul = EntityUtils.toString(response.getEntity());// 得到json格式数据
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}

				// 全部解析完给Handler发送一条空消息，让它开始往ListView里添数据
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = null;
						jsonobj = jsonary.getJSONObject(i);
						number_q_id = number_q_id + jsonobj.getString("look")+ ",";
						id_q_id = id_q_id + jsonobj.getString("id")+ ",";
						idx_q_id = idx_q_id + jsonobj.getString("idx")+ ",";
						cytebex_title_q_id = cytebex_title_q_id + jsonobj.getString("cytebex_title").replace(",", "  ")+ ",";
						cytebex_info_q_id = cytebex_info_q_id + jsonobj.getString("cytebex_info").replace(",", "  ")+ ",";
						cytebex_money_q_id = cytebex_money_q_id + jsonobj.getString("cytebex_money").replace(",", "  ")+ ",";
						photo_q_id = photo_q_id + jsonobj.getString("photo")+ ",";
						myname_q_id = myname_q_id + jsonobj.getString("myname").replace(",", "  ")+ ",";
						usernam_q_id = usernam_q_id + jsonobj.getString("username").replace(",", "  ")+ ",";
						yuanxi_q_id = yuanxi_q_id + jsonobj.getString("yuanxi")+ ",";
						times_q_id = times_q_id + jsonobj.getString("times")+ ",";
						userid_q_id = userid_q_id + jsonobj.getString("userid")+ ",";
						pinglun_count_q_id = pinglun_count_q_id + jsonobj.getString("pinglun_count")+ ",";
						listcount_q = Integer.parseInt(jsonobj.getString("count"));


					}

				} catch (Exception e) {
					handler.sendEmptyMessage(4);
				}
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);

			}
		});
		thread.start();
	}
	/**
	 * Same reset-then-fetch as cytebex_page, for the exchange list and number_page_j.
	 */
	public void jiaohuan_page(){
		
		// Clearing the buffers here relies on the exchange paging buttons, which refuse taps while
		// an earlier fetch is still running.
		yuanxi_j_id ="";
		number_j_id ="";
		id_j_id ="";
		idx_j_id ="";
		cytebex_title_j_id ="";
		cytebex_info_j_id ="";
		cytebex_money_j_id ="";
		photo_j_id ="";
		myname_j_id ="";
		usernam_j_id ="";
		times_j_id ="";
		userid_j_id ="";
		pinglun_count_j_id ="";
		listcount_j = 0;

		thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_jiaohuan_list_page?page_size="+number_page_j+"&yuanxi="+Uri.encode(daxue);
				HttpGet request = new HttpGet(info);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {// 200服务器返回状态码：表示服务器返回成功
						tx_rul = EntityUtils.toString(response.getEntity());// 得到json格式数据
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}

				// 全部解析完给Handler发送一条空消息，让它开始往ListView里添数据
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = null;
						jsonobj = jsonary.getJSONObject(i);
						number_j_id = number_j_id + jsonobj.getString("look")+ ",";
						id_j_id = id_j_id + jsonobj.getString("id")+ ",";
						idx_j_id = idx_j_id + jsonobj.getString("idx")+ ",";
						cytebex_title_j_id = cytebex_title_j_id + jsonobj.getString("cytebex_title").replace(",", "  ")+ ",";
						cytebex_info_j_id = cytebex_info_j_id + jsonobj.getString("cytebex_info").replace(",", "  ")+ ",";
						cytebex_money_j_id = cytebex_money_j_id + jsonobj.getString("cytebex_money").replace(",", "  ")+ ",";
						photo_j_id = photo_j_id + jsonobj.getString("photo")+ ",";
						myname_j_id = myname_j_id + jsonobj.getString("myname").replace(",", "  ")+ ",";
						usernam_j_id = usernam_j_id + jsonobj.getString("username").replace(",", "  ")+ ",";
						yuanxi_j_id = yuanxi_j_id + jsonobj.getString("yuanxi")+ ",";
						times_j_id = times_j_id + jsonobj.getString("times")+ ",";
						userid_j_id = userid_j_id + jsonobj.getString("userid")+ ",";
						pinglun_count_j_id = pinglun_count_j_id + jsonobj.getString("pinglun_count")+ ",";
						listcount_j = Integer.parseInt(jsonobj.getString("count"));


					}

				} catch (Exception e) {
					handler.sendEmptyMessage(4);
				}
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);

			}
		});
		thread.start();
	}
	
	/**
	 * Sizes a ListView to the full height of all its rows. Each row comes from the adapter and is
	 * measured with measure(0, 0), an unspecified measure spec, so it takes its natural height;
	 * one divider height is then added between each pair of rows. Example: three rows of 100 px
	 * with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, so the current layout height is left
		// alone.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Passing null means no recycled row is offered, so the adapter supplies a new view
			// for each measurement.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With an empty adapter the loop adds nothing and the count minus one is -1. The height
		// then comes out as minus one divider height, or 0 when the divider is 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount()-1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Back with a repeat count of 0 sets result code 1 and closes with a fade, so held-down
	 * repeats do nothing here. Returning false for every key means this method never reports a key
	 * as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	 }
	/**
	 * Serves the four pre-inflated page views. The object for each page is the view itself, which
	 * is why isViewFromObject compares by identity.
	 */
	class GuidePageAdapter extends PagerAdapter {
		/**
		 * 返回页面数量。
		 */
		@Override
		public int getCount() {
			// This is 4, the number of views added to pageViews in onCreate.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * 获得页面位置
		 */
		@Override
		public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, so the pager keeps its existing pages when
			// notified of a data change.
			return super.getItemPosition(object);
		}

		/**
		 * 销毁position位置的界面
		 */
		@Override
		public void destroyItem(View view, int position, Object arg2) {
			((ViewPager) view).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		/**
		 * 初始化position位置的界面
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(pageViews.get(position));

			// The same View instance is added each time a page comes back into range. destroyItem
			// only detaches it, and pageViews still holds it, so list contents survive swiping
			// away.
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved. onCreate sets the current page to 2 each time the activity
			// is created.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	// 指引页面更改事件监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Every pass sets the selected dot to focused, and only dots other than the selected
			// one are reset to plain. After the loop exactly one dot is focused. Example:
			// selecting page 0 focuses dot 0 and clears dots 1 to 3.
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
