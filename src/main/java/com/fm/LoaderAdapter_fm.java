/*
 * Binds parallel String arrays to rows inflated from fm_main_mylist, each showing two images,
 * labelled title, description, time, name and comment count. getView reuses or inflates a row with
 * its ViewHolder tag, then resets both images to placeholders before passing the URLs to one
 * shared ImageLoader. After that it writes the texts and attaches four click listeners. The body
 * and comment-count clicks send idx[position]; the avatar and name clicks send userid[position].
 * Both image arrays wrap by modulo, while every text array is indexed directly and must hold at
 * least count entries.
 */
package com.fm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

public class LoaderAdapter_fm extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";
	/**
	 * Row count handed to the list; every directly indexed array must be at least this long.
	 */
	private int mCount;
	/**
	 * Must be an Activity: each click handler casts it before starting the next screen.
	 */
	private Context mContext;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	public String[] id;
	public String[] username;
	public String[] times;
	public String[] infos;
	public String[] photo;
	public String[] myname;
	public String[] title;
	/**
	 * Assigned in the constructor but not read by getView.
	 */
	public String[] mic_url;
	/**
	 * Key sent as "idx" by both the body click and the comment-count click, and shown in the view
	 * named id.
	 */
	public String[] idx;
	/**
	 * Sent as "idx" by the avatar and name clicks, and also written into the userid text view.
	 */
	public String[] userid;
	/**
	 * URLs for the second image, wrapped by modulo like photo.
	 */
	public String[] image_url;
	public  String[] pinglun_count;
	private MediaPlayer mediaPlayer;
	public  String[] love;
	public  String uurl;
	
	public LoaderAdapter_fm(int count, Context ctx, String[] id_id, String[] idx_id,
			String[] title_id, String[] infos_id, String[] photo_id, String[] myname_id, String[] username_id, String[] times_id, 
			String[] userid_id, String[] image_url_id, String[] pinglun_count_id, String[] love_id, String[] mic_url_id) {

		// Thirteen arrays follow in a fixed parameter order. Passing two arrays swapped compiles,
		// since all are String[], but shows and sends the wrong fields.
		this.mCount = count;
		this.mContext = ctx;
		this.id = id_id;
		this.idx = idx_id;
		this.title = title_id;
		this.infos = infos_id;
		this.photo = photo_id;
		this.myname = myname_id;
		this.username = username_id;
		this.times = times_id;
		this.userid = userid_id;
		this.image_url = image_url_id;
		this.pinglun_count = pinglun_count_id;
		this.love = love_id;
		this.mic_url = mic_url_id;
		mImageLoader = new ImageLoader(ctx);
	}
	
	public void setFlagBusy(boolean busy){
		this.mBusy=busy;
	}
	
	/**
	 * Shared loader that fills both image views of every row.
	 */
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}
	
	public int getCount() {
		return mCount;
	}

	/**
	 * Yields the boxed position; row data is read from the arrays by index.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
    /**
     * Caches ten child views of one row; the one called id is filled from idx, not from the id
     * array.
     */
    static class ViewHolder {
    	TextView textView1;
    	TextView textView2;
    	TextView textView3;
    	TextView textView4;
    	ImageView imageView1;
    	ImageView imageView2;
    	TextView textView6;
    	RelativeLayout relativeLayout2;
    	TextView  id;
    	TextView userid;
    }
    
    /**
     * Reassigned by every getView before use, so it always points at the holder of the row being
     * bound.
     */
    ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflate branch runs only when the list has no view to recycle; the tag set here is
		// what the else branch reads back.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fm_main_mylist, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.imageView2=(ImageView) convertView.findViewById(R.id.imageView2);
			viewHolder.textView1=(TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2=(TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView3=(TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView4=(TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView6=(TextView) convertView.findViewById(R.id.textView6);
			viewHolder.relativeLayout2=(RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.id=(TextView) convertView.findViewById(R.id.id);
			viewHolder.userid=(TextView) convertView.findViewById(R.id.userid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
    	// Both URL arrays are wrapped: with 4 image URLs, position 9 uses index 1. An empty array
    	// throws ArithmeticException.
    	String url = image_url[position % image_url.length];
    	String url1 = photo[position % photo.length];
    	
    	
    	// Both placeholders are set before the loads so a recycled row does not briefly show the
    	// old position's images.
    	viewHolder.imageView1.setImageResource(R.drawable.users_photo);
    	viewHolder.imageView2.setImageResource(R.drawable.tell);
    	
    	mImageLoader.DisplayImage(url1, viewHolder.imageView1,false);
    	mImageLoader.DisplayImage(url, viewHolder.imageView2,false);
    	
    	// These texts index title, infos, times, myname, pinglun_count, userid and idx directly; a
    	// shorter array throws ArrayIndexOutOfBoundsException.
    	viewHolder.textView3.setText("作品："+title[position]);
    	viewHolder.textView4.setText("  "+infos[position]);
    	viewHolder.textView2.setText("发表于："+times[position]);
    	viewHolder.textView1.setText("播音："+myname[position]);
    	viewHolder.textView6.setText("评论("+pinglun_count[position]+")");
    	viewHolder.userid.setText(userid[position]);
    	viewHolder.id.setText(idx[position]);
    	
		// Listeners are rebuilt on every bind so, after recycling, each captured position matches
		// the row's current data.
		viewHolder.relativeLayout2.setOnClickListener(new OnClickListener() {//详情
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, fm_info.class);
				// The body click opens fm_info for this entry's idx with request code 1.
				intent.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		// The avatar and the name text start the same activity with the same extra, so the two
		// handlers must change together.
		viewHolder.imageView1.setOnClickListener(new OnClickListener() {//空间
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		viewHolder.textView1.setOnClickListener(new OnClickListener() {//空间
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		// The comment-count click opens fm_pinglun keyed by idx, the same key the body click uses.
		viewHolder.textView6.setOnClickListener(new OnClickListener() {//评论
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, fm_pinglun.class);
				intent.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		
		return convertView;
	}

}
