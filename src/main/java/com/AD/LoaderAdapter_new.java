/*
 * Binds a set of parallel string arrays, one entry per notice, to rows of a list. Each row view is
 * inflated once and then recycled, with its child views cached in a ViewHolder kept in the view's
 * tag. On every bind the row gets a placeholder avatar and then the real one from the adapter's
 * single ImageLoader, plus its text fields and fresh click listeners. Tapping a row opens the
 * notice detail screen, and tapping the avatar or name opens the poster's profile screen. The
 * shared viewHolder field is overwritten on each getView call.
 */
package com.AD;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

public class LoaderAdapter_new extends BaseAdapter {
	
	private static final String TAG = "LoaderAdapter_new";
	
	/**
	 * Row count reported to the list. It is independent of the array lengths, so every array
	 * except photo needs at least mCount entries, or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int mCount;
	
	private Context mContext;
	
	private boolean mBusy = false;
	
	/**
	 * Holds the holder of whichever row getView bound most recently; it is reassigned on every
	 * call rather than kept per row.
	 */
	ViewHolder viewHolder = null;
	
	private MediaPlayer mediaPlayer;
	
	public String[] id, idx, ad_title, ad_info, photo,myname,username,times,userid,image_url,yuanxi;
	private ImageLoader mImageLoader;
	
	/**
	 * The arrays are stored as given and read by index in getView, so entry i of each array
	 * describes the same notice.
	 */
	public LoaderAdapter_new(int count, Context context,String[] id_id,String[] idx_id,String[] ad_title_id,String[] ad_info_id,String[] photo_id,String[] myname_id,String[] username_id,String[] times_id,String[] userid_id,String[] image_url_id,String[] yuanxi_id) {
		mCount = count;
		mContext = context;
		this.id=id_id;
		this.idx=idx_id;
		this.ad_title=ad_title_id;
		this.ad_info=ad_info_id;
		this.photo=photo_id;
		this.myname=myname_id;
		this.username=username_id;
		this.times=times_id;
		this.userid=userid_id;
		this.image_url=image_url_id;
		this.yuanxi=yuanxi_id;
		// One loader is shared by all rows and handed out through getImageLoader.
		mImageLoader = new ImageLoader(context);
	}
	
	public void setFlagBusy(boolean isBusy) {
		this.mBusy = isBusy;
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * The position itself serves as both item and id, because the row data lives in the parallel
	 * arrays.
	 */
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
		// Views are found only when no recycled row is offered; later binds of a reused row take
		// the cached holder from its tag instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ad_list_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.textView4 = (TextView)convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView)convertView.findViewById(R.id.textView5);
			viewHolder.relativeLayout2 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
			viewHolder.button2 = (Button)convertView.findViewById(R.id.button2);
			viewHolder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
			viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
			viewHolder.textView6 = (TextView)convertView.findViewById(R.id.textView6);
			viewHolder.textView7 = (TextView)convertView.findViewById(R.id.textView7);
			viewHolder.id = (TextView)convertView.findViewById(R.id.id);
			viewHolder.userid = (TextView)convertView.findViewById(R.id.userid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The index wraps, so a shorter photo array repeats: with 3 photos, position 4 uses
		// photo[1].
		final String url1 = photo[position % photo.length];
			// The placeholder is set first so that a recycled row does not show the previous
			// notice's avatar while the new image loads.
			viewHolder.imageView1.setImageResource(R.drawable.users_photo);
			mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
	
		viewHolder.textView4.setText(ad_title[position]);
		// Long text is cut: a 100-character body shows its first 80 characters plus "..." (83 in
		// all), while exactly 80 characters are shown whole.
		if (ad_info[position].length()>80) {
			viewHolder.textView5.setText(ad_info[position].substring(0, 80)+"...");
		}else{
			viewHolder.textView5.setText(ad_info[position]);
		}
		viewHolder.textView2.setText("发表于："+times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.userid.setText(userid[position]);
		viewHolder.textView7.setText("校圈ID："+username[position]);
		viewHolder.id.setText(idx[position]);
		// Visibility is set in both branches, because a recycled row may still carry the other
		// state from its last bind.
		if (image_url[position].equals("无")) {
			viewHolder.textView6.setVisibility(View.GONE);
		}else{
			viewHolder.textView6.setVisibility(View.VISIBLE);
			viewHolder.textView6.setText("[图]");
		}
		
		// Listeners are replaced on every bind so that the captured position matches the row now
		// shown, not the one the view was first made for.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// mContext must be an Activity for the cast below; the notice's idx travels under
				// the key "idx" with request code 1.
				intent = new Intent(mContext, ad_info.class);
				intent.putExtra("idx", idx[position]);
				((Activity)mContext).startActivityForResult(intent, 1);
			}
		});
		
		// The avatar and the name (textView1) both open the same profile screen, passing userid
		// under the key "idx".
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent = new Intent(mContext, my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity)mContext).startActivityForResult(intent, 1);
			}
		});
		
		viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent = new Intent(mContext, my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity)mContext).startActivityForResult(intent, 1);
			}
		});
	
		return convertView;
	}
	
	 /**
	  * Caches the child views of one row so that findViewById runs only when the row is inflated.
	  */
	 static class ViewHolder    // static主要是内部类可以被外部类调用，且不用生成外部类
	    {	
		 public ImageView imageView1;
		 public TextView textView4,textView5,textView2,textView1,textView6,textView7,id,userid;
		 public RelativeLayout relativeLayout2;
		 public Button button2;
	    }
}
