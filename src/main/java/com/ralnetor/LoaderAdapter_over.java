/*
 * Binds rows of a help-request list into the bang_list layout from parallel string arrays, where
 * index i of every array describes row i. getView inflates a row once and caches its child views
 * in a ViewHolder stored as the view's tag. On every bind it fills the text, loads the posted
 * picture and the avatar through one shared ImageLoader, shows or hides the media views, and
 * re-attaches click listeners for that position. A single MediaPlayer per adapter plays the voice
 * clip of whichever row was tapped last, and the owner should call release() when the list goes
 * away.
 */
package com.ralnetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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

public class LoaderAdapter_over extends BaseAdapter {
	
  
	/**
	 * Passed on unchanged, in text form, as the num extra when a row's detail area is tapped.
	 */
	public int num;
    @SuppressWarnings("unused")
	private static final String TAG = "LoaderAdapter_new";

	/**
	 * One player shared by all rows; it is replaced on each voice-button tap and freed by
	 * release().
	 */
	private MediaPlayer mediaPlayer;
	private boolean mBusy = false;
	/**
	 * Holds the views of the row bound most recently; it is reassigned at the start of every
	 * getView call.
	 */
	ViewHolder viewHolder = null;
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Row count reported to the list; most arrays are read at position directly, so each must hold
	 * at least this many entries.
	 */
	private int mCount; 
	private Context mContext;
	private ImageLoader mImageLoader;
	public String[] idx,people,address,phone,image_url,spk_url,sex,moneys,times,myname,photo,yuanxi,zt,help_type,userid,b_info;


	/**
	 * Keeps references to the given arrays rather than copies, so later changes to them show on
	 * the next bind; the ImageLoader is built from the same context.
	 */
	public LoaderAdapter_over(int count, Context context,String[] idx1,String[] people1,String[] address1,String[] phone1,String[] image_url1,String[] spk_url1,String[] sex1,String[] moneys1,String[] b_info1,String[] help_type1,String[] times1,String[] zt1,String[] myname1,String[] photo1,String[] yuanxi1,String[] userid1,int num1) {
		mCount = count;
			
		mContext = context;
		idx=idx1;
		people=people1;
		address=address1;
		phone=phone1;
		image_url=image_url1;
		spk_url=spk_url1;
		sex=sex1;
		moneys=moneys1;
		b_info=b_info1;
		help_type=help_type1;
		times=times1;
		zt=zt1;
		
		myname=myname1;
		photo=photo1;
		yuanxi=yuanxi1;
		userid=userid1;
		
		num=num1;
		mImageLoader = new ImageLoader(context);
	    }
		
    

	/**
	 * Frees the voice player if one was ever created; the field still points at the released
	 * player afterwards.
	 */
	public void release() {
		if (mediaPlayer != null) mediaPlayer.release();
	}

	public int getCount() {
		return mCount;
	}
    
	/**
	 * Returns the position itself, boxed as an Integer, because row data lives in the arrays
	 * rather than in item objects.
	 */
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView==null)
		 {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bang_list, null);
			viewHolder = new ViewHolder();


			
			
			
			viewHolder.relativeLayout3 =(RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
			viewHolder.relativeLayout2 =(RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.relativeLayout1 =(RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			viewHolder.imageView4 = (ImageView)convertView.findViewById(R.id.imageView4);
			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.button2 = (Button)convertView.findViewById(R.id.button2);
			viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
			viewHolder.textView2=  (TextView)convertView.findViewById(R.id.textView2);
			viewHolder.textView3=  (TextView)convertView.findViewById(R.id.textView3);
			viewHolder.textView4=  (TextView)convertView.findViewById(R.id.textView4);
			viewHolder.textView5=  (TextView)convertView.findViewById(R.id.textView5);
			viewHolder.textView6=  (TextView)convertView.findViewById(R.id.textView6);
			
			viewHolder.textView7=  (TextView)convertView.findViewById(R.id.textView7);
			viewHolder.textView8=  (TextView)convertView.findViewById(R.id.textView8);
			viewHolder.textView9=  (TextView)convertView.findViewById(R.id.textView9);
			// Saves the layout's original status color so that state 1 can restore it on a
			// recycled row that was last colored for state 2.
			viewHolder.textView9Color = viewHolder.textView9.getTextColors();

			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The modulo keeps the index inside the array even when it is shorter than the row count:
		// with 5 URLs, row 7 reads index 2. An empty array throws ArithmeticException here.
		String url = image_url[position%image_url.length] ;
		String url1 =photo[position%photo.length] ;
		
		
		// Local drawables are set first so a recycled row does not keep the previous row's
		// pictures until the loader supplies new ones.
		viewHolder.imageView4.setImageResource(R.drawable.ic_note_list_pic_frame_multi);
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView4, false);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
		
		
		viewHolder.textView4.setText("【求帮助】"+""+b_info[position]);
		viewHolder.textView2.setText("发布于："+""+""+times[position]);
		viewHolder.textView1.setText(myname[position]);

    	
		
		
		
		
		
		
		//无图片无声音
		if(image_url[position].equals("无")&&spk_url[position].equals("无"))
		{
			// The literal 无 in a URL array marks a missing item; the whole media block is hidden
			// only when both the picture and the clip are missing.
			viewHolder.relativeLayout3.setVisibility(View.GONE);
		}else 
		{
			viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
		}
		//无图片
		if(image_url[position].equals("无"))
		{
			viewHolder.imageView4.setVisibility(View.GONE);
		}else 
		{
			viewHolder.imageView4.setVisibility(View.VISIBLE);
		}
		//无声音
		if(spk_url[position].equals("无"))
		{
			viewHolder.button2.setVisibility(View.GONE);
		}else 
		{
			viewHolder.button2.setVisibility(View.VISIBLE);
		}
		
		
		
		
		
		viewHolder.textView5.setText("地址："+address[position]);
		
		viewHolder.textView8.setText("帮助类型："+help_type[position]);
		
		//状态：0 不显示，1 进行中，2 已完成
		if(zt[position].equals("0"))
		{viewHolder.textView9.setVisibility(View.GONE);	 }
		else if(zt[position].equals("1"))
		{viewHolder.textView9.setVisibility(View.VISIBLE);
		// Each known state sets visibility and, when shown, both text and color, because the row
		// may be recycled; any zt value other than 0, 1 or 2 leaves the view as the previous row
		// left it.
		viewHolder.textView9.setText("状态：进行中");
		viewHolder.textView9.setTextColor(viewHolder.textView9Color);	 }
		else if(zt[position].equals("2"))
		{viewHolder.textView9.setVisibility(View.VISIBLE);
		viewHolder.textView9.setText("状态：已完成");	 
		// The finished state has its own text color.
		viewHolder.textView9.setTextColor(Color.parseColor("#006699"));
		}
		
		
		viewHolder.textView7.setText("学校："+yuanxi[position]);
		viewHolder.textView3.setText("报酬："+""+moneys[position]+" 元");
		viewHolder.textView6.setText("仅限："+""+sex[position]+"");
		
		
		
		
		
	    // Listeners are replaced on every bind so a recycled row acts on its new position. The
	    // avatar, the name and the header layout all open the same user screen with that row's
	    // userid, started for result with request code 1.
	    viewHolder.imageView1.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	        	Intent me_info_bg;
	        	me_info_bg =new Intent();
	    		me_info_bg.setClass(mContext, my_kongjian_bg.class);
	    		me_info_bg.putExtra("idx", userid[position]);	    		
	    		((Activity)mContext).startActivityForResult(me_info_bg, 1);
			}
		});	
	    // img_big.class refers to a class of that name, not to the local Intent, since a name
	    // before .class is always read as a type; the row's idx is passed to it.
	    viewHolder.imageView4.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	        	Intent img_big;
	        	img_big =new Intent();
	        	img_big.setClass(mContext, img_big.class);
	        	img_big.putExtra("idx", idx[position]);	    		
	    		((Activity)mContext).startActivityForResult(img_big, 1);
			}
		});
	    viewHolder.textView1.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	        	Intent me_info_bg;
	        	me_info_bg =new Intent();
	        	me_info_bg.setClass(mContext, my_kongjian_bg.class);
	        	me_info_bg.putExtra("idx", userid[position]);	    		
	    		((Activity)mContext).startActivityForResult(me_info_bg, 1);
			}
		});	
	    viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	        	Intent me_info_bg;
	        	me_info_bg =new Intent();
	        	me_info_bg.setClass(mContext, my_kongjian_bg.class);
	        	me_info_bg.putExtra("idx", userid[position]);	    		
	    		((Activity)mContext).startActivityForResult(me_info_bg, 1);
			}
		});	
	    // Opens the detail screen with this row's idx and num, then finishes the hosting Activity
	    // so the list screen leaves the back stack.
	    viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	        	Intent me_info_bg;
	        	me_info_bg =new Intent();
	    		me_info_bg.setClass(mContext, bang_maininfo_over.class);
	    		me_info_bg.putExtra("idx", idx[position]);
	    		me_info_bg.putExtra("num",num+"");
	    		((Activity)mContext).startActivity(me_info_bg);
	    		((Activity)mContext).finish();
			}
		});	
	   
		
		
		viewHolder.button2.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	    		
	    		//先释放上一段语音的播放器
	    		if(mediaPlayer!=null)
	    		{
	    			mediaPlayer.release();
	    		}
	    		// A new player is created on each tap because a released player cannot be reused.
	    		mediaPlayer= new MediaPlayer();
	    		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	    			@Override
	    			public void onPrepared(MediaPlayer mp) {
	    				mp.start();
	    			}
	    		});
	    		try {
					mediaPlayer.setDataSource(spk_url[position]);
		    		// prepareAsync() loads the clip in the background; it starts once it is ready.
		    		mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					// Setup failures are only logged; the new player stays in the field and
					// nothing plays.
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
	 * Caches a row's child views so recycled rows skip findViewById; one instance is attached as
	 * each row view's tag.
	 */
	static class ViewHolder
	{
		
		public ImageView  imageView4,imageView1;
		public TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8,textView9;
		public ColorStateList textView9Color;
		
		public Button button2;
		
		public RelativeLayout relativeLayout1,relativeLayout2,relativeLayout3;


	}
}
