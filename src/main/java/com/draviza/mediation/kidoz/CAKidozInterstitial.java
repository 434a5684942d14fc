/*
 * Connects the Kidoz interstitial to the mediation layer's AdNetwork contract. initialize stores
 * the activity and starts the SDK through CAKidozManager. requestAd builds a new KidozInterstitial
 * on that activity for each request, registers this object as its listener and loads it. The SDK
 * callbacks then set isAdLoaded and report load, open and close events to DraviZa. showAd and
 * isAdAvailable ask the SDK object whether it is loaded; they do not read isAdLoaded.
 */
package com.draviza.mediation.kidoz;

import android.app.Activity;
import android.text.TextUtils;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;
import com.kidoz.sdk.api.KidozInterstitial;
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

public class CAKidozInterstitial extends AdNetwork implements BaseInterstitial.IOnInterstitialEventListener {
    private String TAG = "INT_AD";
    /**
     * Replaced on every requestAd, so only the latest request can be shown.
     */
    KidozInterstitial mInterstitial;
    /**
     * Set only when appID is usable. requestAd builds its ads on this activity, so initialize must
     * succeed first.
     */
    private Activity activity;

    @Override
    public boolean initialize(String adNetwork, String placeHolder, boolean isTestMode, Activity activity) {
        if (TextUtils.isEmpty(adIDs.get("appID")) || adIDs.get("appID").trim().equals("-1")) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "Failed to call initialize", adIDs.get("appID"));
            isInitialized = false;
        } else {
            this.activity = activity;
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "called , adunitID : ", adIDs.get("adUnitID"));
            // The manager ignores repeat calls, so the SDK starts once across all Kidoz adapters.
            if (!isInitialized) {
                CAKidozManager.Instance().initialize(activity, adIDs.get("appID"), adIDs.get("appKey"), isTestMode);
            }
        }
        // Returns true even when setup is skipped, so the result does not show whether setup ran.
        return true;
    }

    @Override
    public void requestAd(PlaceholderName name) {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "requestAd", "called ", "");
        mInterstitial = new KidozInterstitial(activity, KidozInterstitial.AD_TYPE.INTERSTITIAL);
        mInterstitial.setOnInterstitialEventListener(this);
        mInterstitial.loadAd();
        // Stays Requested until onReady, onLoadFailed or onNoOffers replaces it.
        isAdLoaded = RequestState.Requested;
    }

    @Override
    public boolean showAd(Activity activity) {
        if (mInterstitial != null && mInterstitial.isLoaded()) {
            // The activity argument is not used; the ad runs on the activity it was built with in
            // requestAd.
            mInterstitial.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isAdAvailable(PlaceholderName place) {
        return (mInterstitial != null && mInterstitial.isLoaded());
    }

    @Override
    public void onClosed() {
        // Reports the close so the mediation layer can go on after the ad.
        DraviZa.Instance().onAdClosed(AdNetworkName.KIDOZINTERSTITIAL, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onOpened() {
        // Opening the ad is what counts as a successful show, not the call to showAd.
        DraviZa.Instance().onAdShowSuccess(AdNetworkName.KIDOZINTERSTITIAL, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onReady() {
        isAdLoaded = RequestState.Completed;
        DraviZa.Instance().onAdLoadSuccess(AdNetworkName.KIDOZINTERSTITIAL, AdFormat.INTERSTITIAL);

    }

    @Override
    public void onLoadFailed() {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", "internal error");
        // The SDK gives no error detail here, so only a fixed reason is logged.
        isAdLoaded = RequestState.Failed;
        DraviZa.Instance().onAdLoadFailed(AdNetworkName.KIDOZINTERSTITIAL, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onNoOffers() {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", "onNoOffers");
        // A no-offer answer is reported to DraviZa the same way as a load failure.
        isAdLoaded = RequestState.Failed;
        DraviZa.Instance().onAdLoadFailed(AdNetworkName.KIDOZINTERSTITIAL, AdFormat.INTERSTITIAL);
    }
}
