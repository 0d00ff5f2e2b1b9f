/*
 * Binds one job seeker per row into the qiuzhi_list layout from parallel string arrays. It loads
 * the avatar through ImageLoader and opens my_kongjian_bg for that user when the avatar or name is
 * tapped. Row i reads index i of every array, and the row count is the separate count argument.
 */
package com.zendenor;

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
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

//求职的人：头像、名字、性别、想做的工作、特长、要求、电话；点头像或名字进他的空间
public class LoaderAdapter_qiuzhi extends BaseAdapter {
	/**
	 * Arrays are kept by reference. Each must hold at least count entries, or getView throws for
	 * positions beyond its end.
	 */
	public String[] qiuzhi_phone, qiuzhi_name, qiuzhi_techang, qiuzhi_yaoqiu, qiuzhi_job, usernam, myname, sex, userid, photo;
	private ImageLoader mImageLoader;
	private int mCount;
	private Context mContext;

	public LoaderAdapter_qiuzhi(int count, Context context, String[] qiuzhi_phone_id, String[] qiuzhi_name_id, String[] qiuzhi_techang_id,
			String[] qiuzhi_yaoqiu_id, String[] qiuzhi_job_id, String[] usernam_id, String[] myname_id, String[] sex_id,
			String[] userid_id, String[] photo_id) {
		mCount = count;
		mContext = context;
		qiuzhi_phone = qiuzhi_phone_id;
		qiuzhi_name = qiuzhi_name_id;
		qiuzhi_techang = qiuzhi_techang_id;
		qiuzhi_yaoqiu = qiuzhi_yaoqiu_id;
		qiuzhi_job = qiuzhi_job_id;
		usernam = usernam_id;
		myname = myname_id;
		sex = sex_id;
		userid = userid_id;
		photo = photo_id;
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		// Returns the count given to the constructor, not any array length.
		return mCount;
	}

	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than row data.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused, so every field below is set again for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.qiuzhi_list, null);
		}
		ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
		TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
		// The placeholder is set first so a recycled row does not keep the previous user's photo
		// while the new one loads.
		imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(photo[position], imageView1, false);
		textView1.setText(myname[position] + "（" + sex[position] + "）");
		((TextView) convertView.findViewById(R.id.textView2)).setText("求职：" + qiuzhi_job[position] + "    姓名：" + qiuzhi_name[position]);
		((TextView) convertView.findViewById(R.id.textView3)).setText("特长：" + qiuzhi_techang[position]);
		((TextView) convertView.findViewById(R.id.textView4)).setText("要求：" + qiuzhi_yaoqiu[position]);
		((TextView) convertView.findViewById(R.id.textView5)).setText("联系电话：" + qiuzhi_phone[position]);
		((TextView) convertView.findViewById(R.id.userid)).setText(userid[position]);
		// Each call installs a fresh listener bound to this position, replacing the one left on
		// the view from its previous row.
		View.OnClickListener kongjian = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, my_kongjian_bg.class);
				// The target receives the user id under the key idx and is started for result with
				// request code 1. mContext must be an Activity for the casts below.
				intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
				((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		};
		imageView1.setOnClickListener(kongjian);
		textView1.setOnClickListener(kongjian);
		return convertView;
	}
}
