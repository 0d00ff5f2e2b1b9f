/*
 * Shows the comment list for the item whose id arrives in the "idx" extra, and lets the signed-in
 * user post a new comment. A worker thread fetches a JSON array from select_evrevex_pinglun and
 * appends each column to a comma-joined string field. It then posts message 1 to the handler, or
 * message 4 on failure, and the handler splits those strings in setupListAdapter and binds them to
 * the list. Posting goes through add_evrevex_pinglun, and message 2 then calls reloadComments,
 * which clears the joined strings before fetching again. listLoading and reloadPending keep at
 * most one list fetch running and queue one more behind it.
 */
package com.evrevex;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class pinglun_list extends Activity {
	public JSONArray jsonary;
	/**
	 * Raw response body. reloadComments sets it back to null so that a failed request cannot
	 * reparse the previous body.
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
	 * Each string holds one value per row, each followed by a comma, so two rows give "u1,u2,".
	 * Commas inside myname and info become the full-width "，" so that they cannot split a value.
	 */
	public String userid_id = "", numberid_id = "", myname_id = "",
			photo_id = "", times_id = "", usernam_id = "", info_id = "",
			idx_id = "";
	/**
	 * Static, so the arrays from the last setupListAdapter call are shared by every instance of
	 * this activity.
	 */
	public static String[] userid, numberid, myname, photo, times, usernam,
			info, idx;
	private ListView mListview;
	/**
	 * Taken from the "count" field of the last parsed row. It keeps its previous value when the
	 * array is empty.
	 */
	public int listcount;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglun_list);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences userinfo = getSharedPreferences("softinfo",
				MODE_PRIVATE);
		// Empty when nothing is stored under "username". It is sent with each new comment.
		username = userinfo.getString("username", "");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// idxx selects which item's comments are fetched and which item a new comment is posted
		// to.
		idxx = bundle.getString("idx");

		textView3 = (TextView) findViewById(R.id.textView3);
		textView2 = (TextView) findViewById(R.id.textView2);
		editText1 = (EditText) findViewById(R.id.editText1);
		button1 = (Button) findViewById(R.id.button1);


		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0); // 去ListView滑动后的颜色
		// The list stays hidden behind the loading panel until the handler receives message 1 or
		// 4.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(1);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		// The first fetch below does not go through reloadComments, so the flag is set here. A
		// reload requested in the meantime is then queued instead of running in parallel.
		listLoading = true;

		editText1.setOnEditorActionListener(new OnEditorActionListener() { // 回车事件
			// A null event, which an IME action sends, and the Enter key both return false, so
			// default handling goes on. Any other key event is reported as handled.
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 回车键不消费该事件
				return event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER;
			}
		});

		// Same request and parsing as reloadComments, but with the joined strings still at their
		// initial empty values.
		thread = new Thread(new Runnable() {
			public void run() {
				String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_evrevex_pinglun?idx="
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
						// Stores the row index rather than a server field, so three rows give
						// "0,1,2,".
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
					e.printStackTrace();
					handler.sendEmptyMessage(4);
					return;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		textView2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Result code 1 is set on every way out, including the back key.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Spaces are removed, commas become "，" and each newline becomes six spaces. The
				// same steps run in the check, the length test and the request.
				if (editText1
						.getText()
						.toString()
						.replace(" ", "")
						.replace(",", "，")
						.replace("\n",
								"      ").equals("")) {
					Toast.makeText(pinglun_list.this, "请输入评论信息！",
							Toast.LENGTH_LONG).show();
				} else {
					// The limit counts the normalized text, so "ab\ncd" counts as "ab      cd",
					// which is 10 characters.
					if (editText1
							.getText()
							.toString()
							.replace(" ", "")
							.replace(",", "，")
							.replace("\n",
									"      ").length() > 100) {
						Toast.makeText(pinglun_list.this, "评论信息不能大于100字",
								Toast.LENGTH_LONG).show();
					} else {
						// Hiding button1 stops a second submission until message 2 or 3 shows it
						// again.
						loading.setVisibility(View.VISIBLE);
						button1.setVisibility(View.GONE);

						thread = new Thread(new Runnable() {
							public void run() {
								// The comment text and username are passed through Uri.encode,
								// while idxx is appended as given.
								String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_evrevex_pinglun?idx="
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
								// Message 2 only for status 200. Any other status or an exception
								// gives 3.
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
				reloadComments();
			}
		});
	}

	/**
	 * Message codes are 1 for list loaded, 2 for comment posted, 3 for post failed and 4 for list
	 * failed. Handling them here keeps all view changes off the worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				loadDone();
			} else {
				if (msg.what == 2) {
					loading.setVisibility(View.GONE);
					button1.setVisibility(View.VISIBLE);
					// The reload also empties editText1. If a list fetch is still running, the
					// reload is queued and runs from loadDone.
					reloadComments();
				} else if (msg.what == 3) {
					loading.setVisibility(View.GONE);
					button1.setVisibility(View.VISIBLE);
					Toast.makeText(pinglun_list.this, "评论失败，请重试！",
							Toast.LENGTH_LONG).show();
				} else if (msg.what == 4) {
					// On failure the list shows its previous adapter, or nothing on the first
					// load.
					mListview.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					Toast.makeText(pinglun_list.this, "评论加载失败，请重试！",
							Toast.LENGTH_LONG).show();
					// Both outcomes must call loadDone. Otherwise listLoading would stay true and
					// every later reload would only be queued.
					loadDone();
				}
			}
		}
	};

	private Thread thread;
	private boolean listLoading, reloadPending;

	/**
	 * Clears the busy flag first so that the queued reloadComments call is not queued again.
	 */
	private void loadDone() {
		listLoading = false;
		if (reloadPending) {
			reloadPending = false;
			reloadComments();
		}
	}

	// 拆分拼接好的数据并绑定到列表
	public void setupListAdapter() {
		// A limit of -1 keeps the trailing empty piece, so "u1,u2," gives ["u1","u2",""] and ""
		// gives [""]. Each array is therefore one entry longer than the row count, and listcount
		// goes to the adapter separately.
		userid = userid_id.split(",", -1);
		numberid = numberid_id.split(",", -1);
		myname = myname_id.split(",", -1);
		photo = photo_id.split(",", -1);
		times = times_id.split(",", -1);
		usernam = usernam_id.split(",", -1);
		info = info_id.split(",", -1);
		idx = idx_id.split(",", -1);
		adapter = new LoaderAdapter_huifu(listcount, pinglun_list.this, userid,
				numberid, myname, photo, times, usernam, info, idx);
		mListview.setAdapter(adapter);
	}

	/**
	 * While a fetch runs, this only records the request, and loadDone repeats the call once that
	 * fetch ends.
	 */
	public void reloadComments() {
		if (listLoading) {
			reloadPending = true;
			return;
		}
		listLoading = true;
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		editText1.setText("");
		// The parsing loop appends, so without this reset the rows of the previous load would be
		// repeated.
		userid_id = "";
		numberid_id = "";
		myname_id = "";
		photo_id = "";
		times_id = "";
		usernam_id = "";
		info_id = "";
		idx_id = "";
		tx_rul = null;
		thread = new Thread(new Runnable() {
			public void run() {
				String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_evrevex_pinglun?idx="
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
					e.printStackTrace();
					handler.sendEmptyMessage(4);
					return;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Returns false for every key, so no key event is reported as consumed, even after the back
	 * key has finished the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	private class OnItemClickListenerImpl implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's userid text goes to my_kongjian as its "idx" extra.
			TextView ids = (TextView) view.findViewById(R.id.userid);
			Intent intent = new Intent(pinglun_list.this, my_kongjian.class);
			intent.putExtra("idx", ids.getText().toString());
			startActivityForResult(intent, 1);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}

	}
}
