/*
 * Posted by MediaErrorListener, it passes a message with the what and extra codes to the
 * activity's logger, then shows the close button.
 */
package com.applovin.adview;

class MediaErrorRunnable implements Runnable {
    final MediaErrorListener listener;
    final int extra;
    final int what;

    MediaErrorRunnable(MediaErrorListener mediaErrorListener, int what, int extra) {
        this.listener = mediaErrorListener;
        this.what = what;
        this.extra = extra;
    }

    @Override
    public void run() {
        this.listener.holder.activity.logger.e("AppLovinInterstitialActivity", "Media player error (" + this.what + "," + this.extra + ") - showing close button.");
        // The close button gives the user a way out of the ad once playback has failed.
        this.listener.holder.activity.showCloseButton();
    }
}
