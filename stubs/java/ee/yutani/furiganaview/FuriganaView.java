// Stands in for FuriganaView (ee.yutani.furiganaview.FuriganaView): text with readings drawn
// above their base text.
package ee.yutani.furiganaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows text in which a {base;reading} group draws the reading in half size type above the base.
 * Other characters are drawn as they are; lines wrap at the view's width and at '\n'. Font, size
 * and colour come from the TextView attributes or from the Paint given to text_set.
 */
public class FuriganaView extends TextView {
	private final TextPaint basePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint readingPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/** Pairs of base and reading; plain text gives one pair per character with no reading. */
	private final List<String[]> groups = new ArrayList<String[]>();
	/** Per group, set by onMeasure: its left edge, width and line. */
	private float[] xs = new float[0];
	private float[] widths = new float[0];
	private int[] lines = new int[0];

	public FuriganaView(Context context) {
		super(context);
	}

	public FuriganaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FuriganaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the text in this view's own font and size. */
	public void setText(String text) {
		text_set(getPaint(), text, 0, 0);
	}

	/** Shows the text in the font and size of paint. The two ints are unused (callers pass 0). */
	public void text_set(Paint paint, String text, int unused1, int unused2) {
		basePaint.set(paint);
		readingPaint.set(paint);
		readingPaint.setTextSize(paint.getTextSize() / 2);
		groups.clear();
		for (int i = 0; i < text.length();) {
			int close = text.charAt(i) == '{' ? text.indexOf('}', i) : -1;
			int semicolon = close < 0 ? -1 : text.indexOf(';', i);
			if (semicolon > 0 && semicolon < close) {
				groups.add(new String[] { text.substring(i + 1, semicolon), text.substring(semicolon + 1, close) });
				i = close + 1;
			} else {
				int next = text.offsetByCodePoints(i, 1);
				groups.add(new String[] { text.substring(i, next), null });
				i = next;
			}
		}
		requestLayout();
		invalidate();
	}

	private static int textHeight(Paint paint) {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return metrics.descent - metrics.ascent;
	}

	private int lineHeight() {
		return textHeight(readingPaint) + textHeight(basePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padding = getPaddingLeft() + getPaddingRight();
		float max = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Float.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - padding;
		xs = new float[groups.size()];
		widths = new float[groups.size()];
		lines = new int[groups.size()];
		float x = 0, widest = 0;
		int line = 0;
		for (int i = 0; i < groups.size(); i++) {
			String[] group = groups.get(i);
			if (group[0].equals("\n")) {
				lines[i] = line++;
				x = 0;
				continue;
			}
			widths[i] = Math.max(basePaint.measureText(group[0]),
					group[1] == null ? 0 : readingPaint.measureText(group[1]));
			if (x > 0 && x + widths[i] > max) {
				line++;
				x = 0;
			}
			xs[i] = x;
			lines[i] = line;
			x += widths[i];
			widest = Math.max(widest, x);
		}
		int height = (line + 1) * lineHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize((int) Math.ceil(widest) + padding, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		basePaint.setColor(getCurrentTextColor());
		readingPaint.setColor(getCurrentTextColor());
		int readingAscent = readingPaint.getFontMetricsInt().ascent;
		int baseAscent = basePaint.getFontMetricsInt().ascent;
		for (int i = 0; i < xs.length; i++) {
			String[] group = groups.get(i);
			if (group[0].equals("\n")) {
				continue;
			}
			float left = getPaddingLeft() + xs[i];
			int top = getPaddingTop() + lines[i] * lineHeight();
			canvas.drawText(group[0], left + (widths[i] - basePaint.measureText(group[0])) / 2,
					top + textHeight(readingPaint) - baseAscent, basePaint);
			if (group[1] != null) {
				canvas.drawText(group[1], left + (widths[i] - readingPaint.measureText(group[1])) / 2,
						top - readingAscent, readingPaint);
			}
		}
	}
}
