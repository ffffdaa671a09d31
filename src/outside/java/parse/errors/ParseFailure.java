/*
 * Deferred message for a failed parse. It is evaluated only when invoked.
 */
package parse.errors;

import callback.NoArgCallback;

public final class ParseFailure implements NoArgCallback {
    public final int index;
    public final ParseError error;
    public final String input;
    public final CoroutineContext types;

    public ParseFailure(String input, CoroutineContext types, int index, ParseError error) {
        this.input = input;
        this.types = types;
        this.index = index;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        // Looks up the type at index in types.fields, casts it to ParseType for its name, and
        // appends the error's own message.
        return "Can not interpret the string '" + this.input + "' as " + ((ParseType) this.types.fields.get(this.index)).typeName + ": " + this.error.message();
    }
}
