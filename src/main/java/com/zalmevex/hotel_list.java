/*
 * Shows a list of shops of one type for the stored user. onCreate reads the user from the softinfo
 * preferences and name and shop_type from the intent extras, then starts a background thread that
 * fetches a JSON array over HTTP. The thread appends each record's fields to comma-joined strings
 * and posts to handler. On the main thread, handler calls setupListAdapter, which splits those
 * strings into the static arrays and hands them to LoaderAdapter_my. The loading panel stays up
 * until that message arrives. del_shop sends a delete request on the calling thread and shares
 * tx_rul with the loader.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.z.LoaderAdapter_my;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class hotel_list extends Activity {
	private LoaderAdapter_my adapter;
	private ListView mListview;
	/**
	 * Raw response body, written by the load thread and by del_shop and parsed by the load thread.
	 */
	public String tx_rul = null;
	public JSONObject jsonobj;
	public String username;

	public TextView textView1;
	public TextView textView2;
	public TextView textView4;
	/**
	 * Parallel arrays indexed by list position and rebuilt by setupListAdapter. Being static, they
	 * hold the values from the most recent instance that built a list.
	 */
	public static String[] id;
	public static String[] dazhe_title;
	public static String[] dazhe_tag;
	public static String[] dazhe_money;
	public static String[] dazhe_img;
	public static String[] dazhe_address;
	public static String[] dazhe_tel;
	public int listcount;
	public RelativeLayout loading;
	public String url;
	public JSONArray jsonary;
	public JSONObject js;

	/**
	 * Accumulators the load thread appends to, one comma-terminated entry per record, so two
	 * records give e.g. "7,9,". They start empty and nothing here resets them, so each instance
	 * loads once.
	 */
	public String id_id = "";
	public String dazhe_title_id = "";
	public String dazhe_tag_id = "";
	public String dazhe_money_id = "";
	public String dazhe_img_id = "";
	public String dazhe_address_id = "";
	public String dazhe_tel_id = "";
	public String shop_type = "";
	public String name = "";
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dazhe_list_u);

		// permitAll lifts StrictMode checks for this thread, so network work done on the main
		// thread, such as a del_shop call made there, is not rejected.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();

		StrictMode.setThreadPolicy(policy);
		
		SharedPreferences prefs5 = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = prefs5.getString("username", "");
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() must be non-null here, so the launching intent has to carry name and
		// shop_type.
		name = bundle.getString("name");
		shop_type = bundle.getString("shop_type");

		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		// The list stays hidden and the loading panel visible until handler receives message 1.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(name);

		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Query values are URI-encoded, so spaces or ampersands in shop_type or username
				// keep the query string intact.
				String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_shop_my" + "?shop_type=" + Uri.encode(shop_type)
						+ "&username=" + Uri.encode(username);
				HttpGet request = new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = client.execute(request);
					// Only a 200 keeps the body. Any other status or an exception leaves tx_rul
					// null, and the parse below then fails into the catch.
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				try {

					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						jsonobj = jsonary.getJSONObject(i);
						// Commas inside title, address and tel become a full-width comma, and tag
						// commas become two spaces, so the later split on "," keeps one entry per
						// record. id, money and img are appended as they are.
						id_id = id_id + jsonobj.getString("id") + ",";
						dazhe_title_id = dazhe_title_id
								+ jsonobj.getString("shop_title").replace(",", "，") + ",";
						dazhe_tag_id = dazhe_tag_id
								+ jsonobj.getString("shop_server").replace(",",
										"  ") + ",";
						dazhe_money_id = dazhe_money_id
								+ jsonobj.getString("shop_money") + ",";

						dazhe_img_id = dazhe_img_id
								+ jsonobj.getString("shop_img") + ",";
						dazhe_address_id = dazhe_address_id
								+ jsonobj.getString("shop_address").replace(",", "，") + ",";
						dazhe_tel_id = dazhe_tel_id
								+ jsonobj.getString("shop_tel").replace(",", "，") + ",";
						// Each record overwrites listcount, so the count of the last record wins.
						// A non-numeric value throws into the catch.
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}

				} catch (Exception localException) {
					// On failure, message 2 (the toast) is sent and message 1 below is still sent.
					// The list is then shown with count 0 and whatever records were appended
					// before the failure.
					listcount = 0;
					handler.sendEmptyMessage(2);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});

		textView4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "提示：长按住列表，可删除信息", Toast.LENGTH_SHORT).show();
			 }
			});
	
		
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(hotel_list.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			case 1:

				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);

				break;
			}
		}
	};

	/**
	 * Runs the request on the calling thread and returns nothing. shop_type is encoded but id is
	 * appended as given. A 200 body lands in tx_rul, the field the loader parses.
	 */
	public void del_shop(String id, String shop_type) {
		String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/del_shop" + "?shop_type=" + Uri.encode(shop_type) + "&id=" + id;
		HttpGet request = new HttpGet(uri);
		HttpParams httpParameters = new BasicHttpParams();
		HttpClient client = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				tx_rul = EntityUtils.toString(response.getEntity());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

	}

	public void setupListAdapter() {

		listcount = this.listcount;
		// Limit -1 keeps the trailing empty entry, so "7,9," splits to ["7","9",""] and an empty
		// string to [""]. Each array is one longer than the record count, and listcount is passed
		// alongside them.
		id = id_id.split(",", -1);
		dazhe_title = dazhe_title_id.split(",", -1);
		dazhe_tag = dazhe_tag_id.split(",", -1);
		dazhe_money = dazhe_money_id.split(",", -1);
		dazhe_img = dazhe_img_id.split(",", -1);
		dazhe_address = dazhe_address_id.split(",", -1);
		dazhe_tel = dazhe_tel_id.split(",", -1);

		adapter = new LoaderAdapter_my(listcount, this, id, dazhe_title,
				dazhe_tag, dazhe_money, dazhe_img, dazhe_address, dazhe_tel,
				shop_type);
		mListview.setAdapter(adapter);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with no repeat closes the same way textView2 does, with result 1 and a fade. false
		// is returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	/**
	 * Item taps are routed here and do nothing.
	 */
	private class OnItemClickListenerImpl implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

		}

	}

	/**
	 * Measures each child with unspecified size (measure(0, 0)), sums the heights, adds the
	 * dividers between them and sets the total as the list height. For example, 3 items of 80px
	 * with divider 2 give 240 + 2*2 = 244. Returns without change when no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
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
}
