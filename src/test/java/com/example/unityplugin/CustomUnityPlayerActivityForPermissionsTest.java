/*
 * Robolectric tests for the activity that requests the external storage permissions when it
 * starts, records the answer in shared preferences and shows a non-cancellable info dialog. Each
 * test builds a fresh activity through start(), then reads the permission request Robolectric
 * recorded, calls onRequestPermissionsResult directly through answer(), or clicks a dialog button
 * through press().
 */
package com.example.unityplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomUnityPlayerActivityForPermissionsTest {
    /**
     * assertArrayEquals compares position by position, so the activity must request write before
     * read.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private CustomUnityPlayerActivityForPermissions start() {
        return Robolectric.buildActivity(CustomUnityPlayerActivityForPermissions.class).setup().get();
    }

    @Test
    public void asksForTheStoragePermissionsNotYetGranted() {
        assertArrayEquals(STORAGE, shadowOf(start()).getLastRequestedPermission().requestedPermissions);

        // Once both are granted in the application shadow, a newly started activity is expected to
        // request nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void storesWhetherTheFirstPermissionWasGranted() {
        CustomUnityPlayerActivityForPermissions activity = start();
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;

        // Only the first result decides: granted then denied stores true, while denied then
        // granted stores false.
        assertEquals(true, answer(activity, granted, denied));
        assertEquals(false, answer(activity, denied, granted));
        assertEquals(true, answer(activity, granted));
        // With no results the stored value must be false; answer() reads with a default of true
        // when results is empty, so only an actual write of false passes.
        assertEquals(false, answer(activity));
    }

    @Test
    public void infoDialogCannotBeCancelledAndAsksAgainOrExits() {
        CustomUnityPlayerActivityForPermissions activity = start();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        activity.showPermissionInfo();
        assertFalse(shadowOf(ShadowAlertDialog.getLatestDialog()).isCancelable());
        // The negative button, labelled as agreeing, must issue a new request without finishing;
        // the positive button finishes the activity.
        press(AlertDialog.BUTTON_NEGATIVE, "Ok, I Understand");
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());

        activity.showPermissionInfo();
        press(AlertDialog.BUTTON_POSITIVE, "No, Please Exit");
        assertTrue(activity.isFinishing());
    }

    /**
     * Passes request code 1 with the storage names and reads AllowedOrNot back; the default is
     * false whenever results were given, so a true can only come from a write.
     */
    private static Boolean answer(CustomUnityPlayerActivityForPermissions activity, int... results) {
        activity.onRequestPermissionsResult(1, STORAGE, results);
        return activity.getSharedPreferences("AndroidPermissionsCustomPref", 0).getBoolean("AllowedOrNot", results.length == 0);
    }

    private static void press(int which, String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        // Idling the main looper runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
