package com.valsafen.android.api.error;

/**
 * An error of DRM: a licence, certificate or session failure.
 */
public class ContentProtectionException extends ValsaFenException {

    public ContentProtectionException(ErrorCode code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
