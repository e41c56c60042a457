// Stands in for the expansion downloader library's service
// (com.google.android.vending.expansion.downloader.impl.DownloaderService) together with the Play
// licence server it asks for the files: that server always refuses (there is no key and no
// bypass), so nothing is downloaded and every client is told STATE_FAILED_UNLICENSED.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
	private int state;

	/** Answers each client that registers with the current state. */
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
				try {
					msg.replyTo.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}));

	/** Key of the app's licence, in base64 */
	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	/** Receiver that restarts the service when an alarm goes off */
	public abstract String getAlarmReceiverClassName();

	/** The licence server (stand-in) refuses every request, so the state is final at once. */
	@Override
	public void onCreate() {
		super.onCreate();
		state = IDownloaderClient.STATE_FAILED_UNLICENSED;
	}

	/** Nothing is left to do once the licence is refused; bound clients keep the service. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
}
