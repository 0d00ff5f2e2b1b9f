/*
 * Lists the replies to one item and posts new ones. The servlet pair is chosen by kind and the
 * screen by layout, and subclasses set both in their constructors. reloadComments clears the
 * fields and starts a thread that reads select_<kind>, appends each reply's fields into
 * comma-joined strings and posts message 1. The handler then has setupListAdapter split those
 * strings into the static arrays and bind LoaderAdapter_liuyan_pinglun. Posting checks the box and
 * calls add_<kind> on a thread. It reports 2 on a 200 reply, which starts a reload, or 3
 * otherwise. thread always holds the worker started last.
 */
package com.my.kongjian;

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

/**
 * Replies to one guestbook message (extra idx = message id), and a box to add one. The replies to an
 * impression, a signature and a mood are the same screen on their own servlets and layout.
 */
public class add_liuyan_huifu extends Activity {
	/** The servlets select_<kind> and add_<kind>. */
	protected String kind = "liuyan_huifu";
	/**
	 * Read by setContentView in onCreate. Subclass constructors assign it after these field
	 * initializers run and before onCreate, so their layout wins.
	 */
	protected int layout = R.layout.add_liuyan_huifu;

	public TextView textView2, TextView01;
	public EditText editText1;
	public Button button1;
	public RelativeLayout loading;

	/**
	 * The item id from the "idx" extra. It is sent, unencoded, with both the list and post
	 * requests.
	 */
	public String idxx;
	/**
	 * username is the logged-in name from the softinfo preferences. tx_rul holds the raw list
	 * reply, and url holds the raw post reply.
	 */
	public String username, tx_rul = null, url;

	private ListView mListview;

	/**
	 * Parallel comma-joined columns that reloadComments rebuilds, with one entry per reply.
	 */
	public String userid_id = "";
	public String numberid_id = "";
	public String myname_id = "";
	public String photo_id = "";
	public String times_id = "";
	public String usernam_id = "";
	public String info_id = "";
	public String idx_id = "";
	/**
	 * The reply count from the last row's "count". It sizes the adapter and is the position
	 * scrolled to.
	 */
	public int listcount;
	public JSONArray jsonary;

	/**
	 * These arrays are static, so every instance of this class and its subclasses shares them.
	 * Each setupListAdapter call replaces them.
	 */
	public static String[] userid;
	public static String[] numberid;
	public static String[] myname;
	public static String[] photo;
	public static String[] times;
	public static String[] usernam;
	public static String[] info;
	public static String[] idx;

	/**
	 * what 1 means the list was loaded, with arg1 set to 1 if parsing failed. 2 means the post was
	 * accepted and 3 means it failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The adapter is bound even after a failure, so rows parsed before the error still
				// show.
				setupListAdapter();
				if (msg.arg1 == 1) {
					Toast.makeText(add_liuyan_huifu.this, "加载失败", Toast.LENGTH_LONG).show();
				}

				mListview.setVisibility(ListView.VISIBLE);
				loading.setVisibility(RelativeLayout.GONE);
			} else if (msg.what == 2) {
				loading.setVisibility(RelativeLayout.GONE);
				button1.setVisibility(Button.VISIBLE);
				// Reloading after a post also empties the box and refetches, so the new reply
				// appears in the list.
				reloadComments();
			} else if (msg.what == 3) {
				loading.setVisibility(RelativeLayout.GONE);
				button1.setVisibility(Button.VISIBLE);
				Toast.makeText(add_liuyan_huifu.this, "点评失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// 放开线程策略限制，允许在主线程进行网络等操作
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// permitAll lets code on the main thread do disk and network work without StrictMode
		// penalties.
		StrictMode.setThreadPolicy(policy);
		SharedPreferences myshare = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = myshare.getString("username", "");

		Bundle myBundle = this.getIntent().getExtras();
		idxx = myBundle.getString("idx");

		textView2 = (TextView) findViewById(R.id.textView2);
		editText1 = (EditText) findViewById(R.id.editText1);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		button1 = (Button) findViewById(R.id.button1);
		mListview = (ListView) this.findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());
		loading = (RelativeLayout) this.findViewById(R.id.loading);

		editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Consumes only key events other than Enter. IME actions arrive with a
						// null event and return false, as Enter does, so both get default
						// handling.
						return event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER;
					}
				});

		// First load of the list. It also clears the box.
		reloadComments();

		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces are removed, commas become full-width and each newline becomes six spaces
				// before the check. For example, "a b\nc" becomes "ab      c" with length 9, so
				// newlines count heavily toward the 100-character cap.
				if (editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("\n", "      ").equals("")) {
					Toast.makeText(add_liuyan_huifu.this, "请输入点评内容！",
							Toast.LENGTH_LONG).show();
				} else if (editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("\n", "      ").length() > 100) {
					Toast.makeText(add_liuyan_huifu.this, "点评内容不能大于100字",
							Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(RelativeLayout.VISIBLE);
					button1.setVisibility(Button.GONE);
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// The text gets the same transform as in the check, then Uri.encode
							// escapes it and the user name for the query.
							String urls = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_" + kind + "?idx="
									+ idxx
									+ "&info="
									+ Uri.encode(editText1.getText().toString()
											.replace(" ", "").replace(",", "，")
											.replace("\n", "      "))
									+ "&username=" + Uri.encode(username);
							HttpGet httprequest = new HttpGet(urls);
							HttpParams httpParameters = new BasicHttpParams();

							HttpClient httpclient = new DefaultHttpClient(
									httpParameters);
							boolean ok = false;
							try {
								HttpResponse httpresonse = httpclient
										.execute(httprequest);
								if (httpresonse.getStatusLine()
										.getStatusCode() == 200) {
									url = EntityUtils.toString(httpresonse
											.getEntity());
									ok = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								httpclient.getConnectionManager().shutdown();
							}
							Message msg = new Message();
							// Only a 200 reply counts as success. The body is kept in url.
							msg.what = ok ? 2 : 3;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});

		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// thread is whichever worker started last, load or post, so a refresh is ignored
				// while it is still running.
				if (thread != null && thread.isAlive()) {
					return;
				}
				reloadComments();
			}
		});
	}

	// Splits the comma-joined fields into arrays and binds them to the list.
	public void setupListAdapter() {
		// split drops trailing empty strings, so the final comma adds no entry. With no replies,
		// each array holds one empty string.
		userid = userid_id.split(",");
		numberid = numberid_id.split(",");
		myname = myname_id.split(",");
		photo = photo_id.split(",");
		times = times_id.split(",");
		usernam = usernam_id.split(",");
		info = info_id.split(",");
		idx = idx_id.split(",");

		adapter = new LoaderAdapter_liuyan_pinglun(listcount, add_liuyan_huifu.this,
				userid, numberid, myname, photo, times, usernam, info, idx);
		mListview.setAdapter(adapter);
		// Selecting position listcount scrolls the list to its end.
		mListview.setSelection(listcount);
	}

	// Clears the box and the fields and loads the replies again.
	public void reloadComments() {
		// Every column and listcount must be reset because the worker only appends. Without the
		// reset, a reload would repeat the old rows.
		mListview.setVisibility(ListView.GONE);
		loading.setVisibility(RelativeLayout.VISIBLE);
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
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// If the request fails, tx_rul stays null, the JSONArray parse below throws and
				// the load is flagged as failed.
				tx_rul = null;
				String urls = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "?idx="
						+ idxx;
				HttpGet httprequest = new HttpGet(urls);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse httpresonse = httpclient.execute(httprequest);
					if (httpresonse.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(httpresonse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}

				boolean failed = false;
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						userid_id += jsonobj.getString("userid") + ",";
						// This column holds the row's position in the reply, not a value from the
						// server.
						numberid_id += i + ",";
						myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
						photo_id += jsonobj.getString("photo") + ",";
						times_id += jsonobj.getString("times") + ",";
						usernam_id += jsonobj.getString("username") + ",";
						info_id += jsonobj.getString("info").replace(",", "，") + ",";
						idx_id += jsonobj.getString("id") + ",";
						// Overwritten on every row, so the last row's value is kept. With no rows
						// it stays at the 0 set above.
						listcount = Integer
								.parseInt(jsonobj.getString("count"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}

				Message msg = new Message();
				msg.what = 1;
				// arg1 tells the handler to show the failure toast. The list is bound either way.
				msg.arg1 = failed ? 1 : 0;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, closes the screen with result code 1.
		// Returning false leaves the event unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	private LoaderAdapter_liuyan_pinglun adapter;

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each row keeps the poster's user id in its userid text view. That text is passed to
			// my_kongjian_bg as "idx".
			TextView ids = (TextView) view.findViewById(R.id.userid);

			Intent intent = new Intent();
			intent.setClass(add_liuyan_huifu.this, my_kongjian_bg.class);
			intent.putExtra("idx", ids.getText().toString());
			startActivityForResult(intent, 1);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}

	}

}
