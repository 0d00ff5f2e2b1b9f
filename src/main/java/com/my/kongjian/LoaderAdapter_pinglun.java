/*
 * Shows one list row for each position from comment entries held in parallel String arrays:
 * avatar, poster id, name, time, text and a school line taken from yuanxi. The constructor stores
 * the arrays and creates an ImageLoader. getView reuses recycled rows through a ViewHolder tag and
 * fills them from the arrays at that position. No click handling is attached.
 */
package com.my.kongjian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_pinglun extends BaseAdapter {
	
	private static final String TAG = "LoaderAdapter_new";
	
	ViewHolder viewHolder=null;
	private int mCount=0;
	private Context mContext;
	public String[] userid;
	public String[] yuanxi;
	public String[] myname;
	public String[] photo;
	public String[] times;
	public String[] username;
	public String[] info;
	public String[] idx;
	private boolean mBusy = false;
	
	private ImageLoader mImageLoader;
	
	/**
	 * yuanxi comes last in the argument list, although it is declared second among the fields, so
	 * callers must follow this parameter order. count must not exceed the length of userid,
	 * myname, times, info or yuanxi, which are indexed directly.
	 */
	public LoaderAdapter_pinglun(int count,Context context,String[] userid,String[] myname,String[] photo,String[] times,String[] username,String[] info,String[] idx,String[] yuanxi){
		mCount = count;
		mContext = context;
		this.userid=userid;
		this.myname=myname;
		this.photo=photo;
		this.times=times;
		this.username=username;
		this.info=info;
		this.idx=idx;
		this.yuanxi=yuanxi;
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
			convertView = LayoutInflater.from(mContext).inflate(com.evnono.xq.R.layout.my_riji_list_list, null);
			
			viewHolder = new ViewHolder();
			viewHolder.userid=(TextView)convertView.findViewById(com.evnono.xq.R.id.userid);
			viewHolder.textView3=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView3);
			viewHolder.textView6=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView6);
			viewHolder.imageView1=(ImageView)convertView.findViewById(com.evnono.xq.R.id.imageView1);
			viewHolder.textView1=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView1);
			viewHolder.textView2=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView2);
			viewHolder.idx=(TextView)convertView.findViewById(com.evnono.xq.R.id.idx);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
			// Avatar URLs wrap modulo photo.length: with two URLs, position 3 reads photo[1]. An
			// empty photo array throws ArithmeticException.
			String url1=photo[position%photo.length];
			
			// The default avatar is set first, so a recycled row does not show the previous
			// poster's picture while the new one loads.
			viewHolder.imageView1.setImageResource(R.drawable.users_photo);
			mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
			viewHolder.userid.setText(this.userid[position]);
			viewHolder.textView3.setText(this.myname[position]+"说：");
			viewHolder.textView6.setText("发表于："+this.times[position]);
			viewHolder.textView1.setText(this.info[position]+"  ");
			viewHolder.textView2.setText("学校："+this.yuanxi[position]);
		return convertView;
	}
	static class ViewHolder {
		public ImageView imageView1;
		public TextView textView6;
		public TextView textView2;
		public TextView textView3;
		public TextView userid;
		public TextView textView1;
		public TextView idx;
	}

}
