// Stands in for the expansion downloader library's client-side marshaller
// (com.google.android.vending.expansion.downloader.DownloaderClientMarshaller).
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;
	public static final int DOWNLOAD_REQUIRED = 2;

	/** Message to the client; arg1 is the new state. */
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

	/**
	 * Starts the service, which first asks the licence server, and says so. The notification's
	 * intent is not used: the stand-in shows no notification.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		context.startService(new Intent(context, serviceClass));
		return LVL_CHECK_REQUIRED;
	}

	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		context.startService(new Intent(context, serviceClass));
		return LVL_CHECK_REQUIRED;
	}

	/** Gives a stub that binds to serviceClass and hands the service's reports to client. */
	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		return new IStub() {
			private boolean bound;
			private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
						client.onDownloadStateChanged(msg.arg1);
					}
					return true;
				}
			}));
			private final ServiceConnection connection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					// Android never passes a null binder here, but Robolectric does for a service
					// nobody registered; there is then nothing to talk to.
					if (service != null) {
						client.onServiceConnected(new Messenger(service));
					}
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			};

			@Override
			public void connect(Context c) {
				bound = c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
			}

			@Override
			public void disconnect(Context c) {
				if (bound) {
					c.unbindService(connection);
					bound = false;
				}
			}

			@Override
			public Messenger getMessenger() {
				return messenger;
			}
		};
	}
}
