/*
 * Catches media player errors for an interstitial and posts a MediaErrorRunnable carrying the what
 * and extra codes to the activity's uiHandler.
 */
package com.applovin.adview;

import android.media.MediaPlayer;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final InterstitialActivityHolder holder;

    MediaErrorListener(InterstitialActivityHolder interstitialActivityHolder) {
        this.holder = interstitialActivityHolder;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.holder.activity.uiHandler.post(new MediaErrorRunnable(this, what, extra));
        // Returning true marks the error handled, so MediaPlayer does not also call its completion
        // listener.
        return true;
    }
}
