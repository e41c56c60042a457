/*
 * Supplies the Google Play expansion-file downloader service with the public key and salt it asks
 * for, and names DownloaderAlarmReceiver as the class its alarms should reach.
 */
package com.elrerel.japanese.downloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DatabaseDownloaderService extends DownloaderService
{

    @Override
    public String getPublicKey()
    {
        return "YOUR_BASE64_PUBLIC_KEY";
    }

    @Override
    public byte[] getSALT()
    {
        return new byte[]
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    @Override
    public String getAlarmReceiverClassName()
    {
        return DownloaderAlarmReceiver.class.getName();
    }

}
