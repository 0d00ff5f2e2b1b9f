/*
 * Binds parallel info and time arrays to two-text rows, one index per row. The two TextViews are
 * cached in a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
 */
package com.ralnetor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnono.xq.R;

//信誉值记录：每行一条记录和时间
public class LoaderAdapter_xinyong extends BaseAdapter {
	/**
	 * Trusted row count: infos and times must each hold at least this many entries.
	 */
	private int mCount;
	private Context mContext;
	public String[] infos, times;
	/**
	 * Held as a field, but getView reassigns it on every call before use, so it only ever holds
	 * the current row's holder.
	 */
	ViewHolder viewHolder = null;

	public LoaderAdapter_xinyong(int count, Context context, String[] infos_id, String[] times_id) {
		mCount = count;
		mContext = context;
		infos = infos_id;
		times = times_id;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bang_xinyu_list, null);
			viewHolder = new ViewHolder();
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			// The holder travels with the view, so when a recycled view comes back its tag is read
			// in the else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView1.setText(infos[position]);
		viewHolder.textView2.setText(times[position]);
		return convertView;
	}

	static class ViewHolder {
		public TextView textView1, textView2;
	}
}
