/*
 * Animation listener that hides the interstitial activity's fadingView once an animation ends;
 * start and repeat events are ignored.
 */
package com.applovin.adview;

import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener {
    final AppLovinInterstitialActivity activity;

    HideOnAnimationEndListener(AppLovinInterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 8 is View.GONE, so the view also stops taking layout space.
        this.activity.fadingView.setVisibility(8);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
