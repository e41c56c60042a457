/*
 * Draws a stroke-order glyph from an SOD inside a 109x109 guide square, scaled to fit the view and
 * outlined with a faint border and two center lines. onSizeChanged computes one uniform scale and
 * centering offsets, passes them to sod and rewrites each stroke path in place, while matrix
 * remembers that transform so a later resize can undo it. onDraw either animates by drawing
 * sod.getNext() and rescheduling itself through the handler, or draws the first strokeNum strokes
 * statically. A touch toggles pause, and onSizeChanged reads sod, so it expects one to be set.
 */
package com.elrerel.japanese.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elrerel.japanese.R;
import com.elrerel.japanese.SOD;

public class SODView extends View {
    /**
     * Used as the postDelayed delay in milliseconds between animation frames.
     */
    final int FRAME_RATE = 15;
    public boolean paused = false;
    public boolean showAnimation = true;
    /**
     * How many strokes the static branch of onDraw draws, capped by sod.strokeCount.
     */
    public int strokeNum = 0;
    Handler handler;
    Paint paint;
    Paint borderPaint;
    SOD sod;
    float scale;
    RectF border;
    // The transform last applied to sod's strokes
    Matrix matrix = new Matrix();

    public SODView(Activity context){
        super(context);
        init(Color.BLACK);
    }

    public SODView(Context context, AttributeSet attr) {
        super(context, attr);

        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.japanese, 0, 0);
        init(a.getColor(R.styleable.japanese_strokeColor, Color.BLACK));
        a.recycle();
    }

    public SODView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.japanese, 0, 0);
        init(a.getColor(R.styleable.japanese_strokeColor, Color.BLACK));
        a.recycle();
    }

    private void init(int color){
        handler = new Handler();

        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(4f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(color);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAlpha(120);
        borderPaint.setStrokeWidth(
                2f
        );

        // Glyph paths are laid out in a 109x109 box
        border = new RectF(
                0, 0,
                109, 109
        );
    }

    public void setSod(SOD sod){
        this.sod = sod;
        matrix.reset();
        // If already laid out, re-run sizing so the new strokes get transformed; the reset matrix
        // makes the inverse an identity, as fresh strokes are untransformed.
        if (getWidth() > 0) onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh){
        if (isInEditMode()) return;

        // The smaller side picks the scale so the square fits; for w=218, h=300, scale is 2, the x
        // offset 0 and the y offset (300-218)/2 = 41.
        float scale = (h > w) ? (w / 109f) : (h / 109f);

        // Keeps the line weight at 4 glyph units, 8 pixels at scale 2.
        paint.setStrokeWidth(4 * scale);

        sod.setScale(scale, scale);
        float xo = ((w - 109 * scale) * 0.5f);
        float yo = ((h - 109 * scale) * 0.5f);
        sod.setTranslate(
                (w - 109 * scale) * 0.5f,
                (h - 109 * scale) * 0.5f
        );

        // The inverse must be taken from the old matrix before it is overwritten below, or the
        // undo step would cancel the new transform instead.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        matrix.setScale(scale, scale);
        matrix.postTranslate(xo, yo);
        for (int i = 0; i < sod.strokeCount; i++) {
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.postTranslate(
                    (w - 109 * scale) * 0.5f,
                    (h - 109 * scale) * 0.5f
            );
            // undo the transform of an earlier size first
            m.preConcat(inverse);
            sod.getStroke(i).transform(m);
        }

        border = new RectF(
                0 + xo, 0 + yo,
                109 * scale + xo, 109 * scale + yo
        );

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is consumed; it flips pause and forces animation mode back on.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            paused = !paused;
            showAnimation = true;
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) super.onDraw(canvas);

        canvas.drawRect(border, borderPaint);
        canvas.drawLine(border.left, border.top + (border.bottom - border.top) * 0.5f,
                border.right, border.top + (border.bottom - border.top) * 0.5f, borderPaint);
        canvas.drawLine(border.left + (border.right - border.left) * 0.5f, border.top,
                border.left + (border.right - border.left) * 0.5f, border.bottom, borderPaint);

        if (sod != null) {
            if (showAnimation) {
                // Each draw advances the animation one step through getNext.
                canvas.drawPath(sod.getNext(), paint);
                if (!paused) {
                    // At the end of the glyph the next frame waits 2000 ms before the animation
                    // continues.
                    if (sod.isEnd()) {
                        handler.postDelayed(invalidateTask, 2000);
                    } else {
                        handler.postDelayed(invalidateTask, FRAME_RATE);
                    }
                }
            } else {
                // Static mode draws the already transformed stroke paths without touching the
                // animation state.
                for (int i = 0; i < sod.strokeCount && i < strokeNum; i++) {
                    canvas.drawPath(sod.getStroke(i), paint);
                }
            }
        }
    }

    /**
     * Invalidating triggers onDraw, which posts this task again, so the loop stops when paused
     * because nothing is posted.
     */
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };
}
