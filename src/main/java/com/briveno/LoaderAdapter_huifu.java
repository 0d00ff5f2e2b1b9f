/*
 * Binds parallel string arrays, one entry per reply, to rows built from the huati_pinglun_list
 * layout. The constructor keeps the arrays and creates one ImageLoader for every row. getView
 * inflates a row or reuses a recycled one, caches its child views in a ViewHolder kept as the view
 * tag, then fills the text fields and asks the loader for the avatar. Every array is read at the
 * same position, so each must hold at least mCount entries.
 */
package com.briveno;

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
	private int mCount;
	private Context mContext;
	/**
	 * Parallel arrays: index i of each one describes the same reply, and getView reads them all
	 * with the row position.
	 */
	public String[] idx, userid, numberid, username, myname, info, photo, times,yuanxi;
	
	private static final String TAG = "LoaderAdapter_new";
	
	private ImageLoader mImageLoader;
	private boolean mBusy = false;   //标志位，标志GridView是否处于快速滚动状态

	public LoaderAdapter_huifu(int count, Context context, String[] userid_id,String[] numberid_id,
			String[] myname_id, String[] photo_id, String[] times_id,String[] username_id,
			String[] info_id, String[] idx_id,String[] yuanxi_id) {
		this.mCount = count;
		this.mContext = context;
		this.userid = userid_id;
		this.numberid = numberid_id;
		this.myname = myname_id;
		this.photo = photo_id;
		this.times = times_id;
		this.username = username_id;
		this.info = info_id;
		this.idx = idx_id;
		this.yuanxi = yuanxi_id;
		mImageLoader = new ImageLoader(mContext);
	}
	
	/**
	 * @param busy 表明当前GridView是否正在快速滚动
	 */
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}	
	
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}
	//利用ViewHolder提高效率
	static class ViewHolder {
		public TextView userid;
		public TextView numberid;
		public TextView textView3;
		public TextView textView6;
		public TextView textView1;
		public TextView textView2;
		public TextView idx;
		public ImageView imageView1;
	}
	
	/**
	 * Shared by every getView call and overwritten on each one, so it only ever holds the holder
	 * of the row being bound.
	 */
	ViewHolder viewHolder = null;
	/**
	 * Returns the count given to the constructor, not an array length; getItem and getItemId just
	 * hand back the position.
	 */
	public int getCount() {
		return this.mCount;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// A null convertView means no recycled row, so views are looked up once and stored in the
		// tag for later reuse.
		if (convertView == null) {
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
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Only photo is read modulo its length: with 3 photos, position 4 uses photo[1]; an empty
		// photo array makes the modulo throw ArithmeticException.
		String url = photo[position % photo.length]; 
		// The default avatar is set first so a recycled row shows it, not the previous row's
		// picture, until DisplayImage replaces it.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.userid.setText(userid[position]);
		// A floor number of "0" is shown as "#1 楼", the same label as "1"; any other value is
		// printed as is, e.g. "5" gives "#5 楼".
		if(numberid[position].equals("0")){
			viewHolder.numberid.setText("#1 楼");
		}else{
			viewHolder.numberid.setText("#"+numberid[position]+" 楼");
			}
		viewHolder.textView3.setText("【"+myname[position]+"】");

		viewHolder.textView6.setText("发表于："+times[position]);
		viewHolder.textView1.setText(info[position]+"  ");
		viewHolder.textView2.setText("学校："+yuanxi[position]);
		viewHolder.idx.setText(idx[position]);
		

		return convertView;
	}
}
