/*
 * Static log front. Each level method passes its android.util.Log priority to write, which prints
 * only priorities at or above the one static level shared by all callers. Until init runs, level
 * is VERBOSE and everything is written.
 */
package com.draratro.easyconnect.util;

import android.content.Context;
import android.util.Log;

import com.draratro.easyconnect.IntegerResources;

/**
 * The app's log output over android.util.Log; init reads the lowest level written
 * (android.util.Log's priorities) from the logLevel integer resource.
 */
public final class Logger {
    private static int level = Log.VERBOSE;

    private Logger() {
    }

    public static void init(Context context) {
        level = context.getResources().getInteger(IntegerResources.logLevel);
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        // With a level of 4 (Log.INFO), debug (3) is dropped and warn (5) is written; a level
        // above 6 (Log.ERROR) drops everything.
        if (priority >= level) {
            Log.println(priority, tag, msg);
        }
    }
}
