/*
 * Lists the signed-in user's own entries from select_obbeto_my and lets one be removed through
 * del_obbeto. onCreate shows a loading overlay and starts a worker that downloads the JSON array
 * and appends ten fields per record to comma-joined strings. The worker then messages handler. On
 * the main thread, handler calls setupListAdapter, which splits the strings into the static arrays
 * passed to LoaderAdapter_my. The strings, listcount and tx_rul pass from worker to main thread
 * through the Handler message. The back key and the back view set result 1 and finish with a fade.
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
import com.obbeto.LoaderAdapter_my;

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

public class obbeto_main extends Activity {
	protected static final String TAG = "shcool";
	private Thread thread;
	/**
	 * Last parsed array from the list request.
	 */
	public JSONArray jsonary;
	/**
	 * Set from each record's count field, so the last record wins; forced to 0 when parsing fails.
	 */
	public int listcount;
    /**
     * Last response body from the list request or del_obbeto; null until a request answers 200.
     */
    public String tx_rul = null;
    public RelativeLayout loading;
	private ListView mListview;
	private LoaderAdapter_my adapter;
	public TextView textView2;
	public TextView textView4;
	/**
	 * Static, so these arrays belong to the class and hold what the latest setupListAdapter call
	 * in any instance produced; one index across them describes one record.
	 */
	public static String[] id;
	public static String[] idx;
	public static String[] infos;
	public static String[] image_url;
	public static String[] spk_url;
	public static String[] photo;
	public static String[] myname;
	public static String[] usernam;
	public static String[] times;
	public static String[] userid;
	/**
	 * Column strings: each record adds its value plus a comma, so two records give e.g. "3,7,";
	 * they start empty for each instance.
	 */
	public String id_id = "";
	public String idx_id = "";
	public String infos_id = "";
	public String image_url_id = "";
	public String spk_url_id = "";
	public String photo_id = "";
	public String myname_id = "";
	public String usernam_id = "";
	public String times_id = "";
	public String userid_id = "";
	public String username;
	public String url;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may update
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 2 only shows a toast and keeps the overlay; the message 1 sent right after
			// still reaches the code below.
			if (msg.what == 2) {
				Toast.makeText(obbeto_main.this, "加载失败", Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.obbeto_main_u);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// Lets disk and network work run on the main thread without StrictMode penalties, which
		// covers a del_obbeto call made there.
		StrictMode.setThreadPolicy(policy);

		SharedPreferences sharedPreferences11 = getSharedPreferences(
				"softinfo", Context.MODE_PRIVATE);
		username = sharedPreferences11.getString("username", "");

		textView4 = (TextView) findViewById(R.id.textView4);
		textView2 = (TextView) findViewById(R.id.textView2);
		mListview = (ListView) findViewById(R.id.listView1); // 我的表白列表

		mListview.setCacheColorHint(0);// 不被选中是的颜色
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0); // 横线的高度

		// 这是改变Listview的高度
		new obbeto_main().setListViewHeightBasedOnChildren(mListview);

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		//访问网络线程
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The username is encoded with Uri.encode before it joins the query.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_obbeto_my?username="
						+ Uri.encode(username);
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
					// Failures are only logged; tx_rul keeps its previous value, null on a first
					// load.
					e.printStackTrace();

				} finally {
					// 关闭连接
					httpclient.getConnectionManager().shutdown();
				}

				try {
					// A body that is not a JSON array, or any record missing a read key, ends the
					// loop in the catch with the columns filled up to that record.
					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id = id_id + jsonobj.getString("id") + ",";
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						// Commas inside infos become two spaces and inside myname a full-width
						// comma, so the later split on ASCII commas keeps columns aligned; the
						// other fields are appended unchanged.
						infos_id = infos_id
								+ jsonobj.getString("infos").replace(
										",", "  ") + ",";
						image_url_id = image_url_id
								+ jsonobj.getString("image_url") + ",";
						spk_url_id = spk_url_id + jsonobj.getString("spk_url")
								+ ",";
						photo_id = photo_id + jsonobj.getString("photo") + ",";
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "，") + ",";
						usernam_id = usernam_id + jsonobj.getString("username")
								+ ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						userid_id = userid_id + jsonobj.getString("userid")
								+ ",";
						listcount = Integer.parseInt((jsonobj.getString("count")));
					}
				} catch (Exception e11) {
					// The adapter is then built with count 0, though the columns keep any records
					// added before the failure.
					listcount = 0;
					handler.sendEmptyMessage(2);
				}
				// 发送消息，更新界面
				Message msg = new Message();
				// Sent on every path, after message 2 when parsing failed.
				msg.what = 1;
	
				handler.sendMessage(msg);

			}
		});
		thread.start();
			textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Result code 1 reaches a caller that started this screen for a result.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		});
		textView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "提示：长按住列表，可删除信息", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void del_obbeto(String id) {
		// Blocks its thread until the reply; a 200 body replaces tx_rul, and failures are only
		// logged.
		String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/del_obbeto?id="+id;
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

	public void setupListAdapter() {
		// A plain split drops trailing empty strings: "3,7," gives ["3","7"] and "a,," gives
		// ["a"], while an empty column string gives [""].
		id = id_id.split(",");
		idx = idx_id .split(",") ;
		infos = infos_id.split(",");
		image_url = image_url_id.split(",");
		spk_url = spk_url_id.split(",");
		photo = photo_id.split(",");
		myname = myname_id.split(",");
		usernam = usernam_id.split(",");
		times = times_id.split(",");
		userid = userid_id.split(",");
		
		// Arguments follow the constructor order, with spk_url between image_url and photo.
		adapter = new LoaderAdapter_my(listcount, this, id, idx, infos, image_url, spk_url, photo, myname, usernam, times, userid);
		mListview.setAdapter(adapter);
	}

	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Adds every row's measured height plus one divider per gap: three rows of 100 px with a 2
		// px divider give 300 + 2 × 2 = 304.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size with no
			// width limit.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params); // 设置listview的新布局
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// event.KEYCODE_BACK is the static constant reached through the instance; a repeat count
		// of 0 limits this to the first key-down of a press.
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);//携带信息返回
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// Returns false for every key.
		return false;
	}
}
