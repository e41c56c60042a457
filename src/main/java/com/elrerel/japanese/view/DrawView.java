/*
 * A drawing surface that records finger strokes and redraws them as polylines, in red unless the
 * strokeColor attribute sets another colour. Each touch-down starts a new stroke as a pair of
 * parallel lists in xstrokes and ystrokes, and each move appends one point to both. onDraw walks
 * the two lists together. undoLastStroke and clear trim both lists, and since the lists are
 * public, callers can read the recorded coordinates.
 */
package com.elrerel.japanese.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elrerel.japanese.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawView extends View {

	private Paint fg1;
	/**
	 * Parallel lists: stroke i keeps its x coordinates in xstrokes.get(i) and its y coordinates in
	 * ystrokes.get(i), point by point, so the two must stay in step.
	 */
	public List<List<Integer>> xstrokes, ystrokes;

	public DrawView(Activity context) {
		super(context);
		init(Color.RED);
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.japanese, 0, 0);
		// The styleable's strokeColor sets the stroke colour, defaulting to opaque red like
		// the Activity constructor.
		int color = ta.getColor(R.styleable.japanese_strokeColor, Color.RED);
		init(color);
		ta.recycle();
	}

	public DrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.japanese, 0, 0);
		int color = ta.getColor(R.styleable.japanese_strokeColor, Color.RED);
		init(color);
		ta.recycle();
	}

	private void init(int color) {
		
		// In the layout editor no lists or paint are created, so onDraw also returns early there.
		if (isInEditMode()) return;
		
		this.ystrokes = new ArrayList<List<Integer>>();
		this.xstrokes = new ArrayList<List<Integer>>();
		this.fg1 = new Paint();

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		this.fg1.setColor(color);
		this.fg1.setAntiAlias(true);
		// Strokes are drawn as 8 pixel wide outlines with round joins.
		this.fg1.setStrokeWidth(8);
		this.fg1.setStyle(Paint.Style.STROKE);
		this.fg1.setStrokeJoin(Paint.Join.ROUND);

	}

	public void undoLastStroke() {
		if (this.xstrokes.isEmpty() || this.ystrokes.isEmpty()) return;
		this.xstrokes.remove(this.xstrokes.size() - 1);
		this.ystrokes.remove(this.ystrokes.size() - 1);
		this.invalidate();
	}

	public void clear() {
		this.xstrokes.clear();
		this.ystrokes.clear();
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		if (isInEditMode()) return;
		Iterator<List<Integer>> xe = xstrokes.iterator();
		Iterator<List<Integer>> ye = ystrokes.iterator();
		// Walks the y strokes in step with the x strokes; every stroke has at least the one point
		// from its ACTION_DOWN, which drawVec needs for its first moveTo.
		while (xe.hasNext())
			this.drawVec(c, xe.next().iterator(), ye.next().iterator(), fg1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are truncated to whole pixels.
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Other actions, such as ACTION_UP, add no point but still trigger a redraw; a single tap
		// leaves a one-point stroke.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.xstrokes.add(new ArrayList<Integer>());
			this.ystrokes.add(new ArrayList<Integer>());
			this.xstrokes.get(this.xstrokes.size() - 1).add(x);
			this.ystrokes.get(this.ystrokes.size() - 1).add(y);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			this.xstrokes.get(this.xstrokes.size() - 1).add(x);
			this.ystrokes.get(this.ystrokes.size() - 1).add(y);
		}
		this.invalidate();
		return true;
	}

	private void drawVec(Canvas canvas, Iterator<Integer> xIterator, Iterator<Integer> yIterator, Paint paint) {
		Path p = new Path();
		// Example: the points (0,0), (5,5) and (10,0) produce one move and then two line segments.
		p.moveTo(xIterator.next(), yIterator.next());
		while (xIterator.hasNext()) p.lineTo(xIterator.next(), yIterator.next());
		canvas.drawPath(p, paint);
	}

}
