/*
 * Binds post rows from thirteen parallel string arrays into the ixnero_main_mylist layout, one row
 * per index. getView reuses or inflates the row and caches its views in a ViewHolder tag. It then
 * loads two pictures through the shared ImageLoader, each reset to a placeholder first, and fills
 * the text fields. Four click handlers start activities for a result from mContext: the row area
 * and the comment count pass the row's idx value, while the avatar and the name pass userid.
 */
package com.selvomex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.ixnero.ixnero_info;
import com.ixnero.ixnero_pinglun;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

public class LoaderAdapter_new	extends BaseAdapter 
{
	private MediaPlayer mediaPlayer;
	private static final String TAG = "LoaderAdapter_new";	
	/**
	 * Row total reported to the list; arrays indexed directly by position need at least this many
	 * entries, or getView throws ArrayIndexOutOfBoundsException.
	 */
	private int mCount = 0;
	private Context mContext;
	private ImageLoader mImageLoader;
	private boolean mBusy=false;
	public String[] id;
	public String[] idx;
	public String[] title;
	public String[] infos;
	public String[] photo;
	public String[] myname;
	public String[] username;
	public String[] times;
	public String[] userid;
	public String[] image_url;
	public String[] pinglun_count;
	public String[] love;
	public String[] mic_url;

	
	/**
	 * Array references are stored uncopied, and a single ImageLoader is built here for all rows.
	 */
	public LoaderAdapter_new(int count, Context ctx,String[] id_id,String[] idx_id,String[] title_id,String[] infos_id,String[] photo_id,String[] myname_id,String[] username_id,String[] times_id,String[] userid_id,String[] image_url_id,String[] pinglun_count_id,String[] love_id,String[] mic_url_id)
	{
		mCount = count;
		mContext= ctx;
		id = id_id;
		idx = idx_id;
		title = title_id;
		infos = infos_id;
		photo = photo_id;
		myname = myname_id;
		username = username_id;
		times = times_id;
		userid = userid_id;
		image_url = image_url_id;
		pinglun_count = pinglun_count_id;
		love = love_id;
		mic_url = mic_url_id;
		
		
		mImageLoader = new ImageLoader(ctx);
	}
	 static class ViewHolder {
		 public  ImageView imageView1;
		 public  ImageView imageView2;
		 public  TextView textView1;
		 public  TextView textView2;
		 public  TextView textView3;
		 public  TextView textView4;
		 public  TextView textView6;
		 public  TextView id;
		 public  TextView userid;
		 RelativeLayout relativeLayout2;
	 }
	 
	 public void setFlagBusy(boolean flag)
	 {
		 mBusy = flag;
	 }
	 
	 public ImageLoader getImageLoader()
	 {
		 return this.mImageLoader;
	 }
	 
	 public int getCount() 
	 {
		return mCount; 
	 } 
	 
	 public Object getItem(int position) 
	 {
		 return position; 
	 } 
	 
	 public long getItemId(int position) 
	 {
		return position; 
	 } 
	 
	 /**
	  * Shared across calls, but getView assigns it on each call before any read, so it never
	  * carries a previous row's holder; this relies on getView running on one thread at a time.
	  */
	 ViewHolder viewHolder=null;
	 public String uurl;
	 /**
	  * position is final so the four click listeners can capture it.
	  */
	 public View getView(final int position, View convertView, ViewGroup parent) 
	 {
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.ixnero_main_mylist, null);
	
				viewHolder   = new ViewHolder();
				viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
				viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			    viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
				viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
				viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
				viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
				viewHolder.id = (TextView) convertView.findViewById(R.id.id);
				viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);

				
									
				convertView.setTag(viewHolder);// 绑定ViewHolder对象

			} else {
				viewHolder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}
			
			// The two arrays wrap independently: with 2 image URLs and 3 photos, position 4 reads
			// image_url[0] and photo[1]; either array being empty throws ArithmeticException.
			String url = image_url[position % image_url.length];
			String url1 = photo[position % photo.length];
			// Both pictures get a placeholder before loading, so a recycled row does not briefly
			// show the previous row's images.
			viewHolder.imageView1 .setImageResource(R.drawable.users_photo);
			viewHolder.imageView2 .setImageResource(R.drawable.tell);
			mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);	
			mImageLoader.DisplayImage(url, viewHolder.imageView2, false);	
			
			
			viewHolder.textView3.setText("演唱："+title[position]);
			viewHolder.textView4.setText("  "+infos[position]);
			viewHolder.textView2.setText("发表于："+times[position]);	
			viewHolder.textView1.setText("歌唱者："+myname[position]);
			viewHolder.textView6.setText("评论(" + pinglun_count[position] + ")");				
			viewHolder.userid.setText(userid[position]);
			// The id view shows idx, the same value that the row and comment-count handlers send.
			viewHolder.id.setText(idx[position]);
			
			
			
			// Listeners are replaced on every bind, so a recycled row never keeps an old position.
			// Each handler casts mContext to Activity, so a non-Activity context throws
			// ClassCastException on click; all four use request code 1.
			viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener()
			 {
				 public void onClick(View v) 
				 {
				    Intent intent = new Intent();
			        intent.setClass(mContext, ixnero_info.class);
			        intent.putExtra("idx", idx[position]);
			        ((Activity)mContext).startActivityForResult(intent,1);
			 	 }		        	 
			 });
			
			// The avatar and the name text both open my_kongjian_bg with the poster's userid as
			// the idx extra.
			viewHolder.imageView1.setOnClickListener(new View.OnClickListener()
			 {
				 public void onClick(View v) 
				 {
					    Intent intent = new Intent();
				        intent.setClass(mContext, my_kongjian_bg.class);
				        intent.putExtra("idx", userid[position]);
				        ((Activity)mContext).startActivityForResult(intent,1);
				 }
			 });
			
			viewHolder.textView1.setOnClickListener(new View.OnClickListener()
			 {
				 public void onClick(View v) 
				 {
					    Intent intent = new Intent();
				        intent.setClass(mContext, my_kongjian_bg.class);
				        intent.putExtra("idx", userid[position]);
				        ((Activity)mContext).startActivityForResult(intent,1);
				 }
			 });
			
			
			// The comment count opens ixnero_pinglun with the song's idx.
			viewHolder.textView6.setOnClickListener(new View.OnClickListener()
			 {
				 public void onClick(View v) 
				 {
					    Intent intent = new Intent();
				        intent.setClass(mContext, ixnero_pinglun.class);
				        intent.putExtra("idx", idx[position]);
				        ((Activity)mContext).startActivityForResult(intent,1);
				 }
			 });
			
			
	       return convertView; 
	 }
	 
	 
}
