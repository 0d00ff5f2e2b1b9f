/*
 * Polls a server in the background for alerts about the saved user and posts a status-bar
 * notification when unread alerts exist. onCreate reads the username from preferences, prepares
 * one Notification and starts MessageThread. The thread first builds the tap intent, then
 * repeatedly sleeps, calls readAlerts and, when the parsed reply's reads is not 0, updates and
 * reposts the notification under a single ID. readAlerts writes js, url and reads, which the
 * thread checks right after each call; onDestroy stops the loop.
 */
package com.cytebex;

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
	
public String url;
public JSONObject js;
public String username="";	
	
public String reads="";	
	
	private MessageThread messageThread = null; // 消息推送线程

	private Intent messageIntent = null; // Intent消息

	private PendingIntent messagePendingIntent = null; // PendingIntent消息

	/**
	 * A fixed ID means each new notify replaces the previous notification instead of adding
	 * another.
	 */
	private int messageNotificationID = 789; // 消息远程标识

	private Notification messageNotification = null; // 定义通知栏展现的内容信息

	private NotificationManager messageNotificatioManager = null; // 定义系统通知栏管理器
	
	private NotificationManager notification;  
	
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {



//从缓存读取username

    SharedPreferences	sp = this.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
	// This is empty when no user was saved, and it is still sent, URL-encoded, as the username
	// parameter.
	username = sp.getString("username", "");		
		

	// 定义Notification的各种属性 
	
	messageNotification = new Notification();

	messageNotification.icon = R.drawable.log; 	

	messageNotification.tickerText = "二手市场[有评论]";

	messageNotification.defaults = Notification.DEFAULT_SOUND; 

	messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	
	
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Clearing the volatile flag and interrupting wakes the thread from its sleep; the caught
		// InterruptedException lets the loop re-check the flag and exit.
		messageThread.isRunning = false;
		messageThread.interrupt();
		super.onDestroy();
	}

	/**
	 * 获取服务器端的消息 getServerMessage
	 */
	public String getServerMessage() {

		// Always returns a single dot, which passes the non-empty check in the loop and is
		// appended to the notification text.
		return ".";
	}

	/**
	 * 初始化按下通知后的操作
	 * 
	 */
	public void initMessageIntent() {

		// 实例化Intent，单击 Notification弹出软件后，跳到ershou_info页面

		messageIntent = new Intent(MessageService.this,com.message.cytebex_info.class);
	
		// If this first fetch fails, js stays null and getString throws. The exception is caught
		// and the PendingIntent is still built, without an idx extra.
		try {
			readAlerts();
			messageIntent.putExtra("idx",js.getString("alert_id"));

		} catch (Exception e) {
			e.printStackTrace();
		}		


		messagePendingIntent = PendingIntent.getActivity(MessageService.this, 0,
				messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	}
	
	//获取通知消息
    public void readAlerts() {  
		// Resetting url and reads first makes a failed request, or a reply without reads, count as
		// no unread alerts; js keeps its last parsed object.
		url = null;
		reads = "0";
		String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/alert_reads"+"?username="+Uri.encode(username)+"&alert_types=二手市场";
		
		
       //主要是完成httpget请求的对象  
       HttpGet request = new HttpGet(info);   
         
      HttpParams httpParams = new BasicHttpParams();   
        
       //httpClient帮我们监控httpget请求的执行过程  
       HttpClient httpClient = new DefaultHttpClient(httpParams);   
         
       try {   
         
           //httpclient返回给我们服务器端的返回的结果  
           HttpResponse response = httpClient.execute(request);   
              
           //服务器端返回的状态号  
           if(response.getStatusLine().getStatusCode() == 200){   
             
               //返回反馈的信息  
               url = EntityUtils.toString(response.getEntity());   

           }   
       }catch(Exception e){  
           e.printStackTrace();   
         
       }finally{   
            
           // A new client is created on every call, so its connection manager is shut down each
           // time, whether the request succeeded or failed.
           httpClient.getConnectionManager().shutdown();   
       }	
      
       
     //快速的 解析器   
       if (url == null) {
           // A non-200 status or an exception leaves url null, so parsing is skipped and reads
           // stays 0.
           return;
       }
       JSONTokener jsonParser = new JSONTokener(url);   
       try {
		js =  (JSONObject) jsonParser.nextValue();

	
        reads=js.getString("reads");

        
	} catch (JSONException e) {
		e.printStackTrace();
	}  
       
   }	
    
    
    
	/**
	 * 定时轮询服务器端消息 MessageThread
	 */
	class MessageThread extends Thread {

		public volatile boolean isRunning = true;


		public void run() {
			initMessageIntent(); // 通过自定义方法初始化Intent，以及PendingIntent

			// 在可移动设备上，强制让休眠时间不少于3分钟
			while (isRunning) {
				try {
					// Waits 208985 ms, about three and a half minutes, before every poll,
					// including the first.
					Thread.sleep(208985);

					// 当前脚本不具备该功能，就用下面的替代一下
					String serverMessage = getServerMessage();
					if (serverMessage != null && !"".equals(serverMessage)) {

						readAlerts(); 
						
						
						if(js != null && !reads.equals("0")){// 启动通知
							messageIntent.putExtra("idx", js.getString("alert_id"));
							// FLAG_UPDATE_CURRENT replaces the extras of the existing
							// PendingIntent, so tapping the notification opens the newest
							// alert_id.
							messagePendingIntent = PendingIntent.getActivity(MessageService.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);

							messageNotification.setLatestEventInfo(MessageService.this, "二手市场[有人关注啦]", 
									js.getString("alert_title")+(serverMessage),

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
