/*
 * Fills feed rows from parallel string arrays and wires each row to other screens. getView reuses
 * recycled rows through a ViewHolder kept as the view's tag. It loads the avatar and post picture
 * through one ImageLoader, writes counters, a shortened time and a sex icon, then attaches three
 * click listeners. The listeners start the comment screen, the author's space, or a text or image
 * detail screen, each with startActivityForResult. Every listener casts mContext to Activity, so
 * the adapter must be built with an Activity.
 */
package com.lorribex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

public class LoaderAdapter_new extends BaseAdapter {
    
    
    
    private Context mContext;
    private int mCount;
    private ImageLoader mImageLoader;
    private boolean mBusy = false;
    /**
     * Parallel arrays where index i is row i. Arrays read by plain index must hold at least
     * getCount entries; imagename and imgpo wrap by modulo.
     */
    public	String []imagename,myname,imgpo,f_info,pinglun,love,times,id,types,jifen,userid,sex,yuanxi,look;
    private static final String TAG = "LoaderAdapter_new"; 
    public String daxue;
	public LoaderAdapter_new(int count, Context context,String[] imagename_id,String[] myname_id,String[] imgpo_id,String[] f_info_id,String[] pinglun_id,String[] love_id,String[] times_id,String[] id_id,String[] types_id,String[] jifen_id,String[] userid_id,String[] sex_id,String[] yuanxi_id,String[] look_id,String daxue_id)  {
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
	   jifen=jifen_id;
	   userid=userid_id;
	   sex=sex_id;
	   yuanxi=yuanxi_id;
	   look=look_id;
	   daxue=daxue_id;
       mImageLoader = new ImageLoader(context);
    }

     static class ViewHolder {  
    	 public TextView textView3,textView1,id,types,userid;  
    	 public TextView textView4,textView5,textView6;  
         public ImageView imageView1,imageView2,imageView4;
         public Button button1,button2,button3;
         public RelativeLayout relativeLayout2;
      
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
    public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {   					
			// The holder is built only for freshly inflated rows; its fields must match the ids in
			// R.layout.xinxianshi_list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xinxianshi_list, null);
            viewHolder = new ViewHolder();  
            viewHolder.textView4=(TextView)convertView.findViewById(R.id.textView4);
            viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
            viewHolder.imageView2=(ImageView)convertView.findViewById(R.id.imageView2);
            viewHolder.imageView4=(ImageView)convertView.findViewById(R.id.imageView4);
            viewHolder.textView5=(TextView)convertView.findViewById(R.id.textView5);
            viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
            viewHolder.button1=(Button)convertView.findViewById(R.id.button1);
            viewHolder.button2=(Button)convertView.findViewById(R.id.button2);
            viewHolder.button3=(Button)convertView.findViewById(R.id.button3);
            viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
            viewHolder.id=(TextView)convertView.findViewById(R.id.id);
            viewHolder.types=(TextView)convertView.findViewById(R.id.types);
            viewHolder.textView6=(TextView)convertView.findViewById(R.id.textView6);
            viewHolder.userid=(TextView)convertView.findViewById(R.id.userid);
            viewHolder.relativeLayout2=(RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
            convertView.setTag(viewHolder);  
        }else{
            viewHolder = (ViewHolder)convertView.getTag();  
        } 

		  // Modulo lets the URL arrays be shorter than the row count: with 3 picture URLs,
		  // position 7 reads index 1. An empty array throws ArithmeticException.
		  String url=imagename[position%imagename.length];
		  String url1=imgpo[position%imgpo.length];
			
			// Default drawables go in before the load requests, so a reused row drops the pictures
			// of the row it last showed.
			viewHolder.imageView1.setImageResource(R.drawable.users_photo);
			viewHolder.imageView2.setImageResource(R.drawable.noimg);
			mImageLoader.DisplayImage(url,viewHolder.imageView1, false);
			mImageLoader.DisplayImage(url1,viewHolder.imageView2, false);
		  viewHolder.textView4.setText(myname[position]);
		  
		  viewHolder.textView5.setText(" "+f_info[position]);
		  viewHolder.button3.setText("评论（"+pinglun[position]+"）");
		  viewHolder.button2.setText("赞一个（"+love[position]+"）");
		  viewHolder.button1.setText("阅读（"+look[position]+"）");
		  // Hidden on every bind, so no row ever shows this view, recycled or not.
		  viewHolder.textView1.setVisibility(View.GONE);
		  // Keeps characters 5 up to 16. For a time in the form yyyy-MM-dd HH:mm:ss, that leaves
		  // MM-dd HH:mm. Any entry shorter than 16 characters throws
		  // StringIndexOutOfBoundsException.
		  viewHolder.textView3.setText("发表于："+times[position].substring(5,16)+"     ");
		  viewHolder.id.setText(id[position]);
		  viewHolder.types.setText(types[position]);
		  viewHolder.textView6.setText(jifen[position]+"个");
		  viewHolder.userid.setText(userid[position]);
		
		  
		  if(types[position].equals("img")){
			  viewHolder.imageView2.setVisibility(View.VISIBLE);
		  }else{
			  viewHolder.imageView2.setVisibility(View.GONE);
		  }
		  // Three cases: "男生" and "女生" pick their icons. Any other value sets a null drawable, so
		  // a recycled row does not keep the previous row's icon.
		  if(sex[position].equals("男生")){
			  viewHolder.imageView4.setImageResource(R.drawable.ic_sex_boy);
			  }else if(sex[position].equals("女生")){
				  viewHolder.imageView4.setImageResource(R.drawable.ic_sex_girl);
			  }else{
				  viewHolder.imageView4.setImageDrawable(null);
			  }
		  
		  // opens the comment screen for this entry
		  viewHolder.button3.setOnClickListener(new View.OnClickListener() {
				
				// Each listener is replaced on every bind, so a reused row opens the entry now
				// shown. This is why position is final.
				@Override
				public void onClick(View v) {
					
					Intent i = new Intent();
					i=new Intent(mContext,pinglun.class);
					
					// Passes the post id as "idx". Request code 1 returns results to the hosting
					// Activity.
					i.putExtra("idx",id[position]);
					  
					((Activity) mContext).startActivityForResult(i,1);
					
				}
			});
		  
		  // opens the author's personal space
		  viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i = new Intent();
					i=new Intent(mContext,my_kongjian_bg.class);
					
					// This listener sends the author's userid, not the post id, under the same
					// "idx" key.
					i.putExtra("idx",userid[position]);
					  
					((Activity) mContext).startActivityForResult(i,1);
					
				}
			});
		  // opens the text or image detail screen depending on the entry type
		  viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					
					// Only the exact type "txt" opens txt_info. Every other value, "img" included,
					// opens img_info with the same "idx" extra.
					if(types[position].equals("txt")){
						Intent i = new Intent();
						i=new Intent(mContext,txt_info.class);
						
						i.putExtra("idx",id[position]);
						  
						((Activity) mContext).startActivityForResult(i,1);
					}else{
						Intent i = new Intent();
						i=new Intent(mContext,img_info.class);
						
						i.putExtra("idx",id[position]);
						  
						((Activity) mContext).startActivityForResult(i,1);
					}
					
				}
			});
	    
	    
	    
        return convertView;
    }
}
