package com.applovin.sdk.core;

import com.applovin.api.AdService;
import com.applovin.api.AppLovinAd;

/**
 * Passes ads on to the ad service for submission.
 */
public class PostbackSender {

    private final AdServiceImpl delegate;

    // Private constructor
    private PostbackSender(final AdServiceImpl service) {
        delegate = service;
    }

    public PostbackSender(final AdService service) {
        // The service must be an AdServiceImpl; any other implementation fails here with a
        // ClassCastException.
        this((AdServiceImpl) service);
    }

    public void submit(final AppLovinAd ad) {
        delegate.submitPostback(ad);
    }
}
