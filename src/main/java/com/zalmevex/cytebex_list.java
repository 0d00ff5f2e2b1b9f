/*
 * Shows the current user's own listings, fetched from a server, in a list. onCreate reads the
 * username from the "softinfo" preferences and hides the list behind a loading panel. It then
 * starts a background thread that downloads a JSON array and appends each field of every object to
 * a comma-joined string field. The thread posts a message to handler, and on the main thread
 * setupListAdapter splits those strings into the static arrays and gives them to
 * LoaderAdapter_cytebex. shuaxin1 empties the strings and repeats the same download, so both
 * threads share these fields and the strings must be empty before each run.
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
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytebex.LoaderAdapter_cytebex;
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

public class cytebex_list extends Activity {
	protected static final String TAG = "shcool";
	/**
	 * Runs on the main thread. A message with what 2 shows a load-failure toast and stops; any
	 * other value rebuilds the adapter from the joined strings and swaps the loading panel for the
	 * list.
	 */
	private Handler handler = new Handler() {
		// 收到消息时,重写handleMessage方法
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(cytebex_list.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};
	/**
	 * Last parsed response array, written by the background thread.
	 */
	public JSONArray jsonary;
	/**
	 * Row count handed to the adapter: the "count" field of the last parsed object, or 0 when
	 * parsing fails.
	 */
	public int listcount;
	// 序号
	public static String[] number;
    // id
	public static String[] id;
	// 信息id
	public static String[] idx;
	// 二手标题
	public static String[] cytebex_title;
	// 二手信息
	public static String[] cytebex_info;
	// 二手价格
	public static String[] cytebex_money;
	// 头像
	public static String[] photo;
	// 名字
	public static String[] myname;
	// 用户名字
	public static String[] usernam;
	// 发表时间
	public static String[] times;
	// 用户名
	public static String[] userid;
	// 评论数量
	public static String[] pinglun_count;
	/**
	 * On a tap, reads the text of the row's R.id.id TextView and shows it in a toast, so every row
	 * layout needs a view with that id.
	 */
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		// 参数解释：parent代表传入的AdapterView
		// view代表当前所单击的列表项视图
		// id代表当前列表项的行id
		public void onItemClick(final AdapterView<?> parent, final View view,
				int position, long id) {
			// 显示当前点击列表项的id
			TextView ids = (TextView) view.findViewById(R.id.id);
			Toast.makeText(getApplicationContext(), ids.getText().toString(),
					Toast.LENGTH_SHORT).show();
		}
	}

	private ListView mListview;
	private LoaderAdapter_cytebex adapter;
	/**
	 * Account name from preferences, sent in the list query.
	 */
	public String username = "";
	/**
	 * Body of the last 200 response. It stays null when the request throws or returns another
	 * status.
	 */
	public String tx_rul = null;
	/**
	 * Each *_id string holds one field from every JSON object, with a comma after each value. For
	 * two objects with look "5" and "9", number_id becomes "5,9,".
	 */
	public String number_id = "";
	public String id_id = "";
	public String idx_id = "";
	public String cytebex_title_id = "";
	public String cytebex_info_id = "";
	public String cytebex_money_id = "";
	public String photo_id = "";
	public String myname_id = "";
	public String usernam_id = "";
	public String times_id = "";
	public String userid_id = "";
	public String pinglun_count_id = "";
	public String image_url_id = "";
	public String spk_url_id = "";
	// 语音地址
	public String[] spk_url;
	// 图片地址
	public String[] image_url;
	public TextView textView2;
	public TextView textView3;
	public TextView textView4;
	public RelativeLayout loading;
	/**
	 * Current fetch thread. textView3 checks it so a refresh is not started while a fetch is
	 * running.
	 */
	private Thread thread;
	public String url;

	/**
	 * Builds the screen and starts the first fetch. username must be set before the thread starts,
	 * since the thread reads it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cytebex_list_u);

		StrictMode.ThreadPolicy policy = null;
		// 网络访问检查线程寄存器
		policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// Lifts StrictMode checks on the main thread, so blocking network calls made from it are
		// not rejected.
		StrictMode.setThreadPolicy(policy);
		// 获得用户名

		SharedPreferences sdf = this.getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = sdf.getString("username", "");
		mListview = (ListView) findViewById(R.id.listView1);

		mListview.setCacheColorHint(0);
		// Stays hidden until the handler attaches an adapter.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());
		cytebex_list chearr = new cytebex_list();
		// mListview has no adapter yet at this point, so this call returns without changing the
		// height.
		chearr.setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView3 = (TextView) findViewById(R.id.textView3);

		// 连接网络
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Uri.encode escapes the name, so spaces or '&' in it cannot split the query.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_list_my?username="
						+ Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						// Only a 200 body is kept here.
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Releases the client's connections whether the request succeeded or threw.
					httpclient.getConnectionManager().shutdown();
				}
				try {

					// A null or non-array body throws here. The catch then sets listcount to 0 and
					// posts message 2.
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {

						JSONObject jsonobj = jsonary.getJSONObject(i);

						// The "look" field fills number_id.
						number_id = number_id + jsonobj.getString("look") + ",";
						id_id = id_id + jsonobj.getString("id") + ",";
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						// Commas inside title, info and money become two spaces, and inside myname
						// a full-width comma. This stops one value from splitting into extra
						// entries when the strings are split on ','.
						cytebex_title_id = cytebex_title_id
								+ jsonobj.getString("cytebex_title").replace(
										",", "  ") + ",";
						cytebex_info_id = cytebex_info_id
								+ jsonobj.getString("cytebex_info").replace(",",
										"  ") + ",";
						cytebex_money_id = cytebex_money_id
								+ jsonobj.getString("cytebex_money").replace(",",
										"  ") + ",";
						photo_id = photo_id + jsonobj.getString("photo") + ",";
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "，")
								+ ",";
						usernam_id = usernam_id + jsonobj.getString("username")
								+ ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						userid_id = userid_id + jsonobj.getString("userid")
								+ ",";
						pinglun_count_id = pinglun_count_id
								+ jsonobj.getString("pinglun_count") + ",";
						image_url_id = image_url_id
								+ jsonobj.getString("image_url") + ",";
						spk_url_id = spk_url_id + jsonobj.getString("spk_url")
								+ ",";
						// Overwritten on every pass, so the last object's count is what remains.
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					listcount = 0;
					handler.sendEmptyMessage(2);
				}

				// 通知主线程刷新列表
				Message msg = new Message();
				// 消息
				msg.what = 1;
				// Sent after the parse block, whether parsing succeeded or not.
				handler.sendMessage(msg);
			}
		});
		thread.start();

		// Back button: sets result 1 and closes with a fade.
		textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cytebex_list.this.setResult(1);// 设置result

				cytebex_list.this.finish();
				cytebex_list.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);

			}
		});

		// Only shows a hint toast.
		textView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "提示："+"长按住列表，可删除二手信息", Toast.LENGTH_SHORT)
				.show();
			
			}

		});

		textView3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Ignores taps while a fetch is running, since a second thread would append to the
				// same strings.
				if (thread.isAlive()) return;
				shuaxin1();

			}
		});

		
	}

	/**
	 * Sends a delete request for the given id and stores the reply in tx_rul. It blocks the
	 * calling thread, returns nothing, and only prints failures. The id is appended unencoded, so
	 * it must already be safe to put in a query.
	 */
	public void del_cytebex(String id) {
		String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/del_cytebex?id=" + id;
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

	}

	/**
	 * 承载数据初始化列表adapter
	 */
	public void setupListAdapter() {
		// Takes the row count from listcount rather than from the array lengths.
		int count = listcount;
	
		// String.split drops trailing empty strings, so "5,9," yields two entries, while an empty
		// string yields one empty entry.
		number = number_id.split(",");
		id = id_id.split(",");
		idx = idx_id.split(",");
		cytebex_title = cytebex_title_id.split(",");
		cytebex_info = cytebex_info_id.split(",");
		cytebex_money = cytebex_money_id.split(",");
		photo = photo_id.split(",");
		myname = myname_id.split(",");
		usernam = usernam_id.split(",");
		times = times_id.split(",");
		userid = userid_id.split(",");
		pinglun_count = pinglun_count_id.split(",");
		image_url = image_url_id.split(",");
		spk_url = spk_url_id.split(",");
		
		// Gives the adapter the freshly split static arrays. The list keeps this adapter until the
		// next setupListAdapter call.
		adapter = new LoaderAdapter_cytebex(count, this, number, id, idx,
				cytebex_title, cytebex_info, cytebex_money, photo, myname,
				usernam, times, userid, pinglun_count, image_url, spk_url);
		mListview.setAdapter(adapter);

	}

	/**
	 * 根据所有子项的高度设置ListView的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there are no rows to measure.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// size.
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows. For example, three rows of 100 px with a 2
		// px divider give 300 + 2 × 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * The first back press, not its repeats, closes with result 1 and a fade. The method returns
	 * false for every key, including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 根据点击的返回 键 进行相 应 的 操作

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cytebex_list.this.setResult(1);// 设置result

			cytebex_list.this.finish();
			cytebex_list.this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
           		}
		return false;

	}
	
	/**
	 * Resets every joined string, the count and the stored body, then starts the same fetch as
	 * onCreate. Without the reset, the new rows would be appended after the old ones.
	 */
	public void shuaxin1(){
		
		number_id = "";
		 id_id = "";
		 idx_id = "";
		 cytebex_title_id = "";
		 cytebex_info_id = "";
		 cytebex_money_id = "";
		 photo_id = "";
		 myname_id = "";
		 usernam_id = "";
		 times_id = "";
		userid_id = "";
		pinglun_count_id = "";
		image_url_id = "";
		spk_url_id = "";
		listcount = 0;
		// Set back to null so a failed request cannot reparse the previous body.
		tx_rul = null;
		
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_list_my?username="
						+ Uri.encode(username);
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

						number_id = number_id + jsonobj.getString("look") + ",";
						id_id = id_id + jsonobj.getString("id") + ",";
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						cytebex_title_id = cytebex_title_id
								+ jsonobj.getString("cytebex_title").replace(
										",", "  ") + ",";
						cytebex_info_id = cytebex_info_id
								+ jsonobj.getString("cytebex_info").replace(",",
										"  ") + ",";
						cytebex_money_id = cytebex_money_id
								+ jsonobj.getString("cytebex_money").replace(",",
										"  ") + ",";
						photo_id = photo_id + jsonobj.getString("photo") + ",";
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "，")
								+ ",";
						usernam_id = usernam_id + jsonobj.getString("username")
								+ ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						userid_id = userid_id + jsonobj.getString("userid")
								+ ",";
						pinglun_count_id = pinglun_count_id
								+ jsonobj.getString("pinglun_count") + ",";
						image_url_id = image_url_id
								+ jsonobj.getString("image_url") + ",";
						spk_url_id = spk_url_id + jsonobj.getString("spk_url")
								+ ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					listcount = 0;
					handler.sendEmptyMessage(2);
				}

				// 通知主线程刷新列表
				Message msg = new Message();
				// 消息
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		
	}

}
