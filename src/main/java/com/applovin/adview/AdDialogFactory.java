/*
 * Builds an AdDialogController for a given ad zone and host activity.
 */
package com.applovin.adview;

import android.app.Activity;
import com.applovin.b.AdZone;

public interface AdDialogFactory {
    AdDialogController createController(AdZone adZone, Activity activity);
}
