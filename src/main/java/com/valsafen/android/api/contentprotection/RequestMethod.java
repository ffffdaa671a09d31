package com.valsafen.android.api.contentprotection;

/**
 * The HTTP method of a {@link Request}.
 */
public enum RequestMethod {
    GET,
    POST,
    HEAD
}
