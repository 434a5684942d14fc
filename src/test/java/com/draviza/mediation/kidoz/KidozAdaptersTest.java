/*
 * Robolectric tests that drive the Kidoz banner, interstitial and rewarded-video adapters as the
 * mediation host would, checking both the adapters' public state fields and the callbacks the host
 * heard. Each test resets process-wide statics, hands adapters their IDs through start(), then
 * calls load, show and SDK callback methods directly in a fixed order. hostHeard() returns the log
 * lines written under the "DraviZa" tag in the order they were written, so every expected list and
 * subList offset depends on exactly which earlier calls logged. Banner tests also record the
 * container listener's "shown" and "refresh" events in a list.
 */
package com.draviza.mediation.kidoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.bannerads.CAMediatedBannerView;
import com.draviza.mediation.constants.BannerSize;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class KidozAdaptersTest {
    private Activity activity;

    @Before
    public void freshProcess() throws Exception {
        // The SDK and the manager are process-wide; each test starts as a new app process would.
        setStatic(CAKidozManager.class, "_instance", null);
        setStatic(KidozSDK.class, "initialised", false);
        // A fresh activity per test, passed to initialize and used as the banner container's
        // context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initializeStartsTheSdkOnceForAllThreeNetworks() {
        // Only the banner is kept, but all three are started with the same app ID; the expected
        // log holds just three init entries, not one round per adapter, ordered interstitial,
        // rewarded video, banner, and the rewarded entry carries false in its second flag, which
        // the host receives as isAdFormatSupported.
        CAKidozBanner banner = start(new CAKidozBanner(), "5");
        start(new CAKidozInterstitial(), "5");
        start(new CAKidozRewardedVideo(), "5");

        assertTrue(banner.isInitialized);
        assertEquals(Arrays.asList(
                "onAdNetworkInitialized KIDOZINTERSTITIAL true true",
                "onAdNetworkInitialized KIDOZREWARDEDVIDEO true false",
                "onAdNetworkInitialized KIDOZBANNER true true"), hostHeard());
    }

    @Test
    public void emptyOrMinusOneAppIdLeavesEveryAdapterUninitialised() {
        // Both an empty ID and " -1 " with surrounding spaces must count as no ID, so the adapter
        // is expected to trim before comparing; neither case may start the SDK or send any
        // callback, not even a failed init.
        for (String appID : new String[]{"", " -1 "}) {
            for (AdNetwork adapter : new AdNetwork[]{new CAKidozBanner(), new CAKidozInterstitial(), new CAKidozRewardedVideo()}) {
                assertFalse(start(adapter, appID).isInitialized);
            }
        }
        assertFalse(KidozSDK.isInitialised());
        assertEquals(0, hostHeard().size());
    }

    @Test
    public void bannerLoadsShowsIntoTheContainerAndRefreshes() {
        CAKidozBanner banner = start(new CAKidozBanner(), "5");
        List<String> events = new ArrayList<>();
        CAMediatedBannerView container = container(events);

        // The show is expected to add the Kidoz view as the container's first child and make it
        // visible.
        banner.loadBanner(activity);
        assertTrue(banner.showBanner(activity, container));
        KidozBannerView view = (KidozBannerView) container.getChildAt(0);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Called by hand in place of the SDK's callback; trace: showBanner gives "shown" and
        // isAlreadyShown false, then this call gives "refresh" and isAlreadyShown true, because
        // the same view was already shown.
        banner.onBannerViewAdded();

        assertEquals(Arrays.asList("shown", "refresh"), events);
        // Entries 0 to 2 are the three init callbacks, so the load and show callbacks start at
        // index 3.
        assertEquals(Arrays.asList(
                "onAdLoadSuccess KIDOZBANNER BANNER",
                "onBannerAdShowSuccess CAKidozBanner false",
                "onBannerAdShowSuccess CAKidozBanner true"), hostHeard().subList(3, 6));
        // Showing consumes the loaded view, so without a new load there is nothing left to show.
        assertFalse("a second show needs a new load", banner.showBanner(activity, container));

        // After a new load the next show counts as a first show again: the listener gets "shown",
        // not "refresh", and the host hears false.
        banner.loadBanner(activity);
        assertTrue(banner.showBanner(activity, container));
        assertEquals("a new view's first show is no refresh", Arrays.asList("shown", "refresh", "shown"), events);
        assertEquals(Arrays.asList("onAdLoadSuccess KIDOZBANNER BANNER", "onBannerAdShowSuccess CAKidozBanner false"),
                hostHeard().subList(6, hostHeard().size()));
    }

    @Test
    public void bannerLoadsNothingAndShowsNothingWithoutASuccessfulLoad() {
        // Never initialised, so loadBanner is expected to leave the state Idle and showBanner to
        // refuse.
        CAKidozBanner banner = new CAKidozBanner();
        CAMediatedBannerView container = container(new ArrayList<>());
        banner.loadBanner(activity);
        assertEquals(RequestState.Idle, banner.isAdLoaded);
        assertFalse(banner.showBanner(activity, container));

        start(banner, "5");
        banner.loadBanner(activity);
        // These SDK callbacks are called by hand; each is expected to set the state to Failed and
        // report one failed load, and subList(4, 6) skips the entries logged before them.
        banner.onBannerError("timeout");
        assertFalse(banner.showBanner(activity, container));
        banner.onBannerNoOffers();
        assertEquals(RequestState.Failed, banner.isAdLoaded);
        assertEquals(Arrays.asList("onAdLoadFailed KIDOZBANNER BANNER", "onAdLoadFailed KIDOZBANNER BANNER"),
                hostHeard().subList(4, 6));

        // A load followed by destroyBanner must leave nothing to show and add no child to the
        // container.
        banner.loadBanner(activity);
        banner.destroyBanner();
        assertFalse("a destroyed banner is not shown", banner.showBanner(activity, container));
        assertEquals(0, container.getChildCount());

        // Only the standard banner size is supported; the medium rectangle is refused.
        assertTrue(banner.isBannerSizeSupported(BannerSize.Banner));
        assertFalse(banner.isBannerSizeSupported(BannerSize.MediumRectangle));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        CAKidozInterstitial interstitial = start(new CAKidozInterstitial(), "5");
        // With the SDK started the request is expected to complete at once, so the ad is available
        // without waiting.
        interstitial.requestAd(PlaceholderName.Default);
        assertTrue(interstitial.isAdAvailable(PlaceholderName.Default));
        assertTrue(interstitial.showAd(activity));

        // showAd consumes the ad, and as the log shows, the close callback has already arrived by
        // the time showAd returns.
        assertFalse(interstitial.isAdAvailable(PlaceholderName.Default));
        assertEquals(Arrays.asList(
                "onAdLoadSuccess KIDOZINTERSTITIAL INTERSTITIAL",
                "onAdShowSuccess KIDOZINTERSTITIAL INTERSTITIAL",
                "onAdClosed KIDOZINTERSTITIAL INTERSTITIAL"), hostHeard().subList(3, 6));
    }

    @Test
    public void rewardedVideoReportsItsReward() {
        CAKidozRewardedVideo rewarded = start(new CAKidozRewardedVideo(), "5");
        rewarded.requestAd(PlaceholderName.Default);
        assertTrue(rewarded.showAd(activity));

        // The reward is reported after the show and before the close.
        assertEquals(Arrays.asList(
                "onAdLoadSuccess KIDOZREWARDEDVIDEO REWARDED",
                "onAdShowSuccess KIDOZREWARDEDVIDEO REWARDED",
                "onRewardedVideoAdCompleted KIDOZREWARDEDVIDEO",
                "onAdClosed KIDOZREWARDEDVIDEO REWARDED"), hostHeard().subList(3, 7));
    }

    @Test
    public void fullScreenAdsReportFailedLoadsAndShowNothingUnloaded() {
        // Neither adapter is initialised here, so nothing can be shown before a request.
        CAKidozInterstitial interstitial = new CAKidozInterstitial();
        CAKidozRewardedVideo rewarded = new CAKidozRewardedVideo();
        assertFalse(interstitial.showAd(activity));
        assertFalse(rewarded.showAd(activity));

        interstitial.requestAd(PlaceholderName.Default);
        rewarded.requestAd(PlaceholderName.Default);
        // Per the expected log, each uninitialised requestAd reports a failed load at once and
        // each onNoOffers reports it again, giving four entries in call order.
        interstitial.onNoOffers();
        rewarded.onNoOffers();

        assertEquals(RequestState.Failed, interstitial.isAdLoaded);
        assertFalse(interstitial.showAd(activity));
        assertFalse(rewarded.isAdAvailable(PlaceholderName.Default));
        assertEquals(Arrays.asList(
                "onAdLoadFailed KIDOZINTERSTITIAL INTERSTITIAL",
                "onAdLoadFailed KIDOZREWARDEDVIDEO REWARDED",
                "onAdLoadFailed KIDOZINTERSTITIAL INTERSTITIAL",
                "onAdLoadFailed KIDOZREWARDEDVIDEO REWARDED"), hostHeard());
    }

    /**
     * Puts the three IDs that initialize reads, with only appID varying between tests, then
     * initialises in test mode; returning the adapter as its own type lets callers keep the
     * subclass.
     */
    private <T extends AdNetwork> T start(T adapter, String appID) {
        adapter.adIDs.put("appID", appID);
        adapter.adIDs.put("appKey", "key");
        adapter.adIDs.put("adUnitID", "unit");
        adapter.initialize("Kidoz", "Default", true, activity);
        return adapter;
    }

    /**
     * Builds a banner container whose listener appends "shown" or "refresh" to the given list, so
     * tests can compare event order.
     */
    private CAMediatedBannerView container(List<String> events) {
        CAMediatedBannerView container = new CAMediatedBannerView(activity);
        container.setBannerListener(new CAMediatedBannerView.BannerListener() {
            @Override
            public void onBannerAdShownEvent() {
                events.add("shown");
            }

            @Override
            public void onBannerAdRefreshEvent() {
                events.add("refresh");
            }
        });
        return container;
    }

    /**
     * Only the message text of entries tagged "DraviZa" is kept, in the order logged.
     */
    private static List<String> hostHeard() {
        return ShadowLog.getLogsForTag("DraviZa").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Writes a private static field by reflection; passing null as the receiver works because the
     * field is static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
