/*
 * Fills a list view from parallel string arrays, one entry per row, each row showing a picture,
 * title, text, poster name, view count and comment count. getView inflates or reuses a row, binds
 * it through ViewHolder and starts the picture load through the adapter's single ImageLoader. It
 * then attaches the row's handlers. Tapping the view count sends a GET on a worker thread and
 * toasts the outcome on the UI thread. Tapping the picture or the poster name opens my_kongjian.
 * Tapping the row body opens tv_mypinglun, and a long press goes through confirmDelete. The
 * handlers cast the context to Activity, so the adapter must be built with one.
 */
package com.tv;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LoaderAdapter_my extends BaseAdapter {

	private Context mContext;

	/**
	 * Row count reported by getCount and taken as given, so every array read directly by position
	 * must hold at least this many entries.
	 */
	private int mCount;

	private boolean mBusy = false;

	private ImageLoader mImageLoader;

	private static final String TAG = "LoaderAdapter_new";

	/**
	 * Entry i of each array describes row i; the listeners read these fields when clicked, not
	 * when bound.
	 */
	public String[] id;
	public String[] tv_name;
	public String[] tv_info;
	public String[] photo;
	public String[] myname;
	public String[] userid;
	public String[] look;
	public String[] pinglun_count;

	/**
	 * Body of the last view-count response with status 200, written from the worker thread; a
	 * failed request leaves it unchanged.
	 */
	public String tx_rul;

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Reassigned on every getView call, so it names the row being bound only during that call.
	 */
	ViewHolder viewHolder = null;

	/**
	 * Keeps the arrays as passed, with no length checks, and creates one ImageLoader shared by all
	 * rows.
	 */
	public LoaderAdapter_my(int count, Context context, String[] id_id,
			String[] tv_name_id, String[] tv_info_id, String[] photo_id,
			String[] myname_id, String[] userid_id, String[] look_id,
			String[] pinglun_count_id) {
		this.mCount = count;
		this.mContext = context;
		this.id = id_id;
		this.tv_name = tv_name_id;
		this.tv_info = tv_info_id;
		this.photo = photo_id;
		this.myname = myname_id;
		this.userid = userid_id;
		this.look = look_id;
		this.pinglun_count = pinglun_count_id;

		mImageLoader = new ImageLoader(context);

		

	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself, boxed, rather than a data record; getItemId mirrors it.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A reused convertView keeps its old text, picture and listeners, so everything per row is
	 * rewritten below on each call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.tv_mylist_list, null);
			viewHolder = new ViewHolder();

			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);

			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);

			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);

			viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout2);

			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);

			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);

			viewHolder.textView6 = (TextView) convertView
					.findViewById(R.id.textView6);

			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.userid = (TextView) convertView
					.findViewById(R.id.userid);

			// Storing the holder as the tag lets the else branch skip the findViewById lookups for
			// recycled rows.
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The modulo wraps a shorter photo array: with 3 photos, position 4 uses photo[1]; an
		// empty photo array throws ArithmeticException here.
		String url1 = photo[position % photo.length];

		// Resets a recycled image view to the default picture before DisplayImage is asked for
		// url1, so the previous row's picture is not left in place.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);

		mImageLoader.DisplayImage(url1, viewHolder.imageView1,

		false);

		viewHolder.textView4.setText(tv_name[position]);
		viewHolder.textView2.setText(tv_info[position]);
		viewHolder.id.setText(id[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView3.setText("看过(" + look[position] + ")");
		viewHolder.textView6.setText("评论(" + pinglun_count[position] + ")");

		viewHolder.textView3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				final String request = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_tv_look?id="
						+ id[position];
				// A new thread is needed because Android rejects network calls on the main thread;
				// each click gets its own thread and client.
				new Thread(new Runnable() {
				public void run() {
				boolean ok = false;

				HttpGet httpRequest = new HttpGet(request);

				HttpParams httpParameters = new BasicHttpParams();

				HttpClient httpClient = new DefaultHttpClient(httpParameters);

				try {

					// An exception from execute or from reading the body lands in the catch, and
					// any status other than 200 skips the block, so ok stays false in both cases.
					HttpResponse httpResponse = httpClient.execute(httpRequest);

					// 请求成功

					if (httpResponse.getStatusLine().getStatusCode() == 200)

					{

						tx_rul = EntityUtils.toString(httpResponse.getEntity());
						ok = true;

					}

				} catch (Exception e) {

					e.printStackTrace();

				}

				finally {

					// Runs on success and failure alike, releasing the client's connections before
					// the toast is posted.
					httpClient.getConnectionManager().shutdown();

				}

				final String text = ok ? "看过  +1" : "看过失败，请重试！";
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						// Posted through runOnUiThread because a toast cannot be shown from the
						// worker thread.
						Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
					}
				});
				}
				}).start();

			}

		});
		// The picture and the poster name below open my_kongjian with the row's user id under key
		// idx; request code 1 returns to the host Activity.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(mContext, my_kongjian.class);
				intent.putExtra("idx", userid[position]);// 要传送的参数的名称和值
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});
		
		viewHolder.textView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(mContext, my_kongjian.class);
				intent.putExtra("idx", userid[position]);// 要传送的参数的名称和值
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});
		
		// The row body opens tv_mypinglun with the row id under key id.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(mContext, tv_mypinglun.class);
				intent.putExtra("id", id[position]);// 要传送的参数的名称和值
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});
		
		viewHolder.relativeLayout2.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
            public boolean onLongClick(View arg0) {

				confirmDelete(id[position]);
				
	            // Returning true keeps the click listener on this layout from also running.
	            return true;
            }
		});

		return convertView;

	}
	/**
	 * Only the positive button acts; the negative button's empty handler just lets the dialog
	 * close.
	 */
	public void confirmDelete(final String id)
	{
		
		 new AlertDialog.Builder(this.mContext)   
		  
		 .setTitle("确定要删除 吗？")   
		  
		 .setIcon(android.R.drawable.ic_dialog_info)   
		  
		 .setPositiveButton("删除", new DialogInterface.OnClickListener(){
		  
		  
		 public void onClick(DialogInterface dialog, int which){
			 
			
				// The request is sent off the UI thread, and the list reopens once it has been answered.
				final com.zalmevex.tv_mylist del= new com.zalmevex.tv_mylist();
				new Thread(new Runnable() {
					public void run() {
						// The boolean result only chooses the toast text, since the screen is
						// replaced whether the delete worked or not.
						final boolean ok = del.del_mylist(id);
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								Intent intent_1=new Intent();
								// Starts a new list screen and finishes this one, so the old one
								// does not stay stacked beneath it; the fade is set after both
								// calls so it applies to this switch.
								intent_1.setClass(mContext,com.zalmevex.tv_mylist.class);
								((Activity) mContext).startActivity(intent_1);

								((Activity) mContext).finish();

								((Activity) mContext).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

								Toast.makeText(mContext,ok ? "删除成功！" : "删除失败，请重试！", Toast.LENGTH_LONG).show();
							}
						});
					}
				}).start();
		  
		 }
		  
		 })
		 .setNegativeButton("取消", new DialogInterface.OnClickListener(){
	  
		 public void onClick(DialogInterface dialog, int which){
	  
		  
		 }
	  
		 })
		 .show();
		
	}

	/**
	 * Caches the child views of one inflated row so rebinding needs no lookups.
	 */
	static class ViewHolder {

		public ImageView imageView1;
		public TextView id;
		public TextView textView4;
		public TextView textView2;
		public TextView userid;
		public RelativeLayout relativeLayout2;
		public TextView textView1;
		public TextView textView3;
		public TextView textView6;

	}

}
