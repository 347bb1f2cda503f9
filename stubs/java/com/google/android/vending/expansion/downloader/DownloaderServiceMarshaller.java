/* Stand-in for the expansion-file downloader library (outside code that can't be had): only the
 * members the game calls. It can't reach the store's servers; its licence check always refuses. */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderServiceMarshaller {
    /** The service's end as a client sees it. */
    public static IDownloaderService CreateProxy(Messenger msg) {
        return new IDownloaderService() {
            public void requestAbortDownload() {
                DownloaderService.setState(DownloaderService.STATE_FAILED_CANCELED);
            }

            public void requestContinueDownload() {
                DownloaderService.checkLicence();
            }

            public void setDownloadFlags(int flags) {
                DownloaderService.flags = flags;
            }

            public void onClientUpdated(Messenger clientMessenger) {
                DownloaderService.setState(DownloaderService.state);
            }
        };
    }
}
