/*
 * Shows a list of the user's orders of one kind, fetched over HTTP for the username saved in the
 * "softinfo" preferences. Each load runs on a new background thread that builds a URL from kind
 * and username, parses the JSON array response, and appends each element's fields to comma-joined
 * string fields. The thread then posts a message to handler. On the main thread, handler splits
 * those strings into the static arrays and gives them to one of two row adapters, chosen by the
 * message code. Click listeners clear the strings and start a new load from either the
 * my_<kind>_list_out or the my_<kind>_list endpoint, while textView2 and the back key return to
 * the main activity.
 */
package com.cytetor;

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

public class my_daican extends Activity {
	protected static final String TAG = "daican";
	/** The orders' kind (my_<kind>_list_out, my_<kind>_list, <kind>_info), layout and board. */
	protected String kind = "daican";
	/**
	 * Inflated by setContentView in onCreate, so it must name a layout holding every view id
	 * looked up there.
	 */
	protected int layout = R.layout.my_daican;
	/**
	 * Activity that textView2 and the back key start before this one finishes.
	 */
	protected Class<?> main = daican_main.class;
	/**
	 * Read once in onCreate, and "" when the preference is missing; it is URL-encoded into every
	 * request.
	 */
	public String username;
	public TextView TextView01,textView2,textView4,textView5;
	/**
	 * Its visibility doubles as the busy flag: each reload listener returns early while it is
	 * VISIBLE, and only handler hides it again.
	 */
	public RelativeLayout loading;
	
	/**
	 * Raw response body, written by the worker thread and reset to null on the UI thread before
	 * each reload; it stays null when the status is not 200 or the request throws.
	 */
	public String tx_rul=null;
	
	/**
	 * Accumulators, one per JSON field, each entry followed by a comma; two rows with ids 7 and 9
	 * give id_id = "7,9,".
	 */
	public String id_id="",idx_id="",daican_info_id="",address_id="",money_id="",spk_url_id="",usernam_id="",photo_id="",myname_id="",times_id="",userid_id="";
	/**
	 * These arrays are static, so they are shared by every instance. setupListAdapter and setupListAdapter_F replace them on
	 * each load.
	 */
	public static String id[],idx[],daican_info[],address[],money[],spk_url[],usernam[],photo[],myname[],times[],userid[];
	private android.widget.BaseAdapter adapter;
	private android.widget.BaseAdapter adapter_F;
	/**
	 * Taken from the "count" field of the last element parsed, not from the array length; it stays
	 * 0 when the array is empty after a reload reset.
	 */
	public int listcount;
	ImageView imageView1,imageView2;
	public JSONArray jsonary;
	public String url;
	private ListView mListview;
	/**
	 * Holds only the most recent worker; each load replaces it with a new thread.
	 */
	private Thread thread;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// Replaces this thread's StrictMode policy with one that permits every operation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); StrictMode.setThreadPolicy(policy);
		SharedPreferences settings = getSharedPreferences("softinfo", MODE_PRIVATE);
		 username = settings.getString("username", "");
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView2 = (TextView) findViewById(R.id.textView2);
		imageView1 = (ImageView)findViewById(R.id.imageView1);
		imageView2 = (ImageView)findViewById(R.id.imageView2);
		// Starting icons match those set by the imageView1 and textView4 listeners, which reload
		// the same _list_out endpoint as the first load below.
		imageView1.setBackgroundResource(R.drawable.thumb_dn);
		imageView2.setBackgroundResource(R.drawable.thumb_up);
		mListview=(ListView) findViewById(R.id.listView1); 
		mListview.setCacheColorHint(0); 
		// The list stays hidden, with loading shown instead, until handler has built an adapter
		// from the first response.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// The method only works on the ListView passed in, so a separate instance can call it; no
		// adapter is set yet, so getAdapter returns null and the height is left unchanged.
		my_daican lf = new my_daican();
		lf.setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		
		// First load; the accumulators need no clearing here because they start as empty strings.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
					// kind picks the servlet name, and Uri.encode percent-encodes the username so
					// characters such as spaces (%20) cannot break the query.
					String com = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_" + kind + "_list_out?username="+Uri.encode(username);
					HttpGet request = new HttpGet(com);
					HttpParams httpParams = new BasicHttpParams();
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					HttpResponse response;
					try {
						response = httpClient.execute(request);
						// 获取响应
						if (response.getStatusLine().getStatusCode() == 200) {		
							// Only a 200 response stores a body; any other status leaves tx_rul as
							// it was.
							tx_rul = EntityUtils.toString(response.getEntity());	
						}						
					} catch (Exception e) { e.printStackTrace();
					} finally {
						// Runs after success and failure alike, releasing the connections of this
						// one-request client.
						httpClient.getConnectionManager().shutdown();				// 关闭连接
					}
					try {
						// From here on, any parse error, missing key or bad number jumps to the
						// catch below.
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							id_id+=jsonobj.getString("id")+",";
							idx_id+=jsonobj.getString("idx")+",";
							// Commas inside the text are replaced so they cannot be taken for
							// field separators when setupListAdapter splits on ","; otherwise one
							// row would spill into the next.
							daican_info_id+=jsonobj.getString(kind + "_info").replace(",", "  ")+",";
							address_id+=jsonobj.getString("address").replace(",", "  ")+",";
							money_id+=jsonobj.getString("money")+",";
							spk_url_id+=jsonobj.getString("spk_url")+",";
							usernam_id+=jsonobj.getString("username")+",";
							photo_id+=jsonobj.getString("photo")+",";
							// Commas in names become the full-width comma "，", which split(",")
							// does not match.
							myname_id+=jsonobj.getString("myname").replace(",", "，")+",";
							times_id+=jsonobj.getString("times")+",";
							userid_id+=jsonobj.getString("userid")+",";
							// Overwritten on each pass, so only the last element's count survives;
							// a non-numeric value throws NumberFormatException and goes to the
							// catch.
							listcount =Integer.parseInt(jsonobj.getString("count"));
						}
					} catch (Exception me) {
						// Sent in addition to, not instead of, the message below, so handler still
						// builds the list from whatever fields were appended before the exception.
						handler.sendEmptyMessage(0);
					}
					Message msg = new Message(); 
					// Code 1 makes handler call setupListAdapter, the non-taken adapter.
					msg.what = 1;
					handler.sendMessage(msg);
			}
		});			
		thread.start();	
		TextView01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignores clicks while a load is in progress, so only one worker appends to the
				// shared strings at a time.
				if (loading.getVisibility() == View.VISIBLE) return;
				// Cleared so a failed request cannot reparse the previous response body.
				tx_rul=null;
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				//清空上次数据
				id_id=""; idx_id=""; daican_info_id=""; address_id=""; money_id=""; spk_url_id=""; usernam_id=""; photo_id=""; myname_id=""; times_id=""; userid_id="";
				listcount=0;
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
							String com = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_" + kind + "_list_out?username="+Uri.encode(username);
							HttpGet request = new HttpGet(com);
							HttpParams httpParams = new BasicHttpParams();
							HttpClient httpClient = new DefaultHttpClient(httpParams);
							HttpResponse response;
							try {
								response = httpClient.execute(request);
								// 获取响应
								if (response.getStatusLine().getStatusCode() == 200) {		
									tx_rul = EntityUtils.toString(response.getEntity());	
								}						
							} catch (Exception e) { e.printStackTrace();
							} finally {
								httpClient.getConnectionManager().shutdown();				// 关闭连接
							}
							try {
								jsonary = new JSONArray(tx_rul);
								for (int i = 0; i < jsonary.length(); i++) {
									JSONObject jsonobj = jsonary.getJSONObject(i);
									id_id+=jsonobj.getString("id")+",";
									idx_id+=jsonobj.getString("idx")+",";
									daican_info_id+=jsonobj.getString(kind + "_info").replace(",", "  ")+",";
									address_id+=jsonobj.getString("address").replace(",", "  ")+",";
									money_id+=jsonobj.getString("money")+",";
									spk_url_id+=jsonobj.getString("spk_url")+",";
									usernam_id+=jsonobj.getString("username")+",";
									photo_id+=jsonobj.getString("photo")+",";
									myname_id+=jsonobj.getString("myname").replace(",", "，")+",";
									times_id+=jsonobj.getString("times")+",";
									userid_id+=jsonobj.getString("userid")+",";
									listcount =Integer.parseInt(jsonobj.getString("count"));
								}
							} catch (Exception me) {
								handler.sendEmptyMessage(0);
							}
							Message msg = new Message(); 
							msg.what = 1;
							handler.sendMessage(msg);
					}
				});			
				thread.start();
			}
		});
		imageView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul=null;
				// These two icon swaps mark the _list_out view; imageView2 and textView5 set the
				// opposite pair.
				imageView1.setBackgroundResource(R.drawable.thumb_dn);
				imageView2.setBackgroundResource(R.drawable.thumb_up);
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				//清空上次数据
				id_id=""; idx_id=""; daican_info_id=""; address_id=""; money_id=""; spk_url_id=""; usernam_id=""; photo_id=""; myname_id=""; times_id=""; userid_id="";
				listcount=0;
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
							String com = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_" + kind + "_list_out?username="+Uri.encode(username);
							HttpGet request = new HttpGet(com);
							HttpParams httpParams = new BasicHttpParams();
							HttpClient httpClient = new DefaultHttpClient(httpParams);
							HttpResponse response;
							try {
								response = httpClient.execute(request);
								// 获取响应
								if (response.getStatusLine().getStatusCode() == 200) {		
									tx_rul = EntityUtils.toString(response.getEntity());	
								}						
							} catch (Exception e) { e.printStackTrace();
							} finally {
								httpClient.getConnectionManager().shutdown();				// 关闭连接
							}
							try {
								jsonary = new JSONArray(tx_rul);
								for (int i = 0; i < jsonary.length(); i++) {
									JSONObject jsonobj = jsonary.getJSONObject(i);
									id_id+=jsonobj.getString("id")+",";
									idx_id+=jsonobj.getString("idx")+",";
									daican_info_id+=jsonobj.getString(kind + "_info").replace(",", "  ")+",";
									address_id+=jsonobj.getString("address").replace(",", "  ")+",";
									money_id+=jsonobj.getString("money")+",";
									spk_url_id+=jsonobj.getString("spk_url")+",";
									usernam_id+=jsonobj.getString("username")+",";
									photo_id+=jsonobj.getString("photo")+",";
									myname_id+=jsonobj.getString("myname").replace(",", "，")+",";
									times_id+=jsonobj.getString("times")+",";
									userid_id+=jsonobj.getString("userid")+",";
									listcount =Integer.parseInt(jsonobj.getString("count"));
								}
							} catch (Exception me) {
								handler.sendEmptyMessage(0);
							}
							Message msg = new Message(); 
							msg.what = 1;
							handler.sendMessage(msg);
					}
				});			
				thread.start();
			}
		});
		textView4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul=null;
				imageView1.setBackgroundResource(R.drawable.thumb_dn);
				imageView2.setBackgroundResource(R.drawable.thumb_up);
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				//清空上次数据
				id_id=""; idx_id=""; daican_info_id=""; address_id=""; money_id=""; spk_url_id=""; usernam_id=""; photo_id=""; myname_id=""; times_id=""; userid_id="";
				listcount=0;
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
							String com = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_" + kind + "_list_out?username="+Uri.encode(username);
							HttpGet request = new HttpGet(com);
							HttpParams httpParams = new BasicHttpParams();
							HttpClient httpClient = new DefaultHttpClient(httpParams);
							HttpResponse response;
							try {
								response = httpClient.execute(request);
								// 获取响应
								if (response.getStatusLine().getStatusCode() == 200) {		
									tx_rul = EntityUtils.toString(response.getEntity());	
								}						
							} catch (Exception e) { e.printStackTrace();
							} finally {
								httpClient.getConnectionManager().shutdown();				// 关闭连接
							}
							try {
								jsonary = new JSONArray(tx_rul);
								for (int i = 0; i < jsonary.length(); i++) {
									JSONObject jsonobj = jsonary.getJSONObject(i);
									id_id+=jsonobj.getString("id")+",";
									idx_id+=jsonobj.getString("idx")+",";
									daican_info_id+=jsonobj.getString(kind + "_info").replace(",", "  ")+",";
									address_id+=jsonobj.getString("address").replace(",", "  ")+",";
									money_id+=jsonobj.getString("money")+",";
									spk_url_id+=jsonobj.getString("spk_url")+",";
									usernam_id+=jsonobj.getString("username")+",";
									photo_id+=jsonobj.getString("photo")+",";
									myname_id+=jsonobj.getString("myname").replace(",", "，")+",";
									times_id+=jsonobj.getString("times")+",";
									userid_id+=jsonobj.getString("userid")+",";
									listcount =Integer.parseInt(jsonobj.getString("count"));
								}
							} catch (Exception me) {
								handler.sendEmptyMessage(0);
							}
							Message msg = new Message(); 
							msg.what = 1;
							handler.sendMessage(msg);
					}
				});			
				thread.start();
			}
		});
			
		imageView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul=null;
				imageView1.setBackgroundResource(R.drawable.thumb_up);
				imageView2.setBackgroundResource(R.drawable.thumb_dn);
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				//清空上次数据
				id_id=""; idx_id=""; daican_info_id=""; address_id=""; money_id=""; spk_url_id=""; usernam_id=""; photo_id=""; myname_id=""; times_id=""; userid_id="";
				listcount=0;
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
							// Uses the my_<kind>_list servlet instead of my_<kind>_list_out;
							// otherwise the request and parsing match the other listeners.
							String com = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_" + kind + "_list?username="+Uri.encode(username);
							HttpGet request = new HttpGet(com);
							HttpParams httpParams = new BasicHttpParams();
							HttpClient httpClient = new DefaultHttpClient(httpParams);
							HttpResponse response;
							try {
								response = httpClient.execute(request);
								// 获取响应
								if (response.getStatusLine().getStatusCode() == 200) {		
									tx_rul = EntityUtils.toString(response.getEntity());	
								}						
							} catch (Exception e) { e.printStackTrace();
							} finally {
								httpClient.getConnectionManager().shutdown();				// 关闭连接
							}
							try {
								jsonary = new JSONArray(tx_rul);
								for (int i = 0; i < jsonary.length(); i++) {
									JSONObject jsonobj = jsonary.getJSONObject(i);
									id_id+=jsonobj.getString("id")+",";
									idx_id+=jsonobj.getString("idx")+",";
									daican_info_id+=jsonobj.getString(kind + "_info").replace(",", "  ")+",";
									address_id+=jsonobj.getString("address").replace(",", "  ")+",";
									money_id+=jsonobj.getString("money")+",";
									spk_url_id+=jsonobj.getString("spk_url")+",";
									usernam_id+=jsonobj.getString("username")+",";
									photo_id+=jsonobj.getString("photo")+",";
									myname_id+=jsonobj.getString("myname").replace(",", "，")+",";
									times_id+=jsonobj.getString("times")+",";
									userid_id+=jsonobj.getString("userid")+",";
									listcount =Integer.parseInt(jsonobj.getString("count"));
								}
							} catch (Exception me) {
								handler.sendEmptyMessage(0);
							}
							Message msg = new Message(); 
							// Code 2 makes handler call setupListAdapter_F, the taken adapter.
							msg.what = 2;
							handler.sendMessage(msg);
					}
				});			
				thread.start();
			}
		});
		textView5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul=null;
				imageView1.setBackgroundResource(R.drawable.thumb_up);
				imageView2.setBackgroundResource(R.drawable.thumb_dn);
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				//清空上次数据
				id_id=""; idx_id=""; daican_info_id=""; address_id=""; money_id=""; spk_url_id=""; usernam_id=""; photo_id=""; myname_id=""; times_id=""; userid_id="";
				listcount=0;
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
							String com = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_" + kind + "_list?username="+Uri.encode(username);
							HttpGet request = new HttpGet(com);
							HttpParams httpParams = new BasicHttpParams();
							HttpClient httpClient = new DefaultHttpClient(httpParams);
							HttpResponse response;
							try {
								response = httpClient.execute(request);
								// 获取响应
								if (response.getStatusLine().getStatusCode() == 200) {		
									tx_rul = EntityUtils.toString(response.getEntity());	
								}						
							} catch (Exception e) { e.printStackTrace();
							} finally {
								httpClient.getConnectionManager().shutdown();				// 关闭连接
							}
							try {
								jsonary = new JSONArray(tx_rul);
								for (int i = 0; i < jsonary.length(); i++) {
									JSONObject jsonobj = jsonary.getJSONObject(i);
									id_id+=jsonobj.getString("id")+",";
									idx_id+=jsonobj.getString("idx")+",";
									daican_info_id+=jsonobj.getString(kind + "_info").replace(",", "  ")+",";
									address_id+=jsonobj.getString("address").replace(",", "  ")+",";
									money_id+=jsonobj.getString("money")+",";
									spk_url_id+=jsonobj.getString("spk_url")+",";
									usernam_id+=jsonobj.getString("username")+",";
									photo_id+=jsonobj.getString("photo")+",";
									myname_id+=jsonobj.getString("myname").replace(",", "，")+",";
									times_id+=jsonobj.getString("times")+",";
									userid_id+=jsonobj.getString("userid")+",";
									listcount =Integer.parseInt(jsonobj.getString("count"));
								}
							} catch (Exception me) {
								handler.sendEmptyMessage(0);
							}
							Message msg = new Message(); 
							msg.what = 2;
							handler.sendMessage(msg);
					}
				});			
				thread.start();
			}
		});
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Goes back to main and finishes this activity, the same as the back key.
				intent.setClass(my_daican.this,main);
				startActivity(intent);
				finish();
				my_daican.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
			}
		});
	}

	/**
	 * Workers only post messages here, and every view change happens in handleMessage on the
	 * handler's thread. Code 0 shows a toast, and codes 1 and 2 build the list and swap the
	 * loading view for it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The early return leaves loading and the list as they are; the 1 or 2 message
				// that follows does the swap.
				Toast.makeText(my_daican.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if(msg.what==1) { 
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} 
			else if(msg.what==2)
			{ 
				setupListAdapter_F();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} 
		}
	};
	
	/**
	 * Splits each accumulator into its static array. split(",") drops trailing empty strings, so
	 * "7,9," gives {"7","9"}, but a row whose last fields are empty, as in "7,," for two rows,
	 * gives just {"7"}.
	 */
	public void setupListAdapter() {
		int num=listcount;
		id=id_id.split(",");
		idx=idx_id.split(",");
		daican_info=daican_info_id.split(",");
		address=address_id.split(",");
		money=money_id.split(",");
		spk_url=spk_url_id.split(",");
		usernam=usernam_id.split(",");
		photo=photo_id.split(",");
		// The -1 limit keeps trailing empty strings, so "A,B," gives {"A","B",""}, one element
		// more than the arrays split without a limit.
		myname=myname_id.split(",", -1);
		times=times_id.split(",");
		userid=userid_id.split(",");
		// The trailing "1" here and "2" in setupListAdapter_F are passed through as given. The two adapters
		// otherwise receive the same arrays.
		adapter = adapter(num, false);
		// Replacing the adapter redraws the list with the new arrays; num comes from listcount,
		// not from the array lengths.
		mListview.setAdapter(adapter);									
	}
	
	/**
	 * Same split as setupListAdapter, but it builds the taken adapter and stores it in adapter_F.
	 */
	public void setupListAdapter_F() {
		int num=listcount;
		id=id_id.split(",");
		idx=idx_id.split(",");
		daican_info=daican_info_id.split(",");
		address=address_id.split(",");
		money=money_id.split(",");
		spk_url=spk_url_id.split(",");
		usernam=usernam_id.split(",");
		photo=photo_id.split(",");

		myname=myname_id.split(",", -1);
		times=times_id.split(",");
		userid=userid_id.split(",");
		adapter_F = adapter(num, true);
		mListview.setAdapter(adapter_F);									
	}	

	/** The row adapter of my orders that were taken ("1"), or of those I took ("2"). */
	protected android.widget.BaseAdapter adapter(int num, boolean taken) {
		// The taken flag alone chooses between LoaderAdapter_daican_F with "2" and
		// LoaderAdapter_daican_S with "1"; both get the same count, context and static arrays.
		if (taken) {
			return new LoaderAdapter_daican_F(num,my_daican.this,id,idx,daican_info,address,money,spk_url,usernam,photo,myname,times,userid,"2");
		}
		return new LoaderAdapter_daican_S(num,my_daican.this,id,idx,daican_info,address,money,spk_url,usernam,photo,myname,times,userid,"1");
	}

	/**
	 * Sets the ListView's layout height to the sum of its rows plus the dividers between them. It
	 * does nothing when the list has no adapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter 
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目 
				View listItem = listAdapter.getView(i, null, listView);
				// Each measure argument 0 is an UNSPECIFIED MeasureSpec, so every row reports its
				// natural size.
				listItem.measure(0, 0); 			// 计算子项View 的宽高 
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304; with no rows the
			// divider term is negative, which gives 0 here since onCreate sets the divider height
			// to 0.
			params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			//listView.getDividerHeight()获取子项间分隔符占用的高度 // params.height最后得到整个ListView完整显示需要的高度 
			listView.setLayoutParams(params);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first down event of a held back key starts main.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){	
				Intent intent = new Intent();
				intent.setClass(my_daican.this,main);
				startActivity(intent);
				finish();
				my_daican.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
		}
		// No key is reported as consumed, and super.onKeyDown is not called for any key.
		return false;
	}
}
