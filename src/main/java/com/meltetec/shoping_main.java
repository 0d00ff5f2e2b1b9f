/*
 * Shows a menu of ten tiles for shop categories. Nine of them open shop_type_list for result with
 * request code 1, passing the tile's category name in the "types" extra. That activity displays
 * the name as its title and sends it, URL-encoded, as the category query. The tenth tile only
 * shows a toast saying the section is not open yet. The back key sets result 1 and closes the
 * screen with a fade transition.
 */
package com.meltetec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evnono.xq.R;

public class shoping_main extends Activity {

	public String username;
	public String yuanxi;
	public RelativeLayout shop5;
	public RelativeLayout shop4, shop3, shop1, shop2, shop10, shop9, shop8,
			shop7, shop6;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.shoping_main);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Opens the same "softinfo" preferences that shop_type_list reads; yuanxi is stored here,
		// while the list screen reads its own copy for the request.
		SharedPreferences prefs = getSharedPreferences("softinfo",
				Activity.MODE_PRIVATE);

		this.username = prefs.getString("username", "");
		this.yuanxi = prefs.getString("yuanxi", "");
		this.shop1 = (RelativeLayout) findViewById(R.id.shop1);
		this.shop2 = (RelativeLayout) findViewById(R.id.shop2);
		this.shop3 = (RelativeLayout) findViewById(R.id.shop3);
		this.shop4 = (RelativeLayout) findViewById(R.id.shop4);
		this.shop5 = (RelativeLayout) findViewById(R.id.shop5);
		this.shop6 = (RelativeLayout) findViewById(R.id.shop6);
		this.shop7 = (RelativeLayout) findViewById(R.id.shop7);
		this.shop8 = (RelativeLayout) findViewById(R.id.shop8);
		this.shop9 = (RelativeLayout) findViewById(R.id.shop9);
		this.shop10 = (RelativeLayout) findViewById(R.id.shop10);

		// Each listener creates a new explicit Intent, so only the "types" string differs between
		// tiles; it has to match a category the server knows, because it is sent unchanged as the
		// query value.
		this.shop1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(shoping_main.this, shop_type_list.class);
				it.putExtra("types", "打折信息");
				// Request code 1 matches the setResult(1) used by shop_type_list when it closes,
				// although this class defines no onActivityResult.
				startActivityForResult(it, 1);
				// Must be called right after the start call so that the fade animations replace
				// the default activity transition.
				shoping_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		this.shop2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(shoping_main.this, shop_type_list.class);
				it.putExtra("types", "生活用品");
				startActivityForResult(it, 1);
				shoping_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		this.shop3.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(shoping_main.this, shop_type_list.class);
				it.putExtra("types", "其他");
				startActivityForResult(it, 1);
				shoping_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		this.shop4.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(shoping_main.this, shop_type_list.class);
				it.putExtra("types", "美容化妆");
				startActivityForResult(it, 1);
				shoping_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		this.shop5.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(shoping_main.this, shop_type_list.class);
				it.putExtra("types", "周边美食");
				startActivityForResult(it, 1);
				shoping_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		this.shop6.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(shoping_main.this, shop_type_list.class);
				it.putExtra("types", "住宿宾馆");
				startActivityForResult(it, 1);
				shoping_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		this.shop7.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(shoping_main.this, shop_type_list.class);
				it.putExtra("types", "购物");
				startActivityForResult(it, 1);
				shoping_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		this.shop8.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(shoping_main.this, shop_type_list.class);
				it.putExtra("types", "休闲娱乐");
				startActivityForResult(it, 1);
				shoping_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		this.shop9.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(shoping_main.this, shop_type_list.class);
				it.putExtra("types", "小吃零食");
				startActivityForResult(it, 1);
				shoping_main.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// This tile opens no activity and only shows a toast, so no request is ever made for it.
		this.shop10.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Toast.makeText(shoping_main.this, "此栏目尚未开放，敬请等候...",
						Toast.LENGTH_LONG).show();
			}
		});

	}

	 public boolean onKeyDown(int keyCode, KeyEvent event) {

	  // As in the list screen, only the first back-key event is handled, so a held key cannot
	  // trigger a second finish.
	  if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
	   
	    setResult(1);
	  
				finish();
	    
	    shoping_main.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	  
	  }
	  
	  // Returns false even when the back key was handled, so the event is reported as not
	  // consumed.
	  return false; 
	 }

}
