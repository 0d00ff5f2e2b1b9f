/*
 * First step of posting a job. Ten text fields are checked in a fixed order, and when all of them
 * hold text, their normalized values are put into an Intent as zhaopin_* extras for add_zhaopin_2.
 * That screen reads the same keys and sends them to the server. Nothing is sent from here, and
 * this screen is finished once the second step starts. The textView2 control and the hardware BACK
 * key both go to zhaopin_index and pass no data.
 */
package com.zendenor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

@SuppressLint("NewApi")
public class add_zhaopin extends Activity {

	/**
	 * Read from preferences in onCreate but not put into the Intent; add_zhaopin_2 reads username
	 * from the same preferences itself.
	 */
	public String username;
	//控件
	TextView textView2;//返回
	TextView TextView02;//下一步
	EditText editText1;//职位
	EditText EditText01;//薪资
	EditText EditText02;//公司名称
	EditText EditText03;//工作地点
	EditText editText2;//岗位人数
	EditText editText3;//学历
	EditText editText4;//经验
	EditText editText5;//联系人
	EditText editText6;//联系电话
	EditText editText7;//联系地址

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_zhaopin);
        
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
        
		//用户基本信息
		SharedPreferences user=getSharedPreferences("softinfo", MODE_PRIVATE);
		username=user.getString("username", "");
		
		//控件实例化
		textView2 = (TextView)this.findViewById(R.id.textView2);
		TextView02 = (TextView)this.findViewById(R.id.TextView02);
		editText1 = (EditText)this.findViewById(R.id.editText1);
		EditText01 = (EditText)this.findViewById(R.id.EditText01);
		EditText02 = (EditText)this.findViewById(R.id.EditText02);
		EditText03 = (EditText)this.findViewById(R.id.EditText03);
		editText2 = (EditText)this.findViewById(R.id.editText2);
		editText3 = (EditText)this.findViewById(R.id.editText3);
		editText4 = (EditText)this.findViewById(R.id.editText4);
		editText5 = (EditText)this.findViewById(R.id.editText5);
		editText6 = (EditText)this.findViewById(R.id.editText6);
		editText7 = (EditText)this.findViewById(R.id.editText7);

		//返回
		textView2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent =new Intent () ;		 
				// Leaves without passing anything on, so whatever was typed is lost once finish
				// runs.
				intent.setClass(add_zhaopin.this, zhaopin_index.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		//下一步事件
		TextView02.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//为空提示
				if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_zhaopin.this, "请输入职位标题！15字内", Toast.LENGTH_LONG).show();
				}else if(EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_zhaopin.this, "请输入薪资", Toast.LENGTH_LONG).show();
				}else if(EditText02.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_zhaopin.this, "请输入公司名称", Toast.LENGTH_LONG).show();
				}else if(EditText03.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_zhaopin.this, "请输入工作地点", Toast.LENGTH_LONG).show();
				}else if(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_zhaopin.this, "请输入招聘人数", Toast.LENGTH_LONG).show();
				}else if(editText3.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_zhaopin.this, "请学历要求", Toast.LENGTH_LONG).show();
				}else if(editText4.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_zhaopin.this, "请输入经验要求", Toast.LENGTH_LONG).show();
				}else if(editText5.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_zhaopin.this, "请输入联系人姓名", Toast.LENGTH_LONG).show();
				}else if(editText6.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_zhaopin.this, "请输入联系电话", Toast.LENGTH_LONG).show();
				}else if(editText7.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
					Toast.makeText(add_zhaopin.this, "请输入详细地址", Toast.LENGTH_LONG).show();
				}else{
			  		//跳转
					Intent intent =new Intent () ;		 
					// These extra keys must match the bundle.getString keys in add_zhaopin_2. A
					// key that does not match arrives there as null, and its encodeParam then
					// sends it as the text "null".
					intent.setClass(add_zhaopin.this, add_zhaopin_2.class);
					// The values are normalized again here instead of being reused from the
					// checks. For example, a salary of "5k, monthly" is stored as "5k，monthly".
					intent.putExtra("zhaopin_title",editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
					intent.putExtra("zhaopin_money",EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
					intent.putExtra("zhaopin_com",EditText02.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
					intent.putExtra("zhaopin_address",EditText03.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
					intent.putExtra("zhaopin_people",editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
					intent.putExtra("zhaopin_xueli",editText3.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
					intent.putExtra("zhaopin_jingyan",editText4.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
					intent.putExtra("zhaopin_lname",editText5.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
					intent.putExtra("zhaopin_ltel",editText6.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
					intent.putExtra("zhaopin_laddress",editText7.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "));
					startActivity(intent);
					// Finishing drops this form from the back stack, so from here on its entries
					// exist only in the extras.
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
    }

	//物理键设置
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		//按下的如果是BACK，同时没有重复
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Intent intent =new Intent () ;		 
			intent.setClass(add_zhaopin.this, zhaopin_index.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// Returns false for every key, BACK included, so each press is reported as not consumed.
		return false;
    }
}
