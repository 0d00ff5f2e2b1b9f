/*
 * Shows the signed-in user's list of arena entries one server page at a time. A worker thread GETs
 * the page for number_page, parses the JSON array and appends each row's fields to comma-joined
 * string fields, then posts to the main-thread handler. The handler splits those strings into the
 * static arrays, builds a LoaderAdapter_pkvs over them and swaps the loading overlay for the list.
 * The previous and next images clear the accumulators through valsatix_page and fetch again, and
 * they ignore taps while the overlay is visible. A parse failure sets loadFailed, which the
 * handler reports with a toast before building the list from whatever rows were already appended.
 */
package com.selvomex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsatix.valsatix_index;
import com.valsatix.valsatix_main;
import com.my.kongjian.LoaderAdapter_pkvs;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class valsatix extends Activity {

	/**
	 * Filled by setupListAdapter on the main thread. The arrays below are index-aligned, so entry
	 * i of each belongs to row i, and being static they are shared by every instance of this
	 * Activity.
	 */
	public static String[] idx; //擂台id编号
	public static String[] usernam;//用户id
	public static String[] info;//擂台情况
	public static String[] info_txt1;//用户1参加擂台理由
	public static String[] image_url;//用户1头像地址
	public static String[] photo;//用户1头像地址id 
	public static String[] myname;//用户1姓名
	public static String[] times;//擂台时间
	
	public static String[] usernam1;//用户2id
	public static String[] image_url1;//用户2头像地址
	public static String[] photo1;//用户2头像地址id 
	public static String[] myname1;//用户2姓名
	public static String[] info_txt2;//用户2参加擂台理由
	
	public static String[] valsatix_okk; //擂台瞬间号
	public static String[] pk_okk;//PK瞬间号

	public JSONArray jsonary;// 初始化JSON数组
	
	protected static final String TAG = "shcool";
	public RelativeLayout loading;// 读取栏

	private Thread thread;

	public String url;

	/**
	 * Taken from the count field of the last parsed row rather than from the array length, and
	 * passed to the adapter as its size; it stays 0 when a page has no rows.
	 */
	public int listcount;// 列表数量

	public String username;

	private ListView mListview;
	public ImageView shang,xia;
	public TextView textView2;
	public TextView textView4;
	TextView textView3;
	private LoaderAdapter_pkvs adapter;
	/**
	 * Reset to null before each later page, so a body from an earlier page is never parsed again.
	 */
	public String tx_rul = null;

	/**
	 * Each accumulator holds one value per row followed by a comma, so two rows give for example
	 * "7,9,". The free-text fields have ASCII commas swapped for full-width ones so that the later
	 * split still yields one entry per row.
	 */
	public String idx_id = "";// 擂台id编号
	public String usernam_id = "";//用户id
	public String info_id = "";//擂台情况
	public String info_txt1_id = "";//用户1参加擂台理由
	public String image_url_id = "";//用户1头像地址
	public String photo_id = "";//用户1头像地址id 
	public String myname_id = "";//用户1姓名
	public String times_id = "";//擂台时间
	
	public String usernam_id1 = "";//用户2id
	public String image_url_id1 = "";//用户2头像地址
	public String photo_id1 = "";//用户2头像地址id 
	public String myname_id1 = "";//用户2姓名
	public String info_txt2_id = "";//用户2参加擂台理由
	
	public String valsatix_okk_id = "";//擂台瞬间号
	public String pk_okk_id = "";//PK瞬间号
	
	/**
	 * Page number starting at 1, sent as the page_size query parameter; the previous button keeps
	 * it at 1 or above.
	 */
	public int number_page=1;//页数
	
	/**
	 * Written by the worker thread and read by the handler on the main thread, hence volatile; the
	 * handler clears it after showing the toast.
	 */
	private volatile boolean loadFailed;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loadFailed) {
				loadFailed = false;
				Toast.makeText(valsatix.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// The list is rebuilt even after a failure, so it shows the rows appended before the
			// exception, or an empty page.
			setupListAdapter();

			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_valsatix);

		
		//强行连网
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		username = getSharedPreferences("softinfo", MODE_PRIVATE)
				.getString("username", "");

		this.mListview = ((ListView) findViewById(R.id.listView1));
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		
		// A separate instance is created only to call the helper. mListview has no adapter yet, so
		// the helper returns at its null check and the height stays as laid out.
		valsatix url = new valsatix();
		url.setListViewHeightBasedOnChildren(mListview);

		loading = (RelativeLayout) findViewById(R.id.loading);
		// Visible from the start, so the page buttons ignore taps until the first load finishes.
		loading.setVisibility(View.VISIBLE);

		shang = (ImageView) findViewById(R.id.shang);
		xia = (ImageView) findViewById(R.id.xia);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView3 = (TextView) findViewById(R.id.textView3);

		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		
		textView4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(valsatix.this, valsatix_main.class);
				valsatix.this.startActivityForResult(intent, 1);
				valsatix.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		

		//上页
		shang.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Ignores taps while a page is loading, so two workers never append to the same
				// accumulators.
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page--;
				// From page 1 the decrement gives 0, which is set back to 1 with a toast and no
				// reload.
				if(number_page==0)
				{
					number_page=1;
					Toast.makeText(valsatix.this, "没有上一页了",
							Toast.LENGTH_LONG).show();
				}
				else
				{
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				valsatix_page();
				}
			}
		});	
		
		//下页
		xia.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				// No upper bound is checked here.
				number_page++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				valsatix_page();
			}
		});	
		
		
		// First load, for page 1; valsatix_page repeats the same request and parsing for later
		// pages.
		this.thread = new Thread(new Runnable() {
			public void run() {

				HttpGet httpGet = new HttpGet(
						
						BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_valsatix_list_page?username="
								+ Uri.encode(username)+"&page_size="+number_page);

				HttpParams params = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(params);

				try {
					HttpResponse httpResp = client.execute(httpGet);

					if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						tx_rul = EntityUtils.toString(httpResp.getEntity());

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				finally {
					client.getConnectionManager().shutdown();

				}

				try {
					// Malformed JSON or a missing key throws into the catch below, and fields
					// already appended for earlier rows are kept.
					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {

						JSONObject jsonobj = jsonary.getJSONObject(i);
						
						idx_id += jsonobj.getString("idx") + ",";  //擂台id编号
						usernam_id += jsonobj.getString("userid") + ",";//用户id
						info_id += jsonobj.getString("info").replace(",", "，")+ ",";//擂台情况
						info_txt1_id += jsonobj.getString("info_txt1").replace(",", "，")+ ",";//用户1参加擂台理由
						image_url_id += jsonobj.getString("image_url")+ ",";//用户1头像地址
						photo_id += jsonobj.getString("photo")+ ",";//用户1头像地址id 
						myname_id += jsonobj.getString("myname").replace(",", "，")+ ",";//用户1姓名
						times_id += jsonobj.getString("times")+ ",";//擂台时间
						
						usernam_id1 += jsonobj.getString("userid1")+ ",";//用户2id
						image_url_id1 += jsonobj.getString("image_url1")+ ",";//用户2头像地址
						photo_id1 += jsonobj.getString("photo1")+ ",";//用户2头像地址id 
						myname_id1 += jsonobj.getString("myname1").replace(",", "，")+ ",";//用户2姓名
						info_txt2_id += jsonobj.getString("info_txt2").replace(",", "，")+ ",";//用户2参加擂台理由
						
						valsatix_okk_id += jsonobj.getString("valsatix_okk")
								+ ",";// 擂台瞬间号
						pk_okk_id += jsonobj.getString("pk_okk")
								+ ",";// PK瞬间号
						// Overwritten on every row, so the last row's count is the one used.
						listcount = Integer
								.parseInt(jsonobj.getString("count"));

					}

				} catch (Exception localException) {
					loadFailed = true;
				}

				 Message message = new Message();
                 message.what = 1;
                 // what is always 1; a failure is signalled through loadFailed instead.
                 valsatix.this.handler.sendMessage(message);
			}
		});

		this.thread.start();
		
		textView3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(valsatix.this, valsatix_index.class);//擂台首页
				valsatix.this.startActivity(intent);
				// Finishes this screen after starting the index screen, so back does not return
				// here.
				valsatix.this.finish();
				

				valsatix.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

	}

	/**
	 * Must run on the main thread after a load ends, because it reads the accumulators the worker
	 * wrote and replaces the adapter. split with limit -1 keeps the trailing empty entry, so
	 * "7,9," gives 3 entries and an empty string gives 1; the adapter gets the row count
	 * separately as listcount.
	 */
	public void setupListAdapter() {
		this.listcount=listcount;
		idx = this.idx_id.split(",", -1);//擂台序号
		usernam = this.usernam_id.split(",", -1);//用户1ID
		info = this.info_id.split(",", -1);//擂台情况
		info_txt1 = this.info_txt1_id.split(",", -1);//用户1说的参加擂台理由
		image_url = this.image_url_id.split(",", -1);//头像地址
		photo = this.photo_id.split(",", -1);//头像地址号
		myname = this.myname_id.split(",", -1);//用户1名字
		times = this.times_id.split(",", -1);//擂台时间
		
		usernam1 = this.usernam_id1.split(",", -1);//用户2ID
		image_url1 = this.image_url_id1.split(",", -1);//头像地址（2）
		photo1 = this.photo_id1.split(",", -1);//头像地址号(2)
		myname1 = this.myname_id1.split(",", -1);//用户2名字
		info_txt2 = this.info_txt2_id.split(",", -1);//用户2说的参加擂台理由

		valsatix_okk = this.valsatix_okk_id.split(",", -1);//擂台瞬间号
		
		pk_okk = this.pk_okk_id.split(",", -1);//PK瞬间号

		adapter = new LoaderAdapter_pkvs(this.listcount, this, idx, usernam,
				info, image_url, photo, myname, times, usernam1, image_url1, photo1,myname1,valsatix_okk,pk_okk,info_txt1,info_txt2);
		mListview.setAdapter(adapter);
	}
	
	/**
	 * Clears every accumulator, listcount and tx_rul before starting the worker, because the
	 * worker only appends; without this reset the new page would be added after the old one.
	 * Callers show the overlay first, so the buttons stay blocked until the handler runs.
	 */
	public void valsatix_page(){
		
		idx_id = "";
		usernam_id = "";
		info_id = "";
		info_txt1_id = "";
		info_txt2_id = "";
		image_url_id = "";
		photo_id = "";
		myname_id = "";
		times_id = "";
		
		usernam_id1 = "";
		image_url_id1 = "";
		photo_id1 = "";
		myname_id1 = "";
		
		valsatix_okk_id = "";
		pk_okk_id = "";
		listcount = 0;
		tx_rul = null;
		
		this.thread = new Thread(new Runnable() {
			public void run() {

				HttpGet httpGet = new HttpGet(
						
						BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_valsatix_list_page?username="
								+ Uri.encode(username)+"&page_size="+number_page);

				HttpParams params = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(params);

				try {
					HttpResponse httpResp = client.execute(httpGet);

					if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						tx_rul = EntityUtils.toString(httpResp.getEntity());

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				finally {
					client.getConnectionManager().shutdown();

				}

				try {
					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {

						JSONObject jsonobj = jsonary.getJSONObject(i);
						
						idx_id += jsonobj.getString("idx") + ",";  //擂台id编号
						usernam_id += jsonobj.getString("userid") + ",";//用户id
						info_id += jsonobj.getString("info").replace(",", "，")+ ",";//擂台情况
						info_txt1_id += jsonobj.getString("info_txt1").replace(",", "，")+ ",";//用户1参加擂台理由
						image_url_id += jsonobj.getString("image_url")+ ",";//用户1头像地址
						photo_id += jsonobj.getString("photo")+ ",";//用户1头像地址id 
						myname_id += jsonobj.getString("myname").replace(",", "，")+ ",";//用户1姓名
						times_id += jsonobj.getString("times")+ ",";//擂台时间
						
						usernam_id1 += jsonobj.getString("userid1")+ ",";//用户2id
						image_url_id1 += jsonobj.getString("image_url1")+ ",";//用户2头像地址
						photo_id1 += jsonobj.getString("photo1")+ ",";//用户2头像地址id 
						myname_id1 += jsonobj.getString("myname1").replace(",", "，")+ ",";//用户2姓名
						info_txt2_id += jsonobj.getString("info_txt2").replace(",", "，")+ ",";//用户2参加擂台理由
						
						valsatix_okk_id += jsonobj.getString("valsatix_okk")
								+ ",";// 擂台瞬间号
						pk_okk_id += jsonobj.getString("pk_okk")
								+ ",";// PK瞬间号
						listcount = Integer
								.parseInt(jsonobj.getString("count"));

					}

				} catch (Exception localException) {
					loadFailed = true;
				}

				 Message message = new Message();
                 message.what = 1;
                 valsatix.this.handler.sendMessage(message);
			}
		});

		this.thread.start();
		
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press (repeat count 0) finishes with result 1; false is returned for
		// every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			
			setResult(1);
			finish();
			overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}

		return false;

	}

	/**
	 * Sums the measured height of every row the adapter builds, plus the dividers between rows,
	 * and sets the total as the ListView's height. measure(0, 0) passes UNSPECIFIED for both
	 * sides, so each row takes its natural size. Example: 3 rows of 100 px with a divider height
	 * of 2 give 300 + 2 × 2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) { 
       // 获取ListView对应的Adapter 
      ListAdapter listAdapter = listView.getAdapter();  
      // Returns without changing anything when no adapter is set.
      if (listAdapter == null) { 
       return; 
       } 
      int totalHeight = 0; 
      int len = listAdapter.getCount(); 
      for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目 
       // Passes no view to reuse, so the adapter builds a fresh row for each measurement.
       View listItem = listAdapter.getView(i, null, listView); 

       listItem.measure(0, 0); // 计算子项View 的宽高 
       totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
 } 

      ViewGroup.LayoutParams params = listView.getLayoutParams();   
      //listView.getDividerHeight()获取子项间分隔符占用的高度 
      //params.height最后得到整个ListView完整显示需要的高度 
      params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
      listView.setLayoutParams(params);  
 } 
	

}
