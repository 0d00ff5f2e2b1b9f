/*
 * Binds parallel string arrays of listing data to list rows, one row per position, each showing a
 * poster photo loaded through ImageLoader, a title, a shortened description, price, time, reply
 * count and a media tag. The constructor takes the arrays and the row count, and getView reads
 * index position from each array, so every array except photo must hold at least count entries.
 * Rows are recycled through a ViewHolder kept as the view's tag. Tapping parts of a row starts
 * other activities for result, which requires the Context to be an Activity.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

public class LoaderAdapter_types extends BaseAdapter {
	public String[] number;

	public String[] id;

	public String[] idx;

	public String[]  cytebex_title;

	public String[]  cytebex_info;

	public String[]  cytebex_money;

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
	
	
	
	
	 private ImageLoader mImageLoader;
	/**
	 * Row count reported to the list; it is fixed at construction and does not depend on the
	 * arrays' lengths.
	 */
	private int mCount;

	private boolean mBusy = false;
	
	private Context mContext;
	
	private static final String TAG = "LoaderAdapter_new";
	ViewHolder viewHolder = null;

	
    private MediaPlayer mediaPlayer;

	public LoaderAdapter_types(int count,Context c,String[] number_id
			,String[] id_id
			,String[] idx_id
			,String[] cytebex_title_id
			,String[] cytebex_info_id
			,String[] cytebex_money_id

			,String[] photo_id
			,String[] myname_id
			,String[] username_id
			,String[] times_id
			,String[] userid_id
			,String[] pinglun_count_id
			,String[] image_url_id
			,String[] spk_url_id
			,String[] cytebex_type_id
			,String[] yuanxi_id
			){
		mCount = count;
		mContext = c;	
		number=number_id;
		id=id_id;
		idx=idx_id;
		cytebex_title=cytebex_title_id;
		cytebex_info=cytebex_info_id;
		cytebex_money=cytebex_money_id;
		photo=photo_id;
		myname=myname_id;
		username=username_id;
		times=times_id;
		userid=userid_id;
		pinglun_count=pinglun_count_id;
		image_url=image_url_id;
		spk_url=spk_url_id;
		cytebex_type=cytebex_type_id;

		yuanxi=yuanxi_id;	
		
		
		// One loader per adapter, built from the same Context; getImageLoader hands out this
		// instance.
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
	 * Returns the position itself, boxed as an Integer, not a row object, so callers get no
	 * listing data from here.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		

		// A new row is inflated and its child views are looked up once; the holder is then stored
		// as the tag, so recycled rows skip findViewById.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cytebex_list_types, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);


			viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);

			viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);

			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView9 = (TextView) convertView.findViewById(R.id.textView9);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);	
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);	
			viewHolder.textView7 = (TextView) convertView.findViewById(R.id.textView7);	
			
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);	
			viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);	
			
			
			// Saves the colours the row had when first inflated, so a recycled row that was turned
			// green for audio can be restored later.
			viewHolder.textView6Colors = viewHolder.textView6.getTextColors();
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		



		
		// Only the photo array is indexed with a modulo, so it may be shorter than the row count:
		// with 3 photos, position 4 uses photo[1]. An empty photo array makes the modulo throw
		// ArithmeticException.
		String url1 = photo[position%(photo.length)];
		
	
		
		// Resetting to the placeholder first means a recycled row starts from that image rather
		// than the previous row's photo until DisplayImage replaces it.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
			viewHolder.textView4.setText(cytebex_title[position]);
		
		// Descriptions longer than 40 characters are cut: a 45-character text shows its first 40
		// characters followed by three dots, while exactly 40 characters are shown whole.
		if(cytebex_info[position].length() > 40){
			viewHolder.textView5.setText((cytebex_info[position]).substring(0,40)+"...");
		}else{
			viewHolder.textView5.setText((cytebex_info[position]));
		}		
		viewHolder.textView7.setText(yuanxi[position]);
		viewHolder.textView2.setText("发表于："+times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView9.setText("价格："+cytebex_money[position]);
		viewHolder.textView3.setText("回复("+pinglun_count[position]+")");

		
		viewHolder.userid.setText(userid[position]);
		// The id view receives idx, not the id array.
		viewHolder.id.setText(idx[position]);	
		
		
		// The literal 无 marks a missing image or audio URL. Both present gives the combined tag,
		// image only gives the image tag, audio only gives the audio tag in green, and neither
		// hides the tag. The non-audio branches restore the saved colours so that a row reused
		// after a green audio row loses the green.
		if(!image_url[position].equals("无")&& !spk_url[position].equals("无")){
			viewHolder.textView6.setTextColor(viewHolder.textView6Colors);
			viewHolder.textView6.setVisibility(View.VISIBLE);
			viewHolder.textView6.setText("[图、语音]");			
		 }else if(!image_url[position].equals("无")){		 
			viewHolder.textView6.setVisibility(View.VISIBLE);
			viewHolder.textView6.setText("[图]");
			viewHolder.textView6.setTextColor(viewHolder.textView6Colors);
		}else if(!spk_url[position].equals("无")){
			viewHolder.textView6.setVisibility(View.VISIBLE);
			viewHolder.textView6.setText("[语音]");
			viewHolder.textView6.setTextColor(Color.parseColor("#006600"));
		}else{
			viewHolder.textView6.setVisibility(View.GONE);
		}				
	
		// Listeners are replaced on every bind and each captures this call's final position, so a
		// recycled row opens the listing it now shows. Tapping the row body passes idx to
		// cytebex_info with request code 1.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener(){  
	        public void onClick(View arg0) { 

	        	Intent intent = new Intent();
	          	
					//传递参数给下一个页面
					intent = new Intent(mContext,cytebex_info.class);
					intent.putExtra("idx",idx[position]);										
					((Activity) mContext).startActivityForResult(intent,1);					
				
	        }  
	    }); 
	    
	    
	    // The photo and the poster name both open my_kongjian_bg, passing the poster's userid
	    // under the key idx.
	    viewHolder.imageView1.setOnClickListener(new View.OnClickListener(){  
	        public void onClick(View arg0) { 
	        	Intent intent = new Intent();	         	
					//传递参数给用户空间页面
					intent = new Intent(mContext,my_kongjian_bg.class);
					intent.putExtra("idx",userid[position]);												
					((Activity) mContext).startActivityForResult(intent,1);	  
	           }  
	    });     
	    

	    viewHolder.textView1.setOnClickListener(new View.OnClickListener(){  
	        public void onClick(View arg0) { 
	        	Intent intent = new Intent();	         	
					//传递参数给用户空间页面
					intent = new Intent(mContext,my_kongjian_bg.class);
					intent.putExtra("idx",userid[position]);												
					((Activity) mContext).startActivityForResult(intent,1);	  
	           }  
	    });    	    
	    
		
		// The reply count opens cytebex_huifu for this row's idx.
		viewHolder.textView3.setOnClickListener(new View.OnClickListener(){  
	        public void onClick(View arg0) { 
	        	Intent intent = new Intent();	         	
					//传递参数给下一个页面
					intent = new Intent(mContext,cytebex_huifu.class);
					intent.putExtra("idx",idx[position]);												
					((Activity) mContext).startActivityForResult(intent,1);	  
	           }  
	    }); 
		
			
	

		
		return convertView;
	}

	
	/**
	 * Holds one row's child views plus the original textView6 colours; it is created once per
	 * inflated row and stored as that row's tag.
	 */
	static class ViewHolder {
		public ColorStateList textView6Colors;
		
		public ImageView imageView1;
		public RelativeLayout relativeLayout2;
		public TextView textView4;
		public TextView textView5;

		
		public Button button2;

		
		public TextView textView2;		
		public TextView textView1;
		public TextView textView9;
		public TextView textView3;	
		public TextView textView6;	
		public TextView textView7;
		
		
		public TextView id;	
		public TextView userid;
		
		
		
	}
}
