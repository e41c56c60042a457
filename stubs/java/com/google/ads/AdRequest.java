// Stands in for Google's ad SDK request (com.google.ads.AdRequest): it only collects keywords.
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
	final Set<String> keywords = new LinkedHashSet<String>();

	public void addKeyword(String keyword) {
		keywords.add(keyword);
	}
}
