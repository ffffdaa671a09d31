/*
 * Carries an ErrorCode beside the usual Exception message and cause; subclasses pass all three to
 * the full constructor.
 */
package com.valsafen.android.api.error;

/**
 * An error of the player, with its {@link ErrorCode}.
 */
public class ValsaFenException extends Exception {

    private final ErrorCode code;

    public ValsaFenException(ErrorCode code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * Leaves the cause null.
     */
    public ValsaFenException(ErrorCode code, String message) {
        this(code, message, null);
    }

    public ErrorCode getCode() {
        return code;
    }
}
