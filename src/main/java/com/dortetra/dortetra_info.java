/*
 * Shows one entry chosen by the idx extra. onCreate hides the scroll view behind a loading panel.
 * A background thread then fetches the entry's JSON, stores it in js and posts message 1, and the
 * handler swaps the panels and calls info() on the UI thread to fill the views. The audio, profile
 * and call click handlers all read the same js field and return early while it is null, so they do
 * nothing until a fetch has produced an object. The activity owns one MediaPlayer, which it
 * releases before each new play and in onDestroy.
 */
package com.dortetra;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.my.kongjian.my_kongjian;
import com.simon.img.AsyncImageLoader3;
import com.simon.img.AsyncImageLoader3.ImageCallback;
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

public class dortetra_info extends Activity {
	/**
	 * Entry key taken from the launching intent's extras in onCreate; the fetch thread reads it to
	 * build its query.
	 */
	public String idx;
	public String username;
	/**
	 * Parsed entry. It is written on the fetch thread and read on the UI thread only after message
	 * 1 arrives, and it stays null when no body could be parsed.
	 */
	public JSONObject js;
	public ScrollView myScrollView;
	public RelativeLayout loading;
	/**
	 * Raw response body; it is set only when the request returns status 200.
	 */
	public String url;
	public TextView textView1;
	RelativeLayout RelativeLayout01,relativeLayout2;
	ImageView imageView1,ImageView01;
	TextView textView2,TextView01,TextView02,textView4,textView5,textView6;
	public Button button4;
	/**
	 * At most one player is held: each tap on the audio row releases the old one before creating
	 * another.
	 */
	private MediaPlayer mediaPlayer;
	
	/**
	 * Copies the fields of js into the views on the UI thread. A null js shows a long toast and
	 * leaves every view untouched. A missing key throws JSONException, which skips all later
	 * assignments, so those views keep their layout defaults.
	 */
	public void info()
	{
		 if (js == null) {
			 Toast.makeText(dortetra_info.this, "加载失败", Toast.LENGTH_LONG).show();
			 return;
		 }
		 
		 try {
			 loadImage4(js.getString("photo"), R.id.ImageView01);
			 textView1.setText(js.getString("dortetra_title"));
			 // When image_url equals the literal tested here, the picture is hidden; any other
			 // value is passed to loadImage4 as the image address.
			 if(js.getString("image_url").equals("无"))
			 {
				 imageView1.setVisibility(View.GONE);
			 }
			 else
			 {
				 imageView1.setVisibility(View.VISIBLE); 
				 loadImage4(js.getString("image_url"), R.id.imageView1);
			 }
			 // The same literal test on spk_url only decides whether the audio row is visible; the
			 // URL itself is read again when the row is tapped.
			 if(js.getString("spk_url").equals("无"))
			 {
				 relativeLayout2.setVisibility(View.GONE);
			 }
			 else
			 {
		        relativeLayout2.setVisibility(View.VISIBLE); 
			
			 }
			 textView2.setText(" "+js.getString("dortetra_info"));
			 TextView01.setText(js.getString("myname"));
			 TextView02.setText("发表于："+js.getString("times"));
			 textView4.setText("校圈ID："+js.getString("username"));
			 textView5.setText("联系人："+js.getString("people"));
			 textView6.setText("联系电话："+js.getString("phone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created on the UI thread, so handleMessage runs there; it reveals the content panel before
	 * filling it and ignores every code except 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {				
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				myScrollView.setVisibility(View.VISIBLE); 
				info();
			}		
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dortetra_info);
		
		SharedPreferences usfe = this.getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		  username = usfe.getString("username", "");		      	
		      	
		myScrollView = (ScrollView) findViewById(R.id.ScrollView1);
		myScrollView.smoothScrollTo(0,20);
		loading  = (RelativeLayout) findViewById(R.id.loading);		
		// The loading panel stays up and the content stays hidden until the handler receives
		// message 1.
		loading.setVisibility(View.VISIBLE);
		myScrollView.setVisibility(View.GONE); 
	
		textView1 = (TextView) findViewById(R.id.textView1);
	    imageView1=(ImageView) findViewById(R.id.imageView1);
	    relativeLayout2=(RelativeLayout) findViewById(R.id.relativeLayout2);
	    RelativeLayout01=(RelativeLayout) findViewById(R.id.RelativeLayout01);
	    textView2=(TextView) findViewById(R.id.textView2);
	    ImageView01=(ImageView) findViewById(R.id.ImageView01);
	    TextView01=(TextView) findViewById(R.id.TextView01);
	    TextView02=(TextView) findViewById(R.id.TextView02);
	    textView4=(TextView) findViewById(R.id.textView4);
	    textView5=(TextView) findViewById(R.id.textView5);
	    textView6=(TextView) findViewById(R.id.textView6);
	    button4=(Button) findViewById(R.id.button4);
	    Bundle extras = getIntent().getExtras(); 
	     // getExtras() is null when the intent carries no extras, so this activity must be started
	     // with an idx extra.
	     idx = extras.getString("idx");
		// The thread only writes url and js and leaves every view change to the handler, because
		// views may only be touched on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uri = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_dortetra_info?idx="
						+ idx;
				HttpGet request = new HttpGet(uri);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					// Other statuses and thrown errors leave url null.
					if (response.getStatusLine().getStatusCode() == 200) {
						url = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shutting down in finally closes the client's connections whether or not the
					// request succeeded.
					httpclient.getConnectionManager().shutdown();
				}
				// A null body is replaced by an empty string so the tokenizer is never given null;
				// with nothing to parse, nextValue throws, the catch runs and js stays null.
				JSONTokener jsonParser = new JSONTokener(url == null ? "" : url);
				try {
					js = (JSONObject) jsonParser.nextValue();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Message 1 is sent after every outcome, so the loading panel is always dismissed
				// and info() decides between content and the failure toast.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();   
		
		relativeLayout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  if (js == null) {
					  return;
				  }
				  // A new MediaPlayer is built on each click, after the previous one is released.
				  // It is prepared asynchronously and starts once it is ready.
				  if (mediaPlayer != null) {
					  mediaPlayer.release();
				  }
				  mediaPlayer = new MediaPlayer();
				  try {
					if (mediaPlayer.isPlaying()) 
					  {
						mediaPlayer.release();
					  }
					  
					try {
						mediaPlayer.setDataSource(js.getString("spk_url"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// prepareAsync returns at once, so start() is left to the onPrepared listener,
					// which is registered before preparation begins.
					mediaPlayer.prepareAsync();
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
		
		
		
		// Opens the poster's profile, passing the entry's userid as that activity's idx extra, and
		// waits for a result with request code 1.
		RelativeLayout01.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (js == null) {
					return;
				}
				Intent intent=new Intent();
				intent=new Intent(dortetra_info.this,my_kongjian.class);
				try {
					intent.putExtra("idx", js.getString("userid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivityForResult(intent,1);
				overridePendingTransition(android.R.anim.fade_in,
						 android.R.anim.fade_out);
			}
		});
		
		
		
		button4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (js == null) {
					return;
				}
				try {
					// ACTION_CALL places the call to the phone field directly; if the key is
					// missing, the catch runs and no activity is started.
					Intent phone_intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + js.getString("phone"))); 
					startActivity(phone_intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	/**
	 * The drawable that loadDrawable returns is set at once when it is non-null; otherwise only
	 * the callback sets it. Both paths look the view up by id when they run.
	 */
	private void loadImage4(final String URL, final int id) {
		Drawable cachedImage = asyncImageLoader3.loadDrawable(URL,
				new ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						ImageView imageViewByTag = (ImageView) findViewById(id);
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				});
		if (cachedImage != null) {
			ImageView imageViewByTag = (ImageView) findViewById(id);
			imageViewByTag.setImageDrawable(cachedImage);
		}
	}
	
	 
	/**
	 * Back with no repeat sets result 1 and finishes with a fade. Every key returns false, so each
	 * key is still reported as unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
		        && event.getRepeatCount() == 0) {
			setResult(1);
			this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared after release so nothing keeps a reference to a released player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
