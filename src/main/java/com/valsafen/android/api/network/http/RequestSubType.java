package com.valsafen.android.api.network.http;

/**
 * The kind of a {@link RequestType#CONTENT_PROTECTION} request, per key system.
 */
public enum RequestSubType {
    WIDEVINE_CERTIFICATE,
    WIDEVINE_LICENSE,
    PLAYREADY_CERTIFICATE,
    PLAYREADY_LICENSE,
    CLEARKEY_CERTIFICATE,
    CLEARKEY_LICENSE,
    FAIRPLAY_CERTIFICATE,
    FAIRPLAY_LICENSE
}
