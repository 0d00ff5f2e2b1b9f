/*
 * Shows a paged list of entries fetched from a servlet as a JSON array. onCreate wires the
 * previous and next arrows and starts a background thread that downloads page number_page, appends
 * each field of every row to its own comma-joined string, and posts message 1 to the handler, plus
 * message 2 first if parsing fails. The handler runs on the main thread and calls
 * setupListAdapter, which splits those strings into parallel arrays and passes them to
 * LoaderAdapter_new. cytebex_page clears the accumulators and repeats the same fetch for another
 * page, and page_loading blocks paging clicks while a fetch is pending.
 */
package com.cytebex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class cytebex_list extends Activity {
	/**
	 * Raw response body of the latest fetch, written by the worker thread; it stays null when the
	 * request throws or the status is not 200.
	 */
	public String tx_rul = null;

	public JSONArray jsonary;
	protected static final String TAG = "shcool";

	public RelativeLayout loading;

	public String[] cytebex_type;

	public String username;
	public String url;
	public int listcount;
	/**
	 * These static arrays are rebuilt by setupListAdapter on each page and passed to the adapter,
	 * so index i in every array describes the same row.
	 */
	public static String[] number;
	public static String[] idx;
	public static String[] id;
	public static String[] cytebex_title;
	public static String[] cytebex_info;
	public static String[] cytebex_money;
	public static String[] photo;//头像
	public static String[] myname;
	public static String[] usernam;
	public static String[] times;
	public static String[] userid;//用户id
	public static String[] pinglun_count;
	public String[] image_url;//图片
	public String[] spk_url;//语音
	public String[] yuanxi;

	/**
	 * Accumulators filled by the worker thread, one value plus a trailing comma per JSON row; they
	 * must be emptied before each new fetch or rows from the previous page stay in front.
	 */
	public String cytebex_type_id="";
	public String yuanxi_id="";
	public String number_id="";
	public String id_id="";
	public String idx_id="";
	public String cytebex_title_id="";
	public String cytebex_info_id="";
	public String cytebex_money_id="";
	public String photo_id="";
	public String myname_id="";
	public String usernam_id="";
	public String times_id="";
	public String userid_id="";
	public String pinglun_count_id="";
	public String image_url_id="";
	public String spk_url_id="";
	/**
	 * One-based page number sent as the page_size query value; the arrows change it by one.
	 */
	public int number_page=1;


	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cytebex_list);

		// 允许在主线程中进行网络操作
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// Lifts every StrictMode thread check for this thread, the main thread.
		StrictMode.setThreadPolicy(policy);

		SharedPreferences sharedPreferences = getSharedPreferences(
				"softinfo", MODE_PRIVATE);
		// Read from the "softinfo" preferences, defaulting to an empty string when never saved.
		username = sharedPreferences.getString("username", "");


		mListview = (ListView) findViewById(R.id.listView1);

		// 设置 listCatchColor
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// No adapter has been set on the list yet, so this call returns at its null check and
		// leaves the height unchanged.
		new cytebex_list().setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(RelativeLayout.VISIBLE);

		textView2=(TextView)findViewById(R.id.textView2);
		TextView01=(TextView)findViewById(R.id.TextView01);
		shang=(ImageView)findViewById(R.id.shang);
		xia=(ImageView)findViewById(R.id.xia);
		shang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores the tap while a fetch is still pending, so number_page cannot move
				// without its page being loaded.
				if (page_loading) {
					return;
				}
				number_page--;
				// Going back from page 1 gives 0, which is reset to 1 with a toast, and no request
				// is made.
				if (number_page==0) {
					number_page=1;
					Toast.makeText(cytebex_list.this, "没有上一页了", Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(RelativeLayout.VISIBLE);
					mListview.setVisibility(View.GONE);
					cytebex_page();

				}

			}
		});
		xia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (page_loading) {
					return;
				}
				// No upper bound is checked here; whatever page the server returns for the new
				// number is shown.
				number_page++;
				loading.setVisibility(RelativeLayout.VISIBLE);
				mListview.setVisibility(View.GONE);
				cytebex_page();

			}
		});
		// First load of page number_page (1), done off the main thread; it matches the body of
		// cytebex_page except that the accumulators start empty from their field initialisers.
		thread = new Thread((new Runnable() {

			@Override
			public void run() {
				String path_method = "select_cytebex_list_page?page_size="+number_page;
				String geturl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + path_method;
				HttpGet request = new HttpGet(geturl);
				HttpParams params = new BasicHttpParams();
				// start data connect
				HttpClient client = new DefaultHttpClient(params);
				try {
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						// On failure or a non-200 status, tx_rul stays null and no rows are parsed.
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				// 获取服务器上的jsondata
				try {
					// A null tx_rul or text that is not a JSON array throws here and lands in the
					// catch.
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						// 解释jsonData,在此将JSON文件内容转为String类型
						number_id=number_id + jsonobj.getString("look") + ",";//点击数
						id_id=id_id + jsonobj.getString("id") + ",";
						idx_id=idx_id  + jsonobj.getString("idx") + ",";
						cytebex_title_id=cytebex_title_id +jsonobj.getString("cytebex_title").replace(",", "  ") + ",";
						cytebex_info_id=cytebex_info_id +jsonobj.getString("cytebex_info").replace(",", "  ") +","; 
						cytebex_money_id=cytebex_money_id + jsonobj.getString("cytebex_money").replace(",","  ") + ",";
						cytebex_type_id=cytebex_type_id +jsonobj.getString("cytebex_type").replace(",", "  ") + ",";
						photo_id=photo_id +jsonobj.getString("photo") + ",";//头像
						myname_id=myname_id + jsonobj.getString("myname").replace(",", "  ") + ",";//昵称
						usernam_id=usernam_id + jsonobj.getString("username").replace(",", "  ") + ",";
						yuanxi_id=yuanxi_id +jsonobj.getString("yuanxi").replace(",", "  ") + ",";
						times_id=times_id + jsonobj.getString("times").replace(",", "  ") + ",";        
						userid_id=userid_id + jsonobj.getString("userid") + ",";
						pinglun_count_id=pinglun_count_id + jsonobj.getString("pinglun_count") + ",";
						image_url_id=image_url_id +jsonobj.getString("image_url") + ",";
						spk_url_id=spk_url_id +jsonobj.getString("spk_url") + ",";
						// Overwritten on each row, so the value kept is the "count" of the last
						// row.
						listcount = Integer.parseInt(jsonobj.getString("count"));
				}
				} catch (Exception e) {
					// After a failure, message 2 is sent and message 1 still follows below, so the
					// toast shows and setupListAdapter still runs with the rows appended before
					// the error.
					handler.sendEmptyMessage(2);
				}
				
				// 通知主线程更新UI
				Message msg = new Message();
				msg.what = 1;
				// 发送到主线程
				handler.sendMessage(msg);
			}

		}));
		thread.start();

		// Opens cytebex_add and closes this screen, so returning from there does not come back to
		// this list.
		TextView01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
		        intent.setClass(cytebex_list.this, cytebex_add.class);  
		        startActivity(intent);       
		        finish();  
		        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
			}
		});
		
		textView2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Result code 1 is reported to whichever activity started this one, the same as a
				// Back press in onKeyDown.
				setResult(1);
		        cytebex_list.this.finish();  
		        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
			}
		});
	}

	private LoaderAdapter_new adapter;
	private ListView mListview;

	private Thread thread;

	/**
	 * Starts true because onCreate begins a fetch at once; set false only by the handler after the
	 * list is shown.
	 */
	private boolean page_loading = true;

	/**
	 * Created with the no-argument constructor during activity construction, so messages from the
	 * worker threads are handled on the main thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		// 复写handleMessage方法
		@Override
		public void handleMessage(Message msg) {
			// Message 2 only shows the toast; the list and spinner are updated when the following
			// message 1 arrives.
			if (msg.what == 2) {
				Toast.makeText(cytebex_list.this, "加载失败", Toast.LENGTH_LONG).show();
				return;
			}
			// 利用适配器将数据显示到ListView界面

			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(RelativeLayout.GONE);
			page_loading = false;
		}

	};
	public TextView textView2;
	public TextView TextView01;
	public ImageView shang;
	public ImageView xia;

	/**
	 * String.split drops trailing empty strings, so "a,b," becomes the two elements a and b rather
	 * than three.
	 */
	public void setupListAdapter() {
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
		image_url =image_url_id.split(",");
		spk_url =spk_url_id.split(",");
		cytebex_type=cytebex_type_id.split(",");
		yuanxi=yuanxi_id.split(",");
		
		// The adapter gets the row count from the server's "count" field, not from the length of
		// any split array.
		adapter = new LoaderAdapter_new(listcount, cytebex_list.this, number, id, idx, cytebex_title, cytebex_info, cytebex_money, photo, myname, usernam, times, userid, pinglun_count, image_url,spk_url,cytebex_type,yuanxi);
		mListview.setAdapter(adapter);
	}

	/**
	 * Clears every accumulator, the count and the response before starting the new thread, and
	 * sets page_loading so further arrow taps are ignored until the handler finishes.
	 */
	public void cytebex_page(){
		cytebex_type_id="";
		yuanxi_id="";
		number_id="";
		id_id="";
		idx_id="";
		cytebex_title_id="";
		cytebex_info_id="";
		cytebex_money_id="";
		photo_id="";
		myname_id="";
		usernam_id="";
		times_id="";
		userid_id="";
		pinglun_count_id="";
		image_url_id="";
		spk_url_id="";
		listcount=0;
		tx_rul = null;
		page_loading = true;
		thread = new Thread((new Runnable() {

			@Override
			public void run() {
				// Uses number_page as already changed by the arrow handler that called this
				// method.
				String path_method = "select_cytebex_list_page?page_size="+number_page;
				String geturl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + path_method;
				HttpGet request = new HttpGet(geturl);
				HttpParams params = new BasicHttpParams();
				// start data connect
				HttpClient client = new DefaultHttpClient(params);
				try {
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				// 获取服务器上的jsondata
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						// 解释jsonData,在此将JSON文件内容转为String类型
						number_id=number_id + jsonobj.getString("look") + ",";//点击数
						id_id=id_id + jsonobj.getString("id") + ",";
						idx_id=idx_id  + jsonobj.getString("idx") + ",";
						cytebex_title_id=cytebex_title_id +jsonobj.getString("cytebex_title").replace(",", "  ") + ",";
						cytebex_info_id=cytebex_info_id +jsonobj.getString("cytebex_info").replace(",", "  ") +","; 
						cytebex_money_id=cytebex_money_id + jsonobj.getString("cytebex_money").replace(",","  ") + ",";
						cytebex_type_id=cytebex_type_id +jsonobj.getString("cytebex_type").replace(",", "  ") + ",";
						photo_id=photo_id +jsonobj.getString("photo") + ",";//头像
						myname_id=myname_id + jsonobj.getString("myname").replace(",", "  ") + ",";//昵称
						usernam_id=usernam_id + jsonobj.getString("username").replace(",", "  ") + ",";
						yuanxi_id=yuanxi_id +jsonobj.getString("yuanxi").replace(",", "  ") + ",";
						times_id=times_id + jsonobj.getString("times").replace(",", "  ") + ",";        
						userid_id=userid_id + jsonobj.getString("userid") + ",";
						pinglun_count_id=pinglun_count_id + jsonobj.getString("pinglun_count") + ",";
						image_url_id=image_url_id +jsonobj.getString("image_url") + ",";
						spk_url_id=spk_url_id +jsonobj.getString("spk_url") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
				}
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
				
				// 通知主线程更新UI
				Message msg = new Message();
				msg.what = 1;
				// 发送到主线程
				handler.sendMessage(msg);
			}

		}));
		thread.start();
	}
	
	
	/**
	 * Sizes the list to show every row at once: it measures each child view unconstrained and adds
	 * the dividers between rows. Example: 3 rows of 100 px with 2 px dividers give 300 + 2 × (3 −
	 * 1) = 304 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there are no rows to measure, so the layout is left as it is.
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0 for both measure specs means UNSPECIFIED, so each row reports its natural
			// size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event){

		// The repeat check makes a held Back key finish the screen only once.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			setResult(1);
			finish();	
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}

		// Returning false for every key, including Back, still lets the default handling run after
		// the code above.
		return false;
	}

}
