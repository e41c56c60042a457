// Stands in for Google's ad SDK banner (com.google.ads.AdView): no ad network is asked, loadAd
// shows a plain placeholder banner instead.
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private final AdSize adSize;

	/** Inflated from a layout; the banner size is used. */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.adSize = AdSize.BANNER;
	}

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
	}

	/** Replaces the content with a banner reading "Ad", as high as the ad size. */
	public void loadAd(AdRequest request) {
		removeAllViews();
		TextView banner = new TextView(getContext());
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(0xFF4A7BB7);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.height,
				getResources().getDisplayMetrics());
		addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, height));
	}
}
