/*
 * Binds a list of posted requests, held in parallel string arrays, to rows of the daican_list
 * layout, and marks each nickname as the publisher. The constructor stores the arrays and the mode
 * string in static fields, so every instance of this class reads whichever set was passed last.
 * getView inflates or recycles a row, fills its texts and loads the avatar through ImageLoader. It
 * shows the voice area only when the row's URL is not 无, and wires clicks that open a detail
 * screen, open a user's space, or stream the voice clip.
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

public class LoaderAdapter_daican_F extends BaseAdapter{
	private static final String TAG = "LoaderAdapter_new";
	private boolean mBusy = false;
	ViewHolder viewHolder = null;
	
	/**
	 * Holds the single player this adapter uses; each play click releases it before making the
	 * next one, so starting a clip stops the clip of any other row.
	 */
	private MediaPlayer mediaPlayer;
	
	/**
	 * Caches a row's child views so that recycled rows skip findViewById; the instance is stored
	 * as the row view's tag.
	 */
	static class ViewHolder {
		
		
		public TextView userid;//用户ID
		public TextView spk_url;//录音url
		
		public RelativeLayout relativeLayout3;//录音布局
		public RelativeLayout relativeLayout2;//点击进入详情
		
		public Button button2;//点击播放录音
		
		public ImageView imageView1;//用户头像
		
		public TextView textView1;//用户昵称
		public TextView textView2;//发布时间
		public TextView textView3;//小费
		public TextView textView4;//需求详细 （备注）
		public TextView textView5;//地址
		
		
		public TextView id;
		public TextView idx;
		
		
	}

	/**
	 * Row count reported to the list; every array read by position except photo must have at least
	 * this many entries, or getView throws ArrayIndexOutOfBoundsException.
	 */
	private int mCount;
	private Context mContext;

	private ImageLoader mImageLoader;
	
	
	/**
	 * Mode string checked on row clicks: "1" and "2" each pick a detail screen, and any other
	 * value makes the row body ignore clicks. It is static like the arrays below, so a later
	 * constructor call replaces it for all instances.
	 */
	public static String number="";
	public static String[] userid;
	public static String[] spk_url;
	
	
	public static String[] id;
	public static String[] idx;
	public static String[] daican_info;
	public static String[] address;
	public static String[] money;
	
	public static String[] usernam;
	public static String[] photo;
	public static String[] myname;
	public static String[] times;//发布时间
	
	/**
	 * Stores the array references, not copies, into the static fields; count is not compared with
	 * the array lengths. The context must be an Activity, because the click handlers cast it to
	 * call finish and startActivityForResult.
	 */
	public LoaderAdapter_daican_F(int count, Context c,
			final String[] id_id,
			final String[] idx_id,
			final String[] daican_info_id,
			final String[] address_id,
			final String[] money_id,
			final String[] spk_url_id,
			final String[] usernam_id,
			final String[] photo_id,
			final String[] myname_id,
			final String[] times_id,
			final String[] userid_id,
			final String number_id)
			{
		mCount = count;
		mContext = c;
		
		id =id_id;
		idx =idx_id;
		daican_info =daican_info_id;
		address =address_id;
		money =money_id;
		spk_url =spk_url_id;
		usernam =usernam_id;
		photo =photo_id;
		myname =myname_id;
		times =times_id;
		userid= userid_id;
		number=number_id;
		
		
		
		mImageLoader = new ImageLoader(c);
		}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the row's data.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the holder from convertView's tag when the list recycles a row, otherwise inflates
	 * daican_list and looks up each child once. Listeners are set again on every call so they
	 * capture the current position rather than the one the row was first built for.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.daican_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			

			
			viewHolder.textView4= (TextView) convertView.findViewById(R.id.textView4);//需求详细
			viewHolder.textView5= (TextView) convertView.findViewById(R.id.textView5);//地址
			
			viewHolder.relativeLayout3= (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);//录音布局
			viewHolder.relativeLayout2= (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);//点击进入详情
			
			
			viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);
			
			viewHolder.textView2= (TextView) convertView.findViewById(R.id.textView2);//时间
			viewHolder.textView1= (TextView) convertView.findViewById(R.id.textView1);//昵称
			
			
			viewHolder.textView3= (TextView) convertView.findViewById(R.id.textView3);//小费
			
			
			viewHolder.id= (TextView) convertView.findViewById(R.id.id);
			viewHolder.idx= (TextView) convertView.findViewById(R.id.idx);

			
			viewHolder.userid= (TextView) convertView.findViewById(R.id.userid);
			viewHolder.spk_url= (TextView) convertView.findViewById(R.id.spk_url);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// Modulo lets the photo array be shorter than the list: with 3 photos, position 7 reads
		// photo[1].
		String url1 = photo[position % photo.length];
		// Sets the default avatar first so a recycled row does not keep the previous row's picture
		// until the loader supplies the new one.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);

		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
				
		
		
		//需求详细 
		viewHolder.textView4.setText(daican_info[position]);
	
		viewHolder.textView5.setText("地址：" + address[position]);

		//url
		viewHolder.spk_url.setText(spk_url[position]);
		
		viewHolder.textView2.setText(times[position]);//时间
		viewHolder.textView1.setText(myname[position] + "→【发布者】");
		
		viewHolder.textView3.setText("小费：" + money[position] + "元");
		
		//用户id
		viewHolder.userid.setText(userid[position]);
		
		//id
		viewHolder.id.setText(id[position]);
		
		//idx
		viewHolder.idx.setText(idx[position]);
		
		// Only the exact string 无 hides the voice area and play button; any other URL shows them,
		// and a null entry throws NullPointerException here.
		if(spk_url[position].equals("无"))
		{
			//如果语音url是无
			viewHolder.relativeLayout3.setVisibility(View.GONE);//隐藏录音布局 + 播放按钮
			viewHolder.button2.setVisibility(View.GONE);//隐藏按钮
		}
		else
		{
			//有 就启用 录音布局
			viewHolder.relativeLayout3.setVisibility(View.VISIBLE);//显示录音布局
			viewHolder.button2.setVisibility(View.VISIBLE);//显示按钮
		}
		
		
		// Row body click: number "1" opens daican_info_out and "2" opens daican_info_out_2, each
		// with the row's idx under key "idx", then finishes the current activity so it leaves the
		// back stack.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(number.equals("1"))
				{
					Intent intent = new Intent(mContext, daican_info_out.class);
					intent.putExtra("idx", idx[position]);  
					mContext.startActivity(intent);
					((Activity)mContext).finish();	
				}
				else if(number.equals("2"))
				{
					Intent intent = new Intent(mContext, daican_info_out_2.class);
					intent.putExtra("idx", idx[position]);  
					mContext.startActivity(intent);
					((Activity)mContext).finish();	
				}
			}
		});
		
		// Avatar and nickname clicks both open my_kongjian with the row's user id under key "idx"
		// and request code 1, so the result returns to the hosting activity's onActivityResult.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, my_kongjian.class);
				//跳转到用户空间
				intent.putExtra("idx", userid[position]);
				((Activity)mContext).startActivityForResult(intent, 1);							
			}
		});
		
		viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, my_kongjian.class);
				//跳转到用户空间
				intent.putExtra("idx", userid[position]);
				((Activity)mContext).startActivityForResult(intent, 1);							
			}
		});
		
		// Releases the old player, creates a new one and sets the URL, then starts only from
		// onPrepared once prepareAsync completes, so preparation does not block the main thread.
		// On any exception the trace is printed and the unprepared player stays in the field until
		// the next click releases it.
		viewHolder.button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//先释放上一个播放器
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(spk_url[position]);  //根据服务器返回的语音url，进行录音播放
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
		
// Returns the view that carries the holder tag, so the next recycle of this row finds it.
return convertView;
	}

	protected void startActivity(Intent intent) {
	}
}
