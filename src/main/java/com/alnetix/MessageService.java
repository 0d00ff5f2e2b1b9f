package com.alnetix;

import com.evnono.xq.BuildConfig;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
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

public class  MessageService extends Service{
	private MessageThread messageThread=null;
	private Intent messageIntent =null;	
	private PendingIntent messagePendingIntent =null;	
	private int messageNotificationID =1000;
	private Notification messageNotification =null;
	private NotificationManager  messageNotificatioManager = null;
	public String url;
	public JSONObject js;
	public String username="";
	public String news="";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	this.username =getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
	//创建通知信息
		messageNotification =new  Notification();
		//通知信息将要显示的图标
		messageNotification .icon =R.drawable.weixin_reged_icon;
		//通知信息将要显示的题目，及时显示在图标旁边
		messageNotification .tickerText ="校圈好友：你有新消息啦！";
		//通知信息将消息显示的默认方式
		messageNotification .defaults =Notification.DEFAULT_SOUND;
		//创建通知信息的管理器
		messageNotificatioManager =(NotificationManager)
		getSystemService(NOTIFICATION_SERVICE);
		//点击通知信息时要启动的Activity
		messageIntent =new Intent(MessageService.this,
		spk_read.class);
		//创建，一个以单一的,可重用的Intent为一个应用异步广播的PendingIntent，一个
		//启动Activity 的原始意图
		messagePendingIntent =PendingIntent.getActivity(MessageService.this,
		0,
		messageIntent,
		0);

		messageThread =new  MessageThread();
		messageThread .isRunning =true;
		messageThread.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		messageThread.isRunning=false;
		messageThread.interrupt();
		super.onDestroy();
	}
	
	class MessageThread extends Thread{
		public volatile boolean isRunning =true;
		@Override
		public void run() {
			while (true && isRunning){
				try {
					Thread.sleep(249658);//休息，减少设备耗电量
					String str =getServerMessage();
					if (str!=null &&!"".equals(str)) {		
						url = null;
						news = "0";
						String url1 = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/xiaoxi?username="+Uri.encode(username);
						HttpGet request1 = new HttpGet(url1);
						HttpParams httpParameters = new BasicHttpParams();

						HttpClient httpClient = new DefaultHttpClient(httpParameters);
						try {
						    HttpResponse response = httpClient.execute(request1);
						    
						    if (response.getStatusLine().getStatusCode() == 200) {
								   
						    	url = EntityUtils.toString(response.getEntity());
						    }
						} catch (Exception e) {
						    e.printStackTrace();
						} finally {
						    httpClient.getConnectionManager().shutdown();
						}	
						
   						JSONTokener jsonParser =new JSONTokener(url);
   					try{
					    js =(JSONObject) jsonParser.nextValue();
					    news  =js.getString("news");
					    
   					}catch (Exception e) {
   							news="0";
   							e.printStackTrace();
   						}
   					if (!news.equals("0"))
   					{
   					//获取MessageThread中获得得消息，显示到通知信息上
   					messageNotification.setLatestEventInfo(MessageService.this,
   					"校圈好友",
   					"你有"+news+"条消息需要查看"+str,
   					messagePendingIntent );
   					//通过通知信息管理器来显示通知信息
   					messageNotificatioManager .notify(messageNotificationID,
   					messageNotification);
   					Thread.sleep(218888);//休息，减少设备耗电量
   					}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public String getServerMessage(){
		//此处先给出一个固定的消息内容
		return ".";
	}
}
