/*
 * Shows a spinner of region names on the wool_school layout and remembers the chosen entry in
 * sheng_name, which stays empty until the first selection. The adapter is built straight from the
 * sheng array, so a spinner position is the same index the listener later reads back from that
 * array.
 */
package com.dalmelia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evnono.xq.R;

public class wool_school extends Activity {
	public String sheng_name = "";
	public Spinner spinner1;
	/**
	 * Entry 0 covers the whole country, and the order of this array is the order the spinner
	 * shows.
	 */
	public String[] sheng = {"全国各地","北京市","天津市","上海市","重庆市","河北省","河南省","云南省","辽宁省","黑龙江省","湖南省","安徽省","山东省","江苏省","浙江省","江西省","湖北省","甘肃省","山西省","内蒙古","陕西省","吉林省","福建省","贵州省","广东省","青海省","四川省","海南省","台湾省","钓鱼岛"};
	private ArrayAdapter<String> adapter1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wool_school);
		spinner1=(Spinner) findViewById(R.id.spinner1);//获取下拉列表框
		adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,sheng);//为下拉列表定义数组适配器
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);//设置下拉列表的风格
		spinner1.setAdapter(adapter1);//将下拉列表添加适配器中
		spinner1.setOnItemSelectedListener(new SpinnerSelectedListener1());//添加事件Spinner事件监听
		spinner1.setVisibility(View.VISIBLE);//显示下拉列表
	}
	
	//选中省份时记录其名称
class SpinnerSelectedListener1 implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// A Spinner also reports its initial item once it is laid out, so sheng_name normally
			// ends up as entry 0 rather than staying empty.
			sheng_name=sheng[arg2];		
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
