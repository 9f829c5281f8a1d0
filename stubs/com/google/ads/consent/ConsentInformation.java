// Stand-in for the consent SDK, which is not served here: no consent server is reached, so the status
// stays UNKNOWN and the user counts as outside the EEA.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.UNKNOWN;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
