/*
 * Holds the timed markers of one animation, matched to it by id, and fires those whose time falls
 * in the span an update covered. Markers must be added in ascending time order, since the forward
 * search stops at the first one later than now.
 */
package com.teltatra.animation.frame;

import com.teltatra.engine.pool.TimedMarkerList;

public class MarkerTrack {
    public int id;
    public TimedMarkerList markers = TimedMarkerList.obtain();
    public static MarkerTrack of(int id) {
        return new MarkerTrack().setId(id);
    }

    public final void addMarker(TimedMarker marker) {
        markers.add(marker);
    }
    /**
     * Fires markers with prev < time <= now; equal times fire nothing. When now is below prev (a
     * loop wrap), markers after prev fire first, then those up to now: prev 0.9 and now 0.1 with
     * markers at 0.05, 0.5 and 0.95 fire 0.95, then 0.05.
     */
    public final void fireBetween(float prev, float now) {
        if (markers.getSize()<=0){
            return;
        }
        if (prev == now) {
            return;
        }
        if (prev < now) {
            for (int i = 0; i < markers.getSize(); i++) {
                if (markers.get(i).time > now) {
                    break;
                }
                if (markers.get(i).time > prev) {
                    markers.get(i).fire();
                }
            }

        } else {
            // time wrapped around: fire the markers after prev, then those up to now
            for (int i = 0; i < markers.getSize(); i++) {
                if (markers.get(i).time > prev) {
                    markers.get(i).fire();
                }
            }
            for (int i = 0; i < markers.getSize(); i++) {
                if (markers.get(i).time > now) {
                    break;
                }
                markers.get(i).fire();
            }
        }
    }
    public final MarkerTrack setId(int id) {
        this.id = id;
        return this;
    }
}
