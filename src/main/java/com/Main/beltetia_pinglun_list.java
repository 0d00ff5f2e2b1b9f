/*
 * Lists the replies to the post whose idx arrives in the intent extras, and lets the user add one.
 * reloadComments clears the columns, increments loadGen and starts a worker that fetches
 * select_beltetia_pinglun. The worker builds the comma-joined columns in locals and posts them as
 * msg.obj, with the generation in arg1 and the count in arg2. handler keeps only the newest load,
 * stores the columns and rebuilds the LoaderAdapter_huifu list. Posting a reply sends
 * add_beltetia_pinglun in another worker: success (what 2) clears the box and reloads, failure
 * (what 3) shows a toast.
 */
package com.Main;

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

import com.my.kongjian.my_kongjian_bg;
import com.w.LoaderAdapter_huifu;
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

//校园吐槽的回帖：列表和发表回帖
public class beltetia_pinglun_list extends Activity {
	public String tx_rul = null;
	public JSONArray jsonary;
	/**
	 * Static, so shared by the class; setupListAdapter replaces all of them on each load.
	 */
	public static String[] photo, userid, numberid, times, usernam, myname, info, idx;
	public String username, url, idxx;
	/**
	 * Comma-joined columns, written only by the handler from a load result and cleared by
	 * reloadComments.
	 */
	public String userid_id = "", numberid_id = "", myname_id = "", photo_id = "", times_id = "", usernam_id = "", info_id = "", idx_id = "";
	private ListView mListview;
	private LoaderAdapter_huifu adapter;
	public TextView textView2, textView3;
	public Button button1;
	public EditText editText1;
	public RelativeLayout loading;
	public int listcount;
	private Thread thread;
	/**
	 * Read and written only on the UI thread, in reloadComments and handler, so it needs no lock.
	 */
	private int loadGen;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evrevex_pinglun);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences preferences = getSharedPreferences("softinfo", Activity.MODE_PRIVATE);
		username = preferences.getString("username", "");
		// Requires extras holding idx; getExtras() returning null would throw here.
		idxx = getIntent().getExtras().getString("idx");

		textView3 = (TextView) findViewById(R.id.textView3);
		textView2 = (TextView) findViewById(R.id.textView2);
		editText1 = (EditText) findViewById(R.id.editText1);
		button1 = (Button) findViewById(R.id.button1);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(1);
		loading = (RelativeLayout) findViewById(R.id.loading);

		//点回帖人进入他的空间
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Depends on each row view from LoaderAdapter_huifu containing a TextView with id
				// userid; its text is sent as the idx extra.
				TextView ids = (TextView) view.findViewById(R.id.userid);
				Intent myIntent = new Intent(beltetia_pinglun_list.this, my_kongjian_bg.class);
				myIntent.putExtra("idx", ids.getText().toString());
				startActivityForResult(myIntent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//发表回帖
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Spaces are removed first, and newlines then become six spaces, so the
				// 100-character limit counts the expanded text: "a\nb" becomes "a      b", length
				// 8. Commas become full-width, so the text carries no ASCII comma.
				final String text = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				// Input made only of spaces or newlines is blank after trim and is rejected.
				if (text.trim().equals("")) {
					Toast.makeText(beltetia_pinglun_list.this, "请输入评论信息！", Toast.LENGTH_LONG).show();
				} else if (text.length() > 100) {
					Toast.makeText(beltetia_pinglun_list.this, "评论信息不能大于100字", Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {
						public void run() {
							String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_beltetia_pinglun?idx=" + idxx
									+ "&info=" + Uri.encode(text) + "&username=" + Uri.encode(username);
							HttpGet request = new HttpGet(info);
							HttpParams httpParameters = new BasicHttpParams();
							HttpClient httpclient = new DefaultHttpClient(httpParameters);
							boolean ok = false;
							try {
								HttpResponse response = httpclient.execute(request);
								if (response.getStatusLine().getStatusCode() == 200) {
									url = EntityUtils.toString(response.getEntity());
									ok = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								httpclient.getConnectionManager().shutdown();
							}
							Message msg = new Message();
							// 2 when the server answered 200, otherwise 3; the response body does
							// not affect the code.
							msg.what = ok ? 2 : 3;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});
		//刷新
		textView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reloadComments();
			}
		});
		reloadComments();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A result from an older load is ignored, so tapping refresh several times shows
				// only the last response.
				if (msg.arg1 != loadGen) {
					return;
				}
				String[] r = (String[]) msg.obj;
				if (r != null) {
					userid_id = r[0];
					numberid_id = r[1];
					myname_id = r[2];
					photo_id = r[3];
					times_id = r[4];
					usernam_id = r[5];
					info_id = r[6];
					idx_id = r[7];
					listcount = msg.arg2;
				} else {
					// r is null on any load or parse failure; after this toast, the cleared
					// columns and listcount 0 are still bound below.
					Toast.makeText(beltetia_pinglun_list.this, "回帖加载失败，请刷新重试！", Toast.LENGTH_LONG).show();
				}
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} else if (msg.what == 2) {
				editText1.setText("");
				// A successful post reloads the whole list, which hides it behind the loading view
				// again until the new result arrives.
				reloadComments();
			} else if (msg.what == 3) {
				loading.setVisibility(View.GONE);
				Toast.makeText(beltetia_pinglun_list.this, "评论发表失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

	public void setupListAdapter() {
		// split drops trailing empty strings, so "u1,u2," gives two entries, while an empty column
		// gives one empty entry.
		userid = userid_id.split(",");
		numberid = numberid_id.split(",");
		myname = myname_id.split(",");
		photo = photo_id.split(",");
		times = times_id.split(",");
		usernam = usernam_id.split(",");
		info = info_id.split(",");
		idx = idx_id.split(",");
		adapter = new LoaderAdapter_huifu(listcount, beltetia_pinglun_list.this, userid, numberid, myname, photo, times, usernam, info, idx);
		mListview.setAdapter(adapter);
	}

	//取回帖列表
	public void reloadComments() {
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		// Clearing here, before the worker starts, means a failed load shows an empty list instead
		// of the previous replies.
		userid_id = "";
		numberid_id = "";
		myname_id = "";
		photo_id = "";
		times_id = "";
		usernam_id = "";
		info_id = "";
		idx_id = "";
		listcount = 0;
		final int gen = ++loadGen;
		thread = new Thread(new Runnable() {
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_beltetia_pinglun?idx=" + idxx;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				String body = null;
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						body = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				String u = "", n = "", m = "", p = "", t = "", un = "", inf = "", ix = "";
				int count = 0;
				// Stays null unless the whole array parses; any exception, including a missing
				// body, leaves it null. Building into locals means a superseded worker never
				// writes shared fields, and only handler copies a result in.
				String[] result = null;
				try {
					JSONArray ary = new JSONArray(body);
					for (int i = 0; i < ary.length(); i++) {
						JSONObject jsonobj = ary.getJSONObject(i);
						u += jsonobj.getString("userid") + ",";
						// The numberid column is the row's position (0, 1, 2...), not a server
						// field, while the server's id goes into the idx column.
						n += i + ",";
						m += jsonobj.getString("myname").replace(",", "，") + ",";
						p += jsonobj.getString("photo") + ",";
						t += jsonobj.getString("times") + ",";
						un += jsonobj.getString("username") + ",";
						inf += jsonobj.getString("info").replace(",", "，") + ",";
						ix += jsonobj.getString("id") + ",";
						// Every row carries count, and the last row's value is sent; it stays 0
						// with no rows and is used only when result is non-null.
						count = Integer.parseInt(jsonobj.getString("count"));
					}
					result = new String[] { u, n, m, p, t, un, inf, ix };
				} catch (Exception e) {
				}
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = gen;
				msg.arg2 = count;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
