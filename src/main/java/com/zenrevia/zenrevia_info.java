/*
 * Shows one entry fetched by the id passed in the launching intent. onCreate hides the content
 * behind a loading view and starts a thread that GETs the entry and parses the body into the
 * shared field js. The thread posts what 1 whether or not the load worked. The main-thread handler
 * then either reports a load failure or fills the views through info() and reveals the content.
 * Taps open the poster's space, open the comment screen, or close with result 1, and the back key
 * closes the same way.
 */
package com.zenrevia;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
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

public class zenrevia_info extends Activity {
	public TextView textView2;
	public TextView textView1;
	public TextView textView3;
	public TextView textView4;
	public TextView textView5;
	public TextView textView7;
	public ImageView imageView1;
	public ImageView imageView4;
	public Button button3;
	public RelativeLayout relativeLayout1;
	public ScrollView ScrollView1;
	public RelativeLayout loading;
	public String id;
	public String tx_rul=null;
	public JSONObject js;
	private ImageLoader mImageLoader;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zenrevia_info);

		//加载权限
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with an "id" string. It is appended to the
		// request URL as is, without encoding.
		id = bundle.getString("id");

		textView2=(TextView)findViewById(R.id.textView2);
		textView1=(TextView)findViewById(R.id.textView1);
		textView3=(TextView)findViewById(R.id.textView3);
		textView4=(TextView)findViewById(R.id.textView4);
		textView5=(TextView)findViewById(R.id.textView5);
		textView7=(TextView)findViewById(R.id.textView7);
		imageView1=(ImageView)findViewById(R.id.imageView1);
		imageView4=(ImageView)findViewById(R.id.imageView4);
		button3=(Button)findViewById(R.id.button3);
		relativeLayout1=(RelativeLayout)findViewById(R.id.relativeLayout1);
		ScrollView1=(ScrollView)findViewById(R.id.ScrollView1);
		// The content stays hidden until the handler has an entry to show, and the loading view is
		// visible meanwhile.
		ScrollView1.setVisibility(View.GONE);
		loading=(RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		mImageLoader = new ImageLoader(this);

		//启动后台加载
		thread= new Thread( new Runnable(){ //线程
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zenrevia_info?id="+id;
				HttpGet request=new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpClient=new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpClient.execute(request);
					if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						// tx_rul stays null unless the reply has status 200.
						tx_rul=EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					httpClient.getConnectionManager().shutdown();
				}
				try {
					// A null body, a non-JSON body or a JSON value that is not an object makes
					// this step throw. The catch leaves js null, which the handler treats as a
					// failed load.
					js = (JSONObject) new JSONTokener(tx_rul).nextValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//通知主线程
				Message msg = new Message();
				// what is 1 on both success and failure. The handler tells them apart by whether
				// js is null.
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();

		//发帖人
		relativeLayout1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intentact=new Intent(zenrevia_info.this,my_kongjian_bg.class);
				try {
					// The poster's user id from the loaded entry is passed to the space screen
					// under the key idx.
					intentact.putExtra("idx", js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(intentact, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		//评论
		button3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intentact=new Intent(zenrevia_info.this,zenrevia_pinglun.class);
				// The comment screen gets this entry's id under the key idx.
				intentact.putExtra("idx", id);
				startActivityForResult(intentact, 1);
			}
		});

		//头文件的"X"-----
		textView2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Result 1 is set before finish(), so a caller that started this screen for a
				// result receives it.
				setResult(1);
				finish();
				//淡入淡出动画
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	private Thread thread;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if( msg.what == 1 ){
				// With no parsed entry, only the loading view is removed and a toast is shown. The
				// content area stays hidden.
				if (js == null) {
					loading.setVisibility(View.GONE);
					Toast.makeText(zenrevia_info.this, "加载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				info();
				ScrollView1.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
	};

	public void info(){
		try {
			// The default avatar is set before DisplayImage is called with the photo URL, so the
			// view has a picture from the start.
			imageView1.setImageResource(R.drawable.users_photo);
			mImageLoader.DisplayImage(js.getString("photo"), imageView1, false);
			// An image_url equal to the literal 无 marks an entry without a picture, and then the
			// second image view is hidden.
			if (js.getString("image_url").equals("无")) {
				imageView4.setVisibility(View.GONE);
			} else {
				imageView4.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(js.getString("image_url"), imageView4, false);
			}
			// A missing key throws JSONException, which stops filling at that field and leaves the
			// later views unset. The handler still reveals the content afterwards.
			textView4.setText(js.getString("title"));
			textView5.setText(js.getString("info"));
			textView3.setText("发布于："+js.getString("times"));
			textView1.setText(js.getString("myname"));
			textView7.setText("学校："+js.getString("yuanxi"));
			button3.setText("评论（"+js.getString("pinglun")+"）");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//连接返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Does the same as the close button (result 1, finish, fade), but only on the first
			// key-down of a back press.
			setResult(1);
			finish();
			//淡入淡出动画
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
}
