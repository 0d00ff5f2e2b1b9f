package com.evrevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.my.kongjian.my_kongjian;
import com.evnono.xq.R;

public class LoaderAdapter_my extends BaseAdapter {
	private static final String TAG = "LoaderAdapter_new";
	private boolean mBusy = false;
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	public  String[]  number,id,idx,evrevex_info,image_url,photo,myname,username,times,userid;
	public  String[]  pinglun_count,look;
	ViewHolder viewHolder = null;
	public LoaderAdapter_my(int count,Context context,String[] number_id,String[]  id_id, String[]  idx_id,String[]  evrevex_info_id,String[]  image_url_id,String[]  photo_id,String[]  myname_id,String[]  username_id,String[]  times_id,String[]  userid_id,String[]  pinglun_count_id,String[]  look_id) {
		this.mCount = count;
		this.mContext = context;
		
		this.number = number_id;
		this.id = id_id;
		this.idx = idx_id;
		this.evrevex_info = evrevex_info_id;
		this.image_url = image_url_id;
		this.photo = photo_id;
		this.myname = myname_id;
		this.username = username_id;
		this.times = times_id;
		this.userid = userid_id;
		this.pinglun_count = pinglun_count_id;
		this.look = look_id;
		mImageLoader = new ImageLoader(context);
		
	
	}	
	

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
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
	public View getView(int position, View convertView, ViewGroup parent) {		
		if (convertView == null) {	
			LayoutInflater inflater = (LayoutInflater.from(mContext));
			convertView = inflater.inflate(R.layout.evrevex_list, null);			
			viewHolder = new ViewHolder();

		    viewHolder.button1=(Button) convertView.findViewById(R.id.button1);
		    viewHolder.imageView4=(ImageView) convertView.findViewById(R.id.imageView4);
		    viewHolder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
		    viewHolder.textView5=(TextView) convertView.findViewById(R.id.textView5);
		    viewHolder.relativeLayout3=(RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
		    viewHolder.relativeLayout2=(RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
		    viewHolder.textView2=(TextView) convertView.findViewById(R.id.textView2);
		    viewHolder.textView1=(TextView) convertView.findViewById(R.id.textView1);
		    viewHolder.textView6=(TextView) convertView.findViewById(R.id.textView6);
		    viewHolder.textView3=(TextView) convertView.findViewById(R.id.textView3);

		    viewHolder.id=(TextView) convertView.findViewById(R.id.id);
		    viewHolder.userid=(TextView) convertView.findViewById(R.id.userid);
			convertView.setTag(viewHolder);
		} else {
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url = image_url[position % image_url.length];
		String url1 = photo[position % photo.length];
		viewHolder.imageView4.setImageResource(R.drawable.noimg);
		viewHolder.imageView1.setImageResource(R.drawable.users_photo);
		mImageLoader.DisplayImage(url, viewHolder.imageView4, false);
		mImageLoader.DisplayImage(url1, viewHolder.imageView1, false);

		viewHolder.button1.setText(number[position]);
		if(evrevex_info[position].length()>40){
			  viewHolder.textView5.setText(evrevex_info[position].substring(0, 40)+"...");
		}else{
			  viewHolder.textView5.setText(evrevex_info[position]);
		}
		
		viewHolder.textView2.setText(times[position]);
		viewHolder.textView1.setText(myname[position]);
		viewHolder.textView6.setText("赞("+look[position]+")");
		viewHolder.textView3.setText("评论("+pinglun_count[position]+")");
	    
	    viewHolder.userid.setText(userid[position]);
	    viewHolder.id.setText(idx[position]);
	    if(this.image_url[position].equals("无")){
	    	viewHolder.imageView4.setVisibility(View.GONE);
	    }else{
	    	viewHolder.imageView4.setVisibility(View.VISIBLE);
	    }
	    OnClickListener   aaa= new OnClickListener(){
			@Override
			public void onClick(View v) {
			    Intent intent =new Intent();
			    intent=new Intent(mContext,pinglun_list.class);
			    intent.putExtra("idx", idx[position]);
			    ((Activity) mContext).startActivityForResult(intent, 1);
			}	        	
	    };
    	viewHolder.textView3.setOnClickListener(aaa);
		OnClickListener   bbb= new OnClickListener(){
			@Override
			public void onClick(View v) {
			    Intent intent =new Intent();
			    intent=new Intent(mContext,evrevex_info.class);
			    intent.putExtra("idx", idx[position]);
			    ((Activity) mContext).startActivityForResult(intent, 1);
			}	        	
	    };
  	viewHolder.relativeLayout2.setOnClickListener(bbb);
	    OnClickListener   ccc= new OnClickListener(){
			@Override
			public void onClick(View v) {
			    Intent intent =new Intent();
			    intent=new Intent(mContext,my_kongjian.class);
			    intent.putExtra("idx", userid[position]);
			    ((Activity) mContext).startActivityForResult(intent, 1);
			}	        	
	    };
	    viewHolder.imageView1.setOnClickListener(ccc);
		OnClickListener   ddd= new OnClickListener(){
			@Override
			public void onClick(View v) {
			    Intent intent =new Intent();
			    intent=new Intent(mContext,my_kongjian.class);
			    intent.putExtra("idx", userid[position]);
			    ((Activity) mContext).startActivityForResult(intent, 1);
			}	        	
	    };
	    viewHolder.textView1.setOnClickListener(ddd);
	    
    	OnLongClickListener   xxx= new OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
			    confirmDelete(idx[position]);
			return true;
			}	        	
	    };
	    viewHolder.relativeLayout2.setOnLongClickListener(xxx);
		return convertView;
	}	
	public void confirmDelete( final String id){
		new AlertDialog.Builder(mContext)
		.setTitle("确定要删除 吗？")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton("删除", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		    // The request is sent off the UI thread, and the list reopens once it has been answered.
		    final com.zalmevex.evrevex_main q = new com.zalmevex.evrevex_main();
		    new Thread(new Runnable() {
		        public void run() {
		            q.del_evrevex(id);
		            ((Activity) mContext).runOnUiThread(new Runnable() {
		                public void run() {
		                    Intent intent =new Intent();
		                    intent=new Intent(mContext,com.zalmevex.evrevex_main.class);
		                    ((Activity) mContext).startActivity(intent);
		                    ((Activity) mContext).finish();
		                    ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		                    Toast.makeText(mContext, q.tx_rul != null ? "删除成功！" : "删除失败，请重试！", Toast.LENGTH_LONG).show();
		                }
		            });
		        }
		    }).start();
		}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		}
		}).show();
		}
	 static class ViewHolder { 
		    public RelativeLayout relativeLayout3;
		    public RelativeLayout relativeLayout2;
		    public ImageView imageView4;
		    public ImageView imageView1;
		    public Button button1;
		    public TextView  textView5;
		    public TextView  textView2;
		    public TextView  textView1;
		    public TextView  textView6;
		    public TextView  textView3;
		    public TextView  id;
		    public TextView  userid;
		 } 	
}
