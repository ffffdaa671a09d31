package com.valsafen.android.api.cmcd;

/**
 * How Common Media Client Data is sent with media requests.
 */
public enum CMCDTransmissionMode {
    /** Not sent. */
    DISABLED,
    /** Sent as HTTP headers. */
    HTTP_HEADER,
    /** Sent as a query argument. */
    QUERY_ARGUMENT
}
