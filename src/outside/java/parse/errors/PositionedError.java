/*
 * Pairs an input position with a message callback built on demand. This is the element
 * PositionComparator sorts.
 */
package parse.errors;

import callback.NoArgCallback;

public final class PositionedError {
    public final NoArgCallback message;
    public final int position;

    public PositionedError(int position, NoArgCallback message) {
        this.position = position;
        this.message = message;
    }
}
