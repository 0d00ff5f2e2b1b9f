/*
 * Binds one list row per entry from seven parallel String arrays. getView inflates or recycles a
 * yinxiang_list_list row through a ViewHolder and fills it from index position of each array. The
 * avatar is loaded by this adapter's ImageLoader. Tapping the avatar opens my_kongjian_bg with the
 * entry's userid, and tapping the reply count opens add_yinxiang_huifu with its id. Both are
 * started for a result with request code 1.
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

public class LoaderAdapter_yinxiang extends BaseAdapter {

	private static final String TAG = "LoaderAdapter";
	
	/**
	 * This is the row count given to the ListView. All arrays except imagename are indexed
	 * directly by position, so each needs at least mCount entries.
	 */
	private int mCount ;
	
	private Context mContext;
	
	private ImageLoader mImageLoader;

	private boolean mBusy = false ;
	
	public String[] imagename ;	
	public String[] myname ;
	public String[] info ;
	public String[] times ;
	public String[] userid ;
	public String[] id ;
	public String[] pl_count ;
	/**
	 * The arrays are kept by reference, not copied. The context must be an Activity for the cast
	 * in the click handlers.
	 */
	public LoaderAdapter_yinxiang(int count,Context context,String[] image_id,String[] name_id,String[] info_id,String[] times_id,String[] userid_id,String[] id_id,String[] pl_count_id){
		mCount  = count;
		mContext = context ;
		imagename = image_id;
		myname = name_id ;
		info = info_id ;
		times = times_id ;
		userid = userid_id ;
		id = id_id ;
		pl_count = pl_count_id ;

		mImageLoader = new ImageLoader(context);
	}
	
	public void setFlagBusy(boolean busy){
		this.mBusy = busy;
	}
	
	public ImageLoader getImageLoader(){
		return mImageLoader ;
	}

	
	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position rather than a data object; getItemId does the same.
	 */
	@Override
	public Object getItem(int position) {
		return position ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and searched once per new row. Recycled rows reuse the ViewHolder
		// stored in their tag.
		if (convertView == null) {
			convertView= LayoutInflater.from(mContext).inflate(R.layout.yinxiang_list_list, null);
			viewHolder = new ViewHolder();
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);		
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);
			 convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		
	
		// imagename is indexed modulo its length, so with 2 images, position 5 uses imagename[1].
		// An empty array throws ArithmeticException.
		String url = imagename[position%imagename.length];
		// The default avatar is shown first so a recycled row does not show the previous entry's
		// picture while the new url is handled.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.textView1.setText(" "+info[position]);
		viewHolder.textView3.setText(myname[position]+" 说");
		viewHolder.textView2.setText("发表于："+times[position]);
		// userid is written into a hidden-purpose TextView in the row and is also what the avatar
		// tap sends.
		viewHolder.userid.setText(userid[position]);
		viewHolder.textView4.setText("回复【"+pl_count[position]+"】");
		
		// Listeners are reattached on each bind so the captured final position matches the entry
		// now shown.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent();
				intent.setClass(mContext, com.my.kongjian.my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});
		
		viewHolder.textView4.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent();
				intent.setClass(mContext, com.my.kongjian.add_yinxiang_huifu.class);
				// This extra uses the id array, while the avatar tap above sends userid under the
				// same key "idx".
				intent.putExtra("idx", id[position]);
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});
		
		
		return convertView;
	}


	
	/**
	 * Caches the row's child views; it is set as the row's tag so recycling skips findViewById.
	 */
	static class ViewHolder {
		public TextView textView1 ;
		public ImageView imageView1 ;
		public TextView textView3 ;
		public TextView textView2 ;
		public TextView textView4 ;
		public TextView userid ;
		

	}

}
