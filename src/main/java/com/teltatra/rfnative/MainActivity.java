/*
 * Hosts a full-screen game surface inside a RelativeLayout and passes Android lifecycle events to
 * the game view and to registered listeners. The static instance is set in onCreate and used by
 * the view helpers, which post their work to the UI thread. attachView and detachView keep an
 * overlay count; while it is above zero, the game view is hidden and a scheduled task draws game
 * frames every 40 ms. Activity results are stored in public fields for polling and also passed to
 * listeners. exit, onRetainNonConfigurationInstance and onDestroy share static flags that decide
 * whether a destroy tears the game down or ends the process.
 */
package com.teltatra.rfnative;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.teltatra.pool.TextState;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AppInitializer;

/**
 * An activity that holds a {@link com.teltatra.rfnative.GameSurfaceView}.
 */
public class MainActivity extends Activity {
    /**
     * Set by onRetainNonConfigurationInstance so that the next onDestroy skips teardown; onDestroy
     * clears it again.
     */
    private static boolean configChanging = false;
    /** Global reference to the single instance of Activity. */
    public static MainActivity instance;

    /** Whether the soft keyboard was last requested to be visible. */
    public static boolean keyboardVisible = false;

    /**
     * Posts through the static instance, so onCreate must have run first; the exiting guard lets
     * only the first call finish the activity, and onDestroy then sees exiting and calls
     * System.exit(0).
     */
    public static void exit() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!exiting) {
                    exiting = true;
                    instance.finish();
                }
            }
        });
    }
    /**
     * Also read by onCreate, which finishes a new instance at once if an exit has already begun.
     */
    static boolean exiting;

    /**
     * Runs the overlay frame task away from the UI thread.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    ScheduledFuture<?> frameTask;
    
    final synchronized void drawFrame() {
        // A run that started before detachView cancelled the task can still arrive here; both
        // methods lock this activity, so such a run skips drawing once the cancel is done.
        if (!frameTask.isCancelled()) {
            gameView.game.onDraw();
        }
    }
    
    /**
     * Number of overlay views now attached; 0 means the game view is visible and drawn normally.
     */
    private int overlayCount = 0;
    
    
    
    final synchronized void attachView(View view, boolean becomeOverlay) {
        if (becomeOverlay) {
            // Only the first overlay hides the game view and starts the frame task; later overlays
            // just raise the count, so two overlays give a count of 2 and still one task.
            if (overlayCount == 0) {
                gameView.setVisibility(View.INVISIBLE);
                final Runnable frameRunner = new Runnable() {
                    @Override
                    public void run() {
                        drawFrame();
                    }
                };
                
                // Frames run on the scheduler thread with a 40 ms initial delay and a 40 ms
                // period, about 25 per second, while the surface itself is hidden.
                frameTask = scheduler.scheduleAtFixedRate(frameRunner, 40, 40, TimeUnit.MILLISECONDS);
            }
            overlayCount++;
        }
        rootLayout.addView(view);
        // bringToFront keeps the new view above the game view and above views added earlier.
        view.bringToFront();
    }
    
    
    final synchronized void detachView(View loadingView, boolean isOverlay) {
        if (isOverlay) {
            overlayCount--;
            // Only the last overlay to leave cancels the task and shows the game view again;
            // cancel(false) lets a draw already in progress finish.
            if (overlayCount == 0) {
                frameTask.cancel(false);
                gameView.setVisibility(View.VISIBLE);
            }
        }
        rootLayout.removeView(loadingView);
    }
    
    /**
     * Posts to the UI thread, so it can be called from any thread; the view is added later, not
     * before this method returns.
     */
    public void showView(final View view, final boolean overlay) {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.instance.attachView(view, overlay);
            }
        });
    }
    
    public void addView(View view) {
        showView(view, false);
    }

    public void hideView(final View view, final boolean overlay) {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.instance.detachView(view, overlay);
            }
        });
    }

    public void removeView(View view) {
        hideView(view, false);
    }

    /**
     * Locked by addListener and by the lifecycle loops that synchronize on it, so listeners can be
     * registered while events are being dispatched.
     */
    private List<ActivityLifecycleListener> listeners = new ArrayList<ActivityLifecycleListener>();
    
    public void addListener(ActivityLifecycleListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    InputMethodManager inputMethodManager;
    public void setKeyboardVisible(boolean visible) {
        // toggleSoftInput flips the current state, so the keyboard is hidden first; the toggle
        // then always ends with the keyboard shown.
        if (visible) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.instance.inputMethodManager.hideSoftInputFromWindow(MainActivity.instance.rootLayout.getWindowToken(), 0);
                    MainActivity.instance.inputMethodManager.toggleSoftInput(0, 0);
                }
            });
        } else {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.instance.inputMethodManager.hideSoftInputFromWindow(MainActivity.instance.rootLayout.getWindowToken(), 0);
                }
            });
        }
        // Set at once on the calling thread, before the posted runnable runs, so it records the
        // last request rather than what is on screen.
        keyboardVisible = visible;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void applyFullscreen() {

        // API 19 and later get sticky immersive mode, which hides both system bars and lays out
        // behind them; API 11 to 18 only dim the bars; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        
    }

    /**
     * Holds the last result from onActivityResult so it can be polled; hasResult stays true until
     * clearResult is called.
     */
    public int requestCode, resultCode;
    public Intent resultData;
    public boolean hasResult;

    public void clearResult() {
        requestCode = resultCode = 0;
        resultData = null;
        hasResult = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.resultData = data;
        this.hasResult = true;

        final Intent result = data;

        Log.w("RFLib.MainActivity", "onActivityResult: " + requestCode + " - " + resultCode + " - " + data);
        // Listeners receive the same intent that was stored in resultData.
        for (ActivityLifecycleListener listener : this.listeners) {
            listener.onActivityResult(this, requestCode, resultCode, result);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back handling happens only if a
        // listener does it.
        synchronized (listeners) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onBackPressed(this);
            }
        }
    }

    private View loadingView;
    public RelativeLayout rootLayout;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyFullscreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the exiting check, so it runs on every creation,
        // including one that finishes at once.
        AppInitializer.init(this);

        super.onCreate(savedInstanceState);

        // Once exit has begun the process is about to end, so the new instance finishes without
        // becoming instance.
        if (exiting) {
            Log.w("RFLib", "onCreate called after we already System.exit(0)");
            finish();
            return;
        }

        instance = this;
        
        // Locked to sensor landscape; resolveOrientation computes other values but does not apply
        // them here.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // lock volume to music
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Turn off the window's title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        applyFullscreen();
  

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // If expansion files are enabled and fail to load, the activity finishes before any views
        // exist, leaving gameView and rootLayout null, which the null checks in the lifecycle
        // methods allow for.
        if (ApkExpansionHelper.isEnabled() && !ApkExpansionHelper.loadExpansion()) {
            finish();
            return;
        }
        gameView = new GameSurfaceView(this);
        gameView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gameView.requestFocus();
        gameView.setFocusableInTouchMode(true);


        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setGravity(Gravity.CENTER);
        // The game view is added first, so the loading view and views from showView stack above
        // it.
        rootLayout.addView(gameView);
        setContentView(rootLayout);

        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(loadingParams);

        // The old loading view is still null here, so setLoadingView only stores the bar, and
        // showLoadingView then attaches it.
        setLoadingView(progressBar);
        showLoadingView();
    }
    
    private boolean loadingViewAttached;
    
    public void showLoadingView() {
        // The parent check keeps the same view from being added to rootLayout twice.
        if (loadingView != null && rootLayout != null && loadingView.getParent() != rootLayout) {
            rootLayout.addView(loadingView);
            loadingViewAttached = true;
        }
    }
    
    public void hideLoadingView() {
        if (loadingView != null && rootLayout != null) {
            rootLayout.removeView(loadingView);
            loadingViewAttached = false;
        }
    }
    
    public void setLoadingView(View loadingView) {
        // If the current loading view is on screen, the replacement takes its place; otherwise the
        // new view is only stored until showLoadingView.
        if (this.loadingView != null && rootLayout != null && this.loadingView.getParent() == rootLayout) {
            rootLayout.removeView(this.loadingView);
            if (loadingView != null) {
                rootLayout.addView(loadingView);
            }
        }
        this.loadingView = loadingView;
    }
    
    /**
     * Reflects only the calls to show and hide; setLoadingView does not change it.
     */
    public boolean isLoadingViewShown() {
        return loadingViewAttached;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroy caused by a configuration change keeps the game and listeners alive for the
        // new instance.
        if (configChanging) {
            configChanging = false;
        } else {
            if (exiting) {
                // System.exit(0) ends the process here, so the game view and listeners are never
                // told about this destroy.
                System.exit(0);
            }
            if (gameView != null) {
                gameView.onDestroy();
            }
            synchronized (listeners) {
                for (ActivityLifecycleListener listener : listeners) {
                    listener.onDestroy(this);
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        if (gameView != null) {
            gameView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read through isActive; set before the game view and listeners are notified.
        pendingFlag = true;
        TextState.markDirty();

        if (gameView != null) {
            gameView.onPause();
        }
        synchronized (listeners) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onPause(this);
            }
        }
    }

    public GameSurfaceView gameView;

    private AudioManager audioManager;
    
    public AudioManager getAudioManager() {
        // Created on first use and reused after that.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        pendingFlag = false;

        // Expansion files are checked on every resume as well as in onCreate; a failed load
        // finishes the activity before the game view resumes.
        if (ApkExpansionHelper.isEnabled() && !ApkExpansionHelper.loadExpansion()) {
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (gameView != null) {
            gameView.onResume();
        }

        synchronized (listeners) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onResume(this);
            }
        }
        applyFullscreen();
    }

    /**
     * Returns the activity itself as the retained object; the flag set here makes the next
     * onDestroy skip teardown.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        configChanging = true;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        synchronized (listeners) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onStart(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        synchronized (listeners) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onStop(this);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Rendering resumes, and fullscreen flags are applied again, only when focus is regained;
        // losing focus does nothing here.
        if (gameView != null && hasFocus) {
            gameView.resumeRendering();
            applyFullscreen();
        }
    }

    public boolean hasOverlays() {
        return overlayCount > 0;
    }
    
    private boolean pendingFlag = false;

    /**
     * False between onPause and onResume; frames drawn then come from the overlay scheduler.
     */
    public boolean isActive() {
        return !pendingFlag;
    }
    
    /**
     * Maps the library orientation code to an Android value, starting from 1, and picks one of two
     * tables by comparing the requested code with the display's current shape.
     */
    public int resolveOrientation(int libOrientation) {
        int androidOrientation = 1;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // the mapping flips when the display's current shape does not match the requested one
        if (((libOrientation != 0 && libOrientation != 2) || height <= width)
                && ((libOrientation != 1 && libOrientation != 3) || width <= height)) {
            // Used for codes 0 and 2 on a wide display, for 1 and 3 on a tall one, and for any
            // other code: code 0 on 1920x1080 gives 4, and an unknown code such as 7 also gives 4.
            switch (libOrientation) {
                case 0:
                    androidOrientation = 4;
                    break;
                case 1:
                    break;
                case 2:
                    androidOrientation = 8;
                    break;
                case 3:
                    androidOrientation = 2;
                    break;
                default:
                    Log.w("RFLib.MainActivity", "Unknown screen orientation. Defaulting to landscape.");
                    androidOrientation = 4;
                    break;
            }
        } else {
            // Used when the shape does not match: code 0 on 1080x1920 keeps 1, and code 1 on
            // 1920x1080 gives 4.
            switch (libOrientation) {
                case 0:
                    break;
                case 1:
                    androidOrientation = 4;
                    break;
                case 2:
                    androidOrientation = 2;
                    break;
                case 3:
                    androidOrientation = 8;
                    break;
                default:
                    Log.w("RFLib.MainActivity", "Unknown screen orientation. Defaulting to portrait.");
                    break;
            }
        }
        
        return androidOrientation;
    }
    
    
    /**
     * Synchronized so that callers open assets one at a time; reads from expansion files when they
     * are enabled and otherwise from the APK assets.
     */
    public synchronized InputStream openAsset(String filename) throws IOException {
        if (ApkExpansionHelper.isEnabled()) {
            return ApkExpansionHelper.openReadAsset(filename);
        } else {
            return getAssets().open(filename);
        }
    }

    public synchronized AssetFileDescriptor openAssetFd(String filename) throws IOException {
        if (ApkExpansionHelper.isEnabled()) {
            return ApkExpansionHelper.openReadAssetFd(filename);
        } else {
            return getAssets().openFd(filename);
        }
    }
}
