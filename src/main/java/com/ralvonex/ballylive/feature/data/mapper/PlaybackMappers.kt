package com.ralvonex.ballylive.feature.data.mapper

import com.ralvonex.ballylive.feature.data.network.dto.FreewheelConfigDto
import com.ralvonex.ballylive.feature.data.network.dto.PlaybackDto
import com.ralvonex.ballylive.feature.data.network.dto.ProgramItemDto
import com.ralvonex.ballylive.feature.domain.model.CatalogPlayback
import com.ralvonex.ballylive.feature.domain.model.FreewheelConfig
import com.ralvonex.ballylive.feature.domain.model.PlatformPlayback
import com.ralvonex.ballylive.feature.domain.model.PlaybackInfo

object PlaybackMappers {

    fun PlaybackDto.toCatalogPlayback(): CatalogPlayback {
        return CatalogPlayback(
            adAssetKey = adAssetKey,
            freewheelConfig = freewheelConfig?.toDomain(),
            platforms = platforms?.mapValues { (_, pb) ->
                PlatformPlayback(
                    defaultAbr = pb.defaultAbr,
                    adAssetKey = pb.adAssetKey,
                )
            },
        )
    }

    fun ProgramItemDto.toPlaybackInfoOrNull(): PlaybackInfo? {
        val pb = playback ?: return null
        val platforms = pb.platforms ?: return null
        val platform = platforms["amazon_firetv"] ?: return null
        val candidateUrl = platform.defaultAbr?.trim().orEmpty()
        // The URL is trimmed before validation, and the trimmed value becomes streamUrl.
        if (!isValidHttpUrl(candidateUrl)) return null
        val contentId = id
        // A null or blank title falls back to "Playback".
        val title = this.title?.takeUnless { it.isBlank() } ?: "Playback"
        // Any of three signals marks the item live, for example a status of "LIVE_NOW" lowercases
        // to contain "live".
        val isLive = this.isLive == true || isAiring == true || status?.lowercase()?.contains("live") == true
        // A blank ad key is normalised to null.
        val adKey = platform.adAssetKey?.takeIf { it.isNotBlank() }
        return PlaybackInfo(
            programId = contentId,
            title = title,
            streamUrl = candidateUrl,
            adAssetKey = adKey,
            isLive = isLive,
            freewheelConfig = pb.freewheelConfig?.toDomain(),
        )
    }

    fun FreewheelConfigDto.toDomain(): FreewheelConfig? {
        // A null isEnabled counts as disabled.
        if (isEnabled != true) return null
        val cc = channelConfig ?: return null
        val sfid = resolvePlatformSfid(platformSfids) ?: return null
        // A missing afid, caid, csidBase or profBase returns from the function, so the whole
        // config becomes null.
        return FreewheelConfig(
            isEnabled = true,
            afid = cc.afid ?: return null,
            caid = cc.caid ?: return null,
            csidBase = cc.csidBase ?: return null,
            profBase = cc.profBase ?: return null,
            platformSfid = sfid,
        )
    }

    private fun resolvePlatformSfid(platformSfids: Map<String, String>?): String? {
        if (platformSfids.isNullOrEmpty()) return null
        val tvOs = "amazon_firetv"
        val platformKey = tvOs
        // A linked set keeps insertion order and ignores repeats, so with platformKey fixed the
        // lookup order is amazon_firetv, connected_tv, android, google_tv.
        val keysInOrder = linkedSetOf<String>().apply {
            add(tvOs)
            when (platformKey) {
                "google_androidtv" -> {
                    add("google_tv")
                    add("connected_tv")
                    add("android")
                }
            }
            add("amazon_firetv")
            add("connected_tv")
            add("android")
            add("google_tv")
        }
        for (key in keysInOrder) {
            // Values are trimmed, and values that are empty after trimming are skipped; for
            // example {"amazon_firetv": "  ", "android": "x"} resolves to "x".
            platformSfids[key]?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        // If no listed key matches, any non-blank value in the map's iteration order is used.
        return platformSfids.values.firstOrNull { it.isNotBlank() }?.trim()
    }

    private fun isValidHttpUrl(url: String): Boolean {
        if (url.isBlank()) return false
        if (!url.startsWith("http://") && !url.startsWith("https://")) return false
        return url.contains(".m3u8")
    }
}
