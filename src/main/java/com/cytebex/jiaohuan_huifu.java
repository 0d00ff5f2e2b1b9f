/*
 * Shows the replies to one item, whose id arrives as the "idx" extra, and lets the user post a new
 * reply. A worker thread fetches a JSON array from select_<kind>_huifu, appends each field of each
 * row to a comma-joined string and posts message 1. On the main thread, handler then splits those
 * strings into the static arrays and builds the list adapter. A post goes to add_<kind>_huifu on
 * another thread, and when a body comes back reloadComments clears the accumulators and fetches
 * again. listLoading stops a second fetch from starting while one is running, and Back or
 * textView2 finish with result 1.
 */
package com.cytebex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.my.kongjian.my_kongjian_bg;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class jiaohuan_huifu extends Activity
{
	/** The replies of an item of this kind: select_<kind>_huifu, add_<kind>_huifu (cytebex_huifu, qiugou_huifu use their own). */
	protected String kind = "jiaohuan";

	
	/**
	 * Reassigned for the first load, each reply post and each reload; only the latest thread is
	 * referenced.
	 */
	private Thread thread;
	/**
	 * Raw body of the last 200 list response; null until one arrives.
	 */
	public String tx_rul = null;
	private LoaderAdapter_huifu adapter;  
	public JSONArray jsonary; 
	public Button button1;
	/**
	 * Row count handed to the adapter; it comes from the count field of the last JSON row, not
	 * from the array length.
	 */
	public int listcount;
	private ListView mListview;
	public String username; 
	public String idxx;
	public TextView textView2,textView3;
	public RelativeLayout loading;
	public EditText editText1;
	protected static final String TAG = "xinxianshi";
	
@SuppressLint("NewApi")
public void onCreate(Bundle savedInstanceState)
{
 
    super.onCreate(savedInstanceState);

    setContentView(R.layout.cytebex_huifu);
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy); 
    SharedPreferences sp = this.getSharedPreferences("softinfo",MODE_PRIVATE);
    username=sp.getString("username", "");
    
    // The launching intent must carry an "idx" string extra; it keys both the list request and the
    // reply request.
    Bundle bunde=this.getIntent().getExtras();
	idxx=bunde.getString("idx");
    
	textView2= (TextView)this.findViewById(R.id.textView2);
    textView3= (TextView)this.findViewById(R.id.textView3);
    editText1= (EditText)this.findViewById(R.id.editText1);
    button1= (Button)this.findViewById(R.id.button1);
    
    mListview=(ListView)findViewById(R.id.listView1);
    mListview.setCacheColorHint(0x00000000);
    // Kept hidden until message 1 arrives, so nothing shows under the loading view.
    mListview.setVisibility(View.GONE);
    mListview.setDividerHeight(0);
    mListview.setOnItemClickListener(new OnItemClickListenerImpl());
    loading = (RelativeLayout)this.findViewById(R.id.loading);
    // Set before the first thread starts, so a reload tapped during the first fetch returns early
    // instead of starting a second fetch.
    listLoading=true;
    loading.setVisibility(View.VISIBLE);
    editText1.setOnEditorActionListener(new TextView.OnEditorActionListener()
	{
			@Override
			public boolean onEditorAction(TextView v, int arg1, KeyEvent event) 
	   {
			// Consumes key events other than Enter; Enter and editor actions without a KeyEvent
			// fall through to the default handling.
			if(event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) 
			{
			  return true; 
			}
			else 
			{
				 return false; 
			}
			} 
	});
    
    thread=new Thread(new Runnable()
		  {
			  
				public void run() 
				{
					
					// idx is appended as it is, unlike the reply text, which is encoded.
					String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_huifu?idx="+idxx;
					
				      HttpGet httpRequest =new HttpGet(info); 
				      HttpParams httpParameters = new BasicHttpParams();
				      HttpClient httpclient = new DefaultHttpClient(httpParameters);
						     try
				      				  {
					        			    HttpResponse httpResponse =httpclient.execute(httpRequest);
					        			    // Only a 200 response sets tx_rul; otherwise it stays
					        			    // null and the parse below ends in the catch.
					        			    if(httpResponse.getStatusLine().getStatusCode() == 200)
									  {
					        			    	 tx_rul =  EntityUtils.toString(httpResponse.getEntity());
									   }
				       
				                          } catch (Exception e) 
							        {
				       				            e.printStackTrace();
							        } finally {httpclient.getConnectionManager().shutdown();}
				      
					  
					  
						try 
						{
							// Any exception while parsing or reading a field posts message 3, but
							// message 1 is still sent afterwards, so rows gathered before the
							// failure are shown.
							jsonary = new JSONArray(tx_rul);	  
							for(int i = 0; i < jsonary.length(); i++) 
					    	  {
					    		 JSONObject jsonobj = jsonary.getJSONObject(i);
					    		 
					    		 // Each value gets a trailing comma, so two rows give userid_id
					    		 // "u1,u2,". Commas inside myname, username and info become
					    		 // full-width so later splitting keeps the columns aligned;
					    		 // userid, photo, times and id are appended as they are.
					    		 userid_id=userid_id+jsonobj.getString("userid")+",";
					    		 // Records the row position, giving "0,1,2," for three rows.
					    		 numberid_id=numberid_id+i+",";
					    		 myname_id=myname_id+jsonobj.getString("myname").replace(",", "，")+",";
					    		 photo_id=photo_id+jsonobj.getString("photo")+",";
					    		 times_id=times_id+jsonobj.getString("times")+",";
					    		 usernam_id=usernam_id+jsonobj.getString("username").replace(",", "，")+",";
					    		 info_id=info_id+jsonobj.getString("info").replace(",", "，")+",";
					    		 idx_id=idx_id+jsonobj.getString("id")+",";
					    		 // Overwritten on every row, so the last row's count is kept.
					    		 listcount=Integer.parseInt(jsonobj.getString("count"));
					    	  }
					    	  
						}
						catch(Exception   e)
				      {
				    	  handler.sendEmptyMessage(3);
				      }
						
						
				     
				       Message msg=new Message();
				       msg.what=1;
				       handler.sendMessage(msg);
					
				}
		 
		  });
    
    thread.start();
    
    
    textView2.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
		    // Result code 1 reaches the calling activity when this screen closes.
		    jiaohuan_huifu.this.setResult(1);
			jiaohuan_huifu.this.finish();
		    jiaohuan_huifu.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	});
	
    
    button1.setOnClickListener(new View.OnClickListener()
    {
    	@Override
    	public void onClick(View arg0) 
		{
    		
    	// Same normalization as the listing form: spaces removed, commas made full-width, each
    	// newline turned into six spaces.
    	if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals(""))
	{
	   Toast.makeText(jiaohuan_huifu.this, "请输入回复信息！", Toast.LENGTH_LONG).show();
	}
	 else if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").length()>100)
	{
	   Toast.makeText(jiaohuan_huifu.this, "回复信息不能大于100字", Toast.LENGTH_LONG).show();
	}
	
	else    
	{
		loading.setVisibility(View.VISIBLE);
		button1.setVisibility(View.GONE);
		// Cleared before the request so the handler's null test reflects only this post.
		url=null;
		thread=new Thread(new Runnable()
			  {
				  
					public void run() 
					{
						String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_" + kind + "_huifu?idx="+idxx+"&info="+encodeParam(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&username="+encodeParam(username);
						
					      HttpGet httpRequest =new HttpGet(info); 
					      HttpParams httpParameters = new BasicHttpParams();
					      HttpClient httpclient = new DefaultHttpClient(httpParameters);
							     try
					      				  {
						        			    HttpResponse httpResponse =httpclient.execute(httpRequest);
						        			    if(httpResponse.getStatusLine().getStatusCode() == 200)
										  {
						        			    	 url =  EntityUtils.toString(httpResponse.getEntity());
										   }
					       
					                          } catch (Exception e) 
								        {
					       				            e.printStackTrace();
								        } finally {httpclient.getConnectionManager().shutdown();}
					     
					       Message msg=new Message();
					       // Always 2; the handler tells success from failure by whether url
					       // received a body.
					       msg.what=2;
					       handler.sendMessage(msg);
					}
			 
			  });
			
			     thread.start();
				
		}
    	}
    });
    
    
    // Refreshes the list on demand and also discards any reply being typed.
    textView3.setOnClickListener(new View.OnClickListener()
    {
    	@Override
    	public void onClick(View arg0) 
		{
    		reloadComments();
		}
    });
	
}


//对用户输入做URL编码，避免换行替换出的空格和&等字符破坏请求地址
private static String encodeParam(String value)
{
	// Form encoding turns a space into + and & into %26; UTF-8 is always supported, so the catch
	// branch returns the raw value only in theory.
	try
	{
		return URLEncoder.encode(value, "UTF-8");
	}
	catch (UnsupportedEncodingException e)
	{
		return value;
	}
}


/**
 * Accumulators filled by the fetch thread and split by populateList; rows are only ever appended,
 * so each refetch must reset them first.
 */
public String userid_id="";
public String numberid_id="";
public String myname_id="";
public String photo_id="";
public String times_id="";
public String usernam_id="";
public String info_id="";
public String idx_id="";
/**
 * Static, so every instance of this activity shares them and each populateList call overwrites
 * them.
 */
public static String[] userid;
public static String[] numberid;
public static String[] myname;
public static String[] photo;
public static String[] times;
public static String[] usernam;
public static String[] info;
public static String[] idx;
public String url;
/**
 * True from the start of a fetch until the handler receives message 1.
 */
private boolean listLoading;

/**
 * Created on the main thread with the activity, so every branch below runs on the UI thread.
 */
private Handler handler = new Handler()  //每添加一个线程，就多添加一个if
{

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what==1)
			{
			   // Cleared first, so reloads are allowed again once the list is rebuilt.
			   listLoading=false;
			   populateList();
			   mListview.setVisibility(View.VISIBLE);
			   loading.setVisibility(View.GONE);
			}
			else if(msg.what==2)
			{
		    	loading.setVisibility(View.GONE);
			    button1.setVisibility(View.VISIBLE);
				if(url==null)
				{
					Toast.makeText(jiaohuan_huifu.this, "回复失败，请重试", Toast.LENGTH_LONG).show();
				}
				else
				{
					// A successful post refreshes the list, which also empties the input.
					reloadComments();
				}
			}
			else if(msg.what==3)
			{
				// Only a toast; message 1 follows from the same thread and hides the loading view.
				Toast.makeText(jiaohuan_huifu.this, "加载失败，请重试", Toast.LENGTH_LONG).show();
			}
			 
		}
	 
};


public void populateList()
{
	
	 // Splitting with limit -1 keeps the empty entry after the trailing comma, so "a,b," gives
	 // three entries. numberid uses the plain split, which drops it, so with two rows numberid has
	 // 2 entries and the other arrays have 3.
	 userid=userid_id.split(",", -1);
	 numberid=numberid_id.split(",");
	 myname=myname_id.split(",", -1);
	 photo=photo_id.split(",", -1);
	 times=times_id.split(",", -1);
	 usernam=usernam_id.split(",", -1);
	 info=info_id.split(",", -1);
	 idx=idx_id.split(",", -1);
	 
	 adapter = new LoaderAdapter_huifu(listcount,this,userid,numberid,myname,photo,times,usernam,info,idx);
	 mListview.setAdapter(adapter);  

}




//清空输入并重新加载回复列表
public void reloadComments() 
{ 
	// The list is hidden and the input cleared even when the guard below returns, so a tap during
	// a load still shows the loading view until that load's message 1 arrives.
	mListview.setVisibility(View.GONE);
	loading.setVisibility(View.VISIBLE);
	editText1.setText("");
	if(listLoading) return;
	listLoading=true;
	// Without this reset, the rows from the previous fetch would stay in front of the newly
	// appended ones.
	userid_id="";
	numberid_id="";
	myname_id="";
	photo_id="";
	times_id="";
	usernam_id="";
	info_id="";
	idx_id="";
	listcount=0;
	// Cleared so that a failed request is not parsed from the previous body.
	tx_rul=null;
	thread=new Thread(new Runnable()
	  {
		  
			public void run() 
			{
				
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_" + kind + "_huifu?idx="+idxx;
				
			      HttpGet httpRequest =new HttpGet(info); 
			      HttpParams httpParameters = new BasicHttpParams();
			      HttpClient httpclient = new DefaultHttpClient(httpParameters);
					     try
			      				  {
				        			    HttpResponse httpResponse =httpclient.execute(httpRequest);
				        			    if(httpResponse.getStatusLine().getStatusCode() == 200)
								  {
				        			    	 tx_rul =  EntityUtils.toString(httpResponse.getEntity());
								   }
			       
			                          } catch (Exception e) 
						        {
			       				            e.printStackTrace();
						        } finally {httpclient.getConnectionManager().shutdown();}
			      
				  
				  
					try 
					{
						jsonary = new JSONArray(tx_rul);	  
						for(int i = 0; i < jsonary.length(); i++) 
				    	  {
				    		 JSONObject jsonobj = jsonary.getJSONObject(i);
				    		 
				    		 userid_id=userid_id+jsonobj.getString("userid")+",";
				    		 numberid_id=numberid_id+i+",";
				    		 myname_id=myname_id+jsonobj.getString("myname").replace(",", "，")+",";
				    		 photo_id=photo_id+jsonobj.getString("photo")+",";
				    		 times_id=times_id+jsonobj.getString("times")+",";
				    		 usernam_id=usernam_id+jsonobj.getString("username").replace(",", "，")+",";
				    		 info_id=info_id+jsonobj.getString("info").replace(",", "，")+",";
				    		 idx_id=idx_id+jsonobj.getString("id")+",";
				    		 listcount=Integer.parseInt(jsonobj.getString("count"));
				    	  }
				    	  
					}
					catch(Exception   e)
			      {
			    	  // Unlike the first load, a failed reload also sets listcount to zero.
			    	  listcount=0;
			    	  handler.sendEmptyMessage(3);
			      }
					
					
			     
			       Message msg=new Message();
			       msg.what=1;
			       handler.sendMessage(msg);
				
			}
	 
	  });
	
	thread.start();
	
	
 
 } 


//下面为ListView的跳转
private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener 
	{
	@Override
	public void onItemClick(AdapterView<?> parent,View view, int position, long id) 
	{
    // Reads the userid shown in the tapped row, so the row layout must contain a view with id
    // userid; that text is passed on as "idx".
    TextView ids = (TextView) view.findViewById(R.id.userid);
    Intent intent_0 = new Intent(); 
    intent_0.setClass(jiaohuan_huifu.this, my_kongjian_bg.class);
    
    intent_0.putExtra("idx", ids.getText().toString());
    jiaohuan_huifu.this.startActivityForResult(intent_0, 1);
    
    jiaohuan_huifu.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);        
	}
	
}
   



//ListView的自适应
public void setListViewHeightBasedOnChildren(ListView listView) 
{  
    // 获取ListView对应的Adapter  
    ListAdapter listAdapter = listView.getAdapter();  
    if (listAdapter == null) {  
        return;  
    }  
    int totalHeight = 0;  
    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
        // getView gets no convertView, so a fresh view is built per row just to measure it.
        // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural height.
        View listItem = listAdapter.getView(i, null, listView);  
        listItem.measure(0, 0); // 计算子项View 的宽高  
        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
    }  

    ViewGroup.LayoutParams params = listView.getLayoutParams();  
    // Example: three rows of 50 px, with the divider height of 0 set in onCreate, give 150. An
    // empty adapter gives 0 plus the divider height times -1.
    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
    // listView.getDividerHeight()获取子项间分隔符占用的高度  
    // params.height最后得到整个ListView完整显示需要的高度  
    listView.setLayoutParams(params);  
}


public boolean onKeyDown(int keyCode, KeyEvent event) 		//退出按钮
{
   // Only the first Back press, not auto-repeats, closes the screen, with result 1 set before
   // finish so the caller receives it; false is returned for every key.
   if (keyCode == KeyEvent.KEYCODE_BACK
   && event.getRepeatCount() == 0) 
   {
	   jiaohuan_huifu.this.setResult(1);
	   jiaohuan_huifu.this.finish();
	   jiaohuan_huifu.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
   }
   return false;
 
}

}
