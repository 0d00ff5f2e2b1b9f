/*
 * Shows comments in rows of R.layout.pl_list: each row holds the commenter's avatar, name, text,
 * time and user id, read by position from parallel arrays passed to the constructor. getView
 * reuses rows through a ViewHolder stored in the view tag. It resets each avatar to a default
 * picture, then asks the adapter's single ImageLoader to fill it.
 */
package com.obveren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_pl extends BaseAdapter{
	private Context mContext;
	private ImageLoader mImageLoader;	  
	/**
	 * Count reported to the ListView. info, myname, times and userid are indexed directly, so each
	 * needs at least this many entries.
	 */
	private int mCount;
	 private boolean mBusy = false;
	private static final String TAG="LoaderAdapter";
  	public String[] imagename;
    public String[] myname;
    public String[] info;
    public String[] times;
    public String[] userid;

    
	public LoaderAdapter_pl(int count, Context c,String[] image_id,String[] name_id,String[] info_id,String[] times_id,String[] userid_id)
	{
		this.mCount = count;
		this.mContext = c;
		this.imagename=image_id;
		this.myname=name_id;
		this.info=info_id;
		this.times=times_id;
		this.userid=userid_id;
		mImageLoader = new ImageLoader(mContext);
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

	/**
	 * Item and id are both just the position; no record object is returned.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView == null)
		{
			LayoutInflater inflater=LayoutInflater.from(mContext);
			convertView=inflater.inflate(R.layout.pl_list, null);
			   //使用ViewHolder优化ListView
			viewHolder=new ViewHolder();
			viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
			viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
			viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
			viewHolder.userid=(TextView)convertView.findViewById(R.id.userid);
			//将viewHolder存储在View中（即将控件的引用添加到View中）
			convertView.setTag(viewHolder);
		}else{
			//通过getTag将存储的控件引用取出（速度更快）
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// Wraps the image index so fewer URLs than rows is allowed: with 3 URLs, position 7 uses
		// index 1. An empty array throws ArithmeticException.
		final String url = imagename[position % imagename.length];
		// Default avatar first, so a recycled row never shows the previous commenter's picture
		// while loading.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
        viewHolder.textView1.setText(info[position]);
        // The name gets 说： appended and the time gets a label prefix. Both values are used as
        // plain text, with no parsing.
        viewHolder.textView3.setText(myname[position]+"说：");
        viewHolder.textView2.setText("发表于："+times[position]);
        viewHolder.userid.setText(userid[position]);
		return convertView;
	}

	
	/**
	 * Child views looked up once at inflation and fetched back with getTag when the row is
	 * recycled.
	 */
	static class ViewHolder{
		public ImageView imageView1;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView userid;
	}
}
