/*
 * Background service that polls the server and posts a status-bar notification when readAlerts
 * reports a reads value other than "0". onCreate reads the stored username, prepares one reusable
 * Notification and starts MessageThread. Each pass of the thread calls readAlerts, which fills js
 * and reads from the JSON reply. It then points the pending intent at alert_id and notifies.
 * onDestroy ends the loop by clearing isRunning and interrupting the sleep.
 */
package com.briveno;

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
import org.json.JSONObject;
import org.json.JSONTokener;

public class MessageService extends Service {

	public String username="";
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	// 通知栏消息
	private int messageNotificationID = 189;
	private Notification messageNotification = null;
	public JSONObject js;
	private NotificationManager notification;
	public String url,reads="";
	private NotificationManager messageNotificatioManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		SharedPreferences sp1 = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		// Same softinfo preferences and username key that huati_add reads. An empty name is still
		// sent.
		username=sp1.getString("username","");
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.log;
		messageNotification.tickerText = "话题表决[新回复]";
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		messageNotificatioManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		messageThread.isRunning = false;
		messageThread.interrupt();
		super.onDestroy();
	}

	public String getServerMessage() {
		// This value is always non-empty, so the loop's check always passes and the string is
		// appended to each notification text.
		return ".";
	}
	
	public void initMessageIntent() {
		messageIntent = new Intent(this, com.message.huati_pinglun.class);
		try {
			readAlerts();
			messageIntent.putExtra("idx", js.getString("alert_id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void readAlerts(){
		// Resetting before the request means a failed request or unparsable reply leaves reads at
		// "0", which suppresses the notification.
		url = null;
		reads = "0";
		   // The username is URI-encoded, while the alert type value is appended as is.
		   String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/alert_reads?username="+Uri.encode(username)+"&alert_types="+"话题表决";
			HttpGet request = new HttpGet(info);
			HttpParams httpParams = new BasicHttpParams();
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			try {
				HttpResponse response = httpClient.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					url = EntityUtils.toString(response.getEntity());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			    JSONTokener jsonParser = new JSONTokener(url);
			    try {

					js = (JSONObject) jsonParser.nextValue();
					reads= js.getString("reads");
				} catch (Exception e) {
					e.printStackTrace();
				}
	   }
	class MessageThread extends Thread {
		public volatile boolean isRunning = true;
		public void run() {
			initMessageIntent();
			while (isRunning) {
				try {
					// Waits 237824 ms, just under four minutes, before each poll.
					// initMessageIntent has already read once without notifying.
					sleep(237824);
					String serverMessage = getServerMessage();
					if (serverMessage != null && !"".equals(serverMessage)) {
						readAlerts();
						if(!reads.equals("0")){
							// The pending intent is rebuilt with FLAG_UPDATE_CURRENT so its extras
							// carry the newest alert_id.
							messageIntent.putExtra("idx", js.getString("alert_id"));
							messagePendingIntent = PendingIntent.getActivity(MessageService.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							messageNotification.setLatestEventInfo(MessageService.this, "话题表决[新回复]",js.getString("alert_title")+serverMessage,
									messagePendingIntent);
							messageNotificatioManager.notify(messageNotificationID,messageNotification);
						}
					}
				} catch (InterruptedException e) {
					// An interrupt from onDestroy lands here; the loop then sees isRunning false
					// and ends.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
