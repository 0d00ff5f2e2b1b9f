/*
 * Lists the files in the evnono_player folder on external storage and publishes the tapped one to
 * the couple's shared video list. publishVideo checks the title and description, takes a random
 * code, and on a worker thread first registers the entry with an add_mylove_player GET, then
 * uploads the file named by username plus that code. The thread posts what=1 only when both steps
 * succeeded; the handler then toasts and closes, and otherwise toasts and stays open for a retry.
 */
package com.quavinia;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jankey.record.UploadUtil;
import com.evnono.xq.R;
import com.evnono.xq.random;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

//我们的视频：列出SD卡evnono_player里录好的视频，点一个发布到我们(love_user)的列表，同"我的视频"
public class mylove_play_info extends Activity {
	/**
	 * yanzhengma is the per-publish code used as the entry idx and in the file name; path is the
	 * file chosen for the current publish.
	 */
	public String username, love_user, yanzhengma, path;
	public ListView listView1;
	public EditText editText1, editText2;
	public RelativeLayout loading;
	public ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	random ran = new random();
	private Thread thread;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylove_player_up);
		SharedPreferences softinfo = getSharedPreferences("softinfo", MODE_PRIVATE);
		username = softinfo.getString("username", "");
		love_user = softinfo.getString("love_user", "");
		listView1 = (ListView) findViewById(R.id.listView1);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		loading = (RelativeLayout) findViewById(R.id.loading);
		findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		// listFiles returns null when the folder is missing or unreadable, which leaves the list
		// empty.
		File[] files = new File(Environment.getExternalStorageDirectory(), "evnono_player").listFiles();
		if (files != null) {
			for (File f : files) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("videoName", "【微拍】" + f.getName());
				map.put("video_path", f.getPath());
				list.add(map);
			}
		}
		listView1.setAdapter(new SimpleAdapter(this, list, R.layout.viewlistview_item, new String[] { "videoName", "video_path" },
				new int[] { R.id.videoName, R.id.video_path }));
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The path is read back from the tapped row's video_path view, which the
				// SimpleAdapter filled from that row's map.
				publishVideo(((TextView) view.findViewById(R.id.video_path)).getText().toString());
			}
		});
	}

	/** 发布：先登记到我们的列表，再上传视频文件 */
	public void publishVideo(String p) {
		// Spaces are removed, ASCII commas become full-width ones and each newline becomes six
		// spaces; for example "a b,c" becomes "ab，c".
		final String title = editText1.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
		final String infos = editText2.getText().toString().replace(" ", "").replace(",", "，").replace("\n", "      ");
		// Both fields are checked before anything starts, so an empty title or description sends
		// nothing.
		if (title.equals("")) {
			Toast.makeText(this, "给视频起个响亮的名字吧!", Toast.LENGTH_LONG).show();
			return;
		}
		if (infos.equals("")) {
			Toast.makeText(this, "给视频来个简介，关注更高哦！", Toast.LENGTH_LONG).show();
			return;
		}
		path = p;
		// A new code is drawn for each publish. The same code goes into idx, the recorded address
		// and the upload name, so all three match.
		yanzhengma = ran.yanzhengma_ok().getYanzhengma();
		loading.setVisibility(View.VISIBLE);
		thread = new Thread(new Runnable() {
			public void run() {
				// Address recorded for the entry: the server base, then /ImageServer/player/, then
				// username plus code plus .3gp.
				String mic_url = BuildConfig.server("http://203.0.113.10") + "/ImageServer/player/" + username + yanzhengma + ".3gp";
				HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
				boolean ok = false;
				try {
					// Every parameter except idx is URL-encoded as UTF-8; a non-200 status or an
					// exception leaves ok false.
					ok = httpClient.execute(new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_mylove_player?idx="
							+ yanzhengma + "&username=" + URLEncoder.encode(username, "UTF-8") + "&love_user=" + URLEncoder.encode(love_user, "UTF-8") + "&mic_url=" + URLEncoder.encode(mic_url, "UTF-8")
							+ "&title=" + URLEncoder.encode(title, "UTF-8") + "&infos=" + URLEncoder.encode(infos, "UTF-8"))).getStatusLine().getStatusCode() == 200;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				// The upload runs even when registration failed, because it is evaluated before
				// the && check. Success needs the upload to return "200" and the earlier ok, so a
				// failure in either step posts what=2.
				ok = "200".equals(new UploadUtil().uploadFile(new File(path),
						BuildConfig.server("http://203.0.113.10") + "/ImageServer/UploadServlet_player?name=" + Uri.encode(username + yanzhengma), "111")) && ok;
				Message msg = new Message();
				msg.what = ok ? 1 : 2;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			// Any code other than 1 keeps the screen open so the user can tap a file again.
			if (msg.what != 1) {
				Toast.makeText(mylove_play_info.this, "发布失败，请重试！", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(mylove_play_info.this, "发布成功！", Toast.LENGTH_LONG).show();
			back();
		}
	};

	/**
	 * Result code 1 goes to the caller, then the fade transition.
	 */
	private void back() {
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
