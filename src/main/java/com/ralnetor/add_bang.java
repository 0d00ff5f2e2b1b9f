/*
 * Collects a help request and publishes it to a server with one HTTP GET. The request holds a
 * name, address, phone, payment amount, required gender, help category and description. On
 * creation the screen reads the stored username and yuanxi, fills the two spinners and makes one
 * code with the random generator. That code goes as idx to the image and attachment screens and to
 * the publish request. Pressing publish cleans and checks the five text fields, shows the loading
 * overlay and starts a worker thread, which reports back through the handler. A successful
 * publish, the 我的帮 link and the back key each open my_bang and finish this screen.
 */
package com.ralnetor;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;
import com.evnono.xq.random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class add_bang extends Activity {
	public Spinner spinner1;//性别
	public Spinner spinner2;//类型
	private ArrayAdapter<String> adapter1;
	private ArrayAdapter<String> adapter2;
	public String types[]={"不限制","男生","女生"};
	public String help_type[]={"默认求助","各种维修","发快递、取快递","考试辅导","陪上自习","课堂签到","求男女朋友","人工闹钟","物品租赁","跑腿服务","游戏代练","代火车汽车票","代餐服务","打水服务","送花送情书","恋爱求助","组织活动","寻找替身","其他帮助"};
	/**
	 * Hold the spinner labels chosen last. They stay empty until a selection callback runs, and
	 * are sent as the sex and help_type parameters.
	 */
	public String sex="";
	public String help="";//类型
	public TextView textView4;
	public EditText EditText01;//真实姓名
	public EditText EditText02;//详细地址
	public EditText EditText03;//手机号码
	public EditText EditText04;//支付金额
	public RelativeLayout RelativeLayout01;//发布
	public RelativeLayout loading;
	public String url;
	public TextView textView2;//（我的帮）
	public TextView textView5;//（添加附件）
	public EditText editText2;//帮助内容
	/**
	 * Made once per onCreate, so reopening the screen gives a fresh value. Images and attachments
	 * added from here and the published request all carry this same value as idx.
	 */
	public String yanzhengma;//验证码
	random ran= new random();//调用验证码生成器
	public String username;
	public String yuanxi;
	/**
	 * Holds the full request URL once the worker thread has built it.
	 */
	public String info=null; // 进入网络
	private Thread thread;
	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bang);	
		// Replaces the main thread's StrictMode policy with one that permits all operations, so
		// StrictMode flags nothing on this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Both values default to an empty string when absent, and are sent as the username and
		// yuanxi parameters.
		SharedPreferences share =getSharedPreferences("softinfo",MODE_PRIVATE);
		username= share.getString("username", "");
		yuanxi= share.getString("yuanxi", "");
		//性别
		spinner1=(Spinner)findViewById(R.id.spinner1);
		//类型
		spinner2=(Spinner)findViewById(R.id.spinner2);
		//性别
		adapter1= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,types );
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);
		//类型
		adapter2= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,help_type );
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(adapter2);
		
		yanzhengma=ran.yanzhengma_ok().getYanzhengma();//调用验证码生成器输出结果
		RelativeLayout01=(RelativeLayout)findViewById(R.id.RelativeLayout01);
		loading=(RelativeLayout)findViewById(R.id.loading);
		textView4=(TextView)findViewById(R.id.textView4);
		textView5=(TextView)findViewById(R.id.textView5);
		textView2=(TextView)findViewById(R.id.textView2);
		EditText01=(EditText)findViewById(R.id.EditText01);
		EditText02=(EditText)findViewById(R.id.EditText02);
		EditText03=(EditText)findViewById(R.id.EditText03);
		EditText04=(EditText)findViewById(R.id.EditText04);
		editText2=(EditText)findViewById(R.id.editText2);
		
		//性别点击 
		spinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {  
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Shrinks the shown choice to 12 sp each time one is picked. arg2 is the
					// position in types, the same array that backs adapter1, so the stored label
					// matches what is shown.
					TextView abc = (TextView)arg1;
					abc.setTextSize(12);
				sex=types[arg2];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {			
			}  
        }); 
		spinner1.setVisibility(View.VISIBLE);
		
		//类型点击
		spinner2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {  
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				 TextView abc = (TextView)arg1;
				 abc.setTextSize(12);
				 help=help_type[arg2];
				 // Sets the generic hint first, and the chain below then replaces it with a
				 // category tip. 默认求助 and 其他帮助 keep the same generic text, and a label with no
				 // branch would keep it too.
				 editText2.setHint("把你需要帮助的事情填写详细，让大家更好的给你帮助。（温馨提示：为了有一个良好的帮办环境，请禁止发广告信息，一旦发现进行封号处理。）");
				 if(help.equals("默认求助")){
					 editText2.setHint("把你需要帮助的事情填写详细，让大家更好的给你帮助。（温馨提示：为了有一个良好的帮办环境，请禁止发广告信息，一旦发现进行封号处理。）");
				 }else if(help.equals("各种维修")){
					 editText2.setHint("提示：修电脑、手机、自行车等。");
				 }else if(help.equals("发快递、取快递")){
					 editText2.setHint("提示：如果是数码手机等贵重物品，建议你亲自跑腿哦或者找自己熟悉的人。");
				 }else if(help.equals("考试辅导")){
					 editText2.setHint("提示：在学习中遇到困难，可以找到学霸们为你辅导功课哦~");
				 }else if(help.equals("陪上自习")){
					 editText2.setHint("提示：如果自己觉得自习无聊可以找个人陪着你，共同学习，聊聊天等。");
				 }else if(help.equals("课堂签到")){
					 editText2.setHint("提示：某一天不方便时，可以浑水摸鱼让其他同学帮你签到哦~呵..呵");
				 }else if(help.equals("求男女朋友")){
					 editText2.setHint("提示：单身的你赶快找媒人给你介绍ta吧！我们约会吧~");
				 }else if(help.equals("人工闹钟")){
					 editText2.setHint("提示：让别人叫你起床，日常提醒。寻找属于自己的小秘书哦~");
				 }else if(help.equals("物品租赁")){
					 editText2.setHint("提示：你想租赁物品吗？但又不知道找谁？那就赶快发布帮助信息。");
				 }else if(help.equals("跑腿服务")){
					 editText2.setHint("提示：当自己不方便或者没有时间处理事情时，一键发布。找个同学为你跑腿服务。");
				 }else if(help.equals("游戏代练")){
					 editText2.setHint("提示：没时间升级游戏？找个小伙伴给你代练吧。轻松省时间");
				 }else if(help.equals("代火车汽车票")){
					 editText2.setHint("提示：找人帮你代购汽车票或者火车票。足不出户一票到手。");
				 }else if(help.equals("代餐服务")){
					 editText2.setHint("提示：饿了！不想自己去食堂排队打饭？没关系，找个人帮你代餐呗。（把自己的口味要求写详细哦~）");
				 }else if(help.equals("打水服务")){
					 editText2.setHint("提示：今儿偷个懒，叫别人给你打壶热水把！");
				 }else if(help.equals("送花送情书")){
					 editText2.setHint("提示：不好意思吗？找人帮你忙吧！把你的情谊送到。");
				 }else if(help.equals("恋爱求助")){
					 editText2.setHint("提示：感情遇到挫折，迷茫了？没关系，找个恋爱高手给你开开窍。呵  ..呵");
				 }else if(help.equals("组织活动")){
					 editText2.setHint("提示：遇到什么困难了，就发布帮办消息。肯定有所帮助哦~");
				 }else if(help.equals("寻找替身")){
					 editText2.setHint("提示：自己不方便现身或者其他原因，那就找个替身为你解决困难。");
				 }else if(help.equals("其他帮助")){
					 editText2.setHint("把你需要帮助的事情填写详细，让大家更好的给你帮助。（温馨提示：为了有一个良好的帮办环境，请禁止发广告信息，一旦发现进行封号处理。）");
				 }
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {			
			}  
        }); 
		spinner2.setVisibility(View.VISIBLE);
		
		//我的帮
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens my_bang and finishes this screen, so any typed input is dropped.
				Intent intent = new Intent();
				intent.setClass(add_bang.this, my_bang.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 
			}
		});

		//发布
		RelativeLayout01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each field is cleaned before it is checked: all spaces are removed, ASCII commas
				// become full-width ones and line breaks become six spaces. For example, "Li
				// Ming,\nA" becomes "LiMing，      A". A field holding only spaces therefore counts
				// as empty.
				String EditText01_txt=EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				String EditText02_txt=EditText02.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				String EditText03_txt=EditText03.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				String EditText04_txt=EditText04.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				String editText2_txt=editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
				// Fields are checked in the order name, address, phone, amount, content. Only the
				// first empty one gets a toast, and nothing is sent until all five pass.
				if(EditText01_txt.equals("")) 
				{  
					Toast.makeText(add_bang.this,"输入你的真实姓名",Toast.LENGTH_LONG).show();  
				}
				else if(EditText02_txt.equals("")) 
				{  
					Toast.makeText(add_bang.this,"请输入详细地址",Toast.LENGTH_LONG).show();  
				}
				else if(EditText03_txt.equals("")) 
				{  
					Toast.makeText(add_bang.this,"请输入手机号码",Toast.LENGTH_LONG).show();  
				}
				else if(EditText04_txt.equals("")) 
				{  
					Toast.makeText(add_bang.this,"请输入支付金额",Toast.LENGTH_LONG).show();  
				}
				else if(editText2_txt.equals("")) 
				{  
					Toast.makeText(add_bang.this,"请输入帮助内容!",Toast.LENGTH_LONG).show();  
				}
				else
				{
					// The overlay is shown before the worker starts, and only the handler hides it
					// again.
					loading.setVisibility(View.VISIBLE);
					thread = new Thread(new Runnable() {  
						@Override  
						public void run() {  
							// Rebuilds the cleaned values from the views at the moment the thread
							// runs, using the same replacements as the check above. Every value
							// passes through encodeParam, and the base address comes from
							// BuildConfig.server.
							info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_bang?idx="+encodeParam(yanzhengma)+"&username="+encodeParam(username)+"&people="+encodeParam(EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&address="+encodeParam(EditText02.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&phone="+encodeParam(EditText03.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&sex="+encodeParam(sex)+"&moneys="+encodeParam(EditText04.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&b_info="+encodeParam(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      "))+"&help_type="+encodeParam(help)+"&yuanxi="+encodeParam(yuanxi);
							HttpGet get = new HttpGet(info);  
							HttpParams httpParameters = new BasicHttpParams();
							HttpClient httpClient = new DefaultHttpClient(httpParameters); 
							// Stays false unless a 200 response arrives, and picks the message
							// code sent below.
							boolean ok = false;
							try {  	   	    
								HttpResponse response = httpClient.execute(get);  	  
								// Only HTTP 200 counts as success, and its body is kept in url.
								// Any other status, or an exception from execute or from reading
								// the body, leaves ok false.
								if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  	            
									url = EntityUtils.toString(response.getEntity());
									ok = true;
								} 	    
							} catch (Exception e) {  
								e.printStackTrace();  
							} finally {  
								// Runs whether the request succeeded or threw, so the client's
								// connections are released before the result is posted.
								httpClient.getConnectionManager().shutdown();//直接关闭连接，不作论证  
							}
							Message msg = new Message();
							// 1 means published and 2 means failed. The handler was created on the
							// main thread, so its reply updates the views there and not on this
							// worker.
							msg.what = ok ? 1 : 2;
							handler.sendMessage(msg);
						}
					});      
					thread.start();
				}
			}
		});
		
		
		//添加图片
		textView4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(add_bang.this, bang_img.class);
				// The same code is sent to both the image and attachment screens under idx, each
				// with request code 1.
				intent.putExtra("idx", yanzhengma);//验证码
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 
			}
		});
		
		
		//添加附件
		textView5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(add_bang.this, bang_spk.class);
				intent.putExtra("idx", yanzhengma);//验证码
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 
			}
		});
		

	}
	
	
	/**
	 * Turns null into an empty string. Other input is URL-encoded as UTF-8, so spaces become + and
	 * non-ASCII text becomes percent-escaped bytes; for example, "，" becomes "%EF%BC%8C". UTF-8 is
	 * a charset every Java runtime must support, so the catch only wraps a checked exception.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	//发布成功
	public void onPublishSuccess(){
		// Reached only from the handler on message 1, after the overlay is hidden. It shows a
		// toast, opens my_bang and finishes this screen.
		Toast.makeText(add_bang.this,"发布成功！",Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		intent.setClass(add_bang.this, my_bang.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 
	}
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press and ignores repeats from a held key. The method never
		// calls super.onKeyDown and returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0){
			Intent intent = new Intent();
			intent.setClass(add_bang.this, my_bang.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 
		}
		return false;
	}	
	
	/**
	 * Receives the worker's result on the main thread, so view changes after the request happen
	 * here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Both outcomes hide the overlay. Message 1 moves on through onPublishSuccess, while
			// message 2 keeps the screen and its typed input so publish can be pressed again.
			if (msg.what == 1) {
				loading.setVisibility(View.GONE);
				onPublishSuccess();//发布成功
			} else if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				Toast.makeText(add_bang.this,"发布失败，请重试！",Toast.LENGTH_LONG).show();
			}
		}
	};
}
