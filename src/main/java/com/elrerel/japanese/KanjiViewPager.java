/*
 * A ViewPager that hands its new size to its KanjiPageAdapter so the radical grid is recomputed.
 * setAdapter casts to KanjiPageAdapter and onSizeChanged uses the adapter, so one must be set
 * before the view is sized.
 */
package com.elrerel.japanese;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

public class KanjiViewPager extends ViewPager {
	KanjiPageAdapter adapter;
	boolean sizechanged=false;
	public KanjiViewPager(Context context) {
		super(context);
	}

	public KanjiViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l,t,r,b);
		Log.e("KanjiViewPager",String.format("onLayout : changed %s %d %d %d %d",changed?"true":"false",l,t,r,b));
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The adapter takes the new size first. The refresh is posted 10 ms later on a Handler, so
		// pages rebuild after this size pass rather than inside it.
		adapter.setSize(w, h);
		Runnable r = new Runnable(){
                    @Override
                    public void run()
                    {
		        	adapter.notifyDataSetChanged();
                    }
            };
        new Handler().postDelayed(r,10);
		super.onSizeChanged(w, h, oldw, oldh);
		Log.e("KanjiViewPager",String.format("onSizeChanged  w%d h%d oldw%d oldh%d", w, h, oldw,oldh));
	}
	
	@Override
	public void setAdapter(PagerAdapter ad)
	{
		adapter= (KanjiPageAdapter)ad;
		super.setAdapter(ad);
	}

}
