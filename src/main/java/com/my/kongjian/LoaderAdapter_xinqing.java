/*
 * Binds one list row per entry from parallel String arrays passed to the constructor. getView
 * inflates or recycles a row, reaches its child views through a ViewHolder, and fills them from
 * index position of each array. Avatars go through an ImageLoader created here. Tapping the reply
 * count or relativeLayout2 opens add_xinqing_pinglun for that entry's idd value, and the hosting
 * Activity gets the result under request code 1.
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

public class LoaderAdapter_xinqing extends BaseAdapter {

	private static final String TAG = "LoaderAdapter";
	
	/**
	 * This is the row count given to the ListView. Every array except photo is indexed directly by
	 * position, so each must hold at least mCount entries.
	 */
	private int mCount ;
	
	private Context mContext;
	
	private ImageLoader mImageLoader;

	private boolean mBusy = false ;
	
	public String[] idx ;	
	public String[] photo ;
	public String[] xinqing ;
	public String[] times ;
	public String[] pinglun ;
	public String[] idd ;
	/**
	 * The arrays are stored by reference, so later changes through the public fields show on the
	 * next getView. The context must be an Activity, because the click handlers cast it to one.
	 */
	public LoaderAdapter_xinqing(int count,Context context,String[] idx_id,String[] photo_id,String[] xinqing_id,String[] times_id,String[] pinglun_id,String[] idd_id){
		mCount  = count;
		mContext = context ;
		idx = idx_id;
		photo = photo_id ;
		xinqing = xinqing_id ;
		times = times_id ;
		pinglun = pinglun_id ;
		idd = idd_id ;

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
	 * Returns the position itself, boxed, rather than a data object; getItemId also uses the
	 * position as the id.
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
		// Only a fresh row is inflated and searched with findViewById. A recycled convertView
		// already carries its ViewHolder as its tag.
		if (convertView == null) {
			convertView= LayoutInflater.from(mContext).inflate(R.layout.xinqing_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.idd = (TextView) convertView.findViewById(R.id.idd);
			viewHolder.relativeLayout2 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		
	
		// The modulo wraps position into photo, so photo may be shorter than the other arrays.
		// With 3 photos, position 4 uses photo[1]; an empty photo array throws
		// ArithmeticException.
		String url = photo[position%photo.length];
		// The placeholder is set first so a recycled row does not keep the previous row's avatar
		// while DisplayImage handles the new url.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.textView1.setText(" "+xinqing[position]);
		viewHolder.textView3.setText("发表于："+times[position]);
		viewHolder.textView2.setText("回复【"+pinglun[position]+"】");
		viewHolder.id.setText(idx[position]);
		viewHolder.idd.setText(idd[position]);
		
		// Listeners are replaced on every bind, so each captures the current final position and
		// not the one the recycled view was first built for.
		viewHolder.textView2.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent();
				intent.setClass(mContext, com.my.kongjian.add_xinqing_pinglun.class);
				// The extra key is "idx", but its value comes from the idd array, not the idx
				// array.
				intent.putExtra("idx", idd[position]);
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});
		
		// Opens the same screen with the same extra as the reply-count tap.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent();
				intent.setClass(mContext, com.my.kongjian.add_xinqing_pinglun.class);
				intent.putExtra("idx", idd[position]);
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});
		
		return convertView;
	}


	
	/**
	 * Holds the row's child views; it is stored as the row's tag and read back when the row is
	 * recycled.
	 */
	static class ViewHolder {
		public ImageView imageView1 ;
		public TextView textView1 ;
		public TextView textView3 ;
		public TextView textView2 ;
		public TextView id ;
		public TextView idd ;
		public RelativeLayout relativeLayout2 ;
		

	}

}
