/*
 * Contract for showing an ad in a dialog: the caller sets the ad and its click, display and
 * video-playback listeners, then calls show.
 */
package com.applovin.adview;

import com.applovin.b.AdClickListener;
import com.applovin.b.AdDisplayListener;
import com.applovin.b.AdVideoPlaybackListener;
import com.applovin.b.AppLovinAd;

public interface AdDialogController {
    void setAd(AppLovinAd ad);

    void setAdClickListener(AdClickListener adClickListener);

    void setAdDisplayListener(AdDisplayListener adDisplayListener);

    void setAdVideoPlaybackListener(AdVideoPlaybackListener adVideoPlaybackListener);

    void show();
}
