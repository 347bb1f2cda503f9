/* Stand-in for the expansion-file downloader library (outside code that can't be had): only the
 * members the game calls. It can't reach the store's servers; its licence check always refuses. */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void requestAbortDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);

    void onClientUpdated(Messenger clientMessenger);
}
