/* Stand-in for the ad library (outside code that can't be had): a plain placeholder with only the members the game's files use. */
package com.applovin.sdk.core;

import com.applovin.api.AdService;
import com.applovin.api.AppLovinAd;
import java.util.ArrayList;
import java.util.List;

class AdServiceImpl implements AdService {
    final List<AppLovinAd> postbacks = new ArrayList<>();

    void submitPostback(AppLovinAd ad) {
        postbacks.add(ad);
    }
}
