package tv.belsario.screen.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BelsarioStatusCodes {
    /**
     * Used when the status code is not known.
     */
    public static final int UNKNOWN = -1;

    /**
     * Used when a player instance is stopped by the user.
     */
    public static final int USER_INVOKED_STOP = 101;

    /**
     * Used when a player instance is stopped implicitly, e.g. when switching video.
     */
    public static final int SWITCHING_VIDEO = 102;

    /**
     * Debug display value of a status code.
     * @param statusCode status code
     * @return debug string, or "UNKNOWN" for unknown codes
     */
    public static String debugString(int statusCode) {
        // Codes without a name, UNKNOWN included, map to "UNKNOWN". fromString maps that back to
        // UNKNOWN, so the two methods round-trip.
        switch (statusCode) {
            case USER_INVOKED_STOP:
                return "stop_by_user";
            case SWITCHING_VIDEO:
                return "stop_implicit";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Converts a string status code to its int based equivalent.
     * @param strStatusCode status code as returned by {@link #debugString(int)}
     * @return status code, or {@link #UNKNOWN} for unknown strings
     */
    public static int fromString(String strStatusCode) {
        // A switch on a String throws NullPointerException for null input, and matching is
        // case-sensitive.
        switch(strStatusCode) {
            case "stop_implicit":
                return SWITCHING_VIDEO;
            case "stop_by_user":
                return USER_INVOKED_STOP;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Source-only marker for status code parameters; it has no runtime effect and does not
     * restrict values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusCodeType {
    }
}
