/*
 * Feeds a list widget one row per user entry, drawn from parallel string arrays that the
 * constructor keeps by reference. The list calls getCount for the row total and getView for each
 * visible position. getView inflates a new row or reuses a recycled one, caches its child views in
 * a ViewHolder stored as the view's tag, then fills them from index position of each array. Avatar
 * URLs go to one ImageLoader created per adapter, which getImageLoader also exposes.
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

public class LoaderAdapter extends BaseAdapter {
    
    
    
    private Context mContext;
    /**
     * Row total reported to the list. It is never checked against the arrays, so every array read
     * with a plain index must hold at least this many entries.
     */
    private int mCount;
    private ImageLoader mImageLoader;
    private boolean mBusy = false;
    /**
     * Parallel arrays where entry i of each describes row i. They are public and read on every
     * bind, so replacing one affects only rows bound after that.
     */
    public	String []imagename,myname,levels,phone,sex,times,id,qianming,jifen,dou,qiandao;
    private static final String TAG = "LoaderAdapter"; 
	public LoaderAdapter(int count, Context context,String[] imagename_id,String[] myname_id,String[] levels_id,String[] phone_id,String[] sex_id,String[] times_id,String[] id_id,String[] qianming_id,String[] jifen_id,String[] dou_id,String[] qiandao_id)  {
        mCount = count;
        mContext = context;
        imagename= imagename_id;
       myname= myname_id;
       levels=  levels_id;
       phone=   phone_id;
       sex= sex_id;
       times= times_id;
       id=id_id;
       qianming=qianming_id;
	   jifen=jifen_id;
	   dou=dou_id;
	   qiandao=qiandao_id;
       mImageLoader = new ImageLoader(context);
    }

     /**
      * Holds the child views found once per inflated row, so rebinding a recycled row does not
      * repeat findViewById.
      */
     static class ViewHolder {  
    	 public TextView textView1,textView2,textView3,textView5,id,textView6,TextView01,textView7,textView8;  
         public ImageView imageView1,imageView2,imageView3; 
      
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
		// A null convertView means the list has no recycled row to offer, so a row is inflated and
		// its holder built; otherwise the holder saved with setTag is taken back.
		if (convertView == null) {   					
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_itm_class, null);
            viewHolder = new ViewHolder();  
            viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
            viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
            viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
            viewHolder.textView5=(TextView)convertView.findViewById(R.id.textView5);
            viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
            viewHolder.id=(TextView)convertView.findViewById(R.id.id);
            viewHolder.imageView2=(ImageView)convertView.findViewById(R.id.imageView2);
            viewHolder.textView6=(TextView)convertView.findViewById(R.id.textView6);
            viewHolder.TextView01=(TextView)convertView.findViewById(R.id.TextView01);
            viewHolder.textView7=(TextView)convertView.findViewById(R.id.textView7);
            viewHolder.textView8=(TextView)convertView.findViewById(R.id.textView8);
            viewHolder.imageView3=(ImageView)convertView.findViewById(R.id.imageView3);
          
            
            convertView.setTag(viewHolder);  
        }else{
            viewHolder = (ViewHolder)convertView.getTag();  
        } 

		  // The modulo wraps the avatar array, so it may be shorter than the row count: with 3
		  // URLs, position 4 uses index 1. An empty array makes the modulo throw
		  // ArithmeticException.
		  String url=imagename[position%imagename.length];
			
			// Puts the default picture back before the load request, so a reused row does not keep
			// the avatar of the row it last showed.
			viewHolder.imageView1.setImageResource(R.drawable.users_photo);
			mImageLoader.DisplayImage(url,viewHolder.imageView1, false);
		  viewHolder.textView1.setText(myname[position]);
		 
		
	
	    
		  viewHolder.textView2.setText(levels[position]);
		  
		
	
	    
		  viewHolder.textView5.setText(phone[position]);
		  
		
	
	
	    
		  viewHolder.textView3.setText("时间："+times[position]);
		  
		  viewHolder.textView6.setText("签名："+qianming[position]);
		  viewHolder.TextView01.setText(jifen[position]+"个");
		  viewHolder.textView7.setText(dou[position]+"颗");
		  
		  // Both branches set visibility because a recycled row keeps whatever its previous row
		  // left. A null entry throws NullPointerException.
		  if(qiandao[position].equals("1")){
			  
			  viewHolder.imageView3.setVisibility(View.VISIBLE);
		  }else{
			  viewHolder.imageView3.setVisibility(View.GONE);
		  }
		  viewHolder.id.setText(id[position]);
		  

		  // Only the exact string "男生" selects R.drawable.boy. Every other value gets
		  // R.drawable.gri.
		  if(sex[position].equals("男生")){
			  viewHolder.imageView2.setImageResource(R.drawable.boy);
		  }else{
			  viewHolder.imageView2.setImageResource(R.drawable.gri);
		  }
	    
	    
        return convertView;
    }
}
