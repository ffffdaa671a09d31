package com.valsafen.android.api.contentprotection;

/**
 * A DRM key system.
 */
public enum KeySystemId {
    WIDEVINE,
    PLAYREADY,
    FAIRPLAY,
    CLEAR_KEY
}
