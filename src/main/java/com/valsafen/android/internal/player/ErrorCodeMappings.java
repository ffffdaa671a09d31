/*
 * Builds, at class load, a table from ErrorCode ordinals to case numbers 1 to 5 for five error
 * codes, leaving every other ordinal at 0. Each assignment has its own NoSuchFieldError catch, so
 * a missing constant leaves only its own slot at 0 and does not stop the rest.
 */
package com.valsafen.android.internal.player;

import com.valsafen.android.api.error.ErrorCode;

/**
 * Switch table for {@link ErrorCode}.
 */
public abstract class ErrorCodeMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] errorCodeMapping = new int[ErrorCode.values().length];
        try {
            errorCodeMapping[ErrorCode.MANIFEST_LOAD_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodeMapping[ErrorCode.MEDIA_DECODE_ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodeMapping[ErrorCode.MEDIA_LOAD_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodeMapping[ErrorCode.NETWORK_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            errorCodeMapping[ErrorCode.NETWORK_TIMEOUT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = errorCodeMapping;
    }
}
