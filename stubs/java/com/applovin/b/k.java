/* Stand-in for the ad library (outside code that can't be had): a plain placeholder with only the members the game's files use. */
package com.applovin.b;

import android.app.Activity;

public class k {
    /** Ad SDK start-up: nothing to start in the stand-in. */
    public static void ah(Activity activity) {
    }
}
