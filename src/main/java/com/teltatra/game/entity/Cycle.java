/*
 * Cycle keeps an end mark that follows touch timing. The serialized markIndex, where -1 means
 * unset, is copied into startMark and endMark on attach. onTouchDown and onTouchUp then move,
 * clear or refill endMark. propagateAlpha sets invalidated when endMark disagrees with the time it
 * is given, and that makes isPersistent report false until refreshTree clears the flag.
 */
package com.teltatra.game.entity;

import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class Cycle extends SceneNode {
    /**
     * Only serialized when it is not -1, and fieldCount uses the same test so the header count
     * matches the tags written.
     */
    public int markIndex;
    public int startMark;
    public int endMark;
    public int markOffset;
    /**
     * Set by propagateAlpha and cleared by refreshTree.
     */
    public boolean invalidated;

    public static Cycle createCycle() {
        return new Cycle().initCycle();
    }

    @Override
    public boolean isPersistent() {
        return invalidated ? false : super.isPersistent();
    }

    @Override
    public void onTouchDown(int timeOffset, int currentTime) {
        if (startMark != -1) {
            // Records how far endMark sits past timeOffset, e.g. endMark 50 and timeOffset 30 give
            // 20, so with currentTime 40 endMark becomes 60.
            markOffset = endMark - timeOffset;
            if (endMark == timeOffset) {
                // An end exactly at timeOffset is cleared to -1, which lets onTouchUp fill it with
                // currentTime.
                endMark = -1;
            } else if (timeOffset < currentTime) {
                endMark = markOffset + currentTime;
            }
        }
        super.onTouchDown(timeOffset, currentTime);
    }

    @Override
    public void onTouchUp(int timeOffset, int currentTime) {
        if (startMark != -1) {
            if (endMark == -1) {
                endMark = currentTime;
            } else if (timeOffset > currentTime) {
                // Reuses the markOffset stored by onTouchDown, so it expects onTouchDown to have
                // run first for this touch.
                endMark = markOffset + currentTime;
            }
        }
        super.onTouchUp(timeOffset, currentTime);
    }

    public int getEndMark() {
        return endMark;
    }

    public final Cycle initCycle() {
        clearNode();
        // This -1 also keeps markIndex out of writeFields and fieldCount until a value is read.
        markIndex = -1;
        return this;
    }

    @Override
    public void refreshTree() {
        invalidated = false;
        super.refreshTree();
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        // Both marks start at markIndex, so a Cycle whose markIndex was never read skips all touch
        // adjustments.
        startMark = markIndex;
        endMark = markIndex;
        super.attachTo(scene, parent);
    }

    @Override
    public void readField(Reader data, short tag) {
        switch(tag) {
            case 13599:
                markIndex = data.readInt();
                break;
            default:
                super.readField(data, tag);
        }
    }

    @Override
    public void writeHeader(Writer data) {
        // Writes the class constant, then the field count, then the tagged fields.
        data.writeInt(797750576);
        data.writeInt(fieldCount());
        writeFields(data);
    }

    @Override
    public void writeFields(Writer data) {
        super.writeFields(data);
        if (markIndex != -1) {
            data.writeTag((short) 13599);
            data.writeInt(markIndex);
        }
    }

    @Override
    public boolean isKindOf(int typeLookup) {
        if (typeLookup == 6) return true;
        return super.isKindOf(typeLookup);
    }

    @Override
    public void propagateAlpha(int time) {
        // A -1 on either side counts as no value and never invalidates.
        if (endMark != -1 && time != -1 && endMark != time) {
            invalidated = true;
        }
        super.propagateAlpha(time);
    }

    @Override
    public int getClassId() {
        return 6;
    }

    @Override
    public int fieldCount() {
        int fields = super.fieldCount();
        if (markIndex != -1) fields++;
        return fields;
    }

}
