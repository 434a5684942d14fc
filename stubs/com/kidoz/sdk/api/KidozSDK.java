// Stand-in for the Kidoz ad SDK's entry point: starts at once, and fails only for an empty app key.
package com.kidoz.sdk.api;

import android.app.Activity;
import android.text.TextUtils;

import com.kidoz.sdk.api.interfaces.SDKEventListener;

public class KidozSDK {
    private static SDKEventListener listener;
    private static boolean initialised = false;

    public static void setSDKListener(SDKEventListener sdkEventListener) {
        listener = sdkEventListener;
    }

    public static void initialize(Activity activity, String appId, String appKey) {
        initialised = !TextUtils.isEmpty(appKey);
        if (initialised) {
            listener.onInitSuccess();
        } else {
            listener.onInitError("app key is empty");
        }
    }

    public static boolean isInitialised() {
        return initialised;
    }
}
