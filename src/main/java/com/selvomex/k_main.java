/*
 * Shows one user's profile as five swipeable pages in a ViewPager, starting on the middle profile
 * page, with a row of dots tracking the current page. onCreate reads the stored login name, starts
 * a worker thread that fetches the profile JSON, and wires buttons that page through four
 * server-side lists or open other screens. Each list worker does a blocking HTTP GET, appends
 * every JSON item's fields to comma-joined string fields, and posts a message to the handler. On
 * the main thread the handler hides the matching spinner and calls the matching *_s method, which
 * splits those strings into parallel arrays for a list adapter. The profile reply must arrive
 * first, because info() sets name, the user key that every list request sends.
 */
package com.selvomex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Main.qiandao;
import com.velmerio.friend_main1;
import com.my.kongjian.LoaderAdapter1;
import com.my.kongjian.LoaderAdapter_pl;
import com.my.kongjian.LoaderAdapter_qianming;
import com.my.kongjian.LoaderAdapter_xinqing;
import com.my.kongjian.LoaderAdapter_yinxiang;
import com.my.kongjian.liwu_main;
import com.my.kongjian.liuyan;
import com.my.kongjian.mic_my;
import com.my.kongjian.riji;
import com.my.kongjian.zhanghao;
import com.obveren.myclass_main;
import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;
import com.evnono.xq.comein;

import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.HttpResponse;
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

/**
 * Keeps all screen state in fields. Each of the four lists (the _f, _y, _x and _q groups) has a
 * page number, accumulator strings written by its worker threads, and arrays split from them on
 * the main thread. Its loading spinner's visibility doubles as the busy flag that the page buttons
 * check.
 */
public class k_main extends Activity {
	/**
	 * Login key read from the "softinfo" preferences in onCreate; it is an empty string when
	 * nothing is stored and is sent URI-encoded as it is.
	 */
	public String username = "";
	/**
	 * Filled from the profile reply's "spk_url" key in info().
	 */
	public String spk_url = "";
	/**
	 * URL of the profile request, assigned by the worker started in onCreate; the list workers use
	 * a local variable of the same name instead.
	 */
	public String info = null;
	/**
	 * Cancelled in onDestroy.
	 */
	Timer timer = new Timer();

	/**
	 * User key taken from the profile reply in info(). Every list request and several launched
	 * screens use it, and it stays "" until the profile has been parsed.
	 */
	public String name = "";
	/**
	 * Display name from the profile's "myname" key, passed as "uname" to two launched screens.
	 */
	public String uname = "";

	/**
	 * Accumulator strings: each holds one field per item, each followed by a comma, so items "a"
	 * and "b" give "a,b,". Commas inside free-text values are replaced by two spaces before
	 * appending, which keeps the later split aligned across the parallel strings.
	 */
	public String imagename_id = "";
	public String myname_id = "";
	public String infod_id = "";
	public String times_id = "";
	public String userid_id = "";
	public String imagename_f_id = "";
	public String myname_f_id = "";
	public String sex_f_id = "";
	public String id_f_id = "";
	public String qianming_f_id = "";
	public String xueyuan_f_id = "";
	public String pl_y_count_id = "";
	public String id_y_id = "";
	public String imagename_y_id = "";
	public String myname_y_id = "";
	public String info_y_id = "";
	public String times_y_id = "";
	public String userid_y_id = "";
	public String idx_id_x = "";
	public String photo_id_x = "";
	public String xinqing_id_x = "";
	public String times_id_x = "";
	public String pinglun_id_x = "";
	public String idd_id_x = "";
	public String idx_id_q = "";
	public String photo_id_q = "";
	public String info_id_q = "";
	public String times_id_q = "";
	public String pinglun_id_q = "";
	public String idd_id_q = "";

	/**
	 * Current page of each list, sent as the page_size parameter. The back buttons keep it at 1 or
	 * more; the forward buttons have no upper limit here.
	 */
	public int number_page_y = 1;
	public int number_page_f = 1;
	public int number_page_q = 1;
	public int number_page_x = 1;
	/**
	 * Adapter of the list on page 1, rebuilt from scratch by fangwen_s on every load.
	 */
	private LoaderAdapter1 adapter0;
	/**
	 * Most recently started worker; each load overwrites this reference, so earlier workers are no
	 * longer held here.
	 */
	private Thread thread;
	/**
	 * Spinner on the profile page; it stays visible until message 1 is handled.
	 */
	public RelativeLayout loading;
	public MediaPlayer mediaPlayer;
	public int listcount;
	/**
	 * Profile "id", set in info() and passed to the account screen when the avatar is tapped; null
	 * before the profile loads.
	 */
	public String idx;
	private ViewPager viewPager;// 用来放置界面切换
	private ArrayList<View> pageViews;// 把需要滑动的页卡添加到这个list中
	private ImageView imageView;// 小圆点图片的共用类
	private ImageView[] imageViews;// 用数组来保存小圆点图片
	/**
	 * Root layout set as the content view; it holds both the dot container and the pager.
	 */
	private ViewGroup main;
	/**
	 * Container that receives one dot per page in onCreate.
	 */
	private ViewGroup group;
	/* 访问--------------------------- */
	private LoaderAdapter_pl adapter;
	TextView TextView04;
	ImageView imageView1;
	ImageView imageView6;
	public ImageView shang_f;
	public ImageView xia_f;
	public TextView renshu;
	/**
	 * Parallel arrays for the _y list, all split from the matching accumulator strings in
	 * yinxiang_s so that the same index refers to the same item.
	 */
	public String[] info_y;
	public String[] userid_y;
	public String[] userid;
	public String[] id_y;
	public String[] infod;
	public String[] times_y;
	private LoaderAdapter_yinxiang adapter_1;
	public ImageView shang_y;
	public ImageView xia_y;
	TextView y_shuaxin;
	/* 心情---------------------------------------- */
	public JSONArray jsonary;
	public JSONObject js;
	public String tx_rul;
	public ImageView shuax;
	private ListView listView4;
	private LoaderAdapter_xinqing adapter4;
	public RelativeLayout loading_x;
	/**
	 * Static, so these arrays belong to the class rather than to one activity instance; xinqing_s
	 * reassigns all of them on each load.
	 */
	public static String[] idx_x;
	public static String[] photo_x;
	public static String[] xinqing_x;
	public static String[] times_x;
	public static String[] pinglun_x;
	public static String[] idd_x;
	public ImageView shang_x;
	public ImageView xia_x;
	/* 签名---------------------------------------- */
	public ImageView shang_q;
	public ImageView xia_q;
	TextView qianming;

	TextView textView4;
	private TextView textView5;
	TextView textView6;
	TextView textView8;

	TextView textView11;
	TextView textView18;
	public RelativeLayout loading_y;
	public RelativeLayout loading_f;
	public RelativeLayout loading_q;
	RelativeLayout relativex;
	RelativeLayout xiaozu;
	RelativeLayout xiangce;
	Button button1;
	public RelativeLayout liuyan;
	public RelativeLayout tuichu;
	public ImageView ImageView01;
	RelativeLayout riji;
	RelativeLayout valsatix;
	public RelativeLayout RelativeLayout02;
	RelativeLayout ixnero;
	TextView textView13;
	TextView textView14;

	RelativeLayout liwu;

	/**
	 * Static arrays for the _f list, reassigned together in fangwen_s.
	 */
	public static String[] id_f;
	public static String[] imagename_f;
	public static String[] myname_f;
	public static String[] sex_f;
	public static String[] qianming_f;
	public static String[] xueyuan_f;

	private ListView listView3;
	/**
	 * Static arrays for the _q list, reassigned together in qianming_s.
	 */
	public static String[] idx_q;
	public static String[] photo_q;
	public static String[] info_q;
	public static String[] times_q;
	public static String[] pinglun_q;
	public static String[] idd_q;

	private LoaderAdapter_qianming adapter3;

	private ListView listView0;
	private ListView listView_1;

	public String[] myname_y;
	public String[] imagename_y;
	public String[] myname;
	public String[] imagename;
	public String[] times;
	public String[] pl_count_y;

	/**
	 * Raw profile reply body; it stays null if the status is not 200 or the request throws.
	 */
	public String url;

	/**
	 * Item counts taken from the "count" key of the last item in the latest reply. The page reload
	 * methods reset them to 0, so an empty reply leaves 0.
	 */
	public int listcount_y;
	public int listcount_q;
	public int listcount_x;
	public int listcount_f;
	private ImageView imageView7;
	private ImageView imageView8;
	private ImageView imageView9;
	TextView TextView01;
	RelativeLayout RelativeLayout03;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lifts the thread-policy checks for the main thread; the HTTP requests written in this
		// class run on worker threads.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);

		// Private preferences file shared with out(), which blanks the same "username" key on
		// logout.
		SharedPreferences s = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = s.getString("username", "");

		// Profile worker: GET select_username for the stored login, keep the body only on status
		// 200, parse it, then always post message 1 so the spinner hides whatever happened.
		thread = new Thread(new Runnable() {
			public void run() {
				info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_username?username=" + Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(httpParameters);
				try {

					HttpResponse response = client.execute(request);

					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					// Runs in finally, so the connection manager is released whether the request
					// succeeded or threw.
					client.getConnectionManager().shutdown();
				}
				// nextValue returns the first JSON value in the body. The cast to JSONObject
				// throws for an array or a bare string; that is caught here and flagged the same
				// way as a parse error, leaving js null.
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					loadFailed = true;
					e.printStackTrace();
				}
				// Posted in every outcome; the handler checks js for null before filling in the
				// profile.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		});
		thread.start();
		LayoutInflater inflater = getLayoutInflater();
		// Page order matters, because every lookup below uses these indices: 0 is the _y list, 1
		// the _f list, 2 the profile, 3 the _q list and 4 the _x list.
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.kongjian_0_1, null));// 0
		pageViews.add(inflater.inflate(R.layout.kongjian_00, null));// 1
		pageViews.add(inflater.inflate(R.layout.kongjian_01, null));// 2
		pageViews.add(inflater.inflate(R.layout.kongjian_03, null));// 3
		pageViews.add(inflater.inflate(R.layout.kongjian_04, null));// 4

		// One dot per page, so dot i always matches page i in onPageSelected.
		imageViews = new ImageView[pageViews.size()];// 按页面数量创建小圆点数组
		main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(k_main.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));// 设置每个小圆点的大小
			imageView.setPadding(20, 0, 20, 0);// 设置每个小圆点的间距

			imageViews[i] = imageView;

			// Dot 2 starts focused to match setCurrentItem(2) below.
			if (i == 2) {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);// 默认选中第三张图片
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);// 其他图片都设置未选中状态的
			}

			group.addView(imageViews[i]);
		}

		setContentView(main);
		// Starting on page 2 shows the profile first and leaves two list pages on each side.
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setCurrentItem(2);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		Toast toast = Toast.makeText(k_main.this, "←可左右滑动屏→", Toast.LENGTH_LONG);
		toast.show();
		// Controls of page 1, the _f list.
		shang_f = (ImageView) pageViews.get(1).findViewById(R.id.shang);
		xia_f = (ImageView) pageViews.get(1).findViewById(R.id.xia);
		listView0 = (ListView) pageViews.get(1).findViewById(R.id.listView1);
		listView0.setCacheColorHint(0);
		listView0.setDividerHeight(0);
		loading_f = (RelativeLayout) pageViews.get(1).findViewById(R.id.loading_f);
		// Shown from the start and hidden only by message 4, so the page buttons for this list
		// ignore clicks until the first load finishes.
		loading_f.setVisibility(View.VISIBLE);
		renshu = (TextView) pageViews.get(1).findViewById(R.id.textView2);
		shang_f.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A visible spinner means a request is in flight; ignoring the click keeps two
				// workers from appending to the same strings at once.
				if (loading_f.getVisibility() == View.VISIBLE) return;
				number_page_f--;
				// Example: on page 1 a click makes it 0, so it is put back to 1, a toast says
				// there is no previous page, and no request is sent.
				if (number_page_f == 0) {
					number_page_f = 1;
					Toast toast = Toast.makeText(k_main.this, "没有上一页了", Toast.LENGTH_LONG);
					toast.show();
				} else {
					loading_f.setVisibility(View.VISIBLE);
					listView0.setVisibility(View.GONE);
					fangwen_page();
				}
			}
		});
		xia_f.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading_f.getVisibility() == View.VISIBLE) return;
				// No upper bound; a page past the end gets whatever the server returns, and an
				// empty array leaves the count at 0.
				number_page_f++;
				loading_f.setVisibility(View.VISIBLE);
				listView0.setVisibility(View.GONE);
				fangwen_page();
			}
		});
		// Controls of page 0, the _y list.
		shang_y = (ImageView) pageViews.get(0).findViewById(R.id.shang);
		xia_y = (ImageView) pageViews.get(0).findViewById(R.id.xia);
		listView_1 = (ListView) pageViews.get(0).findViewById(R.id.listView1);
		listView_1.setCacheColorHint(0);
		listView_1.setDividerHeight(0);
		loading_y = (RelativeLayout) pageViews.get(0).findViewById(R.id.loading_y);
		loading_y.setVisibility(View.VISIBLE);
		y_shuaxin = (TextView) pageViews.get(0).findViewById(R.id.textView3);
		// Reloads the current _y page without changing the page number. Unlike the paging buttons,
		// it leaves the list visible while loading.
		y_shuaxin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading_y.getVisibility() == View.VISIBLE) return;
				loading_y.setVisibility(View.VISIBLE);
				y_shuaxin();
			}
		});

		shang_y.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading_y.getVisibility() == View.VISIBLE) return;
				number_page_y--;
				if (number_page_y == 0) {
					number_page_y = 1;
					Toast toast = Toast.makeText(k_main.this, "没有上一页了", Toast.LENGTH_LONG);
					toast.show();
				} else {
					loading_y.setVisibility(View.VISIBLE);
					listView_1.setVisibility(View.GONE);
					yinxiang_page();
				}
			}
		});
		xia_y.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading_y.getVisibility() == View.VISIBLE) return;
				number_page_y++;
				loading_y.setVisibility(View.VISIBLE);
				listView_1.setVisibility(View.GONE);
				yinxiang_page();
			}
		});
		// Controls of page 4, the _x list.
		shang_x = (ImageView) pageViews.get(4).findViewById(R.id.shang);
		xia_x = (ImageView) pageViews.get(4).findViewById(R.id.xia);
		shuax = (ImageView) pageViews.get(4).findViewById(R.id.shuax);

		ImageView01 = (ImageView) pageViews.get(4).findViewById(R.id.ImageView01);

		listView4 = (ListView) pageViews.get(4).findViewById(R.id.listView1);
		listView4.setCacheColorHint(0);
		listView4.setDividerHeight(0);
		loading_x = (RelativeLayout) pageViews.get(4).findViewById(R.id.loading_x);
		loading_x.setVisibility(View.VISIBLE);
		shang_x.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading_x.getVisibility() == View.VISIBLE) return;
				number_page_x--;
				if (number_page_x == 0) {
					number_page_x = 1;
					Toast toast = Toast.makeText(k_main.this, "没有上一页了", Toast.LENGTH_LONG);
					toast.show();
				} else {
					loading_x.setVisibility(View.VISIBLE);
					listView4.setVisibility(View.GONE);
					xinqing_page();
				}
			}
		});
		xia_x.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading_x.getVisibility() == View.VISIBLE) return;
				number_page_x++;
				loading_x.setVisibility(View.VISIBLE);
				listView4.setVisibility(View.GONE);
				xinqing_page();
			}
		});
		// Opens the screen for adding an entry, using request code 1 like the other launches here.
		ImageView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, add_xinqing1.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// Reloads the current _x page in place: it clears the accumulators and count on the main
		// thread and then runs the same request as xinqing_page.
		shuax.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading_x.getVisibility() == View.VISIBLE) return;
				loading_x.setVisibility(View.VISIBLE);
				listView4.setVisibility(View.GONE);
				idx_id_x = "";
				photo_id_x = "";
				xinqing_id_x = "";
				times_id_x = "";
				pinglun_id_x = "";
				idd_id_x = "";
				listcount_x = 0;
				thread = new Thread(new Runnable() {

					public void run() {
						// each worker parses its own reply (the lists load at the same time)
						String tx_rul = null;
						JSONArray jsonary;

						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_xinqing_list_page?username=" + Uri.encode(name) + "&page_size="
								+ number_page_x;
						HttpGet request = new HttpGet(info);
						HttpParams httpParameters = new BasicHttpParams();

						HttpClient client = new DefaultHttpClient(httpParameters);
						try {

							HttpResponse response = client.execute(request);

							if (response.getStatusLine().getStatusCode() == 200) {
								tx_rul = EntityUtils.toString(response.getEntity());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {

							client.getConnectionManager().shutdown();
						}
						try {
							jsonary = new JSONArray(tx_rul);
							JSONObject jsonobj;
							for (int i = 0; i < jsonary.length(); i++) {
								jsonobj = jsonary.getJSONObject(i);
								idx_id_x += jsonobj.getString("idx") + ",";
								photo_id_x += jsonobj.getString("photo").replace(",", "  ") + ",";
								xinqing_id_x += jsonobj.getString("xinfo").replace(",", "  ") + ",";
								times_id_x += jsonobj.getString("times").replace(",", "  ") + ",";
								pinglun_id_x += jsonobj.getString("pinglun").replace(",", "  ") + ",";
								idd_id_x += jsonobj.getString("idd").replace(",", "  ") + ",";
								// Overwritten for every item, so the value in the last item is the
								// one used.
								listcount_x = Integer.parseInt(jsonobj.getString("count"));
							}
						} catch (Exception e) {
							// Any exception during parsing, for example from a body that is not a
							// JSON array or an item missing a key, sets the shared flag; items
							// appended before it stay in the strings.
							loadFailed = true;
						}

						// Posted in every case, so the spinner always hides and the list is
						// rebuilt.
						Message msg = new Message();
						msg.what = 6;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});

		// Controls of page 3, the _q list.
		shang_q = (ImageView) pageViews.get(3).findViewById(R.id.shang);
		xia_q = (ImageView) pageViews.get(3).findViewById(R.id.xia);
		qianming = (TextView) pageViews.get(3).findViewById(R.id.qianming);

		listView3 = (ListView) pageViews.get(3).findViewById(R.id.listView1);
		listView3.setCacheColorHint(0);
		listView3.setDividerHeight(0);
		loading_q = (RelativeLayout) pageViews.get(3).findViewById(R.id.loading_q);
		loading_q.setVisibility(View.VISIBLE);

		shang_q.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading_q.getVisibility() == View.VISIBLE) return;
				number_page_q--;
				if (number_page_q == 0) {
					number_page_q = 1;
					Toast toast = Toast.makeText(k_main.this, "没有上一页了", Toast.LENGTH_LONG);
					toast.show();
				} else {
					loading_q.setVisibility(View.VISIBLE);
					listView3.setVisibility(View.GONE);
					qianming_page();
				}
			}
		});
		xia_q.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading_q.getVisibility() == View.VISIBLE) return;
				number_page_q++;
				loading_q.setVisibility(View.VISIBLE);
				listView3.setVisibility(View.GONE);
				qianming_page();
			}
		});
		// Opens the screen for adding a new entry to this list.
		qianming.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, qianming_add.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// Widgets of page 2, the profile, filled in by info() once message 1 arrives.
		imageView6 = (ImageView) pageViews.get(2).findViewById(R.id.imageView6);
		imageView1 = (ImageView) pageViews.get(2).findViewById(R.id.userpoto);

		textView18 = (TextView) pageViews.get(2).findViewById(R.id.textView18);

		TextView04 = (TextView) pageViews.get(2).findViewById(R.id.TextView04);
		textView4 = (TextView) pageViews.get(2).findViewById(R.id.textView4);

		imageView7 = (ImageView) pageViews.get(2).findViewById(R.id.imageView7);
		textView6 = (TextView) pageViews.get(2).findViewById(R.id.textView6);

		textView8 = (TextView) pageViews.get(2).findViewById(R.id.textView8);

		textView11 = (TextView) pageViews.get(2).findViewById(R.id.textView11);

		textView13 = (TextView) pageViews.get(2).findViewById(R.id.textView13);

		textView14 = (TextView) pageViews.get(2).findViewById(R.id.textView14);

		button1 = (Button) pageViews.get(2).findViewById(R.id.button1);

		liuyan = (RelativeLayout) pageViews.get(2).findViewById(R.id.liuyan);

		RelativeLayout02 = (RelativeLayout) pageViews.get(2).findViewById(R.id.RelativeLayout02);

		loading = (RelativeLayout) pageViews.get(2).findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		imageView8 = (ImageView) pageViews.get(2).findViewById(R.id.imageView8);
		imageView9 = (ImageView) pageViews.get(2).findViewById(R.id.imageView9);
		TextView01 = (TextView) pageViews.get(2).findViewById(R.id.TextView01);

		textView5 = (TextView) pageViews.get(2).findViewById(R.id.textView5);

		liwu = (RelativeLayout) pageViews.get(2).findViewById(R.id.liwu);

		ixnero = (RelativeLayout) pageViews.get(2).findViewById(R.id.ixnero);

		relativex = (RelativeLayout) pageViews.get(2).findViewById(R.id.relativex);

		xiaozu = (RelativeLayout) pageViews.get(2).findViewById(R.id.xiaozu);

		riji = (RelativeLayout) pageViews.get(2).findViewById(R.id.riji);

		valsatix = (RelativeLayout) pageViews.get(2).findViewById(R.id.valsatix);

		xiangce = (RelativeLayout) pageViews.get(2).findViewById(R.id.xiangce);

		RelativeLayout03 = (RelativeLayout) pageViews.get(2).findViewById(R.id.RelativeLayout03);

		// Most launches pass name, the key of the loaded profile; button1 below passes username,
		// the stored login, instead.
		liuyan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, liuyan.class);
				intent.putExtra("user", name);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, zishu.class);
				intent.putExtra("user", username);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		ixnero.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, mic_my.class);

				intent.putExtra("user", name);
				intent.putExtra("uname", uname);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			}
		});

		RelativeLayout03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, myclass_main.class);

				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			}
		});

		// Passes idx, which is null if the profile has not been parsed yet.
		imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, zhanghao.class);
				intent.putExtra("idx", idx);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		liwu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, liwu_main.class);
				intent.putExtra("user", name);
				intent.putExtra("uname", uname);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		relativex.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(k_main.this, xinqing.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		xiaozu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, friend_main1.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		imageView6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Compares the stored login with the profile's key; when they match, only a toast
				// is shown and no screen opens.
				if (username.equals(name)) {
					Toast toast = Toast.makeText(k_main.this, "不能给自己留言！", Toast.LENGTH_LONG);
					toast.show();
				} else {

					Intent intent = new Intent();
					intent = new Intent(k_main.this, liuyan_huifu.class);
					intent.putExtra("username", name);
					startActivityForResult(intent, 1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});

		riji.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, riji.class);
				intent.putExtra("user", name);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		valsatix.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, qiandao.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		xiangce.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, image.class);
				intent.putExtra("user", name);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// This label and imageView8 both lead to the same logout confirmation.
		textView5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				out();
			}
		});

		imageView8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				out();
			}
		});
		// This icon and TextView01 open the same screen.
		imageView9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, com.obveren.student_info.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		TextView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, com.obveren.student_info.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		RelativeLayout02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(k_main.this, qianming_main.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Timer.cancel ends the timer's thread; it runs before super so the timer stops as the
		// activity is torn down.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Asks for confirmation before logging out. The positive button blanks the stored username and
	 * myname, opens the login entry screen and finishes this activity so Back does not return
	 * here.
	 */
	public void out() {

		new AlertDialog.Builder(this).setTitle("您确定要退出校圈吗？").setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						SharedPreferences reader = getSharedPreferences("softinfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = reader.edit();
						editor.putString("username", "");
						editor.putString("myname", "");

						// commit writes synchronously, so the cleared values are already stored
						// when the next screen starts and reads them.
						editor.commit();

						Intent intent = new Intent();
						intent = new Intent(k_main.this, comein.class);
						startActivity(intent);
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}).setNegativeButton("NO，不舍得走", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Hides textView13; handler case 3 calls it.
	 */
	public void mic_stop() {
		textView13.setVisibility(View.GONE);
	}

	/**
	 * Written by worker threads and read and cleared on the main thread, hence volatile. It is one
	 * flag for every load, so two failures before the next message produce a single toast.
	 */
	private volatile boolean loadFailed;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * it is the only place views change after a worker finishes. The what values map to loads: 1
	 * profile, 4 the _f list, 5 the _y list, 6 the _x list and 7 the _q list, while 3 hides
	 * textView13.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The failure check runs before the dispatch, so the toast appears and the list is
			// still rebuilt from whatever items were appended before the exception.
			if (loadFailed) {
				loadFailed = false;
				Toast.makeText(k_main.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// info() runs before the four loads start, because their workers read name when they
			// build the URL. If js is null, the lists are requested with an empty name.
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				if (js != null) info();
				fangwen();
				yinxiang();
				xinqing();
				qianming();
			}
			if (msg.what == 3) {
				mic_stop();

				super.handleMessage(msg);
			}
			if (msg.what == 4) {
				// The list is made visible again before its adapter is replaced, undoing the GONE
				// set by the paging buttons.
				loading_f.setVisibility(View.GONE);
				listView0.setVisibility(View.VISIBLE);

				fangwen_s();
			}
			if (msg.what == 5) {
				loading_y.setVisibility(View.GONE);
				listView_1.setVisibility(View.VISIBLE);
				yinxiang_s();
			}
			if (msg.what == 6) {
				loading_x.setVisibility(View.GONE);
				listView4.setVisibility(View.VISIBLE);
				xinqing_s();
			}
			if (msg.what == 7) {
				loading_q.setVisibility(View.GONE);
				listView3.setVisibility(View.VISIBLE);
				qianming_s();
			}
		}
	};

	/**
	 * Reads the profile fields from js in order. The first missing key throws JSONException and
	 * ends the method, so later widgets keep their old text; idx, name and uname are read first.
	 */
	public void info() {
		try {

			idx = js.getString("id");
			name = js.getString("username");
			uname = js.getString("myname");

			// Example: a 45-character entry shows its first 30 characters plus "... ...", while
			// one of exactly 30 characters is shown whole.
			if (js.getString("xinfo").length() > 30) {
				textView18.setText("【最近心情】：" + js.getString("xinfo").substring(0, 30) + "... ...");

			} else {
				textView18.setText("【最近心情】：" + js.getString("xinfo"));
			}
			TextView04.setText("昵称：" + js.getString("myname"));
			textView4.setText("性别：" + js.getString("sex"));
			// 判断性别
			if (js.getString("sex").equals("男生")) {
				imageView7.setImageResource(R.drawable.ic_sex_boy);
			} else {
				imageView7.setImageResource(R.drawable.ic_sex_girl);
			}
			textView6.setText("学校：" + js.getString("yuanxi"));

			textView8.setText("      校圈ID         " + js.getString("username"));

			textView11.setText(js.getString("qianming"));
			spk_url = js.getString("spk_url");

			// Loads the avatar from the profile's photo URL into the image view on page 2.
			loadImage4(js.getString("photo"), R.id.userpoto);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * First load of the _f list, started once from message 1. Unlike fangwen_page, it does not
	 * clear the accumulators, so it relies on their initial "" values.
	 */
	public void fangwen() {
		thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null;
				JSONArray jsonary;

				// The URL is built inside the worker, so it uses the values of name and
				// number_page_f at the moment the thread runs.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_fangwen_page?username=" + Uri.encode(name) + "&page_size="
						+ number_page_f;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(httpParameters);
				try {

					HttpResponse response = client.execute(request);

					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					client.getConnectionManager().shutdown();
				}
				try {
					// new JSONArray throws for a body that is not an array. getString throws for
					// an item missing any key, which stops the loop with the earlier items already
					// appended.
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj;
					for (int i = 0; i < jsonary.length(); i++) {
						jsonobj = jsonary.getJSONObject(i);
						imagename_f_id += jsonobj.getString("photo") + ",";
						myname_f_id += jsonobj.getString("myname").replace(",", "  ") + ",";
						sex_f_id += jsonobj.getString("sex") + ",";
						id_f_id += jsonobj.getString("id") + ",";
						qianming_f_id += jsonobj.getString("qianming").replace(",", "  ") + ",";
						xueyuan_f_id += jsonobj.getString("yuanxi").replace(",", "  ") + ",";

						// Overwritten per item; the count from the last item is kept, and an empty
						// array leaves the previous value.
						listcount_f = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
				}

				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		});
		thread.start();

	}

	/**
	 * Splitting with limit -1 keeps the trailing empty string: "a,b," gives ["a","b",""], one
	 * entry more than the items, and "" gives [""]. The adapter receives the count separately in
	 * listcount_f, not from the array lengths.
	 */
	public void fangwen_s() {
		// Shows the count from the reply in the label above the list.
		renshu.setText("人数：" + listcount_f + "人");
		imagename_f = imagename_f_id.split(",", -1);
		myname_f = myname_f_id.split(",", -1);
		sex_f = sex_f_id.split(",", -1);
		id_f = id_f_id.split(",", -1);
		xueyuan_f = xueyuan_f_id.split(",", -1);
		qianming_f = qianming_f_id.split(",", -1);
		adapter0 = new LoaderAdapter1(listcount_f, k_main.this, imagename_f, myname_f, sex_f, id_f, xueyuan_f, qianming_f);

		listView0.setAdapter(adapter0);
	}

	/**
	 * First load of the _y list, started once from message 1. Like fangwen, it appends without
	 * clearing the accumulators first.
	 */
	public void yinxiang() {
		thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null;
				JSONArray jsonary;

				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_yinxiang_page?username=" + Uri.encode(name) + "&page_size="
						+ number_page_y;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(httpParameters);
				try {

					HttpResponse response = client.execute(request);

					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					client.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj;
					for (int i = 0; i < jsonary.length(); i++) {
						jsonobj = jsonary.getJSONObject(i);
						id_y_id += jsonobj.getString("id") + ",";
						imagename_y_id += jsonobj.getString("photo") + ",";
						myname_y_id += jsonobj.getString("myname").replace(",", "  ") + ",";
						info_y_id += jsonobj.getString("y_info").replace(",", "  ") + ",";
						times_y_id += jsonobj.getString("times") + ",";
						userid_y_id += jsonobj.getString("userid") + ",";
						pl_y_count_id += jsonobj.getString("pl_count") + ",";
						listcount_y = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
				}

				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		});
		thread.start();

	}

	/**
	 * Refresh of the _y list: it clears the accumulators and count on the main thread and then
	 * fetches the same page number again, in the same way as yinxiang_page.
	 */
	public void y_shuaxin() {
		id_y_id = "";
		imagename_y_id = "";
		myname_y_id = "";
		info_y_id = "";
		times_y_id = "";
		userid_y_id = "";
		listcount_y = 0;
		pl_y_count_id = "";
		thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null;
				JSONArray jsonary;

				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_yinxiang_page?username=" + Uri.encode(name) + "&page_size="
						+ number_page_y;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(httpParameters);
				try {

					HttpResponse response = client.execute(request);

					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					client.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj;
					for (int i = 0; i < jsonary.length(); i++) {
						jsonobj = jsonary.getJSONObject(i);
						id_y_id += jsonobj.getString("id") + ",";
						imagename_y_id += jsonobj.getString("photo") + ",";
						myname_y_id += jsonobj.getString("myname").replace(",", "  ") + ",";
						info_y_id += jsonobj.getString("y_info").replace(",", "  ") + ",";
						times_y_id += jsonobj.getString("times") + ",";
						userid_y_id += jsonobj.getString("userid") + ",";
						pl_y_count_id += jsonobj.getString("pl_count") + ",";
						listcount_y = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
				}

				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		});
		thread.start();

	}

	/**
	 * Splits the seven _y accumulators into parallel arrays. Index i of each array is item i, and
	 * each array has one extra trailing "" entry.
	 */
	public void yinxiang_s() {

		id_y = id_y_id.split(",", -1);
		imagename_y = imagename_y_id.split(",", -1);
		myname_y = myname_y_id.split(",", -1);
		info_y = info_y_id.split(",", -1);
		times_y = times_y_id.split(",", -1);
		userid_y = userid_y_id.split(",", -1);
		pl_count_y = pl_y_count_id.split(",", -1);
		adapter_1 = new LoaderAdapter_yinxiang(listcount_y, k_main.this, imagename_y, myname_y, info_y, times_y, userid_y, id_y, pl_count_y);

		listView_1.setAdapter(adapter_1);
	}

	/**
	 * First load of the _x list, started once from message 1, appending onto the accumulators
	 * without clearing them.
	 */
	public void xinqing() {
		thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null;
				JSONArray jsonary;

				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_xinqing_list_page?username=" + Uri.encode(name) + "&page_size="
						+ number_page_x;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(httpParameters);
				try {

					HttpResponse response = client.execute(request);

					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					client.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj;
					for (int i = 0; i < jsonary.length(); i++) {
						jsonobj = jsonary.getJSONObject(i);
						idx_id_x += jsonobj.getString("idx") + ",";
						photo_id_x += jsonobj.getString("photo").replace(",", "  ") + ",";
						xinqing_id_x += jsonobj.getString("xinfo").replace(",", "  ") + ",";
						times_id_x += jsonobj.getString("times").replace(",", "  ") + ",";
						pinglun_id_x += jsonobj.getString("pinglun").replace(",", "  ") + ",";
						idd_id_x += jsonobj.getString("idd").replace(",", "  ") + ",";
						listcount_x = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
				}

				Message msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);
			}
		});
		thread.start();

	}

	/**
	 * Splits the _x accumulators into the static arrays and gives them, with listcount_x, to a new
	 * adapter.
	 */
	public void xinqing_s() {
		idx_x = idx_id_x.split(",", -1);
		photo_x = photo_id_x.split(",", -1);
		xinqing_x = xinqing_id_x.split(",", -1);
		times_x = times_id_x.split(",", -1);
		pinglun_x = pinglun_id_x.split(",", -1);
		idd_x = idd_id_x.split(",", -1);
		adapter4 = new LoaderAdapter_xinqing(listcount_x, k_main.this, idx_x, photo_x, xinqing_x, times_x, pinglun_x, idd_x);

		listView4.setAdapter(adapter4);
	}

	/**
	 * First load of the _q list, started once from message 1, appending onto the accumulators
	 * without clearing them.
	 */
	public void qianming() {
		thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null;
				JSONArray jsonary;

				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qianming_user_page?username=" + Uri.encode(name) + "&page_size="
						+ number_page_q;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(httpParameters);
				try {

					HttpResponse response = client.execute(request);

					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					client.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj;
					for (int i = 0; i < jsonary.length(); i++) {
						jsonobj = jsonary.getJSONObject(i);
						// The reply's "id" key fills idx_id_q, and "b_info" carries this list's
						// text.
						idx_id_q += jsonobj.getString("id") + ",";
						photo_id_q += jsonobj.getString("photo").replace(",", "  ") + ",";
						info_id_q += jsonobj.getString("b_info").replace(",", "  ") + ",";
						times_id_q += jsonobj.getString("times").replace(",", "  ") + ",";
						pinglun_id_q += jsonobj.getString("pinglun").replace(",", "  ") + ",";
						idd_id_q += jsonobj.getString("idd").replace(",", "  ") + ",";
						listcount_q = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
				}

				Message msg = new Message();
				msg.what = 7;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Splits the _q accumulators into the static arrays and gives them, with listcount_q, to a new
	 * adapter.
	 */
	public void qianming_s() {
		idx_q = idx_id_q.split(",", -1);
		photo_q = photo_id_q.split(",", -1);
		info_q = info_id_q.split(",", -1);
		times_q = times_id_q.split(",", -1);
		pinglun_q = pinglun_id_q.split(",", -1);
		idd_q = idd_id_q.split(",", -1);
		adapter3 = new LoaderAdapter_qianming(listcount_q, k_main.this, idx_q, photo_q, info_q, times_q, pinglun_q, idd_q);

		listView3.setAdapter(adapter3);
	}

	/**
	 * Reload of the _y list after a page change. The reset happens on the main thread before the
	 * worker starts, so the new worker begins from empty strings; the spinner guard in the buttons
	 * keeps a second worker from starting meanwhile.
	 */
	public void yinxiang_page() {

		id_y_id = "";
		imagename_y_id = "";
		myname_y_id = "";
		info_y_id = "";
		times_y_id = "";
		userid_y_id = "";
		listcount_y = 0;
		pl_y_count_id = "";
		thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null;
				JSONArray jsonary;

				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_yinxiang_page?username=" + Uri.encode(name) + "&page_size="
						+ number_page_y;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(httpParameters);
				try {

					HttpResponse response = client.execute(request);

					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					client.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj;
					for (int i = 0; i < jsonary.length(); i++) {
						jsonobj = jsonary.getJSONObject(i);
						id_y_id += jsonobj.getString("id") + ",";
						imagename_y_id += jsonobj.getString("photo") + ",";
						myname_y_id += jsonobj.getString("myname").replace(",", "  ") + ",";
						info_y_id += jsonobj.getString("y_info").replace(",", "  ") + ",";
						times_y_id += jsonobj.getString("times") + ",";
						userid_y_id += jsonobj.getString("userid") + ",";
						pl_y_count_id += jsonobj.getString("pl_count") + ",";
						listcount_y = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
				}

				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Reload of the _f list after a page change. It clears all six accumulators and the count,
	 * then fetches number_page_f and posts message 4.
	 */
	public void fangwen_page() {
		imagename_f_id = "";
		myname_f_id = "";
		sex_f_id = "";
		id_f_id = "";
		qianming_f_id = "";
		xueyuan_f_id = "";
		listcount_f = 0;
		thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null;
				JSONArray jsonary;

				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_user_fangwen_page?username=" + Uri.encode(name) + "&page_size="
						+ number_page_f;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(httpParameters);
				try {

					HttpResponse response = client.execute(request);

					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					client.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj;
					for (int i = 0; i < jsonary.length(); i++) {
						jsonobj = jsonary.getJSONObject(i);
						imagename_f_id += jsonobj.getString("photo") + ",";
						myname_f_id += jsonobj.getString("myname").replace(",", "  ") + ",";
						sex_f_id += jsonobj.getString("sex") + ",";
						id_f_id += jsonobj.getString("id") + ",";
						qianming_f_id += jsonobj.getString("qianming").replace(",", "  ") + ",";
						xueyuan_f_id += jsonobj.getString("yuanxi").replace(",", "  ") + ",";

						listcount_f = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
				}

				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Reload of the _q list after a page change. It clears the accumulators and the count, then
	 * fetches number_page_q and posts message 7.
	 */
	public void qianming_page() {
		idx_id_q = "";
		photo_id_q = "";
		info_id_q = "";
		times_id_q = "";
		pinglun_id_q = "";
		idd_id_q = "";
		listcount_q = 0;
		thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null;
				JSONArray jsonary;

				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_qianming_user_page?username=" + Uri.encode(name) + "&page_size="
						+ number_page_q;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(httpParameters);
				try {

					HttpResponse response = client.execute(request);

					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					client.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj;
					for (int i = 0; i < jsonary.length(); i++) {
						jsonobj = jsonary.getJSONObject(i);
						idx_id_q += jsonobj.getString("id") + ",";
						photo_id_q += jsonobj.getString("photo").replace(",", "  ") + ",";
						info_id_q += jsonobj.getString("b_info").replace(",", "  ") + ",";
						times_id_q += jsonobj.getString("times").replace(",", "  ") + ",";
						pinglun_id_q += jsonobj.getString("pinglun").replace(",", "  ") + ",";
						idd_id_q += jsonobj.getString("idd").replace(",", "  ") + ",";
						listcount_q = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
				}

				Message msg = new Message();
				msg.what = 7;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Reload of the _x list after a page change. It clears the accumulators and the count, then
	 * fetches number_page_x and posts message 6.
	 */
	public void xinqing_page() {
		idx_id_x = "";
		photo_id_x = "";
		xinqing_id_x = "";
		times_id_x = "";
		pinglun_id_x = "";
		idd_id_x = "";
		listcount_x = 0;
		thread = new Thread(new Runnable() {
			public void run() {
				String tx_rul = null;
				JSONArray jsonary;

				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_xinqing_list_page?username=" + Uri.encode(name) + "&page_size="
						+ number_page_x;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();

				HttpClient client = new DefaultHttpClient(httpParameters);
				try {

					HttpResponse response = client.execute(request);

					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					client.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					JSONObject jsonobj;
					for (int i = 0; i < jsonary.length(); i++) {
						jsonobj = jsonary.getJSONObject(i);
						idx_id_x += jsonobj.getString("idx") + ",";
						photo_id_x += jsonobj.getString("photo").replace(",", "  ") + ",";
						xinqing_id_x += jsonobj.getString("xinfo").replace(",", "  ") + ",";
						times_id_x += jsonobj.getString("times").replace(",", "  ") + ",";
						pinglun_id_x += jsonobj.getString("pinglun").replace(",", "  ") + ",";
						idd_id_x += jsonobj.getString("idd").replace(",", "  ") + ",";
						listcount_x = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					loadFailed = true;
				}

				Message msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Sets a ListView's height to the total height of all its rows so that it can sit inside a
	 * scrolling parent; it returns without change when no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// Both specs are 0, which MeasureSpec reads as UNSPECIFIED, so each row reports its
			// natural size.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 50 px and a divider of 2 px give 150 + 2 * 2 = 154. The lists in
		// this class set their divider height to 0, so for them the result is just the sum of the
		// rows.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Back without auto-repeat sets result code 1 and finishes with a fade. Every key, Back
	 * included, returns false and skips the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}

	/**
	 * Image loader used only for the avatar.
	 */
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	/**
	 * Sets the drawable on the view with the given id right away when loadDrawable returns one,
	 * and again from the callback when it is invoked. The view is looked up through the activity,
	 * so it must be attached at that time.
	 */
	private void loadImage4(final String url, final int id) {
		Drawable cachedImage = asyncImageLoader3.loadDrawable(url, new AsyncImageLoader3.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				ImageView imageViewByTag = (ImageView) findViewById(id);
				imageViewByTag.setImageDrawable(imageDrawable);

			}
		});
		if (cachedImage != null) {
			ImageView imageViewByTag = (ImageView) findViewById(id);
			imageViewByTag.setImageDrawable(cachedImage);
		}
	}

	/**
	 * Serves the pre-inflated views in pageViews instead of creating pages, so each page keeps its
	 * list, spinner and listeners while off screen.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the view from the pager but leaves it in pageViews, so it comes back with the
		 * same state when re-added.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));

		}

		/**
		 * Adds the stored view for this position to the pager and returns that same view as the
		 * key.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Nothing is saved, and restoreState ignores its input, so pager state is not kept across
		 * recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	/**
	 * Only page selection matters; it keeps the focused dot on the current page.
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
			// Each pass sets the selected dot focused and resets dot i if it is another one, so
			// afterwards only dot arg0 is focused. Example: swiping to page 4 leaves dot 4 focused
			// and dots 0 to 3 plain.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);

				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}

		}

	}
}
