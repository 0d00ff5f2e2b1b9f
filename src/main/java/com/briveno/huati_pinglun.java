/*
 * Activity that fetches the comments for the item named by the "idx" Intent extra, lists them, and
 * posts new ones. A worker thread downloads a JSON array and appends each field to a comma-joined
 * string. It then posts message 1 to the handler, whose showComments splits those strings into
 * parallel static arrays for the adapter. The send button starts a thread that posts 2 or 3.
 * Message 2 calls reloadComments, which empties the accumulators and refetches. The loading
 * panel's visibility acts as the busy flag that the send and refresh buttons check before starting
 * work.
 */
package com.briveno;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class huati_pinglun extends Activity 
{
	protected static final String TAG = "xinxianshi"; 
	
	/**
	 * Raw body of the last comment-list response; it is set only when the server answers 200.
	 */
	public String tx_rul=null;
	/**
	 * Comma-joined accumulators, one per JSON field, grown by the fetch thread and split by
	 * showComments; they must be emptied before every refetch or rows repeat.
	 */
	public  String userid_id="";
	public  String numberid_id="";
	public  String myname_id="";
	public  String photo_id="";
	public  String times_id="";
	public  String usernam_id="";
	public  String info_id="";
	public  String idx_id="";
	public  String yuanxi_id="";
	
	/**
	 * Row count taken from the "count" field of the last parsed object; it stays 0 when the array
	 * is empty.
	 */
	public int listcount;
	/**
	 * Parallel per-row arrays built by showComments. They are static, so every instance of this
	 * class and its subclasses shares them.
	 */
	public static String userid[];
	public static String numberid[];
	public static String myname[];
	public static String photo[];
	public static String times[];
	public static String usernam[];
	public static String info[];
	public static String idx[];
	public static String yuanxi[];
	
	public String username;
	/**
	 * Item key from the launching Intent; both the select and add requests send it as idx.
	 */
	public String idxx;
	public JSONArray jsonary;
	private BaseAdapter adapter;
	private ListView mListview;
	private Thread thread;
	public TextView textView3,textView2;
	public EditText editText1;
	public Button button1;
	/**
	 * Body returned by the add request; null means it failed, which selects message 3 over 2.
	 */
	public String url;
	public RelativeLayout loading;
	/** The screen's layout; com.evnono.xq.huati_info shows the topic above the same comments. */
	protected int layout = R.layout.huati_pinglun;
	/** Comments are select_<kind>_pinglun / add_<kind>_pinglun (que_pinglun, player_pinglun set theirs). */
	protected String kind = "huati";

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		setContentView(layout);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		SharedPreferences info = getSharedPreferences("softinfo", MODE_PRIVATE);		
		username = info.getString("username", "");		
		// The launching Intent must carry an extras bundle, or getExtras() returns null here.
		idxx = this.getIntent().getExtras().getString("idx");	
		textView3 = (TextView)findViewById(R.id.textView3);
		textView2 = (TextView)findViewById(R.id.textView2);
		editText1 = (EditText)findViewById(R.id.editText1);
		button1 = (Button)findViewById(R.id.button1);
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(Color.TRANSPARENT);
		// The list stays hidden and the loading panel shown until message 1 arrives.
		mListview.setVisibility(View.GONE);	
		mListview.setDividerHeight(0);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());
		
		loading = (RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returning false for an Enter key event lets the EditText handle it normally.
				// Every other editor action, including IME actions with a null event, is consumed.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER )
				{
					return false;
				}
				return true;
			}
		});
		
		thread = new Thread(new Runnable() 
		{						
			@Override
			public void run() 
			{
				String strURL = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_pinglun?idx="+idxx;
				HttpGet mHttpGet = new HttpGet(strURL);
				HttpParams params = new BasicHttpParams();
				HttpClient hClient = new DefaultHttpClient(params);
				try 
			    {
			      HttpResponse response = hClient.execute(mHttpGet);
			      // On a non-200 status, tx_rul keeps its previous value, null on the first load.
			      if (response.getStatusLine().getStatusCode() == 200) 
			      {
			        tx_rul = EntityUtils.toString(response.getEntity());
			      }
			    }
			    catch (Exception e) 
			    {
			      e.printStackTrace();
			    } 
			    finally 
			    {
			      // Runs in finally so the client's connections are released whether execute
			      // succeeded or threw.
			      hClient.getConnectionManager().shutdown();
			    }
				try
				{
					jsonary = new JSONArray(tx_rul);
					for(int i=0;i<jsonary.length();i++) 
					{
	                    JSONObject jsonobj=jsonary.getJSONObject(i);
	                    
	                    // Each value is followed by a comma. String.split drops the trailing empty
	                    // piece, so two rows give "u1,u2," and then ["u1","u2"].
	                    userid_id = userid_id+jsonobj.getString("userid")+",";
	                    numberid_id = numberid_id+i+",";
	                    // Commas inside free text become full-width commas so they cannot split
	                    // one value into two columns. With info values "a,b" and "c", the string
	                    // becomes "a，b,c," and splits into ["a，b","c"].
	                    myname_id = myname_id+jsonobj.getString("myname").replace(",", "，")+",";
	                    photo_id = photo_id+jsonobj.getString("photo")+",";
	                    times_id = times_id+jsonobj.getString("times")+",";
	                    usernam_id = usernam_id+jsonobj.getString("username")+",";
	                    info_id = info_id+jsonobj.getString("info").replace(",", "，")+",";
	                    idx_id = idx_id+jsonobj.getString("id")+",";
	                    yuanxi_id = yuanxi_id+jsonobj.getString("yuanxi").replace(",", "，")+",";
	                    // Overwritten on every iteration, so the last object's count wins.
	                    listcount = Integer.parseInt(jsonobj.getString("count") );
					}
				}
				catch(Exception e)
			    {
					// Reports a load or parse failure. Message 1 still follows below, so the list
					// is rebuilt from whatever was accumulated.
					handler.sendEmptyMessage(4);
			    }	

				Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
			}
		});
		thread.start();	
		
		textView2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{		
				// Result code 1 is also what the back key returns, so the caller sees the same
				// outcome either way.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); //淡入淡出效果	
			}
		});
		
		button1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Text is normalised before checking: spaces are removed, commas become full-width
				// and each newline becomes six spaces. For example, "a b\nc" becomes "ab      c"
				// (9 chars), which passes both checks.
				if(editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      ").equals(""))
				{
					Toast.makeText(huati_pinglun.this, "请输入评论信息！", Toast.LENGTH_LONG).show();
				}
				else if(editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      ").length()>100)
				{
					Toast.makeText(huati_pinglun.this, "评论信息不能大于100字", Toast.LENGTH_LONG).show();
				}
				else if(loading.getVisibility() != View.VISIBLE)
				{
					loading.setVisibility(View.VISIBLE);
					// The button is hidden until message 2 or 3 brings it back, which blocks
					// double posting.
					button1.setVisibility(View.GONE);										
					thread = new Thread(new Runnable() 
					{						
						@Override
						public void run() 
						{
							// Reset first so a response left over from an earlier post cannot turn
							// a failed send into message 2.
							url = null;
							String strURL = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_" + kind + "_pinglun?"
									+ "idx="+idxx
									+ "&info="+encodeParam(editText1.getText().toString().replace(" ","").replace(",","，").replace("\n","      "))
									+ "&username="+encodeParam(username);							
							HttpGet mHttpGet = new HttpGet(strURL);
							HttpParams params = new BasicHttpParams();
							HttpClient hClient = new DefaultHttpClient(params);			
						    try 
						    {
						      HttpResponse response = hClient.execute(mHttpGet);
						      if (response.getStatusLine().getStatusCode() == 200) 
						      {
						        url = EntityUtils.toString(response.getEntity());
						      }
						    }
						    catch (Exception e) 
						    {
						      e.printStackTrace();
						    } 
						    finally 
						    {
						      hClient.getConnectionManager().shutdown();
						    }

							Message msg = new Message();
			                // Any 200 body counts as success, whatever its content.
			                msg.what = url != null ? 2 : 3;
			                handler.sendMessage(msg);
						}
					});
					thread.start();
				}				
			}
		});
		
		textView3.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Refresh is ignored while a load or send is in flight.
				if(loading.getVisibility() != View.VISIBLE)
				{
					reloadComments();
				}
			}
		});
	}
	
	// Query parameters are URL-encoded so user text cannot break or extend the request
	private static String encodeParam(String value)
	{
		try
		{
			// UTF-8 is a charset every Java platform must support, so the fallback to the raw
			// value is not reached in practice.
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return value;
		}
	}
	
	/**
	 * Built during field initialisation on the thread that constructs the activity, so its
	 * messages run there and may touch views. Codes: 1 = list fetched, 2 = post succeeded, 3 =
	 * post failed, 4 = load failed.
	 */
	private android.os.Handler handler = new android.os.Handler()
	{
        public void handleMessage(Message msg) 
        {
            if (msg.what == 1) 
            {      
            	showComments();
    			mListview.setVisibility(View.VISIBLE);
    			loading.setVisibility(View.GONE);      	
            }
            else if (msg.what == 2) 
            {      
            	loading.setVisibility(View.GONE);
            	button1.setVisibility(View.VISIBLE);
            	// After a successful post, reloading clears the input box and shows the list
            	// including the new comment.
            	reloadComments();
            }
            else if (msg.what == 3) 
            {      
            	loading.setVisibility(View.GONE);
            	button1.setVisibility(View.VISIBLE);
            	Toast.makeText(huati_pinglun.this, "评论发送失败，请重试", Toast.LENGTH_LONG).show();
            }
            else if (msg.what == 4) 
            {      
            	Toast.makeText(huati_pinglun.this, "加载失败", Toast.LENGTH_LONG).show();
            }
        }
    };
    
    public void showComments()
	{  	
    	// "".split(",") yields one empty element, so an empty response still gives one-element
    	// arrays; listcount (0) tells the adapter how many rows exist.
    	userid = userid_id.split(",");
    	numberid = numberid_id.split(",");
    	myname = myname_id.split(",");
    	photo = photo_id.split(",");
    	times = times_id.split(",");
    	usernam = usernam_id.split(",");
    	info = info_id.split(",");
    	idx = idx_id.split(",");
    	yuanxi = yuanxi_id.split(",");  	    	
    	adapter = adapter();
		mListview.setAdapter(adapter);
	}

	/** The comment rows; player_pinglun shows them with its own. */
	protected BaseAdapter adapter() {
		return new LoaderAdapter_huifu(listcount,this,userid,numberid,myname,photo,times,usernam,info,idx,yuanxi);
	}
    
    private class OnItemClickListenerImpl implements OnItemClickListener
	{ 		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		{
			// The user id comes from the row's R.id.userid view, filled by the adapter. It is
			// passed as "idx" to my_kongjian, started with request code 1.
			TextView ids = (TextView) view.findViewById(R.id.userid);
			Intent intent = new Intent();
			intent = new Intent(huati_pinglun.this, my_kongjian.class);
			intent.putExtra("idx",ids.getText().toString());
			huati_pinglun.this.startActivityForResult(intent, 1);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); //淡入淡出效果	
		}    
	}
    
	public void reloadComments()
	{
		// Same sequence as the first load in onCreate, preceded by a reset. The appending loop
		// below depends on the accumulators, listcount and tx_rul being cleared here.
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		// Clearing the input here also clears it after a successful post, since message 2 ends up
		// here.
		editText1.setText("");
		userid_id="";
		numberid_id="";
		myname_id="";
		photo_id="";
		times_id="";
		usernam_id="";
		info_id="";
		idx_id="";
		yuanxi_id="";
		listcount=0;
		// Cleared so a failed request parses nothing instead of the previous response.
		tx_rul=null;
			
			thread = new Thread(new Runnable() 
			{				
				@Override
				public void run() 
				{
					String strURL = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_pinglun?idx="+idxx;
					HttpGet mHttpGet = new HttpGet(strURL);
					HttpParams params = new BasicHttpParams();
					HttpClient hClient = new DefaultHttpClient(params);
					try 
				    {
				      HttpResponse response = hClient.execute(mHttpGet);
				      if (response.getStatusLine().getStatusCode() == 200) 
				      {
				        tx_rul = EntityUtils.toString(response.getEntity());
				      }
				    }
				    catch (Exception e) 
				    {
				      e.printStackTrace();
				    } 
				    finally 
				    {
				      hClient.getConnectionManager().shutdown();
				    }
					try
					{
						jsonary = new JSONArray(tx_rul);
						for(int i=0;i<jsonary.length();i++) 
						{
		                    JSONObject jsonobj=jsonary.getJSONObject(i);
		                    
		                    userid_id = userid_id+jsonobj.getString("userid")+",";
		                    numberid_id = numberid_id+i+",";
		                    myname_id = myname_id+jsonobj.getString("myname").replace(",", "，")+",";
		                    photo_id = photo_id+jsonobj.getString("photo")+",";
		                    times_id = times_id+jsonobj.getString("times")+",";
		                    usernam_id = usernam_id+jsonobj.getString("username")+",";
		                    info_id = info_id+jsonobj.getString("info").replace(",", "，")+",";
		                    idx_id = idx_id+jsonobj.getString("id")+",";
		                    yuanxi_id = yuanxi_id+jsonobj.getString("yuanxi").replace(",", "，")+",";
		                    listcount = Integer.parseInt(jsonobj.getString("count") );
						}
					}
					catch(Exception e)
				    {
						handler.sendEmptyMessage(4);
				    }	
					Message msg = new Message();
	                msg.what = 1;
	                handler.sendMessage(msg);
				}
			});
			thread.start();				
	}
	public void setListViewHeightBasedOnChildren(ListView listView) 
	{   
		        // 获取ListView对应的Adapter   
		        ListAdapter listAdapter = listView.getAdapter();   
		        if (listAdapter == null)   
		        {   
		            return;   
		        }   
		          
		        // Sums each row's measured height, using unspecified measure specs so a row takes
		        // its natural size, then adds a divider between consecutive rows. For example,
		        // three 50px rows with divider height 0 (set in onCreate) give 150.
		        int totalHeight = 0;   
		        int len = listAdapter.getCount();  
		      
		        for (int i = 0; i <len; i++)   
		        {  
		            // listAdapter.getCount()返回数据项的数目   
		            View listItem = listAdapter.getView(i, null, listView);   
		            // 计算子项View 的宽高   
		            listItem.measure(0, 0);    
		              
		            // 统计所有子项的总高度   
		            totalHeight+=listItem.getMeasuredHeight();    
		        }   
		  
		        ViewGroup.LayoutParams params = listView.getLayoutParams();   
		        // There are count − 1 dividers between count rows. An empty adapter gives −1
		        // dividers, which adds nothing only while the divider height is 0.
		        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
		        listView.setLayoutParams(params);   
	}  
   
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// A held-down back key repeats with a count above 0. Only the first press finishes the
    	// activity.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
    		setResult(1);
    		finish();
    		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); //淡入淡出效果	
        }
    	// Returns false for every key, so the system also sees the key after a back press has
    	// already finished the activity.
    	return false;
    }
}
