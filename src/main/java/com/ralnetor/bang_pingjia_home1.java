/*
 * Shows one party's ratings split into three categories, with a count on each category button and
 * a list of records for the chosen category. onCreate reads idx and username_p from the launching
 * intent and starts two background threads: one fetches the three counts into js and posts message
 * 0, the other fetches the 好评 records and posts message 1. Each detail thread flattens every JSON
 * record into eight comma-joined string fields. The handler then calls setupListAdapter on the
 * main thread, which splits those strings into the static arrays handed to LoaderAdapter_pingjia.
 * page1, page2 and page3 clear the shared accumulators and repeat the detail fetch for 好评, 中评 or
 * 差评, and the visible loading view blocks category switches until message 1 hides it.
 */
package com.ralnetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class bang_pingjia_home1 extends Activity {
	/**
	 * Raw response body of the latest detail request; it stays null when that request fails or
	 * returns a status other than 200.
	 */
	public String tx_rul = null;
	private ListView mListview;
	public JSONArray jsonary;
	/**
	 * Counts object parsed by the first onCreate thread; showRatingCounts reads good_1, good_2 and
	 * good_3 from it, and the handler skips it while it is null.
	 */
	public JSONObject js;
	public TextView TextView01;
	public RelativeLayout loading;
	public String username;
	public Button button1,button2,button3;
	private Thread thread;
	public TextView textView2;
	public String username_p="";
	public String idx="";
	public String url;
	/**
	 * Taken from the "count" field of the last record parsed, because every loop pass overwrites
	 * it; setupListAdapter later limits it to the number of split entries.
	 */
	public int listcount;
	/**
	 * Accumulators written by the worker threads, one comma-terminated entry per record, e.g. two
	 * records with idx 7 and 9 give idxx_id "7,9,".
	 */
	public String idxx_id="",types_id="",b_info_id="",times_id="",userid_id="",myname_id="",yuanxi_id="",photo_id="";
	private LoaderAdapter_pingjia adapter;
	/**
	 * Static, so every instance of this activity shares these arrays; setupListAdapter overwrites
	 * them on each list refresh.
	 */
	public static String[] idxx;
	public static String[] types;
	public static String[] b_info;
	public static String[] times;
	public static String[] userid;
	public static String[] myname;
	public static String[] yuanxi;
	public static String[] photo;
	
	/**
	 * The launching intent must carry extras, because getExtras() is dereferenced directly to read
	 * "idx" and "username_p".
	 */
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bang_pingjia_home);
		// Lifts all thread-policy restrictions, including network access, for the main thread; the
		// requests below still run on worker threads.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences preferences = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = preferences.getString("username", "");
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// mListview has no adapter yet at this point.
		bang_pingjia_home ls=new bang_pingjia_home();
		ls.setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		Bundle extras = getIntent().getExtras();
		idx = extras.getString("idx");
		username_p = extras.getString("username_p");
		//返回
		textView2.setOnClickListener(new OnClickListener() {
			// Returns result code 1 to the caller, the same result the back key gives in
			// onKeyDown.
			public void onClick(View arg0) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		//我的信用
		TextView01.setOnClickListener(new OnClickListener() {
			// Opens my_xinyong with request code 1.
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(bang_pingjia_home1.this, my_xinyong.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		button1.setOnClickListener(new OnClickListener() {// 好评
					public void onClick(View arg0) {
						// While the loading view is visible a fetch is still running, so the click
						// is ignored; this also blocks every button from creation until the first
						// list arrives.
						if (loading.getVisibility() == View.VISIBLE) return;
						button1.setBackgroundColor(Color.parseColor("#49D2A5"));
						button2.setBackgroundColor(Color.parseColor("#D0D0D0"));
						button3.setBackgroundColor(Color.parseColor("#D0D0D0"));
						page1();
					}
				});
		button2.setOnClickListener(new OnClickListener() {// 中评
					public void onClick(View arg0) {
						if (loading.getVisibility() == View.VISIBLE) return;
						button1.setBackgroundColor(Color.parseColor("#D0D0D0"));
						button2.setBackgroundColor(Color.parseColor("#49D2A5"));
						button3.setBackgroundColor(Color.parseColor("#D0D0D0"));
						page2();
					}
				});
		button3.setOnClickListener(new OnClickListener() {// 差评
					public void onClick(View arg0) {
						if (loading.getVisibility() == View.VISIBLE) return;
						button1.setBackgroundColor(Color.parseColor("#D0D0D0"));
						button2.setBackgroundColor(Color.parseColor("#D0D0D0"));
						button3.setBackgroundColor(Color.parseColor("#49D2A5"));
						page3();
					}
				});
		//得到好中差评价数
		thread = new Thread(new Runnable() {
			public void run() {
				// username_p is URL-encoded here, while the detail requests append idx to their
				// query unencoded.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_type?username="+Uri.encode(username_p);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					// The body is stored only on status 200. On any other status or an exception,
					// url keeps whatever an earlier request left in it.
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Message 0 is posted even if parsing failed, and the handler then skips the
				// buttons while js is still null.
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		//得到好中差评详细
		thread = new Thread(new Runnable() {
			public void run() {
				// Same request and parsing as page1, but without resetting the accumulators first;
				// this thread and the counts thread run concurrently, so messages 0 and 1 can
				// arrive in either order.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_pingjia_home1?idx="+idx+"&types=好评";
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
				// A parse failure ends the loop and says 加载失败, keeping the records appended so far.
				// The message below is still sent, so the loading view is hidden either way.
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idxx_id=idxx_id + jsonobj.getString("idx")+ ",";
						// Commas inside text fields become two spaces or a full-width comma so
						// that the later split on "," still yields one entry per record; idx,
						// times, photo and userid are appended unchanged.
						types_id=types_id + jsonobj.getString("types").replace(",", "  ") + ",";
						b_info_id=b_info_id + jsonobj.getString("b_info").replace(",", "，") + ",";
						times_id=times_id + jsonobj.getString("times") + ",";
						myname_id=myname_id + jsonobj.getString("myname").replace(",", "，") + ",";
						photo_id=photo_id + jsonobj.getString("photo") + ",";
						yuanxi_id=yuanxi_id + jsonobj.getString("yuanxi").replace(",", "，") + ",";
						userid_id=userid_id + jsonobj.getString("userid") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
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
	//更新评价数或评价列表
	private Handler handler = new Handler() {
		// Runs on the main thread, so it is the only place that touches views after a fetch; on a
		// parse failure message 2 is queued before message 1, so the toast shows and the list
		// still refreshes.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Message 0 only updates the button titles.
				if (js != null) showRatingCounts();
			}
			if (msg.what == 1) {
				// Message 1 hides the loading view, which re-enables the three category buttons.
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				setupListAdapter();
			}
			if (msg.what == 2) {
				Toast.makeText(bang_pingjia_home1.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	//设置好中差评按钮标题和评价数目
	public void showRatingCounts() {
		// The three keys are read in order, so if good_2 is missing the exception leaves button1
		// updated while button2 and button3 keep their old titles.
		try {
			button1.setText("好评  (" + js.getString("good_1") + ")");
			button2.setText("中评  (" + js.getString("good_2") + ")");
			button3.setText("差评  (" + js.getString("good_3") + ")");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//得到评价记录
	public void setupListAdapter() {
		int listcount1=listcount;
		// String.split drops trailing empty entries, so "7,9," gives ["7","9"], while an empty
		// accumulator "" gives [""] with length 1.
		idxx = idxx_id.split(",");
		types = types_id.split(",");
		b_info = b_info_id.split(",");
		times = times_id.split(",");
		myname= myname_id.split(",");
		photo= photo_id.split(",");
		yuanxi= yuanxi_id.split(",");
		userid= userid_id.split(",");
		// Limits the count to the shortest array so the adapter never indexes past one, e.g. count
		// 5 with only 2 records gives 2; with no records count 0 gives 0 despite the [""] arrays;
		// a negative count becomes 0.
		listcount1 = Math.max(0, Math.min(listcount1, minLength(idxx, types, b_info, times, myname, photo, yuanxi, userid)));
		adapter = new LoaderAdapter_pingjia(listcount1, this, idxx, types, b_info, times,myname,photo,yuanxi,userid);
		mListview.setAdapter(adapter);
	}
	/**
	 * A null array counts as length 0; with no arguments the result would stay Integer.MAX_VALUE.
	 */
	private static int minLength(String[]... arrays) {
		int min = Integer.MAX_VALUE;
		for (String[] a : arrays) {
			min = Math.min(min, a == null ? 0 : a.length);
		}
		return min;
	}
	//好评
	public void page1() {
		// Showing the loading view first makes the buttons ignore clicks until this fetch posts
		// message 1.
		loading.setVisibility(View.VISIBLE);
		// Clearing the accumulators stops the new category's records being appended after the old
		// ones.
		idxx_id = "";
		types_id = "";
		b_info_id = "";
		times_id = "";
		userid_id = "";
		myname_id = "";
		yuanxi_id = "";
		photo_id = "";
		// Reset so that a failed fetch yields an empty list instead of the previous category's
		// count.
		listcount = 0;
		// Cleared so that a failed request cannot re-parse the previous category's body.
		tx_rul = null;
		thread = new Thread(new Runnable() {
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_pingjia_home1?idx="+idx+"&types=好评";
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
						idxx_id=idxx_id + jsonobj.getString("idx")+ ",";
						types_id=types_id + jsonobj.getString("types").replace(",", "  ") + ",";
						b_info_id=b_info_id + jsonobj.getString("b_info").replace(",", "，") + ",";
						times_id=times_id + jsonobj.getString("times") + ",";
						myname_id=myname_id + jsonobj.getString("myname").replace(",", "，") + ",";
						photo_id=photo_id + jsonobj.getString("photo") + ",";
						yuanxi_id=yuanxi_id + jsonobj.getString("yuanxi").replace(",", "，") + ",";
						userid_id=userid_id + jsonobj.getString("userid") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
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
	//中评
	public void page2() {
		loading.setVisibility(View.VISIBLE);
		idxx_id = "";
		types_id = "";
		b_info_id = "";
		times_id = "";
		userid_id = "";
		myname_id = "";
		yuanxi_id = "";
		photo_id = "";
		listcount = 0;
		tx_rul = null;
		thread = new Thread(new Runnable() {
			public void run() {
				// Identical to page1 except that the query asks for 中评.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_pingjia_home1?idx="+idx+"&types=中评";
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
						idxx_id=idxx_id + jsonobj.getString("idx")+ ",";
						types_id=types_id + jsonobj.getString("types").replace(",", "  ") + ",";
						b_info_id=b_info_id + jsonobj.getString("b_info").replace(",", "，") + ",";
						times_id=times_id + jsonobj.getString("times") + ",";
						myname_id=myname_id + jsonobj.getString("myname").replace(",", "，") + ",";
						photo_id=photo_id + jsonobj.getString("photo") + ",";
						yuanxi_id=yuanxi_id + jsonobj.getString("yuanxi").replace(",", "，") + ",";
						userid_id=userid_id + jsonobj.getString("userid") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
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
	//差评
	public void page3() {
		loading.setVisibility(View.VISIBLE);
		idxx_id = "";
		types_id = "";
		b_info_id = "";
		times_id = "";
		userid_id = "";
		myname_id = "";
		yuanxi_id = "";
		photo_id = "";
		listcount = 0;
		tx_rul = null;
		thread = new Thread(new Runnable() {
			public void run() {
				// Identical to page1 except that the query asks for 差评.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_pingjia_home1?idx="+idx+"&types=差评";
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
						idxx_id=idxx_id + jsonobj.getString("idx")+ ",";
						types_id=types_id + jsonobj.getString("types").replace(",", "  ") + ",";
						b_info_id=b_info_id + jsonobj.getString("b_info").replace(",", "，") + ",";
						times_id=times_id + jsonobj.getString("times") + ",";
						myname_id=myname_id + jsonobj.getString("myname").replace(",", "，") + ",";
						photo_id=photo_id + jsonobj.getString("photo") + ",";
						yuanxi_id=yuanxi_id + jsonobj.getString("yuanxi").replace(",", "，") + ",";
						userid_id=userid_id + jsonobj.getString("userid") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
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
	//listview高度自动
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Without an adapter there is nothing to measure, so the height is left unchanged.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		final int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height.
			listItem.measure(0, 0);
			totalHeight = totalHeight + listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows, e.g. 3 rows of 100 px with a 2 px divider
		// give 300 + 2 × 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	/**
	 * Back without auto-repeat finishes with result 1; the method returns false for every key and
	 * never calls the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}
}
