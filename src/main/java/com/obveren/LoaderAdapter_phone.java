/*
 * Lists contacts from parallel arrays in rows of R.layout.list_item_phone, each with an avatar,
 * name, user ID label, phone number and sex icon. Besides binding fields, getView attaches two
 * click listeners to every row. The avatar opens the my_kongjian_bg activity for that row's id.
 * The row layout places a call when the number qualifies, or shows a toast otherwise. Both
 * listeners capture the final position and read the arrays at click time, so later changes to the
 * arrays are seen.
 */
package com.obveren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

public class LoaderAdapter_phone extends BaseAdapter{
	private Context mContext;
	private ImageLoader mImageLoader;	  
	/**
	 * Count given to the ListView. myname, user, phone, id and sex are indexed directly by
	 * position, so each needs at least this many entries.
	 */
	private int mCount;
	 private boolean mBusy = false;
	private static final String TAG="LoaderAdapter";
  	public String[] imagename;
    public String[] myname;
    public String[] phone;
    public String[] sex;
    public String[] id;
    public String[] user;
 
    
	public LoaderAdapter_phone(int count, Context c,String[] image_id,String[] name_id,String[] phone_id,String[] sex_id,String[] id_id,String[] user_id)
	{
		this.mCount = count;
		this.mContext = c;
		this.imagename=image_id;
		this.myname=name_id;
		this.phone=phone_id;
		this.sex=sex_id;
		this.id=id_id;
		this.user=user_id;
		mImageLoader = new ImageLoader(mContext);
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

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the anonymous listeners below can capture it for use when clicked.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView == null)
		{
			LayoutInflater inflater=LayoutInflater.from(mContext);
			convertView=inflater.inflate(R.layout.list_item_phone, null);
			   //使用ViewHolder优化ListView
			viewHolder=new ViewHolder();
			viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
			viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
			viewHolder.id=(TextView)convertView.findViewById(R.id.id);
			viewHolder.imageView2=(ImageView)convertView.findViewById(R.id.imageView2);
			viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
			viewHolder.relativeLayout1=(RelativeLayout)convertView.findViewById(R.id.relativeLayout1);

			//将viewHolder存储在View中（即将控件的引用添加到View中）
			convertView.setTag(viewHolder);
		}else{
			//通过getTag将存储的控件引用取出（速度更快）
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// Wraps the image index: with 4 URLs, position 9 uses index 1. An empty imagename array
		// throws ArithmeticException.
		final String url = imagename[position % imagename.length];
		// Sets the default avatar before loading, so a recycled row does not briefly show the
		// previous contact's photo.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
        viewHolder.textView1.setText(myname[position]);
        viewHolder.textView2.setText("校圈ID："+user[position]);
        viewHolder.textView3.setText("手机号码："+phone[position]);
        viewHolder.id.setText(id[position]);
        // Only an exact match with 男生 picks the boy icon; any other value picks the girl icon.
        if(sex[position].equals("男生"))
        {
        	viewHolder.imageView2.setImageResource(R.drawable.ic_sex_boy);
        }else{
        	viewHolder.imageView2.setImageResource(R.drawable.ic_sex_girl);        	
        }
        // New listeners are set on every bind and replace those left on a recycled view, so a
        // click always refers to the row currently shown.
        viewHolder.imageView1.setOnClickListener(new View.OnClickListener(){
	  	    	public void onClick(View view)
	  	    	{
	  	    		// The cast requires the adapter to be built with an Activity context,
	  	    		// otherwise ClassCastException. Request code 1 is what that activity's
	  	    		// onActivityResult receives.
	  	    		Intent intent =  new Intent();
	  	    		intent.setClass(mContext,my_kongjian_bg.class);
		  		    	intent.putExtra("idx",id[position]);
	  		    	((Activity) mContext).startActivityForResult(intent, 1);
	  	    	}
	  	    });
        viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener(){
	  	    	public void onClick(View view)
	  	    	{
	  	    		// A call is placed only if the value is not 保密 and is exactly 11 characters
	  	    		// long; a 10-character number, for example, goes to the toast.
	  	    		if(!phone[position].equals("保密")&&phone[position].length()==11)
	  	    		{
	  	    	    // ACTION_CALL dials immediately instead of opening the dialer, and Android
	  	    	    // requires the CALL_PHONE permission for it.
	  	    	    Intent myIntentDial = new Intent("android.intent.action.CALL",Uri.parse("tel:"+phone[position]));
	  	    	    mContext.startActivity(myIntentDial);
	  	    		}else{
	  	    			Toast.makeText(mContext, "此号码处于保密状态，无法进行联系！", Toast.LENGTH_LONG).show();
	  	    		}
	  	    	}
        });
		return convertView;
	}

	
	/**
	 * Views found once per inflated row and stored as its tag, including the layout that receives
	 * the call listener.
	 */
	static class ViewHolder{
		public ImageView imageView1;
		public ImageView imageView2;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView id;
		public RelativeLayout relativeLayout1;
	}
}
