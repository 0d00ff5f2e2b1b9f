/*
 * Shows one order record fetched from select_dashui_info_message and can send a claim for it to
 * dashui_dingdan. onCreate binds the views, starts a worker thread that fetches the record for the
 * idx extra into url and js, and posts message 1 so that info fills the screen. button1's handler
 * runs a second request with idx and username that overwrites url and js, and posts message 2 so
 * that alert reports the dingdan flag. button1 is hidden in onCreate. Both the back key and
 * TextView03 start dashui_main and finish this screen. mediaPlayer is shared between the play
 * handler and onDestroy.
 */
package com.message;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytetor.dashui_main;
import com.my.kongjian.my_kongjian;
import com.simon.img.AsyncImageLoader3;
import com.simon.img.AsyncImageLoader3.ImageCallback;
import com.evnono.xq.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

public class dashui_info_out extends Activity{
	/**
	 * Response body shared by both requests; a claim reply overwrites the order body.
	 */
	public String url;
	/**
	 * After a claim returns, js holds the claim reply rather than the order, so handlers that read
	 * myphone, spk_url or userid read from that reply from then on.
	 */
	public JSONObject js;
	public String idx;
	public String username;
	public ScrollView myScrollView;
	public RelativeLayout loading;
	TextView textView2,TextView02,textView4,textView10,textView11,textView9,textView12,textView13,TextView03;
	RelativeLayout relativeLayout2,RelativeLayout01;
	ImageView ImageView01,imageView1;
	Button button1;
	 private Thread thread;
	/**
	 * Message 1 means the record arrived and message 2 means the claim was answered; both hide the
	 * loading panel and skip UI work when js is null.
	 */
	private Handler handler = new Handler()
	{
	    @Override
	     public void handleMessage(Message msg)
	     {
	        if (msg.what == 1)
	        {
	        	loading.setVisibility(View.GONE);
	        	if (js != null) { myScrollView.setVisibility(View.VISIBLE); info(); }
	        }else if(msg.what==2){
	        	 loading.setVisibility(View.GONE);
	        	if (js != null) alert();
	        }
	     }
	 };

	 private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	 TextView TextView01;
	 private MediaPlayer mediaPlayer;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.dashui_info);
		 
		 SharedPreferences prefs2 = getSharedPreferences("softinfo",
					MODE_PRIVATE);
			username = prefs2.getString("username", "");
		 NotificationManager notification=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		 // Clears notification 12 when this screen opens.
		 notification.cancel(12);
		 
		 myScrollView=(ScrollView) findViewById(R.id.ScrollView1);
		 myScrollView.smoothScrollTo(0, 20);//滚动条自动下拉到0,20（顶端）
		 loading=(RelativeLayout) findViewById(R.id.loading);
		 TextView03=(TextView) findViewById(R.id.TextView03);
		 loading.setVisibility(View.VISIBLE);
		 myScrollView.setVisibility(View.GONE);
		 textView9=(TextView) findViewById(R.id.textView9); 
		 // The launching intent must carry extras with an idx string, because getExtras() is
		 // dereferenced directly.
		 idx= getIntent().getExtras().getString("idx");
		 relativeLayout2=(RelativeLayout) findViewById(R.id.relativeLayout2);
		 RelativeLayout01=(RelativeLayout) findViewById(R.id.RelativeLayout01);
		 button1=(Button) findViewById(R.id.button1);
		 // The claim button starts hidden, so its listener fires only once the button is made
		 // visible.
		 button1.setVisibility(View.GONE);
		 textView13=(TextView) findViewById(R.id.textView13); 
		 textView12=(TextView) findViewById(R.id.textView12); 
		 textView2=(TextView) findViewById(R.id.textView2); 
		 textView10=(TextView) findViewById(R.id.textView10); 
		 textView11=(TextView) findViewById(R.id.textView11); 
		 imageView1=(ImageView) findViewById(R.id.imageView1); 
		 TextView01=(TextView) findViewById(R.id.TextView01); 
		 TextView02=(TextView) findViewById(R.id.TextView02); 
		 textView4=(TextView) findViewById(R.id.textView4); 
		 ImageView01=(ImageView) findViewById(R.id.ImageView01); 
		 
		 
		 
		 // Works as a back link: it opens dashui_main again and finishes this screen, the same as
		 // the back key.
		 TextView03.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					Intent localIntent = new Intent();
					localIntent.setClass(dashui_info_out.this,
							dashui_main.class);
					startActivity(localIntent);
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}

			});
		 
		 //拨打电话
		 imageView1.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					
					try {
						// Tapping the image dials myphone from js with ACTION_CALL, which places
						// the call directly and needs the CALL_PHONE permission.
						Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+js.getString("myphone")));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

			});
		
		 
		 
		 
		 thread= new Thread(new Runnable() {
			    public void run() {
			    	// idx is URL-encoded; for example, idx 7 gives
			    	// .../servlet/select_dashui_info_message?idx=7.
			    	String localhosturl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_dashui_info_message?idx="+encode(idx);
			        HttpGet httpRequest = new HttpGet(localhosturl); 
				  	HttpParams httpParams = new BasicHttpParams();
			        HttpClient httpclient = new DefaultHttpClient(httpParams); 
			         
			        
			        try {  
			            HttpResponse httpResponse = httpclient.execute(httpRequest);  
			             
			            int statusCode=	httpResponse.getStatusLine().getStatusCode(); 
			           
			            if (statusCode==200){                 
			              
			               
			                url = EntityUtils.toString(httpResponse.getEntity()); 

			               
			            }
			           
			        } catch (Exception e) {  
			           
			            e.printStackTrace();
			       }finally{
			    	    //关闭连接管理器并释放所有资源  
			    	    httpclient.getConnectionManager().shutdown();}
			        // Parsing runs after a failed request too; a non-object value makes the cast
			        // throw, which is caught, and js keeps its previous value.
			        JSONTokener jsonParser = new JSONTokener(url);  
			     	try {
						js = (JSONObject) jsonParser.nextValue();
					
					} catch (Exception e) {
						e.printStackTrace();
					}
     			        Message localMessage = new Message();
			        localMessage.what=1;
			        // Code 1 routes the result to info through handler on the UI thread.
			        handler.sendMessage(localMessage);
			    }
			}); 

			thread.start();
		 relativeLayout2.setOnClickListener(new OnClickListener()
		    {

		      public void onClick(View v)
		      {
		    	  // The new player replaces the field before the old one is released, so onDestroy
		    	  // releases the latest player and taps do not stack up players.
		    	  MediaPlayer previousPlayer = mediaPlayer;
		    	  mediaPlayer = new MediaPlayer();
		    	  try {
			        	if (previousPlayer != null)//释放上一个播放器的资源
			        		previousPlayer.release();
						 try {
							mediaPlayer.setDataSource(js.getString("spk_url"));
						} catch (JSONException e) {
							e.printStackTrace();
						}//通过设置数据源加载媒体文件
						 // Playback begins only once prepareAsync has finished loading spk_url.
						 mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();//开始回放录音
							}
						 });
						 mediaPlayer.prepareAsync();//准备
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}		
		      }
		    });
		 
		 
		 // Opens my_kongjian with the userid from js as its idx extra and request code 1.
		 RelativeLayout01.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					Intent localIntent = new Intent();
					localIntent.setClass(dashui_info_out.this, my_kongjian.class);
					try {
						localIntent.putExtra("idx", js.getString("userid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivityForResult(localIntent, 1);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);

				}

			});
		 
		 button1.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					// The loading panel is shown again with its text changed to the
					// claim-in-progress message, and it stays until message 2 hides it.
					loading.setVisibility(View.VISIBLE);
					textView9.setText("正在请求接单。。。");
					// Reassigns the shared thread field for the claim request, which writes the
					// same url and js fields as the first fetch.
					thread= new Thread(new Runnable() {
					    public void run() {
					    	// Sends both idx and the username saved in softinfo; with no saved
					    	// name, username is empty, giving for example ?idx=7&username= .
					    	String localhosturl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/dashui_dingdan?idx="+encode(idx)+"&username="+encode(username);
					        HttpGet httpRequest = new HttpGet(localhosturl); 
						  	HttpParams httpParams = new BasicHttpParams();
					        HttpClient httpclient = new DefaultHttpClient(httpParams); 
					         
					        
					        try {  
					            HttpResponse httpResponse = httpclient.execute(httpRequest);  
					             
					            int statusCode=	httpResponse.getStatusLine().getStatusCode(); 
					            
					             
					           
					            if (statusCode==200){                 
					              
					               
					                url = EntityUtils.toString(httpResponse.getEntity()); 
					               
					            }
					           
					        } catch (Exception e) {  
					           
					            e.printStackTrace();
					       }finally{
					    	    //关闭连接管理器并释放所有资源  
					    	    httpclient.getConnectionManager().shutdown();}
					        JSONTokener jsonParser = new JSONTokener(url);  
					     	try {
								js = (JSONObject) jsonParser.nextValue();
							
							} catch (Exception e) {
								e.printStackTrace();
							}
		     			        Message localMessage = new Message();
					        // Code 2 routes the reply to alert instead of info, so the order
					        // fields on screen are left as they were.
					        localMessage.what=2;
					        handler.sendMessage(localMessage);
					    }
					}); 

					thread.start();			
				}

			});

	}
	
	//对请求参数进行URL编码
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	/**
	 * A dingdan value of "1" means the order was already taken, and any other value is shown as
	 * success; a missing key only prints the exception, so no toast appears.
	 */
	public void alert(){
		try {
			if(js.getString("dingdan").equals("1")){
			Toast.makeText(dashui_info_out.this, "你晚来一步，单子已被抢！", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(dashui_info_out.this, "接单成功", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the views from js in order; the first missing key throws and leaves every later view,
	 * the avatar included, unset.
	 */
	public void info(){
		try {
			
			// The literal 无 in spk_url marks an order with no voice clip, and hides the play row.
			if(js.getString("spk_url").equals("无")){
				relativeLayout2.setVisibility(View.GONE);	
			}else{
				relativeLayout2.setVisibility(View.VISIBLE);
			}
			textView13.setText(js.getString("dashui_info"));
			textView12.setText(js.getString("beizhu"));
			// The count is wrapped with a label and a unit; for example, number 3 shows the label
			// followed by 3 and 壶.
			textView2.setText("打水数量："+js.getString("number")+"壶");
			textView10.setText("联系电话："+js.getString("myphone"));
			textView11.setText("地址："+js.getString("address"));
			TextView01.setText(js.getString("myname"));
			TextView02.setText(js.getString("times"));
			textView4.setText(js.getString("yuanxi"));
			loadImage4(js.getString("photo"),R.id.ImageView01);
			} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A cached drawable is set at once; otherwise the callback sets it after loading. The view is
	 * looked up by id each time.
	 */
	private void loadImage4(String url,final int id) {
	    Drawable cacheImage = asyncImageLoader3.loadDrawable(url,
	            new ImageCallback() {
	                // 请参见实现：如果第一次加载url时下面方法会执行
	                public void imageLoaded(Drawable imageDrawable) {
	                    ImageView imageView = (ImageView) findViewById(id);
	                    imageView.setImageDrawable(imageDrawable);
	                }
	            });
	    if (cacheImage != null) {
	    	ImageView imageView = (ImageView) findViewById(id);
	        imageView.setImageDrawable(cacheImage);
	    }
}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back ignores auto-repeats and, instead of returning a result, opens dashui_main afresh
		// and finishes this screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			
			Intent localIntent = new Intent();
			localIntent.setClass(dashui_info_out.this,
					dashui_main.class);
			startActivity(localIntent);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}

		// Returns false for every key, so the default handling still runs afterwards.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Releases the player left by the last tap; the field is null if nothing was played.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
