/*
 * Static logging helpers: each level-named method hands its tag, message and optional Throwable to
 * log, which picks the android.util.Log call that matches the TYPE.
 */
package tv.belsario.utils;

import android.util.Log;

/**
 * SDK logging, handed on to android.util.Log.
 */
public class Logger {

    public enum TYPE {
        VERBOSE,
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    public static void v(String tag, String msg) {
        log(tag, msg, TYPE.VERBOSE, null);
    }

    public static void d(String tag, String msg) {
        log(tag, msg, TYPE.DEBUG, null);
    }

    public static void i(String tag, String msg) {
        log(tag, msg, TYPE.INFO, null);
    }

    public static void w(String tag, String msg) {
        log(tag, msg, TYPE.WARNING, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(tag, msg, TYPE.WARNING, tr);
    }

    public static void e(String tag, String msg) {
        log(tag, msg, TYPE.ERROR, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(tag, msg, TYPE.ERROR, tr);
    }

    /**
     * The shorter overloads pass a null Throwable, so the Log call prints no stack trace for them.
     */
    public static void log(String tag, String msg, TYPE type, Throwable tr) {
        if (msg == null) {
            msg = "null";
        }
        switch (type) {
            case VERBOSE:
                Log.v(tag, msg, tr);
                break;
            case DEBUG:
                Log.d(tag, msg, tr);
                break;
            case INFO:
                Log.i(tag, msg, tr);
                break;
            case WARNING:
                Log.w(tag, msg, tr);
                break;
            // ERROR and any TYPE not listed above go to Log.e; a null type throws
            // NullPointerException at the switch.
            default:
                Log.e(tag, msg, tr);
                break;
        }
    }
}
