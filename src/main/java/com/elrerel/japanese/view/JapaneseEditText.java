/*
 * An EditText that turns romaji input into kana and draws the kana as a grey hint at the right
 * end; its right compound drawable is either a clear button or a loading spinner. onTextChanged
 * stores the raw text, its kana form in jText, and whether that form is Japanese, and onDraw uses
 * these values with showKanaHint to decide whether to draw the hint. The view is its own touch,
 * focus and text listener, so outside touch and focus listeners are stored and called from its
 * handlers. While isLoading is true the spinner holds the right slot and setClearIconVisible does
 * nothing.
 */
package com.elrerel.japanese.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elrerel.japanese.H;
import com.elrerel.japanese.JapaneseUtils;
import com.elrerel.japanese.R;

public class JapaneseEditText extends EditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

	/**
	 * Values for showKanaHint: draw the hint always, only when jText is Japanese, or never.
	 */
	public static final int SHOW_HINT_ALWAYS = 1;
	public static final int SHOW_HINT_WHEN_VALID = 2;
	public static final int SHOW_HINT_NEVER = 3;

	/**
	 * Kana form of the current text, updated on every text change.
	 */
	public String jText = "";
	public String text = "";
	public int showKanaHint = SHOW_HINT_WHEN_VALID;
	private boolean isHintValid = true;

	private OnTouchListener touchListener;
	private OnFocusChangeListener focusChangeListener;
	private Drawable clearIcon;
	private Drawable loadingIndicator;
	boolean isLoading = false;
	private OnClearListener listener;

	/**
	 * cbounds and tbounds are reused by onDraw instead of being allocated on each frame.
	 */
	Rect cbounds = new Rect();
	Rect tbounds = new Rect();
	Rect hbounds = new Rect();
	Paint paint = new Paint();

	public JapaneseEditText(Context context) {
		super(context);
		this.init(context);
	}

	public JapaneseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public JapaneseEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	public void setOnClearListener(OnClearListener listener) {
		this.listener = listener;
	}

	private void init(Context context) {
		super.setTypeface(H.getTypeface(context));

		// Index 2 is the right compound drawable; one set in the layout becomes the clear icon,
		// and otherwise a built-in one is used.
		this.clearIcon = this.getCompoundDrawables()[2];
		if (this.clearIcon == null)
			this.clearIcon = this.getResources().getDrawable(R.drawable.ic_clear_search_light);

		this.clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

		this.loadingIndicator = getResources().getDrawable(R.drawable.search_spinner);
		this.loadingIndicator.setBounds(0, 0, loadingIndicator.getIntrinsicWidth(), loadingIndicator.getIntrinsicHeight());

		// The spinner goes into the right slot first; setClearIconVisible(false) then replaces it
		// with null because isLoading is still false.
		this.setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], this.loadingIndicator, getCompoundDrawables()[3]);

		this.setClearIconVisible(false);
		this.setLoadingIndicatorVisible(this.isLoading);
		// super is called here because this class's own overrides only store an outside listener.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		this.addTextChangedListener(this);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// The listener is stored and called from onTouch, so the clear-button handling keeps
		// working.
		this.touchListener = l;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener f) {
		this.focusChangeListener = f;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		if (this.getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The tap counts as a hit when its x lies within the icon's intrinsic width to the
				// left of the right padding. Example: width 500, right padding 10 and icon width
				// 48 make any x above 442 a hit. Any right drawable, including the spinner while
				// loading, enables this check.
				result = event.getX() > this.getWidth() - this.getPaddingRight() - this.clearIcon.getIntrinsicWidth();
				if (result) {
					this.setText("");
					if (this.listener != null) this.listener.didClearText();
					// A clear tap returns false and is not passed on to the outside listener.
					return false;
				}
			}
		}
		if (touchListener != null) result = touchListener.onTouch(v, event);
		return result;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// With focus, the icon shows only when there is text.
		if (hasFocus) this.setClearIconVisible(this.isNotEmpty(getText()));
		else this.setClearIconVisible(false);
		if (this.focusChangeListener != null) this.focusChangeListener.onFocusChange(v, hasFocus);
	}

	protected void setClearIconVisible(boolean visible) {
		// While loading, the spinner owns the slot and the request is ignored;
		// setLoadingIndicatorVisible(false) later restores the clear icon based on the text.
		if (!this.isLoading) {
			Drawable drawable = visible ? this.clearIcon : null;
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);
		}
	}

	private boolean isNotEmpty(Editable text) {
		return text.length() != 0;
	}

	public void setLoadingIndicatorVisible(boolean visible) {
		// Acts only when the state changes; turning loading off brings back the clear icon
		// whenever there is text, whether or not the view has focus.
		if (this.isLoading != visible) {
			this.isLoading = visible;
			Drawable indicator = null;
			if (visible)
				indicator = loadingIndicator;
			else if (isNotEmpty(getText()))
				indicator = this.clearIcon;
			this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], indicator, this.getCompoundDrawables()[3]);
		}
	}

	@Override
	public void afterTextChanged(Editable text) {
		// Runs after onTextChanged on each edit, so emptying the text hides the icon, whatever the
		// focus.
		this.setClearIconVisible(this.isNotEmpty(text));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.text = s.toString();
		this.jText = JapaneseUtils.romajiToKana(this.text);
		// For SHOW_HINT_WHEN_VALID, this flag decides whether onDraw draws the hint.
		this.isHintValid = JapaneseUtils.isJapanese(this.jText);
	}

	public interface OnClearListener {
		public void didClearText();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.showKanaHint == SHOW_HINT_NEVER) return;
		if (this.showKanaHint == SHOW_HINT_WHEN_VALID && !this.isHintValid) return;
		TextPaint tp = super.getPaint();
		// The typed text's bounds are shifted by the left compound padding to the position where
		// the text sits in the view.
		tp.getTextBounds(this.text, 0, this.text.length(), this.tbounds);
		this.tbounds.left += this.getCompoundPaddingLeft();
		this.tbounds.right += this.getCompoundPaddingLeft();
		tp.setColor(Color.GRAY);
		canvas.getClipBounds(this.cbounds);
		float twidth = tp.measureText(jText);
		// The hint is right-aligned to the clip's right edge minus the right compound padding, and
		// it is skipped if the typed text would reach it. Example: clip right 600, padding 60 and
		// hint width 100 give xpos 440, so typed text ending past 440 hides the hint.
		float xpos = (cbounds.right - twidth - this.getCompoundPaddingRight());
		if (this.tbounds.right > xpos) return;
		canvas.drawText(jText, xpos, this.getBaseline(), tp);
		if (isLoading) {
			// The spinner level cycles once every 2000 ms of drawing time; at 1000 ms, dTime is
			// 1001 and the level is 5005. This runs only when the hint was drawn.
			long dTime = this.getDrawingTime() % 2000 + 1;
			float alpha = dTime / 2000.0f;
			int level = (int) (10000 * alpha);
			loadingIndicator.setLevel(level);
			// Schedules the next frame so the level keeps advancing while loading.
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

}
