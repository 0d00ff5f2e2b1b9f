/*
 * Shows the signed-in user's groups in a list. A background thread fetches them as JSON from a
 * servlet, turns each one into a row map and posts message 1, so the handler can show the list and
 * bind a SimpleAdapter on the main thread. Long-pressing a row asks for confirmation, then deletes
 * the group on another thread and posts message 3, which makes shuaxin reload the list the same
 * way. Tapping a row opens spk_to with the row's hidden fields. The worker threads and the main
 * thread share the fields listItem, tx_rul and thread.
 */
package com.zalmevex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velnedor.spk_to;
import com.evnono.xq.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class qun_main extends Activity {

	/**
	 * Rebuilt on every RefreshList call so that it points at whichever listItem instance is
	 * current.
	 */
	SimpleAdapter listItemAdapter;

	/**
	 * Raw body of the last HTTP 200 response, written by the worker threads; a non-200 reply or a
	 * failed request leaves the previous value in place.
	 */
	public String tx_rul = null;
	public JSONArray jsonary;
	public JSONObject jsonobj;
	public String url;
	public ListView list1;
	public TextView textView1, textView2, textView4;
	public RelativeLayout loading;
	public String username;
	public TextView TextView01;

	/**
	 * Backing list for the adapter; onCreate and shuaxin replace it with a fresh list before the
	 * worker appends rows to it.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	HashMap<String, Object> map = new HashMap<String, Object>();

	private Thread thread;
	/**
	 * Dispatches worker results on the main thread: 2 shows a load-failure toast, 3 starts a
	 * reload after a delete, and 1 shows the list and rebinds it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(qun_main.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.what == 3) {
				shuaxin();
				return;
			}
			if (msg.what == 1) {
				list1.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				RefreshList();

			}
		}
	};

	public void RefreshList() {
		// The key and view-id arrays pair up by position, so key "id" fills R.id.id, "imageView1"
		// fills R.id.imageView1, and so on; the last five pairs fill views whose text the click
		// and long-click handlers read back.
		listItemAdapter = new SimpleAdapter(this, listItem, R.layout.qun_zu_list,
				new String[] { "id", "imageView1", "textView1", "textView5", "textView6", "textView2", "textView4",
						"textView3", "textView7", "textView8","zu_type", "qunzhu", "zu_name", "userid" },
				new int[] { R.id.id, R.id.imageView1, R.id.textView1, R.id.textView5, R.id.textView6, R.id.textView2,
						R.id.textView4, R.id.textView3, R.id.textView7, R.id.textView8,R.id.zu_type, R.id.qunzhu, R.id.zu_name,
						R.id.userid });

		list1.setAdapter(listItemAdapter);
		list1.setOnItemClickListener(new OnItemClickListenerImpl());
		// Must follow setAdapter, because the height helper reads the adapter from the list and
		// returns early when none is set.
		setListViewHeightBasedOnChildren(list1);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qun_main_u);
		// Relaxes the main-thread policy to permit everything, so disk or network work done on
		// this thread is not reported.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		SharedPreferences mySharedPreferences = getSharedPreferences("softinfo", MODE_PRIVATE);
		// Falls back to an empty string when no username is stored; the value is URI-encoded into
		// the query of both list requests.
		username = mySharedPreferences.getString("username", "");

		TextView01 = (TextView) findViewById(R.id.TextView01);
		textView4 = (TextView) findViewById(R.id.textView4);
		loading = (RelativeLayout) findViewById(R.id.loading);
		// The spinner stays up and the list stays hidden until message 1 arrives.
		loading.setVisibility(View.VISIBLE);
		list1 = (ListView) findViewById(R.id.listView1);
		list1.setCacheColorHint(0);
		list1.setDividerHeight(0);
		list1.setVisibility(View.GONE);
		// 返回按钮
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Result code 1 matches what the back key sets in onKeyDown.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			}
		});

		textView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "提示：长按住列表，可删除小组", Toast.LENGTH_SHORT).show();
			}
		});

		// Replaces the list built by the field initializer before the worker starts filling it.
		listItem = new ArrayList<HashMap<String, Object>>();
		/** 在数组中存放数据 **/
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; StrictMode aside, Android does not allow network
				// access on the main thread.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_xiaozu_my" + "?username="
						+ Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shuts down the connection manager whether or not the request threw.
					httpClient.getConnectionManager().shutdown();
				}
				try {
					// If no 200 response arrived, tx_rul is still null here, and any parse or
					// getString failure lands in the catch below.
					jsonary = new JSONArray(tx_rul);

					for (int i = 0; i < jsonary.length(); i++) {
						jsonobj = jsonary.getJSONObject(i);
						map = new HashMap<String, Object>();

						// Maps each of the 15 known zu_type labels to an icon; any other label
						// puts no "imageView1" key in the row, so its icon view gets no value.
						if (jsonobj.getString("zu_type").equals("同学朋友")) {
							map.put("imageView1", R.drawable.bind_mcontact_reco_friends);
						} else if (jsonobj.getString("zu_type").equals("搞笑趣事")) {
							map.put("imageView1", R.drawable.xiao);
						} else if (jsonobj.getString("zu_type").equals("工作学习")) {
							map.put("imageView1", R.drawable.xuexi);
						} else if (jsonobj.getString("zu_type").equals("音乐达人")) {
							map.put("imageView1", R.drawable.yinyue);
						} else if (jsonobj.getString("zu_type").equals("游戏大师")) {
							map.put("imageView1", R.drawable.youxi);
						} else if (jsonobj.getString("zu_type").equals("摄影爱好")) {
							map.put("imageView1", R.drawable.xiangce);
						} else if (jsonobj.getString("zu_type").equals("美食专区")) {
							map.put("imageView1", R.drawable.food);
						} else if (jsonobj.getString("zu_type").equals("旅游风景")) {
							map.put("imageView1", R.drawable.lvyou);
						} else if (jsonobj.getString("zu_type").equals("我爱萌系")) {
							map.put("imageView1", R.drawable.mengxi);
						} else if (jsonobj.getString("zu_type").equals("宠物专区")) {
							map.put("imageView1", R.drawable.dongwu);
						} else if (jsonobj.getString("zu_type").equals("影视讨论")) {
							map.put("imageView1", R.drawable.tv);
						} else if (jsonobj.getString("zu_type").equals("体育爱好")) {
							map.put("imageView1", R.drawable.tiyu);
						} else if (jsonobj.getString("zu_type").equals("休闲娱乐")) {
							map.put("imageView1", R.drawable.xiuxian);
						} else if (jsonobj.getString("zu_type").equals("动漫专区")) {
							map.put("imageView1", R.drawable.dongman);
						} else if (jsonobj.getString("zu_type").equals("其他类组")) {
							map.put("imageView1", R.drawable.cao);
						}

						map.put("textView2", jsonobj.getString("zu_name"));
						map.put("textView6", "创建者【" + jsonobj.getString("myname") + "】");
						map.put("textView1", "类型：【" + jsonobj.getString("zu_type") + "】");
						// Every row shows the same fixed text in textView5.
						map.put("textView5", "允许加入");
						map.put("textView7", "人数（" + jsonobj.getString("count_spk") + "）");
						map.put("textView8", "活跃度（" + jsonobj.getString("count_hot") + "）");
						map.put("textView3", jsonobj.getString("times"));
						// The server field "idx" becomes the row's "id", which the long-press
						// handler passes to the delete call.
						map.put("id", jsonobj.getString("idx"));

						map.put("zu_type", jsonobj.getString("zu_type"));
						map.put("qunzhu", jsonobj.getString("myname"));
						map.put("zu_name", jsonobj.getString("zu_name"));
						map.put("userid", jsonobj.getString("userid"));
						listItem.add(map);
					}
				} catch (Exception e1) {
					// Rows parsed before the failure stay in listItem, and message 1 below is
					// still sent, so a partial or empty list is shown after the toast.
					handler.sendEmptyMessage(2);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		list1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// While a load or delete thread is still running the press is swallowed, so a
				// delete cannot start against a half-built list; returning true also keeps a
				// normal click from firing.
				if (thread.isAlive()) return true;
				// Reads the group id from the hidden R.id.id view that RefreshList fills from the
				// row's "id" key.
				TextView idx = (TextView) arg1.findViewById(R.id.id);

				confirmDelete(idx.getText().toString());

				return true;
			}
		});
	}

	public void confirmDelete(final String id) {
		new AlertDialog.Builder(this).setTitle("确定要删除 吗？").setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stores the new thread in the shared field, so the long-press guard also
						// blocks further presses while the delete runs.
						thread = new Thread(new Runnable() {
							public void run() {
								del_XIAOZU(id);
								// Message 3 is sent whether or not the delete request succeeded,
								// so the list is always reloaded from the server.
								handler.sendEmptyMessage(3);
							}
						});
						thread.start();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Does nothing; the dialog closes by itself when the button is pressed.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	public void del_XIAOZU(String id) {
		// The id goes into the query string as is, without URI encoding.
		String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/del_xiaozu" + "?id=" + id;
		HttpGet request = new HttpGet(info);
		HttpParams httpParameters = new BasicHttpParams();
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				// The body is kept in tx_rul, which shuaxin clears before its own fetch.
				tx_rul = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press (repeat count 0) finishes the screen; held-key
		// repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// Returning false lets the system also handle the key after the finish.
		return false;
	}

	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { 
			// The local listItem hides the field of the same name; each row view is built fresh,
			// with no view to recycle.
			View listItem = listAdapter.getView(i, null, listView);
			// Measuring with 0, 0 passes unspecified specs, so each row reports its natural
			// height.
			listItem.measure(0, 0); 
			totalHeight += listItem.getMeasuredHeight(); 
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows; with three 120px rows and the divider height
		// of 0 set in onCreate, the result is 360px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);

	}

	public void shuaxin() {

		// Starts a fresh list and clears the old response, so a failed fetch parses null instead
		// of reusing an earlier body.
		listItem = new ArrayList<HashMap<String, Object>>();
		tx_rul = null;
		/** 在数组中存放数据 **/
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_xiaozu_my" + "?username="
						+ Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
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
						jsonobj = jsonary.getJSONObject(i);
						map = new HashMap<String, Object>();

						if (jsonobj.getString("zu_type").equals("同学朋友")) {
							map.put("imageView1", R.drawable.bind_mcontact_reco_friends);
						} else if (jsonobj.getString("zu_type").equals("搞笑趣事")) {
							map.put("imageView1", R.drawable.xiao);
						} else if (jsonobj.getString("zu_type").equals("工作学习")) {
							map.put("imageView1", R.drawable.xuexi);
						} else if (jsonobj.getString("zu_type").equals("音乐达人")) {
							map.put("imageView1", R.drawable.yinyue);
						} else if (jsonobj.getString("zu_type").equals("游戏大师")) {
							map.put("imageView1", R.drawable.youxi);
						} else if (jsonobj.getString("zu_type").equals("摄影爱好")) {
							map.put("imageView1", R.drawable.xiangce);
						} else if (jsonobj.getString("zu_type").equals("美食专区")) {
							map.put("imageView1", R.drawable.food);
						} else if (jsonobj.getString("zu_type").equals("旅游风景")) {
							map.put("imageView1", R.drawable.lvyou);
						} else if (jsonobj.getString("zu_type").equals("我爱萌系")) {
							map.put("imageView1", R.drawable.mengxi);
						} else if (jsonobj.getString("zu_type").equals("宠物专区")) {
							map.put("imageView1", R.drawable.dongwu);
						} else if (jsonobj.getString("zu_type").equals("影视讨论")) {
							map.put("imageView1", R.drawable.tv);
						} else if (jsonobj.getString("zu_type").equals("体育爱好")) {
							map.put("imageView1", R.drawable.tiyu);
						} else if (jsonobj.getString("zu_type").equals("休闲娱乐")) {
							map.put("imageView1", R.drawable.xiuxian);
						} else if (jsonobj.getString("zu_type").equals("动漫专区")) {
							map.put("imageView1", R.drawable.dongman);
						} else if (jsonobj.getString("zu_type").equals("其他类组")) {
							map.put("imageView1", R.drawable.cao);
						}

						map.put("textView2", jsonobj.getString("zu_name"));
						map.put("textView6", "创建者【" + jsonobj.getString("myname") + "】");
						map.put("textView1", "类型：【" + jsonobj.getString("zu_type") + "】");
						map.put("textView5", "允许加入");
						map.put("textView7", "人数（" + jsonobj.getString("count_spk") + "）");
						map.put("textView8", "活跃度（" + jsonobj.getString("count_hot") + "）");
						map.put("textView3", jsonobj.getString("times"));
						map.put("id", jsonobj.getString("idx"));

						map.put("zu_type", jsonobj.getString("zu_type"));
						map.put("qunzhu", jsonobj.getString("myname"));
						map.put("zu_name", jsonobj.getString("zu_name"));
						map.put("userid", jsonobj.getString("userid"));
						listItem.add(map);
					}
				} catch (Exception e1) {
					handler.sendEmptyMessage(2);
				}
				// As in onCreate, message 1 follows even after a failure, so RefreshList rebinds
				// the adapter to the new, possibly empty, list.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Reads the group's fields back from the hidden views RefreshList bound in the tapped row, and
	 * opens spk_to with them.
	 */
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView idx = (TextView) view.findViewById(R.id.id);
			TextView zu_type = (TextView) view.findViewById(R.id.zu_type);
			TextView qunzhu = (TextView) view.findViewById(R.id.qunzhu);
			TextView zu_name = (TextView) view.findViewById(R.id.zu_name);
			TextView userid = (TextView) view.findViewById(R.id.userid);

			Intent intent2 = new Intent();
			intent2 = new Intent(qun_main.this, spk_to.class);
			intent2.putExtra("idx", idx.getText().toString());
			intent2.putExtra("zu_type", zu_type.getText().toString());
			intent2.putExtra("qunzhu", qunzhu.getText().toString());
			intent2.putExtra("zu_name", zu_name.getText().toString());
			intent2.putExtra("userid", userid.getText().toString());

			// Request code 1; the fade transition matches the one used when this screen closes.
			startActivityForResult(intent2, 1);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}
