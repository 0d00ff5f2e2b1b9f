/*
 * Shows one help request fetched from the server by the "idx" extra and lets the user call the
 * contact, open the poster's profile or ratings, play an attached audio clip and mark the task
 * done. onCreate binds the views, shows the loading panel and starts a thread that fills js. It
 * then posts message 1 to the handler, which swaps the loading panel for the scroll view and calls
 * info() to fill the text. markTaskDone sends its own request and posts 2 or 3 to the same
 * handler; 2 leads to showTaskDone, which opens bang_ok_txt. The click handlers that read js
 * return early while it is still null.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian_bg;
import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import java.io.IOException;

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

public class bang_maininfo_start extends Activity {
	/**
	 * Parsed server response; it stays null until the fetch thread parses a JSON object, which is
	 * why the listeners check it first.
	 */
	public JSONObject js;
	/**
	 * idx and num come from the launching intent, and num is handed back to bang_renwu when
	 * leaving; url holds the raw response body, not a link.
	 */
	public String idx = "", url, num = "", username;
	public ImageView imageView4, imageView1, imageView5, imageView2;
	public Button button2;
	/**
	 * At most one player is kept; each play click replaces it and onDestroy releases it.
	 */
	private MediaPlayer mediaPlayer;
	public TextView myname, textView2, textView4, textView3, textView8,
			TextView01, TextView02, textView10,
			textView5, textView6, textView9, times, textView7, textView11;
	public RelativeLayout loading, relativeLayout3;
	public ScrollView ScrollView1;
	private Thread thread;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bang_maininfo_start);
		// allow network calls on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Stored user name, empty when absent; it is sent with the completion request.
		SharedPreferences main = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = main.getString("username", "");

		// Expects the launching intent to carry "idx" and "num" extras.
		Bundle bundle = this.getIntent().getExtras();
		idx = bundle.getString("idx");
		num = bundle.getString("num");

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
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		myname = (TextView) findViewById(R.id.myname);
		textView7 = (TextView) findViewById(R.id.textView7);
		textView11 = (TextView) findViewById(R.id.textView11);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		ScrollView1 = (ScrollView) findViewById(R.id.ScrollView1);
		// Content stays hidden behind the loading panel until the handler receives message 1.
		ScrollView1.setVisibility(View.GONE);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		// The URL is the base from BuildConfig.server plus the servlet path and idx. Only a 200
		// response body is stored in url; any other status or an exception leaves url unchanged.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server"
						+ "/servlet/select_bang_info?idx=" + idx;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// A body that is not a JSON object fails the cast or the parse, the exception is
				// caught, and js stays null.
				JSONTokener jsonParser = new JSONTokener(url);
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Message 1 is sent whether or not the fetch worked, so the loading panel always
				// closes and the handler shows the failure toast when js is null.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		// Goes back to bang_renwu with the same num and finishes this screen, the same path as the
		// back key.
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it = null;
				it = new Intent(bang_maininfo_start.this, bang_renwu.class);
				it.putExtra("num", num);
				startActivity(it);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		// Dials with ACTION_CALL using the "phone" field as a tel: URI.
		imageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (js == null) {
					return;
				}
				try {
					Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
							+ js.getString("phone")));
					startActivity(phoneIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Opens the poster's page, passing the response's "userid" under the key "idx"; if that
		// field is missing, the activity still starts without the extra.
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (js == null) {
					return;
				}
				Intent startintent = new Intent();
				startintent = null;
				startintent = new Intent(bang_maininfo_start.this,
						my_kongjian_bg.class);
				try {
					startintent.putExtra("idx", js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(startintent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// Opens the ratings screen with this request's idx and the poster's "username" as
		// "username_p".
		textView11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (js == null) {
					return;
				}
				Intent startintent = new Intent();
				startintent = null;
				startintent = new Intent(bang_maininfo_start.this,
						bang_pingjia_home.class);
				startintent.putExtra("idx", idx);
				try {
					startintent.putExtra("username_p", js.getString("username"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(startintent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmTaskDone();
			}
		});

		// Releases any earlier player before making a new one, so two clips never overlap.
		// Playback begins in onPrepared once the asynchronous preparation ends. If "spk_url" is
		// missing, prepareAsync runs with no data source, and the resulting IllegalStateException
		// is caught.
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (js == null) {
					return;
				}
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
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
		});

	}

	/**
	 * Built as a field during construction on the main thread, so handleMessage runs there. Code 1
	 * means the load finished, 2 means the completion succeeded and 3 means it failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				ScrollView1.setVisibility(View.VISIBLE);
				if (js != null) info();
				else Toast.makeText(bang_maininfo_start.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 2) {
				showTaskDone();
			}
			if (msg.what == 3) {
				Toast.makeText(bang_maininfo_start.this, "确认失败，请重试！", Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * One catch covers the whole body, so the first missing key or bad number stops the method and
	 * leaves every later view unfilled.
	 */
	public void info() {
		try {
			textView4.setText("【求帮助】" + js.getString("b_info"));
			textView3.setText("报酬：" + js.getString("moneys") + " /元");
			textView6.setText("仅限：" + js.getString("sex"));
			// A "zt" of "1" shows the in-progress text and hides imageView5; any other value shows
			// the open state in green with imageView5 visible.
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

			// Maps "xinyu" to one star per hundred points. For example, 250 fails the first two
			// tests and matches 201–300, giving three stars. Values of 100 or less, negatives
			// included, give one star. Above 600 no branch matches and textView10 keeps its layout
			// text. A non-numeric value throws and ends info().
			if (Integer.parseInt(js.getString("xinyu")) <= 100) {
				textView10.setText("信誉等级：☆");
			} else if (Integer.parseInt(js.getString("xinyu")) >= 101
					&& Integer.parseInt(js.getString("xinyu")) <= 200) {
				textView10.setText("信誉等级：☆☆");
			} else if (Integer.parseInt(js.getString("xinyu")) >= 201
					&& Integer.parseInt(js.getString("xinyu")) <= 300) {
				textView10.setText("信誉等级：☆☆☆");
			} else if (Integer.parseInt(js.getString("xinyu")) >= 301
					&& Integer.parseInt(js.getString("xinyu")) <= 400) {
				textView10.setText("信誉等级：☆☆☆☆");
			} else if (Integer.parseInt(js.getString("xinyu")) >= 401
					&& Integer.parseInt(js.getString("xinyu")) <= 500) {
				textView10.setText("信誉等级：☆☆☆☆☆");
			} else if (Integer.parseInt(js.getString("xinyu")) >= 501
					&& Integer.parseInt(js.getString("xinyu")) <= 600) {
				textView10.setText("信誉等级：☆☆☆☆☆☆");
			}
			textView5.setText("地址：" + js.getString("address"));
			times.setText("发布于：" + js.getString("times"));
			myname.setText(js.getString("myname"));
			textView7.setText("学校：" + js.getString("yuanxi"));
			textView11.setText("好评（" + js.getString("haoping") + "） "
					+ "中评（" + js.getString("zhongping") + "）  " + "差评（"
					+ js.getString("chaping") + "）");

			loadImage4(js.getString("photo"), R.id.imageView1);

			// "无" marks an absent attachment; when both the image and the audio are absent, the
			// whole media block is hidden.
			if (js.getString("image_url").equals("无")
					&& js.getString("spk_url").equals("无")) {
				relativeLayout3.setVisibility(View.GONE);
			}

			if (js.getString("image_url").equals("无")) {
				imageView4.setVisibility(View.GONE);
			} else {
				imageView4.setVisibility(View.VISIBLE);
				loadImage4(js.getString("image_url"), R.id.imageView4);
			}
			
			if (js.getString("spk_url").equals("无")) {
				button2.setVisibility(View.GONE);
			} else {
				button2.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the positive button goes on to markTaskDone; the negative button just closes the
	 * dialog.
	 */
	public void confirmTaskDone() {
		try {
			new AlertDialog.Builder(this)
					.setTitle("完成帮助任务了吗？")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确认完成",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									markTaskDone();
								}
							})
					.setNegativeButton("返回",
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
	 * Sends idx and the encoded user name on a worker thread. ok becomes true only on a 200
	 * status, after the body is read and discarded; an exception or any other status leaves it
	 * false.
	 */
	public void markTaskDone() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server"
						+ "/servlet/update_bang_zt?idx=" + idx + "&username="
						+ Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				boolean ok = false;
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						EntityUtils.toString(response.getEntity());
						ok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// Posting to the handler keeps the toast and the navigation on the main thread.
				handler.sendEmptyMessage(ok ? 2 : 3);
			}
		}).start();
	}

	/**
	 * Shows the toast, opens bang_ok_txt with the same idx and finishes this screen.
	 */
	public void showTaskDone() {
		try {
			Toast.makeText(this, "任务完成，信誉值+1", Toast.LENGTH_LONG).show();
			Intent it = new Intent();
			it = new Intent(bang_maininfo_start.this, bang_ok_txt.class);
			it.putExtra("idx", idx);
			startActivity(it);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	/**
	 * The loader either returns a cached drawable at once or returns null and calls back later.
	 * The view is looked up by id in both paths, so one routine serves imageView1 and imageView4.
	 */
	private void loadImage4(final String url, final int id) {
		Drawable cachedImage = asyncImageLoader3.loadDrawable(url,
				new AsyncImageLoader3.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						ImageView imageView = (ImageView) bang_maininfo_start.this
								.findViewById(id);
						imageView.setImageDrawable(imageDrawable);
					}
				});
		if (cachedImage != null) {
			ImageView imageView = (ImageView) findViewById(id);
			imageView.setImageDrawable(cachedImage);
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the player's native resources before the activity goes away.
		if (mediaPlayer != null) mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) navigates; the method returns false in every
		// case, so the key is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent it = new Intent();
			it = null;
			it = new Intent(bang_maininfo_start.this, bang_renwu.class);
			it.putExtra("num", num);
			startActivity(it);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
