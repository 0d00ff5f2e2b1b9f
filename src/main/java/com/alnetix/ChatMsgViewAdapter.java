/*
 * Binds a list of chat message entities to rows, picking one of four row layouts from whether the
 * message is incoming (getMsgType true) and whether its mic flag is "yes". Text messages show
 * their info string, while voice rows blank the text and show a voice icon, and tapping them plays
 * the info string as a media source. A single MediaPlayer is shared by all rows, so starting
 * playback on one row releases whatever was playing before, and release() frees the last one.
 */
package com.alnetix;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnono.xq.R;

import java.io.IOException;
import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
	/**
	 * Shared by every row's click handler. It is replaced on each voice tap and freed only by a
	 * later tap or by release().
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * View type codes returned by getItemViewType, and they must stay within 0 to
	 * getViewTypeCount() minus one.
	 */
	public static interface IMsgViewType
	{
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}
	
	private List<ChatMsgEntity> coll;
	private Context ctx;
	
	private LayoutInflater mInflater;
	
	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Swaps in the new list reference and redraws, so later calls to getCount, getItem and getView
	 * read this list.
	 */
	public void refresh(List<ChatMsgEntity> mDataArrays) { 
		coll =mDataArrays;
		notifyDataSetChanged(); 
	} 
	public void release() {
		if (mediaPlayer != null) mediaPlayer.release();
	}
	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A true getMsgType maps to IMVT_COM_MSG (0) and false to IMVT_TO_MSG (1), matching the count
	 * of 2 below.
	 */
	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);
		
		return entity.getMsgType()?IMsgViewType.IMVT_COM_MSG:IMsgViewType.IMVT_TO_MSG;
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Both branches below inflate a new row whatever convertView holds, so each call builds fresh
	 * views and a new holder. getMic() must be non-null since equals is called on it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity entity = coll.get(position);
		boolean isComMsg = entity.getMsgType();
		
		if (convertView == null) {
			if (isComMsg) {				
				if (entity.getMic() .equals("yes")){					
					convertView = mInflater.inflate(R.layout.list_spk11, null);									   					
					}else{						  						    
				convertView = mInflater.inflate(R.layout.list_spk1, null);   
					}				
			} else {
				if (entity.getMic() .equals("yes")){					
					convertView = mInflater.inflate(R.layout.list_spk22, null);						
					}else
				convertView = mInflater.inflate(R.layout.list_spk2, null);				
			}
		
		} else {
			if (isComMsg) {
				
				if (entity.getMic() .equals("yes")){					
					convertView = mInflater.inflate(R.layout.list_spk11, null);				
					}else{						  						    
				convertView = mInflater.inflate(R.layout.list_spk1, null);   
					}				
				
			} else {
				
				if (entity.getMic() .equals("yes")){					
					convertView = mInflater.inflate(R.layout.list_spk22, null);					
					}else
				convertView = mInflater.inflate(R.layout.list_spk2, null);	
				
			}
		}		

		

		ViewHolder holder = new ViewHolder();
		holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
		holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
		holder.spk_to = (TextView) convertView.findViewById(R.id.spk_to);
		holder.mic = (TextView) convertView.findViewById(R.id.mic);
		holder.isComMsg = isComMsg;

		convertView.setTag(holder);
				
		// Only the exact string "no" shows the info text. Any other mic value blanks the text and
		// shows the voice icon, whose drawable depends on the message direction.
		if (entity.getMic() .equals("no")){
			holder.textView1.setText(entity.getInfo());
		}
		else {

		 holder.textView1.setText("");
		 if (isComMsg)
		 holder.textView1.setBackgroundResource(R.drawable.profile_icon_voice_normal2);
		 else
			holder.textView1.setBackgroundResource(R.drawable.profile_icon_voice_normal);
		}
		
		holder.textView3.setText(entity.getDate());
		holder.spk_to.setText("   "+entity.getSpk_to()+"  ");
		holder.mic.setText(entity.getMic());
		
		holder.textView1.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			 public void onClick(View v) {
				// Only a "yes" row plays, using info as the data source. Playback starts from
				// onPrepared once asynchronous preparation completes.
				if (entity.getMic() .equals("yes")){
					//录音播放
					if (mediaPlayer != null) {
						mediaPlayer.release(); //释放MediaPlayer资源
					}
					 mediaPlayer = new MediaPlayer(); //重新创建MediaPlayer
					 mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					 });
	        try {
	            
	            mediaPlayer.setDataSource(entity.getInfo());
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
		public TextView textView1;
		public TextView textView3;
		public TextView spk_to;
		public TextView mic;
		public boolean isComMsg = true;
	}
	
}
