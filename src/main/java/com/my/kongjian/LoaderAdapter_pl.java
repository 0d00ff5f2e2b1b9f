/*
 * Binds message rows from parallel string arrays, all read at the same index: each row shows a
 * poster photo loaded through ImageLoader, the message text, the poster name, the posted time and
 * the reply count. The count passed to the constructor sets the number of rows, not the array
 * lengths, so every array except imagename must hold at least count entries. Tapping the photo
 * opens my_kongjian_bg with the poster's user id. Tapping the reply count opens add_liuyan_huifu
 * with the message id. Both screens are started through the hosting Activity.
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
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_pl extends BaseAdapter {
    public String[] imagename;
    public String[] myname;
    public String[] info;
    public String[] times;
    public String[] userid;
    public String[] id;
    public String[] pl_count;
    private int mCount;
    private Context mContext;
    private static final String TAG = "LoaderAdapter";
    private boolean mBusy = false;
    private ImageLoader mImageLoader;
    /**
     * Keeps the arrays by reference with no length checks. The context must be an Activity,
     * because the click handlers cast it in order to start screens.
     */
    public LoaderAdapter_pl(int count,Context context,String[] image_id,
    								      String[] name_id,
    								      String[] info_id,
    								      String[] times_id,
    								      String[] userid_id,
    								      String[] id_id,
    								      String[] pl_count_id) {
        mContext = context;
        mCount = count;
        imagename = image_id;
        myname = name_id;
        info = info_id ;
        times = times_id;
        userid = userid_id;
        id = id_id;
        pl_count = pl_count_id;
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
        // The row count comes only from the constructor argument. If it exceeds an array's length,
        // getView throws ArrayIndexOutOfBoundsException for the extra rows.
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than row data, so callers must index the public arrays
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

 @Override
 public View getView(final int position, View convertView, ViewGroup parent) {

   ViewHolder holder;
     // Inflates and looks up children only for a fresh row. A recycled convertView brings its
     // ViewHolder back through its tag, so findViewById runs once per inflated row.
     if (convertView == null) {
     convertView = LayoutInflater.from(mContext).inflate(R.layout.liuyan_list_list, null);
     holder = new ViewHolder();
     holder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
     holder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
     holder.textView3 = (TextView)convertView.findViewById(R.id.textView3);
     holder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
     holder.textView4 = (TextView)convertView.findViewById(R.id.textView4);
     convertView.setTag(holder);
    } else {
     holder = (ViewHolder)convertView.getTag();
    }
    
 
    // Only the photo array is read modulo its length, so it may be shorter than count. With 3
    // photos, position 4 uses index 1. An empty imagename array makes this line throw
    // ArithmeticException.
    String item = imagename[position%imagename.length];
    // Resets to the default photo before the loader call, because a recycled row may still show
    // another poster's picture.
    holder.imageView1.setImageResource(R.drawable.users_photo);
    mImageLoader.DisplayImage(item, holder.imageView1, false);
    holder.textView1.setText(" "+info[position]);
    holder.textView3.setText(myname[position]+" 的留言");
    holder.textView2.setText("发表于："+times[position]);
    holder.textView4.setText("回复【"+pl_count[position]+"】");
	    // Listeners are set again on every bind. This lets a recycled row's handlers capture the
	    // current position and replace the ones left from the row it showed before.
	    holder.imageView1.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    Intent openbg = new Intent();
			        openbg.setClass(mContext, my_kongjian_bg.class);
			        // The "idx" extra carries the poster's user id here. Request code 1 routes any
			        // result back to the hosting Activity's onActivityResult.
			        openbg.putExtra("idx", userid[position]);
			        ((Activity) mContext).startActivityForResult(openbg, 1);
			    }
    	});
	    holder.textView4.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    Intent addpl = new Intent();
			        addpl.setClass(mContext, add_liuyan_huifu.class);
			        // Uses the same "idx" key, but here it carries the message id rather than a
			        // user id.
			        addpl.putExtra("idx", id[position]);
			        ((Activity) mContext).startActivityForResult(addpl, 1);
			    }
    	});
return convertView;
}


	 /**
	  * Holds the row's child views so that rebinding skips repeated lookups. It is stored in the
	  * row's tag.
	  */
	 static class ViewHolder {
		 public ImageView imageView1;
		 public TextView textView1;
		 public TextView textView2;
		 public TextView textView3;
		 public TextView textView4;
	 }
}
