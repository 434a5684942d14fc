// Stand-in for the Kidoz ad SDK's banner view: an empty view that loads once the SDK is started and shows itself.
package com.kidoz.sdk.api.ui_views.new_kidoz_banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener;

/**
 * Ready at once if KidozSDK started; fetches nothing, so the shown view stays empty, unlike a real
 * banner.
 */
public class KidozBannerView extends FrameLayout {
    private KidozBannerListener listener;

    public KidozBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutWithoutShowing() {
        setVisibility(View.GONE);
    }

    public void setKidozBannerListener(KidozBannerListener kidozBannerListener) {
        listener = kidozBannerListener;
    }

    public void load() {
        if (KidozSDK.isInitialised()) {
            listener.onBannerReady();
        } else {
            listener.onBannerError("SDK not initialised");
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        listener.onBannerViewAdded();
    }

    public void destroy() {
        listener = null;
        setVisibility(View.GONE);
    }
}
