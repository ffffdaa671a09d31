/*
 * Catch-all error value built with a null name and kept as one shared instance. Every instance
 * equals every other and shares one hash and the text Unknown.
 */
package app.chat;

import coroutine.executors.CoroutineContextElement;

public final class UnknownError extends CoroutineContextElement {

    public static final UnknownError instance = new UnknownError(null);

    public UnknownError(String str) {
        super(str, 0);
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        if (this != obj) {
            if (!(obj instanceof UnknownError)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1765802821;
    }

    @Override
    public final String toString() {
        return "Unknown";
    }
}
