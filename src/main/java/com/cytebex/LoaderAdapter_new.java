/*
 * Backs a list of posts with parallel string arrays, one array per field, so index i across every
 * array describes row i. getView recycles row views through a ViewHolder kept in each view's tag.
 * For each row it loads the poster's photo through an ImageLoader and picks a category icon from
 * the type string. It fills in title, truncated body, author, time, price and reply count, and
 * shows a media label based on the image and voice fields. Each click target starts an activity
 * for result with request code 1, passing either the post's idx or the poster's userid.
 */
package com.cytebex;

import com.message.cytebex_info;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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

public  class LoaderAdapter_new extends BaseAdapter 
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
    public String[] image_url;
    public String[] spk_url;
    public String[] cytebex_type;
    public String[] yuanxi;
    private MediaPlayer mediaPlayer;
    
    /**
     * Only a scratch slot: getView reassigns it on every call, either to a fresh holder or to the
     * recycled view's tag, so it never carries state from one row to the next.
     */
    ViewHolder viewHolder = null; 

    
   
    /**
     * Keeps each array by reference rather than copying it, and count becomes getCount. Every
     * array except photo must have at least count entries, because getView indexes them directly
     * by position.
     */
    public LoaderAdapter_new(int count, Context context,String[] number_id,String[] id_id,String[] idx_id,String[] cytebex_title_id,String[] cytebex_info_id,String[] cytebex_money_id,
    		String[] photo_id,String[] myname_id,String[] username_id,String[] times_id,String[] userid_id,String[] pinglun_count_id,String[] image_url_id,String[] spk_url_id,String[] cytebex_type_id,String[] yuanxi_id) 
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
        this.image_url=image_url_id;
        this.spk_url=spk_url_id;
        this.cytebex_type=cytebex_type_id;
        this.yuanxi=yuanxi_id;
        // The loader is built once per adapter, so every row binds through the same instance.
        mImageLoader = new ImageLoader(context);
        
    }
    
    public void setFlagBusy(boolean busy)
    {
        this.mBusy = busy;
    }
    
    private ImageLoader mImageLoader;
 
	/**
	 * Hands out the loader created in the constructor, not a new one.
	 */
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
        // Returns the position itself, boxed as an Integer, not a row of data; callers must look
        // fields up in the public arrays.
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
    	// A null convertView means the list has no row to recycle, so the layout is inflated and
    	// its children are looked up once. Recycled rows reuse the holder stored in their tag.
    	if (convertView == null) 
    	{
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.cytebex_list_list, null);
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
        	viewHolder.textView6=(TextView)convertView.findViewById(R.id.textView6);
        	// Saves the label's colors as they were inflated, so each bind can restore them before
        	// the voice-only branch may turn the text green.
        	viewHolder.textView6Colors=viewHolder.textView6.getTextColors();
        	viewHolder.textView7=(TextView)convertView.findViewById(R.id.textView7);
        	viewHolder.id=(TextView)convertView.findViewById(R.id.id);
        	viewHolder.userid=(TextView)convertView.findViewById(R.id.userid);
				
        	 convertView.setTag(viewHolder);
		}
    	else
    	{
    		viewHolder = (ViewHolder) convertView.getTag();
    	}
    	
		
				
		// The modulo wraps position into the photo array, so photo may be shorter than count. For
		// example, with 3 photos, position 4 reads index 1. An empty photo array makes the modulo
		// throw ArithmeticException.
		String url1 = photo[position%(photo.length)]; 
        		
        		
        // Sets the placeholder before the load starts, so a recycled row does not keep showing the
        // previous row's photo while the new one arrives.
        viewHolder.imageView1.setImageResource(R.drawable.users_photo); 
    	mImageLoader.DisplayImage(url1,viewHolder.imageView1,false);
    	
    	// Chooses one of twelve drawables, e1 to e12, by exact string match on the type. A type
    	// that matches none of them leaves the icon as it was, which on a recycled row is the
    	// earlier row's icon.
    	if(cytebex_type[position].equals("校园代步"))
		{
    		viewHolder.icon.setImageResource(R.drawable.e1); 
		}
    	else if(cytebex_type[position].equals("手机"))
		{
    		viewHolder.icon.setImageResource(R.drawable.e2); 
		}
    	else if(cytebex_type[position].equals("电脑"))
		{
    		viewHolder.icon.setImageResource(R.drawable.e3); 
		}
    	else if(cytebex_type[position].equals("数码配件"))
		{
    		viewHolder.icon.setImageResource(R.drawable.e4); 
		}
    	
    	else if(cytebex_type[position].equals("数码"))
		{
    		viewHolder.icon.setImageResource(R.drawable.e5); 
		}
    	else if(cytebex_type[position].equals("电器"))
		{
    		viewHolder.icon.setImageResource(R.drawable.e6); 
		}
    	else if(cytebex_type[position].equals("运动健身"))
		{
    		viewHolder.icon.setImageResource(R.drawable.e7); 
		}
    	else if(cytebex_type[position].equals("衣物伞帽"))
		{
    		viewHolder.icon.setImageResource(R.drawable.e8); 
		}
    	else if(cytebex_type[position].equals("图书教材"))
		{
    		viewHolder.icon.setImageResource(R.drawable.e9); 
		}
    	else if(cytebex_type[position].equals("租赁"))
		{
    		viewHolder.icon.setImageResource(R.drawable.e10); 
		}
    	else if(cytebex_type[position].equals("生活娱乐"))
		{
    		viewHolder.icon.setImageResource(R.drawable.e11); 
		}
    	else if(cytebex_type[position].equals("其他"))
		{
    		viewHolder.icon.setImageResource(R.drawable.e12); 
		}
    	
			viewHolder.textView4.setText(cytebex_title[position]); 
		// A body longer than 40 characters is cut to its first 40 plus "..." (a 41-character body
		// shows 43 characters). A body of exactly 40 characters is shown whole.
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
		// Restoring the saved colors on every bind matters because a recycled view may come from a
		// voice-only row that was set to green.
		viewHolder.textView6.setTextColor(viewHolder.textView6Colors);
		
		// The image and voice fields are compared with the same sentinel string. Both differing
		// gives the combined label, only one differing gives its single label, and neither hides
		// the label with GONE so it takes no space. Only the voice-only case changes the color.
		if(!image_url[position].equals("无")  && !spk_url[position].equals("无")  )
		{
			viewHolder.textView6.setVisibility(View.VISIBLE);
			viewHolder.textView6.setText("[图、语音]");
			
		}
		else if(!image_url[position].equals("无"))
		{
			viewHolder.textView6.setVisibility(View.VISIBLE);
			viewHolder.textView6.setText("[图]");
		}
		else if(!spk_url[position].equals("无"))
		{
			viewHolder.textView6.setVisibility(View.VISIBLE);
			viewHolder.textView6.setText("[语音]");
			viewHolder.textView6.setTextColor(Color.parseColor("#006600"));
		}
		else
		{
			viewHolder.textView6.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind so each closure captures this call's position. A
		// recycled view would otherwise open the entry of the row it showed before.
		viewHolder.relativeLayout2.setOnClickListener(new OnClickListener()
		  {  
              @Override  
              public void onClick(View view)
              {
            	  Intent intent=new Intent();  
                  intent.setClass(mContext,cytebex_info.class);  
                  intent.putExtra("idx", idx[position]);  
                  ((Activity) mContext).startActivityForResult(intent, 1);
              } 
          }); 
		// The photo and the name (next listener) both open the same screen, keyed by the poster's
		// userid rather than by the post's idx.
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
		// The reply count opens the reply screen for this post's idx, while a tap on the row body
		// opens the detail screen.
		viewHolder.textView3.setOnClickListener(new OnClickListener()
		  {  
              @Override  
              public void onClick(View view)
              {
            	  Intent intent=new Intent();  
                  intent.setClass(mContext,cytebex_huifu.class);  
                  intent.putExtra("idx", idx[position]);  
                  
                  ((Activity) mContext).startActivityForResult(intent, 1);
              } 
          });
		return convertView;
    }
    
    
    
    /**
     * Holds the child views found at inflation, so a recycled row can be rebound without calling
     * findViewById again.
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
		public TextView textView6;
		public ColorStateList textView6Colors;
		public TextView textView7;
		public TextView id;
		public TextView userid;
    }
    
    
    
}
