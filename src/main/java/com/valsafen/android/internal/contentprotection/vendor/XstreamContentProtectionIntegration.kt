/*
 * Fetches a ticket from a ticket service before each PlayReady or Widevine license request and
 * uses it to rewrite that request. The companion's register maps the XSTREAM integration id plus
 * each key system to a factory, and each factory builds an instance bound to one key system. In
 * onLicenseRequest, requestTicket POSTs a JSON description of the stream on an IO coroutine.
 * processLicenseRequest then fills an empty URL with the returned server URL and either wraps the
 * body in JSON (Widevine) or adds a Ticket header (PlayReady). Widevine license replies arrive as
 * JSON holding a base64 license, which onLicenseResponse decodes before responding.
 */
package com.valsafen.android.internal.contentprotection.vendor

import android.util.Base64

import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.contentprotection.LicenseRequestCallback
import com.valsafen.android.api.contentprotection.LicenseResponseCallback
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.contentprotection.Response
import com.valsafen.android.api.network.http.RequestType
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.DRMIntegrationId
import com.valsafen.android.api.source.drm.KeySystemConfiguration
import com.valsafen.android.api.source.drm.LicenseType
import com.valsafen.android.api.source.drm.preintegration.XstreamConfiguration
import com.valsafen.android.internal.network.urlconnection.UrlConnectionRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import java.net.URL

internal class XstreamContentProtectionIntegration(
    private val drmConfiguration: XstreamConfiguration,
    private val keySystemConfiguration: KeySystemConfiguration?,
    private val keySystemId: KeySystemId
) :
    ContentProtectionIntegration() {

    companion object {
        @JvmStatic
        fun register(global: ValsaFenGlobal) {
            // Both registrations use the same integration id, and the key system decides which
            // factory is picked.
            global.registerContentProtectionIntegration(
                DRMIntegrationId.XSTREAM.integrationId,
                KeySystemId.PLAYREADY,
                PlayReadyIntegrationFactory
            )
            global.registerContentProtectionIntegration(
                DRMIntegrationId.XSTREAM.integrationId,
                KeySystemId.WIDEVINE,
                WidevineIntegrationFactory
            )
        }
    }

    object PlayReadyIntegrationFactory : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            // The type check lets the smart cast read configuration.playready, which may be null
            // and is passed as a nullable key system configuration.
            if (configuration !is XstreamConfiguration) {
                throw IllegalArgumentException("Invalid DRM configuration, expected a ${XstreamConfiguration::class.simpleName}")
            }
            return XstreamContentProtectionIntegration(
                configuration,
                configuration.playready,
                KeySystemId.PLAYREADY
            )
        }
    }

    object WidevineIntegrationFactory : ContentProtectionIntegrationFactory {
        override fun build(configuration: DRMConfiguration): ContentProtectionIntegration {
            if (configuration !is XstreamConfiguration) {
                throw IllegalArgumentException("Invalid DRM configuration, expected a ${XstreamConfiguration::class.simpleName}")
            }
            return XstreamContentProtectionIntegration(
                configuration,
                configuration.widevine,
                KeySystemId.WIDEVINE
            )
        }
    }

    /**
     * Holds the two fields read from the ticket service's JSON reply.
     */
    private data class XstreamTicketResponse(
        val ticket: String,
        val licenseServerUrl: String,
    )

    /**
     * The scope lives as long as the instance, so the blocking ticket fetch runs off the caller's
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * A new ticket is requested for every license request, and the request is changed in place and
     * returned.
     */
    private suspend fun processLicenseRequest(request: Request): Request {
        val ticket = requestTicket()
        /**
         * A URL already set on the request wins, and the ticket's server URL is used only when
         * that URL is empty.
         */
        if (request.url.isEmpty()) request.url = ticket.licenseServerUrl
        return when (keySystemId) {
            KeySystemId.WIDEVINE -> {
                // A null body makes checkNotNull throw, which onLicenseRequest reports through
                // callback.error. NO_WRAP keeps the payload on one line, so bytes 0x01 0x02 become
                // "AQI=".
                val payload = Base64.encodeToString(checkNotNull(request.body), Base64.NO_WRAP)
                val body = JSONObject(
                    mapOf(
                        "payload" to payload,
                        "ticket" to ticket.ticket,
                    )
                )
                request.headers["Content-Type"] = "application/json"
                request.body = body.toString().encodeToByteArray()
                request
            }

            KeySystemId.PLAYREADY -> {
                // The PlayReady body is sent unchanged, and the ticket travels only in a header.
                request.headers["Content-Type"] = "text/xml"
                request.headers["Ticket"] = ticket.ticket
                request
            }

            else -> request
        }
    }

    private suspend fun requestTicket(): XstreamTicketResponse {
        val headers = mutableMapOf(
            "Cache-Control" to "no-cache",
            "Content-Type" to "application/json",
        )
        // The XSSESSION header is added only when a session id is configured.
        drmConfiguration.sessionId?.let {
            headers["XSSESSION"] = it
        }
        // Maps the key system to the drmType string the ticket service expects.
        val keySystem = when (keySystemId) {
            KeySystemId.WIDEVINE -> "widevine_modular"
            KeySystemId.PLAYREADY -> "playready"
            KeySystemId.FAIRPLAY -> "fairplay"
            KeySystemId.CLEAR_KEY -> "clearkey"
        }
        // A missing key system configuration or any non-persistent type yields "non-persistent".
        val licenseType = if (keySystemConfiguration?.licenseType == LicenseType.PERSISTENT) {
            "persistent"
        } else {
            "non-persistent"
        }
        val body = JSONObject(
            mapOf(
                "drmType" to keySystem,
                "licenseType" to licenseType,
                "streamId" to drmConfiguration.streamId
            )
        )
        // This is a blocking network call, which is why it runs only inside the IO scope.
        val response = UrlConnectionRequest(
            method = "POST",
            url = URL(drmConfiguration.ticketAcquisitionUrl),
            headers = headers,
            body = body.toString().encodeToByteArray(),
            requestType = RequestType.CONTENT_PROTECTION
        )
            .open()
            .getBody()
        val responseObject = JSONObject(response.decodeToString())
        // getString throws JSONException if either field is absent, and that error reaches
        // callback.error.
        return XstreamTicketResponse(
            ticket = responseObject.getString("ticket"),
            licenseServerUrl = responseObject.getString("licenseServerUrl")
        )
    }

    override fun onLicenseRequest(request: Request, callback: LicenseRequestCallback): Unit {
        // Returns at once, and the callback fires later on an IO thread with either the rewritten
        // request or the exception.
        scope.launch {
            try {
                callback.request(processLicenseRequest(request))
            } catch (e: Exception) {
                callback.error(e)
            }
        }
    }

    override fun onLicenseResponse(response: Response, callback: LicenseResponseCallback) {
        when (keySystemId) {
            KeySystemId.WIDEVINE -> {
                // The Widevine reply must be JSON with a "license" string. A null body, bad JSON
                // or bad base64 throws here and is not caught in this method.
                val body = JSONObject(checkNotNull(response.body).decodeToString())
                val licenseEncoded: String = body.getString("license")
                callback.respond(Base64.decode(licenseEncoded, Base64.DEFAULT))
            }

            else -> {
                // PlayReady and any other key system hand the raw response to the base class's
                // handling.
                super.onLicenseResponse(response, callback)
            }
        }
    }
}
