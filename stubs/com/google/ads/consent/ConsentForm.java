// Stand-in for Google's consent SDK: the consent form, an AlertDialog with a button for each offered option.
// Cancelling it closes the form with no choice, UNKNOWN.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final Builder options;

    private ConsentForm(Builder options) {
        this.options = options;
    }

    /**
     * load() answers at once, reporting an error only when the URL is null and otherwise success
     * without fetching anything, unlike the real SDK, which loads the form content asynchronously
     * in a WebView.
     */
    public void load() {
        if (options.privacyUrl == null) {
            options.listener.onConsentFormError("privacy policy URL is missing");
        } else {
            options.listener.onConsentFormLoaded();
        }
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(options.context)
                .setTitle("Your data and ads")
                .setMessage(options.privacyUrl.toString())
                .setOnCancelListener(d -> options.listener.onConsentFormClosed(ConsentStatus.UNKNOWN, false));
        if (options.personalized) {
            dialog.setPositiveButton("Personalized ads", (d, which) -> choose(ConsentStatus.PERSONALIZED));
        }
        if (options.nonPersonalized) {
            dialog.setNegativeButton("Non-personalized ads", (d, which) -> choose(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        options.listener.onConsentFormOpened();
    }

    private void choose(ConsentStatus status) {
        ConsentInformation.getInstance(options.context).setConsentStatus(status);
        options.listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized = false;
        private boolean nonPersonalized = false;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
