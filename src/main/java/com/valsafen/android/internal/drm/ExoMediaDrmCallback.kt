/*
 * Answers the media DRM framework's provisioning and license requests over the app's HTTP network
 * layer, blocking the calling thread until a coroutine finishes. Key requests go through
 * requestLicense. It looks up the key system's configuration and answers configured ClearKey keys
 * locally. Otherwise it builds a POST with headers and merged query parameters, and lets an
 * optional content protection integration rewrite or complete the request and replace the
 * response. Integrations are built at most once per key system and cached, null results included.
 * executeHttpRequest sends every request and turns any failure into a MediaDrmCallbackException.
 */
package com.valsafen.android.internal.drm

import android.net.Uri
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.drm.ExoMediaDrm.KeyRequest
import androidx.media3.exoplayer.drm.ExoMediaDrm.ProvisionRequest
import androidx.media3.exoplayer.drm.MediaDrmCallback
import androidx.media3.exoplayer.drm.MediaDrmCallbackException
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.contentprotection.RequestMethod
import com.valsafen.android.api.contentprotection.Response
import com.valsafen.android.api.network.http.RequestSubType
import com.valsafen.android.api.network.http.RequestType
import com.valsafen.android.api.source.drm.ClearkeyKeySystemConfiguration
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.DRMIntegrationId
import com.valsafen.android.internal.contentprotection.ContentProtectionResponse
import com.valsafen.android.internal.contentprotection.integration.ContentProtectionIntegrationInitProvider
import com.valsafen.android.internal.network.HttpNetwork
import com.valsafen.android.internal.player.media3.MediaLoadPolicy
import org.json.JSONObject
import java.io.IOException
import java.net.URL
import java.util.UUID
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

/**
 * With a null drmConfiguration there are no configured headers, query parameters or integration,
 * and the license URL comes only from the key request.
 */
internal class ExoMediaDrmCallback(
    private val network: HttpNetwork,
    private val drmConfiguration: DRMConfiguration?,
    private val contentProtectionIntegrationInitProvider: ContentProtectionIntegrationInitProvider
) : MediaDrmCallback {

    // Caches the integration per key system, including a missing (null) one.
    private val contentProtectionIntegrations: MutableMap<KeySystemId, ContentProtectionIntegration?> = mutableMapOf()

    @Throws(MediaDrmCallbackException::class)
    override fun executeProvisionRequest(uuid: UUID, provisionRequest: ProvisionRequest): ByteArray {
        val keySystemId = keySystemFromUuid(uuid) ?: throw callbackException(IllegalStateException("Unsupported key system with UUID=$uuid"))
        // The provisioning payload is sent as UTF-8 text in the signedRequest query parameter, so
        // the POST has no body; a null response body throws instead of returning.
        val uri = Uri.parse(provisionRequest.defaultUrl).buildUpon().appendQueryParameter("signedRequest", Util.fromUtf8Bytes(provisionRequest.data)).toString()
        // runBlocking is needed because the interface returns bytes synchronously, so the calling
        // thread waits for the whole HTTP exchange.
        return runBlocking(EmptyCoroutineContext) {
            Request(uri).apply { method = RequestMethod.POST }
                .executeHttpRequest(getCertificateRequestSubType(keySystemId))
                .body!!
        }
    }

    @Throws(MediaDrmCallbackException::class)
    override fun executeKeyRequest(uuid: UUID, keyRequest: KeyRequest): ByteArray {
        val keySystemId = keySystemFromUuid(uuid) ?: throw callbackException(IllegalStateException("Unsupported key system with UUID=$uuid"))
        return runBlocking(EmptyCoroutineContext) {
            requestLicense(keySystemId, keyRequest)
        }
    }

    suspend fun requestLicense(keySystem: KeySystemId, request: KeyRequest): ByteArray {
        val keySystemConfiguration = drmConfiguration?.let { getKeySystemConfiguration(it, keySystem) }
        // ClearKey keys given in the configuration are answered locally as a JWK set.
        if (keySystemConfiguration is ClearkeyKeySystemConfiguration) {
            // A null or empty key list falls through to the network path. One key with id "a" and
            // value "b" yields {"keys":[{"kty":"oct","kid":"a","k":"b"}]} without any request.
            keySystemConfiguration.keys?.takeIf { it.isNotEmpty() }?.let {
                val jwKeys = it.map { key -> mapOf("kty" to "oct", "kid" to key.id, "k" to key.value) }
                val jsonObject = mapOf("keys" to jwKeys)
                return JSONObject(jsonObject).toString().encodeToByteArray()
            }
        }

        // An empty configured URL counts as absent. If the request's own server URL is also empty,
        // the call fails before any traffic.
        val licenseUrl = keySystemConfiguration?.licenseAcquisitionURL?.takeIf { it.isNotEmpty() } ?: request.licenseServerUrl
        if (licenseUrl.isEmpty()) {
            throw callbackException(IllegalStateException("No license URL"))
        }

        val headers = when (keySystem) {
            KeySystemId.PLAYREADY -> mapOf(
                "Content-Type" to "text/xml",
                "SOAPAction" to "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense"
            )
            else -> mapOf("Content-Type" to "application/octet-stream")
        }.toMutableMap()

        // Configured headers are added after the defaults, so a configured Content-Type replaces
        // the default one.
        keySystemConfiguration?.let { headers += it.headers }
        // Key-system parameters are put after the global ones, so they win when both use the same
        // name.
        val queryParameters = buildMap {
            drmConfiguration?.queryParameters?.let { putAll(it) }
            keySystemConfiguration?.let { putAll(it.queryParameters) }
        }
        val urlWithQueryParams = if (queryParameters.isEmpty()) {
            licenseUrl
        } else {
            val licenseUri = Uri.parse(licenseUrl)
            // Only the first value of each existing parameter is kept, so repeated names collapse
            // to one. With ?a=1&b=2 and configured b=3, the result is ?a=1&b=3, in the original
            // order.
            val existingQueryParameters = buildMap {
                licenseUri.queryParameterNames.forEach { queryParameterName ->
                    licenseUri.getQueryParameter(queryParameterName)?.let { queryParameterValue ->
                        put(queryParameterName, queryParameterValue)
                    }
                }
            }.toMutableMap()
            queryParameters.forEach { (key, value) -> existingQueryParameters[key] = value }
            licenseUri.buildUpon().apply {
                clearQuery()
                existingQueryParameters.forEach { (key, value) ->
                    appendQueryParameter(key, value)
                }
            }.toString()
        }
        // Declared var because an integration may hand back a replacement request below.
        var licenseRequest = Request(urlWithQueryParams).apply {
            method = RequestMethod.POST
            this.headers = headers
            body = request.data
        }

        val contentProtectionIntegration: ContentProtectionIntegration? = drmConfiguration?.let { configuration ->
            val integration = configuration.integration
            val customIntegrationId = when (integration) {
                // CUSTOM without a customIntegrationId means no integration is used and nothing is
                // cached.
                DRMIntegrationId.CUSTOM -> configuration.customIntegrationId ?: return@let null
                else -> integration.integrationId
            }

            // containsKey, rather than a null check on get, keeps a cached null from triggering a
            // rebuild. The cache is keyed by key system alone.
            if (contentProtectionIntegrations.containsKey(keySystem)) {
                contentProtectionIntegrations[keySystem]
            } else {
                contentProtectionIntegrationInitProvider.buildContentProtectionIntegration(
                    customIntegrationId,
                    keySystem,
                    configuration
                ).also { contentProtectionIntegrations[keySystem] = it }
            }
        }

        if (contentProtectionIntegration != null) {
            // RequestChanged replaces what is sent. Completed returns its bytes at once, which
            // skips HTTP and the response callback.
            val requestChangedOrCompleted = runWithLicenseRequestCallback { callback ->
                contentProtectionIntegration.onLicenseRequest(licenseRequest, callback)
            }
            when (requestChangedOrCompleted) {
                is LicenseRequestResult.RequestChanged -> {
                    licenseRequest = requestChangedOrCompleted.request
                }
                is LicenseRequestResult.Completed -> return requestChangedOrCompleted.response
            }
        }

        val requestType = getLicenseRequestSubType(keySystem)
        val response = licenseRequest.executeHttpRequest(requestType)

        // ClearKey bodies from the server are adjusted first; other key systems use the raw body.
        var licenseResponse: ByteArray? = if (keySystem == KeySystemId.CLEAR_KEY) {
            response.body?.adjustClearKeyResponseData()
        } else {
            response.body
        }

        if (contentProtectionIntegration != null) {
            // The integration receives the raw response, not the adjusted bytes, and its result
            // replaces licenseResponse.
            licenseResponse = runWithLicenseResponseCallback { callback ->
                contentProtectionIntegration.onLicenseResponse(response, callback)
            }
        }

        // A null result falls back to the raw body and then to an empty array, so the method never
        // returns null.
        return licenseResponse
            ?: response.body
            ?: byteArrayOf()
    }

    // The exception type MediaDrmCallback declares needs a data spec; failures before any request
    // report an empty one.
    private fun callbackException(cause: Exception): MediaDrmCallbackException =
        MediaDrmCallbackException(DataSpec.Builder().setUri(Uri.EMPTY).build(), Uri.EMPTY, emptyMap(), 0, cause)

    /**
     * Any request of this class, whether provisioning or license, ends here. A success yields a
     * ContentProtectionResponse that still carries the request that produced it.
     */
    suspend fun Request.executeHttpRequest(requestSubType: RequestSubType): Response {
        val licenseUri = Uri.parse(url)
        // use closes the interceptable request once the body has been read or the failure has been
        // thrown.
        return network.createInterceptableRequest(
            this.method.name,
            URL(licenseUri.toString()),
            this.headers,
            this.body,
            RequestType.CONTENT_PROTECTION,
            requestSubType
        ).use { request ->
            // The error reports the response's URI and headers once they are known.
            var responseUri = licenseUri
            var responseHeaders: Map<String, String> = emptyMap()
            try {
                val response = request.open()
                responseUri = Uri.parse(response.url.toString())
                responseHeaders = response.headers
                val status = response.status
                val statusText = response.statusText
                // Only 2xx statuses are accepted. Redirect-range and error statuses are thrown
                // here and then rewrapped by the catch below.
                if (status !in 200 until 300) {
                    throw IOException("Error during HTTP request - status: $status, statusText: $statusText")
                }
                val responseUrl = responseUri.toString()
                ContentProtectionResponse(
                    this,
                    responseUrl,
                    status,
                    statusText ?: "",
                    responseHeaders,
                    response.getBody()
                )
            } catch (e: Exception) {
                // The catch also covers the status error above, so every failure reaches the
                // player as MediaDrmCallbackException. The data spec describes the request as sent
                // and attaches a load policy with a minimum retry count of 3.
                val dataSpec = DataSpec.Builder()
                    .setUri(licenseUri)
                    .setHttpMethod(this.method.toDataSpecHttpMethod())
                    .setHttpBody(this.body)
                    .setHttpRequestHeaders(this.headers)
                    .setCustomData(
                        MediaLoadPolicy(
                            minimumLoadableRetryCount = 3
                        )
                    )
                    .build()
                // If open() failed, responseUri is still the request URI and the headers are
                // empty. Header values are wrapped as single-element lists, and the response code
                // is reported as 0.
                throw MediaDrmCallbackException(dataSpec, responseUri, responseHeaders.mapValues { listOf(it.value) }, 0, e)
            }
        }
    }
}
