/*
 * Checked exception for parse failures that carries only a message.
 */
package parse.errors;

public final class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
