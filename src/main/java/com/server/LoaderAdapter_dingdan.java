/*
 * Binds parallel string arrays of order data, one index per row, into recycled qiang_dingdan_list
 * rows. Each array must have at least count entries, because getView reads all of them at the
 * row's position. The bm flag sets the mode for the whole list. With bm 0, flagged rows read "in
 * progress" and a tap opens dingdan_ok for a result. With any other bm, flagged rows read "ended"
 * and a tap only shows a toast.
 */
package com.server;

import android.app.Activity;
import android.content.Context;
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

	public class LoaderAdapter_dingdan extends BaseAdapter {
		private ImageLoader mImageLoader;
		/**
		 * Row count reported by getCount. It is the count argument as given, not derived from the
		 * array lengths.
		 */
		private int mCount;
		private Context mContext;
		public String[] info;
		public String[] money;
		public String[] times;
		public String[] myanme;
		public String[] spk;
		public String[] spk_url;
		public String[] zt;
		public String[] idx;
		public String[] uname;
		public String[] address;
		/**
		 * Read on every bind: 0 selects the active labels and click handler, and any other value
		 * selects the ended ones.
		 */
		public int bm;
		private boolean mBusy = false;
		private static final String TAG = "LoaderAdapter_new";
public LoaderAdapter_dingdan(int count,Context context,String[] info_id,String[] money_id,String[] times_id,String[] myanme_id,String[] spk_id,String[] idx_id,String[] uname_id,String[] spk_url_id,String[] address_id,String[] zt_id,int bm_id) {
	    mCount = count;
		mContext = context;
		info=info_id;
		money=money_id;
		times=times_id;
		myanme=myanme_id;
		spk=spk_id;
		idx=idx_id;
		uname=uname_id;
		spk_url=spk_url_id;
		address=address_id;
		zt=zt_id;
		bm=bm_id;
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
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {	
		 // When mCount is 0, nothing is inflated or bound and convertView is returned as passed.
		 if(mCount!=0){
		// A new row is inflated once and its child views are cached in a ViewHolder tag, so
		// recycled rows skip the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.qiang_dingdan_list, null);
			viewHolder = new ViewHolder();
			viewHolder.textView4=(TextView)convertView.findViewById(R.id.textView4);
			viewHolder.textView5=(TextView)convertView.findViewById(R.id.textView5);
			viewHolder.relativeLayout1=(RelativeLayout)convertView.findViewById(R.id.relativeLayout1);
			viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
			viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
			viewHolder.textView3=(TextView)convertView.findViewById(R.id.textView3);
			viewHolder.imageView2=(ImageView)convertView.findViewById(R.id.imageView2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView4.setText("小费："+money[position]+"元");
		viewHolder.textView5.setText("收货地址："+address[position]);
		viewHolder.textView2.setText(myanme[position]+" 求-帮-办");
		// Only zt equal to "1" adds a status suffix, worded by bm. Other values show the info text
		// alone, and a null entry throws here.
		if(zt[position].equals("1")){
			if(bm==0){
				viewHolder.textView1.setText(info[position]+"    【状态:进行中】");
			}else{
				viewHolder.textView1.setText(info[position]+"    【状态:已结束】");
			}
		}else{
			viewHolder.textView1.setText(info[position]);
		}
		// Only the exact value "ok" shows imageView2. Otherwise it is set GONE, so a recycled row
		// doesn't keep a previous row's icon.
		if(spk[position].equals("ok")){
			viewHolder.imageView2.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imageView2.setVisibility(View.GONE);
		}
		viewHolder.textView3.setText("发布时间："+times[position]);
		// A listener is set in both branches on every bind, replacing the one left from the row's
		// previous position.
		if(bm==0){
		viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, dingdan_ok.class);
				// The captured final position sends the idx of the row as bound, e.g. row 2 sends
				// idx[2]. The host context must be an Activity to receive request code 1.
				intent.putExtra("idx",idx[position]);
				((Activity) mContext).startActivityForResult(intent,1);			
			}
		});
		}else{
			viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "已结束！", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	return convertView;
  }
	  static class ViewHolder {
			public TextView textView4;
			public TextView textView5;
			public TextView textView2;
			public TextView textView1;
			public TextView textView3;	
			public ImageView imageView2;
			public RelativeLayout relativeLayout1;
		}
	/**
	 * Shared field reassigned on each getView call. It only refers to the current row's holder
	 * during that call.
	 */
	ViewHolder viewHolder = null;
}
