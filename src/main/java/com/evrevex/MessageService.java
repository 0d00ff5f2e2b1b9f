package com.evrevex;

import com.evnono.xq.BuildConfig;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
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

public class MessageService  extends Service{
	public String username="";
	public  String url ;
	public  String reads ="";
	public JSONObject js;
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private int messageNotificationID = 147;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	private NotificationManager notification;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		SharedPreferences prefs_save=getSharedPreferences("softinfo", android.content.Context.MODE_PRIVATE);
        username=prefs_save.getString("username", "");
        
        
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.log;
		messageNotification.tickerText = "糗事趣事[新回复]";
		messageNotification.defaults = Notification.DEFAULT_SOUND;

		messageNotificatioManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		{
			this.initMessageIntent();
		}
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
			return ".";
	}

	public void initMessageIntent() {
		messageIntent = new Intent(this, com.message.evrevex_info.class);
	
		try{
	     readAlerts();
		 messageIntent.putExtra("idx", js.getString("alert_id"));	
			}catch (Exception e) {
			e.printStackTrace();
			}
		messagePendingIntent = PendingIntent.getActivity(this, 0,
				messageIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	}

	class MessageThread extends Thread {
		public volatile boolean isRunning = true;

		@Override
		public void run() {
			while (isRunning) {
				try {
					Thread.sleep(1000 * 60 * 4+38752);
					String serverMessage = getServerMessage();
					if (serverMessage != null && !"".equals(serverMessage)) {
                						 readAlerts();
                						    if(js != null && !reads.equals("0")){
						messageIntent.putExtra("idx", js.getString("alert_id"));
						messagePendingIntent = PendingIntent.getActivity(MessageService.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                					 
						messageNotification.setLatestEventInfo(
								MessageService.this, "糗事趣事[新回复]", js.getString("alert_title")+serverMessage,
								messagePendingIntent);
						messageNotificatioManager.notify(messageNotificationID,
								messageNotification);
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
	
    public  void readAlerts(){
   	 url = null;
   	 reads = "0";
   	 String url2 =BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/alert_reads?username="+android.net.Uri.encode(username)+"&alert_types=糗事趣事";

   	 HttpGet request = new HttpGet(url2); 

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
   	 
   	         
   	         JSONTokener jsonParser = new JSONTokener(url) ;
   	  try {
		js = (JSONObject) jsonParser.nextValue();
		reads = js.getString("reads");
	} catch (Exception e) {
		e.printStackTrace();
	} 
   }
}
