/*
 * Lists the gifts received by one account and lets the logged-in user send that account a gift
 * with a greeting. reloadList clears nine comma-joined string fields, fetches the list on a worker
 * thread, appends each JSON row's values and posts what 1. The main-thread handler then splits the
 * fields into the static arrays through setupListAdapter and shows the list. Sending runs on its
 * own worker thread and posts what 2 on HTTP 200 or what 3 otherwise. A successful send calls
 * reloadList so the list is fetched again.
 */
package com.my.kongjian;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

// The gifts a user received (extras "user" = account, "uname" = name; none: the logged-in user's),
// and sending one to that user.
public class liwu_main extends Activity {
	public TextView textView1, textView2;
	public EditText editText1;
	public Spinner spinner1;
	public Button button1;
	public RelativeLayout loading;

	/**
	 * url receives the body of the send response; tx_rul receives the body of the list response.
	 */
	public String username, user, uname, tx_rul = null, url;

	private ListView mListview;

	/**
	 * One value per row, each followed by a comma; e.g. two rows with ids 5 and 8 give "5,8,".
	 */
	public String id_id = "";
	public String usernam_id = "";
	public String users_id = "";
	public String ids_id = "";
	public String infos_id = "";
	public String jifen_id = "";
	public String times_id = "";
	public String myname_id = "";
	public String myphoto_id = "";
	/**
	 * Taken from the "count" field of the last row parsed; stays 0 when the list is empty or
	 * parsing stops before the first row.
	 */
	public int listcount;
	public JSONArray jsonary;

	/**
	 * Static, so these arrays are shared by every instance and replaced on each setupListAdapter
	 * call.
	 */
	public static String[] id;
	public static String[] usernam;
	public static String[] users;
	public static String[] ids;
	public static String[] infos;
	public static String[] jifen;
	public static String[] times;
	public static String[] myname;
	public static String[] myphoto;

	// Gift types "1".."20", in the order LoaderAdapter names them.
	public static final String[] liwu = { "生日快乐", "鲜花", "爱你的心", "千纸鹤心愿", "早上好",
			"心心相连", "海的宝藏", "私房钱", "情人节", "情书", "马年行大运", "咖啡", "我的中国心",
			"请你吃包子", "黯然销魂面", "伤心表情", "得意表情", "好色表情", "口水表情", "发怒表情" };

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 means the list fetch finished; arg1 1 marks a failed parse, but the adapter
			// is still rebuilt from the rows appended before it.
			if (msg.what == 1) {
				setupListAdapter();
				if (msg.arg1 == 1) {
					Toast.makeText(liwu_main.this, "加载失败", Toast.LENGTH_LONG).show();
				}

				mListview.setVisibility(ListView.VISIBLE);
				loading.setVisibility(RelativeLayout.GONE);
			} else if (msg.what == 2) {
				loading.setVisibility(RelativeLayout.GONE);
				button1.setVisibility(Button.VISIBLE);
				Toast.makeText(liwu_main.this, "礼物赠送成功！", Toast.LENGTH_LONG).show();
				editText1.setText("");
				reloadList();
			} else if (msg.what == 3) {
				loading.setVisibility(RelativeLayout.GONE);
				button1.setVisibility(Button.VISIBLE);
				Toast.makeText(liwu_main.this, "礼物赠送失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	private Thread thread;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liwu_main);
		// 放开线程策略限制，允许在主线程进行网络等操作
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences myshare = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = myshare.getString("username", "");

		Bundle myBundle = this.getIntent().getExtras();
		// Without extras the screen shows the logged-in user's own gifts, and user equals
		// username, so the self-gift check below blocks every send.
		if (myBundle == null) {
			user = username;
			uname = "我";
		} else {
			user = myBundle.getString("user");
			uname = myBundle.getString("uname");
		}

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		editText1 = (EditText) findViewById(R.id.editText1);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		button1 = (Button) findViewById(R.id.button1);
		textView1.setText(uname + "的礼物");
		// Spinner positions 0 to 19 line up with liwu, and the send adds 1 to each position to get
		// the gift id.
		spinner1.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, liwu));

		mListview = (ListView) this.findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(ListView.GONE);
		mListview.setDividerHeight(0);
		loading = (RelativeLayout) this.findViewById(R.id.loading);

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
				// Blocks gifts to oneself by comparing the saved login name with the viewed
				// account.
				if (username.equals(user)) {
					Toast.makeText(liwu_main.this, "不能给自己送礼物！",
							Toast.LENGTH_LONG).show();
				} else if (editText1.getText().toString().replace(" ", "")
						.replace(",", "，").replace("\n", "      ").equals("")) {
					// Reached when the greeting is empty once spaces are dropped; a greeting of
					// only newlines counts as non-empty, because each newline becomes six spaces
					// after the spaces are removed.
					Toast.makeText(liwu_main.this, "请输入祝福语！",
							Toast.LENGTH_LONG).show();
				} else {
					// Hiding the button stops a second send from starting until the handler
					// receives what 2 or what 3.
					loading.setVisibility(RelativeLayout.VISIBLE);
					button1.setVisibility(Button.GONE);
					// Example: the first entry, position 0, is sent as ids=1.
					final int liwu_ids = spinner1.getSelectedItemPosition() + 1;
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// The greeting is normalised the same way as in the empty check:
							// spaces removed, commas made full-width, and each newline turned into
							// six spaces. For example, "a, b" is sent as "a，b".
							String urls = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_liwu?username="
									+ Uri.encode(username)
									+ "&users="
									+ Uri.encode(user)
									+ "&ids="
									+ liwu_ids
									+ "&infos="
									+ Uri.encode(editText1.getText().toString()
											.replace(" ", "").replace(",", "，")
											.replace("\n", "      "));
							HttpGet httprequest = new HttpGet(urls);
							HttpParams httpParameters = new BasicHttpParams();

							HttpClient httpclient = new DefaultHttpClient(
									httpParameters);
							// Only a 200 status counts as success; a thrown exception or any other
							// status leaves ok false.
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
								// Releases the client's connections whether or not the request
								// threw.
								httpclient.getConnectionManager().shutdown();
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

		reloadList();
	}

	// Splits the comma-joined fields into arrays and binds them to the list.
	public void setupListAdapter() {
		// split drops the trailing empty piece, so "5,8," yields two ids; an empty field yields
		// one empty string, with listcount 0 passed alongside.
		id = id_id.split(",");
		usernam = usernam_id.split(",");
		users = users_id.split(",");
		ids = ids_id.split(",");
		infos = infos_id.split(",");
		jifen = jifen_id.split(",");
		times = times_id.split(",");
		myname = myname_id.split(",");
		myphoto = myphoto_id.split(",");

		adapter = new LoaderAdapter(listcount, liwu_main.this, id, usernam,
				users, ids, infos, jifen, times, myname, myphoto);
		mListview.setAdapter(adapter);
	}

	// (Re)loads the gifts of user.
	public void reloadList() {
		// The fields are cleared on the main thread before the worker starts appending, so each
		// fetch starts from empty fields.
		mListview.setVisibility(ListView.GONE);
		loading.setVisibility(RelativeLayout.VISIBLE);
		listcount = 0;
		id_id = "";
		usernam_id = "";
		users_id = "";
		ids_id = "";
		infos_id = "";
		jifen_id = "";
		times_id = "";
		myname_id = "";
		myphoto_id = "";
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Reset on the worker; a thrown request or a status other than 200 leaves it null,
				// so the parse below throws and arg1 becomes 1.
				tx_rul = null;
				String urls = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_liwu_list?username="
						+ Uri.encode(user);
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
						id_id += jsonobj.getString("id") + ",";
						usernam_id += jsonobj.getString("username") + ",";
						users_id += jsonobj.getString("users") + ",";
						ids_id += jsonobj.getString("ids") + ",";
						// Commas in the greeting and in names become full-width commas, so the
						// split in setupListAdapter keeps each one as a single value.
						infos_id += jsonobj.getString("infos").replace(",", "，") + ",";
						jifen_id += jsonobj.getString("jifen") + ",";
						times_id += jsonobj.getString("times") + ",";
						myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
						myphoto_id += jsonobj.getString("myphoto") + ",";
						// Overwritten on every row, so the last row's count is the one kept.
						listcount = Integer
								.parseInt(jsonobj.getString("count"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}

				Message msg = new Message();
				msg.what = 1;
				// arg1 carries the parse outcome: 1 for failure, 0 for success.
				msg.arg1 = failed ? 1 : 0;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Back without key repeat finishes with result 1 and a fade; the method returns false
			// for every key.
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	private LoaderAdapter adapter;
}
