/*
 * Runs a daily sign-in and prize draw screen. Pressing the sign-in button fetches the user's
 * sign-in state from the server on a worker thread, parses it into js and hands control back to
 * the main thread through handler1. If the state's qiandao field is "0", a Timer posts to handler
 * every 100 ms, which shows a random prize picture and caption on each tick. Pressing the draw
 * button stops the timer and sends the last shown index Num to the server through add, whose
 * outcome returns through handler1 as message 2. The username comes from the softinfo preferences
 * and is sent with both requests.
 */
package com.Main;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.obveren.qiandao_paiming;
import com.user.user_main;
import com.evnono.xq.R;

import java.util.Random;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class qiandao_choujiang extends Activity {
	Button button1, Button01, Button02;
	TextView textView2, textView3, textView6, textView7;
	ImageView imageView1;
	private Thread thread;
	/**
	 * Holds the raw body of the latest server reply; date() resets it to null before each fetch,
	 * and add() also writes its reply here.
	 */
	public String url;
	public String username = "";
	/**
	 * Parsed sign-in state, written by the worker thread in date() before message 1 is posted and
	 * then read on the main thread by checkSignInState; null means the fetch or the parse failed.
	 */
	public JSONObject js;
	public RelativeLayout loading;
	/**
	 * Index of the prize currently shown, rewritten on every timer tick; its value at the moment
	 * the draw button is pressed is what add sends.
	 */
	int Num = 0;
	int stop = 0;
	/**
	 * Congratulation text matching Num, rewritten on each tick together with the caption in
	 * textView6.
	 */
	public String info = "";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiandao_choujiang);

		// Permits all operations on the main thread, so StrictMode does not flag disk or network
		// work there.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()

				.permitAll().build();

		StrictMode.setThreadPolicy(policy);
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		// Empty when no username was stored; it is still URL-encoded and sent as it is.
		username = sp.getString("username", "");
		textView2 = (TextView) findViewById(R.id.textView2);// 返回
		button1 = (Button) findViewById(R.id.button1);// 确认签到
		Button01 = (Button) findViewById(R.id.Button01);// 立即抽奖
		Button02 = (Button) findViewById(R.id.Button02);// 查看我的奖品
		imageView1 = (ImageView) findViewById(R.id.imageView1);// 礼品图片
		textView6 = (TextView) findViewById(R.id.textView6);// 礼品说明
		textView7 = (TextView) findViewById(R.id.textView7);// 我的奖品
		textView3 = (TextView) findViewById(R.id.textView3);// 签到排名
		loading = (RelativeLayout) findViewById(R.id.loading);// 加载动画
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loading.setVisibility(View.VISIBLE);
				date();
			}
		});
		Button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stops the cycling first, so Num can no longer change before it is passed to add.
				timer.cancel();
				Button01.setVisibility(View.GONE);
				Button02.setVisibility(View.VISIBLE);

				add(Num);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Result code 1 goes back to the caller in the same way whether the screen is left
				// through this text or through the back key.
				qiandao_choujiang.this.setResult(1);
				qiandao_choujiang.this.finish();
				qiandao_choujiang.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		textView7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(qiandao_choujiang.this, user_main.class);
				qiandao_choujiang.this.startActivityForResult(intent, 1);
				qiandao_choujiang.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(qiandao_choujiang.this, qiandao_paiming.class);
				qiandao_choujiang.this.startActivityForResult(intent, 1);
				qiandao_choujiang.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	// 加载签到状态
	public void date() {
		// Shown here as well as in the click listener; handler1 hides it when message 1 arrives,
		// whatever the outcome.
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/qiandao_choujiang?username="
						+ Uri.encode(username);
				// Cleared so that a failed request leaves null rather than an earlier reply.
				url = null;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(params);

				try {
					HttpResponse response = client.execute(request);

					// Only a 200 reply fills url; any other status, or an exception, leaves it
					// null.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shut down on every path so that each call's client is released.
					client.getConnectionManager().shutdown();
				}
				try {
					// Any exception while parsing or casting to JSONObject, for example a body
					// that is not a JSON object, sets js to null, which checkSignInState reports
					// as a network error.
					JSONTokener jsonParser = new JSONTokener(url);
					js = (JSONObject) jsonParser.nextValue();
				} catch (Exception e) {
					js = null;
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = 1;
				// The message is posted only after js is assigned, so the main thread reads the
				// finished result.
				handler1.sendMessage(msg);
			}
		});
		thread.start();
	}

	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from date(); message 2 comes from add() and carries the reply body
			// in obj, which is null when the request did not return 200 or threw.
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				checkSignInState();
			} else if (msg.what == 2 && msg.obj == null) {
				// Restores the draw button so the user can try the claim again.
				Button01.setVisibility(View.VISIBLE);
				Button02.setVisibility(View.GONE);
				Toast.makeText(qiandao_choujiang.this, "奖品领取失败，请重试！",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 2) {
				Toast.makeText(qiandao_choujiang.this, "奖品已放入你的钱包，请查收！",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	// 检查是否已签到
	public void checkSignInState() {
		// js is null when the request or the parse failed in date().
		if (js == null) {
			Toast.makeText(qiandao_choujiang.this, "网络异常，请稍后重试！",
					Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// A qiandao value of "0" shows the draw button and starts the cycling; any other value
			// shows the prizes button. A missing key throws JSONException, which is only logged
			// and leaves the buttons as they were.
			if (js.getString("qiandao").equals("0")) {
				button1.setVisibility(View.GONE);
				Button01.setVisibility(View.VISIBLE);
				// Fires at once and then every 100 ms on the timer's own thread; each tick posts
				// an empty message, so handler changes the views on the main thread.
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						Message mesasge = new Message();
						handler.sendMessage(mesasge);
					}
				}, 0, 100);
			} else {
				Button01.setVisibility(View.GONE);
				Button02.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One instance shared by checkSignInState, the draw button and onDestroy, which schedule it or
	 * cancel it.
	 */
	Timer timer = new Timer();
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Random r = new Random();
			// nextInt(16) yields 0 to 15; for example, 7 sets the QQ picture and the text for one
			// QQ coin.
			Num = r.nextInt(16);
			if (Num == 0) {
				imageView1.setImageResource(R.drawable.money_jifen);
				info = "恭喜你得到【积分+100】";
				textView6.setText("积分+100");
			}
			if (Num == 1) {
				imageView1.setImageResource(R.drawable.money_jifen);
				info = "恭喜你得到【积分+50】";
				textView6.setText("积分+50");
			}
			if (Num == 2) {
				imageView1.setImageResource(R.drawable.dou);
				info = "恭喜你得到【校圈豆+100】";
				textView6.setText("校圈豆+100");
			}
			if (Num == 3) {
				imageView1.setImageResource(R.drawable.dou);
				info = "恭喜你得到【校圈豆+50】";
				textView6.setText("校圈豆+50");
			}
			if (Num == 4) {
				imageView1.setImageResource(R.drawable.huafei);
				info = "恭喜你得到【话费面值 1 元】";
				textView6.setText("话费面值 1 元");
			}
			if (Num == 5) {
				imageView1.setImageResource(R.drawable.shop_youhui);
				info = "恭喜你得到【商家优惠券一张】";
				textView6.setText("商家优惠券一张");
			}
			if (Num == 6) {
				imageView1.setImageResource(R.drawable.shop_youhui);
				info = "恭喜你得到【商家优惠券一张】";
				textView6.setText("商家优惠券一张");
			}
			if (Num == 7) {
				imageView1.setImageResource(R.drawable.qq);
				info = "恭喜你得到【QQ币一枚】";
				textView6.setText("QQ币一枚");
			}
			if (Num == 8) {
				imageView1.setImageResource(R.drawable.zmoney);
				info = "恭喜你得到【1元】";
				textView6.setText("1元");
			}
			if (Num == 9) {
				imageView1.setImageResource(R.drawable.youxi);
				info = "恭喜你得到【游戏积分+100】";
				textView6.setText("游戏积分+100");
			}
			if (Num == 10) {
				imageView1.setImageResource(R.drawable.youxi);
				info = "恭喜你得到【游戏积分+500】";
				textView6.setText("游戏积分+500");
			}
			if (Num == 11) {
				imageView1.setImageResource(R.drawable.cry);
				info = "运气不太好，什么也有没有哦！";
				textView6.setText("什么也有没有哦！");
			}
			if (Num == 12) {
				imageView1.setImageResource(R.drawable.cry);
				info = "下次再努力吧！";
				textView6.setText("什么也有没有哦！");
			}
			if (Num == 13) {
				imageView1.setImageResource(R.drawable.cao);
				info = "恭喜你得到【成长值+100】";
				textView6.setText("成长值+100");
			}
			if (Num == 14) {
				imageView1.setImageResource(R.drawable.shenmiliwu);
				info = "恭喜你得到【神秘礼物】";
				textView6.setText("神秘礼物");
			}
			if (Num == 15) {
				imageView1.setImageResource(R.drawable.cao);
				info = "恭喜你得到【成长值+300】";
				textView6.setText("成长值+300");
			}
			if (Num == 16) {
				imageView1.setImageResource(R.drawable.emo050);
				info = "恭喜你得到【“签到达人”称号一枚】";
				textView6.setText("“签到达人”称号一枚");
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends the chosen prize index as the numbers parameter; for example, Num 7 gives "&numbers=7"
	 * at the end of the request.
	 */
	public void add(final int number) {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_qiandao_choujiang?username="
						+ Uri.encode(username) + "&numbers=" + number;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(params);
				String result = null;

				try {
					HttpResponse response = client.execute(request);

					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// The body goes both into result, which is handed to handler1, and into
						// the shared url field.
						url = result = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				Message msg = new Message();
				msg.what = 2;
				// obj stays null on failure, and handler1 treats that as a failed claim.
				msg.obj = result;
				handler1.sendMessage(msg);
			}

		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events from a held key are ignored, so finish runs once per press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			qiandao_choujiang.this.setResult(1);
			qiandao_choujiang.this.finish();
			qiandao_choujiang.this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// Returns false for every key, so the event is never marked as consumed.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer so that its ticks stop posting to handler once the screen is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

}
