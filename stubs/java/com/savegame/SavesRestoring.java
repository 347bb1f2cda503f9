/* Stand-in for outside code that MainApplication calls at start to restore saved games from
 * elsewhere (it can't be had): there is nothing to restore from, so the game's own saves stay as
 * they are. */
package com.savegame;

import android.content.Context;

public class SavesRestoring {
    public static void DoSmth(Context context) {
    }
}
