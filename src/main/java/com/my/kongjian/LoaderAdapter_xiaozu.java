/*
 * Binds group rows from parallel arrays. Each row's icon is chosen from a fixed set of category
 * strings, and the row shows the name, type, creation time, activity and member counters. A tap on
 * the row container does two independent things. It fires a background HTTP GET to the
 * add_xiaozu_1 servlet with the row's id and the adapter's username, storing a 200 response body
 * in the url field. At the same time it opens spk_to with the row's group details. The screen
 * launch neither waits for nor uses the request's result, and the context must be an Activity for
 * the launch cast.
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

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.velnedor.spk_to;
import com.evnono.xq.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoaderAdapter_xiaozu extends BaseAdapter {
    public String[] zu_type;
    public String[] zu_name;
    public String[] myname;
    public String[] count_spk;
    public String[] count_hot;
    public String[] times;
    public String[] id;
    public String[] idx;
    public String[] userid;
    /**
     * Written by a click's background thread. Each successful response overwrites it, so after
     * several taps the last request to finish wins.
     */
    public String url="";
    /**
     * One value for the whole adapter, sent as the username query parameter with every row's
     * request.
     */
    public String username="";
    /**
     * A single creator label shown on every row, not a per-row value.
     */
    public String uname;
    private int mCount;
    private Context mContext;
    private static final String TAG = "LoaderAdapter";
    private boolean mBusy = false;
    private ImageLoader mImageLoader;
    /**
     * Arrays are per row and kept by reference. username and uname are single strings shared by
     * all rows.
     */
    public LoaderAdapter_xiaozu(int count,Context context,String[] zu_type_id,
  	      String[] zu_name_id,
  	      String[] myname_id,
  	      String[] count_spk_id,
  	      String[] count_hot_id,
  	      String[] times_id,
  	      String[] id_id,
  	      String[] idx_id,
  	      String[] userid_id,
  	      String username_id,
  	      String uname_id) {
        mCount = count;
        mContext = context;
        zu_type = zu_type_id;
        zu_name = zu_name_id;
        myname = myname_id;
        count_spk = count_spk_id;
        count_hot = count_hot_id;
        times = times_id;
        id = id_id;
        idx = idx_id;
        userid = userid_id;
        username = username_id;
        uname = uname_id;
        mImageLoader = new ImageLoader(context);
    }

    public void setFlagBusy(boolean busy) {
        mBusy = busy;
    }
    public ImageLoader getImageLoader(){
        return mImageLoader;
    }
    @Override
    public int getCount() {
        // Comes from the constructor. Every array must hold at least this many entries, or getView
        // throws.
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

   ViewHolder holder;
     // Only a fresh row is inflated and searched. A recycled row hands back its holder through the
     // tag.
     if (convertView == null) {
     convertView = LayoutInflater.from(mContext).inflate(R.layout.xiaozu_list_list, null);
     holder = new ViewHolder();
     holder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
     holder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
     holder.textView4 = (TextView)convertView.findViewById(R.id.textView4);
     holder.textView5 = (TextView)convertView.findViewById(R.id.textView5);
     holder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
     holder.textView3 = (TextView)convertView.findViewById(R.id.textView3);
     holder.textView6 = (TextView)convertView.findViewById(R.id.textView6);
     holder.userid = (TextView)convertView.findViewById(R.id.userid);
     holder.idx = (TextView)convertView.findViewById(R.id.idx);
     holder.relativeLayout2 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
     convertView.setTag(holder);
    } else {
     holder = (ViewHolder)convertView.getTag();
    }
    
 
    // Picks the icon by exact string equality against fifteen category labels. A type matching
    // none of them leaves imageView1 as it was. A null zu_type element throws NullPointerException
    // here.
    if (zu_type[position].equals("同学朋友")){
    	holder.imageView1.setImageResource(R.drawable.bind_mcontact_reco_friends);
    }else if (zu_type[position].equals("搞笑趣事")){
    	holder.imageView1.setImageResource(R.drawable.xiao);
    }else if (zu_type[position].equals("工作学习")){
    	holder.imageView1.setImageResource(R.drawable.xuexi);
    }else if (zu_type[position].equals("音乐达人")){
    	holder.imageView1.setImageResource(R.drawable.yinyue);
    }else if (zu_type[position].equals("游戏大师")){
    	holder.imageView1.setImageResource(R.drawable.youxi);
    }else if (zu_type[position].equals("摄影爱好")){
    	holder.imageView1.setImageResource(R.drawable.xiangce);
    }else if (zu_type[position].equals("美食专区")){
    	holder.imageView1.setImageResource(R.drawable.food);
    }else if (zu_type[position].equals("旅游风景")){
    	holder.imageView1.setImageResource(R.drawable.lvyou);
    }else if (zu_type[position].equals("我爱萌系")){
    	holder.imageView1.setImageResource(R.drawable.mengxi);
    }else if (zu_type[position].equals("宠物专区")){
    	holder.imageView1.setImageResource(R.drawable.dongwu);
    }else if (zu_type[position].equals("影视讨论")){
    	holder.imageView1.setImageResource(R.drawable.tv);
    }else if (zu_type[position].equals("体育爱好")){
    	holder.imageView1.setImageResource(R.drawable.tiyu);
    }else if (zu_type[position].equals("休闲娱乐")){
    	holder.imageView1.setImageResource(R.drawable.xiuxian);
    }else if (zu_type[position].equals("动漫专区")){
    	holder.imageView1.setImageResource(R.drawable.dongman);
    }else if (zu_type[position].equals("其他类组")){
    	holder.imageView1.setImageResource(R.drawable.cao);
    }
    holder.textView1.setText(zu_name[position]);
    // Uses uname for every row, whereas myname[position] is only passed on when a row is opened.
    holder.textView4.setText("创建者："+uname);
    holder.textView5.setText("类型："+zu_type[position]);
    holder.textView2.setText("创建时间："+times[position]);
    // The activity and member counts are shown as given, with no parsing.
    holder.textView3.setText("活跃度("+count_hot[position]+")");
    holder.textView6.setText("人数("+count_spk[position]+")");
    holder.userid.setText(userid[position]);
    // Re-created on each bind so the handler captures the current position.
    holder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
		 // Both query values pass through encodeParam, so reserved characters are escaped. The
		 // base address comes from BuildConfig.server.
		 final String urli =BuildConfig.server("http://203.0.113.10") + "/ny12000server/servlet/add_xiaozu_1?id="+encodeParam(id[position])+"&username="+encodeParam(username);
		 //从网络端获取查询结果
		 new Thread(new Runnable() {
			 // Runs off the UI thread because Android throws NetworkOnMainThreadException for
			 // network calls made on the main thread.
			 public void run() {
		     	HttpGet httpRequest = new HttpGet(urli);
			    HttpParams params = new BasicHttpParams();
			    // Builds a fresh client for each tap. The finally block shuts it down, releasing
			    // its connections even when execute throws.
			    HttpClient httpclient = new DefaultHttpClient(params);
			    try{ 
			    	HttpResponse httpResponse = httpclient.execute(httpRequest);
			    	// Only a 200 status stores the body. Any other status leaves url holding its
			    	// previous value.
			    	if(httpResponse.getStatusLine().getStatusCode() == 200) {
			    		url= EntityUtils.toString(httpResponse.getEntity()); 
			    	}
			    }catch (Exception e)
			    {  
			    	// Failures are printed and swallowed. The user sees nothing, and the screen
			    	// below still opens.
			    	e.printStackTrace(); 
			    } finally {
			    	httpclient.getConnectionManager().shutdown();
			    }
			 }
		 }).start();
	    // Built right after start(), so the new screen opens while the request may still be in
	    // flight.
	    Intent openspk = new Intent();
        openspk.setClass(mContext, spk_to.class);
        // spk_to receives the row's idx, type, owner name, group name and user id under these
        // keys.
        openspk.putExtra("idx", idx[position]);
        openspk.putExtra("zu_type", zu_type[position]);
        openspk.putExtra("qunzhu", myname[position]);
        openspk.putExtra("zu_name", zu_name[position]);
        openspk.putExtra("userid", userid[position]);
        ((Activity) mContext).startActivityForResult(openspk, 1);
    }
});
	    
    
return convertView;
}


	 /**
	  * String.valueOf turns null into the text "null", so a null id is sent as that word rather
	  * than failing. Form encoding turns "a b&c" into "a+b%26c". UTF-8 is required on every Java
	  * platform, so the catch only satisfies the checked exception.
	  */
	 private static String encodeParam(String value) {
		 try {
			 return URLEncoder.encode(String.valueOf(value), "UTF-8");
		 } catch (UnsupportedEncodingException e) {
			 throw new IllegalStateException(e);
		 }
	 }

	 /**
	  * Cached child views of one row, kept in its tag so later binds skip findViewById.
	  */
	 static class ViewHolder {
		 public ImageView imageView1;
		 public TextView textView1;
		 public TextView textView2;
		 public TextView textView3;
		 public TextView textView4;
		 public TextView textView5;
		 public TextView textView6;
		 public TextView userid;
		 public TextView idx;
		 public RelativeLayout relativeLayout2;
	 }
}
