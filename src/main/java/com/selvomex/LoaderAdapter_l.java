/*
 * Lists received gifts, one row per index across nine parallel string arrays. getView reuses a
 * recycled row when offered, otherwise inflates liwu_main_list and caches its views in a
 * ViewHolder tag. It then loads the sender photo through the shared ImageLoader, maps the row's
 * ids code to a gift picture and caption, fills the text fields and attaches click handlers. Both
 * clickable areas of a row open my_kongjian_bg for a result with the row's id value as the idx
 * extra, so the constructor's context must be an Activity.
 */
package com.selvomex;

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

public class LoaderAdapter_l	extends BaseAdapter 
{
	
	private static final String TAG = "LoaderAdapter";
	
	/**
	 * Row total reported to the list; arrays indexed directly by position must hold at least this
	 * many entries, or getView throws ArrayIndexOutOfBoundsException.
	 */
	private int mCount = 0;
	private Context mContext;
	private ImageLoader mImageLoader;
	private boolean mBusy=false;
	public String[] id;
	public String[] username;
	public String[] users;
	public String[] ids;
	public String[] infos;
	public String[] jifen;
	public String[] times;
    public String[] myname;
    public String[] myphoto;
	
	       
	/**
	 * Array references are kept as given, not copied; one ImageLoader is created per adapter,
	 * shared by every row and exposed through getImageLoader.
	 */
	public LoaderAdapter_l(int count, Context ctx,String[] id_id,String[] username_id,String[] users_id,String[] ids_id,String[] infos_id,String[] jifen_id,String[] times_id,String[] myname_id,String[] myphoto_id)
	{
		mCount = count;
		mContext= ctx;
		id = id_id;
		username = username_id;
		users = users_id;
		ids = ids_id;
		infos = infos_id;
		jifen = jifen_id;
		times = times_id;	
		myname = myname_id;
		myphoto = myphoto_id;

		
		mImageLoader = new ImageLoader(ctx);
	}
	 static class ViewHolder {
		 public  ImageView imageView1;
		 public  ImageView imageView2;
		 public  TextView textView1;
		 public  TextView textView2;
		 public  TextView textView3;
		 public  TextView textView4;
		 public  TextView id;
		 RelativeLayout relativeLayout1;
		 RelativeLayout relativeLayout2;
	 }
	 
	 public void setFlagBusy(boolean flag)
	 {
		 mBusy = flag;
	 }
	 
	 public ImageLoader getImageLoader()
	 {
		 return this.mImageLoader;
	 }
	 
	 public int getCount() 
	 {
		return mCount; 
	 } 
	 
	 public Object getItem(int position) 
	 {
		 return position; 
	 } 
	 
	 public long getItemId(int position) 
	 {
		return position; 
	 } 
	 
	 /**
	  * position is final so the anonymous click listeners below can capture it; each listener
	  * keeps the position of the bind that created it.
	  */
	 public View getView(final int position, View convertView, ViewGroup parent) 
	 {
		 ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.liwu_main_list, null);
	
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
				convertView.setTag(viewHolder);// 绑定ViewHolder对象

			} else {
				viewHolder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}

				// The modulo lets myphoto be shorter than the row count: with 4 photos, position 9
				// reads myphoto[1]; an empty array throws ArithmeticException.
				String url = myphoto[position % myphoto.length];	
				// The placeholder replaces a recycled row's old photo until the loader sets the
				// new one.
				viewHolder.imageView2.setImageResource(R.drawable.users_photo);
				mImageLoader.DisplayImage(url, viewHolder.imageView2, false);
				
				
				// Maps gift codes "1" to "20" to a background drawable and caption by exact string
				// match. A code outside that range sets neither, so a recycled row keeps the
				// picture and caption it last showed; a null entry throws NullPointerException.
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
							
				viewHolder.textView1.setText(myname[position]+" 【送】");  
				viewHolder.textView2.setText(" "+infos[position]);
				viewHolder.textView3.setText("接收时间："+times[position]);
				// Shows the gift code from ids, not the id value that the click handlers send.
				viewHolder.id.setText(ids[position]);
				
				
				// Listeners are set again on every bind, replacing those a recycled row carried,
				// so a click uses this bind's position. The cast needs mContext to be an Activity,
				// else the click throws ClassCastException; the result returns to that Activity's
				// onActivityResult with request code 1.
				viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener()
				 {
					 public void onClick(View v) 
					 {
					   Intent intent = new Intent();
				       intent.setClass(mContext, my_kongjian_bg.class);
				       intent.putExtra("idx", id[position]);
				       ((Activity)mContext).startActivityForResult(intent,1);
				 	 }		        	 
				 });
				
				// Same target and extra as the first area, so either part of the row opens the
				// page for id[position].
				viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener()
				 {
					 public void onClick(View v) 
					 {
					   Intent intent = new Intent();
				       intent.setClass(mContext, my_kongjian_bg.class);
				       intent.putExtra("idx", id[position]);
				       ((Activity)mContext).startActivityForResult(intent,1);
				 	 }		        	 
				 });
				
			
			

		return convertView; 
	 }
}
