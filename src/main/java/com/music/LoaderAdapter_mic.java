/*
 * Binds parallel string arrays into list rows, one position per row. getView inflates or recycles
 * the mic_list_list layout, caches its child views in a ViewHolder, fills the texts for that
 * position and starts a lazy load of the row picture. Taps on the row, the picture, the name and
 * the comment label each start another activity for a result. Each tap casts the context to
 * Activity, so the context given to the constructor has to be an Activity.
 */
package com.music;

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

public class LoaderAdapter_mic extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";
	private boolean mBusy = false;
	/**
	 * Row count reported to the list. Every array except image_url must hold at least this many
	 * entries, or getView throws ArrayIndexOutOfBoundsException.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Parallel arrays: entry i of each array describes row i. The arrays are public and the click
	 * listeners read them at click time, so replacing an array changes what an already bound row
	 * sends.
	 */
	public String[] id;
    public String[] music_name;
    public String[] music_user;
    public String[] myname;
    public String[] pinglun;
    public String[] image_url;
    public String[] userid;
	/**
	 * Holder of the row bound last; each getView call overwrites it before using it.
	 */
	ViewHolder viewHolder = null;

	public LoaderAdapter_mic(int count, Context context, String[] id_new, String[] music_name_new,
			String[] music_user_new, String[] myname_new, String[] pinglun_new,
    		 String[] image_url_new, String[] userid_new)

    {
        mCount = count;
        mContext = context;
        id=id_new;       	
        music_name=music_name_new;
        music_user=music_user_new;
        myname=myname_new;
        pinglun=pinglun_new;
        image_url=image_url_new;
        userid=userid_new;
        // One loader per adapter, shared by all rows and handed out by getImageLoader.
        mImageLoader = new ImageLoader(context);
    }

    public void setFlagBusy(boolean busy)
    {
        mBusy = busy;
    }
    
    public ImageLoader getImageLoader()
    {
    	return mImageLoader;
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
			// Only new row views are inflated and searched. A recycled convertView already carries
			// its holder in its tag, so the lookups below run once per row view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mic_list_list, null);
			viewHolder = new ViewHolder();
			viewHolder.ImageView01 = (ImageView) convertView
					.findViewById(R.id.ImageView01);
			viewHolder.textname = (TextView) convertView
					.findViewById(R.id.textname);
			viewHolder.texttime = (TextView) convertView
					.findViewById(R.id.texttime);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout2);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.textView6 = (TextView) convertView
					.findViewById(R.id.textView6);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
    // The picture URL wraps around image_url: with 3 URLs, position 4 uses index 1. The array must
    // not be empty.
    String url1 = image_url[position%image_url.length];
	// The placeholder goes in first so a recycled row does not keep the previous row's picture
	// until the loader replaces it.
	viewHolder.ImageView01.setImageResource(R.drawable.users_photo);
    mImageLoader.DisplayImage(url1, viewHolder.ImageView01, false);    
    viewHolder.textname.setText(music_name[position]);
    viewHolder.texttime.setText(music_user[position]);
    viewHolder.textView1.setText(myname[position]);
    // Wraps the comment count in a label: a pinglun value of "5" gives 评论(5).
    viewHolder.textView6.setText("评论("+pinglun[position]+")");
    viewHolder.id.setText(id[position]);
    // Listeners are set on every bind and replace the recycled view's old ones, so each tap uses
    // this row's position.
    viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, mymusic_info.class);
			intent.putExtra("id", id[position]);
			((Activity) mContext).startActivityForResult(intent, 1);
		}
	});
    // The picture and the name both open the user page with userid under the key "idx". All four
    // taps use request code 1.
    viewHolder.ImageView01.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, my_kongjian.class);
			intent.putExtra("idx", userid[position]);			
			((Activity) mContext).startActivityForResult(intent, 1);
		}
	});
    viewHolder.textView1.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, my_kongjian.class);
			intent.putExtra("idx", userid[position]);			
			((Activity) mContext).startActivityForResult(intent, 1);
		}
	});
    // The comment label sends the item id, not the user id, under "idx".
    viewHolder.textView6.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, mymusic_pinglun.class);
			intent.putExtra("idx", id[position]);			
			((Activity) mContext).startActivityForResult(intent, 1);
		}
	});
    return convertView;
    }
    static class ViewHolder {
    	public ImageView ImageView01 ;
    	public TextView textname ;
    	public TextView texttime;
    	public RelativeLayout relativeLayout2;
    	public TextView textView1;
    	public TextView textView6;
    	public TextView id;
    }
}
