// Stands in for Google's ad SDK size (com.google.ads.AdSize): only the banner size is used.
package com.google.ads;

public class AdSize {
	/** Banner, 50 dp high. */
	public static final AdSize BANNER = new AdSize(50);

	/** Height in dp */
	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
