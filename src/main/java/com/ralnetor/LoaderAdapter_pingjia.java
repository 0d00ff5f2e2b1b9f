/*
 * Binds rows of a comment list into the bang_pingjia_list layout from parallel string arrays,
 * using the same recycling pattern. A row is inflated once and its views are cached in a
 * ViewHolder kept as the view's tag. Each bind refills the text, reloads the avatar through the
 * ImageLoader and re-attaches click listeners for that position. The avatar, the name and the
 * header area open the commenter's user screen, while the second layout opens the detail screen
 * for the row's idx. Clicks cast the Context to Activity, so the adapter must be built with one.
 */
package com.ralnetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

public class LoaderAdapter_pingjia extends BaseAdapter {
	
  
    @SuppressWarnings("unused")
	private static final String TAG = "LoaderAdapter_new";

	private MediaPlayer mediaPlayer;
	private boolean mBusy = false;
	/**
	 * Holds the views of the row bound last; it is reassigned on each getView call.
	 */
	ViewHolder viewHolder = null;
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Reported row count; types, b_info, times, myname, yuanxi and userid are indexed by position
	 * directly, so each needs at least this many entries.
	 */
	private int mCount; 
	private Context mContext;
	private ImageLoader mImageLoader;
	public String[] idx,types,times,myname,photo,yuanxi,userid,b_info;


	/**
	 * Stores the array references as given; the argument order differs from the field order, with
	 * types second and b_info third.
	 */
	public LoaderAdapter_pingjia(int count, Context context,String[] idx_id,String[] types_id,String[] b_info_id,String[] times_id,String[] myname_id,String[] photo_id,String[] yuanxi_id,String[] userid_id) {
		mCount = count;
			
		mContext = context;
		idx=idx_id;
		types=types_id;
		b_info=b_info_id;
		times=times_id;
		
		myname=myname_id;
		photo=photo_id;
		yuanxi=yuanxi_id;
		userid=userid_id;
		
		mImageLoader = new ImageLoader(context);

	    }
		
    

	public int getCount() {
		return mCount;
	}
    
	/**
	 * Returns the position itself as the item, since the row data sits in the arrays.
	 */
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView==null)
		 {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bang_pingjia_list, null);
			viewHolder = new ViewHolder();


			
			viewHolder.relativeLayout2 =(RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.relativeLayout1 =(RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
			viewHolder.textView2=  (TextView)convertView.findViewById(R.id.textView2);
			viewHolder.textView4=  (TextView)convertView.findViewById(R.id.textView4);
			viewHolder.textView7=  (TextView)convertView.findViewById(R.id.textView7);
			viewHolder.TextView01=  (TextView)convertView.findViewById(R.id.TextView01);

			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Only the photo array is read modulo its length, so 4 photos and row 6 give index 2; an
		// empty array throws ArithmeticException.
		String url1 =photo[position%photo.length] ;
		
		
		
		
		// Resetting to the local placeholder keeps a recycled row from showing the previous
		// commenter's avatar while the new one loads.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
		
		
		viewHolder.textView4.setText("【"+types[position]+"】"+""+b_info[position]);
		viewHolder.textView2.setText("评论于："+""+""+times[position]);
		viewHolder.textView1.setText(myname[position]);

    	
		
		
		
		
		viewHolder.textView7.setText("学校："+yuanxi[position]);
		
		
		
		
	    // Listeners are set again on every bind so that a recycled row opens the user screen for
	    // its current position, with request code 1.
	    viewHolder.imageView1.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	        	Intent me_info_bg;
	        	me_info_bg =new Intent();
	    		me_info_bg.setClass(mContext, my_kongjian_bg.class);
	    		me_info_bg.putExtra("idx", userid[position]);	    		
	    		((Activity)mContext).startActivityForResult(me_info_bg, 1);
			}
		});	
	    
	    viewHolder.textView1.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	        	Intent me_info_bg;
	        	me_info_bg =new Intent();
	        	me_info_bg.setClass(mContext, my_kongjian_bg.class);
	        	me_info_bg.putExtra("idx", userid[position]);	    		
	    		((Activity)mContext).startActivityForResult(me_info_bg, 1);
			}
		});	
	    viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	        	Intent me_info_bg;
	        	me_info_bg =new Intent();
	        	me_info_bg.setClass(mContext, my_kongjian_bg.class);
	        	me_info_bg.putExtra("idx", userid[position]);	    		
	    		((Activity)mContext).startActivityForResult(me_info_bg, 1);
			}
		});	
	    // Here the detail screen is started for result with request code 1, and the host Activity
	    // stays open.
	    viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	        	Intent me_info_bg;
	        	me_info_bg =new Intent();
	    		me_info_bg.setClass(mContext, bang_maininfo_my1.class);
	    		me_info_bg.putExtra("idx", idx[position]);
	    		((Activity)mContext).startActivityForResult(me_info_bg, 1);

			}
		});	
	   
        
		return convertView;
	}
	
	protected void startActivity(Intent intent) {
	}
	/**
	 * Caches the row's child views, which are found once when the row is inflated.
	 */
	static class ViewHolder
	{
		
		public ImageView  imageView1;
		public TextView textView1,textView2,textView4,textView7,TextView01;
		
		
		public RelativeLayout relativeLayout1,relativeLayout2;


	}
}
