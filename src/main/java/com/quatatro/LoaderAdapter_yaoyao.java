package com.quatatro;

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

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

//妖妖小精的行，同小明明漫画的行，点开条目的一页
public class LoaderAdapter_yaoyao extends BaseAdapter {
	ViewHolder viewHolder = null;
	private int mCount;
	private Context mContext;
    public String[] id;
	public String[] idx;
	public String[] title;
	public String[] infos;
	public String[] image_url;
	public String[] web_url;
	public String[] yuedu;
	public String[] pinglun;
	public String[] yesok;
	public String[] nook;
	public LoaderAdapter_yaoyao(int count, Context context,String[] id_id,String[] idx_id,String[] title_id,String[] infos_id,String[] image_url_id,String[] web_url_id,String[] yuedu_id,String[] pinglun_id,String[] yesok_id,String[] nook_id) {
		this.mCount = count;
		mContext = context;
		id=id_id;
		idx=idx_id;
		title=title_id;
		infos=infos_id;
		image_url = image_url_id;
		web_url=web_url_id;
		yuedu=yuedu_id;
		pinglun=pinglun_id;
		yesok=yesok_id;
		nook=nook_id;
		mImageLoader = new ImageLoader(context);
	}
	private ImageLoader mImageLoader ;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yaoyao_list, null);
			viewHolder = new ViewHolder();
			viewHolder.textView2= (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView4= (TextView) convertView.findViewById(R.id.textView4);
			viewHolder.textView1= (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.textView3= (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.TextView01= (TextView) convertView.findViewById(R.id.TextView01);
			viewHolder.TextView02= (TextView) convertView.findViewById(R.id.TextView02);
			viewHolder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.relativeLayout2=(RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			convertView.setTag(viewHolder);
		} else	viewHolder = (ViewHolder) convertView.getTag();
		
		String url = image_url[position%image_url.length];
		viewHolder.imageView1.setImageResource(R.drawable.noimg);
		mImageLoader.DisplayImage(url,  viewHolder.imageView1, false);
		viewHolder.textView4.setText(title[position]);
		viewHolder.textView2.setText(" "+infos[position]);
		viewHolder.textView1.setText("阅读 ("+yuedu[position]+")");
		viewHolder.textView3.setText(" ("+yesok[position]+")");
		viewHolder.TextView01.setText(" ("+nook[position]+")");
		viewHolder.TextView02.setText("评论 ("+pinglun[position]+")");
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(mContext,yaoyao_web.class);
				intent.putExtra("idx",idx[position]);
				intent.putExtra("web_url", web_url[position]);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
	    public TextView textView1;
	    public TextView textView2;
	    public TextView textView3;
	    public TextView textView4;
	    public TextView TextView01;
	    public TextView TextView02;
		public ImageView imageView1;
	    RelativeLayout relativeLayout2;
	}
}
