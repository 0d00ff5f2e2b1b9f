/*
 * Feeds a list with rows built from parallel string arrays in the liwu_main_list layout, where the
 * row at position N shows entry N of each array it reads. getView loads the sender photo through
 * the adapter's single ImageLoader and turns the ids code into a picture and label. It also makes
 * both clickable areas of the row open my_kongjian_bg. getCount returns the count given to the
 * constructor, so myname, infos, times, ids and id must each hold at least that many entries.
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

public class LoaderAdapter extends BaseAdapter {
	private static final String TAG = "LoaderAdapter";
	private boolean mBusy = false;
	private int mCount;
	private Context mContext;
	public String[] id;
	public String[] username;
	public String[] users;

	public String[] ids;
	public String[] infos;
	public String[] jifen;

	public String[] times;
	public String[] myname;
	public String[] myphoto;

	private ImageLoader mImageLoader;

	/**
	 * Keeps the caller's array references without copying them. Changes the caller makes to those
	 * arrays later show up the next time rows are bound. count alone decides how many rows the
	 * list asks for and is never checked against the array lengths.
	 */
	public LoaderAdapter(int count, Context context, String[] id, String[] username, String[] users, String[] ids, String[] infos, String[] jifen, String[] times, String[] myname, String[] myphoto) {

		mCount = count;
		mContext = context;
		this.id = id;
		this.username = username;
		this.users = users;
		this.ids = ids;
		this.infos = infos;
		this.jifen = jifen;

		this.times = times;
		this.myname = myname;
		this.myphoto = myphoto;

		// One ImageLoader is built per adapter from the same context, and getImageLoader hands out
		// this same instance.
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean flag) {
		this.mBusy = flag;
	}

	public ImageLoader getImageLoader() {
		return this.mImageLoader;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position boxed as an Integer rather than row data, and getItemId returns the
	 * position too, so an item's id follows its place in the list.
	 */
	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available. The layout is then inflated, its
		// child views are looked up once, and they are cached in a ViewHolder stored as the view's
		// tag. A recycled row reads that tag back instead of calling findViewById again.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.liwu_main_list, null);
			viewHolder = new ViewHolder();

			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);

			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The photo index wraps with modulo, so myphoto may be shorter than count: with 5 URLs,
		// position 7 reads index 2. An empty myphoto makes the modulo throw ArithmeticException.
		String url = myphoto[position % myphoto.length];

		// The default picture is set first so that a recycled row stops showing the previous row's
		// photo before DisplayImage handles this one.
		viewHolder.imageView2.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView2, false);

		// The code is compared as text with equals, so "01" or " 1" matches nothing. Codes 1 to 20
		// each set a picture and a fixed label. Any other code leaves imageView1 and textView4
		// untouched, so a recycled row keeps the previous row's values there. A null entry throws
		// NullPointerException.
		if (ids[position].equals("1")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.shengri);
			viewHolder.textView4.setText("生日快乐");
		} else if (ids[position].equals("2")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.xianhua);
			viewHolder.textView4.setText("鲜花");
		} else if (ids[position].equals("3")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.xin);
			viewHolder.textView4.setText("爱你的心");
		} else if (ids[position].equals("4")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.qianzhihe);
			viewHolder.textView4.setText("千纸鹤心愿");
		} else if (ids[position].equals("5")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.sun);
			viewHolder.textView4.setText("早上好");
		} else if (ids[position].equals("6")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.jiezhi);
			viewHolder.textView4.setText("心心相连");
		} else if (ids[position].equals("7")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.baozhang);
			viewHolder.textView4.setText("海的宝藏");
		} else if (ids[position].equals("8")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.qian);
			viewHolder.textView4.setText("私房钱");
		} else if (ids[position].equals("9")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.love1);
			viewHolder.textView4.setText("情人节");
		} else if (ids[position].equals("10")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.qingshu);
			viewHolder.textView4.setText("情书");
		} else if (ids[position].equals("11")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.ma);
			viewHolder.textView4.setText("马年行大运");
		} else if (ids[position].equals("12")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.kafei);
			viewHolder.textView4.setText("咖啡");
		} else if (ids[position].equals("13")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.zhongguo);
			viewHolder.textView4.setText("我的中国心");
		} else if (ids[position].equals("14")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.chinaz6);
			viewHolder.textView4.setText("请你吃包子");
		} else if (ids[position].equals("15")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.chinaz5);
			viewHolder.textView4.setText("黯然销魂面");
		} else if (ids[position].equals("16")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.cry);
			viewHolder.textView4.setText("伤心表情");
		} else if (ids[position].equals("17")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.cool);
			viewHolder.textView4.setText("得意表情");
		} else if (ids[position].equals("18")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.love2);
			viewHolder.textView4.setText("好色表情");
		} else if (ids[position].equals("19")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.slobber);
			viewHolder.textView4.setText("口水表情");
		} else if (ids[position].equals("20")) {
			viewHolder.imageView1.setBackgroundResource(R.drawable.fire);
			viewHolder.textView4.setText("发怒表情");
		}
		viewHolder.textView1.setText(myname[position] + " 【送】");
		viewHolder.textView2.setText(" " + infos[position]);
		viewHolder.textView3.setText("接收时间：" + times[position]);
		viewHolder.id.setText(ids[position]);

		// Listeners are replaced on every bind so each one captures this call's position. Both
		// areas start my_kongjian_bg with request code 1 and pass the entry from id, not ids, as
		// the idx extra. mContext must be an Activity, or the cast throws ClassCastException.
		viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent aboutIntent = new Intent();
				aboutIntent.setClass(mContext, my_kongjian_bg.class);
				aboutIntent.putExtra("idx", id[position]);
				((Activity) mContext).startActivityForResult(aboutIntent, 1);
			}
		});

		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent aboutIntent = new Intent();
				aboutIntent.setClass(mContext, my_kongjian_bg.class);
				aboutIntent.putExtra("idx", id[position]);
				((Activity) mContext).startActivityForResult(aboutIntent, 1);
			}
		});
		return convertView;
	}

	static class ViewHolder {

		public ImageView imageView1;
		public ImageView imageView2;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView id;
		RelativeLayout relativeLayout1;
		RelativeLayout relativeLayout2;
	}
}
