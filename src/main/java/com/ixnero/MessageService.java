/*
 * Polls the server for alerts for the username saved in shared preferences and posts a status-bar
 * notification that opens the matching comment screen. onCreate prepares the notification and
 * starts MessageThread. The thread first calls readAlerts, which refreshes the shared fields js
 * and reads, and then initMessageIntent, which builds the tap target from js. onDestroy stops the
 * loop by clearing isRunning and interrupting the sleep.
 */
package com.ixnero;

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

	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * One fixed ID is used for every notify call, so a new alert replaces the previous
	 * notification instead of adding another.
	 */
	private int messageNotificationID = 258;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	private NotificationManager notification;
	public String username = "";
	public JSONObject js;
	/**
	 * url holds the last response body from readAlerts, and reads holds the value of its "reads"
	 * key, or "0" when nothing was parsed.
	 */
	public String url, reads = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Reads the stored username, empty if none, before the thread starts, since every poll sends
	 * it.
	 */
	public void onCreate() {
		
		SharedPreferences settings1 = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = settings1.getString("username", "");
		
		messageNotification = new Notification();
		// 设置通知在状态栏显示的图标
		messageNotification.icon = R.drawable.log;
		// 通知到达时状态栏显示的提示文字
		messageNotification.tickerText = "我的歌声[有人点评了]";
		// 通知时发出的默认声音
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		// 创建通知管理
		messageNotificatioManager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
		super.onCreate();
	}

	public void onDestroy() {

		messageThread.isRunning = false;
		messageThread.interrupt();
		super.onDestroy();
	}

	// 服务器对话
	public String getServerMessage() {

		// Always returns ".", so the loop's non-empty check always passes and the dot is appended
		// to each notification's text.
		return ".";
	}

	/**
	 * Points the notification at com.message.ixnero_pinglun with the alert_id from js; if js is
	 * null or lacks the key, the exception is printed and the intent goes without the extra.
	 * FLAG_UPDATE_CURRENT makes the existing PendingIntent take the new extra.
	 */
	public void initMessageIntent() {

		messageIntent = new Intent(this,com.message.ixnero_pinglun.class);
		try {
			messageIntent.putExtra("idx",js.getString("alert_id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		messagePendingIntent = PendingIntent.getActivity(this, 0,messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void readAlerts(){
		// Both fields are reset first so a failed request or parse leaves reads at "0" and no
		// notification is shown; js keeps its previous object in that case.
		this.url = null;
		reads = "0";
		String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/alert_reads?username="
				+ Uri.encode(username)
				+ "&alert_types="
				+ "我的歌声";
		HttpGet _request = new HttpGet(url);
		HttpParams _params = new BasicHttpParams();
		HttpClient _client = new DefaultHttpClient(_params);
		try {
			HttpResponse _response = _client.execute(_request);
			if (_response.getStatusLine().getStatusCode() == 200) {
				this.url = EntityUtils.toString(_response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			_client.getConnectionManager().shutdown();
		}
		// A missing body, or one that is not a JSON object with a "reads" key, makes the parse,
		// cast or getString throw, which is caught here.
		JSONTokener jsonParser = new JSONTokener(this.url);
		try {
			js = (JSONObject) jsonParser.nextValue();
			reads = js.getString("reads");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	// 通知线程
	class MessageThread extends Thread {
		/**
		 * volatile so the false written by onDestroy on the main thread is seen by the loop.
		 */
		public volatile boolean isRunning = true;

		public void run() {

			readAlerts();
			initMessageIntent();
			// 定义变量
			String oldMsg = ".";
			// 线程无限循环,用于定时获取服务器传回的数据
			while (isRunning) {
				try {
					// Waits 219423 ms between polls; onDestroy's interrupt ends the wait early,
					// the exception is printed, and the loop then sees isRunning false and exits.
					Thread.sleep(219423);
					oldMsg = MessageService.this.getServerMessage();
					if (oldMsg != null && !("").equals(oldMsg)) {
						 readAlerts();
						// Only a reads value other than "0" notifies; with an alert_title of "New"
						// the text reads "New." because of the appended dot.
						if(js != null && !reads.equals("0")){
							initMessageIntent();
							messageNotification.setLatestEventInfo(
								MessageService.this,"我的歌声[新回复]",js.getString("alert_title") + oldMsg,
								messagePendingIntent);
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
