/*
 * Shows the detail screen for one order. onCreate hides the content behind a loading panel and
 * starts a thread that GETs the order for the idx extra, parses the reply into js and posts
 * message 1; handler then hides the panel and, when js parsed, shows the content and calls info().
 * button1's handler sends a claim request whose reply replaces js and posts message 2, after which
 * alert() reads its dingdan flag. Other taps dial the contact phone, play the clip at spk_url
 * through one MediaPlayer field, open the poster's profile, or restart shop_main.
 */
package com.message;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytetor.shop_main;
import com.my.kongjian.my_kongjian;
import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import java.io.IOException;

import org.apache.http.HttpEntity;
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

public class shop_info_out extends Activity {
	ImageView ImageView01;
	RelativeLayout RelativeLayout01;
	TextView TextView03;
	TextView TextView02;
	TextView TextView01;
	TextView textView4;
	public RelativeLayout loading;
	public ScrollView myScrollView;
	public String idx;
	TextView textView13;
	TextView textView12;
	/**
	 * Raw response body of the latest request; the load thread and the claim thread both write it.
	 */
	public String url;
	TextView textView10;
	TextView textView2;
	/**
	 * Shared by every handler; after a claim it holds the claim reply, so later phone or audio
	 * taps read myphone and spk_url from that reply.
	 */
	public JSONObject js;
	public String username;
	RelativeLayout relativeLayout2;
	TextView textView9;
	ImageView imageView1;
	Button button1;
	private Thread thread;
	TextView textView11;
	/**
	 * At most one player is held: each tap on relativeLayout2 releases the previous one, and
	 * onDestroy releases the last.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Message 1 ends the first load and message 2 ends a claim request; both hide the loading
	 * panel before anything reads js.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				if (js != null) { myScrollView.setVisibility(View.VISIBLE); info(); }
			}else if(msg.what ==2){
				loading.setVisibility(View.GONE);
				if (js != null) alert();
			}
		}
	};
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_info_d);
		SharedPreferences mysp = getSharedPreferences("softinfo",
				android.content.Context.MODE_PRIVATE);
		username = mysp.getString("username", "");
		NotificationManager mm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Dismisses any notification posted with id 14 once this screen opens.
		mm.cancel(14);

		myScrollView = (ScrollView) findViewById(R.id.ScrollView1);
		myScrollView.smoothScrollTo(0, 20);
		loading = (RelativeLayout) findViewById(R.id.loading);
		TextView03 = (TextView) findViewById(R.id.TextView03);
		loading.setVisibility(View.VISIBLE);
		myScrollView.setVisibility(View.GONE);
		textView9 = (TextView) findViewById(R.id.textView9);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with idx, since getExtras is read without a
		// check.
		idx = bundle.getString("idx");
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		button1 = (Button) findViewById(R.id.button1);
		button1.setVisibility(View.GONE);
		textView13 = (TextView) findViewById(R.id.textView13);
		textView12 = (TextView) findViewById(R.id.textView12);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView10 = (TextView) findViewById(R.id.textView10);
		textView11 = (TextView) findViewById(R.id.textView11);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		textView4 = (TextView) findViewById(R.id.textView4);
		ImageView01 = (ImageView) findViewById(R.id.ImageView01);
		// Back control: starts shop_main anew and finishes this screen instead of returning a
		// result.
		TextView03.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				final Intent intent = new Intent();
				intent.setClass(shop_info_out.this, shop_main.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		// Dials the contact number from js directly with ACTION_CALL, which Android permits only
		// when the app holds CALL_PHONE; a missing myphone key is just logged.
		imageView1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:"
									+ js.getString("myphone")));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
		});
		// Loads the order off the main thread: the body is kept only on status 200, the client is
		// shut down in finally, then the body is parsed into js and message 1 is posted.
		thread = new Thread(new Runnable() {
			public void run() {
				String urlstring = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/select_shop_info_message?idx=" + idx;
				HttpGet localHttpGet = new HttpGet(urlstring);
				HttpParams param = new BasicHttpParams();
				HttpClient localHttpClient = new DefaultHttpClient(param);
				try {
					HttpResponse localHttpResponse = localHttpClient
							.execute(localHttpGet);
					if (localHttpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = localHttpResponse.getEntity();
						url = EntityUtils.toString(entity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					localHttpClient.getConnectionManager().shutdown();
				}
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		
		// Plays the clip at spk_url; this row is visible only when info() found a real URL there.
		// prepareAsync returns at once and onPrepared starts playback, so the tap does not wait
		// for buffering.
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// free the player from an earlier click before starting a new one
				if (mediaPlayer != null) {
					// Releasing first keeps two players from running or holding resources when the
					// row is tapped again.
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				try {
					try {
						mediaPlayer.setDataSource(js
								.getString("spk_url"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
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

		});
		// Opens the poster's profile with js's userid as idx; this relies on js having loaded.
		RelativeLayout01.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				final Intent intent = new Intent();
				intent.setClass(shop_info_out.this, my_kongjian.class);
				try {
					intent.putExtra("idx", js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		// Claim request: shows the loading panel with a progress text, then sends idx and the
		// stored username from a new thread and posts message 2 when done.
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				loading.setVisibility(View.VISIBLE);
				textView9.setText("正在请求接单。。。");
				// Reassigns thread, so the field then refers to the claim thread rather than to
				// the first loader.
				thread = new Thread(new Runnable() {
					public void run() {
						// Uri.encode escapes the username, so a name like "a b&c" is sent as
						// a%20b%26c and cannot break the query string.
						String urlstring = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/shop_dingdan?idx="+idx+"&username="+Uri.encode(username);
						HttpGet localHttpGet = new HttpGet(urlstring);
						HttpParams param = new BasicHttpParams();
						HttpClient localHttpClient = new DefaultHttpClient(param);
						try {
							HttpResponse localHttpResponse = localHttpClient
									.execute(localHttpGet);
							if (localHttpResponse.getStatusLine().getStatusCode() == 200) {
								HttpEntity entity = localHttpResponse.getEntity();
								url = EntityUtils.toString(entity);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							localHttpClient.getConnectionManager().shutdown();
						}
						JSONTokener jsonParser = new JSONTokener(url);
						try {
							// A reply that does not parse leaves the previous js in place, so
							// alert() then reads the order loaded earlier.
							js = (JSONObject) jsonParser.nextValue();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
		});
		
	}
	
	/**
	 * Reports the claim outcome: a dingdan value of "1" means another user took the order first,
	 * and any other value counts as success; a missing key is only logged.
	 */
	public void alert(){
		try {
			if(js.getString("dingdan").equals("1")){
				Toast.makeText(this, "你晚来一步，单子已被抢！", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, "接单成功", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the order views from js. An absent key stops at that line and leaves every later view,
	 * the avatar included, unset.
	 */
	public void info() {
		try {
			
			if(js.getString("spk_url").equals("无")){
				relativeLayout2.setVisibility(View.GONE);
			}else {
				relativeLayout2.setVisibility(View.VISIBLE);
			}
			textView13.setText(js.getString("shop_info"));
			textView12.setText(js.getString("beizhu"));
			textView2.setText("联系人：" + js.getString("myname0"));
			textView10.setText("联系电话：" + js.getString("myphone"));
			textView11.setText("地址：" + js.getString("address"));
			TextView01.setText(js.getString("myname"));
			TextView02.setText(js.getString("times"));
			textView4.setText(js.getString("yuanxi"));
			loadImage4(js.getString("photo"), R.id.ImageView01);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * When the loader returns a drawable at once, it is set straight away; otherwise the callback
	 * sets it once loaded. The view is looked up by id on each path.
	 */
	private void loadImage4(final String URL, final int id) {
		AsyncImageLoader3.ImageCallback callback = new AsyncImageLoader3.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				ImageView imageViewByTag = (ImageView) findViewById(id);
				imageViewByTag.setImageDrawable(imageDrawable);
			}
		};
		Drawable cacheImage = asyncImageLoader3.loadDrawable(URL, callback);
		if (cacheImage != null) {
			ImageView imageViewByTag = (ImageView) findViewById(id);
			imageViewByTag.setImageDrawable(cacheImage);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the first back event, it starts shop_main and finishes, like TextView03; key repeats
		// are ignored, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			final Intent intent = new Intent();
			intent.setClass(shop_info_out.this, shop_main.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Releases the last player so it does not outlive the screen; clearing the field keeps
		// later code from using a released player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
