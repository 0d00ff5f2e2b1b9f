/*
 * Shows the comments for one item, whose id arrives as the "id" intent extra, and lets the
 * signed-in user add a new comment. A background thread fetches a JSON array from the server and
 * appends each field to one of eight comma-terminated strings. Once those strings are filled, the
 * thread posts a message, and the main-thread handler splits them into parallel arrays for the
 * list adapter. Posting runs on its own thread as a GET request; success triggers reloadComments,
 * which clears the accumulators and repeats the fetch. Handler codes: 1 loaded, 2 posted, 3 post
 * failed, 4 parse error.
 */
package com.zenroro;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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
	/**
	 * Raw response body; stays null when the status is not 200 or the request throws, which makes
	 * the JSONArray constructor throw.
	 */
	public String tx_rul = null;

	private LoaderAdapter_huifu adapter;

	public Button button1;
	public RelativeLayout loading;
	public TextView textView3;
	public EditText editText1;
	public TextView textView2;
	public String idxx;
	public String url;
	public String username;
	/**
	 * Accumulators holding one comma-terminated entry per comment, aligned by index across all
	 * eight; they must be emptied before each fetch or new rows append to old ones.
	 */
	public String userid_id = "", numberid_id = "", myname_id = "",
			photo_id = "", times_id = "", usernam_id = "", info_id = "",
			idx_id = "";
	/**
	 * Static arrays produced by setupListAdapter from the accumulators, shared by every instance
	 * of this activity.
	 */
	public static String[] userid, numberid, myname, photo, times, usernam,
			info, idx;
	private ListView mListview;
	/**
	 * Overwritten on every row with that row's "count" field, so it ends holding the last row's
	 * value.
	 */
	public int listcount;

	protected static final String TAG = "xinxianshi";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_pinglun);
		// Lifts all StrictMode thread checks for the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences userinfo = getSharedPreferences("softinfo",
				MODE_PRIVATE);
		username = userinfo.getString("username", "");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry an "id" string extra; it becomes the idx parameter of
		// both the load and the post request.
		idxx = bundle.getString("id");

		textView3 = (TextView) findViewById(R.id.textView3);
		textView2 = (TextView) findViewById(R.id.textView2);
		editText1 = (EditText) findViewById(R.id.editText1);
		button1 = (Button) findViewById(R.id.button1);


		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0); // 去ListView滑动后的颜色
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(1);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		// Reports the event as consumed only for a non-null key event other than Enter; Enter, or
		// a null event, returns false so default handling applies.
		editText1.setOnEditorActionListener(new OnEditorActionListener() { // 回车事件
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 回车键不消费该事件
				return event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER;
			}
		});

		thread = new Thread(new Runnable() {
			public void run() {
				String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_love_pinglun?idx="
						+ idxx;
				HttpGet request = new HttpGet(uri);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params); // 得到对象
				HttpResponse response = null;
				try {
					response = httpClient.execute(request);
					int code = response.getStatusLine().getStatusCode();
					if (code == 200) {
						HttpEntity ent = response.getEntity();
						tx_rul = EntityUtils.toString(ent);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				try {
					// A null or non-array body throws here and jumps to the catch, skipping the
					// loop.
					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						userid_id += jsonobj.getString("userid") + ",";
						// numberid is just the row position: 0, 1, 2, …
						numberid_id += i + ",";
						// Commas inside name and info become full-width commas so the later
						// split(",") keeps columns aligned; info "a,b" is stored as "a，b," rather
						// than two entries.
						myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
						photo_id += jsonobj.getString("photo") + ",";
						times_id += jsonobj.getString("times") + ",";
						usernam_id += jsonobj.getString("username") + ",";
						info_id += jsonobj.getString("info").replace(",", "，") + ",";
						idx_id += jsonobj.getString("id") + ",";
						// A non-numeric count throws NumberFormatException, leaving rows before it
						// appended and later rows missing.
						listcount = Integer.parseInt(jsonobj
								.getString("count"));

					}
				} catch (Exception e) {
					handler.sendEmptyMessage(4);
				}
				// Message 1 is sent whether or not parsing failed, so the handler builds the list
				// from whatever rows were appended.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		textView2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Result code 1 is returned to the caller on leaving.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Validation uses the text after removing spaces, converting commas and turning
				// each newline into six spaces; input of only spaces becomes "" and is rejected.
				if (editText1
						.getText()
						.toString()
						.replace(" ", "")
						.replace(",", "，")
						.replace("\n",
								"      ").equals("")) {
					Toast.makeText(pinglun.this, "请输入评论信息！",
							Toast.LENGTH_LONG).show();
				} else {
					// Length is checked after that transformation, so newlines count six each: 90
					// characters plus 2 newlines measure 102 and are refused.
					if (editText1
							.getText()
							.toString()
							.replace(" ", "")
							.replace(",", "，")
							.replace("\n",
									"      ").length() > 100) {
						Toast.makeText(pinglun.this, "评论信息不能大于100字",
								Toast.LENGTH_LONG).show();
					} else {
						// The button stays hidden until the handler receives 2 or 3, preventing a
						// second post while one is pending.
						loading.setVisibility(View.VISIBLE);
						button1.setVisibility(View.GONE);

						thread = new Thread(new Runnable() {
							public void run() {
								// The text is read again on the worker thread with the same
								// transformation, then URI-encoded along with the stored username.
								String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_love_pinglun?idx="
										+ idxx
										+ "&info="
										+ Uri.encode(editText1
												.getText()
												.toString()
												.replace(
														" ",
														"")
												.replace(
														",",
														"，")
												.replace(
														"\n",
														"      "))
										+ "&username="
										+ Uri.encode(username);
								HttpGet request = new HttpGet(uri);
								HttpParams params = new BasicHttpParams();
								HttpClient httpClient = new DefaultHttpClient(
										params); // 得到对象
								HttpResponse response = null;
								boolean ok = false;
								try {
									response = httpClient.execute(request);
									int code = response.getStatusLine()
											.getStatusCode();
									if (code == 200) {
										HttpEntity ent = response.getEntity();
										url = EntityUtils.toString(ent);
										ok = true;
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								} finally {
									httpClient.getConnectionManager()
											.shutdown();
								}
								Message msg = new Message();
								// ok is set only after a 200 response; any other status or an
								// exception reports 3.
								msg.what = ok ? 2 : 3;
								handler.sendMessage(msg);

							}
						});
						thread.start();

					}
				}
			}
		});
		textView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ignored while a load or post is in progress.
				if (loading.getVisibility() == View.VISIBLE) return;
				reloadComments();
			}
		});
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 4 only shows a toast; the code 1 that follows hides the spinner.
			if (msg.what == 4) {
				Toast.makeText(pinglun.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.what == 1) {
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} else {
				if (msg.what == 2) {
					loading.setVisibility(View.GONE);
					button1.setVisibility(View.VISIBLE);
					// After a successful post, reloadComments clears the input and fetches the
					// list again.
					reloadComments();
				} else if (msg.what == 3) {
					loading.setVisibility(View.GONE);
					button1.setVisibility(View.VISIBLE);
					Toast.makeText(pinglun.this, "评论失败，请重试！",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	private Thread thread;

	// 拆分拼接好的数据并绑定到列表
	public void setupListAdapter() {
		// split drops trailing empty strings, so "7,9," gives ["7","9"]; an empty accumulator
		// gives one empty string while listcount is 0.
		userid = userid_id.split(",");
		numberid = numberid_id.split(",");
		myname = myname_id.split(",");
		photo = photo_id.split(",");
		times = times_id.split(",");
		usernam = usernam_id.split(",");
		info = info_id.split(",");
		idx = idx_id.split(",");
		adapter = new LoaderAdapter_huifu(listcount, pinglun.this, userid,
				numberid, myname, photo, times, usernam, info, idx);
		mListview.setAdapter(adapter);
	}

	public void reloadComments() {
		// Everything the fetch appends to is reset first.
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		editText1.setText("");
		userid_id = "";
		numberid_id = "";
		myname_id = "";
		photo_id = "";
		times_id = "";
		usernam_id = "";
		info_id = "";
		idx_id = "";
		listcount = 0;
		// Reset so a failed request is not parsed using the previous body.
		tx_rul = null;
		// Same fetch as in onCreate.
		thread = new Thread(new Runnable() {
			public void run() {
				String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_love_pinglun?idx="
						+ idxx;
				HttpGet request = new HttpGet(uri);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params); // 得到对象
				HttpResponse response = null;
				try {
					response = httpClient.execute(request);
					int code = response.getStatusLine().getStatusCode();
					if (code == 200) {
						HttpEntity ent = response.getEntity();
						tx_rul = EntityUtils.toString(ent);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						userid_id += jsonobj.getString("userid") + ",";
						numberid_id += i + ",";
						myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
						photo_id += jsonobj.getString("photo") + ",";
						times_id += jsonobj.getString("times") + ",";
						usernam_id += jsonobj.getString("username") + ",";
						info_id += jsonobj.getString("info").replace(",", "，") + ",";
						idx_id += jsonobj.getString("id") + ",";
						listcount = Integer.parseInt(jsonobj
								.getString("count"));

					}
				} catch (Exception e) {
					handler.sendEmptyMessage(4);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Sizes the list to show every row by adding the measured row heights and the dividers between
	 * them: 3 rows of 60px with a 1px divider give 180 + 2 = 182.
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
			// A 0 spec means UNSPECIFIED mode, so each row measures at the size it asks for.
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
		// Only the first press (repeat count 0) finishes the activity with result 1; false is
		// returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	/**
	 * Opens my_kongjian for the clicked row's user with request code 1.
	 */
	private class OnItemClickListenerImpl implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row layout must contain a TextView with id userid; its text is passed as the
			// "idx" extra.
			TextView ids = (TextView) view.findViewById(R.id.userid);
			new Intent();
			Intent intent = new Intent(pinglun.this, my_kongjian.class);
			intent.putExtra("idx", ids.getText().toString());
			startActivityForResult(intent, 1);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}

	}
}
