/*
 * Fills each row of a reply list from parallel string arrays passed in by the caller, with one
 * array per field and one element per row. getView inflates huati_pinglun_list only when no
 * recycled row is offered and caches its child views in a ViewHolder stored as the view's tag. It
 * then writes the strings for the requested position and asks the ImageLoader to fetch the avatar.
 * Every array except photo is read at the raw position, so each one needs at least as many
 * elements as the count given to the constructor.
 */
package com.selnerel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_huifu extends BaseAdapter {

	private static final String TAG = "LoaderAdapter_new";

	private int 			mCount;
	private ImageLoader			mImageLoader;
	private boolean 	mBusy	 = false;
	private Context 	mContext;
	/**
	 * Reassigned on every getView call, so it only ever refers to the holder of the row bound most
	 * recently.
	 */
	ViewHolder			viewHolder = 	null; 
	public 		String[] userid;
	public 		String[] numberid;
	public 		String[] myname;
	public 		String[] photo;
	public 		String[] times;
	public 		String[] username;
	public 		String[] info;
	public 		String[] idx;
	public 		String[] yuanxi;
	public 
	LoaderAdapter_huifu(int count, Context context, 
		 String[]  userid_id,
		 String[]  numberid_id,
		 String[]  myname_id,
		String[]  photo_id,
		String[]  times_id,
		 String[]  username_id,
		 String[]  info_id,
		 String[]  idx_id,
		 String[]  yuanxi_id)
	{
		// getCount reports this value as given; nothing checks it against the array lengths.
		this.mCount = count;
		this.mContext = context;
		this.userid=userid_id;
		this.numberid=numberid_id;
		this.myname=myname_id;
		this.photo=photo_id;
		this.times=times_id;
		this.username=username_id;
		this.info=info_id;
		this.idx=idx_id;
		this.yuanxi=yuanxi_id;
		mImageLoader = new ImageLoader(this.mContext);
	}
	
	
	
	public void setFlagBusy(boolean busy)
	{
		this.mBusy = busy;
	}
		
	public ImageLoader getImageLoader()
	{
		return mImageLoader;
	}
	
	@Override
	public int getCount()
	{
		return this.mCount;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position, not the row's data.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		 
					if(convertView == null )
					{
						convertView = LayoutInflater.from(mContext).inflate(R.layout.huati_pinglun_list, null);
						viewHolder	= new ViewHolder(); 
						viewHolder.userid	  = (TextView) convertView.findViewById(R.id.userid);
						viewHolder.numberid	  = (TextView) convertView.findViewById(R.id.numberid);
						viewHolder.textView3=(TextView) convertView.findViewById(R.id.textView3);
						viewHolder.textView6=(TextView) convertView.findViewById(R.id.textView6);
						viewHolder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
						viewHolder.textView1=(TextView) convertView.findViewById(R.id.textView1);
						viewHolder.textView2=(TextView) convertView.findViewById(R.id.textView2);
						viewHolder.idx=(TextView) convertView.findViewById(R.id.idx);
						convertView.setTag(viewHolder);
					}
					else
					{
						viewHolder	= (ViewHolder) convertView.getTag();
					}
					
			
			
			
					
					// The photo index wraps with modulo: with 3 photos, position 4 reads photo[1].
					// An empty photo array makes the modulo throw ArithmeticException.
					String url = photo[position%photo.length];
					// The placeholder is set before loading, so a recycled row doesn't keep the
					// previous row's avatar while the new one arrives.
					viewHolder.imageView1.setImageResource(R.drawable.users_photo);
					mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
					
					viewHolder.userid.setText(userid[position]);
					// A floor number of "0" is shown as the first floor, so "0" and "1" both
					// display "#1 楼", while "5" displays "#5 楼".
					if(numberid[position].equals("0"))
					{
						viewHolder.numberid.setText("#1 楼");
					}
					else
					{
						viewHolder.numberid.setText("#"+numberid[position]+" 楼");
					}
					viewHolder.textView3.setText("【"+myname[position]+"】");
					viewHolder.textView6.setText("发表于："+times[position]);
					viewHolder.textView1.setText(info[position]+"  ");
					viewHolder.idx.setText(idx[position]);
					viewHolder.textView2.setText("学校："+yuanxi[position]);
					
						
			return convertView;
	}
	
	static class ViewHolder
	{
		public TextView idx;
		public TextView userid;
		public TextView numberid;
		public TextView textView3;
		public TextView textView2;
		public TextView textView6;
		public ImageView imageView1;
		public TextView textView1;
		
	}
	
}
