/*
 * Polls a server for unread alerts for the username saved in the softinfo preferences and posts a
 * notification when there are any. onCreate builds the notification and fetches once through
 * initMessageIntent, which points the tap target at que_pinglun with the alert's id. It then
 * starts MessageThread, which sleeps, calls readAlerts, and updates the PendingIntent and notifies
 * when the reply's reads value is not "0". readAlerts leaves its results in the shared js, reads
 * and url fields, which both initMessageIntent and the thread read afterwards. onDestroy stops the
 * loop.
 */
package com.evtaria;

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

import java.net.URLEncoder;

public class MessageService extends Service
{
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;

	// 通知栏消息
	private int messageNotificationID = 742;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	
	private NotificationManager notification;
	public String username="";
	public String reads="";

	public MessageService()
	{}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returns no binder, so clients can start the service but get no interface by binding to
		// it.
		return null;
	}

	@Override
	public void onCreate()
	{
		SharedPreferences settings = getSharedPreferences("softinfo",
				MODE_PRIVATE);
		// The username is read once here, so a later change to the preference is not seen until
		// the service is created again.
		username=settings.getString("username","");
		
		// 创建通知
		messageNotification = new Notification();
		// 设置通知的图标
		messageNotification.icon = R.drawable.log;
		// 设置通知内容
		messageNotification.tickerText = "有问必答[新回复]";
		// 设置通知的参数
		messageNotification.defaults = Notification.DEFAULT_SOUND;

		// 创建通知管理
		messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// initMessageIntent makes a network request here, on the thread running onCreate, before
		// the polling thread starts.
		initMessageIntent();
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();

		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// Clearing the flag and interrupting wakes the thread from its sleep. The
		// InterruptedException is caught inside the loop, which then sees isRunning false and
		// exits.
		messageThread.isRunning = false;
		messageThread.interrupt();
		super.onDestroy();
	}

	// 获取服务器消息
	public String getServerMessage()
	{
		// Returns "." on every call, so the poll's message check always passes and a "." is
		// appended to the alert title in the notification text.
		return ".";
	}

	/**
	 * Last parsed reply from readAlerts. It is shared with the polling thread and not cleared
	 * between requests.
	 */
	public JSONObject js;
	
	// 构造PendingIntent
	public void initMessageIntent()
	{

		messageIntent = new Intent(this, com.message.que_pinglun.class);
		// If the request or parsing fails, the exception is printed and the intent is wrapped
		// without the idx extra.
		try {
			readAlerts();
			messageIntent.putExtra("idx",js.getString("alert_id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With FLAG_UPDATE_CURRENT and request code 0, later calls reuse the same PendingIntent
		// and replace its extras.
		messagePendingIntent = PendingIntent.getActivity(this, 0,
				messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	public String url;
	public void readAlerts()
	{
		// Both results are reset first, so a failed request, or a reply without reads, leaves
		// reads at "0" and the thread posts nothing.
		url = null;
		reads = "0";
		String info = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/alert_reads?username=" + URLEncoder.encode(username) + "&alert_types=有问必答" ;
		// 获取HttpGet对象
		HttpGet request = new HttpGet(info);
		// 创建参数对象
		HttpParams params = new BasicHttpParams();
		HttpClient httpClient = new DefaultHttpClient(params);
		try
		{
			HttpResponse response = httpClient.execute(request);
			// Only a 200 reply fills url; otherwise url stays null.
			if (response.getStatusLine().getStatusCode() == 200)
			{
				// 获取响应数据
				url = EntityUtils.toString(response.getEntity());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// 关闭连接
			httpClient.getConnectionManager().shutdown();
		}
		JSONTokener jsonParser = new JSONTokener(url);
		try {
			js = (JSONObject) jsonParser.nextValue();
			reads = js.getString("reads");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class MessageThread extends Thread
	{
		/**
		 * Declared volatile so that the value written by onDestroy on another thread is seen by
		 * the loop.
		 */
		public volatile boolean isRunning = true;

		@Override
		public void run()
		{
			while (isRunning)
			{
				try {
					// Waits 259875 ms, about 4.3 minutes, before each check, so the first
					// notification can come only after one full wait.
					Thread.sleep(259875);
					// 通过服务器获取消息
					String serverMessage = getServerMessage();
					// 确认获取到消息
					if (serverMessage != null
							&& !("").equals(serverMessage))
					{
						readAlerts();
						// js may still hold a reply from an earlier poll, but readAlerts reset
						// reads. Only a reply parsed in this pass with a non-"0" reads count leads
						// to a notification.
						if (js != null && !reads.equals("0")) {
							messageIntent.putExtra("idx", js.getString("alert_id"));
							// The PendingIntent is rebuilt so that the tap target carries the
							// newest alert_id.
							messagePendingIntent = PendingIntent.getActivity(MessageService.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							// 更新通知
							messageNotification.setLatestEventInfo(
									MessageService.this,"有问必答[新回复]",
									js.getString("alert_title")+ serverMessage,
									messagePendingIntent);
							
							// 送出通知
							messageNotificatioManager.notify(
									messageNotificationID,
									messageNotification);
						}
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
