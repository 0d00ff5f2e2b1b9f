/*
 * Feeds a list view one row per position, up to the count given at construction. Each row's texts
 * and images come from parallel string arrays passed to the constructor and read at the row's
 * position; the two image arrays are wrapped by modulo. Rows reuse inflated views through a holder
 * stored as the view's tag. Three click targets in each row start other activities for that entry
 * or its author, passing an id.
 */
package com.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

public class LoaderAdapter_new extends BaseAdapter {

private static final String TAG = "LoaderAdapter_new";

/**
 * Parallel arrays indexed by list position. All but photo and image_url need at least mCount
 * entries, because getView reads them at the raw position.
 */
public String[] image_url;
public String[] photo;
public String[] idx;
public String[] userid;

public String[] title;
public String[] infos;
public String[] times;
public String[] myname;
public String[] renqi;
public String[] mic_url;
public String[] pinglun;






private boolean mBusy = false;

/**
 * Row count reported to the list; it is used as given and not checked against the array lengths.
 */
private int mCount;
private Context mContext;
private ImageLoader mImageLoader;
private MediaPlayer mediaPlayer;

public void setFlagBusy(boolean busy) {

this.mBusy = busy;
}

/**
 * Keeps references to the caller's arrays, so later changes to them show up in rows bound
 * afterwards.
 */
public LoaderAdapter_new(int count, Context cxt,String[] idx_id,String[] userid_id,String[] mic_url_id,String[] title_id,String[] infos_id,String[] times_id,String[] myname_id,String[] photo_id,String[] image_url_id,String[] renqi_id,String[] pinglun_id) {

this.mCount = count;
this.mContext = cxt;
this.idx = idx_id;
this.userid = userid_id;
this.mic_url = mic_url_id;
this.title = title_id;
this.infos = infos_id;
this.times = times_id;
this.myname = myname_id;
this.photo = photo_id;
this.image_url = image_url_id;
this.renqi = renqi_id;
this.pinglun = pinglun_id;

mImageLoader = new ImageLoader(cxt);
}

public ImageLoader getImageLoader() {
return mImageLoader;
}

public int getCount() {
return mCount;
}

/**
 * Returns the position itself rather than a data object.
 */
public Object getItem(int position) {
return position;
}

public long getItemId(int position) {
return position;
}
ViewHolder viewHolder = null;


public View getView(final int position, View convertView, ViewGroup parent) {


// Inflation and the findViewById lookups happen only for a new row; a recycled convertView already
// carries its holder as a tag.
if (null == convertView) {
convertView = LayoutInflater.from(mContext).inflate(R.layout.player_list_list, null);
viewHolder = new ViewHolder();

viewHolder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
viewHolder.ImageView01=(ImageView) convertView.findViewById(R.id.ImageView01);
viewHolder.relativeLayout3=(RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
viewHolder.relativeLayout2=(RelativeLayout) convertView.findViewById(R.id.relativeLayout2);

viewHolder.textView2=(TextView) convertView.findViewById(R.id.textView2);        
viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);     
viewHolder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6); 


viewHolder.button2=(Button) convertView.findViewById(R.id.button2);
viewHolder.button3=(Button) convertView.findViewById(R.id.button3);




convertView.setTag(viewHolder);

}else{

viewHolder = (ViewHolder) convertView.getTag();
}

// Modulo lets a shorter array repeat: with three photos, position 5 reads photo[2]. An empty array
// throws ArithmeticException here.
String url1 =  photo[position%photo.length];
// The default drawable is set before the URL is requested, so a recycled row does not keep showing
// the previous entry's picture.
viewHolder.ImageView01.setImageResource(R.drawable.users_photo);
mImageLoader.DisplayImage(url1, viewHolder.ImageView01,false);


String url =  image_url[position%image_url.length];
viewHolder.imageView1.setImageResource(R.drawable.tvv);
mImageLoader.DisplayImage(url, viewHolder.imageView1,false);






// Descriptions over 55 characters are cut to their first 55 plus an ellipsis, so a 60-character
// text shows as 58 characters; 55 or fewer show unchanged.
if(infos[position].length()>55){viewHolder.textView2.setText(infos[position].substring(0,55)+"...");}else{viewHolder.textView2.setText(infos[position]);}


viewHolder.textView1.setText("【微拍】"+title[position]);



viewHolder.button2.setText("人气："+renqi[position]+" ℃");
viewHolder.button3.setText("评论（"+pinglun[position]+"）");

viewHolder.textView6.setText(myname[position]);

viewHolder.textView5.setText("发表于："+times[position]);


// Listeners are re-created on every bind, so each one captures the current position rather than
// the one the recycled view first showed.
viewHolder.relativeLayout2.setOnClickListener(new OnClickListener() {
@Override
public void onClick(View v) {
Intent intent = new Intent();

// The cast needs mContext to be an Activity. Each target is started with request code 1, so
// results return to that activity's onActivityResult.
intent.setClass(mContext,player_info.class);
intent.putExtra("idx", idx[position]);
intent.putExtra("path_url", mic_url[position]);
((Activity) mContext).startActivityForResult(intent, 1);


}
});

viewHolder.relativeLayout3.setOnClickListener(new OnClickListener() {
@Override
public void onClick(View v) {
Intent intent = new Intent();

intent.setClass(mContext,my_kongjian_bg.class);
// The author's user id is sent under the same "idx" key that the other two targets use for the
// entry id.
intent.putExtra("idx", userid[position]);
((Activity) mContext).startActivityForResult(intent, 1);


}
});
viewHolder.button3.setOnClickListener(new OnClickListener() {
@Override
public void onClick(View v) {
Intent intent = new Intent();

intent.setClass(mContext,player_pinglun.class);
intent.putExtra("idx", idx[position]);
((Activity) mContext).startActivityForResult(intent, 1);

}
});








return convertView;
}

protected void startActivity(Intent intent) {
}

/**
 * Holds a row's child views, looked up once when the row is inflated.
 */
static class ViewHolder {
public RelativeLayout relativeLayout2,relativeLayout3;

public ImageView imageView1,ImageView01;

public Button button2,button3;

public TextView textView2,textView1,textView5,textView6;
}
}
