/*
 * Three thin wrappers over android.util.Log (debug to Log.d, error to Log.e, log to Log.v), with
 * no level filtering of their own.
 */
package com.draratro.nfc.util;

import android.util.Log;

/**
 * Log output of the tag library.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }
}
