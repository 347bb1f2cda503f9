/*
 * Passes MainActivity.instance to one static call from the imported ad library in each method.
 */
package com.teltatra.rfnative.ads;

import com.applovin.adview.c;
import com.applovin.b.k;
import com.teltatra.rfnative.MainActivity;

public class AdSdkInit {
    public static void initSdk() {
        k.ah(MainActivity.instance);
    }

    public static void initAdView() {
        c.l(MainActivity.instance);
    }
}
