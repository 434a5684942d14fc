/*
 * A process-wide singleton that starts the Kidoz SDK once and reports the result for all three
 * Kidoz formats. Each Kidoz adapter's initialize calls initialize here, and only the first call
 * registers the listener and starts the SDK. onInitSuccess and onInitError then report the outcome
 * to DraviZa for the interstitial, rewarded and banner networks.
 */
package com.draviza.mediation.kidoz;

import android.app.Activity;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdNetworkName;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.interfaces.SDKEventListener;

public class CAKidozManager implements SDKEventListener {
    private static CAKidozManager _instance;
    private boolean userConsent = true;
    private boolean isInitialized = false;

    public static CAKidozManager Instance() {
        if (_instance == null) {
            _instance = new CAKidozManager();
        }
        return _instance;
    }

    public void initialize(Activity activity, String appId, String appKey, boolean isTestMode) {
        if (!isInitialized) {
            // The listener is registered before the SDK starts, so the init result reaches this
            // object.
            KidozSDK.setSDKListener(this);
            KidozSDK.initialize(activity, appId, appKey);
            // The flag is set as soon as the call is made, so later calls do nothing whatever the
            // result.
            isInitialized = true;
        }
    }


    public void setUserConsent(boolean status) {
        userConsent = status;
    }

    @Override
    public void onInitSuccess() {
        // One successful init is reported for each of the three Kidoz formats.
        DraviZa.Instance().onAdNetworkInitialized(AdNetworkName.KIDOZINTERSTITIAL,true,true);
        DraviZa.Instance().onAdNetworkInitialized(AdNetworkName.KIDOZREWARDEDVIDEO,true,false);
        DraviZa.Instance().onAdNetworkInitialized(AdNetworkName.KIDOZBANNER,true,true);
    }

    @Override
    public void onInitError(String errorMessage) {
        // One failed init is reported for each of the three Kidoz formats.
        DraviZa.Instance().onAdNetworkInitialized(AdNetworkName.KIDOZINTERSTITIAL,false,false);
        DraviZa.Instance().onAdNetworkInitialized(AdNetworkName.KIDOZREWARDEDVIDEO,false,false);
        DraviZa.Instance().onAdNetworkInitialized(AdNetworkName.KIDOZBANNER,false,true);
    }
}
