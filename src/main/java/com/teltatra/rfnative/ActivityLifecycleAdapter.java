/*
 * Gives every ActivityLifecycleListener callback an empty body, so a subclass overrides only the
 * activity events it cares about and silently ignores all the others.
 */
package com.teltatra.rfnative;

import android.app.Activity;
import android.content.Intent;

public class ActivityLifecycleAdapter implements ActivityLifecycleListener
{
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
    @Override
    public void onCreate(Activity activity) {}
    @Override
    public void onStart(Activity activity) {}
    @Override
    public void onResume(Activity activity) {}
    @Override
    public void onPause(Activity activity) {}
    @Override
    public void onStop(Activity activity) {}
    @Override
    public void onDestroy(Activity activity) {}
    @Override
    public void onBackPressed(Activity activity) {}
}
