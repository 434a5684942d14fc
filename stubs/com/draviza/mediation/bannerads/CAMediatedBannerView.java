// Stand-in for the mediation host's banner container: a FrameLayout with the host's banner listener.
package com.draviza.mediation.bannerads;

import android.content.Context;
import android.widget.FrameLayout;

public class CAMediatedBannerView extends FrameLayout {
    public interface BannerListener {
        void onBannerAdShownEvent();

        void onBannerAdRefreshEvent();
    }

    private BannerListener bannerListener;

    public CAMediatedBannerView(Context context) {
        super(context);
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }
}
