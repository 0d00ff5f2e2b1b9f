/*
 * Binds parallel string arrays, one entry per row, into rows of the shop_list layout, with each
 * row's image fetched through ImageLoader over a placeholder. Tapping a row's image, title, tag or
 * price opens shop_info with that row's id and the adapter-wide types value. A long press on the
 * row layout opens a confirmation dialog; confirming calls hotel_list.del_shop on a worker thread,
 * then on the UI thread starts hotel_list, finishes the current activity and toasts the outcome.
 * The arrays are held by reference and read at bind time, and the context is cast to Activity for
 * every navigation step.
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
import com.zalmevex.hotel_list;
import com.evnono.xq.R;

public class LoaderAdapter_my extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = "LoaderAdapter";
	/**
	 * Row count reported to the list; every text array must have at least this many entries,
	 * because getView indexes them by position directly.
	 */
	private int mCount;
	/**
	 * Used to inflate rows and build intents, and cast to Activity for startActivityForResult,
	 * runOnUiThread and finish, so a non-Activity context would throw ClassCastException on tap or
	 * delete.
	 */
	private Context mContext;

	/**
	 * Caches the findViewById results and rides on the row view as its tag, so a recycled row
	 * skips the lookups.
	 */
	static class ViewHolder {
		public ImageView image;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView6;
		public TextView textView4;
		public TextView id;
		RelativeLayout relativeLayout1;
	}

	/**
	 * Image URLs; unlike the other arrays it is indexed modulo its length, so it must not be
	 * empty, since that modulo would throw ArithmeticException.
	 */
	public String[] dazhe_img;

	public String[] dazhe_title;
	public String[] dazhe_tag;
	public String[] dazhe_money;

	public String[] dazhe_address;

	public String[] dazhe_tel;
	/**
	 * Row ids, sent as the "idx" extra on tap and to confirmDelete on long press.
	 */
	public String[] id;
	/**
	 * Sent as the "types" extra and to del_shop, and it picks the name extra when hotel_list is
	 * reopened after a delete.
	 */
	public String types = "";
	private boolean mBusy = false;

	private ImageLoader mImageLoader;

	/**
	 * Stores the given arrays themselves, not copies, so changes the caller makes later show up on
	 * the next bind; one ImageLoader is created per adapter.
	 */
	public LoaderAdapter_my(int count, Context context, String[] id_id,
			String[] dazhe_title_id, String[] dazhe_tag_id,
			String[] dazhe_money_id, String[] dazhe_img_id,
			String[] dazhe_address_id, String[] dazhe_tel_id, String types_id) {
		mCount = count;
		mContext = context;
		id = id_id;
		dazhe_title = dazhe_title_id;
		dazhe_tag = dazhe_tag_id;
		dazhe_money = dazhe_money_id;
		dazhe_img = dazhe_img_id;
		dazhe_address = dazhe_address_id;
		dazhe_tel = dazhe_tel_id;

		types = types_id;
		mImageLoader = new ImageLoader(context);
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
	 * Returns the boxed position, not the row data; callers must look rows up in the arrays.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its views looked up only when the list has no recycled view to
		// hand over.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shop_list, null);

			viewHolder = new ViewHolder();

			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);

			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			viewHolder.textView6 = (TextView) convertView
					.findViewById(R.id.textView6);
			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.id = (TextView) convertView.findViewById(R.id.id);
			viewHolder.relativeLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout1);

			// The holder is stored as the tag here, so the else branch can take it back for a
			// recycled row.
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// A shorter image array repeats: with 3 URLs, position 4 uses index 1.
		String url = dazhe_img[position % dazhe_img.length];

		// The placeholder goes in first so a recycled row does not keep showing the previous row's
		// picture while the new one loads.
		viewHolder.image.setImageResource(R.drawable.noimg);

		mImageLoader.DisplayImage(url, viewHolder.image, false);

		viewHolder.textView1.setText(dazhe_title[position]);

		// Long tags are cut to 24 characters
		if (dazhe_tag[position].length() > 24) {
			// A 30-character tag shows its first 24 characters plus "...", 27 in all.
			viewHolder.textView2.setText(dazhe_tag[position].substring(0, 24)
					+ "...");
		} else {
			viewHolder.textView2.setText(dazhe_tag[position]);
		}

		viewHolder.textView3.setText(dazhe_address[position]);

		viewHolder.textView4.setText(dazhe_tel[position]);

		// The price is wrapped in currency marks, so "12" is shown as "￥12元".
		viewHolder.textView6.setText("￥" + dazhe_money[position] + "元");

		viewHolder.id.setText(id[position]);
		// Listeners are set again on every bind so they capture this call's position rather than
		// that of the row the view showed before.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myintent = new Intent();
				// Request code 1, so the result comes back to the host activity's
				// onActivityResult.
				myintent.setClass(mContext, shop_info.class);
				myintent.putExtra("idx", id[position]);
				myintent.putExtra("types", types);
				((Activity) mContext).startActivityForResult(myintent, 1);
				// Build.VERSION.SDK is a string and is parsed first; overridePendingTransition
				// appeared at API level 5.
				if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
					((Activity) mContext).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		// Title tap does the same as the image tap.
		viewHolder.textView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myintent = new Intent();
				myintent.setClass(mContext, shop_info.class);
				myintent.putExtra("idx", id[position]);
				myintent.putExtra("types", types);
				((Activity) mContext).startActivityForResult(myintent, 1);
				if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
					((Activity) mContext).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		// Tag tap does the same as the image tap.
		viewHolder.textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myintent = new Intent();
				myintent.setClass(mContext, shop_info.class);
				myintent.putExtra("idx", id[position]);
				myintent.putExtra("types", types);
				((Activity) mContext).startActivityForResult(myintent, 1);
				if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
					((Activity) mContext).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});

		// Price tap does the same as the image tap.
		viewHolder.textView6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myintent = new Intent();
				myintent.setClass(mContext, shop_info.class);
				myintent.putExtra("idx", id[position]);
				myintent.putExtra("types", types);
				((Activity) mContext).startActivityForResult(myintent, 1);
				if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
					((Activity) mContext).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		// Only the row layout reacts to a long press; it hands the row's id to confirmDelete.
		viewHolder.relativeLayout1
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						confirmDelete(id[position]);
						// Returning true consumes the long press, so no click follows it.
						return true;
					}
				});
		return convertView;
	}

	// Asks for confirmation, deletes the shop and reopens the list
	public void confirmDelete(final String id) {
		// Builds and shows the dialog at once; only the positive button does any work.
		new AlertDialog.Builder(mContext)
				.setTitle("确定要删除 吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The request is sent off the UI thread, and the list reopens once it has been answered.
								final hotel_list da = new hotel_list();
								// del_shop runs on a fresh hotel_list instance, and its tx_rul
								// field is read afterwards to judge the outcome.
								new Thread(new Runnable() {
									public void run() {
										da.del_shop(id, types);
										((Activity) mContext).runOnUiThread(new Runnable() {
											public void run() {
												Intent myintent = new Intent();

												myintent.setClass(mContext, hotel_list.class);
												// Only the three known types add "name" and
												// "shop_type" extras; any other value starts
												// hotel_list with neither.
												if (types.equals("住宿")) {
													myintent.putExtra("name", "我的宾馆");
													myintent.putExtra("shop_type", types);
												} else if (types.equals("美食")) {
													myintent.putExtra("name", "我的美食");
													myintent.putExtra("shop_type", types);
												} else if (types.equals("娱乐")) {
													myintent.putExtra("name", "我的娱乐");
													myintent.putExtra("shop_type", types);
												}

												((Activity) mContext).startActivity(myintent);

												((Activity) mContext).finish();
												((Activity) mContext).overridePendingTransition(
														android.R.anim.fade_in,
														android.R.anim.fade_out);

												// A non-null tx_rul on the helper counts as success,
												// null as failure.
												Toast.makeText(mContext, da.tx_rul != null ? "删除成功！" : "删除失败，请重试！",
														Toast.LENGTH_LONG).show();
											}
										});
									}
								}).start();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							// Cancel does nothing beyond the dialog's own dismissal.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

}
