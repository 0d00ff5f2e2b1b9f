/*
 * Runs as a started service whose background thread periodically asks the server for unread
 * contest alerts for the saved user. When the reply reports a non-"0" unread count, it posts a
 * notification. onCreate loads the user name, prepares the notification and starts the thread, and
 * onDestroy stops it. The thread fetches once at start, then repeatedly sleeps and re-fetches
 * through readAlerts. The parsed reply is kept in js, which initMessageIntent reads to build the
 * tap target.
 */
package com.valsatix;

import com.evnono.xq.BuildConfig;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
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
	public String reads = "";

	private NotificationManager notification;
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	public String url;
	/**
	 * A fixed id, so each notify replaces the earlier alert notification instead of adding another
	 * one.
	 */
	private int messageNotificationID = 145;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	/**
	 * Last parsed alert_reads reply. It is read by the poll loop and by initMessageIntent, and
	 * both run on the message thread.
	 */
	public JSONObject js;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service only works when started.
		return null;
	}

	@Override
	public void onCreate() {
		SharedPreferences appdata = getSharedPreferences("softinfo", MODE_PRIVATE);
		// The user name is read once at creation. A later change to the stored name is not seen
		// until the service is created again.
		username = appdata.getString("username", "");

		messageNotification = new Notification();
		messageNotification.icon = R.drawable.log;
		messageNotification.tickerText = "擂台PK[有新消息]";
		messageNotification.defaults = Notification.DEFAULT_SOUND;

		messageNotificatioManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		// Clearing the flag and then interrupting wakes the thread from its sleep. The
		// InterruptedException is caught, the loop condition now sees false, and the loop exits.
		messageThread.isRunning = false;
		messageThread.interrupt();
		super.onDestroy();
	}

	// Polls the server periodically and shows a notification when there are unread alerts
	class MessageThread extends Thread {
		/**
		 * volatile so that the write from onDestroy on the main thread is seen by the polling
		 * thread.
		 */
		public volatile boolean isRunning = true;

		@Override
		public void run() {
			// One fetch and intent setup happen before the loop, so the first poll pass already
			// has a js and a pending intent to replace.
			readAlerts();
			initMessageIntent();
			while (isRunning) {

				try {
					// Waits 246941 ms before every poll, including the first pass of the loop.
					Thread.sleep(246941);
					String str = getServerMessage();
					// getServerMessage returns the fixed non-empty string ".", so this check
					// passes on each pass and "." is appended to the alert title.
					if ((str != null) && (!"".equals(str))) {
						readAlerts();
						if (js != null && !reads.equals("0")) {
							initMessageIntent();
							messageNotification.setLatestEventInfo(
									MessageService.this, "擂台PK[有新消息]",
									js.getString("alert_title") + str,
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

	/**
	 * Always returns "." in this code.
	 */
	public String getServerMessage() {

		return ".";
	}

	public void initMessageIntent() {

		messageIntent = new Intent(this,
				com.message.valsatix_info.class);

		// If js is null or lacks alert_id, the exception is caught and the intent goes out without
		// an idx extra.
		try {
			messageIntent.putExtra("idx", js.getString("alert_id"));
		} catch (Exception e) {
			e.printStackTrace();

		}

		messagePendingIntent = PendingIntent.getActivity(this, 0,
				messageIntent, 0x08000000);
	}

	public void readAlerts() {
		url = null;
		// reads starts at "0" on each call. It only changes when the reply parses and has a reads
		// field, so a failed request leaves no notification.
		reads = "0";
		String urls = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/alert_reads?username="
				+ Uri.encode(username) + "&alert_types=擂台PK";
		HttpGet request = new HttpGet(urls);
		HttpParams httpParams = new BasicHttpParams();
		HttpClient client = new DefaultHttpClient(httpParams);

		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {

				url = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		JSONTokener jsonParser = new JSONTokener(url);
		try {
			js = (JSONObject) jsonParser.nextValue();

			reads = js.getString("reads");

		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

}
