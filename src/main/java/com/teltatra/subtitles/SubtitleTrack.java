/*
 * One subtitle track: a list of cues, each with a start time, a duration and a text id, plus
 * playback state. loadFrom starts a resource task with this track as the callback, and onResult
 * copies in the decoded id and arrays and rewinds. advance adds up elapsed seconds, finds the cue
 * whose range holds that time, sets currentText from localized strings, and clears it when the
 * cue's duration runs out. readField, writeFields and fieldCount serialize the id and the three
 * arrays by tag.
 */
package com.teltatra.subtitles;

import com.teltatra.pool.LocalizedStrings;
import com.teltatra.pool.Message;
import com.teltatra.pool.ResourceRegistry;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.tasks.ResultCallback;
import com.teltatra.tasks.ResultTask;

public class SubtitleTrack extends Message implements ResultCallback {
   public int trackId;
   public float[] keyTimes;
   public float[] keyDurations;
   public int[] textIds;
   /**
    * -1 means no cue has been reached yet; getCurrentText returns "" while this holds.
    */
   public int currentIndex = -1;
   public String currentText = "";
   public float elapsed = 0.0F;
   public boolean finished = false;

   public static SubtitleTrack create() {
       return new SubtitleTrack().clearTrack();
   }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void reset() {
        this.currentText = "";
        this.currentIndex = -1;
        this.elapsed = 0.0F;
        this.finished = false;
    }

    public final boolean hasTimings() {
        return this.keyTimes != null;
    }

    public final String getCurrentText() {
        return this.currentIndex >= 0 ? this.currentText : "";
    }

    /**
     * Clears only the serialized data; reset handles the playback fields.
     */
    public final SubtitleTrack clearTrack() {
        this.initBase();
        this.keyTimes = null;
        this.keyDurations = null;
        this.textIds = null;
        this.trackId = 0;
        return this;
    }

    @Override
    public void onResult(ResultTask task) {
        // The task's data must be a SubtitleTrack; its arrays are taken by reference, not copied.
        SubtitleTrack loaded = (SubtitleTrack)task.data;
        this.trackId = loaded.trackId;
        this.keyTimes = loaded.keyTimes;
        this.keyDurations = loaded.keyDurations;
        this.textIds = loaded.textIds;
        // Rewinds so playback starts from the first cue with the new timings.
        this.reset();
    }

    @Override
    public void readField(Reader reader, short tag) {
        switch (tag) {
            case -19201:
                this.trackId = reader.readInt();
                break;
            case -18006:
                this.textIds = reader.readInts();
                break;
            case 208:
                this.keyTimes = reader.readFloats();
                break;
            case 32026:
                this.keyDurations = reader.readFloats();
                break;
            default:
                super.readField(reader, tag);
                break;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        writer.writeInt(1022175925);
        writer.writeInt(this.fieldCount());
        this.writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);
        if(this.keyTimes != null) {
            writer.writeTag((short)208);
            writer.writeFloats(this.keyTimes);
        }

        if(this.keyDurations != null) {
            writer.writeTag((short)32026);
            writer.writeFloats(this.keyDurations);
        }

        if(this.textIds != null) {
            writer.writeTag((short)-18006);
            writer.writeInts(this.textIds);
        }

        // trackId 0 is the cleared default, so it is left out, as it also is in fieldCount.
        if(this.trackId != 0) {
            writer.writeTag((short)-19201);
            writer.writeInt(this.trackId);
        }

    }

    public final void loadFrom(int resourceId) {
        this.reset();
        // Until onResult runs, hasTimings stays false and Sound treats the tracks as not loaded.
        ResourceRegistry.makeEntity(resourceId).spawn(this, null).start();
    }

    /**
     * Requires keyTimes, keyDurations and textIds of equal, non-zero length, with keyTimes
     * ascending; an empty keyTimes leaves currentIndex at -1, and the later index into keyTimes
     * then fails.
     */
    public final void advance(float deltaSec) {
        this.elapsed += deltaSec;
        int previousIndex = this.currentIndex;

        int i;
        // Finds the cue with keyTimes[i] <= elapsed < keyTimes[i+1], so keyTimes {0,2,5} with
        // elapsed 3 gives index 1. If none matches, the last pass picks 0 when elapsed is before
        // the first start and the last cue otherwise, so elapsed 6 gives 2.
        for(i = 0; i < this.keyTimes.length; ++i) {
            if(i < this.keyTimes.length - 1) {
                if(this.elapsed >= this.keyTimes[i] && this.elapsed < this.keyTimes[i + 1]) {
                    this.currentIndex = i;
                    break;
                }
            } else if(this.elapsed < this.keyTimes[0]) {
                this.currentIndex = 0;
            } else {
                this.currentIndex = this.keyTimes.length - 1;
            }
        }

        // Text is set only on the step that enters a new cue, and only if that cue's window has
        // not already passed; a cue with start 2 and duration 1 entered at elapsed 3.1 leaves the
        // old text.
        if(previousIndex != this.currentIndex) {
            if(this.elapsed <= this.keyTimes[this.currentIndex] + this.keyDurations[this.currentIndex]) {
                // A text id of -1 marks a cue that shows no text.
                if(this.textIds[this.currentIndex] != -1) {
                    String text = LocalizedStrings.lookupName(this.textIds[this.currentIndex]);
                    this.currentText = text;
                } else {
                    this.currentText = "";
                }
            }
        } else if(this.elapsed > this.keyTimes[this.currentIndex] + this.keyDurations[this.currentIndex]) {
            // On later steps within the same cue, passing start plus duration clears the text, and
            // on the last cue it also ends the track: start 5, duration 2 and elapsed 7.1 set
            // finished.
            this.currentText = "";
            if(this.currentIndex >= this.keyTimes.length - 1) {
                this.finished = true;
            }
        }

    }

    @Override
    public int fieldCount() {
        // Mirrors the tests in writeFields so the header count matches the written entries.
        int count = super.fieldCount();
        if(this.keyTimes != null) {
            ++count;
        }

        if(this.keyDurations != null) {
            ++count;
        }

        if(this.textIds != null) {
            ++count;
        }

        if(this.trackId != 0) {
            ++count;
        }

        return count;
    }

   }
