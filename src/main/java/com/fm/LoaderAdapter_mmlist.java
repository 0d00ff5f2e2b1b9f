/*
 * Supplies the rows of a programme list, built from parallel string arrays indexed by row
 * position. getView inflates or reuses a row and fills its text views from the arrays. It also
 * starts a lazy image load for the row picture and sets a click handler that opens fm_list_main
 * with that row's idx and type. The row count comes from the caller and is not checked against the
 * array lengths, so every array must hold at least count entries.
 */
package com.fm;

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

public class LoaderAdapter_mmlist extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";
	private ImageLoader mImageLoader;
	private int mCount;
	public String[] idxx;
	public String[] title;
	public String[] image_url;
	public String[] infoss;
	public String[] types;
	public String[] numbers;
	public String[] renqi;
	public String[] pinglun;
	private Context mContext;
	private boolean mBusy = false;

	public LoaderAdapter_mmlist(int count, Context context, String[] idxx_id,
			String[] title_id, String[] image_url_id, String[] infoss_id,
			String[] types_id, String[] numbers_id, String[] renqi_id,
			String[] pinglun_id) {
		this.mCount = count;
		this.mContext = context;
		this.idxx = idxx_id;
		this.title = title_id;
		this.image_url = image_url_id;
		this.infoss = infoss_id;
		this.types = types_id;
		this.numbers = numbers_id;
		this.renqi = renqi_id;
		this.pinglun = pinglun_id;
		// One loader per adapter; getImageLoader hands this same instance to callers.
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Items are identified only by position; the row data lives in the arrays.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its child views are looked up once; the holder stored as the
		// tag lets reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fm_mmlist_list, null);
			viewHolder = new ViewHolder();
			viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout2);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView
					.findViewById(R.id.textView5);
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The modulo keeps the index inside image_url even when position passes its length, e.g.
		// position 5 with 3 URLs reads index 2.
		String url = image_url[(position % image_url.length)];// 在listview中重复利用url图片
		// The placeholder is set before DisplayImage, so a reused row starts from the default
		// drawable rather than the previous row's picture.
		viewHolder.imageView1.setImageResource(R.drawable.ic_note_list_pic_frame_multi);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.textView1.setText(title[position]);
		// Long descriptions are cut to 45 characters plus four dots, so a 60-character text shows
		// as 49 characters.
		if (infoss[position].length() > 45) {
			viewHolder.textView2.setText(infoss[position].substring(0, 45)
					+ "....");
		} else {
			viewHolder.textView2.setText(infoss[position]);
		}
		viewHolder.textView3.setText("更新【" + numbers[position] + "】篇");
		viewHolder.textView4.setText("人气：" + renqi[position]);
		viewHolder.textView5.setText("共有 " + pinglun[position] + "条点评");
		// The listener captures the final position, not the shared holder, so each row opens its
		// own entry; rebinding a reused row replaces its old listener.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Intent();
				// mContext must be an Activity, since the click casts it to start fm_list_main
				// with request code 1.
				Intent it = new Intent(mContext, fm_list_main.class);
				it.putExtra("idx", idxx[position]);
				it.putExtra("types", types[position]);
				((Activity) mContext).startActivityForResult(it, 1);
			}
		});
		return convertView;
	}

	/**
	 * Working holder for the current getView call; it is overwritten on every call and holds no
	 * per-row state between calls.
	 */
	ViewHolder viewHolder = null;

	static class ViewHolder {
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView textView5;
		public ImageView imageView1;
		public RelativeLayout relativeLayout2;
	}

}
