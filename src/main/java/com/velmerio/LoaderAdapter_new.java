/*
 * Binds parallel string arrays to list rows showing an author avatar and name, a text, an optional
 * picture, comment and like counts, a posting time, a points count, id, type and userid text, and
 * a sex icon. getView reuses rows through a ViewHolder tag, wraps the two image arrays with a
 * modulo, indexes the rest directly, and then sets the picture's visibility and the icon from the
 * row's values. Tapping the comment count opens pinglun with the row id, and tapping the avatar
 * opens my_kongjian_bg with the row's userid. Both taps use request code 1 and a slide animation
 * from API level 5, and both cast the context to Activity.
 */
package com.velmerio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;
import com.lorribex.pinglun;

public class LoaderAdapter_new extends BaseAdapter {

	private static final String TAG = "LoaderAdapter_new";
	private boolean mBusy = false;
	/**
	 * A field, so each getView call overwrites it with the holder of the row being bound.
	 */
	ViewHolder viewHolder = null;
	private Context mContext;
	private int mCount;
	public String[] imagename;
	public String[] myname;
	public String[] imgpo;
	public String[] f_info;
	public String[] pinglun;
	public String[] love;
	public String[] times;
	public String[] id;
	public String[] types;
	public String[] jifen;
	public String[] userid;
	public String[] sex;
	private ImageLoader mImageLoader;

	/**
	 * Stores every array by reference; all arrays except the two image arrays need at least count
	 * entries.
	 */
	public LoaderAdapter_new(int count, Context context, String[] image_id,
			String[] name_id, String[] imgpo_id, String[] f_info_id,
			String[] pinglun_id, String[] love_id, String[] times_id,
			String[] id_id, String[] types_id, String[] jifen_id,
			String[] userid_id, String[] sex_id) {
		mCount = count;
		mContext = context;
		imagename = image_id;
		myname = name_id;
		imgpo = imgpo_id;
		f_info = f_info_id;
		pinglun = pinglun_id;
		love = love_id;
		times = times_id;
		id = id_id;
		types = types_id;
		jifen = jifen_id;
		userid = userid_id;
		sex = sex_id;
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

		// Without a view to recycle, the layout is inflated and its children are cached in a new
		// holder set as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xinxianshi_list_quan, null);
			viewHolder = new ViewHolder();
			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.imageView2 = (ImageView) convertView
					.findViewById(R.id.imageView2);
			viewHolder.imageView4 = (ImageView) convertView
					.findViewById(R.id.imageView4);

			viewHolder.textView5 = (TextView) convertView
					.findViewById(R.id.textView5);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.TextView01 = (TextView) convertView
					.findViewById(R.id.TextView01);
			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.types = (TextView) convertView.findViewById(R.id.types);
			viewHolder.textView6 = (TextView) convertView
					.findViewById(R.id.textView6);
			viewHolder.userid = (TextView) convertView
					.findViewById(R.id.userid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The two image arrays wrap independently: with 4 avatars and 2 pictures, row 5 uses
		// avatar index 1 (5 % 4) and picture index 1 (5 % 2).
		String url = imagename[position % imagename.length];
		String url1 = imgpo[position % imgpo.length];
		// Placeholders go in before the loads, so a recycled row does not show the previous row's
		// images.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		viewHolder.imageView2.setImageResource(R.drawable.noimg);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		// The picture is requested for every row, even when imageView2 is hidden below.
		mImageLoader.DisplayImage(url1, viewHolder.imageView2, false);
		viewHolder.textView4.setText(myname[position]);
		viewHolder.textView5.setText(" " + f_info[position]);
		viewHolder.textView2.setText("评论(" + pinglun[position] + ")");
		viewHolder.TextView01.setText("喜欢(" + love[position] + ")");
		// substring(5, 16) keeps characters 5 through 15; for a value shaped like yyyy-MM-dd
		// HH:mm:ss this is MM-dd HH:mm. A string shorter than 16 characters throws.
		viewHolder.textView3
				.setText("发表于：" + times[position].substring(5, 16) + "     ");
		viewHolder.id.setText(id[position]);
		viewHolder.types.setText(types[position]);
		viewHolder.textView6.setText(jifen[position] + "个");
		viewHolder.userid.setText(userid[position]);
		// The picture is shown only when types is exactly "img"; both branches set visibility, so
		// a recycled row never keeps the previous row's setting.
		if (types[position].equals("img")) {
			viewHolder.imageView2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imageView2.setVisibility(View.GONE);
		}

		// Only these two values set an icon. Any other value clears imageView4, so a recycled
		// view shows no icon.
		if (sex[position].equals("男生")) {
			viewHolder.imageView4.setImageResource(R.drawable.ic_sex_boy);
		} else if (sex[position].equals("女生")) {
			viewHolder.imageView4.setImageResource(R.drawable.ic_sex_girl);
		} else {
			viewHolder.imageView4.setImageDrawable(null);
		}

		// Listeners are replaced on every bind, so a recycled row opens the screen for its current
		// position.
		viewHolder.textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, pinglun.class);
				intent.putExtra("idx", id[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				// Build.VERSION.SDK is the API level as a string; the slide animation is applied
				// only from level 5.
				if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
					((Activity) mContext).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});

		// Passes the row's userid as "idx" with request code 1, the same code the comment tap
		// uses.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext, my_kongjian_bg.class);
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
					((Activity) mContext).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView id;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView textView5;
		public TextView textView6;
		public TextView TextView01;
		public TextView types;
		public TextView userid;
		public ImageView imageView1;
		public ImageView imageView2;
		public ImageView imageView4;
	}
}
