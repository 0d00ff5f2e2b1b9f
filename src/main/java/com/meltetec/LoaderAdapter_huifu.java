/*
 * Binds one row of a reply list for each position below the count given to the constructor,
 * reading that row's values from parallel string arrays at the same index. getView inflates
 * huati_pinglun_list only when no recycled row is passed in and keeps the found views in a
 * ViewHolder stored as the row's tag. It then fills those views on every call. The avatar path
 * goes through the adapter's own ImageLoader, which callers can reach via getImageLoader.
 */
package com.meltetec;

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
	
	/**
	 * Parallel arrays indexed by list position; all but photo are read at the raw position, so
	 * each must hold at least as many entries as the count passed to the constructor.
	 */
	public String[] userid,numberid,myname,photo,times,username,info,idx,yuanxi;
	
	private static final String TAG = "LoaderAdapter_new";
	private int mCount;
	private Context mContext;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	/**
	 * Holder of the row being bound, reassigned at the start of every getView call.
	 */
	ViewHolder viewHolder= null;
	
	
	public LoaderAdapter_huifu(int count2, Context _context, String[] userid_id,
			String[] numberid_id, String[] myname_id, String[] photo_id,
			String[] times_id, String[] username_id, String[] info_id,
			String[] idx_id, String[] yuanxi_id) {

		mCount = count2;
		mContext = _context;
		userid = userid_id;
		numberid = numberid_id;
		myname = myname_id;
		photo = photo_id;
		times = times_id;
		username = username_id;
		info = info_id;
		idx = idx_id;
		yuanxi = yuanxi_id;
		mImageLoader = new ImageLoader(_context);
	}


    public void setFlagBusy(boolean flagBusy) {
        this.mBusy = flagBusy;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

	 static class ViewHolder{
         public ImageView imageView1;   
         
         public TextView userid;
         public TextView textView3;
         public TextView textView1;
         
         public TextView textView2;
         public TextView textView6;
         public TextView numberid;
         
         public TextView idx;
         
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
		
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are looked up once and kept in the tag for later reuse.
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.huati_pinglun_list, null);  
        	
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
        	}  
         else  //否则直接从TAG里面获取ViewHolder  
        	 {  
        		viewHolder = (ViewHolder) convertView.getTag();  
        	 }  

        // The modulo wraps the index, so a shorter photo array repeats: with three paths, position
        // 4 uses photo[1]. An empty photo array makes the modulo throw ArithmeticException.
        String path = photo[position % photo.length];	
       
        // The placeholder is set before the loader call so a recycled row starts from it rather
        // than from the previous row's avatar.
        viewHolder.imageView1.setImageResource(R.drawable.users_photo); 
        
        mImageLoader.DisplayImage(path, viewHolder.imageView1, false);

        viewHolder.userid.setText(userid[position]);
        // A floor value of "0" is shown as "#1 楼"; any other value is shown as given, so "5"
        // becomes "#5 楼".
        if(numberid[position].equals("0")){
        	viewHolder.numberid.setText("#1 楼");
        }
        else{
        	viewHolder.numberid.setText("#"+numberid[position]+" 楼");
        }
        viewHolder.textView3.setText("【"+myname[position]+"】");
        viewHolder.textView6.setText("发表于："+times[position]);
        viewHolder.textView1.setText(info[position]+"  ");
        // The school line is hidden on every row, though its text is still filled in below.
        viewHolder.textView2.setVisibility(View.GONE);
        
        
        viewHolder.textView2.setText("学校："+yuanxi[position]);
        viewHolder.idx.setText(idx[position]);

        return convertView;
	}
}
