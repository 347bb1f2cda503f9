/*
 * Sends the broadcast a scheduled alarm would send to NotificationReciever and checks that it
 * posts one notification with the given title and text and tells the game's broadcast listener the
 * name. The game is started and initAll run first, and listener slot 0 is replaced by a list so
 * the heard names can be compared.
 */
package com.teltatra.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.teltatra.bootstrap.Bootstrap;
import com.teltatra.events.broadcast.Broadcaster;
import com.teltatra.platform.support.StoreDevice;
import com.teltatra.rfnative.rflib.android.NotificationReciever;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scheduled notification: its broadcast reaches the receiver, which posts it and tells the game. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	@Test
	public void receiverPostsTheNotificationAndBroadcastsItsName() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StoreDevice.startGame(app);
		Bootstrap.initAll();
		List<String> heard = new ArrayList<String>();
		// Replaces whatever listener initAll put in slot 0, so only the names sent to slot 0 land
		// in the list.
		Broadcaster.listeners[0] = heard::add;

		Intent alarm = new Intent(app, NotificationReciever.class)
				.putExtra("name", "Time Puzzle").putExtra("message", "The Snail is waiting.").putExtra("id", 12);
		// sendBroadcast only queues the intent; idling the main looper delivers it to the
		// receiver.
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver posts under this fixed notification id, not under the id extra 12, which
		// becomes the tap intent's request code.
		Notification posted = shadowOf(manager).getNotification(580087331);
		assertEquals("Time Puzzle", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("The Snail is waiting.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Exactly one notification is posted for one broadcast.
		assertEquals(1, shadowOf(manager).size());
		// Tapping it sends the same broadcast again, under its id.
		assertEquals(12, shadowOf(posted.contentIntent).getRequestCode());
		assertEquals("Time Puzzle", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("name"));
		// The listener heard the name exactly once.
		assertEquals("[Time Puzzle]", heard.toString());
	}
}
