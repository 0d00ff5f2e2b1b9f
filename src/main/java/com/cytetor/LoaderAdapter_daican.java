/*
 * Binds parallel string arrays, one entry per row, into rows of the daican_list layout: a photo
 * loaded through ImageLoader, info, address, time, name, a tip amount and hidden id fields.
 * getView reuses inflated rows through ViewHolder, then rewires click listeners for the current
 * position. Tapping the row opens daican_info unless its zt status is "1". The photo and the name
 * open my_kongjian for the row's userid, and the play button streams spk_url through one
 * MediaPlayer shared by all rows. Clicks cast the Context to Activity, so the adapter must be
 * built with an Activity.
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

public class LoaderAdapter_daican extends BaseAdapter {


	private final static String TAG = "LoaderAdapter_new";
	private boolean mBusy = false;
	private Context mContext;

	/**
	 * Holder of the row being bound; it is reassigned at the start of every getView call, so it
	 * only means something within that call.
	 */
	ViewHolder viewHolder = null;
	/**
	 * Row count reported to the list. getView indexes every array except photo directly by
	 * position, so each must hold at least this many entries.
	 */
	private int mCount; 
	public static String[] daican_info;
	public static String[] money;
	public static String[] times;
	public static String[] myname;
	public static String[] address;
	public static String[] spk_url;
	public static String[] photo;
	public static String[] usernam;
	public static String[] idx;
	public static String[] userid;
	public static String[] id;
	public static String[] zt;

	/**
	 * Created once per adapter from the Context and exposed through getImageLoader, so callers
	 * reach the same loader the rows use.
	 */
	private ImageLoader mImageLoader;

	public LoaderAdapter_daican(int count, Context context, String[] id_id,String[] idx_id, String[] daican_info_id,String[] address_id,
			String[] money_id,String[] spk_url_id,String[] usernam_id,String[] photo_id, String[] myname_id, 
			String[] times_id, String[] userid_id,String[] zt_id) {
		this.mCount = count;
		this.mContext = context;
		this.id = id_id;
		this.idx = idx_id;
		this.daican_info=daican_info_id;
		this.address=address_id;
		this.money=money_id;
		this.spk_url=spk_url_id;
		this.usernam=usernam_id;
		this.photo=photo_id;
		this.myname=myname_id;
		this.times=times_id;
		this.userid=userid_id;
		this.zt=zt_id;
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the boxed position, not row data; callers read the static arrays themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and the findViewById lookups run only for a new row; a recycled row gets its
		// holder back from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.daican_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView4= (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5= (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.relativeLayout3=(RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
			viewHolder.relativeLayout2=(RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.button2=(Button) convertView.findViewById(R.id.button2);
			viewHolder.textView2=(TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView1=(TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView6=(TextView) convertView.findViewById(R.id.textView6);
			viewHolder.textView3=(TextView) convertView.findViewById(R.id.textView3);
			viewHolder.id=(TextView) convertView.findViewById(R.id.id);
			viewHolder.idx=(TextView) convertView.findViewById(R.id.idx);
			viewHolder.userid=(TextView) convertView.findViewById(R.id.userid);
			viewHolder.spk_url=(TextView) convertView.findViewById(R.id.spk_url);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		// photo is indexed modulo its length, so it may be shorter than the list: with 3 photos,
		// position 4 uses photo[1].
		String url = photo[position % photo.length]; 
		// The row starts from the default drawable rather than whatever image the recycled view
		// held at its previous position.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);	
		mImageLoader.DisplayImage(url, viewHolder.imageView1, false); 

		viewHolder.textView4.setText(daican_info[position] );
		viewHolder.textView5.setText("地址："+address[position] );
		viewHolder.spk_url.setText(spk_url[position] );
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView3.setText("小费："+money[position]+"元");
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(id[position]);
		viewHolder.idx.setText(idx[position]);

		// "无" ("none") marks a row with no voice clip, so the clip area and play button are
		// hidden. Because views are recycled, the else branch must show them again for rows that
		// have a clip.
		if(spk_url[position].equals("无")){
			viewHolder.relativeLayout3.setVisibility(View.GONE);
			viewHolder.button2.setVisibility(View.GONE);
		}else{
			viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
			viewHolder.button2.setVisibility(View.VISIBLE);
		}

		// textView6 shows only for status "1", the same status that blocks opening the row below.
		if(zt[position].equals("1")){
			viewHolder.textView6.setVisibility(View.VISIBLE);
		}else{
			viewHolder.textView6.setVisibility(View.GONE);
		} 
		// Listeners are set on every bind, not only at inflation, so a recycled row's clicks
		// capture the current position.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				// Status "1" shows a long toast saying the order was already taken. Otherwise it
				// opens daican_info with the row's idx and finishes the host Activity.
				if(zt[position].equals("1")){
					Toast.makeText(mContext, "你来晚了，该订单已被抢！", Toast.LENGTH_LONG).show();
				}else{	
					Intent	intent_daican = new Intent(mContext, 
							daican_info.class);
					intent_daican.putExtra("idx", idx[position]);
					mContext.startActivity(intent_daican); 
					((Activity) mContext).finish();
				}
			}
		});
		// Both the photo and the name open my_kongjian with the row's userid, passed under the key
		// "idx", with request code 1.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent	intent_daican = new Intent(mContext, 
						my_kongjian.class);
				intent_daican.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent_daican, 1);
			}
		});

		viewHolder.textView1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent	intent_daican = new Intent(mContext, 
						my_kongjian.class);
				intent_daican.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent_daican, 1);
			}
		});
		viewHolder.button2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// A new player is created on every click; the previous one is released first.
				// prepareAsync() returns at once, and playback starts when the source is ready.
				if(mediaPlayer!=null){
					mediaPlayer.release();
				}
				mediaPlayer=new MediaPlayer();
				try {
					if(mediaPlayer.isPlaying()){
						mediaPlayer.release();
					}
					// setDataSource takes the spk_url string as given. Errors from it or from
					// prepareAsync are only printed, and the new player then stays unprepared and
					// silent.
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
	 * Caches a row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	static class ViewHolder {
		public ImageView imageView1; 
		public TextView textView2;
		public TextView textView5;
		public TextView textView1;
		public TextView textView4;
		public RelativeLayout relativeLayout2;
		public RelativeLayout relativeLayout3;
		public Button button2;
		public TextView textView6;
		public TextView textView3;
		public TextView idx;
		public TextView id;
		public TextView userid;
		public TextView spk_url;
	}
	/**
	 * One player for the whole adapter, so starting a clip in any row releases the player started
	 * from another row.
	 */
	private MediaPlayer mediaPlayer;
	protected void startActivity(Intent intent) {

	}
}
