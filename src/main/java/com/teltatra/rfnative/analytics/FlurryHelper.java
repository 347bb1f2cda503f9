/*
 * Logs a named event by passing it with MainActivity.instance to f.g. Before that, it lazily
 * creates one shared FlurryActivityListener and registers it with the main activity.
 */
package com.teltatra.rfnative.analytics;

import com.flurry.android.f;
import com.teltatra.rfnative.MainActivity;

public class FlurryHelper {

    public static FlurryActivityListener sharedListener;

    public static void logEvent(String name) {

        if (sharedListener == null) {
            sharedListener = new FlurryActivityListener();
        }

        // This runs on every logEvent call, not only when the listener is first created.
        MainActivity.instance.addListener(sharedListener);

        f.g(MainActivity.instance, name);
    }
}
