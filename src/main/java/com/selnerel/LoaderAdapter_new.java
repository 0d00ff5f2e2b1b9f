/*
 * Binds image posts to rows of img_smain_list from parallel string arrays. It uses the same layout
 * and tap wiring as LoaderAdapter_mylist, except that textView3 is filled from its own array and a
 * tap on the row body opens myimg_list for the poster's user name. getView reuses recycled rows
 * through a ViewHolder tag, sets placeholders, starts asynchronous image loads, writes the text
 * and then reattaches the listeners. The arrays are static, so the adapter constructed most
 * recently supplies the data for every instance and for every click handler, which reads it at tap
 * time. The Context must be an Activity, because the handlers cast it.
 */
package com.selnerel;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LoaderAdapter_new extends BaseAdapter {

	private static final String TAG = "LoaderAdapter_new";

	private int 			mCount;
	private ImageLoader			mImageLoader;
	private boolean 	mBusy	 = false;
	private Context 	mContext;
	ViewHolder			viewHolder = 	null; 
	/**
	 * Static fields assigned through this; each new adapter replaces them for the whole class.
	 */
	public static 		String[] idx;
	public static 		String[] image;
	public static 		String[] textView3;
	public static 		String[] ImageView01;
	public static 		String[] TextView01;
	public static 		String[] textView1;
	public static 		String[] textView20;
	public static 		String[] users;
	public static 		String[] usersid;
	public static 		String[] yuanxi;
	String uurl = "";
	public 
	LoaderAdapter_new(int count, Context context, 					
		 String[]  idx_id,
		 String[]  image_id,
		 String[]  textView3_id,
		String[]  ImageView01_id,
		String[]  TextView01_id,
		 String[]  textView1_id,
		 String[]  textView20_id,
		String[]  users_id,
		String[]  usersid_id,
		String[] yuanxi_id)
	{
		// getCount returns this unchecked; every array other than image and ImageView01 needs at
		// least this many elements.
		this.mCount = count;
		this.mContext = context;
		this.idx=idx_id;
		this.image=image_id;
		this.textView3=textView3_id;
		this.ImageView01=ImageView01_id;
		this.TextView01=TextView01_id;
		this.textView1=textView1_id;
		this.textView20=textView20_id;
		this.users=users_id;
		this.usersid=usersid_id;
		this.yuanxi=yuanxi_id;
		mImageLoader = new ImageLoader(this.mContext);
	}
	
	
	
	public void setFlagBusy(boolean busy)
	{
		this.mBusy = busy;
	}
		
	public ImageLoader getImageLoader()
	{
		return mImageLoader;
	}
	
	@Override
	public int getCount()
	{
		return this.mCount;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	
	
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		 
					if(convertView == null )
					{
						convertView = LayoutInflater.from(mContext).inflate(R.layout.img_smain_list, null);
						viewHolder	= new ViewHolder(); 
						viewHolder.textView1	  = (TextView) convertView.findViewById(R.id.textView1);
						viewHolder.textView3	  = (TextView) convertView.findViewById(R.id.textView3);
						viewHolder.TextView01=(TextView) convertView.findViewById(R.id.TextView01);
						viewHolder.textView20=(TextView) convertView.findViewById(R.id.textView20);
						viewHolder.textView7=(TextView) convertView.findViewById(R.id.textView7);
						viewHolder.idx=(TextView) convertView.findViewById(R.id.idx);
						viewHolder.image=(ImageView) convertView.findViewById(R.id.image);
						viewHolder.ImageView01=(ImageView) convertView.findViewById(R.id.ImageView01);
						viewHolder.relativeLayout1=(RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
						convertView.setTag(viewHolder);
					}
					else
					{
						viewHolder	= (ViewHolder) convertView.getTag();
					}
					
			
					// The index wraps with modulo: position 6 with 4 image URLs reads image[2]. An
					// empty array makes it throw ArithmeticException.
					String url = image[position%image.length];
					// The placeholder goes first so a recycled row doesn't keep the old picture
					// until the loader delivers the new one.
					viewHolder.image.setImageResource(R.drawable.noimg);
					
					mImageLoader.DisplayImage(url, viewHolder.image, false);
					
					String url1 = ImageView01[position%ImageView01.length];
					viewHolder.ImageView01.setImageResource(R.drawable.ic_page_head_icon_space);
					mImageLoader.DisplayImage(url1, viewHolder.ImageView01, false);
					// Counts are wrapped into labels: a textView1 value of "3" displays "评论(3)",
					// and a textView20 value of "12" displays "喜欢(12)".
					viewHolder.textView1.setText("评论("+textView1[position]+")");
					viewHolder.textView3.setText(textView3[position]);
					viewHolder.TextView01.setText(TextView01[position]);
					viewHolder.textView20.setText("喜欢("+textView20[position]+")");
					viewHolder.textView7.setText("学校："+yuanxi[position]);
					
					
					// position is final, so each anonymous listener captures the row it was bound
					// for; rebinding a recycled view installs new listeners over the old ones.
					viewHolder.textView1.setOnClickListener(new OnClickListener() 
					{
						
						@Override
						public void onClick(View arg0) {
							Intent tempIntent = new Intent();
							tempIntent.setClass(mContext
												, com.selnerel.pinglun.class);
							 tempIntent.putExtra("idx", idx[position]); 
							  ((Activity) mContext).startActivityForResult(tempIntent, 1);
						}
					});
					
					viewHolder.textView20.setOnClickListener(new OnClickListener() 
					{
						
						@Override
						public void onClick(View arg0) {
							// Built on the UI thread; only the request goes to the worker thread
							// below, because Android rejects network calls on the main thread.
							final String addurl = BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/add_img_love?idx="+idx[position];  
							new Thread(new Runnable() {
								public void run() {
						
									HttpGet request = new HttpGet(addurl);
									HttpParams httpParameters= new BasicHttpParams();
									HttpClient client = new DefaultHttpClient(httpParameters);
									// Null means failure: it is set only after the body of a 200
									// response is read.
									String reply = null;
					
										try {
											HttpResponse response = client.execute(request); 
										      //判断是否请求成功
										      if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
										      {
										    	  reply = EntityUtils.toString(response.getEntity());
								    	 
										      }
										} catch (Exception e) {
											// Exceptions are printed and swallowed; the finally
											// block still shuts down the client's connection
											// manager on every path.
											e.printStackTrace();
										}
										finally
										{
											//释放链接
											client.getConnectionManager().shutdown();
										}  
							
									// Any body counts as success, and its text is ignored. The
									// toast is posted back to the UI thread, because a worker
									// thread can't show it.
									final String text = reply != null ? "喜欢+1" : "喜欢失败，请重试！";
									((Activity) mContext).runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
										}
									});
								}
							}).start();
						}
					});
					
					viewHolder.ImageView01.setOnClickListener(new OnClickListener() 
					{
						
						@Override
						public void onClick(View arg0) {
							Intent tempIntent = new Intent();
							tempIntent.setClass(mContext
												, my_kongjian.class);
							 // The avatar opens my_kongjian with the poster's usersid, under the
							 // extra name "idx".
							 tempIntent.putExtra("idx", usersid[position]); 
							  ((Activity) mContext).startActivityForResult(tempIntent, 1);
						}
					});
					
					viewHolder.relativeLayout1.setOnClickListener(new OnClickListener() 
					{
						
						@Override
						public void onClick(View arg0) {
							Intent tempIntent = new Intent();
							tempIntent.setClass(mContext
												, myimg_list.class);
							 // The row body lists the poster's images, keyed by user name under
							 // the extra "f_user"; LoaderAdapter_mylist opens img_info here
							 // instead.
							 tempIntent.putExtra("f_user", users[position]); 
							  ((Activity) mContext).startActivityForResult(tempIntent, 1);
						}
					});
			return convertView;
	}
	
	static class ViewHolder
	{
		public TextView idx;
		public TextView textView1;
		public TextView textView20;
		public ImageView image;
		public TextView textView3;
		public TextView TextView01;
		public TextView textView7;
		public ImageView ImageView01;
		RelativeLayout relativeLayout1;
	}
		
}
