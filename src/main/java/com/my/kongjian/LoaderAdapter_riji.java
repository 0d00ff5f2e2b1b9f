/*
 * Binds text rows from seven parallel arrays read at the same position. Each row shows a title, a
 * body cut to 100 characters, a posted time, and three counters written onto button1, button2 and
 * button3. Tapping button3 opens my_riji_pinglun, and tapping the relativeLayout2 container opens
 * riji_info. Both pass the row's id under the extra key "idx" and are started through the hosting
 * Activity. The count argument fixes the number of rows, so each array needs at least count
 * entries.
 */
package com.my.kongjian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_riji extends BaseAdapter {
	   public String[] z_count;
	   public String[] p_count;
	   public String[] l_count;
	   public String[] r_title;
	   public String[] r_info;
	   public String[] times;
	   public String[] id;
	    private int mCount;
	    private Context mContext;
	    private static final String TAG = "LoaderAdapter";
	    private boolean mBusy = false;
	    private ImageLoader mImageLoader;
	    /**
	     * The parameter order (title, info, p, l, z, times, id) differs from the field declaration
	     * order, so callers must follow this signature. Arrays are kept by reference.
	     */
	    public LoaderAdapter_riji(int count,Context context,String[] r_title_id,
	    									  String[] r_info_id,
	    									  String[] p_count_id,
	    									  String[] l_count_id,
	    									  String[] z_count_id,
	    									  String[] times_id,
	    									  String[] id_id) {
	        mCount = count;
	        mContext = context;
	        r_title = r_title_id;
	        r_info = r_info_id;
	        p_count = p_count_id;
	        l_count = l_count_id;
	        z_count = z_count_id;
	        times = times_id;
	        id = id_id;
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
	        // Taken from the constructor only. A count beyond any array's length makes getView
	        // throw for those rows.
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
	     // Inflates and looks up children once per new row. A recycled row reuses the holder from
	     // its tag.
	     if (convertView == null) {
	     convertView = LayoutInflater.from(mContext).inflate(R.layout.riji_list, null);
	     holder = new ViewHolder();
	     holder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
	     holder.button1 = (Button)convertView.findViewById(R.id.button1);
	     holder.textView3 = (TextView)convertView.findViewById(R.id.textView3);
	     holder.textView4 = (TextView)convertView.findViewById(R.id.textView4);
	     holder.id = (TextView)convertView.findViewById(R.id.id);
	     holder.button2 = (Button)convertView.findViewById(R.id.button2);
	     holder.button3 = (Button)convertView.findViewById(R.id.button3);
	     holder.relativeLayout2 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
	     convertView.setTag(holder);
	    } else {
	     holder = (ViewHolder)convertView.getTag();
	    }
	    
	    // Every array is indexed directly, with no wrapping. A short array throws
	    // ArrayIndexOutOfBoundsException, and a null r_info element throws NullPointerException at
	    // the length check below.
	    holder.textView1.setText(r_title[position]);
	    holder.button3.setText("评论（"+p_count[position]+"）");
	    holder.textView3.setText("发表于："+times[position]);
	    // Bodies over 100 characters show their first 100 followed by the ellipsis suffix. A
	    // 150-character body shows characters 0 to 99 plus the suffix, while one of exactly 100 is
	    // shown whole.
	    if (r_info[position].length()>100){
	    holder.textView4.setText(r_info[position].substring(0,100)+"... ...");
	    }else {
	    holder.textView4.setText(r_info[position]);}
	    // Counter strings are placed into the labels as given, with no parsing or formatting.
	    holder.button1.setText("浏览（"+l_count[position]+"）");
	    holder.button2.setText("点赞（"+z_count[position]+"）");
	    // Stores the row id in its own view, so it travels with the row.
	    holder.id.setText(id[position]);
	    // Re-registered on every bind so the handler uses the current position rather than the one
	    // a recycled row had.
	    holder.button3.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    Intent toxiaoquan = new Intent();
		        toxiaoquan.setClass(mContext, my_riji_pinglun.class);
		        toxiaoquan.putExtra("idx", id[position]);
		        ((Activity) mContext).startActivityForResult(toxiaoquan, 1);
		    }
	    	});
    // The row container opens riji_info with the same id. Both launches use request code 1, so the
    // hosting Activity cannot tell them apart by request code.
    holder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		    Intent openinfos = new Intent();
		    openinfos.setClass(mContext, riji_info.class);
		    openinfos.putExtra("idx", id[position]);
	        ((Activity) mContext).startActivityForResult(openinfos, 1);
	    }
	});
return convertView;
}


	 /**
	  * Cached child views for one row, stored in its tag so later binds skip findViewById.
	  */
	 static class ViewHolder {
		 public TextView textView1;
		 public Button button1;
		 public TextView textView3;
		 public TextView textView4;
		 public TextView id;
		 public Button button2;
		 public Button button3;
		 public RelativeLayout relativeLayout2;
	 }
}
