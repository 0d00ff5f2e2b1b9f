/*
 * Shows the comments attached to one item, chosen by the "idx" extra, and lets the user post a new
 * comment. Each server call runs on its own worker thread and reports back through handler on the
 * main thread. The loader threads flatten the JSON array into comma-joined strings held in fields,
 * and message 1 makes setupListAdapter split those strings into the static arrays given to
 * LoaderAdapter_huifu. A successful post sends message 2, which calls reloadComments to clear the
 * strings and fetch the list again. The strings, jsonary, tx_rul and listcount are written on
 * worker threads and read on the main thread once the handler message arrives.
 */
package com.message;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.my.kongjian.my_kongjian;
import com.w.LoaderAdapter_huifu;
import com.evnono.xq.R;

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

public class pinglun extends Activity {
	public JSONArray jsonary;
	private LoaderAdapter_huifu adapter;
	public String url, idxx, username;
	public RelativeLayout loading;
	public Button button1;
	public EditText editText1;
	/**
	 * Each *_id string gains one value per comment row plus a trailing comma. For example, two
	 * rows with userid 7 and 9 give "7,9,", and split(",") later drops the trailing empty piece to
	 * give ["7","9"], so index j matches across all eight strings.
	 */
	public String tx_rul = null, userid_id = "", numberid_id = "", myname_id = "",
			photo_id = "", times_id = "", usernam_id = "", info_id = "",
			idx_id = "";
	/**
	 * Static, so these arrays belong to the class rather than to one screen instance; only
	 * setupListAdapter assigns them.
	 */
	public static String userid[], numberid[], myname[], photo[], times[],
			usernam[], info[], idx[];
	/**
	 * Overwritten by the "count" field of every row, so after the loop it holds the last row's
	 * value; an empty array leaves it unchanged.
	 */
	public int listcount;
	/**
	 * Holds only the most recently started worker; textView3 checks it before starting a reload.
	 */
	private Thread thread;
	public TextView textView3, textView2;

	protected static final String TAG = "xinxianshi";
	private ListView mListview;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.img_pinglun);
		android.os.StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Sent with each posted comment; it is "" when nothing is stored.
		SharedPreferences share = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = share.getString("username", "");

		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// Removes the notification posted under id 863, if it is still showing.
		notificationManager.cancel(863);

		// The launching intent must carry extras with "idx", because getExtras() is dereferenced
		// directly; the value goes into both the list query and the post request.
		idxx = getIntent().getExtras().getString("idx");
		textView3 = (TextView) findViewById(R.id.textView3);
		textView2 = (TextView) findViewById(R.id.textView2);
		editText1 = (EditText) findViewById(R.id.editText1);
		button1 = (Button) findViewById(R.id.button1);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		// The list stays hidden and the loading view stays shown until message 1 builds the
		// adapter.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(1);
		mListview
				.setOnItemClickListener(new OnItemClickListenerImpl());
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		editText1.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
				// Returning false for a null event or Enter lets the default editor handling run;
				// any other key action is reported as consumed.
				if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return false;
				}
				return true;
			}
		});
		thread = new Thread(new Runnable() {
			@Override
			public void run() {

				HttpGet request = new HttpGet(
						BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_img_pinglun_message?idx="
								+ idxx);
				HttpParams params = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(params);
				try {
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						// Set only on HTTP 200; otherwise it keeps its previous value, which is
						// null on the first load.
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}

				try {

					// If the body is not a JSON array or a row lacks a key, the catch sends
					// message 4, and message 1 still follows below.
					jsonary = new JSONArray(tx_rul);

					for (int j = 0; j < jsonary.length(); j++) {
						JSONObject jsonobj = jsonary.getJSONObject(j);
						userid_id = userid_id + jsonobj.getString("userid")
								+ ",";
						// Uses the loop index rather than a server field, so the rows are numbered
						// 0, 1, 2 and so on.
						numberid_id = numberid_id + j + ",";
						myname_id = myname_id + jsonobj.getString("myname")
								+ ",";
						photo_id = photo_id + jsonobj.getString("photo") + ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						usernam_id = usernam_id
								+ jsonobj.getString("username") + ",";
						info_id = info_id + jsonobj.getString("info") + ",";
						idx_id = idx_id + jsonobj.getString("id") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(4);
				}

				// Sent on every path, so the adapter is rebuilt from whatever rows were collected
				// before any failure.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		textView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Result code 1 reaches the caller, the same as on the back key.
				setResult(1);
				finish();
				pinglun.this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Applies the same normalisation as the request: spaces are dropped, ASCII commas
				// become full-width ones, and each newline becomes six spaces. So "  " becomes ""
				// and shows the empty-input toast, and in the length check below each newline
				// counts as six characters.
				if (editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("\n", "      ").equals("")) {
					Toast.makeText(pinglun.this, "请输入评论信息！", Toast.LENGTH_LONG).show();
				} else if (editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("\n", "      ").length() > 100) {
					Toast.makeText(pinglun.this, "评论信息不能大于100字", Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {
						@Override
						public void run() {

							// The posted text has no ASCII comma, which is the delimiter used when
							// rows are joined and split for the list.
							HttpGet request = new HttpGet(
									BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_img_pinglun?idx="
											+ idxx
											+ "&info="
											+ Uri.encode(editText1.getText()
													.toString()
													.replace(" ", "")
													.replace(",", "，")
													.replace("\n", "      "))
											+ "&username=" + Uri.encode(username));

							HttpParams params = new BasicHttpParams();
							HttpClient client = new DefaultHttpClient(params);
							// Stays false on an exception or on any status other than 200, and
							// that selects message 3.
							boolean ok = false;
							try {
								HttpResponse response = client.execute(request);
								if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

									url = EntityUtils.toString(response
											.getEntity());
									ok = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								client.getConnectionManager().shutdown();
							}

							Message msg = new Message();
							msg.what = ok ? 2 : 3;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});
		textView3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Taps are ignored while the last started worker (load, reload or post) is still
				// running.
				if (!thread.isAlive()) {
					reloadComments();
				}
			}
		});
	}

	/**
	 * Opens my_kongjian with the text of the tapped row's userid view, using request code 1.
	 */
	private class OnItemClickListenerImpl implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView ids;
			ids = (TextView) view.findViewById(R.id.userid);
			Intent intent = new Intent();
			intent = new Intent(pinglun.this, my_kongjian.class);
			intent.putExtra("idx", ids.getText().toString());
			startActivityForResult(intent, 1);
			pinglun.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	/**
	 * Message codes: 1 means the list data is ready, 2 means the post succeeded, 3 means the post
	 * failed, and 4 means the list failed to parse.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				reloadComments();
			} else if (msg.what == 3) {
				loading.setVisibility(View.GONE);
				Toast.makeText(pinglun.this, "评论失败，请重试！", Toast.LENGTH_LONG).show();
			} else if (msg.what == 4) {
				// Only shows a toast; the loading view is hidden when the following message 1
				// arrives.
				Toast.makeText(pinglun.this, "评论加载失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	public void setupListAdapter() {

		int count = this.listcount;
		// Assigned through this, but the targets are the static arrays declared above.
		this.userid = this.userid_id.split(",");
		this.numberid = this.numberid_id.split(",");
		this.myname = this.myname_id.split(",");
		this.photo = this.photo_id.split(",");
		this.times = this.times_id.split(",");
		this.usernam = this.usernam_id.split(",");
		this.info = this.info_id.split(",");
		this.idx = this.idx_id.split(",");
		// The row count is passed separately from the array lengths; it comes from listcount, not
		// from the number of split values.
		adapter = new LoaderAdapter_huifu(count, this, userid, numberid, myname,
				photo, times, usernam, info, idx);
		mListview.setAdapter(adapter);
	}

	/**
	 * Must run on the main thread because it changes views. It clears the strings before starting
	 * the worker, so the new rows are not appended to the old ones.
	 */
	public void reloadComments() {
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		// Clears the input, since this runs after a successful post.
		editText1.setText("");
		userid_id = "";
		numberid_id = "";
		myname_id = "";
		photo_id = "";
		times_id = "";
		usernam_id = "";
		info_id = "";
		idx_id = "";
		thread = new Thread(new Runnable() {
			@Override
			public void run() {

				HttpGet request = new HttpGet(
						BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_img_pinglun_message?idx="
								+ idxx);
				HttpParams params = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(params);
				try {
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}

				try {
					jsonary = new JSONArray(tx_rul);

					for (int j = 0; j < jsonary.length(); j++) {
						JSONObject jsonobj = jsonary.getJSONObject(j);
						userid_id = userid_id + jsonobj.getString("userid")
								+ ",";
						numberid_id = numberid_id + j + ",";
						myname_id = myname_id + jsonobj.getString("myname")
								+ ",";
						photo_id = photo_id + jsonobj.getString("photo") + ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						usernam_id = usernam_id
								+ jsonobj.getString("username") + ",";
						info_id = info_id + jsonobj.getString("info") + ",";
						idx_id = idx_id + jsonobj.getString("id") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
						
					}
				} catch (Exception  e) {
					handler.sendEmptyMessage(4);
				}

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	// ListView取不到高度,这个方法是根据取到的值来设置高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0 for both specs measures each row unconstrained.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 50 px with a 1 px divider give 150 + 1 × 2 = 152.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press and not on auto-repeats; false is returned for every
		// key, so default handling still runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(1);
			finish();
			pinglun.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

}
