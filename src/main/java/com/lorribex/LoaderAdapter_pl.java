/*
 * Shows one list row per comment from parallel arrays, with an avatar, the text, the author's
 * name, a time and a hidden user id. getView inflates or reuses a row, caches its views in a
 * ViewHolder stored as the tag, and gives the avatar URL to the adapter's ImageLoader.
 */
package com.lorribex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_pl extends BaseAdapter {
    
    
    
    private Context mContext;
    private int mCount;
    private ImageLoader mImageLoader;
    private boolean mBusy = false;
    /**
     * Row i reads entry i. All arrays except imagename need at least getCount entries, because
     * imagename is read modulo its length.
     */
    public	String []imagename,myname,info,times,userid;
    private static final String TAG = "LoaderAdapter"; 
	public LoaderAdapter_pl(int count, Context context,String[] image_id,String[] name_id,String[] info_id,String[] times_id,String[] userid_id)  {
        mCount = count;
        mContext = context;
        imagename= image_id;
       myname= name_id;
       info=  info_id;
       times= times_id;
     
       userid= userid_id;
        mImageLoader = new ImageLoader(context);
    }

     static class ViewHolder {  
    	 public TextView textView1,textView2,textView3,userid;  
         public ImageView imageView1; 
      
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
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only for a newly inflated row. Recycled rows get the holder back
		// from their tag.
		if (convertView == null) {   					
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pl_list, null);
            viewHolder = new ViewHolder();  
            viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
            viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
            viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
            viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
            viewHolder.userid=(TextView)convertView.findViewById(R.id.userid);
          
            
            convertView.setTag(viewHolder);  
        }else{
            viewHolder = (ViewHolder)convertView.getTag();  
        } 

		  // Wraps the avatar array: with 2 URLs, position 3 reads index 1. An empty array throws
		  // ArithmeticException.
		  String url=imagename[position%imagename.length];
			
			// Resets the avatar first, so a reused row does not show the previous commenter's
			// picture while the new one is requested.
			viewHolder.imageView1.setImageResource(R.drawable.users_photo);
			mImageLoader.DisplayImage(url,viewHolder.imageView1, false);
		  viewHolder.textView1.setText(info[position]);
		 
		
	
	    
		  // The name is joined with a fixed label, so a null entry shows as the text "null".
		  viewHolder.textView3.setText(myname[position]+"说：");
		  viewHolder.textView2.setText("发表于："+times[position]);
		  viewHolder.userid.setText(userid[position]);
	  
	    
	    
	    
        return convertView;
    }
}
