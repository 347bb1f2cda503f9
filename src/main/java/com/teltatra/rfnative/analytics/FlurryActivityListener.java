/*
 * Lifecycle listener whose only callback with a body is onDestroy, which passes the destroyed
 * activity to f.am. Every other lifecycle and activity-result callback is overridden with an empty
 * body, so those events are ignored.
 */
package com.teltatra.rfnative.analytics;

import android.app.Activity;
import android.content.Intent;

import com.flurry.android.f;
import com.teltatra.rfnative.ActivityLifecycleAdapter;

public class FlurryActivityListener extends ActivityLifecycleAdapter {
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        f.am(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
