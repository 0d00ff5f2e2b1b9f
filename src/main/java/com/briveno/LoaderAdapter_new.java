/*
 * Binds parallel string arrays into the rows of a list, one array entry per row. Each row shows an
 * image, an avatar, a text, a school line and three counter buttons. getView inflates or recycles
 * a row, fills it from index position and wires its clicks. Avatar and name clicks open
 * my_kongjian_bg. The third button opens huati_pinglun. The first two buttons send a GET on a
 * background thread and report the outcome with a toast. The Context must be an Activity, because
 * every one of these click paths casts it to one.
 */
package com.briveno;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian_bg;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LoaderAdapter_new extends BaseAdapter {
	
	private static final String TAG = "";
	/**
	 * Row count reported by getCount. getView indexes every array with positions below it, so the
	 * arrays other than image_url and photo need at least this many entries.
	 */
	private int mCount;
	private Context mContext;
	public String tx_rul;
	private boolean mBusy = false;
	/**
	 * Entry i of each array belongs to row i. idx is sent with votes and comments, and userid is
	 * passed when the avatar or name is clicked.
	 */
	public String id[],idx[],infos[],image_url[],photo[],myname[],username[],times[],userid[],okk[],noo[],pinglun_count[],yuanxi[];
	
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	private ImageLoader mImageLoader;
	public ImageLoader getImageLoader(){
		return mImageLoader;
		}
	public LoaderAdapter_new(int count, Context context,String[] id2, String[] idx2, String[] infos2, String[] image_url2, String[] photo2, String[] myname2, String[] username2, String[] times2, String[] userid2, String[] okk2, String[] noo2, String[] pinglun_count2,String[] yuanxi2) {
		mCount = count;
		mContext = context;
		id=id2;
		idx=idx2;
		infos=infos2;
		image_url=image_url2;
		photo=photo2;
		myname=myname2;
		username=username2;
		times=times2;
		userid=userid2;
		okk=okk2;
		noo=noo2;
		pinglun_count=pinglun_count2;
		yuanxi=yuanxi2;
		mImageLoader=new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not a row object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	ViewHolder viewHolder =null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Child views are inflated and looked up only when the list offers no recycled row. A
		// recycled row carries its ViewHolder as its tag, which is set just below.
		if (convertView == null) {
			convertView =LayoutInflater.from(mContext).inflate(R.layout.huati_list,null);
			viewHolder = new ViewHolder();
			viewHolder.imageView4=(ImageView) convertView.findViewById(R.id.imageView4);
			viewHolder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textView7=(TextView) convertView.findViewById(R.id.textView7);
			viewHolder.textView4=(TextView) convertView.findViewById(R.id.textView4);
			
			viewHolder.relativeLayout3=(RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
			viewHolder.relativeLayout2=(RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			viewHolder.textView2=(TextView) convertView.findViewById(R.id.textView2);
			viewHolder.textView1=(TextView) convertView.findViewById(R.id.textView1);
			viewHolder.button1=(Button) convertView.findViewById(R.id.button1);
			viewHolder.button2=(Button) convertView.findViewById(R.id.button2);
			viewHolder.button3=(Button) convertView.findViewById(R.id.button3);
			viewHolder.id=(TextView) convertView.findViewById(R.id.id);
			viewHolder.userid=(TextView) convertView.findViewById(R.id.userid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// image_url and photo are read modulo their length, so with 3 URLs row 4 uses entry 1. The
		// other arrays are indexed directly.
		String url = image_url[position % image_url.length];
		String url1 = photo[position % photo.length];
		// Placeholders are set before the loader is handed the URLs, so a recycled row does not
		// keep showing the previous row's pictures in the meantime.
		viewHolder.imageView4.setImageResource(R.drawable.noimg);
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView4, false);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);
		viewHolder.textView4.setText(infos[position]);
		viewHolder.button1.setText("同意（"+okk[position]+"）");
		viewHolder.button2.setText("反对（"+noo[position]+"）");
		viewHolder.button3.setText("评论（"+pinglun_count[position]+"）");
		viewHolder.textView2.setText("发表于："+times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView7.setText("学校："+yuanxi[position]);
		viewHolder.userid.setText(userid[position]);
		viewHolder.id.setText(idx[position]);
		// The literal 无 in image_url marks a row without an image. Both branches set visibility
		// because a recycled row may arrive hidden.
		if(image_url[position].equals("无")){
			viewHolder.imageView4.setVisibility(View.GONE);
		}else{
			viewHolder.imageView4.setVisibility(View.VISIBLE);
		}
		// Listeners are replaced on every bind, so the captured position always matches the row
		// now shown. Avatar and name both pass userid under the extra key idx, with request code
		// 1.
		viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent=new Intent(mContext,my_kongjian_bg.class);
				 intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent,1);
			}
		});
		viewHolder.textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent=new Intent(mContext,my_kongjian_bg.class);
				 intent.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intent,1);
			}
		});
		viewHolder.button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
						// The vote URL is built from this row's idx on the UI thread. The request
						// itself runs on a new thread for each click.
						final String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_huati_okk?idx="+idx[position];
						new Thread(new Runnable() {
							public void run() {
								HttpGet request = new HttpGet(info);
								HttpParams httpParams = new BasicHttpParams();
								HttpClient httpClient = new DefaultHttpClient(httpParams);
								String reply = null;
								try {
									HttpResponse response = httpClient.execute(request);
									// Any status other than 200, or an exception, leaves reply
									// null, which selects the failure toast. The button's count
									// text is not changed either way.
									if (response.getStatusLine().getStatusCode() == 200) {
										reply = EntityUtils.toString(response.getEntity());
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									httpClient.getConnectionManager().shutdown();
								}
								// The text is chosen on the worker thread and shown through
								// runOnUiThread, since a toast must be shown on the UI thread.
								final String text = reply != null ? "同意+1" : "投票失败，请重试！";
								((Activity) mContext).runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
									}
								});
							}
						}).start();
			}
		});
		// Same flow as the first button, against add_huati_noo and with its own success text.
		viewHolder.button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
						final String info=BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_huati_noo?idx="+idx[position];
						new Thread(new Runnable() {
							public void run() {
								HttpGet request = new HttpGet(info);
								HttpParams httpParams = new BasicHttpParams();
								HttpClient httpClient = new DefaultHttpClient(httpParams);
								String reply = null;
								try {
									HttpResponse response = httpClient.execute(request);
									if (response.getStatusLine().getStatusCode() == 200) {
										reply = EntityUtils.toString(response.getEntity());
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									httpClient.getConnectionManager().shutdown();
								}
								final String text = reply != null ? "反对+1" : "投票失败，请重试！";
								((Activity) mContext).runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
									}
								});
							}
						}).start();
			}
		});
		// Opens huati_pinglun with this row's idx, as a result request with code 1.
		viewHolder.button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent=new Intent(mContext,huati_pinglun.class);
				 intent.putExtra("idx", idx[position]);
				((Activity) mContext).startActivityForResult(intent,1);
			}
		});
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as the row's tag so that findViewById runs only at
	 * inflation.
	 */
	static class  ViewHolder {
		public TextView id;
		public TextView textView7;
		public TextView textView1;
		public TextView textView4;
		public TextView textView2;
		public TextView userid;
		public ImageView imageView1;
		public ImageView imageView4;
		public RelativeLayout  relativeLayout3;
		public RelativeLayout  relativeLayout2;
		public Button button1;
        public Button button2;
        public Button button3;
	}
	protected void startActivity(Intent intent) {
		
	}
}
