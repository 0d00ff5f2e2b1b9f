package com.quatatro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnono.xq.R;

//脑筋急转弯的行：题目和答案
public class LoaderAdapter_jizhuanwan extends BaseAdapter {
	private int mCount;
	private Context mContext;
	public String[] id, idx, title, infos, que;

	public LoaderAdapter_jizhuanwan(int count, Context context, String[] id_id, String[] idx_id, String[] title_id, String[] infos_id, String[] que_id) {
		this.mCount = count;
		this.mContext = context;
		this.id = id_id;
		this.idx = idx_id;
		this.title = title_id;
		this.infos = infos_id;
		this.que = que_id;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jizhuanwan_list, null);
		}
		((TextView) convertView.findViewById(R.id.textView1)).setText(title[position]);
		((TextView) convertView.findViewById(R.id.textView2)).setText(" " + infos[position]);
		((TextView) convertView.findViewById(R.id.textView3)).setText("答案：" + que[position]);
		return convertView;
	}
}
