package com.valsafen.android.internal.network.urlconnection

import com.valsafen.android.api.network.http.RequestMediaType
import com.valsafen.android.api.network.http.RequestSubType
import com.valsafen.android.api.network.http.RequestType
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One HTTP request over [HttpURLConnection]. [open] sends it and returns once the status and
 * headers are in; the body is read by [UrlConnectionResponse.getBody]. [close] releases the
 * connection.
 */
class UrlConnectionRequest(
    val method: String,
    val url: URL,
    val headers: Map<String, String>,
    val body: ByteArray? = null,
    val requestType: RequestType? = null,
    val requestSubType: RequestSubType? = null,
    val mediaType: RequestMediaType? = null,
    private val connectTimeoutMs: Int = DEFAULT_CONNECT_TIMEOUT_MS,
    private val readTimeoutMs: Int = DEFAULT_READ_TIMEOUT_MS,
) : Closeable {

    private var connection: HttpURLConnection? = null

    /**
     * Sends the request on the IO dispatcher. Redirects are followed; any status is returned,
     * errors included, so the caller decides what a failure is.
     */
    suspend fun open(): UrlConnectionResponse = withContext(Dispatchers.IO) {
        val connection = url.openConnection() as HttpURLConnection
        this@UrlConnectionRequest.connection = connection
        connection.requestMethod = method
        connection.connectTimeout = connectTimeoutMs
        connection.readTimeout = readTimeoutMs
        connection.instanceFollowRedirects = true
        connection.useCaches = false
        for ((name, value) in headers) {
            connection.setRequestProperty(name, value)
        }
        val requestBody = body
        if (requestBody != null && method != "GET" && method != "HEAD") {
            connection.doOutput = true
            connection.setFixedLengthStreamingMode(requestBody.size)
            connection.outputStream.use { it.write(requestBody) }
        }
        val status = connection.responseCode
        val responseHeaders = LinkedHashMap<String, String>()
        for ((name, values) in connection.headerFields) {
            // The status line comes back under a null name.
            if (name != null && values != null) {
                responseHeaders[name.lowercase()] = values.joinToString(", ")
            }
        }
        val stream: InputStream? = if (status >= 400) connection.errorStream else connection.inputStream
        UrlConnectionResponse(connection.url, status, connection.responseMessage, responseHeaders, stream)
    }

    override fun close() {
        connection?.disconnect()
        connection = null
    }

    companion object {
        const val DEFAULT_CONNECT_TIMEOUT_MS = 10_000
        const val DEFAULT_READ_TIMEOUT_MS = 10_000
    }
}

/**
 * The status and headers of an answered request. [url] is the final URL, after redirects.
 */
class UrlConnectionResponse(
    val url: URL,
    val status: Int,
    val statusText: String?,
    val headers: Map<String, String>,
    private val stream: InputStream?,
) {
    private var body: ByteArray? = null

    /**
     * Reads the whole body once, on the IO dispatcher; later calls return the same bytes.
     */
    suspend fun getBody(): ByteArray {
        body?.let { return it }
        return withContext(Dispatchers.IO) {
            val bytes = try {
                stream?.use { it.readBytes() } ?: ByteArray(0)
            } catch (e: IOException) {
                throw IOException("Error reading the response body of $url", e)
            }
            body = bytes
            bytes
        }
    }
}
