/*
 * Binds the rows of a reply list on the huati_pinglun_list layout from nine parallel arrays, with
 * mCount rows in all. getView reuses recycled views through a ViewHolder stored as the view's tag.
 * It resets the avatar to a default before ImageLoader fetches the row's photo, then fills the
 * name, time, content, school and idx text. These rows get no click handlers.
 */
package com.evnono.xq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;

public class LoaderAdapter_huifu extends BaseAdapter { 
	private static final String TAG = "LoaderAdapter_new"; 
	private int mCount; 
	private Context mContext; 
	public String[] numberid;
	public String[] userid;
    public String[] myname;
    public String[] photo;
    public String[] times;	
    public String[] username;
    public String[] idx;
    public String[] yuanxi;
    public String[] info;
    
	private boolean mBusy = false;  
	private ImageLoader mImageLoader;  
	/**
	 * This holder is shared across calls; each getView assigns it before use, so it only ever
	 * refers to the row currently being bound.
	 */
	ViewHolder viewHolder = null; 
	/**
	 * Every array except photo is indexed directly by position, so each one needs at least count
	 * entries.
	 */
	public LoaderAdapter_huifu(int count, Context context,String[] userid_id,String[] numberid_id,String[] myname_id,String[] photo_id,String[] times_id,String[] username_id,String[] info_id,String[] idx_id,String[] yuanxi_id) { 
		mCount = count; 
		mContext = context; 
		userid=userid_id;
		numberid=numberid_id;
		myname=myname_id;
		photo=photo_id;
		times=times_id;	
		username=username_id;
		info=info_id;
		idx=idx_id;
		yuanxi=yuanxi_id;
		mImageLoader = new ImageLoader(context);
	} 
	public void setFlagBusy(boolean busy) { 
		mBusy = busy; 
	}  
	public ImageLoader getImageLoader() { 
		return mImageLoader; 
	} 
	public int getCount() { 
		return mCount; 
	} 
	public Object getItem(int position) { 
		return position; 
	} 
	public long getItemId(int position) { 
		return position; 
	} 
	public View getView(final int position, View convertView, ViewGroup parent) {     
		if(convertView  == null ){ 

			convertView = LayoutInflater.from(mContext).inflate(  
					R.layout.huati_pinglun_list, null); 
			
			viewHolder = new ViewHolder();    
			viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);               
			viewHolder.numberid = (TextView) convertView.findViewById(R.id.numberid);            
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);            
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);            
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);      
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);        
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);        
			viewHolder.idx = (TextView) convertView.findViewById(R.id.idx);       
			   
			convertView.setTag(viewHolder); 

		}else{ 

			viewHolder = (ViewHolder) convertView.getTag();  
		} 

		// photo wraps with a modulo: 5 photos and position 7 give index 2. An empty photo array
		// throws ArithmeticException here.
		String url = photo[position % photo.length];  

		// The placeholder is set before the load so that a recycled row never briefly shows
		// another row's avatar.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo); 

		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);

		viewHolder.userid.setText(userid[position]);
		// numberid is hidden on every bind, so its view never shows even though it is looked up.
		viewHolder.numberid.setVisibility(View.GONE);
		viewHolder.textView3.setText("【"+myname[position]+"】");
		viewHolder.textView6.setText("发表于："+times[position]);
		viewHolder.textView1.setText(info[position]+"  ");
		viewHolder.textView2.setText("学校："+yuanxi[position]);
		viewHolder.idx.setText(idx[position]);
		
		return convertView; 

	} 

	static class ViewHolder { 
		public TextView numberid;
		public TextView userid;
		public TextView textView1; 
		public TextView textView2; 
		public TextView textView3; 
		public TextView textView6; 
		public TextView idx;
		public ImageView imageView1; 
	}  
}
