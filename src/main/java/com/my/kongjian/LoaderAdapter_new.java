/*
 * Fills a list of posts from parallel String arrays indexed by position; each row shows the
 * singer's avatar, a post image, title, text, time, author and comment count. getView reuses
 * recycled rows through a ViewHolder tag, sets placeholder images, starts both image loads through
 * the ImageLoader, and attaches click listeners. Tapping the row area or the comment count opens
 * ixnero_info or ixnero_pinglun with the post idx. Tapping the avatar or the author name opens
 * my_kongjian_bg with the userid. Every click starts the screen from the hosting Activity with
 * request code 1.
 */
package com.my.kongjian;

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
import com.evnono.xq.R;

public class LoaderAdapter_new extends BaseAdapter {
	
	private static final String TAG = "LoaderAdapter_new";
	
	ViewHolder viewHolder=null;
	private int mCount=0;
	private Context mContext;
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
	public  String uurl;
	public String[] mic_url;
	private MediaPlayer   mediaPlayer; 
	private boolean mBusy = false;
	
	private ImageLoader mImageLoader;
	
	/**
	 * count must not be larger than any array that getView indexes directly (title, infos, times,
	 * myname, pinglun_count, userid, idx). photo and image_url are read modulo their length, so
	 * each needs at least one entry.
	 */
	public LoaderAdapter_new(int count,Context context,String[] id,String[] idx,String[] title,String[] infos,String[] photo,String[] myname,String[] username,String[] times,String[] userid,String[] image_url,String[] pinglun_count,String[] love,String[] mic_url){
		mCount = count;
		mContext = context;
		this.id=id;
		this.idx=idx;
		this.title=title;
		this.infos=infos;
		this.photo=photo;
		this.myname=myname;
		this.username=username;
		this.times=times;
		this.userid=userid;
		this.image_url=image_url;
		this.pinglun_count=pinglun_count;
		this.love=love;
		this.mic_url=mic_url;
		mImageLoader=new ImageLoader(context);
	}
	
	public void setFlagBusy(boolean busy){
		mBusy = busy;
	}
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}
	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			// Inflation and the findViewById lookups happen only for a new row. A recycled row
			// gets its views back from the tag, so scrolling does not repeat the lookups.
			convertView = LayoutInflater.from(mContext).inflate(com.evnono.xq.R.layout.ixnero_main_mylist, null);
			
			viewHolder = new ViewHolder();
			viewHolder.imageView1=(ImageView)convertView.findViewById(com.evnono.xq.R.id.imageView1);
			viewHolder.imageView2=(ImageView)convertView.findViewById(com.evnono.xq.R.id.imageView2);
			viewHolder.textView1=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView1);
			viewHolder.textView2=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView2);
			viewHolder.textView3=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView3);
			viewHolder.textView4=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView4);
			viewHolder.textView6=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView6);
			viewHolder.relativeLayout2=(RelativeLayout)convertView.findViewById(com.evnono.xq.R.id.relativeLayout2);
			viewHolder.id=(TextView)convertView.findViewById(com.evnono.xq.R.id.id);
			viewHolder.userid=(TextView)convertView.findViewById(com.evnono.xq.R.id.userid);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
			// Both URLs wrap modulo their own array length: with two image URLs, position 5 reads
			// image_url[1]. An empty array throws ArithmeticException.
			String url2=image_url[position%image_url.length];
			String url1=photo[position%photo.length];
			
			// Placeholders are set before DisplayImage, so a reused row shows the default pictures
			// rather than the previous post's images until loading finishes.
			viewHolder.imageView1.setImageResource(R.drawable.users_photo);
			viewHolder.imageView2.setImageResource(R.drawable.tell);
			mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
			mImageLoader.DisplayImage(url2, viewHolder.imageView2, false);
			viewHolder.textView3.setText("演唱："+this.title[position]);
			viewHolder.textView4.setText("  "+this.infos[position]);
			viewHolder.textView2.setText("发表于："+this.times[position]);
			viewHolder.textView1.setText("歌唱者："+this.myname[position]);
			viewHolder.textView6.setText("评论("+pinglun_count[position]+")");
			viewHolder.userid.setText(this.userid[position]);
			viewHolder.id.setText(this.idx[position]);
			
			// Every bind replaces the listeners, and each listener captures this call's final
			// position, so a recycled view acts on the row it currently shows.
			viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The cast below requires the adapter's Context to be an Activity. Any other
					// Context throws ClassCastException when the view is tapped, not at
					// construction.
					Intent in = new Intent();
					in.setClass(mContext, ixnero_info.class);
					in.putExtra("idx", idx[position]);
					((Activity) mContext).startActivityForResult(in, 1);
				}
			});
			viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					// The avatar and the author name (next listener) open the same screen. Both
					// pass the user's id under the same "idx" extra key that the other listeners
					// use for the post id.
					in.setClass(mContext, my_kongjian_bg.class);
					in.putExtra("idx", userid[position]);
					((Activity) mContext).startActivityForResult(in, 1);
				}
			});
			viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(mContext, my_kongjian_bg.class);
					in.putExtra("idx", userid[position]);
					((Activity) mContext).startActivityForResult(in, 1);
				}
			});
			viewHolder.textView6.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(mContext, ixnero_pinglun.class);
					in.putExtra("idx", idx[position]);
					((Activity) mContext).startActivityForResult(in, 1);
				}
			});
		return convertView;
	}
	static class ViewHolder {
		public ImageView imageView1;
		RelativeLayout relativeLayout2;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView textView6;
		public TextView id;
		public TextView userid;
		public ImageView imageView2;

	}

}
