/*
 * Shows the current user's own posts as a list, loading them from a server on a worker thread and
 * passing the result to the main thread through a Handler. Each fetch appends every post's fields
 * to per-field strings, each value ending in a comma. Handler message 1 then calls
 * setupListAdapter, which splits these strings into parallel arrays for LoaderAdapter_new and
 * shows the list in place of the loading view. The refresh button, a confirmed long-click delete
 * and shuaxin all clear those strings before fetching again, because the parse loop only appends.
 * Tapping a row opens txt_info or img_info, depending on the row's type text.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorribex.LoaderAdapter_new;
import com.lorribex.img_info;
import com.lorribex.txt_info;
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

public class xinxianshi extends Activity {
	public Button button1;
	public String url;
	private ListView mListview;// 列表
	private LoaderAdapter_new adapter;
	protected static final String TAG = "xinxianshi";
	/** 包含所有投递信息 **/
	public String tx_rul = null;
	/**
	 * Parallel arrays rebuilt by setupListAdapter: index i of each array holds the same post's
	 * value. Rows stay aligned only because every string is built in one loop, one value per post.
	 */
	public static String[] imagename, myname, imgpo, love, pinglun, types, jifen,
			f_info, times, id,userid;
	/** 收到的信息的组件容器--START **/
	public String imagename_id = "", myname_id = "", imgpo_id = "",
			f_info_id = "", pinglun_id = "", love_id = "", times_id = "",
			id_id = "", types_id = "",jifen_id="",userid_id="",sex_id="",yuanxi_id="",look_id="";
	/** END **/
	/** 界面列表的收到的总的数量 **/
	public int listcount;
	/** Json Array实例化 **/
	public JSONArray jsonary;
	/** Thread 线程实例化 **/
	private Thread thread;
	/** 返回箭头 **/
	public TextView textView2, textView4;
	/**
	 * Doubles as the busy flag: while it is visible, button1 ignores taps because a fetch is in
	 * progress.
	 */
	public RelativeLayout loading;// 显示页面加载动画
	public LinearLayout RelativeLayout01;
	/**
	 * Read from the "softinfo" preferences, or an empty string if it was never stored; it is sent
	 * as the username query parameter.
	 */
	public String username;// 获取当前用户名

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinxianshi_u);
		// 允许在主UI线程运行网络请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// permitAll lifts the StrictMode checks for the calling thread, although every request in
		// this class runs on a worker thread.
		StrictMode.setThreadPolicy(policy);
		// 首先取得用户名
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"softinfo", Activity.MODE_PRIVATE);
		username = mySharedPreferences.getString("username", "");
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		button1 = (Button) findViewById(R.id.button1);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		// The list stays hidden and the loading view stays shown until the handler gets message 1.
		mListview.setVisibility(View.GONE);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());
		/** 加载动画开启 **/
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		RelativeLayout01 = (LinearLayout) findViewById(R.id.RelativeLayout01);
		/** 读取我的新鲜事列表 **/
		thread = new Thread(new Runnable() {
			public void run() {
				// Get请求是将要传入的参数拼接到网络请求之后实现的。
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/xinxianshi_list_my?username="
						+ Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpClient.execute(request);
					// 取得返回的字符串
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// On a non-200 status or an exception, tx_rul keeps its earlier value
						// (null here), so the JSONArray constructor below throws and the catch
						// branch reports failure.
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) { // 异常处理
					e.printStackTrace();
				} finally {
					// 关闭连接
					httpClient.getConnectionManager().shutdown();
				}
				/** json解析 **/
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						/** 获取每一个json 数组 **/
						JSONObject jsonobj = jsonary.getJSONObject(i);
						/** 再获得每一个标签的值 **/
						imgpo_id += jsonobj.getString("image_url") + ",";
						// Commas inside text fields become full-width commas so the later split on
						// "," can't break one value into two. For example, info "a,b" is stored as
						// "a，b," and splits into one element.
						f_info_id += jsonobj.getString("info").replace(",", "，") + ",";
						times_id += jsonobj.getString("times") + ",";
						love_id += jsonobj.getString("lovecount") + ",";
						pinglun_id += jsonobj.getString("plcount") + ",";
						id_id += jsonobj.getString("id") + ",";
						types_id += jsonobj.getString("types") + ",";
						myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
						imagename_id += jsonobj.getString("photo") + ",";
						jifen_id += jsonobj.getString("jifen") + ",";
						userid_id += jsonobj.getString("userid") + ",";
						sex_id += jsonobj.getString("sex") + ",";
						yuanxi_id += jsonobj.getString("yuanxi") + ",";
						look_id += jsonobj.getString("look") + ",";
						/** 界面列表的收到的总的数量 **/
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					// On any parse failure, message 2 shows a toast. Message 1 is still sent just
					// below, so the adapter is built with listcount 0 and the loading view is
					// hidden.
					listcount = 0;
					handler.sendEmptyMessage(2);
				}
				// Sent on success and on failure alike; it is what turns the loading view into the
				// list.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		// 点击返回，关闭当前界面
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
				// 淡入淡出效果
				xinxianshi.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		textView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：长按住列表，可删除新鲜事",// 显示的内容
						Toast.LENGTH_SHORT).show();
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A tap during a load is dropped, so two workers never append to the same strings
				// at once.
				if (loading.getVisibility() == View.VISIBLE) return;
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				// Cleared first because the parse loop appends with +=; otherwise the old posts
				// would show up again after the new ones.
				imagename_id = "";
				myname_id = "";
				imgpo_id = "";
				f_info_id = "";
				pinglun_id = "";
				love_id = "";
				times_id = "";
				id_id = "";
				types_id = "";
				jifen_id = "";
				userid_id = "";
				sex_id = "";
				yuanxi_id = "";
				look_id = "";
				listcount = 0;
				// Reset so that a failed request is parsed as null and treated as a failure,
				// instead of reusing the previous response body.
				tx_rul = null;
				thread = new Thread(new Runnable() {
					public void run() {
						// Get请求是将要传入的参数拼接到网络请求之后实现的。
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/xinxianshi_list_my?username="
								+ Uri.encode(username);
						HttpGet request = new HttpGet(info);
						HttpParams httpParameters = new BasicHttpParams();
						HttpClient httpClient = new DefaultHttpClient(
								httpParameters);
						try {
							HttpResponse response = httpClient.execute(request);
							// 取得返回的字符串
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								tx_rul = EntityUtils.toString(response
										.getEntity());
							}
						} catch (Exception e) { // 异常处理
							e.printStackTrace();
						} finally {
							// 关闭连接
							httpClient.getConnectionManager().shutdown();
						}
						/** json解析 **/
						try {
							jsonary = new JSONArray(tx_rul);
							for (int i = 0; i < jsonary.length(); i++) {
								/** 获取每一个json 数组 **/
								JSONObject jsonobj = jsonary.getJSONObject(i);
								/** 再获得每一个标签的值 **/
								imgpo_id += jsonobj.getString("image_url")
										+ ",";
								f_info_id += jsonobj.getString("info").replace(",", "，") + ",";
								times_id += jsonobj.getString("times") + ",";
								love_id += jsonobj.getString("lovecount") + ",";
								pinglun_id += jsonobj.getString("plcount")
										+ ",";
								id_id += jsonobj.getString("id") + ",";
								types_id += jsonobj.getString("types") + ",";
								myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
								imagename_id += jsonobj.getString("photo")
										+ ",";
								jifen_id += jsonobj.getString("jifen")+",";
								userid_id += jsonobj.getString("userid")+",";
								sex_id += jsonobj.getString("sex")+",";
								yuanxi_id += jsonobj.getString("yuanxi")+",";
								look_id += jsonobj.getString("look")+",";
								/** 界面列表的收到的总的数量 **/
								listcount = Integer.parseInt(jsonobj
										.getString("count"));
							}
						} catch (Exception e) {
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
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Ignores the long press while the latest worker (a load or a delete) is still
				// running; true consumes the event either way.
				if (thread.isAlive()) return true;
				// The post id comes from the row's id TextView, which is filled from the id array.
				TextView ids = (TextView) arg1.findViewById(R.id.id);
				confirmDelete(ids.getText().toString());
				return true;
			}

		});
	}
	/**
	 * Only the positive button does anything: it runs del_xinxianshi on a new worker, then sends
	 * message 3 so the handler calls shuaxin to reload. The negative button just closes the
	 * dialog.
	 */
	public void confirmDelete(final String id) {
		new AlertDialog.Builder(xinxianshi.this).setTitle("确定要删除 吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						thread = new Thread(new Runnable() {
							public void run() {
								del_xinxianshi(id);
								// Sent whether the delete succeeded or not, since del_xinxianshi
								// only prints its errors.
								handler.sendEmptyMessage(3);
							}
						});
						thread.start();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Blocking GET, so it must run off the main thread, as confirmDelete does. The response body
	 * goes into tx_rul, which shuaxin resets before its own fetch.
	 */
	public void del_xinxianshi(String id) {
		// Get请求是将要传入的参数拼接到网络请求之后实现的。
		String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/del_xinxianshi?id="+id;
		HttpGet request = new HttpGet(info);
		HttpParams httpParameters = new BasicHttpParams();
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse response = httpClient.execute(request);
			// 取得返回的字符串
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				tx_rul = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) { // 异常处理
			e.printStackTrace();
		} finally {
			// 关闭连接
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 字符串分解 各字段
	 */
	public void setupListAdapter() {
		// 分割
		imagename = imagename_id.split(",");
		// split drops trailing empty strings, so "a,b," gives ["a","b"]. With no posts, "" gives
		// [""], an array of length 1, which is why listcount is passed to the adapter separately.
		myname = myname_id.split(",");
		imgpo = imgpo_id.split(",");
		f_info = f_info_id.split(",");
		pinglun = pinglun_id.split(",");
		love = love_id.split(",");
		times = times_id.split(",");
		id = id_id.split(",");
		types = types_id.split(",");
		jifen = jifen_id.split(",");
		userid = userid_id.split(",");
		// The sex, yuanxi and look arrays are split inline and not kept in fields; the last
		// argument is an empty string.
		adapter = new LoaderAdapter_new(listcount, this, imagename, myname, imgpo, f_info, pinglun, love, times,
				id, types, jifen, userid, sex_id.split(","), yuanxi_id.split(","), look_id.split(","), "");
		mListview.setAdapter(adapter);
	}

	/**
	 * Created on the main thread, so handleMessage runs there. Message 2 only shows a toast,
	 * message 3 reloads through shuaxin, and any other value (1) builds the adapter and swaps the
	 * loading view for the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(xinxianshi.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.what == 3) {
				shuaxin();
				return;
			}
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
	};

	/**
	 * 自己计算ListView Height
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {

		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		// Without an adapter there is nothing to measure, so the height is left unchanged.
		if (listAdapter == null) {
			return;
		}

		// The height is the sum of each row's measured height plus one divider between each pair
		// of rows. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
		int totalHeight = 0;
		final int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
			// Each row view is created fresh (convertView null) and measured with unspecified
			// width and height, which gives its natural size.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (len - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/** ListView 点击功能 **/
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The hidden id and types TextViews carry the post's data. A type of exactly "txt"
			// opens txt_info; any other value opens img_info.
			TextView ids = (TextView) view.findViewById(R.id.id);
			TextView type = (TextView) view.findViewById(R.id.types);
			Intent intent = new Intent();
			if (type.getText().toString().equals("txt")) {
				intent.setClass(xinxianshi.this, txt_info.class);
			} else {
				intent.setClass(xinxianshi.this, img_info.class);
			}
			// The post id is passed under the key "idx", with request code 1.
			intent.putExtra("idx", ids.getText().toString());
			startActivityForResult(intent, 1);
			xinxianshi.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	// 重新刷新当前页面，重新动态加载
	public void shuaxin() {
		// 清空已有数据
		imagename_id = "";
		// Clears every accumulated string so the reload below doesn't append to the old results.
		// Unlike button1, it doesn't check or show the loading view, so the current list stays
		// visible until message 1 rebuilds it.
		myname_id = "";
		imgpo_id = "";
		f_info_id = "";
		pinglun_id = "";
		love_id = "";
		times_id = "";
		id_id = "";
		types_id = "";
		jifen_id = "";
		userid_id = "";
		sex_id = "";
		yuanxi_id = "";
		look_id = "";
		listcount = 0;
		// Nulled so that a failed request, or the delete response left in tx_rul, is not parsed as
		// the list.
		tx_rul = null;
		/** 读取我的新鲜事列表 **/
		thread = new Thread(new Runnable() {
			public void run() {
				// Get请求是将要传入的参数拼接到网络请求之后实现的。
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/xinxianshi_list_my?username="
						+ Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpClient.execute(request);
					// 取得返回的字符串
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) { // 异常处理
					e.printStackTrace();
				} finally {
					// 关闭连接
					httpClient.getConnectionManager().shutdown();
				}
				/** json解析 **/
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						/** 获取每一个json 数组 **/
						JSONObject jsonobj = jsonary.getJSONObject(i);
						/** 再获得每一个标签的值 **/
						imgpo_id += jsonobj.getString("image_url") + ",";
						f_info_id += jsonobj.getString("info").replace(",", "，") + ",";
						times_id += jsonobj.getString("times") + ",";
						love_id += jsonobj.getString("lovecount") + ",";
						pinglun_id += jsonobj.getString("plcount") + ",";
						id_id += jsonobj.getString("id") + ",";
						types_id += jsonobj.getString("types") + ",";
						myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
						imagename_id += jsonobj.getString("photo") + ",";
						jifen_id += jsonobj.getString("jifen")+",";
						userid_id += jsonobj.getString("userid")+",";
						sex_id += jsonobj.getString("sex")+",";
						yuanxi_id += jsonobj.getString("yuanxi")+",";
						look_id += jsonobj.getString("look")+",";
						/** 界面列表的收到的总的数量 **/
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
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

	// 监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/** 返回上一页 **/
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Only the first back press (repeat count 0) sets result 1 and closes with a fade; for
			// every key the method returns false.
			setResult(1);
			finish();
			// 淡入淡出效果
			xinxianshi.this
					.overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
		}

		return false;
	}
}
