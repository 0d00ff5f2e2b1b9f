/*
 * Feeds a list with rows built from parallel String arrays, row i reading index i of each,
 * inflated from the game_list layout. getView reuses recycled rows through a ViewHolder kept in
 * the view's tag, fills the labels and shortens the description. It also attaches three click
 * listeners, each starting an activity for a result with the row's idx value as the "idx" extra
 * and the adapter's Context cast to Activity.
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

public class LoaderAdapter_mydui extends BaseAdapter {
	
	private ImageLoader mImageLoader;
	private int mCount;
	private Context mContext;
	private boolean mBusy = false;
	private static final String TAG = "LoaderAdapter_new";
	ViewHolder viewHolder = null;
	/**
	 * idx holds the key sent to the started activities; it and every other array read in getView
	 * need at least mCount entries.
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

	
	public LoaderAdapter_mydui(int count, Context c,String[] idx_id,String[] game_name_id,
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
	 * position is final so the click listeners created below can capture it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// Inflates and caches child views only when the list has no recycled row to pass in.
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
         viewHolder.TextView01.setText("战队口号："+game_kouhao[position]);
         viewHolder.textView3.setText("发表于："+times[position]);
         viewHolder.button1.setText("战队人数："+game_count[position]);
         viewHolder.button3.setText("评论（"+pinglun_count[position]+"）");
         
         
         // Descriptions over 60 characters are cut to their first 60 plus five dots: a
         // 75-character text shows 60 characters then '.....', while a text of exactly 60
         // characters is shown whole.
         if(game_info[position].length()>60)
         {
        	 viewHolder.textView4.setText(game_info[position].substring(0, 60)+".....");
         }
         else
         {
        	 viewHolder.textView4.setText(game_info[position]);
         }
		
		// Listeners are set again on every bind, replacing those of a recycled row, so a click
		// opens the row now shown rather than the one the view was first built for. The cast
		// requires mContext to be an Activity, or it throws ClassCastException.
		viewHolder.relativeLayout2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
			   Intent intent = new Intent();		  			   
			   intent = new Intent(mContext, game_dui_info.class);
			   intent.putExtra("idx", idx[position]);
		       ((Activity)mContext).startActivityForResult(intent,1);	        
		 	}
		});
		// button1 opens fangwen_dui for the same idx. All three listeners use request code 1, so
		// the result handler cannot tell them apart by code alone.
		viewHolder.button1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();		  			   
				  intent = new Intent(mContext, fangwen_dui.class);
				  intent.putExtra("idx", idx[position]);
				  ((Activity)mContext).startActivityForResult(intent,1);
			}
		});
		// button3, whose label carries pinglun_count, opens game_dui_pinglun with this row's idx.
		viewHolder.button3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();		  			   
				  intent = new Intent(mContext, game_dui_pinglun.class);
				  intent.putExtra("idx", idx[position]);
				  ((Activity)mContext).startActivityForResult(intent,1);
			}
		});		
		return convertView;
	}
	/**
	 * Child views are looked up once per inflated row and reused on later binds.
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
