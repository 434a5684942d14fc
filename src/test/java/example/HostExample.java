/*
 * A single Robolectric run that walks through the permission activity, the email helper, the
 * consent flow and the Kidoz adapters in turn, acting as the system and the caller for each and
 * printing what comes back. run() first routes every log tag to standard output, so host callbacks
 * and Unity messages appear between the printed steps. Each step answers the prompts it raises
 * itself: it reads a recorded request, clicks dialog buttons and idles the main looper, or feeds
 * an activity result back. Nothing is asserted.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.bannerads.CAMediatedBannerView;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.kidoz.CAKidozBanner;
import com.draviza.mediation.kidoz.CAKidozInterstitial;
import com.draviza.mediation.kidoz.CAKidozRewardedVideo;
import com.example.unityplugin.CustomUnityPlayerActivityForPermissions;
import com.renronor.biglittlefarmerutils.BigLittleFarmerUtils;
import com.unity3d.player.UnityPlayer;

import nativ.com.nativeconsentlibrary.NativeConsent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start: plays the part of Android, Unity and the mediation host, and prints what comes back.
 * Run with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        // Setting the stream makes Robolectric echo every log call, from all tags, to the console.
        ShadowLog.stream = System.out;
        permissions();
        email();
        consent();
        // kidoz() reads UnityPlayer.currentActivity, which no step here assigns, so it uses
        // whatever value the earlier steps left there.
        kidoz();
    }

    private void permissions() {
        System.out.println("== Android starts CustomUnityPlayerActivityForPermissions");
        CustomUnityPlayerActivityForPermissions activity = Robolectric.buildActivity(CustomUnityPlayerActivityForPermissions.class).setup().get();
        // The first request is made during activity setup, before any answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("asked for: " + Arrays.toString(request.requestedPermissions));
        answer(activity, PackageManager.PERMISSION_GRANTED);
        activity.showPermissionInfo();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("info dialog, pressing: " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the click's posted work run, so the activity can ask again before the next
        // line reads the request.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("asked again for: " + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        answer(activity, PackageManager.PERMISSION_DENIED);
    }

    /** Answers the pending permission request the way Android's permission screen does. */
    private void answer(CustomUnityPlayerActivityForPermissions activity, int result) {
        // The code reads the pending permission request as a started-for-result intent carrying
        // the permission names, fills one result per name (two storage names with
        // PERMISSION_GRANTED give {0, 0}), and returns them with RESULT_OK so the activity's
        // onRequestPermissionsResult runs.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // false is printed when nothing was stored.
        System.out.println("answered " + (result == PackageManager.PERMISSION_GRANTED ? "granted" : "denied")
                + " -> AllowedOrNot = " + activity.getSharedPreferences("AndroidPermissionsCustomPref", 0).getBoolean("AllowedOrNot", false));
    }

    private void email() throws Exception {
        System.out.println("== Android starts BigLittleFarmerUtils; Unity sends an email");
        BigLittleFarmerUtils activity = Robolectric.buildActivity(BigLittleFarmerUtils.class).setup().get();
        // Subject and recipient are joined by a semicolon, followed by the body, two attachment
        // texts and "T" to attach them.
        BigLittleFarmerUtils.instance().sendEmail("Farm log;support@example.com", "Hello from the farm", "player log", "save data", "T");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent mail = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("chooser started for result, code " + started.requestCode);
        System.out.println("subject: " + mail.getStringExtra(Intent.EXTRA_SUBJECT)
                + ", to: " + Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
                + ", body: " + mail.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        for (Uri file : files) {
            System.out.println("attached: " + Files.readString(Paths.get(file.getPath())));
        }
        // Returns RESULT_OK for the chooser's request; the activity's message to Unity then shows
        // up through the log.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    private void consent() {
        System.out.println("== Unity checks the GDPR consent");
        // Sets the publisher ID, policy link, a flag and a test device hash before the first
        // check; with no stored answer the check is expected to open a form.
        NativeConsent.setPubID_policyLink("pub-1234567890", "https://example.com/privacy", true, "TESTDEVICEHASH");
        NativeConsent.CheckUserConsent();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("form shown, picking: " + form.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // The negative button is the non-personalized option, so the status printed next is false.
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getConsentStatus() = " + NativeConsent.getConsentStatus());
        // The answer is now stored, so this check is expected to reply without a new dialog, and
        // the next line prints false.
        NativeConsent.CheckUserConsent();
        System.out.println("second check opened a form: " + (ShadowAlertDialog.getLatestAlertDialog() != form));
    }

    private void kidoz() {
        System.out.println("== The mediation host drives the Kidoz adapters");
        Activity activity = UnityPlayer.currentActivity;
        // Each adapter is initialised with the fixed IDs from start() before any load or request.
        CAKidozBanner banner = start(new CAKidozBanner(), activity);
        CAKidozInterstitial interstitial = start(new CAKidozInterstitial(), activity);
        CAKidozRewardedVideo rewarded = start(new CAKidozRewardedVideo(), activity);

        banner.loadBanner(activity);
        CAMediatedBannerView container = new CAMediatedBannerView(activity);
        container.setBannerListener(new CAMediatedBannerView.BannerListener() {
            @Override
            public void onBannerAdShownEvent() {
                System.out.println("host: banner shown");
            }

            @Override
            public void onBannerAdRefreshEvent() {
                System.out.println("host: banner refreshed");
            }
        });
        // With the SDK started the banner load is expected to complete at once, so this prints
        // true and the listener's line appears.
        System.out.println("showBanner -> " + banner.showBanner(activity, container));

        for (AdNetwork ad : new AdNetwork[]{interstitial, rewarded}) {
            // Each full-screen ad is requested, checked and shown in one pass; the close, and for
            // rewarded video the reward, are logged during showAd.
            ad.requestAd(PlaceholderName.Default);
            System.out.println(ad.getClass().getSimpleName() + " available: " + ad.isAdAvailable(PlaceholderName.Default));
            System.out.println(ad.getClass().getSimpleName() + " showAd -> " + ad.showAd(activity));
        }
    }

    /**
     * Fixed IDs and key for the whole run; the key string is passed through as is.
     */
    private <T extends AdNetwork> T start(T adapter, Activity activity) {
        adapter.adIDs.put("appID", "5");
        adapter.adIDs.put("appKey", "i0jhdvvpim3kl39plusv4rxzagrqy26o");
        adapter.adIDs.put("adUnitID", "banner-1");
        adapter.initialize("Kidoz", "Default", true, activity);
        return adapter;
    }
}
