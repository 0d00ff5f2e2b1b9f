/*
 * Binds five parallel string arrays into rows of the music_list_list layout. getView inflates or
 * recycles a row, caches its views in a ViewHolder, lazily loads the cover from image_url and
 * fills the name, singer and qishu texts. A tap on a row opens music_info for that item through an
 * Activity cast, so the context must be an Activity.
 */
package com.music;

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

public class LoaderAdapter_new extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";
	private boolean mBusy = false;
	/**
	 * Row count. id, music_name, music_user and qishu each need at least this many entries.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader; 	
	public String[] id;
    public String[] music_name;
    public String[] music_user;
    public String[] qishu;
    public String[] image_url;
	/**
	 * Holder of the row bound last, replaced on each getView call.
	 */
	ViewHolder viewHolder = null;
    public LoaderAdapter_new(int count, Context context, String[] id_new, String[] music_name_new, String[] music_user_new, 
    		String[] qishu_new, String[] image_url_new)
    {
        mCount = count;
        mContext = context;
        id=id_new;       	
        music_name=music_name_new;
        music_user=music_user_new;
        qishu=qishu_new;
        image_url=image_url_new;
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

    public View getView(int position, View convertView, ViewGroup parent)
    {       
    	if (convertView == null) {
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.music_list_list, null);
        	viewHolder = new ViewHolder();
        	viewHolder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
        	viewHolder.textname = (TextView) convertView.findViewById(R.id.textname);  
        	viewHolder.texttime = (TextView)  convertView.findViewById(R.id.texttime);  
        	viewHolder.relativeLayout2=( RelativeLayout)  convertView.findViewById(R.id.relativeLayout2);
        	viewHolder.textView1=(TextView)  convertView.findViewById(R.id.textView1);  
        	viewHolder.id=(TextView) convertView.findViewById(R.id.id);  
            convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
    	
    // The cover URL wraps by position: with 4 URLs, position 9 uses index 1. image_url must not be
    // empty.
    String url1 = image_url[position%image_url.length];   
    // noimg shows until the loader replaces it, so a recycled row does not keep the previous
    // cover.
    viewHolder.imageView1.setImageResource(R.drawable.noimg);    
    mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);    
    viewHolder.textname.setText(music_name[position]);
    // Prefixes the singer label: a music_user value of "Li" shows 歌手：Li.
    viewHolder.texttime.setText("歌手："+music_user[position]);
    viewHolder.textView1.setText(qishu[position]);
    viewHolder.id.setText(id[position]);
    // Set on every bind so the recycled view opens this row's id. It starts music_info with
    // request code 1.
    viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, music_info.class);
			intent.putExtra("id", id[position]);
			((Activity) mContext).startActivityForResult(intent, 1);
		}
	});
    return convertView;
    }
    
    static class ViewHolder {
    	public TextView textname ;
    	public TextView texttime;
    	public RelativeLayout relativeLayout2;
    	public TextView textView1;
    	public TextView id;
    	public ImageView imageView1;
    }
}
