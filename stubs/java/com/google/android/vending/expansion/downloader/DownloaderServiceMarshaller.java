// Stands in for the expansion downloader library's service-side marshaller
// (com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller).
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
	/** Message to the service; replyTo is the client's messenger. */
	public static final int MSG_REQUEST_CLIENT_UPDATE = 1;

	/** Gives an IDownloaderService that sends its calls to the service's messenger. */
	public static IDownloaderService CreateProxy(final Messenger service) {
		return new IDownloaderService() {
			@Override
			public void onClientUpdated(Messenger clientMessenger) {
				Message msg = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
				msg.replyTo = clientMessenger;
				try {
					service.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
