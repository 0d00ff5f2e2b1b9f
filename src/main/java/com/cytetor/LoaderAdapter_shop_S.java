/*
 * Binds parallel string arrays, one entry per list position, to rows of the daican_list layout and
 * wires each row's taps to other screens or to audio playback. The constructor stores the arrays
 * in static fields, so every instance shares them and the newest constructor call decides what all
 * instances show. getView recycles rows through a ViewHolder kept in the view tag, fills the text
 * and photo for the position, and re-attaches the click listeners each time. The Context passed in
 * must be an Activity, because the click handlers cast it to start screens and finish.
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
import com.message.shop_info_out;

import java.io.IOException;

public class LoaderAdapter_shop_S extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";

	/**
	 * Row count reported to the list. getView indexes every array except photo directly by
	 * position, so each array must hold at least this many entries or an
	 * ArrayIndexOutOfBoundsException follows.
	 */
	private int mCount; 
	private boolean mBusy = false;
	/**
	 * Static, so assigning it in the constructor replaces the data seen by every adapter instance,
	 * including ones already attached to a list.
	 */
	public static String[] id;
	

	public static String[] idx;
	public static String[] shop_info;
	public static String[] address;
	public static String[] money;
	public static String[] spk_url;
	public static String[] usernam;
	public static String[] photo;
	public static String[] myname;
	public static String[] times;
	public static String[] userid;
	
	
	/**
	 * Selects the row-tap behaviour: "1" and "2" both open shop_info_out, and any other value
	 * makes the row tap do nothing.
	 */
	public static String number;
	private Context mContext;
	private ImageLoader mImageLoader;
	ViewHolder viewHolder=null;
	/**
	 * One player per adapter, shared by all rows. Each play tap releases the previous player
	 * first, so only the most recently tapped recording plays.
	 */
	private MediaPlayer mediaPlayer;	
	public LoaderAdapter_shop_S(int count, Context c, String [] id_id,String[] idx_id,String[] shop_info_id ,String []address_id, String[] money_id,String [] spk_url_id,String[] usernam_id,String[] photo_id,String[] myname_id,String[] times_id,String[] userid_id,String number_id) {
		mCount = count;
		mContext = c;
		id=id_id;
		idx=idx_id;
		shop_info=shop_info_id;
		address=address_id;
		money=money_id;
		spk_url=spk_url_id;
		usernam=usernam_id;
		photo=photo_id;
		myname=myname_id;
		times=times_id;
		userid=userid_id;
		number=number_id;
		
		// Created once per adapter, and getImageLoader returns this same instance.
		mImageLoader = new ImageLoader(c);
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
    // Returns the boxed position rather than a data object, which is the same value getItemId
    // gives.
    return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		   // A holder is created only for a freshly inflated view and stored as its tag, so a
		   // recycled view skips the findViewById lookups.
		   if(convertView==null){
			   convertView= LayoutInflater.from(mContext).inflate(R.layout.daican_list, null);
			   viewHolder= new ViewHolder();
			   viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
			   viewHolder.textView4=(TextView)convertView.findViewById(R.id.textView4);
			   viewHolder.textView5=(TextView)convertView.findViewById(R.id.textView5);
			   viewHolder.relativeLayout3=(RelativeLayout)convertView.findViewById(R.id.relativeLayout3);
			   viewHolder.relativeLayout2=(RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
			   viewHolder.button2=(Button)convertView.findViewById(R.id.button2);
			   viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
			   viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
			   viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
			  
			   viewHolder.id=(TextView)convertView.findViewById(R.id.id);
			   viewHolder.idx=(TextView)convertView.findViewById(R.id.idx);
			   viewHolder.userid=(TextView)convertView.findViewById(R.id.userid);
			
			   viewHolder.spk_url=(TextView)convertView.findViewById(R.id.spk_url);
			   convertView.setTag(viewHolder);
		   }else{
			   viewHolder= (ViewHolder) convertView.getTag();   
		   }
			// Only photo wraps with a modulo, so a shorter photo array repeats: with 3 photos,
			// position 4 uses photo[1]. The placeholder is set first so that a recycled row does
			// not keep the previous row's picture until DisplayImage replaces it.
			final String url = photo[position%photo.length];
			 viewHolder.imageView1.setImageResource(R.drawable.users_photo);
			 mImageLoader.DisplayImage(url,  viewHolder.imageView1, false);
			
			 viewHolder.textView4.setText("【我发布的】→" + shop_info[position]);
			 viewHolder.textView5.setText("地址："+ address[position]);
		
		     // These TextViews receive the row's values, but the click handlers below read the
		     // arrays by position rather than these views.
		     viewHolder.spk_url.setText(spk_url[position]);
		     viewHolder.textView2.setText(times[position]);
		     viewHolder.textView1.setText(myname[position]+"→【接单者】");
		     viewHolder.textView3.setText("小费：" +money[position] + "元");
		     viewHolder.userid.setText(userid[position]);
		     viewHolder.id.setText(id[position]);
		     viewHolder.idx.setText(idx[position]);
		    
			// Hide the voice playback controls when the entry has no audio
			if(spk_url[position].equals("无")){
				 viewHolder.relativeLayout3.setVisibility(android.view.View.GONE);
				 viewHolder.button2.setVisibility(android.view.View.GONE);
				}else{
					viewHolder.relativeLayout3.setVisibility(android.view.View.VISIBLE);
					viewHolder.button2.setVisibility(android.view.View.VISIBLE);
				}
			 // Listeners are set on every bind, not only on inflation. Otherwise a recycled view
			 // would keep a listener bound to the position it first showed.
			 viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Both accepted values run the same steps: pass the row's idx to
						// shop_info_out, then finish the current Activity so it leaves the back
						// stack.
						if(number.equals("1")){
							Intent dd=new Intent();
							dd=new Intent(mContext,shop_info_out.class);
							dd.putExtra("idx", idx[position]);
							mContext.startActivity(dd);
							((Activity) mContext).finish();
						}else if(number.equals("2")){
							Intent dd=new Intent();
							dd=new Intent(mContext,shop_info_out.class);
							dd.putExtra("idx", idx[position]);
							mContext.startActivity(dd);
							((Activity) mContext).finish();
						}
					}
				               });
			 // The photo and the name line both open my_kongjian with the row's userid under the
			 // extra key "idx". They use request code Activity.RESULT_FIRST_USER (1), which the
			 // host Activity receives back in onActivityResult.
			 viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent dd=new Intent();
					    dd=new Intent(mContext,my_kongjian.class);
					    dd.putExtra("idx", userid[position]);
						((Activity) mContext).startActivityForResult(dd,Activity.RESULT_FIRST_USER);
					}
				               });
			 viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent dd=new Intent();
					    dd=new Intent(mContext,my_kongjian.class);
					    dd.putExtra("idx", userid[position]);
						((Activity) mContext).startActivityForResult(dd,Activity.RESULT_FIRST_USER);
					}
				               });
			 viewHolder.button2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 // Each tap builds a new player from the row's spk_url. prepareAsync() returns
						 // at once, and playback starts when the source is ready.
						 if(mediaPlayer!=null){
							 // Releasing before replacing stops any earlier playback and frees its
							 // resources. Without it, each tap would leave another player running.
							 mediaPlayer.release();
						 }
						 mediaPlayer=new MediaPlayer();
						 try {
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

	protected void startActivity(Intent dd) {
		
	}

	/**
	 * Caches one row's child views so that binding a recycled row needs no lookups. Each inflated
	 * view owns one holder through its tag.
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
