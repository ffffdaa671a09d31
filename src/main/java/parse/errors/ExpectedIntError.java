/*
 * Shared singleton error reporting that the digits read could not be turned into an int.
 */
package parse.errors;

public final class ExpectedIntError implements ParseError {
    public static final ExpectedIntError instance = new ExpectedIntError();

    @Override
    public final String message() {
        return "expected an Int value";
    }
}
