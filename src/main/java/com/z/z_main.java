/*
 * Shows a fixed menu of six categories and opens the list screen for the chosen one. onCreate
 * wires the back and refresh labels, then a worker thread builds the row maps (image resource,
 * label, id) into listItem and posts a message to handler. The handler calls RefreshList on the UI
 * thread, which wraps listItem in a SimpleAdapter, sizes the ListView to fit every row and
 * installs the click listener. Clicks are routed by the id text of the tapped row. Leaving through
 * the back key or the back label sets result 1 before finishing.
 */
package com.z;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import java.util.ArrayList;
import java.util.HashMap;

public class z_main extends Activity {
	public ListView list1;
	public TextView textView2;
	public TextView textView3;
	/**
	 * Row data shared between the worker thread that fills it and RefreshList, which reads it
	 * after the handler message arrives.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	SimpleAdapter listItemAdapter;
	HashMap<String, Object> map = new HashMap<String, Object>();
	private Thread thread;

	public void RefreshList() {
		SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// Only Bitmap data is set here. The rows carry Integer drawable IDs, so this
				// returns false and SimpleAdapter's own binding sets them as image resources.
				if ((view instanceof ImageView) & (data instanceof Bitmap)) {
					ImageView i = (ImageView) view;
					Bitmap bmp = (Bitmap) data;
					i.setImageBitmap(bmp);
					return true;
				}
				return false;
			}
		};
		listItemAdapter = new SimpleAdapter(
				z_main.this, listItem,// 数据源
				R.layout.list_main,
				new String[] { "image","textView1","id" }, new int[] { R.id.image,R.id.textView1,R.id.id,});
		list1.setAdapter(listItemAdapter);
		// The height method uses only its argument, so calling it on a separately created instance
		// gives the same result: the list gets a fixed height that fits all rows.
		new z_main().setListViewHeightBasedOnChildren(list1);
		list1.setOnItemClickListener(new OnItemClickListenerImpl());
		listItemAdapter.setViewBinder(viewBinder);

	}

	// 主Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is not checked; any message rebuilds the adapter.
			z_main.this.RefreshList();
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_main);
		list1 = (ListView) findViewById(R.id.listView1);
		// Transparent cache hint and zero divider; the zero divider also means the height
		// computation adds nothing between rows.
		list1.setCacheColorHint(0x00000000);
		list1.setDividerHeight(0);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Result 1 is returned to the caller here and on the back key alike.
				z_main.this.setResult(1);
				z_main.this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		textView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The refresh label only shows a toast; it does not reload the list.
				Toast.makeText(z_main.this, "当前是最新消息，不用更新！", Toast.LENGTH_LONG).show();
			}
		});
		listItem = new ArrayList<HashMap<String, Object>>();
		thread = new Thread(new Runnable() {
			// 实现回调接口
			public void run() {
				// A new list is assigned rather than cleared, and RefreshList reads whatever list
				// the field holds when the message arrives.
				listItem = new ArrayList<HashMap<String, Object>>();
				map = new HashMap<String, Object>();
				map.put("image", R.drawable.dazhe);
				map.put("textView1", "打折信息");
				map.put("id", "1");
				listItem.add(map);
				map = new HashMap<String, Object>();
				map.put("image", R.drawable.hotel);
				map.put("textView1", "宾馆住宿");
				map.put("id", "2");
				listItem.add(map);
				map = new HashMap<String, Object>();
				map.put("image", R.drawable.food);
				map.put("textView1", "美食聚餐");
				map.put("id", "3");
				listItem.add(map);
				map = new HashMap<String, Object>();
				map.put("image", R.drawable.lvyou);
				map.put("textView1", "休闲娱乐");
				map.put("id", "4");
				listItem.add(map);
				map = new HashMap<String, Object>();
				map.put("image", R.drawable.zhoubianb);
				map.put("textView1", "旅游景点");
				map.put("id", "5");
				listItem.add(map);
				map = new HashMap<String, Object>();
				map.put("image", R.drawable.bus);
				map.put("textView1", "公交车站");
				// The ids skip 6; the click handler matches these exact strings, so the two must
				// change together.
				map.put("id", "7");
				listItem.add(map);

				// 发送消息通知UI线程更新UI组件
				Message m = new Message();
				m.what = 1;
				// The handler was created with the activity on the UI thread, so handleMessage
				// runs there and may touch views.
				z_main.this.handler.sendMessage(m);

			}
		});
		// 开线程
		thread.start();

	}

	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;

		// Each row is inflated and measured with an unspecified size through measure(0,0), and the
		// measured heights are summed.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There are count minus 1 divider gaps: six rows of 100 px give 600 with divider 0, or 610
		// with divider 2. With an empty adapter the term becomes negative, minus one divider.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			setResult(1);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}

		// Returns false for every key, so no key event is reported as handled here.
		return false;

	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		public OnItemClickListenerImpl() {
		}

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// Routing reads the hidden id TextView of the clicked row, not its position. The "5"
			// branch is empty, so tapping that row does nothing.
			TextView ids = (TextView) arg1.findViewById(R.id.id);
			Intent intent = new Intent();
			if (ids.getText().equals("1")) {
				intent = new Intent(z_main.this,
						dazhe_list.class);
				z_main.this.startActivityForResult(intent, 1);
				z_main.this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}else if (ids.getText().equals("2")) {
				intent = new Intent(z_main.this,
						hotel_list.class);
				z_main.this.startActivityForResult(intent, 1);
				z_main.this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}else if (ids.getText().equals("3")) {
				intent = new Intent(z_main.this,
						eat_list.class);
				z_main.this.startActivityForResult(intent, 1);
				z_main.this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}else if (ids.getText().equals("4")) {
				intent = new Intent(z_main.this,
						play_list.class);
				z_main.this.startActivityForResult(intent, 1);
				z_main.this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}else if (ids.getText().equals("5")) {
				
			}else if (ids.getText().equals("7")) {
				intent = new Intent(z_main.this,
						bus_list.class);
				z_main.this.startActivityForResult(intent, 1);
				z_main.this.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		}
	}

}
