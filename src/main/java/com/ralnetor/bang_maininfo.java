/*
 * Shows one help request fetched from the server by the "idx" extra, and lets the user call the
 * poster, open their profile or reviews, play an attached voice clip and accept the task. onCreate
 * starts a background GET whose JSON body is parsed into js. The handler then, on message 1,
 * reveals the content and calls info to fill the views. Every click listener returns early while
 * js is null, so nothing acts before the load finishes. Accepting runs confirmTakeTask, then a
 * dialog, then takeTask on a worker thread; its parsed reply in bangReply is shown by
 * showTakeTaskResult through message 2, or a failure toast appears through message 3.
 */
package com.ralnetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian_bg;
import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import java.io.IOException;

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

public class bang_maininfo extends Activity {
	/**
	 * Parsed detail record. It stays null until the load thread parses a JSON object, and info and
	 * every listener depend on it.
	 */
	public JSONObject js;
	public String idx="";
	public String url;
	/**
	 * Last "ex" value from an accept reply. Once it is "1", confirmTakeTask refuses further
	 * attempts without asking the server again.
	 */
	public String ex="";
	/**
	 * Read from the "softinfo" preferences, and "" when nothing was stored. It is compared with
	 * the poster's username and sent with the accept request.
	 */
	public String username;
	public TextView textView2,TextView01,myname,textView3,textView4,textView5,textView6,textView8,times;
	public TextView  textView9,TextView02,textView10,textView7,textView11;
	public RelativeLayout relativeLayout3,loading;
	public Button button2;
	public ImageView imageView1,imageView2,imageView4,imageView5;
	public ScrollView ScrollView1;
	private MediaPlayer mediaPlayer;
	private Thread thread;
	/**
	 * Written on the accept worker thread before message 2 is sent, then read by
	 * showTakeTaskResult through the handler.
	 */
	private JSONObject bangReply;
	/**
	 * Created in a field initializer while the activity is constructed, so it is bound to the main
	 * thread. Worker threads route every view change through it: 1 means the details have loaded,
	 * 2 means the accept reply was parsed, and 3 means the accept failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				TextView01.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				ScrollView1.setVisibility(View.VISIBLE);
				// js stays null after a failed request, a non-200 status or a body that is not a
				// JSON object, so the toast reports the load failure instead.
				if (js != null) info();
				else Toast.makeText(bang_maininfo.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 2) {
				showTakeTaskResult();
			}
			if (msg.what == 3) {
				Toast.makeText(bang_maininfo.this, "任务接收失败，请重试！", Toast.LENGTH_LONG).show();
			}
		}
	};

		private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
		@SuppressLint("NewApi")
		public void onCreate(Bundle savedInstanceState)
		{
			 super.onCreate(savedInstanceState);
	        setContentView(R.layout.bang_maininfo);
	        // Lifts all StrictMode thread checks for the main thread.
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	  	    username=getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
			// Needs the starting intent to carry extras. idx is appended raw to both request URLs,
			// while username is encoded.
			idx=getIntent().getExtras().getString("idx");
			
	        textView2=(TextView) findViewById(R.id.textView2);
	        textView4=(TextView) findViewById(R.id.textView4);
	        relativeLayout3 =(RelativeLayout)findViewById(R.id.relativeLayout3);
	        imageView4 =(ImageView)findViewById(R.id.imageView4);
	        button2 =(Button)findViewById(R.id.button2);
	        textView3=(TextView) findViewById(R.id.textView3);
	        textView6=(TextView) findViewById(R.id.textView6);
	        textView9=(TextView) findViewById(R.id.textView9);
			imageView5 =(ImageView)findViewById(R.id.imageView5);
			textView8=(TextView) findViewById(R.id.textView8);
	        TextView02=(TextView) findViewById(R.id.TextView02);
	        textView10=(TextView) findViewById(R.id.textView10);
	        textView5=(TextView) findViewById(R.id.textView5);
	        times=(TextView) findViewById(R.id.times);
	        imageView2=(ImageView) findViewById(R.id.imageView2);
	        imageView1=(ImageView) findViewById(R.id.imageView1);
	        myname=(TextView) findViewById(R.id.myname);
	        textView7=(TextView) findViewById(R.id.textView7);
	        textView11=(TextView) findViewById(R.id.textView11);
	        TextView01=(TextView) findViewById(R.id.TextView01);
	        ScrollView1=(ScrollView) findViewById(R.id.ScrollView1);
	        // Content stays hidden and the loading panel stays shown until message 1 swaps them.
	        ScrollView1.setVisibility(View.GONE);
	        loading=(RelativeLayout) findViewById(R.id.loading);
	        loading.setVisibility(View.VISIBLE);

	        thread = new Thread(new Runnable(){
				public void run() {
					String path=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_bang_info?idx="+idx;
			    	HttpGet request = new HttpGet(path);
			    	HttpParams params = new BasicHttpParams();
			   		HttpClient client = new DefaultHttpClient(params);
			    	try {
			    		HttpResponse response = client.execute(request);
			    		// Only a 200 response stores the body. Otherwise url keeps its previous
			    		// value, which is null on the first load.
			    		if(response.getStatusLine().getStatusCode() == 200)
			    			url = EntityUtils.toString(response.getEntity());
			    	} 
			    	catch(Exception e)
			    	{
			    		e.printStackTrace();
			    	}
			    	finally
			    	{
			    		// Running this in finally releases the client's connections whether or not
			    		// execute threw.
			    		client.getConnectionManager().shutdown();
			    	}
					JSONTokener jsonParser = new JSONTokener(url);
					try
					{
						// nextValue returns whatever JSON value the text starts with. A non-object
						// value fails the cast and a parse error throws; both are caught and leave
						// js unassigned.
						js = (JSONObject) jsonParser.nextValue();
					} 
					catch (Exception e)
					{	
					e.printStackTrace();
					}
					Message m = new Message();
					m.what = 1;
					// Message 1 is sent whether or not parsing worked, and the handler decides
					// from js what to show.
					handler.sendMessage(m);
				}});
				thread.start();
				
				
				textView2.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0) {
						// Result code 1 is also set by the back key and by a successful accept, so
						// the caller gets the same code on each of the three finish paths.
						setResult(1);
						finish();
						overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					}});
				
				
				imageView2.setOnClickListener(new View.OnClickListener(){

					public void onClick(View v) {
						if (js == null) {
							return;
						}
				
						Intent intent;
						try
						{
							// Places a direct call to the poster's "phone" field. If the field is
							// missing, JSONException is thrown and no call is made.
							intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+js.getString("phone")));
							startActivity(intent);
						} 
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						
					}});
				
				imageView1.setOnClickListener(new View.OnClickListener(){
					public void onClick(View view) {
						if (js == null) {
							return;
						}
						Intent localIntent = new Intent();
						localIntent=new Intent(bang_maininfo.this,my_kongjian_bg.class);
						try
						{
							// If "userid" is missing, the profile screen still starts, just
							// without the idx extra.
							localIntent.putExtra("idx", js.getString("userid"));
						} 
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						startActivityForResult(localIntent, 1);
						overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					}

					
				});
				textView11.setOnClickListener(new View.OnClickListener(){
					public void onClick(View view) {
						if (js == null) {
							return;
						}
						Intent localIntent = new Intent();
						localIntent=new Intent(bang_maininfo.this,bang_pingjia_home.class);
						localIntent.putExtra("idx",idx);
						try
						{
							// A missing "username" still opens the review screen, carrying only
							// idx.
							localIntent.putExtra("username_p",js.getString("username"));
						} 
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						startActivityForResult(localIntent, 1);
						overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					}
				});		
				
				TextView01.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						if (js == null) {
							return;
						}
						confirmTakeTask();
					}  
				});
				
			
				
				button2.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view) 
					{
						if (js == null) {
							return;
						}
						// Releasing the previous player before creating a new one makes repeated
						// taps restart the clip instead of stacking players.
						if (mediaPlayer != null)
						{
							mediaPlayer.release();
						}
						mediaPlayer = new MediaPlayer();
						// prepareAsync is used, so playback starts from this callback once the
						// stream is ready, without blocking the UI thread.
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						try
		                {
							try
							{
								// If "spk_url" is missing, no data source is set, and prepareAsync
								// then throws IllegalStateException, which is caught below.
								mediaPlayer.setDataSource(js.getString("spk_url"));
							} 
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							mediaPlayer.prepareAsync();
		                } 
						catch (IllegalArgumentException e)
		                {
		                     e.printStackTrace();
		                }
		                catch (SecurityException e)
		                {
		                     e.printStackTrace();
		                } 
		                catch (IllegalStateException e)
		                {
		                      e.printStackTrace();
		                } 
		                catch (IOException e)
		                {
		                      e.printStackTrace();
		                }
					}
				});
		}
		
		/**
		 * Fills the views from js on the UI thread. The first missing key or non-numeric xinyu
		 * throws; the catch at the end handles it, and the views not yet reached keep their
		 * previous content.
		 */
		public void info()
		{
			try
			{
			textView4.setText("【求帮助】"+js.getString("b_info"));
			textView3.setText("报酬："+js.getString("moneys")+" /元");
			textView6.setText("仅限："+js.getString("sex"));
			// A zt of "1" means someone is already helping, so the accept control TextView01 and
			// imageView5 are hidden.
			if(js.getString("zt").equals("1"))
			{
				textView9.setText("状态：帮助进行中..");
				imageView5.setVisibility(View.GONE);
				TextView01.setVisibility(View.GONE);
			}
			else
			{
				textView9.setText("状态：求帮助");
				imageView5.setVisibility(View.VISIBLE);
				textView9.setTextColor(Color.parseColor("#009933"));
				TextView01.setVisibility(View.VISIBLE);
			}
			textView8.setText("帮助类型："+js.getString("help_type"));
			TextView02.setText("联系人："+js.getString("people"));
			// Each band of 100 adds a star. Anything up to 100 gives one star, 250 falls in 201 to
			// 300 and gives three, and 501 to 600 gives six. A score above 600 matches no branch
			// and leaves textView10 unchanged.
			if(Integer.parseInt(js.getString("xinyu"))<=100)
			{
				textView10.setText("信誉等级：☆");
			}
			else if(Integer.parseInt(js.getString("xinyu"))>=101 && Integer.parseInt(js.getString("xinyu"))<=200)
			{
				textView10.setText("信誉等级：☆☆");
			}
			else if(Integer.parseInt(js.getString("xinyu"))>=201 && Integer.parseInt(js.getString("xinyu"))<=300)
			{
				textView10.setText("信誉等级：☆☆☆");
			}
			else if(Integer.parseInt(js.getString("xinyu"))>=301 && Integer.parseInt(js.getString("xinyu"))<=400)
			{
				textView10.setText("信誉等级：☆☆☆☆");
			}
			else if(Integer.parseInt(js.getString("xinyu"))>=401 && Integer.parseInt(js.getString("xinyu"))<=500)
			{
				textView10.setText("信誉等级：☆☆☆☆☆");
			}
			else if(Integer.parseInt(js.getString("xinyu"))>=501 && Integer.parseInt(js.getString("xinyu"))<=600)
			{
				textView10.setText("信誉等级：☆☆☆☆☆☆");
			}
			textView5.setText("地址："+js.getString("address"));
			times.setText("发布于："+js.getString("times"));
			myname.setText(js.getString("myname"));
			textView7.setText("学校："+js.getString("yuanxi"));
			textView11.setText("好评（"+js.getString("haoping")+"） 中评（"+js.getString("zhongping")+"）  差评（"+js.getString("chaping")+"）");
			loadImage4(js.getString("photo"),R.id.imageView1);
			// The literal "无" marks an absent attachment. When both the image and the voice clip
			// are absent, the whole media panel is hidden.
			if(js.getString("image_url").equals("无") && js.getString("spk_url").equals("无"))
			{
				relativeLayout3.setVisibility(View.GONE);
			}
			
			if(js.getString("image_url").equals("无"))
			{
				imageView4.setVisibility(View.GONE);
			}
			else
			{
				imageView4.setVisibility(View.VISIBLE);
				loadImage4(js.getString("image_url"),R.id.imageView4);
			}
		
			if(js.getString("spk_url").equals("无"))
			{
				button2.setVisibility(View.GONE);
			}
			else
			{
				button2.setVisibility(View.VISIBLE);
			}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		
		/**
		 * Checks run in this order: the user's own post, then an earlier "ex" of "1", and only
		 * then the confirmation dialog. The positive button calls takeTask and the negative one
		 * just closes the dialog.
		 */
		public void confirmTakeTask()
		{
			try
			{
				if(username.equals(js.getString("username")))
				{
					Toast.makeText(bang_maininfo.this, "操作对象不能是自己！", Toast.LENGTH_LONG).show();
				}
				else if(ex.equals("1")) 
				{
					Toast.makeText(bang_maininfo.this, "你来晚一步，此任务已经被其他人抢了", Toast.LENGTH_LONG).show();
				}
				else//到这一步开始抢单
				{
					// This hint toast appears before the dialog, so it is shown even if the user
					// then declines.
					Toast.makeText(bang_maininfo.this, "特别提示：任务接到后请在【我的】-【任务列表】里进行查收！", Toast.LENGTH_LONG).show();
					new AlertDialog.Builder(bang_maininfo.this)
					.setTitle("确定要接此任务吗？")  
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("进行帮助", 
							  new DialogInterface.OnClickListener()
							  {               
							    public void onClick(DialogInterface dialog, int which
							    		)
							    {

							    	
							    	takeTask();
							    }
							  }) 
					.setNegativeButton("我在想想",   
							new DialogInterface.OnClickListener()
							{          
							   public void onClick(DialogInterface dialog, int whichButton)
							   {
							   }  
							   })
					.show();
				}
				
				
				
			} 
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
		/**
		 * Each call sends the accept request on a new thread, so tapping the positive button twice
		 * sends two requests.
		 */
		public void takeTask()
		{
			new Thread(new Runnable(){
				public void run() {
			String path = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_bang_my?idx="+idx+"&username="+Uri.encode(username);
	    	HttpGet request = new HttpGet(path);
	    	HttpParams params = new BasicHttpParams();
	   		HttpClient client = new DefaultHttpClient(params);
	    	String reply = null;
	    	try {
	    		HttpResponse response = client.execute(request);
	    		// A non-200 status leaves reply null, which then fails to parse and leads to
	    		// message 3.
	    		if(response.getStatusLine().getStatusCode() == 200)
	    			reply = EntityUtils.toString(response.getEntity());
	    	} 
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    	finally
	    	{
	    		client.getConnectionManager().shutdown();
	    	}
			JSONTokener jsonParser = new JSONTokener(reply);
			try {
				// Message 2 is sent only after a JSON object is parsed. Any reply that does not
				// parse to an object sends 3 instead.
				bangReply = (JSONObject) jsonParser.nextValue();
				handler.sendEmptyMessage(2);
			} catch (Exception e)
			{
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
				}}).start();
		}
		
		public void showTakeTaskResult()
		{
			try
			{
				// ex is stored before the check so that later taps in confirmTakeTask see it.
				ex=bangReply.getString("ex");
				if(ex.equals("1"))
				{
					Toast.makeText(bang_maininfo.this, "你来晚一步，此任务已经被其他人抢了", Toast.LENGTH_LONG).show();
					return;
				}
	        			// Any "ex" other than "1" counts as success and closes the screen with
	        			// result 1. A reply without "ex" throws JSONException, so no toast is
	        			// shown and the screen stays open.
	        			Toast.makeText(bang_maininfo.this, "任务接收成功...", Toast.LENGTH_LONG).show();
	        			setResult(1);
	        			finish();
	        			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			} 
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
    
		}
		/**
		 * Shows a cached drawable at once when loadDrawable returns one; otherwise the callback
		 * sets the image later. The view is looked up by id each time rather than captured.
		 */
		private void loadImage4(final String url, final int id) {
			Drawable cacheImage = asyncImageLoader3.loadDrawable(url,new AsyncImageLoader3.ImageCallback() {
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
			protected void onDestroy() {
				// Releasing here stops any playing clip and frees the player when the activity is
				// destroyed.
				if (mediaPlayer != null) mediaPlayer.release();
				super.onDestroy();
			}

			public boolean onKeyDown(int keyCode, KeyEvent event)
			{
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_BACK:
					// Only the first press finishes the screen; auto-repeat events from a held key
					// are ignored. false is returned in every case.
					if (event.getRepeatCount() == 0)
					{
						setResult(1);
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
					return false;
				}
				return false;
			}
		
}
