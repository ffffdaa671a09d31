/*
 * Service-unavailable exception that parses a retry delay, in seconds, from text.
 */
package app.util;

public final class RetryAfterException extends Exception {
    public final int retryAfterSeconds;

    public RetryAfterException(String str) {
        super("Service Unavailable");
        int i;
        try {
            i = Integer.parseInt(str);
        } catch (NumberFormatException unused) {
            // Non-numeric or null input gives a delay of 0 seconds.
            i = 0;
        }
        this.retryAfterSeconds = i;
    }
}
