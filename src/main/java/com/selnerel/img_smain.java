/*
 * Shows one page of image posts fetched from a server servlet, with previous and next buttons that
 * change the page number and reload. A background thread requests the page, joins each JSON row's
 * fields into per-field comma-terminated strings held in instance fields, and posts message 1 to
 * the handler. On the UI thread, setupListAdapter splits those strings into parallel static arrays
 * and hands them, with the row count, to LoaderAdapter_new. The parsing loop only appends, so
 * page() empties the strings before each new fetch. The loading panel stays visible from the start
 * of a fetch until message 1 is handled, and both page buttons ignore clicks while it is shown.
 */
package com.selnerel;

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

public class img_smain extends Activity {
	protected static final String TAG = "img";
	public JSONArray jsonary;
	/**
	 * Row count reported by the server: each row's "count" value overwrites it, so the last row's
	 * value wins, and it stays 0 when no row is parsed.
	 */
	public int listcount;
	public String username;
	public RelativeLayout loading;
	TextView textView2, TextView02;
	public ImageView shang, xia;
	private ListView mListview;
	/**
	 * Parallel arrays, one per JSON field, rebuilt by setupListAdapter; index i in every array
	 * describes the same row, and being static they are shared by all instances of this class.
	 */
	public static String[] idx, image, textView3, ImageView01,
			TextView01, textView1, textView20, users, usersid, yuanxi;

	public String url;
	private LoaderAdapter_new adapter;
	private Thread thread;
	/**
	 * Raw response body of the latest fetch; it stays null unless a status 200 response arrives.
	 */
	public String tx_rul = null;
	/**
	 * Comma-terminated accumulators, one per field, written by the fetch thread and split on the
	 * UI thread; they only grow until page() empties them.
	 */
	public String idx_id = "";
	public String image_id = "";
	public String textView3_id = "";
	public String ImageView01_id = "";
	public String TextView01_id = "";
	public String textView1_id = "";
	public String textView20_id = "";
	public String users_id = "";
	public String usersid_id = "";
	public String yuanxi_id = "";
	/**
	 * Page sent to the server, starting at 1; the previous button keeps it at 1 or more, and the
	 * next button has no upper limit.
	 */
	public int number_page = 1;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_smain);
		// permitAll relaxes the StrictMode thread policy for this thread, so disk and network
		// access on it is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// 读取软件登录信息
		SharedPreferences spf;
		spf = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = spf.getString("username", "");

		// 获取控件
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(ListView.GONE);
		mListview.setDividerHeight(0);
		// mListview has no adapter yet, so this call stops at the null check and leaves the height
		// unchanged; it runs on a newly constructed instance, not on this activity.
		img_smain adv = new img_smain();
		adv.setListViewHeightBasedOnChildren(mListview); // 设置listView高度
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(RelativeLayout.VISIBLE);
		shang = (ImageView) findViewById(R.id.shang);
		xia = (ImageView) findViewById(R.id.xia);
		// 上一页
		shang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A visible loading panel means a fetch is running, so the click is ignored and
				// two threads never append to the same strings at once.
				if (loading.getVisibility() == RelativeLayout.VISIBLE) return;
				number_page=number_page-1;
				// Example: on page 1 the decrement gives 0, which is put back to 1 and only a
				// toast is shown, with no request.
				if (number_page == 0) {
					number_page=1;
					Toast.makeText(img_smain.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}else{
					loading.setVisibility(RelativeLayout.VISIBLE);
					mListview.setVisibility(ListView.GONE);
					page();
				}
			}
		});
		
		
		
		// 下一页
		xia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == RelativeLayout.VISIBLE) return;
				number_page=number_page+1;
				loading.setVisibility(RelativeLayout.VISIBLE);
				mListview.setVisibility(ListView.GONE);
				page();
			}
		});

		// 新开一个线程用于接收数据
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The first fetch is built when this thread runs, before any page button can
				// change number_page, so it asks for page 1.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_img_main_page?page_size="+number_page;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						// The body is kept only on status 200. On any other status or an
						// exception, tx_rul stays null (page() clears it too), so no rows are
						// parsed.
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}

				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						// Each field is appended with a trailing comma, and the same row sits at
						// the same position in every string. For example, two rows with idx 5 and
						// 9 give "5,9,". Commas in names become "，" so they cannot shift later
						// positions.
						idx_id += jsonobj.getString("idx") + ",";
						image_id += jsonobj.getString("image_url") + ",";
						textView3_id += jsonobj.getString("image_count") + ",";
						ImageView01_id += jsonobj.getString("photo") + ",";
						TextView01_id += jsonobj.getString("myname").replace(",", "，") + ",";
						textView1_id += jsonobj.getString("pl_count") + ",";
						textView20_id += jsonobj.getString("love") + ",";
						users_id += jsonobj.getString("users") + ",";
						usersid_id += jsonobj.getString("usersid") + ",";
						yuanxi_id += jsonobj.getString("yuanxi").replace(",", "，") + ",";
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception e) {
					// A parse failure posts 2, then execution falls through and still posts 1, so
					// the toast is followed by building the list from whatever rows were appended
					// before the failure.
					handler.sendEmptyMessage(2);
				}
				// Message 1 is posted only after all appends, so the UI thread reads the finished
				// strings.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		// 跳转到 img_main
		TextView02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(img_smain.this, img_main.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns result code 1 to the caller before closing; the back key does the same.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so the
	 * view changes below run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
			setupListAdapter();
			mListview.setVisibility(ListView.VISIBLE);
			loading.setVisibility(RelativeLayout.GONE);}
			else if (msg.what == 2) {
				Toast.makeText(img_smain.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * split(",", -1) keeps empty strings, so "5,9," becomes ["5","9",""]. An empty string gives
	 * [""], which has length 1. The row count passed on is listcount, not the array length.
	 */
	public void setupListAdapter() {
		idx = idx_id.split(",", -1);
		image = image_id.split(",", -1);
		textView3 = textView3_id.split(",", -1);
		ImageView01 = ImageView01_id.split(",", -1);
		TextView01 = TextView01_id.split(",", -1);
		textView1 = textView1_id.split(",", -1);
		textView20 = textView20_id.split(",", -1);
		users = users_id.split(",", -1);
		usersid = usersid_id.split(",", -1);
		yuanxi = yuanxi_id.split(",", -1);
		adapter = new LoaderAdapter_new(listcount, this, idx, image,
				textView3, ImageView01, TextView01, textView1, textView20,users,usersid,yuanxi);
		mListview.setAdapter(adapter);
	}
	
	/**
	 * Empties every accumulator, resets listcount and nulls tx_rul before starting a new fetch;
	 * without this the new page's rows would be appended after the previous page's rows.
	 */
	public void page(){
		mListview.setVisibility(ListView.GONE);
		loading.setVisibility(RelativeLayout.VISIBLE);
		idx_id = "";
		image_id ="";
		textView3_id = "";
		ImageView01_id = "";
		TextView01_id = "";
		textView1_id = "";
		textView20_id = "";
		users_id = "";
		usersid_id = "";
		yuanxi_id = "";
		listcount = 0;
		tx_rul = null;
		// 新开一个线程用于接收数据
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_img_main_page?page_size="+number_page;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}

				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idx_id += jsonobj.getString("idx") + ",";
						image_id += jsonobj.getString("image_url") + ",";
						textView3_id += jsonobj.getString("image_count") + ",";
						ImageView01_id += jsonobj.getString("photo") + ",";
						TextView01_id += jsonobj.getString("myname").replace(",", "，") + ",";
						textView1_id += jsonobj.getString("pl_count") + ",";
						textView20_id += jsonobj.getString("love") + ",";
						users_id += jsonobj.getString("users") + ",";
						usersid_id += jsonobj.getString("usersid") + ",";
						yuanxi_id += jsonobj.getString("yuanxi").replace(",", "，") + ",";
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
	

	// 根据listView包含的项来设置listView的高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter(); // 得到适配器
		if (listAdapter == null) { // 如果适配器不存在，返回
			return;
		}
		// Example: three rows measured at 40 px each with divider height 2 give 120 + 2 × 2 = 124
		// px.
		int totalHeight = 0; // 所有行的高度总和
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // 获取所有行的高度总和
			View listItem = listAdapter.getView(i, null, listView);
			// Both arguments are UNSPECIFIED measure specs of size 0, so each row reports its
			// natural height.
			listItem.measure(0, 0); // measure 通知控件测量尺寸
			totalHeight += listItem.getMeasuredHeight();
		}
		// 获取 listView 的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 根据行的高度及（行数-1）赋值给listView高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// With zero rows the divider term is one divider height below zero; with the divider
		// height of 0 set in onCreate it adds nothing.
		listView.setLayoutParams(params); // 为listView设定高度
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下返回键时关闭当前页面
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// Returns false for every key, so the event is reported as unhandled and default key
		// handling still runs after finish().
		return false;
	}
}
