/*
 * A SearchView whose clear button can be swapped for a rotating spinner while a search loads. init
 * walks the SearchView's child layouts to find the clear button image, keeps its cross drawable,
 * and prepares an endless one-second rotation; setLoadingIndicator switches between the cross and
 * the spinner.
 */
package com.elrerel.japanese.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.elrerel.japanese.R;

public class ProgressSearchView extends SearchView {

	ImageView clearImage;
	Drawable cross, circle;
	boolean isLoading = false;
	RotateAnimation anim;
	
	public ProgressSearchView(Context context) {
		super(context);
		// Only a view created in code is expanded here; a view from XML keeps the iconified state
		// it was given.
		this.setIconified(false);
		this.init(context);
	}

	public ProgressSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		// Uses fixed child indexes in the SearchView layout: the third child of the first child,
		// then that child's second child, whose second child is taken as the clear image.
		LinearLayout ll2 = (LinearLayout) ((LinearLayout) this.getChildAt(0)).getChildAt(2);
		LinearLayout ll3 = (LinearLayout) ll2.getChildAt(1);
		clearImage = (ImageView) ll3.getChildAt(1);
		cross = clearImage.getDrawable();
		circle = context.getResources().getDrawable(R.drawable.search_spinner);
		clearImage.setImageDrawable(cross);
		clearImage.invalidate();
		// Rotates from 360 down to 0 degrees around the image centre, turning counter-clockwise
		// once per second with no end.
		anim = new RotateAnimation(360.0f, 0.00f,  Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
	}
	
	public void setLoadingIndicator(boolean visible) {
		// Returns early when nothing changes; isLoading is stored before the null check, so it
		// reflects the request even when there is no clear image.
		if (visible == isLoading) return;
		this.isLoading = visible;
		if (clearImage == null) return;
		clearImage.setImageDrawable(visible ? circle : cross);
		if (visible)
			clearImage.startAnimation(anim);
		else
			clearImage.clearAnimation();
	}
	
}
