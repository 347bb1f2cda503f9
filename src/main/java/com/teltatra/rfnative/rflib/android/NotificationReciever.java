/*
 * On each broadcast, builds a notification from the intent's "name" and "message" extras and posts
 * it. It then re-broadcasts the name through Broadcaster and purges expired entries from
 * IntentCache. Every step goes through MainActivity.instance, so that instance must be set before
 * a broadcast arrives.
 */
package com.teltatra.rfnative.rflib.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.teltatra.events.broadcast.Broadcaster;
import com.teltatra.rfnative.MainActivity;

public class NotificationReciever extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
			// The small icon is looked up by the resource name "drawable/icon" in the app package;
			// getIdentifier returns 0 if no such drawable exists.
			NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(MainActivity.instance)
			.setSmallIcon(MainActivity.instance.getResources().getIdentifier("drawable/icon",null,MainActivity.instance.getPackageName()))
			.setContentTitle(intent.getStringExtra("name"))
			.setContentText(intent.getStringExtra("message"));
	
		
			NotificationManager notificationManager =
		    (NotificationManager) MainActivity.instance.getSystemService(Context.NOTIFICATION_SERVICE);
			    		    
		    @SuppressWarnings("deprecation")
			Notification notification = notificationCompatBuilder.build();
		    // Tapping the notification re-sends the same intent as a broadcast. The "id" extra is
		    // the request code, and FLAG_UPDATE_CURRENT replaces the extras of a matching pending
		    // intent.
		    notification.contentIntent = (
					PendingIntent.getBroadcast
					(MainActivity.instance, 
							intent.getIntExtra("id", 0),
							intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		    // The notification id is fixed, so each new notification replaces the one already
		    // shown instead of adding another.
		    notificationManager.notify(580087331, notification);
		    Broadcaster.broadcast(intent.getStringExtra("name"));
		    IntentCache.purgeExpired();

	}

}
