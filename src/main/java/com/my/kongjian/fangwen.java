/*
 * Shows a list of visitors for the user named in the launching intent. A background thread fetches
 * a JSON array from the select_user_fangwen servlet, appends each column of every row to a
 * comma-joined string field, then posts a message to the main-thread handler. The handler calls
 * setupListAdapter, which splits those strings back into parallel static arrays, clamps the row
 * count to the shortest array and hands everything to a LoaderAdapter1. The loading panel and the
 * list swap visibility around each fetch. The refresh button starts a new fetch only when no fetch
 * thread is alive, and it first resets the accumulator strings.
 */
package com.my.kongjian;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnetix.LoaderAdapter1;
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

public class fangwen extends Activity {

	public TextView TextView01,textView3;

	public Button Button01;

	public String username;

	public String myname;

	private ListView mListview;

	public RelativeLayout loading;

	private LoaderAdapter1 adapter;

	protected static final String TAG = "myclass";

	private Thread thread;

	public JSONArray jsonary;

	public String url;

	/**
	 * Raw response body. It stays null unless the request returned HTTP 200, and the refresh
	 * button sets it back to null before fetching again.
	 */
	public String tx_rul = null;

	/**
	 * Row count given to the adapter. Each parsed row overwrites it with its "count" field, so the
	 * last row's value wins, and setupListAdapter then clamps it to the lengths of the split
	 * arrays.
	 */
	public int listcount;

	/**
	 * Accumulators: every parsed row appends one value plus a trailing comma to each of these
	 * strings, keeping them aligned so that index i after splitting belongs to row i.
	 */
	public String imagename_id = "";

	public String classname_id = "";

	public String levels_id = "";

	public String phone_id = "";

	public String sex_id = "";

	public String times_id = "";

	public String id_id = "";

	public String qianming_id = "";

	public String jifen_id = "";

	public String dou_id = "";

	public String qiandao_id = "";

	/**
	 * Parallel arrays built by splitting the accumulators. They are static, so each
	 * setupListAdapter call replaces them for the whole class.
	 */
	public static String imagename[];

	public static String classname[];

	public static String levels[];

	public static String phone[];

	public static String sex[];

	public static String times[];

	public static String id[];

	public static String qianming[];

	public static String jifen[];

	public static String dou[];

	public static String qiandao[];

	/**
	 * Username whose visitors are listed. It comes from the "user" extra and is URI-encoded into
	 * the request query.
	 */
	public String user;

	/**
	 * Builds the screen with the list hidden and the loading panel shown, then starts the first
	 * fetch. The launching intent must carry extras, or getExtras() returns null and the "user"
	 * lookup throws.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_myfriend_fujin);
		// Relaxes StrictMode's thread policy so that no disk or network access on this thread is
		// flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// 获取个人信息
		SharedPreferences ferences = getSharedPreferences("softinfo", MODE_PRIVATE);
		// An empty string is the fallback when these values were never stored in "softinfo".
		username = ferences.getString("username", "");
		myname = ferences.getString("myname", "");

		// 获取要查看的用户
		user = getIntent().getExtras().getString("user");

		// 初始化
		TextView01 = (TextView) findViewById(R.id.TextView01);

		textView3 = (TextView) findViewById(R.id.textView3);

		textView3.setText("最新访问");

		TextView01.setText(" ← 返回");

		Button01 = (Button) findViewById(R.id.Button01);

		mListview = (ListView) findViewById(R.id.listView1);
		// Sets a transparent cache hint and a zero divider height, so
		// setListViewHeightBasedOnChildren adds no divider space.
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		mListview.setVisibility(View.GONE);

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		// First fetch: the accumulators still hold their initial empty strings, so no reset is
		// needed here, unlike on the refresh path.
		thread = new Thread(new Runnable() {
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_fangwen?username="
						+ Uri.encode(user);
				HttpGet request = new HttpGet(info);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParams);
				try {
					HttpResponse response = client.execute(request);
					// Any status other than 200 leaves tx_rul unset, so the parse below has no
					// body to read.
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				finally {
					// Runs whether or not execute threw, releasing the client's connections before
					// parsing starts.
					client.getConnectionManager().shutdown();
				}

				// A null or malformed body, or a row missing any key read below, throws into the
				// empty catch. Rows appended before the failure stay in the accumulators.
				try {
					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						imagename_id = imagename_id
								+ jsonobj.getString("photo") + ",";
						// Commas inside names become full-width commas so the later split on ASCII
						// commas keeps one value per row. The same is done for qianming but not
						// for the other fields.
						classname_id = classname_id
								+ jsonobj.getString("myname").replace(",", "，") + ",";
						// Every row gets the same fixed level label, not a value from the server.
						levels_id = levels_id + "LV：迷途小生" + ",";
						phone_id = phone_id + jsonobj.getString("iphone") + ",";
						sex_id = sex_id + jsonobj.getString("sex") + ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						id_id = id_id + jsonobj.getString("id") + ",";
						qianming_id = qianming_id + jsonobj.getString("qianming").replace(",", "，")
								+ ",";
						jifen_id = jifen_id + jsonobj.getString("jifen") + ",";
						dou_id = dou_id + jsonobj.getString("dou") + ",";
						qiandao_id = qiandao_id + jsonobj.getString("qiandao")
								+ ",";
						// Parsed on every row, so the last row's count is kept. A non-numeric
						// count throws NumberFormatException into the catch.
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}

				} catch (Exception e) {
				}
				// Sent even after a failure, so the handler always hides the loading panel.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});

		thread.start();

		// The back label finishes with result code 1 and a fade transition, the same as the back
		// key in onKeyDown.
		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fangwen.this.setResult(1);
				fangwen.this.finish();
				fangwen.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		Button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignores taps while a fetch thread is still alive, so two threads never append to
				// the accumulators at the same time.
				if (thread != null && thread.isAlive()) {
					return;
				}

				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);

				// 初始全局变量为空
				imagename_id = "";

				classname_id = "";

				levels_id = "";

				phone_id = "";

				sex_id = "";

				times_id = "";

				id_id = "";

				qianming_id = "";

				jifen_id = "";

				dou_id = "";

				qiandao_id = "";

				tx_rul = null;

				// 开启线程加载

				thread = new Thread(new Runnable() {
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_fangwen?username="
								+ Uri.encode(user);
						HttpGet request = new HttpGet(info);
						HttpParams httpParams = new BasicHttpParams();
						HttpClient client = new DefaultHttpClient(httpParams);
						try {
							HttpResponse response = client.execute(request);
							if (response.getStatusLine().getStatusCode() == 200) {
								tx_rul = EntityUtils.toString(response
										.getEntity());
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
								imagename_id = imagename_id
										+ jsonobj.getString("photo") + ",";
								classname_id = classname_id
										+ jsonobj.getString("myname").replace(",", "，") + ",";
								levels_id = levels_id + "LV：迷途小生" + ",";
								phone_id = phone_id
										+ jsonobj.getString("iphone") + ",";
								sex_id = sex_id + jsonobj.getString("sex")
										+ ",";
								times_id = times_id
										+ jsonobj.getString("times") + ",";
								id_id = id_id + jsonobj.getString("id") + ",";
								qianming_id = qianming_id
										+ jsonobj.getString("qianming").replace(",", "，") + ",";
								jifen_id = jifen_id
										+ jsonobj.getString("jifen") + ",";
								dou_id = dou_id + jsonobj.getString("dou")+",";
								qiandao_id = qiandao_id
										+ jsonobj.getString("qiandao") + ",";
								listcount = Integer.parseInt(jsonobj
										.getString("count"));
							}

						} catch (Exception e) {
						}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});

				thread.start();
			}
		});

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views. msg.what is not inspected.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setupListAdapter();

			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);

		}
	};

	/**
	 * Must run after a fetch has filled the accumulators. String.split drops trailing empty
	 * strings: photos a and b give "a,b," and split yields [a, b]. An empty last value also
	 * vanishes, so "x,," yields only [x], which is why the count is clamped next.
	 */
	public void setupListAdapter() {

		imagename = imagename_id.split(",");

		classname = classname_id.split(",");

		levels = levels_id.split(",");

		phone = phone_id.split(",");

		sex = sex_id.split(",");

		times = times_id.split(",");

		id = id_id.split(",");

		qianming = qianming_id.split(",");

		jifen = jifen_id.split(",");

		dou = dou_id.split(",");

		qiandao = qiandao_id.split(",");

		// Example: a server count of 5 with two parsed rows gives arrays of length 2, so the
		// adapter receives 2 and is never given more rows than the arrays hold.
		listcount = boundedCount(listcount, imagename, classname, levels,
				phone, sex, times, id, qianming, jifen, dou, qiandao);

		adapter = new LoaderAdapter1(listcount, this, imagename, classname,
				levels, phone, sex, times, id, qianming, jifen, dou, qiandao);

		mListview.setAdapter(adapter);
	}

	/**
	 * Returns the smallest of the count and every column length, and never less than zero. A count
	 * of -3 becomes 0; a count of 4 with columns of lengths 4 and 3 gives 3.
	 */
	private static int boundedCount(int count, String[]... columns) {
		int n = Math.max(count, 0);
		for (String[] column : columns) {
			n = Math.min(n, column.length);
		}
		return n;
	}

	/**
	 * Sets the list's layout height to the sum of every item's measured height plus one divider
	 * between each pair. Three 100-pixel items with 2-pixel dividers give 304. Returns without
	 * change when no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目
		for (int i = 0; i < len; i++) { // 统计所有子项的总高度
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes with result code 1; repeats from a held key are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.setResult(1);
			this.finish();
			this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// Returns false for every key, so each key event, including the back press handled above,
		// is reported as not consumed.
		return false;
	}

}
