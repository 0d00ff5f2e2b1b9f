/*
 * Lists the current user's entries, fetched as JSON over HTTP, with a refresh control that reruns
 * the same query. onCreate reads username from the softinfo preferences, shows the loading panel
 * and starts a thread that flattens every record into comma-joined strings. On the main thread,
 * handler then calls setupListAdapter, which splits those strings into arrays and passes all
 * thirteen to LoaderAdapter_my. The refresh listener clears the strings and starts an identical
 * thread, and the loading panel's visibility serves as the flag that a load is running. del_ixnero
 * sends a delete request on the calling thread.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnero.LoaderAdapter_my;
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

public class ixnero extends Activity {
	protected static final String TAG = "shcool";

	private LoaderAdapter_my adapter;
	private ListView mListview;
	public String tx_rul = null;
	public String username;

	public TextView textView2;
	public TextView textView3;
	public TextView TextView01;
	/**
	 * Parallel arrays built by setupListAdapter, one entry per record. The static ones keep the
	 * last list built by any instance, while love and mic_url belong to this instance.
	 */
	public static String[] id;
	public static String[] idx;
	public static String[] title;
	public static String[] infos;
	public static String[] photo;
	public static String[] myname;
	public static String[] usernam;
	public static String[] times;
	public static String[] userid;
	public static String[] image_url;
	public static String[] pinglun_count;
	public String[] love;
	public String[] mic_url;
	public int listcount;
	public RelativeLayout loading;
	public String url;
	public JSONArray jsonary;

	/**
	 * Comma-terminated accumulators filled by the load thread. The refresh listener empties them
	 * before each reload.
	 */
	public String id_id = "";
	public String idx_id = "";
	public String title_id = "";
	public String infos_id = "";
	public String photo_id = "";
	public String myname_id = "";
	public String usernam_id = "";
	public String times_id = "";
	public String userid_id = "";
	public String image_url_id = "";
	public String pinglun_count_id = "";
	public String love_id = "";
	public String mic_url_id = "";
	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixnero_index_u);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();

		// permitAll lifts StrictMode checks for this thread, so a del_ixnero call made on the main
		// thread is not rejected for doing network I/O.
		StrictMode.setThreadPolicy(policy);

		SharedPreferences prefs5 = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = prefs5.getString("username", "");
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView3 = (TextView) findViewById(R.id.textView3);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// Runs on a fresh instance before any adapter is set, so it returns at the null-adapter
		// check and leaves the layout unchanged.
		new ixnero().setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Only username is sent, URI-encoded.
				String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_ixnero_list_my"+ "?username="+ Uri.encode(username);
				HttpGet request = new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = client.execute(request);
					// On this first load, a non-200 status or an exception leaves tx_rul null, and
					// the JSONArray parse below then fails into the catch.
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
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id = id_id + jsonobj.getString("id") + ",";
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						// Commas in title and infos become two spaces and commas in myname a
						// full-width comma, so each record stays one entry after splitting. The
						// other fields are appended as they are.
						title_id = title_id
								+ jsonobj.getString("title").replace(",", "  ")
								+ ",";
						infos_id = infos_id
								+ jsonobj.getString("infos").replace(",", "  ")
								+ ",";

						photo_id = photo_id + jsonobj.getString("photo") + ",";
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "，")
								+ ",";
						usernam_id = usernam_id + jsonobj.getString("username")
								+ ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						userid_id = userid_id + jsonobj.getString("userid")
								+ ",";
						image_url_id = image_url_id
								+ jsonobj.getString("image_url") + ",";
						pinglun_count_id = pinglun_count_id
								+ jsonobj.getString("pinglun_count") + ",";
						love_id = love_id + jsonobj.getString("love") + ",";
						mic_url_id = mic_url_id + jsonobj.getString("mic_url")
								+ ",";
						// The last record's count wins. A non-numeric value throws into the catch.
						listcount = Integer.parseInt(jsonobj
								.getString("count"));
					}

				} catch (Exception localException) {
					// Failure sends message 2 (the toast) and still falls through to message 1.
					// The list is then built with count 0 from whatever was appended, and the
					// loading panel is hidden again.
					listcount = 0;
					handler.sendEmptyMessage(2);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		textView3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A visible loading panel means a load is running. Ignoring taps then keeps two
				// threads from appending to the same strings.
				if (loading.getVisibility() == View.VISIBLE) return;
				mListview.setVisibility(View.GONE);
				 loading.setVisibility(View.VISIBLE);
				 // Everything the thread appends to is reset, otherwise new records would follow
				 // the old ones. tx_rul is nulled so a failed request reaches the catch instead of
				 // reparsing the previous body.
				 id_id = "";
				 idx_id = "";
				 title_id = "";
				 infos_id = "";
				 photo_id = "";
				 myname_id = "";
				 usernam_id = "";
				 times_id = "";
				 userid_id = "";
				 image_url_id = "";
				 pinglun_count_id = "";
				 love_id = "";
				 mic_url_id = "";
				 listcount = 0;
				 tx_rul = null;
				// Same request and parsing as the thread started in onCreate.
				thread = new Thread(new Runnable() {

					@Override
					public void run() {
						String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_ixnero_list_my"
								+ "?username=" + Uri.encode(username);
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
						try {

							jsonary = new JSONArray(tx_rul);
							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj = jsonary.getJSONObject(i);
								id_id = id_id + jsonobj.getString("id") + ",";
								idx_id = idx_id + jsonobj.getString("idx") + ",";
								title_id = title_id + jsonobj.getString("title").replace(",", "  ") + ",";
								infos_id = infos_id + jsonobj.getString("infos").replace(",", "  ") + ",";

								photo_id = photo_id + jsonobj.getString("photo") + ",";
								myname_id = myname_id + jsonobj.getString("myname").replace(",", "，") + ",";
								usernam_id = usernam_id	+ jsonobj.getString("username") + ",";
								times_id = times_id + jsonobj.getString("times") + ",";
								userid_id = userid_id + jsonobj.getString("userid") + ",";
								image_url_id = image_url_id	+ jsonobj.getString("image_url") + ",";
								pinglun_count_id = pinglun_count_id	+ jsonobj.getString("pinglun_count") + ",";
								love_id = love_id + jsonobj.getString("love") + ",";
								mic_url_id = mic_url_id	+ jsonobj.getString("mic_url") + ",";
								listcount = Integer.parseInt(jsonobj.getString("count"));
							}

						} catch (Exception localException) {
							listcount = 0;
							handler.sendEmptyMessage(2);
						}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}

		});

		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result 1 and a fade, the same exit the back key takes.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});

		TextView01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "提示：长按住列表，可删除歌声", Toast.LENGTH_SHORT).show();
			 }
			});

	}

	/**
	 * Sends the delete on the calling thread with id appended unencoded. Nothing is returned, and
	 * a 200 body overwrites tx_rul.
	 */
	public void del_ixnero(String id) {
		String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/del_ixnero" + "?id=" + id;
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
		// A plain split drops trailing empty entries, so "7,9," gives ["7","9"], one entry per
		// record, while an empty accumulator still gives [""] of length 1. A field whose last
		// values are empty yields a shorter array, e.g. "5,," gives ["5"].
		id = id_id.split(",");
		idx = idx_id.split(",");
		title = title_id.split(",");
		infos = infos_id.split(",");
		photo = photo_id.split(",");
		myname = myname_id.split(",");
		usernam = usernam_id.split(",");
		times = times_id.split(",");
		userid = userid_id.split(",");
		image_url = image_url_id.split(",");
		pinglun_count = pinglun_count_id.split(",");
		love = love_id.split(",");
		mic_url = mic_url_id.split(",");

		adapter = new LoaderAdapter_my(
				listcount, this, id, idx, title, infos, photo, myname, usernam,
				times, userid, image_url, pinglun_count, love, mic_url);
		mListview.setAdapter(adapter);

	}

	/**
	 * Measures each child with unspecified size, sums the heights and adds
	 * dividerHeight*(count-1). For example, 4 items of 60px with divider 0 give 240. Without an
	 * adapter nothing changes.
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
				+listView.getDividerHeight()* (listAdapter.getCount() - 1);

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);
	}

	/**
	 * Bound to the main thread when constructed. Any message other than 2 rebuilds the adapter and
	 * swaps the loading panel for the list, which also makes the refresh control usable again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(ixnero.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {


	   // Back without repeat finishes with result 1 and a fade. false is returned in every case.
	   if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

	      setResult(1);
		   finish();
		   overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
	   }
	   return false;
	}
}
