/*
 * Reports a failed caching task through ValsaFenException, so its ErrorCode, message and cause
 * read like any player error.
 */
package com.valsafen.android.api.cache;

import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.api.error.ValsaFenException;

/**
 * An error of a {@link CachingTask}.
 */
public class CachingTaskError extends ValsaFenException {

    public CachingTaskError(ErrorCode code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
