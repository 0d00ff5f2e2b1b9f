/*
 * Binds a set of parallel string arrays, where index i describes row i, into rows of the
 * cytebex_list_list layout, and turns taps on a row into activity launches. The constructor stores
 * the arrays and the row count. getView inflates a row or reuses one through its ViewHolder tag,
 * fills it from the arrays at its position, and attaches listeners that capture that position.
 * Each listener calls startActivityForResult with request code 1 and an "idx" extra, so mContext
 * must be an Activity. A long press goes through confirmDelete, which runs the delete on a worker
 * thread and then starts the list activity again.
 */
package com.cytebex;

import com.message.cytebex_info;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

/**
 * Every array except photo is indexed directly by position, so each must hold at least mCount
 * entries or getView throws ArrayIndexOutOfBoundsException.
 */
public class LoaderAdapter_cytebex extends BaseAdapter {

	private static final String TAG = "LoaderAdapter_new";
	private boolean mBusy = false;

	/**
	 * Shared by all getView calls and overwritten on each one; the click listeners capture
	 * position rather than this holder.
	 */
	ViewHolder viewHolder = null;

	public String[] number, photo,id,cytebex_title,cytebex_info,cytebex_money,times,idx,
	pinglun_count,myname,username,userid,image_url,spk_url;
    private ImageLoader mImageLoader;
	private int mCount;
	private Context mContext;

	private MediaPlayer mediaPlayer;

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated, not
	 * each time a recycled row is rebound.
	 */
	static class ViewHolder {

		public TextView userid, id, textView1,textView2, textView3,textView4,textView5,textView6,textView9;

		public ImageView imageView1;

		public Button button1, button2;

		public RelativeLayout relativeLayout2;

		/**
		 * Holds the text colours read at inflate time, so a reused row that was turned green for a
		 * voice-only entry can be reset.
		 */
		public ColorStateList textView6Colors;

	}

	/**
	 * The arrays are assigned as given, not copied, and count is not checked against their
	 * lengths.
	 */
	public LoaderAdapter_cytebex(
			int count, 
			Context context,
			String[] number_id,
			String[] id_id,
			String[] idx_id,
			String[] cytebex_title_id,
			String[] cytebex_info_id,
			String[] cytebex_money_id,
			String[] photo_id,
			String[] myname_id,
			String[] username_id,
			String[] times_id,
			String[] userid_id,
			String[] pinglun_count_id,
			String[] image_url_id,
			String[] spk_url_id
	) {
		mCount = count;
		mContext = context;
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
		
		// One loader per adapter, also handed out by getImageLoader.
		mImageLoader = new ImageLoader(context);
		
	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		// Row count comes from the constructor argument, not from any array length.
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cytebex_list_list, null);

			viewHolder = new ViewHolder();

			viewHolder.button1 = (Button) convertView.findViewById(R.id.button1);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.relativeLayout2 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
			viewHolder.button2 = (Button) convertView.findViewById(R.id.button2);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView9 = (TextView) convertView.findViewById(R.id.textView9);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
			// Must be read here, before any bind changes the colour, so it keeps the layout's
			// default.
			viewHolder.textView6Colors = viewHolder.textView6.getTextColors();
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);
	
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// photo is indexed modulo its length, so a shorter array repeats: with 3 photos, row 4
		// uses photo[1]. An empty photo array makes % throw ArithmeticException.
		String url1 = photo[position % photo.length];	
		// Resets to the placeholder before DisplayImage is given the new URL, so a reused row does
		// not keep the previous row's photo.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
		
		viewHolder.button1.setText(number[position]);
		viewHolder.textView4.setText(cytebex_title[position]);
		// Long descriptions are cut to 40 characters plus "...". A 50-character text shows as 43
		// characters; one of exactly 40 is shown unchanged.
		if(cytebex_info[position].length() > 40){
			viewHolder.textView5.setText(cytebex_info[position].substring(0,40)+"...");
		}else{
			viewHolder.textView5.setText(cytebex_info[position]);
		}
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView9.setText("价格："+cytebex_money[position]);
		viewHolder.textView3.setText("回复("+pinglun_count[position]+")");
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(idx[position]);
		// Restored on every bind because only the voice-only branch below changes the colour.
		viewHolder.textView6.setTextColor(viewHolder.textView6Colors);
		// "无" marks a missing URL. Image "a.jpg" with voice "无" gives "[图]"; both "无" hides the
		// tag. Visibility is set in every branch, so a reused row never keeps a stale tag.
		if(!image_url[position].equals("无") && !spk_url[position].equals("无")){
			viewHolder.textView6.setVisibility(TextView.VISIBLE);
			viewHolder.textView6.setText("[图、语音]");
		}else if(!image_url[position].equals("无")){
			viewHolder.textView6.setVisibility(TextView.VISIBLE);
			viewHolder.textView6.setText("[图]");
		}else if(!spk_url[position].equals("无")){
			viewHolder.textView6.setVisibility(TextView.VISIBLE);
			viewHolder.textView6.setText("[语音]");
			viewHolder.textView6.setTextColor(Color.parseColor("#006600"));
		}else{
			viewHolder.textView6.setVisibility(TextView.GONE);
		}
		
		
		
		// Listeners are set again on every bind, which replaces a reused row's old listeners with
		// ones bound to the current position.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				// cytebex_info.class names the imported activity class, not the array field with
				// the same name.
				intent1.setClass(mContext, cytebex_info.class);
				intent1.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent1, 1);
			}
	        
		});

		// Tapping the photo opens my_kongjian, passing the poster's userid under the "idx" key.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setClass(mContext, my_kongjian.class);
				intent1.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent1, 1);
			}
	        
		});
		
		viewHolder.textView1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setClass(mContext, my_kongjian_bg.class);
				intent1.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent1, 1);
				
			}
	        
		});
		
		// Tapping the reply count opens cytebex_huifu for this post's idx.
		viewHolder.textView3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setClass(mContext, cytebex_huifu.class);
				intent1.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent1, 1);
				
			}
	        
		});
		
		// Returning true consumes the long press.
		viewHolder.relativeLayout2.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View arg0) {
				// Deletion is keyed by the post's idx, not by id or the row position.
				confirmDelete(idx[position]);
				return true;
			}
			
		});
		
		return convertView;
	}
	
	
	

	/**
	 * Asks for confirmation before deleting the entry with the given idx. On confirm the delete
	 * request is sent off the UI thread. Once it has been answered the list activity is started
	 * afresh and the current one is finished with a fade, so the list is rebuilt.
	 */
	public void confirmDelete(final String id){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
		.setTitle("确定要删除 吗？")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// The instance is created only to call del_cytebex; its tx_rul field is read
				// afterwards as the result.
				final com.zalmevex.cytebex_list er=new com.zalmevex.cytebex_list();
				// The delete request runs off the UI thread, and the follow-up work is posted back
				// through runOnUiThread.
				new Thread(new Runnable() {
					public void run() {
						er.del_cytebex(id);
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								Intent intent1 = new Intent();
								intent1.setClass(mContext, com.zalmevex.cytebex_list.class);
								((Activity) mContext).startActivity(intent1); 
								((Activity) mContext).finish(); 
								((Activity) mContext).overridePendingTransition(android.R.anim.fade_in,
										android.R.anim.fade_out);
								// A non-null tx_rul after del_cytebex is reported as success; null
								// is reported as failure.
								Toast.makeText(mContext, er.tx_rul != null ? "删除成功！" : "删除失败，请重试！", Toast.LENGTH_LONG).show();
							}
						});
					}
				}).start();
				
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				// Cancel does nothing beyond the dialog closing itself.
				public void onClick(DialogInterface dialog, int which) {
					
					}
			});
		builder.show();
		
	}

	
	
}
