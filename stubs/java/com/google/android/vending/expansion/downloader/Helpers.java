// Stands in for the expansion downloader library's helpers
// (com.google.android.vending.expansion.downloader.Helpers). The state texts are in
// stubs/res/values/strings.xml.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public class Helpers {

	/** main.VERSION.PACKAGE.obb, or patch.VERSION.PACKAGE.obb when mainFile is false */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/** String resource describing an IDownloaderClient state */
	public static int getDownloaderStringResourceIDFromState(int state) {
		switch (state) {
		case IDownloaderClient.STATE_IDLE:
			return R.string.downloader_state_idle;
		case IDownloaderClient.STATE_FETCHING_URL:
			return R.string.downloader_state_fetching_url;
		case IDownloaderClient.STATE_CONNECTING:
			return R.string.downloader_state_connecting;
		case IDownloaderClient.STATE_DOWNLOADING:
			return R.string.downloader_state_downloading;
		case IDownloaderClient.STATE_COMPLETED:
			return R.string.downloader_state_completed;
		case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
			return R.string.downloader_state_paused_network_unavailable;
		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			return R.string.downloader_state_paused_by_request;
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			return R.string.downloader_state_paused_wifi_disabled_need_cellular_permission;
		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
			return R.string.downloader_state_paused_need_cellular_permission;
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED:
			return R.string.downloader_state_paused_wifi_disabled;
		case IDownloaderClient.STATE_PAUSED_NEED_WIFI:
			return R.string.downloader_state_paused_need_wifi;
		case IDownloaderClient.STATE_PAUSED_ROAMING:
			return R.string.downloader_state_paused_roaming;
		case IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE:
			return R.string.downloader_state_paused_network_setup_failure;
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			return R.string.downloader_state_paused_sdcard_unavailable;
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			return R.string.downloader_state_failed_unlicensed;
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
			return R.string.downloader_state_failed_fetching_url;
		case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
			return R.string.downloader_state_failed_sdcard_full;
		case IDownloaderClient.STATE_FAILED_CANCELED:
			return R.string.downloader_state_failed_canceled;
		case IDownloaderClient.STATE_FAILED:
			return R.string.downloader_state_failed;
		default:
			return R.string.downloader_state_unknown;
		}
	}
}
