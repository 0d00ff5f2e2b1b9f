/*
 * Shows one row per entry from four parallel arrays in the fm_item0_list layout: title, type,
 * popularity and listener count. getView reuses or inflates a row through a ViewHolder tag, sets
 * the four texts, and attaches a click listener to the row layout. On click the listener compares
 * types[position] against fixed strings and picks which activity to start with the row's idx. "推荐"
 * goes to fm_list and "播客" to fm_info. Three category names go to fm_list_type with fixed title
 * and info extras, and any other type goes to fm_list_main with the type itself. An ImageLoader is
 * built but getView shows no images.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_liner extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";
	/**
	 * Reported row count; idx, title, types, renqi and liner are indexed directly and must each
	 * hold this many entries.
	 */
	private int mCount;
	/**
	 * Cast to Activity in the click handler, so the adapter must be built with an Activity.
	 */
	private Context mContext;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	public String[] idx;
	public String[] title;
	/**
	 * Type label per row; it is both displayed and used to choose the click target.
	 */
	public String[] types;
	public String[] renqi;
	public String[] liner;
	
	/**
	 * Arrays are stored as passed, not copied, so edits to them reach later binds.
	 */
	public LoaderAdapter_liner(int count, Context ctx, String[] idx_id,
			String[] title_id, String[] types_id,String[] renqi_id,String[] liner_id) {
		this.mCount = count;
		this.mContext = ctx;
		this.idx = idx_id;
		this.title = title_id;
		this.types = types_id;
		this.renqi = renqi_id;
		this.liner= liner_id;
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
	 * Returns the position boxed; row fields live in the public arrays.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
    /**
     * Caches the row layout and four texts so a recycled row skips its lookups.
     */
    static class ViewHolder {
    	RelativeLayout relativeLayout1;
    	TextView textView1;
    	TextView textView2;
    	TextView textView3;
    	TextView textView4;
    }
    
    /**
     * Shared across calls and overwritten at the top of each getView.
     */
    ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no recycled row a new one is inflated and tagged with its holder; otherwise the
		// stored holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fm_item0_list, null);
			viewHolder = new ViewHolder();
			viewHolder.relativeLayout1=(RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			viewHolder.textView1=(TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2=(TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView3=(TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView4=(TextView) convertView.findViewById(R.id.textView4);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
    	// Each text reads its array at the raw position, so a shorter array throws
    	// ArrayIndexOutOfBoundsException.
    	viewHolder.textView1.setText(title[position]);
    	viewHolder.textView2.setText("FM类型："+types[position]);
    	viewHolder.textView3.setText("人气："+renqi[position]);
    	viewHolder.textView4.setText("收听人数："+liner[position]);
    	
		// A fresh listener per bind keeps the captured position right when the row is recycled for
		// another entry.
		viewHolder.relativeLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The checks run top to bottom and need an exact match, so a type with extra
				// spaces falls through to the last branch. A null type throws NullPointerException
				// here.
				if(types[position].equals("推荐")){
					Intent intent = new Intent();
					intent = new Intent(mContext, fm_list.class);
					intent.putExtra("idx", idx[position]);
					((Activity) mContext).startActivityForResult(intent, 1);
				}else if(types[position].equals("播客")){
					Intent intent = new Intent();
					intent = new Intent(mContext, fm_info.class);
					intent.putExtra("idx", idx[position]);
					((Activity) mContext).startActivityForResult(intent, 1);
				}else if(types[position].equals("笑话大全")){
					Intent intent = new Intent();
					intent = new Intent(mContext, fm_list_type.class);
					intent.putExtra("idx", idx[position]);
					intent.putExtra("title","笑话大全");
					intent.putExtra("info","让你狂笑让你癫");
					((Activity) mContext).startActivityForResult(intent, 1);
				}else if(types[position].equals("鬼故事精选")){
					Intent intent = new Intent();
					intent = new Intent(mContext, fm_list_type.class);
					intent.putExtra("idx", idx[position]);
					intent.putExtra("title","鬼故事精选");
					intent.putExtra("info","天黑请闭眼背后有只眼");
					((Activity) mContext).startActivityForResult(intent, 1);
				}else if(types[position].equals("搞笑")){
					Intent intent = new Intent();
					intent = new Intent(mContext, fm_list_type.class);
					intent.putExtra("idx", idx[position]);
					intent.putExtra("title","搞笑");
					intent.putExtra("info","会捣蛋会恶搞");
					((Activity) mContext).startActivityForResult(intent, 1);
				}else{
					Intent intent = new Intent();
					intent = new Intent(mContext,fm_list_main.class);
					intent.putExtra("idx", idx[position]);
					intent.putExtra("types", types[position]);
					((Activity) mContext).startActivityForResult(intent, 1);
				}
			}
		});
		
		return convertView;
	}

}
