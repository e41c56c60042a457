// Stands in for the expansion downloader library's service interface
// (com.google.android.vending.expansion.downloader.IDownloaderService).
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	/** Registers the client's messenger; the service answers with its current state. */
	void onClientUpdated(Messenger clientMessenger);
}
