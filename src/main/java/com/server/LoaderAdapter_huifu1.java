/*
 * Binds comment rows from parallel string arrays into recycled server_pinglun views with an
 * ImageLoader avatar, like the plain reply adapter. The difference is an image_url array that
 * decides each row's text suffix and click action. The value "无" marks a row with no image: its
 * text stays plain and a tap shows a toast. Any other value adds a 【图】 marker, and a tap opens
 * tousu_img with that row's idx for a result, so the context must be an Activity.
 */
package com.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_huifu1 extends BaseAdapter {
	private ImageLoader mImageLoader;
	private int mCount;
	private Context mContext;
	public String[] userid;
	public String[] numberid;
	public String[] myname;
	public String[] photo;
	public String[] times;
	public String[] username;
	public String[] info;
	public String[] idx;
	public String[] server_title;
	/**
	 * Parallel to the other arrays. Each entry is compared with "无" twice per bind, so a null
	 * entry throws.
	 */
	public String[] image_url;
	private boolean mBusy = false;
	private static final String TAG = "LoaderAdapter_new";

public LoaderAdapter_huifu1(int count,Context context,String[] userid_id,String[] numberid_id,String[] myname_id,String[] photo_id,String[] times_id,String[] username_id,String[] info_id,String[] idx_id,String[] server_title_id,String[] image_url_id) {
	    mCount = count;
		mContext = context;
		userid=userid_id;
		numberid=numberid_id;
		myname=myname_id;
		photo=photo_id;
		times=times_id;
		username=username_id;
		info=info_id;
		idx=idx_id;
		server_title=server_title_id;
		image_url=image_url_id;
		mImageLoader = new ImageLoader(context);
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

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {	
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.server_pinglun, null);
			viewHolder = new ViewHolder();
			viewHolder.userid=(TextView)convertView.findViewById(R.id.userid);
			viewHolder.numberid=(TextView)convertView.findViewById(R.id.numberid);
			viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
			viewHolder.textView6=(TextView)convertView.findViewById(R.id.textView6);
			viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
			viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
			viewHolder.idx=(TextView)convertView.findViewById(R.id.idx);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With 2 photo URLs, position 5 reads photo[1]. The other arrays are indexed directly and
		// must cover every position below mCount.
		String url = photo[position%photo.length];
		// The placeholder is set first, so a recycled row doesn't show the previous user's picture
		// while the new one loads.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		 mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.userid.setText(userid[position]);
		viewHolder.numberid.setText("#"+numberid[position]+" 楼");
		viewHolder.textView3.setText("【"+myname[position]+"】");
		viewHolder.textView6.setText(times[position]);
		// The suffix here and the click handler below test the same value, so a row showing 【图】 is
		// always one that opens tousu_img.
		if(image_url[position].equals("无")){
			viewHolder.textView1.setText(info[position]+"  ");
		}else{
			viewHolder.textView1.setText(info[position]+" 【图】 ");
		}
		viewHolder.idx.setText(idx[position]);
		viewHolder.textView2.setText("【单子评论】 "+server_title[position]);
		// Both branches set a listener on every bind. Rows are recycled, and skipping one would
		// leave the previous row's handler on textView1.
		if(image_url[position].equals("无")){
			viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Toast.makeText(mContext, "无信息!", Toast.LENGTH_LONG).show();
				}
			});
		}else{
			viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext, tousu_img.class);
					// The captured final position sends the idx of the bound row, e.g. row 3 sends
					// idx[3], with request code 1.
					intent.putExtra("idx",idx[position]);
					((Activity) mContext).startActivityForResult(intent,1);		
				}
			});
		}
	return convertView;
  }
	  static class ViewHolder {
			public TextView userid;
			public TextView numberid;
			public TextView textView3;
			public TextView textView6;
			public ImageView imageView1;
			public TextView textView2;
			public TextView idx;
			public TextView textView1;
		}
	ViewHolder viewHolder = null;
}
