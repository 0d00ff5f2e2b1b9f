/*
 * Shows the replies for the item whose id arrives in the "idx" extra and lets the user post a
 * reply or add a like. Each request runs on a worker thread, which reports to a main-thread
 * handler by message code. The fetch threads append each JSON row, field by field, to comma-joined
 * string accumulators, and setupListAdapter splits these into parallel static arrays for
 * LoaderAdapter_pinglun. Codes 1 to 5 mean: list loaded, reply posted, like posted, reply failed,
 * like failed. A posted reply calls reloadComments, which clears the accumulators and fetches
 * again. Tapping a row opens my_kongjian_bg for that row's userid.
 */
package com.obveren;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.kongjian.LoaderAdapter_pinglun;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class pto_pinglun extends Activity{
	private Thread thread = null;
	public String url;
	public Button button1;
	 public EditText editText1;
	 public RelativeLayout loading;
		  public TextView textView2;
		  public JSONArray jsonary;
			public String tx_rul=null;
			/**
			 * Each row appends its field plus a trailing comma, so two rows give "u1,u2,". These
			 * must be emptied before a refetch, as reloadComments does, or rows would repeat.
			 */
			public String userid_id="";
			public String myname_id="";
			public String photo_id="";
			public String times_id="";
			public String usernam_id="";
			public String info_id="";
			public String idx_id="";
			public String yuanxi_id="";
			protected static final String TAG = "xinxianshi";
			/**
			 * setupListAdapter fills these parallel arrays from the accumulators, one element per
			 * row. Because they are static, every instance of this class shares them.
			 */
			public static String[] userid;
			public static String[] myname;
			public static String[] photo;
			public static String[] times;
			public static String[] usernam;
			public static String[] info;
			public static String[] idx;
			public static String[] yuanxi;
			/**
			 * Takes the "count" field of the last parsed row and is passed to the adapter as the
			 * row count; it stays 0 when nothing was parsed.
			 */
			public int listcount=0;
			public String username="";
			public String idxx="";
			private LoaderAdapter_pinglun adapter;
private ListView mListview;
ImageView imageView1;
@SuppressLint("NewApi")
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.my_riji_pinglun);
	  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	  StrictMode.setThreadPolicy(policy);
	  SharedPreferences settings = getSharedPreferences("softinfo", 0x0000);
	  username = settings.getString("username", "");
	  Bundle bundle=null;
	  bundle = this.getIntent().getExtras();
	  idxx=bundle.getString("idx");
	  textView2 =(TextView)findViewById(R.id.textView2);
	  editText1 =(EditText)findViewById(R.id.editText1);
	  imageView1 =(ImageView)findViewById(R.id.imageView1);
	  button1 =(Button)findViewById(R.id.button1);
		mListview = (ListView) findViewById(R.id.listView1);
		// The list keeps a transparent cache colour hint and no dividers, and stays hidden behind
		// the loading overlay until message 1 arrives.
		mListview.setCacheColorHint(0);
		mListview.setVisibility(View.GONE);
		mListview.setDividerHeight(0);
		mListview.setOnItemClickListener(new OnItemClickListenerImpl());
		loading =(RelativeLayout)findViewById(R.id.loading);
	    loading.setVisibility(View.VISIBLE);
	    
	    
	    editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Key events other than Enter are consumed (true). An Enter key event, or an
                // action that arrives with a null event, returns false and gets default handling.
                return event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER;
            }
        });
	    
		thread = new Thread(new Runnable(){
	    	public void run(){
	       
	    	    String myurl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_pto_image_pl_class?idx="+idxx;
	    	    HttpGet request = new HttpGet(myurl);
	    		 HttpParams httpParameters = new BasicHttpParams();
	  		   HttpClient client = new DefaultHttpClient(httpParameters);
	  		   
	  		  HttpResponse httpResponse;
	  		   try {
					 httpResponse = client.execute(request);

					    // 判断是否请求成功

					    if (httpResponse.getStatusLine().getStatusCode() == 200) {

					     // 获得响应信息

					     tx_rul= EntityUtils.toString(httpResponse.getEntity());

					    }

					   } catch (Exception e) {
					    e.printStackTrace();
					   } finally {

					    client.getConnectionManager().shutdown();

					   }
			// tx_rul is still null after a failed or non-200 request. That failure, like any
			// malformed row, is swallowed here, and rows appended before it are kept. Message 1 is
			// sent either way.
			try {
				 jsonary = new JSONArray(tx_rul);
				 for(int i=0;i<jsonary.length();i++){
				 JSONObject jsonobj = jsonary.getJSONObject(i);
       	    //取出数据
				userid_id=userid_id+jsonobj.getString("userid")+",";
				myname_id=myname_id+jsonobj.getString("myname")+",";
				photo_id=photo_id+jsonobj.getString("photo")+",";
				times_id=times_id+jsonobj.getString("times")+",";
				usernam_id=usernam_id+jsonobj.getString("username")+",";
				// Commas inside infos, idx and yuanxi become two spaces, so splitting keeps those
				// arrays aligned with the rows.
				info_id=info_id+jsonobj.getString("infos").replace(",", "  ")+",";
				idx_id=idx_id+jsonobj.getString("idx").replace(",", "  ")+",";
				yuanxi_id=yuanxi_id+jsonobj.getString("yuanxi").replace(",", "  ")+",";
				// Overwritten on each row, so the last row's count wins.
				listcount=Integer.parseInt(jsonobj.getString("count"));
				 }}
				 
			       
				 catch (Exception e) {
				          
				 }
	    	Message msg = new Message();
	        msg.what = 1;
	        handler.sendMessage(msg);
	    	}});

	    	thread.start();
	   
	    textView2.setOnClickListener(new View.OnClickListener() {
		       public void onClick(View v) {
		    	   setResult(1);  //设置来源标识
		   		pto_pinglun.this.finish();
		   	pto_pinglun.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		       }});
		             
		    button1.setOnClickListener(new View.OnClickListener() {
		       public void onClick(View v) {
		           	
		    	    // Same normalization as the reply sent below: spaces removed, ASCII commas
		    	    // made full-width, each newline turned into six spaces. The 100-character
		    	    // limit applies to the result, so "ab\ncd" counts as 10.
		    	    if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
		    	    	Toast toast=Toast.makeText(pto_pinglun.this,"请输入回复信息！", Toast.LENGTH_LONG);
		                toast.show();
		    	    }else  if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").length()>100){
		    	    	Toast toast=Toast.makeText(pto_pinglun.this,"回复信息不能大于100字", Toast.LENGTH_LONG);
		                toast.show();
		    	    }
		    	    else{
		    	    	loading.setVisibility(View.VISIBLE);
		    	    	// button1 stays hidden until the handler gets code 2 or 4, so it cannot be
		    	    	// tapped again while the reply is in flight.
		    	    	button1.setVisibility(View.GONE);
		    	thread = new Thread(new Runnable(){
		    	public void run(){
		    		
		    		String infos=editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
		    		// 回复内容编码后再放入URL参数
		    		try {
		    			// The reply text is UTF-8 URL-encoded; idxx is appended as it is and
		    			// username goes through Uri.encode.
		    			infos=URLEncoder.encode(infos, "UTF-8");
		    		} catch (UnsupportedEncodingException e) {
		    			e.printStackTrace();
		    		}
		    		
		    	    String myurl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_pto_pinglun_class?idx="+idxx+"&info="+infos+"&username="+Uri.encode(username);
		    	    HttpGet request = new HttpGet(myurl);
		    		 HttpParams httpParameters = new BasicHttpParams();
		  		   HttpClient client = new DefaultHttpClient(httpParameters);
		  		   
		  		  HttpResponse httpResponse;
		  		  // ok is true only for status 200 with a readable body. It selects code 2 (reload
		  		  // the list) or code 4 (failure toast, button shown again).
		  		  boolean ok = false;
		  		   try {
						 httpResponse = client.execute(request);

						    // 判断是否请求成功

						    if (httpResponse.getStatusLine().getStatusCode() == 200) {

						     // 获得响应信息

						     url= EntityUtils.toString(httpResponse.getEntity());
						     ok = true;
						     
						  

						    }

						   } catch (Exception e) {
						    e.printStackTrace();
						   } finally {

						    client.getConnectionManager().shutdown();

						   }
		  		

			    	Message msg = new Message();
			        msg.what = ok ? 2 : 4;
			       
			        
		    	    handler.sendMessage(msg);
		    	
		    	}});
		    	thread.start();
		       }}});
		    
		    
		    
		    imageView1.setOnClickListener(new View.OnClickListener() {
			       public void onClick(View v) {
			    	   // The overlay stays visible until the handler receives code 3 or 5.
			    	   loading.setVisibility(View.VISIBLE);
			    	thread = new Thread(new Runnable(){
			    	public void run(){
			    		
			    	    String myurl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_pto_zan_class?idx="+idxx;
			    	    boolean ok = false;
			    	    HttpGet request = new HttpGet(myurl);
			    		 HttpParams httpParameters = new BasicHttpParams();
			  		   HttpClient client = new DefaultHttpClient(httpParameters);
			  		   
			  		  HttpResponse httpResponse;
			  		   try {
							 httpResponse = client.execute(request);

							    // 判断是否请求成功

							    if (httpResponse.getStatusLine().getStatusCode() == 200) {

							     // 获得响应信息

							     url= EntityUtils.toString(httpResponse.getEntity());
							     ok = true;
							     
							  

							    }

							   } catch (Exception e) {
							    e.printStackTrace();
							   } finally {

							    client.getConnectionManager().shutdown();

							   }
			  		

				    	Message msg = new Message();
				        // Code 3 shows the "+1" toast and code 5 the failure toast; neither
				        // reloads the list.
				        msg.what = ok ? 3 : 5;
				       
				        
			    	    handler.sendMessage(msg);
			    	
			    	}});
			    	thread.start();
			       }}); 
		
		
	  
}



/**
 * Must run on the main thread after a fetch has finished, because it reads the accumulators and
 * replaces the list's adapter. String.split drops trailing empty strings: "a,b," gives two
 * elements, while an empty accumulator gives one empty element. listcount is passed separately
 * from the arrays.
 */
public void setupListAdapter() {
			
			userid=userid_id.split(",");
			myname=myname_id.split(",");
			photo=photo_id.split(",");
			times=times_id.split(",");
			usernam=usernam_id.split(",");
			info=info_id.split(",");
			idx=idx_id.split(",");
			yuanxi=yuanxi_id.split(",");
			 adapter = new LoaderAdapter_pinglun(listcount,this,userid,myname,photo,times,usernam,info,idx,yuanxi);
			mListview.setAdapter(adapter);
			
}


/**
 * Built while the activity is constructed on the main thread, so it uses the main Looper and may
 * update views. Codes outside 1 to 5 are ignored.
 */
Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
    if(msg.what == 1){
    	// The adapter is built before the list is shown and the overlay hidden.
    	setupListAdapter();
    	
    	mListview.setVisibility(View.VISIBLE);
    	loading.setVisibility(View.GONE);
    	
    }
    else
        if(msg.what == 2){
        	loading.setVisibility(View.GONE);
        	button1.setVisibility(View.VISIBLE);
        	// A successful reply refetches the list, which also clears the input box.
        	reloadComments();
        	 
         }
        else
            if(msg.what == 3){
            	loading.setVisibility(View.GONE);
            	showLikeAdded();
            	 
             }
            else
                if(msg.what == 4){
                	loading.setVisibility(View.GONE);
                	button1.setVisibility(View.VISIBLE);
                	Toast.makeText(pto_pinglun.this,"回复失败，请重试！", Toast.LENGTH_LONG).show();
                 }
                else
                    if(msg.what == 5){
                    	loading.setVisibility(View.GONE);
                    	Toast.makeText(pto_pinglun.this,"点赞失败，请重试！", Toast.LENGTH_LONG).show();
                     }
    }
    };

    /**
     * Called only for code 3; it gives toast feedback and changes no state.
     */
    public void showLikeAdded(){

    	Toast toast=Toast.makeText(pto_pinglun.this,"已赞 +1", Toast.LENGTH_LONG);
        toast.show();
}

    /**
     * Runs on the main thread from the handler. It hides the list, shows the overlay, clears the
     * input, and resets every accumulator plus listcount and tx_rul, so the new fetch starts
     * empty. The worker then parses the rows the same way as onCreate and sends code 1.
     */
    public void reloadComments(){
    	
    	
    	mListview.setVisibility(View.GONE);
    	loading.setVisibility(View.VISIBLE);
    	
    	editText1.setText("");
    	userid_id="";
    	myname_id="";
    	photo_id="";
    	times_id="";
    	usernam_id="";
    	info_id="";
    	idx_id="";
    	yuanxi_id="";
    	listcount=0;
    	tx_rul=null;
    	
    	thread = new Thread(new Runnable(){
        	public void run(){
       
        	    String myurl = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_pto_image_pl_class?idx="+idxx;
        	    HttpGet request = new HttpGet(myurl);
        		 HttpParams httpParameters = new BasicHttpParams();
      		   HttpClient client = new DefaultHttpClient(httpParameters);
      		   
      		  HttpResponse httpResponse;
      		   try {
    				 httpResponse = client.execute(request);

    				    // 判断是否请求成功

    				    if (httpResponse.getStatusLine().getStatusCode() == 200) {

    				     // 获得响应信息

    				     tx_rul= EntityUtils.toString(httpResponse.getEntity());

    				    }

    				   } catch (Exception e) {
    				    e.printStackTrace();
    				   } finally {

    				    client.getConnectionManager().shutdown();

    				   }
    		try {
    			 jsonary = new JSONArray(tx_rul);
    			 for(int i=0;i<jsonary.length();i++){
    			 JSONObject jsonobj = jsonary.getJSONObject(i);
           	    //取出数据
    				userid_id=userid_id+jsonobj.getString("userid")+",";
    				myname_id=myname_id+jsonobj.getString("myname")+",";
    				photo_id=photo_id+jsonobj.getString("photo")+",";
    				times_id=times_id+jsonobj.getString("times")+",";
    				usernam_id=usernam_id+jsonobj.getString("username")+",";
    				// Same comma replacement as the first load, keeping these three arrays aligned
    				// with the rows.
    				info_id=info_id+jsonobj.getString("infos").replace(",", "  ")+",";
    				idx_id=idx_id+jsonobj.getString("idx").replace(",", "  ")+",";
    				yuanxi_id=yuanxi_id+jsonobj.getString("yuanxi").replace(",", "  ")+",";
    				listcount=Integer.parseInt(jsonobj.getString("count"));
    				 }}
    				 
    			       
    				 catch (Exception e) {
    				          
    				 }
        	    	
                	Message msg = new Message();
                    msg.what = 1;

                    
                    handler.sendMessage(msg);

        	}});

        	thread.start();

    }

   
    /**
     * measure(0, 0) measures each row with unspecified width and height. The row heights are
     * summed, the dividers between rows are added, and the total becomes the list's layout height.
     * Three 40 px rows with 2 px dividers give 120 + 2 × 2 = 124. A null adapter leaves the list
     * untouched.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) { // 获取ListView对应的Adapter
   	ListAdapter listAdapter = listView.getAdapter();
   	if (listAdapter == null) {
   	return;
   	}
   	int totalHeight = 0;
   	int len=listAdapter.getCount();
   	for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
   	View listItem = listAdapter.getView(i, null, listView);
   	listItem.measure(0, 0); // 计算子项View 的宽高
   	totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
   	} ViewGroup.LayoutParams params = listView.getLayoutParams();
   	params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
   	// listView.getDividerHeight()获取子项间分隔符占用的高度
   	// params.height最后得到整个ListView完整显示需要的高度
   	listView.setLayoutParams(params);
   	}
   
   
   
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
  	 // Only the first back press (repeat count 0) sets result 1 and finishes with a fade; the
  	 // method returns false in every case.
  	 if((keyCode==KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0))
  	 {
  		 
  		setResult(1);  //设置来源标识
        		pto_pinglun.this.finish();
                //启动动画效果
        		pto_pinglun.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  
  	 }
  	 return false;
   }
   /**
    * Reads the id from the tapped row's userid TextView, not from the static arrays, and starts
    * my_kongjian_bg for a result with request code 1.
    */
   private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
	    // 这里就是重写的onItemClick方法
	    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	    	TextView ids=(TextView)v.findViewById(R.id.userid);
	    	Intent intent = new Intent();
	    	/* 指定intent要启动的类 */
	    	 intent.setClass(pto_pinglun.this,my_kongjian_bg.class);
			 	     Bundle bundle = new Bundle();
			 	    bundle.putString("idx",ids.getText().toString());
			 	   intent.putExtras(bundle);
	    	 /* 启动一个新的Activity */
	    	 startActivityForResult(intent,1);

	        	 pto_pinglun.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	    }
	}
}
