/*
 * Adapts parallel string arrays, where index i describes row i, into rows of the qiugou_list_list
 * layout. getView reuses rows through a ViewHolder tag, fills the text and photo from the arrays
 * at the row's position, and attaches click listeners that capture that position. Each listener
 * calls startActivityForResult with request code 1 and an "idx" extra, so mContext must be an
 * Activity. Rows here have no long-press delete.
 */
package com.cytebex;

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

/**
 * Uses the same parallel-array layout as LoaderAdapter_cytebex, for the jiaohuan list. Rows carry
 * no image or voice tag. They show username and a "发表于" prefix before times.
 */
public class LoaderAdapter_jiaohuan extends BaseAdapter {

	private static final String TAG = "LoaderAdapter_new";
	private boolean mBusy = false;

	ViewHolder viewHolder = null;

	/**
	 * Except for photo, each array is indexed directly by position and must hold at least mCount
	 * entries.
	 */
	public String[] number, photo,id,cytebex_title,cytebex_info,cytebex_money,
	times,idx,pinglun_count,myname,username,userid,yuanxi;
	
    private ImageLoader mImageLoader;
	private int mCount;
	private Context mContext;

	private MediaPlayer mediaPlayer;

	/**
	 * Caches the child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {

		public TextView userid, id, textView1,textView2, textView3
		,textView4,textView5,textView9,textView7;

		public ImageView imageView1,icon;

		public Button button2;

		public RelativeLayout relativeLayout2;

	}

	/**
	 * The arrays are stored by reference without copying, and count is not checked against their
	 * lengths.
	 */
	public LoaderAdapter_jiaohuan(
			int count, Context context,
			String[] number_id,
			String[] id_id,
			String[] idx_id,
			String[] cytebex_title_id,
			String[] cytebex_info_id,
			String[] cytebex_money_id,
			String[] photo_id,
			String[] myname_id,
			String[] username_id,
			String[] times_id,
			String[] userid_id,
			String[] pinglun_count_id,
			String[] yuanxi_id
	) {
		mCount = count;
		mContext = context;
		number=number_id;
		id=id_id;
		idx=idx_id;
		cytebex_title=cytebex_title_id;
		cytebex_info=cytebex_info_id;
		cytebex_money=cytebex_money_id;
		photo=photo_id;
		myname=myname_id;
		username=username_id;
		times=times_id;
		userid=userid_id;
		pinglun_count=pinglun_count_id;
		yuanxi=yuanxi_id;

		// One loader per adapter, also returned by getImageLoader.
		mImageLoader = new ImageLoader(context);
		
	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		// The row count is the constructor's count argument, independent of the array lengths.
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// The position doubles as both the item and its id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when the list offers no recycled view; otherwise the holder
		// is read back from the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.qiugou_list_list, null);

			viewHolder = new ViewHolder();

			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.relativeLayout2 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
			viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);

			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView9 = (TextView) convertView.findViewById(R.id.textView9);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView7 = (TextView) convertView.findViewById(R.id.textView7);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);
			
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// photo cycles through its entries by modulo: with 2 photos, row 3 gets photo[1]. An empty
		// photo array throws ArithmeticException.
		String url1 = photo[position % photo.length];	
		// The placeholder is set before DisplayImage is called, so a reused row does not show the
		// previous poster's photo.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
		
		viewHolder.textView4.setText(cytebex_title[position]);
		// Descriptions longer than 40 characters are cut to their first 40 plus "..."; for
		// example, 45 characters become 43.
		if(cytebex_info[position].length() > 40){
			viewHolder.textView5.setText(cytebex_info[position].substring(0,40)+"...");
		}else{
			viewHolder.textView5.setText(cytebex_info[position]);
		}
		// username is shown here with a prefix, while myname below fills the clickable name field.
		viewHolder.textView7.setText("校圈ID："+username[position]);
		viewHolder.textView2.setText("发表于："+times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView9.setText("价格："+cytebex_money[position]);
		viewHolder.textView3.setText("回复("+pinglun_count[position]+")");
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(idx[position]);
		
		
		// A tap anywhere on the row body opens jiaohuan_info for this post's idx.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setClass(mContext, jiaohuan_info.class);
				intent1.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent1, 1);
			}
	        
		});

		// Both the photo and the name open my_kongjian_bg for the poster's userid. In
		// LoaderAdapter_cytebex the photo opens my_kongjian instead.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setClass(mContext, my_kongjian_bg.class);
				intent1.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent1, 1);
			}
	        
		});
		
		viewHolder.textView1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setClass(mContext, my_kongjian_bg.class);
				intent1.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent1, 1);
				
			}
	        
		});
		
		// Tapping the reply count opens jiaohuan_huifu, passing the post's idx rather than the
		// user's id.
		viewHolder.textView3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setClass(mContext, jiaohuan_huifu.class);
				intent1.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent1, 1);
				
			}
	        
		});
		
		// The same view is returned whether it was inflated or reused; only its contents and
		// listeners change.
		return convertView;
	}

	
}
