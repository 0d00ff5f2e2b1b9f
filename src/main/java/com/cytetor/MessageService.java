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

/**
 * Polls the alert servlet for this service's alert type and posts notification 10 while reads is
 * not "0". The IDs 10, 11 and 13 keep the three services from replacing each other's notification.
 */
public class MessageService extends Service {
	private MessageThread messageThread = null;	
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	
	// Notification管理
	private NotificationManager notification;
	// 通知栏消息
	private int messageNotificationID = 10;
	public String username="";
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	public String reads="";
	public JSONObject js;
	public String url;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		SharedPreferences share=getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		// Empty when nothing is stored. The value is URL-encoded before it is sent.
		username=share.getString("username", "");

		messageNotification = new Notification();  
		messageNotification.icon = R.drawable.log;  
		messageNotification.tickerText = "代餐服务[已抢单]";  
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		messageNotificatioManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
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
		// The value is non-empty, so every poll proceeds, and it is appended to alert_title in the
		// notification text.
		return ".";
	}
	public void initMessageIntent(){
		
		// 创建点击通知后，转向的类
		messageIntent = new Intent(MessageService.this,com.message.daican_info_out.class);
		try {
			readAlerts();
			messageIntent.putExtra("idx", js.getString("alert_id"));
		} catch (Exception e) { 
			e.printStackTrace();
		}
		// With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent keeps its
		// identity and gets these extras.
		messagePendingIntent = PendingIntent.getActivity(MessageService.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	public void readAlerts() {
		String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/alert_reads?username=" + encodeParam(username)+ "&alert_types=代餐服务";
		HttpGet request1 = new HttpGet(info);
		HttpParams params = new BasicHttpParams();
		HttpClient httpClient = new DefaultHttpClient(params);
		url = null;
		reads = "0";
		try {
			HttpResponse response = httpClient.execute(request1);
			if (response.getStatusLine().getStatusCode() == 200) {
				// Set only on status 200. Otherwise url stays null.
				url = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		if (url == null) {
			reads = "0";
			return;
		}
		JSONTokener jsonParser = new JSONTokener(url);
		try {
			js = (JSONObject) jsonParser.nextValue();
			reads = js.getString("reads");
		} catch (JSONException e2) {
			e2.printStackTrace();
		
		}
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw value if UTF-8 is unavailable.
			return value;
		}
	}

	class MessageThread extends Thread {
		public boolean isRunning = true;
		@Override
		public void run() {
			// initMessageIntent() runs before the loop, because the loop posts with messageIntent.
			initMessageIntent();
			// Periodically poll the server and notify when there are unread alerts
			while (isRunning) {
				try {
					// Each poll waits 258654 ms (about 4 min 19 s) first, so the thread's first
					// request comes that long after start.
					sleep(258654);
					String serverMessage = getServerMessage();
					if (serverMessage != null && !"".equals(serverMessage)) {	
						readAlerts();
						// "0" means nothing to report, as after a failed request. Any other value posts.
						if(!reads.equals("0")){
						messageIntent.putExtra("idx", js.getString("alert_id"));
						messagePendingIntent = PendingIntent.getActivity(MessageService.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						messageNotification.setLatestEventInfo(MessageService.this, "代餐服务[已抢单]",js.getString("alert_title")+ serverMessage,messagePendingIntent);
						// Reusing ID 10 replaces the earlier notification instead of stacking.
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
