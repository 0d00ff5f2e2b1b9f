/*
 * Takes the first step of an order: the user types what they need, and a tap on the submit area
 * normalizes the text and passes it, with an order id, to the step-two activity. A tap on
 * textView2 or the back key goes to the board instead. The protected fields kind, said, layout,
 * next and main let a subclass reuse the flow with another extra key, prompt, layout and targets.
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
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.evnono.xq.R;
import com.evnono.xq.random;

public class add_shop extends Activity{
	/** The order's kind (the <kind>_info extra), layout, what an empty field is asked, step 2 and the board. */
	protected String kind = "shop", said = "你需要别人帮你捎带什么物品？";
	protected int layout = R.layout.add_shop;
	protected Class<?> next = add_shop_2.class, main = shop_main.class;
	EditText editText2;
	TextView textView2;
	RelativeLayout RelativeLayout01;
	String idx;
	String shop_info;
	random ran=new random();
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
    	.permitAll().build();
    	StrictMode.setThreadPolicy(policy);
    	
    	editText2=(EditText)this.findViewById(R.id.editText2);
    	RelativeLayout01=(RelativeLayout)this.findViewById(R.id.RelativeLayout01);
    	textView2=(TextView)this.findViewById(R.id.textView2);
    	
    	// A new id from the random helper is used only on a first visit. When extras arrive, their
    	// idx replaces it, so a round trip through step two keeps the same id. Extras that lack
    	// idx leave it null.
    	idx=ran.yanzhengma_ok().getYanzhengma();
    	
    	//接收信息
    	Bundle bundle = this.getIntent().getExtras();
    	if(bundle == null){
    		editText2.setText("");
    	}else{
    		// With the default kind the key is "shop_info", which is the key step two uses when it
    		// sends the text back.
    		shop_info = bundle.getString(kind + "_info");
    		idx = bundle.getString("idx");
    		editText2.setText(shop_info);
    	}
		
		editText2.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				// For a null event or Enter this returns false, which leaves the action to default
				// handling. Every other key event is reported as consumed.
				if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					return false;
				}
				return true;
			}   
		});
		
		RelativeLayout01.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Spaces are removed, ASCII commas become full-width commas, and newlines then
				// become six spaces. So "a, b\nc" becomes "a，b      c". Text made only of spaces
				// counts as empty, but a lone newline does not.
				if(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_shop.this, said, Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent();  
	                intent = new Intent(add_shop.this, next); 
	                intent.putExtra(kind + "_info", editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
	                intent.putExtra("idx", idx);
	                startActivity(intent);  
	                finish();
	                overridePendingTransition(android.R.anim.fade_in,
	    			        android.R.anim.fade_out);
				}
			}
		});
		
		textView2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();  
                intent = new Intent(add_shop.this, main);  
                startActivity(intent);  
                finish();
                overridePendingTransition(android.R.anim.fade_in,
    			        android.R.anim.fade_out);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first event of a held back key navigates, so holding the key does not
			// relaunch the board. False is returned for every key.
			if (event.getRepeatCount() == 0) {
				Intent intent = new Intent();  
                intent = new Intent(add_shop.this, main);  
                startActivity(intent);  
                finish();
                overridePendingTransition(android.R.anim.fade_in,
    			        android.R.anim.fade_out);
			}
			break;
		}
		return false;
	}
}
