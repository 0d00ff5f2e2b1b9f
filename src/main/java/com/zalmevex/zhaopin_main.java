/*
 * Shows the list the server returns for the stored username and can reload it on demand. onCreate
 * starts a background thread that GETs a JSON array, appends each field of every row to a
 * comma-joined accumulator string and posts a message to the main-thread handler. The handler
 * calls setupListAdapter, which splits the accumulators into parallel arrays for LoaderAdapter_my
 * and swaps the loading view for the list. TextView01 empties the accumulators and repeats the
 * same fetch, while del_zhaopin_info sends a delete by id on the calling thread.
 */
package com.zalmevex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.zendenor.LoaderAdapter_my;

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

public class zhaopin_main extends Activity {
	protected static final String TAG = "shcool";
	private Thread thread;
	public JSONArray jsonary;
	/**
	 * Set from the "count" field of each parsed object, so the last object's value wins; it is 0
	 * after a failed parse or a refresh reset, and goes to the adapter with the arrays.
	 */
	public int listcount;

	public String url;
	public String username;
	public RelativeLayout loading;
	private ListView mListview;

	private LoaderAdapter_my adapter;
	public TextView textView1;
	public TextView textView2;
	public TextView TextView01;
	/**
	 * Instance arrays, rebuilt by setupListAdapter from the accumulators each time the handler
	 * builds the list.
	 */
	public String[] id;
	public String[] zhaopin_title;
	public String[] zhaopin_money;
	public String[] zhaopin_com;
	public String[] zhaopin_address;
	public String[] zhaopin_people;
	public String[] zhaopin_xueli;
	public String[] zhaopin_jingyan;
	public String[] times;
	/**
	 * Raw body of the last 200 response; it is null until one arrives and is reset to null before
	 * a refresh, so a failed refresh fails to parse instead of reparsing the old body.
	 */
	public String tx_rul = null;
	/**
	 * Each parsed row appends its value and a comma, so ids 4 and 5 leave id_id as "4,5,"; because
	 * rows are only ever appended, these must be emptied before fetching again.
	 */
	public String zhaopin_title_id = "";
	public String zhaopin_money_id = "";
	public String zhaopin_com_id = "";
	public String zhaopin_address_id = "";
	public String zhaopin_people_id = "";
	public String zhaopin_xueli_id = "";
	public String zhaopin_jingyan_id = "";
	public String times_id = "";
	public String id_id = "";

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views. A what of 2 only shows a load-failed toast and leaves the loading view up; any
	 * other value builds the adapter, shows the list and hides the loading view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(zhaopin_main.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);

		}

	};

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaopin_main);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();

		// Lifting every StrictMode thread check keeps network calls made on the current thread,
		// such as del_zhaopin_info, from being rejected.
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sharedPreferences11 = getSharedPreferences(
				"softinfo", Context.MODE_PRIVATE);
		// A missing preference yields an empty string, which is still sent, encoded, as the
		// username parameter.
		username = sharedPreferences11.getString("username", "");
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("招聘收藏");
		mListview = (ListView) findViewById(R.id.listView1); // 这是我的收藏
		mListview.setCacheColorHint(0);// 不被选中是的颜色
		// The list stays hidden until the handler fires. The height call below runs before any
		// adapter is attached, so it returns at its null check.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0); // 横线的高度

		// 这是改变Listview的高度
		new zhaopin_main().setListViewHeightBasedOnChildren(mListview);

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zhaopin_list_my?username="
						+ Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();

				HttpClient httpclient = new DefaultHttpClient(params);
				try {
					// Only a 200 response fills tx_rul; an exception is printed and swallowed, and
					// the finally block shuts the connection manager down after every attempt.
					HttpResponse response = httpclient.execute(request);
					// 判断是否请求成功
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获得响应信息
						tx_rul = EntityUtils.toString(response.getEntity());

					}
				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					// 关闭连接
					httpclient.getConnectionManager().shutdown();
				}
				//以上为访问网络
				try {
					// A null or malformed body throws here and falls to the catch below.
					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						// Commas in every text field, times included, are replaced with two spaces
						// before joining, since a stray comma would split one value into two and
						// shift later rows; only id is appended unchanged.
						zhaopin_title_id = zhaopin_title_id
								+ jsonobj.getString("zhaopin_title").replace(
										",", "  ") + ",";
						zhaopin_money_id = zhaopin_money_id
								+ jsonobj.getString("zhaopin_money").replace(
										",", "  ") + ",";
						zhaopin_com_id = zhaopin_com_id
								+ jsonobj.getString("zhaopin_com").replace(
										",", "  ") + ",";
						zhaopin_address_id = zhaopin_address_id
								+ jsonobj.getString("zhaopin_address").replace(
										",", "  ") + ",";
						zhaopin_people_id = zhaopin_people_id
								+ jsonobj.getString("zhaopin_people").replace(
										",", "  ") + ",";
						zhaopin_xueli_id = zhaopin_xueli_id
								+ jsonobj.getString("zhaopin_xueli").replace(
										",", "  ") + ",";
						zhaopin_jingyan_id = zhaopin_jingyan_id
								+ jsonobj.getString("zhaopin_jingyan").replace(
										",", "  ") + ",";
						times_id = times_id
								+ jsonobj.getString("times").replace(",", "  ")
								+ ",";
						id_id = id_id + jsonobj.getString("id") + ",";
						// A missing or non-numeric count throws and takes the failure path.
						listcount = Integer
								.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e11) {
					listcount = 0;
					handler.sendEmptyMessage(2);
				}
				// 发送消息，更新界面
				Message msg = new Message();
				// Posted whether parsing succeeded or not, so after a failure the handler sees
				// what 2 and then what 1, and setupListAdapter runs with listcount 0.
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Result code 1 is set before finish so the starting activity receives it.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		});
		// 这是刷新
		TextView01.setOnClickListener(new View.OnClickListener() {
			// Reload: resets all fetched state and runs the same request and parse as onCreate on
			// a new thread.
			public void onClick(View v) {
				// The loading view is visible while a fetch is in flight, so a second tap then is
				// ignored and two threads never append to the accumulators at once.
				if (loading.getVisibility() == View.VISIBLE) return;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				// Emptied first because the parse appends; without this, every earlier row would
				// appear again ahead of the new ones.
				zhaopin_title_id = "";
				zhaopin_money_id = "";
				zhaopin_com_id = "";
				zhaopin_address_id = "";
				zhaopin_people_id = "";
				zhaopin_xueli_id = "";
				zhaopin_jingyan_id = "";
				times_id = "";
				id_id = "";
				listcount = 0;
				tx_rul = null;
				// Same request, parse and message sequence as the first load, assigned to the same
				// thread field.
				thread = new Thread(new Runnable() {

					@Override
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zhaopin_list_my?username="
								+ Uri.encode(username);
						HttpGet request = new HttpGet(info);
						HttpParams params = new BasicHttpParams();

						HttpClient httpclient = new DefaultHttpClient(params);
						try {
							HttpResponse response = httpclient.execute(request);
							// 判断是否请求成功
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								// 获得响应信息
								tx_rul = EntityUtils.toString(response
										.getEntity());

							}
						} catch (Exception e) {
							e.printStackTrace();

						} finally {
							// 关闭连接
							httpclient.getConnectionManager().shutdown();
						}

						try {
							jsonary = new JSONArray(tx_rul);

							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj = jsonary.getJSONObject(i);
								zhaopin_title_id = zhaopin_title_id
										+ jsonobj.getString("zhaopin_title")
												.replace(",", "  ") + ",";
								zhaopin_money_id = zhaopin_money_id
										+ jsonobj.getString("zhaopin_money")
												.replace(",", "  ") + ",";
								zhaopin_com_id = zhaopin_com_id
										+ jsonobj.getString("zhaopin_com")
												.replace(",", "  ") + ",";
								zhaopin_address_id = zhaopin_address_id
										+ jsonobj
												.getString("zhaopin_address")
												.replace(",", "  ") + ",";
								zhaopin_people_id = zhaopin_people_id
										+ jsonobj.getString("zhaopin_people")
												.replace(",", "  ") + ",";
								zhaopin_xueli_id = zhaopin_xueli_id
										+ jsonobj.getString("zhaopin_xueli")
												.replace(",", "  ") + ",";
								zhaopin_jingyan_id = zhaopin_jingyan_id
										+ jsonobj
												.getString("zhaopin_jingyan")
												.replace(",", "  ") + ",";
								times_id = times_id
										+ jsonobj.getString("times").replace(
												",", "  ") + ",";
								id_id = id_id + jsonobj.getString("id") + ",";
								listcount = Integer.parseInt(jsonobj
										.getString("count"));
							}
						} catch (Exception e11) {
							listcount = 0;
							handler.sendEmptyMessage(2);
						}
						// 发送消息，更新界面
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
				thread.start();

			}
		});
	}

	public void setupListAdapter() {
		// String.split drops trailing empty strings, so "4,5," becomes {"4","5"}, while an
		// untouched "" splits to one empty string. The arrays line up by index only because every
		// row appends to every accumulator.
		zhaopin_title = zhaopin_title_id.split(",");
		zhaopin_money = zhaopin_money_id.split(",");
		zhaopin_com = zhaopin_com_id.split(",");
		zhaopin_address = zhaopin_address_id.split(",");
		zhaopin_people = zhaopin_people_id.split(",");
		zhaopin_xueli = zhaopin_xueli_id.split(",");
		zhaopin_jingyan = zhaopin_jingyan_id.split(",");
		times = times_id.split(",");
		id = id_id.split(",");

		// Arguments go in the order title, money, com, address, people, xueli, jingyan, times, id,
		// which differs from the field order used while parsing.
		adapter = new LoaderAdapter_my(listcount, this, zhaopin_title,
				zhaopin_money, zhaopin_com, zhaopin_address, zhaopin_people,
				zhaopin_xueli, zhaopin_jingyan, times, id);
		mListview.setAdapter(adapter);

	}

	/**
	 * Sums each row's measured height plus the dividers and sets that as the ListView height so
	 * all rows fit at once; it does nothing while no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh, with no recycled view, and measured with unspecified size
			// specs.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 60px with divider height 2 give 180 + 2 × 2 = 184.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params); // 设置listview的新布局
	}

	/**
	 * Only the first back press (repeat count 0) sets result code 1 and finishes with a fade;
	 * false is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);// 携带信息返回
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	/**
	 * Runs the delete GET on the calling thread and blocks until it completes. The id is appended
	 * unencoded, nothing is returned, and a 200 body overwrites tx_rul, which a later refresh
	 * resets to null anyway.
	 */
	public void del_zhaopin_info(String id) {
		String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/del_zhaopin?id="+id;
		HttpGet request = new HttpGet(info);
		HttpParams params = new BasicHttpParams();

		HttpClient httpclient = new DefaultHttpClient(params);
		try {
			HttpResponse response = httpclient.execute(request);
			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获得响应信息
				tx_rul = EntityUtils.toString(response.getEntity());

			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// 关闭连接
			httpclient.getConnectionManager().shutdown();
		}
	}
}
