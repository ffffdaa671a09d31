/*
 * Defines an unchecked throwable that pairs a category code, taken from a fixed set of string
 * constants, with a free-text message. The @Error annotation lets Android lint flag category
 * arguments that are not among those constants.
 */
package tv.belsario.utils;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Class to hold Belsario Errors
 *
 * Usage:
 *  BelsarioError error = BelsarioError.newError(BelsarioError.BAD_ARGS, "Arguments not provided");
 */
public class BelsarioError extends java.lang.Error {

    // ------------------------------------------------------------------------
    // Member variables
    // ------------------------------------------------------------------------

    public static final String GENERIC_ERROR = "GENERIC_ERROR";

    public static final String BAD_ARGS = "BAD_ARGS";

    public static final String ABSTRACT_METHOD_NOT_IMPLEMENTED = "ABSTRACT_METHOD_NOT_IMPLEMENTED";

    public static final String WEB_SOCKET_ERROR = "WEB_SOCKET_ERROR";

    public static final String JSON_ERROR = "JSON_ERROR";

    public static final String HTTP_4XX_ERROR = "HTTP_4XX_ERROR";

    public static final String COMMAND_FAILED = "COMMAND_FAILED";

    public static final String EXCEEDED_TIMEOUT = "EXCEEDED_TIMEOUT";

    public static final String APP_NOT_RUNNING = "APP_NOT_RUNNING";

    public static final String COMMAND_FAILED_PAIRING_IN_PROGRESS = "COMMAND_FAILED_PAIRING_IN_PROGRESS";

    public static final String COMMAND_CANCELLED = "COMMAND_CANCELLED";

    public static final String SCREEN_EXIT_WITH_OLLEH = "SCREEN_EXIT_WITH_OLLEH";

    public static final String UNKNOWN = "UNKNOWN";

    /**
     * SOURCE retention means only build tooling sees this list; at runtime any string is accepted.
     */
    @StringDef({
            GENERIC_ERROR,
            ABSTRACT_METHOD_NOT_IMPLEMENTED,
            BAD_ARGS,
            WEB_SOCKET_ERROR,
            JSON_ERROR,
            HTTP_4XX_ERROR,
            UNKNOWN,
            EXCEEDED_TIMEOUT,
            APP_NOT_RUNNING,
            COMMAND_CANCELLED,
            COMMAND_FAILED_PAIRING_IN_PROGRESS,
            COMMAND_FAILED,
            SCREEN_EXIT_WITH_OLLEH
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Error {
    }

    /**
     * The constructor always overwrites this UNKNOWN, so a null category passed in is stored as
     * null.
     */
    private String error = UNKNOWN;

    /**
     * Because the class extends java.lang.Error rather than Exception, catch (Exception) blocks do
     * not catch it.
     */
    public BelsarioError(@Error String error, String appMessage) {
        super(appMessage);
        this.error = error;
    }

    public static BelsarioError newError(@Error String error, String appMessage) {
        return new BelsarioError(error, appMessage);
    }

    /**
     * Shorthand for a message with no category; getError then returns UNKNOWN.
     */
    public static BelsarioError newError(String appMessage) {
        return new BelsarioError(UNKNOWN, appMessage);
    }

    public @Error
    String getError() {
        return error;
    }
}
