/*
 * Sends each broadcast string to every non-null slot of a shared static listener array, which
 * initListeners must create before broadcast is called.
 */
package com.teltatra.events.broadcast;

public class Broadcaster {
    public static Listener[] listeners;

    public static void initListeners() {
        listeners = new Listener[1];
    }

    public static void broadcast(String s) {
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] != null) {
                listeners[i].onMessage(s);
            }
        }
    }
}
