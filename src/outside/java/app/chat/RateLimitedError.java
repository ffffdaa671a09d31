/*
 * Rate-limit error value named rate_limited whose retry delay is always 10 seconds, since the only
 * constructor fixes it. Equality, hashing and text all derive from that delay.
 */
package app.chat;

import app.text.EventUtils;
import coroutine.executors.CoroutineContextElement;

public final class RateLimitedError extends CoroutineContextElement {
    public final int retryAfterSeconds;

    public RateLimitedError() {
        super("rate_limited", 0);
        this.retryAfterSeconds = 10;
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        if (this != obj) {
            if (!(obj instanceof RateLimitedError)) {
                return false;
            }
            RateLimitedError rateLimitedError = (RateLimitedError) obj;
            // Two instances are equal only when their delays match; with the fixed constructor,
            // any two instances compare equal.
            if (this.retryAfterSeconds != rateLimitedError.retryAfterSeconds) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash comes from the delay alone, matching what equals compares.
        return Integer.hashCode(this.retryAfterSeconds);
    }

    @Override
    public final String toString() {
        // appendValue receives the prefix, the delay and the closing parenthesis, giving
        // RateLimited(retryAfterSeconds=10) for the fixed delay.
        return EventUtils.appendValue(new StringBuilder("RateLimited(retryAfterSeconds="), this.retryAfterSeconds, ")");
    }
}
