/*
 * Binds parallel string arrays, one entry per member, into rows of R.layout.list_itm_class for a
 * ListView. The constructor stores the arrays and a row count and creates one ImageLoader. getView
 * reads index position from the arrays to fill a row, and fetches the avatar through that loader.
 * Rows are recycled through a ViewHolder kept as the view tag, so every shown field is rewritten
 * on each call. setFlagBusy only records a flag, and getImageLoader exposes the loader to callers.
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

public class LoaderAdapter extends BaseAdapter{
	private Context mContext;
	private ImageLoader mImageLoader;	  
	/**
	 * Row count reported to the ListView. It is taken as given, not from the arrays, so every
	 * array that getView indexes directly needs at least this many entries.
	 */
	private int mCount;
	 private boolean mBusy = false;
	private static final String TAG="LoaderAdapter";
  	public String[] imagename;
  	public String[] levels;
    public String[] myname;
    public String[] phone;
    public String[] sex;
    public String[] times;
    public String[] id;
    public String[] qianming;
    public String[] jifen;
    public String[] dou;
    public String[] qiandao;
    public String[] user;

    
	/**
	 * The arrays are kept by reference, so changes the caller makes to them appear the next time
	 * rows are bound.
	 */
	public LoaderAdapter(int count, Context c,String[] image_id,String[] name_id,String[] levels_id,String[] phone_id,String[] sex_id,String[] times_id,String[] id_id,String[] qianming_id,String[] jifen_id,String[] dou_id,String[] qiandao_id,String[] user_id)
	{
		this.mCount = count;
		this.mContext = c;
		this.imagename=image_id;
		this.myname=name_id;
		this.levels=levels_id;
		this.phone=phone_id;
		this.sex=sex_id;
		this.times=times_id;
		this.id=id_id;
		this.qianming=qianming_id;
		this.jifen=jifen_id;
		this.dou=dou_id;
		this.qiandao=qiandao_id;
		this.user=user_id;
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
	 * Returns the boxed position itself rather than a record; getItemId likewise uses the position
	 * as the id.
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
			// Inflated without a parent, so nothing is attached here; the ListView adds the
			// returned view itself.
			convertView=inflater.inflate(R.layout.list_itm_class, null);
			   //使用ViewHolder优化ListView
			viewHolder=new ViewHolder();
			viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
			viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
			viewHolder.id=(TextView)convertView.findViewById(R.id.id);
			viewHolder.imageView2=(ImageView)convertView.findViewById(R.id.imageView2);
			viewHolder.textView4=(TextView)convertView.findViewById(R.id.textView4);
			viewHolder.TextView01=(TextView)convertView.findViewById(R.id.TextView01);
			viewHolder.textView7=(TextView)convertView.findViewById(R.id.textView7);
			viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
			//将viewHolder存储在View中（即将控件的引用添加到View中）
			convertView.setTag(viewHolder);
		}else{
			//通过getTag将存储的控件引用取出（速度更快）
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// The modulus lets the image array be shorter than the count: with 3 URLs, position 4 uses
		// index 1. An empty imagename array makes the modulus throw ArithmeticException.
		final String url = imagename[position % imagename.length];
		// Resetting to the default photo first keeps a recycled row from showing the previous
		// member's avatar until DisplayImage sets one.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
        viewHolder.textView1.setText(myname[position]);
        viewHolder.textView2.setText("校圈ID："+user[position]);
        viewHolder.textView3.setText("加入时间："+times[position]);
        viewHolder.TextView01.setText(jifen[position]+"个");
        viewHolder.textView7.setText(dou[position]+"颗");
        // Both branches set visibility because a recycled row may still carry another member's
        // state; only the exact string "1" shows textView4.
        if(qiandao[position].equals("1"))
        {
        	viewHolder.textView4.setVisibility(TextView.VISIBLE); 
        }else{
        	viewHolder.textView4.setVisibility(TextView.GONE); 
        }
        viewHolder.id.setText(id[position]);
        // Any value other than exactly 男生, including an empty string, selects the girl icon.
        if(sex[position].equals("男生"))
        {
        	viewHolder.imageView2.setImageResource(R.drawable.ic_sex_boy);
        }else{
        	viewHolder.imageView2.setImageResource(R.drawable.ic_sex_girl);        	
        }
		return convertView;
	}

	
	/**
	 * Holds the child views found once at inflation, so rebinding a recycled row skips
	 * findViewById.
	 */
	static class ViewHolder{
		public ImageView imageView1;
		public ImageView imageView2;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView TextView01;
		public TextView textView7;
		public TextView id;
		//都存放着控件的引用
	}
}
