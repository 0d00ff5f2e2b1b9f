/*
 * Shows arena rows in which two users face off, reading parallel String arrays by position. Each
 * row loads two avatars and two images, shows the holder's slogan, both names (shortened), two
 * text lines and two vote counts. getView reuses rows through a ViewHolder tag and attaches click
 * listeners again every time it binds a row. Tapping the row area opens valsatix_pinglun with the
 * match idx, and tapping either avatar opens my_kongjian_bg with that side's username. Tapping a
 * vote count sends an HTTP GET on a new thread, then shows a toast on the UI thread that depends
 * on whether the server answered 200.
 */
package com.my.kongjian;

import com.evnono.xq.BuildConfig;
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
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LoaderAdapter_pkvs extends BaseAdapter {
	
	private static final String TAG = "LoaderAdapter_pk";
	
	private boolean mBusy = false;
	ViewHolder viewHolder=null;
	private int mCount=0;
	private Context mContext;
	
	public String[] idx;
	public String[] username;
	public String[] info;
	public String[] image_url;
	public String[] photo;
	public String[] myname;
	public String[] times;
	public String[] info_txt1;
	public String[] info_txt2;
	public String[] username1;
	public String[] image_url1;
	public String[] photo1;
	public String[] myname1;
	public String[] valsatix_okk;
	public String[] pk_okk;
	public String tx_rul;
	
	
	private ImageLoader mImageLoader;
	
	/**
	 * Parameter order differs from field order: info_txt1 and info_txt2 come last. count must not
	 * exceed the length of any directly indexed array (info, myname, myname1, info_txt1,
	 * info_txt2, valsatix_okk, pk_okk, username, username1, idx).
	 */
	public LoaderAdapter_pkvs(int count,Context context,String[] idx,String[] username,String[] info,String[] image_url,String[] photo,String[] myname,String[] times,String[] username1,String[] image_url1,String[] photo1,String[] myname1,String[] valsatix_okk,String[] pk_okk,String[] info_txt1,String[] info_txt2){
		mCount = count;
		mContext = context;
		this.idx=idx;
		this.username=username;
		this.info=info;
		this.image_url=image_url;
		this.photo=photo;
		this.myname=myname;
		this.times=times;
		this.info_txt1=info_txt1;
		this.info_txt2=info_txt2;
		this.username1=username1;
		this.image_url1=image_url1;
		this.photo1=photo1;
		this.myname1=myname1;
		this.valsatix_okk=valsatix_okk;
		this.pk_okk=pk_okk;
		mImageLoader=new ImageLoader(context);
	}
	
	public void setFlagBusy(boolean busy){
		mBusy = busy;
	}
	public ImageLoader getImageLoader(){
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
		if(convertView==null)
		{
			convertView = LayoutInflater.from(mContext).inflate(com.evnono.xq.R.layout.valsatix_main_list, null);
			
			viewHolder = new ViewHolder();
			viewHolder.imageView3=(ImageView)convertView.findViewById(com.evnono.xq.R.id.imageView3);
			viewHolder.imageView1=(ImageView)convertView.findViewById(com.evnono.xq.R.id.imageView1);
			viewHolder.imageView5=(ImageView)convertView.findViewById(com.evnono.xq.R.id.imageView5);
			viewHolder.imageView4=(ImageView)convertView.findViewById(com.evnono.xq.R.id.imageView4);
			viewHolder.textView3=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView3);
			viewHolder.textView5=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView5);
			viewHolder.textView6=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView6);
			viewHolder.relativeLayout2=(RelativeLayout)convertView.findViewById(com.evnono.xq.R.id.relativeLayout2);
			viewHolder.relativeLayout1=(RelativeLayout)convertView.findViewById(com.evnono.xq.R.id.relativeLayout1);
			viewHolder.textView7=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView7);
			viewHolder.textView4=(TextView)convertView.findViewById(com.evnono.xq.R.id.textView4);
			viewHolder.idx=(TextView)convertView.findViewById(com.evnono.xq.R.id.idx);
			viewHolder.userid=(TextView)convertView.findViewById(com.evnono.xq.R.id.userid);
			viewHolder.userid1=(TextView)convertView.findViewById(com.evnono.xq.R.id.userid1);
			viewHolder.TextView01=(TextView)convertView.findViewById(com.evnono.xq.R.id.TextView01);
			viewHolder.TextView02=(TextView)convertView.findViewById(com.evnono.xq.R.id.TextView02);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
			// The four URLs each wrap modulo their own array length, so the arrays may differ in
			// size. At position 4, a photo array of 3 and a photo1 array of 2 read photo[1] and
			// photo1[0]. Any empty URL array throws ArithmeticException.
			String url=image_url[position%image_url.length];
			String url1=photo[position%photo.length];
			String url2=photo1[position%photo1.length];
			String url3=image_url1[position%image_url1.length];
			
			// Placeholders are set before loading, so recycled rows do not show old pictures:
			// noimg for the two content images, users_photo for the two avatars.
			viewHolder.imageView3.setImageResource(R.drawable.noimg);
			viewHolder.imageView1.setImageResource(R.drawable.users_photo);
			viewHolder.imageView5.setImageResource(R.drawable.users_photo);
			viewHolder.imageView4.setImageResource(R.drawable.noimg);
			mImageLoader.DisplayImage(url, viewHolder.imageView3, false);
			mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
			mImageLoader.DisplayImage(url2, viewHolder.imageView5, false);
			mImageLoader.DisplayImage(url3, viewHolder.imageView4, false);
			
			viewHolder.textView3.setText("【擂台口号："+info[position]+"】");
			// Names longer than five characters are shortened with an ellipsis
			if(myname[position].length()>5){
				// For example, "abcdefgh" shows as "abcde...", while a name of exactly five
				// characters is shown unchanged. A null name throws NullPointerException on
				// length().
				viewHolder.textView7.setText(myname[position].substring(0, 5)+"...");
			}else{
				viewHolder.textView7.setText(myname[position]);
			}
			// The challenger's name follows the same five-character rule.
			if(myname1[position].length()>5){
				viewHolder.textView4.setText(myname1[position].substring(0, 5)+"...");
			}else{
				viewHolder.textView4.setText(myname1[position]);
			}
			
			viewHolder.TextView01.setText(" "+info_txt1[position]+" ");
			viewHolder.TextView02.setText(" "+info_txt2[position]+" ");
			viewHolder.textView5.setText("支 持("+valsatix_okk[position]+")");
			viewHolder.textView6.setText("投一票("+pk_okk[position]+")");
			
			viewHolder.userid.setText(this.username[position]);
			viewHolder.userid1.setText(this.username1[position]);
			viewHolder.idx.setText(this.idx[position]);
			
			// Binding replaces the previous row's listeners, and each captures this call's final
			// position, so recycled views act on the row they show. The casts inside require the
			// Context to be an Activity.
			viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(mContext, valsatix_pinglun.class);
					in.putExtra("idx", idx[position]);
					((Activity) mContext).startActivityForResult(in, 1);
				}
			});
			viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(mContext, my_kongjian_bg.class);
					// The holder's avatar passes username and the challenger's avatar below passes
					// username1, both under the "idx" key.
					in.putExtra("idx", username[position]);
					((Activity) mContext).startActivityForResult(in, 1);
				}
			});
			viewHolder.imageView5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(mContext, my_kongjian_bg.class);
					in.putExtra("idx", username1[position]);
					((Activity) mContext).startActivityForResult(in, 1);
				}
			});
			// Vote for the arena holder
			viewHolder.textView5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The URL is built at tap time from this row's idx, so the request names the
					// match the row shows.
					final String uurl=BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/add_valsatix_count?idx="+idx[position];
					// The request runs on a new thread because Android does not allow network
					// calls on the main thread. Each tap starts its own thread and HTTP client.
					new Thread(new Runnable() {
						public void run() {
					HttpGet request=new HttpGet(uurl);
					HttpParams params=new BasicHttpParams();
					HttpClient httpClient=new DefaultHttpClient(params);
					HttpResponse response=null;
					boolean ok=false;
					try {
						response=httpClient.execute(request);
						// Only status 200 counts as success. Any other status, or an exception
						// from execute or from reading the body, leaves ok false and leads to the
						// failure toast.
						if(response.getStatusLine().getStatusCode()==200)
						{
							tx_rul=EntityUtils.toString(response.getEntity());
							ok=true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Shutting down the connection manager in finally releases this client's
						// connections whether the request succeeded or threw.
						httpClient.getConnectionManager().shutdown();
					}
					// ok picks the message. The toast then goes through runOnUiThread, because
					// this worker thread cannot show UI.
					final String text = ok ? "支持擂主 +1" : "支持失败，请重试！";
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
						}
					});
						}
					}).start();
				}
			});
			// Vote for the challenger
			viewHolder.textView6.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same flow as the holder vote, but against add_pk_count and with the
					// challenger's success message.
					final String uurl=BuildConfig.server("http://203.0.113.1") + "/ny12000server/servlet/add_pk_count?idx="+idx[position];
					new Thread(new Runnable() {
						public void run() {
					HttpGet request=new HttpGet(uurl);
					HttpParams params=new BasicHttpParams();
					HttpClient httpClient=new DefaultHttpClient(params);
					HttpResponse response=null;
					boolean ok=false;
					try {
						response=httpClient.execute(request);
						if(response.getStatusLine().getStatusCode()==200)
						{
							tx_rul=EntityUtils.toString(response.getEntity());
							ok=true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						httpClient.getConnectionManager().shutdown();
					}
					final String text = ok ? "支持挑战者 +1" : "支持失败，请重试！";
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
						}
					});
						}
					}).start();
				}
			});
		return convertView;
	}
	/**
	 * Cached child views of one inflated row, kept as its tag so findViewById runs only when a row
	 * is first inflated.
	 */
	static class ViewHolder {
		public ImageView imageView3;
		public ImageView imageView1;
		public ImageView imageView5;
		public ImageView imageView4;
		public TextView textView3;
		public RelativeLayout relativeLayout2;
		public RelativeLayout relativeLayout1;
		public TextView textView5;
		public TextView textView6;
		public TextView textView7;
		public TextView textView4;
		public TextView TextView01;
		public TextView TextView02;
		public TextView idx;
		public TextView userid;
		public TextView userid1;
	}

}
