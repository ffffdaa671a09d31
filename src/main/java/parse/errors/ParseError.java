/*
 * Contract for a parse error: every error can describe itself as a message string.
 */
package parse.errors;

public interface ParseError {
    String message();
}
