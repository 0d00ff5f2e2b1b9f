/*
 * Feeds a list view with one row per index across ten parallel string arrays given to the
 * constructor, where entry i of each array describes row i. The list asks getCount for the row
 * total, then calls getView for each visible position. getView inflates image_list only when no
 * recycled row is offered, and keeps that row's child views in a ViewHolder set as its tag. Each
 * bind resets the picture to a placeholder, passes the row's URL to the ImageLoader built once in
 * the constructor, and fills the text views with labelled array values.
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

public class LoaderAdapter	extends BaseAdapter 
{
	private static final String TAG = "LoaderAdapter";
	
	/**
	 * Row total reported to the list; it is never checked against the arrays, so every array
	 * indexed directly by position needs at least this many entries or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int mCount = 0;
	private Context mContext;
	private ImageLoader mImageLoader;
	private boolean mBusy=false;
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
	
	
	/**
	 * The arrays are stored by reference, not copied, so later changes to their elements show up
	 * on the next bind.
	 */
	public LoaderAdapter(int count, Context ctx,String[] username_id,String[] info_id,String[] info_txt_id,String[] image_url_id,String[] types_id,String[] times_id,String[] id_id,String[] pl_id,String[] liulan_id,String[] zan_id)
	{
		mCount = count;
		mContext= ctx;
		username = username_id;
		info = info_id;
		info_txt = info_txt_id;
		image_url = image_url_id;
		types = types_id;
		times = times_id;
		id = id_id;
		pl = pl_id;
		liulan = liulan_id;
		zan = zan_id;
		
		mImageLoader = new ImageLoader(ctx);
	}
	 /**
	  * Holds a row's child views, looked up once when the row is inflated, so binding a recycled
	  * row skips findViewById.
	  */
	 static class ViewHolder {
		 public  TextView textView4;
		 public  TextView textView1;
		 public  TextView textView6;
		 public  ImageView image;
		 public  TextView textView5;
		 public  TextView textView3;
		 public  TextView id;
		 public  TextView textView2;
		 public  TextView TextView01;
		 public  TextView TextView02;		 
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
	 
	 /**
	  * Returns the position itself, boxed as an Integer, rather than row data; callers wanting a
	  * row's values read the public arrays.
	  */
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
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.image_list, null);
	
				viewHolder = new ViewHolder();
				viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
				viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
				viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
				viewHolder.id = (TextView) convertView.findViewById(R.id.id);
				viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
				viewHolder.TextView01 = (TextView) convertView.findViewById(R.id.TextView01);
				viewHolder.TextView02 = (TextView) convertView.findViewById(R.id.TextView02);								  
				convertView.setTag(viewHolder);// 绑定ViewHolder对象

			} else {
				viewHolder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}


			
			// The modulo wraps the index, so image_url may be shorter than the row count: with 3
			// URLs, position 4 reads image_url[1]; an empty array throws ArithmeticException.
			String url = image_url[position % image_url.length];
			// Set the placeholder first so a recycled row does not keep showing the previous row's
			// picture while the new one is pending.
			viewHolder.image.setImageResource(R.drawable.users_photo);

			mImageLoader.DisplayImage(url, viewHolder.image, false);

			viewHolder.textView4.setText(username[position]);
            viewHolder.textView1.setText("【标题】：" + info[position]);
            viewHolder.textView6.setText("【描述】："+info_txt[position]);
            viewHolder.textView5.setText(types[position]);
            // Shows only characters 5 through 15 of the stored time, 11 characters in all; a value
            // shorter than 16 characters throws StringIndexOutOfBoundsException.
            viewHolder.textView3.setText("发表时间： "+times[position].substring(5,16));
            viewHolder.id.setText(id[position]);
            viewHolder.textView2.setText("评论("+pl[position]+")");
            viewHolder.TextView01.setText("浏览("+liulan[position]+")");
            viewHolder.TextView02.setText("赞("+zan[position]+")");
	       return convertView; 
	 }
}
