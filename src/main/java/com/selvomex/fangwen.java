/*
 * Loads user records for the login name stored in the "softinfo" preferences and shows them in a
 * list. onCreate shows the loading panel and starts a worker thread that fetches a JSON array over
 * HTTP. For every row, the worker appends each field plus a comma to one string per column, then
 * posts a message to handler. On the main thread, handler splits those strings into the static
 * arrays, builds a LoaderAdapter1 and swaps the loading panel for the list. Button01 clears the
 * column strings and repeats the same fetch, and tapping a row opens my_kongjian with that row's
 * id.
 */
package com.selvomex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian;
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

	protected static final String TAG = "myclass";

	public RelativeLayout loading;

	private ListView mListview;
	private LoaderAdapter1 adapter;

	/**
	 * Overwritten by the "count" field of each parsed row, so the last row's value wins; it stays
	 * 0 when the array is empty.
	 */
	public int listcount;
	// username 登陆名
	// myname 名称名
	public String username;
	public String myname;
	public JSONArray jsonary;
	public String url;

	/**
	 * Raw response body; it is only set on status 200, so after a failed request it stays null and
	 * the JSON parse throws.
	 */
	public String tx_rul = null;

	/**
	 * Column buffers: after n rows each holds n values, each followed by a comma, so the buffers
	 * stay aligned by row index.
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
	 * Static, so every instance of this activity shares them; setupListAdapter replaces them on
	 * each load.
	 */
	public static String[] imagename;
	public static String[] classname;
	public static String[] levels;
	public static String[] phone;
	public static String[] sex;
	public static String[] times;
	public static String[] id;
	public static String[] qianming;
	public static String[] jifen;
	public static String[] dou;
	public static String[] qiandao;

	public TextView TextView01;
	public TextView textView3;

	public Button Button01;

	/**
	 * Holds the most recent fetch thread; Button01 replaces it, and the loading-panel check keeps
	 * two fetches from starting together.
	 */
	private Thread thread;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_myfriend_fujin);

		// permitAll lifts StrictMode checks for the calling main thread, so disk or network work
		// done there is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		/**
		 * 读取SharedPreferences数据
		 * **/
		SharedPreferences preferences = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);

		username = preferences.getString("username", ""); // 用户登陆名
		myname = preferences.getString("myname", ""); // 用户名称名

		TextView01 = (TextView) this.findViewById(R.id.TextView01);
		textView3 = (TextView) this.findViewById(R.id.textView3);
		textView3.setText("最新访问");
		TextView01.setText(" ← 返回");// 左上角文字显示

		Button01 = (Button) this.findViewById(R.id.Button01);

		// 为listview控件引用对象
		mListview = (ListView) findViewById(R.id.listView1);
		// The literal is octal zero, so the cache hint is fully transparent.
		mListview.setCacheColorHint(00000000);// 去除默认背景，防止滚动时闪烁
		mListview.setDividerHeight(0);// 设置dividerHeight为0，则列表中不显示任何分割线
		// The list stays hidden and the loading panel visible until handler has bound the adapter.
		mListview.setVisibility(View.GONE);
		// 为listview绑定单击事件监听器
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());

		loading = (RelativeLayout) this.findViewById(R.id.loading);

		loading.setVisibility(View.VISIBLE);

		// 只有要操作界面时才用到Handler
		thread = new Thread(new Runnable() {
			public void run() {
				// Uri.encode percent-encodes the login name, so spaces or reserved characters
				// cannot break the query string.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_fangwen?username="
						+ Uri.encode(username);

				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient httpclient = new DefaultHttpClient(httpParameters);

				try {
					// 取得HTTP response
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {

						tx_rul = EntityUtils.toString(response.getEntity());
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on success and on failure, so the client's connections are released
					// either way.
					httpclient.getConnectionManager().shutdown();
				}

				JSONObject json;

				// 解析json字串
				try {
					// A null or non-array body throws here, and the catch below turns that into a
					// failed load.
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						json = jsonary.getJSONObject(i);
						imagename_id += json.getString("photo") + ",";
						// ASCII commas in free text become full-width commas, so "a,b" stays one
						// cell instead of shifting every later column by one.
						classname_id += json.getString("myname").replace(",", "，") + ",";
						levels_id += "LV：迷途小生" + ",";
						phone_id += json.getString("iphone") + ",";
						sex_id += json.getString("sex") + ",";
						times_id += json.getString("times") + ",";
						id_id += json.getString("id") + ",";
						qianming_id += json.getString("qianming").replace(",", "，") + ",";
						jifen_id += json.getString("jifen") + ",";
						dou_id += json.getString("dou") + ",";
						qiandao_id += json.getString("qiandao") + ",";
						listcount = Integer.parseInt(json.getString("count"));
					}
				} catch (Exception e) {
					// Rows appended before the failing one stay in the buffers, so handler still
					// shows that partial data after the toast.
					loadFailed = true;
				}
				Message m = new Message();
				m.what = 1;
				// handler was created on the main thread, so the list is updated there rather than
				// on this worker.
				handler.sendMessage(m);
			}
		});

		thread.start();

		// 返回按钮监听
		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);// result为自己定义的值
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		Button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The loading panel is visible exactly while a fetch is pending, so a second tap
				// cannot start an overlapping load.
				if (loading.getVisibility() == View.VISIBLE) return;
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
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
				// The buffers and count are cleared first because the worker only appends; without
				// this, every refresh would duplicate the old rows.
				listcount = 0;
				// Cleared so a failed refresh parses null and reports failure instead of
				// re-reading the previous body.
				tx_rul = null;

				// 只有要操作界面时才用到Handler
				thread = new Thread(new Runnable() {
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_fangwen?username="
								+ Uri.encode(username);

						HttpGet request = new HttpGet(info);
						HttpParams httpParameters = new BasicHttpParams();

						HttpClient httpclient = new DefaultHttpClient(
								httpParameters);
						try {
							// 取得HTTP response
							HttpResponse response = httpclient.execute(request);
							if (response.getStatusLine().getStatusCode() == 200) {

								tx_rul = EntityUtils.toString(response
										.getEntity());
							}

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpclient.getConnectionManager().shutdown();
						}

						JSONObject json;

						// 解析json字串
						try {
							jsonary = new JSONArray(tx_rul);
							for (int i = 0; i < jsonary.length(); i++) {
								json = jsonary.getJSONObject(i);
								imagename_id += json.getString("photo") + ",";
								classname_id += json.getString("myname").replace(",", "，") + ",";
								levels_id += "LV：迷途小生" + ",";
								phone_id += json.getString("iphone") + ",";
								sex_id += json.getString("sex") + ",";
								times_id += json.getString("times") + ",";
								id_id += json.getString("id") + ",";
								qianming_id += json.getString("qianming").replace(",", "，") + ",";
								jifen_id += json.getString("jifen") + ",";
								dou_id += json.getString("dou") + ",";
								qiandao_id += json.getString("qiandao") + ",";
								listcount = Integer.parseInt(json
										.getString("count"));
							}
						} catch (Exception e) {
							loadFailed = true;
						}
						Message m = new Message();
						m.what = 1;
						handler.sendMessage(m);

					}
				});

				thread.start();
			}
		});

	}

	/**
	 * 数据加载到界面上面
	 */
	private volatile boolean loadFailed;
	/**
	 * msg.what is not checked; any message rebuilds the list. The failure flag is read and reset
	 * here so each failure shows one toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadFailed) {
				loadFailed = false;
				Toast.makeText(fangwen.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};

	public void setupListAdapter() {

		// The -1 limit keeps the trailing empty string: "p1,p2," gives ["p1","p2",""] (length 3),
		// and an empty buffer gives [""].
		imagename = imagename_id.split(",", -1);
		classname = classname_id.split(",", -1);
		levels = levels_id.split(",", -1);
		phone = phone_id.split(",", -1);
		sex = sex_id.split(",", -1);
		times = times_id.split(",", -1);
		id = id_id.split(",", -1);
		qianming = qianming_id.split(",", -1);
		jifen = jifen_id.split(",", -1);
		dou = dou_id.split(",", -1);
		qiandao = qiandao_id.split(",", -1);
		// The adapter gets listcount separately from the arrays, whose lengths are one more than
		// the number of parsed rows.
		adapter = new LoaderAdapter1(listcount, this, imagename, classname,
				levels, phone, sex, times, id, qianming, jifen, dou, qiandao);
		mListview.setAdapter(adapter);
	}

	/**
	 * 重新计算listview的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// The height can only be computed from an adapter, so without one the layout is left
		// untouched.
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		// Each row is measured unconstrained, then the dividers between rows are added: three
		// 100px rows with 2px dividers give 300 + 2×2 = 304.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the id from the tapped row's own view, so the value shown in the row is the
			// one sent as the "idx" extra.
			TextView TextView03 = (TextView) view.findViewById(R.id.id);
			Intent next = new Intent();
			next = new Intent(fangwen.this, my_kongjian.class);
			next.putExtra("idx", TextView03.getText().toString());
			startActivityForResult(next, 1);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	/**
	 * 返回按钮监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A held key repeats with a count above zero, so only the first back press finishes. The
		// method returns false for every key, so none is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(1);// result为自己定义的值
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

}
