/*
 * Records a voice clip for the check-in named by the idx extra, uploads it, and plays back the
 * clip the server already holds. onCreate starts a thread that asks the server about the current
 * clip; message 1 on handler then shows or hides relativeLayout2 and keeps the clip address in
 * spk_url. Long-pressing Buttoncc starts an AudioRecorder, and lifting the finger stops it. A
 * recording of at least 1.5 seconds is uploaded from external storage by uploadFile. handler1 then
 * calls submitClipAddress on success. That method tells the server the clip's address and posts
 * message 2, which showUploadSuccess reports. The name field links these steps: the recorder, the
 * uploaded path and the reported address are all built from it.
 */
package com.sysario;

import com.evnono.xq.BuildConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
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

public class sysario_spk extends Activity {
  public MyDialog dialog;
  public Button Buttoncc;
  public String srcPath = "";
  /**
   * Upload target used by uploadFile.
   */
  public String requestURL = BuildConfig.server("http://203.0.113.10") + "/UpFile1/UploadServlet_sysario_spk";
  public TextView textView4;
  /**
   * st and end are epoch milliseconds taken when recording starts and stops; their difference
   * decides whether a clip is long enough to upload.
   */
  long st;
  long end;
  public AudioRecorder mr;
  public String username;
  public TextView TextView01;
  public String idx;
  /**
   * js and url hold the reply to the first query; tx_rul holds the reply to submitClipAddress.
   * Each is written by a worker thread and read on the main thread after the matching handler
   * message.
   */
  public JSONObject js;
  public String url;
  public String info = null;
  public String tx_rul;
  public RelativeLayout load;
  public RelativeLayout loading;
  public RelativeLayout relativeLayout2;
  private Thread thread;
  /**
   * Base name of the current recording. The long-press handler sets it, and uploadRecording and
   * submitClipAddress read it later, so it has to stay unchanged between recording and reporting.
   */
  String name = "";
  String pathPrefix = "";
  String spk_url = "";

  /**
   * Message 1 ends the first query and hides load; message 2 ends the address report and hides
   * loading. If js is null, the play area is left as it was.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        sysario_spk.this.load.setVisibility(View.GONE);
        if (sysario_spk.this.js != null) sysario_spk.this.updateSpeakerView();
      } else if (msg.what == 2) {
        sysario_spk.this.loading.setVisibility(View.GONE);
        sysario_spk.this.showUploadSuccess();
      }
    }
  };

  @SuppressLint({"NewApi"})
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sysario_spk);

    // 取消严苛模式
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy);

    this.username = getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", "");
    // The launching Intent must carry extras with "idx", as sysario_add supplies; without extras
    // getExtras returns null and this line throws.
    this.idx = getIntent().getExtras().getString("idx");

    this.loading = (RelativeLayout) findViewById(R.id.loading);
    this.load = (RelativeLayout) findViewById(R.id.load);
    this.load.setVisibility(View.VISIBLE);
    this.relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
    this.Buttoncc = (Button) findViewById(R.id.Buttoncc);
    this.TextView01 = (TextView) findViewById(R.id.TextView01);
    this.textView4 = (TextView) findViewById(R.id.textView4);

    this.Buttoncc.setOnLongClickListener(new Button.OnLongClickListener() {
      public boolean onLongClick(View v) {
        try {
          sysario_spk.this.textView4.setVisibility(View.VISIBLE);
          random ra = new random();
          ra = ra.yanzhengma_ok();

          // For example, username "amy" gives "spkamysysario_spk" followed by the random value. A
          // new value on each press keeps recordings from reusing one file name.
          sysario_spk.this.name = ("spk" + sysario_spk.this.username + "sysario_spk" + ra.getYanzhengma());

          sysario_spk.this.mr = new AudioRecorder(sysario_spk.this.name);

          sysario_spk.this.mr.start();

          Calendar c = Calendar.getInstance();
          // The start time is taken only after start returns; if the recorder throws, st keeps its
          // previous value.
          sysario_spk.this.st = c.getTimeInMillis();
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Returning false leaves the gesture unconsumed, so the touch listener below still
        // receives the matching release.
        return false;
      }
    });
    this.Buttoncc.setOnTouchListener(new Button.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP, the finger leaving the button.
        if (event.getAction() == 1) {
          // end is cleared first so that if stop throws, end stays 0 and the clip is treated as
          // too short rather than uploaded.
          sysario_spk.this.end = 0L;
          try {
            sysario_spk.this.textView4.setVisibility(View.GONE);
            sysario_spk.this.mr.stop();
            Calendar c = Calendar.getInstance();
            sysario_spk.this.end = c.getTimeInMillis();
          } catch (Exception e) {
            e.printStackTrace();
          }

          // For example, with st = 10000, an end of 11200 gives 1200 ms and shows the too-short
          // toast, while 11600 gives 1600 ms and uploads.
          if ((sysario_spk.this.end != 0L) && (sysario_spk.this.end - sysario_spk.this.st >= 1500L)) {
            sysario_spk.this.uploadRecording();
          } else {
            Toast.makeText(sysario_spk.this, "录音时间太短！请重新说", Toast.LENGTH_LONG).show();
          }
        }

        return false;
      }
    });

    // Runs once when the screen opens; load stays visible until message 1 arrives.
    this.thread = new Thread(new Runnable() {
      public void run() {
        sysario_spk.this.info = (BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_sysario_spks?idx=" + sysario_spk.this.idx
            + "&username=" + Uri.encode(sysario_spk.this.username));

        HttpGet request = new HttpGet(sysario_spk.this.info);
        HttpParams httpParameters = new BasicHttpParams();
        HttpClient client = new DefaultHttpClient(httpParameters);

        try {
          HttpResponse response = client.execute(request);
          if (response.getStatusLine().getStatusCode() == 200) {
            sysario_spk.this.url = EntityUtils.toString(response.getEntity());
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          client.getConnectionManager().shutdown();
        }

        // A missing body, invalid JSON or a non-object value is caught here and leaves js null.
        JSONTokener jsonParser = new JSONTokener(sysario_spk.this.url);
        try {
          sysario_spk.this.js = ((JSONObject) jsonParser.nextValue());
        } catch (Exception e) {
          e.printStackTrace();
        }

        Message msg = new Message();
        msg.what = 1;
        sysario_spk.this.handler.sendMessage(msg);
      }
    });
    this.thread.start();

    this.relativeLayout2.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        // The previous player is released before a new one is made, so repeated taps don't leave
        // older players holding resources.
        if (sysario_spk.this.mediaPlayer != null) {
          sysario_spk.this.mediaPlayer.release();
        }
        sysario_spk.this.mediaPlayer = new MediaPlayer();
        // prepareAsync returns at once, and playback starts only in onPrepared, after the stream
        // is ready.
        sysario_spk.this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer mp) {
            mp.start();
          }
        });
        try {
          sysario_spk.this.mediaPlayer.setDataSource(sysario_spk.this.spk_url);
          sysario_spk.this.mediaPlayer.prepareAsync();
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
    this.TextView01.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Result code 1 is returned to the screen that opened this one with request code 1.
        sysario_spk.this.setResult(1);
        sysario_spk.this.finish();
        sysario_spk.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
    });
  }

  public void updateSpeakerView() {
    try {
      // getString gives "null" both for a JSON null and for the text null, and either one hides
      // the play area. A missing key throws, is printed, and changes nothing.
      if (this.js.getString("spk_url").equals("null")) {
        this.relativeLayout2.setVisibility(View.GONE);
      } else {
        this.relativeLayout2.setVisibility(View.VISIBLE);
        this.spk_url = this.js.getString("spk_url");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void uploadRecording() {
    // The recording is expected at the root of external storage as name plus ".3gp", the same name
    // given to AudioRecorder.
    this.srcPath = (Environment.getExternalStorageDirectory() + "/" + this.name + ".3gp");
    uploadFile(this.srcPath);
  }

  private List<String> apklist = new ArrayList<>();

  /**
   * Collects paths ending in Extension by plain suffix match, descending into subdirectories whose
   * path has no "/." in it. With IsIterative false, the loop in a directory stops at the first
   * plain file, whether or not it matched. Every call, recursive or not, adds to the same apklist
   * and returns it, so results pile up across calls.
   */
  public List<String> GetFiles(String Path, String Extension, boolean IsIterative) {
    File[] files = new File(Path).listFiles();
    for (int i = 0; i < files.length; i++) {
      File f = files[i];
      if (f.isFile()) {
        if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension)) {
          this.apklist.add(f.getPath());
        }

        if (!IsIterative) {
          break;
        }
      } else if ((f.isDirectory()) && (f.getPath().indexOf("/.") == -1)) {
        GetFiles(f.getPath(), Extension, IsIterative);
      }
    }

    return this.apklist;
  }

  private void uploadFile(final String filepath) {
    new Thread(new Runnable() {
      public void run() {
        File file = new File(filepath);
        UploadUtil uploadUtil = new UploadUtil();

        // Only the exact string "200" from UploadUtil counts as sent; any other return, including
        // null, becomes failure code 0.
        boolean sent = "200".equals(uploadUtil.uploadFile(file, sysario_spk.this.requestURL, "111"));
        Message message = new Message();
        message.obj = "发送成功！";
        message.what = sent ? 1 : 0;

        // handler1 runs on the main thread, so submitClipAddress can show the loading view from
        // there.
        sysario_spk.this.handler1.sendMessage(message);
      }
    }).start();
  }

  public void submitClipAddress() {
    // The address is built from name, so it points at the file just uploaded; it is computed
    // before the thread starts.
    final String address = BuildConfig.server("http://203.0.113.10") + "/UpFile1/sysario_spk/" + this.pathPrefix + this.name + ".3gp";
    this.loading.setVisibility(View.VISIBLE);
    this.thread = new Thread(new Runnable() {
      public void run() {
        // Cleared so showUploadSuccess can't see a reply from an earlier upload.
        sysario_spk.this.tx_rul = null;
        String info = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_sysario_spk?idx=" + sysario_spk.this.idx
            + "&username=" + Uri.encode(sysario_spk.this.username) + "&address=" + Uri.encode(address);

        HttpGet request = new HttpGet(info);
        HttpParams httpParameters = new BasicHttpParams();
        HttpClient client = new DefaultHttpClient(httpParameters);

        try {
          HttpResponse response = client.execute(request);
          if (response.getStatusLine().getStatusCode() == 200) {
            // Any body with status 200 counts as success, whatever its content; a failure or
            // another status leaves tx_rul null.
            sysario_spk.this.tx_rul = EntityUtils.toString(response.getEntity());
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          client.getConnectionManager().shutdown();
        }

        Message msg = new Message();
        msg.what = 2;
        sysario_spk.this.handler.sendMessage(msg);
      }
    });
    this.thread.start();
  }

  public void showUploadSuccess() {
    // A null tx_rul means the address report failed, even though the file itself was uploaded.
    if (this.tx_rul == null) {
      Toast.makeText(this, "上传失败，请重试！", Toast.LENGTH_LONG).show();
      return;
    }
    Toast.makeText(this, "上传成功！", Toast.LENGTH_LONG).show();
  }

  private MediaPlayer mediaPlayer;

  @Override
  protected void onDestroy() {
    // Releases any player a tap on relativeLayout2 created, including one still preparing or
    // playing.
    if (mediaPlayer != null) mediaPlayer.release();
    super.onDestroy();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Same exit as TextView01: a repeat count of 0 limits it to the first back event. Returning
    // false reports the key as unhandled.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      setResult(1);
      finish();
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    return false;
  }

  /**
   * Receives the outcome of uploadFile: what 1 means the upload returned "200", and what 0 means
   * any other result.
   */
  Handler handler1 = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // the clip's address is told to the server only once the clip is there
      if (msg.what == 1) submitClipAddress();
      else Toast.makeText(sysario_spk.this, "上传失败，请重试！", Toast.LENGTH_LONG).show();
    }
  };
}
