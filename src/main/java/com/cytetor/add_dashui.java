/*
 * Handles the first step of posting a dashui request. It takes one free-text description, checks
 * that it is non-empty after normalization and passes it with an idx to add_dashui_2. A fresh idx
 * is taken from ran on every creation. When the screen is reopened with extras, the text and idx
 * from those extras replace it, so the same idx survives going back and forth between the steps.
 * The back label and the back key return to dashui_main.
 */
package com.cytetor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.evnono.xq.random;

public class add_dashui extends Activity {
	TextView textView2;
	EditText editText2;
	RelativeLayout RelativeLayout01;
	String idx,dashui_info;
	random ran=new random();
   @SuppressLint("NewApi")
@Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.add_shop);
	   StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
  .permitAll().build();
StrictMode.setThreadPolicy(policy);
	 
	 editText2=(EditText)this.findViewById(R.id.editText2);//写文字
	 RelativeLayout01=(RelativeLayout)this.findViewById(R.id.RelativeLayout01);//下一步
	 textView2=(TextView)this.findViewById(R.id.textView2);//返回
	 
	 // Generated before extras are read so a fresh entry has an idx; a bundle passed back from
	 // add_dashui_2 overrides it below.
	 idx=ran.yanzhengma_ok().getYanzhengma();
	 Bundle extras = getIntent().getExtras();
	  // extras are null on a fresh start; a bundle that lacks the idx key still replaces the
	  // generated value, leaving null.
	  if(extras==null){
		  editText2.setText("");
	  }else{
	 	dashui_info=extras.getString("dashui_info");
	 	idx=extras.getString("idx");
	 	editText2.setText(dashui_info);
	  }
	 
	 //设置键盘下一步
	 editText2.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			
			// Returns false for soft-keyboard actions and Enter so the system handles them; other
			// key events are consumed.
			public boolean onEditorAction(TextView v,int id,KeyEvent event){
				 if(event==null||event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					 return false;
				 }else{
					 return true;
				 }
				
					
				}
		});
		//下一步
	 RelativeLayout01.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Spaces are removed, ASCII commas become full-width commas and line breaks become
				// six spaces; the same normalized text is what gets forwarded, e.g. "2壶, 小费1元" is
				// sent as "2壶，小费1元".
				if(editText2.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_dashui.this,"请描述一下打水服务信息！如：打几壶水，小费等。", Toast.LENGTH_LONG).show();
				}else{
					Intent it = new Intent();
					it = new Intent(add_dashui.this,add_dashui_2.class);
					Bundle bl=new Bundle();
					bl.putString("dashui_info",editText2.getText().toString().replace(" ","").replace(",", "，").replace("\n", "      "));
					bl.putString("idx",idx);
					it.putExtras(bl);
					startActivity(it);
					finish();
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);//"过度动画"
				}
				
				
			}
	    });
      	// Back label: leaves the posting flow for dashui_main without passing anything along.
      	textView2.setOnClickListener(new OnClickListener(){
       			@Override
       			public void onClick(View arg0) {
       				Intent it = new Intent();
       				it = new Intent(add_dashui.this,dashui_main.class);
       				startActivity(it);
       				finish();
       				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);//"过度动画"
       				
       			}
          	});
   	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			
		 // Only the first back press acts; repeats from a held key are ignored.
		 if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
			 Intent it = new Intent();
			it = new Intent(add_dashui.this,dashui_main.class);
			startActivity(it);
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);//"过度动画"
			

		  }
		  // Returns false for every key, so back still reaches default handling after finish().
		  return false;		
	}
}
