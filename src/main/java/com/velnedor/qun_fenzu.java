/*
 * Lists fixed group types, each with an icon, and returns the chosen one (or none) to qun_add
 * along with the fenzu_name this screen was opened with. A row tap and the back control both go
 * through back, which starts qun_add afresh and closes this screen.
 */
package com.velnedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evnono.xq.R;

import java.util.ArrayList;
import java.util.HashMap;

/** 选择组分类: the group types; the chosen one goes back to qun_add with the name typed so far. */
public class qun_fenzu extends Activity {
	public TextView TextView01;
	public ListView list1;
	public String fenzu_name;
	SimpleAdapter listItemAdapter;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Parallel to images: the icon at each index belongs to the type at the same index, 15 of
	 * each. xingqu_main maps the same names to the same drawables, so a new type needs an entry in
	 * all three places.
	 */
	String[] types = {"同学朋友","搞笑趣事","工作学习","音乐达人","游戏大师","摄影爱好","美食专区","旅游风景",
			"我爱萌系","宠物专区","影视讨论","体育爱好","休闲娱乐","动漫专区","其他类组"};
	int[] images = {R.drawable.bind_mcontact_reco_friends,R.drawable.xiao,R.drawable.xuexi,R.drawable.yinyue,
			R.drawable.youxi,R.drawable.xiangce,R.drawable.food,R.drawable.lvyou,R.drawable.mengxi,R.drawable.dongwu,
			R.drawable.tv,R.drawable.tiyu,R.drawable.xiuxian,R.drawable.dongman,R.drawable.cao};
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fen_fenzu);
		// Null when the opener set no such extra; back passes it on unchanged.
		fenzu_name = getIntent().getStringExtra("fenzu_name");
		TextView01=(TextView)findViewById(R.id.TextView01);//返回键
		list1=(ListView)findViewById(R.id.listView1);
		list1.setCacheColorHint(0);
		list1.setDividerHeight(0);
		for (int i = 0; i < types.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", images[i]);
			map.put("textView1", types[i]);
			// The type name is also bound to each row's id view.
			map.put("id", types[i]);
			listItem.add(map);
		}
		listItemAdapter = new SimpleAdapter(this, listItem, R.layout.list_main, new String[] { "image","textView1","id" }, new int[] { R.id.image,R.id.textView1,R.id.id});
		list1.setAdapter(listItemAdapter);
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes types directly because rows were added in array order.
				back(types[position]);
			}
		});
		TextView01.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				back(null);
			}
		});
	}
	/**
	 * qun_add closed itself when it opened this screen: it comes back with the name and, when one
	 * was chosen, the type.
	 */
	public void back(String fenzu_type) {
		Intent intent = new Intent();
		intent.setClass(qun_fenzu.this, qun_add.class);
		intent.putExtra("fenzu_name", fenzu_name);
		// On cancel the type extra is absent rather than empty.
		if (fenzu_type != null)
			intent.putExtra("fenzu_type", fenzu_type);
		startActivity(intent);
		qun_fenzu.this.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back behaves like the cancel control; false is returned for every key.
			back(null);
		}
		return false;
	}
}
