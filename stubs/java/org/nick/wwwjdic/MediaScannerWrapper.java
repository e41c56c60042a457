// Stands in for the WWWJDIC export helpers' media scanner wrapper
// (org.nick.wwwjdic.MediaScannerWrapper).
package org.nick.wwwjdic;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScannerWrapper {

	/** Lets the media scanner index the file so it shows to other apps. */
	public static void scanFile(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
