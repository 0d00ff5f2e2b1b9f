/*
 * Turns parallel string arrays into list rows, each with an avatar, an optional picture, text, a
 * time, and hidden id and type fields. The list asks getCount for the total and getView per
 * position. getView reuses recycled rows through a ViewHolder stored as the view's tag, sends both
 * image URLs to the adapter's own ImageLoader, and fills the text views from index position.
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

public class LoaderAdapter_dongtai extends BaseAdapter {
    
    
    
    private Context mContext;
    private int mCount;
    private ImageLoader mImageLoader;
    private boolean mBusy = false;
    /**
     * Row i reads entry i of each array, so arrays indexed directly need at least getCount
     * entries. imagename and imgpo are read modulo their length.
     */
    public	String []imagename,myname,imgpo,f_info,times,id,types;
    private static final String TAG = "LoaderAdapter_"; 
	public LoaderAdapter_dongtai(int count, Context context,String[] imagename_id,String[] myname_id,String[] imgpo_id,String[] f_info_id,String[] times_id,String[] id_id,String[] types_id)  {
        mCount = count;
        mContext = context;
        imagename= imagename_id;
       myname= myname_id;
       imgpo=  imgpo_id;
       f_info= f_info_id;
       times=  times_id;
       id=id_id;
	   types=types_id;
       mImageLoader = new ImageLoader(context);
    }

     static class ViewHolder {  
    	 public TextView textView4,textView5,textView3,id,types;  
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
    public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflation and findViewById run only when no recycled row is given. Reused rows get their
		// holder back from the tag.
		if (convertView == null) {   					
			convertView = LayoutInflater.from(mContext).inflate(R.layout.class_dongtai_list, null);
            viewHolder = new ViewHolder();  
            viewHolder.textView4=(TextView)convertView.findViewById(R.id.textView4);
            viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
            viewHolder.imageView2=(ImageView)convertView.findViewById(R.id.imageView2);
            viewHolder.textView5=(TextView)convertView.findViewById(R.id.textView5);
            viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
            viewHolder.id=(TextView)convertView.findViewById(R.id.id);
            viewHolder.types=(TextView)convertView.findViewById(R.id.types);
            convertView.setTag(viewHolder);  
        }else{
            viewHolder = (ViewHolder)convertView.getTag();  
        } 

		  // Wraps both URL arrays: with 4 avatars, position 9 reads index 1. An empty array throws
		  // ArithmeticException.
		  String url=imagename[position%imagename.length];
		  String url1=imgpo[position%imgpo.length];
			
			// Resets both pictures before requesting loads, so a recycled row does not keep images
			// from its previous position.
			viewHolder.imageView1.setImageResource(R.drawable.users_photo);
			viewHolder.imageView2.setImageResource(R.drawable.noimg);
			mImageLoader.DisplayImage(url,viewHolder.imageView1, false);
			mImageLoader.DisplayImage(url1,viewHolder.imageView2, false);
		  viewHolder.textView4.setText(myname[position]);
		  
		  viewHolder.textView5.setText(f_info[position]);
		
		  viewHolder.textView3.setText("时间:"+times[position]);
		  viewHolder.id.setText(id[position]);
		  viewHolder.types.setText(types[position]);
		
		  
		  // The picture view shows only when the type is exactly "img", and is set in both
		  // branches to undo a recycled row's state. A null type throws NullPointerException.
		  if(types[position].equals("img")){
			  viewHolder.imageView2.setVisibility(View.VISIBLE);
		  }else{
			  viewHolder.imageView2.setVisibility(View.GONE);
		  }
       
     
	    
	    
	    
        return convertView;
    }
}
