/*
 * Shows a music screen with a list of songs fetched from a server and a header with the newest
 * song's picture, name and singer. onCreate wires the views and tap handlers and starts a
 * background thread that downloads the song list as a JSON array, appends each field to
 * comma-terminated strings, and posts message 1 to the handler. On the main thread the handler
 * turns those strings into arrays for LoaderAdapter_new through setupListAdapter(), then calls
 * loadNewestMusic(), whose JSON object comes back as message 2 and is drawn by showNewestMusic();
 * message 3 reports a failed list parse. Tapping TextView02 clears the strings and repeats the
 * list download, and tapping the picture opens music_info for the newest song's id.
 */
package com.music;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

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

public class music_main extends Activity {
	public TextView textView2;
	public TextView TextView01;
	public TextView TextView02;
	public TextView textView3;
	public TextView textView4;
	public String url;
	/**
	 * Newest-song object from loadNewestMusic(); null until a reply first parses, and read by
	 * showNewestMusic() and the picture's tap handler.
	 */
	public JSONObject js;
	public ImageView imageView2;
	public ImageView imageView1;
	public JSONArray jsonary;
	public RelativeLayout loading;
	public String username;
	/**
	 * Raw body of the list request, written by the loader thread and parsed right after; a failed
	 * request or a non-200 status leaves its old value, so a refresh can reparse an earlier reply,
	 * or null before any success.
	 */
	public String tx_rul = null;
	/**
	 * True after a tap on TextView02 resumed the player, false after one paused it; only consulted
	 * while player.isPlaying() is true.
	 */
	private boolean ifplay = false;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// 我们可以在onCreate前将窗口属性设置为无标题、全屏等等其它属性。相关属性请参见Window类。
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置消除activity的标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_main);//载入activity的xml
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		//获取sharedata数据
		final SharedPreferences message_m = getSharedPreferences("softinfo",
				MODE_PRIVATE);
		username = message_m.getString("username", "");
	    textView2 = (TextView) findViewById(R.id.textView2);
	    TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setBackgroundResource(R.drawable.player);
		imageView2.setBackgroundResource(R.drawable.start);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		// The list stays hidden and the loading view shown until the handler receives message 1.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		music_main listViewHeight = new music_main();
		listViewHeight.setListViewHeightBasedOnChildren(mListview);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		// This one player instance is checked by the TextView02 tap and reset by onKeyDown().
		player = new MediaPlayer();
		textView2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// Returns result code 1 to the starting activity, the same code onKeyDown() sets
				// for the back key.
				setResult(1);
				finish(); // 关闭带Back按钮的Activity
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		TextView01.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {

				// 创建切换activity Intent类的实例，将当前界面信息传给这个intent实例
				Intent intent = new Intent();
				intent.setClass(music_main.this, music_list.class);
				// 切换music_list界面activity
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		// First load of the song list; it runs off the main thread and reaches the views only
		// through the messages it posts to the handler.
		thread = new Thread(new Runnable() {
			public void run() {
				// 把传回的数据存储起来
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_music_list";
				HttpGet request = new HttpGet(info);
				//创建一个http请求对象
				HttpParams httpParameters = new BasicHttpParams();
				//设置请求参数
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				//声明一个客户端对象，准备发送请求
				try {
					HttpResponse response = httpclient.execute(request);
					//Execute a request 判断请求是否成功
					if (response.getStatusLine().getStatusCode() == 200) {
						// The whole response body is kept as one string for the JSON parse below.
						tx_rul = EntityUtils.toString(response.getEntity());
					}

				} catch (Exception e) {
					// 自动生成的 catch 块
					e.printStackTrace();
				} finally {
					// 当httpclient执行完毕后，就不要忘记再把连接给关掉！
					httpclient.getConnectionManager().shutdown();
				}

				// 解析返回的数据
				try {
							// A null or malformed body makes this throw. The catch then reports
							// 加载失败, and the message below is still sent, so the list is
							// rebuilt from whatever the strings already hold. A failure partway
							// through, such as a non-numeric "count", leaves the earlier rows
							// appended.
							jsonary = new JSONArray(tx_rul);
							for (int i=0;i<jsonary.length();i++){
							JSONObject jsonobj = jsonary.getJSONObject(i);
							// Each field is stored as one comma-terminated string, e.g. ids 3 and
							// 7 give "3,7,". setupListAdapter() splits these back into arrays; a comma inside a
							// song or singer name becomes "，" first.
							id_id = id_id+jsonobj.getString("id")+",";
							music_name_id = music_name_id+jsonobj.getString("music_name").replace(",", "，")+",";
							music_user_id = music_user_id+jsonobj.getString("music_user").replace(",", "，")+",";
							qishu_id = qishu_id+jsonobj.getString("qishu")+",";
							image_url_id = image_url_id+jsonobj.getString("image_url")+",";
							// Each row overwrites listcount, so the last row's count is what
							// setupListAdapter() passes as the adapter's count, not the number of
							// rows.
							listcount = Integer.parseInt(jsonobj.getString("count"));
							}
							} catch(Exception e) { handler.sendEmptyMessage(3); }
							
				// 建立消息，通知list更新消息
				Message msglist = new Message();
				msglist.what = 1;
				// Posting to the handler moves the list rebuild onto the main thread, where views
				// may be changed.
				handler.sendMessage(msglist);
			}

			});
		thread.start();
		TextView02.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// A tap while the list still loads only toggles the player; the load under way fills the list.
				boolean busy = loading.getVisibility() == View.VISIBLE;
				// Hides the list and shows the loading view; the handler's message 1 reverses
				// both.
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				// Playback is toggled only while the player is already playing: with ifplay true
				// it pauses and shows the start icon, otherwise it starts again and shows the
				// other icon.
				if (player.isPlaying()) {
					if (ifplay == true) {
						imageView2
								.setBackgroundResource(R.drawable.start);
						player.pause();
						ifplay = false;
					} else {
						imageView2.setBackgroundResource(R.drawable.jtbq_013);
						player.start();
						ifplay = true;
					}
				}
				if (busy) return;
				//把全局列表转换的数组清空
				id_id = "";
				music_name_id = "";
				music_user_id = "";
				qishu_id = "";
				image_url_id = "";
				//刷新list列表
				thread = new Thread(new Runnable() {
					public void run() {
						// 把传回的数据存储起来
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_music_list";
						HttpGet request = new HttpGet(info);
						//创建一个http请求对象
						HttpParams httpParameters = new BasicHttpParams();
						//设置请求参数
						HttpClient httpclient = new DefaultHttpClient(httpParameters);
						//声明一个客户端对象，准备发送请求
						try {
							HttpResponse response = httpclient.execute(request);
							//Execute a request 判断请求是否成功
							if (response.getStatusLine().getStatusCode() == 200) {
								tx_rul = EntityUtils.toString(response.getEntity());
							}

						} catch (Exception e) {
							// 自动生成的 catch 块
							e.printStackTrace();
						} finally {
							// 当httpclient执行完毕后，就不要忘记再把连接给关掉！
							httpclient.getConnectionManager().shutdown();
						}

						// 解析返回的数据
						try {
							jsonary = new JSONArray(tx_rul);
							for (int i=0;i<jsonary.length();i++){
							JSONObject jsonobj = jsonary.getJSONObject(i);
							id_id = id_id+jsonobj.getString("id")+",";
							music_name_id = music_name_id+jsonobj.getString("music_name").replace(",", "，")+",";
							music_user_id = music_user_id+jsonobj.getString("music_user").replace(",", "，")+",";
							qishu_id = qishu_id+jsonobj.getString("qishu")+",";
							image_url_id = image_url_id+jsonobj.getString("image_url")+",";
							listcount = Integer.parseInt(jsonobj.getString("count"));
							}
							} catch(Exception e) { handler.sendEmptyMessage(3); }
							
						// 建立消息，通知list更新消息
						Message msglist = new Message();
						msglist.what = 1;
						handler.sendMessage(msglist);
					}

					});
				thread.start();
			}
		});
		imageView2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// Needs js, which is only set once the loadNewestMusic() reply has been handled; until
				// then, or with no song, the tap opens nothing.
				if (js == null || !js.has("id")) return;
				Intent intent = new Intent();
				intent.setClass(music_main.this, music_info.class);
				try {
					// Passes the newest song's id as the id extra that music_info receives.
					intent.putExtra("id",js.getString("id"));
				} catch (JSONException e) {
					// 自动生成的 catch 块
					e.printStackTrace();
				}

				startActivityForResult(intent, 1);
	    	
	    }});
	}
	
	//建立一个管理线程
	private Thread thread;
	//新音乐信息
	public void loadNewestMusic() {
		// The handler calls this on every message 1, so each list build, first load or refresh,
		// also refetches the newest song.
		thread = new Thread(new Runnable() {
			public void run() {
				// 把传回的数据存储起来
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_music_newid";
				HttpGet request = new HttpGet(info);
				//创建一个http请求对象
				HttpParams httpParameters = new BasicHttpParams();
				//设置请求参数
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				//声明一个客户端对象，准备发送请求
				try {
					HttpResponse response = httpclient.execute(request);
					//Execute a request 判断请求是否成功
					if (response.getStatusLine().getStatusCode() == 200) {
						// The url field holds the response body here; on a non-200 status it keeps
						// its earlier value, which the tokenizer below then reads.
						url = EntityUtils.toString(response.getEntity());
					}

				} catch (Exception e) {
					// 自动生成的 catch 块
					e.printStackTrace();
				} finally {
					// 当httpclient执行完毕后，就不要忘记再把连接给关掉！
					httpclient.getConnectionManager().shutdown();
				}

				// 解析返回的数据
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					// nextValue must yield an object for this cast. On a failed parse js keeps
					// its previous value, and what 2 is still sent, so showNewestMusic() redraws the older
					// entry, if any.
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					// 自动生成的 catch 块
					e.printStackTrace();
				}
				// 建立消息，通知list更新消息
				Message msglist = new Message();
				msglist.what = 2;
				handler.sendMessage(msglist);
			}

		});
		thread.start();

	}
	//显示歌手信息以及照片
	public void showNewestMusic() {
		// Called only from the handler, with js non-null; a missing key throws JSONException,
		// which is printed and skips the remaining setters, e.g. no image_url leaves both texts
		// unchanged.
		try {
			// 加载歌手照片
			loadImage4(js.getString("image_url"), R.id.imageView1);

			//获取textview显示信息
			textView3.setText(js.getString("music_name"));
			textView4.setText("歌手："+js.getString("music_user"));
		} catch (JSONException e) {
			// 自动生成的 catch 块
			e.printStackTrace();
		}

	}
	/**
	 * Created during construction on the main thread, so messages posted by the loader threads are
	 * handled there and may touch views.
	 */
	private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
		// setupListAdapter() builds the list from the strings first. loadNewestMusic() then starts the second request, whose
		// reply arrives as what 2 and fills the header through showNewestMusic().
		if (msg.what == 1) {
			setupListAdapter();
			loadNewestMusic();
			// The list is shown even after a failed parse; the message 3 toast is posted before
			// message 1 and so appears first.
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}
		if (msg.what == 2) {
			if (js != null) showNewestMusic();
		}
		if (msg.what == 3) {
			Toast.makeText(music_main.this, "加载失败", Toast.LENGTH_LONG).show();
		}
	}};
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	/**
	 * Asks AsyncImageLoader3 for the drawable at url; a non-null return is shown at once in the
	 * view with the given id, and the callback sets that same view whenever the loader invokes it.
	 */
	private void loadImage4(final String url, final int id) {
		Drawable cachedImage = asyncImageLoader3.loadDrawable(url,
				new AsyncImageLoader3.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						ImageView imageView2 = (ImageView) findViewById(id);
						imageView2.setImageDrawable(imageDrawable);
					}
				});
		if (cachedImage != null) {
			ImageView imageView2 = (ImageView) findViewById(id);
			imageView2.setImageDrawable(cachedImage);
		}
	}
	//主ListView
		public static String[] id, music_name, music_user, qishu,
				image_url;
		public int listcount;
		/**
		 * Written by the loader threads and read by setupListAdapter() on the main thread; only
		 * the TextView02 tap resets them.
		 */
		public String id_id="";
		public String music_name_id="";
		public String music_user_id="";
		public String qishu_id="";
		public String image_url_id="";
		private LoaderAdapter_new adapter;
		private ListView mListview;
		//ListView刷新
		public void setupListAdapter() {
			
		// 获取数据
			int count = listcount;
			// split drops trailing empty strings, so "3,7," gives {"3","7"}; an accumulator with
			// no rows gives a single empty element.
			id = id_id.split(",");
			music_name = music_name_id.split(",");
			music_user = music_user_id.split(",");
			qishu = qishu_id.split(",");
			image_url = image_url_id.split(",");
             ///自定义适配器
			adapter = new LoaderAdapter_new(count,music_main.this,id,music_name,music_user,qishu,image_url);
			// Each call builds a new adapter from the current arrays and listcount, replacing the
			// previous one.
			mListview.setAdapter(adapter);
		}

		
	//list自动适配高度
		public void setListViewHeightBasedOnChildren(ListView listView) {
			// With no adapter set there are no rows to measure, so the list's height is left as it
			// is.
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				// pre-condition
				return;
			}
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView); // 计算子项View
																		// 的宽高
				listItem.measure(0, 0); // 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight(); // listItem.getMeasuredHeight()返回\
															// 子View中初始时的高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Row heights plus one divider between each pair of rows, e.g. three rows of 40 with
			// dividers of 2 give 120 + 2 * 2 = 124.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}

	/**
	 * Only the first back-key event is handled, not repeats: a playing player is reset, result 1
	 * is set and the activity closes with a fade; false is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(player.isPlaying())player.reset();
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,	android.R.anim.fade_out);
		}
		return false;
	}
	protected static final String TAG = "shcool";
	private MediaPlayer player ;
}
