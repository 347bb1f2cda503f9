/*
 * Declares the activity events a listener receives: the result of a started activity, each
 * lifecycle stage from create to destroy, and a back press.
 */
package com.teltatra.rfnative;

import android.app.Activity;
import android.content.Intent;

public interface ActivityLifecycleListener
{
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onBackPressed(Activity activity);
}
