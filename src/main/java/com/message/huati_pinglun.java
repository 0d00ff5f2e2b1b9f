/*
 * Shows the comment thread for one item, whose id arrives as the "idx" intent extra, and lets the
 * user post a new comment to it. A worker thread fetches a JSON array over HTTP GET and appends
 * each row's fields to the comma-joined accumulator strings, then posts message 1. On the main
 * thread, the handler splits those strings into parallel arrays and builds the list adapter.
 * Posting a comment also runs on a worker thread, and a success triggers reloadComments, which
 * must clear the accumulators before starting its own fetch.
 */
package com.message;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian;
import com.w.LoaderAdapter_huifu;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class huati_pinglun extends Activity {

	protected static final String TAG = "xinxianshi";
	/**
	 * Raw response body of the list request; it stays null if the status is not 200 or the request
	 * throws, and the JSON parse below then throws into its catch.
	 */
	public String tx_rul = null;
	public JSONArray jsonary;
	/**
	 * Parallel arrays rebuilt by setupListAdapter; index i of each array belongs to the same
	 * comment row.
	 */
	public static String[] photo, userid, numberid, times, usernam, myname,
			info, idx; 
	public String username, url,idxx;
	
	/**
	 * Each fetched row appends "value," to every accumulator, so two rows give for example "7,9,".
	 * Entries line up by index only while no value itself contains an ASCII comma.
	 */
	public String userid_id = "", numberid_id = "", myname_id = "",photo_id = "", times_id = "", usernam_id = "", info_id = "",idx_id = "";
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.huati_pinglun);
		
		// permitAll lifts the ban on network calls on the main thread, although the requests in
		// this class run on worker threads.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		//取用户名
		SharedPreferences preferences = getSharedPreferences("softinfo", Activity.MODE_PRIVATE);
		username = preferences.getString("username", "");
		
		//消除通知
				NotificationManager manager1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
				// Clears the notification posted with id 189 once this screen opens.
				manager1.cancel(189);

		//取消息界面传过来的值
						Intent intent=getIntent(); 
			        	Bundle bundle =intent.getExtras(); 
			        	// The caller must pass an "idx" extra; getExtras returns null when the
			        	// intent carries no extras, and the next call would then throw.
			        	idxx = bundle.getString("idx");

		textView3 = (TextView) findViewById(R.id.textView3);
		textView2 = (TextView) findViewById(R.id.textView2);
		editText1 = (EditText) findViewById(R.id.editText1);
		
		button1 = (Button) findViewById(R.id.button1);
		
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(1);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());

		loading = (RelativeLayout) findViewById(R.id.loading);
		// The spinner stays visible until the handler receives message 1.
		loading.setVisibility(View.VISIBLE);

		//多行文本框设置回车为换行
		editText1.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
        	  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                // Returning false for Enter or for a null event lets the default handling insert a
                // newline; every other editor action is consumed.
                if(event==null||event.getKeyCode()==KeyEvent.KEYCODE_ENTER){  
                    return false;  
                }  
                return true;  
            }  
  
        });  
		
		

		thread = new Thread(new Runnable() {
			public void run() {
				String info= BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_huati_pinglun_message?idx="+idxx;
				HttpGet request = new HttpGet(info);
				HttpParams httpParameters = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse response = httpclient.execute(request);
					// A non-200 status leaves tx_rul as it was, so the parse below fails and
					// message 4 is sent.
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = (EntityUtils.toString(response.getEntity()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether or not execute threw, so the connection manager is released on
					// every path.
					httpclient.getConnectionManager().shutdown();
				}
				try {
					jsonary = new JSONArray(tx_rul);
					for (int i = 0; i < jsonary.length(); i++) {
						JSONObject jsonobj = jsonary.getJSONObject(i);
						userid_id += jsonobj.getString("userid") + ",";
						// Stores the row position rather than a server field.
						numberid_id += i + ",";
						myname_id += jsonobj.getString("myname") + ",";
						photo_id += jsonobj.getString("photo") + ",";
						times_id += jsonobj.getString("times") + ",";
						usernam_id  += jsonobj.getString("username") + ",";
						info_id += jsonobj.getString("info") + ",";
						idx_id += jsonobj.getString("id") + ",";

						// This value is overwritten on every row, so it ends as the last row's
						// "count", or stays 0 when the array is empty.
						listcount = Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					// After the failure toast, execution still falls through to message 1, which
					// shows whatever rows were accumulated before the exception.
					handler.sendEmptyMessage(4);
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		
		//返回键事件
				textView2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Result code 1 tells the calling activity that this screen closed; the
						// back key sets the same code.
						setResult(1);
						huati_pinglun.this.finish();  
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				});
				
				//发送按钮事件
				button1.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						
						// The text is normalized by removing spaces, turning ASCII commas into
						// full-width ones and turning each newline into six spaces. Spaces are
						// removed before newlines expand, so "   " becomes empty and is rejected,
						// but "\n" becomes six spaces and passes.
						if(editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      ").equals("")){
							
							Toast.makeText(huati_pinglun.this, "请输入评论信息！", Toast.LENGTH_LONG).show();
							
						}
						
						else{
							// The limit applies to the normalized text, so each newline counts as
							// 6 characters: 95 letters plus one newline gives 101 and is rejected.
							if (editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      ").length() >100) {
								Toast.makeText(huati_pinglun.this, "评论信息不能大于100字", Toast.LENGTH_LONG).show();
							}
							else{
								loading.setVisibility(View.VISIBLE);
								thread = new Thread(new Runnable() {
									public void run() {
										// The same normalization is applied again before
										// Uri.encode, so the server receives the text that passed
										// the checks.
										String info= BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_huati_pinglun?idx="+idxx+"&"+"info="+Uri.encode(editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      "))+"&username="+Uri.encode(username);
										HttpGet request = new HttpGet(info);
										HttpParams httpParameters = new BasicHttpParams();
										HttpClient httpclient = new DefaultHttpClient(httpParameters);
										boolean ok = false;
										try {
											HttpResponse response = httpclient.execute(request);
											if (response.getStatusLine().getStatusCode() == 200) {
												url = (EntityUtils.toString(response.getEntity()));
												ok = true;
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											httpclient.getConnectionManager().shutdown();
										}
										Message msg = new Message();
										// 2 means the server answered 200; 3 covers both a non-200
										// status and an exception.
										msg.what = ok ? 2 : 3;
										handler.sendMessage(msg);
									}
								});
								thread.start();
							}
						}
					}
					
				});
				
				//点击标题刷新事件
				textView3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The refresh is skipped while the last load or post thread runs, because
						// every load appends to the same shared accumulator strings.
						if (!thread.isAlive()) {
							reloadComments();
						}
					}
				});
	}
	private ListView mListview;
	private LoaderAdapter_huifu adapter;
	public TextView textView2,textView3;
	public Button button1;
	public EditText editText1;
	public RelativeLayout loading;
	public int listcount;
	private Thread thread;

	
	/**
	 * Created without a Looper argument on the activity's thread, so handleMessage runs on the UI
	 * thread and can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
			else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				
				// A successful post refetches the whole list, which also clears the input box.
				reloadComments();
				
			}
			else if (msg.what == 3) {
				loading.setVisibility(View.GONE);
				Toast.makeText(huati_pinglun.this, "评论失败，请重试！", Toast.LENGTH_LONG).show();
			}
			else if (msg.what == 4) {
				Toast.makeText(huati_pinglun.this, "评论加载失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * String.split drops trailing empty strings, so "7,9," gives two entries. An empty accumulator
	 * gives a one-element array holding "", which is why the adapter also receives listcount.
	 */
	public void setupListAdapter() {

		userid = userid_id.split(",");
		numberid = numberid_id.split(",");
		myname  = myname_id.split(",");
		photo = photo_id.split(",");
		times = times_id.split(",");
		usernam = usernam_id.split(",");
		info = info_id.split(",");
		idx = idx_id.split(",");
		
		adapter = new LoaderAdapter_huifu(listcount, huati_pinglun.this, userid, numberid,
				myname, photo, times, usernam,
				info, idx);
		mListview.setAdapter(adapter);
	}

		/**
		 * Opens the profile screen of the commenter by reading the user id from the clicked row's
		 * R.id.userid text view.
		 */
		private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			    
			        TextView ids = (TextView) view.findViewById(R.id.userid);
			        
			        Intent myIntent = new Intent();
					myIntent.setClass(huati_pinglun.this, my_kongjian.class);
					myIntent.putExtra("idx",ids.getText().toString());
					huati_pinglun.this.startActivityForResult(myIntent, 1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			        
			}
		}
		
		public void reloadComments(){
			mListview.setVisibility(View.GONE);		
			loading.setVisibility(View.VISIBLE);

			editText1.setText("");
			
			// The worker appends to these fields, so they must be reset here; otherwise the old
			// rows would be listed again ahead of the new ones.
			userid_id = "";
			numberid_id = "";
			myname_id = "";
			photo_id = "";
			times_id = "";
			usernam_id = "";
			info_id = "";
			idx_id = "";
			listcount=0;
			// With tx_rul reset, a failed request makes the parse fail instead of reusing the
			// previous response.
			tx_rul=null;
			
			thread = new Thread(new Runnable() {
				public void run() {
					String info= BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_huati_pinglun_message?idx="+idxx;
					HttpGet request = new HttpGet(info);
					HttpParams httpParameters = new BasicHttpParams();
					HttpClient httpclient = new DefaultHttpClient(httpParameters);
					try {
						HttpResponse response = httpclient.execute(request);
						if (response.getStatusLine().getStatusCode() == 200) {
							tx_rul = (EntityUtils.toString(response.getEntity()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						httpclient.getConnectionManager().shutdown();
					}
					try {
						jsonary = new JSONArray(tx_rul);
						for (int i = 0; i < jsonary.length(); i++) {
							JSONObject jsonobj = jsonary.getJSONObject(i);
							userid_id += jsonobj.getString("userid") + ",";
							numberid_id += i + ",";
							myname_id += jsonobj.getString("myname") + ",";
							photo_id += jsonobj.getString("photo") + ",";
							times_id += jsonobj.getString("times") + ",";
							usernam_id  += jsonobj.getString("username") + ",";
							info_id += jsonobj.getString("info") + ",";
							idx_id += jsonobj.getString("id") + ",";

							listcount = Integer.parseInt(jsonobj.getString("count"));
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(4);
					}
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			});
			thread.start();
		}
    /**
     * The height is the sum of all item heights plus one divider between each pair: three 40px
     * items with a 1px divider give 120 + 2 = 122.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {// 动态算出LISTVIEW的高。
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height
            // without any parent constraint.
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
	
	//监听返回键
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {

				// Only the first down event of the back key closes the screen, so holding the key
				// does not repeat the finish; the method returns false for all keys.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					setResult(1);
					huati_pinglun.this.finish();  
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
				return false;
			}
}
