/*
 * A group chat screen that loads the group's messages from a server, shows them in a list,
 * refreshes them on a timer, and sends text or recorded voice messages. onCreate reads the group's
 * fields from the launching intent and starts worker threads: one fetches the owner's profile for
 * the avatar, one fetches the message list. Each worker ends by sending a code to the Handler,
 * which updates the views on the UI thread. Message records are parsed into comma-joined static
 * strings, which setupListAdapter or refreshListAdapter split into ChatMsgEntity rows. The
 * listLoading flag keeps a poll from overlapping a pending load.
 */
package com.velnedor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian_bg;
import com.simon.img.AsyncImageLoader3;
import com.jankey.record.AudioRecorder;
import com.jankey.record.UploadUtil;
import com.evnono.xq.random;
import com.alnetix.ChatMsgEntity;
import com.alnetix.ChatMsgViewAdapter;
import com.evnono.xq.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class spk_to extends Activity {

	/**
	 * Number of rows to build; each parsed record overwrites it with its "count", so the last
	 * record's value wins. It is set to 0 on a failed initial load and after setupListAdapter
	 * runs.
	 */
	public int listcount;

	public Button button3, button5, Buttoncc;

	/**
	 * Created by the long-press handler and stopped by the touch-up handler; until a long press
	 * has happened it is null.
	 */
	public AudioRecorder mr;

	/**
	 * Endpoint that uploadClip posts the recorded file to, before it announces the clip.
	 */
	public String requestURL = BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_spk_to";

	/**
	 * Base name of the current clip; uploadClip uses it for both the local file path and the
	 * server address, so the two must match.
	 */
	String name = "";

	/**
	 * Parsed profile of the group owner; stays null if the fetch or the parse fails, and the
	 * handler checks for that before loading the photo.
	 */
	public JSONObject js;

	/**
	 * Raw reply text, written by both the profile thread and the text-send thread.
	 */
	public String url;

	public String zu_type = null;

	ImageView ImageView01;

	ChatMsgEntity entity;

	public String qunzhu = null;

	public String tx;

	public String zu_name = null;

	public TextView TextView01, textView1, textView4, textView6;

	public RelativeLayout loading;

	public EditText editText1;

	private Thread thread;

	public ConnectivityManager con;

	public boolean wifi;

	public boolean internet;

	public ListView list1;

	private ChatMsgViewAdapter mAdapter;

	long end;

	long st;

	/**
	 * Accumulators filled by the list parsers: each record appends one value plus a trailing comma
	 * to every string, so index i in each string refers to the same message. Being static, they
	 * are shared by every instance of this class.
	 */
	public static String call_info_id = "";

	public static String times_id = "";

	public static String spk_id = "";

	public static String mic_id = "";

	public static String names_id = "";

	public static String imagename_id = "";

	public static String useridid_id = "";

	/**
	 * Split results of the accumulators; split with limit -1 keeps the trailing empty entry, so
	 * "a,b," gives three items and index listcount is that empty one.
	 */
	public static String[] call_info, times, spk, mic, names, imagename, useridid;

	public JSONArray jsonary;

	public String idx = null;

	public String userid = null;

	/**
	 * Raw reply of the message-list request; if a request fails, the previous reply stays here and
	 * is parsed again.
	 */
	public String tx_rul;

	public String username;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spk_to);
		// Lifts all StrictMode thread-policy checks for the calling thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Current user's name, empty if not stored; it is sent as the sender and compared with
		// each record's "spk_to" to mark own messages.
		SharedPreferences pre = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = pre.getString("username", "");

		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView6 = (TextView) findViewById(R.id.textView6);
		editText1 = (EditText) findViewById(R.id.editText1);
		button3 = (Button) findViewById(R.id.button3);
		
		button5 = (Button) findViewById(R.id.button5);
		Buttoncc = (Button) findViewById(R.id.Buttoncc);

		ImageView01 = (ImageView) findViewById(R.id.ImageView01);

		list1 = (ListView) findViewById(R.id.listView1);
		// A fresh instance only to call the height helper; list1 has no adapter yet, so the helper
		// returns at its null check without changing anything.
		spk_to app = new spk_to();

		app.setListViewHeightBasedOnChildren(list1);
		list1.setCacheColorHint(0);
		list1.setDividerHeight(0);

		// List stays hidden and the spinner visible until handler code 1 arrives.
		list1.setVisibility(View.GONE);

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		
		// First poll runs five seconds from now; after that add re-posts itself every seven
		// seconds.
		handler.postDelayed(add, 5000);

		Intent _Intent = getIntent();
		Bundle _Bundle = _Intent.getExtras();

		// The launching intent must carry these extras; zu_name is read with length() below, so it
		// must not be null.
		idx = _Bundle.getString("idx");
		zu_type = _Bundle.getString("zu_type");
		qunzhu = _Bundle.getString("qunzhu");
		zu_name = _Bundle.getString("zu_name");
		userid = _Bundle.getString("userid");

		// Fetches the owner's profile by userid, parses it into js and signals code 0 so the
		// avatar is loaded on the UI thread.
		thread = new Thread(new Runnable() {

			private JSONTokener jsonParser;

			@Override
			public void run() {

				// 此处需要一个http地址（内有相应返回值）
				String path = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_userinfo_id?id="
						+ userid;
				HttpGet request = new HttpGet(path);
				HttpParams params = new BasicHttpParams();

				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						url = EntityUtils.toString(response.getEntity());
						// 在这里得到的url即是我从服务器上得到的字符串
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				// 分析字符串

				jsonParser = new JSONTokener(url);

				try {
					// If the body is not a JSON object, the cast or parse throws, the exception is
					// caught and js stays null.
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);

			}
		});
		thread.start();
		
		

		// The owner label and the avatar below both open my_kongjian_bg for the same userid, with
		// request code 1.
		textView4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent ii = new Intent();
				ii = new Intent(spk_to.this, my_kongjian_bg.class);
				ii.putExtra("idx", userid);
				startActivityForResult(ii, 1);
				spk_to.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		ImageView01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent ii = new Intent();
				ii = new Intent(spk_to.this, my_kongjian_bg.class);
				ii.putExtra("idx", userid);
				startActivityForResult(ii, 1);
				spk_to.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		button3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Input is normalised by removing spaces, turning ASCII commas into full-width
				// ones and each newline into six spaces. "  " becomes empty and gets the
				// empty-input toast, while a lone newline becomes six characters and passes. The
				// length limit is checked on the normalised text.
				if ((editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("\n", "      "))
						.equals("")) {
					Toast.makeText(spk_to.this, "请输入聊天内容！", Toast.LENGTH_LONG)
							.show();
				} else if ((editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("\n", "      ")).length() > 100) {

					Toast.makeText(spk_to.this, "聊天内容不能大于100字",
							Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					// Sends the text with the group fields and files=txt; the info value is
					// re-read from the field and normalised the same way as in the check.
					thread = new Thread(new Runnable() {

						@Override
						public void run() {
							// 此处需要一个http地址（内有相应返回值）

							String path = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_zu_spk?idx="
									+ idx + "&username=" + Uri.encode(username)
									+ "&zu_name=" + Uri.encode(zu_name) + "&zu_type=" + Uri.encode(zu_type) + "&qunzhu=" + Uri.encode(qunzhu) + "&info="
											+ Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))
									+ "&files="
									+ "txt"
									+ "&spk_to=" + Uri.encode(username);
							HttpGet request = new HttpGet(path);
							HttpParams params = new BasicHttpParams();

							HttpClient httpClient = new DefaultHttpClient(
									params);
							boolean ok = false;
							try {
								HttpResponse response = httpClient
										.execute(request);
								if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
									url = EntityUtils.toString(response
											.getEntity());
									ok = true;
									// 在这里得到的url即是我从服务器上得到的字符串

								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								httpClient.getConnectionManager().shutdown();
							}

							Message msg = new Message();
							// ok is true only on HTTP 200; a thrown exception leaves it false, so
							// the handler shows the failure toast.
							msg.what = ok ? 3 : 4;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}

		});

		// Titles longer than 8 characters are cut: a 10-character name shows its first 8 followed
		// by "...".
		if (zu_name.length() > 8) {
			textView1.setText(zu_name.substring(0, 8) + "...");
		} else {
			textView1.setText(zu_name);
		}

		textView4.setText("群主：" + qunzhu);

		// Initial message-list load; it ends with code 1, which builds the adapter.
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// 此处需要一个http地址（内有相应返回值）

				String path = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_spk_to?idx=" + idx;
				HttpGet request = new HttpGet(path);
				HttpParams params = new BasicHttpParams();

				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
						// 在这里得到的url即是我从服务器上得到的字符串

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
						// Commas in free text are replaced with full-width ones so that splitting
						// on "," keeps every column aligned.
						call_info_id += jsonobj.getString("info").replace(",", "，") + ",";
						spk_id += jsonobj.getString("spk_to") + ",";
						mic_id += jsonobj.getString("files") + ",";
						times_id += jsonobj.getString("times") + ",";
						names_id += jsonobj.getString("myname").replace(",", "，") + ",";
						imagename_id += jsonobj.getString("image_url") + ",";
						useridid_id += jsonobj.getString("userid") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
						count_spk = jsonobj.getString("count_spk");

					}
				} catch (Exception ex) {
					// Any parse error marks the load failed and zeroes the count, so
					// setupListAdapter builds no rows and clears whatever was appended before the
					// error.
					loadFailed = true;
					listcount = 0;
				}

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		// Set before the thread starts so a poll tick cannot begin until handler code 1 has built
		// the adapter.
		listLoading = true;
		thread.start();

		// A long press starts a recording whose name joins the user name with a value from
		// random's getYanzhengma; st keeps the start time. Returning false leaves the press
		// unconsumed.
		Buttoncc.setOnLongClickListener(new Button.OnLongClickListener() {
			public boolean onLongClick(View v) {
				try {
					random ra = new random();
					ra = ra.yanzhengma_ok();
					name = "spk" + username + "spk_to" + ra.getYanzhengma();
					mr = new AudioRecorder(name);
					mr.start();
					st = Calendar.getInstance().getTimeInMillis();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		// On release the recorder is stopped; if stop throws, for example when no recording was
		// started, end stays 0 and the short-clip toast is shown. A clip must last at least 1500
		// ms: a start at 10000 and a release at 11200 give 1200, which is rejected.
		Buttoncc.setOnTouchListener(new Button.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					end = 0L;
					try {
						mr.stop();
						end = Calendar.getInstance().getTimeInMillis();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (end != 0L && end - st >= 1500L) {
						uploadClip();
					} else {
						Toast.makeText(spk_to.this, "录音时间太短！请重新说", Toast.LENGTH_LONG).show();
					}
				}
				return false;
			}
		});

		// Leaving cancels the poll timer first, so no further poll is scheduled for this screen.
		TextView01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				handler.removeCallbacks(add);
				spk_to.this.setResult(1);
				spk_to.this.finish();
				spk_to.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);

			}
		});
		
		// Opens fangwen for this group's idx, with request code 1.
		button5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent ii = new Intent();
				ii = new Intent(spk_to.this, fangwen.class);
				ii.putExtra("idx",idx);
				startActivityForResult(ii, 1);
				spk_to.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		

	}

	/**
	 * Written by a worker thread and read by the handler on the UI thread, hence volatile.
	 */
	private volatile boolean loadFailed;
	/** A list load or poll is running; the poller skips its turn until its reply is shown. */
	private boolean listLoading;
	/**
	 * Dispatches the worker codes on the UI thread: 0 profile ready, 1 initial list loaded, 2 poll
	 * result, 3 send succeeded, 4 send failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (js != null) loadUserPhoto();
			} else if (msg.what == 1) {
				// Clearing the flag lets the next timer tick start a poll.
				listLoading = false;
				if (loadFailed) {
					loadFailed = false;
					Toast.makeText(spk_to.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				// Creates mAdapter; it must exist before any code 2, because refreshListAdapter
				// calls mAdapter.refresh, and the listLoading gate keeps polls from starting until
				// this has run.
				setupListAdapter();
				list1.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				
			} else if (msg.what == 2) {
				listLoading = false;
				refreshListAdapter();
				list1.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} else if (msg.what == 3) {
				loading.setVisibility(View.GONE);
				clearInputAfterSend();

			} else if (msg.what == 4) {
				loading.setVisibility(View.GONE);
				Toast.makeText(spk_to.this, "发送失败，请重试！", Toast.LENGTH_LONG).show();
			}
		};
	};
	
	/**
	 * Re-posts itself every seven seconds whether or not pollMessages started a request.
	 */
	Runnable add = new Runnable() {
		@Override
		public void run() {
			pollMessages();
			
			handler.postDelayed(this, 7000);
		}
	};

	/**
	 * Splits the accumulators and builds one entity per index below listcount. Two records give
	 * "a,b," and ["a","b",""], and with listcount 2 only indices 0 and 1 are used. It then
	 * installs a new adapter, clears the accumulators and scrolls to the last row.
	 */
	public void setupListAdapter() {
		textView6.setText("群人数：" + count_spk + "人");
		mDataArrays = new ArrayList<ChatMsgEntity>();
		call_info = call_info_id.split(",", -1);
		spk = spk_id.split(",", -1);
		mic = mic_id.split(",", -1);
		times = times_id.split(",", -1);
		names = names_id.split(",", -1);
		useridid = useridid_id.split(",", -1);

		imagename = imagename_id.split(",", -1);

		for (int i = 0; i < listcount; i++) {
			entity = new ChatMsgEntity();

			// Even and odd rows receive the same fields; only the msgType set below differs
			// between rows.
			if (i % 2 == 0) {

				entity.setInfo(call_info[i]);
				entity.setDate(times[i]);
				entity.setMic(mic[i]);
				entity.setSpk_to(names[i]);
				entity.setImagename(imagename[i]);
				entity.setUserid(useridid[i]);

			} else {
				entity.setInfo(call_info[i]);
				entity.setDate(times[i]);
				entity.setMic(mic[i]);
				entity.setSpk_to(names[i]);
				entity.setImagename(imagename[i]);
				entity.setUserid(useridid[i]);

			}
			// Rows whose sender equals the current user are flagged as own messages.
			if (spk[i].equals(username)) {
				entity.setMsgType(true);
			} else {

				entity.setMsgType(false);
			}

			mDataArrays.add(entity);

		}
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		list1.setAdapter(mAdapter);

		// Clearing is needed because the next parse appends to these strings; otherwise old rows
		// would sit in front of the new ones and shift every index.
		call_info_id = "";
		spk_id = "";
		names_id = "";
		times_id = "";
		mic_id = "";
		listcount = 0;
		imagename_id = "";
		useridid_id = "";

		list1.setSelectionFromTop(list1.getCount() - 1, 0);

	}

	/**
	 * Skips its turn while a load is pending, and starts no request when neither wifi nor mobile
	 * is connected or connecting; the next timer tick tries again.
	 */
	public void pollMessages() {
		if (listLoading) return;

		con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// a device without a wifi or mobile radio returns no info for it
		NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		// Both flags are already computed, so the non-short-circuit | gives the same result as ||.
		if (wifi | internet) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// 此处需要一个http地址（内有相应返回值）

					String path = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_spk_to?idx=" + idx;
					HttpGet request = new HttpGet(path);
					HttpParams params = new BasicHttpParams();

					HttpClient httpClient = new DefaultHttpClient(params);
					try {
						HttpResponse response = httpClient.execute(request);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							tx_rul = EntityUtils
									.toString(response.getEntity());
							// 在这里得到的url即是我从服务器上得到的字符串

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

							call_info_id += jsonobj.getString("info").replace(",", "，") + ",";
							spk_id += jsonobj.getString("spk_to") + ",";
							mic_id += jsonobj.getString("files") + ",";
							times_id += jsonobj.getString("times") + ",";
							names_id += jsonobj.getString("myname").replace(",", "，") + ",";
							imagename_id += jsonobj.getString("image_url")
									+ ",";
							useridid_id += jsonobj.getString("userid") + ",";
							listcount = Integer.parseInt(jsonobj
									.getString("count"));
							count_spk = jsonobj.getString("count_spk");
						}

					} catch (Exception ex) {
					}

					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}

			});

			listLoading = true;
			thread.start();
		}
	}

	/**
	 * Same split-and-build as setupListAdapter, but it reuses the existing adapter through refresh
	 * and does not reset listcount.
	 */
	public void refreshListAdapter() {
		textView6.setText("群人数：" + count_spk + "人");
		mDataArrays = new ArrayList<ChatMsgEntity>();

		call_info = call_info_id.split(",", -1);
		spk = spk_id.split(",", -1);
		mic = mic_id.split(",", -1);
		times = times_id.split(",", -1);
		names = names_id.split(",", -1);
		imagename = imagename_id.split(",", -1);
		useridid = useridid_id.split(",", -1);

		for (int i = 0; i < listcount; i++) {
			entity = new ChatMsgEntity();
			if (i % 2 == 0) {
				entity.setInfo(call_info[i]);
				entity.setDate(times[i]);
				entity.setMic(mic[i]);
				entity.setSpk_to(names[i]);
				entity.setImagename(imagename[i]);
				entity.setUserid(useridid[i]);

			} else {
				entity.setInfo(call_info[i]);
				entity.setDate(times[i]);
				entity.setMic(mic[i]);
				entity.setSpk_to(names[i]);
				entity.setImagename(imagename[i]);
				entity.setUserid(useridid[i]);

			}
			if (spk[i].equals(username)) {
				entity.setMsgType(true);
			} else {

				entity.setMsgType(false);
			}

			mDataArrays.add(entity);

		}

		mAdapter.refresh(mDataArrays);

		call_info_id = "";
		spk_id = "";
		mic_id = "";
		times_id = "";
		names_id = "";
		imagename_id = "";
		useridid_id = "";
	}

	/** Uploads the clip just recorded, then sends its address to the group as a voice message. */
	private void uploadClip() {
		// The recorder's clip is read from the external storage root as name plus ".3gp"; address
		// is where the upload is expected to place it.
		final String srcPath = Environment.getExternalStorageDirectory() + "/" + name + ".3gp";
		final String address = BuildConfig.server("http://203.0.113.10") + "/UpFile1/spk_to/" + name + ".3gp";
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				// The upload counts as sent only when UploadUtil returns exactly "200".
				boolean sent = "200".equals(new UploadUtil().uploadFile(new File(srcPath), requestURL, "111"));
				String path = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_zu_spk?idx="
						+ idx + "&username=" + Uri.encode(username) + "&info=" + Uri.encode(address) + "&files=yes&spk_to=" + Uri.encode(username);
				HttpGet request = new HttpGet(path);
				HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
				boolean ok = false;
				try {
					// The announce request is made even if the upload failed; ok needs both the
					// upload and an HTTP 200 reply.
					ok = httpClient.execute(request).getStatusLine().getStatusCode() == 200 && sent;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				Message msg = new Message();
				msg.what = ok ? 3 : 4;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Empties the input and moves the list selection to position listcount.
	 */
	public void clearInputAfterSend() {
		editText1.setText("");
		list1.setSelection(listcount);
	}

	/**
	 * A missing "photo" key throws JSONException, which is logged and leaves the avatar unchanged.
	 */
	public void loadUserPhoto() {

		try {
			loadImage4(js.getString("photo"), R.id.ImageView01);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	/**
	 * The loader either returns a cached drawable at once or returns null and calls back later;
	 * both paths look up the view by id and set the image.
	 */
	private void loadImage4(final String url, final int id) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new AsyncImageLoader3.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						ImageView imageViewByTag = (ImageView) findViewById(id);

						imageViewByTag.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImage != null) {
			ImageView imageViewByTag = (ImageView) findViewById(id);
			imageViewByTag.setImageDrawable(cacheImage);
		}
	}

	/**
	 * Back with no repeat stops polling and finishes with result 1; the method returns false for
	 * every key, so none is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 按返回键的操作
			
			handler.removeCallbacks(add);
			
			spk_to.this.setResult(1);
			spk_to.this.finish();
			spk_to.this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Removing the callback stops the seven-second loop, which would otherwise keep re-posting
		// itself.
		handler.removeCallbacks(add);
		if (mAdapter != null) mAdapter.release();
		super.onDestroy();
	}

	/**
	 * Sets the list's height to the sum of the item heights plus the dividers: three items of 100
	 * px with a 2 px divider give 300 + 2 × 2 = 304. measure(0, 0) measures each item with
	 * unspecified size limits.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {

			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);

	}

	/**
	 * Rebuilt on every load and handed to the adapter.
	 */
	List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	/**
	 * Member count from the last parsed record, shown in textView6; it is empty until a load sets
	 * it.
	 */
	String count_spk = "";

}
