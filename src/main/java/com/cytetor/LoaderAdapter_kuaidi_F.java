/*
 * Binds delivery-request rows to a list view. The constructor stores parallel string arrays and a
 * mode string in static fields, and getView reads element position of each array to fill one
 * recycled daican_list row. Rows are recycled through a ViewHolder kept as the view's tag. Each
 * bind re-attaches click listeners that do one of three things: open a detail screen chosen by
 * number, open the poster's space screen for the row's userid, or stream the row's spk_url clip
 * through the one MediaPlayer the adapter owns. The hosting Context must be an Activity, because
 * the listeners cast it to finish it or to start for result.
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

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

import java.io.IOException;

public class LoaderAdapter_kuaidi_F extends BaseAdapter {
    private static final String TAG = "LoaderAdapter_new";
    private int mCount;
    private Context mContext;
    private ImageLoader mImageLoader; 
    
    /**
     * These are static, so every instance shares them and each constructor call replaces the data
     * that all adapters of this class read. Except photo, every array getView reads needs at least
     * mCount entries.
     */
    public static String[] id;
    public static String[] idx;
    public static String[] kuaidi_info;
    public static String[] address;
    public static String[] money;
    public static String[] spk_url;
    public static String[] usernam;
    public static String[] userid;
    public static String[] photo;
    public static String[] times;
    public static String[] myname;
    /**
     * Row clicks act only on "1" or "2"; any other value makes them do nothing, and null throws on
     * equals.
     */
    public static String  number;
 
    
	private MediaPlayer mediaPlayer;
	
	
    
    /**
     * count alone decides getCount and is not checked against the array lengths.
     */
    public LoaderAdapter_kuaidi_F(int count,Context context,String[] id1,String[] idx1,String[] kuaidi_info1,String[] address1,String[] money1,
    		String[] spk_url1,String[] usernam1,String[] photo1,String[] myname1,String[] times1,String[] userid1,String number1){
    	mCount=count;
    	mContext=context;
    	id=id1;
    	idx=idx1;
    	kuaidi_info=kuaidi_info1;
    	address=address1;
    	money=money1;
    	spk_url=spk_url1;
    	usernam=usernam1;
    	photo=photo1;
    	myname=myname1;
    	times=times1;
    	userid=userid1;
    	number=number1;
    	
    	// Each adapter gets its own loader, and getView passes every row's photo URL to it.
    	mImageLoader = new ImageLoader(context);   
    }
    private boolean mBusy = false;
    
    public void setFlagBusy(boolean busy) {
    	this.mBusy = busy;
    }
    /**
     * Returns the loader built in the constructor, the same one getView uses for row photos.
     */
    public ImageLoader getImageLoader(){
    	return mImageLoader;
    }

	@Override
	public int  getCount() {
		return mCount;
	}


	protected void startActivity(Intent intent) {
		
	}
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Reassigned at the start of every getView call, so it only holds the holder of the row bound
	 * most recently.
	 */
	ViewHolder viewHolder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	//绘制分页项
		
		
		// Inflates only when the list offers no view to recycle. The holder caches the
		// findViewById lookups, so they run once per inflated row, and the tag carries the holder
		// to later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.daican_list, null);
            viewHolder = new ViewHolder();     
            viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
            viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
            viewHolder.relativeLayout3 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
            viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
            viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
            viewHolder.id = (TextView) convertView.findViewById(R.id.id);
            viewHolder.idx = (TextView) convertView.findViewById(R.id.idx);
            viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);
            viewHolder.spk_url = (TextView) convertView.findViewById(R.id.spk_url);
            
            convertView.setTag(viewHolder);
	    } else {
	            viewHolder = (ViewHolder) convertView.getTag();
	    }
	    
        // photo is indexed modulo its length, so 3 photos and position 4 give photo[1]. An empty
        // photo array makes % throw ArithmeticException.
        String url1 = photo[position % photo.length];
        // Setting the placeholder first stops a recycled row from showing its previous image
        // before DisplayImage sets this row's image.
        viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
		viewHolder.textView4.setText(kuaidi_info[position]);
		viewHolder.textView5.setText("地址："+address[position]);
		viewHolder.spk_url.setText(spk_url[position]);
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]+"→【发布者】");
		viewHolder.textView3.setText("小费："+money[position]+"元");
	    viewHolder.userid.setText(userid[position]);
	    viewHolder.id.setText(id[position]);
	    viewHolder.idx.setText(idx[position]);
	    // The literal "无" hides the voice area and the play button. Both branches set visibility,
	    // because a recycled row keeps whatever state its last bind left.
	    if(spk_url[position].equals("无")){
	    	viewHolder.relativeLayout3.setVisibility(View.GONE);
	    	viewHolder.button2.setVisibility(View.GONE);
	    }else{
	    	viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
	    	viewHolder.button2.setVisibility(View.VISIBLE);
	    }
	    // Listeners are replaced on every bind, so the captured position belongs to the current
	    // row and not to the row this view showed before.
	    viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the detail screen with the row's idx and then finishes the host Activity,
				// so the list is not left on the back stack.
				if(number.equals("1")){
					Intent intent = new Intent();
					intent=new Intent(mContext, kuaidi_info_out.class); 
		      	    intent.putExtra("idx",idx[position]);  
		      	    mContext.startActivity(intent);    
		      	    ((Activity)mContext).finish();
				}else if(number.equals("2")){
					Intent intent = new Intent();
					intent=new Intent(mContext, kuaidi_info_out_2.class); 
		      	    intent.putExtra("idx",idx[position]);  
		      	    mContext.startActivity(intent);    
		      	    ((Activity)mContext).finish();
				}
				
			}
		});
	    
	    // Sends userid under the key "idx". Request code 1 routes the result to the host
	    // Activity's onActivityResult; textView1 below does the same.
	    viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent();
					intent=new Intent(mContext, my_kongjian.class); 
		      	    intent.putExtra("idx",userid[position]);  
		      	    ((Activity) mContext).startActivityForResult(intent, 1);
				
			}
		});
	    
	    viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent();
					intent=new Intent(mContext, my_kongjian.class); 
		      	    intent.putExtra("idx",userid[position]);  
		      	    ((Activity)mContext).startActivityForResult(intent, 1);
				
			}
		});
	    
	    viewHolder.button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					// Any exception from setDataSource or prepareAsync is only printed, and the
					// click then plays nothing.
					try {
						// release the previous player before starting a new one
						if(mediaPlayer != null){
					           mediaPlayer.release();
					      } 
					// prepareAsync returns at once and onPrepared starts playback when the stream
					// is ready, so the click does not block the UI thread while loading.
					mediaPlayer = new MediaPlayer();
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
	 * Holds the row's child views so that rebinding a recycled row skips the view lookups.
	 */
	static class ViewHolder {
        public ImageView imageView1;
        public TextView textView4;
        public TextView textView5;
        public RelativeLayout relativeLayout3;
        public RelativeLayout relativeLayout2;
        public Button button2;
        public TextView textView2;
        public TextView textView1;
        public TextView textView3;
        public TextView id;
        public TextView idx;
        public TextView userid;
        public TextView spk_url;
	}

}
