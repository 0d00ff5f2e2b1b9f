/*
 * Fills a list from parallel string arrays, one entry per row. Tapping a row's picture or one of
 * three of its texts opens dazhe_info, and a long press on the row's relativeLayout1 starts
 * deletion. getView reuses recycled rows through a ViewHolder, which here also keeps
 * relativeLayout1. getView wires that layout's long press to confirmDelete. confirmDelete shows a
 * dialog, and on confirmation a background thread calls del_dazhe on a new dazhe_list object. The
 * UI thread then starts dazhe_list, finishes the hosting Activity and shows a toast chosen by that
 * object's tx_rul.
 */
package com.z;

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
import com.evnono.xq.R;

public class LoaderAdapter1_my extends BaseAdapter {
    private static final String TAG = LoaderAdapter.class.getSimpleName();
    /**
     * Reported by getCount; the directly indexed arrays need at least this many entries, or
     * getView throws ArrayIndexOutOfBoundsException.
     */
    private int mCount;
    /**
     * Must be an Activity: the click handlers and confirmDelete cast it to start screens, finish
     * and run code on the UI thread.
     */
    private Context mContext;
    private boolean mBusy = false;
	private ImageLoader mImageLoader;
	/**
	 * The caller's arrays are kept by reference, so their contents as they are at draw or press
	 * time decide what is shown and which id is deleted.
	 */
	public  String[] id;
	public  String[] dazhe_title;
	public  String[] dazhe_tag;
	public  String[] dazhe_money;
	public  String[] dazhe_img;
	public  String[] dazhe_address;
	public  String[] dazhe_tel;
    public void setFlagBusy(boolean busy) {
        this.mBusy = busy;
    }
    public LoaderAdapter1_my(int count, Context ctx,String id_id[],String dazhe_title_id[],String dazhe_tag_id[],String dazhe_money_id[],String dazhe_img_id[],String dazhe_address_id[],String dazhe_tel_id[]) {
        this.mCount = count;
        this.mContext = ctx;
        id=id_id;
        dazhe_title=dazhe_title_id;
        dazhe_tag=dazhe_tag_id;
        dazhe_money=dazhe_money_id;
        dazhe_img=dazhe_img_id;
        dazhe_address=dazhe_address_id;
        dazhe_tel=dazhe_tel_id;
        // A single loader for all rows, also returned by getImageLoader.
        mImageLoader = new ImageLoader(ctx);
    }
    public ImageLoader getImageLoader() {
    	return mImageLoader;
    }
    public int getCount() {
        return this.mCount;
    }

    /**
     * The position itself serves as item and id.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and cache child views only for a new row; relativeLayout1 is looked up here too,
        // because the long-press listener needs it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_list, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
            viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
            viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
            viewHolder.id = (TextView) convertView.findViewById(R.id.id);
            viewHolder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Wraps around dazhe_img: with 4 urls, position 6 uses index 2. An empty dazhe_img throws
        // ArithmeticException.
        final String url = dazhe_img[position%dazhe_img.length];
        // The placeholder clears a reused row's old picture before the loader is called.
        viewHolder.image.setImageResource(R.drawable.noimg);
        mImageLoader.DisplayImage(url, viewHolder.image, false);
        viewHolder.textView1.setText(dazhe_title[position]);
        // Tags over 24 characters keep their first 24 plus "...", so 25 characters show as 27 and
        // 24 stay as they are.
        if(dazhe_tag[position].length()>24)
        {
        	 viewHolder.textView2.setText(dazhe_tag[position].substring(0, 24)+"...");
        }
        else
           viewHolder.textView2.setText(dazhe_tag[position]);
        viewHolder.textView3.setText(dazhe_address[position]);
        viewHolder.textView4.setText(dazhe_tel[position]);
        // Shown as ￥ plus the value plus 元, e.g. "10" as ￥10元.
        viewHolder.textView6.setText("￥"+dazhe_money[position]+"元");
        viewHolder.id.setText(id[position]);
        // All listeners are re-set on each call, so a recycled row acts on its current position,
        // captured as final.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v){
					Intent it;
					it=new Intent();
			        it.setClass(mContext, dazhe_info.class);
			        // Passes the row's id as "idx" to dazhe_info, started for a result with
			        // request code 1.
			        it.putExtra("idx",id[position]);
			        ((Activity) mContext).startActivityForResult(it,1);
			        // The parsed SDK string gates the slide transition to API level 5 and above.
			        if(Integer.valueOf(android.os.Build.VERSION.SDK)>=5)
		            ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			      }
        	});  
        // textView1, textView2 and textView6 share the picture's tap behavior; textView3,
        // textView4 and the id view have none.
        viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v){
		    	        Intent it;
					    it=new Intent();
			            it.setClass(mContext, dazhe_info.class);
			            it.putExtra("idx",id[position]);
			            ((Activity) mContext).startActivityForResult(it,1);
			             if(Integer.valueOf(android.os.Build.VERSION.SDK)>=5)
			            ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			      }
        	});  
        viewHolder.textView2.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v){
		    	        Intent it;
					    it=new Intent();
			            it.setClass(mContext, dazhe_info.class);
			            it.putExtra("idx",id[position]);
			            ((Activity) mContext).startActivityForResult(it,1);
			             if(Integer.valueOf(android.os.Build.VERSION.SDK)>=5)
			            ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			      }
     	});  
        viewHolder.textView6.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v){
		    	        Intent it;
					    it=new Intent();
			            it.setClass(mContext, dazhe_info.class);
			            it.putExtra("idx",id[position]);
			            ((Activity) mContext).startActivityForResult(it,1);
			             if(Integer.valueOf(android.os.Build.VERSION.SDK)>=5)
			            ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			      }
        	});  
        // long press on the row asks to delete the entry
        viewHolder.relativeLayout1.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View view) 
            {
              // The id is read from the array when the press happens, not when the row was drawn.
              confirmDelete(id[position]);
           // Returning true consumes the long press, so no click follows it.
           return true;
            }
       });  
        
        return convertView;
    }
    static class ViewHolder {
        public ImageView image;
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView6;
        public TextView textView4;
        public TextView id;
        /**
         * Package-private unlike the other holder fields; getView uses it only to attach the
         * long-press handler.
         */
        RelativeLayout relativeLayout1;
    }
    /**
     * Builds and shows the dialog right away; nothing is deleted until the positive button is
     * pressed, and the id is captured as final for the thread.
     */
    public void confirmDelete(final String id)
    {
    	  new AlertDialog.Builder(mContext)
          .setTitle("确定要删除 吗？")
          .setIcon(android.R.drawable.ic_dialog_info)
          .setPositiveButton("删除",new DialogInterface.OnClickListener() {  
              public void onClick(DialogInterface dialog, int which) {
                      // del_dazhe runs on a freshly constructed dazhe_list instance, not on a
                      // screen that is already showing.
                      // The request is sent off the UI thread, and the list reopens once it has been answered.
                      final com.zalmevex.dazhe_list da=new com.zalmevex.dazhe_list();
                      // A new thread is started on each confirmation, and no reference to it is
                      // kept, so repeated confirmations each send their own request.
                      new Thread(new Runnable() {
                          public void run() {
                              // Runs to completion on the background thread before the UI work
                              // below is posted.
                              da.del_dazhe(id);
                              ((Activity) mContext).runOnUiThread(new Runnable() {
                                  // Posted to the UI thread because starting screens, finishing
                                  // the Activity and showing a Toast must happen there.
                                  public void run() {
                                      Intent it=new Intent();
                                      // dazhe_list is started before the current Activity
                                      // finishes, so the new list replaces this screen rather than
                                      // returning to an older one.
                                      it.setClass(mContext,com.zalmevex.dazhe_list.class);
                                      ((Activity) mContext).startActivity(it);
                                      ((Activity) mContext).finish();
                                      ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                      // tx_rul is read after del_dazhe returns: non-null picks the
                                      // success message, and null picks the retry message.
                                      Toast.makeText(mContext,da.tx_rul != null ? "删除成功！" : "删除失败，请重试！", Toast.LENGTH_LONG).show();
                                  }
                              });
                          }
                      }).start();
              }
       })
       .setNegativeButton("取消",new DialogInterface.OnClickListener() {     
          // Does nothing itself; the dialog closes and no request is sent.
          public void onClick(DialogInterface dialog, int which) {
          }
      })
          .show();
    }
}
