/*
 * Shared message callback reporting that parsing stopped before the whole input was consumed.
 */
package parse.errors;

import callback.NoArgCallback;

public final class TrailingInputError implements NoArgCallback {
    public static final TrailingInputError instance = new TrailingInputError();

    @Override
    public final Object invoke() {
        return "There is more input to consume";
    }
}
