/*
 * Runs a background service that polls the server about every four and a half minutes for the
 * user's unread alerts, and raises a status bar notification when the reply reports any. onCreate
 * reads the saved username, prepares one reusable Notification and starts MessageThread; onDestroy
 * clears the thread's flag and interrupts it. Each poll calls readAlerts, which fills js and
 * reads, and then initMessageIntent, which builds the tap target from js, before the thread posts
 * the notification. The fields js, reads and the intent objects carry state between these steps on
 * the worker thread.
 */
package com.lorribex;

import com.evnono.xq.BuildConfig;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;

import com.evnono.xq.R;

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

public class MessageService extends Service {
	public String username = "";
	/**
	 * Unread count taken from the reply's reads field; readAlerts resets it to "0" before each
	 * request, so a failed request or parse cannot leave an old nonzero count that would trigger a
	 * notification.
	 */
	public String reads = "";
	public String url;
	/**
	 * Last reply that parsed; a failed parse leaves the earlier object in place, which is why the
	 * thread also checks reads.
	 */
	public JSONObject js;
	private MessageThread messageThread = null; // 定义一个线程对象
	private NotificationManager notification;
	// 通知栏消息
	private int messageNotificationID = 320;
	private Notification messageNotification = null;
	// NotificationManager是状态栏通知的管理类，负责发通知、清楚通知等
	private NotificationManager messageNotificatioManager = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	@Override
	public void onCreate() {
		// The username is read once here, so a value saved later is not seen until the service is
		// created again.
		SharedPreferences sp1 = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = sp1.getString("username", "");
		// 创建一个Notification
		messageNotification = new Notification();

		// 设置显示在手机最上边的状态栏的图标

		messageNotification.icon = R.drawable.log;

		messageNotification.tickerText = "新鲜事有人[回应] ";

		// 设置声音
		messageNotification.defaults = Notification.DEFAULT_SOUND;

		// 获取系统的NotificationManager服务
		messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 实例化线程对象
		messageThread = new MessageThread();
		// 令线程的状态为执行状态
		messageThread.isRunning = true;
		// 启动线程
		messageThread.start();
		super.onCreate();

	}

	// 当Service被终止的时候，终止线程
	@Override
	public void onDestroy() {
		// 令线程的状态为终止状态
		messageThread.isRunning = false;
		// The interrupt wakes the thread from its sleep; the InterruptedException is caught inside
		// the loop, which then sees isRunning false and ends.
		messageThread.interrupt();
		super.onDestroy();
	}

	// 服务器端要返回的数据
	public String getServerMessage() {
		// Always returns ".", so the loop's non-empty check passes on every poll and the
		// notification text ends with that period.
		return ".";
	}

	/**
	 * Chooses the screen opened by the notification from the reply's types field: "txt" opens the
	 * text screen and any other value opens the image screen, with alert_id passed as idx. If js
	 * is null or a key is missing, the exception is printed and messagePendingIntent keeps its
	 * previous value.
	 */
	public void initMessageIntent() {
		try {
			if(js.getString("types").toString().equals("txt")){
				messageIntent = new Intent(this, com.message.txt_info.class);
			}else{
				messageIntent = new Intent(this, com.message.img_info.class);
			}
			messageIntent.putExtra("idx", js.getString("alert_id"));
			// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and replaces its
			// extras, so a tap opens the latest alert_id.
			messagePendingIntent = PendingIntent.getActivity(this, 0,
					messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readAlerts() {
		// url is cleared first so that a failed request cannot reuse the previous body.
		url = null;
		reads = "0";
		String alert_types = "新鲜事儿";
		// 创建HttpGet对象。
		String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/alert_reads_xinxianshi?username="
				+ Uri.encode(username) + "&alert_types=" + alert_types;

		HttpGet get = new HttpGet(info);
		// 发送GET请求
		// 如果需要发送GET请求，可调用HttpClient对象的execute(HttpUriRequest request)发送请求，
		// 该方法返回一个HttpResponse。
		HttpParams params = new BasicHttpParams();
		// 发送HTTP GET请求
		HttpClient httpclient = new DefaultHttpClient(params);
		try {
			HttpResponse response = httpclient.execute(get);
			// 判断是够请求成功
			if (response.getStatusLine().getStatusCode() == 200) {
				// 获得响应的消息
				url = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		JSONTokener jsonParser = new JSONTokener(url);
		try {
			js = (JSONObject) jsonParser.nextValue();
			// If the reply lacks reads, getString throws and reads stays "0".
			reads = js.getString("reads");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Worker that owns the polling loop; isRunning is volatile so the cleared flag written by
	 * onDestroy on the main thread is seen here.
	 */
	class MessageThread extends Thread {

		// 设置是否执行的标志位
		public volatile boolean isRunning = true;

		@Override
		public void run() {
			// The first fetch runs at once but only prepares state; a notification can appear only
			// after a later poll, after the first sleep, finds a nonzero count.
			readAlerts();
			initMessageIntent();
			// 死循环
			while (isRunning) {
				// 大约每4.5分钟请求一次服务器
				try {
					// 269785 ms is 269.785 s, about 4 minutes 30 seconds.
					Thread.sleep(269785L);
					String message = getServerMessage();
					if (message != null && !"".equals(message)) {
						readAlerts();
						// js is checked because it stays null until some reply has parsed; reads
						// is "0" after any failed request.
						if (js != null && !reads.equals("0")) {
							initMessageIntent();
							// The text is alert_title followed by the "." from getServerMessage,
							// so a title "X" shows as "X."; a missing alert_title throws
							// JSONException, which skips this notification while the loop goes on.
							messageNotification.setLatestEventInfo(
									MessageService.this, "新鲜事[回应]", (js
											.getString("alert_title") + message),
									messagePendingIntent);
							// The fixed id 320 makes each notify replace the earlier notification
							// instead of adding another.
							messageNotificatioManager.notify(
									messageNotificationID, messageNotification);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}

}
