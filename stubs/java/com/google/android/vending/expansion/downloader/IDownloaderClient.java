/* Stand-in for the expansion-file downloader library (outside code that can't be had): only the
 * members the game calls. It can't reach the store's servers; its licence check always refuses. */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
