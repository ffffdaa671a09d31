package com.valsafen.android.api.network.http;

/**
 * What an HTTP request of the player is for.
 */
public enum RequestType {
    /** A DRM licence or certificate. */
    CONTENT_PROTECTION
}
