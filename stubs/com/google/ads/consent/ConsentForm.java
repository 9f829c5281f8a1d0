// Stand-in for the consent SDK, which is not served here: the form cannot be fetched, so load()
// reports an error and nothing is shown.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) listener.onConsentFormError("The consent form is not available.");
    }

    public void show() {
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
