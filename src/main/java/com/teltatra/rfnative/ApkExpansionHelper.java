/*
 * Finds, opens and maintains the main expansion zip kept under the package's obb directory, and
 * records download progress in private shared preferences. loadExpansion stores the opened zip in
 * the static expansionZip. If the open fails, or a download attempt was recorded but never
 * verified, it marks an attempt and starts APKExpansionActivity instead. The confirmed, attempted
 * and verified flags each hold the version code they were set under, so a flag written by an
 * earlier build reads false. openReadAsset and openReadAssetFd read through expansionZip and throw
 * while it is null, so loadExpansion must have opened it first.
 */
package com.teltatra.rfnative;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.teltatra.rfnative.apkexpansion.APKExpansionActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ApkExpansionHelper
{
    /**
     * Opens the APK expansion file, and starts the downloader if it could not
     * be opened or a download has been attempted but not verified.
     *
     * @return {@code true} if the expansion zip has been opened and is usable,
     * {@code false} otherwise.
     */
    public static boolean loadExpansion()
    {
        // Stays false on every path except the final else branch, so callers get true only when
        // the zip is open and no unverified attempt is pending.
        boolean result = false;

        try
        {
            String state = Environment.getExternalStorageState();
            // A read-only mount counts as available, because this method only reads the zip.
            boolean mExternalStorageAvailable = Environment.MEDIA_MOUNTED.equals(state) ||
                    Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);

            if (!mExternalStorageAvailable)
            {
                Log.e("RFLib.APKExpansion", "sdcard is not mounted, cannot load expansion file.");
                // Leaves expansionZip untouched and does not start the downloader, so a missing
                // card fails without any user-visible download.
                return result;
            }

            // The same version code is passed for both the main and the patch file. A null result
            // takes the same path below as an IOException.
            expansionZip = APKExpansionSupport.getAPKExpansionZipFile(MainActivity.instance, getVersionCode(MainActivity.instance), getVersionCode(MainActivity.instance));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.e("RFLib.APKExpansion", "IOException when trying to open the expansion file.");

            // Forcing null here sends the method into the downloader branch below.
            expansionZip = null;
        }

        // Even a zip that opened is treated as unusable while an attempt is recorded for this
        // version code and no verification matches it.
        if (expansionZip == null || (isDownloadAttempted(MainActivity.instance) && !isDownloadVerified(MainActivity.instance)))
        {
            if (expansionZip == null)
            {
                // Drops any earlier verification, because the file it described can no longer be
                // opened.
                clearDownloadVerified(MainActivity.instance);
                Log.i("RFLib.APKExpansion", "Could not open the APK expansion file. Starting downloader.");
            }
            else
            { Log.i("RFLib.APKExpansion", "Opened expansion file, but the file has not been verified yet."); }

            // Recorded before the activity starts, so the next call still goes to the downloader
            // while the file is unverified. For example, with version code 12, attempted holds 12
            // and verified is absent: the zip opens, yet the activity is launched again.
            setDownloadAttempted(MainActivity.instance);
            // The method still returns false. The caller must not read assets until a later call
            // succeeds.
            MainActivity.instance.startActivity(new Intent(MainActivity.instance, APKExpansionActivity.class));
        }
        else
        { result = true; }

        return result;
    }

    public static boolean isDownloadConfirmed(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("RFAPKExpansionActivity", Context.MODE_PRIVATE);
        // The flag compares the stored code with the current one. If getVersionCode has fallen
        // back to 0, an unset key's default of 0 matches and the flag reads true.
        boolean result = settings.getInt("download_confirmed", 0) == getVersionCode(context);

        return result;
    }

    public static boolean isDownloadAttempted(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("RFAPKExpansionActivity", Context.MODE_PRIVATE);
        boolean result = settings.getInt("download_attempted", 0) == getVersionCode(context);

        return result;
    }

    public static boolean isDownloadVerified(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("RFAPKExpansionActivity", Context.MODE_PRIVATE);
        boolean result = settings.getInt("download_verified", 0) == getVersionCode(context);

        return result;
    }

    public static void setDownloadConfirmed(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("RFAPKExpansionActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("download_confirmed", getVersionCode(context));

        // commit writes synchronously before returning. Its boolean success result is ignored.
        editor.commit();
    }

    public static void setDownloadAttempted(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("RFAPKExpansionActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("download_attempted", getVersionCode(context));

        editor.commit();
    }

    public static void setDownloadVerified(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("RFAPKExpansionActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("download_verified", getVersionCode(context));

        editor.commit();
    }

    public static void clearDownloadVerified(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("RFAPKExpansionActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // With the key removed, isDownloadVerified reads the default 0, which matches no real
        // version code.
        editor.remove("download_verified");

        editor.commit();
    }

    public static int getVersionCode(Context context)
    {
        // Returns 0 when the package lookup throws, which makes the flag setters store 0.
        int result = 0;

        try
        {
            result = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("RFLib.MainActivity", "Cannot read value in manifest. Expected android:versionCode");
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Deletes any old expansion files that do not match the current version
     * code.
     *
     * @param context the context that the APK expansion files exist in.
     */
    public static void deleteOldExpansionFiles(Context context)
    {
        String externalStorageDirectory = Environment.getExternalStorageDirectory().toString();
        // Path of the form <external storage>/Android/obb/<package>.
        String directory = externalStorageDirectory + "/Android/obb/" + context.getPackageName();
        // For version code 12 and package pkg this is main.12.pkg.obb.
        String requiredExpansionFilename = "main." + getVersionCode(context) + "." + context.getPackageName() + ".obb";
        File file = new File(directory);
        File[] files = file.listFiles();

        // listFiles gives null when the directory is missing or cannot be listed. Nothing is
        // deleted then.
        if (files == null)
            return;

        for(File f : files)
        {
            String fileName = f.getName();

            // This is a prefix match, so any file name beginning with the required name is kept.
            // main.11.pkg.obb and patch.12.pkg.obb would both be deleted. The result of delete is
            // ignored.
            if(!fileName.startsWith(requiredExpansionFilename))
            {
                Log.v("RFLib.APKExpansion", "Deleting existing file: " + fileName);
                f.delete();
            }
        }
    }

    /**
     * Open an asset from the APK expansion file.
     *
     * @param filePath the relative path of the asset to open.
     * @return an input stream to read the asset from
     * @throws IOException if the asset cannot be opened.
     */
    public static synchronized InputStream openReadAsset(String filePath) throws IOException
    {
        if (expansionZip != null)
        { return expansionZip.getInputStream(filePath); }
        else
        {
            Log.e("RFLib.APKExpansion", "openReadAsset failed because the zip was not open.");
            throw new IOException("RFLib.APKExpansion.openReadAsset failed because the zip was not open.");
        }
    }

    /**
     * Open an asset from the APK expansion file as a file descriptor.
     *
     * @param filePath the relative path of the asset to open.
     * @return an asset file descriptor to read the asset from.
     * @throws IOException if the zip is not open.
     */
    public static synchronized AssetFileDescriptor openReadAssetFd(String filePath) throws IOException
    {
        if (expansionZip != null)
        { return expansionZip.getAssetFileDescriptor(filePath); }
        else
        {
            Log.e("RFLib.APKExpansion", "openReadAsset failed because the zip was not open.");
            throw new IOException("RFLib.APKExpansion.openReadAsset failed because the zip was not open.");
        }
    }

    public static boolean isEnabled()
    {
        return true;
    }

    /**
     * Builds the expected main-file path without checking that the file exists. It returns null
     * when storage is not mounted read-write, when the obb directory is missing, or when
     * expectedVersionCode is zero or negative.
     */
    public static File getExpansionFile(Context context, int expectedVersionCode)
    {
        String pack = context.getPackageName();
        File result = null;

        // check access to shared storage
        if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
            File root = Environment.getExternalStorageDirectory();

            File expPath = new File(root.toString() + "/Android/obb/" + pack);

            if(expPath.exists() && expectedVersionCode > 0)
            {
                String strMainPath = expPath + File.separator + "main." + expectedVersionCode + "." + pack + ".obb";

                File main = new File(strMainPath);

                result = main;
            }
        }

        return result;
    }

    /**
     * Shared by every static method: set or cleared by loadExpansion, read by the two open
     * methods.
     */
    private static ZipResourceFile expansionZip;
}
