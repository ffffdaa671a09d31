/*
 * Wraps three catalog fetches, each mapped by RailMapper.mapResponse, in runCatching, so an
 * exception from the request or the mapping comes back as a failed Result.
 */
package app.chat

import app.catalog.CatalogApi
import app.rail.RailMapper

class RailResultRepository(private val api: CatalogApi) {
    suspend fun railResultRepositoryTagImpl() = runCatching { RailMapper.mapResponse(api.fetchTags()) }

    suspend fun fetchHomeResult() = runCatching { RailMapper.mapResponse(api.fetchHome()) }

    suspend fun fetchLinearResult() = runCatching { RailMapper.mapResponse(api.fetchLinear()) }
}
