/*
 * Extends the Unity player activity so that, from API 23 on, it asks at startup for external
 * storage read and write access and saves the outcome. onCreate calls AskForPermissions, which
 * collects only the permissions not yet granted and requests them in one batch. The system then
 * calls onRequestPermissionsResult, which stores a boolean under "AllowedOrNot" in the
 * "AndroidPermissionsCustomPref" preferences. showPermissionInfo shows a non-cancellable dialog
 * that either runs the request again or closes the activity.
 */
package com.example.unityplugin;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class CustomUnityPlayerActivityForPermissions extends UnityPlayerActivity {

    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Rebuilt on each call of AskForPermissions; holds only those entries of permissions that are
     * not granted yet.
     */
    private ArrayList<String> permissionsToRequest = new ArrayList<>();

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runtime permission prompts exist only from API 23 (M); below that, manifest permissions
        // are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AskForPermissions();
        } else {
            Log.d("TestApp", "No Need to Ask for Permissions API Levels < 23");
        }
    }

    public void AskForPermissions() {
        Log.d("TestApp", "in AskPermission");
        // Cleared first so that a repeat call, such as from the dialog, does not list the same
        // permission twice.
        permissionsToRequest.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permissions[i]);
            }
        }
        // If both permissions are already granted, the list is empty and no request is made, so
        // onRequestPermissionsResult does not run and the stored flag keeps its earlier value.
        if (permissionsToRequest.size() > 0) {
            Log.d("TestApp", "in AskPermission " + permissionsToRequest.size());
            // Request code 1 is handed back to onRequestPermissionsResult along with the results.
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1);

        }
    }

    public void showPermissionInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
        builder.setTitle("Information About Permissions");
        builder.setMessage("Accepting the desired permissions is necessary for the game to run. Your data is always safe & we ask for permissions only to make usability better.")
                .setCancelable(false)
                .setNegativeButton("Ok, I Understand", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog, then runs the whole check and request again.
                        dialog.cancel();
                        AskForPermissions();
                    }
                })
                .setPositiveButton("No, Please Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("TestApp", "in onRequestPermissionsResult() 23   " + Build.VERSION.SDK_INT);
        for (int i = 0; i < permissions.length; i++) {
            Log.d("TestApp", "Permission is  " + permissions[i]);
        }
        for (int i = 0; i < grantResults.length; i++) {
            Log.d("TestApp", "Result is  " + grantResults[i]);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Example: results [WRITE granted, READ denied] give grantResults[0] as granted, so
            // true is stored even though READ was refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)   //Only the first result is checked
            {
                Log.d("TestApp", "Permissions Granted.");
                // The flag holds only the latest outcome of the first permission.
                getSharedPreferences("AndroidPermissionsCustomPref", MODE_PRIVATE).edit().putBoolean("AllowedOrNot", true).apply();
            } else {                                                    //Will come in else if permissions rejected
                Log.d("TestApp", "Permissions Denied.");
                // Also reached when grantResults is empty.
                getSharedPreferences("AndroidPermissionsCustomPref", MODE_PRIVATE).edit().putBoolean("AllowedOrNot", false).apply();
            }
        } else {
            Log.d("TestApp", "No Need Auto Quit App SDK < 23");
        }
        // Passes the results on to UnityPlayerActivity after the flag has been queued for saving.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
