/*
 * Shows the programme list for one category. onCreate maps the idx extra to a category name, shows
 * a loading panel and starts a worker thread. The thread fetches a JSON array from the server and
 * appends each field of each object to a comma-joined string field. It then sends message 1 to the
 * handler, which, on the UI thread, splits those strings into static arrays, builds a
 * LoaderAdapter_mmlist from them and swaps the loading panel for the list, showing a toast when
 * parsing failed. The back key finishes the screen with result 1.
 */
package com.fm;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class fm_MMlist extends Activity {
	public String idx = "";
	public String type = "";
	public int listcount;
	public String idxx_id = "";
	public String title_id = "";
	public String image_url_id = "";
	public String infoss_id = "";
	public String types_id = "";
	public String numbers_id = "";
	public String renqi_id = "";
	public String pinglun_id = "";
	private ListView mListview;
	public LoaderAdapter_mmlist adapter;
	public JSONArray jsonary;
	public JSONObject js;
	public String url_info1 = "";
	public String url_info2 = "";
	public String tx_rul = null;
	public RelativeLayout loading;
	TextView textView1;
	public static String[] idxx;
	public static String[] title;
	public static String[] image_url;
	public static String[] infoss;
	public static String[] types;
	public static String[] numbers;
	public static String[] renqi;
	public static String[] pinglun;
	public String url;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_mmlist);
		// Permits every operation on this thread under StrictMode; the network request itself runs
		// on the worker thread below.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// getExtras() must be non-null and carry idx; an idx with no branch below leaves type
		// empty, so the request is sent with an empty type.
		idx = this.getIntent().getExtras().getString("idx");
		if (idx.equals("3")) {
			type = "玄幻";
		} else if (idx.equals("4")) {
			type = "灵异";
		} else if (idx.equals("5")) {
			type = "惊悚";
		} else if (idx.equals("6")) {
			type = "科幻";
		} else if (idx.equals("7")) {
			type = "推理";
		} else if (idx.equals("8")) {
			type = "历史";
		} else if (idx.equals("9")) {
			type = "评书";
		} else if (idx.equals("10")) {
			type = "曲艺";
		} else if (idx.equals("12")) {
			type = "幽默";
		} else if (idx.equals("13")) {
			type = "探索";
		}
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(type);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		// The list stays hidden behind the loading panel until the handler has set its adapter.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// The list has no adapter yet, so this call returns without changing the layout height.
		new fm_MMlist().setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The category name is placed into the type query parameter as is.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fm_mmlist?type=" + type;
				HttpGet request = new HttpGet(info);
				HttpParams httpParams = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				try {
					HttpResponse httpResponse = httpClient.execute(request);
					// tx_rul is set only on status 200; any other status or a request exception
					// leaves it null for the parse below.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}

				// Any exception while parsing sets loadFailed; values appended before the failure
				// are kept and still shown.
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						// Each field is gathered as one comma-joined string and split in setupListAdapter(). Commas
						// in titles and texts become "，", so they are not taken for separators.
						idxx_id += jsonobj.getString("idx") + ",";
						title_id += jsonobj.getString("title").replace(",", "，") + ",";
						image_url_id += jsonobj.getString("image_url") + ",";
						infoss_id += jsonobj.getString("infos").replace(",", "，") + ",";
						types_id += jsonobj.getString("types") + ",";
						numbers_id += jsonobj.getString("numbers") + ",";
						renqi_id += jsonobj.getString("renqi") + ",";
						pinglun_id += jsonobj.getString("pinglun") + ",";
						// count is read from every object, so the last one wins; an empty array
						// leaves listcount at 0 and the list empty.
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadFailed = true;
				}
				// Sent whether or not parsing succeeded, so the handler dismisses the loading
				// panel in both cases.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

	}

	private Thread thread;
	/**
	 * Written by the worker before the message is sent and read in handleMessage afterwards;
	 * volatile makes the write visible to the UI thread.
	 */
	private volatile boolean loadFailed;
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch the
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				if (loadFailed) {
					Toast.makeText(fm_MMlist.this, "加载失败", Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	public void setupListAdapter() {
		// The row count comes from the server's count field rather than from the split arrays, and
		// getView indexes every array up to count - 1.
		int count = listcount;
		// split keeps empty entries, so "a,b," gives three entries, the last empty. With no
		// data, the empty string splits to a single empty entry.
		idxx = idxx_id.split(",", -1);
		title = title_id.split(",", -1);
		image_url = image_url_id.split(",", -1);
		infoss = infoss_id.split(",", -1);
		types = types_id.split(",", -1);
		numbers = numbers_id.split(",", -1);
		renqi = renqi_id.split(",", -1);
		pinglun = pinglun_id.split(",", -1);
		// The adapter gets this activity as its context, which its row click casts to Activity.
		adapter = new LoaderAdapter_mmlist(count, this, idxx, title, image_url,
				infoss, types, numbers, renqi, pinglun);

		mListview.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts, setting result 1 for the caller and closing with a fade;
		// every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			/***返回上一层程序***/
			setResult(1);
			this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	/** * 动态设置ListView的高度 * * @param listView */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Sums the measured height of each item plus the dividers between them, e.g. three 100 px
		// items with a 2 px divider give 300 + 2 × 2 = 304.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each item is built fresh, with no view passed for reuse.
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 is unspecified, so each item reports its natural size.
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
