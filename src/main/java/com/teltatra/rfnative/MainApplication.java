/*
 * Runs the savegame restore step before normal application start-up, with crash reporting declared
 * through the ACRA annotation.
 */
package com.teltatra.rfnative;

import android.app.Application;

import com.savegame.SavesRestoring;

import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey="")
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        SavesRestoring.DoSmth(this);//savegame
        super.onCreate();
    }
}
