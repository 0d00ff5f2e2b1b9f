/*
 * Publishes a second-hand listing. It reads username and yuanxi from the softinfo preferences,
 * gets a code from random, fills a category spinner and waits for the publish control to be
 * tapped. That tap checks the fields in a fixed order. A background thread then sends all values
 * in one URL-encoded GET request and reports 1 for an HTTP 200 reply or 2 otherwise to the
 * handler, which restores the form and either shows an error or returns to cytebex_index. The same
 * code is handed to the image and audio upload screens.
 */
package com.cytebex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class cytebex_add extends Activity {


	RelativeLayout RelativeLayout01;
	
	private ArrayAdapter<String> adapter1;	
	EditText editText1,EditText01,EditText02,EditText03;	
	
	
public RelativeLayout loading;	


	
	//随机数
	 random ran = new random();
	 
public String yuanxi,yanzhengma;//验证码
public TextView textView2,textView4,textView5;
public Spinner spinner1;	
	
/**
 * Index 0 is a placeholder that validation rejects; the spinner shows these strings in order, and
 * the selected one is sent as cytebex_type.
 */
public String[] types={"请选择","校园代步","手机","电脑","数码配件","数码","电器","运动健身","衣物伞帽","图书教材","租赁","生活娱乐","其他"}; 	

	EditText editText2;
		
/**
 * Starts empty and changes only through the spinner listener; validation rejects only the
 * placeholder text, not the empty string.
 */
public String cytebex_type="";//物品类型
	
	
	public String url;
	public String info = null;
	public String username;
	private Thread thread;

	/**
	 * Created on the UI thread while the activity is constructed, so messages posted from the
	 * publish thread run here on the UI thread. A what of 2 means failure and 1 means an HTTP 200
	 * reply; both restore the form before reacting.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				loading.setVisibility(View.GONE);
				RelativeLayout01.setVisibility(View.VISIBLE);
				Toast.makeText(cytebex_add.this,"发布失败，请重试", Toast.LENGTH_LONG).show();
			}
			if (msg.what == 1) {
								
				loading.setVisibility(View.GONE);
				RelativeLayout01.setVisibility(View.VISIBLE);			
				showPublishSuccess();
				
			}
		}
	};



	
    @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
    

        setContentView(R.layout.cytebex_add);

		// Allows every operation on the UI thread under StrictMode, network access included.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);    			  
 

SharedPreferences ferences=getSharedPreferences("softinfo", Context.MODE_PRIVATE); 

username=ferences.getString("username", "");
yuanxi=ferences.getString("yuanxi", "");

//验证码
yanzhengma=ran.yanzhengma_ok().getYanzhengma();

    		textView2 = (TextView) findViewById(R.id.textView2); 
    		textView4 = (TextView) findViewById(R.id.textView4); 
    		textView5 = (TextView) findViewById(R.id.textView5); 
	
    		editText1 = (EditText) findViewById(R.id.editText1);
    		EditText01 = (EditText) findViewById(R.id.EditText01);
    		EditText02 = (EditText) findViewById(R.id.EditText02);
    		EditText03 = (EditText) findViewById(R.id.EditText03);	    		
   
			editText2=(EditText)findViewById(R.id.editText2); 

    		    	
    		RelativeLayout01=(RelativeLayout) findViewById(R.id.RelativeLayout01); 
    		loading = (RelativeLayout) findViewById(R.id.loading);
    		
    		
    		
    		spinner1=(Spinner)findViewById(R.id.spinner1); 
    		
    	    adapter1=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,types); 
    		
    	    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    	    spinner1.setAdapter(adapter1);  
    	      
    	    spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {    
   
    	    	
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
           	
            	 // The selected view can be null, hence the check before its text is shrunk to 12
            	 // sp.
            	 TextView tv = (TextView) arg1;  		
            	 if (tv != null) {
            		 tv.setTextSize(12.0f); //设置大小  
            	 }
           	
            	// arg2 is the adapter position, so it indexes types directly.
            	cytebex_type = types[arg2];
            }    
            public void onNothingSelected(AdapterView<?> arg0) { 		            
            }    
        });  
    	spinner1.setVisibility(View.VISIBLE);	 
    			

	    editText2.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// 66 is KeyEvent.KEYCODE_ENTER. The listener reports key events other than Enter
				// as handled and leaves Enter, and IME actions with a null event, to default
				// handling; the four listeners below behave the same way.
				return event != null && event.getKeyCode()!=66;
			}
	    });
	    
	    editText1.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				return event != null && event.getKeyCode()!=66;
			}
	    });	    
	    
	    EditText01.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				return event != null && event.getKeyCode()!=66;
			}
	    });
	    
	    EditText02.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				return event != null && event.getKeyCode()!=66;
			}
	    });	
	    
	    EditText03.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				return event != null && event.getKeyCode()!=66;
			}
	    });	
	    
	    /*
		获取发布二手信息按钮对象	  
		*/
		
	  RelativeLayout01.setOnClickListener(new View.OnClickListener(){  
	        public void onClick(View arg0) { 
	        
	        // Each field is normalised the same way before it is checked and before it is sent:
	        // spaces are removed, ASCII commas become full-width commas, and each newline becomes
	        // six spaces. Checks run in order, and the first failure shows its toast and stops.
	        if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
	        	Toast.makeText(cytebex_add.this,"商品标题！至少6个字", Toast.LENGTH_LONG).show();	 			
	        }else if(editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").length() < 6){
		        	Toast.makeText(cytebex_add.this,"商品标题！至少6个字", Toast.LENGTH_LONG).show();	     
	        }else if(EditText01.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
	        	Toast.makeText(cytebex_add.this,"请输入价格", Toast.LENGTH_LONG).show();				    	
	        }else if(EditText02.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
		        	Toast.makeText(cytebex_add.this,"请输入联系人", Toast.LENGTH_LONG).show();	    
	        }else if(EditText03.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
	        	Toast.makeText(cytebex_add.this,"请输入联系电话", Toast.LENGTH_LONG).show();	
	    	}else if(cytebex_type.equals("请选择")){
	    		Toast.makeText(cytebex_add.this,"请选择物品类型", Toast.LENGTH_LONG).show();		
	    	}else if(editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ").equals("")){
	        	Toast.makeText(cytebex_add.this,"请描述物品状况、卖点等", Toast.LENGTH_LONG).show();
 		    
	        }else{    
	        	
 		    // Hiding the publish control while the request runs keeps it from being tapped again;
 		    // the handler shows it again for either result.
 		    loading.setVisibility(View.VISIBLE);
 		    RelativeLayout01.setVisibility(View.GONE);	        	
	        	
 		    thread = new Thread(new Runnable() {

 				public void run() {
 					
 					
 					// Each value is normalised, then URL-encoded, so the spaces that came from
 					// newlines are sent as plus signs: a, a newline and b are sent as a++++++b.
 					info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_cytebex_new"+"?idx="+yanzhengma+
 							"&username="+encodeParam(username)+
 							
 							"&cytebex_title="+ encodeParam(editText1.getText().toString().replace(" ", "").replace(",","，").replace("\n", "      "))
 							
 							+"&cytebex_money="+encodeParam(EditText01.getText().toString().replace(" ", "").replace(",","，").replace("\n", "      "))
 							+"&cytebex_people="+encodeParam(EditText02.getText().toString().replace(" ", "").replace(",","，").replace("\n", "      "))
 							+"&cytebex_phone="+encodeParam(EditText03.getText().toString().replace(" ", "").replace(",","，").replace("\n", "      "))
 							+"&cytebex_info="+encodeParam(editText2.getText().toString().replace(" ", "").replace(",","，").replace("\n", "      "))	
 							+"&cytebex_type="+encodeParam(cytebex_type)			 					
 							+"&yuanxi="+encodeParam(yuanxi);		

 			  HttpGet request = new HttpGet(info);

 		        HttpParams httpParams = new BasicHttpParams(); 

 		        HttpClient httpClient = new DefaultHttpClient(httpParams);   

 		        // Starts as failure, and only a 200 status sets it to 1. The reply body is stored
 		        // in url but not examined, so any 200 response counts as published.
 		        int result = 2;

 		        try { 

 		            HttpResponse response = httpClient.execute(request); 

 		            if(response.getStatusLine().getStatusCode() == 200){ 

 		                url = EntityUtils.toString(response.getEntity());  
 		                result = 1;

 		            }   		        	

 		        }catch(Exception e){  

 		            e.printStackTrace();   

 		        }finally{   

 		            httpClient.getConnectionManager().shutdown();   

 		        }		
 							
 		        // The result goes through the handler so that the views are touched only on the UI
 		        // thread.
 		        Message msg = new Message();
				msg.what = result;
				handler.sendMessage(msg);
 			       
 			}
	      });
 		  thread.start();	        	
	        }
	    }	        	
	        
	    });	
	  
	//图片上传按钮
	  textView4.setOnClickListener(new View.OnClickListener(){  
	        public void onClick(View arg0) { 
	           Intent intent = new Intent();

				//传递参数给下一个页面
				intent = new Intent(cytebex_add.this,cytebex_img.class);
				// The code travels as idx with request code 1, and the fade animation replaces the
				// default transition; the audio button below does the same for cytebex_spk.
				intent.putExtra("idx",yanzhengma);
				startActivityForResult(intent,1);	        
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	        }	        
	    });	
	   
	  //语音上传按钮
	  textView5.setOnClickListener(new View.OnClickListener(){  
	        public void onClick(View arg0) { 
	           Intent intent = new Intent();

				//传递参数给下一个页面
				intent = new Intent(cytebex_add.this,cytebex_spk.class);
				intent.putExtra("idx",yanzhengma);
				startActivityForResult(intent,1);	        
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	        }	        
	    });			
	  
	    
	  //返回按钮
	  textView2.setOnClickListener(new View.OnClickListener(){  
	        public void onClick(View arg0) { 
	           Intent intent = new Intent();
	           // Goes to cytebex_index and finishes this screen, leaving any unsent input behind.
	           intent = new Intent(cytebex_add.this,cytebex_index.class);
	           startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	        }	        
	    });		
    }

	//对请求参数进行URL编码
	private String encodeParam(String value) {
		// A null value returns null, which string concatenation turns into the text null in the
		// URL.
		if (value == null) {
			return null;
		}
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback to the raw
			// value is only a formality.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}


	/**
	 * Called only from the handler for a what of 1; it shows a toast, opens cytebex_index and
	 * closes this screen.
	 */
	public void showPublishSuccess() {
		Toast.makeText(cytebex_add.this,"发布成功！", Toast.LENGTH_LONG).show();	 
		
		Intent intent = new Intent();
		intent = new Intent(cytebex_add.this,cytebex_index.class);
		startActivity(intent);			
		finish(); 
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}        
    
	
	
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  

	        // Only the first back-key event (repeat count 0) opens cytebex_index and finishes;
	        // held-key repeats and other keys do nothing here.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
	           Intent intent = new Intent();
	           intent = new Intent(cytebex_add.this,cytebex_index.class);
	          
		          startActivity(intent);
					finish();
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	        
			}

			// Returns false for every key, including the back press handled above.
			return false;
	    }
}
