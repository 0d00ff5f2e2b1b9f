/*
 * Lists sign-in records in rows of R.layout.qiandao_list. Each row shows an avatar, a name, a
 * sign-in time and the pm value, and tapping the row opens my_kongjian for that record's idx. The
 * constructor keeps the arrays and count and creates one ImageLoader. getView binds a row only
 * when the count is nonzero, reusing rows through a ViewHolder saved as the view tag.
 */
package com.obveren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

public class LoaderAdapter_qd extends BaseAdapter{
	/**
	 * The holder lives in a field rather than a local, so it is shared by all getView calls. Each
	 * call reassigns it before use, which relies on getView running on one thread at a time.
	 */
	ViewHolder viewHolder=null;
	private Context mContext;
	private ImageLoader mImageLoader;	  
	/**
	 * Row count. myname, jifen, pm and idx are indexed directly by position, so each needs at
	 * least this many entries.
	 */
	private int mCount;
	 private boolean mBusy = false;
	private static final String TAG="LoaderAdapter_new";
  	public String[] photo;
    public String[] myname;
    public String[] jifen;
    public String[] pm;
    public String[] idx;
    
	public LoaderAdapter_qd(int count, Context c,String[] photo_id,String[] myname_id,String[] jifen_id,String[] pm_id,String[] idx_id)
	{
		this.mCount = count;
		this.mContext = c;
		this.photo=photo_id;
		this.myname=myname_id;
		this.jifen=jifen_id;
		this.pm=pm_id;
		this.idx=idx_id;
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

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// With a count of 0, the view passed in is returned without inflating or binding anything.
		if(mCount!=0)
		{
		if(convertView == null)
		{
			LayoutInflater inflater=LayoutInflater.from(mContext);
			convertView=inflater.inflate(R.layout.qiandao_list, null);
			   //使用ViewHolder优化ListView
			viewHolder=new ViewHolder();
			viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
			viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
			viewHolder.relativeLayout1=(RelativeLayout)convertView.findViewById(R.id.relativeLayout1);
			viewHolder.textView4=(TextView)convertView.findViewById(R.id.textView4);
			viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
			//将viewHolder存储在View中（即将控件的引用添加到View中）
			convertView.setTag(viewHolder);
		}else{
			//通过getTag将存储的控件引用取出（速度更快）
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// Wraps the photo index: with 2 URLs, position 3 uses index 1. An empty photo array throws
		// ArithmeticException.
		final String url1 = photo[position % photo.length];
		// Resets to the default picture so a recycled row does not show another person's photo
		// until DisplayImage sets one.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
        viewHolder.textView1.setText(myname[position]);
        // The time text shown comes from the jifen array.
        viewHolder.textView2.setText("签到时间： "+jifen[position]);
        viewHolder.textView4.setText(pm[position]);
        // The listener is replaced on every bind, so a recycled row opens the record it now shows.
        // The cast below needs an Activity context, and request code 1 reaches that activity's
        // onActivityResult.
        viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener(){
 	    	public void onClick(View view)
 	    	{
 	    		Intent intent =  new Intent();
 	    		intent.setClass(mContext,my_kongjian.class);
 		    	intent.putExtra("idx",idx[position]);
 	    	    ((Activity) mContext).startActivityForResult(intent, 1);    
 	    	}
 	    });
		}
		return convertView;
	}

	static class ViewHolder{
		public ImageView imageView1;
		public TextView textView1;
		public TextView textView2;
		public RelativeLayout relativeLayout1;
		public TextView textView4;
	}
}
