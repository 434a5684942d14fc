/*
 * Connects the Kidoz rewarded video to the mediation layer's AdNetwork contract. initialize stores
 * the activity and starts the shared SDK through CAKidozManager. requestAd builds a new
 * KidozInterstitial of type REWARDED_VIDEO for each request and registers this object for both
 * load events and reward events. Load callbacks set isAdLoaded and notify DraviZa, and
 * onRewardReceived reports the completed video. showAd and isAdAvailable ask the SDK object
 * whether it is loaded.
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

public class CAKidozRewardedVideo extends AdNetwork implements BaseInterstitial.IOnInterstitialEventListener, BaseInterstitial.IOnInterstitialRewardedEventListener {
    private String TAG = "REWARDED_AD";
    /**
     * Replaced on every requestAd, so only the latest request can be shown.
     */
    KidozInterstitial mRewarded;
    /**
     * Set only when appID is usable. requestAd builds its ads on it, so initialize must succeed
     * first.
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
        mRewarded = new KidozInterstitial(activity, KidozInterstitial.AD_TYPE.REWARDED_VIDEO);
        mRewarded.setOnInterstitialEventListener(this);
        // Without this second listener, onRewardReceived would never be called and no reward would
        // be reported.
        mRewarded.setOnInterstitialRewardedEventListener(this);
        mRewarded.loadAd();
        // Stays Requested until onReady, onLoadFailed or onNoOffers replaces it.
        isAdLoaded = RequestState.Requested;
    }

    @Override
    public boolean showAd(Activity activity) {
        if (mRewarded != null && mRewarded.isLoaded()) {
            // The activity argument is not used; the ad runs on the activity it was built with in
            // requestAd.
            mRewarded.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isAdAvailable(PlaceholderName place) {
        return (mRewarded != null && mRewarded.isLoaded());
    }

    @Override
    public void onRewardedStarted() {

    }

    @Override
    public void onRewardReceived() {
           // The reward is reported here, separately from the close, so a viewer who closes early
           // gets no completion.
           DraviZa.Instance().onRewardedVideoAdCompleted(AdNetworkName.KIDOZREWARDEDVIDEO);
    }

    @Override
    public void onClosed() {
        DraviZa.Instance().onAdClosed(AdNetworkName.KIDOZREWARDEDVIDEO, AdFormat.REWARDED);
    }

    @Override
    public void onOpened() {
        // Opening the ad is what counts as a successful show.
        DraviZa.Instance().onAdShowSuccess(AdNetworkName.KIDOZREWARDEDVIDEO, AdFormat.REWARDED);
    }

    @Override
    public void onReady() {
        isAdLoaded = RequestState.Completed;
        DraviZa.Instance().onAdLoadSuccess(AdNetworkName.KIDOZREWARDEDVIDEO, AdFormat.REWARDED);
    }

    @Override
    public void onLoadFailed() {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", "internal offer");
        // Marks the load Failed and reports it with a fixed reason, because the SDK gives no error
        // detail.
        isAdLoaded = RequestState.Failed;
        DraviZa.Instance().onAdLoadFailed(AdNetworkName.KIDOZREWARDEDVIDEO, AdFormat.REWARDED);

    }

    @Override
    public void onNoOffers() {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", "onNoOffers");
        // A no-offer answer is reported to DraviZa the same way as a load failure.
        isAdLoaded = RequestState.Failed;
        DraviZa.Instance().onAdLoadFailed(AdNetworkName.KIDOZREWARDEDVIDEO, AdFormat.REWARDED);
    }
}
