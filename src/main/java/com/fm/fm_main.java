/*
 * Hosts a three-page ViewPager under a row of indicator dots. Page 0 lists channels, page 1 lists
 * podcasters, and page 2 holds ten category buttons plus a button to the user's own podcaster
 * screen. onCreate builds the pages and dots, wires the buttons, then calls load once for each
 * list page. Each load runs its own worker thread and posts a message whose what is the page
 * index. The handler stores the rows in liner or boke and builds that page's adapter from their
 * columns.
 */
package com.fm;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.evnono.xq.R;
import static com.w.huifu_list.column;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/** 电台: the channels, the podcasters, and the programme categories with the way to my podcaster page. */
public class fm_main extends Activity {
	/**
	 * TYPES and IDX are parallel: the button TYPES[i] opens fm_MMlist with idx IDX[i], so fm_txt12
	 * sends "12". Both arrays must keep the same length and order.
	 */
	private static final int[] TYPES = {R.id.fm_txt3, R.id.fm_txt4, R.id.fm_txt5, R.id.fm_txt6, R.id.fm_txt7,
			R.id.fm_txt8, R.id.fm_txt9, R.id.fm_txt10, R.id.fm_txt12, R.id.fm_txt13};
	private static final String[] IDX = {"3", "4", "5", "6", "7", "8", "9", "10", "12", "13"};
	ArrayList<View> pageViews = new ArrayList<View>();
	/**
	 * One dot per page, indexed like pageViews. onPageSelected gives the focused drawable only to
	 * the dot of the shown page.
	 */
	private ImageView[] imageViews;
	/**
	 * Written by the handler on the UI thread with the latest rows for page 0 and page 1.
	 */
	public JSONArray liner, boke;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		pageViews.add(inflater.inflate(R.layout.fm_item0, null));
		pageViews.add(inflater.inflate(R.layout.fm_item1, null));
		pageViews.add(inflater.inflate(R.layout.fm_item2, null));
		ViewGroup main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);
		ViewGroup group = (ViewGroup) main.findViewById(R.id.viewGroup);
		ViewPager viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		// The dots are sized from pageViews, so all three pages must be added before this point.
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			imageViews[i] = new ImageView(this);
			imageViews[i].setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageViews[i].setPadding(20, 0, 20, 0);
			imageViews[i].setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
			group.addView(imageViews[i]);
		}
		setContentView(main);
		// The pages are inflated once and kept. instantiateItem adds the stored view and returns
		// it, so isViewFromObject can compare by identity and destroyItem only detaches the view.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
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
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[i].setBackgroundResource(i == arg0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
				}
			}
		});
		for (int i = 0; i < TYPES.length; i++) {
			// Copied into a final local because the anonymous listener cannot capture the changing
			// loop index.
			final String idx = IDX[i];
			pageViews.get(2).findViewById(TYPES[i]).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(fm_main.this, fm_MMlist.class);
					intent.putExtra("idx", idx);
					startActivityForResult(intent, 1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
		}
		pageViews.get(2).findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(fm_main.this, my_boke_main.class), 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// Both requests run at once on separate threads and their messages may arrive in either
		// order. The handler copes because what selects the page.
		load("select_fm_liner", 0);
		load("select_fm_boke_page?page_size=1", 1);
	}

	/** Loads the list of page `page` (0 channels, 1 podcasters). */
	private void load(final String servlet, final int page) {
		pageViews.get(page).findViewById(R.id.loading).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// Starts as an empty array, so a failed request still posts a non-null obj and the
				// page gets an empty list.
				JSONArray rows = new JSONArray();
				int ok = 0;
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + servlet);
				HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						rows = new JSONArray(EntityUtils.toString(response.getEntity()));
						ok = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// what carries the page (0 or 1). arg1 is 1 only when a 200 response body parsed
				// as an array. obj holds the rows.
				handler.sendMessage(handler.obtainMessage(page, ok, 0, rows));
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONArray rows = (JSONArray) msg.obj;
			// A failure still goes on to build an adapter from the empty rows and hide the
			// spinner.
			if (msg.arg1 == 0) {
				Toast.makeText(fm_main.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			View page = pageViews.get(msg.what);
			ListView list = (ListView) page.findViewById(R.id.listView1);
			if (msg.what == 0) {
				liner = rows;
				list.setAdapter(new LoaderAdapter_liner(rows.length(), fm_main.this, column(rows, "idx"), column(rows, "title"),
						column(rows, "types"), column(rows, "renqi"), column(rows, "liner")));
			} else {
				boke = rows;
				list.setAdapter(new LoaderAdapter_boke(rows.length(), fm_main.this, column(rows, "username_boke"),
						column(rows, "userid"), column(rows, "myname"), column(rows, "photo"), column(rows, "xinfo"),
						column(rows, "counts"), column(rows, "renqi"), column(rows, "fensi")));
			}
			page.findViewById(R.id.loading).setVisibility(View.GONE);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes with result 1. Every key returns false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
