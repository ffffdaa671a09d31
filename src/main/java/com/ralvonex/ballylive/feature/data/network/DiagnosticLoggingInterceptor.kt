/*
 * Watches each HTTP exchange as an OkHttp interceptor and reports failures to the Datadog logger
 * without changing the request or response. Replies of 401 or 403 go to authFailure and replies of
 * 500 and above go to apiFailure. An IOException is logged and then rethrown, so callers still see
 * it.
 */
package com.ralvonex.ballylive.feature.data.network

import com.ralvonex.ballylive.core.analytics.datadog.BallyDatadogLogger

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class DiagnosticLoggingInterceptor(
    private val diagnosticLogger: BallyDatadogLogger,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return try {
            val response = chain.proceed(request)
            when {
                // Other 4xx codes, such as 404, match neither branch and are not logged, and
                // neither are successful replies.
                response.code == HTTP_UNAUTHORIZED || response.code == HTTP_FORBIDDEN -> {
                    diagnosticLogger.authFailure(
                        method = request.method,
                        host = request.url.host,
                        path = request.url.encodedPath,
                        statusCode = response.code,
                        reason = "http_${response.code}",
                    )
                }

                response.code >= HTTP_SERVER_ERROR -> {
                    diagnosticLogger.apiFailure(
                        method = request.method,
                        host = request.url.host,
                        path = request.url.encodedPath,
                        statusCode = response.code,
                        errorReason = "http_${response.code}",
                    )
                }
            }
            // The response is returned unread, since logging uses only the request line and the
            // status code.
            response
        } catch (e: IOException) {
            diagnosticLogger.apiFailure(
                method = request.method,
                host = request.url.host,
                path = request.url.encodedPath,
                errorReason = e::class.simpleName,
                throwable = e,
            )
            // Rethrowing keeps OkHttp's failure path intact. The log entry has no status code
            // because no response arrived.
            throw e
        }
    }

    private companion object {
        const val HTTP_UNAUTHORIZED = 401
        const val HTTP_FORBIDDEN = 403
        const val HTTP_SERVER_ERROR = 500
    }
}
