/*
 * Feeds a list with reply rows drawn from parallel String arrays, where row i reads index i of
 * each array. getView inflates the huati_pinglun_list layout once per recycled view and keeps its
 * child views in a ViewHolder set as the view's tag. It then fills the texts and hands the row's
 * photo URL to the ImageLoader. The row count comes from the constructor, not from the array
 * lengths.
 */
package com.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_huifu extends BaseAdapter 
{
	
	private ImageLoader mImageLoader;
	private int mCount;
	private Context mContext;
	private boolean mBusy = false;
	private static final String TAG = "LoaderAdapter_new";
	/**
	 * Holds the row currently being bound; getView overwrites it on every call, so it is only
	 * meaningful inside that call.
	 */
	ViewHolder viewHolder = null;
	/**
	 * Every array except photo needs at least mCount entries, since getView indexes them directly
	 * by position.
	 */
	public String[] userid ;
	public String[] numberid ;
	public String[] photo ;
	public String[] times;
	public String[] username ;
	public String[] info ;
	public String[] myname ;
	public String[] idx ;
	public String[] yuanxi ;
	
	public LoaderAdapter_huifu(int count, Context c,String[] userid_id,String[] numberid_id,
			String[] myname_id,String[] photo_id,String[] times_id,
			String[] username_id,String[] info_id,String[] idx_id,String[] yuanxi_id) 
	{
		mCount = count;
		mContext = c;
		userid=userid_id;
		numberid=numberid_id;
		myname=myname_id;
		photo=photo_id;
		times=times_id;
		username=username_id;
		info=info_id;
		idx=idx_id;
		yuanxi=yuanxi_id;
		mImageLoader = new ImageLoader(c);		
	}
	
	public void setFlagBusy(boolean busy) 
	{
		this.mBusy = busy;
	}
	public ImageLoader getImageLoader()
	{
		return this.mImageLoader;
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

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// lookups are cached once; later calls reuse the holder from the tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.huati_pinglun_list, null);
			 viewHolder = new ViewHolder();
             viewHolder.userid = (TextView)convertView.findViewById(R.id.userid);
             viewHolder.numberid = (TextView)convertView.findViewById(R.id.numberid);
             viewHolder.textView3 = (TextView)convertView.findViewById(R.id.textView3);
             viewHolder.textView6 = (TextView)convertView.findViewById(R.id.textView6);
             viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
             viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
             viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
             viewHolder.idx = (TextView) convertView.findViewById(R.id.idx);
             convertView.setTag(viewHolder);        
   
		}
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// photo is indexed modulo its length, so a shorter array repeats: with 3 URLs, row 4 uses
		// photo[1]. photo must not be empty, or the modulo throws ArithmeticException.
		String url = photo[position%photo.length];		
		// Resets a recycled row to the default picture first, so the previous row's image does not
		// stay visible while the new one loads.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.userid.setText(userid[position]);
		
		// A number of "0" gets the same label as "1"; any other value is shown as is between the
		// '#' and the suffix.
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
		viewHolder.textView2.setText("学校："+yuanxi[position]);
		viewHolder.idx.setText(idx[position]);
		return convertView;
	}
	/**
	 * Child views are looked up once per inflated row and reused on later binds through the view's
	 * tag.
	 */
	static class ViewHolder 
	   {
        public TextView userid;
        public TextView numberid;  
        public TextView textView3;
        public TextView idx;
        public TextView  textView6 ;
        public  ImageView imageView1;
        public TextView  textView1;
        public TextView  textView2;
	   }
}
