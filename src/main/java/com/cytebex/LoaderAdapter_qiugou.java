/*
 * Backs a list of posts with parallel string arrays, where index i in every array belongs to row
 * i. Row views are recycled through a ViewHolder kept in each view's tag. Each bind shows the
 * poster's photo through an ImageLoader, a truncated body and the row's text fields. Taps start an
 * activity for result with request code 1: the row body and reply count pass the post's idx, and
 * the photo and name pass the poster's userid. Unlike the image and voice variant, it has no
 * category icon and no media label.
 */
package com.cytebex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

public  class LoaderAdapter_qiugou extends BaseAdapter 
{
    private static final String TAG = "LoaderAdapter_new";
	private int mCount;
    private Context mContext;
    private boolean mBusy = false;
    public String[] number;
    public String[] id;
    public String[] idx;
    public String[] cytebex_title;
    public String[] cytebex_info;
    public String[] cytebex_money;
    public String[] photo;
    public String[] myname;
    public String[] username;
    public String[] times;
    public String[] userid;
    public String[] pinglun_count;
    public String[] yuanxi;
    private MediaPlayer mediaPlayer;
    
    ViewHolder viewHolder = null; 

    
   
    /**
     * Stores the arrays by reference, without copying them, and takes count as the row count. Each
     * array except photo needs at least count entries, because getView indexes them by position.
     */
    public LoaderAdapter_qiugou(int count, Context context,String[] number_id,String[] id_id,String[] idx_id,String[] cytebex_title_id,String[] cytebex_info_id,String[] cytebex_money_id,
    		String[] photo_id,String[] myname_id,String[] username_id,String[] times_id,String[] userid_id,String[] pinglun_count_id,String[] yuanxi_id) 
    {
    	this.mCount = count;
        this.mContext = context;
        this.number=number_id;
        this.id=id_id;
        this.idx=idx_id;
        this.cytebex_title=cytebex_title_id;
        this.cytebex_info=cytebex_info_id;
        this.cytebex_money=cytebex_money_id;
        this.photo=photo_id;
        this.myname=myname_id;
        this.username=username_id;
        this.times=times_id;
        this.userid=userid_id;
        this.pinglun_count=pinglun_count_id;
        this.yuanxi=yuanxi_id;
        // One loader is created per adapter and shared by all rows.
        mImageLoader = new ImageLoader(context);
        
    }
    
    public void setFlagBusy(boolean busy)
    {
        this.mBusy = busy;
    }
    
    private ImageLoader mImageLoader;
 
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

    
    @Override
    public int getCount() 
    {
        return mCount;
    }

    @Override
    public Object getItem(int position) 
    {
        // The boxed position is returned as the item, so callers read row data from the public
        // arrays.
        return position;
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
    	// Inflation and the child lookups happen only when no recycled view is offered. Otherwise
    	// the holder comes back from the view's tag.
    	if (convertView == null) 
    	{
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.qiugou_list_list, null);
        	viewHolder = new ViewHolder();
        	
        	viewHolder.icon=(ImageView)convertView.findViewById(R.id.icon);
        	viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
        	viewHolder.textView4=(TextView)convertView.findViewById(R.id.textView4);
        	viewHolder.textView5=(TextView)convertView.findViewById(R.id.textView5);
        	viewHolder.relativeLayout2=(RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
        	viewHolder.button2=(Button)convertView.findViewById(R.id.button2);
        	viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
        	viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
        	viewHolder.textView9=(TextView)convertView.findViewById(R.id.textView9);
        	viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
        	viewHolder.textView7=(TextView)convertView.findViewById(R.id.textView7);
        	viewHolder.id=(TextView)convertView.findViewById(R.id.id);
        	viewHolder.userid=(TextView)convertView.findViewById(R.id.userid);
				
        	 convertView.setTag(viewHolder);
		}
    	else
    	{
    		// Cast is safe only because every view this adapter creates gets a ViewHolder tag just
    		// above.
    		viewHolder = (ViewHolder) convertView.getTag();
    	}
    	
		
				
		// Position is wrapped by the photo count, so three photos serve positions 0, 1, 2 and then
		// repeat from index 0 at position 3. An empty photo array throws ArithmeticException.
		String url1 = photo[position%(photo.length)]; 
        		
        		
        // Resets to the placeholder first so a recycled row never briefly shows another row's
        // photo.
        viewHolder.imageView1.setImageResource(R.drawable.users_photo); 
    	mImageLoader.DisplayImage(url1,viewHolder.imageView1,false);
    	
    	
    	
    	viewHolder.textView4.setText(cytebex_title[position]); 
		// Bodies over 40 characters are cut to the first 40 plus "...". A 100-character body
		// displays 43 characters, and a 40-character body is left untouched.
		if(cytebex_info[position].length()>40)
    	{
			viewHolder.textView5.setText(cytebex_info[position].substring(0,40)+"...");
    	}
    	else
    	{
    		viewHolder.textView5.setText(cytebex_info[position]);
    	}
		viewHolder.textView7.setText("校圈ID："+username[position]);
				
		viewHolder.textView2.setText("发表于："+times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView9.setText("价格："+cytebex_money[position]);
		viewHolder.textView3.setText("回复("+pinglun_count[position]+")");
				
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(idx[position]);
		
		
		// Listeners are set on every bind so each closure captures the current position, not the
		// position the recycled view showed earlier.
		viewHolder.relativeLayout2.setOnClickListener(new OnClickListener()
		  {  
              @Override  
              public void onClick(View view)
              {
            	  Intent intent=new Intent();  
                  intent.setClass(mContext,qiugou_info.class);  
                  intent.putExtra("idx", idx[position]);  
                  ((Activity) mContext).startActivityForResult(intent, 1);
              } 
          }); 
		// The photo and the name below open the same profile screen with the poster's userid under
		// the key idx.
		viewHolder.imageView1.setOnClickListener(new OnClickListener()
		  {  
              @Override  
              public void onClick(View view)
              {
            	  Intent intent=new Intent();  
                  intent.setClass(mContext,my_kongjian_bg.class);  
                  intent.putExtra("idx", userid[position]);  
                  ((Activity) mContext).startActivityForResult(intent, 1);
              } 
          }); 
		viewHolder.textView1.setOnClickListener(new OnClickListener()
		  {  
              @Override  
              public void onClick(View view)
              {
            	  Intent intent=new Intent();  
                  intent.setClass(mContext,my_kongjian_bg.class);  
                  intent.putExtra("idx", userid[position]);  
                  ((Activity) mContext).startActivityForResult(intent, 1);
              } 
          });
		// The reply count leads to the reply screen for this post rather than the detail screen
		// opened by the row body.
		viewHolder.textView3.setOnClickListener(new OnClickListener()
		  {  
              @Override  
              public void onClick(View view)
              {
  
            	  Intent intent=new Intent();  
                  intent.setClass(mContext,qiugou_huifu.class);  
                  intent.putExtra("idx", idx[position]);  
                  
                  ((Activity) mContext).startActivityForResult(intent, 1);
              } 
          });
		return convertView;
    }
    
    
    
    /**
     * Caches the row's child views once per inflated view and is stored as that view's tag.
     */
    static class ViewHolder
    {           
    	public ImageView icon;
    	public ImageView imageView1;
    	public TextView textView4;
		public TextView textView5;
		public RelativeLayout relativeLayout2;
		public Button button2;
		public TextView textView2;
		public TextView textView1;
		public TextView textView9;
		public TextView textView3;
		public TextView textView7;
		public TextView id;
		public TextView userid;
    }
    
    
    
}
