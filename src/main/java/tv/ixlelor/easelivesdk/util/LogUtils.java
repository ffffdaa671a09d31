/*
 * Wraps android.util.Log behind one global threshold and builds prefixed tags. Each LOGx method
 * ignores a null message and writes only when logLevel is at or below that method's level. This
 * follows Log's own ordering, where VERBOSE is lowest and ERROR highest. makeLogTag adds the "EL_"
 * prefix and shortens long names.
 */
package tv.ixlelor.easelivesdk.util;

import android.util.Log;

/**
 * Utility class to manage logging.
 */
public class LogUtils {

    /**
     * Upper bound on tag length, with the prefix counted against it.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;
    private static final String LOG_PREFIX = "EL_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();

    public static String makeLogTag(String str) {
        // Long names are cut to 19 characters after the prefix. A 25-character name becomes "EL_"
        // plus 19 characters, 22 in all. "IxleLor" fits, giving "EL_IxleLor".
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + str;
    }

    /**
     * Global and mutable, and shared by every caller. It defaults to ERROR, so only LOGE writes.
     * Setting it to Log.VERBOSE enables every method, and Log.WARN enables only LOGW and LOGE.
     */
    public static int logLevel = Log.ERROR;

    public static void LOGD(final String tag, String message) {
        // A null message is ignored at every level, before the threshold is checked.
        if(message == null) {
            return;
        }
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void LOGD(final String tag, String message, Throwable cause) {
        if(message == null) {
            return;
        }
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, message, cause);
        }
    }

    public static void LOGV(final String tag, String message) {
        if(message == null) {
            return;
        }
        if (logLevel <= Log.VERBOSE) {
            Log.v(tag, message);
        }
    }

    public static void LOGV(final String tag, String message, Throwable cause) {
        if(message == null) {
            return;
        }
        if (logLevel <= Log.VERBOSE) {
            Log.v(tag, message, cause);
        }
    }

    public static void LOGI(final String tag, String message) {
        if(message == null) {
            return;
        }
        if (logLevel <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    public static void LOGI(final String tag, String message, Throwable cause) {
        if(message == null) {
            return;
        }
        if (logLevel <= Log.INFO) {
            Log.i(tag, message, cause);
        }
    }

    public static void LOGW(final String tag, String message) {
        if(message == null) {
            return;
        }
        if (logLevel <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    public static void LOGW(final String tag, String message, Throwable cause) {
        if(message == null) {
            return;
        }
        if (logLevel <= Log.WARN) {
            Log.w(tag, message, cause);
        }
    }

    public static void LOGE(final String tag, String message) {
        if(message == null) {
            return;
        }
        if (logLevel <= Log.ERROR) {
            Log.e(tag, message);
        }
    }

    public static void LOGE(final String tag, String message, Throwable cause) {
        if(message == null) {
            return;
        }
        if (logLevel <= Log.ERROR) {
            Log.e(tag, message, cause);
        }
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private LogUtils() {
    }

}
