/*
 * Fills list rows from parallel string arrays, one row per position up to the count given to the
 * constructor. getView reuses recycled rows through a ViewHolder kept in the view tag, sets the
 * texts, loads the avatar with ImageLoader and shows a taken marker driven by zt. A row click
 * opens a detail screen unless zt marks the order as taken. The avatar or name opens the poster's
 * profile, and the play button streams a voice clip through one MediaPlayer shared by all rows.
 * The data arrays are static, so a new instance of this class replaces what every instance reads.
 */
package com.cytetor;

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
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

import java.io.IOException;

/**
 * 图片加载listview适配器
 */
public class LoaderAdapter_qita extends BaseAdapter
{
    private static final String TAG = "LoaderAdapter_new";
    
    /**
     * The click handlers cast this to Activity, so it must be one for finish and
     * startActivityForResult to work.
     */
    private Context mContext;
	/**
	 * The arrays are parallel by index; each must have at least mCount entries, since every array
	 * except photo is read directly at position.
	 */
	public static String[] id;
	public static String[] idx;
	public static String[] qita_info;
	public static String[] address;
	public static String[] money;
    /**
     * One player serves all rows, and each play click releases the previous one.
     */
    private MediaPlayer mediaPlayer;
	public static String[] spk_url;
	public static String[] usernam;
	public static String[] photo;
	public static String[] myname;
	public static String[] times;
	public static String[] userid;
	/**
	 * This holds each row's status: "1" shows textView6 and turns the row click into a toast,
	 * while any other value leaves the row openable.
	 */
	public static String[] zt;
 
    /**
     * getCount reports this value as given, without checking it against the array lengths.
     */
    private int mCount;
 
    private boolean mBusy = false;
    private ImageLoader mImageLoader;
    ViewHolder holder = null;

    /**
     * The twelve arrays are stored by reference in the order id, idx, qita_info, address, money,
     * spk_url, usernam, photo, myname, times, userid and zt.
     */
    public LoaderAdapter_qita(int count, Context context,
    		String[] bians,String[] bians2,String[] bians3,String[] bians4
    		,String[] bians5,String[] bians6,String[] bians7,String[] bians8
    		,String[] bians9,String[] bians10,String[] bians11,String[] bians12){
        this.mCount = count;
        this.mContext= context;
		this.id = bians;
		this.idx = bians2;
		this.qita_info = bians3;
		this.address = bians4;
		this.money = bians5;
		this.spk_url = bians6;
		this.usernam = bians7;
		this.photo = bians8;
		this.myname = bians9;
		this.times = bians10;
		this.userid = bians11;
		this.zt = bians12;
        mImageLoader = new ImageLoader(context);
    }

    public void setFlagBusy(boolean busy){
        this.mBusy = busy;
    }
 
    public ImageLoader getImageLoader(){
        return mImageLoader;
    }
 
    @Override
    public int getCount(){
        return mCount;
    }
 
    @Override
    public Object getItem(int position){
        // The item is the boxed position, not a row record.
        return position;
    }
 
    @Override
    public long getItemId(int position){
        return position;
    }
 
   
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
     
        // The layout is inflated and its children are looked up only for a fresh row; a recycled
        // row returns its holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.daican_list, null);
            holder = new ViewHolder();
            /*得到各个控件的对象*/
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
            holder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
            holder.relativeLayout3 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
            holder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
            holder.button2 = (Button) convertView.findViewById(R.id.button2);
            holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            holder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
            holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.idx = (TextView) convertView.findViewById(R.id.idx);
            holder.userid = (TextView) convertView.findViewById(R.id.userid);
            holder.spk_url = (TextView) convertView.findViewById(R.id.spk_url);
            /*设置holder的东西*/
            convertView.setTag(holder);
          }else{
        	  holder = (ViewHolder)convertView.getTag();	  
          }
        // The modulo lets a short photo array cycle: with 2 photos, position 5 loads photo[1]. A
        // zero-length photo array throws ArithmeticException.
        String url1 = photo[position%photo.length];
        // The default avatar goes in before the asynchronous load, so a reused row never briefly
        // shows the previous row's picture.
        holder.imageView1.setImageResource(R.drawable.users_photo);
        mImageLoader.DisplayImage(url1, holder.imageView1, false);
		holder.textView4.setText(qita_info[position]);
		holder.textView5.setText("地址："+address[position]);
		holder.spk_url.setText(spk_url[position]);
		holder.textView2.setText(times[position]);
		holder.textView1.setText(myname[position]);
		holder.textView3.setText("小费："+money[position]+"元");
		holder.userid.setText(userid[position]);
    	holder.id.setText(id[position]);
		holder.idx.setText(idx[position]);
		// "无" means the row has no clip, so its clip area and play button are hidden. Both
		// branches set visibility, because a reused row may still have the old state.
		if(spk_url[position].equals("无")){
			holder.relativeLayout3.setVisibility(View.GONE);
			holder.button2.setVisibility(View.GONE);
		}else{
			holder.relativeLayout3.setVisibility(View.VISIBLE);
			holder.button2.setVisibility(View.VISIBLE);
		}
        // Both branches set textView6 explicitly for the same reason: a recycled row keeps
        // whatever visibility its last position had.
        if(zt[position].equals("1")){
    		holder.textView6.setVisibility(View.VISIBLE);
		}else{
    		holder.textView6.setVisibility(View.GONE);
		}
        // The listener is replaced on each bind, so a reused view always acts for the position
        // just bound.
        holder.relativeLayout2.setOnClickListener(new android.view.View.OnClickListener() {
        	@Override
			public void onClick(View view) {
        		// zt is read again when the row is tapped, using whatever static array is current
        		// at that moment.
        		if(zt[position].equals("1")){
        			Toast.makeText(mContext, "你来晚了，该订单已被抢！", Toast.LENGTH_LONG).show();
        		}else{
					Intent intent = new Intent();
					// In a class literal, qita_info is read as the activity type of that name, not
					// the String[] field; the row's idx goes along as an extra, and the host
					// activity finishes after the launch.
					intent = new Intent(mContext, qita_info.class);
					intent.putExtra("idx", idx[position]);
					mContext.startActivity(intent);
					((Activity)mContext).finish();
        		}
			}

		});
        // The avatar and the name both start my_kongjian with the poster's userid under request
        // code 1, so the host receives the result in onActivityResult.
        holder.imageView1.setOnClickListener(new android.view.View.OnClickListener() {
        	@Override
			public void onClick(View view) {
				Intent intent = new Intent();
					intent = new Intent(mContext, my_kongjian.class);
					intent.putExtra("idx", userid[position]);
					((Activity) mContext)
					.startActivityForResult(intent, 1);
			}
        });
        holder.textView1.setOnClickListener(new android.view.View.OnClickListener() {
        	@Override
			public void onClick(View view) {
				Intent intent = new Intent();
					intent = new Intent(mContext, my_kongjian.class);
					intent.putExtra("idx", userid[position]);
					((Activity) mContext)
					.startActivityForResult(intent, 1);
			}
        });
        holder.button2.setOnClickListener(new android.view.View.OnClickListener() {
        		public void onClick(View view) {
        			// The previous player is released before the new one is made, so two clips
        			// never play at once.
        			if (mediaPlayer != null) {
        				mediaPlayer.release();
        			}
        			mediaPlayer = new MediaPlayer();
                    try {
                    	if(mediaPlayer.isPlaying()){
                    		mediaPlayer.release();
                    	}
						mediaPlayer.setDataSource(spk_url[position]);
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						// Playback starts only once onPrepared fires, so streaming from spk_url
						// doesn't block the click.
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

    protected void startActivity(Intent intent) {
    }
    
    /**
     * This holds one row's child views, which the tag attaches to the row view for reuse.
     */
    static class ViewHolder {  
		  		public TextView idx;
				public TextView id;
			    public ImageView imageView1;
			    public TextView textView4;
			    public TextView textView5;
			    public RelativeLayout relativeLayout2;
			    public TextView textView2;
			    public TextView textView1;
			    public TextView textView6;
			    public TextView textView3;
			    public TextView spk_url;
			    public RelativeLayout relativeLayout3;
			    public TextView userid;
			    public Button button2;
			    }  

  
}
