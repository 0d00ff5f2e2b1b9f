/*
 * Fills rows of the zenrevia_list layout for a list of posts from parallel string arrays and wires
 * each row's taps. The author area opens my_kongjian_bg with the poster's user id. The comment
 * button and the body area open zenrevia_pinglun and zenrevia_info with the post id. The first two
 * buttons send a vote through vote, which runs an HTTP GET on a new thread and then shows a toast
 * on the UI thread. Every launch and toast casts mContext to Activity, so the adapter must be
 * built with an Activity context.
 */
package com.zenrevia;

import com.evnono.xq.BuildConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LoaderAdapter_new extends BaseAdapter {
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;
	/**
	 * Each array holds one entry per row. id carries the post id used by the buttons and the
	 * detail screens, and userid carries the author id used by the profile tap.
	 */
	public String  photo[],myname[],userid[],yuanxi[],
	 id[], title[], info[], image_url[],times[],zan[],dan[],pinglun[];
	ViewHolder viewHolder = null;
	
	
	public void setFlagBusy(boolean busy){
		this.mBusy = busy;
	}
	/**
	 * vote's worker threads write the body of each HTTP 200 response here, so the field holds the
	 * latest successful reply. This class only writes it.
	 */
	public String tx_rul = "";
	
	/**
	 * count alone sets the row total, so every array indexed directly in getView must have at
	 * least count entries.
	 */
	public LoaderAdapter_new(int count, Context context,
			String[] photo_id, String[] myname_id, String[] userid_id,
			String[] yuanxi_id, String[]  id_id,String[] title_id,String[]info_id,String[] image_url_id,
			String[] times_id,String[] zan_id,String[] dan_id,String[] pinglun_id) {
		mCount = count;
		mContext = context;
		this.photo = photo_id;
		this.myname = myname_id;
		this.userid = userid_id;
		this.yuanxi = yuanxi_id;
		this.id = id_id;
		this.title = title_id;
		this.info = info_id;
		this.image_url = image_url_id;
		this.times = times_id;
		this.zan = zan_id;
		this.dan = dan_id;
		this.pinglun = pinglun_id;
		mImageLoader = new ImageLoader(context);
	}
	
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zenrevia_list,
					null);
			viewHolder=new ViewHolder();
			viewHolder.textView4=(TextView)convertView.findViewById(R.id.textView4);
			viewHolder.textView5=(TextView)convertView.findViewById(R.id.textView5);
			viewHolder.textView2=(TextView)convertView.findViewById(R.id.textView2);
			viewHolder.textView1=(TextView)convertView.findViewById(R.id.textView1);
			viewHolder.textView7=(TextView)convertView.findViewById(R.id.textView7);
			viewHolder.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.imageView4=(ImageView)convertView.findViewById(R.id.imageView4);
			viewHolder.button1=(Button)convertView.findViewById(R.id.button1);
			viewHolder.button2=(Button)convertView.findViewById(R.id.button2);
			viewHolder.button3=(Button)convertView.findViewById(R.id.button3);
			viewHolder.relativeLayout1=(RelativeLayout)convertView.findViewById(R.id.relativeLayout1);
			viewHolder.relativeLayout2=(RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both image arrays wrap by modulo, so they may be shorter than count but not empty. For
		// example, position 4 with 3 URLs uses index 1.
		String url = photo[position % photo.length];
		String url1 = image_url[position % image_url.length];
		// Placeholders go in before both loads start, so a recycled row does not show the previous
		// post's images unless the loader replaces them.
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		viewHolder.imageView4.setImageResource(R.drawable.noimg);
		mImageLoader.DisplayImage(url, viewHolder.imageView1,false);
		mImageLoader.DisplayImage(url1, viewHolder.imageView4,false);
		viewHolder.textView4.setText(title[position]);
		viewHolder.textView5.setText(info[position]);
		viewHolder.textView2.setText("发布于："+times[position]);
		viewHolder.button1.setText("点赞（"+zan[position]+"）");
		viewHolder.button2.setText("臭鸡蛋（"+dan[position]+"）");
		viewHolder.button3.setText("评论（"+pinglun[position]+"）");
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView7.setText("学校："+yuanxi[position]);
		
		// Listeners are set again on every bind and replace the old ones. A recycled row therefore
		// acts on the final position captured in this call, not on the row it last showed.
		viewHolder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentact=new Intent(mContext,my_kongjian_bg.class);
				intentact.putExtra("idx", userid[position]);
				((Activity) mContext).startActivityForResult(intentact, 1);
				// Build.VERSION.SDK is the API level as a string, and overridePendingTransition
				// exists only from API level 5, so older devices skip the slide animation.
				if(Integer.valueOf(Build.VERSION.SDK) >= 5)
					((Activity)mContext).overridePendingTransition(R.anim.push_left_in,  
		                    R.anim.push_left_out);  
			}
		});
		viewHolder.button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The vote goes out as a GET carrying the post id, off the UI thread. The body is
				// kept in tx_rul only on HTTP 200, and only then does the toast say it counted.
				String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_zenrevia_zan?idx="+id[position];
				vote(url, "赞+1", "赞失败，请重试！");
			}
		});
		viewHolder.button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same request flow as the like button, sent to the add_zenrevia_dan servlet.
				String url = BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_zenrevia_dan?idx="+id[position];
				vote(url, "臭鸡蛋+1", "扔臭鸡蛋失败，请重试！");
			}
		});
		viewHolder.button3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentact=new Intent(mContext,zenrevia_pinglun.class);
				// The comment screen gets the post id under the key "idx", while zenrevia_info below
				// gets it under "id", so the keys differ per target.
				intentact.putExtra("idx", id[position]);
				((Activity) mContext).startActivityForResult(intentact, 1);
			}
		});
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentact=new Intent(mContext,zenrevia_info.class);
				intentact.putExtra("id", id[position]);
				((Activity) mContext).startActivityForResult(intentact, 1);
			}
		});
		
		return convertView;
	}

	/**
	 * Takes the full request URL plus the two toast texts. Each call starts its own thread and its
	 * own DefaultHttpClient, so repeated taps send separate requests.
	 */
	private void vote(final String url, final String done, final String failed) {
		new Thread(new Runnable() {
			public void run() {
				HttpGet request = new HttpGet(url);
				HttpParams params = new BasicHttpParams();  
		         HttpClient httpClient = new DefaultHttpClient(params);  
		         // The flag stays false on an exception or on any status other than 200, and
		         // either case produces the failure toast.
		         boolean ok = false;
		         try {  
		             HttpResponse response = httpClient.execute(request);  
		             if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
		                 tx_rul = EntityUtils.toString(response.getEntity()); 
		                 ok = true;
		             }  
		         } catch (Exception e) {  
		             e.printStackTrace();  
		         } finally {  
		             // The connection manager is shut down in finally, so the client's connections
		             // are released on success, on a non-200 status and on an exception.
		             httpClient.getConnectionManager().shutdown();  
		         }
		         // The result is copied into a final local because the anonymous Runnable below
		         // can only read final locals.
		         final boolean sent = ok;
		         ((Activity) mContext).runOnUiThread(new Runnable() {
		        	 public void run() {
		        		 Toast.makeText(mContext, sent ? done : failed, Toast.LENGTH_LONG).show();
		        	 }
		         });
			}
		}).start();
	}

	/**
	 * Caches the views looked up once per inflated row, and getView reuses them through the view's
	 * tag.
	 */
	static class ViewHolder {
		public TextView textView4;
		public TextView textView5;
		public TextView textView2;
		public TextView textView1;
		public TextView textView7;
		public ImageView imageView1;
		public ImageView imageView4;
		public Button button1;
		public Button button2;
		public Button button3;
		public RelativeLayout relativeLayout1;
		public RelativeLayout relativeLayout2;
	}
	
}
