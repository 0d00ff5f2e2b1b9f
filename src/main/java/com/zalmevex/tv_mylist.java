/*
 * Shows the TV entries posted under the stored username by supplying the inherited game_main
 * screen with its layout, query path and adapter, and adds a delete call for one entry.
 */
package com.zalmevex;

import static com.w.huifu_list.column;

import com.evnono.xq.BuildConfig;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.BaseAdapter;

import com.evnono.xq.R;
import com.game.game_main;
import com.tv.LoaderAdapter_my;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

/** My TV posts; a long press deletes one (del_mylist). */
public class tv_mylist extends game_main {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// layout and servlet are assigned before super.onCreate, so the inherited onCreate already
		// sees them. The username is URI-encoded into the query.
		layout = R.layout.tv_mylist_u;
		servlet = "select_tv_mylist_my?username=" + Uri.encode(getSharedPreferences("softinfo", MODE_PRIVATE).getString("username", ""));
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs on the caller's thread and returns true only for a 200 reply. Any exception is printed
	 * and reported as false. The id is appended without encoding.
	 */
	public boolean del_mylist(String id) {
		HttpGet request = new HttpGet(BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/del_tv_mylist?id=" + id);
		HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
		try {
			return httpclient.execute(request).getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected BaseAdapter adapter() {
		// The row count comes from rows.length(). Each array argument is the column(rows, key)
		// result for one JSON key, in the order the adapter's constructor takes them.
		return new LoaderAdapter_my(rows.length(), this, column(rows, "id"), column(rows, "tv_name"),
				column(rows, "tv_info"), column(rows, "photo"), column(rows, "myname"), column(rows, "userid"),
				column(rows, "look"), column(rows, "pinglun_count"));
	}
}
