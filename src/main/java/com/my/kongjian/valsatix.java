/*
 * Shows a list of entries for the user passed in the launching intent's "user" extra. onCreate
 * hides the list, shows the loading panel and starts a worker thread. That thread fetches a JSON
 * array over HTTP GET and appends each record's fields to comma-joined string fields. It then
 * posts to the handler, which runs on the main thread: it calls setupListAdapter to split those
 * strings into the shared static arrays, binds them to a LoaderAdapter_pkvs, and swaps the loading
 * panel for the list. The back key and textView2 both close the screen with result code 1.
 */
package com.my.kongjian;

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
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsatix.valsatix_main;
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

public class valsatix extends Activity {
	public TextView textView2, textView4;

	public RelativeLayout loading;

	/**
	 * tx_rul holds the response body; it stays null when the status is not 200 or the request
	 * throws.
	 */
	public String username, tx_rul = null, url;
	protected static final String TAG = "shcool";

	public String user = "";

	private ListView mListview;

	/**
	 * Set from the "count" field of the last record parsed; stays 0 when no record is read.
	 */
	public int listcount;
	public JSONArray jsonary;

	/**
	 * Accumulators written by the worker thread, each taking one value plus a comma per record, so
	 * record i sits at index i after splitting.
	 */
	public String idx_id = "";
	public String usernam_id = "";
	public String info_id = "";
	public String info_txt1_id = "";
	public String info_txt2_id = "";
	public String image_url_id = "";
	public String photo_id = "";
	public String myname_id = "";
	public String times_id = "";

	/**
	 * Same accumulation for the keys ending in 1 in each JSON record.
	 */
	public String usernam_id1 = "";
	public String image_url_id1 = "";
	public String photo_id1 = "";
	public String myname_id1 = "";

	public String valsatix_okk_id="";
	public String pk_okk_id="";
	
	/**
	 * Static arrays filled by setupListAdapter and handed to the adapter; every instance writes to
	 * the same arrays.
	 */
	public static String[] idx;
	public static String[] usernam;
	public static String[] info;
	public static String[] info_txt1;
	public static String[] info_txt2;
	public static String[] image_url;
	public static String[] photo;
	public static String[] myname;
	public static String[] times;

	public static String[] usernam1;
	public static String[] image_url1;
	public static String[] photo1;
	public static String[] myname1;
	
	public static String[] valsatix_okk;
	public static String[] pk_okk;

	public int number_page = 1;

	/**
	 * Ignores msg.what: any message rebuilds the adapter and reveals the list, even when nothing
	 * was parsed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setupListAdapter();

			mListview.setVisibility(ListView.VISIBLE);
			loading.setVisibility(RelativeLayout.GONE);
		}
	};

	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_valsatix);
		// 放开线程策略限制，允许在主线程进行网络等操作
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences myshare = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = myshare.getString("username", "");
		Bundle myBundle = this.getIntent().getExtras();
		user = myBundle.getString("user");

		mListview = (ListView) this.findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(ListView.GONE);
		mListview.setDividerHeight(0);
		// The list has no adapter yet at this point, so this call returns at its null check and
		// leaves the layout height unchanged.
		valsatix nn = new valsatix();
		nn.setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) this.findViewById(R.id.loading);
		loading.setVisibility(RelativeLayout.VISIBLE);

		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);

		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		textView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(valsatix.this, valsatix_main.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Uri.encode escapes the user value so characters such as & or spaces cannot break
				// the query string.
				String urls = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_valsatix_list?username="
						+ Uri.encode(user);
				HttpGet httprequest = new HttpGet(urls);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse httpresonse = httpclient.execute(httprequest);
					if (httpresonse.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(httpresonse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}

				// Free-text fields replace ASCII commas with full-width commas before appending,
				// because the comma is the record separator; a value like "a,b" would otherwise
				// shift every later index. Any parse exception is swallowed, the records appended
				// before it are kept, and the handler is still notified.
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idx_id += jsonobj.getString("idx") + ",";
						usernam_id += jsonobj.getString("userid") + ",";
						info_id += jsonobj.getString("info").replace(",", "，") + ",";
						info_txt1_id += jsonobj.getString("info_txt1").replace(",", "，") + ",";
						image_url_id += jsonobj.getString("image_url") + ",";
						photo_id += jsonobj.getString("photo") + ",";
						myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
						times_id += jsonobj.getString("times") + ",";
						usernam_id1 += jsonobj.getString("userid1") + ",";
						image_url_id1 += jsonobj.getString("image_url1") + ",";
						photo_id1 += jsonobj.getString("photo1") + ",";
						myname_id1 += jsonobj.getString("myname1").replace(",", "，") + ",";
						info_txt2_id += jsonobj.getString("info_txt2").replace(",", "，") + ","; 
						valsatix_okk_id+=jsonobj.getString("valsatix_okk") + ",";
						pk_okk_id+=jsonobj.getString("pk_okk") + ","; 
						// Overwritten on every record, so the final value comes from the last one.
						listcount = Integer
								.parseInt(jsonobj.getString("count"));
					}

				} catch (Exception e) {
				}

				// Posting to the handler moves the UI work to the main thread, since views may not
				// be touched from this worker thread.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	// Splits the comma-joined fields into arrays and binds them to the list.
	public void setupListAdapter() {

		// The -1 limit keeps the trailing empty entry: two records "a,b," split into ["a", "b",
		// ""], and no records give [""]. The row count is passed separately as listcount.
		idx = idx_id.split(",", -1);
		usernam = usernam_id.split(",", -1);
		info = info_id.split(",", -1);
		info_txt1 = info_txt1_id.split(",", -1);
		image_url = image_url_id.split(",", -1);
		photo = photo_id.split(",", -1);
		myname = myname_id.split(",", -1);
		times = times_id.split(",", -1);
		usernam1 = usernam_id1.split(",", -1);
		image_url1 = image_url_id1.split(",", -1);
		photo1 = photo_id1.split(",", -1);
		myname1 = myname_id1.split(",", -1);
		info_txt2 = info_txt2_id.split(",", -1);
		valsatix_okk=valsatix_okk_id.split(",", -1);
		pk_okk=pk_okk_id.split(",", -1);
		
		adapter = new LoaderAdapter_pkvs(listcount, valsatix.this, idx, usernam,
				info, image_url, photo, myname, times, usernam1, image_url1,
				photo1, myname1,valsatix_okk,pk_okk,info_txt1,info_txt2);
		mListview.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen; repeats from holding the key are ignored.
		// Returns false in every case, leaving the event unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	private LoaderAdapter_pkvs adapter;

	/**
	 * Sums the unconstrained measured height of every row, adds one divider between each pair of
	 * rows, and sets the total as the list's layout height. Example: three 100px rows with divider
	 * 0 give 300; with divider 2 they give 304. Returns without change when there is no adapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();

		if (mAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
			View listItem = mAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
