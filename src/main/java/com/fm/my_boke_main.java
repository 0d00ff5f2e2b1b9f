/*
 * Shows the signed-in user's podcast profile and their own list of episodes. onCreate reads the
 * stored username and starts two worker threads: one fetches a profile JSON object, the other
 * fetches a JSON array of episodes and packs each field into a comma-joined string. Each worker
 * posts a message to the main-thread handler: message 1 binds the profile and hides the spinner,
 * and message 2 splits the strings into parallel arrays, builds the list adapter and shows the
 * list. The workers and the handler share the instance fields, and the handler reads them only
 * after the matching message arrives.
 */
package com.fm;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.simon.img.AsyncImageLoader3;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class my_boke_main extends Activity {
	public JSONArray jsonary;
	public JSONObject js;
	public String username;
	public String info = null;
	public String tx_rul = null;
	/**
	 * Each of these strings collects one JSON field from every episode row, with a trailing comma
	 * after each value, so that setupListAdapter can split them into arrays whose indexes line up.
	 */
	public String id_id = "";
	public String idx_id = "";
	public String title_id = "";
	public String infos_id = "";
	public String photo_id = "";
	public String myname_id = "";
	public String usernam_id = "";
	public String times_id = "";
	public String userid_id = "";
	public String image_url_id = "";
	public String pinglun_count_id = "";
	public String love_id = "";
	public String mic_url_id = "";
	TextView textView6;
	TextView textView5;
	TextView textView4;
	/**
	 * Holds the "count" value of the last row parsed, because each loop pass overwrites it. It
	 * stays 0 when the list is empty or fails to parse.
	 */
	public int listcount;
	public static String[] id;
	public static String[] idx;
	public static String[] title;
	public static String[] infos;
	public static String[] photo;
	public static String[] myname;
	public static String[] usernam;
	public static String[] times;
	public static String[] userid;
	public static String[] image_url;
	public static String[] pinglun_count;
	public static String[] mic_url;
	public String[] love;
	public RelativeLayout loading;
	public RelativeLayout loading_q;
	protected static final String TAG = "shcool";
	private Thread thread;
	private LoaderAdapter_fm adapter;
	private ListView mListview;
	TextView textView2;
	public String url;
	Button button1;
	Button button2;
	Button button3;
	ImageView imageView2;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_boke_main);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// The username comes from the "softinfo" preferences. An empty string is the default, and
		// it is still URL-encoded and sent to both servlets.
		SharedPreferences settings = this.getSharedPreferences("softinfo", MODE_PRIVATE);
		username = settings.getString("username", "");
		button1 = (Button)findViewById(R.id.button1);
		button2 = (Button)findViewById(R.id.button2);
		button3 = (Button)findViewById(R.id.button3);
		imageView2 = (ImageView)findViewById(R.id.imageView2);
		textView2 = (TextView)findViewById(R.id.textView2);
		textView4 = (TextView)findViewById(R.id.textView4);
		textView5 = (TextView)findViewById(R.id.textView5);
		textView6 = (TextView)findViewById(R.id.textView6);
		loading = (RelativeLayout)findViewById(R.id.loading);
		// The spinner shows and the list stays hidden until the handler gets message 2.
		loading.setVisibility(View.VISIBLE);
		mListview = (ListView)findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// This call measures mListview before any adapter is set, so
		// setListViewHeightBasedOnChildren returns at its null-adapter check.
		my_boke_main listview = new my_boke_main();
		listview.setListViewHeightBasedOnChildren(mListview);
		thread = new Thread(new Runnable(){
			public void run(){
				info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fm_user?username="+Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse httpResponse = client.execute(request);			
					if (httpResponse.getStatusLine().getStatusCode() == 200){
						// url stays null if the status is not 200 or the request throws. In that
						// case js is never assigned below, and the handler skips bindProfile.
						url = (EntityUtils.toString(httpResponse.getEntity()));
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
				finally{
					client.getConnectionManager().shutdown();
				}
				JSONTokener jsonParser = new JSONTokener(url);  
				try {
					js= (JSONObject) jsonParser.nextValue();
				} catch (Exception e2) {
				
					e2.printStackTrace();
				}

				// Message 1 is sent whether or not the profile parsed; bindProfile runs only if it
				// did.
				Message msg = new Message();
				msg.what = 1;	
				handler.sendMessage(msg);
			}
		});
		thread.start();
		
		// The field is reused for the second worker. The first thread has already started, so the
		// two requests run at the same time.
		thread = new Thread(new Runnable(){
			public void run(){
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_fm_list_my?username="+Uri.encode(username);
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse httpResponse = client.execute(request);			
					if (httpResponse.getStatusLine().getStatusCode() == 200){
						tx_rul = (EntityUtils.toString(httpResponse.getEntity()));
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
				finally{
					client.getConnectionManager().shutdown();
				}
				
				// 解析json数据
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						// Fields are appended one at a time. If a later getString throws, this row
						// may add to some strings and not to others.
						id_id+= jsonobj.getString("id") + ",";
						idx_id += jsonobj.getString("idx") + ",";
						// Commas inside title and infos become two spaces, and inside myname
						// become a full-width comma, so the split in setupListAdapter stays
						// aligned. For example, titles "a,b" and "c" give "a  b,c,", which splits
						// to ["a  b","c"].
						title_id += jsonobj.getString("title").replace(",", "  ") + ",";
						infos_id += jsonobj.getString("infos").replace(",", "  ") + ",";
						photo_id += jsonobj.getString("photo") + ",";
						myname_id += jsonobj.getString("myname").replace(",", "，") + ",";
						usernam_id += jsonobj.getString("username") + ",";
						times_id += jsonobj.getString("times") + ",";
						userid_id += jsonobj.getString("userid") + ",";
						image_url_id += jsonobj.getString("image_url") + ",";
						pinglun_count_id += jsonobj.getString("pinglun_count") + ",";
						love_id += jsonobj.getString("love") + ",";
						mic_url_id += jsonobj.getString("mic_url") + ",";
						// Every row is expected to carry the same total, so the last value read is
						// the one passed to the adapter.
						listcount = Integer.parseInt( jsonobj.getString("count"));
					}
			    } catch (Exception e) {
			    	// This flag only triggers a toast. The handler still builds the adapter from
			    	// whatever rows were appended before the failure.
			    	loadFailed = true;
			        }
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		
		button1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(my_boke_main.this,fm_but_me.class);
				// All three buttons open their screen for a result with request code 1 and use the
				// same fade transition.
				startActivityForResult(intent, 1);	
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});	
		
		button2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(my_boke_main.this,fm_add_main.class);
				startActivityForResult(intent, 1);	
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});	
		
		
	
		
		button3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(my_boke_main.this,fm_fensi.class);
				startActivityForResult(intent, 1);	
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});	
		
		
	}
	
	   /**
	    * Runs on the main thread after message 1, and only when js parsed. A missing key throws
	    * JSONException, which stops the remaining setText calls, so the labels after it keep their
	    * layout text.
	    */
	   public void bindProfile(){
		  
		   try {
			   loadImage4(js.getString("photo"),R.id.imageView2);
			   textView2.setText("昵称："+js.getString("myname"));
			   textView6.setText("作品数【"+js.getString("zp_count")+"】");
			   textView5.setText("人气数："+js.getString("renqi"));
			   textView4.setText("播客排名："+js.getString("counts"));
		   } catch (JSONException e) {
			
			e.printStackTrace();
		};
		    
 
		    
	   }
	   
	   public void setupListAdapter(){
		   // String.split drops trailing empty strings, so "1,2," gives two items. An empty string
		   // gives one empty item, while listcount stays 0.
		   id = id_id.split(",");
		   idx = idx_id.split(",");
		   title = title_id.split(",");
		   infos = infos_id.split(",");
		   photo = photo_id.split(",");
		   myname = myname_id.split(",");
		   usernam = usernam_id.split(",");
		   times = times_id.split(",");
		   userid = userid_id.split(",");
		   image_url = image_url_id.split(",");
		   pinglun_count = pinglun_count_id.split(",");
		   love = love_id.split(",");
		   mic_url = mic_url_id.split(",");
		   // The adapter gets listcount and the thirteen parallel arrays. The order of the
		   // arguments must match the order of the LoaderAdapter_fm constructor parameters.
		   adapter = new LoaderAdapter_fm(listcount,my_boke_main.this,id,idx,title,infos,photo,myname,usernam,times,userid,image_url,pinglun_count,love,mic_url);
		   mListview.setAdapter(adapter);
	   }
	   
	/**
	 * Volatile because the list worker writes this flag and the main-thread handler reads it.
	 */
	private volatile boolean loadFailed;
	/**
	 * Messages can arrive in either order. Whichever comes first hides the spinner, and message 2
	 * also shows the list.
	 */
	private Handler handler = new Handler() {		
	   public void handleMessage(Message msg) {
	    if ((msg.what == 1)){
		   loading.setVisibility(View.GONE);
		   // js is null if the request or the parse failed.
		   if (js != null) bindProfile();
	    } 
	    if ((msg.what == 2)){
			   if (loadFailed) {
				   Toast.makeText(my_boke_main.this, "加载失败", Toast.LENGTH_SHORT).show();
			   }
			   setupListAdapter();
			   mListview.setVisibility(View.VISIBLE);
			   loading.setVisibility(View.GONE);
		    } 
     }
    };
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if (keyCode== KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount()==0){
			 // Only the first back press sets result 1 and finishes with a fade. Returning false
			 // passes every key event on to default handling.
			 setResult(1);
	         my_boke_main.this.finish();
	         overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		return false;
		}
	
	 private void loadImage4(final String url, final int id) {
		    	 // On a cache hit the drawable is returned and set right away. Otherwise, the
		    	 // callback sets it later on the view found by id.
		    	 Drawable cacheImage = asyncImageLoader3.loadDrawable(url, new AsyncImageLoader3.ImageCallback() {
					
		    		 public void imageLoaded(Drawable imageDrawable) {
		                 ImageView imageViewByTag = (ImageView) findViewById(id);
		                 imageViewByTag.setImageDrawable(imageDrawable);
		                   }});
		           if(cacheImage != null){
		              ImageView imageViewByTag = (ImageView) findViewById(id);
		              imageViewByTag.setImageDrawable(cacheImage);
		            }
		        }   
	 private AsyncImageLoader3 asyncImageLoader3 = new AsyncImageLoader3();
	
     /**
      * Sums the measured height of every item, plus one divider between each pair, and sets that
      * as the list height. For example, three items of 40px with 2px dividers give 40*3 + 2*2 =
      * 124.
      */
     public void setListViewHeightBasedOnChildren(ListView listView) {  
          ListAdapter listAdapter = listView.getAdapter();   
          if (listAdapter == null) {  
                // pre-condition  
                    return;  
         }  
           int totalHeight = 0;  
          int len = listAdapter.getCount();
          for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
                 View listItem = listAdapter.getView(i, null, listView);  
                 listItem.measure(0, 0); // 计算子项View 的宽高  
                 totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
         }  
          ViewGroup.LayoutParams params = listView.getLayoutParams();  
          params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
           listView.setLayoutParams(params);  
    }

}
