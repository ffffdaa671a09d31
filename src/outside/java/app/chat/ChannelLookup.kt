/*
 * Fetches one channel by id for the amazon_firetv platform and maps it to playback info; network
 * and mapping failures both end up in the returned Result.
 */
package app.chat

import app.catalog.CatalogApi
import app.content.ChannelPlaybackInfo
import app.holder.RailMapper

class ChannelLookup(private val api: CatalogApi) {

    suspend fun fetchChannel(id: String): Result<ChannelPlaybackInfo> {
        return runCatching {
            api.fetchChannel(
                id = id,
                platform = "amazon_firetv",
            )
        }.mapCatching { item ->
            RailMapper.mapChannel(item)
        }
    }
}
