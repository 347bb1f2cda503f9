/*
 * Records how far drawFromCursor has drawn one pose: markerIndex is the next frame to draw, active
 * holds from start until finish, and captureCursor sets animation and rig.
 */
package com.teltatra.animation.frame;

import com.teltatra.anim.Scene;
import com.teltatra.anim.SceneList;

public class PlaybackCursor {
    public int markerIndex;
    public boolean active;
    public Scene animation;
    public SceneList rig;

    public final void start() {
        active = true;
        markerIndex = 0;
    }

    public final PlaybackCursor self() {
        return this;
    }
    public final void finish() {
        active = false;
    }



    public static PlaybackCursor create() {
        return new PlaybackCursor().self();
    }

}
