/*
 * A screen for recording a short voice clip against an item, uploading it, and playing back the
 * item's current clip. On start, a background thread fetches the item's JSON and posts to handler,
 * which shows a play area when a clip address is present. A long press starts a recorder.
 * Releasing the button stops it and, for clips of at least 1.5 seconds, uploads the file on
 * another thread. handler1 receives the upload result and starts a request that registers the
 * clip's server address; that request reports back through handler. The clip name is set at long
 * press and shared by the recorder, the upload path and the registered address.
 */
package com.quavemex;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jankey.record.AudioRecorder;
import com.jankey.record.MyDialog;
import com.jankey.record.UploadUtil;
import com.evnono.xq.random;
import com.evnono.xq.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class quavemex_spk extends Activity {

private Thread thread;
/**
 * url holds the body of the first request and tx_rul the body of the registering request. Each is
 * null when its request fails or returns a status other than 200.
 */
public  String url,username,idx,info,tx_rul;
public JSONObject js;
public AudioRecorder mr;
public TextView TextView01,textView4;
public Button Buttoncc;
public RelativeLayout relativeLayout2,loading,load;
public String srcPath = "";
private MediaPlayer mediaPlayer;
public String requestURL=BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_quavemex_spk";
public MyDialog dialog;
String filePrefix = "";
String name="";
/**
 * Start and stop times in milliseconds; their difference decides whether a recording is uploaded.
 */
long st;
long end;




/**
 * Playback address from the fetched JSON; it stays empty until loadSpkUrl finds one.
 */
String spk_url="";
@SuppressLint("NewApi") @Override
public void onCreate(final Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.quavemex_spk);

StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
StrictMode.setThreadPolicy(policy);

SharedPreferences settingspre = quavemex_spk.this.getSharedPreferences("softinfo", MODE_PRIVATE);
username = settingspre.getString("username","");
// The starting intent must carry extras with an "idx" string, which identifies the item in both
// server requests.
idx = this.getIntent().getExtras().getString("idx");

loading = (RelativeLayout) findViewById(R.id.loading); 
load = (RelativeLayout) findViewById(R.id.load); 
load.setVisibility(RelativeLayout.VISIBLE); 

relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2); 
Buttoncc = (Button) findViewById(R.id.Buttoncc); 
TextView01 = (TextView) findViewById(R.id.TextView01); 
textView4 = (TextView) findViewById(R.id.textView4); 
Buttoncc.setOnLongClickListener(new OnLongClickListener() {


public boolean onLongClick(View v) {
try {

textView4.setVisibility(android.widget.TextView.VISIBLE);
// name combines the user name with a value from random. uploadRecording and submitClipAddress read
// it again later, so another long press before the upload completes changes what they use.
random ra = new random().yanzhengma_ok();
name = "spk"+username+"quavemex_spk"+ra.getYanzhengma();
mr = new AudioRecorder(name);
mr.start();
Calendar c = Calendar.getInstance();
st= c.getTimeInMillis();

} catch (Exception e) {
e.printStackTrace();
}


return false;
}
});
        
Buttoncc.setOnTouchListener(new OnTouchListener() {

public boolean onTouch(View v, final MotionEvent event) {         	       
                  	  
if(event.getAction() == MotionEvent.ACTION_UP ) {
// end is cleared first. If stop throws, for example because no long press ever created mr, the
// check below sees 0 and shows the too-short message instead of uploading.
end=0;

try {

textView4.setVisibility(android.widget.TextView.GONE);
mr.stop();
Calendar c = Calendar.getInstance();
end= c.getTimeInMillis();

} catch (Exception e) {
e.printStackTrace();
}

// Example: pressed at st 10000 and released at 11200 gives 1200 ms, which is under 1500, so
// nothing is uploaded.
if(end!=0 && end-st>=1500){

uploadRecording();  
}else{Toast.makeText(quavemex_spk.this, "录音时间太短！请重新说", Toast.LENGTH_LONG).show();}


}

// Returning false leaves the event to the button itself, so its long-click detection still sees
// the touch.
return false;
}

});




        

thread = new Thread(new Runnable() {

public void run() {
info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_quavemex_spks?idx="+idx+"&username="+Uri.encode(username);
HttpGet request = new HttpGet(info);   
//配置请求参数   
HttpParams httpParameters = new BasicHttpParams();   
HttpClient httpClient = new DefaultHttpClient(httpParameters);   
try {   
HttpResponse response = httpClient.execute(request);   
if(response.getStatusLine().getStatusCode()==200){   
url = EntityUtils.toString(response.getEntity());   
}   
} catch (Exception e) {   
e.printStackTrace();   
}finally{   
httpClient.getConnectionManager().shutdown();   
}


// If the request failed, url is still null and parsing throws. The catch leaves js null, and
// handler checks for that before reading it.
JSONTokener jsonParser = new JSONTokener(url);    
// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。   
try {
js = (JSONObject) jsonParser.nextValue();
} catch (Exception e) {
e.printStackTrace();   
}   

// The message is sent after a failed fetch as well, so the loading overlay is still hidden.
Message msg = new Message();   
msg.what=1; 
handler.sendMessage(msg);
}});
thread.start();   
       
       
 

relativeLayout2.setOnClickListener(new OnClickListener() {   
public void onClick(View arg0) { 
	   // Each tap releases the previous player before creating a new one, so repeated taps restart
	   // playback from the beginning.
	   if (mediaPlayer != null) {   
	   mediaPlayer.release();   
	   }   
	   mediaPlayer = new MediaPlayer();   
       try {   
           mediaPlayer.setDataSource(spk_url); 
           mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
           	public void onPrepared(MediaPlayer mp) {
           		mp.start();
           	}
           });
           mediaPlayer.prepareAsync();
               } catch (IllegalArgumentException e) {   
                   e.printStackTrace();   
               } catch (SecurityException e) {   
                   e.printStackTrace();   
               } catch (IllegalStateException e) {   
                   e.printStackTrace();   
               } catch (IOException e) {   
                   e.printStackTrace();   
               }   
              
                
           }   
       });  
       

TextView01.setOnClickListener(new OnClickListener() {
    
@Override
public void onClick(View v) {
quavemex_spk.this.setResult(1);
quavemex_spk.this.finish();
overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

}
});
}
/**
 * A clip the server marks with the literal string "null" hides the play area. A missing key throws
 * JSONException and leaves the visibility unchanged.
 */
public void loadSpkUrl(){  
try {
if(js.getString("spk_url").equals("null")){
relativeLayout2.setVisibility(View.GONE);
}else{
relativeLayout2.setVisibility(View.VISIBLE);
spk_url=js.getString("spk_url");
}
} catch (JSONException e) {
e.printStackTrace();
}



}
	

/**
 * what 1 ends the initial fetch; what 2 ends the registering request.
 */
private Handler handler = new Handler()
{
public void handleMessage(Message msg) {
if (msg.what == 1){
load.setVisibility(RelativeLayout.GONE);
if (js != null) loadSpkUrl();   
} else if(msg.what == 2){
loading.setVisibility(RelativeLayout.GONE);
showUploadSuccess(); 
}

};
};

private void uploadRecording() {

// Builds the path on external storage from the same name given to AudioRecorder at long press.
srcPath = Environment.getExternalStorageDirectory()+"/"+name+".3gp";
uploadFile(srcPath);
}

private List<String> apklist = new ArrayList<String>();

/**
 * Adds each file under Path whose path ends with Extension to apklist, recursing into folders
 * whose paths contain no "/.". apklist is a field, so results accumulate across calls. When
 * IsIterative is false, each folder's loop stops after its first plain file, whether or not it
 * matched. Path must be a listable directory, since the loop reads files.length.
 */
public List<String> GetFiles(String Path, String Extension, boolean IsIterative)  
{  
File[] files=new File(Path).listFiles();  
for (int i = 0; i < files.length; i++)  
{  
File f = files[i];  
if (f.isFile())  
{  
if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension))  //判断扩展名
apklist.add(f.getPath());  
if (!IsIterative)  
break;  
}  
else if (f.isDirectory() && f.getPath().indexOf("/.") == -1)   
GetFiles(f.getPath(), Extension, IsIterative);  
}  
return apklist;  
}  



Handler handler1 = new Handler() {
public void handleMessage(android.os.Message msg) {
super.handleMessage(msg);
// the clip's address is told to the server only once the clip is there
if (msg.what == 1) submitClipAddress();
else Toast.makeText(quavemex_spk.this, "上传失败，请重试！", Toast.LENGTH_LONG).show();
};
};
private void uploadFile(final String filepath) {
new Thread(new Runnable() {
public void run() {
File file = new File(filepath);
UploadUtil uploadUtil = new UploadUtil();
// Only a return value of exactly "200" counts as success. Any other value, null included, reaches
// handler1 as what 0.
boolean sent = "200".equals(uploadUtil.uploadFile(file, requestURL,"111"));

Message message = new Message();
message.obj = "发送成功！";
message.what = sent ? 1 : 0;
handler1.sendMessage(message);

}
}).start();
}
public void submitClipAddress(){

// filePrefix is empty in this code, so the address is the server's quavemex_spk folder plus name
// and ".3gp".
final String address = BuildConfig.server("http://203.0.113.10") + "/UpFile1/quavemex_spk/"+filePrefix+name+".3gp";
loading.setVisibility(RelativeLayout.VISIBLE);

thread = new Thread(new Runnable() {
    
public void run() {
// Cleared first, so a failed or non-200 request leaves it null, and showUploadSuccess reports that
// as a failure.
tx_rul = null;
String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_quavemex_spk?idx="+idx+"&username="+Uri.encode(username)+"&address="+Uri.encode(address);
HttpGet request = new HttpGet(info);   
//配置请求参数   
HttpParams httpParameters = new BasicHttpParams();   
HttpClient httpClient = new DefaultHttpClient(httpParameters);   
try {   
HttpResponse response = httpClient.execute(request);   
if(response.getStatusLine().getStatusCode()==200){   
tx_rul = EntityUtils.toString(response.getEntity()); 
}   
} catch (Exception e) {   
e.printStackTrace();   
}finally{   
httpClient.getConnectionManager().shutdown();   
}

Message msg = new Message();   
msg.what=2; 
handler.sendMessage(msg);
}});
thread.start();





}

public void showUploadSuccess(){
// Any non-null body counts as success; its content is not inspected.
if (tx_rul == null) {
Toast.makeText(this, "上传失败，请重试！", Toast.LENGTH_LONG).show();
return;
}
Toast.makeText(this, "上传成功！", Toast.LENGTH_LONG).show();}



@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
// Only the first back event of a press finishes the screen, with the same result 1 as the
// TextView01 tap. Every key, back included, returns false.
if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
quavemex_spk.this.setResult(1);
quavemex_spk.this.finish();
overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                                    }

return false;

}

@Override
protected void onDestroy() {
// Releases the player so it does not outlive the screen.
if (mediaPlayer != null) mediaPlayer.release();
super.onDestroy();
}
}
