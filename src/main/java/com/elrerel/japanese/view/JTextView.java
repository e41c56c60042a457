/*
 * A TextView that applies the app's shared typeface from H.getTypeface at runtime. In the layout
 * editor it skips the typeface and builds a preview from the raw attributes instead.
 */
package com.elrerel.japanese.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elrerel.japanese.H;
import com.elrerel.japanese.R;

public class JTextView extends TextView {

	public JTextView(Context context) {
		super(context);
		if (!isInEditMode())
			this.setTypeface(H.getTypeface(context));
	}

	public JTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (isInEditMode()) {
			// In the editor, the text comes from tools:text first, then android:text, then a fixed
			// placeholder.
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.japanese, 0, 0);
			String toolPreview = attrs.getAttributeValue("http://schemas.android.com/tools", "text");
			String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
			if (toolPreview != null)
				this.setText(toolPreview);
			else if (text != null)
				this.setText(text);
			else
				this.setText("textview");
			// tools:visibility is applied only for the values visible, invisible and gone; any
			// other value keeps the default.
			String visiblity = attrs.getAttributeValue("http://schemas.android.com/tools", "visibility");
			if (visiblity != null) {
				if (visiblity.equals("visible"))
					this.setVisibility(View.VISIBLE);
				else if (visiblity.equals("invisible"))
					this.setVisibility(View.INVISIBLE);
				else if (visiblity.equals("gone"))
					this.setVisibility(View.GONE);
			}
			ta.recycle();
		} else {
			this.setTypeface(H.getTypeface(context));
		}
	}

	public JTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (isInEditMode()) {
			// With a style argument, the editor preview shows a fixed message instead of reading
			// attributes.
			this.setText("In editmode with defStyle!");
		} else {
			this.setTypeface(H.getTypeface(context));
		}
	}

}
