/*
 * Turns a set of parallel string arrays into the rows of a post list, reading every array at the
 * same position to fill one row. getView inflates or recycles a row and keeps its child views in a
 * ViewHolder stored as the view's tag. It loads two images through ImageLoader over placeholders,
 * and shows or hides the media area according to the "无" marker. Row taps open other screens with
 * startActivityForResult, so the context passed in must be an Activity. All rows share one
 * MediaPlayer: each voice tap releases the previous player, and the host should call release()
 * when it is done with the list.
 */
package com.w;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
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

import java.io.IOException;

public class LoaderAdapter_new extends BaseAdapter {
    private static final String TAG = "LoaderAdapter_new";
    private Context mContext;
    private ImageLoader mImageLoader;
    private boolean mBusy = false;
    /**
     * Row count reported to the list. Every array below must hold at least this many entries,
     * because getView indexes them directly by position.
     */
    private int mCount;
    /**
     * Holds the row currently being bound. It is shared by all getView calls and reassigned on
     * each one, so the click listeners never read it.
     */
    ViewHolder viewHolder = null;
    public String[] number;
    public String[] id;
    public String[] idx;
    public String[] fatie_title;
    public String[] fatie_info;
    public String[] image_url;
    public String[] spk_url;
    public String[] photo;
    public String[] myname;
    public String[] username;
    public String[] times;
    public String[] userid;
    public String[] pinglun_count;
    public String[] look;
    public String[] yuanxi;
    public String[] renqi;
   
    /**
     * Player for the most recent voice tap, or null before any tap. It is replaced on each tap and
     * the old one is released.
     */
    private MediaPlayer mediaPlayer;
    
    /**
     * Keeps references to the caller's arrays rather than copies, so later changes to those arrays
     * appear on the next getView. The ImageLoader is built once here and used for all rows.
     */
    public LoaderAdapter_new(int count, Context context, String[] number_id, String[] id_id,String[] idx_id,String[] fatie_title_id, String[] fatie_info_id,String[] image_url_id,String[] spk_url_id,String[] photo_id,String[] myname_id,String[] username_id,String[] times_id,String[] userid_id,String[] pinglun_count_id,String[] look_id,String[] yuanxi_id,String[] renqi_id) {
        mCount = count;
        mContext = context;
        number = number_id;
        id = id_id;
        idx = idx_id;
        fatie_title = fatie_title_id;
        fatie_info = fatie_info_id;
        image_url = image_url_id;
        spk_url = spk_url_id;
        photo = photo_id;
        myname = myname_id;
        username = username_id;
        times = times_id;
        userid = userid_id;
        pinglun_count = pinglun_count_id;
        look = look_id;
        yuanxi = yuanxi_id;
        renqi = renqi_id;
       
        mImageLoader = new ImageLoader(context);
       
    }

    public void setFlagBusy(boolean busy) {
        mBusy = busy;
    }

    public ImageLoader getImageLoader(){
        return mImageLoader;
    }

    /**
     * Does nothing when no voice has been played, because the field is still null then.
     */
    public void release() {
        if (mediaPlayer != null) mediaPlayer.release();
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Returns the position itself, boxed, rather than row data; getItemId does the same, so
     * position 3 gives item 3 and id 3.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null convertView means no recycled row is available. In that case a row is inflated,
        // its children are looked up once and cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fatie_list, null);
            viewHolder = new ViewHolder();
            viewHolder.button1 = (Button) convertView.findViewById(R.id.button1);
            viewHolder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
            viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
            viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
            viewHolder.relativeLayout3 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
            viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
            viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            viewHolder.id = (TextView) convertView.findViewById(R.id.id);
            viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);
            viewHolder.spk_url = (TextView) convertView.findViewById(R.id.spk_url);
            viewHolder.textView7 = (TextView) convertView.findViewById(R.id.textView7);
            viewHolder.Button01 = (Button) convertView.findViewById(R.id.Button01);
            viewHolder.Button02 = (Button) convertView.findViewById(R.id.Button02);
            viewHolder.button3 = (Button) convertView.findViewById(R.id.button3);
            convertView.setTag(viewHolder); 
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
       
        // Image URLs are picked modulo the array length; for example, position 7 with 5 entries
        // reads index 2.
        String url = image_url[position % image_url.length];
        String url1 = photo[position % photo.length];

        // Placeholders are set first so that a recycled row does not keep showing the previous
        // row's pictures until the loader fills in the new ones.
        viewHolder.imageView4.setImageResource(R.drawable.noimg);

        viewHolder.imageView1.setImageResource(R.drawable.users_photo);
       
        mImageLoader.DisplayImage(url,viewHolder.imageView4,false);
        mImageLoader.DisplayImage(url1,viewHolder.imageView1,false);

        viewHolder.textView4.setText(fatie_title[position]);
        // Bodies longer than 80 characters are cut to their first 79 plus a more-marker. A
        // 100-character body shows 79 characters, while an 80-character body is shown whole.
        if(fatie_info[position].length()>80){
            viewHolder.textView5.setText(fatie_info[position].substring(0, 79) +"...<更多>");
        }else{
            viewHolder.textView5.setText(fatie_info[position]);
        }
        viewHolder.spk_url.setText(spk_url[position]);
        viewHolder.textView2.setText("发表于："+times[position]);
        viewHolder.textView1.setText(myname[position]);
        viewHolder.Button01.setText("人气（"+renqi[position]+"）");
        viewHolder.Button02.setText("赞（"+look[position]+"）");
        viewHolder.button3.setText("评论（"+pinglun_count[position]+"）");

        // Keeps the row's user id, post id and voice URL in its own views alongside the visible
        // text.
        viewHolder.userid.setText(userid[position]);
        viewHolder.id.setText(idx[position]);
        viewHolder.textView7.setText(yuanxi[position]);
        
        // The string "无" marks a missing image or voice. The whole media block is hidden only when
        // both are missing.
        if(image_url[position].equals("无") &&  spk_url[position].equals("无")){
            viewHolder.relativeLayout3.setVisibility(View.GONE);
        }else{
            viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
        }
        
        // Each branch sets visibility both ways, because a recycled row keeps whatever state the
        // previous item left on it.
        if(image_url[position].equals("无")){
            viewHolder.imageView4.setVisibility(View.GONE);
        }else{
            viewHolder.imageView4.setVisibility(View.VISIBLE);
        }
        
        if( spk_url[position].equals("无")){
            viewHolder.button2.setVisibility(View.GONE);
        }else{
            viewHolder.button2.setVisibility(View.VISIBLE);
        }
        
        // Listeners are rebuilt on every bind so they capture this call's final position. Tapping
        // the post body opens fatie_info with the post's idx and request code 1.
        viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {     
            @Override 
            public void onClick(View v) { 
                Intent intent = new Intent(); 
                intent.setClass(mContext, fatie_info.class); 
                intent.putExtra("idx", idx[position]); 
                ((Activity) mContext).startActivityForResult(intent, 1); 
            } 
        });
        
        // The comment-count button opens huifu_list for the same idx.
        viewHolder.button3.setOnClickListener(new View.OnClickListener() {     
            @Override 
            public void onClick(View v) { 
                Intent intent = new Intent(); 
                intent.setClass(mContext, huifu_list.class); 
                intent.putExtra("idx", idx[position]); 
                ((Activity) mContext).startActivityForResult(intent, 1); 
            } 
        });
        
        // Both the avatar and the name open my_kongjian_bg, passing the poster's userid under the
        // key "idx".
        viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {     
            @Override 
            public void onClick(View v) { 
                Intent intent = new Intent(); 
                intent.setClass(mContext, my_kongjian_bg.class); 
                intent.putExtra("idx", userid[position]); 
                ((Activity) mContext).startActivityForResult(intent, 1); 
            } 
        });
        
        viewHolder.textView1.setOnClickListener(new View.OnClickListener() {     
            @Override 
            public void onClick(View v) { 
                Intent intent = new Intent(); 
                intent.setClass(mContext, my_kongjian_bg.class); 
                intent.putExtra("idx", userid[position]); 
                ((Activity) mContext).startActivityForResult(intent, 1); 
            } 
        });

        // Plays the row's voice URL. The field takes the new player before the old one is
        // released, so release() always sees the newest player.
        viewHolder.button2.setOnClickListener(new View.OnClickListener() {     
            @Override 
            public void onClick(View v) {
               
                MediaPlayer previousPlayer = mediaPlayer;
                mediaPlayer = new MediaPlayer();  
                try {
                    // 释放上一次语音的播放器
                    if(previousPlayer != null){
                        previousPlayer.release();
                    }
                    // prepareAsync returns at once, and the listener starts playback when the
                    // stream is ready. Any exception from setDataSource or prepareAsync is only
                    // printed, which leaves the unprepared player in the field.
                    mediaPlayer.setDataSource(spk_url[position]);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    	public void onPrepared(MediaPlayer mp) {
                    		mp.start();
                    	}
                    });
                    mediaPlayer.prepareAsync();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }  
            } 
        });
       
       
        return convertView;
    }

    /**
     * Per-row cache of the child views, attached with setTag and fetched back with getTag.
     */
    static class ViewHolder {
        public Button button1;
        public ImageView imageView4;
        public ImageView imageView1;
        public TextView textView4;
        public TextView textView5;
        public RelativeLayout relativeLayout3;
        public RelativeLayout relativeLayout2;
        public Button button2;
        public TextView textView2;
        public TextView textView1;
        public TextView id;
        public TextView userid;
        public TextView spk_url;
        public TextView textView7;
        public Button Button01;
        public Button Button02;
        public Button button3;
    }
}
