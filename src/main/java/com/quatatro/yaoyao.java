/*
 * Shows a paged list of items fetched from the server, with previous, next and reload controls.
 * Each fetch runs on a worker thread, requests page number_page, and flattens the JSON array into
 * one comma-joined string per field. The handler then splits those strings into the shared static
 * arrays and hands them to the adapter built by adapter(). page() clears the strings and listcount
 * before every fetch after the first, so rows from the previous page do not carry over. The
 * loading panel doubles as a busy flag: the three controls ignore taps while it is visible.
 */
package com.quatatro;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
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

public class yaoyao extends Activity {
	/** The list: select_<kind>_page; neihantu, xiaoming, woool, yifa and jiecaoxiaohua are this screen with their own. */
	protected String kind = "yaoyao";
	protected int layout = R.layout.yaoyao;

	protected static final String TAG = "shcool";

	TextView textView2;

	/**
	 * Taken from the count field of the last row parsed, and 0 after page() when no row parses; it
	 * is passed to the adapter as its count.
	 */
	public int listcount;
	public String url;
	public String username;
	public JSONArray jsonary;
	/**
	 * Static, so every instance of this class and its subclasses share these arrays; each
	 * setupListAdapter call replaces all ten of them.
	 */
	public static String[] id;
	public static String[] idx;
	public static String[] title;
	public static String[] infos;
	public static String[] image_url;
	public static String[] web_url;
	public static String[] yuedu;
	public static String[] pinglun;
	public static String[] yesok;
	public static String[] nook;

	public RelativeLayout loading;
	private Thread thread;
	/**
	 * Raw body of the latest page response, parsed by the same worker thread right after it is
	 * read.
	 */
	public String tx_rul = null;

	/**
	 * Comma-joined accumulators, one per field, each entry followed by a comma; they must be empty
	 * before a fetch so that the arrays hold only that page.
	 */
	public String id_id = "";
	public String idx_id = "";
	public String title_id = "";
	public String infos_id = "";
	public String image_url_id = "";
	public String web_url_id = "";
	public String yuedu_id = "";
	public String pinglun_id = "";
	public String yesok_id = "";
	public String nook_id = "";

	public ImageView shang;
	public ImageView xia;

	private ListView mListview;
	private ListAdapter adapter;
	/**
	 * Page number sent to the server, starting at 1; shang keeps it at 1 or above, and xia sets no
	 * upper limit.
	 */
	public int number_page = 1;

	ImageView imageView1;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		SharedPreferences settings = getSharedPreferences("softinfo",
				MODE_PRIVATE);
		username = settings.getString("username", "");

		mListview = (ListView) findViewById(R.id.listView1);
		// A cache color hint of 0 is transparent; the list stays hidden until the first page
		// arrives.
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0); // 去掉列表的边线
		// mListview has no adapter at this point, so the call returns at its null check and the
		// height is left unchanged.
		yaoyao atactivity = new yaoyao();
		atactivity.setListViewHeightBasedOnChildren(mListview);

		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setResult(1);
				finish(); // 關閉 activity
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		});
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		shang = (ImageView) findViewById(R.id.shang);
		xia = (ImageView) findViewById(R.id.xia);
		imageView1 = (ImageView) findViewById(R.id.imageView1);

		shang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// While loading is visible a fetch is in flight; ignoring the tap keeps two
				// threads from appending to the same strings.
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page = number_page - 1;
				// Example: on page 1 a tap makes the number 0, which is put back to 1 with a toast
				// and no request.
				if (number_page == 0) {
					number_page = number_page + 1;
					Toast.makeText(yaoyao.this, "没有上一页了", Toast.LENGTH_LONG)
							.show();
				} else {
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					page();
				}
			}
		});
		xia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				// Nothing checks for a last page; whatever the server returns for the higher
				// number is shown, and an empty array gives an empty list.
				number_page = number_page + 1;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				page();
			}
		});

		thread = new Thread(new Runnable() {
			public void run() {
				// The page number goes in the page_size parameter: for kind "yaoyao" and page 2
				// the path is /ny12000server/servlet/select_yaoyao_page?page_size=2 after the
				// BuildConfig server base.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_page?page_size="
						+ number_page;
				HttpGet request = new HttpGet(info);

				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);

				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200)
					{
						// On an exception or a status other than 200, tx_rul stays null (page()
						// clears it too), so no rows are parsed.
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				// Any exception, from parsing or from a missing key, ends the loop in the empty
				// catch. Rows already appended stay, and so do fields of the failing row appended
				// before the exception, so the arrays can differ in length.
				try {
					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);

						// Spaces are removed, commas become the full-width "，" and newlines become
						// six spaces, so split(",") in setupListAdapter() keeps one entry per item. For example,
						// the title "a, b" is stored as "a，b,".
						id_id = id_id
								+ jsonobj.getString("id").replace(" ", "")
										.replace(",", "，").replace("\n", "      ")
								+ ",";
						idx_id = idx_id
								+ jsonobj.getString("idx").replace(" ", "")
										.replace(",", "，").replace("\n", "      ")
								+ ",";
						title_id = title_id
								+ jsonobj.getString("title").replace(" ", "")
										.replace(",", "，").replace("\n", "      ")
								+ ",";
						infos_id = infos_id
								+ jsonobj.getString("infos").replace(" ", "")
										.replace(",", "，").replace("\n", "      ")
								+ ",";
						// The URL and count fields are appended unchanged, so a comma inside one
						// of them splits it into two entries and shifts the later rows.
						image_url_id = image_url_id
								+ jsonobj.getString("image_url") + ",";
						web_url_id = web_url_id + jsonobj.getString("web_url")
								+ ",";
						yuedu_id = yuedu_id + jsonobj.getString("yuedu") + ",";
						pinglun_id = pinglun_id + jsonobj.getString("pinglun")
								+ ",";
						yesok_id = yesok_id + jsonobj.getString("yesok") + ",";
						nook_id = nook_id + jsonobj.getString("nook") + ",";
						// Overwritten on every row, so the last row's count is the one kept.
						listcount = Integer.parseInt(jsonobj.getString("count"));

					}

				} catch (Exception e) {

				}

				// 請求結束 handler 通知ui更新
				Message msg = new Message();
				// Message 1 is sent whether or not the fetch succeeded, so the handler always ends
				// the loading state.
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		// Reloads the current page without changing number_page.
		imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				page();
			}
		});
	}

	/**
	 * Ignores msg.what: every message rebuilds the adapter from the current strings, shows the
	 * list and hides the loading panel, which also re-enables the controls.
	 */
	private Handler handler = new Handler() { // 負責更新主執行序的 handler
		// 更新UI
		@Override
		public void handleMessage(Message msg) {
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};

	public void setupListAdapter() {
		// split drops trailing empty strings, so the final separator adds no entry: "a,b," gives
		// two elements. An empty string still gives one empty element. title and infos pass -1 so
		// an empty last value stays.
		id = id_id.split(",");
		idx = idx_id.split(",");
		title = title_id.split(",", -1);
		infos = infos_id.split(",", -1);
		image_url = image_url_id.split(",");
		web_url = web_url_id.split(",");
		yuedu = yuedu_id.split(",");
		pinglun = pinglun_id.split(",");
		yesok = yesok_id.split(",");
		nook = nook_id.split(",");
		// Titles and infos show "，" wherever the server sent ","; adapter() is protected so that
		// another row adapter can be built from the same arrays.
		adapter = adapter(listcount, id, idx, title,
				infos, image_url, web_url, yuedu, pinglun, yesok, nook);
		mListview.setAdapter(adapter);
	}

	/** The rows of this list: 妖妖小精's open the item's page (yaoyao_web). */
	protected ListAdapter adapter(int count, String[] id, String[] idx, String[] title, String[] infos, String[] image_url,
			String[] web_url, String[] yuedu, String[] pinglun, String[] yesok, String[] nook) {
		return new LoaderAdapter_yaoyao(count, this, id, idx, title, infos, image_url, web_url, yuedu, pinglun, yesok, nook);
	}

	/**
	 * Clears the accumulators and listcount before starting the fetch; without this step the new
	 * page's rows would be appended after the old ones. It also hides the list and shows the
	 * loading panel itself, repeating what the shang and xia handlers already did.
	 */
	public void page() {
		id_id = "";
		idx_id = "";
		title_id = "";
		infos_id = "";
		image_url_id = "";
		web_url_id = "";
		yuedu_id = "";
		pinglun_id = "";
		yesok_id = "";
		nook_id = "";
		listcount = 0;
		tx_rul = null;
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);

		thread = new Thread(new Runnable() {
			// Same request and parsing as the first fetch in onCreate, reading number_page when
			// the thread runs.
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_page?page_size="
						+ number_page;
				HttpGet request = new HttpGet(info);

				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);

				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200)
					{
						tx_rul = EntityUtils.toString(response.getEntity());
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

						id_id = id_id
								+ jsonobj.getString("id").replace(" ", "")
										.replace(",", "，").replace("\n", "      ")
								+ ",";
						idx_id = idx_id
								+ jsonobj.getString("idx").replace(" ", "")
										.replace(",", "，").replace("\n", "      ")
								+ ",";
						title_id = title_id
								+ jsonobj.getString("title").replace(" ", "")
										.replace(",", "，").replace("\n", "      ")
								+ ",";
						infos_id = infos_id
								+ jsonobj.getString("infos").replace(" ", "")
										.replace(",", "，").replace("\n", "      ")
								+ ",";
						image_url_id = image_url_id
								+ jsonobj.getString("image_url") + ",";
						web_url_id = web_url_id + jsonobj.getString("web_url")
								+ ",";
						yuedu_id = yuedu_id + jsonobj.getString("yuedu") + ",";
						pinglun_id = pinglun_id + jsonobj.getString("pinglun")
								+ ",";
						yesok_id = yesok_id + jsonobj.getString("yesok") + ",";
						nook_id = nook_id + jsonobj.getString("nook") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));

					}

				} catch (Exception e) {

				}

				// 請求結束 handler 通知ui更新
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Sums the measured height of every row, each built fresh through getView and measured with
	 * unspecified size by measure(0, 0), then adds one divider between each pair of rows. Example:
	 * three rows of 100px with the divider height of 0 set in onCreate give 300px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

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
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back without key repeat reports result code 1 and closes with a fade, as textView2 does.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			setResult(1);
			finish(); // 關閉 activity
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		}
		// Returns false for every key, so the event is never marked consumed.
		return false;
	}
}
