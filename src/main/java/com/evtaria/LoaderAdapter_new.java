/*
 * Binds rows of the que_list layout from the same kind of parallel arrays as LoaderAdapter_my,
 * also storing a yuanxi array, but offers no deletion. getView reuses cached row views and loads
 * the avatar through ImageLoader over a placeholder. It prefixes the time and wraps the count in
 * full-width brackets. It then wires listeners that start other activities for result through the
 * Activity context. The avatar opens my_kongjian and the name opens my_kongjian_bg, both with the
 * row's userid. The counter and the row body both open que_pinglun with its idx.
 */
package com.evtaria;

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
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

public class LoaderAdapter_new  extends BaseAdapter {
	private static final String TAG = "";
	public String[] username;
	public String[] yuanxi;
	public String[] myname;
	public String tx_rul;
	public String[] idx;
	public String[] times;
	public String[] infos;
	public String[] userid;
	public String[] pinglun_count;
	
	
	public String[] photo;
	public String[] id;
	
	/**
	 * Row count given by the caller and not checked against the arrays. Each array that getView
	 * indexes by position must hold at least this many entries.
	 */
	private int mCount ;
    /**
     * Must be an Activity, since every listener casts it in order to start activities for result.
     */
    private Context mContext;
    
    
    private ImageLoader mImageLoader;
    private  boolean mBusy = false;
   
    /**
     * Reassigned on each getView call, so it is only meaningful while that call binds its row.
     */
    ViewHolder viewHolder = null;

	public LoaderAdapter_new(int count, Context c, String[] id_up, String[] idx_up, String[] infos_up, String[] photo_up
			, String[] myname_up, String[] username_up, String[] times_up,String[] userid_up,String[] pinglun_count_up
			,String[] yuanxi_up) {
    	 mCount = count;
         mContext = c;
         idx=idx_up;
         id=id_up;
         infos=infos_up;
         photo=photo_up;
         myname=myname_up;
         username=username_up;
         times=times_up;
         userid=userid_up;
         pinglun_count=pinglun_count_up;
         yuanxi=yuanxi_up;
         // One loader per adapter, shared by every row.
         mImageLoader = new ImageLoader(c);
	}

	public void setFlagBusy(boolean busy){
    	this.mBusy = busy;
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
		// The position serves as both the item and the id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows are inflated and their views cached as a ViewHolder tag, while recycled rows
		// take the holder back from the tag. This layout is bound without relativeLayout1.
		if (convertView == null) { 
			convertView = LayoutInflater.from(mContext).inflate(R.layout.que_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.textView4 = (TextView)convertView.findViewById(R.id.textView4);
			viewHolder.relativeLayout2 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
			viewHolder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
			viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
			viewHolder.textView6 = (TextView)convertView.findViewById(R.id.textView6);
			viewHolder.id = (TextView)convertView.findViewById(R.id.id);
			viewHolder.userid = (TextView)convertView.findViewById(R.id.userid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// The index wraps over the photo array: with 2 photos, row 5 uses photo[1]. An empty array
		// makes the modulo throw.
		String url1 = photo[position%photo.length];
		// The placeholder is set first, so a recycled row doesn't keep the old picture while the
		// new one loads.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1,false);
		viewHolder.textView4.setText(infos[position]);
		viewHolder.textView6.setText("帮助（" + pinglun_count[position] + "）");
		viewHolder.textView2.setText("发表于：" + times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(idx[position]);
		
		
		// Listeners are replaced on each bind so that they capture the current position. Both
		// profile targets receive userid under the key idx.
		viewHolder.imageView1.setOnClickListener(  
				new View.OnClickListener()  
				{ 
					@Override
					public void onClick(View arg0) { 
						Intent intent=new Intent();  
						intent.setClass(mContext,my_kongjian.class); 
						intent.putExtra("idx", userid[position]); 
						((Activity) mContext).startActivityForResult(intent, 1);  
					} 
				}  
				);
		
		
		viewHolder.textView1.setOnClickListener(  
				new View.OnClickListener()  
				{ 
					@Override
					public void onClick(View arg0) { 
						Intent intent=new Intent();  
						intent.setClass(mContext,my_kongjian_bg.class); 
						intent.putExtra("idx", userid[position]); 
						((Activity) mContext).startActivityForResult(intent, 1);  
					} 
				}  
				);
		
		
		
		// Tapping the counter and tapping the row body do the same thing: both open que_pinglun
		// with the row's idx.
		viewHolder.textView6.setOnClickListener(  
				new View.OnClickListener()  
				{ 
					@Override
					public void onClick(View arg0) { 
						Intent intent=new Intent();  
						intent.setClass(mContext,que_pinglun.class); 
						intent.putExtra("idx", idx[position]);
						((Activity) mContext).startActivityForResult(intent, 1);
						
					}  
				}  
				);   
		
		
		viewHolder.relativeLayout2.setOnClickListener(  
				new View.OnClickListener()  
				{ 
					@Override
					public void onClick(View arg0) { 
						Intent intent=new Intent();  
						intent.setClass(mContext,que_pinglun.class); 
						intent.putExtra("idx", idx[position]);
						((Activity) mContext).startActivityForResult(intent, 1);
						
					}  
				}  
				);   
		 
		
		return convertView;
	}

	/**
	 * This method is empty. The listeners call startActivityForResult on the Activity context
	 * instead.
	 */
	protected void startActivity(Intent intent) {

	}

	/**
	 * Child views of one row, cached as the row's tag.
	 */
	static class ViewHolder{
		public ImageView imageView1;
		public TextView textView4;
		public RelativeLayout relativeLayout2;
		public TextView textView2;
		public TextView textView1;
		public TextView textView6;
		public TextView id;
		public TextView userid;
	}
	 
}
