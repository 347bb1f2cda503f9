/* Stand-in for the expansion-file downloader library (outside code that can't be had): only the
 * members the game calls. It can't reach the store's servers; its licence check always refuses. */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import java.util.ArrayList;
import java.util.List;

public abstract class DownloaderService extends Service {
    public static final int STATE_FAILED_UNLICENSED = 15;
    public static final int STATE_FAILED_CANCELED = 18;

    public static int state;
    public static int flags;
    private static final List<IDownloaderClient> clients = new ArrayList<IDownloaderClient>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int startFlags, int startId) {
        checkLicence();
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger().getBinder();
    }

    /** The licence server can't be reached from here: the check always refuses, so no download starts. */
    public static void checkLicence() {
        setState(STATE_FAILED_UNLICENSED);
    }

    public static Messenger messenger() {
        return new Messenger(handler);
    }

    public static synchronized void addClient(IDownloaderClient client) {
        clients.add(client);
        if (state != 0) {
            client.onDownloadStateChanged(state);
        }
    }

    public static synchronized void removeClient(IDownloaderClient client) {
        clients.remove(client);
    }

    public static synchronized void setState(int newState) {
        state = newState;
        for (IDownloaderClient client : new ArrayList<IDownloaderClient>(clients)) {
            client.onDownloadStateChanged(newState);
        }
    }
}
