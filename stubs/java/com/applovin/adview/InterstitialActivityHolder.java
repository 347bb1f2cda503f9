/* Stand-in for the ad library (outside code that can't be had): a plain placeholder with only the members the game's files use. */
package com.applovin.adview;

class InterstitialActivityHolder {
    AppLovinInterstitialActivity activity;
}
