/*
 * Restarts the expansion download service when an alarm broadcast arrives, passing the received
 * intent on; RFDownloaderService names this class as its alarm receiver, and a failed package
 * lookup is only printed.
 */
package com.teltatra.rfnative.apkexpansion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class RFAlarmReceiver
		extends BroadcastReceiver
{
	@Override
	public void onReceive( Context context, Intent intent )
	{
		try
		{
			DownloaderClientMarshaller.startDownloadServiceIfRequired( context, intent, RFDownloaderService.class );
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			e.printStackTrace();
		}
	}
}
