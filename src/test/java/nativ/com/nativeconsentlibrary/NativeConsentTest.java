/*
 * Robolectric tests for the consent helper that Unity calls: CheckUserConsent either sends a
 * stored answer to Unity at once or opens the consent form and sends the choice when it closes.
 * Each test gives UnityPlayer an activity first, writes the stored answer straight into that
 * activity's preferences with storeAnswer, then clicks or cancels the latest dialog with pick.
 * lastUnityMessage strips the last Unity message down to its argument, and getConsentStatus is
 * expected to agree with it every time.
 */
package nativ.com.nativeconsentlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeConsentTest {
    @Before
    public void unityIsRunning() {
        // The helper reaches Android through UnityPlayer.currentActivity, so it must be set before
        // any call.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aStoredAnswerIsSentWithoutAForm() {
        NativeConsent.setPubID_policyLink("pub-1", "https://example.com/privacy", true, "HASH");
        // A stored PERSONALIZED answer sends "true" with no form; the test ends by checking that
        // no dialog was ever shown.
        storeAnswer("PERSONALIZED");
        NativeConsent.CheckUserConsent();
        assertEquals("true", lastUnityMessage());
        assertTrue(NativeConsent.getConsentStatus());

        storeAnswer("NON_PERSONALIZED");
        NativeConsent.CheckUserConsent();
        assertEquals("false", lastUnityMessage());
        assertFalse(NativeConsent.getConsentStatus());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void anUnknownAnswerOpensTheFormAndTheChoiceComesBack() {
        // No stored answer: the form opens, and the negative button picks non-personalized,
        // sending "false".
        NativeConsent.setPubID_policyLink("pub-1", "https://example.com/privacy", false, null);
        NativeConsent.CheckUserConsent();
        pick(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("false", lastUnityMessage());
        assertFalse(NativeConsent.getConsentStatus());

        storeAnswer("UNKNOWN");
        NativeConsent.CheckUserConsent();
        pick(AlertDialog.BUTTON_POSITIVE);
        assertEquals("true", lastUnityMessage());
        assertTrue(NativeConsent.getConsentStatus());

        storeAnswer("UNKNOWN");
        NativeConsent.CheckUserConsent();
        // Cancelling closes the form with no choice, which is still reported to Unity as "false".
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("closed with no choice", "false", lastUnityMessage());
        assertFalse(NativeConsent.getConsentStatus());
    }

    @Test
    public void aFailedUpdateOpensTheFormAndAFormErrorSendsFalse() {
        // A null publisher ID makes the status update fail, yet the form is still opened.
        NativeConsent.setPubID_policyLink(null, "https://example.com/privacy", false, null);
        NativeConsent.CheckUserConsent();
        pick(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("false", lastUnityMessage());

        // A link that is not a valid URL ends in a form error instead, and Unity gets "false".
        NativeConsent.setPubID_policyLink("pub-1", "not a link", false, null);
        storeAnswer("UNKNOWN");
        NativeConsent.CheckUserConsent();
        assertEquals("false", lastUnityMessage());
        assertFalse(NativeConsent.getConsentStatus());
    }

    private static void storeAnswer(String status) {
        // commit() writes synchronously, so the next check reads the new answer.
        UnityPlayer.currentActivity.getSharedPreferences("ConsentInformation", 0).edit().putString("status", status).commit();
    }

    private static void pick(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastUnityMessage() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        String last = logs.get(logs.size() - 1).msg;
        // Keeps what lies between the first '(' and the final character, so a message ending in
        // "(true)" gives "true".
        return last.substring(last.indexOf('(') + 1, last.length() - 1);
    }
}
