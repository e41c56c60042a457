// Stands in for the expansion downloader library's progress report
// (com.google.android.vending.expansion.downloader.DownloadProgressInfo).
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
	/** Bytes of all files */
	public long mOverallTotal;
	/** Bytes downloaded so far */
	public long mOverallProgress;
}
