/*
 * Shows one page of users from a server for the id passed in the launching intent, with previous
 * and next buttons to move between pages. A background thread sends an HTTP request for the
 * current page and parses the JSON array it gets back. It appends each field of each entry to a
 * comma-joined string, then posts a message to the main-thread handler. The handler splits those
 * strings into the static arrays, builds the list adapter and swaps the loading view for the list.
 * Tapping a row opens another activity with that row's id, and the back key or the title view
 * finishes with result 1.
 */
package com.game;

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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.LoaderAdapter1;
import com.my.kongjian.my_kongjian_bg;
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

public class fangwen extends Activity
{
	protected static final String TAG = "myclass";

	public TextView TextView01;
	/**
	 * tx_rul holds the raw response body and stays null if the status is not 200 or the request
	 * throws; parsing null then fails and sets loadFailed.
	 */
	public String tx_rul = null,idx,username,myname,url;
	/**
	 * Each string gets one value per entry plus a trailing comma, so three entries give "a,b,c,";
	 * setupListAdapter splits them back into arrays with matching indices.
	 */
	public String imagename_id="",classname_id="",levels_id="",phone_id="",
			sex_id="",times_id="",id_id="",qianming_id="",jifen_id="",dou_id="",qiandao_id="",xueyuan_id="";//数据分割处理
	public static String[] imagename,classname,levels,phone,sex,times,id,
	qianming,jifen,dou,qiandao,xueyuan;//解析处理
	/**
	 * Set from the "count" field of each entry, so the last parsed entry's value wins; it is the
	 * row count handed to the adapter.
	 */
	public int listcount;
	public JSONArray jsonary;
	public ImageView shang,xia;
	public RelativeLayout loading;
	public TextView textView3;
	/**
	 * One-based page number, sent to the server as the page_size parameter.
	 */
	public int number_page=1;
	private ListView mListview;
	
	private LoaderAdapter1 adapter0;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_people);
		// Lets network calls run on any thread without StrictMode penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		SharedPreferences sharedPreferencesdel = getSharedPreferences(
				"softinfo", MODE_PRIVATE);
		username = sharedPreferencesdel.getString("username", "");
		myname = sharedPreferencesdel.getString("myname", "");
		//跳传参数
		Intent intent=getIntent();
		Bundle bd=intent.getExtras();
		// idx comes from the "idx" extra and is sent unchanged in every page request.
		idx=bd.getString("idx");

		TextView01=(TextView)findViewById(R.id.TextView01);
	
		mListview=(ListView)findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		mListview.setDividerHeight(0);
		// The list stays hidden, with the loading view shown, until the handler receives the first
		// result.
		mListview.setVisibility(View.GONE);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());
		
		//显示和隐藏风火轮
		loading=(RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		
		shang=(ImageView)findViewById(R.id.shang);
		xia=(ImageView)findViewById(R.id.xia);
		
		
		shang.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				//刷新页面并加载数据
				if (thread.isAlive()) return;
				number_page--;
				// At page 1 the decrement gives 0, which is put back to 1 with a toast and no
				// request.
				if(number_page==0)
				{
					number_page=1;
					Toast.makeText(fangwen.this, "没有上一页了",Toast.LENGTH_LONG).show();
				}else
				{
					loading.setVisibility(View.VISIBLE);
					mListview.setVisibility(View.GONE);
					page();
				}	
			}
		});
		
		xia.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				//刷新页面并加载数据
				if (thread.isAlive()) return;
				// There is no upper bound here; a page past the end simply brings back whatever
				// the server returns.
				number_page++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				page();					
			}
		});

		// Fetches the first page; the body matches the one in page().
		thread=new Thread(new Runnable(){
			@SuppressWarnings("deprecation")
			public void run() {
				// username is URI-encoded, while idx and number_page are appended as they are.
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_game_user_page?idx="+idx+"&username="+Uri.encode(username)+"&page_size="+number_page;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams(); 
				HttpClient httpClient = new DefaultHttpClient(params); 
				try 
				{
					HttpResponse response = httpClient.execute(request); 
					if (response.getStatusLine().getStatusCode() == 200)
					{ 
						tx_rul = EntityUtils.toString(response.getEntity());//这是服务器返回的文本信息
					} 
				} catch (Exception e) 
				{
					e.printStackTrace();
				}finally
				{ 
					// Runs in finally so the client's connections are released whether the request
					// succeeded or threw.
					httpClient.getConnectionManager().shutdown(); 
				}		
				//开始解析JSON
				try 
				{			
					// A null or malformed body throws here and sets loadFailed; values already
					// appended before the exception are kept.
					jsonary=new JSONArray(tx_rul);		
					for(int q=0;q<jsonary.length();q++)
					{			
						JSONObject jsonobj=jsonary.getJSONObject(q);

						//照片
						imagename_id+=jsonobj.getString("photo")+",";
						//名称
						classname_id+=jsonobj.getString("myname").replace(",", "，")+",";
						//等级
						levels_id+="LV："+"迷途小生"+",";
						//号码
						phone_id+=jsonobj.getString("iphone")+",";
						//性别
						sex_id+=jsonobj.getString("sex")+",";
						//创建时间
						times_id+=jsonobj.getString("times")+",";
						//ID
						id_id+=jsonobj.getString("id")+",";
						//签名
						qianming_id+=jsonobj.getString("qianming").replace(",", "，")+",";
						//积分
						jifen_id+=jsonobj.getString("jifen")+",";
						//影币
						dou_id+=jsonobj.getString("dou")+",";
						//签到
						qiandao_id+=jsonobj.getString("qiandao")+",";
						//迷哥迷妹
						xueyuan_id+=jsonobj.getString("xueyuan")+",";
						//总数
						listcount=Integer.parseInt(jsonobj.getString("count"));
					}
				}catch(Exception e)
				{
					loadFailed=true;
				}
				// The message is sent even after a failure, so the handler always hides the
				// loading view.
				Message msg=new Message();
				msg.what=1;
				handler.sendMessage(msg);
			}	
		}); 
		thread.start();
		
		TextView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Returns result 1 to the caller, the same as the back key.
				setResult(1);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
	}
	/**
	 * Volatile because the worker thread writes it and the main-thread handler reads it.
	 */
	private volatile boolean loadFailed;
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Cleared after the toast so that only a later page's own failure is reported.
			if(loadFailed)
			{
				loadFailed=false;
				Toast.makeText(fangwen.this, "加载失败",Toast.LENGTH_SHORT).show();
			}
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}	
	};
	private Thread thread;
	/**
	 * Splitting drops trailing empty strings, so "a,b," gives ["a","b"], while an empty string
	 * gives a single empty element.
	 */
	public void setupListAdapter()
	{
		imagename=imagename_id.split(",");
		classname=classname_id.split(",");
		levels=levels_id.split(",");
		phone=phone_id.split(",");
		sex=sex_id.split(",");
		times=times_id.split(",");
		id=id_id.split(",");
		qianming=qianming_id.split(",");		
		jifen=jifen_id.split(",");
		dou=dou_id.split(",");
		qiandao=qiandao_id.split(",");
		xueyuan=xueyuan_id.split(",");
	
		// Only six of the twelve arrays reach the adapter, together with listcount as the count.
		adapter0 = new LoaderAdapter1(listcount,this, imagename,classname,sex,id,xueyuan,qianming);
		
		mListview.setAdapter(adapter0);		
	}
	public void page()
	{
		mListview.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		// The accumulators are cleared so that a new page does not append to the previous one.
		imagename_id="";classname_id="";levels_id="";phone_id=""
		;sex_id="";times_id="";id_id="";qianming_id="";jifen_id="";
		dou_id="";qiandao_id="";xueyuan_id="";
		listcount=0;
		// Reset so that a failed request parses null and reports failure instead of reusing the
		// last body.
		tx_rul=null;
		thread=new Thread(new Runnable(){
			@SuppressWarnings("deprecation")
			public void run() {
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_game_user_page?idx="+idx+"&username="+Uri.encode(username)+"&page_size="+number_page;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams(); 
				HttpClient httpClient = new DefaultHttpClient(params); 
				try 
				{
					HttpResponse response = httpClient.execute(request); 
					if (response.getStatusLine().getStatusCode() == 200)
					{ 
						tx_rul = EntityUtils.toString(response.getEntity());//这是服务器返回的文本信息
					} 
				} catch (Exception e) 
				{
					e.printStackTrace();
				}finally
				{ 
					httpClient.getConnectionManager().shutdown(); 
				}		
				//开始解析JSON
				try 
				{			
					jsonary=new JSONArray(tx_rul);		
					for(int q=0;q<jsonary.length();q++)
					{			
						JSONObject jsonobj=jsonary.getJSONObject(q);

						//照片
						imagename_id+=jsonobj.getString("photo")+",";
						//名称
						classname_id+=jsonobj.getString("myname").replace(",", "，")+",";
						//等级
						levels_id+="LV："+"迷途小生"+",";
						//号码
						phone_id+=jsonobj.getString("iphone")+",";
						//性别
						sex_id+=jsonobj.getString("sex")+",";
						//创建时间
						times_id+=jsonobj.getString("times")+",";
						//ID
						id_id+=jsonobj.getString("id")+",";
						//签名
						qianming_id+=jsonobj.getString("qianming").replace(",", "，")+",";
						//积分
						jifen_id+=jsonobj.getString("jifen")+",";
						//影币
						dou_id+=jsonobj.getString("dou")+",";
						//签到
						qiandao_id+=jsonobj.getString("qiandao")+",";
						//迷哥迷妹
						xueyuan_id+=jsonobj.getString("xueyuan")+",";

						//总数
						listcount=Integer.parseInt(jsonobj.getString("count"));

					}
					
				}catch(Exception e)
				{
					loadFailed=true;
				}
				Message msg=new Message();
				msg.what=1;
				handler.sendMessage(msg);
			}	
		}); 
		thread.start();			
	}
	//根据总长度设置listview的高度
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			// Without an adapter there are no rows to measure, so the height is left as it is.
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++)
		{// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A zero measure spec is UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers; for example, three 100 px rows with 2 px dividers give 300 +
		// 4 = 304.
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Acts only on the first back event, not on repeats from holding the key; false is
		// returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) 
		{
			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		return false;
	}
	private class OnItemClickListenerImpl implements
	AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// This local idx hides the field and is read from the tapped row's id view.
			TextView idx = (TextView) view.findViewById(R.id.id);

			Intent di = new Intent();
			di = new Intent(fangwen.this,my_kongjian_bg.class);
			//这个参数是绑定数据的id
			di.putExtra("idx", idx.getText().toString());
			// Opens the space activity with request code 1 and the row's id as the "idx" extra.
			startActivityForResult(di, 1);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}
}
