/*
 * Binds one title per row into the telrivia_list layout and recycles row views through a holder
 * kept in the view's tag. Tapping a row opens evrevex_info for a result, passing that row's id as
 * the idx extra.
 */
package com.telrivia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrevex.evrevex_info;
import com.evnono.xq.R;

/**
 * Rows of telrivia_main: the posts of evrevex_list, one title each. A row opens the post.
 */
public class LoaderAdapter_new extends BaseAdapter {
	/**
	 * Shared by the whole adapter and reassigned on every getView call, so it refers only to the
	 * row currently being bound.
	 */
	ViewHolder viewHolder = null;
	private Context mContext;
	/**
	 * The row count comes from the caller. id and title must each hold at least this many entries,
	 * or getView indexes past their ends.
	 */
	private int mCount;
	public String[] id;
	public String[] title;

	public LoaderAdapter_new(int count, Context context, String[] id_id, String[] title_id) {
		this.mCount = count;
		this.mContext = context;
		this.id = id_id;
		this.title = title_id;
	}

	public int getCount() {
		return mCount;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.telrivia_list, null);
			viewHolder = new ViewHolder();
			viewHolder.relativeLayout2=(RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.textView1=(TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textView1.setText(title[position]);
		// The listener is set again on every bind, so a recycled row opens the post for its
		// current position, not the one it was first built for.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Uses request code 1, and the cast below requires mContext to be an Activity.
				Intent intent = new Intent(mContext, evrevex_info.class);
				intent.putExtra("idx", id[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public RelativeLayout relativeLayout2;
		public TextView textView1;
	}
}
