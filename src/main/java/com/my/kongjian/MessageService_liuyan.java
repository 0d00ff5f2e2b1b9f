/*
 * Polls the alert_reads servlet about every 263.7 seconds for 留言信息 alerts for the username stored
 * in softinfo. When the answer's reads is not "0", it shows a sound notification that opens
 * liuyan_list. onCreate prepares the Notification and PendingIntent, then starts MessageThread.
 * The thread calls readAlerts, which writes the shared js and reads fields that run then tests.
 * onDestroy stops the thread by clearing its flag and interrupting its sleep.
 */
package com.my.kongjian;

import com.evnono.xq.BuildConfig;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;

import com.message.liuyan_list;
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

public class MessageService_liuyan extends Service {

	
	/**
	 * url is the raw body of the last request, or null after a failure. js and reads are its
	 * parsed object and reads field. All three are written and read only on MessageThread.
	 */
	public String url;
	public JSONObject js;
	public String username="";
	public String reads="";
	
	
	// 声明一个线程  
	private MessageThread messageThread = null;
	// Intent  
	private Intent messageIntent = null;
	// PendingIntent  
	private PendingIntent messagePendingIntent = null;
	// 通知栏消息ID  
	private int messageNotificationID = 123;
	// Notification  
	private Notification messageNotification = null;
	// 通知管理类，系统服务  
	private NotificationManager messageNotificatioManager = null;
	private NotificationManager notification;
	
	/**
	 * A null binder means clients can start this service but not bind to it.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		
		return null;
	}

	@Override
	public void onCreate() {
		SharedPreferences settings = getSharedPreferences("softinfo", MODE_PRIVATE);
		// The username is captured once per service instance; changes in softinfo take effect only
		// after the service is recreated.
		username = settings.getString("username", "");
		
		// 定义一个Notification  
		messageNotification = new Notification();
		// Notification ID 123 keeps this notification separate from MessageService's 330, so each
		// replaces only its own.
		messageNotification.icon = R.drawable.log;
		// 状态栏消息  
		messageNotification.tickerText = "你有留言信息";
		// 提醒方式为默认声音  
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		// 获取通知管理器  
		messageNotificatioManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// 默认Intent  
		initMessageIntent();
		// 启动线程  
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
		
	    super.onCreate();

	}

	@Override
	public void onDestroy() {
		// 停止线程  
		 messageThread.isRunning = false; 
		 // Interrupting wakes the thread out of Thread.sleep. Because isRunning is already false,
		 // the loop exits after the caught exception rather than starting another wait.
		 messageThread.interrupt();
		super.onDestroy();
	}
	
	// 声明一个线程用于像服务器获取消息  
	class MessageThread extends Thread {
	// 主消息循环标志  
	public volatile boolean isRunning = true;

	@Override
	public void run() {
	// The sleep comes before the check, so the first request is sent about 263.7 s after the
	// service starts.
	while (isRunning) {
	try { 
			// 间隔时间263695毫秒  
			Thread.sleep(263695);		
	        // 获取服务器消息  
			String serverMessage = getServerMessage();	
	        // getServerMessage returns ".", so this branch runs on every pass and the "." ends up
	        // at the end of the notification text.
	        if (serverMessage != null && !"".equals(serverMessage)) {
	        	readAlerts();
	        	// After a failed request reads is "0", so an older js left from a previous pass
	        	// does not trigger a notification. A missing alert_title throws JSONException and
	        	// skips only this pass.
	        	if (js != null && !reads.equals("0")) {
    	        // 设置通知栏标题  
	            messageNotification.setLatestEventInfo(MessageService_liuyan.this, "你有新留言~",
	            		js.getString("alert_title")+serverMessage, messagePendingIntent); 
	 	        // 显示/更新通知栏消息  
	            messageNotificatioManager.notify(messageNotificationID,
	            messageNotification);
	        	}
            }
	       
	 } catch (InterruptedException e) {
	      // Reached on interrupt; the loop then continues only while isRunning is still true.
	      e.printStackTrace();
	 }
     catch (JSONException e) {
	         e.printStackTrace();
	 }
	}
	}
  }
	// 本地服务器返回消息存放地址  
	public String getServerMessage() {
	// 测试默认本地消息  
	return ".";
	}	
	
	// 初始化Intent  
	public void initMessageIntent() {
	// 点击通知后打开的消息详细信息Activity  
	messageIntent = new Intent(MessageService_liuyan.this, liuyan_list.class);	
	// Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent and updates its extras
	// on each call.
	messagePendingIntent = PendingIntent.getActivity(MessageService_liuyan.this,
	   0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public void readAlerts(){
		   // The host comes from BuildConfig.server. Only username is passed through Uri.encode;
		   // the alert type is appended unencoded.
		   String url2 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/alert_reads?username="+Uri.encode(username)+"&alert_types=留言信息";
		   // Cleared so a failed or non-200 request leaves url null and the earlier body is not
		   // parsed again.
		   url = null;
		   HttpGet request = new HttpGet(url2);
		   HttpParams params = new BasicHttpParams();
		   HttpClient httpClient = new DefaultHttpClient(params);
		   try
		   {
		       HttpResponse response = httpClient.execute(request);
		       if (response.getStatusLine().getStatusCode() == 200)
		       {
		           url=EntityUtils.toString(response.getEntity());
		           }

		   } catch (Exception e)
		   {
		       e.printStackTrace();
		   } finally
		   {
		       // Runs on success, non-200 status or exception, and releases the connections of the
		       // client created for this call.
		       httpClient.getConnectionManager().shutdown();
		   }
		   // With no body, reads becomes "0" so run does not post a notification.
		   if (url == null) {
		       reads = "0";
		       return;
		   }
		   JSONTokener jsonParser = new JSONTokener(url);
			try {
				// A body that is not a JSON object, or lacks "reads", throws. It is caught below,
				// and js and reads keep their previous values.
				js = (JSONObject) jsonParser.nextValue();
				reads=js.getString("reads");
			} catch (Exception e) {
				e.printStackTrace();
			}
		   

		}

}
