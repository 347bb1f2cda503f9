/*
 * Shows a scrolling map where a character walks between level markers along a chain of cubic
 * Bezier curves. The player can pick an unlocked level, and locked parts of the map open a
 * purchase dialog. setup scales the path, measures each curve and resets all state. onStop then
 * runs at most once per frame as a state machine timed by stateTime, onStart draws the map layers
 * and the character, and onUpdate draws the label, fade overlay and dialog on top. These three
 * methods share state through fields such as state, displayPosition, cursorX, mode, alpha and
 * pendingMoves. initSprites must run before setup, because setup reads sprite sizes through the
 * static ids.
 */
package com.teltatra.config;

import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.SubScene;
import com.teltatra.animation.Gfx;
import com.teltatra.pool.Counters;
import com.teltatra.pool.EffectManager;
import com.teltatra.pool.FontRenderer;
import com.teltatra.pool.FrameTimer;
import com.teltatra.pool.InputState;
import com.teltatra.pool.LocalizedStrings;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.pool.TouchInput;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.util.Strings;

/**
 * Map positions are in halved path units; toScreenX and toScreenY turn them into screen positions
 * around the clamped camera.
 */
public class PathRouletteScreen extends SubScene {
   /**
    * Resource ids shared by every instance; they stay 0 until initSprites assigns them.
    */
   public static int spriteBackButton;
   public static int spriteForeground1;
   public static int spriteForeground2;
   public static int spriteForeground3;
   public static int spritePlayer;
   public static int spriteWalk1;
   public static int spriteWalk2;
   public static int spriteWalk3;
   public static int spriteWalk4;
   public static int spriteWalk5;
   public static int spritePathDot;
   public static int spriteOverlayMiddleOpen;
   public static int spriteOverlayMiddleLocked;
   public static int spriteOverlayRight;
   public static int spriteBackgroundLeft;
   public static int spriteBackgroundMiddleLocked;
   public static int spriteBackgroundMiddleOpen;
   public static int spriteBackgroundRight;
   public static int spriteDialog;
   public static int spriteDialogRightButton;
   public static int spriteDialogButton;
   public static int spriteDialogLeftButton;
   public static int spriteLevelMarker;
   public static int soundPathReveal;
   public static int soundSelect;
   public static int soundWalk;
   public static int soundClick;
   public static int textUnlockOffer;
   public static int textEndOfMap;
   public static int textPurchasePending;
   public static int textStoreUnavailable;
   /**
    * Receives the reset and pause flags and the chosen sceneIndex once the fade-out in states 6 or
    * 8 reaches full black.
    */
   public GameScene host;
   /**
    * 0 while no dialog is shown; otherwise the text id the dialog displays. onStart only lets
    * cursorX follow the character while it is 0.
    */
   public int mode;
   /**
    * Queued marker steps: positive walks forward, negative walks back. State 4 consumes one step
    * each time the character stands still.
    */
   public int pendingMoves;
   public int currentIndex;
   public int levelCount;
   /**
    * Seconds since the last setState; each timed state measures its animation from this value.
    */
   public float stateTime;
   /**
    * Frame number of the last onStop pass; it starts at -1 so the first frame is never skipped.
    */
   public int lastFrameId;
   /**
    * Drives the label's vertical placement in onUpdate. It rises at 4 per second while symbolIndex
    * matches currentIndex and otherwise decays at 2 per second.
    */
   public float wobble;
   /**
    * Index into symbolTextIds for the label. It only catches up with currentIndex once wobble has
    * decayed to 0, so the old name is hidden before the text changes.
    */
   public int symbolIndex;
   /**
    * Marker that the hint sprite in onUpdate hovers over; it is updated only while idle in state
    * 3.
    */
   public int lastIndex;
   /**
    * Opacity of that hint sprite, 0 to 1.
    */
   public float fadeAlpha;
   /**
    * Screen scale that makes the dialog sprite 0.7 of pendingLimit tall; it is reused for buttons
    * and text.
    */
   public float scale;
   public float cursorHeight;
   public float cursorWidth;
   public float fullFlag;
   public int lastHitIndex;
   public boolean returnFlag;
   /**
    * Sign of the walk in progress; 0 means the character stands exactly on currentIndex.
    */
   public int moveDirection;
   /**
    * Continuous position along the path: the integer part picks the curve and the fraction is its
    * t. It equals currentIndex whenever moveDirection is 0.
    */
   public float displayPosition;
   public float previousPosition;
   public boolean flipped;
   public boolean previousFlipped;
   public boolean pendingBonus;
   /**
    * Map x the camera centers on before clamping; states 12 and 13 pan it away from the character.
    */
   public float cursorX;
   public float cameraX;
   public float cameraY;
   public float zoom;
   public float zoomBase;
   public float maxX;
   public float maxY;
   public float totalWidth;
   public float curveX;
   /**
    * Screen y of the dialog's center; it starts one dialog height above the view so the dialog is
    * hidden.
    */
   public float cursorY;
   public float stateDuration;
   /**
    * Walking animation frames, cycled in onStart during state 4.
    */
   public int[] symbols;
   /**
    * Approximate arc length of each curve in halved units, filled by setup.
    */
   public float[] segmentLengths;
   /**
    * Set by checkInput when the back input or back area is hit; state 3 turns it into state 7.
    */
   public boolean pressed;
   public int selectedSymbol;
   public float alpha;
   public int progress;
   public int state;
   /**
    * Dialog button chosen by keys: 0 for left, 1 for right, -1 for none yet. onUpdate enlarges the
    * left button only for 0, otherwise the right one.
    */
   public int lastPressDirection = -1;
   // Path made of cubic Bezier segments, 8 ints per segment: (x0, y0, x1, y1, x2, y2, x3, y3)
   public int[] pathPoints = {81, 694, 181, 721, 181, 804, 292, 850, 292, 850, 401, 823, 400, 770, 495, 752, 495, 752, 661,
           678, 667, 532, 880, 418, 880, 418, 1053, 354, 1215, 325, 1366, 438, 1366, 438, 1449, 490, 1533, 450, 1630,
           472, 1630, 472, 1710, 470, 1690, 570, 1807, 584, 1807, 584, 1880, 648, 1931, 679, 2062, 730, 2062, 730,
           2248, 686, 2399, 500, 2580, 450, 2580, 450, 2680, 450, 2780, 450, 2880, 450};
   /**
    * Scene index handed to host when the back action runs through states 7 and 8.
    */
   public int fallbackSymbol = -195935017;
   /**
    * Scene index for each marker, read with currentIndex when a level is confirmed in state 5.
    */
   public int[] symbolValues = {407199759, -598890648, 1162147538, 843302468, -1406708761, -618634383, 1109996235, 507889312};
   /**
    * Label text ids read with symbolIndex in onUpdate; nine entries, one per curve start.
    */
   public int[] symbolTextIds = {299517519, -1999431691, -2873501, 1638970048, 381125206, -1883319316, -122035334, 1745288939,
           1533573488};

   /**
    * Assigns the static resource ids; setup and every draw call depend on these ids, so this must
    * run first.
    */
   public static void initSprites() {
      spriteBackButton = -1573245352;
      spriteForeground1 = 1874305111;
      spriteForeground2 = -155258387;
      spriteForeground3 = -2118532741;
      spritePlayer = -631144551;
      spriteWalk1 = 646495385;
      spriteWalk2 = -1082004189;
      spriteWalk3 = -930685515;
      spriteWalk4 = 1457670166;
      spriteWalk5 = 568686720;
      spritePathDot = 1515613167;
      spriteOverlayMiddleOpen = 76568898;
      spriteOverlayMiddleLocked = -1638482095;
      spriteOverlayRight = 313278528;
      spriteBackgroundLeft = 575398958;
      spriteBackgroundMiddleLocked = -259358095;
      spriteBackgroundMiddleOpen = -914596051;
      spriteBackgroundRight = 1008763631;
      spriteDialog = 1508331296;
      spriteDialogRightButton = 1639276793;
      spriteDialogButton = -1281709582;
      spriteDialogLeftButton = -1873020167;
      spriteLevelMarker = -106319381;
      soundPathReveal = -1281396742;
      soundSelect = -413354399;
      soundWalk = -610606863;
      soundClick = 386954448;
      textUnlockOffer = -1749581651;
      textEndOfMap = 1038675849;
      textPurchasePending = 362083856;
      textStoreUnavailable = -159563208;
   }

   /**
    * Quadratic ease that is slow at both ends and symmetric around 0.5. For t=0.25 it gives 0.125,
    * and for t=0.75 it gives rest=-0.25, so 1-0.125=0.875.
    */
   public static float easeInOutQuad(float t) {
      float result;
      if (t <= 0.5F) {
         result = t * t * 2.0F;
      } else {
         float rest = t - 1.0F;
         result = 1.0F - rest * rest * 2.0F;
      }
      return result;
   }

   /**
    * Builds a fresh instance and runs setup on it.
    */
   public static PathRouletteScreen create(GameScene host, int currentIndex, int progress, int levelCount, boolean pendingBonus, boolean returnFlag) {
      return new PathRouletteScreen().setup(host, currentIndex, progress, levelCount, pendingBonus, returnFlag);
   }

   /**
    * Evaluates one coordinate of a cubic Bezier in polynomial form: c and b are the linear and
    * quadratic coefficients, and p3-p0-c-b is the cubic one. For p0=0, p1=0, p2=3, p3=3 at t=0.5,
    * c=0, b=9 and the cubic coefficient is -6, so 9*0.25-6*0.125=1.5. t at or below 0 returns p0,
    * and t at or above 1 returns p3.
    */
   public static float cubicBezier(float t, float p0, float p1, float p2, float p3) {
      if (!(t <= 0.0F)) {
         if (t >= 1.0F) {
            p0 = p3;
         } else {
            float c = (p1 - p0) * 3.0F;
            float b = (p2 - p1) * 3.0F - c;
            float tSquared = t * t;
            p0 += c * t + (b * tSquared + (p3 - p0 - c - b) * tSquared * t);
         }
      }
      return p0;
   }

   /**
    * Resets every field for a new visit and measures the path. It must run only once per instance,
    * because it halves pathPoints in place.
    */
   public final PathRouletteScreen setup(GameScene host, int currentIndex, int progress, int levelCount, boolean pendingBonus, boolean returnFlag) {
      this.self();
      // Entering at index 2 or beyond with progress and levelCount both 3 is rewound to index 2
      // with progress 2. pendingBonus then makes state 0 add the third segment back with its
      // reveal animation.
      if (currentIndex >= 2 && progress == 3 && levelCount == 3) {
         currentIndex = 2;
         progress = 2;
         pendingBonus = true;
      }

      // No moves are queued yet, and state 0 starts the fade-in from full black, since alpha is 1
      // below.
      this.pendingMoves = 0;
      this.currentIndex = currentIndex;
      this.progress = progress;
      this.setState(0);
      this.host = host;
      this.lastFrameId = -1;
      this.displayPosition = currentIndex;
      this.pendingBonus = pendingBonus;
      this.returnFlag = returnFlag;
      this.stateTime = 0.0F;
      this.pressed = false;
      this.cameraX = 512.0F;
      this.cameraY = 512.0F;
      this.zoom = 1.0F;
      this.zoomBase = 1.0F;
      this.alpha = 1.0F;
      this.lastIndex = 0;
      this.fadeAlpha = 0.0F;
      // Five walking frames; onStart picks one every 5 frames, so the cycle repeats every 25
      // frames.
      this.symbols = new int[]{spriteWalk1, spriteWalk2, spriteWalk3, spriteWalk4, spriteWalk5};

      // Halves every path coordinate with int truncation, so 81 becomes 40. Segment lengths and
      // gap ranges in drawPathSegments are in these halved units.
      for (int i = 0; i < this.pathPoints.length; i++) {
         this.pathPoints[i] = (int)(this.pathPoints[i] * 0.5F);
      }

      this.levelCount = levelCount;
      this.fullFlag = this.levelCount > 4 ? 0.0F : 1.0F;
      this.lastHitIndex = -1;
      // Scales the dialog sprite so its height is 0.7 of pendingLimit; width and height below
      // follow from the same factor.
      this.scale = Counters.pendingLimit * 0.7F / SpriteRenderer.getHeight(spriteDialog);
      this.cursorWidth = this.scale * SpriteRenderer.getWidth(spriteDialog);
      this.cursorHeight = this.scale * SpriteRenderer.getHeight(spriteDialog);
      this.cursorY = -this.cursorHeight;
      // Map bounds used by clampX and clampY: the height of the left background and the summed
      // width of the three background parts.
      this.maxY = SpriteRenderer.getHeight(spriteBackgroundLeft);
      this.maxX = SpriteRenderer.getWidth(spriteBackgroundLeft) + SpriteRenderer.getWidth(spriteBackgroundMiddleOpen) + SpriteRenderer.getWidth(spriteBackgroundRight);
      this.totalWidth = SpriteRenderer.getWidth(spriteForeground1) + SpriteRenderer.getWidth(spriteForeground2) + SpriteRenderer.getWidth(spriteForeground3);
      // One entry per 8-int curve; the 72 path values give 9 curves.
      this.segmentLengths = new float[this.pathPoints.length / 8];
      int offset = 0;
      int segment = 0;

      // Approximate each segment's length by summing 20 straight pieces
      while (offset <= this.pathPoints.length - 8) {
         // Sums the chord lengths between 21 evenly spaced t values, from 0 to 1 in steps of 0.05.
         // The result is slightly shorter than the true arc and is used for walk speed and dot
         // spacing.
         for (int step = 0; step < 20; step++) {
            float t0 = step / 20.0F;
            float t1 = (step + 1) / 20.0F;
            float x0 = cubicBezier(t0, this.pathPoints[offset + 0], this.pathPoints[offset + 2], this.pathPoints[offset + 4], this.pathPoints[offset + 6]);
            float y0 = cubicBezier(t0, this.pathPoints[offset + 1], this.pathPoints[offset + 3], this.pathPoints[offset + 5], this.pathPoints[offset + 7]);
            float x1 = cubicBezier(t1, this.pathPoints[offset + 0], this.pathPoints[offset + 2], this.pathPoints[offset + 4], this.pathPoints[offset + 6]);
            float y1 = cubicBezier(t1, this.pathPoints[offset + 1], this.pathPoints[offset + 3], this.pathPoints[offset + 5], this.pathPoints[offset + 7]);
            float[] lengths = this.segmentLengths;
            float previous = lengths[segment];
            lengths[segment] = MathUtil.sqrtFloat((y0 - y1) * (y0 - y1) + (x0 - x1) * (x0 - x1)) + previous;
         }

         offset += 8;
         segment++;
      }

      return this;
   }

   @Override
   public void onStart() {
      Display2.clearScreen(7499364);
      // Splits displayPosition into curve and parameter; 2.25 gives curve 2 at offset 16 with
      // t=0.25.
      int segment = (int)this.displayPosition;
      float t = this.displayPosition - segment;
      int offset = segment * 8;
      this.curveX = cubicBezier(t, this.pathPoints[offset + 0], this.pathPoints[offset + 2], this.pathPoints[offset + 4], this.pathPoints[offset + 6]);
      float curveY = cubicBezier(t, this.pathPoints[offset + 1], this.pathPoints[offset + 3], this.pathPoints[offset + 5], this.pathPoints[offset + 7]);
      // With a dialog open, cursorX keeps the value set by the pan in states 12 and 13 instead of
      // tracking the character.
      if (this.mode == 0) {
         this.cursorX = this.curveX;
      }

      // The zoom makes the background's full height fill pendingLimit, and the camera is then
      // clamped so no edge of the map shows.
      this.zoom = Counters.pendingLimit / this.maxY;
      this.cameraX = this.clampX(this.cursorX);
      this.cameraY = this.clampY(curveY);
      float middleX = 0.0F + SpriteRenderer.getWidth(spriteBackgroundLeft);
      float rightX = middleX + SpriteRenderer.getWidth(spriteBackgroundMiddleOpen);
      // Draws back to front: background, path dots, markers, character, overlays, then foreground,
      // so later layers cover the character.
      this.drawSprite(spriteBackgroundLeft, 0.0F, 0.0F, false, 1.0F, true, 1.0F);
      // Below 4 levels the middle section uses its locked art, here and again for the overlay
      // layer.
      if (this.levelCount < 4) {
         this.drawSprite(spriteBackgroundMiddleLocked, middleX, 0.0F, false, 1.0F, true, 1.0F);
      } else {
         this.drawSprite(spriteBackgroundMiddleOpen, middleX, 0.0F, false, 1.0F, true, 1.0F);
      }

      this.drawSprite(spriteBackgroundRight, rightX, 0.0F, false, 1.0F, true, 1.0F);
      int segmentIndex = 0;

      // Draws dots only for curves up to progress-1, the ones already unlocked.
      for (int pointOffset = 0; pointOffset < this.pathPoints.length - 8 && segmentIndex <= this.progress - 1; pointOffset += 8, segmentIndex++) {
         float visible = 1.0F;
         // The newest segment is revealed gradually
         if (this.state == 1 && this.stateTime < 2.0F && segmentIndex == this.progress - 1) {
            visible = this.stateTime / 2.0F;
         }

         this.drawPathSegments(spritePathDot, this.pathPoints, pointOffset, this.segmentLengths[segmentIndex], visible);
      }

      int markerIndex = 0;

      // A marker is drawn at the start point of each unlocked curve.
      for (int pointOffset = 0; pointOffset < this.pathPoints.length - 8 && markerIndex <= this.progress - 1; pointOffset += 8, markerIndex++) {
         this.drawSprite(spriteLevelMarker, this.pathPoints[pointOffset], this.pathPoints[pointOffset + 1], false, 1.0F, false, 1.0F);
      }

      // The character faces left when its x dropped since the last frame. previousFlipped keeps
      // the earlier facing for the case below.
      this.previousFlipped = this.flipped;
      this.flipped = this.curveX < this.previousPosition;
      int playerSprite = spritePlayer;
      // While walking, facing follows the sign of queued moves; with none queued it keeps last
      // frame's facing, so a final step or a stop does not flip it.
      if (this.state == 4) {
         playerSprite = this.symbols[FrameTimer.frameCount / 5 % this.symbols.length];
         if (this.pendingMoves != 0) {
            this.flipped = this.pendingMoves < 0;
         } else {
            this.flipped = this.previousFlipped;
         }
      }

      this.drawSprite(playerSprite, this.curveX, curveY, this.flipped, 1.0F, false, 1.0F);
      this.previousPosition = this.curveX;
      if (this.levelCount < 4) {
         this.drawSprite(spriteOverlayMiddleLocked, middleX, 0.0F, false, 1.0F, true, 1.0F);
      } else {
         this.drawSprite(spriteOverlayMiddleOpen, middleX, 0.0F, false, 1.0F, true, 1.0F);
         this.drawSprite(spriteOverlayRight, rightX, 0.0F, false, 1.0F, true, 1.0F);
      }

      this.drawSprite(spriteForeground1, 0.0F, 0.0F, false, 1.0F, true, 1.0F);
      this.drawSprite(spriteForeground2, middleX, 0.0F, false, 1.0F, true, 1.0F);
      this.drawSprite(spriteForeground3, rightX, 0.0F, false, 1.0F, true, 1.0F);
   }

   @Override
   public void onStop() {
      // Pan target for states 12 and 13; it stays 0 unless one of their branches sets it.
      float target = 0.0F;
      // Runs the state logic at most once per frame, even if this method is called more often.
      if (FrameTimer.frameCount != this.lastFrameId) {
         this.lastFrameId = FrameTimer.frameCount;
         // The number of unlocked levels is refreshed every frame, so a finished purchase takes
         // effect while the screen is open.
         this.levelCount = PurchaseManager.instance.getSlotCount();
         this.wobble = MathUtil.maxFloat(0.0F, this.wobble - FrameTimer.smoothedDt * 2.0F);
         this.stateTime += FrameTimer.smoothedDt;
         switch (this.state) {
            case 0:
               // Fades the black overlay from 1 to 0 over 2 seconds. After that it reveals a new
               // segment, takes one automatic step, or goes idle.
               this.alpha = MathUtil.minFloat(1.0F, MathUtil.maxFloat(0.0F, (2.0F - this.stateTime) / 2.0F));
               if (this.alpha == 0.0F) {
                  if (this.pendingBonus) {
                     this.pendingBonus = false;
                     this.progress++;
                     this.setState(1);
                  } else if (this.returnFlag) {
                     this.setState(2);
                  } else {
                     this.setState(3);
                  }
               }
               break;
            case 1:
               // Starts the reveal sound only if it is not already playing, so it is not
               // retriggered each frame.
               if (!EffectManager.isActiveFor(soundPathReveal)) {
                  Gfx.playSound(soundPathReveal, 0, 1.0F, 0.0F, 1.0F);
               }

               if (this.stateTime > 2.0F) {
                  this.setState(2);
               }
               break;
            case 2:
               // Queues a single forward step and lets the walking state carry it out.
               this.pendingMoves = 1;
               this.setState(4);
               break;
            case 3:
               // The label rises while it shows the current marker. After a move it first sinks to
               // 0, then switches symbolIndex, and rises again with the new name.
               if (this.symbolIndex == this.currentIndex) {
                  this.wobble = MathUtil.minFloat(1.0F, this.wobble + FrameTimer.smoothedDt * 4.0F);
               } else if (this.wobble == 0.0F) {
                  this.symbolIndex = this.currentIndex;
               }

               if (this.checkInput()) {
                  this.setState(5);
                  Gfx.playSound(soundSelect, 0, 1.0F, 0.0F, 1.0F);
               } else if (this.pendingMoves != 0) {
                  // Forward steps beyond the last unlocked marker are dropped; any other queued
                  // move starts walking.
                  if (this.pendingMoves > 0 && this.currentIndex >= this.progress) {
                     this.pendingMoves = 0;
                  } else {
                     this.setState(4);
                  }
               } else if (this.pressed) {
                  this.setState(7);
                  Gfx.playSound(soundClick, 0, 1.0F, 0.0F, 1.0F);
               } else if (this.levelCount < 5 && TouchInput.isTouchDownIn(Counters.pendingCount * 0.5F, 0.0F, Counters.pendingCount, Counters.pendingLimit)) {
                  this.setState(12);
                  this.mode = textUnlockOffer;
                  this.stateDuration = 3.0F;
               }
               break;
            case 4:
               if (!EffectManager.isActiveFor(soundWalk)) {
                  Gfx.playSound(soundWalk, 0, 1.0F, 0.0F, 1.0F);
               }

               // Input is still read while walking, so further steps can be queued mid-walk.
               this.checkInput();
               if (this.moveDirection != 0) {
                  // Moves about 3 path units per frame whatever the curve's length: a 150-unit
                  // curve gives a step of 0.02, or 50 frames. Clamping at currentIndex ends the
                  // walk exactly on the marker.
                  float step = 3.0F / this.segmentLengths[(int)this.displayPosition];
                  if (this.moveDirection > 0) {
                     this.displayPosition += step;
                     if (this.displayPosition > this.currentIndex) {
                        this.displayPosition = this.currentIndex;
                        this.moveDirection = 0;
                     }
                  }

                  if (this.moveDirection < 0) {
                     this.displayPosition -= step;
                     if (this.displayPosition < this.currentIndex) {
                        this.displayPosition = this.currentIndex;
                        this.moveDirection = 0;
                     }
                  }
               } else if (this.pendingMoves > 0) {
                  this.pendingMoves--;
                  if (this.currentIndex < this.progress) {
                     this.currentIndex++;
                     this.moveDirection = 1;
                  }
               } else if (this.pendingMoves < 0) {
                  this.pendingMoves++;
                  if (this.currentIndex > 0) {
                     this.currentIndex--;
                     this.moveDirection = -1;
                  }
               } else if (this.currentIndex >= this.levelCount) {
                  this.mode = this.currentIndex < 5 ? textUnlockOffer : textEndOfMap;
                  this.stateDuration = this.currentIndex < 5 ? 2.0F : 0.0F;
                  this.setState(12);
               } else {
                  this.setState(3);
               }
               break;
            case 5:
               // A confirmed marker that is not yet unlocked opens the same dialogs as arriving on
               // one; otherwise its scene index is stored and the fade-out starts.
               if (this.currentIndex >= this.levelCount) {
                  this.mode = this.currentIndex < 5 ? textUnlockOffer : textEndOfMap;
                  this.stateDuration = this.currentIndex < 5 ? 2.0F : target;
                  this.setState(12);
               } else {
                  this.selectedSymbol = this.symbolValues[this.currentIndex];
                  this.setState(6);
               }
               break;
            case 6:
            case 8:
               // Fades to black over 2 seconds. Only at full black does host get the reset, pause
               // and scene index.
               this.alpha = MathUtil.minFloat(1.0F, MathUtil.maxFloat(0.0F, this.stateTime / 2.0F));
               if (this.alpha == 1.0F) {
                  this.host.pendingReset = true;
                  this.host.pendingPause = true;
                  this.host.sceneIndex = this.selectedSymbol;
               }
               break;
            case 7:
               this.selectedSymbol = this.fallbackSymbol;
               this.setState(8);
               break;
            case 9: {
               // Over 1 second the overlay darkens to half and the dialog slides from above the
               // view to its center. An offer shown while billing is not ready is replaced by the
               // store-unavailable text.
               float eased = easeInOutQuad(MathUtil.minFloat(1.0F, MathUtil.maxFloat(0.0F, this.stateTime / 1.0F)));
               this.alpha = 0.5F * eased;
               this.cursorY = this.lerp(-this.cursorHeight, Counters.pendingLimit * 0.5F, eased);
               if (this.mode == textUnlockOffer && !PurchaseManager.instance.isBillingReady()) {
                  this.mode = textStoreUnavailable;
               }

               if (this.stateTime > 1.0F) {
                  this.setState(10);
               }
               break;
            }
            case 10: {
               boolean close = true;
               // The pending-purchase dialog has no buttons and stays open until the purchase is
               // no longer pending.
               if (this.mode == textPurchasePending) {
                  if (PurchaseManager.instance.hasPendingPurchase()) {
                     close = false;
                  }
               } else {
                  if (InputState.isPressed(8)) {
                     this.lastPressDirection = 0;
                  }

                  if (InputState.isPressed(16)) {
                     this.lastPressDirection = 1;
                  }

                  // Input 4 cancels. Input 1 confirms the key-selected button: it buys only if the
                  // right button was chosen, and closes otherwise.
                  boolean cancel = InputState.isPressed(4);
                  boolean buy;
                  if (InputState.isPressed(1)) {
                     buy = this.lastPressDirection == 1;
                     cancel = true;
                  } else {
                     buy = false;
                  }

                  // Button hit boxes sit in the dialog's bottom corners, each the size of the
                  // scaled left-button sprite.
                  float buttonBottom = Counters.pendingLimit * 0.5F + this.cursorHeight * 0.5F;
                  float dialogLeft = Counters.pendingCount * 0.5F - this.cursorWidth * 0.5F;
                  float dialogRight = Counters.pendingCount * 0.5F + this.cursorWidth * 0.5F;
                  float buttonWidth = SpriteRenderer.getWidth(spriteDialogLeftButton) * this.scale;
                  float buttonHeight = SpriteRenderer.getHeight(spriteDialogLeftButton) * this.scale;
                  // The left button exists only in the offer; touching it cancels.
                  if (TouchInput.isTouchDownIn(dialogLeft, buttonBottom - buttonHeight, buttonWidth, buttonHeight) && this.mode == textUnlockOffer) {
                     Gfx.playSound(soundClick, 0, 1.0F, 0.0F, 1.0F);
                     buy = false;
                     cancel = true;
                  }

                  // The right button buys in the offer and simply closes in every other mode.
                  if (TouchInput.isTouchDownIn(dialogRight - buttonWidth, buttonBottom - buttonHeight, buttonWidth, buttonHeight)) {
                     Gfx.playSound(soundClick, 0, 1.0F, 0.0F, 1.0F);
                     if (this.mode == textUnlockOffer) {
                        buy = true;
                        cancel = false;
                     } else {
                        buy = false;
                        cancel = true;
                     }
                  }

                  // A buy keeps close true, so the dialog slides out. State 11 then reopens it
                  // with the pending text if a purchase is in progress.
                  if (buy) {
                     com.teltatra.bootstrap.store.PurchaseManager.setFlag(false);
                     if (PurchaseManager.instance.isBillingReady()) {
                        PurchaseManager.instance.refreshPurchase();
                     }
                  } else {
                     close = cancel;
                  }
               }

               if (close) {
                  this.setState(11);
               } else if (this.mode == textStoreUnavailable && PurchaseManager.instance.isBillingReady()) {
                  this.mode = textUnlockOffer;
               }
               break;
            }
            case 11: {
               // Reverses the slide-in over 1 second, then either shows the pending-purchase
               // dialog or pans back.
               float eased = easeInOutQuad(MathUtil.minFloat(1.0F, MathUtil.maxFloat(0.0F, (1.0F - this.stateTime) / 1.0F)));
               this.alpha = 0.5F * eased;
               this.cursorY = this.lerp(-this.cursorHeight, Counters.pendingLimit * 0.5F, eased);
               if (this.stateTime > 1.0F) {
                  if (PurchaseManager.instance.hasPendingPurchase()) {
                     this.mode = textPurchasePending;
                     this.setState(9);
                  } else {
                     this.setState(13);
                  }
               }
               break;
            }
            case 12: {
               // Eases cursorX from the character toward the middle background section for the
               // offer, or the right section for end of map, over stateDuration. The dialog then
               // opens.
               float eased = easeInOutQuad(MathUtil.minFloat(1.0F, MathUtil.maxFloat(0.0F, this.stateTime / this.stateDuration)));
               if (this.mode != textUnlockOffer && this.mode != textStoreUnavailable) {
                  if (this.mode == textEndOfMap) {
                     target = SpriteRenderer.getWidth(spriteBackgroundLeft) + SpriteRenderer.getWidth(spriteBackgroundMiddleOpen) + SpriteRenderer.getWidth(spriteBackgroundRight) / 2;
                  }
               } else {
                  target = SpriteRenderer.getWidth(spriteBackgroundLeft) + SpriteRenderer.getWidth(spriteBackgroundMiddleOpen) / 2;
               }

               this.cursorX = this.lerp(this.curveX, target, eased);
               if (this.stateTime > this.stateDuration) {
                  this.setState(9);
               }
               break;
            }
            case 13: {
               // Mirrors state 12, easing back toward the character. Clearing mode afterwards
               // hides the dialog and lets cursorX track the character again.
               float eased = easeInOutQuad(MathUtil.minFloat(1.0F, MathUtil.maxFloat(0.0F, (this.stateDuration - this.stateTime) / this.stateDuration)));
               if (this.mode != textUnlockOffer && this.mode != textPurchasePending && this.mode != textStoreUnavailable) {
                  if (this.mode == textEndOfMap) {
                     target = SpriteRenderer.getWidth(spriteBackgroundLeft) + SpriteRenderer.getWidth(spriteBackgroundMiddleOpen) + SpriteRenderer.getWidth(spriteBackgroundRight) / 2;
                  }
               } else {
                  target = SpriteRenderer.getWidth(spriteBackgroundLeft) + SpriteRenderer.getWidth(spriteBackgroundMiddleOpen) / 2;
               }

               this.cursorX = this.lerp(this.curveX, target, eased);
               if (this.stateTime > this.stateDuration) {
                  this.mode = 0;
                  // A character standing on the first locked marker is stepped back one marker.
                  if (this.currentIndex == this.levelCount) {
                     this.pendingMoves = -1;
                     this.setState(4);
                  } else {
                     this.setState(3);
                  }
               }
               break;
            }
            default:
               break;
         }
      }
   }

   @Override
   public void onUpdate() {
      // The hint follows the marker the player is idling on and stays on the last one while
      // walking.
      if (this.state == 3) {
         this.lastIndex = this.currentIndex;
      }

      float previousFade = this.fadeAlpha;
      float dt = FrameTimer.smoothedDt;
      // The hint fades in at 2 per second while idle and out at 3 per second otherwise; from 0 it
      // is fully shown after 0.5 seconds.
      this.fadeAlpha = MathUtil.maxFloat(0.0F, MathUtil.minFloat(1.0F, (this.state == 3 ? 2.0F : -3.0F) * dt + previousFade));
      if (this.fadeAlpha > 0.0F) {
         float markerX = this.pathPoints[this.lastIndex * 8 + 0];
         float markerY = this.pathPoints[this.lastIndex * 8 + 1];
         this.drawSprite(1805870038, markerX, 0.8F * SpriteRenderer.getHeight(1805870038) + markerY, false, 1.0F, false, this.fadeAlpha);
      }

      // The label is drawn only while labelY is non-negative. Its height comes from wobble, and
      // wrapping to pendingCount allows at most two lines.
      float labelScale = 0.8F * this.scale * 0.5F;
      float lineHeight = FontRenderer.getFont(-1025337882).getLineHeight() * labelScale;
      float labelY = 2.3F * lineHeight * MathUtil.sinTurns(0.25F * this.wobble) - 0.5F * lineHeight;
      if (labelY >= 0.0F) {
         String[] lines = FontRenderer.wrapText(Counters.pendingCount, LocalizedStrings.lookupName(this.symbolTextIds[this.symbolIndex]), -1025337882, 1.0F);
         FontRenderer.drawString(-1025337882, lines[0], Counters.pendingCount * 0.5F, labelY - lineHeight * 0.85F, labelScale, labelScale, 0.0F, 1.0F, 0, -1, 1, 4);
         if (lines.length > 1) {
            FontRenderer.drawString(-1025337882, lines[1], Counters.pendingCount * 0.5F, labelY, labelScale, labelScale, 0.0F, 1.0F, 0, -1, 1, 4);
         }
      }

      SpriteRenderer.draw(spriteBackButton, 0.0F, 0.0F, false, 0.0F, 1.0F, this.scale, this.scale);
      // Full-view black quad using the state-driven alpha; the previous renderer alpha is restored
      // afterwards so later draws are not dimmed.
      if (this.alpha > 0.0F) {
         float previousAlpha = QuadRenderer.getAlpha();
         QuadRenderer.setColor(0);
         QuadRenderer.setAlpha(this.alpha);
         QuadRenderer.drawRect(0.0F, 0.0F, Counters.pendingCount, Counters.pendingLimit);
         QuadRenderer.setAlpha(previousAlpha);
      }

      if (this.mode != 0) {
         SpriteRenderer.draw(spriteDialog, Counters.pendingCount * 0.5F, this.cursorY, false, 0.0F, 1.0F, this.scale, this.scale);
         if (this.lastPressDirection >= 0 && this.mode == textUnlockOffer) {
         }

         float marginX = 0.1F * this.cursorWidth;
         float marginY = 0.1F * this.cursorHeight;
         String text = LocalizedStrings.lookupName(this.mode);
         String shownText = this.mode == textUnlockOffer ? String.format(text, PurchaseManager.instance.getPriceText()) : text;
         float textScale = 0.5F * this.scale;
         // Wraps the dialog text to the dialog width minus 10% margins on each side and centers
         // the block vertically. With height 300 and three 40-unit lines, textTop = 30 +
         // (300-60-120)/2 = 90.
         String[] lines = FontRenderer.wrapText((this.cursorWidth - marginX * 2.0F) / textScale, shownText, -1441100984, 1.0F);
         float textLineHeight = FontRenderer.getFont(-1441100984).getLineHeight() * textScale;
         float textTop = marginY + (this.cursorHeight - 2.0F * marginY - lines.length * textLineHeight) * 0.5F;

         for (int i = 0; i < lines.length; i++) {
            FontRenderer.drawString(
               -1441100984,
               lines[i],
               Counters.pendingCount * 0.5F,
               this.cursorY - this.cursorHeight * 0.5F + textTop + i * textLineHeight,
               textScale,
               textScale,
               0.0F,
               1.0F,
               0,
               -1,
               1,
               3
            );
         }

         // The button chosen by keys is drawn slightly larger
         float leftExtra;
         float rightExtra;
         if (this.lastPressDirection == 0) {
            leftExtra = 0.3F;
            rightExtra = 0.0F;
         } else {
            leftExtra = 0.0F;
            rightExtra = 0.3F;
         }

         // The right button shows in the offer, end-of-map and unavailable dialogs; the left
         // button only in the offer.
         if (this.mode == textUnlockOffer || this.mode == textEndOfMap || this.mode == textStoreUnavailable) {
            SpriteRenderer.draw(
               spriteDialogRightButton,
               (Counters.pendingCount + this.cursorWidth) * 0.5F,
               this.cursorY + this.cursorHeight * 0.5F,
               false,
               0.0F,
               1.0F,
               this.scale + rightExtra,
               rightExtra + this.scale
            );
         }

         if (this.mode == textUnlockOffer) {
            SpriteRenderer.draw(
               spriteDialogLeftButton,
               (Counters.pendingCount - this.cursorWidth) * 0.5F,
               this.cursorY + this.cursorHeight * 0.5F,
               false,
               0.0F,
               1.0F,
               this.scale + leftExtra,
               this.scale + leftExtra
            );
         }
      }
   }

   /**
    * Clears the back request, then reads keys first and touch only if keys did not confirm. It
    * returns true when the current marker is confirmed.
    */
   public final boolean checkInput() {
      this.pressed = false;
      return this.checkKeyInput() || this.checkTouchInput();
   }

   /**
    * Input 16 queues a forward step and input 8 a backward one. The queue is only changed while
    * within -1 to 1, so it stays within -2 to 2. Confirming with input 1 counts only when nothing
    * is queued.
    */
   public final boolean checkKeyInput() {
      if (InputState.isPressed(4)) {
         this.pressed = true;
      }

      if (this.pendingMoves <= 1 && this.pendingMoves >= -1) {
         if (InputState.isPressed(16)) {
            this.pendingMoves++;
            this.lastPressDirection = 0;
         }

         if (InputState.isPressed(8)) {
            this.pendingMoves--;
            this.lastPressDirection = 0;
         }
      }

      return this.pendingMoves == 0 && InputState.isPressed(1);
   }

   /**
    * The back area is twice the back sprite's size at the top left. Each marker has a zoom-scaled
    * hit box, and the last box touched wins.
    */
   public final boolean checkTouchInput() {
      boolean selected = false;
      if (TouchInput.isTouchDownIn(0.0F, 0.0F, SpriteRenderer.getWidth(spriteBackButton) * 2.0F, SpriteRenderer.getHeight(spriteBackButton) * 2.0F)) {
         this.pressed = true;
      }

      int hitIndex = -1;

      for (int offset = 0; offset <= this.pathPoints.length - 8; offset += 8) {
         float halfZoom = this.zoom * 0.5F;
         if (TouchInput.isTouchDownIn(this.toScreenX(this.pathPoints[offset]) - 70.0F * halfZoom, this.toScreenY(this.pathPoints[offset + 1]) - 80.0F * halfZoom, 130.0F * halfZoom, halfZoom * 190.0F)) {
            hitIndex = offset / 8;
         }
      }

      // Touching the current marker confirms it. Another marker queues the difference, so tapping
      // 4 from 1 queues 3 forward steps.
      if (hitIndex >= 0) {
         if (hitIndex == this.currentIndex) {
            selected = true;
         } else {
            this.pendingMoves = hitIndex - this.currentIndex;
         }
      }

      return selected;
   }

   /**
    * Draws a sprite at a map position. useBaseZoom also multiplies the size by zoomBase, while the
    * position conversion always uses both factors.
    */
   public final void drawSprite(int sprite, float x, float y, boolean flip, float spriteScale, boolean useBaseZoom, float spriteAlpha) {
      if (useBaseZoom) {
         SpriteRenderer.draw(sprite, this.toScreenX(x), this.toScreenY(y), flip, 0.0F, spriteAlpha, this.zoomBase * this.zoom * spriteScale, this.zoomBase * this.zoom * spriteScale);
      } else {
         SpriteRenderer.draw(sprite, this.toScreenX(x), this.toScreenY(y), flip, 0.0F, spriteAlpha, this.zoom * spriteScale, this.zoom * spriteScale);
      }
   }

   /**
    * Places one dot per 1.5 dot widths of arc, skipping both ends where markers sit. A length of
    * 300 with width 10 gives count 20 and dots at t=0.05 to 0.9. Dots stop once t exceeds the
    * visible fraction.
    */
   public final void drawPathSegments(int sprite, int[] points, int offset, float length, float visible) {
      int count = (int)(length / (SpriteRenderer.getWidth(sprite) * 1.5F));

      for (int i = 1; i < count - 1; i++) {
         float t = (float)i / count;
         if (t > visible) {
            break;
         }

         float x = cubicBezier(t, points[offset + 0], points[offset + 2], points[offset + 4], points[offset + 6]);
         float y = cubicBezier(t, points[offset + 1], points[offset + 3], points[offset + 5], points[offset + 7]);
         // No dots in two horizontal gaps of the map
         if ((!(x > 322.5F) || !(x < 395.0F)) && (!(x > 1180.0F) || !(x < 1245.0F))) {
            this.drawSprite(sprite, x, y, false, 1.0F, false, 1.0F);
         }
      }
   }

   /**
    * cameraX maps to the horizontal center of the view, and map distances are multiplied by
    * zoomBase and zoom.
    */
   public final float toScreenX(float x) {
      return Counters.pendingCount * 0.5F + (x - this.cameraX) * this.zoomBase * this.zoom;
   }

   public final float toScreenY(float y) {
      return Counters.pendingLimit * 0.5F + (y - this.cameraY) * this.zoomBase * this.zoom;
   }

   /**
    * Keeps the camera half a view width inside the map. With pendingCount 800 and total zoom 2,
    * halfView is 200, so for maxX 1500 the result lies in 200 to 1300.
    */
   public final float clampX(float x) {
      float halfView = Counters.pendingCount * 0.5F / (this.zoom * this.zoomBase);
      if (x < halfView) {
         x = halfView;
      }

      return x > this.maxX - halfView ? this.maxX - halfView : x;
   }

   public final float clampY(float y) {
      float halfView = Counters.pendingLimit * 0.5F / (this.zoom * this.zoomBase);
      if (y < halfView) {
         y = halfView;
      }

      return y > this.maxY - halfView ? this.maxY - halfView : y;
   }

   public final float lerp(float from, float to, float t) {
      return (to - from) * t + from;
   }

   /**
    * Every state change restarts stateTime at 0, so each state's timers run from its own entry.
    */
   public final void setState(int state) {
      this.state = state;
      this.stateTime = 0.0F;
   }
}
