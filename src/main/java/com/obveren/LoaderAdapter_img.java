/*
 * Fills rows of R.layout.image_list from parallel string arrays describing posts: author, two text
 * fields, type, time, id, and comment, view and like counts, plus an image URL. The constructor
 * keeps the arrays and the count and creates one ImageLoader, which getView uses to load each
 * row's image. Views are recycled through a ViewHolder stored as the tag. Each getView call
 * rewrites all the fields it binds, so values do not leak between rows.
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

public class LoaderAdapter_img extends BaseAdapter{
	private Context mContext;
	private ImageLoader mImageLoader;	  
	/**
	 * Reported as the row count. username, info, info_txt, types, times, id, pl, liulan and zan
	 * are indexed directly, so each must have at least this many entries.
	 */
	private int mCount;
	 private boolean mBusy = false;
	private static final String TAG="LoaderAdapter";
  	public String[] username;
    public String[] info;
    public String[] info_txt;
    public String[] image_url;
    public String[] types;
    public String[] times;
    public String[] id;
    public String[] pl;
    public String[] liulan;
    public String[] zan;

    
	public LoaderAdapter_img(int count, Context c,String[] username_id,String[] info_id,String[] info_txt_id,String[] image_url_id,String[] types_id,String[] times_id,String[] id_id,String[] pl_id,String[] liulan_id,String[] zan_id)
	{
		this.mCount = count;
		this.mContext = c;
		this.username=username_id;
		this.info=info_id;
		this.info_txt=info_txt_id;
		this.image_url=image_url_id;
		this.types=types_id;
		this.times=times_id;
		this.id=id_id;
		this.pl=pl_id;
		this.liulan=liulan_id;
		this.zan=zan_id;
		mImageLoader = new ImageLoader(mContext);
	}
    public void setFlagBusy(boolean busy) {
        mBusy = busy;
    }
     
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
    @Override
	public int getCount() {
		return mCount;
	}

	/**
	 * The item is just the boxed position, and getItemId returns the same number.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
	    if(convertView == null)
		{
			LayoutInflater inflater=LayoutInflater.from(mContext);
			convertView=inflater.inflate(R.layout.image_list, null);
			   //使用ViewHolder优化ListView
			viewHolder=new ViewHolder();
			viewHolder.textView4=(TextView)convertView.findViewById(R.id.textView4);
			viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
			viewHolder.textView6=(TextView)convertView.findViewById(R.id.textView6);
			viewHolder.image=(ImageView)convertView.findViewById(R.id.image);
			viewHolder.textView5=(TextView)convertView.findViewById(R.id.textView5);
			viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
			viewHolder.id=(TextView)convertView.findViewById(R.id.id);
			viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
			viewHolder.TextView01=(TextView)convertView.findViewById(R.id.TextView01);
			viewHolder.TextView02=(TextView)convertView.findViewById(R.id.TextView02);
			//将viewHolder存储在View中（即将控件的引用添加到View中）
			convertView.setTag(viewHolder);
		}else{
			//通过getTag将存储的控件引用取出（速度更快）
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// image_url may be shorter than the count, because the modulus wraps: with 2 URLs,
		// position 5 uses index 1. An empty array throws ArithmeticException here.
		final String url = image_url[position % image_url.length];
		// The default picture is set first so a recycled row does not keep the previous post's
		// image while the loader works.
		viewHolder.image.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.image, false);
		viewHolder.textView4.setText(username[position]);
		viewHolder.textView1.setText(info[position]);
		viewHolder.textView6.setText(info_txt[position]);
		viewHolder.textView5.setText(types[position]);
        // Takes characters 5 through 15 of the time string, an 11-character slice. For a
        // 19-character value, the first five and last three characters are dropped. A string
        // shorter than 16 characters throws StringIndexOutOfBoundsException.
        viewHolder.textView3.setText("发表于： "+times[position].substring(5, 16));
        viewHolder.id.setText(id[position]);
        // The counts go inside the parentheses as given, with no number parsing, so any string
        // passes through unchanged.
        viewHolder.textView2.setText("评论("+pl[position]+")");
        viewHolder.TextView01.setText("浏览("+liulan[position]+")");
        viewHolder.TextView02.setText("赞("+zan[position]+")");
		return convertView;
	}

	
	/**
	 * Child views cached at inflation and reused via getTag, so recycled rows are rebound without
	 * searching the layout again.
	 */
	static class ViewHolder{
		public ImageView image;
		public TextView textView4;
		public TextView textView1;
		public TextView textView2;
		public TextView textView5;
		public TextView textView6;
		public TextView textView3;
		public TextView TextView01;
		public TextView TextView02;
		public TextView id;
		//都存放着控件的引用
	}
}
