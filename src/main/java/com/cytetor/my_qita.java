/*
 * Shows the stored user's list in one of two modes, each loaded on a background thread and drawn
 * on the UI thread. A fetch issues an HTTP GET for the username read once from the "softinfo"
 * preferences. It then appends each JSON object's fields to comma-terminated strings held in
 * instance fields. Last, it posts to handler, whose what value picks the view: 1 builds
 * LoaderAdapter_qita_S after a my_qita_list_out fetch, and 2 builds LoaderAdapter_qita_F after a
 * my_qita_list fetch. The loading panel doubles as a busy flag, so a new fetch starts only once
 * the handler has hidden it. The back key and textView2 both return to qita_main.
 */
package com.cytetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields below are written by whichever fetch thread is running and read by handler on the UI
 * thread; each thread sends its message only after it has finished writing them.
 */
public class my_qita extends Activity {
	private ListView mListview;
	private Thread thread;
	/**
	 * Parsed response of the latest fetch, used only as the source of the field loop.
	 */
	public JSONArray jsonary;
	/**
	 * Raw response body. It stays null when the request throws or the status is not 200, which
	 * then makes the JSON parse throw and take the failure path. Each click resets it to null
	 * first so an earlier body is not parsed again.
	 */
	public String tx_rul = null;
	protected static final String TAG = "qita_main";
	/**
	 * Per-column arrays rebuilt by splitting the *_id strings in setupListAdapter or
	 * setupListAdapter_f. Index i in every array belongs to the same row. They are static, so
	 * every instance of the class shares and overwrites them.
	 */
	public static String[] id ; 
	public static String[] idx ;
	public static String[] qita_info;
	public static String[] address;
	public static String[] money;
	public static String[] spk_url;
	public static String[] usernam;
	public static String[] photo;
	public static String[] myname;
	public static String[] times;
	public static String[] userid;
	public String username;
	/**
	 * Row count handed to the adapter, taken from the count field of the last JSON object. It
	 * stays 0 when the array is empty or the parse fails before any object. Example: two objects
	 * each carrying count "2" leave 2.
	 */
	public int listcount;
	private LoaderAdapter_qita_S adapter;
	private LoaderAdapter_qita_F adapter_f;
	/**
	 * Accumulators holding one entry per row, each followed by a comma; two rows with ids 7 and 9
	 * give "7,9,". Clicks reset them to empty before a new fetch so rows from different loads do
	 * not mix.
	 */
	public String id_id="";
	public String idx_id="";
	public String qita_info_id="";
	public String address_id="";
	public String money_id="";
	public String spk_url_id="";
	public String usernam_id="";
	public String photo_id="";
	public String myname_id="";
	public String times_id="";
	public String userid_id="";	
	public String url;
	public TextView textView4;
	public RelativeLayout loading;
	public TextView textView2;
	ImageView imageView1;
	ImageView imageView2;
	public TextView textView5;
	public TextView TextView01;
	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qita);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);	
		SharedPreferences adInfo = getSharedPreferences("softinfo", MODE_PRIVATE);
		// Uri.encode percent-escapes the stored name so it can be appended to the query string; a
		// missing entry gives an empty value, so the query ends in "username=".
		username= Uri.encode(adInfo.getString("username", ""));	
		textView4 =(TextView)this.findViewById(R.id.textView4);
		textView5 =(TextView)this.findViewById(R.id.textView5);	
		TextView01 =(TextView)this.findViewById(R.id.TextView01);
		textView2 =(TextView)this.findViewById(R.id.textView2);
		imageView1=(ImageView)this.findViewById(R.id.imageView1);
		imageView2=(ImageView)this.findViewById(R.id.imageView2);	
		// Initial images match the my_qita_list_out mode loaded below: imageView1 shows thumb_dn
		// and imageView2 shows thumb_up.
		imageView1.setBackgroundResource(R.drawable.thumb_dn);
		imageView2.setBackgroundResource(R.drawable.thumb_up);
		mListview = (ListView) this.findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		// The list stays hidden and the loading panel shown until handler receives a 1 or a 2.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		// The helper reads only its argument, so a fresh instance behaves the same. The list has
		// no adapter yet, so the call returns at its null check and leaves the height unchanged.
		new my_qita().setListViewHeightBasedOnChildren(mListview);
		loading =(RelativeLayout)this.findViewById(R.id.loading);
		// A visible loading panel is the busy signal every fetching click handler checks before
		// starting another thread.
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The initial fetch targets my_qita_list_out and ends with message 1, the same
				// path that TextView01, imageView1 and textView4 take.
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_qita_list_out?username="+username;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// EntityUtils.toString reads the whole body into a String; any other
						// status code leaves tx_rul null.
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The connection manager is shut down whether execute succeeded or threw, so
					// the client's connections are released before parsing starts.
					httpClient.getConnectionManager().shutdown();
				}
				try {
					// A null tx_rul, or a body that is not a JSON array, throws here and goes to
					// the catch.
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						// Every field is appended once per object, in object order, so the split
						// arrays line up by row.
						id_id=id_id + jsonobj.getString("id")+",";
						idx_id=idx_id + jsonobj.getString("idx")+",";
						// Commas inside qita_info, address, username and myname are replaced with
						// two spaces so they cannot add separators; the other fields are appended
						// unchanged.
						qita_info_id=qita_info_id+jsonobj.getString("qita_info").replace(",","  ")+",";
						address_id=address_id + jsonobj.getString("address").replace(",","  ")+",";
						money_id=money_id + jsonobj.getString("money")+",";
						spk_url_id=spk_url_id + jsonobj.getString("spk_url")+",";
						usernam_id=usernam_id + jsonobj.getString("username").replace(",","  ")+",";
						photo_id=photo_id + jsonobj.getString("photo")+",";
						myname_id=myname_id + jsonobj.getString("myname").replace(",","  ")+",";
						times_id=times_id + jsonobj.getString("times")+",";
						userid_id=userid_id + jsonobj.getString("userid")+",";
						// Overwritten on each iteration, so only the last object's count survives.
						// Integer.parseInt throws on non-numeric text, which lands in the catch
						// below.
						listcount = Integer.parseInt(jsonobj.getString("count"));						
					}		
				}
				catch (Exception e) {
					// On failure this posts 0 for the toast, then execution continues and 1 is
					// still posted. The list is then built from whatever rows were appended before
					// the exception, and the loading panel is hidden.
					handler.sendEmptyMessage(0);
				}
				// Reached on both the success and the failure path, so each fetch ends by hiding
				// the loading panel.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				}
		});
		thread.start();
		
		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignores the click while a fetch is running, so a second thread is not started
				// while one is still appending to the accumulators.
				if (loading.getVisibility() == View.VISIBLE) return;
				// Clears all row state before the new thread starts; without this, the new rows
				// would be appended after the previous load's rows.
				tx_rul = null;
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				id_id="";
				idx_id="";
				qita_info_id="";
				address_id="";
				money_id="";
				spk_url_id="";
				usernam_id="";
				photo_id="";
				myname_id="";
				times_id="";
				userid_id="";
				listcount=0;
				// Same fetch as the initial load: my_qita_list_out, then message 1.
				thread = new Thread(new Runnable() {
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_qita_list_out?username="+username;
						HttpGet request = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient httpClient = new DefaultHttpClient(params);
						try {
							HttpResponse response = httpClient.execute(request);
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								tx_rul = EntityUtils.toString(response.getEntity());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
						try {
							jsonary = new JSONArray(tx_rul);
							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj = jsonary.getJSONObject(i);
								id_id=id_id + jsonobj.getString("id")+",";
								idx_id=idx_id + jsonobj.getString("idx")+",";
								qita_info_id=qita_info_id+jsonobj.getString("qita_info").replace(",","  ")+",";
								address_id=address_id + jsonobj.getString("address").replace(",","  ")+",";
								money_id=money_id + jsonobj.getString("money")+",";
								spk_url_id=spk_url_id + jsonobj.getString("spk_url")+",";
								usernam_id=usernam_id + jsonobj.getString("username").replace(",","  ")+",";
								photo_id=photo_id + jsonobj.getString("photo")+",";
								myname_id=myname_id + jsonobj.getString("myname").replace(",","  ")+",";
								times_id=times_id + jsonobj.getString("times")+",";
								userid_id=userid_id + jsonobj.getString("userid")+",";
								listcount = Integer.parseInt(jsonobj.getString("count"));						
							}		
						}
						catch (Exception e) {
							handler.sendEmptyMessage(0);
						}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						}
				});
				thread.start();	
			}
		});
		// imageView1 and textView4 both select the my_qita_list_out mode and mark imageView1 with
		// thumb_dn.
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul = null;
				imageView1.setBackgroundResource(R.drawable.thumb_dn);
				imageView2.setBackgroundResource(R.drawable.thumb_up);
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				id_id="";
				idx_id="";
				qita_info_id="";
				address_id="";
				money_id="";
				spk_url_id="";
				usernam_id="";
				photo_id="";
				myname_id="";
				times_id="";
				userid_id="";
				listcount=0;
				thread = new Thread(new Runnable() {
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_qita_list_out?username="+username;
						HttpGet request = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient httpClient = new DefaultHttpClient(params);
						try {
							HttpResponse response = httpClient.execute(request);
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								tx_rul = EntityUtils.toString(response.getEntity());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
						try {
							jsonary = new JSONArray(tx_rul);
							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj = jsonary.getJSONObject(i);
								id_id=id_id + jsonobj.getString("id")+",";
								idx_id=idx_id + jsonobj.getString("idx")+",";
								qita_info_id=qita_info_id+jsonobj.getString("qita_info").replace(",","  ")+",";
								address_id=address_id + jsonobj.getString("address").replace(",","  ")+",";
								money_id=money_id + jsonobj.getString("money")+",";
								spk_url_id=spk_url_id + jsonobj.getString("spk_url")+",";
								usernam_id=usernam_id + jsonobj.getString("username").replace(",","  ")+",";
								photo_id=photo_id + jsonobj.getString("photo")+",";
								myname_id=myname_id + jsonobj.getString("myname").replace(",","  ")+",";
								times_id=times_id + jsonobj.getString("times")+",";
								userid_id=userid_id + jsonobj.getString("userid")+",";
								listcount = Integer.parseInt(jsonobj.getString("count"));						
							}		
						}
						catch (Exception e) {
							handler.sendEmptyMessage(0);
						}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						}
				});
				thread.start();	
			}
		});
		// Same behaviour as the imageView1 handler above.
		textView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul = null;
				imageView1.setBackgroundResource(R.drawable.thumb_dn);
				imageView2.setBackgroundResource(R.drawable.thumb_up);
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				id_id="";
				idx_id="";
				qita_info_id="";
				address_id="";
				money_id="";
				spk_url_id="";
				usernam_id="";
				photo_id="";
				myname_id="";
				times_id="";
				userid_id="";
				listcount=0;
				thread = new Thread(new Runnable() {
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_qita_list_out?username="+username;
						HttpGet request = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient httpClient = new DefaultHttpClient(params);
						try {
							HttpResponse response = httpClient.execute(request);
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								tx_rul = EntityUtils.toString(response.getEntity());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
						try {
							jsonary = new JSONArray(tx_rul);
							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj = jsonary.getJSONObject(i);
								id_id=id_id + jsonobj.getString("id")+",";
								idx_id=idx_id + jsonobj.getString("idx")+",";
								qita_info_id=qita_info_id+jsonobj.getString("qita_info").replace(",","  ")+",";
								address_id=address_id + jsonobj.getString("address").replace(",","  ")+",";
								money_id=money_id + jsonobj.getString("money")+",";
								spk_url_id=spk_url_id + jsonobj.getString("spk_url")+",";
								usernam_id=usernam_id + jsonobj.getString("username").replace(",","  ")+",";
								photo_id=photo_id + jsonobj.getString("photo")+",";
								myname_id=myname_id + jsonobj.getString("myname").replace(",","  ")+",";
								times_id=times_id + jsonobj.getString("times")+",";
								userid_id=userid_id + jsonobj.getString("userid")+",";
								listcount = Integer.parseInt(jsonobj.getString("count"));						
							}		
						}
						catch (Exception e) {
							handler.sendEmptyMessage(0);
						}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						}
				});
				thread.start();	
			}
		});
		// imageView2 and textView5 select the other mode. They swap the thumb images, fetch
		// my_qita_list instead, and post 2 so the handler builds the F adapter.
		imageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul = null;
				imageView1.setBackgroundResource(R.drawable.thumb_up);
				imageView2.setBackgroundResource(R.drawable.thumb_dn);	
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				id_id="";
				idx_id="";
				qita_info_id="";
				address_id="";
				money_id="";
				spk_url_id="";
				usernam_id="";
				photo_id="";
				myname_id="";
				times_id="";
				userid_id="";
				listcount=0;
				thread = new Thread(new Runnable() {
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_qita_list?username="+username;
						HttpGet request = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient httpClient = new DefaultHttpClient(params);
						try {
							HttpResponse response = httpClient.execute(request);
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								tx_rul = EntityUtils.toString(response.getEntity());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
						try {
							jsonary = new JSONArray(tx_rul);
							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj = jsonary.getJSONObject(i);
								id_id=id_id + jsonobj.getString("id")+",";
								idx_id=idx_id + jsonobj.getString("idx")+",";
								qita_info_id=qita_info_id+jsonobj.getString("qita_info").replace(",","  ")+",";
								address_id=address_id + jsonobj.getString("address").replace(",","  ")+",";
								money_id=money_id + jsonobj.getString("money")+",";
								spk_url_id=spk_url_id + jsonobj.getString("spk_url")+",";
								usernam_id=usernam_id + jsonobj.getString("username").replace(",","  ")+",";
								photo_id=photo_id + jsonobj.getString("photo")+",";
								myname_id=myname_id + jsonobj.getString("myname").replace(",","  ")+",";
								times_id=times_id + jsonobj.getString("times")+",";
								userid_id=userid_id + jsonobj.getString("userid")+",";
								listcount = Integer.parseInt(jsonobj.getString("count"));						
							}		
						}
						catch (Exception e) {
							handler.sendEmptyMessage(0);
						}
						Message msg = new Message();
						// Message 2 routes the handler to setupListAdapter_f instead of
						// setupListAdapter.
						msg.what = 2;
						handler.sendMessage(msg);
						}
				});
				thread.start();					
			}
		});
		// Same behaviour as the imageView2 handler above.
		textView5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (loading.getVisibility() == View.VISIBLE) return;
				tx_rul = null;
				imageView1.setBackgroundResource(R.drawable.thumb_up);
				imageView2.setBackgroundResource(R.drawable.thumb_dn);	
				mListview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				id_id="";
				idx_id="";
				qita_info_id="";
				address_id="";
				money_id="";
				spk_url_id="";
				usernam_id="";
				photo_id="";
				myname_id="";
				times_id="";
				userid_id="";
				listcount=0;
				thread = new Thread(new Runnable() {
					public void run() {
						String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/my_qita_list?username="+username;
						HttpGet request = new HttpGet(info);
						HttpParams params = new BasicHttpParams();
						HttpClient httpClient = new DefaultHttpClient(params);
						try {
							HttpResponse response = httpClient.execute(request);
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								tx_rul = EntityUtils.toString(response.getEntity());
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
						try {
							jsonary = new JSONArray(tx_rul);
							for (int i = 0; i < jsonary.length(); i++) {
								JSONObject jsonobj = jsonary.getJSONObject(i);
								id_id=id_id + jsonobj.getString("id")+",";
								idx_id=idx_id + jsonobj.getString("idx")+",";
								qita_info_id=qita_info_id+jsonobj.getString("qita_info").replace(",","  ")+",";
								address_id=address_id + jsonobj.getString("address").replace(",","  ")+",";
								money_id=money_id + jsonobj.getString("money")+",";
								spk_url_id=spk_url_id + jsonobj.getString("spk_url")+",";
								usernam_id=usernam_id + jsonobj.getString("username").replace(",","  ")+",";
								photo_id=photo_id + jsonobj.getString("photo")+",";
								myname_id=myname_id + jsonobj.getString("myname").replace(",","  ")+",";
								times_id=times_id + jsonobj.getString("times")+",";
								userid_id=userid_id + jsonobj.getString("userid")+",";
								listcount = Integer.parseInt(jsonobj.getString("count"));						
							}		
						}
						catch (Exception e) {
							handler.sendEmptyMessage(0);
						}
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						}
				});
				thread.start();					
			}
		});
		// Opens qita_main with a fade and finishes this activity, the same as the back key.
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(my_qita.this,qita_main.class);
		        startActivity(intent);	
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	
			}
		});
	}
	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may touch
	 * views; the fetch threads only post to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A 0 only shows the failure toast; the 1 or 2 that follows does the rendering.
			if (msg.what == 0) {
				Toast.makeText(my_qita.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.what == 1) {
				// The adapter is set before the list is shown and the loading panel hidden, and
				// hiding the panel re-enables the fetching click handlers.
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
			else if(msg.what == 2){
				setupListAdapter_f();	
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Turns the accumulators into per-column arrays and binds them to LoaderAdapter_qita_S with
	 * mode "1".
	 */
	public void setupListAdapter() {  
        //保留空字段
        id = id_id.split(",", -1);   
        idx = idx_id.split(",", -1);   
        qita_info = qita_info_id.split(",", -1);
        address = address_id.split(",", -1);
        money = money_id.split(",", -1);
        spk_url = spk_url_id.split(",", -1);
        usernam = usernam_id.split(",", -1);
        photo = photo_id.split(",", -1);
        myname = myname_id.split(",", -1);
        times = times_id.split(",", -1);
        userid = userid_id.split(",", -1);
        // Each array is one longer than the row count because the limit -1 keeps the trailing
        // empty entry: "7,9," splits into ["7", "9", ""], and an empty accumulator gives [""]. For
        // that reason listcount, not an array length, is passed as the row count.
        adapter = new LoaderAdapter_qita_S(listcount,this,id,idx,qita_info,address,money,spk_url,usernam,photo,myname,times,userid,"1");
        mListview.setAdapter(adapter);
    }
	/**
	 * Same split as setupListAdapter, but it binds LoaderAdapter_qita_F with mode "2"; used after
	 * a my_qita_list fetch.
	 */
	public void setupListAdapter_f() {  	
        //保留空字段
        id = id_id.split(",", -1);   
        idx = idx_id.split(",", -1);   
        qita_info = qita_info_id.split(",", -1);
        address = address_id.split(",", -1);
        money = money_id.split(",", -1);
        spk_url = spk_url_id.split(",", -1);
        usernam = usernam_id.split(",", -1);
        photo = photo_id.split(",", -1);
        myname = myname_id.split(",", -1);
        times = times_id.split(",", -1);
        userid = userid_id.split(",", -1);
        adapter_f = new LoaderAdapter_qita_F(listcount,this,id,idx,qita_info,address,money,spk_url,usernam,photo,myname,times,userid,"2");
        mListview.setAdapter(adapter_f);	
    }
	/**
	 * Sets the list's layout height to the total needed to show every row: the sum of each row's
	 * measured height plus one divider between each pair of rows.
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
	        // Passes no view to reuse, so the adapter builds each row just for measuring.
	        View listItem = listAdapter.getView(i, null, listView);      
	        listItem.measure(0, 0); // 计算子项View 的宽高      
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度      
	    }      	
	    ViewGroup.LayoutParams params = listView.getLayoutParams();      
	    // Example: 3 rows of 80 px with a divider height of 0 give 240; with a 2 px divider the
	    // result is 240 + 2 * 2 = 244.
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));      
	    // listView.getDividerHeight()获取子项间分隔符占用的高度      
	    // params.height最后得到整个ListView完整显示需要的高度      
	    listView.setLayoutParams(params);   
	    }
	/**
	 * Back on its first key-down event (repeat count 0) returns to qita_main with a fade, like
	 * textView2; holding the key does not open it again. The method returns false for every key,
	 * including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Intent intent = new Intent();
				intent = new Intent(my_qita.this,qita_main.class);
		        startActivity(intent);	
				finish();	
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			return false;	
	    }
	}
