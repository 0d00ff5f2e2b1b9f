/*
 * Shows one page of listings for the category passed in as the "types" extra, limited to the
 * "yuanxi" value saved in preferences. A worker thread fetches the current page over HTTP, parses
 * the JSON array and appends each field to its own comma-joined string, then posts to the handler.
 * On the main thread the handler splits those strings into parallel arrays, limits the row count
 * to the shortest array and installs a LoaderAdapter_types. The previous and next buttons change
 * number_page and call cytebex_page, which clears every accumulator before fetching again; clicks
 * are ignored while a fetch thread is still alive.
 */
package com.cytebex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class cytebex_type extends Activity{
	protected static final String TAG = "shcool";
	public  String tx_rul=null;
	private LoaderAdapter_types adapter;
	public ImageView shang;
	public ImageView xia;
	private ListView mListview;
	public JSONArray jsonary;
	public int listcount;
	public RelativeLayout loading;
	public TextView textView1;
	public TextView textView2;
    public String types="";
    public String username;
    public String daxue;
    public String url;
    public String cytebex_type_id="";
    public String yuanxi_id="";
	public String[] image_url;
	public String[] spk_url;
	public String[] cytebex_type_2;
	public String[] yuanxi;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cytebex_type); 
		// permitAll lifts every StrictMode thread check for the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Missing preference keys give empty strings, so daxue can be "" and is still sent,
        // encoded, as the yuanxi query parameter.
        SharedPreferences ferences=getSharedPreferences("softinfo", MODE_PRIVATE);
        username=ferences.getString("username", "");
        daxue=ferences.getString("yuanxi", "");
        // getExtras() returns null when the intent carries no extras, so the caller has to supply
        // "types"; it becomes the title and is added to the query unencoded.
        types=this.getIntent().getExtras().getString("types");
		mListview = (ListView) findViewById(R.id.listView1);
		mListview.setCacheColorHint(0);
		// The list stays hidden and the loading panel stays visible until the handler handles the
		// fetched page.
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		cytebex_list erd =new cytebex_list(); 
		erd.setListViewHeightBasedOnChildren(mListview);
		loading=(RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		textView1=(TextView) findViewById(R.id.textView1);
		textView2=(TextView) findViewById(R.id.textView2);
		textView1.setText(types);
		shang=(ImageView) findViewById(R.id.shang);
		xia=(ImageView) findViewById(R.id.xia);
		shang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second fetch while one is running would append to the same accumulator strings
				// and mix two pages into one list.
				if(thread!=null&&thread.isAlive()) return;
				number_page--;
				// Going back from page 1 gives 0, which is set back to 1 and only shows a toast,
				// with no request.
				if(number_page==0){
					number_page=1;
					Toast.makeText(cytebex_type.this, "没有上一页了", Toast.LENGTH_LONG).show();
				}else{
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				cytebex_page();
			}
			}
		});
		xia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(thread!=null&&thread.isAlive()) return;
				// No upper limit is checked here, so a page past the end is still requested.
				number_page++;
				loading.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
				cytebex_page();
			}
		});
		// The first fetch, for page 1, runs once when the activity is created; later pages go
		// through cytebex_page.
		thread=new Thread(new Runnable() {
			@Override
			public void run() {
				// The page_size parameter carries the page number, not a row count.
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_list_types_page?page_size="+number_page+"&types="+types+"&yuanxi="+Uri.encode(daxue);
				HttpGet httpget=new HttpGet(info);
				HttpParams params =new BasicHttpParams();
				HttpClient httpclient=new DefaultHttpClient(params);
				try {
					HttpResponse response=httpclient.execute(httpget);
					// Only a 200 response fills tx_rul. Otherwise it stays null, the JSON parse
					// below throws, and message 2 is posted.
					if(response.getStatusLine().getStatusCode()==200){
						tx_rul=EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Shutting down in finally releases the connection whether execute succeeded
					// or threw.
					httpclient.getConnectionManager().shutdown();
				}
	            try {
				jsonary=new JSONArray(tx_rul);
				for(int i=0;i<jsonary.length();i++){
					JSONObject jsonobj=jsonary.getJSONObject(i);
					// Each value gets a trailing comma. For example, two rows with look "5" and
					// "9" give "5,9,", and split(",") turns that back into ["5","9"] because
					// trailing empty strings are dropped.
					number_id+=jsonobj.getString("look")+",";
					id_id+=jsonobj.getString("id")+",";
					idx_id+=jsonobj.getString("idx")+",";
					// Free-text fields are joined with "," and split again in setupListAdapter(), so their commas
					// become two spaces. Otherwise one title containing a comma would shift every
					// later row out of line with the other arrays.
					cytebex_title_id+=jsonobj.getString("cytebex_title").replace(",", "  ")+",";
					cytebex_info_id+=jsonobj.getString("cytebex_info").replace(",", "  ")+",";
					cytebex_money_id+=jsonobj.getString("cytebex_money").replace(",", "  ")+",";
					cytebex_type_id+=jsonobj.getString("cytebex_type").replace(",", "  ")+",";
					photo_id+=jsonobj.getString("photo")+",";
					myname_id+=jsonobj.getString("myname").replace(",", "  ")+",";
					usernam_id+=jsonobj.getString("username")+",";
					yuanxi_id+=jsonobj.getString("yuanxi")+",";
					times_id+=jsonobj.getString("times")+",";
					userid_id+=jsonobj.getString("userid")+",";
					pinglun_count_id+=jsonobj.getString("pinglun_count")+",";
					image_url_id+=jsonobj.getString("image_url")+",";
					spk_url_id+=jsonobj.getString("spk_url")+",";
					// Every row overwrites listcount, so the value kept is the "count" of the last
					// row.
					listcount=Integer.parseInt(jsonobj.getString("count"));
					
				}    	
	            }catch (Exception ex) {
	            	// Message 1 is still sent after this, so the handler shows the toast and then
	            	// builds the list from whatever rows were appended before the failure.
	            	handler.sendEmptyMessage(2);
	            }

				//完成主界面更新,拿到数据
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same exit as the back key: result code 1, then finish with a fade.
				cytebex_type.this.setResult(1);
				cytebex_type.this.finish();
				cytebex_type.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

	}
	/**
	 * Shared by onCreate, cytebex_page and both page buttons, which check isAlive() to serialise
	 * fetches.
	 */
	private Thread thread;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(cytebex_type.this, "加载失败", Toast.LENGTH_LONG).show();
				return;
			}
			//显示列表的方法
			setupListAdapter();
			mListview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}	
	};

	//自定义函数
	public void setupListAdapter(){
	
		// Splitting happens on the main thread after the worker has finished appending, so the
		// strings are complete when they are read.
		number=number_id.split(",");
        id=id_id.split(",");
		idx=idx_id.split(",");
		cytebex_title=cytebex_title_id.split(",");
		cytebex_info=cytebex_info_id.split(",");
		cytebex_money=cytebex_money_id.split(",");
		photo=photo_id.split(",");
		myname=myname_id.split(",");
		usernam=usernam_id.split(",");
		times=times_id.split(",");
		userid=userid_id.split(",");
		pinglun_count=pinglun_count_id.split(",");
		image_url=image_url_id.split(",");
		spk_url=spk_url_id.split(",");
		cytebex_type_2=cytebex_type_id.split(",");
		yuanxi=yuanxi_id.split(",");
		// split can return arrays shorter than the row count. If every row's "photo" is empty,
		// then "photo_id" is ",," and split gives a length-0 array, so listcount becomes 0 instead
		// of letting the adapter index past the end.
		listcount=boundedCount(listcount,number,id,idx,cytebex_title,cytebex_info,cytebex_money,photo,myname,usernam,times,userid,pinglun_count,image_url,spk_url,cytebex_type_2,yuanxi);
	    adapter = new LoaderAdapter_types(listcount,cytebex_type.this,number,id,idx,cytebex_title,cytebex_info,cytebex_money,photo,myname,usernam,times,userid,pinglun_count,image_url,spk_url,cytebex_type_2,yuanxi);
		//显示异步下载生成图片列表
		mListview.setAdapter(adapter);
	}
	/**
	 * Returns the smallest of max(count, 0) and every array length, with null counting as 0. For
	 * example, count 12 with arrays of length 10, 10 and 9 gives 9.
	 */
	private static int boundedCount(int count, String[]... lists){
		int n=Math.max(count, 0);
		for(String[] list : lists){
			n=Math.min(n, list==null ? 0 : list.length);
		}
		return n;
	}
    /**
     * These arrays are static, so they hold the last page loaded by any instance and can be read
     * without an instance.
     */
    static public String[] number;
    static public String[] id;
    static public String[] idx;
    static public String[] cytebex_title;
    static public String[] cytebex_info;
    static public String[] cytebex_money;
    static public String[] photo;
    static public String[] myname;
	static public String[] usernam;
    static public String[] times;
    static public String[] userid;
    static public String[] pinglun_count;
	/**
	 * Accumulators are written by the worker thread and read by setupListAdapter; each must be
	 * reset between pages.
	 */
	public String number_id="";
	public String id_id="";
	public String idx_id="";
	public String cytebex_title_id="";
	public String cytebex_info_id="";
	public String cytebex_money_id="";
	public String photo_id="";
	public String myname_id="";
	public String usernam_id="";
	public String times_id="";
	public String userid_id="";
	public String pinglun_count_id="";
	public String image_url_id="";
	public String spk_url_id="";
    /**
     * Page numbers start at 1 and are sent as page_size.
     */
    public int number_page=1;
    /**
     * Clears every accumulator and the row count before starting the same fetch as onCreate for
     * the current number_page. Without this reset, the new page would be appended to the old one.
     */
    public void cytebex_page(){
		number_id="";
		id_id="";
		idx_id="";
		cytebex_title_id="";
		cytebex_info_id="";
		cytebex_money_id="";
		cytebex_type_id="";
		photo_id="";
		myname_id="";
		usernam_id="";
		times_id="";
		userid_id="";
		yuanxi_id="";
		pinglun_count_id="";
		image_url_id="";
		spk_url_id="";
		listcount=0;
		// Resetting tx_rul means a failed request parses null and posts message 2, rather than
		// showing the previous page's body again.
		tx_rul=null;
		thread=new Thread(new Runnable() {	
			@Override
			public void run() {
				String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_cytebex_list_types_page?page_size="+number_page+"&types="+types+"&yuanxi="+Uri.encode(daxue);
				HttpGet httpget=new HttpGet(info);
				HttpParams params =new BasicHttpParams();
				HttpClient httpclient=new DefaultHttpClient(params);
				try {
					HttpResponse response=httpclient.execute(httpget);
					if(response.getStatusLine().getStatusCode()==200){
						tx_rul=EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					httpclient.getConnectionManager().shutdown();
				}
	            try {
				jsonary=new JSONArray(tx_rul);
				for(int i=0;i<jsonary.length();i++){
					JSONObject jsonobj=jsonary.getJSONObject(i);
					number_id+=jsonobj.getString("look")+",";
					id_id+=jsonobj.getString("id")+",";
					idx_id+=jsonobj.getString("idx")+",";
					cytebex_title_id+=jsonobj.getString("cytebex_title").replace(",", "  ")+",";
					cytebex_info_id+=jsonobj.getString("cytebex_info").replace(",", "  ")+",";
					cytebex_money_id+=jsonobj.getString("cytebex_money").replace(",", "  ")+",";
					cytebex_type_id+=jsonobj.getString("cytebex_type").replace(",", "  ")+",";
					photo_id+=jsonobj.getString("photo")+",";
					myname_id+=jsonobj.getString("myname").replace(",", "  ")+",";
					usernam_id+=jsonobj.getString("username")+",";
					yuanxi_id+=jsonobj.getString("yuanxi")+",";
					times_id+=jsonobj.getString("times")+",";
					userid_id+=jsonobj.getString("userid")+",";
					pinglun_count_id+=jsonobj.getString("pinglun_count")+",";
					image_url_id+=jsonobj.getString("image_url")+",";
					spk_url_id+=jsonobj.getString("spk_url")+",";
					listcount=Integer.parseInt(jsonobj.getString("count"));
				}    	
	            }catch (Exception ex) {
	            	handler.sendEmptyMessage(2);
	            }

				//完成主界面更新,拿到数据
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Sets the list's height to the sum of its measured rows plus the dividers between them, so
	 * the whole list can be shown at full height. For example, three 100px rows with a 2px divider
	 * give 300 + 2*2 = 304. It does nothing if no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();   
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len= listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// regardless of the list width.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press is handled, not key repeats; it sets result code 1 and
		// finishes with a fade.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			setResult(1);
		cytebex_type.this.finish();
		cytebex_type.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
		// Returning false leaves every key, including back, unconsumed, so default key handling
		// still runs.
		return false;
}
}
