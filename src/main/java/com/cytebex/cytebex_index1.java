/*
 * Shows three paged listing feeds and a category menu inside a four-page swipe pager, and loads
 * each feed from a server servlet on a background thread. Each loader thread fetches one page of
 * JSON, flattens every field into a comma-joined column string, and sends a message code to the
 * main-thread handler. The handler splits those strings into arrays and builds that list's
 * adapter. Previous and next buttons change a per-list page counter and restart the fetch through
 * cytebex_page, qiugou_page or jiaohuan_page. Each list's loading overlay also acts as a busy flag
 * that blocks paging until the handler hides it.
 */
package com.cytebex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import java.util.ArrayList;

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
 * Fetch state lives in public fields shared by the main thread and the loader threads. A loader
 * writes its list's column strings and count, and the handler message moves the reading of them
 * back onto the main thread.
 */
public class cytebex_index1 extends Activity {

	/**
	 * Swipe pager that hosts the four views in pageViews; it sits inside main, which becomes the
	 * content view.
	 */
	private ViewPager viewPager;

	/**
	 * Pre-inflated page views, indexed 0 to 3. GuidePageAdapter adds and removes these same
	 * objects instead of inflating new ones, so each page keeps its list and listeners while it is
	 * off screen.
	 */
	private ArrayList<View> pageViews;

	/**
	 * Text on page 2 that opens cytebex_add. qiugou_fabu and jiaohuan_fabu do the same on pages 1
	 * and 0, each opening its own add screen.
	 */
	TextView fabu;

	TextView qiugou_fabu;

	TextView jiaohuan_fabu;
	private ImageView imageView;

	/**
	 * One indicator dot per page. It is filled in onCreate and repainted by
	 * GuidePageChangeListener, and its length equals pageViews.size().
	 */
	private ImageView[] imageViews;

	/**
	 * main is the root inflated from my_kongjian_bg; group is the container inside it that
	 * receives the dots.
	 */
	private ViewGroup main, group;

	/**
	 * Category buttons found on page 3; each one launches cytebex_type with its own types label.
	 */
	ImageView imageView2, imageView3, imageView4;

	ImageView ImageView01, ImageView02, ImageView03, ImageView04, ImageView05,
			ImageView06, ImageView07, ImageView08, ImageView09;

	/**
	 * Adapters for the lists on pages 2, 1 and 0. Every load replaces the old adapter with a new
	 * one built by the matching setupListAdapter method.
	 */
	private LoaderAdapter_new adapter;
	private LoaderAdapter_qiugou adapter_q;
	private LoaderAdapter_jiaohuan adapter_j;

	/**
	 * Lists for pages 2, 1 and 0. Each stays hidden while its loading overlay shows and is made
	 * visible again by the handler.
	 */
	private ListView mListview;
	private ListView mListview_q;
	private ListView mListview_j;

	/**
	 * Previous-page button for the page 2 list; xia is its next-page button.
	 */
	public ImageView shang;

	public ImageView xia;

	/**
	 * Loading overlay for page 2. Its visibility is also the busy flag: both paging buttons return
	 * early while it is VISIBLE, and only the handler's code 1 branch hides it.
	 */
	public RelativeLayout loading;

	public String tx_rul = null;

	public ImageView shang_q;

	public ImageView xia_q;

	public RelativeLayout loading_q;

	public ImageView shang_j;

	public ImageView xia_j;

	public RelativeLayout loading_j;

	/**
	 * Column strings for the page 2 list. A loader appends one cell plus a trailing comma per JSON
	 * row, so after rows with ids 5 and 9, id_id reads "5,9,". setupListAdapter splits each string
	 * into an array, and cytebex_page resets them all to empty before a new fetch.
	 */
	public String cytebex_type_id = "";

	public String yuanxi_id = "";

	public String number_id = "";

	public String id_id = "";

	public String idx_id = "";

	public String cytebex_title_id = "";

	public String cytebex_info_id = "";

	public String cytebex_money_id = "";

	public String photo_id = "";

	public String myname_id = "";

	public String usernam_id = "";

	public String times_id = "";

	public String userid_id = "";

	public String pinglun_count_id = "";

	public String image_url_id = "";

	public String spk_url_id = "";

	public JSONArray jsonary;

	/**
	 * Holds the most recently started loader thread. Each new loader overwrites the reference, and
	 * none of them is joined or stopped.
	 */
	private Thread thread;

	/**
	 * 1-based page number for the page 2 list, sent to the server in the page_size query
	 * parameter. The previous button keeps it at 1 or more, and the next button raises it without
	 * an upper limit.
	 */
	public int number_page = 1;

	/**
	 * Total reported in each row's count field. The loop keeps the value from the last row, and it
	 * reaches the adapter separately from the array lengths.
	 */
	public int listcount;

	/**
	 * The yuanxi preference read in onCreate, sent URI-encoded as the yuanxi parameter of every
	 * list request.
	 */
	public String daxue;

	/**
	 * Column strings for the page 1 list, built and reset like the page 2 columns but without
	 * type, image_url and spk_url cells.
	 */
	public String yuanxi_q_id = "";

	public String number_q_id = "";

	public String id_q_id = "";

	public String idx_q_id = "";

	public String cytebex_title_q_id = "";

	public String cytebex_info_q_id = "";

	public String cytebex_money_q_id = "";

	public String photo_q_id = "";

	public String myname_q_id = "";

	public String usernam_q_id = "";

	public String times_q_id = "";

	public String userid_q_id = "";

	public String pinglun_count_q_id = "";

	/**
	 * Page 1 counterpart of listcount.
	 */
	public int listcount_q;

	/**
	 * 1-based page numbers for the page 1 list and, on the next line, the page 0 list, each kept
	 * at 1 or more by its own previous button.
	 */
	public int number_page_q = 1;

	public int number_page_j = 1;

	/**
	 * Column strings for the page 0 list, with the same layout as the page 1 columns.
	 */
	public String yuanxi_j_id = "";

	public String number_j_id = "";

	public String id_j_id = "";

	public String idx_j_id = "";

	public String cytebex_title_j_id = "";

	public String cytebex_info_j_id = "";

	public String cytebex_money_j_id = "";

	public String photo_j_id = "";

	public String myname_j_id = "";

	public String usernam_j_id = "";

	public String times_j_id = "";

	public String userid_j_id = "";

	public String pinglun_count_j_id = "";

	public int listcount_j;

	/**
	 * Created in a field initializer with the no-argument constructor, so it binds to the looper
	 * of the thread that builds the activity, which is the main thread. The loader threads route
	 * every UI change through it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg)

		{

			// Message codes map to the three lists: 1 is the list on page 2 (built by setupListAdapter), 2 is the
			// list on page 1 (setupListAdapter_q), and 3 is the list on page 0 (setupListAdapter_j).
			if (msg.what == 1) {

				// Splits the column strings and installs a fresh adapter first, so the list is
				// only revealed once it holds the new page's rows.
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				// Hiding the overlay here is what re-enables the paging buttons for this list.
				loading.setVisibility(View.GONE);
			} else if (msg.what == 2) {

				setupListAdapter_q();
				mListview_q.setVisibility(View.VISIBLE);
				loading_q.setVisibility(View.GONE);
			} else if (msg.what == 3) {

				setupListAdapter_j();
				mListview_j.setVisibility(View.VISIBLE);
				loading_j.setVisibility(View.GONE);
			} else if (msg.what == 4) {
				// Code 4 comes from the page 1 and page 0 loaders and from cytebex_page when
				// parsing fails, and it only shows a long toast reading load failed. The same
				// loader still sends its list code afterwards, so the spinner is hidden anyway.
				Toast.makeText(cytebex_index1.this, "加载失败", Toast.LENGTH_LONG).show();
			}

		}

	};

	/**
	 * Value of the username key in the softinfo preferences, read in onCreate.
	 */
	public String username;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// permitAll lifts every StrictMode thread check for the main thread from here on, so disk
		// or network calls made on it are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Both values default to the empty string when the key is absent; an empty daxue still
		// goes out as an empty yuanxi parameter.
		SharedPreferences ferences = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = ferences.getString("username", "");
		daxue = ferences.getString("yuanxi", "");

		LayoutInflater inflater = getLayoutInflater();
		// Page order matters: the indices 0 to 3 are used below to find each page's views. Page 0
		// holds the list fed by the jiaohuan servlet, page 1 the qiugou list, page 2 the cytebex
		// list, and page 3 the category buttons.
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.cytebex_item0000, null));
		pageViews.add(inflater.inflate(R.layout.cytebex_item000, null));
		pageViews.add(inflater.inflate(R.layout.cytebex_item00, null));
		pageViews.add(inflater.inflate(R.layout.cytebex_item01, null));

		// Sized from pageViews, so all pages must be added before this line.
		imageViews = new ImageView[pageViews.size()];

		main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);

		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);

		// Builds one dot per page; ViewGroup.LayoutParams sizes are in pixels, so each dot is 20
		// by 20 px.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(cytebex_index1.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;

			// Dot 1 starts focused because the pager is set to page 1 below; change both together.
			if (i == 1) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator);
			}

			group.addView(imageViews[i]);
		}

		setContentView(main);

		viewPager.setAdapter(new GuidePageAdapter());
		// Opens on page 1, with page 0 to the left and pages 2 and 3 to the right.
		viewPager.setCurrentItem(1);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		// All three add buttons share the id textView2, so each is looked up inside its own page
		// view rather than through the activity.
		fabu = (TextView) pageViews.get(2).findViewById(R.id.textView2);

		qiugou_fabu = (TextView) pageViews.get(1).findViewById(R.id.textView2);

		jiaohuan_fabu = (TextView) pageViews.get(0)
				.findViewById(R.id.textView2);

		// Pages 0, 1 and 2 all use the id listView1; the page view chosen here decides which list
		// this is.
		mListview = (ListView) pageViews.get(2).findViewById(R.id.listView1);
		// 00000000 is an octal literal equal to 0.
		mListview.setCacheColorHint(00000000);
		// Hidden until the handler's code 1 branch installs the first adapter.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// Called on a separate cytebex_index instance, before any adapter has been set on this
		// list.
		new cytebex_index().setListViewHeightBasedOnChildren(mListview);

		loading = (RelativeLayout) pageViews.get(2).findViewById(R.id.loading);
		// Visible from the start, so both paging buttons ignore clicks until the first load
		// finishes.
		loading.setVisibility(View.VISIBLE);

		shang = (ImageView) pageViews.get(2).findViewById(R.id.shang);
		xia = (ImageView) pageViews.get(2).findViewById(R.id.xia);

		shang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignores the click while this list is loading. The overlay is shown synchronously
				// below before the fetch starts, so button clicks start at most one fetch at a
				// time.
				if (loading.getVisibility() == View.VISIBLE) return;
				// Example: on page 1 the decrement gives 0, which is reset to 1 with a toast
				// reading there is no previous page, and nothing is fetched. On page 3 it gives 2,
				// and page 2 is fetched.
				number_page = number_page - 1;
				if (number_page == 0) {
					number_page = 1;
					Toast.makeText(cytebex_index1.this, "没有上一页了", Toast.LENGTH_LONG)
							.show();
				} else {
					// Showing the overlay before cytebex_page starts its thread sets the busy
					// guard before the next click can arrive.
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					cytebex_page();
				}

			}
		});
		xia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				// No upper bound is checked; the raised number goes to the server as is.
				number_page = number_page + 1;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				cytebex_page();
			}
		});

		// First load of the page 2 list. It appends to the column strings without resetting them,
		// relying on their empty initial values.
		thread = new Thread(new Runnable()

		{

			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				// The prefix comes from BuildConfig.server. The page number travels in page_size,
				// and Uri.encode percent-escapes daxue so that non-ASCII text fits in the query
				// string.
				String post_url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_list_page?page_size="
						+ number_page + "&yuanxi=" + Uri.encode(daxue);

				HttpGet request = new HttpGet(post_url);
				HttpParams httpParameters = new BasicHttpParams();
				// A new client is made for each request; the loaders share none.
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response2 = client.execute(request);
					// tx_rul is assigned only on HTTP 200. For any other status, or an exception,
					// it stays null.
					if (response2.getStatusLine().getStatusCode() == 200) {
						// A reply with any status other than 200 leaves tx_rul null.
						// EntityUtils.toString reads the whole body into one string.
						tx_rul = EntityUtils.toString(response2.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shutting down the connection manager in finally releases the client's
					// connections whether execute returned or threw.
					client.getConnectionManager().shutdown();
				}
				try {
					// Any parse failure, or a missing key in any row, ends the loop at that row.
					// The catch below then clears every column, so no partial row remains.
					jsonary = new JSONArray(tx_rul);

					// Each finished iteration appends one cell to every column, keeping the
					// columns aligned by row index.
					for (int i = 0; i < jsonary.length(); i++) {

						JSONObject jsonobj = jsonary.getJSONObject(i);
						// The look field fills the number column, which later becomes the number
						// array.
						number_id = number_id + jsonobj.getString("look") + ",";

						id_id = id_id + jsonobj.getString("id") + ",";

						idx_id = idx_id + jsonobj.getString("idx") + ",";

						// Commas inside free-text fields become two spaces; otherwise split(",")
						// would break one cell into several and shift every later cell. For
						// example, a title "red, new" is stored as "red   new".
						cytebex_title_id = cytebex_title_id
								+ jsonobj.getString("cytebex_title").replace(
										",", "  ") + ",";

						cytebex_info_id = cytebex_info_id
								+ jsonobj.getString("cytebex_info").replace(",",
										"  ") + ",";
						cytebex_money_id = cytebex_money_id
								+ jsonobj.getString("cytebex_money").replace(
										",", "  ") + ",";
						cytebex_type_id = cytebex_type_id
								+ jsonobj.getString("cytebex_type").replace(",",
										"  ") + ",";
						photo_id = photo_id + jsonobj.getString("photo") + ",";
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "  ")
								+ ",";
						usernam_id = usernam_id + jsonobj.getString("username").replace(",", "  ")
								+ ",";
						yuanxi_id = yuanxi_id + jsonobj.getString("yuanxi")
								+ ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						userid_id = userid_id + jsonobj.getString("userid")
								+ ",";
						pinglun_count_id = pinglun_count_id
								+ jsonobj.getString("pinglun_count") + ",";
						image_url_id = image_url_id
								+ jsonobj.getString("image_url") + ",";
						spk_url_id = spk_url_id + jsonobj.getString("spk_url")
								+ ",";

						// Overwritten on every row, so after the loop it holds the last row's
						// count. An empty array leaves it at its previous value.
						listcount = Integer.parseInt(jsonobj
								.getString("count"));

					}

				} catch (Exception e) {
					e.printStackTrace();
					number_id = id_id = idx_id = cytebex_title_id = cytebex_info_id = "";
					cytebex_money_id = cytebex_type_id = photo_id = myname_id = "";
					usernam_id = yuanxi_id = times_id = userid_id = pinglun_count_id = "";
					image_url_id = spk_url_id = "";
					listcount = 0;
					// Runs the toast on the main thread through the handler's looper, since this
					// code is on the loader thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(cytebex_index1.this, "加载失败", Toast.LENGTH_LONG).show();
						}
					});
				}

				// The message is sent even when the request or the parse failed. On failure the
				// catch above clears the columns and shows a notice, so the handler always hides
				// the spinner and shows the list, which is then empty.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}

		});

		// The three first loads start back to back and run at the same time, so their handler
		// messages can arrive in any order.
		thread.start();

		// 求购列表
		mListview_q = (ListView) pageViews.get(1).findViewById(R.id.listView1);
		mListview_q.setCacheColorHint(00000000);
		mListview_q.setVisibility(View.GONE);
		mListview_q.setDividerHeight(0);
		new cytebex_index().setListViewHeightBasedOnChildren(mListview_q);

		loading_q = (RelativeLayout) pageViews.get(1)
				.findViewById(R.id.loading);
		// Visible from the start, so the page 1 paging buttons ignore clicks until its first load
		// finishes.
		loading_q.setVisibility(View.VISIBLE);

		shang_q = (ImageView) pageViews.get(1).findViewById(R.id.shang);
		xia_q = (ImageView) pageViews.get(1).findViewById(R.id.xia);

		shang_q.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same guard and page arithmetic as the page 2 buttons, applied to number_page_q
				// and qiugou_page.
				if (loading_q.getVisibility() == View.VISIBLE) return;
				number_page_q = number_page_q - 1;
				if (number_page_q == 0) {
					number_page_q = 1;
					Toast.makeText(cytebex_index1.this, "没有上一页了", Toast.LENGTH_LONG)
							.show();
				} else {
					loading_q.setVisibility(View.VISIBLE);
					mListview_q.setVisibility(View.GONE);
					qiugou_page();
				}

			}
		});
		xia_q.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (loading_q.getVisibility() == View.VISIBLE) return;
				number_page_q = number_page_q + 1;
				loading_q.setVisibility(View.VISIBLE);
				mListview_q.setVisibility(View.GONE);
				qiugou_page();
			}
		});

		// First load of the page 1 list. It follows the page 2 loader, except that on failure it
		// sends message 4, and the rows parsed before the failure stay in the columns.
		thread = new Thread(new Runnable()

		{

			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				// Same request shape as the page 2 loader, sent to the qiugou servlet with
				// number_page_q.
				String post_url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_qiugou_list_page?page_size="
						+ number_page_q + "&yuanxi=" + Uri.encode(daxue);
				HttpGet request = new HttpGet(post_url);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response2 = client.execute(request);
					if (response2.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response2.getEntity());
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
						number_q_id = number_q_id + jsonobj.getString("look")
								+ ",";

						id_q_id = id_q_id + jsonobj.getString("id") + ",";

						idx_q_id = idx_q_id + jsonobj.getString("idx") + ",";

						cytebex_title_q_id = cytebex_title_q_id
								+ jsonobj.getString("cytebex_title").replace(
										",", "  ") + ",";

						cytebex_info_q_id = cytebex_info_q_id
								+ jsonobj.getString("cytebex_info").replace(",",
										"  ") + ",";
						cytebex_money_q_id = cytebex_money_q_id
								+ jsonobj.getString("cytebex_money").replace(
										",", "  ") + ",";

						photo_q_id = photo_q_id + jsonobj.getString("photo")
								+ ",";
						myname_q_id = myname_q_id + jsonobj.getString("myname").replace(",", "  ")
								+ ",";
						usernam_q_id = usernam_q_id
								+ jsonobj.getString("username").replace(",", "  ") + ",";
						yuanxi_q_id = yuanxi_q_id + jsonobj.getString("yuanxi")
								+ ",";
						times_q_id = times_q_id + jsonobj.getString("times")
								+ ",";
						userid_q_id = userid_q_id + jsonobj.getString("userid")
								+ ",";
						pinglun_count_q_id = pinglun_count_q_id
								+ jsonobj.getString("pinglun_count") + ",";
						// Keeps the last row's count, like listcount on page 2.
						listcount_q = Integer.parseInt(jsonobj
								.getString("count"));

					}

				} catch (Exception e) {
					// Sent before message 2 from the same thread, so the handler shows the toast
					// before it rebuilds the list.
					handler.sendEmptyMessage(4);

				}

				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);

			}

		});

		thread.start();

		// 交换列表
		mListview_j = (ListView) pageViews.get(0).findViewById(R.id.listView1);
		mListview_j.setCacheColorHint(00000000);
		mListview_j.setVisibility(View.GONE);
		mListview_j.setDividerHeight(0);
		new cytebex_index().setListViewHeightBasedOnChildren(mListview_j);

		loading_j = (RelativeLayout) pageViews.get(0)
				.findViewById(R.id.loading);
		// Visible from the start, so the page 0 paging buttons ignore clicks until its first load
		// finishes.
		loading_j.setVisibility(View.VISIBLE);

		shang_j = (ImageView) pageViews.get(0).findViewById(R.id.shang);
		xia_j = (ImageView) pageViews.get(0).findViewById(R.id.xia);

		shang_j.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same guard and page arithmetic as the other lists, applied to number_page_j and
				// jiaohuan_page.
				if (loading_j.getVisibility() == View.VISIBLE) return;
				number_page_j = number_page_j - 1;
				if (number_page_j == 0) {
					number_page_j = 1;
					Toast.makeText(cytebex_index1.this, "没有上一页了", Toast.LENGTH_LONG)
							.show();
				} else {
					loading_j.setVisibility(View.VISIBLE);
					mListview_j.setVisibility(View.GONE);
					jiaohuan_page();
				}

			}
		});
		xia_j.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (loading_j.getVisibility() == View.VISIBLE) return;
				number_page_j = number_page_j + 1;
				loading_j.setVisibility(View.VISIBLE);
				mListview_j.setVisibility(View.GONE);
				jiaohuan_page();
			}
		});

		// First load of the page 0 list. It mirrors the page 1 loader but uses the jiaohuan
		// servlet, number_page_j and message code 3.
		thread = new Thread(new Runnable()

		{

			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				String post_url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_jiaohuan_list_page?page_size="
						+ number_page_j + "&yuanxi=" + Uri.encode(daxue);
				HttpGet request = new HttpGet(post_url);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response2 = client.execute(request);
					if (response2.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response2.getEntity());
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
						number_j_id = number_j_id + jsonobj.getString("look")
								+ ",";

						id_j_id = id_j_id + jsonobj.getString("id") + ",";

						idx_j_id = idx_j_id + jsonobj.getString("idx") + ",";

						cytebex_title_j_id = cytebex_title_j_id
								+ jsonobj.getString("cytebex_title").replace(
										",", "  ") + ",";

						cytebex_info_j_id = cytebex_info_j_id
								+ jsonobj.getString("cytebex_info").replace(",",
										"  ") + ",";
						cytebex_money_j_id = cytebex_money_j_id
								+ jsonobj.getString("cytebex_money").replace(
										",", "  ") + ",";

						photo_j_id = photo_j_id + jsonobj.getString("photo")
								+ ",";
						myname_j_id = myname_j_id + jsonobj.getString("myname").replace(",", "  ")
								+ ",";
						usernam_j_id = usernam_j_id
								+ jsonobj.getString("username").replace(",", "  ") + ",";
						yuanxi_j_id = yuanxi_j_id + jsonobj.getString("yuanxi")
								+ ",";
						times_j_id = times_j_id + jsonobj.getString("times")
								+ ",";
						userid_j_id = userid_j_id + jsonobj.getString("userid")
								+ ",";
						pinglun_count_j_id = pinglun_count_j_id
								+ jsonobj.getString("pinglun_count") + ",";
						listcount_j = Integer.parseInt(jsonobj
								.getString("count"));

					}

				} catch (Exception e) {
					// As on page 1, the failure toast is queued ahead of the list message 3 below.
					handler.sendEmptyMessage(4);

				}

				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);

			}

		});

		thread.start();

		// 发布按钮

		fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new Intent();
				// Opens cytebex_add and finishes this activity, so this screen is no longer
				// running behind the add screen.
				Intent intent = new Intent(cytebex_index1.this,
						cytebex_add.class);
				startActivity(intent);
				finish();

				// overridePendingTransition must come right after startActivity or finish to swap
				// the default animation for a fade.
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		});

		// 求购
		qiugou_fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new Intent();
				// Same pattern for qiugou_add: start it, finish this activity, then fade.
				Intent intent = new Intent(cytebex_index1.this,
						qiugou_add.class);
				startActivity(intent);
				finish();

				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		});

		// 交换
		jiaohuan_fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new Intent();
				// Same pattern for jiaohuan_add.
				Intent intent = new Intent(cytebex_index1.this,
						jiaohuan_add.class);
				startActivity(intent);
				finish();

				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		});

		// Every category button sits on the page 3 view, so the lookups go through
		// pageViews.get(3).
		imageView2 = (ImageView) pageViews.get(3).findViewById(R.id.imageView2);
		imageView3 = (ImageView) pageViews.get(3).findViewById(R.id.imageView3);
		imageView4 = (ImageView) pageViews.get(3).findViewById(R.id.imageView4);

		ImageView01 = (ImageView) pageViews.get(3).findViewById(
				R.id.ImageView01);
		ImageView02 = (ImageView) pageViews.get(3).findViewById(
				R.id.ImageView02);
		ImageView03 = (ImageView) pageViews.get(3).findViewById(
				R.id.ImageView03);
		ImageView04 = (ImageView) pageViews.get(3).findViewById(
				R.id.ImageView04);
		ImageView05 = (ImageView) pageViews.get(3).findViewById(
				R.id.ImageView05);
		ImageView06 = (ImageView) pageViews.get(3).findViewById(
				R.id.ImageView06);
		ImageView07 = (ImageView) pageViews.get(3).findViewById(
				R.id.ImageView07);
		ImageView08 = (ImageView) pageViews.get(3).findViewById(
				R.id.ImageView08);
		ImageView09 = (ImageView) pageViews.get(3).findViewById(
				R.id.ImageView09);

		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new Intent();
				// Unlike the add buttons, category buttons keep this activity alive. They start
				// cytebex_type for a result with request code 1 and pass the category label in the
				// types extra.
				Intent intent = new Intent(cytebex_index1.this,
						cytebex_type.class);
				intent.putExtra("types", "校园代步");
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		imageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new Intent();
				Intent intent = new Intent(cytebex_index1.this,
						cytebex_type.class);
				intent.putExtra("types", "手机");
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		imageView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new Intent();
				Intent intent = new Intent(cytebex_index1.this,
						cytebex_type.class);
				intent.putExtra("types", "电脑");
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		ImageView01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new Intent();
				Intent intent = new Intent(cytebex_index1.this,
						cytebex_type.class);
				intent.putExtra("types", "数码配件");
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		ImageView02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new Intent();
				Intent intent = new Intent(cytebex_index1.this,
						cytebex_type.class);
				intent.putExtra("types", "数码");
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		ImageView03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new Intent();
				Intent intent = new Intent(cytebex_index1.this,
						cytebex_type.class);
				intent.putExtra("types", "电器");
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		ImageView04.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new Intent();
				Intent intent = new Intent(cytebex_index1.this,
						cytebex_type.class);
				intent.putExtra("types", "运动健身");
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		ImageView05.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new Intent();
				Intent intent = new Intent(cytebex_index1.this,
						cytebex_type.class);
				intent.putExtra("types", "衣物伞帽");
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		ImageView06.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new Intent();
				Intent intent = new Intent(cytebex_index1.this,
						cytebex_type.class);
				intent.putExtra("types", "图书教材");
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		ImageView07.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new Intent();
				Intent intent = new Intent(cytebex_index1.this,
						cytebex_type.class);
				intent.putExtra("types", "租赁");
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		ImageView08.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new Intent();
				Intent intent = new Intent(cytebex_index1.this,
						cytebex_type.class);
				intent.putExtra("types", "生活娱乐");
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		ImageView09.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new Intent();
				Intent intent = new Intent(cytebex_index1.this,
						cytebex_type.class);
				// The last button passes the label for items outside the other categories.
				intent.putExtra("types", "其他");
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

	}

	/**
	 * Runs on the main thread from the handler. split(",") drops trailing empty strings, so "5,9,"
	 * gives ["5","9"], while an empty column "" gives one empty element, so arrays have length 1
	 * when nothing loaded. The arrays stay index-aligned only if every column received one cell
	 * per row.
	 */
	public void setupListAdapter()

	{
		// count is the server total kept from the last row, not the array length.
		int count = listcount;
		String number_zu = number_id;
		number = number_zu.split(","); // 将字符串分割成字符串数组

		String id_zu = id_id;
		id = id_zu.split(","); // 将字符串分割成字符串数组

		String idx_zu = idx_id;
		idx = idx_zu.split(","); // 将字符串分割成字符串数组

		String cytebex_title_zu = cytebex_title_id;
		cytebex_title = cytebex_title_zu.split(","); // 将字符串分割成字符串数组

		String cytebex_info_zu = cytebex_info_id;
		cytebex_info = cytebex_info_zu.split(","); // 将字符串分割成字符串数组

		String cytebex_money_zu = cytebex_money_id;
		cytebex_money = cytebex_money_zu.split(","); // 将字符串分割成字符串数组

		String photo_zu = photo_id;
		photo = photo_zu.split(","); // 将字符串分割成字符串数组

		String myname_zu = myname_id;
		myname = myname_zu.split(","); // 将字符串分割成字符串数组

		String usernam_zu = usernam_id;
		usernam = usernam_zu.split(","); // 将字符串分割成字符串数组

		String times_zu = times_id;
		times = times_zu.split(","); // 将字符串分割成字符串数组

		String userid_zu = userid_id;
		userid = userid_zu.split(","); // 将字符串分割成字符串数组

		String pinglun_count_zu = pinglun_count_id;
		pinglun_count = pinglun_count_zu.split(","); // 将字符串分割成字符串数组

		String image_url_zu = image_url_id;
		image_url = image_url_zu.split(","); // 将字符串分割成字符串数组

		String spk_url_zu = spk_url_id;
		spk_url = spk_url_zu.split(","); // 将字符串分割成字符串数组

		String cytebex_type_zu = cytebex_type_id;
		cytebex_type = cytebex_type_zu.split(","); // 将字符串分割成字符串数组

		String yuanxi_zu = yuanxi_id;
		yuanxi = yuanxi_zu.split(","); // 将字符串分割成字符串数组

		// Argument order must match the LoaderAdapter_new constructor, so adding a column means
		// changing the loader, this split block and this call together.
		adapter = new LoaderAdapter_new(count, this, number, id, idx,
				cytebex_title, cytebex_info, cytebex_money, photo, myname,
				usernam, times, userid, pinglun_count, image_url, spk_url,
				cytebex_type,yuanxi);
		mListview.setAdapter(adapter);

	}

	/**
	 * These arrays are static, so they are shared by every instance of this activity. Each call to
	 * setupListAdapter() replaces them.
	 */
	public static String[] number;

	public static String[] id;

	public static String[] idx;

	public static String[] cytebex_title;

	public static String[] cytebex_info;

	public static String[] cytebex_money;

	public static String[] photo;

	public static String[] myname;

	public static String[] usernam;

	public static String[] times;

	public static String[] userid;

	public static String[] pinglun_count;

	/**
	 * Unlike the static arrays above, these four are instance fields.
	 */
	public String[] image_url;

	public String[] spk_url;

	public String[] cytebex_type;

	public String[] yuanxi;

	/**
	 * Same as setupListAdapter() for the list on page 1. Its rows carry no image_url, spk_url or cytebex_type, so
	 * the adapter gets fewer arrays.
	 */
	public void setupListAdapter_q()

	{
		// Runs on the main thread for message 2; the split rules and the length-1 empty case match
		// setupListAdapter.
		int count = listcount_q;
		String number_zu = number_q_id;
		number_q = number_zu.split(","); // 将字符串分割成字符串数组

		String id_zu = id_q_id;
		id_q = id_zu.split(","); // 将字符串分割成字符串数组

		String idx_zu = idx_q_id;
		idx_q = idx_zu.split(","); // 将字符串分割成字符串数组

		String cytebex_title_zu = cytebex_title_q_id;
		cytebex_title_q = cytebex_title_zu.split(","); // 将字符串分割成字符串数组

		String cytebex_info_zu = cytebex_info_q_id;
		cytebex_info_q = cytebex_info_zu.split(","); // 将字符串分割成字符串数组

		String cytebex_money_zu = cytebex_money_q_id;
		cytebex_money_q = cytebex_money_zu.split(","); // 将字符串分割成字符串数组

		String photo_zu = photo_q_id;
		photo_q = photo_zu.split(","); // 将字符串分割成字符串数组

		String myname_zu = myname_q_id;
		myname_q = myname_zu.split(","); // 将字符串分割成字符串数组

		String usernam_zu = usernam_q_id;
		usernam_q = usernam_zu.split(","); // 将字符串分割成字符串数组

		String times_zu = times_q_id;
		times_q = times_zu.split(","); // 将字符串分割成字符串数组

		String userid_zu = userid_q_id;
		userid_q = userid_zu.split(","); // 将字符串分割成字符串数组

		String pinglun_count_zu = pinglun_count_q_id;
		pinglun_count_q = pinglun_count_zu.split(","); // 将字符串分割成字符串数组

		String yuanxi_zu = yuanxi_q_id;
		yuanxi_q = yuanxi_zu.split(","); // 将字符串分割成字符串数组

		// Here yuanxi_q is the last argument, and no image_url, spk_url or type arrays are passed.
		adapter_q = new LoaderAdapter_qiugou(count, this, number_q, id_q, idx_q,
				cytebex_title_q, cytebex_info_q, cytebex_money_q, photo_q, myname_q,
				usernam_q, times_q, userid_q, pinglun_count_q, yuanxi_q);
		mListview_q.setAdapter(adapter_q);

	}

	public static String[] number_q;

	public static String[] id_q;

	public static String[] idx_q;

	public static String[] cytebex_title_q;

	public static String[] cytebex_info_q;

	public static String[] cytebex_money_q;

	public static String[] photo_q;

	public static String[] myname_q;

	public static String[] usernam_q;

	public static String[] times_q;

	public static String[] userid_q;

	public static String[] pinglun_count_q;

	/**
	 * An instance field, unlike the static page 1 arrays above it.
	 */
	public String[] yuanxi_q;

	/**
	 * Same as setupListAdapter_q() for the list on page 0, fed by the jiaohuan servlet.
	 */
	public void setupListAdapter_j()

	{
		// Runs on the main thread for message 3, with the same split rules as the other setup
		// methods.
		int count = listcount_j;
		String number_zu = number_j_id;
		number_j = number_zu.split(","); // 将字符串分割成字符串数组

		String id_zu = id_j_id;
		id_j = id_zu.split(","); // 将字符串分割成字符串数组

		String idx_zu = idx_j_id;
		idx_j = idx_zu.split(","); // 将字符串分割成字符串数组

		String cytebex_title_zu = cytebex_title_j_id;
		cytebex_title_j = cytebex_title_zu.split(","); // 将字符串分割成字符串数组

		String cytebex_info_zu = cytebex_info_j_id;
		cytebex_info_j = cytebex_info_zu.split(","); // 将字符串分割成字符串数组

		String cytebex_money_zu = cytebex_money_j_id;
		cytebex_money_j = cytebex_money_zu.split(","); // 将字符串分割成字符串数组

		String photo_zu = photo_j_id;
		photo_j = photo_zu.split(","); // 将字符串分割成字符串数组

		String myname_zu = myname_j_id;
		myname_j = myname_zu.split(","); // 将字符串分割成字符串数组

		String usernam_zu = usernam_j_id;
		usernam_j = usernam_zu.split(","); // 将字符串分割成字符串数组

		String times_zu = times_j_id;
		times_j = times_zu.split(","); // 将字符串分割成字符串数组

		String userid_zu = userid_j_id;
		userid_j = userid_zu.split(","); // 将字符串分割成字符串数组

		String pinglun_count_zu = pinglun_count_j_id;
		pinglun_count_j = pinglun_count_zu.split(","); // 将字符串分割成字符串数组

		String yuanxi_zu = yuanxi_j_id;
		yuanxi_j = yuanxi_zu.split(","); // 将字符串分割成字符串数组

		adapter_j = new LoaderAdapter_jiaohuan(count, this, number_j, id_j, idx_j,
				cytebex_title_j, cytebex_info_j, cytebex_money_j, photo_j, myname_j,
				usernam_j, times_j, userid_j, pinglun_count_j, yuanxi_j);
		mListview_j.setAdapter(adapter_j);

	}

	public static String[] number_j;

	public static String[] id_j;

	public static String[] idx_j;

	public static String[] cytebex_title_j;

	public static String[] cytebex_info_j;

	public static String[] cytebex_money_j;

	public static String[] photo_j;

	public static String[] myname_j;

	public static String[] usernam_j;

	public static String[] times_j;

	public static String[] userid_j;

	public static String[] pinglun_count_j;

	/**
	 * An instance field, unlike the static page 0 arrays above it.
	 */
	public String[] yuanxi_j;

	/**
	 * Serves the fixed pageViews list to the pager and uses each page view itself as the page key.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The identity check works because instantiateItem returns the view it added.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// The default reports every page as unchanged, so notifyDataSetChanged would not
			// rebuild any page.
			return super.getItemPosition(object);
		}

		/**
		 * Removes the view stored at the same position that instantiateItem added, so pageViews
		 * keeps it for later reuse.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));

		}

		/**
		 * Adds the existing page view instead of inflating one, so a page that scrolls back into
		 * range keeps its earlier state.
		 */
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
			// Returns null, so the pager stores no adapter state; restoreState above ignores
			// whatever it receives.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Example: selecting page 2 paints dot 2 focused and every other dot plain. The
			// focused call repeats on each iteration but always sets the same drawable.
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
	 * Reloads the page 2 list for the current number_page: it clears the columns and count, then
	 * fetches and parses on a new thread and ends with message 1. The caller shows the loading
	 * overlay first. A failure sends message 4 before message 1.
	 */
	public void cytebex_page()

	{
		// Clearing has to happen before the thread starts, because the loop appends to these
		// strings.
		cytebex_type_id = "";
		yuanxi_id = "";
		number_id = "";
		id_id = "";
		idx_id = "";
		cytebex_title_id = "";
		cytebex_info_id = "";
		cytebex_money_id = "";
		photo_id = "";
		myname_id = "";
		usernam_id = "";
		times_id = "";
		userid_id = "";
		pinglun_count_id = "";
		image_url_id = "";
		spk_url_id = "";

		// Reset so that an empty reply gives a count of 0 instead of the previous page's total.
		listcount = 0;

		thread = new Thread(new Runnable()

		{

			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				// Uses the updated number_page, read when the thread runs.
				String post_url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_list_page?page_size="
						+ number_page + "&yuanxi=" + Uri.encode(daxue);
				HttpGet request = new HttpGet(post_url);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response2 = client.execute(request);
					if (response2.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response2.getEntity());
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
						number_id = number_id + jsonobj.getString("look") + ",";

						id_id = id_id + jsonobj.getString("id") + ",";

						idx_id = idx_id + jsonobj.getString("idx") + ",";

						cytebex_title_id = cytebex_title_id
								+ jsonobj.getString("cytebex_title").replace(
										",", "  ") + ",";

						cytebex_info_id = cytebex_info_id
								+ jsonobj.getString("cytebex_info").replace(",",
										"  ") + ",";
						cytebex_money_id = cytebex_money_id
								+ jsonobj.getString("cytebex_money").replace(
										",", "  ") + ",";
						cytebex_type_id = cytebex_type_id
								+ jsonobj.getString("cytebex_type").replace(",",
										"  ") + ",";
						photo_id = photo_id + jsonobj.getString("photo") + ",";
						myname_id = myname_id + jsonobj.getString("myname").replace(",", "  ")
								+ ",";
						usernam_id = usernam_id + jsonobj.getString("username").replace(",", "  ")
								+ ",";
						yuanxi_id = yuanxi_id + jsonobj.getString("yuanxi")
								+ ",";
						times_id = times_id + jsonobj.getString("times") + ",";
						userid_id = userid_id + jsonobj.getString("userid")
								+ ",";
						pinglun_count_id = pinglun_count_id
								+ jsonobj.getString("pinglun_count") + ",";
						image_url_id = image_url_id
								+ jsonobj.getString("image_url") + ",";
						spk_url_id = spk_url_id + jsonobj.getString("spk_url")
								+ ",";

						listcount = Integer.parseInt(jsonobj
								.getString("count"));

					}

				} catch (Exception e) {
					// Rows parsed before the failure stay in the columns and are shown after the
					// toast.
					handler.sendEmptyMessage(4);

				}

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}

		});

		thread.start();
	}

	/**
	 * Reloads the page 1 list for number_page_q: it clears the columns and count, fetches on a new
	 * thread and ends with message 2, with message 4 before it on failure.
	 */
	public void qiugou_page()

	{
		// Cleared before the thread starts, because the loop appends to these strings.
		yuanxi_q_id = "";
		number_q_id = "";
		id_q_id = "";
		idx_q_id = "";
		cytebex_title_q_id = "";
		cytebex_info_q_id = "";
		cytebex_money_q_id = "";
		photo_q_id = "";
		myname_q_id = "";
		usernam_q_id = "";
		times_q_id = "";
		userid_q_id = "";
		pinglun_count_q_id = "";

		listcount_q = 0;

		thread = new Thread(new Runnable()

		{

			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				String post_url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_qiugou_list_page?page_size="
						+ number_page_q + "&yuanxi=" + Uri.encode(daxue);
				HttpGet request = new HttpGet(post_url);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response2 = client.execute(request);
					if (response2.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response2.getEntity());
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
						number_q_id = number_q_id + jsonobj.getString("look")
								+ ",";

						id_q_id = id_q_id + jsonobj.getString("id") + ",";

						idx_q_id = idx_q_id + jsonobj.getString("idx") + ",";

						cytebex_title_q_id = cytebex_title_q_id
								+ jsonobj.getString("cytebex_title").replace(
										",", "  ") + ",";

						cytebex_info_q_id = cytebex_info_q_id
								+ jsonobj.getString("cytebex_info").replace(",",
										"  ") + ",";
						cytebex_money_q_id = cytebex_money_q_id
								+ jsonobj.getString("cytebex_money").replace(
										",", "  ") + ",";

						photo_q_id = photo_q_id + jsonobj.getString("photo")
								+ ",";
						myname_q_id = myname_q_id + jsonobj.getString("myname").replace(",", "  ")
								+ ",";
						usernam_q_id = usernam_q_id
								+ jsonobj.getString("username").replace(",", "  ") + ",";
						yuanxi_q_id = yuanxi_q_id + jsonobj.getString("yuanxi")
								+ ",";
						times_q_id = times_q_id + jsonobj.getString("times")
								+ ",";
						userid_q_id = userid_q_id + jsonobj.getString("userid")
								+ ",";
						pinglun_count_q_id = pinglun_count_q_id
								+ jsonobj.getString("pinglun_count") + ",";
						listcount_q = Integer.parseInt(jsonobj
								.getString("count"));

					}

				} catch (Exception e) {
					// As in cytebex_page, the partial rows remain and the toast comes before
					// message 2.
					handler.sendEmptyMessage(4);

				}

				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);

			}

		});

		thread.start();
	}

	/**
	 * Reloads the page 0 list for number_page_j in the same way, ending with message 3.
	 */
	public void jiaohuan_page()

	{
		// Cleared before the thread starts, because the loop appends to these strings.
		yuanxi_j_id = "";
		number_j_id = "";
		id_j_id = "";
		idx_j_id = "";
		cytebex_title_j_id = "";
		cytebex_info_j_id = "";
		cytebex_money_j_id = "";
		photo_j_id = "";
		myname_j_id = "";
		usernam_j_id = "";
		times_j_id = "";
		userid_j_id = "";
		pinglun_count_j_id = "";

		listcount_j = 0;

		thread = new Thread(new Runnable()

		{

			@Override
			public void run() {
				String tx_rul = null; JSONArray jsonary = null; // each list parses its own reply
				String post_url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_jiaohuan_list_page?page_size="
						+ number_page_j + "&yuanxi=" + Uri.encode(daxue);
				HttpGet request = new HttpGet(post_url);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response2 = client.execute(request);
					if (response2.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response2.getEntity());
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
						number_j_id = number_j_id + jsonobj.getString("look")
								+ ",";

						id_j_id = id_j_id + jsonobj.getString("id") + ",";

						idx_j_id = idx_j_id + jsonobj.getString("idx") + ",";

						cytebex_title_j_id = cytebex_title_j_id
								+ jsonobj.getString("cytebex_title").replace(
										",", "  ") + ",";

						cytebex_info_j_id = cytebex_info_j_id
								+ jsonobj.getString("cytebex_info").replace(",",
										"  ") + ",";
						cytebex_money_j_id = cytebex_money_j_id
								+ jsonobj.getString("cytebex_money").replace(
										",", "  ") + ",";

						photo_j_id = photo_j_id + jsonobj.getString("photo")
								+ ",";
						myname_j_id = myname_j_id + jsonobj.getString("myname").replace(",", "  ")
								+ ",";
						usernam_j_id = usernam_j_id
								+ jsonobj.getString("username").replace(",", "  ") + ",";
						yuanxi_j_id = yuanxi_j_id + jsonobj.getString("yuanxi")
								+ ",";
						times_j_id = times_j_id + jsonobj.getString("times")
								+ ",";
						userid_j_id = userid_j_id + jsonobj.getString("userid")
								+ ",";
						pinglun_count_j_id = pinglun_count_j_id
								+ jsonobj.getString("pinglun_count") + ",";
						listcount_j = Integer.parseInt(jsonobj
								.getString("count"));

					}

				} catch (Exception e) {
					// Partial rows remain, and the toast comes before message 3.
					handler.sendEmptyMessage(4);

				}

				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);

			}

		});

		thread.start();
	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter there is nothing to measure, so the list keeps its current height.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Passing null as convertView makes the adapter build a new row view for each
			// measurement.
			View listItem = listAdapter.getView(i, null, listView);
			// A MeasureSpec of 0 means UNSPECIFIED with size 0, so each row reports its natural
			// height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 120 px with a 2 px divider give 360 + 2 * (3 - 1) = 364 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	// 捕捉返回事件按钮
	{
		// A repeat count of 0 limits this to the first key-down of a press, so holding the back
		// key does not finish the activity repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
		) {

			// Result code 1 is set before finish so the launching activity receives it.
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		}
		return false;

		// 这里， 如果return false的话表示我们没有处理该事件，事件将继续由系统来处理，true的话表示已经处理完这个时间，不需要系统继续处理。

	}

}
