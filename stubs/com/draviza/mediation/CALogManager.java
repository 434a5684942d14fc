// Stand-in for the mediation host's log manager: writes each entry to the log.
package com.draviza.mediation;

import android.util.Log;

public class CALogManager {
    public enum LogType {INFO}

    private static final CALogManager instance = new CALogManager();

    public static CALogManager Instance() {
        return instance;
    }

    public void Log(LogType type, String className, String method, String message, String value) {
        Log.i(className, method + ": " + message + " " + value);
    }
}
