/*
 * Feeds a list from four parallel arrays, one row per position, showing a title and summary beside
 * a lazily loaded image. getView reuses recycled row views through a ViewHolder kept in the view's
 * tag, colors the title text by matching it against ten fixed titles, and attaches a click
 * listener that opens the activity tied to that same title. The title string is therefore both the
 * label and the routing key: the color chain and the click chain test the same ten strings, in
 * slightly different orders, so adding a section takes a branch in both.
 */
package com.quatatro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_nh extends BaseAdapter {
	/**
	 * Holder of whichever row is being bound; getView reassigns it on every call, so no state
	 * passes between rows through it.
	 */
	ViewHolder viewHolder = null;
	private int mCount;
	private Context mContext;
    public String[] id;
	public String[] title;
	public String[] infos;
	public String[] image_url;
	public LoaderAdapter_nh(int count, Context context,String[] id_id,String[] title_id,String[] infos_id,String[] image_url_id) {
		this.mCount = count;
		mContext = context;
		id=id_id;
		title=title_id;
		infos=infos_id;
		image_url = image_url_id;
		// One ImageLoader is shared by all rows, and getImageLoader exposes that same instance to
		// callers.
		mImageLoader = new ImageLoader(context);
	}
	private ImageLoader mImageLoader ;
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		// The size is the caller's count, so title and infos must each have at least that many
		// entries, while image URLs wrap by modulo.
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Both item and id are just the position; nothing is looked up in the arrays.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when the list offers no view to recycle; after that, the holder in the
			// tag gives the child views without another search.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.nh_main_list, null);
			viewHolder = new ViewHolder();
			viewHolder.textView2= (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView4= (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.relativeLayout2=(RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			convertView.setTag(viewHolder);
		} else	viewHolder = (ViewHolder) convertView.getTag();
		
		// The image index wraps: position 4 with three URLs reads entry 4 % 3 = 1, and an empty
		// URL array makes the modulo throw ArithmeticException.
		String url = image_url[position%image_url.length];
		// The placeholder is set before loading starts so a recycled row does not keep showing the
		// previous row's image.
		viewHolder.imageView1.setImageResource(R.drawable.noimg);
		mImageLoader.DisplayImage(url,  viewHolder.imageView1, false);
		
		// equals is called on the title, so a null entry throws NullPointerException; a title
		// outside these ten leaves the color untouched, so a recycled row keeps whatever color its
		// previous title set.
		if (title[position].equals("节操笑话")){
			viewHolder.textView4.setTextColor(Color.parseColor("#C94BEC"));
		} else if(title[position].equals("内涵图")){
			viewHolder.textView4.setTextColor(Color.parseColor("#97662E"));
		} else if(title[position].equals("妖妖小精")){
			viewHolder.textView4.setTextColor(Color.parseColor("#FE3293"));
		} else if(title[position].equals("小明明漫画")){
			viewHolder.textView4.setTextColor(Color.parseColor("#FE491A"));
		} else if(title[position].equals("好想来一发")){
			viewHolder.textView4.setTextColor(Color.parseColor("#BA6BA3"));
		} else if(title[position].equals("内涵段子")){
			viewHolder.textView4.setTextColor(Color.parseColor("#363636"));
		} else if(title[position].equals("世说新语")){
			viewHolder.textView4.setTextColor(Color.parseColor("#2FC03F"));
		} else if(title[position].equals("冷笑话")){
			viewHolder.textView4.setTextColor(Color.parseColor("#1C1C1C"));
		} else if(title[position].equals("脑筋急转弯")){
			viewHolder.textView4.setTextColor(Color.parseColor("#008732"));
		} else if(title[position].equals("心灵鸡汤")){
			viewHolder.textView4.setTextColor(Color.parseColor("#FA6A67"));
		} 
		// The text is set after the color; both come from the same title entry.
		viewHolder.textView4.setText(title[position]);
		viewHolder.textView2.setText(" "+infos[position]);
		
		// The listener captures this call's position and is replaced on each bind, so a recycled
		// row routes by its current title.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each branch starts a different activity for a result with request code 1,
				// delivered to mContext, which the cast requires to be an Activity; a title
				// matching no branch makes the tap do nothing, and no extras are sent.
				if (title[position].equals("节操笑话")){
					Intent intent = new Intent();
					intent = new Intent(mContext,jiecaoxiaohua.class);
					((Activity) mContext).startActivityForResult(intent, 1);
				} else if(title[position].equals("内涵图")){
					Intent intent = new Intent();
					intent = new Intent(mContext,neihantu.class);
					((Activity) mContext).startActivityForResult(intent, 1);
				} else if(title[position].equals("妖妖小精")){
					Intent intent = new Intent();
					intent = new Intent(mContext,yaoyao.class);
					((Activity) mContext).startActivityForResult(intent, 1);
				} else if(title[position].equals("小明明漫画")){
					Intent intent = new Intent();
					intent = new Intent(mContext,xiaoming.class);
					((Activity) mContext).startActivityForResult(intent, 1);
				} else if(title[position].equals("好想来一发")){
					Intent intent = new Intent();
					intent = new Intent(mContext,yifa.class);
					((Activity) mContext).startActivityForResult(intent, 1);
				} else if(title[position].equals("世说新语")){
					Intent intent = new Intent();
					intent = new Intent(mContext,woool.class);
					((Activity) mContext).startActivityForResult(intent, 1);
				} else if(title[position].equals("内涵段子")){
					Intent intent = new Intent();
					intent = new Intent(mContext,duanzi.class);
					((Activity) mContext).startActivityForResult(intent, 1);
				} else if(title[position].equals("冷笑话")){
					Intent intent = new Intent();
					intent = new Intent(mContext,lengxiaohua.class);
					((Activity) mContext).startActivityForResult(intent, 1);
				} else if(title[position].equals("心灵鸡汤")){
					Intent intent = new Intent();
					intent = new Intent(mContext,jitang.class);
					((Activity) mContext).startActivityForResult(intent, 1);
				} else if(title[position].equals("脑筋急转弯")){
					Intent intent = new Intent();
					intent = new Intent(mContext,jizhuanwan.class);
					((Activity) mContext).startActivityForResult(intent, 1);
				} 
			}
		});
		
		return convertView;
	}

	/**
	 * Caches the four child views a row needs, so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
	    public TextView textView2;
	    public TextView textView4;
		public ImageView imageView1;
	    RelativeLayout relativeLayout2;
	}
}
