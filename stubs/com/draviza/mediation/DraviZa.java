// Stand-in for the mediation host: the callbacks that the adapters call, each written to the log.
package com.draviza.mediation;

import android.util.Log;

import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;

public class DraviZa {
    private static final String TAG = "DraviZa";
    private static final DraviZa instance = new DraviZa();

    public static DraviZa Instance() {
        return instance;
    }

    public void onAdNetworkInitialized(AdNetworkName name, boolean isSuccess, boolean isAdFormatSupported) {
        Log.d(TAG, "onAdNetworkInitialized " + name + " " + isSuccess + " " + isAdFormatSupported);
    }

    public void onAdLoadSuccess(AdNetworkName name, AdFormat format) {
        Log.d(TAG, "onAdLoadSuccess " + name + " " + format);
    }

    public void onAdLoadFailed(AdNetworkName name, AdFormat format) {
        Log.d(TAG, "onAdLoadFailed " + name + " " + format);
    }

    public void onBannerAdShowSuccess(AdNetwork adNetwork, boolean isAlreadyShown) {
        Log.d(TAG, "onBannerAdShowSuccess " + adNetwork.getClass().getSimpleName() + " " + isAlreadyShown);
    }

    public void onAdShowSuccess(AdNetworkName name, AdFormat format) {
        Log.d(TAG, "onAdShowSuccess " + name + " " + format);
    }

    public void onAdClosed(AdNetworkName name, AdFormat format) {
        Log.d(TAG, "onAdClosed " + name + " " + format);
    }

    public void onRewardedVideoAdCompleted(AdNetworkName name) {
        Log.d(TAG, "onRewardedVideoAdCompleted " + name);
    }
}
