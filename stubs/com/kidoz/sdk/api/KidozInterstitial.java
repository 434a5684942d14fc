// Stand-in for the Kidoz ad SDK's interstitial: loads once the SDK is started; show opens, rewards and closes at once.
package com.kidoz.sdk.api;

import android.app.Activity;

import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

/**
 * Loads at once if KidozSDK started; show fires opened, reward and closed together, where the real
 * SDK displays an ad until dismissed.
 */
public class KidozInterstitial extends BaseInterstitial {
    public enum AD_TYPE {INTERSTITIAL, REWARDED_VIDEO}

    private final AD_TYPE adType;
    private IOnInterstitialEventListener eventListener;
    private IOnInterstitialRewardedEventListener rewardedListener;
    private boolean loaded = false;

    public KidozInterstitial(Activity activity, AD_TYPE adType) {
        this.adType = adType;
    }

    public void setOnInterstitialEventListener(IOnInterstitialEventListener listener) {
        eventListener = listener;
    }

    public void setOnInterstitialRewardedEventListener(IOnInterstitialRewardedEventListener listener) {
        rewardedListener = listener;
    }

    public void loadAd() {
        loaded = KidozSDK.isInitialised();
        if (loaded) {
            eventListener.onReady();
        } else {
            eventListener.onLoadFailed();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        eventListener.onOpened();
        if (adType == AD_TYPE.REWARDED_VIDEO) {
            rewardedListener.onRewardedStarted();
            rewardedListener.onRewardReceived();
        }
        eventListener.onClosed();
    }
}
