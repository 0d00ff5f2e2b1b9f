/*
 * Binds rows of parallel string arrays into zhaopin_list views, reusing inflated views through
 * ViewHolder tags. Tapping a row opens zhaopin_info for that row's id with request code 1. A long
 * press asks for confirmation, then calls del_zhaopin_info on a fresh zhaopin_main off the UI
 * thread, restarts zhaopin_main, finishes the current activity and toasts the outcome. The context
 * given to the constructor must be an Activity, because both paths cast it.
 */
package com.zendenor;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_my extends BaseAdapter {
	public String[] zhaopin_title;
	public String[] zhaopin_money;
	public String[] zhaopin_com;
	public String[] zhaopin_address;
	public String[] zhaopin_people;
	public String[] zhaopin_xueli;
	public String[] zhaopin_jingyan;
	public String[] times;
	/**
	 * Indexed by row position; each array needs at least count entries, or getView fails on the
	 * last rows.
	 */
	public String[] id;

	private static final String TAG = "LoaderAdapter_new";

	private MediaPlayer mediaPlayer;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;

	/**
	 * Number of rows reported to the list, taken as given and not checked against the arrays'
	 * lengths.
	 */
	private int mCount;
	private Context mContext;
	/**
	 * Scratch holder for the row being bound in the current getView call, not per-row state.
	 */
	ViewHolder viewHolder = null;

	public LoaderAdapter_my(int count, Context context,
			String[] zhaopin_title_id, String[] zhaopin_money_id,
			String[] zhaopin_com_id, String[] zhaopin_address_id,
			String[] zhaopin_people_id, String[] zhaopin_xueli_id,
			String[] zhaopin_jingyan_id, String[] times_id, String[] id_id) {
		mCount = count;
		mContext = context;
		zhaopin_title = zhaopin_title_id;
		zhaopin_money = zhaopin_money_id;
		zhaopin_com = zhaopin_com_id;
		zhaopin_address = zhaopin_address_id;
		zhaopin_people = zhaopin_people_id;
		zhaopin_xueli = zhaopin_xueli_id;
		zhaopin_jingyan = zhaopin_jingyan_id;
		times = times_id;
		id = id_id;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself rather than row data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// A view is inflated only when none is offered for reuse; a recycled view brings its
		// holder back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zhaopin_list, null);
			this.viewHolder = new ViewHolder();
			this.viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			this.viewHolder.textView5 = (TextView) convertView
					.findViewById(R.id.textView5);
			this.viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			this.viewHolder.textView9 = (TextView) convertView
					.findViewById(R.id.textView9);
			this.viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			this.viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			this.viewHolder.button1 = (Button) convertView
					.findViewById(R.id.button1);
			this.viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			// 卡片布局事件
			this.viewHolder.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout2);

			convertView.setTag(this.viewHolder);
		} else {
			this.viewHolder = (ViewHolder) convertView.getTag();
		}

		this.viewHolder.textView4.setText(zhaopin_title[position]);
		
		this.viewHolder.textView5.setText(zhaopin_money[position]);
		this.viewHolder.textView2.setText(times[position]);
		// Example: people "3", jingyan "2", xueli "B" gives "招聘3  经验2  学历B ".
		this.viewHolder.textView9.setText("招聘" + zhaopin_people[position]
				+ "  经验" + zhaopin_jingyan[position] + "  学历"
				+ zhaopin_xueli[position] + " ");
		this.viewHolder.textView1.setText(zhaopin_com[position]);
		this.viewHolder.textView3.setText(zhaopin_address[position]);
		this.viewHolder.id.setText(id[position]);

		// Listeners are set again on every bind so a recycled view acts on its current position,
		// not the one it was first built for.
		this.viewHolder.relativeLayout2
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent();

						intent = new Intent(mContext, zhaopin_info.class);
						intent.putExtra("idx", id[position]);
						((Activity) mContext)
								.startActivityForResult(intent, 1);
					}
				});
		
		this.viewHolder.relativeLayout2.setOnLongClickListener(new View.OnLongClickListener() {
		 public boolean onLongClick(View arg0) {
			 confirmDelete(id[position]);
			 
			// Returning true consumes the long press, so the click listener does not also open the
			// detail screen.
			return true;
			 }
			});

		return convertView;
	}

	
	static class ViewHolder {
		public TextView textView4;
		public TextView textView5;
		public TextView textView2;
		public TextView textView9;
		public TextView id;
		public TextView textView1;
		public TextView textView3;
		public Button button1;
		// 卡片布局事件
		public RelativeLayout relativeLayout2;
	}
	
	
	/**
	 * id is captured by the dialog's delete button; cancelling does nothing.
	 */
	public  void confirmDelete(final String id) {
		new AlertDialog.Builder(mContext).setTitle("确定要删除 吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// The request is sent off the UI thread, and the list reopens once it has been answered.
						final com.zalmevex.zhaopin_main z = new com.zalmevex.zhaopin_main();
						new Thread(new Runnable() {
							public void run() {
								z.del_zhaopin_info(id);
								((Activity)mContext).runOnUiThread(new Runnable() {
									public void run() {
										Intent intent=new Intent();  
										//指定intent要启动的类
										intent.setClass(mContext,com.zalmevex.zhaopin_main.class);  
										//启动一个新的Activity
										((Activity)mContext).startActivity(intent);
										//关闭当前的这个activity 
										((Activity)mContext).finish(); 
										((Activity)mContext).overridePendingTransition(android.R.anim.fade_in,
												android.R.anim.fade_out);
										// z.tx_rul is read only after del_zhaopin_info has
										// returned on the worker thread, and a non-null value is
										// reported as success.
										Toast.makeText(mContext,z.tx_rul != null ? "删除成功！" : "删除失败，请重试！", Toast.LENGTH_LONG).show();
									}
								});
							}
						}).start();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).show();
	}
	
}
