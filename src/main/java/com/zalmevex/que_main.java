/*
 * Loads the posts listed for the username stored in the softinfo preferences and shows them in a
 * list. onCreate starts a worker thread that fetches a JSON array and appends each field of every
 * row to a comma-joined string. The handler then runs setupListAdapter on the main thread, which
 * splits those strings back into parallel arrays for LoaderAdapter_my. del_que sends a delete
 * request for one id on the caller's thread and writes its reply into the same tx_rul field the
 * loader parses. Back, by key or by textView2, sets result 1 and finishes with a fade.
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

import com.evtaria.LoaderAdapter_my;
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

public class que_main extends Activity {
	protected static final String TAG = "shcool";
	private LoaderAdapter_my adapter;
	public RelativeLayout loading;
	public TextView textView2, textView4;

	/**
	 * Raw body of the last 200 reply. It stays null when the load request fails or returns another
	 * status, and then the JSON parse below throws.
	 */
	public String tx_rul = null;
	public JSONArray jsonary;
	/**
	 * Row count handed to the adapter. Every row's count value overwrites the previous one, so the
	 * last row wins, and it is reset to 0 when parsing fails.
	 */
	public int listcount;
	/**
	 * Parallel arrays rebuilt by setupListAdapter, where index i in each array belongs to the same
	 * row. They are static, so every instance of this activity shares them.
	 */
	public static String[] id, idx, infos, photo,
			myname, usernam, times, userid, pinglun_count;

	/**
	 * Comma-terminated accumulators filled by the worker with one value per row. For example, ids
	 * 7 and 9 give "7,9,". A comma inside a value would add an extra entry after the split and
	 * shift that array against the others.
	 */
	public String id_id = "";
	public String idx_id = "";
	public String infos_id = "";
	public String photo_id = "";
	public String myname_id = "";
	public String usernam_id = "";
	public String times_id = "";
	public String userid_id = "";
	public String pinglun_count_id = "";

	private ListView mListview;
	public String url, username;
	private Thread thread;
	/**
	 * Runs on the main thread and reacts to the worker. A what of 2 shows a load-failure toast and
	 * returns with the list still hidden. Any other value fills the list and swaps the loading
	 * view for it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(que_main.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}

			setupListAdapter();// 填充列表

			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);

		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 否则 读取网络 出现异常
		setContentView(R.layout.que_main_u);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		SharedPreferences sharedPrefs = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		// An absent username falls back to an empty string, which is still sent as the query
		// value.
		username = sharedPrefs.getString("username", "");

		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);

		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);

		// Kept hidden until the handler has an adapter to show.
		mListview.setVisibility(View.GONE);

		mListview.setDividerHeight(0);

		new que_main().setListViewHeightBasedOnChildren(mListview);

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		// The request and parsing run off the main thread, and the UI is touched only through
		// handler messages.
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// 创建HttpGet对象。

				String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_que_my?username="
						+ Uri.encode(username);
				HttpGet get = new HttpGet(url);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(get);
					// Only a 200 reply stores the body. Any other status leaves tx_rul as it was.
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether the request succeeds or throws, so each load's client is
					// closed.
					httpClient.getConnectionManager().shutdown();
				}

				JSONObject jsonobj;

				try {
					// A null or non-array body throws here and lands in the catch below, which
					// reports failure.
					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {
						jsonobj = jsonary.getJSONObject(i);

						id_id += jsonobj.getString("id") + ",";
						idx_id += jsonobj.getString("idx") + ",";
						infos_id += jsonobj.getString("infos")
								.replace(",", "  ") + ",";
						photo_id += jsonobj.getString("photo") + ",";
						myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
						usernam_id += jsonobj.getString("username") + ",";
						times_id += jsonobj.getString("times") + ",";
						userid_id += jsonobj.getString("userid") + ",";
						pinglun_count_id += jsonobj.getString("pinglun_count")
								+ ",";
						// A non-numeric count throws NumberFormatException, which the same catch
						// handles after this row's fields were already appended.
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}

				} catch (Exception e) {
					listcount = 0;
					handler.sendEmptyMessage(2);
				}

				// 向handler发送一个空消息，告诉他去下载完成了，修改进度条
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});

		thread.start();

		// Same exit as the back key: result code 1, finish, and a fade.
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				que_main.this.setResult(1);// 设置结果码
				que_main.this.finish();// 关闭activity
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		textView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(que_main.this.getApplicationContext(),
						"提示：长按住列表，可删除信息", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Runs on the calling thread, relying on the permissive StrictMode policy from onCreate if
	 * called on the main thread. The id is URI-encoded. A 200 reply overwrites tx_rul, and
	 * failures are only printed.
	 */
	public void del_que(String id) {
		String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/del_que?id="
				+ Uri.encode(id);
		// 创建HttpGet对象。
		HttpGet get = new HttpGet(url);
		HttpParams params = new BasicHttpParams();
		HttpClient httpClient = new DefaultHttpClient(params);
		try {
			HttpResponse response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				tx_rul = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	public void setupListAdapter() {

		// String.split drops trailing empty strings, so "7,9," yields two entries. An empty value
		// in the last row is dropped as well, leaving that array one shorter than listcount.
		id = id_id.split(",");
		idx = idx_id.split(",");
		infos = infos_id.split(",");
		photo = photo_id.split(",");
		myname = myname_id.split(",");
		usernam = usernam_id.split(",");
		times = times_id.split(",");
		userid = userid_id.split(",");
		pinglun_count = pinglun_count_id.split(",");

		// listcount, not the array lengths, tells the adapter how many rows to show.
		adapter = new LoaderAdapter_my(listcount, que_main.this, id,
				idx, infos, photo, myname, usernam, times,
				userid, pinglun_count);

		mListview.setAdapter(adapter);
	}

	// 设置listview的高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Sizes the list to show every row at once by measuring each row, summing the heights and
		// adding one divider between each pair. With no adapter it returns and leaves the layout
		// untouched.
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Zero for both specs is MeasureSpec.UNSPECIFIED, so each row reports its natural
			// height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; repeat events from holding the key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 监听到返回按钮点击事件
			que_main.this.setResult(1);// 设置结果码
			que_main.this.finish();// 关闭activity
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		}
		// Returns false for every key, including after a handled back press.
		return false;
	}
}
