/*
 * Runs the first step of adding a product: a form with title, one-line summary, price, discount, a
 * type picked from a spinner and a detailed description. On submit, each text field is normalized,
 * and the first empty one in form order stops the flow with a toast. Otherwise the normalized
 * values, the spinner type and a random code made in onCreate go as extras to add_shoping_2, and
 * this screen finishes. The on-screen back control and the hardware back key both open one confirm
 * dialog, whose confirm button goes to menu3. The spinner listener keeps type in step with the
 * selection that the submit check reads.
 */
package com.meltetec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.evnono.xq.random;
import com.evnono_main.menu3;

public class add_shoping_1 extends Activity{
    private ArrayAdapter<String> adapter1;
    public Spinner spinner1;
    /**
     * Form inputs in the order the submit handler checks them: title, summary, price, discount,
     * then the detailed description after the type check.
     */
    EditText editText1,EditText02,EditText03,EditText01,editText2;
    
    /**
     * type is written only by the spinner listener and read by the submit handler; yanzhengma is
     * set once per onCreate and sent unchanged.
     */
    public String username,type,yanzhengma;
    random ran = new random();
	public String yuanxi;
	TextView TextView04,textView2;

	/**
	 * Index 0 is a placeholder choice the submit check rejects; the spinner lists these entries in
	 * this order, and the listener maps the selected position back into this array.
	 */
	public String[] types={"请选择","打折信息","生活用品","其他","美容化妆","周边美食","住宿宾馆","购物","休闲娱乐","小吃零食"};
	
	
	  @SuppressLint("NewApi") @Override
	    public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		    setContentView(R.layout.add_shoping_1);
		    
		    // 允许在主线程访问网络
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
	                        .permitAll().build();
	        // The policy applies to the calling thread, here the main thread, and stays in place
	        // after this screen finishes.
	        StrictMode.setThreadPolicy(policy);
		    
	        // Both values fall back to an empty string when the key has never been stored.
	        SharedPreferences userInfo = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
	        username = userInfo.getString("username", "" );
	        yuanxi = userInfo.getString("yuanxi", "" );
	        
	        //生成随机编码
	        yanzhengma = ran.yanzhengma_ok().getYanzhengma();

	        //返回按钮
	        textView2 = (TextView) findViewById(R.id.textView2);

	        editText1 = (EditText) findViewById(R.id.editText1);
	        EditText02 = (EditText) findViewById(R.id.EditText02);
	        EditText03 = (EditText) findViewById(R.id.EditText03);
	        EditText01 = (EditText) findViewById(R.id.EditText01);
	        editText2 = (EditText) findViewById(R.id.editText2);
	        TextView04 = (TextView) findViewById(R.id.TextView04);

	        
	    	// 类型
	        spinner1=(Spinner)findViewById(R.id.spinner1);
	        //将可选内容与ArrayAdapter连接起来
	          adapter1=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,types);
	       //设置下拉列表的风格
	        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        //将adapter1 添加到spinner中
	        spinner1.setAdapter(adapter1);
	        //添加事件Spinner事件监听  
	        spinner1.setOnItemSelectedListener(new SpinnerSelectedListener1());
	         //设置可见
	        spinner1.setVisibility(View.VISIBLE);

	        
	        // Every text field is normalized the same way before testing and before sending:
	        // spaces removed, ASCII commas turned into full-width commas, newlines turned into six
	        // spaces. So "a b,c" becomes "ab，c", a field of only spaces counts as empty, and a
	        // field holding only a newline becomes six spaces and passes.
	        TextView04.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
		            //标题
		            if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
		            	Toast.makeText(add_shoping_1.this, "输入商品标题", Toast.LENGTH_LONG).show();
		            }
		            //简介
		            else if (EditText02.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")) {
		            	Toast.makeText(add_shoping_1.this, "用一句话说明你的产品特点", Toast.LENGTH_LONG).show();	
					}
		            //售价
		            else if (EditText03.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")) {
		            	Toast.makeText(add_shoping_1.this, "请输入商品出售价格", Toast.LENGTH_LONG).show();	
					}
		            //打折
		            else if (EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")) {
		            	Toast.makeText(add_shoping_1.this, "请输入商品打折", Toast.LENGTH_LONG).show();	
					}
		            //类型
		            else if (type.equals("请选择")) {
		            	Toast.makeText(add_shoping_1.this, "请选择类型", Toast.LENGTH_LONG).show();	
					}
		            //详细描述
		            else if (editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")) {
		            	Toast.makeText(add_shoping_1.this, "请对该商品进行详细描述！", Toast.LENGTH_LONG).show();	
					}
					else {
						// The extras carry the same normalized strings that were checked, so a
						// price typed as "1 2" reaches add_shoping_2 as "12".
						Intent intent = new Intent();
						intent = new Intent(add_shoping_1.this, add_shoping_2.class);

						// The random code made in onCreate is sent under the key idx.
						intent.putExtra("idx",yanzhengma);
						intent.putExtra("title",editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
						intent.putExtra("ad_title",EditText02.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
						intent.putExtra("types",type);
						intent.putExtra("moneys",EditText03.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
						intent.putExtra("dazhe",EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
						intent.putExtra("info",editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));

						
						add_shoping_1.this.startActivity(intent);
				    	// finish removes this form from the back stack, so going back from
				    	// add_shoping_2 does not return here. The fade pair replaces the default
				    	// transition for this switch.
				    	add_shoping_1.this.finish();
				    	add_shoping_1.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
					
				}
			});
	        
	        
	        //返回按钮事件
	        textView2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCancelDialog();
				}
			});
	  }
	
	  
	  //返回
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first event of a press opens the dialog, so holding the key does not stack
			// dialogs. false is returned for every key, and the superclass is never called.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				showCancelDialog();
			}
			return false;
		}
	  
	  //提示框
	  public void showCancelDialog() {
			// Confirm opens menu3 and finishes this form, discarding what was typed; the negative
			// button adds nothing beyond the dismissal that AlertDialog buttons perform.
			new AlertDialog.Builder(this).setTitle("你要取消吗？").setIcon(
					android.R.drawable.ic_dialog_info).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {//添加确定按钮

						@Override
						public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
							Intent intent = new Intent();
							intent = new Intent(add_shoping_1.this, menu3.class);
							add_shoping_1.this.startActivity(intent);
							add_shoping_1.this.finish();
							add_shoping_1.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
					}).setNegativeButton("返回", new DialogInterface.OnClickListener() {//添加返回按钮

						@Override
						public void onClick(DialogInterface dialog, int which) {//响应事件

						}
					}).show();//在按键响应事件中显示此对话框
		}
	  
		class SpinnerSelectedListener1 implements AdapterView.OnItemSelectedListener{

	        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
	                long arg3) {

	        	// The selected view can be null, so the text size is changed only when one exists.
	        	if (arg1 != null) {
	        		((TextView)arg1).setTextSize(12.0f);    //设置大小 
	        	}
	        	// arg2 indexes types because the adapter was built from that array; position 0
	        	// stores the placeholder, which the submit check refuses.
	        	type=types[arg2];
	        }

	        public void onNothingSelected(AdapterView<?> arg0) {

	        }      
	        }
}
