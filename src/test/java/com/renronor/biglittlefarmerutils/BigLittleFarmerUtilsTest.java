/*
 * Robolectric tests for the email helper that Unity calls: sendEmail builds a send-multiple mail
 * intent wrapped in a chooser and starts it for a result, and the activity's result handler
 * reports success or failure back to Unity. The activity is built when the test instance is
 * created, and the tests reach it through the static instance() accessor, so instance() is
 * expected to return that most recently created activity. Attachments are checked by reading each
 * attached file back from disk.
 */
package com.renronor.biglittlefarmerutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BigLittleFarmerUtilsTest {
    private final BigLittleFarmerUtils activity = Robolectric.buildActivity(BigLittleFarmerUtils.class).setup().get();

    @Test
    public void sendEmailOpensAMailChooserWithTheFilesAttached() throws Exception {
        BigLittleFarmerUtils.instance().sendEmail("Farm log;support@example.com", "Hello", "player log", "save data", "T");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The subject and recipient come from one argument split at the semicolon; the chooser is
        // started with request code 123, which the result handler later checks.
        assertEquals(123, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent mail = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Farm log", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Each non-empty text argument is expected to be written to its own file, kept in argument
        // order.
        assertEquals(List.of("player log", "save data"), attached(mail));
    }

    @Test
    public void filesAreAttachedOnlyWithTAndDataOnlyWhenNotEmpty() throws Exception {
        BigLittleFarmerUtils.instance().sendEmail("Farm log;support@example.com", "Hello", "player log", "", "T");
        // An empty save-data argument leaves only the player log attached.
        assertEquals(List.of("player log"), attached(mailSent()));

        BigLittleFarmerUtils.instance().sendEmail("Farm log;support@example.com", "Hello", "player log", "save data", "t");
        // The flag is compared case-sensitively: a lowercase "t" attaches nothing, so the stream
        // extra is absent.
        assertNull(mailSent().getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theEmailResultIsSentToUnity() {
        BigLittleFarmerUtils.instance().sendEmail("Farm log;support@example.com", "Hello", "player log", "", "T");
        // Request code 123 reports success even when the chooser returns RESULT_CANCELED, and code
        // 7 reports failure even with RESULT_OK, so the outcome follows the request code, not the
        // result code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Unity.EmailSendCallback(EmailSuccess)", lastUnityMessage());

        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, null);
        assertEquals("Unity.EmailSendCallback(EmailFailure)", lastUnityMessage());
    }

    private Intent mailSent() {
        return shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Opens each attached URI's path as a local file, so attachments must be file URIs.
     */
    private static List<String> attached(Intent mail) throws Exception {
        List<String> contents = new ArrayList<>();
        for (Uri file : mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            contents.add(Files.readString(Paths.get(file.getPath())));
        }
        return contents;
    }

    /**
     * Unity messages are read from log entries tagged "Unity"; the last one belongs to the call
     * under test.
     */
    private static String lastUnityMessage() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        return logs.get(logs.size() - 1).msg;
    }
}
