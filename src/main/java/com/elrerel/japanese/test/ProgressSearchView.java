/*
 * Search view whose clear button shows a spinner drawable that rotates without end. The
 * single-argument constructor expands the view, logs its layout tree, and walks fixed child
 * positions down to the clear button's ImageView. It keeps that image's original drawable in
 * cross, swaps in the spinner and starts a one-second rotation. The constructor taking attributes
 * only calls the superclass, so instances inflated from XML keep the normal button, and onMeasure
 * only adds size logging.
 */
package com.elrerel.japanese.test;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.elrerel.japanese.R;

public class ProgressSearchView extends SearchView {
    ProgressBar pb;
    ImageView clearImage;
    Drawable cross;
    Drawable circle;

    public ProgressSearchView(Context context) {
        super(context);
        setIconified(false);
        Log.e("Views", this.toString() + " : " + 0);
        logLayout(this, 1);
        // Each cast and index assumes the platform SearchView's exact child order; any other
        // structure throws when casting or dereferencing.
        LinearLayout ll1 = (LinearLayout) getChildAt(0);
        LinearLayout ll2 = (LinearLayout) ll1.getChildAt(2);
        LinearLayout ll3 = (LinearLayout) ll2.getChildAt(1);
        LinearLayout submitArea = (LinearLayout) ll2.getChildAt(2);
        clearImage = (ImageView) ll3.getChildAt(1);
        cross = clearImage.getDrawable();
        circle = context.getResources().getDrawable(R.drawable.search_spinner);
        clearImage.setImageDrawable(circle);
        clearImage.invalidate();
        // Turns from 360 to 0 degrees around the image's center, counterclockwise, once per 1000
        // ms; the linear interpolator keeps the speed even across repeats.
        RotateAnimation anim = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        clearImage.startAnimation(anim);
    }

    /**
     * Recurses only into LinearLayout children, logging each child with its depth and id.
     */
    private void logLayout(LinearLayout ll, int depth) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            Log.e("Views", ll.getChildAt(i).toString() + " : " + depth + " : " + ll.getChildAt(i).getId());
            if (ll.getChildAt(i) instanceof LinearLayout) {
                logLayout((LinearLayout) ll.getChildAt(i), depth + 1);
            }
        }
    }

    public ProgressSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e("SearchView", String.format("width : %s height : %s", View.MeasureSpec.toString(widthMeasureSpec), View.MeasureSpec.toString(heightMeasureSpec)));
        Log.e("SearchView", String.format("width : %d height : %d", getWidth(), getHeight()));
    }

}
