/*
 * An Activity that shows a paged list of user rows fetched over HTTP and lets the user step
 * between pages. Each load runs on a background thread: it requests the page named by
 * number_page_banji, parses the JSON array, and appends every field to the comma-joined *_id
 * strings. The thread then messages handler, which runs on the UI thread, calls setupListAdapter()
 * to split those strings into the static arrays, and swaps the loading view for the list. Tapping
 * a row opens my_kongjian_bg with that row's id, and Back finishes with result 1.
 */
package com.alnetix;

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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class add_myfirend_suiji extends Activity {
	/**
	 * Page number sent as the page_size query value; starts at 1 and the shang_banji handler never
	 * leaves it below 1.
	 */
	public int number_page_banji=1;
	
	/**
	 * Each *_id string collects one field of every row, each value followed by a comma, so that
	 * setupListAdapter() can split them into arrays that line up by index. Commas in names become "，" so that
	 * a name cannot put the arrays out of step.
	 */
	public String user_id="";
	public String imagename_id="";
	public String classname_id="";
	public String levels_id="";
	public String phone_id="";
	public String sex_id="";
	public String times_id="";
	public String id_id="";
	public String qianming_id="";
	public String jifen_id="";
	public String dou_id="";
	public String qiandao_id="";
	/**
	 * Filled only by setupListAdapter(); being static, each load overwrites them for every
	 * instance of this Activity.
	 */
	public static String[] user;
	public static String[] imagename;
	public static String[] classname;
	public static String[] levels;
	public static String[] phone;
	public static String[] sex;
	public static String[] times;
	public static String[] id;
	public static String[] qianming;
	public static String[] jifen;
	public static String[] dou;
	public static String[] qiandao;
	/**
	 * Raw response body; set only on a status of 200, otherwise it keeps its previous value.
	 */
	public String tx_rul = null;
	public JSONArray jsonary;
	private Thread thread;
	/**
	 * Built on the main thread, so handleMessage runs there; what 0 means the load failed, yet the
	 * adapter is still rebuilt (from cleared strings) so the loading view always goes away.
	 */
	private Handler handler = new Handler() {//数据处理的方法
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(add_myfirend_suiji.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			setupListAdapter();
			mListview_f.setVisibility(View.VISIBLE);
			loading_f.setVisibility(View.GONE);
		}
	};
	private com.obveren.LoaderAdapter adapter_f;//自己写的Adapter
	private ListView mListview_f;
	public String myname;
	public String username;
	/**
	 * Total taken from the "count" field of the last parsed row; 0 when no row was parsed or the
	 * load failed.
	 */
	public int listcount;
	public String url;
	public ImageView shang_banji,xia_banji;
	public RelativeLayout loading_f;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_myfirend_suiji);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		
		SharedPreferences ferences = getSharedPreferences("softinfo",MODE_PRIVATE);
		username = ferences.getString("username", "");
		myname = ferences.getString("myname", "");
		shang_banji=(ImageView) findViewById(R.id.shang);
		xia_banji=(ImageView) findViewById(R.id.xia);
		mListview_f = (ListView) findViewById(R.id.listView1);
		mListview_f.setCacheColorHint(0);
		mListview_f.setDividerHeight(0);
		// The list stays hidden and the loading view visible until handler receives a message.
		mListview_f.setVisibility(View.GONE);
		mListview_f.setOnItemClickListener(new OnItemClickListenerImpl());
		loading_f = (RelativeLayout) findViewById(R.id.loading);
		loading_f.setVisibility(View.VISIBLE);
		
		
		
		shang_banji.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Ignores taps while a load is running, since a second thread would append to the
				// same strings and mix two pages.
				if (thread != null && thread.isAlive()) return;
				number_page_banji--;
				// Stepping back from page 1 gives 0, so the page is put back to 1 and no request
				// is made.
				if(number_page_banji==0){
					number_page_banji=1;
					Toast.makeText(add_myfirend_suiji.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}else{
				loading_f.setVisibility(View.VISIBLE);
				mListview_f.setVisibility(View.GONE);
				banji_page();
				}
			}
		});
		xia_banji.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (thread != null && thread.isAlive()) return;
				number_page_banji++;
				loading_f.setVisibility(View.VISIBLE);
				mListview_f.setVisibility(View.GONE);
				banji_page();
			}
		});
				

		// First load; banji_page() repeats the same steps for later pages.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_myfriend_fujin_page?page_size="+number_page_banji;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally
				{
					// Runs whether or not the request threw, so the client's connections are
					// released before parsing.
					httpClient.getConnectionManager().shutdown();
				}
				JSONObject jsonobj;
				try {
					jsonary = new JSONArray(tx_rul);
					for(int i = 0;i < jsonary.length();i++)
					{
						jsonobj = jsonary.getJSONObject(i);
						// Every field of a row is appended in the same pass, which keeps index i
						// the same row across all twelve strings.
						user_id+=jsonobj.getString("username")+",";
						imagename_id+=jsonobj.getString("photo")+",";
						classname_id+=jsonobj.getString("myname").replace(",", "，")+",";
						levels_id+="LV：迷途小生"+",";
						phone_id+=jsonobj.getString("iphone")+",";
						sex_id+=jsonobj.getString("sex")+",";
						times_id+=jsonobj.getString("times")+",";
						id_id+=jsonobj.getString("id")+",";
						qianming_id+=jsonobj.getString("qianming")+",";
						jifen_id+=jsonobj.getString("jifen")+",";
						dou_id+=jsonobj.getString("dou")+",";
						qiandao_id+=jsonobj.getString("qiandao")+",";
						// Parse failure here throws NumberFormatException, which the catch below
						// treats like any other bad response.
						listcount=Integer.parseInt(jsonobj.getString("count"));
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					clearRows();
					handler.sendEmptyMessage(0);
					return;
				}
				
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				
			}
		});
		thread.start();
	}
	
	
	
	
	/**
	 * With no rows, "".split(",") yields one empty string per array, while listcount is 0; the
	 * trailing comma adds no extra element because split drops trailing empty strings.
	 */
	public void setupListAdapter() {
		user = user_id.split(",");
		imagename = imagename_id.split(",");
		classname = classname_id.split(",");
		levels = levels_id.split(",");
		phone = phone_id.split(",");
		sex = sex_id.split(",");
		times = times_id.split(",");
		id = id_id.split(",");
		qianming = qianming_id.split(",");
		jifen = jifen_id.split(",");
		dou = dou_id.split(",");
		qiandao = qiandao_id.split(",");
		// The arrays are passed in a fixed order that must match the adapter's constructor
		// parameters.
		adapter_f = new com.obveren.LoaderAdapter(listcount,this,imagename,classname,levels,phone,sex,times,id,qianming,jifen,dou,qiandao,user);
		mListview_f.setAdapter(adapter_f);
		
	}
	/**
	 * Sizes a ListView to show all rows at once by measuring each row unconstrained and adding the
	 * dividers; e.g. 3 rows of 100 px with 2 px dividers give 300 + 2×2 = 304 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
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
		// With an empty adapter this gives minus one divider height, which is 0 for mListview_f
		// since its divider height is set to 0.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the id from the row's own TextView rather than from the static id array, so it
			// matches what the row displays.
			TextView idx = (TextView)view.findViewById(R.id.id);
			Intent intents = new Intent();
			intents.setClass(add_myfirend_suiji.this, my_kongjian_bg.class);
			intents.putExtra("idx", idx.getText().toString());
			startActivityForResult(intents, 1);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		
	}
	
	
	
	/**
	 * Resets the strings and listcount to the empty state that setupListAdapter() maps to an empty
	 * list.
	 */
	private void clearRows() {
		user_id=""; imagename_id=""; classname_id=""; levels_id=""; phone_id=""; sex_id="";
		times_id=""; id_id=""; qianming_id=""; jifen_id=""; dou_id=""; qiandao_id="";
		listcount = 0;
	}

	/**
	 * Loads the page now in number_page_banji; callers must have shown the loading view, and the
	 * click guards keep two loads from running together.
	 */
	public void banji_page()
	{
		user_id="";
		 imagename_id="";
		classname_id="";
		 levels_id="";
		 phone_id="";
		 sex_id="";
		times_id="";
		 id_id="";
		qianming_id="";
		 jifen_id="";
		 dou_id="";
		 qiandao_id="";
		
		listcount = 0;
		// Reset so that a failed request does not re-parse the previous page's body.
		tx_rul = null;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_myfriend_fujin_page?page_size="+number_page_banji;
				HttpGet request = new HttpGet(info);
				HttpParams params = new BasicHttpParams();
				HttpClient httpClient = new DefaultHttpClient(params);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						tx_rul = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally
				{
					httpClient.getConnectionManager().shutdown();
				}
				JSONObject jsonobj;
				try {
					jsonary = new JSONArray(tx_rul);
					for(int i = 0;i < jsonary.length();i++)
					{
						jsonobj = jsonary.getJSONObject(i);
						
						user_id+=jsonobj.getString("username")+",";
						imagename_id+=jsonobj.getString("photo")+",";
						classname_id+=jsonobj.getString("myname").replace(",", "，")+",";
						levels_id+="LV：迷途小生"+",";
						phone_id+=jsonobj.getString("iphone")+",";
						sex_id+=jsonobj.getString("sex")+",";
						times_id+=jsonobj.getString("times")+",";
						id_id+=jsonobj.getString("id")+",";
						qianming_id+=jsonobj.getString("qianming")+",";
						jifen_id+=jsonobj.getString("jifen")+",";
						dou_id+=jsonobj.getString("dou")+",";
						qiandao_id+=jsonobj.getString("qiandao")+",";
						listcount=Integer.parseInt(jsonobj.getString("count"));
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					clearRows();
					handler.sendEmptyMessage(0);
					return;
				}
				
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				
			}
		});
		thread.start();
	}
	
	/**
	 * Returns false for every key, so this method never reports an event as consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {			
			add_myfirend_suiji.this.setResult(1);
			add_myfirend_suiji.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}
}
