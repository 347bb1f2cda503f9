/* Stand-in for the expansion-file downloader library (outside code that can't be had): only the
 * members the game calls. It can't reach the store's servers; its licence check always refuses. */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
