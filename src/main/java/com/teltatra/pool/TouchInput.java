/*
 * Tracks up to ten touch pointers in two parallel arrays. press, move and release take the batch
 * lock and record raw events into previousPointers. Once per frame, update advances each entry's
 * state, copies it into pointers and moves active entries to the front. Game code reads pointers,
 * so within a frame it sees a stable snapshot in which a touch passes DOWN, HOLD, UP, then NONE,
 * or HELD for a sticky entry. initPointers must run before any other call, since it creates the
 * arrays and the lock.
 */
package com.teltatra.pool;

import com.teltatra.effects.scene.Pointer;
import com.teltatra.rfnative.rflib.threading.ConditionLock;

public class TouchInput {
    public static final int MAX_POINTERS = 10;

    // -------- State constants --------
    public static final int STATE_NONE = 0;
    public static final int STATE_HELD = 1;
    public static final int STATE_DOWN = 2;
    public static final int STATE_HOLD = 3;
    public static final int STATE_UP = 4;

    public static Pointer[] pointers;
    public static Pointer[] previousPointers;
    public static int activeCount;

    // Guards the pointer arrays against concurrent press/move/release calls.
    public static ConditionLock batch;

    /**
     * Advances touch states, copies previousPointers into pointers, counts
     * active pointers and moves the active ones to the front.
     */
    public static void update() {
        batch.lock();

        // The count is rebuilt every frame; after compaction the first activeCount entries of
        // pointers are exactly the non-NONE ones.
        activeCount = 0;

        for (int g = 0; g < pointers.length; g++) {
            float savedDeltaX = 0.0f;
            float savedDeltaY = 0.0f;
            boolean didSnapshotRestore = false;

            // A DOWN already shown last frame becomes HOLD, so DOWN is reported for one frame
            // only. Likewise an UP already shown drops to NONE and clears claimed, or to HELD when
            // the entry is sticky.
            if (pointers[g].state == STATE_DOWN && previousPointers[g].state == STATE_DOWN) {
                previousPointers[g].state = STATE_HOLD;
            } else if (pointers[g].state == STATE_UP && previousPointers[g].state == STATE_UP) {
                if (previousPointers[g].sticky) {
                    previousPointers[g].state = STATE_HELD;
                } else {
                    previousPointers[g].state = STATE_NONE;
                    previousPointers[g].claimed = false;
                }
            } else if (pointers[g].state == STATE_NONE && previousPointers[g].state == STATE_UP) {
                // A release arrived before the press was seen: report the
                // press this frame and restore the release afterwards.
                savedDeltaX = previousPointers[g].deltaX;
                savedDeltaY = previousPointers[g].deltaY;
                // Example: a press and a release between two updates leave the entry UP while
                // pointers still shows NONE. This frame reports DOWN with zero delta, and the
                // restore below puts UP and the saved movement back for the next frame.
                previousPointers[g].state = STATE_DOWN;
                previousPointers[g].claimed = true;
                previousPointers[g].deltaX = 0.0f;
                previousPointers[g].deltaY = 0.0f;
                didSnapshotRestore = true;
            }

            // Runs after the state changes above, so pointers receives the advanced state plus the
            // deltas collected since the last update.
            pointers[g].syncFrom(previousPointers[g]);

            // ---- Active count ----
            if (pointers[g].state != STATE_NONE) {
                activeCount++;
            }

            // ---- Reset previousPointers deltas ----
            if (previousPointers[g].state != STATE_NONE) {
                // Zeroing after the copy makes the next frame's delta cover only movement after
                // this update.
                previousPointers[g].deltaX = 0.0f;
                previousPointers[g].deltaY = 0.0f;
            }

            // ---- Restore snapshot ----
            if (didSnapshotRestore) {
                previousPointers[g].state = STATE_UP;
                previousPointers[g].deltaX = savedDeltaX;
                previousPointers[g].deltaY = savedDeltaY;
            }
        }

        // ---- Pointer compaction: swap active to front ----
        for (int h = 0; h < pointers.length; h++) {
            // Both arrays swap together, so index g still pairs a pointer with its own previous
            // entry; press, move and release find entries by id, so the reordering does not affect
            // them. Stopping once no active entry lies beyond h leaves every NONE entry at the
            // end.
            if (pointers[h].state == STATE_NONE) {
                for (int k = pointers.length - 1; k > h; k--) {
                    if (pointers[k].state != STATE_NONE) {
                        // Swap
                        Pointer temp;
                        temp = pointers[h];
                        pointers[h] = pointers[k];
                        pointers[k] = temp;
                        temp = previousPointers[h];
                        previousPointers[h] = previousPointers[k];
                        previousPointers[k] = temp;
                        break;
                    }
                }
                if (pointers[h].state == STATE_NONE) {
                    break;
                }
            }
        }

        batch.unlock();
    }

    public static void clearState() {
    }

    /**
     * Only the first activeCount entries are searched, which relies on compaction. The box is
     * half-open, so with left 10 and width 20 an x of 10 hits and an x of 30 misses. Returns the
     * first matching index, or -1.
     */
    public static int findPointer(int targetState, float left, float top, float width, float height) {
        for (int g = 0; g < activeCount; g++) {
            if (pointers[g].state == targetState) {
                float x = pointers[g].x;
                float y = pointers[g].y;
                if (x >= left && x < width + left
                        && y < height + top && y >= top) {
                    return g;
                }
            }
        }
        return -1;
    }

    /** Finds an unclaimed entry with the given pointer id. */
    public static Pointer findById(Pointer[] pool, int id) {
        // Entries with claimed set are skipped, so an entry put back to UP by the same-frame press
        // path no longer matches its id.
        for (int i = 0; i < pool.length; i++) {
            if (pool[i].pointerId == id && !pool[i].claimed) {
                return pool[i];
            }
        }
        return null;
    }

    public static Pointer findFree(Pointer[] pool) {
        for (int g = 0; g < pool.length; g++) {
            if (pool[g].state == STATE_NONE) {
                return pool[g];
            }
        }
        return null;
    }

    public static void press(int pointerId, float x, float y) {
        batch.lock();
        // Reuses the unclaimed entry with this id, or else takes a free NONE entry; when all ten
        // are busy the press is dropped.
        Pointer entry = findById(previousPointers, pointerId);
        if (entry == null) {
            entry = findFree(previousPointers);
        }
        if (entry != null) {
            entry.state = STATE_DOWN;
            entry.pointerId = pointerId;
            entry.x = x;
            entry.y = y;
            entry.deltaX = 0.0f;
            entry.deltaY = 0.0f;
            InputState.extraFlags = 2;
        }
        batch.unlock();
    }

    public static void move(int pointerId, float x, float y) {
        batch.lock();
        Pointer entry = findById(previousPointers, pointerId);
        if (entry != null) {
            // Deltas accumulate across several moves until update copies and clears them; a move
            // for an unknown id is ignored.
            entry.deltaX += x - entry.x;
            entry.deltaY += y - entry.y;
            entry.x = x;
            entry.y = y;
        }
        batch.unlock();
    }

    public static void release(int pointerId, float x, float y) {
        batch.lock();
        Pointer entry = findById(previousPointers, pointerId);
        if (entry != null) {
            // The final movement is added before the state becomes UP, so the release frame still
            // reports it.
            entry.deltaX += x - entry.x;
            entry.deltaY += y - entry.y;
            entry.x = x;
            entry.y = y;
            entry.state = STATE_UP;
            InputState.extraFlags = 2;
        }
        batch.unlock();
    }

    public static void initPointers() {
        pointers = new Pointer[TouchInput.MAX_POINTERS];
        previousPointers = new Pointer[TouchInput.MAX_POINTERS];
        for (int g = 0; g < TouchInput.MAX_POINTERS; g++) {
            pointers[g] = Pointer.create();
            previousPointers[g] = Pointer.create();
        }
        activeCount = 0;
        batch = ConditionLock.create();
    }

    /** True if a pointer went down inside the given rectangle. */
    public static boolean isTouchDownIn(float left, float top, float width, float height) {
        return findPointer(STATE_DOWN, left, top, width, height) != -1;
    }

    /** True if a pointer went up inside the given rectangle. */
    public static boolean isTouchUpIn(float left, float top, float width, float height) {
        return findPointer(STATE_UP, left, top, width, height) != -1;
    }

    /**
     * The getters read the frame snapshot in pointers; indexes 0 to activeCount-1, as returned by
     * findPointer, hold the active touches.
     */
    public static int getPointerId(int index) {
        return pointers[index].pointerId;
    }

    public static float getX(int index) {
        return pointers[index].x;
    }

    public static float getY(int index) {
        return pointers[index].y;
    }

    public static float getDeltaX(int index) {
        return pointers[index].deltaX;
    }

    public static float getDeltaY(int index) {
        return pointers[index].deltaY;
    }

    public static int getState(int index) {
        return pointers[index].state;
    }
}
