/*
 * Binds entries to rows of the huati_pinglun_list layout. Each row's fields are read from parallel
 * string arrays passed to the constructor, at the row's position. Views are looked up once per
 * inflated row and kept in a holder attached as the view's tag, so recycled rows skip the lookup.
 * The rows only display data and set no click handlers.
 */
package com.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_pinglun extends BaseAdapter {

private static final String TAG = "LoaderAdapter_new";

public String[] idx;
public String[] yuanxi;
public String[] photo;
public String[] userid;
public String[] info;
public String[] times;
public String[] myname;
public String[] numberid;
public String[] username;

private boolean mBusy = false;

private int mCount;
private Context mContext;
private ImageLoader mImageLoader;

public void setFlagBusy(boolean busy) {

this.mBusy = busy;
}

/**
 * The arrays are stored by reference. Each must hold at least count entries, except photo, which
 * is read modulo its length.
 */
public LoaderAdapter_pinglun(int count, Context cxt,String[] userid_id,String[] 
numberid_id,String[] myname_id,String[] photo_id,String[] times_id,String[] username_id
,String[] info_id,String[] idx_id,String[] yuanxi_id) {

this.mCount = count;
this.mContext = cxt;

this.userid=userid_id;
this.numberid=numberid_id;
this.myname=myname_id;
this.photo=photo_id;
this.times=times_id;
this.username=username_id;
this.info=info_id;
this.idx=idx_id;
this.yuanxi=yuanxi_id;
mImageLoader = new ImageLoader(cxt);
}

public ImageLoader getImageLoader() {
return mImageLoader;
}

public int getCount() {
return mCount;
}

/**
 * Returns the position, not the entry at it.
 */
public Object getItem(int position) {
return position;
}

public long getItemId(int position) {
return position;
}
ViewHolder viewHolder = null;


public View getView(final int position, View convertView, ViewGroup parent) {


if (null == convertView) {
convertView = LayoutInflater.from(mContext).inflate(R.layout.huati_pinglun_list, null);
viewHolder = new ViewHolder();
viewHolder.userid=(TextView) convertView.findViewById(R.id.userid);
viewHolder.textView3=(TextView) convertView.findViewById(R.id.textView3);
viewHolder.textView6=(TextView) convertView.findViewById(R.id.textView6);
viewHolder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
viewHolder.textView1=(TextView) convertView.findViewById(R.id.textView1);
viewHolder.idx=(TextView) convertView.findViewById(R.id.idx);
viewHolder.textView2=(TextView) convertView.findViewById(R.id.textView2);
convertView.setTag(viewHolder);

}else{

viewHolder = (ViewHolder) convertView.getTag();
}

// Modulo wraps a shorter photo array: with two photos, position 3 gives index 1. An empty array
// throws ArithmeticException.
String url =  photo[position%photo.length];
// The placeholder is set before the load, so a recycled row drops its previous picture.
viewHolder.imageView1.setImageResource(R.drawable.users_photo);
mImageLoader.DisplayImage(url, viewHolder.imageView1,false);
viewHolder.userid.setText(userid[position]);
viewHolder.textView3.setText(myname[position]+"说：");
viewHolder.textView6.setText("发表于："+times[position]);
viewHolder.textView1.setText(info[position]+"  ");
viewHolder.idx.setText(
idx[position]);
viewHolder.textView2.setText("学校："+yuanxi[position]);

return convertView;
}

static class ViewHolder {
public ImageView imageView1;
public TextView textView1,textView2,textView3,textView6,idx,userid;


}
}
