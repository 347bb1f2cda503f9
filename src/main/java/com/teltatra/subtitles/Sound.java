/*
 * Static controller that plays one subtitle track at a time and feeds its text to a wrapped-text
 * renderer. init sizes and fills the track array from the id table, starts an asynchronous load
 * for each track and builds the renderer; it must run before the methods that use tracks or
 * renderer. activateTrack selects a track by id and restarts it, update advances it and copies its
 * text into the renderer, and draw shows the text only while subtitles are enabled and every track
 * has loaded. activeIndex is -1 when no track is playing.
 */
package com.teltatra.subtitles;

import com.teltatra.tables.SubtitleTrackIds;
import com.teltatra.scene.actor.Camera;
import com.teltatra.geom.Box;
import com.teltatra.ui.text.label.WrappedText;
import com.teltatra.rfnative.rflib.util.Strings;

public class Sound {
   public static boolean enabled;
   public static SubtitleTrack[] tracks;
   public static int activeIndex;
   public static WrappedText renderer;
   public static Camera font;
   public static String currentText;
   public static float scrollPosition;

   /**
    * False until the array exists and every track has received its key times, so one slow load
    * holds back update and draw for all tracks.
    */
   public static boolean allTracksLoaded() {
      if(tracks != null) {
         for(int index = 0; index < tracks.length; ++index) {
            if(tracks[index] == null || !tracks[index].hasTimings()) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public static void applyStyle() {
      renderer.setAlignment(1, 2);
      // Text is placed in the band from 0.02 to 0.98 on one axis and from 0.8 to 1.0 on the other.
      renderer.setBounds(Box.fromBounds(0.02000001F, 0.8F, 0.98F, 1.0F));
      renderer.setScale(1.0F);
   }

   public static void createRenderer() {
      renderer = null;
      renderer = WrappedText.create(0.0F, -1441100984);
      applyStyle();
      // The new renderer starts with the current text, so rebuilding it keeps the line that is
      // showing.
      renderer.setText(currentText, false);
      renderer.setFadeSpeed(4.0F);
      renderer.update(0.0F, font);
   }

   public static void draw() {
      if(allTracksLoaded() && activeIndex >= 0 && enabled) {
         renderer.draw();
      }

   }

   public static boolean isEnabled() {
      return enabled;
   }

   /**
    * Assumes tracks already has at least resourceIds.length slots, as init arranges; each load
    * completes later through SubtitleTrack.onResult.
    */
   public static void loadTracks(int[] resourceIds) {
      for(int index = 0; index < resourceIds.length; ++index) {
         tracks[index] = SubtitleTrack.create();
         tracks[index].loadFrom(resourceIds[index]);
      }

   }

   public static void reset() {
      // Only a playing track is rewound; the renderer is cleared either way.
      if(activeIndex != -1) {
         tracks[activeIndex].reset();
      }

      activeIndex = -1;
      currentText = "";
      boolean yes = true;
      renderer.setText(currentText, yes);
   }

   public static void enable() {
      setEnabled(true);
      // Enabling also drops any active track, so a track must be activated again afterwards.
      activeIndex = -1;
   }

   public static boolean setEnabled(boolean value) {
      return enabled = value;
   }

   public static void update(float elapsed) {
      // Eases toward the renderer's total height by 5% of the gap on each call, even before tracks
      // load: from 0 toward 100 it goes to 5, then 9.75.
      scrollPosition += (renderer.totalHeight - scrollPosition) * 0.05F;

      if(allTracksLoaded() && activeIndex >= 0) {
         tracks[activeIndex].advance(elapsed);
         currentText = tracks[activeIndex].getCurrentText();
         // The renderer gets new text only when the text differs, so it is not reset every frame.
         if(!Strings.equalsNullSafe(renderer.getText(), currentText)) {
            boolean yes = true;
            renderer.setText(currentText, yes);
         }

         // A finished track is released at once, so later updates do nothing until activateTrack
         // is called.
         if(tracks[activeIndex].isFinished()) {
            activeIndex = -1;
            currentText = "";
            boolean yes = true;
            renderer.setText(currentText, yes);
         }

         renderer.update(elapsed, font);
      }

   }

   public static void init() {
      tracks = new SubtitleTrack[SubtitleTrackIds.values.length];
      loadTracks(SubtitleTrackIds.values);
      activeIndex = -1;
      currentText = "";
      scrollPosition = 0.0F;
      font = Camera.create();
      createRenderer();
   }


   public static boolean activateTrack(int trackId) {
      boolean found = false;
      int index = 0;

      // Linear search by id; a track that has not loaded yet has id 0, so it cannot match a
      // non-zero id. When nothing matches, it returns false and activeIndex is unchanged.
      while(index < tracks.length) {
         if(tracks[index].trackId != trackId) {
            ++index;
            continue;
         }

         activeIndex = index;
         tracks[activeIndex].reset();
         currentText = "";
         boolean b = true;
         renderer.setText(currentText, b);
         found = true;
         break;
      }

      return found;
   }
}
