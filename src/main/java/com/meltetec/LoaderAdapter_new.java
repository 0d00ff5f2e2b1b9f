/*
 * Binds one row of a product list for each position below the count given to the constructor,
 * reading type, title, summary, discount, price, address, image path and id from parallel string
 * arrays at that position. getView inflates shoping_list only for a fresh row and keeps the found
 * views in a ViewHolder tag for recycled ones. Each bind loads the product image through the
 * adapter's ImageLoader. It also attaches a click handler to relativeLayout2 that opens
 * shoping_info for that row's idx, started for a result from the Context the adapter was built
 * with.
 */
package com.meltetec;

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

public class LoaderAdapter_new extends BaseAdapter {
	
	/**
	 * Parallel arrays indexed by list position; image_url is wrapped with modulo, while the rest
	 * are read directly and must cover every position below the count.
	 */
	public String[] idx,title,ad_title,types,moneys,dazhe,shangjia_address,image_url;	
	private static final String TAG = "LoaderAdapter_new";
	private int mCount;
	private Context mContext;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	ViewHolder viewHolder= null;
	
	
	/**
	 * The Context must be an Activity, because the row click handler casts it to one to start
	 * shoping_info.
	 */
	public LoaderAdapter_new(int count, Context _context,
			String[] idx_id, String[] title_id, String[] ad_title_id,
			String[] types_id, String[] moneys_id, String[] dazhe_id,
			String[] shangjia_address_id, String[] image_url_id) {

		mCount = count;
		mContext = _context;
		idx = idx_id;
		title = title_id;
		ad_title = ad_title_id;
		types = types_id;
		moneys = moneys_id;
		dazhe = dazhe_id;
		shangjia_address = shangjia_address_id;
		image_url = image_url_id;
		mImageLoader = new ImageLoader(_context);
	}

    public void setFlagBusy(boolean flagBusy) {
        this.mBusy = flagBusy;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

 static class ViewHolder{
         public ImageView icon;   
         
         public TextView textView4;
         public TextView textView5;
         public RelativeLayout relativeLayout2;
         
         public TextView textView2;
         public TextView textView9;
         public TextView TextView02;
         
         public ImageView imageView4;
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
		
        // View lookups happen only when a row is first inflated; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.shoping_list, null);  
        	viewHolder = new ViewHolder();  
        	viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
        	viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
        	viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
            viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            viewHolder.textView9 = (TextView) convertView.findViewById(R.id.textView9);
            viewHolder.TextView02 = (TextView) convertView.findViewById(R.id.TextView02);
            viewHolder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
            convertView.setTag(viewHolder);  
        	}  
         else  
        	 {  
        		viewHolder = (ViewHolder) convertView.getTag();  
        	 }  

        // Wraps the index so a shorter image list repeats: with two URLs, position 3 uses
        // image_url[1]. An empty array throws ArithmeticException.
        String path = image_url[position % image_url.length];	
       
        // The placeholder goes in before the loader call so a recycled row does not start out
        // showing the previous product's picture.
        viewHolder.imageView4.setImageResource(R.drawable.noimg); 
        
        mImageLoader.DisplayImage(path, viewHolder.imageView4, false);

        
        // The type is shown in brackets ahead of the title, padded with three spaces on each side.
        viewHolder.textView4.setText("   【"+types[position]+"】   "+title[position]);
        
        // Summaries longer than 60 characters are cut to their first 60 and given "...", so a
        // 75-character summary shows as 63 characters. Those of 60 or fewer are shown whole.
        if(ad_title[position].length()>60){
        	viewHolder.textView5.setText(ad_title[position].substring(0, 60)+"...");
        }
        else{
        	viewHolder.textView5.setText(ad_title[position]);
        }
        
        viewHolder.textView2.setText("打折："+dazhe[position]+"折");
        viewHolder.textView9.setText("售价："+moneys[position]+"元");
        viewHolder.TextView02.setText("地址："+shangjia_address[position]);
        

        // The listener is replaced on every bind, so a recycled row opens the product it now
        // shows. It reads idx at the captured final position when tapped.
        viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		        
		    	Intent intent = new Intent();
		    	intent = new Intent(mContext, shoping_info.class);
		    	// Request code 1 is used with startActivityForResult, so the result goes back to
		    	// the Activity the adapter was built with.
		    	intent.putExtra("idx",idx[position]);		    	
		    	((Activity) mContext).startActivityForResult(intent, 1);
			}
		});

        return convertView;
	}
	 
	 
	 
}
