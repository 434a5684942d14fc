// Stand-in for the Kidoz ad SDK's BaseInterstitial: holds the two listener interfaces of a full-screen ad.
package com.kidoz.sdk.api.ui_views.interstitial;

public class BaseInterstitial {
    public interface IOnInterstitialEventListener {
        void onClosed();

        void onOpened();

        void onReady();

        void onLoadFailed();

        void onNoOffers();
    }

    public interface IOnInterstitialRewardedEventListener {
        void onRewardedStarted();

        void onRewardReceived();
    }
}
