/*
 * Binds parallel string arrays into rows of the que_list layout for a list view, one row per
 * position up to the count given at construction. Each getView call reuses a row's cached views
 * and shows a placeholder avatar while ImageLoader fetches the photo URL. It then fills the text
 * fields and attaches listeners that open other activities through the Activity context. A long
 * press on the row body runs confirmDelete, which asks for confirmation and deletes on a worker
 * thread. Back on the UI thread, it replaces the current activity with com.zalmevex.que_main and
 * shows a result toast.
 */
package com.evtaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

public class LoaderAdapter_my  extends BaseAdapter {
	private static final String TAG = "";
	public String[] username;
	public String[] myname;
	public String tx_rul;
	public String[] idx;
	public String[] times;
	public String[] infos;
	public String[] userid;
	public String[] pinglun_count;
	
	
	public String[] photo;
	public String[] id;
	
	/**
	 * Row count reported to the list. It is taken as given and not checked against the arrays, so
	 * each array that getView reads by index needs at least this many entries.
	 */
	private int mCount ;
    /**
     * Must be an Activity. Every click handler and confirmDelete cast it to Activity to start
     * activities, so any other Context fails with ClassCastException on the first click.
     */
    private Context mContext;
    
    
    private ImageLoader mImageLoader;
    private  boolean mBusy = false;
   
    /**
     * Scratch reference that is reassigned on every getView call. It only holds the holder of the
     * row being bound at that moment.
     */
    ViewHolder viewHolder = null;

	public LoaderAdapter_my(int count, Context c, String[] id_up, String[] idx_up, String[] infos_up, String[] photo_up
			, String[] myname_up, String[] username_up, String[] times_up,String[] userid_up,String[] pinglun_count_up) {
    	 mCount = count;
         mContext = c;
         idx=idx_up;
         id=id_up;
         infos=infos_up;
         photo=photo_up;
         myname=myname_up;
         username=username_up;
         times=times_up;
         userid=userid_up;
         pinglun_count=pinglun_count_up;
         // Created once per adapter from the same context and shared by all rows. Callers reach it
         // through getImageLoader.
         mImageLoader = new ImageLoader(c);
	}

	public void setFlagBusy(boolean busy){
    	this.mBusy = busy;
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
		// Returns the boxed position itself rather than row data, and getItemId likewise uses the
		// position as the id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// On a row's first use, the layout is inflated and its child views are cached in a
		// ViewHolder stored as the tag. Recycled rows skip findViewById by reading that tag back
		// in the else branch.
		if (convertView == null) { 
			convertView = LayoutInflater.from(mContext).inflate(R.layout.que_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.textView4 = (TextView)convertView.findViewById(R.id.textView4);
			viewHolder.relativeLayout2 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
			viewHolder.relativeLayout1 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout1);
			viewHolder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
			viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
			viewHolder.textView6 = (TextView)convertView.findViewById(R.id.textView6);
			viewHolder.id = (TextView)convertView.findViewById(R.id.id);
			viewHolder.userid = (TextView)convertView.findViewById(R.id.userid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// The photo index wraps: with 3 photos, position 4 reads photo[1]. The photo array must be
		// non-empty, or the modulo throws ArithmeticException.
		String url1 = photo[position%photo.length];
		// A recycled row is reset to the placeholder avatar before the load starts, so the
		// previous row's picture isn't shown while this URL is fetched.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1,false);
		// Unlike photo, these arrays are indexed directly by position.
		viewHolder.textView4.setText(infos[position]);
		viewHolder.textView6.setText("帮助(" + pinglun_count[position] + ")");
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(idx[position]);
		
		
		// Listeners are set on every bind, replacing those from the row's previous position, so
		// each closure sees the position now shown. The avatar, the name and relativeLayout1 all
		// open my_kongjian with this row's userid under the key idx.
		viewHolder.imageView1.setOnClickListener(  
				new View.OnClickListener()  
				{ 
					@Override
					public void onClick(View arg0) { 
						Intent intent=new Intent();  
						intent.setClass(mContext,my_kongjian.class); 
						intent.putExtra("idx", userid[position]); 
						((Activity) mContext).startActivityForResult(intent, 1);  
					} 
				}  
				);
		
		viewHolder.textView1.setOnClickListener(  
				new View.OnClickListener()  
				{ 
					@Override
					public void onClick(View arg0) { 
						Intent intent=new Intent();  
						intent.setClass(mContext,my_kongjian.class); 
						intent.putExtra("idx", userid[position]); 
						((Activity) mContext).startActivityForResult(intent, 1);  
					} 
				}  
				);
		
		
		viewHolder.relativeLayout1.setOnClickListener(  
				new View.OnClickListener()  
				{ 
					@Override
					public void onClick(View arg0) { 
						Intent intent=new Intent();  
						intent.setClass(mContext,my_kongjian.class); 
						intent.putExtra("idx", userid[position]); 
						((Activity) mContext).startActivityForResult(intent, 1);  
					} 
				}  
				);
		
		// The counter text opens que_pinglun with the row's idx value, not its userid.
		viewHolder.textView6.setOnClickListener(  
				new View.OnClickListener()  
				{ 
					@Override
					public void onClick(View arg0) { 
						Intent intent=new Intent();          
						intent.setClass(mContext,que_pinglun.class); 
						intent.putExtra("idx", idx[position]);
						((Activity) mContext).startActivityForResult(intent, 1);
						
					}  
				}  
				);   
		
		// Returning false marks the long press as not consumed.
		viewHolder.relativeLayout2.setOnLongClickListener(  
				new View.OnLongClickListener()  
				{            
			        public boolean onLongClick(View arg0) { 
			        	confirmDelete(idx[position]);
						return false;  
					}  
				}  
				);
		
		return convertView;
	}

	/**
	 * This method is empty. The listeners call startActivity and startActivityForResult on the
	 * Activity context instead.
	 */
	protected void startActivity(Intent intent) {

	}

	/**
	 * Holds one row's child views and is stored as the row's tag in getView.
	 */
	static class ViewHolder{
		public ImageView imageView1;
		public TextView textView4;
		public RelativeLayout relativeLayout2;
		public RelativeLayout relativeLayout1;
		public TextView textView2;
		public TextView textView1;
		public TextView textView6;
		public TextView id;
		public TextView userid;
	}
	 
	/**
	 * Shows a two-button dialog in which only the positive button acts. The negative button's
	 * handler is empty, so that button just closes the dialog.
	 */
	public void confirmDelete(final String id){  
	        new AlertDialog.Builder(mContext)  
	        .setTitle("确定要删除 吗？")  
	        .setIcon(android.R.drawable.ic_dialog_info)  
	        .setPositiveButton("删除", new DialogInterface.OnClickListener() {  
	        public void onClick(DialogInterface dialog, int i) {  
	        	// The request is sent off the UI thread, and the list reopens once it has been answered.
	        	final com.zalmevex.que_main q=new com.zalmevex.que_main();
	        	new Thread(new Runnable() {
	        		public void run() {
	        			q.del_que(id);
	        			((Activity) mContext).runOnUiThread(new Runnable() {
	        				// Starting an activity, finishing and toasting all happen here on the
	        				// UI thread. The current activity is finished and a new que_main is
	        				// started with a fade.
	        				public void run() {
	        					Intent intent=new Intent();  
	        					intent.setClass(mContext,com.zalmevex.que_main.class);  
	        					((Activity) mContext).startActivity(intent);
	        					((Activity) mContext).finish();
	        					((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	        					Toast.makeText(mContext,q.tx_rul != null ? "删除成功！" : "删除失败，请重试！", Toast.LENGTH_LONG).show();
	        				}
	        			});
	        		}
	        	}).start();
                  
	        	
	        }  
	        })  
	        .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	          public void onClick(DialogInterface dialog, int i) {  
	        }  
	        }).show();  
	     }  
}
