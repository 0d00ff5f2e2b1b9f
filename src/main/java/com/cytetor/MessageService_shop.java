/*
 * Polls the server on a background thread for one alert category and raises a sound notification
 * that opens shop_info_out. Notifications are raised while the returned "reads" value differs from
 * "0". onCreate reads the stored username, configures the notification and starts MessageThread.
 * That thread runs initMessageIntent once, then loops: sleep, readAlerts, notify. readAlerts
 * writes its parsed result into reads and js, and the loop reads those two fields right after the
 * call.
 */
package com.cytetor;

import com.evnono.xq.BuildConfig;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.message.shop_info_out;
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

public class MessageService_shop extends Service {

	/**
	 * Read from the "softinfo" preferences in onCreate; "" when absent.
	 */
	public String username = "";
	/**
	 * Holds the server's "reads" string, or "0" when the request or the parse failed.
	 */
	public String reads = "";
/////////////////////////////////
	
	private MessageThread messageThread = null;// Message线程
	/**
	 * Shared Intent whose "idx" extra is overwritten with each new alert_id.
	 */
	private Intent messageIntent = null; // 点击通知打开的页面
	private PendingIntent messagePendingIntent = null;
	// Notification
	private int messageNotificationID = 14;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;

/////////////////////////////////////
	//服务器返回的内容
   public String url;
   
   /**
    * Replaced only by a successful parse; otherwise it keeps its previous value.
    */
   public JSONObject js;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service works only through start and stop.
		return null;
	}

	@Override
	public void onCreate() {
		
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = sp.getString("username","");
		//商品
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.log;
		messageNotification.tickerText = "商品捎带[已抢单]";
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// The thread owns all polling, so the first HTTP call happens off the main thread.
		messageThread = new MessageThread();		
		messageThread.isRunning = true;
		messageThread.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Setting the flag and interrupting the sleep lets the loop end within one iteration.
		messageThread.isRunning = false;
		messageThread.interrupt();
		super.onDestroy();
	}
	
	public void initMessageIntent(){
		messageIntent = new Intent(MessageService_shop.this,
				shop_info_out.class);
		try{
		readAlerts();
		String idout = js.getString("alert_id");
		messageIntent.putExtra("idx", idout);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Request code 0 plus FLAG_UPDATE_CURRENT means later calls update this same
		// PendingIntent.
		messagePendingIntent = PendingIntent.getActivity(MessageService_shop.this,
				0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	
	class MessageThread extends Thread {
		/**
		 * volatile makes the write from onDestroy visible to the polling thread at its next loop
		 * check.
		 */
		public volatile boolean isRunning = true;

		@SuppressWarnings("static-access")
		public void run() {

			initMessageIntent();
			while (isRunning) {
				try {
					// 258420 ms is about 258 s, or 4.3 minutes, per cycle.
					Thread.currentThread().sleep(258420);//4.3分钟检查一次
					String str = getServerMessage();// 非空时才去服务器查询
					// Always true, since getServerMessage returns "."; that "." ends up appended
					// to the notification text.
					if(str!=null&&!"".equals(str))
					{
						readAlerts();
				// For example, reads "3" notifies, while reads "0" stays silent until the next
				// cycle.
				if(!reads.equals("0")){
					messageIntent.putExtra("idx", js.getString("alert_id"));
					messagePendingIntent = PendingIntent.getActivity(MessageService_shop.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					messageNotification.setLatestEventInfo(MessageService_shop.this, "商品捎带[已抢单]",
							js.getString("alert_title")+str,
							messagePendingIntent);
					// ID 14 means each alert replaces the previous notification of this service
					// rather than adding a new one.
					messageNotificatioManager.notify(messageNotificationID,
							messageNotification);
				
				}}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/***
	 * 返回固定的消息后缀，非空时触发查询
	 */
	public String getServerMessage() {
		
		return ".";
	}
	
	public void readAlerts(){
		  String name = username;
		  try {
			  name = URLEncoder.encode(username, "UTF-8");
		  } catch (UnsupportedEncodingException e) {
			  e.printStackTrace();
		  }
    	  // The alert_types parameter carries the same category text as the notification title.
    	  String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/alert_reads?username=" + name + "&alert_types=" + "商品捎带";
  	    // 创建HttpGet对象。
  		HttpGet request = new HttpGet(uri);  
  		 HttpParams hp = new BasicHttpParams();  
  	     HttpClient client = new DefaultHttpClient(hp);  
  	     
  	     
  	    // Cleared first, so a failed request leaves reads at "0" instead of the previous count.
  	    this.url = null;
  	    this.reads = "0";
  	    try {  
            // 发送GET请求  
            HttpResponse httpResponse = client.execute(request);  
            // 如果请求成功  
            if (httpResponse.getStatusLine().getStatusCode() == 200) 
            {  
                // 获取返回的数据  
                this.url = EntityUtils.toString(httpResponse.getEntity());  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            // Each poll builds and then shuts down its own client.
            client.getConnectionManager().shutdown();  
        }  
  	    
  	    // Null here means a non-200 status or a request exception.
  	    if (url == null) {
  	    	this.reads = "0";
  	    	return;
  	    }
  	    JSONTokener jsonParser = new JSONTokener(url);

  	    try {
			this.js = (JSONObject) jsonParser.nextValue();//返回内容的根对象

			// A missing "reads" key throws, which is caught below, leaving reads at "0".
			this.reads = js.getString("reads");//得到根节点下的reads那个元素
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
}

}
