/*
 * Shows a single post, identified by the "idx" extra, along with its author, counts and optional
 * image. onCreate hides the scroll view behind the loading overlay. A worker thread fetches the
 * post as JSON into the shared js field and then posts message 1. The handler reveals the content
 * and calls info() to fill the views. The like button sends its own request and reports the
 * outcome through messages 2 (success) and 3 (failure). js stays null until a successful parse,
 * and the handler and the author-area click both check for that.
 */
package com.beltetia;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Main.beltetia_pinglun_list;
import com.my.kongjian.my_kongjian_bg;
import com.simon.img.AsyncImageLoader3;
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

public class beltetia_info extends Activity {

	public JSONObject js;
	public String username,idx,url;
	TextView textView2,TextView03,TextView01,TextView02,textView4;
	ImageView imageView1,ImageView01;
	public Button button1,button3,button4;
	RelativeLayout RelativeLayout01;
	public RelativeLayout loading;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beltetia_info);

		SharedPreferences ferences = getSharedPreferences("softinfo", Activity.MODE_PRIVATE);
		username = ferences.getString("username", "");
		
		ScrollView1 = (ScrollView) findViewById(R.id.ScrollView1);
		ScrollView1.smoothScrollTo(0, 20);
		
		loading = (RelativeLayout)findViewById(R.id.loading);
		// The content is hidden until message 1 arrives, so partly filled views are never shown.
		loading.setVisibility(View.VISIBLE);
		ScrollView1.setVisibility(View.GONE);
		
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		RelativeLayout01 = (RelativeLayout)findViewById(R.id.RelativeLayout01);
		textView2 = (TextView) findViewById(R.id.textView2);
		TextView03 =(TextView) findViewById(R.id.TextView03);
		ImageView01 =(ImageView) findViewById(R.id.ImageView01);
		TextView01 =(TextView) findViewById(R.id.TextView01);
		TextView02 =(TextView) findViewById(R.id.TextView02);
		textView4 =(TextView) findViewById(R.id.textView4);
		
		
		button1 = (Button)findViewById(R.id.button1);
		button3 = (Button)findViewById(R.id.button3);
		button4 = (Button)findViewById(R.id.button4);
		
		
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the starting intent carried no extras, and this line would
		// then throw. idx is inserted without encoding into the query of both the load request and
		// the like request.
		idx = extras.getString("idx");
		
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_beltetia_info?idx="+idx;
								
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();		
				
				HttpClient httpClient = new DefaultHttpClient(httpParameters); 
				try {
					HttpResponse response = httpClient.execute(request);			
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						// url remains null on a non-200 status or an exception, which the parse
						// below turns into a null js.
						url = EntityUtils.toString(response.getEntity());
					}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						httpClient.getConnectionManager().shutdown();
					}
					
					
				// A null body is parsed as empty input, which raises JSONException and leaves js
				// null, so the handler then shows "加载失败".
				JSONTokener jsonParser = new JSONTokener(url == null ? "" : url); 
				try {
					js = (JSONObject)jsonParser.nextValue();   
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				
				// Message 1 is sent on every path, so the overlay is always hidden, even when
				// loading failed.
				Message msg = new Message();    
                msg.what = 1;    
                handler.sendMessage(msg); 
			}
		});
		thread.start();
		
		TextView03.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// Closes with the same RESULT_FIRST_USER result as the Back key.
				beltetia_info.this.setResult(RESULT_FIRST_USER);
				beltetia_info.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
		});
		
		
		RelativeLayout01.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The guard stops the profile screen from opening before the post has loaded or
				// after loading failed.
				if (js == null) {
					return;
				}
				Intent intent = new Intent();
				intent = new Intent(beltetia_info.this, my_kongjian_bg.class);
				try {
				// If "userid" is absent, the exception is only logged and the profile screen
				// starts without an idx extra.
				intent.putExtra("idx", js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				beltetia_info.this
						.startActivityForResult(intent, RESULT_FIRST_USER);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			}
		});
		
		
		//点赞
		button1.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				// Each tap starts a new thread and request, so repeated taps send repeated like
				// requests.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_taocan_zan?idx="+idx;
										
						HttpGet request = new HttpGet(info);
						HttpParams httpParameters = new BasicHttpParams();		
						
						HttpClient httpClient = new DefaultHttpClient(httpParameters); 
						boolean zanOk = false;
						try {
							HttpResponse response = httpClient.execute(request);			
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
								// The body is read and discarded; success depends only on the
								// status being 200.
								EntityUtils.toString(response.getEntity());
								zanOk = true;
							}
							}catch(Exception e){
								e.printStackTrace();
							}finally{
								httpClient.getConnectionManager().shutdown();
							}
						// Messages 2 and 3 let the handler show the outcome on the main thread.
						handler.sendEmptyMessage(zanOk ? 2 : 3);
					}
				}).start();
			}
		});
		
		button3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();
				intent = new Intent(beltetia_info.this,beltetia_pinglun_list.class);
				
				intent.putExtra("idx", idx);
				beltetia_info.this.startActivityForResult(intent,
						RESULT_FIRST_USER);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		
		button4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Only a toast is shown; no request is sent.
				Toast.makeText(beltetia_info.this, "收藏成功！",
						Toast.LENGTH_LONG).show();
			}
		});
		
	}
	private Handler handler=new Handler(){
	@Override
		public void handleMessage(Message msg) {
			        if (msg.what == 1){  
			               loading.setVisibility(View.GONE);
			               ScrollView1.setVisibility(View.VISIBLE);
			               // On failure the scroll view is still made visible, but its views keep
			               // their layout defaults.
			               if (js != null) info();
			               else Toast.makeText(beltetia_info.this, "加载失败", Toast.LENGTH_SHORT).show();
			        } else if (msg.what == 2) {
			               Toast.makeText(beltetia_info.this, "点赞成功！", Toast.LENGTH_LONG).show();
			        } else if (msg.what == 3) {
			               Toast.makeText(beltetia_info.this, "点赞失败，请重试！", Toast.LENGTH_LONG).show();
			        }
		}
	};
	
	
	
	/**
	 * Fills the views from keys in js in a fixed order; the first missing key throws and skips
	 * every setter after it. For example, a missing "photo" leaves the like and reply buttons
	 * updated, but the image, text, name, time and ID stay unset.
	 */
	public void info(){
		
		try {
			button1.setText("点赞 "+js.getString("zan"));
			button3.setText("回帖 "+js.getString("pinglun_count"));
			loadImage4(js.getString("photo"), R.id.ImageView01);
			
			// The literal "无" in image_url marks a post with no image, and the image view is
			// hidden.
			if (js.getString("image_url").equals("无")) {
				imageView1.setVisibility(View.GONE);
			} else {
				imageView1.setVisibility(View.VISIBLE);
				loadImage4(js.getString("image_url"), R.id.imageView1);
			}
			
			textView2.setText(" "+js.getString("evrevex_info"));
			
			TextView01.setText(js.getString("myname"));
			
			TextView02.setText("发表于："+js.getString("times"));
			
			textView4.setText("校圈ID："+js.getString("username"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 
	}
	 

	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();

	/**
	 * The drawable may come back immediately or later through the callback. A non-null return is
	 * set at once; otherwise the callback sets it when loading finishes. Either path looks up the
	 * view by id at that moment, so the id must exist in this layout.
	 */
	private void loadImage4(final String url, final int id) {
		// 异步加载图片
		Drawable cachedImage = asyncImageLoader3.loadDrawable(url,
				new AsyncImageLoader3.ImageCallback() {

					public void imageLoaded(Drawable imageDrawable) {

						ImageView imageViewByTag4 = (ImageView) findViewById(id);

						imageViewByTag4.setImageDrawable(imageDrawable);

					}
				});

		if (cachedImage != null) {
			ImageView imageView = (ImageView) findViewById(id);
			imageView.setImageDrawable(cachedImage);
		}
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		if (KeyCode == KeyEvent.KEYCODE_BACK   
                && event.getRepeatCount() == 0) { 
			
			// A first press of Back closes with RESULT_FIRST_USER, the same as TextView03. The
			// method returns false on every path.
			beltetia_info.this.setResult(RESULT_FIRST_USER);
			beltetia_info.this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
           
           return false;
         }
		
		return false;
	}
	
	public ScrollView ScrollView1;
	
	private Thread thread;
}
