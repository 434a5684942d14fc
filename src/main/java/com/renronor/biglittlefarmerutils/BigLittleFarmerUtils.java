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
    static Context appContext;
    private static BigLittleFarmerUtils _instance;

    final String TAG = "MainActivity";

    // Get The Instance
    public static BigLittleFarmerUtils instance()
    {
        // Made with new, so this object is not the activity Android started; sendEmail therefore
        // launches through UnityPlayer.currentActivity.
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
    public void sendEmail(String emailDetails, String body, String logStoragePath, String data, String IsAttachment){
        File file = null;
        File file2 = null;
        appContext = (Context) UnityPlayer.currentActivity.getApplicationContext();
        Log.d("ELEmailController", "openEmailDialogWithAttachment::IsAttachment::" + IsAttachment);
        try {
            Log.d("ELEmailController", "openEmailDialogWithAttachment::storage path::" + logStoragePath);
            // If creating or writing a file throws, the file may stay null and be left out of the
            // attachments, while the email still opens.
            file = File.createTempFile("logs", ".txt", appContext.getExternalCacheDir());
            // The stream is closed even when writing throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                outputStreamWriter.append(logStoragePath);
                outputStreamWriter.close();
                fileOutputStream.flush();
                fileOutputStream.close();
            }

            // data must not be null. An empty string skips the second attachment.
            if(!data.isEmpty()) {
                file2 = File.createTempFile("logs", ".txt", appContext.getExternalCacheDir());
                try (FileOutputStream fileOutputStream2 = new FileOutputStream(file2)) {
                    OutputStreamWriter outputStreamWriter2 = new OutputStreamWriter(fileOutputStream2);
                    outputStreamWriter2.append(data);
                    outputStreamWriter2.close();
                    fileOutputStream2.flush();
                    fileOutputStream2.close();
                }
            }

        } catch (Exception e) {
            Log.d("ELEmailController", "File creation Failed");
        }
        String[] splitEmails = emailDetails.split(";");
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, splitEmails[0]);
        // Only the exact string "T" attaches the files; they are written to the cache either way.
        if (IsAttachment.equals("T")) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            if (file != null) {
                uris.add(Uri.fromFile(file));
            }
            if (file2 != null) {
                uris.add(Uri.fromFile(file2));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{splitEmails[1]});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // Reset the VM policy so file:// URIs can be shared with the mail app
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // 123 must match the request code checked in onActivityResult, which maps it to
        // EmailSuccess.
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(UnityPlayer.currentActivity,
                Intent.createChooser(intent, "Mail"), 123);
    }

    /**
     * openFileInput reads from the app's private files directory, so filePath is a file name
     * there. Line breaks are dropped: "a\nb" gives "ab". Any failure returns "".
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

        // Only requestCode is checked; resultCode is not read.
        if (requestCode == 123) {
            Log.d(TAG, "Email Operation");
            UnityPlayer.UnitySendMessage("Unity", "EmailSendCallback", "EmailSuccess");
        }
        else {
            Log.d(TAG, "not Email Operation");
            UnityPlayer.UnitySendMessage("Unity", "EmailSendCallback", "EmailFailure");
        }
    }

    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent,
            int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is ignored, so no result reaches onActivityResult.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
