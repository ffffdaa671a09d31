/*
 * Base for field types: a display name, an optional fixed length, and a parse step over the text
 * between start and end that reports a ParseError.
 */
package parse.errors;

public abstract class ParseType {
    public final String typeName;
    public final Integer length;

    public ParseType(String typeName, Integer length) {
        this.length = length;
        this.typeName = typeName;
    }

    public abstract ParseError parse(ParseInput input, String text, int start, int end);
}
