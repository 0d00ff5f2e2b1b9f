/*
 * Shows a fixed menu of four ways to add a friend and opens the chosen screen. onCreate builds the
 * four rows on a worker thread, each with an image resource, a label and an id "1" to "4", then
 * posts to the handler. The handler calls RefreshList on the main thread to bind the rows to list1
 * through a SimpleAdapter. A row tap reads the id text back from the row view and starts the
 * matching activity for a result, while the header text and Back both finish with result 1.
 */
package com.alnetix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import java.util.ArrayList;
import java.util.HashMap;

public class add_friend extends Activity {

	/**
	 * Button01 only shows a toast and triggers no reload.
	 */
	public Button Button01;
	public TextView TextView01;
	public TextView textView2;
	public String username;
	public ListView list1;
	SimpleAdapter listItemAdapter;
	/**
	 * Menu rows; each map holds the keys image, textView1 and id that RefreshList's SimpleAdapter
	 * reads.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	HashMap<String, Object> map = new HashMap<String, Object>();
	 @Override
	 @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.add_friend);
			// Permits every operation on the main thread for this activity.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        SharedPreferences preferences = getSharedPreferences("softinfo", MODE_PRIVATE);
  		    username=preferences.getString("username", "");
	        TextView01=(TextView) findViewById(R.id.TextView01);
	        Button01=(Button) findViewById(R.id.Button01);
	        list1=(ListView) findViewById(R.id.listView1);
	        list1.setCacheColorHint(0);
	        list1.setDividerHeight(0);
	        TextView01.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// Tapping the header text exits the same way as Back: result 1, finish, then a
					// fade.
					setResult(1);
					add_friend.this.finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					
				}
			});
	        Button01.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// Shows "already the latest messages, no need to update" and changes nothing.
					Toast.makeText(add_friend.this, "当前是最新消息，不用更新！", Toast.LENGTH_LONG).show();
				}
			});
	        listItem = new ArrayList<HashMap<String, Object>>();
	        thread = new Thread(new Runnable() {
				@Override
				public void run() {
					         // A fresh list, and a fresh map for each row, so every entry is its
					         // own HashMap; putting into one shared map would leave all four
					         // entries showing the last values.
					         listItem = new ArrayList<HashMap<String, Object>>();
					         map = new HashMap<String, Object>();
					         map.put("image", R.drawable.zz1);
							 map.put("textView1", "从校友里添加");
							 // The click listener compares the row's shown id against this string
							 // to pick the target screen, so the two must stay in step.
							 map.put("id", "1");
						     listItem.add(map);
						     map = new HashMap<String, Object>();
					         map.put("image", R.drawable.pp11);
							 map.put("textView1", "附近的人");
							 map.put("id", "2");
						     listItem.add(map);
						     map = new HashMap<String, Object>();
					         map.put("image", R.drawable.classuser);
							 map.put("textView1", "随机添加");
							 map.put("id", "3");
						     listItem.add(map);
						     map = new HashMap<String, Object>();
					         map.put("image", R.drawable.pp25);
							 map.put("textView1", "帐号查找");
							 map.put("id", "4");
						     listItem.add(map);
						     
					         // Message 1 hands the finished list to the main thread; the handler
					         // does not inspect what.
					         Message msg = new Message();
							 msg.what = 1;
					         handler.sendMessage(msg);
				}
			});
	        thread.start();
	   }
	    /**
	     * Sums each row's unconstrained measured height plus one divider between each pair of
	     * rows. For example, 4 rows of 60 px with divider 0 give 240. It returns early when the
	     * list has no adapter.
	     */
	    public void setListViewHeightBasedOnChildren(ListView listView) 
		{  
		    ListAdapter listAdapter = listView.getAdapter();   
		    if (listAdapter == null) {  
		        return;  
		    }  
		    int totalHeight = 0;  
		    final int len = listAdapter.getCount();
		    for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
		        View listItem = listAdapter.getView(i, null, listView);  
		        listItem.measure(0, 0); // 计算子项View 的宽高  
		        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
		    }  
		    ViewGroup.LayoutParams params = listView.getLayoutParams();  
		    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
		    listView.setLayoutParams(params);  
		        
		} 
	
	    private Thread thread;
	 /**
	  * Maps image, textView1 and id to R.id.image, R.id.textView1 and R.id.id in list_main, sizes
	  * list1 to fit every row, and attaches the click listener.
	  */
	 public void RefreshList()
	 {
		
		 SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder()
		 {  
		        @Override
		        public boolean setViewValue(View view, Object data, String textRepresentation)
		        {  
		            // Handles only a Bitmap shown in an ImageView; returning false for anything
		            // else leaves SimpleAdapter's own binding to set the drawable resource ids and
		            // the text values.
		            boolean bind = false;  
		            if (view instanceof ImageView && data instanceof Bitmap)
		            {  
		                ImageView i = (ImageView) view;  
		                i.setImageBitmap((Bitmap) data);
		                bind = true;  
		            }  
		            return bind;  
		        }  
		 };  
         listItemAdapter = new SimpleAdapter(this, listItem, R.layout.list_main, new String[] { "image","textView1","id" }, new int[] { R.id.image,R.id.textView1,R.id.id});
		 list1.setAdapter(listItemAdapter);
		 // setListViewHeightBasedOnChildren reads only its argument, so calling it on a separate
		 // instance still resizes list1.
		 add_friend jc=new add_friend();
		 jc.setListViewHeightBasedOnChildren(list1);
		 list1.setOnItemClickListener(new OnItemClickListenerImpl());
         listItemAdapter.setViewBinder(viewBinder); 
	 }
		/**
		 * Created during construction, so it runs on the main thread; every message rebuilds the
		 * list.
		 */
		private Handler handler = new Handler() 
		{
	        @Override
	        public void handleMessage(Message msg) 
	        {
	        	RefreshList();
	        }
		};
		/**
		 * Chooses the screen by the row's id text: "1" opens add_class_class, "2"
		 * add_myfirend_fujin, "3" add_myfirend_suiji, "4" add_myfriend_select. Each starts with
		 * request code 1 and a fade, and any other text does nothing.
		 */
		private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView ids = (TextView) view.findViewById(R.id.id);
					Intent viewIntent = new Intent();
					if(ids.getText().equals("1")){
						viewIntent.setClass(add_friend.this, add_class_class.class);
						add_friend.this.startActivityForResult(viewIntent, 1);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}else if(ids.getText().equals("2")){
							viewIntent.setClass(add_friend.this, add_myfirend_fujin.class);
						add_friend.this.startActivityForResult(viewIntent, 1);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}else if(ids.getText().equals("3")){
						viewIntent.setClass(add_friend.this, add_myfirend_suiji.class);
					add_friend.this.startActivityForResult(viewIntent, 1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}else if(ids.getText().equals("4")){
					viewIntent.setClass(add_friend.this, add_myfriend_select.class);
				add_friend.this.startActivityForResult(viewIntent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			}
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first Back press, with repeat count 0, finishes with result 1 and a fade;
			// every key returns false.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				setResult(1);
				add_friend.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			return false;
			
		}
}
