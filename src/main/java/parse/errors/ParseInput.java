/*
 * Input handed to parsers and parse types; exposes a single value through getValue.
 */
package parse.errors;

public interface ParseInput {
    Object getValue();
}
