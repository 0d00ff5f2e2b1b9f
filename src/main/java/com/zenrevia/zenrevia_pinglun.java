/*
 * Shows the comments for the item named by the Intent's "idx" extra, and lets the user post a new
 * comment or refresh the list. A background thread fetches a JSON array over HTTP GET. It appends
 * each field of every object to a comma-terminated string held in an instance field, then posts a
 * message code to the handler. On the main thread, the handler splits those strings into parallel
 * static arrays and builds the adapter from them. Posting runs its own thread, and success
 * triggers reloadComments, which clears the accumulated strings before fetching again.
 */
package com.zenrevia;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

public class zenrevia_pinglun extends Activity {

	public JSONArray jsonary;
	protected static final String TAG = "xinxianshi";
	private Thread thread;
	/**
	 * Each *_id string gets one comma-terminated value per JSON object: two comments with userids
	 * 5 and 9 give "5,9,". Only myname and info have ASCII commas swapped for full-width ones, so
	 * only those two fields are kept from breaking the later split.
	 */
	public String userid_id="";
	public String numberid_id="";
	public String myname_id="";
	public String photo_id="";
	public String times_id="";
	public String usernam_id="";
	public String info_id="";
	public String idx_id="";
	public String yuanxi_id="";
    private LoaderAdapter_huifu adapter;
    /**
     * Filled by setupListAdapter; element i of every array belongs to the same comment.
     */
    public static String[] userid;
    public static String[] numberid;
    public static String[] myname;
    public static String[] photo;
    public static String[] times;
    public static String[] usernam;
    public static String[] info;
    public static String[] idx;
    public static String[] yuanxi;
    /**
     * Overwritten by each parsed object, so it holds the "count" value of the last object, or 0
     * after a reset with an empty result.
     */
    public int listcount;
    public TextView textView2;
    public TextView textView3;
    public String username;
    public EditText editText1;
    public Button button1;
    /**
     * Read from the launching Intent's extras, which must carry "idx"; it is used in both the
     * select and the add request.
     */
    public String idxx;
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.zenrevia_pinglun);
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
            StrictMode.setThreadPolicy(policy); 
            // Defaults to an empty string when no username was saved, and is sent with every
            // posted comment.
            SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE); 	
            username=sp.getString("username", "");
    		Intent intent = getIntent();
    		Bundle bundle = intent.getExtras();
        	idxx = bundle.getString("idx");
        	textView3=(TextView) findViewById(R.id.textView3);
            textView2=(TextView) findViewById(R.id.textView2);
            editText1=(EditText) findViewById(R.id.editText1);
            button1=(Button) findViewById(R.id.button1);
    		mListview=(ListView) findViewById(R.id.listView1);
            mListview.setCacheColorHint(0);
            // The list stays hidden and the loading overlay visible until message 1 arrives.
            mListview.setVisibility(View.GONE);
            mListview.setDividerHeight(0);
            mListview.setOnItemClickListener(new OnItemClickListenerImpl());
            loading=(RelativeLayout) findViewById(R.id.loading);
            loading.setVisibility(View.VISIBLE);
            editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		    @Override
    		    public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
    		    	// 回车键不被消费，其他按键都被消费
    		    	if (arg2 == null || arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER) { 
    		    	    	return false; 
    		    	   } 
    		    	    	return true;
    		    }
    		});
            
            
            thread=new Thread(new Runnable() {//创建了一个线程
        		public void run() {
        			String path=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zenrevia_pinglun?idx="+idxx;
        			HttpGet request=new HttpGet(path);
        			HttpParams params=new BasicHttpParams();
        			HttpClient httpclient=new DefaultHttpClient(params);
        			try {
        				HttpResponse response=httpclient.execute(request);
        				// Only a 200 response sets tx_rul; otherwise it stays null, parsing fails
        				// in the block below, and message 4 is sent.
        				if(response.getStatusLine().getStatusCode()==200){
        					tx_rul = EntityUtils.toString(response.getEntity());//json格式的数据字符串
        				 }
        			}catch(Exception e){
        				  e.printStackTrace();
        				  }finally{httpclient.getConnectionManager().shutdown();}//关闭链接
        			try {
        				jsonary = new JSONArray(tx_rul);
						for(int i=0; i<jsonary.length(); i++){//对数组中的每一个对象进行拆分解析
							JSONObject jsonobj = jsonary.getJSONObject(i);
							userid_id=userid_id+jsonobj.getString("userid")+",";
							// The stored value is the position in the array, not a field from the
							// JSON.
							numberid_id=numberid_id+i+",";
							myname_id=myname_id+jsonobj.getString("myname").replace(",", "，")+",";
							photo_id=photo_id+jsonobj.getString("photo")+",";
							times_id=times_id+jsonobj.getString("times")+",";
							usernam_id=usernam_id+jsonobj.getString("username")+",";
							info_id=info_id+jsonobj.getString("info").replace(",", "，")+",";
							idx_id=idx_id+jsonobj.getString("id")+",";
							yuanxi_id=yuanxi_id+jsonobj.getString("yuanxi")+",";
							listcount=Integer.parseInt(jsonobj.getString("count"));
						}
					} catch (Exception e) {
						// Message 1 is still sent after this, so the list is built from whatever
						// objects were parsed before the failure.
						handler.sendEmptyMessage(4);
					}
        			android.os.Message msg=new android.os.Message();//发送消息 通知ui组件更新
					msg.what=1;
					handler.sendMessage(msg);
        		}
        	});
        	thread.start();//开启线程
            textView2.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// The caller receives result code 1 whether the page is left by this view or
    				// by the back key.
    				setResult(1);//设置返回主页面的参数值
    	    		finish();
    	    		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); // 淡入淡出效果
    			}
    		});
            //发送评论
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                	// Validation uses the same normalized text that is sent: spaces are removed,
                	// commas become full-width, and each newline becomes six spaces. So "a b,\nc"
                	// becomes "ab，      c" (length 10), a lone newline counts as six characters
                	// and passes, and the 100 limit applies after that expansion.
                	if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
                		Toast.makeText(zenrevia_pinglun.this, "请输入评论信息！", Toast.LENGTH_LONG).show();
                	}else if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").length()>100){
                		Toast.makeText(zenrevia_pinglun.this, "评论信息不能大于100字", Toast.LENGTH_LONG).show();
        			}else{
        				loading.setVisibility(View.VISIBLE);
        				// Hiding the button blocks a second submit until message 2 or 3 shows it
        				// again.
        				button1.setVisibility(View.GONE);
        				thread=new Thread(new Runnable() {//创建了一个线程
        		    		public void run() {
        		    			// Both the normalized comment and the username are URI-encoded
        		    			// before being appended to the query.
        		    			String path=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_zenrevia_pinglun?idx="+idxx+"&info="+Uri.encode(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&username="+Uri.encode(username);
        		    			HttpGet request=new HttpGet(path);
        		    			HttpParams params=new BasicHttpParams();
        		    			HttpClient httpclient=new DefaultHttpClient(params);
        		    			boolean ok=false;
        		    			try {
        		    				HttpResponse response=httpclient.execute(request);
        		    				if(response.getStatusLine().getStatusCode()==200){
        		    					url = EntityUtils.toString(response.getEntity());
        		    					ok=true;
        		    				 }
        		    			}catch(Exception e){
        		    				  e.printStackTrace();
        		    				  }finally{httpclient.getConnectionManager().shutdown();}//关闭链接
        					android.os.Message msg=new android.os.Message();//发送消息 通知ui组件更新
        					// Any status other than 200, or any exception, gives code 3; the
        					// response body kept in url is not inspected.
        					msg.what=ok?2:3;
        					handler.sendMessage(msg);
        		    		}
        		    	});
                    	thread.start();//开启线程
        			}
                }

		    });
            //刷新
            textView3.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// A visible overlay means a load or post is running, so refresh does nothing
    				// then.
    				if (loading.getVisibility() == View.VISIBLE) return;
    				reloadComments();
    			}
    		});
    }
    public String tx_rul=null;
    public String url;
    /**
     * Built during construction on the main thread, so messages are handled there. The codes are:
     * 1 for list data ready, 2 for post succeeded, 3 for post failed and 4 for load or parse
     * failure.
     */
    private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 4) {
				Toast.makeText(zenrevia_pinglun.this, "加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if(msg.what==1){
				setupListAdapter();
				mListview.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}else if(msg.what==2){
				loading.setVisibility(View.GONE);
				button1.setVisibility(View.VISIBLE);
				// After a successful post, the list is fetched again, which also clears the input
				// box.
				reloadComments();
			}else if(msg.what==3){
				loading.setVisibility(View.GONE);
				button1.setVisibility(View.VISIBLE);
				Toast.makeText(zenrevia_pinglun.this, "评论失败，请重试！", Toast.LENGTH_LONG).show();
			}
	}
	};
//listview展示	
     private ListView mListview;
     public RelativeLayout loading;
	public void setupListAdapter() {
		 // String.split drops trailing empty strings, so "5,9," gives ["5","9"], while an empty
		 // string gives [""] of length 1.
		 userid=userid_id.split(",");
		 numberid=numberid_id.split(",");
		 myname=myname_id.split(",");
		 photo=photo_id.split(",");
		 times=times_id.split(",");
		 usernam=usernam_id.split(",");
		 info=info_id.split(",");
		 idx=idx_id.split(",");
		 yuanxi=yuanxi_id.split(",");
        // A new adapter is created on every load, using the last object's count and the arrays
        // just split.
        adapter = new LoaderAdapter_huifu(listcount, this, userid,numberid,myname,photo,times,usernam,info,idx,yuanxi);//创建adapter对象
        mListview.setAdapter(adapter);
	}
    //listview中用来点击
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> adapterView, 
				View view, int position, long logPosition) {
			// The tapped row's userid text is passed as "idx" with request code 1.
			TextView ids=(TextView) view.findViewById(R.id.userid);
			Intent intent=new Intent();
			intent=new Intent(zenrevia_pinglun.this,my_kongjian_bg.class);
			intent.putExtra("idx", ids.getText().toString());
			startActivityForResult(intent,1);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
    }
    //刷新函数
 	public void reloadComments(){
 		mListview.setVisibility(View.GONE);
         loading.setVisibility(View.VISIBLE);
		// Every accumulator is cleared first, because the parser appends and would otherwise add
		// the new results after the old ones. tx_rul is also reset so that a failed request cannot
		// reuse the previous body.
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
		 tx_rul=null;
 		// This repeats the onCreate fetch and parse, posting message 4 on failure and message 1
 		// afterwards in every case.
 		thread=new Thread(new Runnable() {//创建了一个线程
    		public void run() {
    			String path=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_zenrevia_pinglun?idx="+idxx;
    			HttpGet request=new HttpGet(path);
    			HttpParams params=new BasicHttpParams();
    			HttpClient httpclient=new DefaultHttpClient(params);
    			try {
    				HttpResponse response=httpclient.execute(request);
    				if(response.getStatusLine().getStatusCode()==200){
    					tx_rul = EntityUtils.toString(response.getEntity());//json格式的数据字符串
    				 }
    			}catch(Exception e){
    				  e.printStackTrace();
    				  }finally{httpclient.getConnectionManager().shutdown();}//关闭链接
    			try {
    				jsonary = new JSONArray(tx_rul);
					for(int i=0; i<jsonary.length(); i++){//对数组中的每一个对象进行拆分解析
						JSONObject jsonobj = jsonary.getJSONObject(i);
						userid_id=userid_id+jsonobj.getString("userid")+",";
						numberid_id=numberid_id+i+",";
						myname_id=myname_id+jsonobj.getString("myname").replace(",", "，")+",";
						photo_id=photo_id+jsonobj.getString("photo")+",";
						times_id=times_id+jsonobj.getString("times")+",";
						usernam_id=usernam_id+jsonobj.getString("username")+",";
						info_id=info_id+jsonobj.getString("info").replace(",", "，")+",";
						idx_id=idx_id+jsonobj.getString("id")+",";
						yuanxi_id=yuanxi_id+jsonobj.getString("yuanxi")+",";
						listcount=Integer.parseInt(jsonobj.getString("count"));
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(4);
				}
    			android.os.Message msg=new android.os.Message();//发送消息 通知ui组件更新
				msg.what=1;
				handler.sendMessage(msg);
    		}
    	});
    	thread.start();//开启线程
	}
     /**
      * 把ListView的高度设置为匹配所有子元素
      */
     public void setListViewHeightBasedOnChildren(ListView listView){
          // Returns without changing anything when the list has no adapter.
          ListAdapter listAdapter=listView.getAdapter();
          if(listAdapter==null){
               return;
          }
          int totalHeight=0;
          // Each row is built and measured with unspecified size, so its natural height is used.
          // Three 80px rows with zero divider height give 240.
          int len = listAdapter.getCount();
          for(int i=0;i<len;i++){
               //listAdapter.getCount()返回数据项的数目
               View listItem= listAdapter.getView(i, null, listView);
               //计算子项View 的宽高
               listItem.measure(0, 0);
               //统计所有子项的总高度
               totalHeight+=listItem.getMeasuredHeight();
           }
            ViewGroup.LayoutParams params= listView.getLayoutParams();
            // The count minus one accounts for the dividers, which sit only between rows.
            params.height=totalHeight+ listView.getDividerHeight()*(listAdapter.getCount()-1);
            listView.setLayoutParams(params);
     }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press, with repeat count 0, sets result 1 and finishes; false is
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(1);//设置返回主页面的参数值
    		finish();
    		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); // 淡入淡出效果
		}
		return false;
	}
}
