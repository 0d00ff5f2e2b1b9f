/*
 * Builds the app's four-page home screen inside a ViewPager and fills each page from HTTP JSON
 * services on background threads. onCreate inflates the pages and wires each button to an activity
 * launch. It also starts workers that fetch a topic, the help list, the merchant list and radio
 * recommendations. Each worker stores its parsed result in fields of the activity and posts a
 * numbered message to handler, which updates the views on the UI thread. Help and merchant rows
 * travel as comma-joined strings that the setup methods split back into parallel arrays and clamp
 * with boundedCount, while a Timer rotates the home banner and the add runnable reloads the help
 * list every 7 s, with bangBusy and bangAgain keeping those reloads from overlapping.
 */
package com.evnono.xq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Main.find_mor;
import com.Main.qiandao;
import com.ralnetor.bean;
import com.ralnetor.my_bang;
import com.cytebex.cytebex_index;
import com.fm.fm_list;
import com.fm.fm_main;
import com.velmerio.friend_main1;
import com.ixnero.ixnero;
import com.selnerel.img_smain;
import com.selvomex.k_main;
import com.valsatix.valsatix_inde;
import com.quatatro.nh_Main;
import com.lorribex.xinxianshi;
import com.player.player_main;
import com.meltetec.add_shoping_1;
import com.meltetec.shoping_main;
import com.simon.img.AsyncImageLoader3;
import com.w.school_main;
import com.dortetra.dortetra_main;
import com.zendenor.zhaopin_index;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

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

/**
 * 入口界面
 */
public class GuideViewDemoActivity1 extends Activity {
	protected static final String TAG = "";
	private ViewPager viewPager; // 分页容器
	private ArrayList<View> pageViews; // 分页视图
	private ImageView imageView; // 页面指示点
	/**
	 * group holds the row of page indicator dots and main is the root layout inflated from
	 * R.layout.main; main becomes the content view once the dots have been added to group.
	 */
	private ViewGroup group;
	private ViewGroup main;
	ImageView imageView1; // 单独图片
	public ConnectivityManager con;
	public boolean wifi;
	public boolean internet;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView shoping;
	public Button shoping_add;
	public Button button1;
	private ImageView ImageView02;
	private ImageView ImageView01;
	private ImageView ImageView04;
	private ImageView ImageView03;
	/**
	 * Bitmap decoded for the current banner image by message 1; it is replaced on every timer
	 * tick.
	 */
	Bitmap bm;
	RelativeLayout relativeLayout1;
	private ImageView[] imageViews; // 页面指示点
	RelativeLayout valsatix_pk;
	RelativeLayout numbers1;
	RelativeLayout numbers2;
	RelativeLayout numbers3;
	RelativeLayout numbers4;
	RelativeLayout numbers5;
	RelativeLayout numbers6;
	RelativeLayout numbers7;
	RelativeLayout numbers8;
	RelativeLayout numbers9;
	RelativeLayout numbers10;
	RelativeLayout numbers11;
	RelativeLayout numbers12;
	RelativeLayout numbers13;
	RelativeLayout numbers14;
	RelativeLayout numbers15;
	RelativeLayout fm;
	RelativeLayout fm_main;
	RelativeLayout qupai;
	RelativeLayout meitu;
	RelativeLayout find;
	RelativeLayout tieba;
	RelativeLayout ixnero_mic;
	public TextView fm_top;
	RelativeLayout RelativeLayout1;
	private ListView mListview;
	private ListView mListview_s;
	/**
	 * Loading placeholders for page 3 (loading), page 2 (loading_h) and page 0 (loading_s); each
	 * is shown while its worker runs and is hidden by the handler message that delivers that
	 * page's data.
	 */
	public RelativeLayout loading;
	public RelativeLayout loading_h;
	public RelativeLayout loading_s;
	public ScrollView ScrollView1;
	public ImageView fm_yes1;
	public ImageView fm_yes2;
	public ImageView fm_yes3;
	public ImageView fm_yes4;
	public ImageView fm_yes5;
	public ImageView fm_yes6;
	public ImageView fm_yes7;
	public ImageView fm_yes8;
	public ImageView fm_yes9;
	public ImageView fm_yes10;
	public ImageView fm_yes11;
	public ImageView fm_yes12;
	public ImageView fm_yes13;
	public ImageView fm_yes14;
	public ImageView fm_yes15;
	public ImageView fmimg1;
	public ImageView fmimg2;
	public ImageView fmimg3;
	public ImageView fmimg4;
	public ImageView fmimg5;
	public ImageView fmimg6;
	public ImageView fmimg7;
	public ImageView fmimg8;
	public ImageView fmimg9;
	public ImageView fmimg10;
	public ImageView fmimg11;
	public ImageView fmimg12;
	public ImageView fmimg13;
	public ImageView fmimg14;
	public ImageView fmimg15;
	public TextView fm_txt1;
	public TextView fm_txt2;
	public TextView fm_txt3;
	public TextView fm_txt4;
	public TextView fm_txt5;
	public TextView fm_txt6;
	public TextView fm_txt7;
	public TextView fm_txt8;
	public TextView fm_txt9;
	public TextView fm_txt10;
	public TextView fm_txt11;
	public TextView fm_txt12;
	public TextView fm_txt13;
	public TextView fm_txt14;
	public TextView fm_txt15;
	public String url;
	/**
	 * js holds the parsed radio recommendation object and jss the parsed topic object; both are
	 * written on a worker thread and read on the UI thread only after message 4 or 7 has been
	 * posted.
	 */
	public JSONObject js;
	public JSONObject jss;
	public JSONArray jsonary;
	Button shauxin;
	Button soso;
	TextView textView13;
	public TextView huati;
	public String tx_rul;
	RelativeLayout huati_url;
	TextView bang;
	TextView xiaoxi;
	TextView yanzheng;
	Button Button01;
	EditText soso_info;
	private ImageView imageView12;
	/**
	 * Scroll view of the home page (page 1); onBackPressed starts the exit animation on it before
	 * finishing.
	 */
	View tv;
	private Thread thread;
	String imgPath = "";
	/**
	 * Comma-separated banner captions and links; message 1 splits info_id and shows caption i
	 * under the current banner image.
	 */
	public String[] info = null;
	public String[] href = null;
	public String info_id = "";
	public String href_id = "";
	public String username = "";
	public String daxue = "";
	public String versioncode = "";
	public String alert_count = "";
	public String userid = "";
	/**
	 * Initial delay and period in milliseconds handed to timer.scheduleAtFixedRate; they are read
	 * once when onCreate schedules the task, so the banner changes immediately and then every 6500
	 * ms.
	 */
	public int time_start = 0;
	public int time_over = 6500;
	/**
	 * Banner index, starting at -1 so that the first timer tick advances it to 0; message 1 wraps
	 * it from 5 back to 0, giving the sequence 0, 1, 2, 3, 4, 0 and so on.
	 */
	int i = -1;
	/**
	 * Ids of the fifteen recommended radio tiles, filled by fm_tuijian and sent as the idx extra
	 * when tile N is tapped; they stay empty until message 4 has been handled.
	 */
	public String idx_1 = "";
	public String idx_2 = "";
	public String idx_3 = "";
	public String idx_4 = "";
	public String idx_5 = "";
	public String idx_6 = "";
	public String idx_7 = "";
	public String idx_8 = "";
	public String idx_9 = "";
	public String idx_10 = "";
	public String idx_11 = "";
	public String idx_12 = "";
	public String idx_13 = "";
	public String idx_14 = "";
	public String idx_15 = "";
	/**
	 * Id of the current topic; it stays empty until huati_date succeeds, and the topic row ignores
	 * taps while it is empty.
	 */
	public String huati_idx = "";
	private LoaderAdapter_new adapter;
	public bean b1;
	public List<bean> mDataArrays = new ArrayList<bean>();
	/**
	 * Accumulators for the help list: a worker appends one value plus a comma per JSON row, so
	 * after three rows idx_id reads like a,b,c, and setupListAdapter or refreshListAdapter splits
	 * them back into parallel arrays where index k belongs to row k. bang() clears them before
	 * each reload.
	 */
	public String idx_id = "";
	public String people_id = "";
	public String address_id = "";
	public String phone_id = "";
	public String image_url_id = "";
	public String spk_url_id = "";
	public String sex_id = "";
	public String moneys_id = "";
	public String b_info_id = "";
	public String help_type_id = "";
	public String times_id = "";
	public String zt_id = "";
	public String myname_id = "";
	public String photo_id = "";
	public String yuanxi_id = "";
	public String userid_id = "";
	/**
	 * Row count from the count field of the last parsed help row; zero before any rows arrive, and
	 * capped by boundedCount before it is used as a loop bound.
	 */
	public int listcount;
	/**
	 * Help list page number sent as page_size; the previous-page button keeps it at 1 or above.
	 */
	public int number_page = 1;
	/**
	 * Column arrays produced by splitting the accumulators; they are static, so every instance of
	 * this class shares them and each rebuild replaces them.
	 */
	public static String[] idx;
	public static String[] people;
	public static String[] address;
	public static String[] phone;
	public static String[] image_url;
	public static String[] spk_url;
	public static String[] sex;
	public static String[] moneys;
	public static String[] b_info;
	public static String[] help_type;
	public static String[] times;
	public static String[] zt;
	public static String[] myname;
	public static String[] photo;
	public static String[] yuanxi;
	public static String[] userrid;
	public ImageView shang;
	public ImageView xia;
	TextView b_shuaxin;
	/**
	 * Accumulators for the merchant list on page 0, filled row by row with comma separators in the
	 * same way as the help accumulators and split by setupListAdapter_s.
	 */
	public String idx_s_id = "";
	public String title_s_id = "";
	public String ad_title_s_id = "";
	public String types_s_id = "";
	public String moneys_s_id = "";
	public String dazhe_s_id = "";
	public String shangjia_address_s_id = "";
	public String image_url_s_id = "";
	public int listcount_s;
	/**
	 * Merchant page number sent as page_size, for both the plain list and the search results.
	 */
	public int number_page_s = 1;
	/**
	 * Merchant column arrays handed to com.meltetec.LoaderAdapter_new; static, so they are shared
	 * by every instance and replaced on each rebuild.
	 */
	public static String[] idx_s;
	public static String[] title_s;
	public static String[] ad_title_s;
	public static String[] types_s;
	public static String[] moneys_s;
	public static String[] dazhe_s;
	public static String[] shangjia_address_s;
	public static String[] image_url_s;
	private com.meltetec.LoaderAdapter_new adapter_s;
	public ImageView shang_s;
	public ImageView xia_s;
	/**
	 * Merchant list mode: 0 pages through the plain list and 1 pages through search results. Only
	 * the search button and shoping_soso assign it, both to 1, so after the first search the
	 * paging buttons stay in search mode for the life of the activity.
	 */
	int se = 0;
	/**
	 * True while a help-list worker is running or its result has not yet been applied. It is set
	 * before the first worker in onCreate and cleared by bangDone after message 5 or 6.
	 */
	private boolean bangBusy = false;
	/**
	 * Set when bang() is called while bangBusy is true; any number of such calls collapse into a
	 * single reload that bangDone starts.
	 */
	private boolean bangAgain = false;
	/**
	 * Drives the banner rotation; its task runs on the Timer's own thread and only posts message
	 * 1, and onDestroy cancels it.
	 */
	Timer timer = new Timer();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A permitAll thread policy stops StrictMode from flagging disk or network work on the UI
		// thread, such as the decodeFile call in message 1 and the preference reads below.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		//用户信息
		SharedPreferences sharedPreferences = getSharedPreferences("softinfo",
				MODE_PRIVATE);
		// The department read here is later url-encoded into every help and merchant request as
		// yuanxi; when nothing is stored, an empty yuanxi parameter is sent.
		username = sharedPreferences.getString("username", "");// 账号（邮箱）
		daxue = sharedPreferences.getString("yuanxi", "");//院系
		//开启广告服务
		Intent intent = new Intent();
		// setPackage limits the implicit adserver intent to this app's own package, which
		// startService requires for implicit intents on newer Android versions.
		intent.setAction("adserver");
		intent.setPackage(getPackageName());
		startService(intent);
		//设置当首页加载完成5秒后执行我的帮帮的帮帮列表数据显示
		handler.postDelayed(add, 5000);
		// Launch extras, when present, overwrite the cached copy in softinfo1. Without extras the
		// cached copy is read back, so banner text, links, user id and server version are still
		// available on a launch that carries no extras. A key missing from the extras yields null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			info_id = bundle.getString("info_id");
			href_id = bundle.getString("href_id");
			versioncode = bundle.getString("versioncode");
			alert_count = bundle.getString("alert_count");
			userid = bundle.getString("userid");
			SharedPreferences sharedPreferences1 = getSharedPreferences(
					"softinfo1", MODE_PRIVATE);
			SharedPreferences.Editor editormyurl = sharedPreferences1.edit();// 获取编辑器
			editormyurl.putString("info_id", info_id);
			editormyurl.putString("href_id", href_id);
			editormyurl.putString("versioncode", versioncode);
			editormyurl.putString("alert_count", alert_count);
			editormyurl.putString("userid", userid);
			editormyurl.commit();
		} else {
			SharedPreferences sharedPreferences1 = getSharedPreferences(
					"softinfo1", MODE_PRIVATE);
			info_id = sharedPreferences1.getString("info_id", "");
			href_id = sharedPreferences1.getString("href_id", "");
			versioncode = sharedPreferences1.getString("versioncode", "");
			alert_count = sharedPreferences1.getString("alert_count", "");
			userid = sharedPreferences1.getString("userid", "");
		}
		// Compares the server's version code with the installed one. For example, with versioncode
		// "12" and an installed 10 the update dialog opens. An empty or null value makes parseInt
		// throw NumberFormatException, which is caught, so no dialog appears.
		int shouji = getVersionCode(this);
		try {
			if ((Integer.parseInt(versioncode) > shouji)) {
				update();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		LayoutInflater inflater = getLayoutInflater();
		// The rest of the class finds views by page position, so this order is fixed: 0 is the
		// merchant list, 1 home, 2 the help list and 3 the radio recommendations.
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.item00, null));//网购
		pageViews.add(inflater.inflate(R.layout.item01, null));//首页
		pageViews.add(inflater.inflate(R.layout.item_help, null));//互助
		pageViews.add(inflater.inflate(R.layout.item05, null));//推荐
		// One 20×20 px indicator dot per page is added to group; the first is drawn focused
		// because the pager starts on page 0.
		imageViews = new ImageView[pageViews.size()];
		main = (ViewGroup) inflater.inflate(R.layout.main, null);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(GuideViewDemoActivity1.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(0, 0, 0, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			group.addView(imageViews[i]);
		}
		setContentView(main);
		// GuidePageAdapter serves the views in pageViews, and GuidePageChangeListener moves the
		// focused dot when the user swipes.
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
        tv=pageViews.get(1).findViewById(R.id.ScrollView1);
 
		//网购
		shoping=(ImageView)pageViews.get(0).findViewById(R.id.imageView2);
		shoping_add=(Button)pageViews.get(0).findViewById(R.id.Button01);
	 
		soso_info=(EditText)pageViews.get(0).findViewById(R.id.soso_info);
		soso=(Button)pageViews.get(0).findViewById(R.id.soso);
		
		//首页
		imageView1 = (ImageView) pageViews.get(1).findViewById(R.id.imageView1);//新闻图片
		RelativeLayout1 = (RelativeLayout) pageViews.get(1).findViewById(R.id.RelativeLayout1);
	
		textView13 = (TextView) pageViews.get(1).findViewById(R.id.textView13);//新闻文字
		relativeLayout1 = (RelativeLayout) pageViews.get(1).findViewById(R.id.relativeLayout1);//签到
		tieba = (RelativeLayout) pageViews.get(1).findViewById(R.id.tieba);//贴吧
		ixnero_mic = (RelativeLayout) pageViews.get(1).findViewById(R.id.ixnero);
		imageView2 = (ImageView) pageViews.get(1).findViewById(R.id.imageView2);
		imageView3 = (ImageView) pageViews.get(1).findViewById(R.id.imageView3);//空间
		imageView4 = (ImageView) pageViews.get(1).findViewById(R.id.imageView4);//歌声点唱小图标
		ImageView02 = (ImageView) pageViews.get(1).findViewById(R.id.ImageView02);//二手
		ImageView01 = (ImageView) pageViews.get(1).findViewById(R.id.ImageView01);//找工作
		ImageView04 = (ImageView) pageViews.get(1).findViewById(R.id.ImageView04);//招领
		ImageView03 = (ImageView) pageViews.get(1).findViewById(R.id.ImageView03);//恋爱
		valsatix_pk = (RelativeLayout) pageViews.get(1).findViewById(R.id.valsatix_pk);//别扭大赛
		fm_main = (RelativeLayout) pageViews.get(1).findViewById(R.id.fm_main);//电台
		qupai = (RelativeLayout) pageViews.get(1).findViewById(R.id.qupai);//曲牌
		meitu = (RelativeLayout) pageViews.get(1).findViewById(R.id.meitu);//美图
		find = (RelativeLayout) pageViews.get(1).findViewById(R.id.find_mor);//发现
		bang = (TextView) pageViews.get(2).findViewById(R.id.bang);//帮帮
		huati = (TextView) pageViews.get(1).findViewById(R.id.huati);
		huati_url = (RelativeLayout) pageViews.get(1).findViewById(
				R.id.relativeLayout2);
		imageView12 = (ImageView) pageViews.get(1).findViewById(R.id.imageView12);//好友
		//互助
		mListview = (ListView) pageViews.get(2).findViewById(R.id.listView1);
		//ListView滑动卡顿的解决方案
		mListview.setCacheColorHint(0);
		// The help list stays hidden behind loading_h until message 5 or 6 fills it.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		new GuideViewDemoActivity1().setListViewHeightBasedOnChildren(mListview);
		loading_h = (RelativeLayout) pageViews.get(2).findViewById(R.id.loading_h);
		loading_h.setVisibility(View.VISIBLE);
		shang = (ImageView) pageViews.get(2).findViewById(R.id.shang);
		xia = (ImageView) pageViews.get(2).findViewById(R.id.xia);
		b_shuaxin = (TextView) pageViews.get(2).findViewById(R.id.b_shuaxin);
		// Previous help page: a decrement from 1 would reach 0, so the page number is put back to
		// 1 and a toast is shown; otherwise the list is hidden and bang() reloads. For example, a
		// tap on page 3 requests page 2.
		shang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				number_page--;
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(GuideViewDemoActivity1.this, "没有上一页了", Toast.LENGTH_LONG)
							.show();
				} else {
					loading_h.setVisibility(View.VISIBLE);
					mListview.setVisibility(mListview.GONE);
					bang();
				}
			}
		});
		// Next help page has no upper bound here; the worker started by bang() reads the new
		// number when it builds its URL.
		xia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				number_page++;
				loading_h.setVisibility(View.VISIBLE);
				mListview.setVisibility(mListview.GONE);
				bang();
			}
		});
		// Reloads the current help page; if a load is already in flight, bang() defers this
		// request through bangAgain.
		b_shuaxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loading_h.setVisibility(View.VISIBLE);
				mListview.setVisibility(mListview.GONE);
				bang();
			}
		});
		// The topic row only opens huati_info once huati_idx holds an id, which happens after
		// message 7 has been handled successfully.
		huati_url.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!huati_idx.equals("")) {
					Intent intent = new Intent();
					intent.setClass(GuideViewDemoActivity1.this,
							huati_info.class);
					intent.putExtra("idx", huati_idx);
					GuideViewDemoActivity1.this.startActivityForResult(intent,
							1);
					// 实现动画效果
					GuideViewDemoActivity1.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		//话题
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// each worker parses its own reply (the topic and the radio load at the same time)
				String url = null;
				// The base address comes from BuildConfig.server. The GET runs synchronously on
				// this worker thread, and the body is read only for status 200, so any other
				// status leaves url null.
				String ret2 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_date_huati";
				HttpGet request = new HttpGet(ret2);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpResponse response;
				try {
					response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shutting the connection manager down in finally releases the client's
					// connections whether execute returned or threw.
					client.getConnectionManager().shutdown();
				}
				// A null or malformed body makes the parse throw. The catch leaves jss unchanged
				// (null on first load), and message 7 is still sent, so huati_date deals with the
				// outcome.
				try {
					JSONTokener jsonParser = new JSONTokener(url);
					jss = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 7;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		//获取帮帮
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// each worker parses its own reply (the lists load at the same time)
				String tx_rul = null;
				JSONArray jsonary;
				// The first help request uses number_page, which is still 1 here, together with
				// the url-encoded department, so spaces or non-ASCII characters reach the server
				// intact.
				String ret2 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_list_page?page_size="
						+ number_page + "&yuanxi=" + android.net.Uri.encode(daxue);
 
				HttpGet request = new HttpGet(ret2);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpResponse response;
				try {
					response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					// Each row appends one value and a comma to every accumulator. Commas inside
					// people are turned into two spaces first, so a comma in that field cannot
					// split into an extra column. listcount ends as the count value of the last
					// row.
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idx_id += jsonobj.getString("idx") + ",";
						people_id += jsonobj.getString("people").replace(",",
								"  ")
								+ ",";
						address_id += jsonobj.getString("address") + ",";
						phone_id += jsonobj.getString("phone") + ",";
						image_url_id += jsonobj.getString("image_url") + ",";
						spk_url_id += jsonobj.getString("spk_url") + ",";
						sex_id += jsonobj.getString("sex") + ",";
						moneys_id += jsonobj.getString("moneys") + ",";
						b_info_id += jsonobj.getString("b_info") + ",";
						help_type_id += jsonobj.getString("help_type") + ",";
						times_id += jsonobj.getString("times") + ",";
						zt_id += jsonobj.getString("zt") + ",";
						myname_id += jsonobj.getString("myname") + ",";
						photo_id += jsonobj.getString("photo") + ",";
						yuanxi_id += jsonobj.getString("yuanxi") + ",";
						userid_id += jsonobj.getString("userid") + ",";
						listcount = Integer
								.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(9);
				}
				// Message 5 is sent in every case; it is what reaches bangDone and releases
				// bangBusy, so every later bang() would only set bangAgain without it.
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		});
		// A help load is marked in flight before the thread starts, so bang() calls from the add
		// loop or the paging buttons wait for message 5 and do not run alongside this first load.
		bangBusy = true;
		thread.start();
		//商家
		mListview_s = (ListView) pageViews.get(0).findViewById(R.id.listView1);
		//ListView滑动卡顿的解决方案
		mListview_s.setCacheColorHint(0);
		mListview_s.setVisibility(View.GONE);
		mListview_s.setDividerHeight(0);
		new GuideViewDemoActivity1().setListViewHeightBasedOnChildren(mListview_s);
		loading_s = (RelativeLayout) pageViews.get(0).findViewById(R.id.loading_s);
		loading_s.setVisibility(View.VISIBLE);
		shang_s = (ImageView) pageViews.get(0).findViewById(R.id.shang);
		xia_s = (ImageView) pageViews.get(0).findViewById(R.id.xia);
		// Taps are ignored while loading_s is showing, so a second merchant request cannot start
		// before message 8 hides the loader. It then pages back with the same floor of 1 as the
		// help list and reloads in the mode chosen by se.
		shang_s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading_s.getVisibility() == View.VISIBLE) return;
				number_page_s--;
				if (number_page_s == 0) {
					number_page_s = 1;
					Toast.makeText(GuideViewDemoActivity1.this, "没有上一页了", Toast.LENGTH_LONG)
							.show();
				} else {
					loading_s.setVisibility(View.VISIBLE);
					mListview_s.setVisibility(mListview_s.GONE);
					if (se==0) {
						shoping();
					}else
					{
						shoping_soso();
					}
				}
			}
		});
		// Next merchant page, with the same loading guard as the previous-page button; the page
		// number only grows, and the worker of the chosen mode reads it when it builds its URL.
		xia_s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading_s.getVisibility() == View.VISIBLE) return;
				number_page_s++;
				loading_s.setVisibility(View.VISIBLE);
				mListview_s.setVisibility(mListview_s.GONE);
				if (se==0) {
					shoping();
				}else
				{
					shoping_soso();
				}
			}
		});
		// Initial merchant load, built the same way as shoping(); the _s accumulators still hold
		// their initial empty values, so they are not reset here.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// each worker parses its own reply (the lists load at the same time)
				String tx_rul = null;
				JSONArray jsonary;
 
				String ret2 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_shoping_list_page?page_size="
						+ number_page_s + "&yuanxi=" + android.net.Uri.encode(daxue);
 
				HttpGet request = new HttpGet(ret2);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpResponse response;
				try {
					response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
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
						// Commas inside title become two spaces so a title cannot add a column;
						// the other fields are appended as received. listcount_s ends as the count
						// of the last row.
						idx_s_id += jsonobj.getString("idx") + ",";
						title_s_id += jsonobj.getString("title").replace(",",
								"  ")
								+ ",";
						ad_title_s_id += jsonobj.getString("ad_title") + ",";
						types_s_id += jsonobj.getString("types") + ",";
						moneys_s_id += jsonobj.getString("moneys") + ",";
						dazhe_s_id += jsonobj.getString("dazhe") + ",";
						shangjia_address_s_id += jsonobj
								.getString("shangjia_address") + ",";
						image_url_s_id += jsonobj.getString("image_url") + ",";
						listcount_s = Integer
								.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(9);
				}
				Message msg = new Message();
				msg.what = 8;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		// Search restarts at page 1 and clears the merchant accumulators before its worker runs,
		// so results from the previous list are not mixed in; setting se switches the paging
		// buttons to search mode.
		soso.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				se = 1;
				number_page_s = 1;
				mListview_s.setVisibility(mListview_s.GONE);
				loading_s.setVisibility(View.VISIBLE);
				idx_s_id = "";
				title_s_id = "";
				ad_title_s_id = "";
				types_s_id = "";
				moneys_s_id = "";
				dazhe_s_id = "";
				shangjia_address_s_id = "";
				image_url_s_id = "";
				listcount_s = 0;
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// each worker parses its own reply (the lists load at the same time)
						String tx_rul = null;
						JSONArray jsonary;
						// The query text is read from soso_info on the worker thread and
						// url-encoded along with the department; an empty box sends an empty
						// soso_info parameter.
						String ret2 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_shoping_list_soso_page?page_size="
								+ number_page_s
								+ "&yuanxi="
								+ android.net.Uri.encode(daxue)
								+ "&soso_info="
								+ android.net.Uri.encode(soso_info.getText().toString());
						HttpGet request = new HttpGet(ret2);
						HttpParams httpParameters = new BasicHttpParams();
						HttpClient client = new DefaultHttpClient(httpParameters);
						HttpResponse response;
						try {
							response = client.execute(request);
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								tx_rul = EntityUtils.toString(response.getEntity());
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
								idx_s_id += jsonobj.getString("idx") + ",";
								title_s_id += jsonobj.getString("title").replace(",",
										"  ")
										+ ",";
								ad_title_s_id += jsonobj.getString("ad_title") + ",";
								types_s_id += jsonobj.getString("types") + ",";
								moneys_s_id += jsonobj.getString("moneys") + ",";
								dazhe_s_id += jsonobj.getString("dazhe") + ",";
								shangjia_address_s_id += jsonobj
										.getString("shangjia_address") + ",";
								image_url_s_id += jsonobj.getString("image_url") + ",";
								listcount_s = Integer.parseInt(jsonobj
										.getString("count"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(9);
						}
						Message msg = new Message();
						msg.what = 8;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		// 定义一个计时器，每6.5s执行一次
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Message mesasge = new Message();
				mesasge.what = 1;
				handler.sendMessage(mesasge);
			}
		}, time_start, time_over);
		//资讯图片
		imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
		});
		//网购
		shoping.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, shoping_main.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//网购添加
		shoping_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, add_shoping_1.class);
				startActivity(intent);
				finish();
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//新鲜事
		imageView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, xinxianshi.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//招领
		ImageView04.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, dortetra_main.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//二手
		ImageView02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, cytebex_index.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//找工作
		ImageView01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, zhaopin_index.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
 
		// 空间
		imageView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, k_main.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
 
		// 恋爱
		ImageView03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, com.quavinia.comein.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// 歌声
		imageView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, ixnero.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
 
		// 签到
		relativeLayout1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, qiandao.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// 内涵
		ixnero_mic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, nh_Main.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
 
		// 别扭大赛
		valsatix_pk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, valsatix_inde.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// 贴吧
		tieba.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, school_main.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		// 电台
		fm_main.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The field fm_main is a RelativeLayout, but a class literal needs a type name, so
				// fm_main.class here refers to the imported class com.fm.fm_main.
				intent.setClass(GuideViewDemoActivity1.this, fm_main.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		// 曲牌
		qupai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, player_main.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		// 美图
		meitu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, img_smain.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		// 发现
		find.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, find_mor.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
 
		// 帮帮
		bang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, my_bang.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// 好友
		imageView12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this,
						friend_main1.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				// 实现动画效果
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//推荐
		ScrollView1 = (ScrollView) pageViews.get(3).findViewById(
				R.id.ScrollView1);
		// The recommendation scroll view stays hidden behind loading until message 4 arrives.
		ScrollView1.setVisibility(View.GONE);
		loading = (RelativeLayout) pageViews.get(3).findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		fm_top = (TextView) pageViews.get(3).findViewById(R.id.fm_top);
		
		fmimg1 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg1);
		fmimg2 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg2);
		fmimg3 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg3);
		fmimg4 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg4);
		fmimg5 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg5);
		fmimg6 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg6);
		fmimg7 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg7);
		fmimg8 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg8);
		fmimg9 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg9);
		fmimg10 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg10);
		fmimg11 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg11);
		fmimg12 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg12);
		fmimg13 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg13);
		fmimg14 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg14);
		fmimg15 = (ImageView) pageViews.get(3).findViewById(R.id.fmimg15);
		
		fm_yes1 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes1);
		fm_yes2 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes2);
		fm_yes3 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes3);
		fm_yes4 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes4);
		fm_yes5 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes5);
		fm_yes6 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes6);
		fm_yes7 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes7);
		fm_yes8 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes8);
		fm_yes9 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes9);
		fm_yes10 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes10);
		fm_yes11 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes11);
		fm_yes12 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes12);
		fm_yes13 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes13);
		fm_yes14 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes14);
		fm_yes15 = (ImageView) pageViews.get(3).findViewById(R.id.fm_yes15);
		fm_txt1 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt1);
		fm_txt2 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt2);
		fm_txt3 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt3);
		fm_txt4 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt4);
		fm_txt5 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt5);
		fm_txt6 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt6);
		fm_txt7 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt7);
		fm_txt8 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt8);
		fm_txt9 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt9);
		fm_txt10 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt10);
		fm_txt11 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt11);
		fm_txt12 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt12);
		fm_txt13 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt13);
		fm_txt14 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt14);
		fm_txt15 = (TextView) pageViews.get(3).findViewById(R.id.fm_txt15);
		numbers1 = (RelativeLayout) pageViews.get(3).findViewById(R.id.numbers1);
		numbers2 = (RelativeLayout) pageViews.get(3).findViewById(R.id.numbers2);
		numbers3 = (RelativeLayout) pageViews.get(3).findViewById(R.id.numbers3);
		numbers4 = (RelativeLayout) pageViews.get(3).findViewById(R.id.numbers4);
		numbers5 = (RelativeLayout) pageViews.get(3).findViewById(R.id.numbers5);
		numbers6 = (RelativeLayout) pageViews.get(3).findViewById(R.id.numbers6);
		numbers7 = (RelativeLayout) pageViews.get(3).findViewById(R.id.numbers7);
		numbers8 = (RelativeLayout) pageViews.get(3).findViewById(R.id.numbers8);
		numbers9 = (RelativeLayout) pageViews.get(3).findViewById(R.id.numbers9);
		numbers10 = (RelativeLayout) pageViews.get(3).findViewById(
				R.id.numbers10);
		numbers11 = (RelativeLayout) pageViews.get(3).findViewById(
				R.id.numbers11);
		numbers12 = (RelativeLayout) pageViews.get(3).findViewById(
				R.id.numbers12);
		numbers13 = (RelativeLayout) pageViews.get(3).findViewById(
				R.id.numbers13);
		numbers14 = (RelativeLayout) pageViews.get(3).findViewById(
				R.id.numbers14);
		numbers15 = (RelativeLayout) pageViews.get(3).findViewById(
				R.id.numbers15);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// each worker parses its own reply (the topic and the radio load at the same time)
				String url = null;
 
				// The recommendations come back as one JSON object with numbered keys for fifteen
				// tiles. A failed request or parse leaves js unchanged, and message 4 is still
				// sent, so the page is shown and fm_tuijian handles the missing data.
				String ret2 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fm_tuijian";
				HttpGet request = new HttpGet(ret2);
 
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpResponse response;
				try {
					response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				try {
					JSONTokener jsonParser = new JSONTokener(url);
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		// The header link opens the same class as the home page's radio entry, com.fm.fm_main.
		fm_top.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_main.class);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// Tiles 1 to 15 each open fm_list with their own idx_N. The value is read at tap time, so
		// a tap before message 4 has been handled sends an empty idx.
		numbers1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_1);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_2);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_3);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_4);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_5);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_6);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_7);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_8);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_9);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_10);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_11);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_12);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers13.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_13);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers14.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_14);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		numbers15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuideViewDemoActivity1.this, fm_list.class);
				intent.putExtra("idx", idx_15);
				GuideViewDemoActivity1.this.startActivityForResult(intent, 1);
				GuideViewDemoActivity1.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
	/**
	 * Runs on the UI thread for message 7. A null jss or a missing key throws into the catch. The
	 * idx is stored before the title is shown, so if only title is missing, the row becomes
	 * tappable while keeping its old text.
	 */
	public void huati_date() {
		try {
			huati_idx = jss.getString("idx").toString();
			huati.setText(jss.getString("title").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reloads the help list for number_page when Wi-Fi or mobile data is connected or connecting,
	 * and returns without doing anything when neither is. The mobile check tolerates a null
	 * NetworkInfo. Connectivity is checked on each call, so a reload skipped for lack of network
	 * is tried again on the next add tick.
	 */
	public void bang(){
		con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnectedOrConnecting();
		internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
				.isConnectedOrConnecting();
		if (wifi | internet) {
			// If a load is in flight, this call only records that another one is wanted; bangDone
			// starts it after the current result has been applied.
			if (bangBusy) {
				bangAgain = true;
				return;
			}
			bangBusy = true;
 
			// Accumulators and listcount are cleared on the UI thread before the worker starts, so
			// the worker appends to empty strings and a previous page's rows never carry over.
			idx_id = "";
			people_id = "";
			address_id = "";
			phone_id = "";
			image_url_id = "";
			spk_url_id = "";
			sex_id = "";
			moneys_id = "";
			b_info_id = "";
			help_type_id = "";
			times_id = "";
			zt_id = "";
			myname_id = "";
			photo_id = "";
			yuanxi_id = "";
			userid_id = "";
			listcount = 0;
			// The worker reads number_page and daxue when it starts running, so a page change made
			// just before it runs is included. Its result arrives as message 6.
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
				// each worker parses its own reply (the lists load at the same time)
				String tx_rul = null;
				JSONArray jsonary;
 
					String ret2 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_list_page?page_size="
							+ number_page + "&yuanxi=" + android.net.Uri.encode(daxue);
					HttpGet request = new HttpGet(ret2);
					HttpParams httpParameters = new BasicHttpParams();
					HttpClient client = new DefaultHttpClient(httpParameters);
					HttpResponse response;
					try {
						response = client.execute(request);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							tx_rul = EntityUtils.toString(response.getEntity());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						client.getConnectionManager().shutdown();
					}
					// The catch is empty, so a failed or empty reply shows no toast, and message 6
					// refreshes the list from whatever rows were appended, possibly none.
					try {
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							idx_id += jsonobj.getString("idx") + ",";
							people_id += jsonobj.getString("people").replace(
									",", "  ")
									+ ",";
							address_id += jsonobj.getString("address") + ",";
							phone_id += jsonobj.getString("phone") + ",";
							image_url_id += jsonobj.getString("image_url")
									+ ",";
							spk_url_id += jsonobj.getString("spk_url") + ",";
							sex_id += jsonobj.getString("sex") + ",";
							moneys_id += jsonobj.getString("moneys") + ",";
							b_info_id += jsonobj.getString("b_info") + ",";
							help_type_id += jsonobj.getString("help_type")
									+ ",";
							times_id += jsonobj.getString("times") + ",";
							zt_id += jsonobj.getString("zt") + ",";
							myname_id += jsonobj.getString("myname") + ",";
							photo_id += jsonobj.getString("photo") + ",";
							yuanxi_id += jsonobj.getString("yuanxi") + ",";
							userid_id += jsonobj.getString("userid") + ",";
							listcount = Integer.parseInt(jsonobj
									.getString("count"));
						}
					} catch (Exception e) {
					}
					// Message 6 is sent in every case; through bangDone it releases bangBusy, so
					// later reloads are not blocked for good.
					Message msg = new Message();
					msg.what = 6;
					handler.sendMessage(msg);
				}
			});
			thread.start();
		}
	}
 
	/**
	 * Builds the first help list. It splits each accumulator into the static column arrays, makes
	 * one bean per row up to boundedCount, creates the LoaderAdapter_new and attaches it to
	 * mListview. It must run before refreshListAdapter, which reuses adapter; bangBusy guarantees
	 * that message 5 is handled before any message 6.
	 */
	public void setupListAdapter() {
		mDataArrays = new ArrayList<bean>();
		// String.split drops trailing empty strings, so "a,b," gives two entries, while an empty
		// accumulator gives one empty entry; listcount, which is 0 in that case, keeps the loop
		// from turning that entry into a row.
		idx = idx_id.split(",");
		people = people_id.split(",");
		address = address_id.split(",");
		phone = phone_id.split(",");
		image_url = image_url_id.split(",");
		spk_url = spk_url_id.split(",");
		sex = sex_id.split(",");
		moneys = moneys_id.split(",");
		b_info = b_info_id.split(",");
		help_type = help_type_id.split(",");
		times = times_id.split(",");
		zt = zt_id.split(",");
		myname = myname_id.split(",");
		photo = photo_id.split(",");
		yuanxi = yuanxi_id.split(",");
		userrid = userid_id.split(",");
		// With listcount 10 but only 8 rows appended, every column has 8 entries and count is 8.
		// If the last row's zt were empty, zt would split into 7 entries and the last row would be
		// dropped rather than read past the array.
		int count = boundedCount(listcount, idx, people, address, phone,
				image_url, spk_url, sex, moneys, b_info, help_type, times, zt,
				myname, photo, yuanxi, userrid);
		for (int i = 0; i < count; i++) {
			b1 = new bean();
			b1.setIdx(idx[i]);
			b1.setPeople(people[i]);
			b1.setAddress(address[i]);
			b1.setPhone(phone[i]);
			b1.setImage_url(image_url[i]);
			b1.setSpk_url(spk_url[i]);
			b1.setSex(sex[i]);
			b1.setMoneys(moneys[i]);
			b1.setB_info(b_info[i]);
			b1.setHelp_type(help_type[i]);
			b1.setTimes(times[i]);
			b1.setZt(zt[i]);
			b1.setMyname(myname[i]);
			b1.setPhoto(photo[i]);
			b1.setYuanxi(yuanxi[i]);
			b1.setUserid(userrid[i]);
			mDataArrays.add(b1);
		}
		adapter = new LoaderAdapter_new(GuideViewDemoActivity1.this, mDataArrays);
		mListview.setAdapter(adapter);
		adapter.refresh(mDataArrays);
	}
	/**
	 * Same rebuild as setupListAdapter, but it hands the new list to the existing adapter through
	 * refresh instead of creating one, so adapter must already exist.
	 */
	public void refreshListAdapter() {
		mDataArrays = new ArrayList<bean>();
		idx = idx_id.split(",");
		people = people_id.split(",");
		address = address_id.split(",");
		phone = phone_id.split(",");
		image_url = image_url_id.split(",");
		spk_url = spk_url_id.split(",");
		sex = sex_id.split(",");
		moneys = moneys_id.split(",");
		b_info = b_info_id.split(",");
		help_type = help_type_id.split(",");
		times = times_id.split(",");
		zt = zt_id.split(",");
		myname = myname_id.split(",");
		photo = photo_id.split(",");
		yuanxi = yuanxi_id.split(",");
		userrid = userid_id.split(",");
		int count = boundedCount(listcount, idx, people, address, phone,
				image_url, spk_url, sex, moneys, b_info, help_type, times, zt,
				myname, photo, yuanxi, userrid);
		for (int i = 0; i < count; i++) {
			b1 = new bean();
			b1.setIdx(idx[i]);
			b1.setPeople(people[i]);
			b1.setAddress(address[i]);
			b1.setPhone(phone[i]);
			b1.setImage_url(image_url[i]);
			b1.setSpk_url(spk_url[i]);
			b1.setSex(sex[i]);
			b1.setMoneys(moneys[i]);
			b1.setB_info(b_info[i]);
			b1.setHelp_type(help_type[i]);
			b1.setTimes(times[i]);
			b1.setZt(zt[i]);
			b1.setMyname(myname[i]);
			b1.setPhoto(photo[i]);
			b1.setYuanxi(yuanxi[i]);
			b1.setUserid(userrid[i]);
			mDataArrays.add(b1);
		}
		adapter.refresh(mDataArrays);
	}
	/**
	 * Rebuilds the merchant list on every message 8 by creating a fresh
	 * com.meltetec.LoaderAdapter_new from the split column arrays. listcount_s is overwritten with
	 * the bounded count, and that is the row count the adapter receives; the next load sets it
	 * back to 0 before appending.
	 */
	public void setupListAdapter_s() {
		idx_s = idx_s_id.split(",");
		title_s = title_s_id.split(",");
		ad_title_s = ad_title_s_id.split(",");
		types_s = types_s_id.split(",");
		moneys_s = moneys_s_id.split(",");
		dazhe_s = dazhe_s_id.split(",");
		shangjia_address_s = shangjia_address_s_id.split(",");
		image_url_s = image_url_s_id.split(",");
		listcount_s = boundedCount(listcount_s, idx_s, title_s, ad_title_s,
				types_s, moneys_s, dazhe_s, shangjia_address_s, image_url_s);
		adapter_s = new com.meltetec.LoaderAdapter_new(listcount_s,
				GuideViewDemoActivity1.this, idx_s, title_s, ad_title_s, types_s,
				moneys_s, dazhe_s, shangjia_address_s, image_url_s);
		mListview_s.setAdapter(adapter_s);
	}
	/**
	 * Called after message 5 or 6 has been applied. It clears bangBusy and, if calls arrived in
	 * the meantime, starts exactly one more reload, which sets bangBusy again.
	 */
	private void bangDone() {
		bangBusy = false;
		if (bangAgain) {
			bangAgain = false;
			bang();
		}
	}
	/**
	 * Returns the smallest of count (a negative count counts as 0) and the length of every array,
	 * or 0 if any array is null. For example, count 5 with arrays of length 6, 4 and 5 gives 4, so
	 * a loop over that many rows never indexes past any column.
	 */
	private static int boundedCount(int count, String[]... arrays) {
		int n = Math.max(count, 0);
		for (String[] a : arrays) {
			if (a == null) {
				return 0;
			}
			n = Math.min(n, a.length);
		}
		return n;
	}
	// 引导页面监听器
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * arg0 is the selected page: its dot is set focused and every other dot normal. For
		 * example, selecting page 2 of 4 leaves dots 0, 1 and 3 normal.
		 */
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
	// 引导页面适配器
	class GuidePageAdapter extends PagerAdapter {
		// 获取要滑动的控间的数量
		public int getCount() {
			return pageViews.size();
		}
		// 来判断显示的是否是同一个页面，这里我们将两个参数相比较返回即可
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}
		@Override
		public int getItemPosition(Object object) {
			// The inherited result, POSITION_UNCHANGED, tells the pager that no page ever moves,
			// so notifyDataSetChanged would not re-create any page.
			return super.getItemPosition(object);
		}
		// 销毁Item
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}
		/**
		 * Uses the View-container overloads of PagerAdapter. Pages are removed from and re-added
		 * to the pager but are never dropped from pageViews, so the view fields found in onCreate
		 * stay valid for all four pages.
		 */
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		/**
		 * Returning null means the pager keeps no adapter state across configuration changes, and
		 * restoreState ignores whatever it is given.
		 */
		public Parcelable saveState() {
			return null;
		}
		public void startUpdate(View arg0) {
		}
		public void finishUpdate(View arg0) {
		}
	}
	// 退出提示
	@Override
	public void onBackPressed() {
		// Back asks for confirmation. Confirming starts TVOffAnimation on the home page's scroll
		// view and finishes at once; the negative button only dismisses the dialog.
		new AlertDialog.Builder(GuideViewDemoActivity1.this)
				.setTitle("您确定要退出吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								tv.startAnimation(new TVOffAnimation());
								finish();
							}
						})
				.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	/**
	 * Shown from onCreate when the server version is newer. The positive button opens
	 * update_version with request code 1 and the negative button only closes the dialog; the home
	 * screen keeps running behind either choice.
	 */
	public void update() {
		new AlertDialog.Builder(GuideViewDemoActivity1.this)
				.setTitle("为了更好的体验，更新提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("现在更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(GuideViewDemoActivity1.this,
										update_version.class);
								GuideViewDemoActivity1.this.startActivityForResult(
										intent, 1);
								GuideViewDemoActivity1.this
										.overridePendingTransition(
												android.R.anim.fade_in,
												android.R.anim.fade_out);
							}
						})
				.setNegativeButton("稍后更新",
						new DialogInterface.OnClickListener() {
 
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();
	}
	// 线程间消息处理
	Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so this runs on the UI
		// thread, where worker and timer results are applied to views. Codes: 1 is a banner tick,
		// 4 radio recommendations ready, 5 first help list ready, 6 help list reloaded, 7 topic
		// ready, 8 merchant list ready, 9 load failure toast.
		public void handleMessage(Message msg) {
			if (msg.what == 1)// 轮换首页图片和文字
			{
				// From -1, the first tick shows image 0, and after image 4 the index wraps to 0,
				// so the images image_top0.jpg to image_top4.jpg cycle in order.
				i++;
				if (i == 5) {
					i = 0;
					time_start = 0;
					time_start = 6500;
				}
				// Banner images are read from a folder on external storage; decodeFile returns
				// null for a missing file, and setting null clears the image view.
				imgPath = Environment.getExternalStorageDirectory()
						+ "/evnono_data_qdnydx/image_top" + i + ".jpg";
				bm = BitmapFactory.decodeFile(imgPath, null);
				imageView1.setImageBitmap(bm);
				info = info_id.split(",");
				href = href_id.split(",");
				// The bounds check skips the caption when there are fewer captions than images;
				// with two captions, for example, the text set for index 1 stays visible during
				// images 2 to 4.
				if (i < info.length) {
					textView13.setText(info[i]);
				}
				super.handleMessage(msg);
			}
			else if (msg.what == 4) {
				// Swaps the loader for the recommendation page before filling it, so the page
				// appears even when fm_tuijian stops early.
				loading.setVisibility(View.GONE);
				ScrollView1.setVisibility(View.VISIBLE);
				fm_tuijian();
			}
			else if (msg.what == 5) {
				// bangDone runs last, so a deferred reload starts only after setupListAdapter has
				// created adapter, which refreshListAdapter relies on.
				mListview.setVisibility(mListview.VISIBLE);
				loading_h.setVisibility(View.GONE);
				setupListAdapter();
				bangDone();
			}
			else if (msg.what == 6) {
				// Same order as message 5: the list is refreshed before bangDone allows the next
				// reload.
				mListview.setVisibility(mListview.VISIBLE);
				loading_h.setVisibility(View.GONE);
				refreshListAdapter();
				bangDone();
			}
			else if (msg.what == 7) {
				huati_date();
			}
			else if (msg.what == 8) {
				// Shows the merchant list and rebuilds its adapter; this serves the initial load,
				// paging and search alike.
				mListview_s.setVisibility(mListview_s.VISIBLE);
				loading_s.setVisibility(View.GONE);
				setupListAdapter_s();
			}
			else if (msg.what == 9) {
				Toast.makeText(GuideViewDemoActivity1.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
 
	@Override
	protected void onDestroy() {
		// 销毁timer，否则会出现Timer线程溢出
		timer.cancel();
		// Removing add drops the pending 7 s reload, so bang() is not scheduled again after the
		// activity is destroyed.
		handler.removeCallbacks(add);
		super.onDestroy();
	}
	/**
	 * Fills the fifteen radio tiles from js: a tops_N value of 1 makes badge N visible,
	 * image_url_N is loaded into fmimgN, title_N goes into fm_txtN, and idx_N is kept for the
	 * tile's tap. All steps share one try, so a null js or the first missing key ends the update;
	 * a missing title_4, for example, leaves titles 4 to 15 and every idx_N unset.
	 */
	public void fm_tuijian() {
		try {
			if (js.getString("tops_1").equals("1")) {
				fm_yes1.setVisibility(fm_yes1.VISIBLE);
			}
			if (js.getString("tops_2").equals("1")) {
				fm_yes2.setVisibility(fm_yes2.VISIBLE);
			}
			if (js.getString("tops_3").equals("1")) {
				fm_yes3.setVisibility(fm_yes3.VISIBLE);
			}
			if (js.getString("tops_4").equals("1")) {
				fm_yes4.setVisibility(fm_yes4.VISIBLE);
			}
			if (js.getString("tops_5").equals("1")) {
				fm_yes5.setVisibility(fm_yes5.VISIBLE);
			}
			if (js.getString("tops_6").equals("1")) {
				fm_yes6.setVisibility(fm_yes6.VISIBLE);
			}
			if (js.getString("tops_7").equals("1")) {
				fm_yes7.setVisibility(fm_yes7.VISIBLE);
			}
			if (js.getString("tops_8").equals("1")) {
				fm_yes8.setVisibility(fm_yes8.VISIBLE);
			}
			if (js.getString("tops_9").equals("1")) {
				fm_yes9.setVisibility(fm_yes9.VISIBLE);
			}
			if (js.getString("tops_10").equals("1")) {
				fm_yes10.setVisibility(fm_yes10.VISIBLE);
			}
			if (js.getString("tops_11").equals("1")) {
				fm_yes11.setVisibility(fm_yes11.VISIBLE);
			}
			if (js.getString("tops_12").equals("1")) {
				fm_yes12.setVisibility(fm_yes12.VISIBLE);
			}
			if (js.getString("tops_13").equals("1")) {
				fm_yes13.setVisibility(fm_yes13.VISIBLE);
			}
			if (js.getString("tops_14").equals("1")) {
				fm_yes14.setVisibility(fm_yes14.VISIBLE);
			}
			if (js.getString("tops_15").equals("1")) {
				fm_yes15.setVisibility(fm_yes15.VISIBLE);
			}
			loadImage4(js.getString("image_url_1"), R.id.fmimg1);
			loadImage4(js.getString("image_url_2"), R.id.fmimg2);
			loadImage4(js.getString("image_url_3"), R.id.fmimg3);
			loadImage4(js.getString("image_url_4"), R.id.fmimg4);
			loadImage4(js.getString("image_url_5"), R.id.fmimg5);
			loadImage4(js.getString("image_url_6"), R.id.fmimg6);
			loadImage4(js.getString("image_url_7"), R.id.fmimg7);
			loadImage4(js.getString("image_url_8"), R.id.fmimg8);
			loadImage4(js.getString("image_url_9"), R.id.fmimg9);
			loadImage4(js.getString("image_url_10"), R.id.fmimg10);
			loadImage4(js.getString("image_url_11"), R.id.fmimg11);
			loadImage4(js.getString("image_url_12"), R.id.fmimg12);
			loadImage4(js.getString("image_url_13"), R.id.fmimg13);
			loadImage4(js.getString("image_url_14"), R.id.fmimg14);
			loadImage4(js.getString("image_url_15"), R.id.fmimg15);
 
			fm_txt1.setText(js.getString("title_1"));
			fm_txt2.setText(js.getString("title_2"));
			fm_txt3.setText(js.getString("title_3"));
			fm_txt4.setText(js.getString("title_4"));
			fm_txt5.setText(js.getString("title_5"));
			fm_txt6.setText(js.getString("title_6"));
			fm_txt7.setText(js.getString("title_7"));
			fm_txt8.setText(js.getString("title_8"));
			fm_txt9.setText(js.getString("title_9"));
			fm_txt10.setText(js.getString("title_10"));
			fm_txt11.setText(js.getString("title_11"));
			fm_txt12.setText(js.getString("title_12"));
			fm_txt13.setText(js.getString("title_13"));
			fm_txt14.setText(js.getString("title_14"));
			fm_txt15.setText(js.getString("title_15"));
			idx_1 = js.getString("idx_1");
			idx_2 = js.getString("idx_2");
			idx_3 = js.getString("idx_3");
			idx_4 = js.getString("idx_4");
			idx_5 = js.getString("idx_5");
			idx_6 = js.getString("idx_6");
			idx_7 = js.getString("idx_7");
			idx_8 = js.getString("idx_8");
			idx_9 = js.getString("idx_9");
			idx_10 = js.getString("idx_10");
			idx_11 = js.getString("idx_11");
			idx_12 = js.getString("idx_12");
			idx_13 = js.getString("idx_13");
			idx_14 = js.getString("idx_14");
			idx_15 = js.getString("idx_15");
		} catch (Exception e) {
 
		}
	}
	/**
	 * Reloads the plain merchant list for number_page_s. It hides the list, shows the loader, and
	 * clears the accumulators and listcount_s on the UI thread, then starts a worker that appends
	 * rows and posts message 8, preceded by 9 on failure.
	 */
	public void shoping() {
		mListview_s.setVisibility(mListview_s.GONE);
		loading_s.setVisibility(View.VISIBLE);
		idx_s_id = "";
		title_s_id = "";
		ad_title_s_id = "";
		types_s_id = "";
		moneys_s_id = "";
		dazhe_s_id = "";
		shangjia_address_s_id = "";
		image_url_s_id = "";
		listcount_s = 0;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// each worker parses its own reply (the lists load at the same time)
				String tx_rul = null;
				JSONArray jsonary;
				String ret2 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_shoping_list_page?page_size="
						+ number_page_s + "&yuanxi=" + android.net.Uri.encode(daxue);
				HttpGet request = new HttpGet(ret2);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpResponse response;
				try {
					response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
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
						idx_s_id += jsonobj.getString("idx") + ",";
						title_s_id += jsonobj.getString("title").replace(",",
								"  ")
								+ ",";
						ad_title_s_id += jsonobj.getString("ad_title") + ",";
						types_s_id += jsonobj.getString("types") + ",";
						moneys_s_id += jsonobj.getString("moneys") + ",";
						dazhe_s_id += jsonobj.getString("dazhe") + ",";
						shangjia_address_s_id += jsonobj
								.getString("shangjia_address") + ",";
						image_url_s_id += jsonobj.getString("image_url") + ",";
						listcount_s = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(9);
				}
				Message msg = new Message();
				msg.what = 8;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
	/**
	 * Same as shoping() but queries the search endpoint with the current soso_info text, and sets
	 * se to 1 so that paging stays in search mode.
	 */
	public void shoping_soso() {
		se = 1;
		mListview_s.setVisibility(mListview_s.GONE);
		loading_s.setVisibility(View.VISIBLE);
		idx_s_id = "";
		title_s_id = "";
		ad_title_s_id = "";
		types_s_id = "";
		moneys_s_id = "";
		dazhe_s_id = "";
		shangjia_address_s_id = "";
		image_url_s_id = "";
		listcount_s = 0;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// each worker parses its own reply (the lists load at the same time)
				String tx_rul = null;
				JSONArray jsonary;
				String ret2 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_shoping_list_soso_page?page_size="
						+ number_page_s
						+ "&yuanxi="
						+ android.net.Uri.encode(daxue)
						+ "&soso_info="
						+ android.net.Uri.encode(soso_info.getText().toString());
				HttpGet request = new HttpGet(ret2);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpResponse response;
				try {
					response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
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
						idx_s_id += jsonobj.getString("idx") + ",";
						title_s_id += jsonobj.getString("title").replace(",",
								"  ")
								+ ",";
						ad_title_s_id += jsonobj.getString("ad_title") + ",";
						types_s_id += jsonobj.getString("types") + ",";
						moneys_s_id += jsonobj.getString("moneys") + ",";
						dazhe_s_id += jsonobj.getString("dazhe") + ",";
						shangjia_address_s_id += jsonobj
								.getString("shangjia_address") + ",";
						image_url_s_id += jsonobj.getString("image_url") + ",";
						listcount_s = Integer.parseInt(jsonobj
								.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(9);
				}
				Message msg = new Message();
				msg.what = 8;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}
	/**
	 * Sets the list's height to the sum of every row's measured height plus the dividers between
	 * rows; three 80 px rows with a 2 px divider give 240 + 2 × 2 = 244 px. Each row view is
	 * created fresh through getView with no recycled view and measured unconstrained by measure(0,
	 * 0). Returns with no change when the list has no adapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
 
		if (listAdapter == null) {
			return;
		}
 
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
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
	// 定义函数用于加载网络图片
	public void loadImage4(final String url, final int id) {
		// Asks asyncImageLoader3 for the drawable at url: a non-null return is applied straight
		// away, and the callback applies one that arrives later. In both cases the target
		// ImageView is looked up by id inside page 3, so the id must belong to that page.
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new AsyncImageLoader3.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						ImageView imageViewByTag = (ImageView) pageViews.get(3)
								.findViewById(id);
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImage != null) {
			ImageView imageViewByTag = (ImageView) pageViews.get(3)
					.findViewById(id);
			imageViewByTag.setImageDrawable(cacheImage);
		}
	}
	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private int getVersionCode(Context context) {
		// Returns the versionCode of the package com.evnono.xq, or 0 if that package is not found;
		// with 0, any positive server version counts as newer and opens the update dialog.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					"com.evnono.xq", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * One loader shared by all fifteen tile images; field initialisers run when the activity is
	 * constructed, so it exists before fm_tuijian can call loadImage4.
	 */
	public AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	// 每隔7秒刷新帮帮列表
	Runnable add = new Runnable() {
		// Reloads the help list, then schedules itself again 7 s later on the same handler until
		// onDestroy removes it. Because bang() defers while a load is in flight, a slow reply
		// never leads to two help workers at once.
		public void run() {
			bang();
			handler.postDelayed(this, 7000L);
		}
	};
}
