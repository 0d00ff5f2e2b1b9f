/*
 * Binds list rows from six parallel string arrays, all read at the same position. Each row shows a
 * photo loaded by ImageLoader, the xinqing text, its time and its pinglun count, plus two text
 * views that carry the row's idx and idd values. Tapping either the count text or the
 * relativeLayout2 area opens add_qianming_pinglun with that row's idd, started through the hosting
 * Activity. The count argument sets the row total, so every array except photo needs at least
 * count entries.
 */
package com.my.kongjian;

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
import com.evnono.xq.R;

public class LoaderAdapter_qianming extends BaseAdapter {
    public String[] idx;
    public String[] photo;
    public String[] xinqing;
    public String[] times;
    public String[] pinglun;
    public String[] idd;
    private int mCount;
    private Context mContext;
    private static final String TAG = "LoaderAdapter";
    private boolean mBusy = false;
    private ImageLoader mImageLoader;
    /**
     * Parameter order is idx, photo, xinqing, times, pinglun, idd. The arrays are kept by
     * reference. The context must be an Activity, or the click casts fail.
     */
    public LoaderAdapter_qianming(int count,Context context,String[] idx_id,
	      String[] photo_id,
	      String[] xinqing_id,
	      String[] times_id,
	      String[] pinglun_id,
	      String[] idd_id) {
        mCount = count;
        mContext = context;
        idx = idx_id;
        photo = photo_id;
        xinqing = xinqing_id;
        times = times_id;
        pinglun = pinglun_id;
        idd = idd_id;
        mImageLoader = new ImageLoader(context);
    }

    public void setFlagBusy(boolean busy) {
        mBusy = busy;
    }
    public ImageLoader getImageLoader(){
        return mImageLoader;
    }
    @Override
    public int getCount() {
        // Comes only from the constructor argument. A value larger than any array except photo
        // makes getView throw for the extra rows.
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not row data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

 @Override
 public View getView(final int position, View convertView, ViewGroup parent) {

   ViewHolder holder;
     // Only a fresh row is inflated and searched. A recycled row returns its ViewHolder from the
     // tag.
     if (convertView == null) {
     convertView = LayoutInflater.from(mContext).inflate(R.layout.xinqing_list, null);
     holder = new ViewHolder();
     holder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
     holder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
     holder.textView3 = (TextView)convertView.findViewById(R.id.textView3);
     holder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
     holder.id = (TextView)convertView.findViewById(R.id.id);
     holder.idd = (TextView)convertView.findViewById(R.id.idd);
     holder.relativeLayout2 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
     convertView.setTag(holder);
    } else {
     holder = (ViewHolder)convertView.getTag();
    }
    
 
    // Wraps the position by the photo array's length. With 2 photos, position 5 reads index 1. An
    // empty photo array throws ArithmeticException here.
    String item = photo[position%photo.length];
    // Sets the default picture first, so a recycled row does not keep the previous row's photo
    // before the loader call.
    holder.imageView1.setImageResource(R.drawable.users_photo);
    mImageLoader.DisplayImage(item, holder.imageView1, false);
    holder.textView1.setText(" "+xinqing[position]);
    holder.textView3.setText("发表于："+times[position]);
    holder.textView2.setText("回复【"+pinglun[position]+"】");
    // Writes idx and idd into the row's own views, so the ids stay attached to the row view
    // itself.
    holder.id.setText(idx[position]);
    holder.idd.setText(idd[position]);
    // Rebuilt on each bind so the handler captures the current position. The count label and the
    // row container both lead to the same screen with the same idd extra.
    holder.textView2.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		    Intent toqianming = new Intent();
		    toqianming.setClass(mContext, add_qianming_pinglun.class);
	        toqianming.putExtra("idx", idd[position]);
	        ((Activity) mContext).startActivityForResult(toqianming, 1);
	    }
    	});
    // Repeats the handler above for a tap anywhere on relativeLayout2. Changing one target without
    // the other would make the two taps open different things.
    holder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		    Intent toqianming = new Intent();
		    toqianming.setClass(mContext, add_qianming_pinglun.class);
	        toqianming.putExtra("idx", idd[position]);
	        ((Activity) mContext).startActivityForResult(toqianming, 1);
	    }
	});
return convertView;
}


	 /**
	  * Cached child views of one row, stored in its tag, including the two id-carrying text views.
	  */
	 static class ViewHolder {
		 public ImageView imageView1;
		 public TextView textView1;
		 public TextView textView2;
		 public TextView textView3;
		 public TextView id;
		 public TextView idd;
		 public RelativeLayout relativeLayout2;
	 }
}
