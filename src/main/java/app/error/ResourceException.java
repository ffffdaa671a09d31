/*
 * Checked exception carrying an optional message and cause, through the four standard Exception
 * constructor forms.
 */
package app.error;

public final class ResourceException extends Exception {
    public ResourceException() {
    }

    public ResourceException(String str) {
        super(str);
    }

    public ResourceException(String str, Throwable th) {
        super(str, th);
    }

    public ResourceException(Throwable th) {
        super(th);
    }
}
