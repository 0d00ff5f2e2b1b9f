/*
 * Binds parallel arrays of posts to beltetia_list rows. A ViewHolder kept as the row's tag saves
 * the view lookups when a row is recycled; each bind shows the poster's avatar and name, the text
 * cut to 80 characters, time, like and reply counts, school and an optional picture. Tapping the
 * body opens beltetia_info with the post's idx, and tapping the avatar or name opens
 * my_kongjian_bg with the poster's userid, both started from mContext, which must be an Activity.
 */
package com.beltetia;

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
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

//校园吐槽列表的一行
public class LoaderAdapter_new extends BaseAdapter {
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Holds the holder of the row bound last; getView reassigns it on every call.
	 */
	ViewHolder viewHolder = null;
	/**
	 * Indexed by position up to mCount, so each array needs at least that many entries.
	 */
	public String[] idx, evrevex_info, image_url, photo, myname, times, userid, zan, pinglun_count, yuanxi;

	public LoaderAdapter_new(int count, Context context, String[] idx_id, String[] evrevex_info_id, String[] image_url_id,
			String[] photo_id, String[] myname_id, String[] times_id, String[] userid_id, String[] zan_id,
			String[] pinglun_count_id, String[] yuanxi_id) {
		mCount = count;
		mContext = context;
		idx = idx_id;
		evrevex_info = evrevex_info_id;
		image_url = image_url_id;
		photo = photo_id;
		myname = myname_id;
		times = times_id;
		userid = userid_id;
		zan = zan_id;
		pinglun_count = pinglun_count_id;
		yuanxi = yuanxi_id;
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return mCount;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.beltetia_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.textView7 = (TextView) convertView.findViewById(R.id.textView7);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Placeholder first so a recycled row does not show the previous avatar while the new one
		// loads.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(photo[position], viewHolder.imageView1, false);
		viewHolder.textView1.setText(myname[position]);
		// E.g. a 120-character text shows its first 80 characters plus "...".
		if (evrevex_info[position].length() > 80) {
			viewHolder.textView4.setText(evrevex_info[position].substring(0, 80) + "...");
		} else {
			viewHolder.textView4.setText(evrevex_info[position]);
		}
		viewHolder.textView2.setText("发表于：" + times[position]);
		viewHolder.textView5.setText("点赞（" + zan[position] + "）  回帖（" + pinglun_count[position] + "）");
		viewHolder.textView7.setText("学校：" + yuanxi[position]);
		// "无" marks a post without a picture, and the image view is hidden.
		if (image_url[position].equals("无")) {
			viewHolder.imageView4.setVisibility(View.GONE);
		} else {
			viewHolder.imageView4.setVisibility(View.VISIBLE);
			viewHolder.imageView4.setImageResource(R.drawable.noimg);
			mImageLoader.DisplayImage(image_url[position], viewHolder.imageView4, false);
		}

		//吐槽详情
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			// Runs on a tap on the post body; listeners are set again on every bind so a recycled
			// row opens the post at its current position.
			public void onClick(View v) {
				// The request code is Activity.RESULT_FIRST_USER, whose value is 1; the cast fails
				// if mContext is not an Activity.
				Intent intent = new Intent(mContext, beltetia_info.class);
				intent.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent, Activity.RESULT_FIRST_USER);
			}
		});
		// One listener serves both the avatar and the name.
		View.OnClickListener kongjian = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, Activity.RESULT_FIRST_USER);
			}
		};
		viewHolder.imageView1.setOnClickListener(kongjian);
		viewHolder.textView1.setOnClickListener(kongjian);
		return convertView;
	}

	static class ViewHolder {
		public ImageView imageView1, imageView4;
		public TextView textView1, textView2, textView4, textView5, textView7;
		public RelativeLayout relativeLayout2;
	}
}
