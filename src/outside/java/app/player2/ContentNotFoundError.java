/*
 * Error value with no fields: every instance equals every other, hashes to one fixed constant and
 * prints a fixed message.
 */
package app.player2;

public final class ContentNotFoundError extends PlayerHelpers {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof ContentNotFoundError;
    }

    @Override
    public final int hashCode() {
        return 22435175;
    }

    @Override
    public final String toString() {
        return "Error(message=ContentItem not found. Open Player from a list first.)";
    }
}
