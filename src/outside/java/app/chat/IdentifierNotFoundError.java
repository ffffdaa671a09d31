/*
 * Error value named form_identifier_not_found, with one shared instance; every instance of the
 * class equals every other and reports the same text.
 */
package app.chat;

import coroutine.executors.CoroutineContextElement;

public final class IdentifierNotFoundError extends CoroutineContextElement {

    public static final IdentifierNotFoundError instance = new IdentifierNotFoundError("form_identifier_not_found");

    public IdentifierNotFoundError(String name) {
        super(name, 0);
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        if (this != obj) {
            if (!(obj instanceof IdentifierNotFoundError)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed hash keeps hashCode consistent with equals, which treats all instances as one.
        return -906285475;
    }

    @Override
    public final String toString() {
        return "IdentifierNotFound";
    }
}
