/*
 * Fetches a JSON array of entries for the id passed in the "idx" extra on a background thread, and
 * shows them in a list. The worker thread reads the reply into tx_rul and appends each entry's
 * photo, myname, infos, times and userid fields to five comma-terminated strings. It records the
 * count field and then posts message 1, and the handler on the main thread splits the strings into
 * arrays and hands them, with listcount, to LoaderAdapter_pl. button1 clears that shared state and
 * repeats the fetch, but it ignores taps while the loading view is visible. Tapping a row opens
 * my_kongjian with that row's userid text, while button4, textView2 and Back finish with result 1.
 */
package com.selvomex;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian;
import com.lorribex.LoaderAdapter_pl;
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

public class pto_pinglun extends Activity {

	/**
	 * The worker thread writes this and reads it back there for parsing; button1 resets it to null
	 * before each refetch.
	 */
	public String tx_rul = null;
	protected static final String TAG = "";
	public JSONArray jsonary;
	public Button button1, button4;
	public String url;
	public String id;

	/**
	 * Taken from the count field of the last parsed entry, not from the array length; it stays 0
	 * after a refresh whose reply has no entries or fails before the first one.
	 */
	public int listcount;
	/**
	 * Comma-terminated accumulator of photo values, one per entry; the other *_id strings below
	 * follow the same scheme and are split into the matching arrays by setupListAdapter.
	 */
	public String imagename_id = "";
	public String[] imagename;
	public String myname_id = "";
	public String[] myname;
	public String info_id = "";
	public String[] info;
	public String times_id = "";
	public String[] times;
	public String userid_id = "";
	public String[] userid;

	public TextView textView1, textView2;
	public String username;
	public RelativeLayout loading,relativeLayout1;

	private LoaderAdapter_pl adapter;
	private Thread thread;
	private ListView mListview;
	/**
	 * The worker sets this on a parse error, and the handler clears it once the toast is shown; it
	 * is volatile because the worker thread writes it and the main thread reads it.
	 */
	private volatile boolean loadFailed;
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch the
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (loadFailed) {
					loadFailed = false;
					Toast.makeText(pto_pinglun.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				// The new adapter is set before the list is made visible again, so after a refresh
				// the list does not reappear showing the old rows.
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				
			}

		}
	};

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglun);

		// Permitting all operations means network calls would not be rejected even on the main
		// thread; the fetches below still run on their own threads.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp = pto_pinglun.this
				.getSharedPreferences("softinfo", MODE_PRIVATE);
		username = sp.getString("username", "");
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setVisibility(View.GONE);

		mListview = (ListView)this.findViewById(R.id.listView1);
		// Color 0 is fully transparent, and divider height 0 means
		// setListViewHeightBasedOnChildren adds nothing for dividers.
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		mListview.setVisibility(View.GONE);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());

		button4 = (Button) findViewById(R.id.button4);
		button1 = (Button) findViewById(R.id.button1);
		// The starting intent must carry an "idx" string extra, which is appended to the request
		// URL without encoding.
		id = this.getIntent().getExtras().getString("idx");
		textView2 = (TextView) findViewById(R.id.textView2);

		button4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result 1 is set on every exit path shown (button4, textView2 and Back), so the
				// caller gets the same code however the screen is left.
				pto_pinglun.this.setResult(1);
				pto_pinglun.this.finish();
				
				pto_pinglun.this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);// 淡出淡入动画效果
			}
		});

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String uri = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/select_pto_image_pl?idx="
						+ id;
				HttpGet request = new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpClient.execute(request);
					// On a non-200 status or an exception, tx_rul stays null.
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// A new client is built for each fetch, so its connections are released right
					// after the single request.
					httpClient.getConnectionManager().shutdown();
				}

				// Each field goes into its own comma-terminated string, so entry i is at index i
				// in all five strings. A parse error is reported as 加载失败, entries appended
				// before it are kept, and message 1 is still sent, so the loading view is always
				// hidden.
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						imagename_id += jsonobj.getString("photo") + ",";
						// For myname "Li,Wei" this appends "Li，Wei,": the ASCII comma becomes a
						// full-width one so it cannot split the entry.
						myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
						info_id += jsonobj.getString("infos").replace(",", "，") + ",";
						times_id += jsonobj.getString("times") + ",";
						userid_id += jsonobj.getString("userid") + ",";
						// parseInt throws on a non-numeric count, and at that point that entry's
						// five fields are already appended.
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception ex) {
					loadFailed = true;
				}

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		button1.setOnClickListener(new Button.OnClickListener() { // 创建监听
					@Override
					public void onClick(View arg0) {
						// The loading view is visible from creation until the handler hides it, so
						// taps during any load are dropped and only one worker writes the
						// accumulators at a time.
						if (loading.getVisibility() == View.VISIBLE) return;
						loading.setVisibility(View.VISIBLE);
						mListview.setVisibility(View.GONE);
						
						// The accumulators, the count and the reply are cleared so the refreshed
						// rows replace the old ones instead of being appended.
						imagename_id = "";
						myname_id = "";
						info_id = "";
						times_id = "";
						userid_id = "";
						listcount = 0;
						tx_rul = null;
						
						// This is the same request and parsing as the initial fetch, so a change
						// to one copy must be made in the other.
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								String uri = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/select_pto_image_pl?idx="
										+ id;
								HttpGet request = new HttpGet(uri);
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
										imagename_id += jsonobj.getString("photo") + ",";
										myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
										info_id += jsonobj.getString("infos").replace(",", "，") + ",";
										times_id += jsonobj.getString("times") + ",";
										userid_id += jsonobj.getString("userid") + ",";
										listcount = Integer.parseInt(jsonobj
												.getString("count"));
									}
								} catch (Exception ex) {
									loadFailed = true;
								}

								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						});
						thread.start();
					}
				});
		
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pto_pinglun.this.setResult(1);
				pto_pinglun.this.finish();
				
				pto_pinglun.this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);// 淡出淡入动画效果
			}
		});
		
	}

	/**
	 * split keeps empty strings, so "a,b," becomes ["a","b",""], while "" becomes [""].
	 * Commas in names and comment texts are replaced when they are joined, so the arrays stay
	 * aligned.
	 */
	public void setupListAdapter() {
		imagename = imagename_id.split(",", -1);
		
		myname = myname_id.split(",", -1);
		info = info_id.split(",", -1);
		times = times_id.split(",", -1);
		userid = userid_id.split(",", -1);

		// Each array holds one more item than the parsed entries (the trailing empty one), and
		// listcount comes separately from the server's count field.
		adapter = new LoaderAdapter_pl(listcount, this, imagename,
				myname, info, times, userid);
		mListview.setAdapter(adapter);
	}
	
	/**
	 * Sums each row's measured height and adds the gaps between rows, so 3 rows of 40 px with
	 * divider 2 give 40·3 + 2·2 = 124. measure(0, 0) passes UNSPECIFIED specs, so rows report
	 * their natural size. It does nothing when no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
	    ListAdapter listAdapter = listView.getAdapter();   
	    if(listAdapter == null) {  
	     return;  
	    }  

	    int totalHeight = 0;  
	    int len = listAdapter.getCount();
	    for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	     View listItem = listAdapter.getView(i, null, listView);  
	     listItem.measure(0, 0); // 计算子项View 的宽高  
	     totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	    }  

	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	    listView.setLayoutParams(params);  
	 }
	
	private class OnItemClickListenerImpl implements
	AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parents, View v, int position,
				long idd) {
			// The user id is read from the tapped row's R.id.userid text view rather than from the
			// userid array, so this relies on the adapter filling that view.
			TextView id = (TextView) v.findViewById(R.id.userid);
			Intent intent1 = new Intent();
			intent1.setClass(pto_pinglun.this, my_kongjian.class);
			intent1.putExtra("idx", id.getText().toString());

			pto_pinglun.this.startActivityForResult(intent1, 1);
			pto_pinglun.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);// 淡出淡入动画效果
		}
	}
	
	/**
	 * Only the first Back press (repeat count 0) finishes with result 1; returning false reports
	 * every key, Back included, as not handled here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			pto_pinglun.this.setResult(1);
			pto_pinglun.this.finish();
			
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);// 淡出淡入动画效果
		} // 在手机屏幕监听 键盘按下
		return false;
	}

}
