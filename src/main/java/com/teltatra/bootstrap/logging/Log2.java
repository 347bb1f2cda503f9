/*
 * Passes the given string unchanged to FlurryHelper.logEvent as an event.
 */
package com.teltatra.bootstrap.logging;

import com.teltatra.rfnative.analytics.FlurryHelper;

public class Log2 {
    public static void write(String keys) {
        FlurryHelper.logEvent(keys);
    }
}
