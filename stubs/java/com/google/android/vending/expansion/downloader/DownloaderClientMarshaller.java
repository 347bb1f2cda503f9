/* Stand-in for the expansion-file downloader library (outside code that can't be had): only the
 * members the game calls. It can't reach the store's servers; its licence check always refuses. */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    /** A client's end: connecting registers it with the service, which then tells it its state. */
    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));
        return new IStub() {
            public Messenger getMessenger() {
                return messenger;
            }

            public void connect(Context c) {
                DownloaderService.addClient(client);
                client.onServiceConnected(DownloaderService.messenger());
            }

            public void disconnect(Context c) {
                DownloaderService.removeClient(client);
            }
        };
    }

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass) throws NameNotFoundException {
        // The pending intent is dropped here. The library passes it to the service for its
        // download notification.
        return startDownloadServiceIfRequired(context, new Intent(), serviceClass);
    }

    /** Starts the service (which checks the licence first) unless the main file is already there. */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass) throws NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String fileName = Helpers.getExpansionAPKFileName(context, true, versionCode);
        if (new java.io.File(Helpers.generateSaveFileName(context, fileName)).isFile()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass));
        return LVL_CHECK_REQUIRED;
    }
}
