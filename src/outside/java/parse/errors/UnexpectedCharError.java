/*
 * Message callback naming what was expected, through the expected object's description, and the
 * character actually found, for example "Expected digit but got x".
 */
package parse.errors;

import callback.NoArgCallback;

public final class UnexpectedCharError implements NoArgCallback {
    public final LoginViewModel expected;
    public final char actual;

    public UnexpectedCharError(LoginViewModel expected, char actual) {
        this.expected = expected;
        this.actual = actual;
    }

    @Override
    public final Object invoke() {
        return "Expected " + this.expected.description + " but got " + this.actual;
    }
}
