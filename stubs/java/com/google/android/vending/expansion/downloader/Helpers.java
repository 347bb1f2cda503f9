/* Stand-in for the expansion-file downloader library (outside code that can't be had): only the
 * members the game calls. It can't reach the store's servers; its licence check always refuses. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;
import com.osao.chronology.R;
import java.io.File;

public class Helpers {
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName() + File.separator + fileName;
    }

    public static String getDownloadProgressPercent(long overallProgress, long overallTotal) {
        if (overallTotal == 0) {
            return "";
        }
        return Long.toString(overallProgress * 100 / overallTotal) + "%";
    }

    /** The text of a downloader state (the states are numbered 1 to 19). */
    public static int getDownloaderStringResourceIDFromState(int state) {
        switch (state) {
            case 1: return R.string.state_idle;
            case 2: return R.string.state_fetching_url;
            case 3: return R.string.state_connecting;
            case 4: return R.string.state_downloading;
            case 5: return R.string.state_completed;
            case 6: return R.string.state_paused_network_unavailable;
            case 7: return R.string.state_paused_by_request;
            case 8: return R.string.state_paused_wifi_disabled;
            case 9: return R.string.state_paused_wifi_unavailable;
            case 10: return R.string.state_paused_wifi_disabled;
            case 11: return R.string.state_paused_wifi_unavailable;
            case 12: return R.string.state_paused_roaming;
            case 13: return R.string.state_paused_network_setup_failure;
            case 14: return R.string.state_paused_sdcard_unavailable;
            case 15: return R.string.state_failed_unlicensed;
            case 16: return R.string.state_failed_fetching_url;
            case 17: return R.string.state_failed_sdcard_full;
            case 18: return R.string.state_failed_cancelled;
            // Any number outside 1 to 18, including 19, gives state_failed here. The downloader
            // library gives state_failed only for its failed state and state_unknown for numbers
            // it does not know.
            default: return R.string.state_failed;
        }
    }
}
