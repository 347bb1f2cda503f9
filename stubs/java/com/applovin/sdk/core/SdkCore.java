/* Stand-in for the ad library (outside code that can't be had): a plain placeholder with only the members the game's files use. */
package com.applovin.sdk.core;

import android.content.Context;
import com.applovin.api.SdkLogger;

public class SdkCore {
    private final Context context;
    private final SdkLogger logger = new SdkLogger();
    private final SettingsStore settings = new SettingsStore();

    public SdkCore(Context context) {
        this.context = context.getApplicationContext();
    }

    SdkLogger getLogger() {
        return logger;
    }

    Context getApplicationContext() {
        return context;
    }

    SettingsStore getSettings() {
        return settings;
    }
}
