/*
 * Shows a member list from eleven parallel string arrays, one row per index up to the count passed
 * in, with an avatar loaded through ImageLoader. getView reuses rows through a tagged ViewHolder
 * and fills name, level, phone, time, qianming and two counters. A marker image is shown only when
 * the qiandao entry is "1". Tapping a row opens my_kongjian_bg for that row's id and expects a
 * result back.
 */
package com.alnetix;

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

public class LoaderAdapter1 extends BaseAdapter {
	/**
	 * Row count reported to the list. Every array except imagename must have at least this many
	 * entries, or getView throws ArrayIndexOutOfBoundsException.
	 */
	private int mCount;
	private Context mContext;
	private static final String TAG = "LoaderAdapter";
	// 表示是否正在滑行
	private boolean mBusy = false;
	public  String[]   imagename;
	public  String[]   myname;
	public  String[]   levels;
	public  String[]   phone;
	public  String[]   sex;
	public  String[]   times;	
	public  String[]   id;
	public  String  []qianming;	
	public  String  []jifen;
	public  String[]dou;
	public  String[]qiandao;
	private ImageLoader mImageLoader;
	String url1 = "";
	
	public LoaderAdapter1(int count, Context context, String[] imagename_id,String[] name_id,String[] levels_id,String[] phone_id,String[]sex_id,String[]times_id,String[]id_id,String []qianming_id,String []jifen_id,String[]dou_id,String[]qiandao_id) {
		
		
		mCount = count;
		mContext = context;
		imagename = imagename_id;
		myname = name_id;
		levels = levels_id;
		phone = phone_id;
		sex = sex_id;
		times = times_id;
		id = id_id;
		qianming = qianming_id;
		jifen = jifen_id;
		dou = dou_id;
		qiandao = qiandao_id;
		
		
		mImageLoader = new ImageLoader(context);
		


	}
	
	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public ImageLoader getImageLoader() {

		return mImageLoader;
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself, boxed as an Integer, not a row's data.
	 */
	public Object getItem(int postion) {
		return postion;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A new row is inflated and its child views are looked up once, then stored in the tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_itm_class, null);
			viewHolder = new ViewHolder();
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			
			viewHolder.textView5= (TextView) convertView
					.findViewById(R.id.textView5);
			
			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			
			viewHolder.id = (TextView) convertView
					.findViewById(R.id.id);
			
			viewHolder.imageView2 = (ImageView) convertView
					.findViewById(R.id.imageView2);

			viewHolder.textView6 = (TextView) convertView
					.findViewById(R.id.textView6);
			
			viewHolder.TextView01 = (TextView) convertView
					.findViewById(R.id.TextView01);
			
			viewHolder.textView7 = (TextView) convertView
					.findViewById(R.id.textView7);
			
			viewHolder.textView8 = (TextView) convertView
					.findViewById(R.id.textView8);
			
			viewHolder.imageView3 = (ImageView) convertView
					.findViewById(R.id.imageView3);
			
			
			
			viewHolder.relativeLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout1);
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		

		// 获取最新的图片
		String url = imagename[position % imagename.length];		
							
		// The placeholder is set first so a recycled row does not keep the previous row's avatar
		// while the new one loads. The url index wraps with modulo, so position 5 with 3 image
		// names reads index 2, and an empty imagename array throws ArithmeticException.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView2.setText(levels[position]);
		viewHolder.textView5.setText(phone[position]);
		viewHolder.textView3.setText("时间："+times[position]);
		
		viewHolder.textView6.setText("签名："+qianming[position]);
		viewHolder.TextView01.setText(jifen[position]+"个");
		viewHolder.textView7.setText(dou[position]+"颗");
		
		// Visibility is set in both branches because a recycled row may still carry the previous
		// row's state. The qiandao entries must be non-null.
		if (qiandao[position].equals("1"))
		{
			viewHolder.imageView3.setVisibility(View.VISIBLE);
		}else
		{
		viewHolder.imageView3.setVisibility(View.GONE);
		}
		
		viewHolder.id.setText(id[position]);
		
		viewHolder.imageView2.setImageResource(R.drawable.type_select_btn_nor);
		// The listener is replaced on each bind and captures position, so a tap opens the entry
		// the row currently shows.
		viewHolder.relativeLayout1.setOnClickListener(new
				 View.OnClickListener(){//创建监听
				           public void onClick(View v) {				           
								// mContext must be an Activity, since it is cast to start
								// my_kongjian_bg with request code 1, passing the row id under the
								// "idx" extra.
								Intent intent1 = new Intent(mContext,my_kongjian_bg.class);
								intent1.putExtra("idx", id[position]);
								// 为返回的结果定义一个标识，随便定义，当前定义的值是1
								((Activity) mContext).startActivityForResult(intent1, 1);
				           }
				});			
		return convertView;
	}

	/**
	 * Caches the looked-up child views of one row so rebinding only sets values.
	 */
	static class ViewHolder {
		public ImageView imageView1;
		public TextView textView1;
		public TextView textView2;
		public TextView textView5;
		public TextView textView3;
		public TextView id;
		public ImageView imageView2;
		public TextView textView6;
		public TextView TextView01;
		public TextView textView8;
		public TextView textView7;
		public ImageView imageView3;		
		RelativeLayout relativeLayout1;
	}
}
