/*
 * Background Service that polls the server for one alert type for the saved username and posts a
 * status-bar notification that opens kuaidi_info_out with the alert's id. onCreate reads the
 * username, builds the notification and starts MessageThread. The thread first builds the click
 * intent, then loops through sleeping, fetching with readAlerts, and notifying when reads is not
 * "0". readAlerts leaves its results in the shared fields reads, js and url, which the thread
 * reads right after the call. onDestroy clears the running flag and interrupts the thread to end
 * the loop.
 */
package com.cytetor;

import com.evnono.xq.BuildConfig;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MessageService_kuaidi extends Service {
	
	private MessageThread messageThread = null;	
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	
	//Notification管理
	private NotificationManager notification;
	// 通知栏消息
	private int messageNotificationID = 11;
	/**
	 * Read once in onCreate, so a username saved later is not used until the service is created
	 * again.
	 */
	public String username="";
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	/**
	 * reads and js are written by readAlerts on the polling thread and read there right
	 * afterwards. js keeps its last parsed object when a later fetch fails.
	 */
	public String reads="";
	public JSONObject js;
	public  String url;
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind. The service runs only when started.
		return null;
	}
	
	@Override
	public void onCreate() {
		
		SharedPreferences share=getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		// Falls back to "" when no username was saved. It is URL-encoded in readAlerts().
		username=share.getString("username", "");

		// One Notification object is reused for every post, and the fixed messageNotificationID
		// makes each post replace the previous one in the status bar.
		messageNotification = new Notification();  
		messageNotification.icon = R.drawable.log;  
		messageNotification.tickerText = "快递上门[已抢单]";  
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		messageNotificatioManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		// Interrupting wakes the thread from sleep. The InterruptedException is caught, and the
		// loop exits at its next isRunning check.
		messageThread.isRunning = false;
		messageThread.interrupt();
		super.onDestroy();
	}
	
	public String getServerMessage() {
		// Always returns ".", so the loop's non-empty check always passes and each notification
		// text ends with this dot after the alert title.
		return ".";
	}
	public void initMessageIntent(){
		
		// 创建点击通知后，转向的类
		messageIntent = new Intent(MessageService_kuaidi.this,com.message.kuaidi_info_out.class);
		try {
			readAlerts();
			 // On the first call, js is still null if the fetch failed, so getString throws. The
			 // catch lets the PendingIntent below still be created, without the extra.
			 messageIntent.putExtra("idx", js.getString("alert_id"));
		} catch (Exception e) { 
			e.printStackTrace();
		}
		// Request code 0 with FLAG_UPDATE_CURRENT makes later calls refresh the extras of the same
		// PendingIntent instead of creating another one.
		messagePendingIntent = PendingIntent.getActivity(MessageService_kuaidi.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public void readAlerts() {
		String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/alert_reads?username=" + encodeParam(username)+"&alert_types=快递上门";
		HttpGet request1 = new HttpGet(info);
		HttpParams params = new BasicHttpParams();
		HttpClient httpClient = new DefaultHttpClient(params);
		// Reset before each fetch so that a failed call cannot leave the last cycle's body or
		// reads value behind. Every failure path ends with reads at "0".
		url = null;
		reads = "0";
		try {
			HttpResponse response = httpClient.execute(request1);
			if (response.getStatusLine().getStatusCode() == 200) {
				// Only a 200 body sets url. Any other status leaves it null.
				url = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			reads = "0";
			return;
		} finally {
			// Runs on success and on failure alike, shutting down the client that is built anew on
			// every call.
			httpClient.getConnectionManager().shutdown();
		}
		if (url == null) {
			reads = "0";
			return;
		}
		// Example: the body {"reads":"2","alert_id":"7"} sets js and makes reads "2". A JSON array
		// sets reads to "0" and leaves js from the previous call.
		JSONTokener jsonParser = new JSONTokener(url);
		try {
			Object value = jsonParser.nextValue();
			if (!(value instanceof JSONObject)) {
				reads = "0";
				return;
			}
			js = (JSONObject) value;
		    reads = js.getString("reads");
		} catch (JSONException e2) {
			e2.printStackTrace();
		
		}
	}

	private static String encodeParam(String value) {
		try {
			// Every Java platform must support UTF-8, so the fallback to the raw value is not
			// expected to run. A space encodes as "+", so "a b" becomes "a+b".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	class MessageThread extends Thread {
		/**
		 * Set by onCreate before start and cleared by onDestroy. The loop checks it only at the
		 * top of each pass.
		 */
		public boolean isRunning = true;
		@Override
		public void run() {
			// Runs before the loop, because the loop needs messageIntent.
			initMessageIntent();
			// Periodically poll the server and notify when there are unread alerts
			while (isRunning) {
				try {
					// Pauses 257412 ms, about 4.3 minutes, before each poll, so the first poll
					// comes one full interval after initMessageIntent.
					sleep(257412);
					String serverMessage = getServerMessage();
					if (serverMessage != null && !"".equals(serverMessage)) {
						
						readAlerts();
						// Any value other than "0" posts.
						if(!reads.equals("0")){
							// alert_id and alert_title come from the object readAlerts just
							// parsed. If either is missing, the JSONException caught below skips
							// this notification and the loop continues.
							messageIntent.putExtra("idx", js.getString("alert_id"));
							messagePendingIntent = PendingIntent.getActivity(MessageService_kuaidi.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							messageNotification.setLatestEventInfo(MessageService_kuaidi.this, "快递上门[已抢单]",js.getString("alert_title") + serverMessage,messagePendingIntent);
							messageNotificatioManager.notify(messageNotificationID, messageNotification);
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
