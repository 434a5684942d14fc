/*
 * Lets a Unity game send mail through Android. Unity code gets the shared object from instance()
 * and calls sendEmail. sendEmail writes the log text and an optional data dump to temporary files
 * in the external cache, builds a multi-attachment send intent and starts a chooser with request
 * code 123. When a result comes back, onActivityResult reports to the Unity object named Unity
 * through EmailSendCallback.
 */
package com.renronor.biglittlefarmerutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class BigLittleFarmerUtils extends UnityPlayerActivity {
    /**
     * Reassigned from Unity's current activity at the start of every sendEmail call, so sending
     * needs that activity to be set.
     */
    static Context appContext;
    private static BigLittleFarmerUtils _instance;

    final String TAG = "MainActivity";

    // Get The Instance
    public static BigLittleFarmerUtils instance()
    {
        // Created on the first call; later calls return the same object.
        if(_instance == null) {
            Log.d("ELEmailController","Instance() _instance = NULL");
            _instance = new BigLittleFarmerUtils();
            Log.d("ELEmailController", "Instance() BigLittleFarmerUtils Successfull");
        }
        return _instance;
    }

    //emailDetails -> First field is the Subject, second field is the recipient, separated by ;
    //body-> Body of Email
    //player log text, written to the first attachment
    //Data dump in String, written to the second attachment when not empty
    public void sendEmail(String emailDetails, String body, String logText, String data, String isAttachment){
        File logFile = null;
        File dataFile = null;
        appContext = UnityPlayer.currentActivity.getApplicationContext();
        Log.d("ELEmailController", "openEmailDialogWithAttachment::IsAttachment::" + isAttachment);
        try {
            Log.d("ELEmailController", "openEmailDialogWithAttachment::storage path::" + logText);
            // Temp file names start with logs and end in .txt, with a generated middle part, so
            // the log and data files get distinct names.
            logFile = File.createTempFile("logs", ".txt", appContext.getExternalCacheDir());
            // The stream is closed even when writing throws.
            try (FileOutputStream logOutputStream = new FileOutputStream(logFile)) {
                OutputStreamWriter logWriter = new OutputStreamWriter(logOutputStream);
                logWriter.append(logText);
                logWriter.close();
                logOutputStream.flush();
                logOutputStream.close();
            }

            // An empty dump leaves dataFile null, so only the log is attached; a null dump throws
            // here, is caught below, and likewise leaves dataFile null.
            if(!data.isEmpty()) {
                dataFile = File.createTempFile("logs", ".txt", appContext.getExternalCacheDir());
                try (FileOutputStream dataOutputStream = new FileOutputStream(dataFile)) {
                    OutputStreamWriter dataWriter = new OutputStreamWriter(dataOutputStream);
                    dataWriter.append(data);
                    dataWriter.close();
                    dataOutputStream.flush();
                    dataOutputStream.close();
                }
            }

        } catch (Exception e) {
            // Failures are only logged; the mail is still composed with whichever files were
            // created before the error.
            Log.d("ELEmailController", "File creation Failed");
        }
        // emailDetails needs a non-empty part after the semicolon: "Report;recipient" gives
        // subject Report and recipient recipient, while "Report" or "Report;" yields one element
        // and the [1] index below throws.
        String[] subjectAndRecipient = emailDetails.split(";");
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectAndRecipient[0]);
        // Only the exact string T attaches files; any other value, such as "t" or "true", sends
        // the body alone although the files were still written.
        if (isAttachment.equals("T")) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            if (logFile != null) {
                uris.add(Uri.fromFile(logFile));
            }
            if (dataFile != null) {
                uris.add(Uri.fromFile(dataFile));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{subjectAndRecipient[1]});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // Reset the VM policy so file:// URIs can be shared with the mail app
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // 123 is the request code that onActivityResult checks when it reports the mail outcome
        // back to Unity.
        safedk_Activity_startActivityForResult(UnityPlayer.currentActivity,
                Intent.createChooser(intent, "Mail"), 123);
    }

    /**
     * Reads a file from the app's private storage and joins its lines with the line breaks
     * dropped, so lines a and b become "ab"; any error prints a stack trace and returns an empty
     * string.
     */
    private String getFileDataAtPath(String filePath){
        String ret = "";

        try {
            FileInputStream inputStream = this.openFileInput(filePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer stringBuffer = new StringBuffer();
            String line = reader.readLine();
            while (line != null) {
                stringBuffer.append(line);
                line = reader.readLine();
            }
            ret = stringBuffer.toString();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The outcome is decided by the request code alone; resultCode is not inspected, so any
        // return from the code-123 chooser reports EmailSuccess.
        if (requestCode == 123) {
            Log.d(TAG, "Email Operation");
            UnityPlayer.UnitySendMessage("Unity", "EmailSendCallback", "EmailSuccess");
        }
        else {
            Log.d(TAG, "not Email Operation");
            UnityPlayer.UnitySendMessage("Unity", "EmailSendCallback", "EmailFailure");
        }
    }

    public static void safedk_Activity_startActivityForResult(Activity activity, Intent intent,
            int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is dropped without starting anything, so no result callback follows.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
