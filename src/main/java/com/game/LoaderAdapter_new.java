/*
 * Binds list rows to the game_list layout from parallel String arrays, where index i of each array
 * supplies row i. getView inflates a row only when none is recycled and stores its child views in
 * a ViewHolder tag. On every call it refreshes the labels, trims long descriptions and sets three
 * click listeners. Each listener casts the Context given to the constructor to Activity and starts
 * a target activity for a result, passing this row's idx as the "idx" extra.
 */
package com.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.evnono.xq.R;

public class LoaderAdapter_new extends BaseAdapter {
	
	private ImageLoader mImageLoader;
	private int mCount;
	private Context mContext;
	private boolean mBusy = false;
	private static final String TAG = "LoaderAdapter_new";
	ViewHolder viewHolder = null;
	/**
	 * Each array read in getView, idx included, must hold at least mCount entries, because rows
	 * index them by position with no bounds check.
	 */
	public String[] idx ;
	public String[] game_name ;
	public String[] game_kouhao ;
	public String[] game_title ;
	public String[] game_qq ;
	public String[] game_yy;
	public String[] game_info;
	public String[] times;
	public String[] pinglun_count ;
	public String[] game_count ;

	
	public LoaderAdapter_new(int count, Context c,String[] idx_id,String[] game_name_id,
			String[] game_kouhao_id,String[] game_title_id,String[] game_qq_id,String[] game_yy_id,String[] game_info_id,
			String[] times_id,String[] pinglun_count_id,String[] game_count_id) 
	{
		mCount = count;
		mContext = c;
		idx=idx_id;
		game_name=game_name_id;
		game_kouhao=game_kouhao_id;
		game_title=game_title_id;
		game_qq=game_qq_id;
		game_yy=game_yy_id;
		game_info=game_info_id;
		times=times_id;
		pinglun_count=pinglun_count_id;
		game_count=game_count_id;
		mImageLoader = new ImageLoader(c);		
	}
	
	public void setFlagBusy(boolean busy) 
	{
		this.mBusy = busy;
	}
	public ImageLoader getImageLoader()
	{
		return this.mImageLoader;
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

	/**
	 * Declared final so the anonymous listeners below can read the row's position when clicked.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// The inflate-and-lookup work happens once per view; recycled views take their cached
		// holder from the tag instead.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.game_list, null);
			 viewHolder = new ViewHolder();
			 
			 viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
			 viewHolder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
			 viewHolder.textView3 = (TextView)convertView.findViewById(R.id.textView3);
			 viewHolder.textView4 = (TextView)convertView.findViewById(R.id.textView4);
			 viewHolder.relativeLayout2 = (RelativeLayout)convertView.findViewById(R.id.relativeLayout2);
			
			 viewHolder.TextView01 = (TextView)convertView.findViewById(R.id.TextView01);

             viewHolder.button1 = (Button)convertView.findViewById(R.id.button1);
             viewHolder.button3 = (Button)convertView.findViewById(R.id.button3);
             
             convertView.setTag(viewHolder);        
		}
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
         viewHolder.textView1.setText(game_title[position]);
         viewHolder.textView2.setText("游戏名称："+game_name[position]);
         viewHolder.TextView01.setText("约战口号："+game_kouhao[position]);
         viewHolder.textView3.setText("发表于："+times[position]);
         viewHolder.button1.setText("约战人数："+game_count[position]);
         viewHolder.button3.setText("评论（"+pinglun_count[position]+"）");
         
         
         // Keeps at most 60 characters and appends '.....' when longer: a 100-character
         // description shows its first 60 characters followed by five dots.
         if(game_info[position].length()>60)
         {
        	 viewHolder.textView4.setText(game_info[position].substring(0, 60)+".....");
         }
         else
         {
        	 viewHolder.textView4.setText(game_info[position]);
         }
		
		// New listeners are installed on each bind so a recycled view points at its current
		// position's idx. mContext must be an Activity for the cast to succeed.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
			   Intent intent = new Intent();		  			   
			   intent = new Intent(mContext, game_info.class);
			   intent.putExtra("idx", idx[position]);
		       ((Activity)mContext).startActivityForResult(intent,1);	        
		 	}
		});
		// button1 starts fangwen with the same idx extra and request code 1, the code shared by
		// all three listeners.
		viewHolder.button1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();		  			   
				  intent = new Intent(mContext, fangwen.class);
				  intent.putExtra("idx", idx[position]);
				  ((Activity)mContext).startActivityForResult(intent,1);
			}
		});
		// button3, labelled with pinglun_count, starts game_pinglun for this row's idx.
		viewHolder.button3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();		  			   
				  intent = new Intent(mContext, game_pinglun.class);
				  intent.putExtra("idx", idx[position]);
				  ((Activity)mContext).startActivityForResult(intent,1);
			}
		});		
		return convertView;
	}
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder 
	   {
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
        public TextView TextView01;
        

        public Button button1; 
        public Button button3; 
        public RelativeLayout  relativeLayout2 ;
	   }
}
