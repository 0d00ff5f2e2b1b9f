/*
 * Fills a list of delivery requests the user published. Each row shows the request text with a
 * published marker, the taker's name, address, tip and time, all read at index position from
 * static parallel arrays that the constructor sets. getView recycles rows through a tagged
 * ViewHolder and re-attaches listeners on each bind. A row click opens the detail screen and
 * finishes the host Activity. A tap on the photo or the name opens the space screen for the row's
 * userid. The play button streams spk_url through one MediaPlayer per adapter.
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

public class LoaderAdapter_kuaidi_S extends BaseAdapter {
    private static final String TAG = "LoaderAdapter_new";
    private int mCount;
    private Context mContext;
    private ImageLoader mImageLoader; 
    
    /**
     * Being static, these arrays are overwritten by each new instance and shared across all of
     * them. Arrays other than photo need an entry for every position below mCount.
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
     * Only "1" and "2" make row clicks act, and both open kuaidi_info_out; a null value throws on
     * equals.
     */
    public static String  number;
 
    
	private MediaPlayer mediaPlayer;
	
	
    
    /**
     * getCount reports count as given, whatever length the arrays have.
     */
    public LoaderAdapter_kuaidi_S(int count,Context context,String[] id1,String[] idx1,String[] kuaidi_info1,String[] address1,String[] money1,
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
    	
    	mImageLoader = new ImageLoader(context);   
    }
    private boolean mBusy = false;
    
    public void setFlagBusy(boolean busy) {
    	this.mBusy = busy;
    }
    /**
     * Exposes the loader created in the constructor, which getView uses to fetch every row photo.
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
		// Items are identified by position only; getItemId also returns it unchanged.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * getView overwrites this at the start of each call before using it.
	 */
	ViewHolder viewHolder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	//绘制分页项
		
		
		// Inflates a row only when no view is recycled, and stores the looked-up children in the
		// tag for reuse.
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
	    
        // The modulo lets a shorter photo array repeat: with 2 photos, position 5 uses photo[1].
        // An empty array throws ArithmeticException.
        String url1 = photo[position % photo.length];
        // Resets to the placeholder so a reused view does not show the earlier row's photo until
        // DisplayImage replaces it.
        viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
		viewHolder.textView4.setText("【我发布的】→"+kuaidi_info[position]);
		viewHolder.textView5.setText("地址："+address[position]);
		viewHolder.spk_url.setText(spk_url[position]);
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]+"→【接单者】");
		viewHolder.textView3.setText("小费："+money[position]+"元");
	    viewHolder.userid.setText(userid[position]);
	    viewHolder.id.setText(id[position]);
	    viewHolder.idx.setText(idx[position]);
	    // A spk_url equal to "无" hides the voice section and the play button. Otherwise both are
	    // shown again, undoing a hide left by an earlier bind.
	    if(spk_url[position].equals("无")){
	    	viewHolder.relativeLayout3.setVisibility(View.GONE);
	    	viewHolder.button2.setVisibility(View.GONE);
	    }else{
	    	viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
	    	viewHolder.button2.setVisibility(View.VISIBLE);
	    }
	    // Binding again replaces listeners, so each click reads the arrays at this bind's
	    // position.
	    viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(number.equals("1")){
					Intent intent = new Intent();
					intent=new Intent(mContext, kuaidi_info_out.class); 
		      	    // Passes the row's idx to the detail screen. Finishing the host Activity
		      	    // afterwards removes the list from the back stack.
		      	    intent.putExtra("idx",idx[position]);  
		      	    mContext.startActivity(intent);    
		      	    ((Activity)mContext).finish();
				}else if(number.equals("2")){
					Intent intent = new Intent();
					intent=new Intent(mContext, kuaidi_info_out.class); 
		      	    intent.putExtra("idx",idx[position]);  
		      	    mContext.startActivity(intent);    
		      	    ((Activity)mContext).finish();
				}
				
			}
		});
	    
	    // The user id travels under the key "idx". Request code 1 lets the host Activity receive
	    // the result.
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
					// Exceptions are printed and swallowed, leaving no clip playing.
					try {
						// release the previous player, stopping any clip still playing, before starting a new one
						if(mediaPlayer != null){
					           mediaPlayer.release();
					      } 
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(spk_url[position]);
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// Preparation runs asynchronously, and onPrepared starts the clip once it is
					// ready, keeping the click handler non-blocking.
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
	 * Caches the row's child views for reuse across binds.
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
