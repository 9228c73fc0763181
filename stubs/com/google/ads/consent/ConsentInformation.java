package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the consent SDK, which no registry here serves. It keeps the status it is given;
 * no consent server exists, so an update request is never answered.
 */
public class ConsentInformation {
    private static ConsentInformation instance;
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation();
        return instance;
    }

    public void setConsentStatus(ConsentStatus status) {
        this.status = status;
    }

    public ConsentStatus getConsentStatus() {
        return status;
    }

    /**
     * Empty, so the listener is never called, unlike the SDK, which reports back through it.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
    }
}
