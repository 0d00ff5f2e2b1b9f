/*
 * Binds parallel string arrays into rows of the mic_list_list layout and adds deletion. getView
 * caches the row views in a ViewHolder, fills the texts, lazily loads the row picture and wires
 * taps that open the item, the user page or the comments. A long press calls confirmDelete. On
 * confirmation, confirmDelete runs del_music on a worker thread. It then goes back to the UI
 * thread to reopen the music list, finish the current activity and toast the outcome. Every tap,
 * the dialog and the restart cast the context, so it has to be an Activity.
 */
package com.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

public class LoaderAdapter_my extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";
	private boolean mBusy = false;
	/**
	 * Row count. Every array except image_url must have at least this many entries.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Entry i of each array describes row i. The listeners and the long press read the arrays when
	 * pressed, not when bound.
	 */
	public String[] id;
    public String[] music_name;
    public String[] music_user;
    public String[] myname;
    public String[] pinglun;
    public String[] image_url;
    public String[] userid;
	/**
	 * Holder of the most recently bound row, overwritten on each getView call.
	 */
	ViewHolder viewHolder = null;

	public LoaderAdapter_my(int count, Context context, String[] id_new, String[] music_name_new,
			String[] music_user_new, String[] myname_new, String[] pinglun_new,
    		 String[] image_url_new, String[] userid_new)

    {
        mCount = count;
        mContext = context;
        id=id_new;       	
        music_name=music_name_new;
        music_user=music_user_new;
        myname=myname_new;
        pinglun=pinglun_new;
        image_url=image_url_new;
        userid=userid_new;
        mImageLoader = new ImageLoader(context);
    }

    public void setFlagBusy(boolean busy)
    {
        mBusy = busy;
    }
    
    public ImageLoader getImageLoader()
    {
    	return mImageLoader;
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
     * position is final so the anonymous listeners below can capture it.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {       
        if (convertView == null)
        {
        	// Only new row views are inflated and searched. Recycled ones bring their holder in
        	// the tag.
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.mic_list_list, null);
        	viewHolder = new ViewHolder();
        	viewHolder.ImageView01=(ImageView) convertView.findViewById(R.id.ImageView01);
        	viewHolder.textname = (TextView) convertView.findViewById(R.id.textname);  
        	viewHolder.texttime = (TextView)  convertView.findViewById(R.id.texttime);  
        	viewHolder.relativeLayout2=( RelativeLayout)   convertView.findViewById(R.id.relativeLayout2);  
        	viewHolder.textView1=(TextView)   convertView.findViewById(R.id.textView1);  
        	viewHolder.textView6=(TextView)   convertView.findViewById(R.id.textView6);  
        	viewHolder.id=(TextView)   convertView.findViewById(R.id.id);
        	convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
    // URLs wrap around: with 2 URLs, position 5 uses index 1. image_url must not be empty.
    String url1 = image_url[position%image_url.length];
	// The placeholder shows until the loader replaces it, so a recycled row does not keep the old
	// picture.
	viewHolder.ImageView01.setImageResource(R.drawable.users_photo);
    mImageLoader.DisplayImage(url1, viewHolder.ImageView01, false);    
    viewHolder.textname.setText(music_name[position]);
    viewHolder.texttime.setText(music_user[position]);
    viewHolder.textView1.setText(myname[position]);
    // Comment count label: a pinglun value of "12" gives 评论(12).
    viewHolder.textView6.setText("评论("+pinglun[position]+")");
    viewHolder.id.setText(id[position]);
    // Listeners are reattached on every bind so a recycled view acts for its new position. All
    // taps use request code 1.
    viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, mymusic_info.class);
			intent.putExtra("id", id[position]);
			((Activity) mContext).startActivityForResult(intent, 1);
		}
	});
    // The picture and the name open the user page with userid under "idx". The comment label below
    // sends the item id under the same key.
    viewHolder.ImageView01.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, my_kongjian.class);
			intent.putExtra("idx", userid[position]);			
			((Activity) mContext).startActivityForResult(intent, 1);
		}
	});
    viewHolder.textView1.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, my_kongjian.class);
			intent.putExtra("idx", userid[position]);			
			((Activity) mContext).startActivityForResult(intent, 1);
		}
	});
    viewHolder.textView6.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, mymusic_pinglun.class);
			intent.putExtra("idx", id[position]);			
			((Activity) mContext).startActivityForResult(intent, 1);
		}
	});
    // a long press offers to delete the item
    viewHolder.relativeLayout2.setOnLongClickListener(new View.OnLongClickListener() {		
		@Override
		public boolean onLongClick(View arg0) {
			// Passes the single item id for this row, read from the id array at press time.
			confirmDelete(id[position]);
			
			// Returning true consumes the long press so the row click does not also fire.
			return true;
		}
	});
    return convertView;
    }

    
    // asks for confirmation, deletes the track and reopens the music list
    public void confirmDelete(final String id){
		// Inside this method, id is the one item id and shadows the id array field. Either button
		// closes the dialog on its own.
		new AlertDialog.Builder(mContext)
		.setTitle("确定要删除 吗？")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton("删除", new DialogInterface.OnClickListener()
		{ 
			public void onClick(DialogInterface dialog, int which) {
				// del_music is called on a plain new music_list instance that is never started as
				// an activity.
				// The request is sent off the UI thread, and the list reopens once it has been answered.
				final com.zalmevex.music_list m = new com.zalmevex.music_list();
				new Thread(new Runnable() {
					public void run() {
						// Runs on the worker thread. Its boolean result is the only thing handed
						// to the UI runnable, which does all the view and activity work.
						final boolean ok = m.del_music(id);	
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								// The list reopens whether or not the delete succeeded; only the
								// toast text differs.
								Intent intent = new Intent();
								intent.setClass(mContext, com.zalmevex.music_list.class);
								((Activity) mContext).startActivity(intent);
								((Activity) mContext).finish();
								((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								// A true result shows the success text; false shows the retry
								// text.
								Toast.makeText(mContext, ok ? "删除成功！" : "删除失败，请重试！", Toast.LENGTH_LONG).show();
							}
						});
					}
				}).start();
			}
		} 
		) 
		.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{ 
			// Cancel needs no action, since the dialog closes itself.
			@Override
			public void onClick(DialogInterface dialog, int which) { 
			} 
		}) .show();
	}
    static class ViewHolder {
    	public ImageView ImageView01 ;
    	public TextView textname ;
    	public TextView texttime;
    	public RelativeLayout relativeLayout2;
    	public TextView textView1;
    	public TextView textView6;
    	public TextView id;
    }
}
