/*
 * Holds an interstitial activity, an int state and a session UUID so that, when run later, it
 * passes the state and session to the activity's static access$1000 method.
 */
package com.applovin.adview;

import java.util.UUID;

class DelayedActionRunnable implements Runnable {
    final AppLovinInterstitialActivity activity;
    final int state;
    final UUID sessionId;

    DelayedActionRunnable(AppLovinInterstitialActivity activity, int state, UUID sessionId) {
        this.activity = activity;
        this.state = state;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        AppLovinInterstitialActivity.access$1000(this.activity, this.state, this.sessionId);
    }
}
