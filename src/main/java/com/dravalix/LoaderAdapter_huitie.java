/*
 * Feeds a ListView with post rows from parallel string arrays, row n reading element n of each,
 * and opens a user page when a row's avatar is tapped. The constructor stores the arrays and one
 * ImageLoader. getView reuses or inflates a fatie_pl_list_class row, keeps its ten widgets in a
 * ViewHolder tag, fills them for the position and attaches a fresh click listener. getCount
 * returns the constructor's count, so each array read in getView except photo must hold at least
 * that many entries.
 */
package com.dravalix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

public class LoaderAdapter_huitie extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";

	private int mCount;
	private boolean mBusy = false;
	private Context mContext;
	private ImageLoader mImageLoader;
	public String[] id;
	public String[] idx;
	public String[] info;
	public String[] times;
	public String[] userid;
	public String[] username;
	public String[] myname;
	public String[] yuanxi;
	public String[] photo;
	public String[] iptype;
	public String[] counts;
	public String[] h_counts;
	ViewHolder viewHolder = null;

	static class ViewHolder {
		public TextView textView3;
		public TextView userid;
		public TextView numberid;
		public TextView textView6;
		public TextView textView5;
		public TextView textView4;
		public TextView textView1;
		public ImageView imageView1;
		public TextView textView2;
		public TextView idx;
	}

	/**
	 * Arguments are matched to fields by name, and their order differs from the field order:
	 * username_id comes before times_id here, so callers must follow this parameter list.
	 */
	public LoaderAdapter_huitie(int count, Context context,
			String[] id_id, String[] idx_id, String[] info_id, String[] username_id,
			String[] times_id, String[] userid_id, String[] myname_id,
			String[] yuanxi_id, String[] photo_id, String[] iptype_id,
			String[] counts_id, String[] h_counts_id) {
		mCount = count;
		mContext = context;
		id = id_id;
		idx = idx_id;
		info = info_id;
		times = times_id;
		userid = userid_id;
		myname = myname_id;
		username = username_id;
		yuanxi = yuanxi_id;
		photo = photo_id;
		iptype = iptype_id;
		counts = counts_id;
		h_counts = h_counts_id;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fatie_pl_list_class, null);
			viewHolder = new ViewHolder();
			viewHolder.userid = (TextView) convertView
					.findViewById(R.id.userid);
			
			viewHolder.numberid = (TextView) convertView
					.findViewById(R.id.numberid);
			
			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			
			viewHolder.textView6 = (TextView) convertView
					.findViewById(R.id.textView6);
			
			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			
			viewHolder.textView5 = (TextView) convertView
					.findViewById(R.id.textView5);
			
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			
			viewHolder.idx = (TextView) convertView
					.findViewById(R.id.idx);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// photo is read modulo its length, so with 2 photos row 5 shows photo[1]; the other arrays
		// are indexed directly and must cover every position.
		String url = photo[position % photo.length];
		// The placeholder is set first so a recycled row does not keep the previous row's avatar
		// until DisplayImage updates it.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);

		// The floor number comes from id, not idx; idx is shown in its own TextView below.
		viewHolder.numberid.setText("#"+id[position]+" 楼");
		
		viewHolder.idx.setText(idx[position]);
		
		viewHolder.textView3.setText(myname[position]);
		
		viewHolder.textView6.setText(yuanxi[position]);
		
		viewHolder.textView4.setText("ID:"+username[position]);
		
		viewHolder.textView1.setText(info[position]+"  ");
		
		viewHolder.textView5.setText("发表 "+iptype[position]+"手机");
		
		viewHolder.textView2.setText("发表于："+times[position]);
		
		viewHolder.userid.setText(userid[position]);
		
		// A new listener is set on every bind, so a recycled avatar opens the page for the row it
		// currently shows, not the row it was first inflated for.
		viewHolder.imageView1.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {

            Intent intent = new Intent();
            
			intent = new Intent(mContext,
                      my_kongjian_bg.class);
            

			// The page gets this row's userid under the key "idx", not the idx array value.
			// mContext must be an Activity for the cast below, and request code 1 lets that
			// activity's onActivityResult identify this launch.
			intent.putExtra("idx", userid[position]);
			
			
			((Activity) mContext)
            .startActivityForResult(intent,
                  1);
			}
		});

		return convertView;
	}
}
