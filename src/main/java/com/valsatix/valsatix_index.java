/*
 * Shows three swipeable pages, all built before the pager is set up: every PK, the user's own PKs,
 * and a page with a button into valsatix_main. onCreate inflates the pages, adds one indicator dot
 * per page, then calls load for pages 0 and 1. Each load fetches its servlet on its own thread,
 * turns the JSON rows into columns in KEYS order and posts them with the page index. The handler,
 * on the UI thread, binds those columns to that page's list and hides its loading view.
 */
package com.valsatix;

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
import android.widget.ListView;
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

/** 擂台首页: all PKs, my PKs and the way into the arena (valsatix_main), three swipeable pages. */
public class valsatix_index extends Activity {
	/** The keys of a PK row, in the order LoaderAdapter_pkvs takes its arrays. */
	private static final String[] KEYS = {"idx", "userid", "info", "image_url", "photo", "myname", "times", "userid1",
			"image_url1", "photo1", "myname1", "valsatix_okk", "pk_okk"};
	String username = "";
	private ArrayList<View> pageViews;
	private ImageView[] imageViews;
	private ViewGroup main;
	private ViewGroup group;
	private ViewPager viewPager;
	/**
	 * Shared by both loads. A failure in either one sets it, and the next message handled, for
	 * whichever page, shows the toast and clears it, so two failures close together give a single
	 * toast.
	 */
	private volatile boolean loadFailed;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadFailed) {
				loadFailed = false;
				Toast.makeText(valsatix_index.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// obj holds one array per key and arg1 holds the page. The count is c[0].length, a
			// length every column shares, and it is zero after a failure.
			String[][] c = (String[][]) msg.obj;
			View page = pageViews.get(msg.arg1);
			((ListView) page.findViewById(R.id.listView1)).setAdapter(new LoaderAdapter_pkvs(c[0].length, valsatix_index.this,
					c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12]));
			page.findViewById(R.id.loading).setVisibility(View.GONE);
		}
	};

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
		pageViews.add(inflater.inflate(R.layout.valsatix_item00, null));
		pageViews.add(inflater.inflate(R.layout.valsatix_item01, null));
		pageViews.add(inflater.inflate(R.layout.valsatix_item02, null));
		imageViews = new ImageView[pageViews.size()];
		main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		// Adds one 20-pixel dot per page; only page 0 starts focused, matching the pager's first
		// page.
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(valsatix_index.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			imageViews[i].setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
			group.addView(imageViews[i]);
		}
		setContentView(main);
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Focuses the dot for the newly selected page and unfocuses all the others.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[i].setBackgroundResource(i == arg0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
				}
			}
		});
		Toast.makeText(valsatix_index.this, "←可左右滑动屏→", Toast.LENGTH_LONG).show();
		// Both loads run at once and may finish in either order; the page index carried in each
		// message keeps their results apart.
		load(0, "select_valsatix_list");
		load(1, "my_valsatix_list?username=" + Uri.encode(username));
		/* 进入擂台 */
		pageViews.get(2).findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(valsatix_index.this, valsatix_main.class));
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/** Lists the PKs a servlet answers on one page. */
	private void load(final int page, final String servlet) {
		pageViews.get(page).findViewById(R.id.loading).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				String tx_rul = null;
				HttpGet get = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/" + servlet);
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
					client.getConnectionManager().shutdown();
				}
				// Starts as empty columns, so a failed request still posts a valid, empty table.
				String[][] c = new String[KEYS.length][0];
				try {
					JSONArray jsonary = new JSONArray(tx_rul);
					// Column-major: c[k][i] is key KEYS[k] of row i, so c[2][0] is the info of the
					// first row.
					c = new String[KEYS.length][jsonary.length()];
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						for (int k = 0; k < KEYS.length; k++) {
							c[k][i] = jsonobj.getString(KEYS[k]);
						}
					}
				} catch (Exception e) {
					// A row missing any key throws partway through, and the whole table is
					// replaced by empty columns instead of posting partly filled ones that still
					// hold nulls.
					c = new String[KEYS.length][0];
					loadFailed = true;
				}
				handler.sendMessage(handler.obtainMessage(1, page, 0, c));
			}
		}).start();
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

	/**
	 * Serves the prebuilt page views. Each view is also its own page key, which is why
	 * isViewFromObject checks identity.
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

		/**
		 * The pager has no state to keep: saveState returns null and restoreState ignores its
		 * input.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
}
