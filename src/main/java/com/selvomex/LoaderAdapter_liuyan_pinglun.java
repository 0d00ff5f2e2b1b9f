/*
 * Binds comment rows from eight parallel string arrays into the ixnero_pinglun_list layout, one
 * row per index up to the count given to the constructor. getView reuses or inflates a row and
 * caches its views in a ViewHolder tag. It then swaps in a placeholder, passes the row's photo URL
 * to the shared ImageLoader, and writes the name, time, text and ids into the text views.
 */
package com.selvomex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_liuyan_pinglun	extends BaseAdapter 
{
	private static final String TAG = "LoaderAdapter_new";	
	private int mCount = 0;
	private Context mContext;
	private ImageLoader mImageLoader;
	private boolean mBusy=false;
	public String[] userid;
	public String[] numberid;
	public String[] myname;
	public String[] photo;
	public String[] times;
	public String[] username;
	public String[] info;
	public String[] idx;

	/**
	 * Kept as a field, yet getView assigns it on every call before reading it, so nothing carries
	 * from one row to the next; sharing one field holds up only while getView runs on one thread
	 * at a time.
	 */
	ViewHolder viewHolder=null;
	
	public LoaderAdapter_liuyan_pinglun(int count, Context ctx,String[] userid_id,String[] numberid_id,String[] myname_id,String[] photo_id,String[] times_id,String[] username_id,String[] info_id,String[] idx_id)
	{
		mCount = count;
		mContext= ctx;
		userid = userid_id;
		numberid = numberid_id;
		myname = myname_id;
		photo = photo_id;
		times = times_id;
		username = username_id;
		info = info_id;
		idx = idx_id;
		
		
		mImageLoader = new ImageLoader(ctx);
	}
	 static class ViewHolder {
		 public  TextView userid;
		 public  ImageView imageView1;
		 public  TextView textView1;
		 public  TextView textView3;
		 public  TextView textView6;
		 public  TextView idx;
	 }
	 
	 public void setFlagBusy(boolean flag)
	 {
		 mBusy = flag;
	 }
	 
	 public ImageLoader getImageLoader()
	 {
		 return this.mImageLoader;
	 }
	 
	 public int getCount() 
	 {
		return mCount; 
	 } 
	 
	 public Object getItem(int position) 
	 {
		 return position; 
	 } 
	 
	 public long getItemId(int position) 
	 {
		return position; 
	 } 
	 
	 public View getView(int position, View convertView, ViewGroup parent) 
	 {
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.ixnero_pinglun_list, null);
	
				viewHolder  = new ViewHolder();
				viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);
				viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
				viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
				viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.idx = (TextView) convertView.findViewById(R.id.idx);

				convertView.setTag(viewHolder);// 绑定ViewHolder对象

			} else {
				viewHolder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}


			
			// Wraps the index into photo: with 5 photos, position 7 reads photo[2]; an empty array
			// throws ArithmeticException. The placeholder then covers any picture left from a
			// recycled row.
			String url = photo[position % photo.length];
			viewHolder.imageView1 .setImageResource(R.drawable.users_photo);
			mImageLoader.DisplayImage(url, viewHolder.imageView1, false);	          
            // Every array except photo is indexed directly and needs at least mCount entries.
            viewHolder.userid.setText(userid[position]);
            viewHolder.textView3.setText(myname[position]+"说：");
            viewHolder.textView6.setText("发表于："+times[position]);
            viewHolder.textView1.setText(info[position]+"  ");
            viewHolder.idx.setText(idx[position]);           
	       return convertView; 
	 }
}
