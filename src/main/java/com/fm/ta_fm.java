/*
 * Runs a three-page swipeable screen about the user named by the "username" intent extra, with the
 * signed-in name read from the "softinfo" preferences as myuser. onCreate builds the pages and
 * then starts one background thread per server call. Each thread issues an HTTP GET, flattens the
 * JSON reply into comma-joined string fields or a JSONObject, and posts a numbered Message. The
 * handler runs on the UI thread: it turns those strings into parallel arrays, builds the list
 * adapters and swaps the loading panels for the lists. Reloads of the second and third page lists
 * go through shuaxin and boke, whose loading and pending flags keep one load of each list running
 * at a time.
 */
package com.fm;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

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

public class ta_fm extends Activity {
	private LoaderAdapter_fm adapter;
	private ListView mListview;
	private ImageView shuaxina;
	private Thread thread;
	/**
	 * Set in onCreate from the intent extra; every request URL names this user, URI-encoded.
	 */
	public String username = "";
	public String url ="";
	/**
	 * Only the add_fm_renqi thread writes this field; the list loaders declare a local of the same
	 * name, so their replies never land here.
	 */
	public String tx_rul=null;
	protected static final String TAG = "shcool";
	public JSONArray jsonary;
	/**
	 * Holds the JSONObject from the latest message 2 or 5; the handler stores it and then at once
	 * calls showProfile or fensi, which read it.
	 */
	public JSONObject js;
	/**
	 * Taken from the "count" key of the last row parsed, not from the array length, and passed to
	 * the first page's adapter as its row count.
	 */
	public int listcount;
	/**
	 * Each of these strings collects one column of the first page's rows, with a comma after every
	 * value. Commas inside text values are replaced before appending, so a later split keeps all
	 * columns the same length. Example: titles "a,b" and "c" give "a  b,c,", which splits to ["a
	 * b", "c"].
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
    public String mic_url_id ="";
    /**
     * Rebuilt in setupListAdapter by splitting the matching string; String.split drops the
     * trailing empty piece, so n rows give n entries, while an empty string gives one empty entry.
     */
    public static String[] id;
	public static String[]  idx;
	public static String[]  title;
	public static String[]  infos;
	public static String[]  photo;
	public static String[]  myname;
	public static String[]  usernam;
	public static String[]  times;
	public static String[]  userid;
	public static String[]  image_url;
	public static String[]  pinglun_count;
	public String[]  love;
	public String[]  mic_url;
	public TextView fensi;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	// 包裹滑动页面的布局
	private ViewGroup main;
	// 包裹小圆点的布局
	private ViewGroup group;
	public ImageView imageView2;
	public TextView textView2;
	public TextView textView3;
	public TextView textView4;
	public TextView textView5;
	public TextView textView6;
	public Button button1;
	private ListView Listview_liuyan;
	private ListView Listview_fensi;
	private LoaderAdapter_pinglun adapter_liuyan;
	public EditText editText1;
	public RelativeLayout loading_q;
	public RelativeLayout loading_m;
	public RelativeLayout loading_f;
	public int listcount_boke;
	public int listcount_l_id;
	/**
	 * Column arrays for the second page's list, split from the *_l_id strings in liuyan.
	 */
	public static String[] userid_l;
	public static String[] numberid_l;
	public static String[] myname_l;
	public static String[] photo_l;
	public static String[] times_l;
	public static String[] usernam_l;
	public static String[] info_l;
	public static String[] idx_l;
	public String userid_l_id = "";
	/**
	 * Holds the row positions 0,1,2,... from the parse loop rather than a value from the server.
	 */
	public String numberid_l_id = "";
	public String myname_l_id = "";
	public String photo_l_id = "";
	public String times_l_id = "";
	public String usernam_l_id = "";
	public String info_l_id = "";
	public String idx_l_id = "";
	
	/**
	 * The signed-in user's name from preferences; it is sent as the poster of a message and in the
	 * add_fensi request, and fensi compares it with username.
	 */
	public String myuser="";
	public LoaderAdapter_fensi adapter_boke;
	public static String[]  username_boke;
	public static String[]  userid_boke;
	public static String[]  myname_boke;
	public static String[]   photo_boke;
	public static String[]   xinfo_boke;
	public static String[]   counts_boke;
	public static String[]   renqi_boke;
	public static String[]   fensi_boke;
	/**
	 * Page number sent to select_fensi_page; it starts at 1, shang never lets it drop below 1, and
	 * xia raises it with no upper bound.
	 */
	public int number_page = 1;
	public ImageView shang;
	public ImageView xia;
	
	
	public String username_boke_id = "";
	public String userid_boke_id = "";
	public String myname_boke_id = "";
	public String photo_boke_id = "";
	public String xinfo_boke_id = "";
	public String counts_boke_id = "";
	public String renqi_boke_id = "";
	public String fensi_boke_id = "";
	/**
	 * Starts true because onCreate launches the first third-page load without going through boke;
	 * the message 6 branch clears it. boke_pending records a request made while a load runs, so
	 * the handler can run one more.
	 */
	private boolean boke_loading = true;
	private boolean boke_pending = false;
	/**
	 * Same pattern for the second page's list; the message 3 branch clears liuyan_loading.
	 */
	private boolean liuyan_loading = true;
	private boolean liuyan_pending = false;
	/**
	 * Volatile because worker threads set it and the UI thread reads and clears it; the three list
	 * loaders share this one flag.
	 */
	private volatile boolean loadFailed;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() has to return a bundle here, so the starting intent must carry extras.
		username = this.getIntent().getExtras().getString("username");
		SharedPreferences shangchuanspf = getSharedPreferences("softinfo",MODE_PRIVATE);
		myuser = shangchuanspf.getString("username", "");
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.ta_fm_item0, null));
		pageViews.add(inflater.inflate(R.layout.ta_fm_item1, null));
		// The order of these three views fixes the page indexes 0, 1 and 2 used by every
		// pageViews.get call below.
		pageViews.add(inflater.inflate(R.layout.ta_fm_item2, null));
		// 创建imageviews数组，大小是页面的数量
		imageViews = new ImageView[pageViews.size()];
		// 从指定的XML文件加载视图
		main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);

		// Creates one dot per page inside the group; the first dot starts focused to match
		// setCurrentItem(0) below.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			group.addView(imageViews[i]);
		}
		// 设置Activity的内容视图
		setContentView(main);

		// 设置适配器
		viewPager.setAdapter(new GuidePageAdapter());
		// 设置要显示的第一页，在这里是index = 0的那个
		viewPager.setCurrentItem(0);
		// 设置监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Fire-and-forget request: its reply goes into the tx_rul field, and it sends message 10,
		// for which handleMessage has no branch.
		thread = new Thread(new Runnable() {		//增加该用户的人气
			@Override
			public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_fm_renqi?username="+Uri.encode(username);
						HttpGet request = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient httpclient = new DefaultHttpClient(params);
						try {
							HttpResponse response = httpclient.execute(request);
							if (response.getStatusLine().getStatusCode() == 200) {
								tx_rul = EntityUtils.toString(response.getEntity());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// 释放资源
							httpclient.getConnectionManager().shutdown();
						}
				Message msg = new Message();
        		msg.what = 10;
        		handler.sendMessage(msg);
			}
		});
		thread.start();
		// The first page's list stays hidden behind loading_q until message 1 arrives.
		mListview = (ListView) pageViews.get(0).findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0); // 去除分隔线
		// No adapter is set on the list at this point, so setListViewHeightBasedOnChildren returns
		// at its null check and leaves the height unchanged.
		ta_fm hehe = new ta_fm();
		hehe.setListViewHeightBasedOnChildren(mListview); // 重新计算ListView的高度
		loading_q = (RelativeLayout) pageViews.get(0).findViewById(R.id.loading);
		loading_q.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String tx_rul = null; // each loader reads its own reply
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fm_list_my?username="+Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 释放资源
					httpclient.getConnectionManager().shutdown();
				}
				// 解析数组列表
				try {
					int i = 0;
					// If the reply is not a JSON array, the constructor throws. The catch sets
					// loadFailed, and message 1 is still sent, so the handler builds the adapter
					// from whatever rows were appended before the failure.
					JSONArray jsonary = new JSONArray(tx_rul);
					for (i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						id_id += jsonobj.getString("id") + ",";
						idx_id += jsonobj.getString("idx") + ",";
						title_id += jsonobj.getString("title").replace(",","  ") + ",";
						infos_id += jsonobj.getString("infos").replace(",", "  ") + ",";
						photo_id += jsonobj.getString("photo") + ",";
						myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
						usernam_id += jsonobj.getString("username") + ",";
						times_id += jsonobj.getString("times") + ",";
						userid_id += jsonobj.getString("userid") + ",";
						image_url_id += jsonobj.getString("image_url") + ",";
						pinglun_count_id += jsonobj.getString("pinglun_count") + ",";
						love_id += jsonobj.getString("love") + ",";
						mic_url_id += jsonobj.getString("mic_url") + ",";
						// Example: three rows that each carry "count":"3" leave listcount at 3; a
						// reply of [] leaves it at its earlier value.
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadFailed = true;
				}
				// 向handler发出信息
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		});
		thread.start();
	
		// The second page holds the profile text views, the message box with its button, and its
		// own list, found by id inside that page's view.
		imageView2 = (ImageView) pageViews.get(1).findViewById(R.id.imageView2);
		textView2 = (TextView) pageViews.get(1).findViewById(R.id.textView2);
		textView4 = (TextView) pageViews.get(1).findViewById(R.id.textView4);
		textView5 = (TextView) pageViews.get(1).findViewById(R.id.textView5);
		textView6 = (TextView) pageViews.get(1).findViewById(R.id.textView6);
		textView3 = (TextView) pageViews.get(1).findViewById(R.id.textView3);
		// loading_m is shared by the profile load, the list load and posting; whichever of
		// messages 2, 3, 4 or 7 is handled first hides it.
		loading_m = (RelativeLayout) pageViews.get(1).findViewById(R.id.loading);
		loading_m.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String url = ""; // each loader reads its own reply
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fm_user?username="+ Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 释放资源
					httpclient.getConnectionManager().shutdown();
				}
				// After a failed request url is still "", so nextValue throws JSONException, js
				// stays null and the handler skips showProfile.
				JSONTokener jsonParser = new JSONTokener(url);
				JSONObject js = null;
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 向handler发出信息
				Message msg = new Message();
				msg.what = 2;
				// The parsed object travels in msg.obj rather than in a field, and the handler
				// copies it into js on the UI thread.
				msg.obj = js;
				handler.sendMessage(msg);

			}
		});
		thread.start();
		editText1 = (EditText) pageViews.get(1).findViewById(R.id.editText1);
		button1 = (Button) pageViews.get(1).findViewById(R.id.button1);
		Listview_liuyan = (ListView) pageViews.get(1).findViewById(R.id.listView1);
		Listview_liuyan.setCacheColorHint(0);
		Listview_liuyan.setVisibility(View.GONE);
		Listview_liuyan.setDividerHeight(0); // 去除分隔线
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String tx_rul = null; // each loader reads its own reply
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fm_liuyan?username="+ Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 释放资源
					httpclient.getConnectionManager().shutdown();
				}
				// 解析数组列表
				try {
					int i = 0;
					JSONArray jsonary = new JSONArray(tx_rul);
					for (i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						userid_l_id += jsonobj.getString("userid").replace(",", "  ") + ",";
						numberid_l_id += i + ",";
						myname_l_id += jsonobj.getString("myname").replace(",", "，") + ",";
						photo_l_id += jsonobj.getString("photo") + ",";
						times_l_id += jsonobj.getString("times") + ",";
						usernam_l_id += jsonobj.getString("username") + ",";
						info_l_id += jsonobj.getString("info").replace(",","  ") + ",";
						idx_l_id += jsonobj.getString("id") + ",";
						listcount_l_id = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadFailed = true;
				}
				// 向handler发出信息
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);

			}
		});
		thread.start();
	
		
		
		button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	
    			// The check runs on the text after spaces are removed, commas become full-width
    			// commas and each newline becomes six spaces; the 100 limit counts that result.
    			// Example: "hi\nyo" becomes "hi      yo", length 10, and a box holding only spaces
    			// is rejected as empty.
    			if(editText1.getText().toString().replace(" ","").
    					replace(",", "，").replace("\n","      ").equals("")){
    				Toast.makeText(ta_fm.this, "请输入留言信息！", Toast.LENGTH_LONG).show();
    			}else if(editText1.getText().toString().replace(" ","").
    					replace(",", "，").replace("\n","      ").length()>100){
    				Toast.makeText(ta_fm.this, "留言信息不能大于100字", Toast.LENGTH_LONG).show();
    			}else{
    				loading_m.setVisibility(View.VISIBLE);
    				// The button stays hidden until the message 4 or 7 branch shows it again.
    				button1.setVisibility(View.GONE);
    				thread = new Thread(new Runnable() {		
    					@Override
    					public void run() {
    							// The text is read again with the same replacements, so what is
    							// sent matches what was checked.
    							String message = editText1.getText().toString().replace(" ","").replace(",", "，").
    									replace("\n","      ");
    							// 对留言内容进行URL编码，避免特殊字符破坏请求参数
    							try {
    								message = URLEncoder.encode(message, "UTF-8");
    							} catch (UnsupportedEncodingException e) {
    								e.printStackTrace();
    							}
    							// users carries the viewed user and username carries myuser, the
    							// poster.
    							String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_fm_liuyan?users="+Uri.encode(username)+"&info="+message + "&username=" + Uri.encode(myuser);
    							HttpGet request = new HttpGet(info);
    							HttpParams params = new BasicHttpParams();
    							HttpClient httpclient = new DefaultHttpClient(params);
    							// Becomes true only on a 200 reply; any other status, or an
    							// exception, leads to message 7.
    							boolean sent = false;
    							try {
    								HttpResponse response = httpclient.execute(request);
    								if (response.getStatusLine().getStatusCode() == 200) {
    									url = EntityUtils.toString(response.getEntity());
    									sent = true;
    								}
    							} catch (Exception e) {
    								e.printStackTrace();
    							} finally {
    								// 释放资源
    								httpclient.getConnectionManager().shutdown();
    							}
    					Message msg = new Message();
    	        		msg.what = sent ? 4 : 7;
    	        		handler.sendMessage(msg);
    					}
    				});
    				thread.start();
                }			
            }
        });
		
		fensi = (TextView) pageViews.get(2).findViewById(R.id.fensi);
		Listview_fensi = (ListView) pageViews.get(2).findViewById(R.id.listView1);
		Listview_fensi.setCacheColorHint(0);
		Listview_fensi.setVisibility(View.GONE);
		Listview_fensi.setDividerHeight(0); // 去除分隔线
		ta_fm hehe2 = new ta_fm();
		hehe2.setListViewHeightBasedOnChildren(Listview_fensi); // 重新计算ListView的高度
		loading_f = (RelativeLayout) pageViews.get(2).findViewById(R.id.loading);
		loading_f.setVisibility(View.VISIBLE);
		shang = (ImageView) pageViews.get(2).findViewById(R.id.shang);
		xia = (ImageView) pageViews.get(2).findViewById(R.id.xia);
		
		shang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	// Example: from page 1 the decrement gives 0, which is set back to 1 with a toast
            	// and no request; from page 3 it gives 2 and reloads through boke.
            	number_page--;
            	if(number_page==0){
            		number_page = 1;
            		Toast.makeText(ta_fm.this, "没有上一页了", Toast.LENGTH_LONG).show();
            	}else{
            		loading_f.setVisibility(View.VISIBLE);
            		Listview_fensi.setVisibility(View.GONE);
                    boke();
            	}
            }
        }); 
		xia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
            	// No limit is checked, so a page past the end still goes through boke and message
            	// 6, and its adapter is built from whatever the reply holds.
            	number_page++;
            	loading_f.setVisibility(View.VISIBLE);
        		Listview_fensi.setVisibility(View.GONE);
                boke();
            }
        }); 
		// First third-page load; it does not go through boke, so boke_loading starting true holds
		// off other loads until message 6 arrives.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String tx_rul = null; // each loader reads its own reply
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fensi_page?page_size="+number_page+"&username="+Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 释放资源
					httpclient.getConnectionManager().shutdown();
				}
				try {
					int i = 0;
					JSONArray jsonary = new JSONArray(tx_rul); 
					for (i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						username_boke_id += jsonobj.getString("username_boke") + ",";
						userid_boke_id += jsonobj.getString("userid") + ",";
						myname_boke_id += jsonobj.getString("myname").replace(",", "，") + ",";
						photo_boke_id += jsonobj.getString("photo").replace(",", "  ") + ",";
						xinfo_boke_id += jsonobj.getString("xinfo").replace(",", "  ")  + ",";
						counts_boke_id += jsonobj.getString("counts").replace(",", "  ")  + ",";
						renqi_boke_id += jsonobj.getString("renqi").replace(",", "  ") + ",";
						fensi_boke_id += jsonobj.getString("fensi").replace(",", "  ") + ",";
						listcount_boke = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadFailed = true;
				}
				// 向handler发出信息
				Message msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);

			}
		});
		thread.start();

		// Sends add_fensi with the viewed user and myuser; the reply object reaches fensi through
		// message 5.
		fensi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	thread = new Thread(new Runnable() {		
					@Override
					public void run() {
							String url = ""; // each loader reads its own reply
							String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_fensi?username="+Uri.encode(username)+"&fensi="+Uri.encode(myuser);
							HttpGet request = new HttpGet(info);
							HttpParams params = new BasicHttpParams();
							HttpClient httpclient = new DefaultHttpClient(params);
							try {
								HttpResponse response = httpclient.execute(request);
								if (response.getStatusLine().getStatusCode() == 200) {
									url = EntityUtils.toString(response.getEntity());
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// 释放资源
								httpclient.getConnectionManager().shutdown();
							}
							
							// An empty reply makes nextValue throw, which leaves js null so the
							// handler skips fensi.
							JSONTokener jsonParser = new JSONTokener(url);
							JSONObject js = null;
							try {
								js = (JSONObject) jsonParser.nextValue();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
				Message msg = new Message();
        		msg.what = 5;
        		msg.obj = js;
        		handler.sendMessage(msg);
					}
				});
				thread.start();	
            }
        }); 	
	}
	/**
	 * Splits the third page's column strings into arrays and gives them to a new
	 * LoaderAdapter_fensi, with listcount_boke as the row count; only the message 6 branch calls
	 * it.
	 */
	public void fensi_main(){  //显示粉丝列表
		username_boke = username_boke_id.split(",");
		userid_boke = userid_boke_id.split(",");
		myname_boke = myname_boke_id.split(",");
		photo_boke = photo_boke_id.split(",");
		xinfo_boke = xinfo_boke_id.split(",");
		counts_boke = counts_boke_id.split(",");
		renqi_boke = renqi_boke_id.split(",");
		fensi_boke = fensi_boke_id.split(",");
		adapter_boke = new LoaderAdapter_fensi(listcount_boke, ta_fm.this,username_boke,userid_boke,myname_boke,photo_boke,
				          xinfo_boke,counts_boke,renqi_boke,fensi_boke);
		Listview_fensi.setAdapter(adapter_boke);
	
	}
	/**
	 * Reads the add_fensi reply in js. An "ok" of "1" ends with a toast saying the action was
	 * already done; otherwise, if the viewed user is myuser, a toast refuses acting on oneself.
	 * Any other case shows success and reloads the third page. This check runs on the reply, after
	 * the request was sent. A reply without "ok" throws JSONException, which is printed.
	 */
	public void fensi(){
		 try {
			if(js.getString("ok").equals("1")){
				 Toast.makeText(ta_fm.this, "当前你已经是ta的粉丝，不能重复操作", Toast.LENGTH_LONG).show();
			 }else{
				 if(username.equals(myuser)){
					 Toast.makeText(ta_fm.this, "操作对象不能是自己！", Toast.LENGTH_LONG).show();
				 }else{
					 Toast.makeText(ta_fm.this, "加入成功！", Toast.LENGTH_LONG).show();
					 Listview_fensi.setVisibility(View.GONE);
					 loading_f.setVisibility(View.VISIBLE);
					 boke();
				 }
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * While a load runs, this only sets boke_pending. Otherwise it clears every column string and
	 * listcount_boke so the new page does not add to the old one, then fetches number_page on a
	 * new thread that ends with message 6. Example: two xia taps while page 1 loads leave one
	 * pending call, so after message 6 a single load fetches page 3.
	 */
	public void boke() {
		if (boke_loading) {
			boke_pending = true;
			return;
		}
		boke_loading = true;
		username_boke_id = "";
		 userid_boke_id = "";
		 myname_boke_id = "";
		 photo_boke_id = "";
		 xinfo_boke_id = "";
		 counts_boke_id = "";
		 renqi_boke_id = "";
		 fensi_boke_id = "";
		 listcount_boke = 0;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String tx_rul = null; // each loader reads its own reply
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fensi_page?page_size="+number_page+"&username="+Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 释放资源
					httpclient.getConnectionManager().shutdown();
				}
				// 解析数组列表
				try {
					int i = 0;
					JSONArray jsonary = new JSONArray(tx_rul); 
					for (i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						username_boke_id += jsonobj.getString("username_boke") + ",";
						userid_boke_id += jsonobj.getString("userid") + ",";
						myname_boke_id += jsonobj.getString("myname").replace(",", "，") + ",";
						photo_boke_id += jsonobj.getString("photo").replace(",", "  ") + ",";
						xinfo_boke_id += jsonobj.getString("xinfo").replace(",", "  ")  + ",";
						counts_boke_id += jsonobj.getString("counts").replace(",", "  ")  + ",";
						renqi_boke_id += jsonobj.getString("renqi").replace(",", "  ") + ",";
						fensi_boke_id += jsonobj.getString("fensi").replace(",", "  ") + ",";
						listcount_boke = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadFailed = true;
				}
				// 向handler发出信息
				Message msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);

			}
		});
		thread.start();
	
	}
	
	 /**
	  * Splits the second page's column strings into arrays and builds a LoaderAdapter_pinglun,
	  * with listcount_l_id as its row count; the message 3 branch calls it before clearing
	  * liuyan_loading.
	  */
	 public void liuyan(){  //显示留言列表
			userid_l = userid_l_id.split(",");
			numberid_l = numberid_l_id.split(",");
			myname_l = myname_l_id.split(",");
			photo_l = photo_l_id.split(",");
			times_l = times_l_id.split(",");
			usernam_l = usernam_l_id.split(",");
			info_l = info_l_id.split(",");
			idx_l = idx_l_id.split(",");
			adapter_liuyan = new LoaderAdapter_pinglun(listcount_l_id, ta_fm.this,userid_l,numberid_l,myname_l,photo_l,
					          times_l,usernam_l,info_l,idx_l);
			Listview_liuyan.setAdapter(adapter_liuyan);
		}
	 
	 /**
	  * Restores the button and empties the box; the message 4 branch, not this method, starts the
	  * list reload.
	  */
	 public void showMessagePosted() //评论成功显示
		{
			Toast.makeText(ta_fm.this, "留言成功！", Toast.LENGTH_LONG).show();
			button1.setVisibility(View.VISIBLE);
			editText1.setText("");
		}
	
	 /**
	  * Fills the second page's header from js and loads the photo into imageView2. All calls share
	  * one try, so a missing key stops the text updates that follow it.
	  */
	 public void showProfile(){
		 try {
			 loadImage4(js.getString("photo"),R.id.imageView2);
		     textView2.setText("昵称："+js.getString("myname"));
			 textView6.setText("作品数【"+js.getString("zp_count")+"】");
			 textView5.setText("人气数："+js.getString("renqi"));
			 textView4.setText("播客排名："+js.getString("counts"));
			 textView3.setText("粉丝："+js.getString("fensi")+"人");
		     } catch (JSONException e) {
			e.printStackTrace();
		}
	 }
	
	/**
	 * Sets the list height to the sum of each item's measured height plus one divider between each
	 * pair. measure(0,0) passes unspecified specs, so items report their natural size. Example: 4
	 * items of 50 px with a 2 px divider give 200 + 2×3 = 206.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Splits the first page's column strings into the arrays and builds a LoaderAdapter_fm, with
	 * listcount as the row count; only the message 1 branch calls it.
	 */
	public void setupListAdapter() { //显示作品列表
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
		adapter = new LoaderAdapter_fm(listcount, ta_fm.this, id, idx, title,infos,photo,myname,usernam,
				                        times,userid,image_url,pinglun_count,love,mic_url);
		mListview.setAdapter(adapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, with repeat count 0, sets result code 1 and finishes with a
		// fade. The method returns false for every key, so the default key handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			setResult(1);
			this.finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		return false;
	}

	/**
	 * Serves the three views inflated in onCreate. instantiateItem attaches the view for a
	 * position and returns that view as the page key, which is why isViewFromObject compares by
	 * identity.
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
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Marks the dot at the selected position focused and resets every other dot, so the
		 * indicator follows swipes.
		 */
		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}
	}

	
	/**
	 * Runs on the UI thread and dispatches on msg.what: 1 is the first page list, 2 the profile
	 * object, 3 the second page list, 4 an accepted post, 5 the add_fensi reply, 6 the third page
	 * list and 7 a failed post.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//处理界面
			if (loadFailed && (msg.what == 1 || msg.what == 3 || msg.what == 6)) {
				loadFailed = false;
				Toast.makeText(ta_fm.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			if(msg.what==1){		
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading_q.setVisibility(View.GONE);
			}
			if(msg.what==2){		
				loading_m.setVisibility(View.GONE);
				js = (JSONObject) msg.obj;
				if (js != null) showProfile();
			}
			if(msg.what==3){		
				loading_m.setVisibility(View.GONE);
				Listview_liuyan.setVisibility(View.VISIBLE);
				liuyan();
				// The flag is cleared only after the adapter is built, then at most one queued
				// reload runs. Example: a post succeeds while the first load is still in flight,
				// so shuaxin only sets liuyan_pending; when message 3 arrives, the list shows and
				// shuaxin runs once more.
				liuyan_loading = false;
				if (liuyan_pending) {
					liuyan_pending = false;
					shuaxin();
				}
			}
			if(msg.what==4){
				loading_m.setVisibility(View.GONE);
				Listview_liuyan.setVisibility(View.VISIBLE);
				showMessagePosted();
				// Reloads the list so the new message appears; if a load is already running, this
				// only queues one.
				shuaxin();
			}
			if(msg.what==5){
				js = (JSONObject) msg.obj;
				// fensi is called only when a parsed object arrived; after a failed request
				// nothing is shown.
				if (js != null) fensi();
			}
			if(msg.what==7){
				loading_m.setVisibility(View.GONE);
				button1.setVisibility(View.VISIBLE);
				Toast.makeText(ta_fm.this, "留言失败，请重试！", Toast.LENGTH_LONG).show();
			}
			if(msg.what==6){
				Listview_fensi.setVisibility(View.VISIBLE);
			    loading_f.setVisibility(View.GONE);
				fensi_main();
				// As on the second page, boke_loading is cleared after the adapter is built, and a
				// pending boke runs at most once.
				boke_loading = false;
				if (boke_pending) {
					boke_pending = false;
					boke();
				}
			}
		}
	};
	
	/**
	 * Uses the same gate as boke, for the second page's list. It clears all column strings and the
	 * count so the reply replaces the old rows, hides the list behind loading_m, and reloads
	 * select_fm_liuyan on a new thread that ends with message 3.
	 */
	public void shuaxin() { //刷新留言的内容
		if (liuyan_loading) {
			liuyan_pending = true;
			return;
		}
		liuyan_loading = true;
		 listcount_l_id = 0;
		 userid_l_id = "";
		 numberid_l_id = "";
		 myname_l_id = "";
		 photo_l_id = "";
		 times_l_id = "";
		 usernam_l_id = "";
		 info_l_id = "";
		 idx_l_id = "";
		 Listview_liuyan.setVisibility(View.GONE);
		 loading_m.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String tx_rul = null; // each loader reads its own reply
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fm_liuyan?username="+ Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 释放资源
					httpclient.getConnectionManager().shutdown();
				}
				// 解析数组列表
				try {
					int i = 0;
					JSONArray jsonary = new JSONArray(tx_rul);
					for (i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						userid_l_id += jsonobj.getString("userid").replace(",", "  ") + ",";
						numberid_l_id += i + ",";
						myname_l_id += jsonobj.getString("myname").replace(",", "，") + ",";
						photo_l_id += jsonobj.getString("photo") + ",";
						times_l_id += jsonobj.getString("times") + ",";
						usernam_l_id += jsonobj.getString("username") + ",";
						info_l_id += jsonobj.getString("info").replace(",","  ") + ",";
						idx_l_id += jsonobj.getString("id") + ",";
						listcount_l_id = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadFailed = true;
				}
				// 向handler发出信息
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);

			}
		});
		thread.start();

	}
	/**
	 * One loader instance serves the activity's image requests.
	 */
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	/**
	 * Covers both outcomes of loadDrawable: a drawable returned at once is set directly, and the
	 * callback sets one that arrives later. Both paths look the view up by id inside the second
	 * page's view.
	 */
	private void loadImage4(final String url,final int id) { //加载第二页中的头像
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,new AsyncImageLoader3.ImageCallback() {
			// 图片加载完成后回调
			@Override
			public void imageLoaded(Drawable imageDrawable) {
				ImageView imageViewByTag = (ImageView) pageViews.get(1).findViewById(id);
				imageViewByTag.setImageDrawable(imageDrawable);
			}
		});
		if (cacheImage != null) {
			ImageView imageViewByTag = (ImageView) pageViews.get(1).findViewById(id);
			imageViewByTag.setImageDrawable(cacheImage);
		}
	}
	

}
