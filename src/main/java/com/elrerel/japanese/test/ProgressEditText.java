/*
 * Text field with a spinner drawable at its end, animated by changing the drawable's level on each
 * draw. onDraw turns the time within a two-second cycle into a level up to 10000, draws, and then
 * requests the next frame, so the field keeps redrawing.
 */
package com.elrerel.japanese.test;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elrerel.japanese.R;

public class ProgressEditText extends EditText
{
    ObjectAnimator anim;
    Drawable spinner;

    /**
     * Loads the spinner and attaches it at the end of the field; the XML constructors do the same.
     */
    public ProgressEditText(Context context)
    {
        super(context);
        spinner = context.getResources().getDrawable(R.drawable.search_spinner);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
        // intrinsic size first.
        spinner.setBounds(0, 0, spinner.getIntrinsicWidth(), spinner.getIntrinsicHeight());
        this.setCompoundDrawables(null, null, spinner, null);
    }

    public ProgressEditText(Context context, AttributeSet attrs)
    {
        // Passes the platform edit text style so fields inflated from XML keep the standard
        // EditText look.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ProgressEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        spinner = context.getResources().getDrawable(R.drawable.search_spinner);
        spinner.setBounds(0, 0, spinner.getIntrinsicWidth(), spinner.getIntrinsicHeight());
        this.setCompoundDrawables(null, null, spinner, null);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Advance the spinner level once every two seconds, then keep redrawing
        long speed = 2000;
        // For example, a drawing time of 5500 ms leaves 1500, giving 1501 / 2000 = 0.7505 and
        // level 7505.
        float prog = ((getDrawingTime() % speed) + 1) / (float) speed;
        int level = (int) (10000 * prog);
        spinner.setLevel(level);
        super.onDraw(canvas);
        ViewCompat.postInvalidateOnAnimation(this);
    }

}
