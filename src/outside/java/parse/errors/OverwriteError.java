/*
 * Parse error for a field that already holds a value. Its message quotes that earlier value in
 * single quotes.
 */
package parse.errors;

import app.text.EventUtils;

public final class OverwriteError implements ParseError {
    public Object value;

    public OverwriteError(Object value) {
        this.value = value;
    }

    @Override
    public String message() {
        return EventUtils.append(new StringBuilder("attempted to overwrite the existing value '"), this.value, '\'');
    }
}
