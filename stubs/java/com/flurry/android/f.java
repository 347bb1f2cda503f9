/* Stand-in for the analytics library (outside code that can't be had): it keeps the events it is
 * given, in order, instead of sending them anywhere. */
package com.flurry.android;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class f {
    /** The events logged so far, in order. */
    public static final List<String> events = new ArrayList<String>();

    /** Logs one named event. */
    public static synchronized void g(Context context, String name) {
        events.add(name);
    }

    /** Ends the analytics session of a context that goes away. */
    public static synchronized void am(Context context) {
    }
}
