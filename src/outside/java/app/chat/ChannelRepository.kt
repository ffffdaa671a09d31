/*
 * Turns CatalogApi channel and content responses into playback and next-content models.
 * loadChannel and findFirstPlayableChannel take the first channel with playback and pass it to
 * HashMixer.mix. findPlayableChannel instead picks a stream URL itself through pairOf and builds
 * the model in buildInfo. getNextContent prefers the earliest milb_zone item and falls back to
 * findFirstPlayableChannel, turning any exception into NextContentError.
 */
package app.chat

import android.util.Log
import app.ads.toAdPolicy
import app.catalog.CatalogApi
import app.content.ChannelPlaybackInfo
import app.content.ContentItem
import app.holder.HashMixer
import app.holder.RailMapper
import app.text2.CatalogItemDto
import app.text2.ChannelPlaybackUrl

class ChannelRepository(private val api: CatalogApi) {

    /**
     * Trims the id before the request; if no returned channel has playback, the Result fails with
     * the IllegalStateException from error().
     */
    suspend fun loadChannel(channelId: String): Result<ChannelPlaybackInfo> {
        return runCatching {
            val channel = api
                .fetchChannels(id = channelId.trim(), platform = "amazon_firetv")
                .channels
                .firstOrNull { channel -> channel.playback() != null }
                ?: error("Channel not found or has no playback: $channelId")
            HashMixer.mix(channel)
        }
    }

    /**
     * Unlike loadChannel, this throws rather than returning a Result, and a channel whose URL
     * entries are all blank is skipped instead of chosen.
     */
    suspend fun findPlayableChannel(): ChannelPlaybackInfo {
        // Channels are scanned lazily and the scan stops at the first usable URL; e.g. with only
        // roku (blank url) and web entries, web wins, and a key outside the list is used only
        // through the values fallback.
        return api
            .fetchChannels()
            .channels
            .asSequence()
            .filter { channel -> channel.playback() != null }
            .firstNotNullOfOrNull { channel ->
                channel.playback()?.urls()?.let { urls ->
                    // Preferred platforms first, then any entry with a usable URL.
                    (
                        listOf(
                            "amazon_firetv",
                            "connected_tv",
                            "android",
                            "google_tv",
                            "roku",
                            "web",
                            "ios",
                            "html5",
                            "xbox",
                            "playstation",
                            "chromecast",
                            "apple_tv",
                            "vizio",
                        )
                            .asSequence()
                            .mapNotNull { key -> pairOf(urls[key]) }
                            .firstOrNull()
                            ?: urls.values
                                .asSequence()
                                .mapNotNull { entry -> pairOf(entry) }
                                .firstOrNull()
                        )
                        ?.let { streaming ->
                            buildInfo(
                                channel = channel,
                                streaming = streaming,
                            )
                        }
                }
            } ?: error("No playable channels found (all playback URLs empty).")
    }

    suspend fun getNextContent(current: ContentItem): NextContentResult {
        return try {
            val candidate = loadNextCandidate(currentId = current.contentId)
                ?: return findFirstPlayableChannel()
            NextContentFound(candidate)
        } catch (error: Exception) {
            Log.e(TAG, "Failed to resolve next MiLB content", error)
            NextContentError(error.message ?: "Failed to find next content")
        }
    }

    suspend fun findFirstPlayableChannel(): NextContentResult {
        val channel = api.fetchChannels().channels.firstOrNull { item ->
            item.playback() != null
        }

        return if (channel != null) {
            NextChannelFound(HashMixer.mix(channel))
        } else {
            NextContentError("No playable channels found")
        }
    }

    private fun buildInfo(
        channel: CatalogItemDto,
        streaming: Pair<String, String?>,
    ): ChannelPlaybackInfo {
        // E.g. id 42 with a blank name and a blank metadata title gets the name "Channel 42".
        val name = channel.name()?.takeIf { !it.isBlank() }
            ?: channel.metadata()?.title()?.takeIf { !it.isBlank() }
            ?: "Channel ${channel.id()}"
        return ChannelPlaybackInfo(
            channel.id(),
            channel.channelNumber(),
            name,
            channel.description(),
            streaming.first,
            streaming.second,
            channel.playback()?.adConfig()?.toAdPolicy(),
        )
    }

    /**
     * Returns null for a missing entry or a url blank after trimming; e.g. url " a.m3u8 " with
     * format " " gives ("a.m3u8", null).
     */
    private fun pairOf(entry: ChannelPlaybackUrl?): Pair<String, String?>? {
        val streamUrl = entry?.url()?.trim().orEmpty()
        if (streamUrl.isEmpty()) {
            return null
        }
        val format = entry?.format()?.trim().orEmpty()
        return streamUrl to format.ifEmpty { null }
    }

    /**
     * Reads only page 1; items without startTime sort last, and a null currentId drops only items
     * whose contentId is also null.
     */
    private suspend fun loadNextCandidate(currentId: String?): ContentItem? {
        return api.fetchContent(page = 1, zone = "milb_zone", cursor = null)
            .items
            .map { item -> RailMapper.toContentItem(item, nextFlag = false) }
            .filter { item -> item.milbLevel != null && item.contentId != currentId }
            .minByOrNull { item -> item.startTime ?: Long.MAX_VALUE }
    }

    companion object {
        private const val TAG = "GetNextMilbContent"
    }
}
