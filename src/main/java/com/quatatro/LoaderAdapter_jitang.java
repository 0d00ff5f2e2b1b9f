package com.quatatro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnono.xq.R;

//心灵鸡汤的行：标题、内容和赞、鄙视数
public class LoaderAdapter_jitang extends BaseAdapter {
	private int mCount;
	private Context mContext;
	public String[] id, idx, title, infos, yesok, nook;

	public LoaderAdapter_jitang(int count, Context context, String[] id_id, String[] idx_id, String[] title_id, String[] infos_id, String[] yesok_id, String[] nook_id) {
		this.mCount = count;
		this.mContext = context;
		this.id = id_id;
		this.idx = idx_id;
		this.title = title_id;
		this.infos = infos_id;
		this.yesok = yesok_id;
		this.nook = nook_id;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jitang_list, null);
		}
		((TextView) convertView.findViewById(R.id.textView1)).setText(title[position]);
		((TextView) convertView.findViewById(R.id.textView2)).setText(" " + infos[position]);
		((TextView) convertView.findViewById(R.id.textView3)).setText("赞 (" + yesok[position] + ")");
		((TextView) convertView.findViewById(R.id.textView4)).setText("鄙视 (" + nook[position] + ")");
		return convertView;
	}
}
