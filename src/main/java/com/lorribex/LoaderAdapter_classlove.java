/*
 * Binds posts to list rows from parallel string arrays, each showing an avatar, an optional
 * picture, text, counters and a time. getView reuses recycled rows through a ViewHolder kept as
 * the view's tag, then hands both image URLs to one shared ImageLoader. It sets a click listener
 * on the counter text that starts another screen for the row's id. The hosting Context must be an
 * Activity, because the listener casts it to one to call startActivityForResult.
 */
package com.lorribex;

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
import com.evnono.xq.R;

public class LoaderAdapter_classlove extends BaseAdapter {
    
    
    
    private Context mContext;
    private int mCount;
    private ImageLoader mImageLoader;
    private boolean mBusy = false;
    /**
     * Entry i of each array belongs to row i. Arrays read by plain index need at least getCount
     * entries. imagename and imgpo are read modulo their length instead.
     */
    public	String []imagename,myname,imgpo,f_info,pinglun,love,times,id,types;
    private static final String TAG = "LoaderAdapter_classlove"; 
	public LoaderAdapter_classlove(int count, Context context,String[] imagename_id,String[] myname_id,String[] imgpo_id,String[] f_info_id,String[] pinglun_id,String[] love_id,String[] times_id,String[] id_id,String[] types_id)  {
        mCount = count;
        mContext = context;
        imagename= imagename_id;
       myname= myname_id;
       imgpo=  imgpo_id;
       f_info= f_info_id;
       pinglun=  pinglun_id;
       love=  love_id;
       times=times_id;
	   id=id_id;
	   types=types_id;
       mImageLoader = new ImageLoader(context);
    }

     static class ViewHolder {  
    	 public TextView textView4,textView5,textView2,TextView01,textView3,id,types;  
         public ImageView imageView1,imageView2;
      
     }
    
    public void setFlagBusy(boolean busy) {
        mBusy = busy;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    @Override
    public int getCount() {
        // Taken from the constructor and not derived from the arrays.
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
    ViewHolder viewHolder = null;   
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {   					
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classlove_list, null);
            viewHolder = new ViewHolder();  
            viewHolder.textView4=(TextView)convertView.findViewById(R.id.textView4);
            viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
            viewHolder.imageView2=(ImageView)convertView.findViewById(R.id.imageView2);
            viewHolder.textView5=(TextView)convertView.findViewById(R.id.textView5);
            viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
            viewHolder.TextView01=(TextView)convertView.findViewById(R.id.TextView01);
            viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
            viewHolder.id=(TextView)convertView.findViewById(R.id.id);
            viewHolder.types=(TextView)convertView.findViewById(R.id.types);
			
			
			
            
         
            
            convertView.setTag(viewHolder);  
        }else{
            viewHolder = (ViewHolder)convertView.getTag();  
        } 

		  // Both URL arrays wrap by modulo: with 2 picture URLs, position 5 reads index 1. An
		  // empty array throws ArithmeticException here.
		  String url=imagename[position%imagename.length];
		  String url1=imgpo[position%imgpo.length];
			
			// Default drawables are set first, so a reused row clears the pictures of the row it
			// last showed before new loads are requested.
			viewHolder.imageView1.setImageResource(R.drawable.users_photo);
			viewHolder.imageView2.setImageResource(R.drawable.noimg);
			mImageLoader.DisplayImage(url,viewHolder.imageView1, false);
			mImageLoader.DisplayImage(url1,viewHolder.imageView2, false);
		  viewHolder.textView4.setText(myname[position]);
		  
		  viewHolder.textView5.setText(f_info[position]);
		  viewHolder.textView2.setText("评论("+pinglun[position]+")");
		  viewHolder.TextView01.setText("喜欢("+love[position]+")");
		  viewHolder.textView3.setText("发布时间:"+times[position]);
		  viewHolder.id.setText(id[position]);
		  viewHolder.types.setText(types[position]);
		
		  
		  // Only the exact value "img" shows the picture view. Both branches are needed because
		  // recycled rows keep their old visibility.
		  if(types[position].equals("img")){
			  viewHolder.imageView2.setVisibility(View.VISIBLE);
		  }else{
			  viewHolder.imageView2.setVisibility(View.GONE);
		  }
		  // opens the comment screen for this entry
		  viewHolder.textView2.setOnClickListener(new View.OnClickListener() {
				
				// A new listener replaces the old one on every bind. This way a recycled row opens
				// the entry it now shows, which is why position is captured as final.
				@Override
				public void onClick(View v) {
					
					Intent i = new Intent();
					i=new Intent(mContext,com.obveren.pinglun.class);
					
					// The row's id goes as extra "idx". The cast requires mContext to be an
					// Activity, and request code 1 comes back to that Activity's onActivityResult.
					i.putExtra("idx",id[position]);
					  
					((Activity) mContext).startActivityForResult(i,1);
					
				}
			});
       
     
	    
	    
	    
        return convertView;
    }
}
