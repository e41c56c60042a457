/*
 * Resumes the expansion-file download when the downloader's alarm fires, asking the library to
 * start DatabaseDownloaderService only if a download is still required.
 */
package com.elrerel.japanese.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class DownloaderAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, DatabaseDownloaderService.class);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A missing package name is only printed, so the alarm then passes with no effect.
            e.printStackTrace();
        }
    }

}
