/*
 * Contract for the logic behind an ad view: initialize binds it to a parent ViewGroup, context,
 * size, zone and layout attributes, after which ads are loaded, paused and finally destroyed. Four
 * listener setters route click, display, load and video-playback events back to the caller.
 */
package com.applovin.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import com.applovin.b.AdClickListener;
import com.applovin.b.AdDisplayListener;
import com.applovin.b.AdLoadListener;
import com.applovin.b.AdSize;
import com.applovin.b.AdVideoPlaybackListener;
import com.applovin.b.AdZone;
import com.applovin.b.AppLovinAd;

public interface AdViewController {
    void destroy();

    void initialize(ViewGroup viewGroup, Context context, AdSize adSize, AdZone adZone, AttributeSet attributeSet);

    void loadAd(AppLovinAd ad);

    void onDetachedFromWindow();

    void pauseAd();

    void setAdClickListener(AdClickListener adClickListener);

    void setAdDisplayListener(AdDisplayListener adDisplayListener);

    void setAdLoadListener(AdLoadListener adLoadListener);

    void setAdVideoPlaybackListener(AdVideoPlaybackListener adVideoPlaybackListener);

    void setAutoDestroy(boolean autoDestroy);

    void setMode(int mode);

    AdSize getSize();
}
