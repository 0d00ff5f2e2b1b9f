/*
 * Polls the server in the background for alerts about the user name saved in the "softinfo"
 * preferences and raises a notification when one is reported. onCreate builds the notification and
 * starts MessageThread. The thread prepares the tap intent, then loops: it sleeps, calls
 * readAlerts, and notifies when the reply's reads field is not "0". readAlerts leaves its results
 * in the shared fields url, reads and js, which the thread reads right afterwards.
 */
package com.selnerel;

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

public class MessageService extends Service{
	private NotificationManager notification;
	private MessageThread messageThread = null;//信息通知
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * A single fixed ID, so each new alert replaces the previous notification instead of adding
	 * another one.
	 */
	private int messageNotificationID = 863;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	public String username = "";
	public String url;
	public String reads = "";
	public JSONObject js;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onCreate(){
		SharedPreferences cache = getSharedPreferences("softinfo", MODE_PRIVATE); 
		username=cache.getString("username", "");
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.log;
		messageNotification.tickerText = "校图分享[新回复]";//新提醒消息
		messageNotification.defaults = Notification.DEFAULT_SOUND; //声音默认
		messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
		super.onCreate();
	}
	
	public void onDestroy(){
		messageThread.isRunning = false;
		// The interrupt wakes the long sleep; the InterruptedException is caught, the loop
		// rechecks isRunning and ends.
		messageThread.interrupt();
		super.onDestroy();
	}
	
	public String getServerMessage(){
		// Always returns ".", so the check in the loop always passes and "." is appended to the
		// alert title in the notification text.
		return ".";
	}
	
	public void initMessageIntent(){
		messageIntent = new Intent(this,com.message.pinglun.class);
		try {
			// Makes a network request, so it is called from MessageThread. If no JSON object has
			// been parsed, js is null and the failing getString is caught, which leaves the intent
			// without an idx.
			readAlerts();
			messageIntent.putExtra("idx",  js.getString("alert_id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		 // 实例化要通行的意图（点击通知后启动的Activity）
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	class MessageThread extends Thread{
		public volatile boolean isRunning = true;
		public void run(){
			initMessageIntent();
			while(isRunning){
				try {
					// The first poll in the loop comes only after this sleep, although
					// initMessageIntent has already fetched once.
					Thread.sleep(256302);//轮询时间间隔
					String message = getServerMessage();
					if((message != null)&&(!"".equals(message))){
						readAlerts();
						if(js != null && !reads.equals("0")){
							// 每条提醒打开它自己的图片评论
							messageIntent.putExtra("idx", js.getString("alert_id"));
							// FLAG_UPDATE_CURRENT with the same request code 0 replaces the extras
							// of the existing pending intent, so the notification opens the newest
							// alert_id.
							messagePendingIntent = PendingIntent.getActivity(MessageService.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							 // 使用通知管理者发送通知
							messageNotification.setLatestEventInfo(MessageService.this, "校图分享[新回复]", js.getString("alert_title")+message, messagePendingIntent);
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
	

public void readAlerts(){
				// Both are reset before the request, so a failed fetch or parse leaves reads at
				// "0" and the loop skips notifying, even when js still holds an earlier object.
				url = null;
				reads = "0";
				String uurl = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/alert_reads?username="+Uri.encode(username)+"&alert_types=校图分享";
				
				//提供一个HttpGet对象
				HttpGet request = new HttpGet(uurl);
				HttpParams httpParameters= new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				 
					
							  try
							      {
							      //执行请求
							      HttpResponse response = client.execute(request); 
							      //判断是否请求成功
							      if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
							      {
							    	  url = EntityUtils.toString(response.getEntity());
							      }
							      }
							  catch (Exception e) 
							  {
							      e.printStackTrace();
							  }
							  finally
							  {
							      //释放链接
							      client.getConnectionManager().shutdown();
		        }
							  
		            
        JSONTokener jsonParser = new JSONTokener(url);
        // A reply that isn't a JSON object, or that has no "reads" key, lands in the catch and
        // leaves reads at "0".
        try {
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			js = (JSONObject) jsonParser.nextValue();
			
			reads = js.getString("reads");		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
