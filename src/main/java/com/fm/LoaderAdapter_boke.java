/*
 * Binds parallel String arrays, one entry per list position, to rows inflated from fm_boke_list.
 * getView either inflates a row or reuses a recycled one, and caches the row's child views in a
 * ViewHolder stored as the row's tag. It then fills the texts with fixed label prefixes, hands the
 * photo URL to the adapter's single ImageLoader, and attaches two click listeners that start
 * activities for result. Every array except photo is read at the raw position, so each needs at
 * least count entries. The Context is cast to Activity on every click.
 */
package com.fm;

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

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

public class LoaderAdapter_boke extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";
	/**
	 * Row count reported to the list. It comes from the caller and is not derived from any array
	 * length, so getView can be asked for any position below it.
	 */
	private int mCount;
	/**
	 * Used to inflate rows and build intents, and cast to Activity to start them, so it must be an
	 * Activity or clicks throw ClassCastException.
	 */
	private Context mContext;
	private boolean mBusy = false;
	/**
	 * Created once per adapter and shared by every row; getImageLoader exposes the same instance.
	 */
	private ImageLoader mImageLoader;
	/**
	 * Sent as the "idx" extra when a row's image is clicked.
	 */
	public String[] userid;
	/**
	 * Image URLs for the row picture, read at position modulo the array length rather than at the
	 * raw position.
	 */
	public String[] photo;
	/**
	 * Sent as the "username" extra when the row body is clicked.
	 */
	public String[] username_boke;
	public String[] fensi;
	public String[] counts;
	public String[] myname;
	public String[] xinfo;
	public String[] renqi;
	
	public LoaderAdapter_boke(int count, Context ctx, String[] username_boke_id,
			String[] userid_id, String[] myname_id,String[] photo_id,String[] xinfo_id,String[] counts_id,String[] renqi_id,String[] fensi_id) {
		// Arrays are kept by reference with no copy or length check, so later writes into them
		// show up on the next getView.
		this.mCount = count;
		this.mContext = ctx;
		this.username_boke = username_boke_id;
		this.userid = userid_id;
		this.myname = myname_id;
		this.photo = photo_id;
		this.xinfo = xinfo_id;
		this.counts = counts_id;
		this.renqi= renqi_id;
		this.fensi = fensi_id;
		mImageLoader = new ImageLoader(ctx);
	}
	
	public void setFlagBusy(boolean busy){
		this.mBusy=busy;
	}
	
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}
	
	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself, boxed as an Integer, rather than row data; callers index the
	 * public arrays with it.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
    /**
     * Holds the looked-up children of one inflated row so a recycled row skips findViewById; it
     * lives in the row's tag.
     */
    static class ViewHolder {
    	RelativeLayout relativeLayout2;
    	TextView textView1;
    	TextView textView2;
    	TextView textView3;
    	TextView textView5;
    	TextView textView4;
    	ImageView imageView1;
    }
    
    /**
     * Shared instance field; each getView overwrites it with the holder of the row being bound
     * before reading it.
     */
    ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so one is inflated and its holder
		// built; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fm_boke_list, null);
			viewHolder = new ViewHolder();
			viewHolder.relativeLayout2=(RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.textView1=(TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2=(TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView3=(TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView4=(TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5=(TextView) convertView.findViewById(R.id.textView5);
			viewHolder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
    	// The modulo lets photo be shorter than count: with 3 URLs, position 4 reads index 1. An
    	// empty photo array makes the modulo throw ArithmeticException.
    	String url1 = photo[position % photo.length];
    	
    	// The placeholder is set first so a recycled row does not keep the previous position's
    	// picture while the loader handles the new URL.
    	viewHolder.imageView1.setImageResource(R.drawable.ic_page_head_icon_space);
    	mImageLoader.DisplayImage(url1, viewHolder.imageView1,false);
    	
    	viewHolder.textView1.setText("作品数："+counts[position]+" 部");
    	viewHolder.textView2.setText("人气："+renqi[position]+" ℃");
    	viewHolder.textView3.setText("粉丝："+fensi[position]+" 人");
    	viewHolder.textView4.setText("【播音】"+myname[position]);
    	// Descriptions over 100 characters are cut: a 130-character text shows characters 0–99
    	// followed by "... ...", while one of exactly 100 is shown whole. A null entry throws
    	// here.
    	if(xinfo[position].length()>100){
        	viewHolder.textView5.setText("【关于ta】"+xinfo[position].substring(0, 100)+"... ...");
    	}else{
    	   	viewHolder.textView5.setText("【关于ta】"+xinfo[position]);
    	}
    	
    	
    	//空间
		viewHolder.imageView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are reattached on every bind, so a recycled row opens the entry for
				// its current position, captured through the final parameter. Request code 1 comes
				// back to the Activity's onActivityResult.
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		
    	//其他
		viewHolder.relativeLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the image click, but keyed by username_boke under the "username"
				// extra.
				Intent intent = new Intent();
				intent = new Intent(mContext, ta_fm.class);//ta的主页
				intent.putExtra("username", username_boke[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		
		return convertView;
	}

}
