// Stands in for the expansion downloader library's client stub
// (com.google.android.vending.expansion.downloader.IStub).
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
	/** Binds to the downloader service. */
	void connect(Context c);

	void disconnect(Context c);

	/** Messenger that delivers the service's reports to the client */
	Messenger getMessenger();
}
