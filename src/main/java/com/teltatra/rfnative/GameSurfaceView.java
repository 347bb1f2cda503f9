/*
 * Serves as both a GLSurfaceView and its own renderer, driving a TeltaTraGame through a state
 * machine that advances once per frame on the GL thread. The constructor picks an EncodingProfile
 * from the display's short and long sides and, if that profile does not fit, shrinks the surface
 * by the profile's fitScale. onDrawFrame moves mState from waiting, through loading, to running,
 * creating or resuming the game along the way. Instead, it only clears the screen while the view
 * is paused, hidden or unfocused, in a layout pass, just resized, or in an orientation that
 * trimLevel rejects. UI-thread lifecycle, window, key and touch callbacks share paused, mState and
 * the flip flags with the renderer.
 */
package com.teltatra.rfnative;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.teltatra.bootstrap.ProfileSelector;
import com.teltatra.bootstrap.ServiceLocator;
import com.teltatra.pool.Counters;
import com.teltatra.pool.ViewState;
import com.teltatra.effects.scene.EncodingProfile;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.GlState;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    public GameSurfaceView(Context context)
    {
        super(context);

        DisplayMetrics metrics = new DisplayMetrics();

        if(Build.VERSION.SDK_INT >= 19)
        {
            // On API level 19 and above, use the real display metrics to
            // determine the screen size.
            MainActivity.instance.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        }
        else
        {
            MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        // Default to the physical display metrics.
        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;

        // Taking the short and long sides makes the profile choice independent of orientation:
        // 1080x1920 and 1920x1080 both give 1080 and 1920.
        int displayMinSize = displayWidth < displayHeight ? displayWidth : displayHeight;
        int displayMaxSize = displayWidth < displayHeight ? displayHeight : displayWidth;

        screenGroup = ProfileSelector.selectProfile(ServiceLocator.getFactory(), displayMinSize, displayMaxSize);

        Log.d("RFLib.RFGLView", "ScreenGroup chosen: " + screenGroup.label);

        // If the screen group didn't fit the physical display, scale the surface size by the screen group's scale.
        if(!screenGroup.fits(displayMinSize, displayMaxSize))
        {
            // Kept in a field because onTouchEvent passes it to the game. For example, a scale of
            // 0.5 on 1080x1920 gives a 540x960 surface.
            displayScale = screenGroup.fitScale(displayMinSize, displayMaxSize);

            int scaledWidth = (int)(displayWidth * displayScale);
            int scaledHeight = (int)(displayHeight * displayScale);

            // The int casts truncate, so a scale near 1 can leave both sizes unchanged. No fixed
            // size is set then, and fixedWidth stays 0, which turns off the buffer flip in
            // onDrawFrame.
            if(scaledWidth != displayWidth || scaledHeight != displayHeight)
            {
                Log.d("RFLib.RFGLView", "ScreenGroup did not fit '" + displayWidth + "x" + displayHeight +
                        "', scaling by " + displayScale + " = '" + scaledWidth + "x" + scaledHeight + "'");

                setFixedSize(scaledWidth, scaledHeight);
            }
        }

        getHolder().setFormat(PixelFormat.RGB_888);

        // Must come before setRenderer, because GLSurfaceView rejects a client-version change once
        // a renderer is set.
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    private void clearScreen()
    {
        GlState.setClearColor(0);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    final void setFixedSize(int width, int height)
    {
        // Remembered so that onDrawFrame can ask for the same surface with width and height
        // swapped.
        fixedWidth = width;
        fixedHeight = height;

        getHolder().setFixedSize(width, height);
    }

    public void resumeRendering()
    {
        resumeIfReady();
    }

    void resumeIfReady()
    {
        // Restarts the render thread only from the paused or waiting states, and only when
        // isVisibleAndFocused allows it.
        if (isVisibleAndFocused() && (mState == STATE_PAUSED || mState == STATE_LOADING_WAIT))
        {
            Log.d("RFLib.RFGLView", "RFGLView.onResume()");

            super.onResume();
        }
    }

    public boolean isVisibleAndFocused()
    {
        // Once RUNNING, losing window focus alone does not stop drawing. The view must still be
        // unpaused and visible.
        return !paused && getWindowVisibility() == VISIBLE && (MainActivity.instance.hasWindowFocus() || mState == STATE_RUNNING);
    }

    // Orientation bits: 0xc for landscape, 3 for portrait.
    boolean isDeviceOrientationSupported()
    {
        boolean result = true;

        // Any orientation is accepted when there is no listener or when pendingCount equals
        // pendingLimit. Otherwise the comparison between the two picks which trimLevel bits are
        // tested.
        if (ViewState.listener != null && Counters.pendingCount != Counters.pendingLimit)
        {
            if (Counters.pendingCount > Counters.pendingLimit)
            { result = (ViewState.listener.trimLevel & 0xc) != 0; }
            else
            { result = (ViewState.listener.trimLevel & 3) != 0; }
        }

        return result;
    }

    boolean isViewOrientationSupported()
    {
        boolean result = true;

        if (ViewState.listener != null)
        {
            int actualWidth = getWidth();
            int actualHeight = getHeight();

            // A square view is always accepted.
            if (actualWidth != actualHeight)
            {
                if (actualWidth > actualHeight)
                { result = (ViewState.listener.trimLevel & 0xc) != 0; }
                else
                { result = (ViewState.listener.trimLevel & 3) != 0; }
            }
        }

        return result;
    }

    public void onDestroy()
    {
        // Skips a game that was never created or already destroyed, so onDestroy reaches it at
        // most once through this path.
        if (game == null || game.isDestroyed())
        { return; }

        game.onDestroy();
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        final boolean deviceOrientationSupported = isDeviceOrientationSupported();
        final boolean viewOrientationSupported = isViewOrientationSupported();

        final boolean orientationSupported = deviceOrientationSupported && viewOrientationSupported;
        final boolean visibleAndFocused = isVisibleAndFocused();

        // Suspend the game when the application loses the top slot.
        if (visibleAndFocused && orientationSupported && !surfaceChanged && !inLayout && mState != STATE_EXITING && !flipPending)
        {
            switch (mState)
            {
                case STATE_PAUSED:
                case STATE_LOADING_WAIT:
                    clearScreen();

                    // PAUSED takes two eligible frames to reach LOADING: the first moves to
                    // LOADING_WAIT and asks for the loading view, the next moves to LOADING. The
                    // screen is cleared on each.
                    if (mState == STATE_PAUSED)
                    {
                        Log.d("RFLib.RFGLView", "mState == STATE_LOADING_WAIT");

                        mState = STATE_LOADING_WAIT;

                        if (!MainActivity.instance.isLoadingViewShown())
                        {
                            // Posted to the UI thread because this code runs on the GL thread.
                            MainActivity.instance.runOnUiThread(new Runnable()
                            {
                                public void run()
                                { MainActivity.instance.showLoadingView(); }
                            });
                        }

                    }
                    else if (mState == STATE_LOADING_WAIT)
                    {
                        // Reset so that the LOADING state resumes the existing game once.
                        gameResumed = false;
                        mState = STATE_LOADING;

                        Log.d("RFLib.RFGLView", "mState == STATE_LOADING");
                    }

                    break;
                case STATE_LOADING:
                    clearScreen();

                    if (game == null)
                    {
                        // The frame that creates the game leaves gameResumed false, so it skips
                        // the resume block and goes straight to RUNNING unless paused.
                        game = new TeltaTraGame();
                        game.start(screenGroup.key);

                        Log.d("RFLib.RFGLView", "mGame onCreate");
                        gameResumed = false;
                    }
                    else if (!gameResumed)
                    {
                        // Only tell the game to resume if it has not already been done.
                        game.resume(surfaceFresh);
                        // True only for the first resume after onSurfaceCreated, and consumed
                        // here.
                        surfaceFresh = false;

                        Log.d("RFLib.RFGLView", "mGame resume.");
                        gameResumed = true;
                    }

                    // After a resume, every LOADING frame calls ViewState.start and stops at the
                    // break until Display2.isReady. gameResumed stays true meanwhile, so resume is
                    // not called twice.
                    if (gameResumed)
                    {
                        ViewState.start();

                        clearScreen();

                        if (!Display2.isReady())
                        { break; }

                        gameResumed = false;
                    }

                    // Start running the game unless it is paused.
                    if (!paused)
                    {
                        mState = STATE_RUNNING;

                        Log.d("RFLib.RFGLView", "mState == STATE_RUNNING");
                    }

                    break;
                case STATE_RUNNING:
                default:
                    if (mState == STATE_RUNNING && !paused)
                    {
                        clearScreen();
                        game.onDraw();

                        // Once the game reports itself destroyed, EXITING is set. The outer
                        // condition excludes that state, so later frames only clear the screen.
                        if (game.isDestroyed())
                        {
                            mState = STATE_EXITING;

                            Log.d("RFLib.RFGLView", "mState == STATE_EXITING");

                            game.onDestroy();
                            MainActivity.exit();
                        }
                    }

                    // Checked on every running frame, and the hide is posted to the UI thread
                    // whenever the view is still shown.
                    if (MainActivity.instance.isLoadingViewShown())
                    {
                        MainActivity.instance.runOnUiThread(new Runnable()
                        {
                            public void run()
                            { MainActivity.instance.hideLoadingView(); }
                        });
                    }

                    break;
            }
        }
        else
        {
            clearScreen();

            // Happens once per resize. A fixed 540x960 surface is requested as 960x540, and
            // flipPending blocks repeats until onSurfaceChanged clears it. This needs fixedWidth
            // to be non-zero, meaning the constructor or an earlier flip set a size.
            if(!orientationSupported && ViewState.listener != null && fixedWidth != 0 && !flipPending)
            {
                Log.d("RFLib.RFGLView", "flipping buffer:  - " + Counters.pendingCount + "x" + Counters.pendingLimit);

                flipPending = true;
                MainActivity.instance.runOnUiThread(new Runnable()
                {
                    public void run()
                    { setFixedSize(fixedHeight, fixedWidth); }
                });
            }

            // Consumed here, so exactly one cleared frame follows each onSurfaceChanged before the
            // state machine runs again.
            if (surfaceChanged)
            {
                surfaceChanged = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The key counts as consumed in every state except RUNNING, where the game decides. game
        // can only be null outside RUNNING.
        return mState != STATE_RUNNING || game.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    { return true; }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    { return mState != STATE_RUNNING || (mState <= STATE_LOADING || game.onKeyMultiple(keyCode, repeatCount, event)); }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    { return mState <= STATE_LOADING || game == null || game.onKeyUp(keyCode, event); }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // True only during a layout pass that changed the bounds. onDrawFrame reads it from the GL
        // thread.
        inLayout = changed;

        super.onLayout(changed, left, top, right, bottom);

        inLayout = false;
    }

    public void onLowMemory()
    { if (game != null) { game.onLowMemory(); } }

    @Override
    public void onPause()
    {
        // super.onPause pauses the render thread before the game is told to pause.
        super.onPause();

        // Stops a repeated pause, or an exiting game, from reaching game.onPause and from
        // overwriting the state.
        if (mState != STATE_PAUSED && mState != STATE_LOADING_WAIT && mState != STATE_EXITING)
        {
            if (game != null)
            { game.onPause(); }

            mState = STATE_PAUSED;

            Log.d("RFLib.RFGLView", "state == STATE_PAUSED");
        }

        // Set even when the state was left alone, so onDrawFrame stops advancing the state
        // machine.
        paused = true;
    }

    @Override
    public void onResume()
    {
        // Cleared before resumeIfReady, which checks it through isVisibleAndFocused.
        paused = false;

        if (mState == STATE_PAUSED || mState == STATE_LOADING_WAIT)
        {
            resumeIfReady();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        Display2.resize(width, height);

        Log.d("RFLib.RFGLRenderer", "handleSurfaceChanged: " + width + "x" + height + " - device: " + Counters.pendingCount + "x" + Counters.pendingLimit);

        // The next frame is only cleared. flipPending is released because the requested size
        // change has arrived.
        surfaceChanged = true;
        flipPending = false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // Tells the next game.resume that a new surface was created.
        surfaceFresh = true;

        Log.d("RFLib.RFGLRenderer", "onSurfaceCreated");

        Display2.init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches are dropped outside RUNNING but always reported as consumed. displayScale lets
        // the game map scaled coordinates.
        if (mState == STATE_RUNNING)
        { game.dispatchTouch(event, (float)displayScale); }

        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == VISIBLE)
        { resumeIfReady(); }
    }

    /**
     * Null until the first LOADING frame creates it.
     */
    public TeltaTraGame game;

    private boolean paused, inLayout, surfaceChanged;

    private EncodingProfile screenGroup;
    /**
     * Starting in LOADING_WAIT means the first eligible frame goes straight to LOADING, without
     * the PAUSED step that shows the loading view.
     */
    private int mState = STATE_LOADING_WAIT;

    private double displayScale = 1.0;
    /**
     * A value of 0 means no fixed size was ever set, which disables the orientation flip.
     */
    int fixedWidth = 0, fixedHeight = 0;

    private boolean surfaceFresh = true;
    private boolean gameResumed = false;
    private boolean flipPending = false;

    /**
     * The order matters: key handlers compare mState <= STATE_LOADING to mean the waiting or
     * loading states.
     */
    static final int STATE_LOADING_WAIT = 0, STATE_LOADING = 1, STATE_RUNNING = 2, STATE_PAUSED = 3, STATE_EXITING = 4;
}
