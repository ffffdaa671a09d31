/*
 * One parser step: takes the input, the text and a position, and returns an arbitrary result.
 */
package parse.errors;

public interface Parser {
    Object parse(ParseInput input, String text, int position);
}
