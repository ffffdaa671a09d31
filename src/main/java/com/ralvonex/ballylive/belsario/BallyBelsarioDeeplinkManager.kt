package com.ralvonex.ballylive.belsario

import android.net.Uri
import android.util.Log
import com.ralvonex.ballylive.feature.domain.model.DeepLinkRequest
import tv.belsario.screen.api.messages.VideoInfo

/**
 * Translates Belsario-supplied [VideoInfo] deeplink payloads into domain [DeepLinkRequest]s and
 * emits them through [onResolveRequest].
 *
 * @property onResolveRequest handler invoked with the resolved navigation request.
 */
class BallyBelsarioDeeplinkManager(
    private val onResolveRequest: (DeepLinkRequest) -> Unit,
) {

    companion object {
        private const val TAG = "BallyBelsarioDeeplinkManager"
    }

    /**
     * Translates Belsario-supplied [VideoInfo] into a deeplink [DeepLinkRequest] and emits it via
     * [onResolveRequest].
     *
     * Parses [VideoInfo.getGUID] as a URL of the form ".../{social|milb}/?id={id}":
     * - "social"                        → [DeepLinkRequest.Channel]
     * - "milb" with id != "2"           → [DeepLinkRequest.Program("milb_{id}")]
     * - "milb" with id == "2"           → [DeepLinkRequest.Channel("2")]
     */
    fun deeplinkVideo(videoInfo: VideoInfo, positionMs: Long) {
        Log.i(TAG, "deeplinkVideo guid=${videoInfo.getGUID()} isLive=${videoInfo.isLive()} positionMs=$positionMs")

        val guid = videoInfo.getGUID()
        // A null or empty GUID ends here; onResolveRequest is not called.
        if (guid.isNullOrEmpty()) {
            Log.w(TAG, "deeplinkVideo: guid is empty, cannot navigate")
            return
        }

        val uri = Uri.parse(guid)
        // A GUID such as ".../social/?id=" yields an empty id and is dropped below.
        val id = uri.getQueryParameter("id")
        if (id.isNullOrEmpty()) {
            Log.w(TAG, "deeplinkVideo: could not extract id from guid, cannot navigate")
            return
        }

        val request: DeepLinkRequest = when (uri.pathSegments.firstOrNull()) {
            "social" -> DeepLinkRequest.Channel(id)
            "milb" -> if (id != "2") DeepLinkRequest.Program("milb_$id") else DeepLinkRequest.Channel(id)
            else -> {
                Log.w(TAG, "deeplinkVideo: unknown guid path $guid, cannot navigate")
                // Returns from deeplinkVideo itself, so unknown paths emit nothing.
                return
            }
        }

        Log.i(TAG, "deeplinkVideo dispatching $request")
        onResolveRequest(request)
    }
}
