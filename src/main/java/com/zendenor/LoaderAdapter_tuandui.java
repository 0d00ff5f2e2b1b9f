/*
 * Shows team-recruitment posts in the tuandui_list layout, one per row, reading index position
 * from four parallel arrays of description, contact, phone and time.
 */
package com.zendenor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnono.xq.R;

//团队招募：描述、联系人、电话、发表时间
public class LoaderAdapter_tuandui extends BaseAdapter {
	/**
	 * Arrays are kept by reference and must each have at least count entries.
	 */
	public String[] t_phone, t_people, t_info, times;
	private int mCount;
	private Context mContext;

	public LoaderAdapter_tuandui(int count, Context context, String[] t_phone_id, String[] t_people_id, String[] t_info_id, String[] times_id) {
		mCount = count;
		mContext = context;
		t_phone = t_phone_id;
		t_people = t_people_id;
		t_info = t_info_id;
		times = times_id;
	}

	public int getCount() {
		// The count given to the constructor, independent of the array lengths.
		return mCount;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when no recycled view is passed. All four texts are rewritten each time,
		// so reused rows show current data.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tuandui_list, null);
		}
		((TextView) convertView.findViewById(R.id.textView1)).setText(t_info[position]);
		((TextView) convertView.findViewById(R.id.textView2)).setText("联系人：" + t_people[position]);
		((TextView) convertView.findViewById(R.id.textView3)).setText("联系电话：" + t_phone[position]);
		((TextView) convertView.findViewById(R.id.textView4)).setText("发表于：" + times[position]);
		return convertView;
	}
}
