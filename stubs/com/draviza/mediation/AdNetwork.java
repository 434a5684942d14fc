// Stand-in for the mediation host's AdNetwork: the base of every adapter, with plain defaults.
package com.draviza.mediation;

import android.app.Activity;

import com.draviza.mediation.bannerads.CAMediatedBannerView;
import com.draviza.mediation.constants.BannerSize;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;

import java.util.HashMap;

public abstract class AdNetwork {
    public HashMap<String, String> adIDs = new HashMap<>();
    public boolean isInitialized = false;
    public RequestState isAdLoaded = RequestState.Idle;

    public abstract boolean initialize(String adNetwork, String placeHolder, boolean isTestMode, Activity activity);

    public void loadBanner(Activity activity) {
    }

    public boolean showBanner(Activity activity, CAMediatedBannerView mediatedBannerView) {
        return false;
    }

    public boolean isBannerSizeSupported(BannerSize bannerSize) {
        return false;
    }

    public void destroyBanner() {
    }

    public void requestAd(PlaceholderName name) {
    }

    public boolean showAd(Activity activity) {
        return false;
    }

    public boolean isAdAvailable(PlaceholderName place) {
        return false;
    }
}
