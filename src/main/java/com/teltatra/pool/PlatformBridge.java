/*
 * Static hooks into PauseRegistry: platformPump calls pauseAll and platformFlush calls resumeAll,
 * with no other work.
 */
package com.teltatra.pool;

import com.teltatra.rfnative.rflib.PauseRegistry;

// ===========================================================================
// PlatformBridge -- static entry points forwarded to the native library.
// ===========================================================================
public class PlatformBridge {

    public static void platformPump() {
        PauseRegistry.pauseAll();
    }

    public static void platformFlush() {
        PauseRegistry.resumeAll();
    }
}
