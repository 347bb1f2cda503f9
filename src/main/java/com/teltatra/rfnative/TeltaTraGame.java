/*
 * Bridges Android activity callbacks to a game loop whose state lives in static fields of the
 * pool, bootstrap and rflib classes. start must run first: it initializes the subsystems, polls
 * until ViewState reports initialized, and assigns the text lock and display that the key and draw
 * paths use. Key events append typed characters to pendingText while TextState.ready, and set or
 * clear bits in keyState through a keycode-to-mask table. onDraw consumes both once per frame: it
 * pushes keyState to InputState and flushes pendingText under the shared lock. Orientation is kept
 * in step by turning the listener's trimLevel bits into a requested orientation and by watching
 * display rotation.
 */
package com.teltatra.rfnative;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.teltatra.bootstrap.Bootstrap;
import com.teltatra.bootstrap.LookupTables;
import com.teltatra.bootstrap.ServiceLocator;
import com.teltatra.pool.Counters;
import com.teltatra.pool.FrameTimer;
import com.teltatra.pool.InputState;
import com.teltatra.pool.LifecycleComponent;
import com.teltatra.pool.TextState;
import com.teltatra.pool.TouchInput;
import com.teltatra.pool.ViewState;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.GLTextureManager;
import com.teltatra.rfnative.rflib.GlState;
import com.teltatra.rfnative.rflib.NativeLoader;
import com.teltatra.rfnative.rflib.android.AndroidEnv;
import com.teltatra.rfnative.rflib.threading.BackgroundRunner;
import com.teltatra.rfnative.rflib.threading.ConditionLock;

import java.util.ArrayList;
import java.util.List;

public class TeltaTraGame {
    /**
     * Taken from TextState.store in start; guards pendingText, which key callbacks append to and
     * onDraw drains.
     */
    ConditionLock textInput;

    String pendingText;
    /**
     * trimLevel most recently applied by updateOrientation; a listener value that differs from it
     * triggers another update.
     */
    int lastOrientationMask;
    boolean destroyed;
    /**
     * Starts at -1, which Display.getRotation never returns, so the first checkOrientationChanged
     * always reports a change.
     */
    int screenOrientation = -1;
    Display display;

    /**
     * Bitmask of mapped keys currently held: set in the key-down handlers, cleared in onKeyUp,
     * passed to InputState each frame.
     */
    private int keyState;

    static {
        // Runs when the class loads, so the native library is loaded before any instance method
        // runs.
        System.loadLibrary("rflib");
    }

	private int[] activeKeyMap = null;

	/**
	 * Scans a flat array of (keycode, mask) pairs, stepping by two; returns 0 when the key is
	 * absent, which callers treat as unmapped. The table is picked lazily as keyMapAlt.
	 */
	private int findKeyMask(int key) {
		if (activeKeyMap == null) {
			activeKeyMap = keyMapAlt;
        }

        int result = 0;
		for (int i = 0; i < activeKeyMap.length; i += 2) {
			if (activeKeyMap[i] == key) {
				result = activeKeyMap[i + 1];
				break;
			}
		}
		return result;
	}

	public void dispatchTouch(MotionEvent event, float scale) {
		int action = event.getAction();
		int index = event.getActionIndex();
		int p = event.getPointerId(index);

		// Masking removes the pointer-index bits that ACTION_POINTER_DOWN/UP carry. DOWN and UP
		// use the pointer at the action index; MOVE has no single pointer, so every pointer is
		// reported. Coordinates are multiplied by scale, e.g. x 200 at scale 0.5 becomes 100.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // 0
			TouchInput.press(p, event.getX(index) * scale, event.getY(index) * scale);
			break;

		case MotionEvent.ACTION_POINTER_DOWN: // 5
			TouchInput.press(p, event.getX(index) * scale, event.getY(index) * scale);
			break;

		case MotionEvent.ACTION_MOVE: // 2
			for (int i = 0; i < event.getPointerCount(); i++)
				TouchInput.move(event.getPointerId(i), event.getX(i) * scale, event.getY(i) * scale);
            break;

		case MotionEvent.ACTION_UP: // 1
			TouchInput.release(p, event.getX(index) * scale, event.getY(index) * scale);
			break;

		case MotionEvent.ACTION_POINTER_UP: // 6
			TouchInput.release(p, event.getX(index) * scale, event.getY(index) * scale);
			break;
		}
	}

	public boolean handleKeyCompat(int key, KeyEvent event) {
		// Text capture happens first; the default branch does not return, so a printable key is
		// appended and can still set a bit in keyState below.
		if (TextState.ready) {
			int modifiers = event.getMetaState() | 0;

			switch (key) {
			case KeyEvent.KEYCODE_DEL: {
				textInput.lock();

				// Backspace is delivered as the U+0008 control character inside the text stream
				// rather than as a separate event.
				int uc = 0x0008;
				String keyChar = new StringBuilder().appendCodePoint(uc).toString();

				pendingText += keyChar;
				textInput.unlock();
				return true;
			}

			case KeyEvent.KEYCODE_ENTER: {
				textInput.lock();

				pendingText += '\n';
				textInput.unlock();
				return true;
			}

			case KeyEvent.KEYCODE_META_LEFT:
			case KeyEvent.KEYCODE_META_RIGHT:
				return true;

			default: {
				int uc = event.getUnicodeChar(modifiers);
				String keyChar = new StringBuilder().appendCodePoint(uc).toString();

				textInput.lock();

				// getUnicodeChar returns 0 for keys that produce no character; those add nothing
				// to the text.
				if (uc != 0)
					pendingText += keyChar;

				textInput.unlock();
            }
			}
		}

		int mask = findKeyMask(key);
		if (mask != 0) {
			keyState |= mask;
			return true;
		}
		return false;
	}

    private int[] keyMapDefault = new int[]{
		KeyEvent.KEYCODE_MENU, 0x0800,		// MENU
		KeyEvent.KEYCODE_DPAD_CENTER, 0x00020000,	// CENTER
        KeyEvent.KEYCODE_DPAD_LEFT, 0x0040,	// LEFT
        KeyEvent.KEYCODE_DPAD_RIGHT, 0x0020,	// RIGHT
        KeyEvent.KEYCODE_DPAD_UP, 0x0008,	// UP
        KeyEvent.KEYCODE_DPAD_DOWN, 0x0010,	// DOWN
        KeyEvent.KEYCODE_MEDIA_REWIND, 0x10000,
        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0x00000001,
        KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, 0x00000002,
        KeyEvent.KEYCODE_BACK, 0x00008000,
	};

    /**
     * Same (keycode, mask) pair layout as keyMapDefault, with the masks bound to different keys;
     * findKeyMask reads this table.
     */
    private int[] keyMapAlt = new int[]{
		KeyEvent.KEYCODE_MENU, 0x0800,		// MENU
		KeyEvent.KEYCODE_BUTTON_Y, 0x00020000,
        KeyEvent.KEYCODE_DPAD_DOWN, 0x0040,
        KeyEvent.KEYCODE_DPAD_UP, 0x0020,
        KeyEvent.KEYCODE_DPAD_LEFT, 0x0008,
        KeyEvent.KEYCODE_DPAD_RIGHT, 0x0010,
        KeyEvent.KEYCODE_BUTTON_X, 0x10000,
        KeyEvent.KEYCODE_BUTTON_A, 0x00000001,
        KeyEvent.KEYCODE_BUTTON_B, 0x00000002,
        KeyEvent.KEYCODE_BUTTON_R1, 0x00008000,
	};

    public void resume(boolean screenChanged) {
        // Recreated on every resume, not just once in start.
        AndroidEnv.instance = AndroidEnv.create();
	    if (screenChanged)
			Display2.scheduleUpdate();

        ViewState.listener.resume();

        // A rotation while paused makes the current listener dispose.
        if (checkOrientationChanged(ViewState.listener)) {
            ViewState.listener.onDispose();
        }

        // Replays a result stored on MainActivity while the game was not running.
        fireActivityResult();
    }

    public void onPause() {
        ViewState.listener.pause();
        if (!Display2.isReady())
            Display2.cancelRequested = true;
    }

	public boolean isDestroyed() {
		return destroyed;
	}

	public void updateOrientation() {
        LifecycleComponent current = ViewState.listener;
        if (current != null) {
            int trimLevel = current.trimLevel;
            // bits 1/2: portrait and reverse portrait, bits 4/8: landscape and reverse landscape
            boolean anyPortrait = (trimLevel & 3) != 0;
            boolean anyLandscape = (trimLevel & 0xc) != 0;
            if (anyPortrait && anyLandscape) {
                trimLevel = 15;
                current.setTrimLevel(trimLevel);
                MainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                android.util.Log.w("RFLib.TeltaTraGame", "setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR )");
            }
            else if ((trimLevel & 4) != 0 && (trimLevel & 8) != 0) {
                MainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                android.util.Log.w("RFLib.TeltaTraGame", "setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE )");
            }
            else if ((trimLevel & 1) != 0 && (trimLevel & 2) != 0) {
                MainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                android.util.Log.w("RFLib.TeltaTraGame", "setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT )");
            }
            else if ((trimLevel & 1) != 0) {
                MainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                android.util.Log.w("RFLib.TeltaTraGame", "setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT )");
            }
            else if ((trimLevel & 2) != 0) {
                MainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                android.util.Log.w("RFLib.TeltaTraGame", "setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT )");
            }
            else if ((trimLevel & 4) != 0) {
                MainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                android.util.Log.w("RFLib.TeltaTraGame", "setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE )");
            }
            else if ((trimLevel & 8) != 0) {
                MainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                android.util.Log.w("RFLib.TeltaTraGame", "setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE )");
            }
            lastOrientationMask = trimLevel;
        }
    }

	public void fireActivityResult() {
		// The result is cleared after delivery, so calls from both start and resume hand it out
		// only once.
		if (MainActivity.instance.hasResult) {
            onActivityResult(MainActivity.instance.requestCode, MainActivity.instance.resultCode, MainActivity.instance.resultData);
			MainActivity.instance.clearResult();
			android.util.Log.w("RFLib.TeltaTraGame", "fireActivityResult");
        }
	}

	public boolean handleKeyWithCharMap(int key, KeyEvent event) {
		if (TextState.ready) {
			int deviceId = event.getDeviceId();
			KeyCharacterMap kcMap = event.getKeyCharacterMap();
			int kbType = kcMap.getKeyboardType();
			int modifiers = event.getMetaState() | 0;

			switch (key) {
			case KeyEvent.KEYCODE_DEL: {
				textInput.lock();

				char uc = 0x0008;
				String keyChar = Character.toString(uc);

				pendingText += keyChar;
				textInput.unlock();
				return true;
			}

			case KeyEvent.KEYCODE_ENTER: {
				textInput.lock();

				pendingText += '\n';
				textInput.unlock();
				return true;
			}

			case KeyEvent.KEYCODE_META_LEFT:
			case KeyEvent.KEYCODE_META_RIGHT:
				return true;

			default: {
				// Same flow as handleKeyCompat but reads the character map. The mask drops the
				// COMBINING_ACCENT flag bit, so a dead key yields the accent's code point instead
				// of a negative value.
				int uc = kcMap.get(key, modifiers) & KeyCharacterMap.COMBINING_ACCENT_MASK;
				String keyChar = new StringBuilder().appendCodePoint(uc).toString();

				textInput.lock();

				if (uc != 0)
					pendingText += keyChar;

				textInput.unlock();
            }
			}
		}

		int mask = findKeyMask(key);

		if (mask != 0) {
			keyState |= mask;
			return true;
		}
		return false;
	}

    public boolean checkOrientationChanged(LifecycleComponent state) {
        boolean changed = false;
        // Reapplies the requested orientation first when the listener's trimLevel changed since
        // the last update.
        if (state.trimLevel != lastOrientationMask)
            updateOrientation();
        int newOrientation = display.getRotation();
        // Returns true only for a rotation change; the new rotation is turned into a level through
        // MainActivity.resolveOrientation and stored in pendingLevel.
        if (newOrientation != screenOrientation) {
            changed = true;
            state.pendingLevel = MainActivity.instance.resolveOrientation(newOrientation);
            screenOrientation = newOrientation;
            android.util.Log.w("RFLib.TeltaTraGame", "new orientation: " + newOrientation);
        }
        return changed;
    }

    public void start(int colorFormat) {
        AndroidEnv.instance = AndroidEnv.create();

		// Marks the calling thread as the main thread; onDraw sets it again each frame.
		BackgroundRunner.mainThread = Thread.currentThread();
		Counters.pendingCount = GlState.viewWidth;
		Counters.pendingLimit = GlState.viewHeight;

        LookupTables.initTables(colorFormat);

		Bootstrap.initAll();
		NativeLoader.initialize();
		ViewState.initialize();

        // keep looping until something gets stuffed in
        while (!ViewState.initialized) {
            // Polls every 10 ms; an interruption is only printed and polling continues.
            ViewState.start();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Must happen before any key handler or onDraw runs, since both lock this object.
        textInput = TextState.store;

        display = MainActivity.instance.getWindowManager().getDefaultDisplay();

		LifecycleComponent service = ServiceLocator.getService();
		// Seeding with the service's trimLevel skips updateOrientation in the next call; that call
		// still records the rotation because screenOrientation starts at -1.
		lastOrientationMask = service.trimLevel;
		checkOrientationChanged(service);

		ViewState.setListener(service);
		fireActivityResult();
    }

	public List<ActivityResultListener> activityResultListeners = new ArrayList<ActivityResultListener>();

	public void onActivityResult(int request, int result, Intent data) {
		android.util.Log.w("RFLib.TeltaTraGame", "onActivityResult: " + request + " - " + result + " - " + data);
		for (ActivityResultListener listener : activityResultListeners) {
			listener.onActivityResult(request, result, data);
		}
	}

	public void onDestroy() {
		ViewState.pause();

		// Repeated calls still run ViewState.pause each time; only the flag is one-shot.
		if (!destroyed) {
			destroyed = true;
		}
	}

	public void onDraw() {
		BackgroundRunner.mainThread = Thread.currentThread();
		GlState.beginFrame();

        int frames = FrameTimer.frameCount;
        // Rotation is polled only on frames 0, 8, 16 and so on.
        if ((frames & 7) == 0) {
        	LifecycleComponent state = ViewState.listener;
            boolean rotated = checkOrientationChanged(state);
            if (rotated) {
                ViewState.listener.onDispose();
            }
        }
        GLTextureManager current = Display2.getRenderer();
        current.update();

        ViewState.start();

        InputState.advance(keyState, 0);

        // Keyboard visibility is changed only when TextState flags a change; clearing dirty
        // afterwards keeps it from being toggled every frame.
        if (TextState.dirty) {
            MainActivity.instance.setKeyboardVisible(TextState.ready);
        }

		TextState.dirty = false;

		// Swapping in an empty string under the lock hands each typed character to TextState once,
		// even when key callbacks run on another thread.
		textInput.lock();
		TextState.setTextIfEnabled(pendingText);
		pendingText = "";
		textInput.unlock();

		ViewState.dispose();

		// stopped is set only around releasing display resources and the low-memory handling while
		// the activity is inactive.
		if (!MainActivity.instance.isActive()) {
			ViewState.stopped = true;
			Display2.releaseAll();
			ViewState.onLowMemory();
			ViewState.stopped = false;
        }

        // Catches trimLevel changes made during this frame's update without waiting for the next
        // eighth frame.
        if (ViewState.listener.trimLevel != lastOrientationMask) {
            if (checkOrientationChanged(ViewState.listener)) {
                ViewState.listener.onDispose();
            }
        }

        if (ViewState.ready)
        	MainActivity.exit();
    }

	public boolean onKeyDown(int key, KeyEvent event) {
		// Every key except the three volume keys sets extraFlags.
		if (key != KeyEvent.KEYCODE_VOLUME_DOWN && key != KeyEvent.KEYCODE_VOLUME_UP && key != KeyEvent.KEYCODE_VOLUME_MUTE)
			InputState.extraFlags = 1;

        // Devices at Honeycomb (API 11) or later use the KeyCharacterMap path; older ones use
        // KeyEvent.getUnicodeChar.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? handleKeyWithCharMap(key, event) : handleKeyCompat(key, event);
	}

	public boolean onKeyMultiple(int key, int count, KeyEvent event) {
		if (TextState.ready) {
			int modifiers = event.getMetaState() | 0;
			// A KEYCODE_UNKNOWN multiple event carries a whole string in getCharacters, which is
			// appended as is; the event is never reported as handled.
			if (key == KeyEvent.KEYCODE_UNKNOWN) {
				textInput.lock();

				String keyChar = event.getCharacters();

				pendingText += keyChar;
				textInput.unlock();
			}
		}

		return false;
	}

	public boolean onKeyUp(int key, KeyEvent event) {
		int mask = findKeyMask(key);
		if (mask != 0) {
			// Only clears the mask bits; key-up adds no text. E.g. DPAD_UP sets 0x0020 on down and
			// clears it here.
			keyState &= ~mask;
			return true;
		}
		return false;
	}

	public void onLowMemory() {
		ViewState.handleMemoryWarning();
	}
}
