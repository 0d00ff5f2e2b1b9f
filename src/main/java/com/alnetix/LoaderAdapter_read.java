/*
 * Shows a list of read entries from seven parallel string arrays, one row per index up to the
 * given count, each with an avatar loaded through ImageLoader. The mic entry of a row decides its
 * content: "no" shows the readinfo text, and anything else blanks it and shows a voice icon. Only
 * "yes" makes a tap play readinfo as a media source. One MediaPlayer field serves all rows, so
 * each tap releases the previous player before making a new one, and release() frees the last one.
 */
package com.alnetix;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

import java.io.IOException;

public class LoaderAdapter_read extends BaseAdapter {
      /**
       * Number of rows. Every array except imagename needs at least this many entries.
       */
      private int mCount;
      private Context mContext;
      
      private static final String TAG = "LoaderAdapter_read";
      // 表示是否正在滑行
      private boolean mBusy = false;
      public  String[]   imagename;
      public  String[]   myname;
      public  String[]   readinfo;
      public  String[]   username;
      public  String[]   times;
      public  String[]   id;
      public  String[]   mic;
      private ImageLoader mImageLoader;
       /**
        * Null until the first voice tap. After that it holds the player made by the most recent
        * tap.
        */
       private MediaPlayer mediaPlayer;
      public LoaderAdapter_read(int count, Context context,String[] imagename_id,String[] myname_id,String[] readinfo_id,String[] username_id,String[]times_id,String[]id_id,String[]mic_id) {
            mCount = count;
            mContext = context;
            imagename = imagename_id;
            myname = myname_id;
            readinfo = readinfo_id;
            username = username_id;
            times = times_id;
            id = id_id;
            mic = mic_id;
            mImageLoader = new ImageLoader(context);
      }
      
      public void setFlagBusy(boolean busy) {
            mBusy = busy;
      }
      
      public ImageLoader getImageLoader() {
            return mImageLoader;
      }

      /**
       * Frees the player created by the most recent voice tap, if there was one. The field is not
       * cleared.
       */
      public void release() {
            if (mediaPlayer != null) mediaPlayer.release();
      }

      public int getCount() {
            return mCount;
      }

      public Object getItem(int postion) {
            return postion;
      }

      public long getItemId(int position) {
            return position;
      }
      /**
       * Holder for the row being bound, kept as an instance field. Each getView call overwrites
       * it, so it only refers to the last row built.
       */
      ViewHolder viewHolder = null;
      /**
       * Each of the four branches below inflates spk_read_list and builds a new holder, whatever
       * convertView holds and whatever mic says, so every call returns a freshly inflated row.
       * mic[position] must be non-null because equals is called on it.
       */
      public View getView(final int position, View convertView, ViewGroup parent) {
            
            if(convertView == null) {
            	// Both mic cases inflate the same layout and look up the same views, so the choice
            	// here does not change the row's structure.
            	if (mic[position].equals("no"))
            	{
            		convertView = LayoutInflater.from(mContext).inflate(R.layout.spk_read_list, null);
                    viewHolder = new ViewHolder();
                    viewHolder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
                    viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
                    viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);                  
                    viewHolder.textView3 = (TextView)convertView.findViewById(R.id.textView3);
                    viewHolder.username = (TextView)convertView.findViewById(R.id.username);
                    viewHolder.id = (TextView)convertView.findViewById(R.id.id);
                    viewHolder.mic = (TextView)convertView.findViewById(R.id.mic);
                    convertView.setTag(viewHolder);
            	}
            	else
            	{
            		convertView = LayoutInflater.from(mContext).inflate(R.layout.spk_read_list, null);
                    viewHolder = new ViewHolder();
                    viewHolder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
                    viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
                    viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);                  
                    viewHolder.textView3 = (TextView)convertView.findViewById(R.id.textView3);
                    viewHolder.username = (TextView)convertView.findViewById(R.id.username);
                    viewHolder.id = (TextView)convertView.findViewById(R.id.id);
                    viewHolder.mic = (TextView)convertView.findViewById(R.id.mic);
                    convertView.setTag(viewHolder);            		
            	}
            } else {
            	if (mic[position].equals("no"))
            	{
            		convertView = LayoutInflater.from(mContext).inflate(R.layout.spk_read_list, null);
                    viewHolder = new ViewHolder();
                    viewHolder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
                    viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
                    viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);                  
                    viewHolder.textView3 = (TextView)convertView.findViewById(R.id.textView3);
                    viewHolder.username = (TextView)convertView.findViewById(R.id.username);
                    viewHolder.id = (TextView)convertView.findViewById(R.id.id);
                    viewHolder.mic = (TextView)convertView.findViewById(R.id.mic);
                    convertView.setTag(viewHolder);                          	}
            	
            	else
            	{
            		convertView = LayoutInflater.from(mContext).inflate(R.layout.spk_read_list, null);
                    viewHolder = new ViewHolder();
                    viewHolder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
                    viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
                    viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);                  
                    viewHolder.textView3 = (TextView)convertView.findViewById(R.id.textView3);
                    viewHolder.username = (TextView)convertView.findViewById(R.id.username);
                    viewHolder.id = (TextView)convertView.findViewById(R.id.id);
                    viewHolder.mic = (TextView)convertView.findViewById(R.id.mic);
                    convertView.setTag(viewHolder);            		
            	}
                  
            }
            
            
            // 获取最新的图片
            String url = imagename[position % imagename.length];

            // The placeholder avatar goes in before DisplayImage. The url index wraps, so position
            // 7 with 3 image names reads index 1, and an empty imagename array throws
            // ArithmeticException.
            viewHolder.imageView1.setImageResource(R.drawable.users_photo);
            mImageLoader.DisplayImage(url, viewHolder.imageView1, false);
            
            viewHolder.textView2.setText(myname[position]);
                        
            // Only the exact string "no" counts as text. Any other mic value, including values
            // other than "yes", is shown as a voice row with a blank label.
            if (mic[position].equals("no"))
            {
            	viewHolder.textView1.setText(readinfo[position]);
            }
            else
            {
            	
            	viewHolder.textView1.setText("");
            	// The text branch never clears this background, but that does not carry over
            	// between rows because each call inflates a new view.
            	viewHolder.textView1.setBackgroundResource(R.drawable.profile_icon_voice_normal);
            }
            viewHolder.textView3.setText("时间: "+times[position]);
            viewHolder.username.setText(username[position]);
            
            viewHolder.id.setText(id[position]);
            viewHolder.mic.setText(mic[position]);
            // The listener reads mic and readinfo at click time using the captured position, so it
            // reflects the arrays as they are when tapped.
            viewHolder.textView1.setOnClickListener(new View.OnClickListener() { 
				
				@Override
				 public void onClick(View v) {
					// Only "yes" plays, and other values make a tap do nothing. The old player is
					// released first, so this adapter plays one recording at a time.
					if (mic[position].equals("yes")){
						//录音播放
						 if (mediaPlayer != null) {
						     mediaPlayer.release(); //释放MediaPlayer资源
						 }
						 mediaPlayer = new MediaPlayer(); //重新创建MediaPlayer
						 // Playback begins in onPrepared because prepareAsync returns before the
						 // source is ready, and calling start right after it would act on a player
						 // still preparing.
						 mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						 });
		        // Errors from an unusable source or a wrong player state are only printed. The row
		        // stays as it is, and the new player remains unprepared.
		        try {
		            mediaPlayer.setDataSource(readinfo[position]);
		            mediaPlayer.prepareAsync(); //准备播放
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
				}
			});
            return convertView;
      }
      
      static class ViewHolder {
            public ImageView imageView1;
            public TextView textView1;
            public TextView textView2;
            public TextView textView3;
            public TextView username;
            public TextView id;
            public TextView mic;
      }
}
