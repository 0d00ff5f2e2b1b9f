/*
 * Shows one page of shop listings for the category passed in the Intent extra "types", fetching
 * each page as JSON on a background thread. Both onCreate and shoping() start a thread that builds
 * the request URL from the page number, the stored "yuanxi" preference and the category, and
 * appends each row's fields to comma-joined strings. The thread then posts message 1 to the
 * handler, which runs shop() on the main thread to split those strings into arrays and bind a new
 * LoaderAdapter_new. The previous and next buttons change number_page_s and reload, and the back
 * image and back key both finish with result 1.
 */
package com.meltetec;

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

public class shop_type_list extends Activity {

	/**
	 * Row count handed to the adapter; taken from the "count" field of the last parsed row, and
	 * reset to 0 by shoping() before each reload.
	 */
	public int listcount_s;
	public JSONArray jsonary;
	public ImageView xia_s;
	public ImageView shang_s;
	public ImageView imageView2;
	public RelativeLayout loading_s;
	public String username;
	public String yuanxi;
	public TextView textView1;
	/**
	 * Static arrays, so every instance of this activity shares them; shop() refills them from the
	 * comma-joined strings, and index i in each array belongs to the same row.
	 */
	public static String idx_s[];
	public static String[] title_s;
	public static String ad_title_s[];
	public static String types_s[];
	public static String moneys_s[];
	public static String dazhe_s[];
	public static String shangjia_address_s[];
	public static String image_url_s[];
	private LoaderAdapter_new adapter_s;
	private Thread thread;
	public String tx_rul = null;
	public String types = "";
	/**
	 * Each *_id string gets one value per JSON row followed by a comma, for example "3,7," after
	 * two rows, and is split back apart in shop().
	 */
	public String idx_s_id = "";
	public String title_s_id = "";
	public String ad_title_s_id = "";
	public String types_s_id = "";
	public String moneys_s_id = "";
	public String dazhe_s_id = "";
	public String shangjia_address_s_id = "";
	public String image_url_s_id = "";
	/**
	 * One-based page number, read at the moment a fetch thread builds its URL.
	 */
	public int number_page_s = 1;

	private ListView mListview_s;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_type_list);

		// Lifts StrictMode's thread checks for the calling (main) thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		SharedPreferences prefs = getSharedPreferences("softinfo",
				Activity.MODE_PRIVATE);

		this.username = prefs.getString("username", "");
		this.yuanxi = prefs.getString("yuanxi", "");
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		this.textView1 = (TextView) findViewById(R.id.textView1);

		Intent it = getIntent();
		Bundle bdl = it.getExtras();

		// getExtras returns null when the Intent carries no extras, so this activity has to be
		// started with a "types" extra, as shoping_main does.
		this.types = bdl.getString("types");

		this.textView1.setText(types);

		this.mListview_s = (ListView) findViewById(R.id.listView1);
		this.mListview_s.setCacheColorHint(0);
		// The list stays hidden behind the loading layout until the handler gets message 1.
		this.mListview_s.setVisibility(View.GONE);
		this.mListview_s.setDividerHeight(0);

		new shop_type_list().setListViewHeightBasedOnChildren(mListview_s);

		this.loading_s = (RelativeLayout) findViewById(R.id.loading_s);
		this.loading_s.setVisibility(View.VISIBLE);

		this.shang_s = (ImageView) findViewById(R.id.shang);
		this.xia_s = (ImageView) findViewById(R.id.xia);

		shang_s.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// A fetch is still running while the loading layout is visible, so the click is
				// ignored; this keeps to one request at a time through these buttons.
				if (loading_s.getVisibility() == View.VISIBLE) return;
				number_page_s--;
				// On page 1 the decrement gives 0, so the page is put back to 1 and only a toast
				// is shown, with no request.
				if (number_page_s == 0) {
					number_page_s = 1;
					Toast.makeText(shop_type_list.this, "没有上一页了", Toast.LENGTH_LONG)
							.show();
				} else {
					loading_s.setVisibility(View.VISIBLE);

					mListview_s.setVisibility(View.GONE);
					shoping();
				}
			}
		});

		xia_s.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (loading_s.getVisibility() == View.VISIBLE) return;
				// Steps forward one page; if the server returns no rows, listcount_s stays 0 after
				// the reset in shoping().
				number_page_s++;

				loading_s.setVisibility(View.VISIBLE);

				mListview_s.setVisibility(View.GONE);
				shoping();
			}
		});

		thread = new Thread(new Runnable() {
			public void run() {
				
				// Uri.encode percent-encodes yuanxi and types, so Chinese category names and
				// spaces are safe to put in the query string.
				String homeListUrl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_shoping_list_type_page?page_size="+ number_page_s+"&yuanxi="+ Uri.encode(yuanxi)+"&types="+Uri.encode(types);
				HttpGet request = new HttpGet(homeListUrl);

				HttpParams httpParameters = new BasicHttpParams();

				HttpClient httpClient = new DefaultHttpClient(httpParameters);

				try {
					HttpResponse response = httpClient.execute(request);

					
					
					int stas = response.getStatusLine().getStatusCode();

					// Only a 200 reply stores the body; any other status leaves tx_rul null.
					if (stas == 200) {

						String jsons = EntityUtils.toString(response
								.getEntity());

						tx_rul = jsons;

					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs in finally, so the client's connections are released whether execute
					// succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}

				try {
					// A missing body or malformed JSON lands in the catch below.
					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {
						
						JSONObject jsonobj = jsonary.getJSONObject(i);

						idx_s_id += jsonobj.getString("idx") + ",";
						// Commas in a title are replaced by two spaces so that splitting on ","
						// later keeps the columns aligned, for example "A,B" is stored as "A  B,".
						title_s_id += jsonobj.getString("title").replace(",","  ") + ",";
						ad_title_s_id += jsonobj.getString("ad_title") + ",";
						types_s_id += jsonobj.getString("types") + ",";
						moneys_s_id += jsonobj.getString("moneys") + ",";
						dazhe_s_id += jsonobj.getString("dazhe") + ",";
						shangjia_address_s_id += jsonobj.getString("shangjia_address") + ",";
						image_url_s_id += jsonobj.getString("image_url") + ",";

						// Overwritten on every row, so the count from the last row wins.
						listcount_s = Integer.parseInt(jsonobj
								.getString("count"));

					}
				} catch (Exception e) {
					// Shows the failure toast; the code after the catch still posts message 1, so
					// the list is then built from any rows appended before the error.
					handler.sendEmptyMessage(2);
				}

				// Always sent, so the UI leaves the loading state on success and on failure alike.
				Message mg = new Message();
				mg.what = 1;
				handler.sendMessage(mg);

			}
		});

		thread.start();

		imageView2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Result 1 tells the caller, which started this activity with request code 1, how
				// it was closed.
				setResult(1);
				finish();
				shop_type_list.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

	}

    /**
     * Runs on the main thread from the handler, after the fetch thread has finished writing the
     * *_id strings.
     */
    public void shop(){
    	
		this.listcount_s = this.listcount_s;

		// String.split drops trailing empty strings, so "3,7," gives ["3","7"]; an empty string
		// gives [""].
		this.idx_s = this.idx_s_id.split(",");
		this.title_s = this.title_s_id.split(",");
		this.ad_title_s = this.ad_title_s_id.split(",");
		this.types_s = this.types_s_id.split(",");
		this.moneys_s = this.moneys_s_id.split(",");
		this.dazhe_s = this.dazhe_s_id.split(",");
		this.shangjia_address_s = this.shangjia_address_s_id.split(",");		
		this.image_url_s = this.image_url_s_id.split(",");

		adapter_s = new LoaderAdapter_new(this.listcount_s, this,this.idx_s, this.title_s, this.ad_title_s, this.types_s, this.moneys_s, this.dazhe_s, this.shangjia_address_s, this.image_url_s);
		mListview_s.setAdapter(this.adapter_s);
    	
    }
	
    /**
     * Reloads the current page: it hides the list, clears the accumulators and starts a new fetch
     * thread.
     */
    public void shoping(){
    	
		this.mListview_s.setVisibility(View.GONE);
		this.loading_s.setVisibility(View.VISIBLE);

		// These strings are appended to with +=, so they must be cleared here or the rows of the
		// previous page would stay in front of the new ones.
		this.idx_s_id = "";
		this.title_s_id = "";
		this.ad_title_s_id = "";
		this.types_s_id = "";
		this.moneys_s_id = "";
		this.dazhe_s_id = "";
		this.shangjia_address_s_id = "";
		this.image_url_s_id = "";
		this.listcount_s = 0;
		// Cleared so that a failed request cannot reparse the previous page's body.
		this.tx_rul = null;

		thread = new Thread(new Runnable() {
			public void run() {
				
				String homeListUrl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_shoping_list_type_page?page_size="+ number_page_s+"&yuanxi="+ Uri.encode(yuanxi)+"&types="+Uri.encode(types);
				HttpGet request = new HttpGet(homeListUrl);

				HttpParams httpParameters = new BasicHttpParams();

				HttpClient httpClient = new DefaultHttpClient(httpParameters);

				try {
					HttpResponse response = httpClient.execute(request);
					int stas = response.getStatusLine().getStatusCode();

					if (stas == 200) {

						String jsons = EntityUtils.toString(response
								.getEntity());

						tx_rul = jsons;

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

						idx_s_id += jsonobj.getString("idx") + ",";
						title_s_id += jsonobj.getString("title").replace(",","  ") + ",";
						ad_title_s_id += jsonobj.getString("ad_title") + ",";
						types_s_id += jsonobj.getString("types") + ",";
						moneys_s_id += jsonobj.getString("moneys") + ",";
						dazhe_s_id += jsonobj.getString("dazhe") + ",";
						shangjia_address_s_id += jsonobj.getString("shangjia_address") + ",";
						image_url_s_id += jsonobj.getString("image_url") + ",";

						listcount_s = Integer.parseInt(jsonobj
								.getString("count"));

					}
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}

				Message mg = new Message();
				mg.what = 1;
				handler.sendMessage(mg);

			}
		});

		thread.start();

	}
	
	
	/**
	 * Created as a field during construction, so it is bound to the main thread's looper and its
	 * messages run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				mListview_s.setVisibility(View.VISIBLE);
				loading_s.setVisibility(View.GONE);
				
				shop();
			} else if (msg.what == 2) {
				Toast.makeText(shop_type_list.this, "加载失败", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Sums the measured height of every item plus the dividers between them; for example, 3 items
	 * of 40 px with a 2 px divider give 120 + 2 × 2 = 124.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter there is nothing to measure, so the layout height is left unchanged.
		if (listAdapter == null) {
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
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

	  // Only the first press of the back key is handled; repeats from a held key are skipped.
	  if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
	   
	    setResult(1);
	 
				finish();
	    
	    shop_type_list.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	  
	  }
	  
	  // Returns false even after finishing, so the key event is not reported as consumed.
	  return false; 
	 }
	 
}
