/*
 * Runs a background thread that polls the server for reply alerts addressed to the username stored
 * in the softinfo preferences, and raises a status-bar notification when the reply count is not
 * "0". onCreate prepares the notification and starts MessageThread; onDestroy clears the thread's
 * flag and interrupts it. readAlerts is the single fetch step: it writes url, reads and js, which
 * the thread then reads. Every notification reuses id 6000, so a new alert replaces the previous
 * one.
 */
package com.w;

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

public class MessageService extends Service{
	
	private MessageThread messageThread=null;//消息推送的线程
	private Intent messageIntent=null;//点击通知后的跳转
	private PendingIntent messagePendingIntent=null;
	//通知的唯一标识
	private int messageNotificationID=6000;
	private Notification messageNotification=null;
	private NotificationManager messageNotificatioManager=null;

	private NotificationManager notification;
	public String url;
	public String username="";
	public String reads="";
	String idx="";
	public JSONObject js;
	
	@Override
	public IBinder onBind(Intent intent) {
		
		// Returning null means clients cannot bind, so the service works only when started.
		return null;
	}
	
	@Override
	public void onCreate() {
		//初始化通知
		
		SharedPreferences ser = getSharedPreferences("softinfo",
				MODE_PRIVATE);
		username = ser.getString("username", "");
		
		messageNotification = new Notification();
		//表示在状态栏显示的小图标
		messageNotification.icon = R.drawable.log;
		messageNotification.tickerText="你的帖子有[新回复]";
		messageNotification.defaults=Notification.DEFAULT_SOUND;

		//获取状态通知栏管理
		messageNotificatioManager=(NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		//启动消息线程
		messageThread=new MessageThread();
		messageThread.isRunning= true;
		messageThread.start();
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		// The flag is cleared before the interrupt. When the InterruptedException is caught inside
		// the loop, the while test then sees false and the thread ends.
		messageThread.isRunning=false;
		messageThread.interrupt();
		super.onDestroy();
	}
	/**
	 * 模拟的从服务器获取消息
	 * 始终返回一个非空字符串
	 * */
	public String getServerMessage(){
		// Always returns ".", so the non-empty check in the loop always passes and the dot is
		// appended to the alert title in the notification text.
		return ".";
	}
	/**
	 * Called once from the thread before polling begins. If the first fetch or parse fails, the
	 * exception is printed and the PendingIntent is still built, just without an idx extra.
	 */
	public void initMessageIntent(){
		//intent里面之后可以添加键值对
		messageIntent = new Intent(MessageService.this,com.message.fatie_info.class);
		try {
		readAlerts();
		messageIntent.putExtra("idx", js.getString("alert_id"));
		 
		 
		 } catch (Exception e) {
	           e.printStackTrace();
	         }
		
		//FLAG_UPDATE_CURRENT表示更新已有PendingIntent中的附加数据
		messagePendingIntent = PendingIntent.getActivity(MessageService.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	class MessageThread extends Thread{
		public volatile boolean isRunning=true;
		@Override
		public void run() {
			//初始化pendingintent
			initMessageIntent();
			String message=null;
			while(isRunning){
				try {
					// Each poll first waits 128965 milliseconds, so the first notification can
					// come only after one full wait.
					Thread.sleep(128965);
					message=getServerMessage();
					if(message!=null&&!"".equals(message)){
						readAlerts();
						
						// A reads value of "0" means nothing new. readAlerts resets reads to "0"
						// before each fetch, so a failed request or parse shows no notification.
						if(js != null && !reads.equals("0")){
							//有了更新的消息
							messageIntent.putExtra("idx", js.getString("alert_id"));
							messagePendingIntent = PendingIntent.getActivity(MessageService.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							//1.更新messageNotification里面的内容
							messageNotification.setLatestEventInfo(MessageService.this, "你的帖子有[新回复]", js.getString("alert_title")+message, messagePendingIntent);
							//2.通知notificationmanager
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
		url = null;
		reads = "0";
		// The username is URI-encoded before it goes into the query string.
		String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/alert_reads?username="+Uri.encode(username)+"&alert_types=微聊";
		HttpGet httpRequest = new HttpGet(info); 

	    HttpParams httpParameters = new BasicHttpParams(); 
	    HttpClient httpclient = new DefaultHttpClient(httpParameters); 
	    HttpResponse httpResponse; 
	    
	    try { 
	      httpResponse = httpclient.execute(httpRequest); 
	      if(httpResponse.getStatusLine().getStatusCode() == 200) { 
	        url = EntityUtils.toString(httpResponse.getEntity());         
	      }   
	    }  catch (Exception e) {  
	        e.printStackTrace();  
	      } finally { 
	        // Runs in finally so the client's connections are shut down whether the request
	        // succeeds, fails or throws.
	        httpclient.getConnectionManager().shutdown();     
	    } 

	    JSONTokener jsonParser = new JSONTokener(url); 
		try {
			js = (JSONObject) jsonParser.nextValue();
			reads = js.getString("reads");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
