/*
 * Each request this class builds gets the same connect and read timeouts, which default to
 * UrlConnectionRequest's values. HttpDataSourceFactory reads the same two fields, so media loading
 * uses the same timeouts.
 */
package com.valsafen.android.internal.network

import com.valsafen.android.api.network.http.RequestMediaType
import com.valsafen.android.api.network.http.RequestSubType
import com.valsafen.android.api.network.http.RequestType
import com.valsafen.android.internal.network.urlconnection.UrlConnectionRequest
import java.net.URL

/**
 * The player's HTTP stack: creates requests for licences, images and other SDK traffic, tagged
 * with what they are for.
 */
class HttpNetwork(
    val connectTimeoutMs: Int = UrlConnectionRequest.DEFAULT_CONNECT_TIMEOUT_MS,
    val readTimeoutMs: Int = UrlConnectionRequest.DEFAULT_READ_TIMEOUT_MS,
) {
    /**
     * Only builds the request: nothing goes out until the caller calls open on it, and close
     * releases its connection. The body and the three tags are null unless given.
     */
    fun createInterceptableRequest(
        method: String,
        url: URL,
        headers: Map<String, String>,
        body: ByteArray? = null,
        requestType: RequestType? = null,
        requestSubType: RequestSubType? = null,
        mediaType: RequestMediaType? = null,
    ): UrlConnectionRequest = UrlConnectionRequest(
        method = method,
        url = url,
        headers = headers,
        body = body,
        requestType = requestType,
        requestSubType = requestSubType,
        mediaType = mediaType,
        connectTimeoutMs = connectTimeoutMs,
        readTimeoutMs = readTimeoutMs,
    )
}
