/*
 * Shows one page of list entries fetched from a servlet and filtered by the "yuanxi" value stored
 * in the "softinfo" preferences. A background thread downloads a JSON array and appends each field
 * of every row to its own comma-joined string. It then posts to a Handler on the UI thread, which
 * splits those strings into the static arrays and binds them through LoaderAdapter_new. The shang
 * and xia buttons change number_page and call page(), which clears and refills the same strings
 * while holding the activity's lock. The visible loading overlay doubles as the busy flag that
 * blocks further paging.
 */
package com.obbeto;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class obbeto_main extends Activity {
	protected static final String TAG = "";
	/**
	 * Set from the "count" field of the last parsed row, not from the number of rows, and handed
	 * to the adapter as a separate argument.
	 */
	public int listcount;
	private LoaderAdapter_new adapter;
	/**
	 * Raw reply body of the first load; it stays null when the status is not 200 or the request
	 * throws, and parsing null then fails, leaving every accumulator empty.
	 */
	public String tx_rul = null;
	public String url;
	private Thread thread;
	/**
	 * Each accumulator holds one field per row, each followed by a comma: two rows with ids 7 and
	 * 9 give "7,9,", which split(",") turns into ["7","9"] because trailing empty strings are
	 * dropped.
	 */
	public String id_id = "";
	public String idx_id = "";
	public String infos_id = "";
	public String image_url_id = "";
	public String spk_url_id = "";
	public String photo_id = "";
	public String myname_id = "";
	public String usernam_id = "";
	public String times_id = "";
	public String userid_id = "";
	public String yuanxi_id = "";
	public String types_id = "";
	public JSONArray jsonary;
	/**
	 * 1-based page number, sent to the server as the page_size parameter.
	 */
	public int number_page = 1;
	private ListView mListview;
	public RelativeLayout loading;
	public ImageView shang;
	public ImageView xia;
	public String daxue;
	/**
	 * Rebuilt by setupListAdapter on every load; index i of each array belongs to the same row.
	 */
	public static String[] id;
	public static String[] idx;
	public static String[] infos;
	public static String[] image_url;
	public static String[] spk_url;
	public static String[] photo;
	public static String[] myname;
	public static String[] usernam;
	public static String[] times;
	public static String[] userid;
	public static String[] yuanxi;
	public static String[] types;
	TextView TextView01;
	TextView textView2;
	/**
	 * Built on the UI thread, so handleMessage runs there; it ignores msg.what and treats every
	 * message as "data ready".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs after every fetch, including a failed one, so the overlay is always removed and
			// the list shown, possibly empty.
			setupListAdapter(); // 调用 setupListAdapter()，把数据放到屏幕中
			mListview.setVisibility(View.VISIBLE); // ListView显示
			loading.setVisibility(View.GONE);// 隐藏Loading界面
		}
	};
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obbeto_main);
		// Turns off all StrictMode checks for the UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// 初始化控件========================================
		SharedPreferences mainpage = getSharedPreferences("softinfo", MODE_PRIVATE);
		// Empty by default; it is URL-encoded into every page request.
		daxue=mainpage.getString("yuanxi", "");
		
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Result code 1 is returned to the calling activity before closing.
				obbeto_main.this.setResult(1);
				obbeto_main.this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		});
		// 发布表白
		TextView01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(obbeto_main.this, obbeto_add.class);
				obbeto_main.this.startActivity(intent);
				// Finishing here means the add screen replaces this one instead of stacking on top
				// of it.
				obbeto_main.this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		// 生成 ListView
		// =========================================================================================================
		mListview = (ListView) this.findViewById(R.id.listView1);
		// 设置ListView属性===========================================
		mListview.setCacheColorHint(0);
		// Hidden until the first Handler message arrives; the loading overlay is shown meanwhile.
		mListview.setVisibility(View.GONE);
		// The adapter is not set yet, so the setListViewHeightBasedOnChildren call below returns
		// at its null check and leaves the height unchanged.
		mListview.setDividerHeight(0);
		// 设置ListView自适应屏幕高度
		obbeto_main.this.setListViewHeightBasedOnChildren(mListview);
		// 初始化组件
		loading = (RelativeLayout) this.findViewById(R.id.loading);
		// 显示正在加载 loading
		loading.setVisibility(View.VISIBLE);
		// ===========================================上下页按钮
		shang = ((ImageView) this.findViewById(R.id.shang));
		xia = ((ImageView) this.findViewById(R.id.xia));
		// 上一页
		shang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A visible overlay means a fetch is still running, so the click is ignored and
				// requests never overlap.
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page = number_page - 1;
				// Going back from page 1 gives 0, which is restored to 1 with a toast and no
				// request.
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(obbeto_main.this, "没有上一页了", Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					page();
				}
			}
		});
		// 下一页
		xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				// There is no upper bound here; the server's reply decides what a page past the
				// end shows.
				number_page = number_page + 1;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				page();
			}
		});

		// =========================================================================================================
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// -------------------------------------
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_obbeto_page?page_size="
						+ number_page+"&yuanxi="+Uri.encode(daxue);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity()); // 获取服务器端返回的信息
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// ---------------------------------
				try {
					// Any exception, such as a null body, a missing key or a non-numeric "count",
					// ends the loop silently and keeps whatever was appended before it.
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id = id_id + jsonobj.getString("id") + ",";
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						infos_id = infos_id
								+ jsonobj.getString("infos").replace(",",
										"  ") + ",";
						image_url_id = image_url_id
								+ jsonobj.getString("image_url") + ",";
						spk_url_id = spk_url_id
								+ jsonobj.getString("spk_url") + ",";
						photo_id = photo_id + jsonobj.getString("photo") + ",";
						myname_id = myname_id + jsonobj.getString("myname")
								+ ",";
						usernam_id = usernam_id
								+ jsonobj.getString("username") + ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						userid_id = userid_id + jsonobj.getString("userid")
								+ ",";
						yuanxi_id = yuanxi_id + jsonobj.getString("yuanxi")
								+ ",";
						types_id = types_id + jsonobj.getString("types") + ",";
						// Overwritten on every row, so the value of the last row wins.
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {

				}
				// Sent even when the request or parsing failed, so the UI never stays stuck on the
				// loading screen.
				Message msg = new Message();
				msg.what = 1; // 标志为1
				obbeto_main.this.handler.sendMessage(msg);

			}
		});
		thread.start();

	}

	/**
	 * Synchronized on the activity, the same lock page()'s thread holds while rebuilding the
	 * strings, so it never splits half-built data.
	 */
	public synchronized void setupListAdapter() {

		// An empty accumulator splits into [""], an array of length 1, not an empty array.
		id = id_id.split(",");
		idx = idx_id.split(",");
		infos = infos_id.split(",");
		image_url = image_url_id.split(",");
		spk_url = spk_url_id.split(",");
		photo = photo_id.split(",");
		myname = myname_id.split(",");
		usernam = usernam_id.split(",");
		times = times_id.split(",");
		userid = userid_id.split(",");
		yuanxi = yuanxi_id.split(",");
		types = types_id.split(",");
		adapter = new LoaderAdapter_new(listcount, obbeto_main.this, id, idx,
				infos, image_url, spk_url, photo, myname, usernam, times,
				userid, yuanxi, types);

		mListview.setAdapter(adapter);

	}

	/**
	 * Clicks already swap these views; repeating the swap here lets page() be called directly.
	 */
	public void page() {
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// -------------------------------------
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_obbeto_page?page_size="
						+ number_page +"&yuanxi="+Uri.encode(daxue);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				// Kept local and copied to tx_rul only under the lock, so a failed request leaves
				// tx_rul null and the page empty instead of showing the previous reply.
				String result = null;
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity()); // 获取服务器端返回的信息
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// ---------------------------------
				synchronized (obbeto_main.this) {
				// Clearing and refilling happen under one lock, so setupListAdapter on the UI
				// thread sees either the old page or the complete new one.
				id_id = "";
				idx_id = "";
				infos_id = "";
				image_url_id = "";
				spk_url_id = "";
				photo_id = "";

				myname_id = "";
				usernam_id = "";
				times_id = "";
				userid_id = "";
				yuanxi_id = "";
				types_id = "";
				// Reset so that an empty or failed page reports a count of 0.
				listcount = 0;
				tx_rul = result;
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id = id_id + jsonobj.getString("id") + ",";
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						infos_id = infos_id
								+ jsonobj.getString("infos").replace(",",
										"  ") + ",";
						image_url_id = image_url_id
								+ jsonobj.getString("image_url") + ",";
						spk_url_id = spk_url_id
								+ jsonobj.getString("spk_url") + ",";
						photo_id = photo_id + jsonobj.getString("photo") + ",";
						myname_id = myname_id + jsonobj.getString("myname")
								+ ",";
						usernam_id = usernam_id
								+ jsonobj.getString("username") + ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						userid_id = userid_id + jsonobj.getString("userid")
								+ ",";
						yuanxi_id = yuanxi_id + jsonobj.getString("yuanxi")
								+ ",";
						types_id = types_id + jsonobj.getString("types") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				Message msg = new Message();
				msg.what = 1; // 标志为1
				obbeto_main.this.handler.sendMessage(msg);

			}
		});
		thread.start();
	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Sums the measured height of every item, each measured with unspecified width and height
		// specs, then adds one divider between each pair: 3 items of 100 px with 2 px dividers
		// give 300 + 2 × 2 = 304.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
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
	   //========================================按返回键回到上一个view
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, not auto-repeats; it returns result 1 like textView2.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

        	obbeto_main.this.setResult(1);
			obbeto_main.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

        }
        // Returns false for every key and never calls super, so no key is reported as consumed and
        // the default back handling in this method does not run.
        return false;
    }
 // 按返回键部分结束===============================================================================================================================================

}
