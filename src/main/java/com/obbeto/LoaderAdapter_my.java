/*
 * Shows a list of published posts, each row filled from the same position in a set of parallel
 * string arrays and laid out from the obbeto_list layout, with the post picture and avatar loaded
 * through ImageLoader. getView reuses rows through a ViewHolder kept in the row tag, fills the
 * texts, and shows or hides the media block, picture and voice button depending on whether the
 * entries equal "无". Tapping the avatar, name or relativeLayout1 opens my_kongjian with the
 * poster's userid; the voice button streams spk_url through a single shared MediaPlayer. A long
 * press on relativeLayout2 leads to confirmDelete, which asks for confirmation, calls
 * obbeto_main.del_obbeto on a worker thread and then restarts obbeto_main on the UI thread.
 */
package com.obbeto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.zalmevex.obbeto_main;
import com.evnono.xq.R;

import java.io.IOException;

public class LoaderAdapter_my extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";
	/**
	 * Row count reported to the ListView; it is passed in separately from the arrays, so every
	 * array must hold at least this many entries or getView throws ArrayIndexOutOfBoundsException.
	 */
	private int mCount = 0;
	private Context mContext;
	private boolean mBusy = false;
	
	/**
	 * Holder of whichever row was bound last; getView reassigns it on each call, so it only means
	 * something during that call.
	 */
	ViewHolder viewHolder = null;
	/**
	 * A single player shared by every row, so starting a clip in one row releases whatever clip
	 * was playing before.
	 */
	private MediaPlayer mediaPlayer;
	
	public String[] id;  // 发布id
	public String[] idx; // 删除id
	public String[] infos; // 内容
	public String[] image_url; // 图片
	public String[] spk_url; // 语音
	public String[] photo;     // 用户头像
	public String[] myname;     // 用户名称
	public String[] username;     // 发布人
	public String[] times;     // 发布时间
	public String[] userid;    // 用户id
	
	private ImageLoader mImageLoader;
	
	/**
	 * Keeps the array references exactly as given; entry i of each array describes the same post.
	 */
	public LoaderAdapter_my(int count, Context context,String[] id_id,String[] idx_id,String[] infos_id,String[] image_url_id,String[] spk_url_id,String[] photo_id,String[] myname_id,String[] username_id,String[] times_id,String[] userid_id){
            mCount = count;
            mContext = context;
            this.id=id_id;
            this.idx=idx_id;
            this.infos=infos_id;
            this.image_url=image_url_id;
            this.spk_url=spk_url_id;
            this.photo=photo_id;
            this.myname=myname_id;
            this.username=username_id;
            this.times=times_id;
            this.userid=userid_id;
            // One ImageLoader per adapter, also handed out by getImageLoader.
            mImageLoader = new ImageLoader(context);
	}
	
	public void setFlagBusy(boolean busy){
            mBusy = busy;		
	}
	
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}
	
	
	@Override
	public int getCount() {
            return mCount;
	}

	@Override
	public Object getItem(int position) {
            // Returns the boxed position rather than post data; callers read the public arrays
            // directly.
            return position;
	}

	@Override
	public long getItemId(int position) {
            return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated and searched with findViewById only once; recycled rows get their
		// views back from the tag.
		if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.obbeto_list, null);
                    viewHolder = new ViewHolder();
                    viewHolder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
                    viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
                    viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
                    viewHolder.relativeLayout3 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
                    viewHolder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
                    viewHolder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
                    viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);
                    viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                    viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
                    viewHolder.id= (TextView) convertView.findViewById(R.id.id);
                    viewHolder.userid= (TextView) convertView.findViewById(R.id.userid);
                    viewHolder.spk_url= (TextView) convertView.findViewById(R.id.spk_url);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                
                // The modulo keeps these two reads inside the array, e.g. position 7 with 5 URLs
                // reads index 2; the reads further down index the arrays by position directly.
                final String url = image_url[position % image_url.length];
                final String url1 = photo[position % photo.length];
                
                // Placeholders are set first so a recycled row does not keep showing the previous
                // post's images while the new ones load.
                viewHolder.imageView4.setImageResource(R.drawable.noimg);
                viewHolder.imageView1 .setImageResource(R.drawable.users_photo);
                
                mImageLoader.DisplayImage(url, viewHolder.imageView4, false);
                mImageLoader.DisplayImage(url1, viewHolder.imageView1 , false);
                
                viewHolder.textView4.setText(infos[position]);
                viewHolder.spk_url.setText(spk_url[position]);
                viewHolder.textView2.setText(times[position]);
                viewHolder.textView1.setText(myname[position]);
                viewHolder.userid.setText(userid[position]);
              
                // The hidden id view holds the idx entry, the same value that confirmDelete later
                // receives.
                viewHolder.id.setText(idx[position]);
                // 没有图片和语音时隐藏整块
                if(image_url[position].equals("无")&&spk_url[position].equals("无")){
                	viewHolder.relativeLayout3.setVisibility(View.GONE);
                }else{
                	viewHolder.relativeLayout3.setVisibility(View.VISIBLE);
                }
  				// 是否显示图片
                if(image_url[position].equals("无")){
                	viewHolder.imageView4.setVisibility(View.GONE);
                }else{
                	viewHolder.imageView4.setVisibility(View.VISIBLE);
                }
                
                if(spk_url[position].equals("无")){
                	viewHolder.button2.setVisibility(View.GONE);
                }else{
                	viewHolder.button2.setVisibility(View.VISIBLE);
                }
                
                // Each bind installs new listeners that capture this row's final position, so a
                // recycled view opens the profile of the post it now shows.
                viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
         			public void onClick(View v) {	
         				Intent intent = new Intent();
         				intent = new Intent(mContext, my_kongjian.class);
                         intent.putExtra("idx", userid[position]);
                         ((Activity)mContext).startActivityForResult(intent, 1);
         			}
         		});
                viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
         			public void onClick(View v) {	
         				Intent intent = new Intent();
         				intent = new Intent(mContext, my_kongjian.class);
                         intent.putExtra("idx", userid[position]);
                         ((Activity)mContext).startActivityForResult(intent, 1);
         			}
         		});
                viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
         			public void onClick(View v) {	
         				Intent intent = new Intent();
         				intent = new Intent(mContext, my_kongjian.class);
                         intent.putExtra("idx", userid[position]);
                         ((Activity)mContext).startActivityForResult(intent, 1);
         			}
         		});
                
                 viewHolder.button2.setOnClickListener(new View.OnClickListener() {
            			public void onClick(View v) {	
            				// The previous player is released before being replaced, which stops
            				// its clip and frees it.
            				if (mediaPlayer != null) {
            					mediaPlayer.release();
            				}
            				mediaPlayer = new MediaPlayer();
            				// Playback starts only once asynchronous preparation finishes, so the
            				// UI thread is not blocked while the stream buffers.
            				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            					@Override
            					public void onPrepared(MediaPlayer mp) {
            						mp.start();
            					}
            				});
            				// Failures are only printed; the user gets no feedback and the field
            				// keeps the new, unprepared player.
            				try {
            					mediaPlayer.setDataSource(spk_url[position]);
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
               
                 // Returning false leaves the long press marked as not consumed.
                 viewHolder.relativeLayout2.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// The idx entry for this row, not the id entry, identifies what gets
						// deleted.
						confirmDelete(idx[position]);
						return false;
					}
				});
                
		return convertView;
		}
	
	
	/**
	 * Empty body; the listeners start screens through the cast Activity instead.
	 */
	protected void startActivity(Intent intent) {
		
	}

	/**
	 * mContext must be an Activity for the dialog to show and for the casts below to work.
	 */
	public void confirmDelete(final String id){
		new AlertDialog.Builder(mContext)
        .setTitle("确定要删除 吗？")
        .setIcon(android.R.drawable.ic_dialog_info)
        .setPositiveButton("删除", 
        	new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	
				
				// The request is sent off the UI thread, and the list reopens once it has been answered.
				final obbeto_main bn=new obbeto_main();
				new Thread(new Runnable() {
					public void run() {
						// del_obbeto runs on the worker thread; the UI work waits until it
						// returns.
						bn.del_obbeto(id);
						((Activity)mContext).runOnUiThread(new Runnable() {
							public void run() {
								// The list screen is restarted and the current one finished so the
								// list is rebuilt after the deletion.
								Intent intent1 = new Intent();
								intent1 = new Intent(mContext, obbeto_main.class);
								((Activity)mContext).startActivity(intent1);
								((Activity)mContext).finish();
								((Activity)mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								
								// Success is judged only by whether bn.tx_rul is non-null once
								// del_obbeto has returned.
								Toast.makeText(mContext, bn.tx_rul != null ? "删除成功！" : "删除失败，请重试！",
										Toast.LENGTH_LONG).show(); 
							}
						});
					}
				}).start();
			}
		}).setNegativeButton("取消", 
				new DialogInterface.OnClickListener() {
					// Does nothing; the dialog closes by itself when a button is pressed.
					public void onClick(DialogInterface dialog, int which) {	
					}
                }).show();
    		}
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public ImageView imageView4;
		public ImageView imageView1;
		public TextView textView4;
		public RelativeLayout relativeLayout3;
		public RelativeLayout relativeLayout2;
		public RelativeLayout relativeLayout1;
		public Button button2;
		public TextView textView1;
		public TextView textView2;
		public TextView id;
		public TextView userid;
		public TextView spk_url;
	}	

}
