/*
 * Shows the detail of one help request, chosen by the "idx" extra, and lets the user act on it.
 * onCreate binds the views, hides the content behind a loading panel and starts a worker thread
 * that fetches the record as JSON into js. That thread then posts message 1 to handler, which runs
 * on the main thread, swaps the loading panel for the scroll view and calls info() to fill the
 * views. The click listeners read the same js field to open profiles, place a call, play the voice
 * clip or start the rating flow, so they depend on the fetch having finished. The media player is
 * kept in a field so it can be released on replay and in onDestroy.
 */
package com.ralnetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian_bg;
import com.simon.img.AsyncImageLoader3;
import com.simon.img.AsyncImageLoader3.ImageCallback;
import com.evnono.xq.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class bang_maininfo_my1 extends Activity {
	public TextView textView2,textView6,textView9,TextView02,textView11,textView5,times,textView20,
	myname,textView7,textView8,textView13,textView14,textView15,textView16,textView17,textView18,textView10;
	public TextView textView3,TextView01,textView4;
	public ImageView imageView2,imageView5,imageView1,imageView6,imageView4;
	public Button button2;
	RelativeLayout info1,info2;
	public RelativeLayout relativeLayout3;
	public RelativeLayout loading;
	/**
	 * Request id taken from the launching intent; it is sent to the server and forwarded to the
	 * comment, message and rating pages.
	 */
	public String idx="";
	/**
	 * Parsed server record, written by the worker thread and read on the main thread; stays null
	 * when the fetch or parse fails, which the voice and poster-profile listeners check before
	 * use.
	 */
	public JSONObject js;
	private MediaPlayer mediaPlayer;
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views; only what == 1 is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				ScrollView1.setVisibility(View.VISIBLE);
				// A null js means the request or parse failed, so a short toast reports the load
				// failure instead of filling the views.
				if (js != null) info();
				else Toast.makeText(bang_maininfo_my1.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	
	public String username="";
	/**
	 * Holds the raw response body, not a link; it stays null when the status is not 200 or the
	 * request throws.
	 */
	public String url;
	public ScrollView ScrollView1;
	@SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bang_maininfo_my);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences share = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = share.getString("username", "");
		// The activity must be started with extras; getExtras() has no null check here.
		idx = this.getIntent().getExtras().getString("idx");

		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		imageView4 = (ImageView) findViewById(R.id.imageView4);
		button2 = (Button) findViewById(R.id.button2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView9 = (TextView) findViewById(R.id.textView9);
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		textView8 = (TextView) findViewById(R.id.textView8);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		textView10 = (TextView) findViewById(R.id.textView10);
		textView5 = (TextView) findViewById(R.id.textView5);
		times = (TextView) findViewById(R.id.times);
		textView20 = (TextView) findViewById(R.id.textView20);
		// The message link, the rating link and both taker panels start hidden; info() decides
		// which to show from the server flags.
		textView20.setVisibility(View.GONE);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		myname = (TextView) findViewById(R.id.myname);
		textView7 = (TextView) findViewById(R.id.textView7);
		textView11 = (TextView) findViewById(R.id.textView11);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView01.setVisibility(View.GONE);
		ScrollView1 = (ScrollView) findViewById(R.id.ScrollView1);
		ScrollView1.setVisibility(View.GONE);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		info1 = (RelativeLayout) findViewById(R.id.info1);
		info2 = (RelativeLayout) findViewById(R.id.info2);
		info1.setVisibility(View.GONE);
		info2.setVisibility(View.GONE);
		textView13 = (TextView) findViewById(R.id.textView13);
		textView14 = (TextView) findViewById(R.id.textView14);
		textView15 = (TextView) findViewById(R.id.textView15);
		textView16 = (TextView) findViewById(R.id.textView16);
		textView17 = (TextView) findViewById(R.id.textView17);
		textView18 = (TextView) findViewById(R.id.textView18);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView6 = (ImageView) findViewById(R.id.imageView6);
		// Network work runs off the main thread; its only outputs are url, js and the message
		// posted at the end.
		thread = new Thread(new Runnable() {
			public void run() {
				// The id is URL-encoded before being appended; String.valueOf turns a null id into
				// the text "null".
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_info_my?idx="
						+ encodeParam(String.valueOf(idx));  
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shutting down in finally frees the connection whether the request succeeded,
					// failed or threw.
					httpClient.getConnectionManager().shutdown(); 
				}
				JSONTokener jsonParser = new JSONTokener(url); 
				// 此时还未读取任何json文本，直接读取就是一个JSONObjec对象。

				try {
					// The cast requires a JSON object at the top level; an array or other value
					// throws here, is caught, and leaves js null.
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				// The message is sent even after a failure, so the loading panel is always
				// replaced and the null check in the handler decides what the user sees.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		textView2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Result code 1 tells the calling activity this page was closed with the title
				// link, matching the back-key path.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});
		// 查看发布人空间
		imageView1.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (js == null) {
					return;
				}
				Intent intent = new Intent();
				intent = new Intent(bang_maininfo_my1.this, my_kongjian_bg.class);
				try {
					// "userid" is the poster of the request; the taker's id is read from
					// "my_userid" below.
					intent.putExtra("idx", js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});
		
		// A view keeps one click listener, so this empty one is replaced by the listener set on
		// textView11 further down.
		textView11.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
			}

		});
		// 对此次服务进行评价
		TextView01.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				confirmRateService();

			}

		});
		// 跳转评论列表
		textView17.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(bang_maininfo_my1.this,
						bang_pingjia_home_M.class); 
				intent.putExtra("idx", idx);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});
		// 跳转评论列表
		textView11.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(bang_maininfo_my1.this,
						bang_pingjia_home_M.class);
				intent.putExtra("idx", idx);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});
		// 语音播放
		button2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (js == null) {
					return;
				}
				
				{	if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = new MediaPlayer();
					// prepareAsync prepares the stream without blocking the UI; playback starts
					// only once this callback reports it ready.
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					try {
						try {
							mediaPlayer.setDataSource(js.getString("spk_url"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mediaPlayer.prepareAsync();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// 打电话
		imageView6.setOnClickListener(new OnClickListener() {

			

			public void onClick(View arg0) {

				try {
					// ACTION_CALL dials the number from "iphone" directly rather than opening the
					// dialer, which needs the call-phone permission.
					Intent intent = new Intent(android.content.Intent.ACTION_CALL,
							Uri.parse("tel:" + js.getString("iphone")));
					startActivity(intent);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

		});
		// 查看他人空间

		imageView2.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(bang_maininfo_my1.this, my_kongjian_bg.class);
				try {
					// Opens the profile of the user who took the request, whose id the server
					// sends as "my_userid".
					intent.putExtra("idx", js.getString("my_userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});
		// 跳转留言
		textView20.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(bang_maininfo_my1.this, bang_liuyan.class);
				intent.putExtra("idx", idx);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});
	}
	public void info() {
		try {
			// "ex" 1 fills the taker panel info1 from the my_* fields; "ex" 0 shows info2 instead;
			// any other value leaves both hidden.
			if(js.getString("ex").equals("1"))
			{	
				TextView01.setVisibility(View.VISIBLE);
				info1.setVisibility(View.VISIBLE);
				info2.setVisibility(View.GONE);
				textView13.setText(js.getString("my_myname"));
				textView14.setText("学校："+js.getString("my_yuanxi"));
				// Credit maps in bands of 100 to one to six stars, e.g. 250 fails the first two
				// tests and matches 201 to 300, giving three stars; 0 or negatives give one star,
				// above 600 matches no branch and keeps the layout text, and a non-number throws
				// and ends info() early.
				if(Integer.parseInt(js.getString("my_xinyu"))<=100 )
				{
					textView15.setText("信誉等级：☆");
				}
				else if(Integer.parseInt(js.getString("my_xinyu"))>=101&&Integer.parseInt(js.getString("my_xinyu"))<=200)
				{
					textView15.setText("信誉等级：☆☆");	
				}
				else if(Integer.parseInt(js.getString("my_xinyu"))>=201&&Integer.parseInt(js.getString("my_xinyu"))<=300)
				{
					textView15.setText("信誉等级：☆☆☆");	
				}
				
				else if(Integer.parseInt(js.getString("my_xinyu"))>=301&&Integer.parseInt(js.getString("my_xinyu"))<=400)
				{
					textView15.setText("信誉等级：☆☆☆☆");	
				}
				else if(Integer.parseInt(js.getString("my_xinyu"))>=401&&Integer.parseInt(js.getString("my_xinyu"))<=500)
				{
					textView15.setText("信誉等级：☆☆☆☆☆");	
				}
				else if(Integer.parseInt(js.getString("my_xinyu"))>=501&&Integer.parseInt(js.getString("my_xinyu"))<=600)
				{
					textView15.setText("信誉等级：☆☆☆☆☆☆");	
				}
				
				textView16.setText("接单时间："+js.getString("j_times"));
				
				textView17.setText("相关评价（"+js.getString("my_pinglun")+")");

				textView18.setText("被投诉次数（"+js.getString("tousu")+"）");
				// The taker's photo goes to imageView2, which also opens that taker's profile when
				// tapped.
				loadImage4(js.getString("my_photo"), R.id.imageView2);
			}else if(js.getString("ex").equals("0")){
				TextView01.setVisibility(View.GONE);
				info1.setVisibility(View.GONE);
				info2.setVisibility(View.VISIBLE);
			}
			// "liuyan" 1 reveals the link to the message page; any other value hides it.
			if(js.getString("liuyan").equals("1")){
				textView20.setVisibility(View.VISIBLE);
			}else{
				textView20.setVisibility(View.GONE);
			}
			textView4.setText("【求帮助】"+js.getString("b_info"));
			textView3.setText("报酬：" + js.getString("moneys") + " /元");
			textView6.setText("仅限：" + js.getString("sex"));
			// "zt" 1 means someone is already helping, so imageView5 is hidden; the green text
			// color is set only in the open case, so in-progress keeps the layout color.
			if (js.getString("zt").equals("1")) {
				textView9.setText("状态：帮助进行中..");
				imageView5.setVisibility(View.GONE);
			} else {
				textView9.setText("状态：求帮助");
				imageView5.setVisibility(View.VISIBLE);
				textView9.setTextColor(Color.parseColor("#009933"));
			}
			textView8.setText("帮助类型：" + js.getString("help_type"));
			TextView02.setText("联系人：" + js.getString("people"));
			// Same six-band star mapping as above, applied to the poster's "xinyu" credit.
			if(Integer.parseInt(js.getString("xinyu"))<=100 )
			{
				textView10.setText("信誉等级：☆");
			}
			else if(Integer.parseInt(js.getString("xinyu"))>=101&&Integer.parseInt(js.getString("xinyu"))<=200)
			{
				textView10.setText("信誉等级：☆☆");	
			}
			else if(Integer.parseInt(js.getString("xinyu"))>=201&&Integer.parseInt(js.getString("xinyu"))<=300)
			{
				textView10.setText("信誉等级：☆☆☆");	
			}
			
			else if(Integer.parseInt(js.getString("xinyu"))>=301&&Integer.parseInt(js.getString("xinyu"))<=400)
			{
				textView10.setText("信誉等级：☆☆☆☆");	
			}
			else if(Integer.parseInt(js.getString("xinyu"))>=401&&Integer.parseInt(js.getString("xinyu"))<=500)
			{
				textView10.setText("信誉等级：☆☆☆☆☆");	
			}
			else if(Integer.parseInt(js.getString("xinyu"))>=501&&Integer.parseInt(js.getString("xinyu"))<=600)
			{
				textView10.setText("信誉等级：☆☆☆☆☆☆");	
			}
		
			textView5.setText("地址：" + js.getString("address"));
			times.setText("发布于："+js.getString("times"));
			myname.setText(js.getString("myname"));
			textView7.setText("学校：" + js.getString("yuanxi"));
			textView11.setText("好评（" + js.getString("haoping")
					+ "） " + "中评（" + js
					.getString("zhongping") + "）" + "  差评（"
					+ js.getString("chaping") + "）");
			loadImage4(js.getString("photo"), R.id.imageView1);
			// The server sends the marker "无" when there is no image or no voice clip; only when
			// both are absent is the whole media block hidden.
			if(js.getString("image_url").equals("无")&&js.getString("spk_url").equals("无"))
			{
				relativeLayout3.setVisibility(View.GONE);
			}
			if (js.getString("image_url").equals("无")) {
				// 无图片
			   imageView4.setVisibility(View.GONE);
			} else {
				imageView4.setVisibility(View.VISIBLE);
				loadImage4(js.getString("image_url"), R.id.imageView4);
			}
			if (js.getString("spk_url").equals("无")) {
				// 无语音
			    button2.setVisibility(View.GONE);
			} else {
				button2.setVisibility(View.VISIBLE);
			}
			// The rating link is hidden when "pl" and "ex" are both 1 or both 0 and shown
			// otherwise, e.g. ex 1 with pl 0 shows it; this overrides the visibility set in the
			// "ex" branch above.
			if (js.getString("pl").equals("1")&&js.getString("ex").equals("1")) {

				TextView01.setVisibility(View.GONE);
			}
			else if(js.getString("pl").equals("0")&&js.getString("ex").equals("0"))
			{
				TextView01.setVisibility(View.GONE);
			}
			else {

				TextView01.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any missing key or bad number jumps here, so the views set before the failing line
			// keep their new values and the rest keep their layout values.
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation first; only the positive button continues to openRatingPage, and the
	 * negative button just closes the dialog.
	 */
	public void confirmRateService() {
		try {
			new AlertDialog.Builder(
					bang_maininfo_my1.this)
					.setTitle("你要对此次服务进行评价吗？")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("评价",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									openRatingPage();

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This activity finishes after starting the rating page, so leaving the rating page does not
	 * return here and no result code is set.
	 */
	public void openRatingPage() {
		Toast.makeText(this, "提示：评价后不能修改哦~", Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		intent = new Intent(bang_maininfo_my1.this, bang_pingjia.class);
		intent.putExtra("idx", idx);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	private Thread thread;
	/**
	 * UTF-8 must be supported by every Java platform, so the checked exception is rethrown
	 * unchecked; e.g. "a b" encodes to "a+b".
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	/**
	 * The loader may return a cached drawable at once or null and call back later; the view is
	 * looked up by id at set time in both paths.
	 */
	private void loadImage4(final String url, final int id) {
		Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
				new ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						ImageView imageView = (ImageView) findViewById(id);
						imageView.setImageDrawable(imageDrawable);
					}
				});

		// A non-null return means the image was already cached, so it is shown now and the
		// callback path is not relied on.
		if (cacheImage != null) {
			ImageView imageView = (ImageView) findViewById(id);
			imageView.setImageDrawable(cacheImage);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player's native resources when the page is destroyed during or after
		// playback.
		if (mediaPlayer != null) mediaPlayer.release();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截BACK按钮事件
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// False is returned for every key, including the handled back press.
		return false;

	}
}
