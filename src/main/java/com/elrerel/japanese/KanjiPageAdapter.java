/*
 * Pages a grid of radical characters taken from RadicalHelper for the current stroke count s, with
 * n = x*y cells per page. Page views, a TableLayout with its TextView grid, are kept in views and
 * reused. instantiateItem takes a free one or builds one, and destroyItem frees it.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.elrerel.japanese;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elrerel.japanese.view.JTextView;

import java.util.ArrayList;
import java.util.List;

public class KanjiPageAdapter extends PagerAdapter{
	int s=3;
	
	RadicalHelper helper;
	View.OnClickListener listener;
	int x=0, y=0,n=0;
	int width,height;
	int textColor=Color.WHITE;
	Context context;
	List<Holder> views;
	
	/**
	 * Columns and rows come from dividing width by H.dpToPx(70, context) and height by
	 * H.dpToPx(60, context). If those give 140 and 120, a 720 by 600 area gets x 5, y 5 and n 25.
	 */
	public KanjiPageAdapter(Context context, int height, int width, int strokecount, RadicalHelper helper)
	{
		this.context = context;
		this.height= height;
		this.width= width;
		s=strokecount;
		this.helper = helper;
		textColor = new TextView(context).getTextColors().getDefaultColor();
		x = Math.round(width/H.dpToPx(70, context));
		y = Math.round(height/H.dpToPx(60, context));
		n=x*y;
		views= new ArrayList<Holder>();
		Log.e("ComponentActivity",String.format("Kanji Adapter created: %d %d %d %d",width, height, x, y));
	}
	
	/**
	 * Changing s selects another set of helper items, and notifying rebuilds all pages.
	 */
	public void setStrokeCount(int s)
	{
		this.s=s;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Acts only on a real change. It drops all holders so none with the old grid size is reused,
	 * and it leaves notifyDataSetChanged to the caller, as KanjiViewPager does.
	 */
	public void setSize(int width, int height)
	{
		if(this.width!=width || this.height!=height)
		{
			this.height = height;
			this.width= width;
			x = Math.round(width/H.dpToPx(70, context));
			y = Math.round(height/H.dpToPx(60, context));
			n=x*y;
			views.clear();
			Log.e("ComponentActivity",String.format("Kanji Adapter size changed: %d %d %d %d",width, height, x, y));
		}
	}
	
	@Override
	public int getCount()
	{
		// Pages needed for all helper items at s: 23 items at 10 per page gives ceil(2.3) = 3.
		return (int)Math.ceil((float)helper.getCount(s)/n);
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}


	private class Holder
	{
		TableLayout tl;
		TextView[][] tv;
		/**
		 * Starts true since a new holder is used at once; destroyItem clears it.
		 */
		boolean inUse= true;
	}

	/**
	 * Reuses the first free holder or builds a y by x grid of JTextView cells. The listener is
	 * attached only when cells are built, so setOnClickListener affects only holders built
	 * afterwards.
	 */
	@Override
	public Object instantiateItem(View collection, int position) {
		Holder holder=null;
		for(Holder view: views)
		{
			if(view.inUse)
				continue;
			holder = view;
			holder.inUse = true;
			break;
		}
		Log.e("ComponentActivity",String.format("Kanji Adapter %s view %d x%d y%d", holder==null?"creating":"recycling",position, x,y));
		if(holder==null)
		{
			holder= new Holder();
			views.add(holder);
			holder.tl= new TableLayout(context);
			holder.tv = new TextView[y][x];
			
			for(int i=0;i<y;i++)
			{
				TableRow tr= new TableRow(context);
				for(int j=0;j<x;j++)
				{
			    	holder.tv[i][j] = new JTextView(context);
			    	holder.tv[i][j].setHeight(height/y);
			    	holder.tv[i][j].setWidth(width/x);
			    	holder.tv[i][j].setTextSize(40);
			    	holder.tv[i][j].setGravity(Gravity.CENTER);
			    	holder.tv[i][j].setOnClickListener(listener);
			    	holder.tv[i][j].setBackground(context.getResources().getDrawable(R.drawable.textview_selector));
					tr.addView(holder.tv[i][j]);
				}
				holder.tl.addView(tr);
			}
		}
		
		
		// p walks item indexes row by row across the page, so page 2 with n 20 fills items 40 to
		// 59.
		int p= position*n;
		for(int i=0;i<y;i++)
		{
			for(int j=0;j<x;j++)
			{
		    	holder.tv[i][j].setClickable(true);
		    	// Filled cells are tagged with helper.getPosition. Invalid ones are gray and
		    	// unclickable, and a selected one turns red regardless. Cells past the end are
		    	// blank, unclickable and tagged -1.
		    	if(p<helper.getCount(s))
		    	{
		    		holder.tv[i][j].setText(helper.getRadical(s, p));
		    		holder.tv[i][j].setTag(helper.getPosition(s, p));
		    		if(helper.isValid(helper.getPosition(s, p)))
		    		{
		    			holder.tv[i][j].setTextColor(textColor);
		    			holder.tv[i][j].setClickable(true);
		    		}
		    		else
		    		{
		    			holder.tv[i][j].setTextColor(Color.GRAY);
		    			holder.tv[i][j].setClickable(false);
		    		}
		    		if(helper.isSelected(helper.getPosition(s, p)))
		    		{
		    			holder.tv[i][j].setTextColor(Color.RED);
		    		}
		    	}
		    	else
		    	{
		    		holder.tv[i][j].setClickable(false);
		    		holder.tv[i][j].setText("");
		    		holder.tv[i][j].setTag(-1);
		    	}
		    	p++;
			}
			
		}
		((ViewPager)collection).addView(holder.tl,0);
		return holder.tl;
	}

	@Override
	public void  destroyItem(View container, int position, Object object)
	{
		Log.e("ComponentActivity", "Kanji Adapter Destroying view "+position);
		((ViewPager) container).removeView((View)object);
		// Its holder is free again for the next page built.
		for(Holder view: views)
		{
			if(view.tl == object)
				view.inUse = false;
		}
	}
	
	public void setOnClickListener(View.OnClickListener l)
	{
		listener= l;
	}

}
