/*
 * Connects the Kidoz banner SDK to the mediation layer's AdNetwork contract. initialize passes the
 * app credentials to the shared CAKidozManager, and loadBanner inflates a fresh KidozBannerView
 * and starts a load once the SDK reports itself initialised. The SDK answers through the
 * KidozBannerListener callbacks, which set isAdLoaded and notify DraviZa. showBanner then attaches
 * the loaded view to the given container and resets isAdLoaded to Idle, so each completed load can
 * be shown once. Later attachments of the same view are reported as refreshes through
 * onBannerViewAdded.
 */
package com.draviza.mediation.kidoz;

import android.app.Activity;
import android.text.TextUtils;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.bannerads.CAMediatedBannerView;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.BannerSize;
import com.draviza.mediation.constants.RequestState;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;

public class CAKidozBanner extends AdNetwork implements KidozBannerListener {
    /**
     * The view from the latest load. loadBanner replaces it and destroyBanner clears it.
     */
    private KidozBannerView kidozBannerView;
    /**
     * Container set by showBanner and read by onBannerViewAdded to report refreshes.
     */
    private CAMediatedBannerView mediatedBannerView;
    /**
     * True once the current view has been attached; reset to false by every loadBanner.
     */
    private boolean isShown = false;

    @Override
    public boolean initialize(String adNetwork, String placeHolder, boolean isTestMode, Activity activity) {
        // Setup is skipped when appID is empty or "-1". The method returns true either
        // way, so only isInitialized tells the outcome.
        if (TextUtils.isEmpty(adIDs.get("appID")) || adIDs.get("appID").trim().equals("-1")) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "Failed to call initialize", adIDs.get("appID"));
            isInitialized = false;
        } else {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "called , adunitID : ", adIDs.get("adUnitID"));
            // Only the first successful call forwards credentials. The manager also ignores repeat
            // calls, so an SDK already started by another Kidoz adapter is not started again.
            if (!isInitialized) {
                CAKidozManager.Instance().initialize(activity, adIDs.get("appID"), adIDs.get("appKey"), isTestMode);
            }
            isInitialized = true;
        }
        return true;
    }


    @Override
    public void loadBanner(Activity activity) {
        // Before the SDK is ready this only logs; the request is not queued, so loadBanner must be
        // called again later.
        if (KidozSDK.isInitialised()) {
            // Destroying the previous view first keeps at most one KidozBannerView per adapter.
            destroyBanner();
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "loadBanner", "ADUNIT_ID", adIDs.get("adUnitID"));
            // With a null parent the inflated view stays detached until showBanner adds it to a
            // container.
            kidozBannerView = (KidozBannerView) activity.getLayoutInflater().inflate(R.layout.kidoz_view, null);
            // A new view has not been attached yet, so its first attachment is not a refresh.
            isShown = false;
            kidozBannerView.setLayoutWithoutShowing();
            kidozBannerView.setKidozBannerListener(this);
            // The outcome arrives through onBannerReady, onBannerError or onBannerNoOffers.
            kidozBannerView.load();
        } else {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "loadBanner", "load pending with reason", "beacause adnetwork not initilized");
        }
    }

    @Override
    public boolean showBanner(Activity activity, CAMediatedBannerView mediatedBannerView) {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "showBanner", "called ", "");
        // A show needs a view, a completed load and a container. Otherwise it returns false and
        // changes nothing.
        if (kidozBannerView != null && isAdLoaded == RequestState.Completed && mediatedBannerView != null) {
            // Clearing the container first removes whatever banner it held before.
            mediatedBannerView.removeAllViews();
            this.mediatedBannerView = mediatedBannerView;
            mediatedBannerView.addView(kidozBannerView);
            kidozBannerView.show();
            if (mediatedBannerView.getBannerListener() != null)
                mediatedBannerView.getBannerListener().onBannerAdShownEvent();
            // False marks this as the first show of this view, not a refresh.
            onShowSuccess(false);
            // Idle blocks a second showBanner on the same load until onBannerReady sets Completed
            // again.
            isAdLoaded = RequestState.Idle;
            return true;
        } else return false;
    }

    @Override
    public boolean isBannerSizeSupported(BannerSize bannerSize) {
        // Only BannerSize.Banner is accepted. Every other size is logged and rejected.
        switch (bannerSize) {
            case Banner:
                return true;
            default:
                CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", "banner size not supported " + bannerSize.name());
                return false;
        }
    }

    @Override
    public void destroyBanner() {
        // With no view this does nothing, so loadBanner can call it on every load.
        if (kidozBannerView != null) {
            kidozBannerView.destroy();
            kidozBannerView = null;
        }
    }

    @Override
    public void onBannerViewAdded() {
        // A view's first attachment is already reported by showBanner, so only later ones count as
        // refreshes. This needs mediatedBannerView, which only showBanner sets.
        if (isShown) {
            onShowSuccess(true);
            if (mediatedBannerView.getBannerListener() != null)
                mediatedBannerView.getBannerListener().onBannerAdRefreshEvent();
        }
        isShown = true;
    }

    @Override
    public void onBannerReady() {
        // Completed is the state showBanner requires before it attaches the view.
        isAdLoaded = RequestState.Completed;
        DraviZa.Instance().onAdLoadSuccess(AdNetworkName.KIDOZBANNER, AdFormat.BANNER);
    }


    @Override
    public void onBannerError(String errorMessage) {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", errorMessage);
        // Marking the load Failed keeps showBanner from attaching this view.
        isAdLoaded = RequestState.Failed;
        DraviZa.Instance().onAdLoadFailed(AdNetworkName.KIDOZBANNER, AdFormat.BANNER);
    }

    @Override
    public void onBannerClose() {

    }

    @Override
    public void onBannerNoOffers() {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", "onBannerNoOffers");
        // A no-offer answer is reported to DraviZa the same way as a load error.
        isAdLoaded = RequestState.Failed;
        DraviZa.Instance().onAdLoadFailed(AdNetworkName.KIDOZBANNER, AdFormat.BANNER);
    }

    /**
     * isAlreadyShown is true for refreshes from onBannerViewAdded and false for the first show
     * from showBanner.
     */
    private void onShowSuccess(boolean isAlreadyShown) {
        DraviZa.Instance().onBannerAdShowSuccess(this, isAlreadyShown);
    }
}
