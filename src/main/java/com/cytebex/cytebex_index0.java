/*
 * Shows four swipeable pages in a ViewPager: three lists paged by the server (jiaohuan on page 0,
 * qiugou on page 1, cytebex on page 2) and a grid of category icons on page 3, with one indicator
 * dot per page. onCreate inflates the pages, wires the controls and starts one background thread
 * per list. Each thread GETs one page of JSON, appends every field of every row to that list's
 * comma-joined String fields, then posts a message code to the handler. On the main thread the
 * handler splits those strings into parallel arrays through the matching setupListAdapter method,
 * attaches a new adapter and swaps the loading view for the list. The previous and next buttons
 * change a page number, and cytebex_page, qiugou_page and jiaohuan_page must empty the
 * accumulators before starting the next thread, or the new rows would be appended after the old
 * ones.
 */
package com.cytebex;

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

public class cytebex_index0 extends  Activity{
	
	/**
	 * Serves the views in pageViews directly: position i is pageViews.get(i), and the view itself
	 * is the key object returned for that page.
	 */
	class GuidePageAdapter extends PagerAdapter {


		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The identity test works because instantiateItem returns the very view it added, so a
			// page's key object and its view are the same reference.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		/**
		 * This only detaches the view. It stays in pageViews with its list, adapter and listeners,
		 * so swiping back re-adds the same view instead of inflating a new one.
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
		 * Returning null means the pager saves nothing for this adapter, and restoreState above
		 * ignores whatever it receives; page contents come back only from pageViews.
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
	 * Keeps the indicator dots in step with the page the user lands on; the scroll callbacks do
	 * nothing.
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
			// Each pass marks the selected dot focused and every other dot plain, so after the
			// loop only imageViews[arg0] is focused. Selecting page 2 of 4 leaves dot 2 focused
			// and dots 0, 1 and 3 plain. Indexing by arg0 relies on imageViews having one entry
			// per page, which onCreate ensures by sizing it from pageViews.
			for (int i = 0; i < imageViews.length; i++) {

				imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);

				if (arg0 != i) {
					
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}

			}

		}
	}
	
	public String tx_rul = null;
	
	/**
	 * Comma-joined accumulators, one per JSON field, appended by the fetch thread and split into
	 * parallel arrays by setupListAdapter(). Index i in each array refers to the same row.
	 */
	public String cytebex_type_id = "";
	public String yuanxi_id = "";
	public String number_id = "";
	public String id_id = "";
	public String idx_id = "";
	public String cytebex_title_id = "";
	public String cytebex_info_id = "";
	public String cytebex_money_id = "";
	public String photo_id = "";
	public String myname_id = "";
	public String usernam_id = "";
	public String times_id = "";
	public String userid_id = "";
	public String pinglun_count_id = "";
	public String image_url_id = "";
	public String spk_url_id = "";
	
	public JSONArray jsonary;
	private ListView mListview;
	/**
	 * Instance arrays, unlike the static ones below; each call to setupListAdapter rebuilds them.
	 */
	public String[] cytebex_type;
	public String[] image_url;
	public String[] spk_url;
	public String[] yuanxi;
	/**
	 * Static, so every instance of this activity shares these arrays, and each load of the cytebex
	 * list replaces them for all.
	 */
	public static String[] number,id,idx,cytebex_title,cytebex_info,cytebex_money,photo,myname,usernam,times,userid,pinglun_count;
	/**
	 * The value stored under "yuanxi" in the softinfo preferences, or an empty string if none is
	 * stored. Every list request sends it, URI-encoded, as the yuanxi parameter.
	 */
	public String daxue;
	
	private LoaderAdapter_new adapter;
	/**
	 * Set from the count field of each parsed row, so the last row's value is the one kept. It is
	 * 0 before the first load and after cytebex_page resets it, and it is passed to the adapter
	 * separately from the array lengths.
	 */
	public int listcount;
	
	/**
	 * One-based page number, sent as the page_size query parameter. The previous button keeps it
	 * at 1 or more; the next button raises it, and this class sets no upper limit.
	 */
	public int number_page = 1;
	/**
	 * Starts true, so both cytebex paging buttons ignore clicks until the first load finishes.
	 * Message 1 clears it and cytebex_page sets it again.
	 */
	private boolean cytebex_loading = true;

	public RelativeLayout loading;
	public ImageView xia;
	public ImageView shang;
	
	/**
	 * Accumulators for the qiugou list, split by setupListAdapter_q().
	 */
	public String yuanxi_q_id = "";
	public String number_q_id = "";
	public String id_q_id = "";
	public String idx_q_id = "";
	public String cytebex_title_q_id = "";
	public String cytebex_info_q_id = "";
	public String cytebex_money_q_id = "";
	public String photo_q_id = "";
	public String myname_q_id = "";
	public String usernam_q_id = "";
	public String times_q_id = "";
	public String userid_q_id = "";
	public String pinglun_count_q_id = "";
	public String username;
	/**
	 * Same range as number_page. The qiugou buttons are guarded by whether loading_q is visible
	 * rather than by a flag.
	 */
	public int number_page_q = 1;
	private ListView mListview_q;
	public int listcount_q;
	/**
	 * Category icons on page 3; each one opens cytebex_type with a fixed label.
	 */
	ImageView imageView2,imageView3,imageView4;
	
	ImageView ImageView01,ImageView02,ImageView03,ImageView04,ImageView05,ImageView06,ImageView07,ImageView08,ImageView09;

	
	public ImageView xia_q;
	public ImageView shang_q;
	public RelativeLayout loading_q;
	
	/**
	 * Page number for the jiaohuan list, kept at 1 or more the same way, with the visibility of
	 * loading_j as its guard.
	 */
	public int number_page_j = 1;
	private ListView mListview_j;
	public int listcount_j;
	public ImageView xia_j;
	public ImageView shang_j;
	public RelativeLayout loading_j;
	
	/**
	 * Accumulators for the jiaohuan list, split by setupListAdapter_j().
	 */
	public String yuanxi_j_id = "";
	public String number_j_id = "";
	public String id_j_id = "";
	public String idx_j_id = "";
	public String cytebex_title_j_id = "";
	public String cytebex_info_j_id = "";
	public String cytebex_money_j_id = "";
	public String photo_j_id = "";
	public String myname_j_id = "";
	public String usernam_j_id = "";
	public String times_j_id = "";
	public String userid_j_id = "";
	public String pinglun_count_j_id = "";
	
	public static String[] number_j;
	public static String[] id_j;
	public static String[] idx_j;
	public static String[] cytebex_title_j;
	public static String[] cytebex_info_j;
	public static String[] cytebex_money_j;
	public static String[] photo_j;
	public static String[] myname_j;

	public static String[] usernam_j;
	public static String[] times_j;
	public static String[] userid_j;
	
	public static String[] pinglun_count_j;
	
	public String[] yuanxi_j;
	/**
	 * Static like the cytebex arrays above, so every instance sees the qiugou rows that
	 * setupListAdapter_q split last.
	 */
	public static String[] number_q,id_q,idx_q,cytebex_title_q,cytebex_info_q,cytebex_money_q,photo_q,myname_q,usernam_q,times_q,userid_q,pinglun_count_q;
	
	public String[] yuanxi_q;
	private LoaderAdapter_qiugou adapter_q;
	private LoaderAdapter_jiaohuan adapter_j;
	
	
	private ViewPager viewPager;  
    /**
     * Inflated once in onCreate and never rebuilt; the adapter adds and removes these same views.
     */
    private ArrayList<View> pageViews;  
    TextView fabu;
    TextView qiugou_fabu;
    TextView jiaohuan_fabu;
    private ImageView imageView;
    
    /**
     * One dot per page, added to group in page order, so dot i belongs to page i.
     */
    private ImageView[] imageViews;  
      
    private ViewGroup group;
    
    private ViewGroup main;
    
    
    /**
     * Holds only the most recently started fetch. Starting another overwrites the reference, while
     * earlier threads keep running until they finish.
     */
    private Thread thread;
	/**
	 * Builds the pages and dots, wires the controls and starts the first fetch for each of the
	 * three lists. The three fetch threads run at the same time, each writing only its own
	 * accumulators, so their messages can arrive in any order.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();// 这里是android获取网络信息的一个操作
		StrictMode.setThreadPolicy(policy);
		// Both preference values are read only here, so a later change to the stored yuanxi takes
		// effect only when this activity is created again.
		SharedPreferences ferences = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);

		username=ferences.getString("username", "");
		
		daxue=ferences.getString("yuanxi", "");
		
		LayoutInflater inflater = getLayoutInflater();  
		  
		// This order fixes every index used below: 0 holds the jiaohuan list, 1 the qiugou list, 2
		// the cytebex list and 3 the category grid. Reordering these lines means changing each
		// pageViews.get call.
		pageViews = new ArrayList<View>();  
		pageViews.add(inflater.inflate(R.layout.cytebex_item0000, null));
		pageViews.add(inflater.inflate(R.layout.cytebex_item000, null));
		pageViews.add(inflater.inflate(R.layout.cytebex_item00, null));
		pageViews.add(inflater.inflate(R.layout.cytebex_item01, null));
		// Sized from the page count, so the dot loop below and onPageSelected index the same
		// range.
		imageViews = new ImageView[pageViews.size()]; 
		// The root layout holds only the pager and the dot row; GuidePageAdapter attaches the four
		// pages to the pager, they are not inflated into this layout.
		main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);  
		group = (ViewGroup)main.findViewById(R.id.viewGroup);  
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);  
		
		// Dot 0 starts focused to match setCurrentItem(0) below; onPageSelected takes over after
		// the first swipe.
		for (int i=0; i<pageViews.size(); i++) {  
			  
            imageView = new ImageView(cytebex_index0.this);  
   
            // ViewGroup.LayoutParams takes pixels, so each dot is 20 by 20 pixels, with 20 pixels
            // of padding on its left and right.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20,20));  
            imageView.setPadding(20, 0, 20, 0);  
            imageViews[i] = imageView;  
   
            if (i == 0) {  
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);  
            } else {  
                imageViews[i].setBackgroundResource(R.drawable.page_indicator);  
            }  
   
            group.addView(imageViews[i]);  
        } 

		setContentView(main);
		viewPager.setAdapter(new GuidePageAdapter());  
		// Page 0 is the jiaohuan list, so that is the first page shown, matching the focused first
		// dot.
		viewPager.setCurrentItem(0);  
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		

		
		

		// Each page layout uses the id textView2 for its publish control, so the lookup runs on a
		// specific page view rather than on the activity: page 2 is cytebex, page 1 qiugou, page 0
		// jiaohuan.
		fabu=(TextView)pageViews.get(2).findViewById(R.id.textView2);
		
		qiugou_fabu=(TextView)pageViews.get(1).findViewById(R.id.textView2);

		jiaohuan_fabu=(TextView)pageViews.get(0).findViewById(R.id.textView2);
		// The same id listView1 appears in pages 0, 1 and 2, so each list is found through its own
		// page.
		mListview = (ListView)pageViews.get(2).findViewById(R.id.listView1);  
		
			// A cache color hint of 0 is transparent. The list stays hidden behind the loading
			// view until message 1 fills it.
			mListview.setCacheColorHint(0);
			mListview.setVisibility(View.GONE);
			mListview.setDividerHeight(0);
			cytebex_index cytebex_hah=new cytebex_index();
			cytebex_hah.setListViewHeightBasedOnChildren(mListview);
			
			loading=(RelativeLayout)pageViews.get(2).findViewById(R.id.loading);
			loading.setVisibility(View.VISIBLE);
			
			shang=(ImageView)pageViews.get(2).findViewById(R.id.shang);
			xia=(ImageView)pageViews.get(2).findViewById(R.id.xia);
			
			// Ignored while a cytebex fetch is running. From page 1 the decrement reaches 0, which
			// is reset to 1 with a toast and no request; from page 3 it goes to 2 and the list is
			// fetched again.
			shang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (cytebex_loading) return;
					number_page--;
					if(number_page==0)
					{
						number_page=1;
						Toast.makeText(cytebex_index0.this, "没有上一页了", Toast.LENGTH_LONG).show();
						
					}
					else {
					
					// The loading view is shown and the list hidden before the fetch, and message
					// 1 reverses both when the new page is ready.
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					
					cytebex_page();}
				}
			});
			// No upper bound is checked here. Page 5 of a four-page list is still requested, and
			// the list shows whatever rows that reply yields.
			xia.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					if (cytebex_loading) return;
					number_page++;
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					
					cytebex_page();
				}
				
			});
			
			// The first cytebex fetch, for page 1. It starts from the accumulators' initial empty
			// values rather than clearing them, since nothing has been appended yet.
			thread = new Thread(new Runnable() {
				
				public void run() {
					String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
					
					// page_size carries the page number, and Uri.encode percent-escapes the stored
					// yuanxi so that characters such as & or spaces stay inside that one
					// parameter.
					String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_list_page?page_size="+number_page+"&yuanxi="+Uri.encode(daxue);
					HttpGet request = new HttpGet(info);
					HttpParams param =new BasicHttpParams();
					HttpClient client = new DefaultHttpClient(param);
					try {
						HttpResponse response=client.execute(request);
						
						// Only the body of a 200 reply is read. Any other status, or an exception
						// from execute, leaves tx_rul null for the parse step below.
						if(response.getStatusLine().getStatusCode() == 200){
							tx_rul = EntityUtils.toString(response.getEntity());
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally {
						// Each request builds its own DefaultHttpClient. Shutting down its
						// connection manager here frees the connection whether execute returned,
						// threw, or got a status other than 200.
						client.getConnectionManager().shutdown();
					}
					
					// If the request failed or did not return 200, tx_rul stays null, and the JSONArray
					// constructor throws. The
					// catch says 加载失败 and keeps whatever rows were appended before the failing one. The
					// message below is sent either way, so the loading view is always replaced by
					// the list.
					try {
						jsonary = new JSONArray(tx_rul);
						// An empty JSON array skips the loop and leaves every accumulator empty,
						// and setupListAdapter then splits each one into a single-element array
						// holding an empty string.
						for(int i=0;i<jsonary.length();i++){
							// org.json getString throws if a key is missing, and by then the
							// earlier fields of that row have already been appended. If row 3
							// lacks pinglun_count, id_id holds three entries while
							// pinglun_count_id holds two.
							JSONObject jsonobj = jsonary.getJSONObject(i);
							
							number_id = number_id + jsonobj.getString("look") + ",";
							
							id_id = id_id + jsonobj.getString("id") + ",";
							
							idx_id = idx_id + jsonobj.getString("idx") + ",";
							
							// Commas inside free text become two spaces because every field is
							// later split on commas. Without this, a title "a,b" would shift every
							// later row of cytebex_title out of line with id, idx and the rest.
							// Titles "a,b" and "c" build "a  b,c,", which splits into ["a  b",
							// "c"].
							cytebex_title_id = cytebex_title_id + jsonobj.getString("cytebex_title").replace(",", "  ") + ",";
							
							cytebex_info_id = cytebex_info_id + jsonobj.getString("cytebex_info").replace(",", "  ") + ",";
							
							cytebex_money_id = cytebex_money_id + jsonobj.getString("cytebex_money").replace(",", "  ") + ",";
							
							cytebex_type_id = cytebex_type_id + jsonobj.getString("cytebex_type").replace(",", "  ") + ",";
							
							// Photo values get %2C, the URL percent-escape of a comma, instead of
							// two spaces, so a comma in a photo value keeps an encoded form and
							// the later split on commas stays aligned. A photo "a,b.jpg" is stored
							// as "a%2Cb.jpg,".
							photo_id = photo_id + jsonobj.getString("photo").replace(",", "%2C") + ",";
							
							myname_id = myname_id + jsonobj.getString("myname").replace(",", "  ") + ",";
							
							usernam_id = usernam_id + jsonobj.getString("username").replace(",", "  ") + ",";

							yuanxi_id = yuanxi_id  + jsonobj.getString("yuanxi") + ",";
							
							times_id = times_id + jsonobj.getString("times") + ",";
							
							userid_id = userid_id + jsonobj.getString("userid") + ",";
							
							pinglun_count_id = pinglun_count_id + jsonobj.getString("pinglun_count") + ",";
							
							image_url_id = image_url_id + jsonobj.getString("image_url").replace(",", "%2C") + ",";
							
							spk_url_id = spk_url_id + jsonobj.getString("spk_url") + ",";
							
							// Every row overwrites listcount, so the adapter receives the count
							// field of the last parsed row. A count that is not a number throws
							// NumberFormatException into the catch after the row's other fields
							// are already in.
							listcount = Integer.parseInt(jsonobj.getString("count"));

						}
					} catch (Exception e) {
						handler.sendEmptyMessage(4);
						
					}
					// The message code names the finished list: 1 for cytebex, 2 for qiugou, 3 for
					// jiaohuan. The list views are only touched in handleMessage, never from this
					// thread.
					Message msg = new Message();
					msg.what=1;
					handler.sendMessage(msg);
				}
				});
			thread.start();
			
			
			
			
			// The qiugou list on page 1 gets the same setup as the cytebex list, with its own
			// loading view and paging buttons found inside that page.
			mListview_q = (ListView)pageViews.get(1).findViewById(R.id.listView1);  
			
			mListview_q.setCacheColorHint(0);
			mListview_q.setVisibility(View.GONE);
			mListview_q.setDividerHeight(0);
			cytebex_index cytebex_hah_q=new cytebex_index();
			cytebex_hah_q.setListViewHeightBasedOnChildren(mListview_q);
				
				loading_q=(RelativeLayout)pageViews.get(1).findViewById(R.id.loading);
				loading_q.setVisibility(View.VISIBLE);
				
				shang_q=(ImageView)pageViews.get(1).findViewById(R.id.shang);
				xia_q=(ImageView)pageViews.get(1).findViewById(R.id.xia);
				
				shang_q.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A visible loading_q means a qiugou fetch is in flight, and message 2
						// hides it, which re-enables both buttons. onCreate makes it visible
						// before the first fetch, so clicks before that load are ignored too.
						if(loading_q.getVisibility() == View.VISIBLE) return;
						number_page_q--;
						if(number_page_q==0)
						{number_page_q=1;
							Toast.makeText(cytebex_index0.this, "没有上一页了", Toast.LENGTH_LONG).show();
							
						}
						else {
						
						loading_q.setVisibility(View.VISIBLE);
						mListview_q.setVisibility(View.GONE);
						
						qiugou_page();
						}
					}
				});
				xia_q.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(loading_q.getVisibility() == View.VISIBLE) return;
						number_page_q++;
						loading_q.setVisibility(View.VISIBLE);
						mListview_q.setVisibility(View.GONE);
						qiugou_page();
					}
					
				});
				
				// Runs alongside the cytebex thread started above. It writes only the _q
				// accumulators and listcount_q, and reports with message 2.
				thread = new Thread(new Runnable() {					
					public void run() {
						String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
						
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_qiugou_list_page?page_size="+number_page_q+"&yuanxi="+Uri.encode(daxue);
						HttpGet request = new HttpGet(info);
						HttpParams param =new BasicHttpParams();
						HttpClient client = new DefaultHttpClient(param);
						try {
							HttpResponse response=client.execute(request);
							
							if(response.getStatusLine().getStatusCode() == 200){
								tx_rul = EntityUtils.toString(response.getEntity());
							}
						}catch(Exception e){
							e.printStackTrace();
						}finally {
							client.getConnectionManager().shutdown();
						}
						
						try {
							jsonary = new JSONArray(tx_rul);
							for(int i=0;i<jsonary.length();i++){
								JSONObject jsonobj = jsonary.getJSONObject(i);
								
								number_q_id = number_q_id + jsonobj.getString("look") + ",";
								
								id_q_id = id_q_id + jsonobj.getString("id") + ",";
								
								idx_q_id = idx_q_id + jsonobj.getString("idx") + ",";
								
								cytebex_title_q_id = cytebex_title_q_id + jsonobj.getString("cytebex_title").replace(",", "  ") + ",";
								
								cytebex_info_q_id = cytebex_info_q_id + jsonobj.getString("cytebex_info").replace(",", "  ") + ",";
								
								cytebex_money_q_id = cytebex_money_q_id + jsonobj.getString("cytebex_money").replace(",", "  ") + ",";
								
								photo_q_id = photo_q_id + jsonobj.getString("photo") + ",";
								
								myname_q_id = myname_q_id + jsonobj.getString("myname").replace(",", "  ") + ",";
								
								usernam_q_id = usernam_q_id + jsonobj.getString("username").replace(",", "  ") + ",";

								yuanxi_q_id = yuanxi_q_id  + jsonobj.getString("yuanxi") + ",";
								
								times_q_id = times_q_id + jsonobj.getString("times") + ",";
								
								userid_q_id = userid_q_id + jsonobj.getString("userid") + ",";
								
								pinglun_count_q_id = pinglun_count_q_id + jsonobj.getString("pinglun_count") + ",";
								
								
								
								listcount_q = Integer.parseInt(jsonobj.getString("count"));

							}
						} catch (Exception e) {
							handler.sendEmptyMessage(4);
							
						}
						Message msg = new Message();
						msg.what=2;
						handler.sendMessage(msg);
					}
					});
				thread.start();
			
				
				
				
				
				
			// The jiaohuan list on page 0 is wired the same way as the qiugou list, with the
			// visibility of loading_j as the guard.
			mListview_j = (ListView)pageViews.get(0).findViewById(R.id.listView1);  
			
			mListview_j.setCacheColorHint(0);
			mListview_j.setVisibility(View.GONE);
			mListview_j.setDividerHeight(0);
			cytebex_index cytebex_hah_j=new cytebex_index();
			cytebex_hah_j.setListViewHeightBasedOnChildren(mListview_j);
				
				loading_j=(RelativeLayout)pageViews.get(0).findViewById(R.id.loading);
				loading_j.setVisibility(View.VISIBLE);
				
				shang_j=(ImageView)pageViews.get(0).findViewById(R.id.shang);
				xia_j=(ImageView)pageViews.get(0).findViewById(R.id.xia);
				
				shang_j.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						if(loading_j.getVisibility() == View.VISIBLE) return;
						number_page_j--;
						if(number_page_j==0)
						{
							number_page_j=1;
							Toast.makeText(cytebex_index0.this, "没有上一页了", Toast.LENGTH_LONG).show();
							
						}
						else {
						
						loading_j.setVisibility(View.VISIBLE);
						mListview_j.setVisibility(View.GONE);
						
						jiaohuan_page();
						}
					}
				});
				xia_j.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(loading_j.getVisibility() == View.VISIBLE) return;
						number_page_j++;
						loading_j.setVisibility(View.VISIBLE);
						mListview_j.setVisibility(View.GONE);
						jiaohuan_page();
					}
					
				});
				
				// The third concurrent fetch. It writes only the _j accumulators and listcount_j,
				// and reports with message 3.
				thread = new Thread(new Runnable() {
					
					public void run() {
						String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
						
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_jiaohuan_list_page?page_size="+number_page_j+"&yuanxi="+Uri.encode(daxue);
						HttpGet request = new HttpGet(info);
						HttpParams param =new BasicHttpParams();
						HttpClient client = new DefaultHttpClient(param);
						try {
							HttpResponse response=client.execute(request);
							
							if(response.getStatusLine().getStatusCode() == 200){
								tx_rul = EntityUtils.toString(response.getEntity());
							}
						}catch(Exception e){
							e.printStackTrace();
						}finally {
							client.getConnectionManager().shutdown();
						}
						
						try {
							jsonary = new JSONArray(tx_rul);
							for(int i=0;i<jsonary.length();i++){
								JSONObject jsonobj = jsonary.getJSONObject(i);
								
								number_j_id = number_j_id + jsonobj.getString("look") + ",";
								
								id_j_id = id_j_id + jsonobj.getString("id") + ",";
								
								idx_j_id = idx_j_id + jsonobj.getString("idx") + ",";
								
								cytebex_title_j_id = cytebex_title_j_id + jsonobj.getString("cytebex_title").replace(",", "  ") + ",";
								
								cytebex_info_j_id = cytebex_info_j_id + jsonobj.getString("cytebex_info").replace(",", "  ") + ",";
								
								cytebex_money_j_id = cytebex_money_j_id + jsonobj.getString("cytebex_money").replace(",", "  ") + ",";
								
								photo_j_id = photo_j_id + jsonobj.getString("photo") + ",";
								
								myname_j_id = myname_j_id + jsonobj.getString("myname").replace(",", "  ") + ",";
								
								usernam_j_id = usernam_j_id + jsonobj.getString("username").replace(",", "  ") + ",";

								yuanxi_j_id = yuanxi_j_id  + jsonobj.getString("yuanxi") + ",";
								
								times_j_id = times_j_id + jsonobj.getString("times") + ",";
								
								userid_j_id = userid_j_id + jsonobj.getString("userid") + ",";
								
								pinglun_count_j_id = pinglun_count_j_id + jsonobj.getString("pinglun_count") + ",";
								
								
								
								listcount_j = Integer.parseInt(jsonobj.getString("count"));

							}
						} catch (Exception e) {
							handler.sendEmptyMessage(4);
							
						}
						Message msg = new Message();
						msg.what=3;
						handler.sendMessage(msg);
					}
					});
				thread.start();
		
				
				// Publishing opens cytebex_add and finishes this activity, so this one is not left
				// on the back stack. The fade is applied after finish.
				fabu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						Intent intent=new Intent();
						intent = new Intent(cytebex_index0.this, cytebex_add.class);
						startActivity(intent);
						cytebex_index0.this.finish();
						
						overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				});
				// Opens qiugou_add from page 1 and finishes this activity with the same fade as
				// the cytebex publish control.
				qiugou_fabu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						Intent intent=new Intent();
						intent = new Intent(cytebex_index0.this, qiugou_add.class);
						startActivity(intent);
						cytebex_index0.this.finish();
						
						overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				});
				// Opens jiaohuan_add from page 0 and finishes this activity the same way.
				jiaohuan_fabu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						Intent intent=new Intent();
						intent = new Intent(cytebex_index0.this, jiaohuan_add.class);
						startActivity(intent);
						cytebex_index0.this.finish();
						
						overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				});
				
				
				// The twelve category icons live on page 3, so they are looked up in that page
				// view.
				imageView2=(ImageView)pageViews.get(3).findViewById(R.id.imageView2);
				imageView3=(ImageView)pageViews.get(3).findViewById(R.id.imageView3);
				imageView4=(ImageView)pageViews.get(3).findViewById(R.id.imageView4);
				
				
				
				
				ImageView01=(ImageView)pageViews.get(3).findViewById(R.id.ImageView01);
				ImageView02=(ImageView)pageViews.get(3).findViewById(R.id.ImageView02);
				ImageView03=(ImageView)pageViews.get(3).findViewById(R.id.ImageView03);
				ImageView04=(ImageView)pageViews.get(3).findViewById(R.id.ImageView04);
				ImageView05=(ImageView)pageViews.get(3).findViewById(R.id.ImageView05);
				ImageView06=(ImageView)pageViews.get(3).findViewById(R.id.ImageView06);
				ImageView07=(ImageView)pageViews.get(3).findViewById(R.id.ImageView07);
				ImageView08=(ImageView)pageViews.get(3).findViewById(R.id.ImageView08);
				ImageView09=(ImageView)pageViews.get(3).findViewById(R.id.ImageView09);
				
				
				
				
				
				
				
				// Each category icon opens cytebex_type with its label in the "types" extra and
				// request code 1. Unlike the publish buttons, this activity stays open underneath.
				imageView2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

							
							Intent intent=new Intent();
							intent = new Intent(cytebex_index0.this, cytebex_type.class);
							intent.putExtra("types", "校园代步");
							
							startActivityForResult(intent, 1);
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
					}
				});
				imageView3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

							
							Intent intent=new Intent();
							intent = new Intent(cytebex_index0.this, cytebex_type.class);
							intent.putExtra("types", "手机");
							
							startActivityForResult(intent, 1);
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
					}
				});
				imageView4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

							
							Intent intent=new Intent();
							intent = new Intent(cytebex_index0.this, cytebex_type.class);
							intent.putExtra("types", "电脑");
							
							startActivityForResult(intent, 1);
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
					}
				});
				
				ImageView01.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

							
							Intent intent=new Intent();
							intent = new Intent(cytebex_index0.this, cytebex_type.class);
							intent.putExtra("types", "数码配件");
							
							startActivityForResult(intent, 1);
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
					}
				});
				ImageView02.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

							
							Intent intent=new Intent();
							intent = new Intent(cytebex_index0.this, cytebex_type.class);
							intent.putExtra("types", "数码");
							
							startActivityForResult(intent, 1);
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
					}
				});
				ImageView03.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

							
							Intent intent=new Intent();
							intent = new Intent(cytebex_index0.this, cytebex_type.class);
							intent.putExtra("types", "电器");
							
							startActivityForResult(intent, 1);
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
					}
				});
				ImageView04.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

							
							Intent intent=new Intent();
							intent = new Intent(cytebex_index0.this, cytebex_type.class);
							intent.putExtra("types", "运动健身");
							
							startActivityForResult(intent, 1);
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
					}
				});
				ImageView05.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

							
							Intent intent=new Intent();
							intent = new Intent(cytebex_index0.this, cytebex_type.class);
							intent.putExtra("types", "衣物伞帽");
							
							startActivityForResult(intent, 1);
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
					}
				});
				ImageView06.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

							
							Intent intent=new Intent();
							intent = new Intent(cytebex_index0.this, cytebex_type.class);
							intent.putExtra("types", "图书教材");
							
							startActivityForResult(intent, 1);
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
					}
				});
				ImageView07.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

							
							Intent intent=new Intent();
							intent = new Intent(cytebex_index0.this, cytebex_type.class);
							intent.putExtra("types", "租赁");
							
							startActivityForResult(intent, 1);
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
					}
				});
				ImageView08.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

							
							Intent intent=new Intent();
							intent = new Intent(cytebex_index0.this, cytebex_type.class);
							intent.putExtra("types", "生活娱乐");
							
							startActivityForResult(intent, 1);
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
					}
				});
				ImageView09.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

							
							Intent intent=new Intent();
							intent = new Intent(cytebex_index0.this, cytebex_type.class);
							intent.putExtra("types", "其他");
							
							startActivityForResult(intent, 1);
							overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
					}
				});
				
				
		
		
		
	}
	
	
	/**
	 * Turns the cytebex accumulators into parallel arrays and attaches a new adapter. It runs on
	 * the main thread from message 1.
	 */
	public void setupListAdapter(){

		// String.split drops trailing empty strings, so "a,b," becomes ["a","b"], one entry per
		// row, and an accumulator that is still empty splits to [""], with length one. An empty
		// value in the last row is dropped the same way: titles "a" and "" build "a,," and split
		// to ["a"].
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

		// listcount is passed as its own argument, taken from the server's count field rather than
		// from any array length. A new adapter replaces the old one on every load.
		adapter = new LoaderAdapter_new(listcount, cytebex_index0.this, number,id,idx,cytebex_title,cytebex_info,cytebex_money,photo,myname,usernam,times,userid,pinglun_count,image_url,spk_url,cytebex_type,yuanxi);

		mListview.setAdapter(adapter);	
	}
	
	
/**
 * Same as setupListAdapter() for the qiugou list, from message 2.
 */
public void setupListAdapter_q(){

		// Assigning the static _q arrays makes this load visible to any other instance of the
		// activity.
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

		
		// No type, image or spk fields are collected for qiugou, so this adapter takes fewer
		// arrays than the cytebex one.
		adapter_q = new LoaderAdapter_qiugou(listcount_q, cytebex_index0.this, number_q,id_q,idx_q,cytebex_title_q,cytebex_info_q,cytebex_money_q,photo_q,myname_q,usernam_q,times_q,userid_q,pinglun_count_q,yuanxi_q);

		mListview_q.setAdapter(adapter_q);	
	}


/**
 * Same as setupListAdapter_q() for the jiaohuan list, from message 3.
 */
public void setupListAdapter_j(){

	// Overwrites the static _j arrays, so any other instance of this activity sees this load too.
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

	
	adapter_j = new LoaderAdapter_jiaohuan(listcount_j, cytebex_index0.this, number_j,id_j,idx_j,cytebex_title_j,cytebex_info_j,cytebex_money_j,photo_j,myname_j,usernam_j,times_j,userid_j,pinglun_count_j,yuanxi_j);

	mListview_j.setAdapter(adapter_j);	
}

/**
 * The no-argument Handler constructor runs while the activity object is being built, so the
 * handler is bound to the main thread's looper. Every fetch thread reaches the views only through
 * messages to it.
 */
private Handler handler = new Handler()// 更新ui
	{
		public void handleMessage(Message msg) {
			
			
			if(msg.what == 1)
			{
				
				// Clearing the flag here is what re-enables the cytebex paging buttons.
				cytebex_loading = false;
				setupListAdapter();
				
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				
			}
			else if(msg.what == 2)
			{
				
				setupListAdapter_q();
				
				mListview_q.setVisibility(View.VISIBLE);
				// Hiding loading_q is also what re-enables the qiugou paging buttons, since their
				// guard checks its visibility.
				loading_q.setVisibility(View.GONE);
				
			}
			else if(msg.what == 3)
			{
				
				setupListAdapter_j();
				
				mListview_j.setVisibility(View.VISIBLE);
				// Likewise, hiding loading_j re-enables the jiaohuan paging buttons.
				loading_j.setVisibility(View.GONE);
				
			}
			else if(msg.what == 4)
			{
				Toast.makeText(cytebex_index0.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		
		
		
	};

	
	/**
	 * Reloads the cytebex list for the current number_page. Every accumulator must be emptied here
	 * first because the fetch appends: without this, moving from page 1 to page 2 would show page
	 * 1's rows followed by page 2's. Callers show the loading view and hide the list before
	 * calling.
	 */
	public void cytebex_page(){


		cytebex_type_id = "";
		yuanxi_id = "";
		number_id = "";
		id_id = "";
		idx_id = "";
		cytebex_title_id = "";
		cytebex_info_id = "";
		cytebex_money_id = "";
		photo_id = "";
		myname_id = "";
		usernam_id = "";
		times_id = "";
		userid_id = "";
		pinglun_count_id = "";
		image_url_id = "";
		spk_url_id = "";
		
		// Reset so that a reply with no rows leaves 0 rather than the previous page's count.
		listcount = 0;
		// Set on the main thread before the thread starts, so a second click that arrives while
		// the request is out is ignored.
		cytebex_loading = true;
		thread = new Thread(new Runnable() {
			
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				
				// number_page is read when the thread runs, after the click handler has already
				// changed it.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_list_page?page_size="+number_page+"&yuanxi="+Uri.encode(daxue);
				HttpGet request = new HttpGet(info);
				HttpParams param =new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(param);
				try {
					HttpResponse response=client.execute(request);
					
					if(response.getStatusLine().getStatusCode() == 200){
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally {
					client.getConnectionManager().shutdown();
				}
				
				try {
					jsonary = new JSONArray(tx_rul);
					for(int i=0;i<jsonary.length();i++){
						JSONObject jsonobj = jsonary.getJSONObject(i);
						
						number_id = number_id + jsonobj.getString("look") + ",";
						
						id_id = id_id + jsonobj.getString("id") + ",";
						
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						
						cytebex_title_id = cytebex_title_id + jsonobj.getString("cytebex_title").replace(",", "  ") + ",";
						
						cytebex_info_id = cytebex_info_id + jsonobj.getString("cytebex_info").replace(",", "  ") + ",";
						
						cytebex_money_id = cytebex_money_id + jsonobj.getString("cytebex_money").replace(",", "  ") + ",";
						
						cytebex_type_id = cytebex_type_id + jsonobj.getString("cytebex_type").replace(",", "  ") + ",";
						
						photo_id = photo_id + jsonobj.getString("photo") + ",";
						
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "  ") + ",";
						
						usernam_id = usernam_id + jsonobj.getString("username").replace(",", "  ") + ",";

						yuanxi_id = yuanxi_id  + jsonobj.getString("yuanxi") + ",";
						
						times_id = times_id + jsonobj.getString("times") + ",";
						
						userid_id = userid_id + jsonobj.getString("userid") + ",";
						
						pinglun_count_id = pinglun_count_id + jsonobj.getString("pinglun_count") + ",";
						
						image_url_id = image_url_id + jsonobj.getString("image_url") + ",";
						
						spk_url_id = spk_url_id + jsonobj.getString("spk_url") + ",";
						
						listcount = Integer.parseInt(jsonobj.getString("count"));

					}
				} catch (Exception e) {
					handler.sendEmptyMessage(4);
					
				}
				Message msg = new Message();
				msg.what=1;
				handler.sendMessage(msg);
			}
			});
		thread.start();
	
	
}
/**
 * Same sequence as cytebex_page for the qiugou list, with number_page_q and message 2.
 */
public void qiugou_page(){



	// No busy flag is set here. The caller has already made loading_q visible, which blocks
	// further qiugou clicks until message 2.
	yuanxi_q_id = "";
	number_q_id = "";
	id_q_id = "";
	idx_q_id = "";
	cytebex_title_q_id = "";
	cytebex_info_q_id = "";
	cytebex_money_q_id = "";
	photo_q_id = "";
	myname_q_id = "";
	usernam_q_id = "";
	times_q_id = "";
	userid_q_id = "";
	pinglun_count_q_id = "";
	// Reset so that an empty reply does not carry over the previous page's count.
	listcount_q = 0;
	
	thread = new Thread(new Runnable() {					
		public void run() {
			String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
			
			String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_qiugou_list_page?page_size="+number_page_q+"&yuanxi="+Uri.encode(daxue);
			HttpGet request = new HttpGet(info);
			HttpParams param =new BasicHttpParams();
			HttpClient client = new DefaultHttpClient(param);
			try {
				HttpResponse response=client.execute(request);
				
				if(response.getStatusLine().getStatusCode() == 200){
					tx_rul = EntityUtils.toString(response.getEntity());
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				client.getConnectionManager().shutdown();
			}
			
			try {
				jsonary = new JSONArray(tx_rul);
				for(int i=0;i<jsonary.length();i++){
					JSONObject jsonobj = jsonary.getJSONObject(i);
					
					number_q_id = number_q_id + jsonobj.getString("look") + ",";
					
					id_q_id = id_q_id + jsonobj.getString("id") + ",";
					
					idx_q_id = idx_q_id + jsonobj.getString("idx") + ",";
					
					cytebex_title_q_id = cytebex_title_q_id + jsonobj.getString("cytebex_title").replace(",", "  ") + ",";
					
					cytebex_info_q_id = cytebex_info_q_id + jsonobj.getString("cytebex_info").replace(",", "  ") + ",";
					
					cytebex_money_q_id = cytebex_money_q_id + jsonobj.getString("cytebex_money").replace(",", "  ") + ",";
					
					photo_q_id = photo_q_id + jsonobj.getString("photo") + ",";
					
					myname_q_id = myname_q_id + jsonobj.getString("myname").replace(",", "  ") + ",";
					
					usernam_q_id = usernam_q_id + jsonobj.getString("username").replace(",", "  ") + ",";

					yuanxi_q_id = yuanxi_q_id  + jsonobj.getString("yuanxi") + ",";
					
					times_q_id = times_q_id + jsonobj.getString("times") + ",";
					
					userid_q_id = userid_q_id + jsonobj.getString("userid") + ",";
					
					pinglun_count_q_id = pinglun_count_q_id + jsonobj.getString("pinglun_count") + ",";
					
					
					
					listcount_q = Integer.parseInt(jsonobj.getString("count"));

				}
			} catch (Exception e) {
				handler.sendEmptyMessage(4);
				
			}
			Message msg = new Message();
			msg.what=2;
			handler.sendMessage(msg);
		}
		});
	thread.start();



}


/**
 * Same sequence as cytebex_page for the jiaohuan list, with number_page_j and message 3.
 */
public void jiaohuan_page(){



	// As in qiugou_page, the caller's visible loading_j is what blocks repeat clicks until message
	// 3.
	yuanxi_j_id = "";
	number_j_id = "";
id_j_id = "";
idx_j_id = "";
cytebex_title_j_id = "";
cytebex_info_j_id = "";
cytebex_money_j_id = "";
photo_j_id = "";
myname_j_id = "";
usernam_j_id = "";
times_j_id = "";
userid_j_id = "";
pinglun_count_j_id = "";
listcount_j = 0;
	
	
	thread = new Thread(new Runnable() {
		
		public void run() {
			String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
			
			String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_jiaohuan_list_page?page_size="+number_page_j+"&yuanxi="+Uri.encode(daxue);
			HttpGet request = new HttpGet(info);
			HttpParams param =new BasicHttpParams();
			HttpClient client = new DefaultHttpClient(param);
			try {
				HttpResponse response=client.execute(request);
				
				if(response.getStatusLine().getStatusCode() == 200){
					tx_rul = EntityUtils.toString(response.getEntity());
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				client.getConnectionManager().shutdown();
			}
			
			try {
				jsonary = new JSONArray(tx_rul);
				for(int i=0;i<jsonary.length();i++){
					JSONObject jsonobj = jsonary.getJSONObject(i);
					
					number_j_id = number_j_id + jsonobj.getString("look") + ",";
					
					id_j_id = id_j_id + jsonobj.getString("id") + ",";
					
					idx_j_id = idx_j_id + jsonobj.getString("idx") + ",";
					
					cytebex_title_j_id = cytebex_title_j_id + jsonobj.getString("cytebex_title").replace(",", "  ") + ",";
					
					cytebex_info_j_id = cytebex_info_j_id + jsonobj.getString("cytebex_info").replace(",", "  ") + ",";
					
					cytebex_money_j_id = cytebex_money_j_id + jsonobj.getString("cytebex_money").replace(",", "  ") + ",";
					
					photo_j_id = photo_j_id + jsonobj.getString("photo") + ",";
					
					myname_j_id = myname_j_id + jsonobj.getString("myname").replace(",", "  ") + ",";
					
					usernam_j_id = usernam_j_id + jsonobj.getString("username").replace(",", "  ") + ",";

					yuanxi_j_id = yuanxi_j_id  + jsonobj.getString("yuanxi") + ",";
					
					times_j_id = times_j_id + jsonobj.getString("times") + ",";
					
					userid_j_id = userid_j_id + jsonobj.getString("userid") + ",";
					
					pinglun_count_j_id = pinglun_count_j_id + jsonobj.getString("pinglun_count") + ",";
					
					
					
					listcount_j = Integer.parseInt(jsonobj.getString("count"));

				}
			} catch (Exception e) {
				handler.sendEmptyMessage(4);
				
			}
			Message msg = new Message();
			msg.what=3;
			handler.sendMessage(msg);
		}
		});
	thread.start();
	
}



    /**
     * Sets a list's height to the sum of its rows' measured heights plus the dividers between
     * them, so the whole list can be shown without scrolling.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) { 
        // 获取ListView对应的Adapter 
        ListAdapter listAdapter = listView.getAdapter();  
        // With no adapter there is nothing to measure, and the layout params are left unchanged.
        if (listAdapter == null) { 
            return; 
        } 
   
        int totalHeight = 0; 
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
            // Passing null as the convert view makes the adapter build a fresh row for each
            // position, and measure(0, 0) passes UNSPECIFIED specs, so each row reports its
            // natural height.
            View listItem = listAdapter.getView(i, null, listView); 
            listItem.measure(0, 0); // 计算子项View 的宽高 
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
        } 
   
        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
        // Dividers sit only between rows, hence the count minus one: three rows of 100 px with a 2
        // px divider give 300 + 2 * 2 = 304 px. With no rows and a divider height of 0, the result
        // is 0.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度 
        // params.height最后得到整个ListView完整显示需要的高度 
        listView.setLayoutParams(params); 
    }
    
    
    /**
     * Back, on its first press rather than a key repeat, sets result code 1 and finishes with a
     * fade.
     */
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
        	setResult(1);
        	finish();
        	
        	overridePendingTransition(
					android.R.anim.fade_in,
					android.R.anim.fade_out);
        	
        } 
        // False is returned for every key, including the back press handled above, so the event is
        // reported as not consumed.
        return false; 
    }
		
				
	
	}
