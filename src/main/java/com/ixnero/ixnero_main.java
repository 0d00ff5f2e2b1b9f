/*
 * Shows a four-page swipeable screen: page 0 lists the user's entries fetched from a server, page
 * 1 lists local recordings found under the mymic folder on external storage, and pages 2 and 3
 * take a song name and move on to a singing or accompaniment activity. onCreate builds the pages
 * and dot indicators, then starts a background thread that downloads a JSON array, appends each
 * field to a comma-joined string, and posts a message. The main-thread handler then calls
 * setupListAdapter, which splits those strings into parallel arrays for the list adapter. The
 * recording list is rebuilt from disk by getAllFiles and getMapData after a delete or a refresh
 * tap.
 */
package com.ixnero;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ixnero_main extends Activity {

	/**
	 * Read from the "softinfo" preferences in onCreate; it is an empty string if nothing was
	 * stored, and it is sent URL-encoded as the username query parameter.
	 */
	String username = "";// 用户名
	/**
	 * Static, so the arrays from the last setupListAdapter call belong to the class and not to one
	 * instance.
	 */
	public static String[] id;// list id
	public static String[] idx;// list idx

	private ListView mListview;

	protected static final String TAG = "shcool";
	private com.selvomex.LoaderAdapter_new adapter;
	/**
	 * Parsed from each JSON object's "count" field, so after the loop it holds the last object's
	 * value; it keeps its earlier value when no element parses.
	 */
	public int listcount;
	public JSONArray jsonary;
	public String url;
	public RelativeLayout loading_q;
	/**
	 * Raw response body; it is only set on status 200, so after a failed request it keeps its
	 * earlier value (null at first). A body that does not parse is swallowed by the empty catch,
	 * and the list then gets whatever the accumulators held.
	 */
	public String tx_rul = null;

	/**
	 * Accumulators that the fetch thread appends to, one value plus a trailing comma per JSON
	 * element, for example "3,7,". String.split drops the trailing empty piece, so
	 * setupListAdapter gets ["3","7"].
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
	/**
	 * Created during construction on the main thread, so handleMessage runs there. That is
	 * required because setupListAdapter() and the visibility changes touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading_q.setVisibility(View.GONE);
		}
	};
	private Thread thread;
	private ImageView shuaxina;
	public MediaPlayer mMediaPlayer = null;
	/**
	 * Set by a recording item click and passed on as the "music" extra by confirmAccompaniment.
	 */
	private String MUSIC_PATH = "";
	/**
	 * Page order: 0 is the server list, 1 the recording list, 2 the sing-alone form and 3 the
	 * accompaniment form. The onCreate lookups by index depend on this order.
	 */
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	// 包裹滑动图片LinearLayout
	private ViewGroup main;
	// 包裹小圆点的LinearLayout
	private ViewGroup group;
	private ViewPager viewPager;
	public Button button1;
	public EditText editText1;
	public ListView music_list;
	public SimpleAdapter ladapter;
	private ArrayList<File> list;
	public String[] mic_url;
	public String mic_name = "";
	private ImageView imageView2;
	public Button banzou;
	public EditText banzou_name;
	public TextView mic;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences settings = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = settings.getString("username", "");
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.ixnero_item04, null));
		pageViews.add(inflater.inflate(R.layout.ixnero_item03, null));
		pageViews.add(inflater.inflate(R.layout.ixnero_item01, null));
		pageViews.add(inflater.inflate(R.layout.ixnero_item02, null));
		// 初始化小圆点ImageView数组
		imageViews = new ImageView[pageViews.size()];
		main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(ixnero_main.this);
			// 设置小圆点大小
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			// 将小圆点ImageView添加到数组
			imageViews[i] = imageView;
			// 默认选中第三张图片
			if (i == 2) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator);
			}

			// 将imageViews里的ImageView对象都添加到ViewGroup
			group.addView(imageViews[i]);
		}
		setContentView(main);
		viewPager.setAdapter(new GuidePageAdapter());
		// 页面到第3个
		viewPager.setCurrentItem(2);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		Toast.makeText(ixnero_main.this, "←可左右滑动屏→", Toast.LENGTH_LONG)
				.show();
		// Pages 2 and 3 reuse the ids button1 and editText1, so the lookups must go through the
		// specific page view and not the activity.
		button1 = (Button) pageViews.get(2).findViewById(R.id.button1);
		editText1 = (EditText) pageViews.get(2).findViewById(R.id.editText1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String txt = editText1.getText().toString();
				// For example, the input "  " becomes "" and triggers the toast, while " a,b"
				// becomes "a，b".
				txt = txt.replace(" ", "");
				txt = txt.replace(",", "，");
				txt = txt.replace("\n", "      ");
				// Only this emptiness check uses the cleaned text. confirmSingAlone() reads editText1 again
				// and passes the raw text on.
				if (txt.equals("")) {
					Toast.makeText(ixnero_main.this, "请输入歌曲名称",
							Toast.LENGTH_LONG).show();
				} else {
					confirmSingAlone();
				}

			}
		});
		mMediaPlayer = new MediaPlayer();
		music_list = (ListView) pageViews.get(1).findViewById(R.id.listView1);
		imageView2 = (ImageView) pageViews.get(1).findViewById(R.id.imageView2);
		list = new ArrayList<File>();
		// Fills the list field recursively; this must run before getMapData, which reads it.
		getAllFiles(new File(Environment.getExternalStorageDirectory() + "/mymic"));
		// The from-keys map crosswise onto the views: key ItemText (bare name) goes to view
		// ItemTitle, and key ItemTitle (full path) goes to view ItemText. For
		// "<root>/mymic/a/song.amr", view ItemTitle shows "song" and view ItemText shows
		// "<root>/mymic/a/song".
		ladapter = new SimpleAdapter(this, getMapData(list),
				R.layout.my_mic, new String[]{"ItemText", "ItemTitle"}, new int[]{
						R.id.ItemTitle, R.id.ItemText});// 实例化一个适配器
		music_list.setAdapter(ladapter);
		music_list
				.setOnItemClickListener(new OnItemClickListenerImpl());
		music_list.setDividerHeight(0);// 隐藏listview的分割线
		/** *长按删除 **/
		music_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				TextView text = (TextView) arg1.findViewById(R.id.ItemTitle);
				String name = text.getText().toString();
				// The ItemTitle view holds the bare name for the dialog. The ItemText view holds the
				// full path without extension; deleteFile prefixes the folder, so the part after
				// mymic is passed.
				String path = ((TextView) arg1.findViewById(R.id.ItemText)).getText().toString();
				// With ItemText "<root>/mymic/a/song", the substring is "a/song" and the argument
				// becomes "a/song.amr".
				confirmDelete(name, path.substring((Environment.getExternalStorageDirectory() + "/mymic/").length()) + ".amr");
				return true;
			}
		});
		/** *刷新 **/
		imageView2.setOnClickListener(new View.OnClickListener() {// 刷新文件列表
			@Override
			public void onClick(View arg0) {
				luzhi_shuaxin();
				Toast.makeText(ixnero_main.this, "刷新成功！", Toast.LENGTH_LONG).show();
			}
		});
		/** *歌曲列表 **/
		mListview = (ListView) pageViews.get(0).findViewById(
				R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);// 隐藏listview的分割线
		// Runs on a fresh instance before any adapter is set on mListview, so getAdapter() returns
		// null and the method returns at once.
		new ixnero_main().setListViewHeightBasedOnChildren(mListview);
		loading_q = (RelativeLayout) pageViews.get(0).findViewById(
				R.id.loading_q);
		loading_q.setVisibility(View.VISIBLE);
		/** 刷新 **/
		shuaxina = (ImageView) pageViews.get(0).findViewById(R.id.shuaxina);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Fetches the list, parses it into the accumulators and then always posts to the
				// handler. The loading view is swapped for the list even when the request or the
				// parse fails.
				String qqcom = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_ixnero_list_my?username="
						+ Uri.encode(username);
				HttpGet get = new HttpGet(qqcom);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether or not execute threw, releasing the client's connections.
					client.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id = id_id + jsonobj.getString("id") + ",";
						idx_id = idx_id + jsonobj.getString("idx") + ",";
						// Every field is joined with "," and later split in setupListAdapter(), so the arrays
						// stay aligned by index only while the values contain no comma. Title and
						// infos have commas replaced by two spaces for that reason.
						title_id = title_id + jsonobj.getString("title").replace(",", "  ") + ",";
						infos_id = infos_id + jsonobj.getString("infos").replace(",", "  ") + ",";
						photo_id = photo_id + jsonobj.getString("photo") + ",";
						myname_id = myname_id + jsonobj.getString("myname") + ",";
						usernam_id = usernam_id + jsonobj.getString("username") + ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						userid_id = userid_id + jsonobj.getString("userid") + ",";
						image_url_id = image_url_id + jsonobj.getString("image_url") + ","; 
						pinglun_count_id = pinglun_count_id + jsonobj.getString("pinglun_count") + ",";
						love_id = love_id + jsonobj.getString("love") + ",";
						mic_url_id = mic_url_id + jsonobj.getString("mic_url") + ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
				}
				// The handler ignores what, so only the arrival of the message matters.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		shuaxina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignores taps while a fetch is still running, so the accumulators are not cleared
				// while that thread appends to them.
				if (thread != null && thread.isAlive()) {
					return;
				}
				mListview.setVisibility(View.GONE);
				loading_q.setVisibility(View.VISIBLE);
				// Cleared before refetching; otherwise the new rows would be appended after the
				// old ones and the list would repeat.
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
				// Same request and parse as the first fetch in onCreate, now filling the cleared
				// accumulators.
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						String qqcom = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_ixnero_list_my?username="
								+ Uri.encode(username);
						HttpGet get = new HttpGet(qqcom);
						HttpParams httpParameters = new BasicHttpParams();
						HttpClient client = new DefaultHttpClient(
								httpParameters);
						try {
							HttpResponse response = client.execute(get);
							if (response.getStatusLine().getStatusCode() == 200) {
								tx_rul = EntityUtils.toString(response
										.getEntity());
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
								myname_id = myname_id + jsonobj.getString("myname") + ",";
								usernam_id = usernam_id + jsonobj.getString("username") + ",";
								times_id = times_id + jsonobj.getString("times") + ",";
								userid_id = userid_id + jsonobj.getString("userid") + ",";
								image_url_id = image_url_id + jsonobj.getString("image_url") + ",";
								pinglun_count_id = pinglun_count_id + jsonobj.getString("pinglun_count")+ ",";
								love_id = love_id + jsonobj.getString("love") + ",";
								mic_url_id = mic_url_id + jsonobj.getString("mic_url") + ",";
								listcount = Integer.parseInt(jsonobj.getString("count"));
							}
						} catch (Exception e) {
						}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		/** *新伴奏 **/
		banzou = (Button) pageViews.get(3).findViewById(R.id.button1);
		banzou_name = (EditText) pageViews.get(3).findViewById(R.id.editText1);
		mic = (TextView) pageViews.get(3).findViewById(R.id.textView3);
		banzou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The cleaned name only decides whether to show the toast; the raw field text is
				// what goes out as mic_name.
				String name = banzou_name.getText().toString();
				name = name.replace(" ", "");
				name = name.replace(",", "，");
				name = name.replace("\n", "      ");
				if (name.equals("")) {
					Toast.makeText(ixnero_main.this, "请输入歌曲名称",
							Toast.LENGTH_LONG).show();
				} else {
					mic.setVisibility(View.VISIBLE);
					Intent intent = new Intent();
					intent.setClass(ixnero_main.this, ixnero_list.class);
					intent.putExtra("mic_name", banzou_name.getText()
							.toString());
					startActivity(intent);
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
		});
	}

	/** 清唱确认对话框 */
	public void confirmSingAlone() {
		// The positive button reads editText1 when it is clicked, starts ixnero_q with that text
		// as mic_name and finishes this activity. The negative button only dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle("现在就要清唱吗？咳咳嗓子开始吧")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("准备好了，开始",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(ixnero_main.this,
										ixnero_q.class);
								intent.putExtra("mic_name", editText1.getText()
										.toString());
								startActivity(intent);
								finish();
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						})
				.setNegativeButton("一会再说",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();
	}

	/**
	 * Builds one map per file, with the full path minus its extension under ItemTitle and the bare
	 * name under ItemText. The adapter setup then crosses these keys onto the views.
	 */
	private ArrayList<Map<String, Object>> getMapData(
			ArrayList<File> list) {
		Map<String, Object> map;
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			map = new HashMap<String, Object>();
			String str = list.get(i).toString();
			// Cuts the last four characters whatever the extension is, for example
			// "<root>/mymic/song.amr" becomes "<root>/mymic/song".
			str = str.substring(0, str.length() - 4);
			// Takes the part after the last slash, so "<root>/mymic/a/song" gives "song".
			String win = str.substring(str.lastIndexOf("/") + 1, str.length());
			map.put("ItemTitle", str);
			map.put("ItemText", win);
			data.add(map);
		}
		return data;
	}

	/**
	 * Walks the tree depth-first and appends every plain file to the list field. listFiles returns
	 * null for a missing or unreadable folder, so nothing is added then. The order follows
	 * listFiles, which the platform does not guarantee.
	 */
	private void getAllFiles(File root) {
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) {
					getAllFiles(f);
				} else {
					list.add(f);
				}
			}
	}

	/**
	 * Has the same signature as Context.deleteFile, so it replaces that method for this activity.
	 * It returns true whether or not the file was removed.
	 */
	public boolean deleteFile(String f) {
		// The argument is relative to the mymic folder, as built in the long-click handler.
		File file = new File(Environment.getExternalStorageDirectory() + "/mymic/" + f);
		file.delete();
		// Releasing and recreating the player stops any current playback before the list is
		// rebuilt.
		mMediaPlayer.release();
		mMediaPlayer = new MediaPlayer();
		// A new list is needed because getAllFiles only appends; reusing the old one would show
		// every file twice.
		list = new ArrayList<File>();
		getAllFiles(new File(Environment.getExternalStorageDirectory() + "/mymic"));
		ladapter = new SimpleAdapter(this, getMapData(list),
				R.layout.my_mic, new String[]{"ItemText", "ItemTitle"}, new int[]{
						R.id.ItemTitle, R.id.ItemText});// 实例化一个适配器
		music_list.setAdapter(ladapter);
		music_list
				.setOnItemClickListener(new OnItemClickListenerImpl());
		music_list.setDividerHeight(0);// 隐藏listview的分割线
		return true;
	}

	/** 刷新 */
	public void luzhi_shuaxin() {
		mMediaPlayer.release();
		mMediaPlayer = new MediaPlayer();
		list = new ArrayList<File>();
		getAllFiles(new File(Environment.getExternalStorageDirectory() + "/mymic"));
		ladapter = new SimpleAdapter(this, getMapData(list),
				R.layout.my_mic, new String[]{"ItemText", "ItemTitle"}, new int[]{
						R.id.ItemTitle, R.id.ItemText});// 实例化一个适配器
		music_list.setAdapter(ladapter);
		music_list
				.setOnItemClickListener(new OnItemClickListenerImpl());
		music_list.setDividerHeight(0);// 隐藏listview的分割线
	}

	/** 拆分数据并设置列表适配器 **/
	public void setupListAdapter() {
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
		adapter = new com.selvomex.LoaderAdapter_new(
				listcount, this, id, idx, title, infos, photo, myname, usernam,
				times, userid, image_url, pinglun_count, love, mic_url);
		mListview.setAdapter(adapter);
	}

	/**
	 * 动态设置ListView的高度 这里需要自定在Listview中的子项的布局有定义的属性 *
	 * <RelativeLayout/>、<LinearLayout/>等 注意:该方法不适用于ExpandableListView
	 * */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()
																		// 返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()//获取子项间分隔符占用的高度
																									// //
																									// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/** 伴奏确认对话框 */
	public void confirmAccompaniment() {
		new AlertDialog.Builder(this)
				.setTitle("确定选择该歌曲作为伴奏吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定，开始唱歌",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Toast.makeText(ixnero_main.this,
										"进入伴奏模式！~尽情的唱吧", Toast.LENGTH_LONG).show();
								if (mMediaPlayer.isPlaying()) {
									mMediaPlayer.reset();
								}
								Intent intent = new Intent();
								intent.setClass(ixnero_main.this,
										ixnero_spk.class);
								intent.putExtra("music", MUSIC_PATH);
								intent.putExtra("title", mic_name);
								intent.putExtra("mic_name", mic_name);
								startActivity(intent);
								finish();
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						})
				.setNegativeButton("还没准备好,我再想想",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();
	}

	/** 删除确认对话框 */
	public void confirmDelete(final String t, final String file) {
		new AlertDialog.Builder(this)
				.setTitle("确定要删除" + t + "吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("删除",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Playback is reset first, because deleteFile then releases and
								// replaces the player.
								if (mMediaPlayer.isPlaying()) {
									mMediaPlayer.reset();
								}
								deleteFile(file);
								Toast.makeText(getApplicationContext(), "删除成功！",
										Toast.LENGTH_SHORT).show();
								// By now ladapter is the new adapter that deleteFile set, not the
								// one the list showed before.
								ladapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	/**
	 * Serves the four prebuilt page views. instantiateItem adds a page and returns the view itself
	 * as its key, isViewFromObject compares by identity, and destroyItem removes that page's view.
	 */
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Keeps the dots in step with the pager. For example, selecting page 1 marks dot 1 as focused
	 * and sets dots 0, 2 and 3 to the plain drawable.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.page_indicator_focused);
				if (arg0 != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}
	}

	/**
	 * listView列表显示，itemClick监听器 这个监听器主要是为了响应listView每个Item的点击
	 * 
	 * 
	 */
	private class OnItemClickListenerImpl implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, // The AdapterView where
														// the click happened
				View arg1, // The view within the AdapterView that was clicked
				int arg2, // The position of the view in the adapter
				long arg3 // The row id of the item that was clicked
		) {
			TextView text = (TextView) arg1.findViewById(R.id.ItemText);
			TextView text1 = (TextView) arg1.findViewById(R.id.ItemTitle);
			MUSIC_PATH = text.getText().toString() + ".amr";
			mic_name = text1.getText().toString();
			Intent intent = new Intent();
			intent.setClass(ixnero_main.this, mic_info.class);
			intent.putExtra("MUSIC_PATH", MUSIC_PATH);
			intent.putExtra("mic_name", mic_name);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

}
