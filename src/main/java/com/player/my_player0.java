/*
 * An Activity whose ViewPager swipes between three inflated pages, with a row of dots that tracks
 * the current page. Page 0 lists every file found under the "evnono_player" folder on external
 * storage, with a thumbnail and duration; a tap opens it in VideoPlayer and a long press asks
 * before deleting it. Page 1 has a button that opens play_start for a result. Page 2 fetches a
 * server list one page at a time on a worker thread, which joins each JSON field into a comma
 * string; a Handler then splits those strings on the main thread and builds a LoaderAdapter_new
 * from them. The loading overlay on page 2 is shown for the whole fetch, and each page-2 click
 * handler does nothing while it is visible.
 */
package com.player;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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

public class my_player0 extends Activity {

	/**
	 * The three page views in pager order: index 0 is the local video list, 1 the record button, 2
	 * the server list. Both GuidePageAdapter and onCreate index into this list.
	 */
	private ArrayList<View> pageViews;
	private ImageView imageView2;
	private ViewGroup main;
	private ViewPager viewPager;
	private ViewGroup group;
	private ImageView imageView;
	/**
	 * One indicator dot per page, sized from pageViews so that dot i always belongs to page i.
	 */
	private ImageView[] imageViews;
	private ListView mListview;
	private LoaderAdapter_new adapter;
	public String username = "";
	public String url = "";

	/**
	 * Full path of the clip that was tapped, with ".3gp" added back, sent to VideoPlayer as the
	 * "path" extra.
	 */
	public String MUSIC_PATH = "";
	/**
	 * This and the following *_id strings build up one comma-ended entry per JSON object on the
	 * worker thread. player_page empties them before each fetch, and setupListAdapter splits them.
	 */
	public String idx_id = "";
	public String userid_id = "";
	public String mic_url_id = "";
	public String title_id = "";
	public String infos_id = "";
	public String times_id = "";
	public String myname_id = "";
	public String photo_id = "";
	public String image_urls_id = "";
	public String renqi_id = "";
	public String pinglun_id = "";
	/**
	 * Raw response body. It stays null when the request throws or the status is not 200; the JSON
	 * parse then throws, the catch leaves the strings empty, and the handler still runs.
	 */
	public String tx_rul = null;
	/**
	 * Visible from the start of a fetch until the handler hides it, so it is what keeps shang, xia
	 * and shuaxina from starting a second fetch.
	 */
	public RelativeLayout loading;
	/**
	 * Taken from the "count" field, overwritten on each JSON object so the last one wins; it stays
	 * 0 when nothing parses.
	 */
	public int listcount;
	public ListView videoListView;
	/**
	 * Files gathered by getAllFiles, which only appends, so shuaxin swaps in a new list before it
	 * scans again.
	 */
	private ArrayList<File> list;
	SimpleAdapter ladapter;
	/**
	 * Replaced by a new retriever on each readDuration or getVideoThumbnail call.
	 */
	public MediaMetadataRetriever retriever;
	public Button button1;
	public ImageView shuaxina,shang,xia;
	public JSONArray jsonary;
	public JSONObject js;
	/**
	 * One-based page number, sent as the page_size query value; shang keeps it at 1 or above, and
	 * xia raises it with no upper limit.
	 */
	public int number_page = 1;
	/**
	 * Parallel arrays filled by setupListAdapter, where index i of every array describes the same
	 * server row; they are static, so all instances share them.
	 */
	public static String idx[], userid[], mic_url[], title[], infos[], times[],
			myname[], photo[], image_urls[], renqi[], pinglun[];

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty username is still sent, encoded, as the query value.
		SharedPreferences my_Shared = getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		username = my_Shared.getString("username", "");

		// 设置同步
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// permitAll lifts the StrictMode thread checks; the folder scan, thumbnail and duration
		// reads in getMapData run on the main thread here and in shuaxin.
		StrictMode.setThreadPolicy(policy);
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.my_player_item0, null));
		pageViews.add(inflater.inflate(R.layout.my_player_item2, null));
		pageViews.add(inflater.inflate(R.layout.my_player_item1, null));
		imageViews = new ImageView[pageViews.size()];
		main = (ViewGroup) inflater.inflate(R.layout.my_kongjian_bg, null);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		// The first dot starts focused to match setCurrentItem(0) below.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(my_player0.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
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
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		// imageView2 and videoListView come from page 0, button1 from page 1. Both lists use
		// R.id.listView1 but are looked up in different page views, so they are separate widgets.
		imageView2 = (ImageView) pageViews.get(0).findViewById(R.id.imageView2);

		button1 = (Button) pageViews.get(1).findViewById(R.id.button1);
		videoListView = (ListView) pageViews.get(0).findViewById(R.id.listView1);
		videoListView.setCacheColorHint(0);
		videoListView.setDividerHeight(0);
		list = new ArrayList<File>();
		shuaxina=(ImageView) pageViews.get(2).findViewById(R.id.shuaxina);
		mListview = (ListView) pageViews.get(2).findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		new my_player0().setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) pageViews.get(2).findViewById(
				R.id.loading);
		// Shown now because onCreate starts the first fetch below; only the handler hides it
		// again.
		loading.setVisibility(View.VISIBLE);
		
		
		this.shang = (ImageView) pageViews.get(2).findViewById(R.id.shang);
		this.xia = (ImageView) pageViews.get(2).findViewById(R.id.xia);
		
		// On page 1 the decrement gives 0, which is put back to 1 with a toast and no fetch; on
		// page 3 it gives 2 and fetches page 2.
		this.shang.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page--;
				if (number_page==0) {
					number_page = 1;
					Toast.makeText(my_player0.this, "没有上一页了", Toast.LENGTH_LONG).show();
				} else {
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					player_page();

				}
			}
		});
		this.xia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				number_page++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				player_page();

			}
		});
	// Fetches the current number_page again; player_page shows the overlay itself.
	shuaxina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loading.getVisibility() == View.VISIBLE) return;
				player_page();
			}
		});
		
		
		// Recursive scan that adds every plain file, whatever its extension; a missing folder
		// leaves the list empty.
		getAllFiles(new File(Environment.getExternalStorageDirectory(), "evnono_player"));
		ladapter = new SimpleAdapter(this, getMapData(list),
				R.layout.viewlistview_item, new String[] { "icon", "videoName",
						"video_path", "times" }, new int[] { R.id.icon,
						R.id.videoName, R.id.video_path, R.id.times });
		videoListView.setAdapter(ladapter);
		videoListView.setOnItemClickListener(new OnItemClickListenerImpl());
		// SimpleAdapter can't put a Bitmap into an ImageView by default, so this binder does it;
		// returning false leaves the text fields and null thumbnails to the default binding.
		ladapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean flag = false;
				if (view instanceof ImageView && data instanceof Bitmap) {
					ImageView iv = (ImageView) view;
					iv.setImageBitmap((Bitmap) data);
					flag = true;
				}
				return flag;
			}
		});

		// The first fetch sends the same request as player_page but skips the reset, since the
		// strings start empty when the Activity is created.
		thread = new Thread(new Runnable() {

			public void run() {

				// username is percent-encoded with Uri.encode, and number_page is read when the
				// thread runs, not when it is created.
				String urls = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_player_list_my_page?username=" + Uri.encode(username)
						+ "&page_size=" + number_page;

				HttpGet request = new HttpGet(urls);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);

				try {

					HttpResponse httpResponse = httpClient.execute(request);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block shuts down the connection manager whether the request
					// succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}
				try {

					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						// Commas inside a value become two spaces because all values of a field
						// are joined with "," and split again in setupListAdapter(). For values "a,b" and "c" the
						// string becomes "a  b,c,", which splits to ["a  b", "c"]. The trailing
						// comma yields no empty element.
						idx_id += jsonobj.getString("idx").replace(",", "  ")
								+ ",";
						userid_id += jsonobj.getString("userid").replace(",",
								"  ")
								+ ",";
						mic_url_id += jsonobj.getString("mic_url").replace(",",
								"  ")
								+ ",";
						title_id += jsonobj.getString("title").replace(",",
								"  ")
								+ ",";
						infos_id += jsonobj.getString("infos").replace(",",
								"  ")
								+ ",";
						times_id += jsonobj.getString("times").replace(",",
								"  ")
								+ ",";
						myname_id += jsonobj.getString("myname").replace(",",
								"  ")
								+ ",";
						photo_id += jsonobj.getString("photo").replace(",",
								"  ")
								+ ",";
						image_urls_id += jsonobj.getString("image_url").replace(
								",", "  ")
								+ ",";
						renqi_id += jsonobj.getString("renqi").replace(",",
								"  ")
								+ ",";
						pinglun_id += jsonobj.getString("pinglun").replace(",",
								"  ")
								+ ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {

				}
				// The message goes out even after a failed request or parse, so the overlay is
				// always hidden and the adapter rebuilt.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		button1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				luzhi();
			}
		});
		// Rescans the folder and shows the toast whatever the scan found.
		imageView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shuaxin();
				Toast.makeText(my_player0.this, "刷新成功！",
						Toast.LENGTH_LONG).show();
			}
		});
		// The hidden video_path text has no extension, so ".3gp" is added back; returning true
		// consumes the press, so the item click does not also fire.
		videoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View item,
					int i, long id) {
				TextView video_path_id = (TextView) item
						.findViewById(R.id.video_path);
				String video_path = video_path_id.getText() + ".3gp";
				confirmDelete(video_path);
				return true;
			}

		});
	}

	/**
	 * Must run on the main thread after a fetch has filled the strings. "a,b," splits to
	 * ["a","b"], but "" splits to [""], so after a failed fetch every array holds one empty entry
	 * while listcount is 0.
	 */
	public void setupListAdapter() {
		idx = idx_id.split(",");
		userid = userid_id.split(",");
		mic_url = mic_url_id.split(",");
		title = title_id.split(",");
		infos = infos_id.split(",");
		times = times_id.split(",");
		myname = myname_id.split(",");
		photo = photo_id.split(",");
		image_urls = image_urls_id.split(",");
		renqi = renqi_id.split(",");
		pinglun = pinglun_id.split(",");
		// listcount is passed separately from the arrays, so the adapter's item count does not
		// depend on the array lengths.
		adapter = new LoaderAdapter_new(listcount, my_player0.this, idx,
				userid, mic_url, title, infos, times, myname, photo,
				image_urls, renqi, pinglun);
		mListview.setAdapter(adapter);
	}

	// 视频刷新
	public void shuaxin() {
		// A new list is needed because getAllFiles only appends; without it every rescan would add
		// each file again.
		list = new ArrayList<File>();
		getAllFiles(new File(Environment.getExternalStorageDirectory(), "evnono_player"));
		ladapter = new SimpleAdapter(this, getMapData(list),
				R.layout.viewlistview_item, new String[] { "icon", "videoName",
						"video_path", "times" }, new int[] { R.id.icon,
						R.id.videoName, R.id.video_path, R.id.times });
		videoListView.setAdapter(ladapter);
		
		// The binder is tied to the adapter object, so each new SimpleAdapter needs it set again.
		ladapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean flag = false;
				if (view instanceof ImageView && data instanceof Bitmap) {
					ImageView iv = (ImageView) view;
					iv.setImageBitmap((Bitmap) data);
					flag = true;
				}
				return flag;
			}
		});
	}

	/*
	 * ArrayList<File> 封装成ArrayList<Map<String, Object>>
	 */
	private ArrayList<Map<String, Object>> getMapData(ArrayList<File> list) {
		// Builds one map per file and reads its thumbnail and duration synchronously, so the time
		// this takes grows with the number of files.
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		for (int i = 0; i < list.size(); i++) {
			map = new HashMap<String, Object>();
			String video_path = list.get(i).toString();
			// This drops the last four characters, assuming a ".3gp"-style extension. For
			// "/sdcard/evnono_player/a/clip.3gp" it gives ".../a/clip" and the name "clip".
			// getVideoThumbnail and readDuration put ".3gp" back.
			video_path = video_path.substring(0, video_path.length() - 4);

			// For ".../a/clip" the name is "clip", the text after the last "/".
			String thunm = video_path.substring(video_path.lastIndexOf("/") + 1,
					video_path.length());

			// getVideoThumbnail returns null when no frame can be read; the binder then declines
			// and the default binding handles the view.
			map.put("icon", getVideoThumbnail(video_path));
			map.put("video_path", video_path);
			map.put("videoName", "【微拍】" + thunm + ".3gp");
			// The duration is in milliseconds, so "12500" is shown as 12 seconds.
			map.put("times", "时长：" + Integer.parseInt(readDuration(video_path)) / 1000
					+ "秒");
			data.add(map);
		}
		return data;
	}

	/*
	 * listView 相应Item 点击事件，进行播放视频。
	 */
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener

	{

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)

		{
			// video_path holds the path without extension; ".3gp" is added back before launching.
			TextView e = (TextView) view.findViewById(R.id.video_path);
			MUSIC_PATH = e.getText().toString() + ".3gp";

			Intent intent = new Intent(my_player0.this, VideoPlayer.class);
			intent.putExtra("path", MUSIC_PATH);
			startActivity(intent);
			// This Activity finishes right after starting the player, with a fade both ways.
			my_player0.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		}
	}

	/*
	 * 写递归读取视频文件
	 */
	private void getAllFiles(File root) {
		// listFiles returns null when root is missing, is not a directory or can't be read, and
		// then nothing is added. Subfolders are walked depth-first.
		File files[] = root.listFiles();
		if (files != null)

		{
			for (File f : files) {
				if (f.isDirectory()) {
					getAllFiles(f);
				} else {

					list.add(f);

				}
			}

		}

	}

	/**
	 * 开始录制。
	 */
	public void luzhi() {
		// Opens play_start with request code 1 and a fade transition.
		Intent intent = new Intent();
		intent.setClass(this, play_start.class);
		my_player0.this.startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

	}

	/**
	 * 获取视频时长。
	 * 
	 * @param filePath
	 * @return
	 */
	@SuppressLint("NewApi")
	public String readDuration(String filePath) {
		// ".3gp" is added back to the path. METADATA_KEY_DURATION is a millisecond count as a
		// string, or null when the file has none.
		retriever = new MediaMetadataRetriever();
		String mDuration = null;
		try {
			retriever.setDataSource(filePath + ".3gp");
			mDuration = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
		// A clip that was cut off or can't be read has no duration and is listed as 0 seconds.
		return mDuration == null ? "0" : mDuration;
	}

	/**
	 * 删除视频文件。
	 * 
	 * @param f
	 * @return
	 */
	public boolean deleteFiles(String f) {
		// Returns true whatever File.delete reports; the rescan that follows shows whether the
		// file is gone from the list.
		File files = new File(f);
		files.delete();
		shuaxin();// 刷新
		return true;

	}

	/**
	 * 删除对话框。
	 * 
	 * @param file
	 */
	public void confirmDelete(final String file) {
		// file is final so the dialog listener can use it; deleting and the toast happen only on
		// the positive button, and the negative button just closes the dialog.
		new AlertDialog.Builder(my_player0.this)
				.setTitle("确定要删除吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								deleteFiles(file);
								Toast.makeText(getApplicationContext(),
										"删除成功！", Toast.LENGTH_SHORT).show();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
							}
						}).show();

	}

	@SuppressLint("NewApi")
	public Bitmap getVideoThumbnail(String URI) {
		// Stays null if the file can't be opened or no frame can be taken.
		Bitmap bitmap = null;

		retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(URI + ".3gp");
			// With no time argument the retriever chooses which frame to return.
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			// release runs on both the success and the failure path to free the retriever.
			try {
				retriever.release();
			} catch (Exception ex) {
				ex.printStackTrace();

			}
		}

		return bitmap;

	}

	/**
	 * Serves the fixed pageViews: instantiateItem adds the prebuilt view for a position and
	 * returns that same view as its key, which is why isViewFromObject compares by identity.
	 */
	class GuidePageAdapter extends PagerAdapter {

		public int getCount() {
			return pageViews.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the view by position but keeps it in pageViews, so the same view is added again
		 * later.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * Returns null, so the pager has no adapter state to save or restore.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {

		}

		public void finishUpdate(View arg0) {

		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Focuses the dot at the selected index and resets all others; selecting page 2 of 3
		 * leaves dots 0 and 1 plain and dot 2 focused.
		 */
		public void onPageSelected(int arg0) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.page_indicator_focused);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}
	}

	/**
	 * Holds only the most recently started worker thread.
	 */
	private Thread thread;// 定义全局变量
	/**
	 * Created when the Activity object is built on the main thread, so handleMessage runs there
	 * and can touch views; 1 is the only message it acts on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				setupListAdapter();

			}

		}
	};

	@SuppressLint("NewApi")
	public void player_page() {
		// The strings are cleared before the thread starts because the worker appends, so without
		// it page 2 would be added after page 1. tx_rul is cleared so a failed request can't parse
		// the previous body again.
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		listcount = 0;
		tx_rul = null;
		idx_id = "";
		userid_id = "";
		mic_url_id = "";
		title_id = "";
		infos_id = "";
		times_id = "";
		myname_id = "";
		photo_id = "";
		image_urls_id = "";
		renqi_id = "";
		pinglun_id = "";
		thread = new Thread(new Runnable() {

			public void run() {

				// number_page has already been changed by shang or xia before this runs.
				String urls = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_player_list_my_page?username=" + Uri.encode(username)
						+ "&page_size=" + number_page;
				HttpGet request = new HttpGet(urls);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(httpParameters);

				try {
					HttpResponse httpResponse = httpClient.execute(request);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						idx_id += jsonobj.getString("idx").replace(",", "  ")
								+ ",";
						userid_id += jsonobj.getString("userid").replace(",",
								"  ")
								+ ",";
						mic_url_id += jsonobj.getString("mic_url").replace(",",
								"  ")
								+ ",";
						title_id += jsonobj.getString("title").replace(",",
								"  ")
								+ ",";
						infos_id += jsonobj.getString("infos").replace(",",
								"  ")
								+ ",";
						times_id += jsonobj.getString("times").replace(",",
								"  ")
								+ ",";
						myname_id += jsonobj.getString("myname").replace(",",
								"  ")
								+ ",";
						photo_id += jsonobj.getString("photo").replace(",",
								"  ")
								+ ",";
						image_urls_id += jsonobj.getString("image_url").replace(
								",", "  ")
								+ ",";
						renqi_id += jsonobj.getString("renqi").replace(",",
								"  ")
								+ ",";
						pinglun_id += jsonobj.getString("pinglun").replace(",",
								"  ")
								+ ",";
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {

				}
				// Sent on success and on failure alike, like the first fetch in onCreate.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		});
		thread.start();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, sets result 1 and finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// Returns false for every key, and super.onKeyDown is never called.
		return false;
	}

	/**
	 * Sets a ListView's height to the sum of its rows so it shows them all at once; with no
	 * adapter it returns with nothing changed.
	 */
	public void setListViewHeightBasedOnChildren(final ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row takes its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Rows plus the dividers between them: three rows of 100 px with a 2 px divider give
			// 300 + 2*2 = 304.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}
}
