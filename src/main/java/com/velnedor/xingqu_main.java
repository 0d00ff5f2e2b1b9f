/*
 * Fetches all groups from select_xiaozu_xingqu on a worker thread started in onCreate. Each JSON
 * row becomes a map of display strings, an icon resource and hidden fields, added to listItem.
 * When the worker posts message 1, the handler reveals the list on the main thread and calls
 * RefreshList, which binds listItem through a SimpleAdapter. Tapping a row reads the hidden fields
 * back from that row's views and opens spk_to with them. The tab labels and the create button
 * leave this screen for qun_main or qun_add, or return to the caller.
 */
package com.velnedor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevex.qun_main;
import com.evnono.xq.R;

import java.util.ArrayList;
import java.util.HashMap;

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

/** 星圈, the third tab of the group hub: every group, the liveliest first; a row opens its chat. */
public class xingqu_main extends Activity {
	public TextView TextView01,textView4,textView5,textView6;
	public String tx_rul = null;
	public JSONArray jsonary;
	public RelativeLayout loading;//点击读取
	public ListView list1;
	SimpleAdapter listItemAdapter;
	/**
	 * Rows built by the worker and read by RefreshList only after the handler message; the list is
	 * filled once per screen.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds the current row's map; the worker replaces it with a fresh one for each row.
	 */
	HashMap<String, Object> map  = new HashMap<String, Object>();
	public Button button1;
	private Thread thread;
	private volatile boolean loadFailed;
	private Handler handler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			// Rows added before a parse error stay in listItem, so a failure can still show a
			// partial list alongside the toast.
			if (msg.what == 1) {
				if (loadFailed) {
					loadFailed = false;
					Toast.makeText(xingqu_main.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				list1.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				RefreshList();
			}
		}
	};
	public void RefreshList()
	{
		// Each key in the from array fills the view at the same position in the to array; id,
		// zu_type, qunzhu, zu_name and userid go to views the click listener reads back. The
		// worker never puts "textView4", so SimpleAdapter binds that view as empty text.
		listItemAdapter = new SimpleAdapter(xingqu_main.this, listItem,  R.layout.qun_zu_list,new String[]{"id","imageView1","textView1","textView5","textView6","textView2","textView4",
				"textView3","textView7","textView8","zu_type","qunzhu","zu_name","userid"}, new int[]{R.id.id,R.id.imageView1,R.id.textView1,R.id.textView5,R.id.textView6,R.id.textView2,
				R.id.textView4,R.id.textView3,R.id.textView7,R.id.textView8,R.id.zu_type,R.id.qunzhu,R.id.zu_name,R.id.userid});
		list1.setAdapter(listItemAdapter);
		list1.setOnItemClickListener(new OnItemClickListenerImpl());
		// The ListView is passed to setListViewHeightBasedOnChildren on a new qun_main object, not
		// on a running screen.
		new qun_main().setListViewHeightBasedOnChildren(list1);
	}
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qun_main);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		TextView01=(TextView)findViewById(R.id.TextView01);//返回键
		textView4=(TextView)findViewById(R.id.textView4);//个人
		textView5=(TextView)findViewById(R.id.textView5);//小组
		textView6=(TextView)findViewById(R.id.textView6);//星圈
		// The current tab is teal (0, 152, 160) and the other two grey (140).
		textView4.setTextColor(Color.rgb(140, 140, 140));
		textView5.setTextColor(Color.rgb(140, 140, 140));
		textView6.setTextColor(Color.rgb(0, 152, 160));
		loading=(RelativeLayout)findViewById(R.id.loading);//点击读取
		loading.setVisibility(View.VISIBLE);
		list1=(ListView)findViewById(R.id.listView1);
		list1.setCacheColorHint(0);
		list1.setDividerHeight(0);
		list1.setVisibility(View.GONE);
		TextView01.setOnClickListener(new TextView.OnClickListener() {          //“返回”键
			public void onClick(View v) {   
				setResult(1);
				xingqu_main.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}              
		});
		button1=(Button)findViewById(R.id.button1);
		button1.setOnClickListener(new Button.OnClickListener() {          //创建小组
			public void onClick(View arg0) {   
				Intent intent = new Intent();
				// qun_add is opened without the fenzu_name or fenzu_type extras, and this screen
				// closes.
				intent.setClass(xingqu_main.this, qun_add.class);
				startActivity(intent);
				xingqu_main.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}              
		});
		//个人
		textView4.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View arg0) {   
				Intent intent = new Intent();
				intent.setClass(xingqu_main.this, qun_main.class);
				startActivity(intent);
				xingqu_main.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}              
		});
		//小组: the tab this screen was opened from
		textView5.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View arg0) {   
				setResult(1);
				xingqu_main.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}              
		});
		thread = new Thread(new Runnable() {      
			public void run() {        
				String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_xiaozu_xingqu";
				HttpGet request = new HttpGet(info);  
				HttpParams httpParams = new BasicHttpParams();              
				HttpClient httpClient = new DefaultHttpClient(httpParams);            
				try {              
					HttpResponse response = httpClient.execute(request);  
					// Any other status or a thrown request leaves tx_rul null, which makes the
					// JSONArray constructor throw and sets loadFailed.
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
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
					httpClient.getConnectionManager().shutdown();        
				}   
				try
				{
					jsonary=new JSONArray(tx_rul);
					for(int i=0;i<jsonary.length();i++) 
					{
						JSONObject jsonobj=jsonary.getJSONObject(i);
						map=new HashMap<String, Object>();
						// The type name selects the icon, using the same list as qun_fenzu's types
						// and images; a type outside it puts no imageView1 entry.
						if(jsonobj.getString("zu_type").equals("同学朋友"))
							map.put("imageView1", R.drawable.bind_mcontact_reco_friends);
						else if(jsonobj.getString("zu_type").equals("搞笑趣事"))
							map.put("imageView1", R.drawable.xiao);
						else if(jsonobj.getString("zu_type").equals("工作学习"))
							map.put("imageView1", R.drawable.xuexi);
						else if(jsonobj.getString("zu_type").equals("音乐达人"))
							map.put("imageView1", R.drawable.yinyue);
						else if(jsonobj.getString("zu_type").equals("游戏大师"))
							map.put("imageView1", R.drawable.youxi);
						else if(jsonobj.getString("zu_type").equals("摄影爱好"))
							map.put("imageView1", R.drawable.xiangce);
						else if(jsonobj.getString("zu_type").equals("美食专区"))
							map.put("imageView1", R.drawable.food);
						else if(jsonobj.getString("zu_type").equals("旅游风景"))
							map.put("imageView1", R.drawable.lvyou);
						else if(jsonobj.getString("zu_type").equals("我爱萌系"))
							map.put("imageView1", R.drawable.mengxi);
						else if(jsonobj.getString("zu_type").equals("宠物专区"))
							map.put("imageView1", R.drawable.dongwu);
						else if(jsonobj.getString("zu_type").equals("影视讨论"))
							map.put("imageView1", R.drawable.tv);
						else if(jsonobj.getString("zu_type").equals("体育爱好"))
							map.put("imageView1", R.drawable.tiyu);
						else if(jsonobj.getString("zu_type").equals("休闲娱乐"))
							map.put("imageView1", R.drawable.xiuxian);
						else if(jsonobj.getString("zu_type").equals("动漫专区"))
							map.put("imageView1", R.drawable.dongman);
						else if(jsonobj.getString("zu_type").equals("其他类组"))
							map.put("imageView1", R.drawable.cao);
						// Visible texts are labelled strings; e.g. count_spk "12" shows as 人数（12）.
						map.put("textView2",jsonobj.getString("zu_name"));
						map.put("textView6","创建者【"+jsonobj.getString("myname")+"】");
						map.put("textView1","类型：【"+jsonobj.getString("zu_type")+"】");
						map.put("textView5","允许加入");
						map.put("textView7","人数（"+jsonobj.getString("count_spk")+"）");
						map.put("textView8","活跃度（"+jsonobj.getString("count_hot")+"）");
						map.put("textView3",jsonobj.getString("times"));
						// The group's idx is stored under "id" and later sent to spk_to as "idx".
						map.put("id", jsonobj.getString("idx"));
						map.put("zu_type", jsonobj.getString("zu_type")); 
						map.put("qunzhu", jsonobj.getString("myname"));
						map.put("zu_name", jsonobj.getString("zu_name"));
						map.put("userid", jsonobj.getString("userid"));
						listItem.add(map);
					}
				}catch(Exception e){
					// loadFailed is read and cleared by the handler when message 1 arrives.
					loadFailed = true;
				}
				Message msg = new Message();   
				msg.what = 1;   
				handler.sendMessage(msg);//告诉主线程执行任务
			}     
		});        
		thread.start();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without repeat returns result 1 and closes; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			xingqu_main.this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return false;
	}
	/**
	 * Reads the row's values from its bound views rather than from listItem, so they are whatever
	 * RefreshList wrote into those views.
	 */
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView idx = (TextView)view.findViewById(R.id.id);
			TextView zu_type = (TextView)view.findViewById(R.id.zu_type);
			TextView qunzhu = (TextView)view.findViewById(R.id.qunzhu);
			TextView zu_name = (TextView)view.findViewById(R.id.zu_name);
			TextView userid = (TextView)view.findViewById(R.id.userid);
			Intent intent = new Intent();
 			intent.setClass(xingqu_main.this, spk_to.class);
            intent.putExtra("idx", idx.getText().toString());
            intent.putExtra("zu_type", zu_type.getText().toString());
            intent.putExtra("qunzhu", qunzhu.getText().toString());
            intent.putExtra("zu_name", zu_name.getText().toString());
            intent.putExtra("userid", userid.getText().toString());
			// spk_to is started for a result with request code 1; no onActivityResult is defined
			// here, so Activity's default applies to the reply.
			startActivityForResult(intent, 1);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}
