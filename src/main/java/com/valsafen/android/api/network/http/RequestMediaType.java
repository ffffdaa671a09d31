package com.valsafen.android.api.network.http;

/**
 * The media an HTTP request of the player loads.
 */
public enum RequestMediaType {
    /** An image, e.g. a thumbnail. */
    IMAGE
}
