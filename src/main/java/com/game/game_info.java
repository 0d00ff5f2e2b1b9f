/*
 * Shows one game call or team, chosen by the extra idx. onCreate starts a worker that fetches
 * select_game_info into js and then always posts message 1. The handler fills the header, details
 * and two button labels from js. The buttons open the members and comments screens with the same
 * idx through open. Subclasses change the layout, the two label prefixes and both target classes,
 * as game_dui_info does in an instance block.
 */
package com.game;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * A game call (约战, extra idx): its game, slogan, contacts and text; its members (fangwen) and
 * comments (game_pinglun). game_dui_info is this screen for a team.
 */
public class game_info extends Activity {
	protected int layout = R.layout.game_info;
	protected String kouhao = "约战口号：", renshu = "约战人数：";
	/**
	 * Screens opened by button1 and button3. Each receives only the idx extra.
	 */
	protected Class<?> members = fangwen.class, comments = game_pinglun.class;
	public String idxx;
	public JSONObject js;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		idxx = getIntent().getExtras().getString("idx");
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/select_game_info?idx=" + idxx);
				HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						// js stays null unless the status is 200 and the body parses as a JSON
						// object.
						js = new JSONObject(EntityUtils.toString(response.getEntity()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				// Sent even after a failure, so the spinner always disappears.
				handler.sendEmptyMessage(1);
			}
		}).start();
		findViewById(R.id.textView2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				open(members);
			}
		});
		findViewById(R.id.button3).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				open(comments);
			}
		});
	}

	private void open(Class<?> screen) {
		Intent intent = new Intent(this, screen);
		intent.putExtra("idx", idxx);
		// Request code 1. This class does not override onActivityResult.
		startActivityForResult(intent, 1);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			// A null js or a missing key throws inside this block. Views set before the throw keep
			// their new text, and the failure toast is shown.
			try {
				((TextView) findViewById(R.id.textView1)).setText(js.getString("game_title"));
				((TextView) findViewById(R.id.textView3)).setText("游戏名称：" + js.getString("game_name"));
				((TextView) findViewById(R.id.textView4)).setText(kouhao + js.getString("game_kouhao"));
				((TextView) findViewById(R.id.textView5)).setText("QQ：" + js.getString("game_qq") + "  YY：" + js.getString("game_yy"));
				((TextView) findViewById(R.id.textView6)).setText(js.getString("game_info"));
				((TextView) findViewById(R.id.textView7)).setText("发表于：" + js.getString("times"));
				((TextView) findViewById(R.id.button1)).setText(renshu + js.getString("game_count"));
				((TextView) findViewById(R.id.button3)).setText("评论（" + js.getString("pinglun_count") + "）");
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(game_info.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void back() {
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
