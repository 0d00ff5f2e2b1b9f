/*
 * Binds the rows of a friend list from parallel arrays passed to the constructor, one index per
 * row, with mCount rows in all. getView inflates list_friend only when no recycled view is offered
 * and caches the lookups in a ViewHolder stored as the view's tag. It then fills the text, starts
 * an avatar download through ImageLoader and attaches two click handlers. Tapping the avatar opens
 * my_kongjian_bg for that row's userid, and tapping the row opens spk_vs with its id and
 * username_y entry. The context must be an Activity, because both handlers cast it in order to
 * start the next screen.
 */
package com.evnono.xq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.alnetix.spk_vs;

public class LoaderAdapter1 extends BaseAdapter { 
	private static final String TAG = "LoaderAdapter";  
	private int mCount; 
	private Context mContext; 
    public String[] userid;
    public String[] myname;
    public String[] id;
    public String[] sex;
    public String[] xueyuan;
    public String[] imagename;
    public String[] qianming;
    public String   username;
    public String[] username_y;
    private Thread thread;
    String url1 = "";
	private boolean mBusy = false;  
	private ImageLoader mImageLoader;  
	/**
	 * count sets the number of rows. The name, sex, school, signature, id, userid and username_y
	 * arrays are read directly at each position, so each of them must hold at least count entries.
	 */
	public LoaderAdapter1(int count, Context context,String[] image_id,String[] name_id,String[] sex_id,String[] id_id,String[] xueyuan_id,String[] qianming_id,String[] userid_id,String[] username_id_y,String username_id) { 
		mCount = count; 
		mContext = context; 
		imagename=image_id;
		myname=name_id;
		xueyuan=xueyuan_id;
		qianming=qianming_id;
		sex=sex_id;
		userid=userid_id;
		username_y=username_id_y;
		id=id_id;
		username=username_id;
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
	 * Returns the position itself rather than any row data.
	 */
	public Object getItem(int position) { 
		return position; 
	} 
	public long getItemId(int position) { 
		return position; 
	} 
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
		if (convertView == null) { 
 			convertView = LayoutInflater.from(mContext).inflate(  
					R.layout.list_friend, null); 
			
			viewHolder = new ViewHolder(); 
			viewHolder.textView1 = (TextView) convertView 
					.findViewById(R.id.textView1); 
			viewHolder.imageView1 = (ImageView) convertView 
					.findViewById(R.id.imageView1); 
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2); 
			viewHolder.textView4 = (TextView) convertView 
					.findViewById(R.id.textView4);
			viewHolder.id = (TextView) convertView 
					.findViewById(R.id.id);
			viewHolder.userid = (TextView) convertView 
					.findViewById(R.id.userid);
			viewHolder.username = (TextView) convertView 
					.findViewById(R.id.username);
			viewHolder.textView6 = (TextView) convertView 
					.findViewById(R.id.textView6);
			viewHolder.relativeLayout1 = (RelativeLayout) convertView  
					.findViewById(R.id.relativeLayout1);
			// 设置控件集到convertView 
			convertView.setTag(viewHolder); 
		} else { 
			viewHolder = (ViewHolder) convertView.getTag(); 
		} 
		// Only the image array wraps with a modulo: with 3 URLs, row 4 uses index 4 % 3 = 1.
		String url = imagename[position % imagename.length]; 
		// The default photo goes in first so that a recycled view doesn't keep showing the
		// previous row's picture while the new one loads.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo); 
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false); 
		viewHolder.textView1.setText(myname[position]); 
		viewHolder.textView2.setText("性别："+sex[position]); 
		viewHolder.textView4.setText("学校："+xueyuan[position]); 
		viewHolder.textView6.setText("【签名】"+qianming[position]); 
		viewHolder.id.setText(id[position]); 
		// The listeners are replaced on every bind because each one captures the current position.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener(){  
            public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mContext, my_kongjian_bg.class);
				i.putExtra("idx",userid[position]);
				((Activity) mContext).startActivityForResult(i, 1);	
			}
		});
		viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener(){  
            public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mContext, spk_vs.class);
				i.putExtra("idx",id[position]);
				i.putExtra("myfriend",username_y[position]);
				((Activity) mContext).startActivityForResult(i, 1);	 
			}
		});
		return convertView; 
	} 
	Handler handler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) { 
		} 
	};
	/**
	 * The userid and username views are looked up, but getView never writes to them.
	 */
	static class ViewHolder { 
		public TextView textView1;
		public ImageView imageView1; 
		public TextView textView2; 
		public TextView textView4; 
		public TextView textView6; 
		public TextView id;  
		public TextView userid;
		public TextView username; 
		public RelativeLayout relativeLayout1;
	}   
}
